/*
 * Drives the launcher with one empty click and then the titles "Paris" and "Rome". It then starts
 * a fresh MainActivity to show that the groups are read back from the database in insertion order.
 * Tapping the second row must start MapActivity with "Rome" in the "group" extra.
 */
package com.lorvivan.pip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void addsGroupsByTitleAndOpensTheTappedGroupsMap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.grouptitle);
        Button add = activity.findViewById(R.id.addgroup);
        // The field is still empty here, so this click must add nothing.
        add.performClick();
        title.setText("Paris");
        add.performClick();
        title.setText("Rome");
        add.performClick();

        // Listed again from the PlaceGroup table when the app starts anew; the empty title added nothing.
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.groups);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Paris", list.getAdapter().getItem(0));
        assertEquals("Rome", list.getAdapter().getItem(1));

        // Position 1 selects groups.get(1), the second title inserted, "Rome".
        list.performItemClick(null, 1, 1);
        // The list came from the second activity, so that activity holds the started intent.
        Intent started = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Rome", started.getStringExtra("group"));
    }
}

/*
 * Shows each stored place group by its title, adds a group from the text field and opens the map
 * screen for a tapped group. showGroups refills groups and the adapter together and in the same
 * order, so a row's position is also its index in groups, which onItemClick relies on. Duplicate
 * titles are not rejected, so two rows can carry the same title.
 */
package com.lorvivan.pip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

/**
 * Launcher: lists the place groups, adds one by its title and opens the map of a tapped group.
 */
public class MainActivity extends Activity {

    DBHelper db;
    List<PlaceGroup> groups;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        db = new DBHelper(this);
        final EditText groupTitle = findViewById(R.id.grouptitle);
        ListView list = findViewById(R.id.groups);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // Runs after adapter is created, because showGroups clears and refills it.
        showGroups();

        Button addGroup = findViewById(R.id.addgroup);
        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = groupTitle.getText().toString();
                // Only a zero-length title is skipped; a title made of spaces is still stored.
                if (!title.isEmpty()) {
                    PlaceGroup placeGroup = new PlaceGroup();
                    placeGroup.title = title;
                    db.insert(placeGroup);
                    groupTitle.setText("");
                    // Reloads from the database instead of appending, so groups also holds the new
                    // row with the id SQLite gave it.
                    showGroups();
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, MapActivity.class);
                // MapActivity names the group's SharedPreferences file after this title.
                intent.putExtra("group", groups.get(position).title);
                startActivity(intent);
            }
        });
    }

    private void showGroups() {
        groups = db.getAll();
        adapter.clear();
        for (PlaceGroup placeGroup : groups) {
            adapter.add(placeGroup.title);
        }
    }
}

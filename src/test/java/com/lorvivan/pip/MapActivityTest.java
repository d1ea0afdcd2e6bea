/*
 * Exercises MapActivity through the GoogleMap held by its map fragment, which open captures in
 * map. The tests cover map-type cycling, touch-mode markers, markers reloaded and framed, search
 * with Go and Add, the GPS dialog, the marker options panel, photo capture and the offline dialog.
 * Each open replaces controller, activity and map, so helpers act on the most recently opened
 * screen. Markers are checked as "lat,lng,title,snippet" strings in a JSON list kept in a
 * preferences file named after the group.
 */
package com.lorvivan.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.lorvivan.pip.stubs.ShadowGeocoderBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * The activity uses this same application, so its preferences, permissions and system services
     * are the ones the tests set and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MapActivity> controller;
    private MapActivity activity;
    /**
     * getMapAsync calls back before returning, so map is set as soon as open returns.
     */
    private GoogleMap map;

    /** Starts the map screen as the launcher does, with the group's title in "group". */
    private void open(String group) {
        Intent intent = new Intent(app, MapActivity.class).putExtra("group", group);
        // setup() takes the activity through create, start and resume, so its listeners are in
        // place before a test taps anything.
        controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        activity = controller.get();
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapf)).getMapAsync(m -> map = m);
    }

    /** Opens group "trip" and taps two markers onto its map in touch mode; the second's text holds the first's latitude. */
    private void openWithTwoTappedMarkers() {
        open("trip");
        ((CheckBox) activity.findViewById(R.id.touchmode)).setChecked(true);
        map.tap(new LatLng(10.5, 20.5));
        map.tap(new LatLng(30.25, 10.5));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void search(String text, int button) {
        EditText field = activity.findViewById(R.id.searchloc);
        field.setText(text);
        click(button);
    }

    private List<?> saved(String group) {
        // Reads the JSON list kept under key "2"; the "[]" default turns a missing key into an
        // empty list.
        return new Gson().fromJson(app.getSharedPreferences(group, Context.MODE_PRIVATE).getString("2", "[]"), List.class);
    }

    /** Checks the shown dialog's title and presses one of its buttons. */
    private void answer(String title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(button).performClick();
        // Drains the main looper so the dismissal posted by the click has run before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private void assertAt(double latitude, double longitude, LatLng position) {
        assertEquals(latitude, position.latitude, 1e-9);
        assertEquals(longitude, position.longitude, 1e-9);
    }

    @Test
    public void mapTypeButtonCyclesTheFourTypes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open("trip");
        // Starting from NORMAL, four clicks go through satellite, hybrid and terrain and come back
        // to normal.
        int[] expected = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL};
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        for (int type : expected) {
            click(R.id.maptoggle);
            assertEquals(type, map.getMapType());
        }
    }

    @Test
    public void touchModeAddsAndSavesTappedMarkersOnlyWhileOn() {
        open("trip");
        CheckBox touchMode = activity.findViewById(R.id.touchmode);
        // Touch mode is off, so this tap adds no marker; the tap after it is switched off is
        // ignored too, which leaves two markers.
        map.tap(new LatLng(1, 1));
        touchMode.setChecked(true);
        map.tap(new LatLng(10.5, 20.5));
        map.tap(new LatLng(30.25, 40.25));
        touchMode.setChecked(false);
        map.tap(new LatLng(2, 2));

        assertEquals(2, map.getMarkers().size());
        assertAt(30.25, 40.25, map.getMarkers().get(1).getPosition());
        // New markers get the title "New Marker" and the snippet "Tap for marker options", and
        // each coordinate is written as Java prints a double, e.g. 10.5 as "10.5".
        assertEquals(Arrays.asList("10.5,20.5,New Marker,Tap for marker options", "30.25,40.25,New Marker,Tap for marker options"), saved("trip"));
    }

    @Test
    public void savedMarkersAreShownAndFramedWhenTheGroupOpens() {
        // The Museum snippet contains a comma and the Cafe entry ends in an empty snippet, so the
        // parser must keep everything after the third comma as the snippet.
        app.getSharedPreferences("trip", Context.MODE_PRIVATE).edit().putString("2", new Gson().toJson(Arrays.asList(
                "10.0,20.0,Hotel,Room 12", "30.0,40.0,Museum,Closed Mondays, open Sundays", "20.0,30.0,Cafe,"))).commit();
        open("trip");

        assertEquals(3, map.getMarkers().size());
        Marker museum = map.getMarkers().get(1);
        assertAt(30, 40, museum.getPosition());
        assertEquals("Museum", museum.getTitle());
        assertEquals("Closed Mondays, open Sundays", museum.getSnippet());
        assertEquals("", map.getMarkers().get(2).getSnippet());
        // The three points span latitudes 10 to 30 and longitudes 20 to 40, so framing them
        // centres the camera at (20, 30).
        assertAt(20, 30, map.getCameraPosition().target);
    }

    @Test
    public void emptySearchFieldDoesNothing() {
        open("trip");
        // With empty text neither button may toast, add a marker or save anything.
        search("", R.id.goloc);
        search("", R.id.addloc);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(saved("trip").isEmpty());
    }

    @Test
    public void goMovesTheCameraToAFoundPlaceAndToastsAnUnknownOne() {
        ShadowGeocoderBackend.addPlace("Eiffel Tower", 48.8584, 2.2945);
        open("trip");
        // The lowercase query still matches, because the place lookup ignores case.
        search("eiffel tower", R.id.goloc);
        assertAt(48.8584, 2.2945, map.getCameraPosition().target);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertNull(ShadowToast.getLatestToast());
        // Go only moves the camera and adds no marker.
        assertTrue(map.getMarkers().isEmpty());

        search("Atlantis", R.id.goloc);
        assertEquals("Didnt Find Location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addPutsAMarkerOnEachFoundPlaceAndSavesIt() {
        ShadowGeocoderBackend.addPlace("Eiffel Tower", 48.8584, 2.2945);
        ShadowGeocoderBackend.addPlace("Louvre", 48.8606, 2.3376);
        open("paris");
        search("Eiffel Tower", R.id.addloc);
        search("Louvre", R.id.addloc);

        assertEquals(2, map.getMarkers().size());
        // Each Add places a marker, and the camera follows the last place found.
        assertAt(48.8606, 2.3376, map.getMarkers().get(1).getPosition());
        assertAt(48.8606, 2.3376, map.getCameraPosition().target);
        // These markers go under "paris", the group that was opened.
        assertEquals(Arrays.asList("48.8584,2.2945,New Marker,Tap for marker options", "48.8606,2.3376,New Marker,Tap for marker options"), saved("paris"));
    }

    @Test
    public void gpsButtonAsksToEnableGpsUntilAFixThenMovesThere() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open("trip");
        // No fix has arrived yet, so the button shows the dialog; the negative button only closes
        // it.
        click(R.id.currentloc);
        answer("Couldn't Determine Location", DialogInterface.BUTTON_NEGATIVE);
        click(R.id.currentloc);
        answer("Couldn't Determine Location", DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        // Idling delivers the simulated fix to the activity's listener before the button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.currentloc);
        assertAt(51.5, -0.12, map.getCameraPosition().target);
        assertEquals(16, map.getCameraPosition().zoom, 0);

        controller.destroy();
        // Destroying the activity must unregister every location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void markerOptionsEditRemoveAndBack() {
        openWithTwoTappedMarkers();
        Marker first = map.getMarkers().get(0);
        Marker second = map.getMarkers().get(1);
        View panel = activity.findViewById(R.id.marker_optionslyt);

        // Tapping the info window opens the options panel with the marker's "lat,lng", its title
        // and snippet, and the placeholder image when it has no photo.
        map.tapInfoWindow(first);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("10.5,20.5", ((TextView) activity.findViewById(R.id.ltlngstr)).getText().toString());
        EditText title = activity.findViewById(R.id.marketttl);
        EditText snippet = activity.findViewById(R.id.markersnpt);
        assertEquals("New Marker", title.getText().toString());
        assertEquals("Tap for marker options", snippet.getText().toString());
        ImageView photo = activity.findViewById(R.id.placeimg);
        assertEquals(R.drawable.noimg, shadowOf(photo.getDrawable()).getCreatedFromResId());
        title.setText("Home");
        snippet.setText("Front door");
        // Apply copies both fields onto the marker and hides the panel.
        click(R.id.applyBtn);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Home", first.getTitle());
        assertEquals("Front door", first.getSnippet());

        map.tapInfoWindow(second);
        click(R.id.removebtn);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Arrays.asList(first), map.getMarkers());
        // After the second marker is removed, the saved list keeps only the first marker, with its
        // edited title and snippet.
        assertEquals(Arrays.asList("10.5,20.5,Home,Front door"), saved("trip"));

        click(R.id.searchloc);
        assertTrue(activity.searchClicked);
        map.tapInfoWindow(first);
        // The first Back only closes the open panel and clears searchClicked; the activity keeps
        // running.
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.searchClicked);
        assertFalse(activity.isFinishing());
        // With nothing left to close, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takePhotoShowsAndSavesTheCameraResultForThatMarker() {
        openWithTwoTappedMarkers();
        ImageView photo = activity.findViewById(R.id.placeimg);
        ShadowActivity shadow = shadowOf(activity);
        map.tapInfoWindow(map.getMarkers().get(0));
        click(R.id.takephotoBtn);
        // No app handles the capture intent yet, so nothing is started.
        assertNull(shadow.getNextStartedActivityForResult());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the next click can start the camera.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(R.id.takephotoBtn);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // Delivers an 8x6 thumbnail in the "data" extra, as a camera result.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertEquals(thumbnail, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // The photo is kept in the group's preferences under the marker's "lat,lng" key.
        assertNotNull(app.getSharedPreferences("trip", Context.MODE_PRIVATE).getString("10.5,20.5", null));

        map.tapInfoWindow(map.getMarkers().get(1));
        // The other marker has no photo, so the placeholder shows again.
        assertEquals(R.drawable.noimg, shadowOf(photo.getDrawable()).getCreatedFromResId());
        map.tapInfoWindow(map.getMarkers().get(0));
        // Returning to the first marker shows its 8-pixel-wide photo, so photos are tied to each
        // marker.
        assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutNetworkOffersOfflineModeOrBack() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity starts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("trip");
        assertEquals(View.GONE, activity.findViewById(R.id.goloc).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.addloc).getVisibility());
        // The positive button picks offline mode: the search field is disabled with a hint, and
        // the activity stays open.
        answer("No Internet Connection", DialogInterface.BUTTON_POSITIVE);
        EditText field = activity.findViewById(R.id.searchloc);
        assertFalse(field.isEnabled());
        assertEquals("Not enabled in offline mode", field.getHint().toString());
        assertFalse(activity.isFinishing());

        open("trip");
        answer("No Internet Connection", DialogInterface.BUTTON_NEGATIVE);
        // On a fresh open, the negative button leaves the screen.
        assertTrue(activity.isFinishing());
    }
}

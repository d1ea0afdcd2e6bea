/*
 * Shows a map of saved places for one group: markers are loaded from, added to and edited in a
 * list that is stored as JSON in the group's SharedPreferences file, and photos go into that file
 * too. onCreate reads the group, starts GPS updates and asks for the map asynchronously.
 * onMapReady then stores the map, calls SetupMap to load markers and wire the options panel, and
 * wires the search, add and GPS buttons. Every change to the places list is written back whole, as
 * JSON under the key "2". A photo is stored as Base64 under the "lat,lng" text of the marker last
 * opened.
 */
package com.lorvivan.pip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MapActivity extends Activity implements OnMapReadyCallback, LocationListener {

    /**
     * Set only in onMapReady. Code that calls it, such as mapClick and the map-type button,
     * expects the map to be ready by then.
     */
    private GoogleMap map;
    /**
     * Each entry is "lat,lng,title,snippet", for example "51.5,-0.12,New Marker,Tap for marker
     * options". The entry is split on its first three commas, so a title that contains a comma
     * shifts the fields when the list is loaded.
     */
    ArrayList<String> places = new ArrayList<>();
    Button add, go, takePhoto;
    Boolean searchClicked = false;
    Timer mTimer;
    Boolean offline = false;
    EditText markerTitle, markerSnippet;
    LinearLayout markeroptions;
    /**
     * Camera update that fits every loaded marker with 50 px padding. SetupMap builds it and
     * onMapReady animates to it only when markers is not empty.
     */
    CameraUpdate cu;
    RelativeLayout maplyt;
    /**
     * Holds the "lat,lng" text of the marker whose options were last opened. The same text is the
     * preference key for that marker's photo, so a photo taken later is filed under whichever
     * marker was opened last.
     */
    TextView latlngStr;
    /**
     * Stays null until the first GPS fix reaches onLocationChanged, and the GPS button checks for
     * that.
     */
    LatLng currentLatLng;
    Button applyMarkerOptions, removeMarker;
    /**
     * True while the marker options panel is shown, so that Back hides the panel instead of
     * closing the activity.
     */
    Boolean optionsmenu = false;
    /**
     * Holds only the markers loaded from preferences in SetupMap. Markers added later by tap or
     * search are not put here.
     */
    List<Marker> markers = new ArrayList<>();
    String group;
    ImageView placeImage;
    ImageButton gps;


    //check if network is available
    private boolean isNetworkAvailable() {
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    //get the index of a place just by the place name
    public int getIndexByname(String pName) {
        // Compares each whole entry for equality with pName and returns the index of the first
        // match, or -1 when none matches or the list is empty.
        int i = -1;
        for (String plc : places) {
            if (plc.equals(pName)) {
                i = places.indexOf(plc);
                break;
            }
        }
        return i;
    }

    static final int REQUEST_IMAGE_CAPTURE = 1;

    private void dispatchTakePictureIntent() {
        // The request code lets onActivityResult tell this camera result apart. If no app can
        // handle the intent, nothing is started and no result comes back.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        markeroptions = findViewById(R.id.marker_optionslyt);
        maplyt = findViewById(R.id.map_lyt);
        latlngStr = findViewById(R.id.ltlngstr);

        markerTitle = findViewById(R.id.marketttl);
        markerSnippet = findViewById(R.id.markersnpt);
        applyMarkerOptions = findViewById(R.id.applyBtn);
        takePhoto = findViewById(R.id.takephotoBtn);
        removeMarker = findViewById(R.id.removebtn);
        placeImage = findViewById(R.id.placeimg);

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });
        //group name is used to save the shared preferences per group
        group = getIntent().getExtras().getString("group");

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Updates are requested only if either location permission is already granted; without
        // one, currentLatLng stays null.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Zero time and zero distance mean every GPS fix is delivered, and each one updates
            // currentLatLng.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }


        final CheckBox touchmode = findViewById(R.id.touchmode);
        touchmode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Registers a new map click listener each time. The false case still installs
                    // a listener, but it ignores taps.
                    mapClick(true);
                } else {
                  mapClick(false);
                }
            }
        });

        Button button = findViewById(R.id.maptoggle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles normal, satellite, hybrid, terrain, then back to normal. Any other map
                // type matches no branch and is left unchanged.
                if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL){
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }else if (map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE){
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                 }else if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID){
                    map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
               }else if (map.getMapType() == GoogleMap.MAP_TYPE_TERRAIN){
                 map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        add = findViewById(R.id.addloc);
        go = findViewById(R.id.goloc);
        gps = findViewById(R.id.currentloc);
        final MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapf);
        // The map arrives later in onMapReady, so work that needs it waits until then.
        mapFragment.getMapAsync(this);

       }

    //set up the map listeners and load the saved markers
    public void SetupMap() {

        // Tapping an info window fills the options panel for that marker. It also rebinds the
        // Remove and Apply buttons to this marker, so those buttons always act on the last marker
        // opened.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(final Marker marker) {
                final LatLng position = marker.getPosition();
                // Sets the key text first, because the photo lookup below and any later photo
                // capture both read the key from this view.
                latlngStr.setText(marker.getPosition().latitude+","+marker.getPosition().longitude);
                SharedPreferences imgprefs = getSharedPreferences(group, MODE_PRIVATE);
                String encodedImage = imgprefs.getString(latlngStr.getText().toString(), null);
                // A missing key means no photo was taken for this position, so the placeholder
                // drawable is shown.
                if (encodedImage!=null) {
                    // DEFAULT decoding also accepts the NO_WRAP text written in onActivityResult.
                    byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
                    Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    placeImage.setImageBitmap(image);
                }else{
                    placeImage.setImageDrawable(getResources().getDrawable(R.drawable.noimg));
                }

                removeMarker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        marker.remove();
                        // Removes the entry only if its text equals the marker's current position,
                        // title and snippet. For example, "51.5,-0.12,New Marker,Tap for marker
                        // options" matches a marker still holding those values.
                        places.remove(marker.getPosition().latitude+","+marker.getPosition().longitude+","+marker.getTitle()+","+marker.getSnippet());
                        SharedPreferences prefs = getSharedPreferences(group, MODE_PRIVATE);
                        // Get the editor
                        SharedPreferences.Editor editor = prefs.edit();
                        // Write type conversions
                        Gson gson = new Gson();
                        String jsonPlaces = gson.toJson(places);
                        // The whole list is rewritten, so the stored JSON always mirrors the
                        // in-memory list after each change.
                        editor.putString("2", jsonPlaces);
                        // Commit edits
                        editor.apply();
                        markeroptions.setVisibility(View.GONE);
                        optionsmenu = false;

                    }
                });
                markeroptions.setVisibility(View.VISIBLE);
                optionsmenu = true;
                markerTitle.setText(marker.getTitle());
               markerSnippet.setText(marker.getSnippet());

                applyMarkerOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences prefs = getSharedPreferences(group, MODE_PRIVATE);
                        // Get the editor
                        SharedPreferences.Editor editor = prefs.edit();

                        // Editable.getText is checked for null, so an empty field still sets an
                        // empty title or snippet.
                        if (markerTitle.getText() != null) {
                            marker.setTitle(markerTitle.getText().toString());
                        }
                        if (markerSnippet.getText() != null) {
                            marker.setSnippet(markerSnippet.getText().toString());
                        }
                        markeroptions.setVisibility(View.GONE);
                            optionsmenu = false;
                        for (int i = 0; i < places.size(); i++) {
                            // Matches the entries that start with this marker's "lat,lng," text.
                            if (places.get(i).startsWith(position.latitude + "," + position.longitude + ",")) {
                                if (marker.getSnippet()!=null) {
                                    // Rebuilds the entry from the fixed position and new text. For
                                    // example, title "Home" and snippet "Gate" give
                                    // "51.5,-0.12,Home,Gate".
                                    places.set(i, position.latitude + "," + position.longitude+","+marker.getTitle()+","+marker.getSnippet());
                                }else{
                                    // A null snippet is stored as a single space after the last
                                    // comma, which keeps four fields when the list is split on
                                    // reload.
                                    places.set(i, position.latitude + "," + position.longitude+","+marker.getTitle()+", ");

                                }
                                // Write type conversions
                                Gson gson = new Gson();
                                String jsonPlaces = gson.toJson(places);
                                editor.putString("2", jsonPlaces);
                                 // Commit edits
                                editor.apply();
                                optionsmenu = false;

                            }
                            optionsmenu = false;
                        }


                    }
                });
                }
        });

        //get shared prefs and marker
        if (new File(getApplicationInfo().dataDir + "/shared_prefs/" + group + ".xml").exists()) {
            SharedPreferences settings = getSharedPreferences(group, MODE_PRIVATE);

            if (settings != null) {
                Gson gson = new Gson();
                String json = settings.getString("2", "tn9");
                // Replaces the field's list with the stored one, and later adds and edits go to
                // this new list. Gson turns JSON strings into String entries here.
                places = gson.fromJson(json, ArrayList.class);
                for (String place : places) {
                    place.replaceAll("[^\\d.]", "");
                    // The limit of 4 keeps any commas after the third inside the snippet. For
                    // example, "51.5,-0.12,Cafe,Open, late" gives "51.5", "-0.12", "Cafe" and
                    // "Open, late".
                    String[] placeFields = place.split(",", 4);
                    LatLng latLng = new LatLng(Double.parseDouble(placeFields[0]), Double.parseDouble(placeFields[1]));
                    if (placeFields.length > 2) {
                        Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(placeFields[2]).snippet(placeFields[3]));
                        markers.add(marker);
                    } else {
                        // An entry with only two fields gets the same default title and snippet as
                        // newly added markers.
                        Marker marker = map.addMarker(new MarkerOptions().position(latLng).title("New Marker").snippet("Tap for marker options"));
                        markers.add(marker);
                    }
                    // The bounds are rebuilt from all markers so far on each pass, so after the
                    // loop cu covers every loaded marker.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Marker marker : markers) {
                        builder.include(marker.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    int padding = 50; // offset from edges of the map in pixels
                    cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                }
            }
        }


    // With no network, searching and adding by name are hidden. The dialog lets the user leave or
    // keep the map open in offline mode with the search field disabled.
    if (!servicesOK()) {
        go.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        AlertDialog.Builder quit = new AlertDialog.Builder(this);
        quit.setMessage("No Internet connection. Check your connection").setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("Offline Mode", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                offline = true;
                EditText location = findViewById(R.id.searchloc);
                location.setEnabled(false);
                location.setHint("Not enabled in offline mode");            }
        }).setTitle("No Internet Connection").create();
        quit.create().show();
    }

    }

    //move camera to specified location
    public void animateCamera(CameraUpdate cu) {
        map.animateCamera(cu);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled captures are ignored, and nothing is stored for them.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The "data" extra holds the camera app's small preview bitmap, because no output file
            // was given in the intent.
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            placeImage.setImageBitmap(imageBitmap);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100 is Base64 encoded without line breaks so it fits in one
            // preference string.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG,100, stream);
            String imgString = android.util.Base64.encodeToString(stream.toByteArray(), android.util.Base64.NO_WRAP);
            SharedPreferences prefs = getSharedPreferences(group, MODE_PRIVATE);
            // Get the editor
            SharedPreferences.Editor editor = prefs.edit();
            // Keyed by the current latlngStr text, which links the photo to the marker last opened
            // in the options panel.
            editor.putString(latlngStr.getText().toString(), imgString);
            editor.apply();
        }
    }



    //checks that a network connection is available
    public boolean servicesOK() {

        // Uses the same test as isNetworkAvailable: an active network that reports itself
        // connected.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // SetupMap must run after map is set, because it adds markers and fills markers and cu.
        SetupMap();
        // cu is built only when markers were loaded, so animating without them would use a null
        // update.
        if (markers.size() > 0) {
            animateCamera(cu);
        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText location = findViewById(R.id.searchloc);
                String locationString = location.getText().toString();
                List<Address> addressList = null;
                // An empty search field does nothing, and the keyboard stays open.
                if (locationString != null && !locationString.equals("")) {
                    Geocoder geocoder = new Geocoder(getBaseContext());
                    try {
                        // Asks for at most one result. An IOException leaves addressList null, so
                        // the not-found toast is shown.
                        addressList = geocoder.getFromLocationName(locationString, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());

                        map.addMarker(new MarkerOptions().position(latLng).title("New Marker").snippet("Tap for marker options"));
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

                        //add the place to the places list
                        places.add(address.getLatitude() + "," + address.getLongitude() + ",New Marker,Tap for marker options");
                        //write the place list to SharedPreferences
                        SharedPreferences prefs = getSharedPreferences(group, MODE_PRIVATE);
                        // Get the editor
                        SharedPreferences.Editor editor = prefs.edit();
                        // Write type conversions
                        Gson gson = new Gson();
                        String jsonPlaces = gson.toJson(places);
                        editor.putString("2", jsonPlaces);
                        // Commit edits
                        editor.apply();
                    } else {
                        Toast.makeText(MapActivity.this, "Didnt Find Location", Toast.LENGTH_SHORT).show();
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(location.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }


        });


        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText location = findViewById(R.id.searchloc);
                String locationString = location.getText().toString();
                List<Address> addressList = null;
                if (locationString != null && !locationString.equals("")) {
                    Geocoder geocoder = new Geocoder(getBaseContext());
                    try {
                        addressList = geocoder.getFromLocationName(locationString, 1);
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                        // Only moves the camera; nothing is added or saved.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    } else {
                        Toast.makeText(MapActivity.this, "Didnt Find Location", Toast.LENGTH_SHORT).show();
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(location.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });


        gps.setOnClickListener(new View.OnClickListener() {
            @Override
       public void onClick(View v) {
                // Zooms to level 16 on the latest fix. With no fix yet, it offers the system
                // location settings.
                if (currentLatLng != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));

                } else {
                        AlertDialog.Builder quit = new AlertDialog.Builder(MapActivity.this);
                        quit.setMessage("Couldn't determine your location. Make sure GPS is enabled").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        }).setTitle("Couldn't Determine Location").create();
                        quit.create().show();


                    }

                }

        });

    }


    public void searchClick(View v) {
        searchClicked = true;

    }

    public void mapClick(final Boolean enabled) {
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The flag is fixed when the listener is created; unchecking the box replaces this
                // listener with one that ignores taps.
                if (enabled) {
                    map.addMarker(new MarkerOptions().position(latLng).title("New Marker").snippet("Tap for marker options"));
                    // Saved with the same default title and snippet as the marker, so Apply can
                    // later find it by its "lat,lng," prefix.
                    places.add(latLng.latitude + "," + latLng.longitude + ",New Marker,Tap for marker options");
                    SharedPreferences prefs = getSharedPreferences(group, MODE_PRIVATE);
                    // Get the editor
                    SharedPreferences.Editor editor = prefs.edit();
                    // Write type conversions
                    Gson gson = new Gson();
                    String jsonPlaces = gson.toJson(places);
                    editor.putString("2", jsonPlaces);
                    // Commit edits
                    editor.apply();


                }
            }
        });
    }




    public class MyCurrentLocationListener implements LocationListener
    {
        @Override
        public void onLocationChanged(Location location)
        {
            // Logs the fix at error level and stores it in the activity's currentLatLng.
            String currentlocation = "Latitude = " + location.getLatitude() + " Longitude = " + location.getLongitude();
            Log.e("MY CURRENT LOCATION", currentlocation) ;

            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle)
        {

        }
        @Override
        public void onProviderEnabled(String s)
        {
        }
        @Override
        public void onProviderDisabled(String s)
        {

        }
    }


    @Override
    public void onBackPressed() {
        // Clearing searchClicked does not consume the back press. The panel check below decides
        // whether the activity closes.
        if (searchClicked == true) {
            searchClicked = false;

        }
        // The options panel takes the first Back press. Only when it is closed does Back leave the
        // activity.
        if (optionsmenu == true) {
            markeroptions.setVisibility(View.GONE);
            optionsmenu = false;
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps only the latest fix; the GPS button reads it on demand.
        currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}

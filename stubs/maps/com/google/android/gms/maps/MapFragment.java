// Stand-in for Google Maps (play-services-maps): the served library only talks to the Google Play
// services app, which can't run here. It keeps markers, map type, listeners and camera, and draws nothing.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Synchronous; the real callback arrives later.
        callback.onMapReady(map);
    }
}

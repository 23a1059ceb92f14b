// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services maps); its view is a plain frame.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    /**
     * Like the SDK's map view: a view with id 1 whose parent also holds the "my location" button,
     * id 2, placed by RelativeLayout at the top right.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RelativeLayout mapView = new RelativeLayout(context);

        View surface = new View(context);
        surface.setId(1);
        mapView.addView(surface, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View myLocationButton = new View(context);
        myLocationButton.setId(2);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mapView.addView(myLocationButton, buttonParams);

        map.view = mapView;
        return mapView;
    }

    /** The map is handed over from the main thread afterwards, never inline, as the SDK does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** For a run or a test: the one map of this fragment. */
    public GoogleMap getMap() {
        return map;
    }
}

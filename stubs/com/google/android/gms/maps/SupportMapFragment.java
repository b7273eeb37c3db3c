// Stand-in for Google Maps' SupportMapFragment: shows a plain placeholder instead of the map and
// hands its GoogleMap to the callback later on the main thread, as the real one does.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(200, 230, 201));
        placeholder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reports the camera target, not where the finger is.
                return map.longClick(map.getCameraTarget());
            }
        });
        return placeholder;
    }

    public GoogleMap getMap() {
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

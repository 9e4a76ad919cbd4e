// Stand-in for Google Maps' map fragment: a placeholder view in place of the renderer.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SupportMapFragment extends Fragment {
    public GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setBackgroundColor(Color.LTGRAY);
        for (int id : new int[]{1, 2, 5}) {
            View view = new View(getActivity());
            view.setId(id);
            view.setBackgroundColor(id == 1 ? Color.RED : id == 2 ? Color.BLUE : Color.DKGRAY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(96, 96);
            params.addRule(id == 1 ? RelativeLayout.CENTER_IN_PARENT : id == 2 ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
            layout.addView(view, params);
        }
        return layout;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Builds a new map on each call around the current view, which is null before
        // onCreateView; the real fragment keeps one map.
        map = new GoogleMap((RelativeLayout) getView());
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}

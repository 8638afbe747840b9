// Stand-in for the Google Maps SDK (not rebuilt here): a framework fragment showing a grey area in place of a map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    public GoogleMap getMap() {
        return map;
    }
}

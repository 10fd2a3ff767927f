/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps): a fragment whose
 * view is a plain map-coloured area (the real map is drawn by Google Play services code that cannot
 * run here). It owns one stand-in GoogleMap (GoogleMap.java), which keeps what the app draws, and
 * gives it to each getMapAsync callback on the main looper, as the library does.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.parseColor("#E5E3DF"));
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // As the library does, a fragment that has gone (its screen closed) tells no one.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) callback.onMapReady(map);
        });
    }
}

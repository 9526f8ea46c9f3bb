/*
 * Stand-in for play-services-maps' SupportMapFragment, which no registry serves here (the real one
 * needs the Google Play services host). Its view is a plain light-green View standing for the map;
 * getMapAsync hands the fragment's one GoogleMap to the callback on the main looper once that view
 * exists. Works from a <fragment>/FragmentContainerView tag or a FragmentTransaction.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    /** Background colour of the placeholder view. */
    public static final int PLACEHOLDER_COLOR = 0xFFCDEBC4;

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    /**
     * No main-thread check in this stub; the real getMapAsync throws IllegalStateException when
     * called off the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getView() != null) deliver();
    }

    private void deliver() {
        final List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        if (ready.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnMapReadyCallback callback : ready) callback.onMapReady(map);
        });
    }
}

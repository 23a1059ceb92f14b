/*
 * Shows the future trips screen by inflating its layout for the container without attaching it.
 * The fragment holds no state and loads no data.
 */
package com.mivodor.android.passenger.dilangocustomerapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivodor.android.passenger.dilangocustomerapp.R;

public class FutureTripFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.future_trips, container, false);

        return view;
    }
}

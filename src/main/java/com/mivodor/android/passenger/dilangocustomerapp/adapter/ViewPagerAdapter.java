/*
 * Supplies the My Trips pager with two fragments: position 0 is the trip history and every other
 * position is the future trips.
 */
package com.mivodor.android.passenger.dilangocustomerapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivodor.android.passenger.dilangocustomerapp.fragments.FutureTripFragment;
import com.mivodor.android.passenger.dilangocustomerapp.fragments.TripHistoryFragment;

/**
 * The two pages of My Trips: the history, then the future trips.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call; FragmentPagerAdapter asks only when the
        // FragmentManager holds no fragment for that position.
        if (position == 0) {
            return new TripHistoryFragment();
        }
        return new FutureTripFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}

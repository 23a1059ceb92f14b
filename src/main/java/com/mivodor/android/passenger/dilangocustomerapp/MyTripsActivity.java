/*
 * Shows two tabs over a ViewPager whose pages come from ViewPagerAdapter, plus a back image that
 * finishes the screen. Tabs and pager are wired both ways, so swiping moves the tab and tapping a
 * tab moves the page.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivodor.android.passenger.dilangocustomerapp.adapter.ViewPagerAdapter;

public class MyTripsActivity extends AppCompatActivity {
    /**
     * A static field reset to the application context on each onCreate, readable from anywhere
     * without an activity reference.
     */
    public static Context mContext;
    @BindView(R.id.img_back)
    ImageView imgback;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trips);
        ButterKnife.bind(this);
        mContext = getApplicationContext();

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(viewPagerAdapter);
        // The tabs are built by hand rather than from the adapter, so their order (history at 0,
        // future at 1) must match the adapter's page order.
        TabLayout.Tab history_tab = tabs.newTab();
        TabLayout.Tab future_tab = tabs.newTab();

        history_tab.setText("Trip History");
        future_tab.setText("Future Trips");

        tabs.addTab(history_tab, 0);
        tabs.addTab(future_tab, 1);

        tabs.setTabTextColors(ContextCompat.getColorStateList(this, R.color.colorBlack));
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Keeps the selected tab in step with pager swipes, and the page in step with tab taps.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the event still goes on to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

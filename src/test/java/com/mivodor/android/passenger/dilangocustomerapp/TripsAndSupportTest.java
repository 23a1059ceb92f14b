/*
 * Drives the trip history, support and about screens under Robolectric, against the backend that
 * the helpers inherited from JobTest reach. The history tests follow the paging. A full first page
 * shows 11 rows: 10 trips and a trailing loading row. Scrolling to that row fetches the rest, a
 * page that failed to load is asked for again on a later scroll, and a pull to refresh installs a
 * new adapter holding the first page. Each history test calls signIn, or stores a fresh account's
 * token, before it builds MyTripsActivity. The two shadows let pull() reach the refresh listener
 * and keep name lookups from blocking.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mivodor.android.passenger.dilangocustomerapp.fragments.TripHistoryFragment;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My trips, Support and About. The seeded account has 12 completed trips: two pages of 10. */
@Config(shadows = {TripsAndSupportTest.ShadowSwipeRefreshLayout.class, TripsAndSupportTest.ShadowNameGeocoder.class})
public class TripsAndSupportTest extends JobTest {

    /** Keeps the refresh listener, which a pull notifies when its spinner animation ends. */
    @Implements(SwipeRefreshLayout.class)
    public static class ShadowSwipeRefreshLayout extends ShadowViewGroup {
        /**
         * Stays null until the screen sets a listener; pull() calls it directly, so a pull on a
         * layout that never got one throws a NullPointerException.
         */
        private SwipeRefreshLayout.OnRefreshListener listener;

        /**
         * This replaces the real setter, so the layout itself never holds the listener and only
         * pull() can notify it.
         */
        @Implementation
        protected void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Robolectric's geocoder answers a name lookup only in its listener form; the blocking form
     * waits 15 s for a service that is not there. This one answers at once with no match.
     */
    @Implements(Geocoder.class)
    public static class ShadowNameGeocoder {
        /**
         * maxResults is ignored. Every name gives an empty list, so any place the app geocodes by
         * name finds no match.
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return new ArrayList<>();
        }
    }

    @Test
    public void tripHistoryListsTheFirstPageAndATapOpensTheTrip() throws Exception {
        signIn();
        MyTripsActivity screen = Robolectric.buildActivity(MyTripsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_trips);
        // 10 trips and the "Loading more..." row; the newest trip first
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11
                && list.findViewHolderForAdapterPosition(0) != null);
        // Date, fare and start location are read from the top row before the click, so the detail
        // screen can be checked against what the list showed.
        TextView date = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.date);
        TextView fare = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.totlalFare);
        TextView from = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.startLocation);
        assertEquals("2024-05-06", date.getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts the detail screen, and that same intent builds it below, so the extras
        // the list put in reach DetailedTripInfoActivity.
        Intent intent = nextScreen();
        assertEquals(DetailedTripInfoActivity.class.getName(), intent.getComponent().getClassName());
        DetailedTripInfoActivity detail = Robolectric.buildActivity(DetailedTripInfoActivity.class, intent).setup().get();
        // With the newest trip first, the top row is the trip with id 12.
        assertEquals("Trip ID - 12", text(detail, R.id.lbl_title));
        // The " LKR" suffix is stripped before parsing, e.g. "850.5 LKR" gives 850.5, which must
        // equal the detail total exactly (delta 0).
        assertEquals(Float.parseFloat(fare.getText().toString().replace(" LKR", "")),
                Double.parseDouble(text(detail, R.id.totalFare)), 0);
        assertEquals(from.getText().toString(), text(detail, R.id.startLocation));
    }

    @Test
    public void scrollingLoadsTheSecondPageAndAPullReloadsTheFirst() throws Exception {
        signIn();
        MyTripsActivity screen = Robolectric.buildActivity(MyTripsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_trips);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);

        // Position 10 is the loading row; bringing it into view is what asks for the second page.
        list.scrollToPosition(10);
        // all 12 trips, and no loading row left: there is no third page to ask for
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Scrolling to the last row after the last page and idling must start no further fetch, so
        // the count stays at 12.
        list.scrollToPosition(11);
        ShadowLooper.idleMainLooper();
        assertEquals(12, list.getAdapter().getItemCount());

        // SwipeRefreshLayout starts a pull only when its list cannot scroll further up, so the
        // list goes back to the top first.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        // The old adapter is kept to show that the refresh installs a new one rather than
        // refilling this one.
        RecyclerView.Adapter pages = list.getAdapter();
        pull(swipe);
        // The listener is the last thing pull() runs, so the screen's listener must stop the
        // spinner before it returns.
        assertFalse(swipe.isRefreshing());
        waitFor(() -> list.getAdapter() != pages && list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        signIn();
        MyTripsActivity screen = Robolectric.buildActivity(MyTripsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_trips);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        // The list belongs to the first fragment in the activity's manager, and its isLoading()
        // shows when the failed request has ended.
        TripHistoryFragment history = (TripHistoryFragment) screen.getSupportFragmentManager().getFragments().get(0);

        // Between dropConnections and restoreConnections, the second-page request finds no
        // connection.
        dropConnections();
        list.scrollToPosition(10);
        ShadowLooper.idleMainLooper();
        waitFor(() -> !history.isLoading()); // the second page found no connection
        restoreConnections();

        // Scrolling away from the loading row and back asks for page two again, and now all 12
        // trips arrive.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aOnePageHistoryShowsNoLoadingRow() throws Exception {
        // a new account with one completed hire
        call("POST", "/api/Account/Register", "Email=kasun%40example.com&FirstName=Kasun&password=secret2&PhoneNumber=%2B94771234568");
        // The token from the password grant is for this new account, not for the account that
        // signIn uses.
        String token = new JSONObject(call("POST", "/token", "grant_type=password&username=%2B94771234568&password=secret2")).getString("access_token");
        int hire = book(token);
        driver("accept", hire);
        driver("complete", hire);
        // The token is stored under PREF_TOKEN, so the screen lists this account's one trip.
        new preferenceReader(app()).setConfiguration(Constants.PREF_TOKEN, token);

        MyTripsActivity screen = Robolectric.buildActivity(MyTripsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_trips);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        // Idling after the first row appears lets any late loading row be added. A page shorter
        // than 10 must leave just the single trip.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingFutureTripsShowsTheSecondPage() throws Exception {
        signIn();
        MyTripsActivity screen = Robolectric.buildActivity(MyTripsActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.viewpager);

        // Selecting tab 1 and running the main looper must move the pager to page 1.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void supportCallsTheNumberShownAndEmailsTheAddress() {
        SupportActivity screen = Robolectric.buildActivity(SupportActivity.class).setup().get();

        screen.findViewById(R.id.btn_callSupport).performClick();
        // The dialog is the latest one shown, which is the one the call button opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String number = ((TextView) dialog.findViewById(R.id.supportNumber)).getText().toString();
        // The call button must dial, with an ACTION_VIEW tel: URI, exactly the number the dialog
        // displays.
        dialog.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // The email goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        screen.findViewById(R.id.btn_emailUs).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@taxi-service.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aboutOpensAndBackCloses() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.lbl_description)).getText().length() > 0);

        // Tapping the back image must finish the activity.
        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Drags the list down past the trigger distance, which starts the spinner. A pull notifies the
     * refresh listener when the spinner's animation ends in a drawn frame, which Robolectric does
     * not draw, so the listener the shadow kept is called here.
     */
    private static void pull(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        // All four events share down time t. The move to 40 clears the touch slop so the layout
        // starts dragging, the move to 600 pulls far past the trigger, and UP releases it, which
        // sets refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 40, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 600, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 600, 0));
        assertTrue(swipe.isRefreshing());
        // Shadow.extract gives the shadow bound to this view, which holds the listener that
        // setOnRefreshListener saved.
        ShadowSwipeRefreshLayout shadow = Shadow.extract(swipe);
        shadow.listener.onRefresh();
    }
}

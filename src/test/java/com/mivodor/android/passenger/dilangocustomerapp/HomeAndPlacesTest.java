/*
 * Robolectric tests that drive the passenger app's home map, drawer, pickup and destination screen
 * and favourites through their real views and the network calls they make. The platform Geocoder
 * is replaced by StreetGeocoder, so every point yields a predictable two-line address and expected
 * texts are built with street(). Each test seeds favourites straight into the app database, then
 * calls openHome, which signs in, grants location and feeds a GPS fix before building
 * HomeActivity. Robolectric only records the activities an app starts, so each next screen is
 * built by hand from the intent nextScreen returns. Network answers are awaited with waitFor,
 * which keeps idling the main looper.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.mivodor.android.passenger.dilangocustomerapp.database.Database;
import com.mivodor.android.passenger.dilangocustomerapp.database.favorite.Favorite;
import com.mivodor.android.passenger.dilangocustomerapp.database.favorite.FavoriteDao;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.PreferenceManager;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home map, the drawer, choosing pickup and destination, and favourites.
 */
@Config(shadows = HomeAndPlacesTest.StreetGeocoder.class)
public class HomeAndPlacesTest extends JobTest {

    /**
     * Coordinates of the GPS fix every openHome feeds; the camera and pickup assertions expect
     * exactly these values back.
     */
    private static final double LAT = 6.9271;
    private static final double LNG = 79.8612;

    /** The platform geocoder: it names a street after the point asked about. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Ignores maxResults and always returns one address, so the app's first result is the
         * whole answer. For (6.91, 79.861) the first line is "Near 6.9100 79.8610" and the second
         * is the fixed postal line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, street(latitude, longitude));
            address.setAddressLine(1, "Colombo 00100");
            return Collections.singletonList(address);
        }
    }

    /**
     * Kept alongside the activity so the logout test can drive Home through pause, stop and
     * destroy itself.
     */
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;

    // ---- home ----

    @Test
    public void homeFollowsFixAndShowsNearbyTaxisFavouritesAndNames() throws Exception {
        // Inserted before Home is built, so the chip list reads both rows on creation; the chip
        // assertions expect insertion order.
        favourites().insertFavorite(new Favorite("Home", 6.9149, 79.8777));
        favourites().insertFavorite(new Favorite("Gym", 6.91, 79.861));
        openHome();
        GoogleMap map = map(home);

        // The fix is fed again after the activity exists, so the running screen gets a live
        // location update and moves the camera to zoom 18.
        gpsFix(LAT, LNG);
        shadowOf(getMainLooper()).idle();
        assertCamera(map.getCameraPosition(), LAT, LNG, 18);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first FindTaxi poll
        waitFor(() -> map.getMarkers().size() == 12); // every seeded driver lies within the search radius
        assertCamera(map.getCameraPosition(), LAT, LNG, 15); // and the camera comes back to the user

        // The drawer and chips are checked without scrolling, so getChildCount only counts rows
        // laid out at once; two short rows fit.
        RecyclerView chips = home.findViewById(R.id.rv_favorite);
        assertEquals(2, chips.getChildCount());
        assertEquals("Home", text(chips.getChildAt(0), R.id.lbl_favorite));
        assertEquals("Gym", text(chips.getChildAt(1), R.id.lbl_favorite));
        assertEquals("Nimal", text(home.getWindow().getDecorView(), R.id.lbl_firstName));
        assertEquals(PHONE, text(home.getWindow().getDecorView(), R.id.lbl_userName));
    }

    @Test
    public void homeChipOpensDestinationWithTheFavourite() throws Exception {
        favourites().insertFavorite(new Favorite("Gym", 6.91, 79.861));
        openHome();

        ((RecyclerView) home.findViewById(R.id.rv_favorite)).getChildAt(0).findViewById(R.id.ll_main).performClick();
        Intent started = nextScreen();
        assertEquals(SelectDestinyActivity.class.getName(), started.getComponent().getClassName());
        // Both coordinates are compared with zero tolerance; the default of 0 means a missing
        // extra fails the check.
        assertEquals(6.91, started.getDoubleExtra(Constants.BUNDLE_LATITUDE_FAV, 0), 0);
        assertEquals(79.861, started.getDoubleExtra(Constants.BUNDLE_LONGITUDE_FAV, 0), 0);
    }

    // ---- drawer ----

    @Test
    public void drawerRowsOpenMyTripsSupportAndAbout() throws Exception {
        openHome();

        home.findViewById(R.id.ll_myTrip).performClick();
        assertEquals(MyTripsActivity.class.getName(), nextScreen().getComponent().getClassName());
        home.findViewById(R.id.ll_support).performClick();
        assertEquals(SupportActivity.class.getName(), nextScreen().getComponent().getClassName());
        home.findViewById(R.id.ll_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTokenAndFavouritesAndOpensLogin() throws Exception {
        favourites().insertFavorite(new Favorite("Gym", 6.91, 79.861));
        openHome();

        // Logout must do three things: clear the token from both preference stores, empty the
        // favourites table and start LoginActivity.
        home.findViewById(R.id.ll_logout).performClick();

        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The lifecycle is driven to destroy before idling, so the activity's teardown runs before
        // the check that nothing is still scheduled.
        homeController.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime()); // nothing left to run, its taxi poll included
        assertNull(new preferenceReader(app()).getConfiguration(Constants.PREF_TOKEN));
        assertNull(new PreferenceManager(app()).getString(Constants.PREF_TOKEN));
        assertTrue(favourites().getList().isEmpty());
    }

    // ---- pickup and destination ----

    @Test
    public void destinationSearchPickAndConfirmOpensBooking() throws Exception {
        SelectDestinyActivity select = openSelectDestiny();
        EditText pickup = select.findViewById(R.id.txt_pickUpLocation);
        // The pickup joins the address lines with a trailing comma after each, giving "Near 6.9271
        // 79.8612,Colombo 00100," for this fix.
        assertEquals(street(LAT, LNG) + ",Colombo 00100,", pickup.getText().toString());

        ((EditText) select.findViewById(R.id.txt_destination)).setText("Galle");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search waits for typing to stop
        ListView suggestions = select.findViewById(R.id.searchResultLV);
        // Suggestions come from a network search on another thread, so the test waits for exactly
        // two rows rather than checking straight away.
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("Galle Face Green", text(suggestions.getAdapter().getView(0, null, suggestions), R.id.place_name));

        // A null view with position 0 and id 0 is enough for the list's item-click listener to
        // take the first suggestion.
        suggestions.performItemClick(null, 0, 0);
        EditText destination = select.findViewById(R.id.txt_destination);
        waitFor(() -> destination.getText().toString().equals("Galle Face Green, Galle Rd, Colombo 00300, Sri Lanka"));
        preferenceReader preferences = new preferenceReader(app());
        // Coordinates are stored as preference strings, so the check compares text such as
        // "6.9249" and not a double.
        assertEquals("6.9249", preferences.getDestinationLocation("KEY_DESTINATION_LATITUDE"));
        assertEquals("79.8446", preferences.getDestinationLocation("KEY_DESTINATION_LONGITUDE"));

        select.findViewById(R.id.btn_confirm).performClick();
        Intent started = nextScreen();
        assertEquals(ConfirmBookingActivity.class.getName(), started.getComponent().getClassName());
        // The booking screen gets the exact text of both fields as extras, not a rebuilt address.
        assertEquals(destination.getText().toString(), started.getStringExtra("KEY_DESTINATION_ADDRESS"));
        assertEquals(pickup.getText().toString(), started.getStringExtra("KEY_PICKUP_ADDRESS"));
    }

    @Test
    public void confirmWithoutDestinationShowsInvalidDestination() throws Exception {
        SelectDestinyActivity select = openSelectDestiny();

        select.findViewById(R.id.btn_confirm).performClick();

        assertDialog("Invalid Destination", "Please select a proper destination to book vehicle.");
        // The dialog must be the only outcome: no screen may have been started after the empty
        // confirm.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void grantingLocationOnTheDestinationScreenFillsThePickup() throws Exception {
        signIn();
        // The fix is fed before the screen exists and before permission is granted, so it is
        // already known when the grant arrives.
        gpsFix(LAT, LNG);
        SelectDestinyActivity select = Robolectric.buildActivity(SelectDestinyActivity.class).setup().get();
        // The screen asks for location during setup; the request code and permissions it recorded
        // are replayed below.
        ShadowActivity.PermissionsRequest asked = shadowOf(select).getLastRequestedPermission();
        grantLocation();
        // Robolectric doesn't answer permission requests, so the test calls the callback itself
        // with the recorded request and a granted result.
        select.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        EditText pickup = select.findViewById(R.id.txt_pickUpLocation);
        waitFor(() -> pickup.length() > 0);
        assertEquals(street(LAT, LNG) + ",Colombo 00100,", pickup.getText().toString());
        assertCamera(map(select).getCameraPosition(), LAT, LNG, 15);
    }

    @Test
    public void destinationScreenOpensBeforeAnyFixIsKnown() throws Exception {
        signIn();
        grantLocation();
        // No fix has ever been fed here: setup must complete and the pickup must stay empty after
        // the looper runs dry.
        SelectDestinyActivity select = Robolectric.buildActivity(SelectDestinyActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((EditText) select.findViewById(R.id.txt_pickUpLocation)).length());
    }

    // ---- favourites ----

    @Test
    public void addFavouriteFromDestinationSavesNamedPlace() throws Exception {
        SelectDestinyActivity select = openSelectDestiny();
        select.findViewById(R.id.img_addFavorite).performClick();
        AddFavoriteActivity add = Robolectric.buildActivity(AddFavoriteActivity.class, nextScreen()).setup().get();
        ((EditText) add.findViewById(R.id.txt_name)).setText("Museum");

        // Saving with only a name must show the toast and write nothing, so the empty-table check
        // follows.
        add.findViewById(R.id.btn_save).performClick(); // no place picked yet
        assertEquals("Enter a name and pick a place", ShadowToast.getTextOfLatestToast());
        assertTrue(favourites().getList().isEmpty());

        // The saved coordinates come from the picked place's details, not from the geocoder, so
        // they differ from the typed query.
        pickPlace(add, "Museum", "National Museum, Sir Marcus Fernando Mawatha, Colombo 00700, Sri Lanka");
        add.findViewById(R.id.btn_save).performClick();

        assertTrue(add.isFinishing());
        Favorite saved = favourites().getLatLon("Museum");
        assertEquals(6.91, saved.getLatitude(), 0);
        assertEquals(79.861, saved.getLongitude(), 0);
    }

    @Test
    public void addHomeRowSavesHomeWhichTheRowThenShowsAndBooks() throws Exception {
        SelectDestinyActivity select = openSelectDestiny();
        // Before a favourite called "Home" exists, the row offers to add one.
        assertEquals("Add Home", text(select.getWindow().getDecorView(), R.id.lbl_homeTitle));

        select.findViewById(R.id.ll_home).performClick();
        AddFavoriteActivity add = Robolectric.buildActivity(AddFavoriteActivity.class, nextScreen()).setup().get();
        // Opening from the home row prefills the name "Home", which is what later lets the row
        // find the saved place.
        assertEquals("Home", ((EditText) add.findViewById(R.id.txt_name)).getText().toString());
        pickPlace(add, "Borella", "Borella Junction, Baseline Rd, Colombo 00800, Sri Lanka");
        add.findViewById(R.id.btn_save).performClick();

        // A fresh destination screen is opened from the still-open Home so it reads the newly
        // saved favourite during setup.
        select = reopenSelectDestiny();
        TextView homeAddress = select.findViewById(R.id.lbl_home);
        assertEquals(View.VISIBLE, homeAddress.getVisibility());
        // The saved point is geocoded again for display: street(6.9149, 79.8777) gives "Near
        // 6.9149 79.8777,Colombo 00100,".
        assertEquals(street(6.9149, 79.8777) + ",Colombo 00100,", homeAddress.getText().toString());

        select.findViewById(R.id.ll_home).performClick();
        assertEquals(ConfirmBookingActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Tapping a filled home row skips the destination screen, goes straight to booking and
        // stores the latitude as text.
        assertEquals("6.9149", new preferenceReader(app()).getDestinationLocation("KEY_DESTINATION_LATITUDE"));
    }

    @Test
    public void favouriteListDeletesAndOpensAFavouriteAsDestination() throws Exception {
        favourites().insertFavorite(new Favorite("Gym", 6.91, 79.861));
        favourites().insertFavorite(new Favorite("Market", 6.9366, 79.851));
        SelectDestinyActivity select = openSelectDestiny();
        select.findViewById(R.id.ll_favorite).performClick();
        FavoriteActivity list = Robolectric.buildActivity(FavoriteActivity.class, nextScreen()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_favorite);
        assertEquals(2, rows.getChildCount());
        assertEquals(street(6.91, 79.861) + ",Colombo 00100,", text(rows.getChildAt(0), R.id.lbl_address));

        // Deletion updates the list through the main looper, so it is idled before the table and
        // row count are checked.
        rows.getChildAt(0).findViewById(R.id.img_delete).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(favourites().getLatLon("Gym"));
        assertEquals(1, rows.getChildCount());
        assertEquals("Market", text(rows.getChildAt(0), R.id.lbl_name));

        // Started from the application context: Android refuses it without FLAG_ACTIVITY_NEW_TASK.
        rows.getChildAt(0).findViewById(R.id.ll_main).performClick();
        Intent started = nextScreen();
        assertEquals(SelectDestinyActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the favourite, and the destination text is filled once the
        // looper has run.
        select = Robolectric.buildActivity(SelectDestinyActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        // Unlike the pickup built from a fix, this text joins the street and the postal line with
        // no separator.
        assertEquals(street(6.9366, 79.851) + "Colombo 00100",
                ((EditText) select.findViewById(R.id.txt_destination)).getText().toString());
        assertEquals("6.9366", new preferenceReader(app()).getDestinationLocation("KEY_DESTINATION_LATITUDE"));
    }

    @Test
    public void favouriteChosenForThePickupFillsThePickup() throws Exception {
        favourites().insertFavorite(new Favorite("Gym", 6.91, 79.861));
        SelectDestinyActivity select = openSelectDestiny();
        // A raw touch-down, not a click, marks the pickup as the field to fill; MotionEvent.obtain
        // takes down time 0, event time 0, x 0, y 0 and meta state 0.
        select.findViewById(R.id.txt_pickUpLocation).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        select.findViewById(R.id.ll_favorite).performClick();
        FavoriteActivity list = Robolectric.buildActivity(FavoriteActivity.class, nextScreen()).setup().get();
        ((RecyclerView) list.findViewById(R.id.rv_favorite)).getChildAt(0).findViewById(R.id.ll_main).performClick();
        select = Robolectric.buildActivity(SelectDestinyActivity.class, nextScreen()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(street(6.91, 79.861) + "Colombo 00100", text(select, R.id.txt_pickUpLocation));
        assertEquals("", text(select, R.id.txt_destination));
        // The choice is stored under the pickup key, while the destination field above stays
        // empty.
        assertEquals("6.91", new preferenceReader(app()).getPickUpLatitude("KEY_PICK_UP_LATITUDE"));
    }

    // ---- helpers ----

    /** Signed in, location granted, a GPS fix known; then Home. */
    private void openHome() throws Exception {
        // Order matters: the token and permission must exist before Home is created, and the fix
        // before setup, so Home starts with a known location.
        signIn();
        grantLocation();
        gpsFix(LAT, LNG);
        // setup runs create, start, resume and makes the window visible, so views can be clicked
        // right away.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
    }

    /** Home, then "Where to?". */
    private SelectDestinyActivity openSelectDestiny() throws Exception {
        openHome();
        return reopenSelectDestiny();
    }

    /** "Where to?" on the open Home, waiting for the pickup to be filled from the last fix. */
    private SelectDestinyActivity reopenSelectDestiny() throws Exception {
        // The destination screen is reached by its "Where to?" field, and the recorded intent is
        // turned into a built activity.
        home.findViewById(R.id.txt_destiny).performClick();
        SelectDestinyActivity select = Robolectric.buildActivity(SelectDestinyActivity.class, nextScreen()).setup().get();
        EditText pickup = select.findViewById(R.id.txt_pickUpLocation);
        // The pickup is filled from a geocoded fix, which finishes only after looper turns, so
        // returning earlier would leave it empty.
        waitFor(() -> pickup.length() > 0);
        return select;
    }

    /** Types into the place field, taps the first suggestion and waits for its address. */
    private static void pickPlace(AddFavoriteActivity add, String query, String address) throws Exception {
        EditText place = add.findViewById(R.id.txt_place);
        ListView suggestions = add.findViewById(R.id.lv_places);
        place.setText(query);
        // Place suggestions come from the network, so the first row is tapped only once at least
        // one has arrived.
        waitFor(() -> suggestions.getAdapter().getCount() > 0);
        suggestions.performItemClick(null, 0, 0);
        // The field is replaced with the full address of the picked place once its details arrive;
        // the test waits for that exact text.
        waitFor(() -> place.getText().toString().equals(address));
    }

    private FavoriteDao favourites() {
        // The same database instance the app uses, so rows inserted here are what the screens read
        // and what logout clears.
        return Database.getInstance(app()).favoriteDao();
    }

    private static String street(double latitude, double longitude) {
        // Locale.US keeps a dot as the decimal separator; four decimals turn 6.91 into "6.9100",
        // matching the geocoder's line.
        return String.format(Locale.US, "Near %.4f %.4f", latitude, longitude);
    }

    private static void assertCamera(CameraPosition camera, double latitude, double longitude, float zoom) {
        assertEquals(latitude, camera.target.latitude, 0);
        assertEquals(longitude, camera.target.longitude, 0);
        // Zero tolerance: the camera must sit exactly on the fix at exactly the given zoom.
        assertEquals(zoom, camera.zoom, 0);
    }

    private static void assertDialog(String title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is the support library's AlertDialog, so its title has the appcompat
        // alertTitle id while the message uses the platform's message id.
        assertEquals(title, text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(message, text(dialog.getWindow().getDecorView(), android.R.id.message));
    }
}

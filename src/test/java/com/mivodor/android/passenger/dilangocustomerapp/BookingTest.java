/*
 * Drives the booking flow end to end under Robolectric: the confirm screen with its vehicle
 * classes, route, ETA, fare and promo codes, then the wait for a driver, the ongoing ride, the
 * passenger-on-board screen and the trip summary. Each test first seeds the shared preferences
 * through bookingPrefs and then builds the screens it needs. It plays the driver's side by POSTing
 * to the server's driver control paths through call, and reads results back from views, the map,
 * dialogs and preferences. A nested Geocoder shadow answers for the two booking addresses in both
 * directions. Timed behaviour is advanced by idling the main looper, in 5 s steps for the ride
 * polls.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirm the booking, wait for a driver, follow the ride (with the passenger on board) and
 * read the trip summary. The driver's side is played through the stand-in's control calls.
 */
@Config(shadows = BookingTest.BookingGeocoder.class)
public class BookingTest extends JobTest {
    /**
     * bookingPrefs writes these coordinates to preferences as strings, and BookingGeocoder matches
     * coordinates back only by exact double equality, so these constants must stay the single
     * source for both.
     */
    static final String PICKUP = "Lotus Road, Colombo 01";
    static final double PICKUP_LAT = 6.9271;
    static final double PICKUP_LNG = 79.8612;
    /** The stand-in routes it 1.85 km from the pickup ("1.8 km"). */
    static final String DESTINATION = "Galle Face Green, Colombo 03";
    /**
     * The summary test expects the drawn route to end exactly on these coordinates, not just near
     * them.
     */
    static final double DESTINATION_LAT = 6.9249;
    static final double DESTINATION_LNG = 79.8446;

    /** The platform geocoder: it knows the booking's two addresses, both ways. */
    @Implements(Geocoder.class)
    public static class BookingGeocoder {
        /**
         * Each row is name, latitude, longitude. getFromLocationName pairs a row with PLACES[1 -
         * i], so the table must hold exactly two rows. Each name must contain ", " because address
         * splits it into two address lines.
         */
        private static final Object[][] PLACES = {
                {PICKUP, PICKUP_LAT, PICKUP_LNG}, {DESTINATION, DESTINATION_LAT, DESTINATION_LNG}};

        /** The named place first, then, as for an ambiguous name, the other one. */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            for (int i = 0; i < PLACES.length; i++) {
                if (PLACES[i][0].equals(name)) {
                    // With maxResults 1 only the named place comes back, and with 2 or more both
                    // do; for example, asking for the destination with 5 yields the destination,
                    // then the pickup. A maxResults of 0 gives an empty list.
                    return Arrays.asList(address(PLACES[i]), address(PLACES[1 - i])).subList(0, Math.min(maxResults, 2));
                }
            }
            // Any other name, including text that differs only in spacing or case, finds nothing.
            return Collections.emptyList();
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            for (Object[] place : PLACES) {
                // Only an exact coordinate match is reversed. A point even slightly off gets an
                // empty list.
                if ((double) place[1] == latitude && (double) place[2] == longitude) {
                    return Collections.singletonList(address(place));
                }
            }
            return Collections.emptyList();
        }

        private static Address address(Object[] place) {
            Address address = new Address(Locale.US);
            // Splitting on comma-space gives the two address lines that the summary test expects
            // to see rejoined as "street,area,".
            String[] lines = ((String) place[0]).split(", ");
            address.setAddressLine(0, lines[0]);
            address.setAddressLine(1, lines[1]);
            address.setLatitude((double) place[1]);
            address.setLongitude((double) place[2]);
            return address;
        }
    }

    @Test
    public void confirmBookingListsClassesShowsEtaAndFareThenConfirms() throws Exception {
        // No class is stored, so the confirm screen starts with none chosen, and the Luxury click
        // below is what writes one.
        preferenceReader prefs = bookingPrefs(null);
        ConfirmBookingActivity booking = confirmBooking();
        RecyclerView classes = booking.findViewById(R.id.rv_vehicles);
        GoogleMap map = map(booking);
        // Both the three class rows and the single route polyline must be present before any row
        // is read or clicked.
        waitFor(() -> classes.getChildCount() == 3 && map.getPolylines().size() == 1);
        assertEquals("Tuk", text(classes.getChildAt(0), R.id.name));
        assertEquals("Economy", text(classes.getChildAt(1), R.id.name));
        assertEquals("Luxury", text(classes.getChildAt(2), R.id.name));
        // the route, decoded from the directions reply, runs west from the pickup to the destination
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // assertNear allows a small tolerance because these points come from the decoded route,
        // not from the stored coordinates.
        assertNear(new LatLng(PICKUP_LAT, PICKUP_LNG), route.get(0));
        assertNear(new LatLng(DESTINATION_LAT, DESTINATION_LNG), route.get(route.size() - 1));

        View luxury = classes.getChildAt(2);
        // The click goes to the row's inner layout, not to the row view itself. 1.47 km at 24 km/h
        // is about 3.7 minutes, which shows as 4 Min, and the fare carries two decimals and the
        // LKR suffix.
        luxury.findViewById(R.id.ll_vehicle_class2).performClick();
        // nearest Luxury car 1.47 km away at 24 km/h; 250 + 110 x 1.8 km
        waitFor(() -> text(luxury, R.id.time).equals("4 Min") && text(booking, R.id.estimatedFare).equals("448.00 LKR"));
        // Selecting the row also persists the class, under the same key that bookingPrefs writes.
        assertEquals("LUXURY", prefs.getVehicleClass("KEY_VEHICLE_CLASS"));

        booking.findViewById(R.id.btn_confirm).performClick();
        // Confirming moves on to the booking wait screen. Only the started intent is checked, so
        // the wait screen itself is not built here.
        assertEquals(ConfirmationLoadingActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void classWithNoCarNearbyShowsNoVehicles() throws Exception {
        preferenceReader prefs = bookingPrefs(null);
        // a pickup in Kandy, far from every driver
        prefs.setPickUpLatitude("KEY_PICK_UP_LATITUDE", "7.2906");
        // Only the pickup moves; the destination stays where bookingPrefs put it.
        prefs.setPickUpLongitude("KEY_PICK_UP_LONGITUDE", "80.6337");
        RecyclerView classes = confirmBooking().findViewById(R.id.rv_vehicles);
        // Only the row count is awaited, not the route, because this test checks the ETA text
        // alone.
        waitFor(() -> classes.getChildCount() == 3);

        View tuk = classes.getChildAt(0);
        tuk.findViewById(R.id.ll_vehicle_class2).performClick();
        waitFor(() -> text(tuk, R.id.time).equals("No Vehicles"));
        // The empty result is also stored as a flag under its own key, separate from the chosen
        // class.
        assertEquals("NO_VEHICLES", prefs.getNoVehiclesAvailable("KEY_VEHICLE_CLASS_NO_VEHICLES"));
    }

    @Test
    public void shortRouteInMetresIsEstimatedInKilometres() throws Exception {
        preferenceReader prefs = bookingPrefs(null);
        // 773 m west along the same road: the directions give "773 m"
        prefs.setDestinationLocation("KEY_DESTINATION_LATITUDE", "6.9271");
        prefs.setDestinationLocation("KEY_DESTINATION_LONGITUDE", "79.8542");
        ConfirmBookingActivity booking = confirmBooking();
        RecyclerView classes = booking.findViewById(R.id.rv_vehicles);
        GoogleMap map = map(booking);
        waitFor(() -> classes.getChildCount() == 3 && map.getPolylines().size() == 1);
        // This is the Luxury row again. The metres must be converted to 0.773 km, so 110 x 0.773 =
        // 85.03 and the total is 335.03; reading 773 as kilometres would give a far larger fare.
        classes.getChildAt(2).findViewById(R.id.ll_vehicle_class2).performClick();
        // 250 + 110 x 0.773 km
        waitFor(() -> text(booking, R.id.estimatedFare).equals("335.03 LKR"));
    }

    @Test
    public void grantingLocationAtThePromptDrawsTheRoute() throws Exception {
        bookingPrefs(null);
        // Location is denied before the screen is built, so creating the screen requests the
        // permission instead of drawing the route.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConfirmBookingActivity booking = confirmBooking();
        ShadowActivity.PermissionsRequest asked = shadowOf(booking).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The permission is granted on the app before the result callback is delivered by hand,
        // because Robolectric records permission requests without answering them. The route is
        // awaited only after that callback.
        grantLocation();
        booking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        GoogleMap map = map(booking);
        waitFor(() -> map.getPolylines().size() == 1);
    }

    @Test
    public void promoCodeIsCheckedAppliedAndRemoved() throws Exception {
        preferenceReader prefs = bookingPrefs(null); // a first booking: no class chosen before
        ConfirmBookingActivity booking = confirmBooking();
        RecyclerView classes = booking.findViewById(R.id.rv_vehicles);
        waitFor(() -> classes.getChildCount() == 3);
        classes.getChildAt(1).findViewById(R.id.ll_vehicle_class2).performClick(); // Economy, the class codes are checked against
        booking.findViewById(R.id.ll_addPromo).performClick();
        EditText code = booking.findViewById(R.id.txt_code);
        View submit = booking.findViewById(R.id.btn_submit);

        // Each dialogAfter call clicks submit and waits for a dialog newer than the previous one,
        // so the three codes are checked one at a time.
        code.setText("SAVE5");
        assertEquals("Invalid Promo Code", message(dialogAfter(submit)));
        code.setText("LUX200"); // a code of another class
        // An unknown code and a code belonging to another class produce differently worded
        // messages.
        assertEquals("Promo Code Invalid", message(dialogAfter(submit)));
        code.setText("SAVE50");
        assertEquals("Promo code has applied", message(dialogAfter(submit)));
        assertEquals("Promo Code applied", text(booking, R.id.lbl_promo));
        // The applied code is stored in preferences, and the removal below clears that key to
        // null.
        assertEquals("SAVE50", prefs.getConfiguration("KEY_PROMO_CODE"));

        View remove = booking.findViewById(R.id.img_close);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertEquals("Add Promo Code", text(booking, R.id.lbl_promo));
        assertNull(prefs.getConfiguration("KEY_PROMO_CODE"));
    }

    @Test
    public void bookingWaitsForADriverOfTheChosenClass() throws Exception {
        preferenceReader prefs = bookingPrefs("LUXURY");
        // The controller is kept so the screen can be paused, stopped and destroyed at the end of
        // the test.
        ActivityController<ConfirmationLoadingActivity> controller = Robolectric.buildActivity(ConfirmationLoadingActivity.class).setup();
        ConfirmationLoadingActivity waiting = controller.get();
        // The wait screen books the hire itself. Its id appears in preferences once the server has
        // answered.
        int hireId = hireBooked(prefs);
        // With the queue idled and no driver action yet, the screen must stay open and start
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The accept call is the only change between the idle check above and the started ride
        // screen.
        call("POST", "/standin/driver/accept?hireId=" + hireId, null);
        assertEquals(OnGoingHireActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(waiting.isFinishing());
        JSONObject driver = new JSONObject(prefs.getDriverDetails("KEY_DRIVER_DETAILS"));
        // the nearest Luxury car
        assertEquals("Dinesh Gunawardena", driver.getString("KEY_DRIVER_NAME"));
        assertEquals("Toyota Prius", driver.getString("KEY_VEHICLE_MODEL"));
        // its 35 s booking timer ends with the screen, and does not record the booking as no taxi found
        controller.pause().stop().destroy();
        // 35 s covers the full booking timer, so any callback left behind by the destroyed screen
        // would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        // KEY_BOOK_STATUS stays unset, which shows that the destroyed screen wrote nothing.
        assertNull(prefs.getConfiguration("KEY_BOOK_STATUS"));
    }

    @Test
    public void bookingWaitBeforeTheFirstGpsFixWaitsForTheDriver() throws Exception {
        preferenceReader prefs = bookingPrefs("LUXURY");
        // the pickup and destination were chosen by name before the GPS had a fix
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // With a null last known GPS location, the wait screen still has to reach the ride screen
        // using only the stored pickup and destination.
        assertEquals(OnGoingHireActivity.class.getName(), acceptedHire(prefs).getComponent().getClassName());
    }

    @Test
    public void rejectedOrCancelledBookingEndsTheWait() throws Exception {
        preferenceReader prefs = bookingPrefs("ECONOMY");
        ConfirmationLoadingActivity rejected = Robolectric.buildActivity(ConfirmationLoadingActivity.class).setup().get();
        // A rejection ends the wait without a driver. The screen is expected to finish and store
        // REJECTED.
        call("POST", "/standin/driver/reject?hireId=" + hireBooked(prefs), null);
        waitFor(rejected::isFinishing);
        assertEquals("REJECTED", prefs.getConfiguration("KEY_HIRE_STATUS"));

        // Both keys are cleared so that the second hireBooked waits for a fresh id instead of
        // returning the rejected one.
        prefs.removeHireStatus();
        prefs.removeHireId();
        ConfirmationLoadingActivity cancelled = Robolectric.buildActivity(ConfirmationLoadingActivity.class).setup().get();
        int hireId = hireBooked(prefs);
        // Cancelling from the wait screen resets the stored hire id to 0.
        cancelled.findViewById(R.id.lbl_cancel).performClick();
        waitFor(() -> cancelled.isFinishing() && prefs.getHireId("KEY_HIRE_ID") == 0);
        // A later accept is answered with CANCELLED, which shows the hire was cancelled on the
        // server and not just closed on screen.
        assertTrue(call("POST", "/standin/driver/accept?hireId=" + hireId, null).contains("CANCELLED"));
        // its status poll ends too: the server answers REJECTED for a cancelled hire
        waitFor(() -> "REJECTED".equals(prefs.getConfiguration("KEY_HIRE_STATUS")));
    }

    @Test
    public void bookingWithNoClassChosenUsesTheServersDefaultClass() throws Exception {
        preferenceReader prefs = bookingPrefs(null);
        Robolectric.buildActivity(ConfirmationLoadingActivity.class).setup();
        // No class was stored, so the server chooses the class, and the accepted driver's vehicle
        // shows which one it chose.
        call("POST", "/standin/driver/accept?hireId=" + hireBooked(prefs), null);
        assertEquals(OnGoingHireActivity.class.getName(), nextScreen().getComponent().getClassName());
        // the nearest Economy car
        assertEquals("Suzuki Wagon R", new JSONObject(prefs.getDriverDetails("KEY_DRIVER_DETAILS")).getString("KEY_VEHICLE_MODEL"));
    }

    @Test
    public void ongoingHireShowsTheDriverAndFollowsHim() throws Exception {
        preferenceReader prefs = bookingPrefs("LUXURY");
        OnGoingHireActivity ride = ride(prefs);
        GoogleMap map = map(ride);
        assertEquals("Dinesh Gunawardena", text(ride, R.id.driverName));
        assertEquals("Toyota Prius", text(ride, R.id.vehicleModel));
        assertEquals("WP CBA-1012", text(ride, R.id.vehicleNumber));
        // The status text and the driver's route arrive separately, so both are awaited together.
        waitFor(() -> text(ride, R.id.lbl_updateStatus).equals("Driver Accepted!") && map.getPolylines().size() == 1);
        // the driver and his route to the pickup
        assertEquals(new LatLng(6.92, 79.85), map.getMarkers().get(0).getPosition());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertNear(new LatLng(6.92, 79.85), route.get(0));
        assertNear(new LatLng(PICKUP_LAT, PICKUP_LNG), route.get(route.size() - 1));

        // The hire id stored by the booking wait keys every driver control call below.
        int hireId = prefs.getHireId("KEY_HIRE_ID");
        // Moving the driver changes only the server's state; nextPoll then lets the ride screen
        // fetch it.
        call("POST", "/standin/driver/move?hireId=" + hireId + "&lat=6.924&lng=79.858", null);
        nextPoll();
        waitFor(() -> text(ride, R.id.lbl_updateStatus).equals("Driver is on the way!")
                && map.getMarkers().get(0).getPosition().equals(new LatLng(6.924, 79.858)));
        call("POST", "/standin/driver/arrive?hireId=" + hireId, null);
        nextPoll();
        // After arrival, the marker is expected exactly at the pickup coordinates, not at the last
        // moved position.
        waitFor(() -> text(ride, R.id.lbl_updateStatus).equals("Driver Arrived!")
                && map.getMarkers().get(0).getPosition().equals(new LatLng(PICKUP_LAT, PICKUP_LNG)));
    }

    @Test
    public void callingTheDriverAsksForThePermissionThenOpensTheDialer() throws Exception {
        preferenceReader prefs = bookingPrefs("LUXURY");
        OnGoingHireActivity ride = ride(prefs);
        View call = ride.findViewById(R.id.ll_call);
        // The first click only asks for the call permission. Once the permission is granted, the
        // confirm dialog is opened by a second click.
        call.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(ride).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        ride.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        AlertDialog confirm = dialogAfter(call);
        assertEquals("+94713000010", text(confirm.findViewById(R.id.callMessage)));
        // Yes starts a view intent with a tel: URI, which opens the dialer instead of placing the
        // call.
        confirm.findViewById(R.id.btnYes).performClick();
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:+94713000010", dial.getDataString());
    }

    @Test
    public void cancellingTheRideReturnsHome() throws Exception {
        preferenceReader prefs = bookingPrefs("LUXURY");
        OnGoingHireActivity ride = ride(prefs);
        // a cancel the server refuses, here for an expired sign-in, is not reported as done
        String token = prefs.getConfiguration("PREF_TOKEN");
        // Replacing the token makes the server refuse the cancel, while the ride screen stays open
        // for a second attempt.
        prefs.setConfiguration("PREF_TOKEN", "expired");
        // Cancel opens a confirm dialog, and its yes label opens the result dialog; dialogAfter
        // chains the two.
        AlertDialog refused = dialogAfter(dialogAfter(ride.findViewById(R.id.btn_cancel)).findViewById(R.id.lbl_yes));
        assertEquals("Booking Not Cancelled", shadowOf(refused).getTitle().toString());
        // The real token is restored before the attempt that should succeed.
        prefs.setConfiguration("PREF_TOKEN", token);

        AlertDialog confirm = dialogAfter(ride.findViewById(R.id.btn_cancel));
        AlertDialog cancelled = dialogAfter(confirm.findViewById(R.id.lbl_yes));
        assertEquals("Booking Cancelled", shadowOf(cancelled).getTitle().toString());
        // A driver action after the cancel is answered with CANCELLED, which shows the cancel
        // reached the server.
        assertTrue(call("POST", "/standin/driver/arrive?hireId=" + prefs.getHireId("KEY_HIRE_ID"), null).contains("CANCELLED"));
        cancelled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void passengerOnBoardThenTripEndOpenTheSummary() throws Exception {
        preferenceReader prefs = bookingPrefs("LUXURY");
        OnGoingHireActivity ride = ride(prefs);
        int hireId = prefs.getHireId("KEY_HIRE_ID");
        // After pickup, the next poll starts the passenger-on-board screen and also changes the
        // ride screen's status label.
        call("POST", "/standin/driver/pickup?hireId=" + hireId, null);
        nextPoll();
        Intent onBoard = nextScreen();
        assertEquals(POBActivity.class.getName(), onBoard.getComponent().getClassName());
        assertEquals("Passenger in Hire", text(ride, R.id.lbl_updateStatus));

        // The POB screen is built from the exact intent the ride screen started, so it receives
        // whatever that intent carries.
        POBActivity pob = Robolectric.buildActivity(POBActivity.class, onBoard).setup().get();
        assertEquals("Dinesh Gunawardena", text(pob, R.id.driverName));
        call("POST", "/standin/driver/complete?hireId=" + hireId, null);
        nextPoll();
        // Repeated POB starts are skipped before the summary screen is expected.
        assertEquals(HireInfoActivity.class.getName(), nextScreenAfter(POBActivity.class).getComponent().getClassName());
    }

    @Test
    public void withoutLocationPermissionTheRideStillFollowsTheHireAndTheSummaryDrawsTheRoute() throws Exception {
        preferenceReader prefs = bookingPrefs("LUXURY");
        Intent accepted = acceptedHire(prefs);
        // Permissions are denied after the accept but before the ride screen is built.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(OnGoingHireActivity.class, accepted).setup();
        nextScreen(); // the ride screen asks for location, and the user has not answered yet
        int hireId = prefs.getHireId("KEY_HIRE_ID");
        call("POST", "/standin/driver/pickup?hireId=" + hireId, null);
        nextPoll();
        assertEquals(POBActivity.class.getName(), nextScreen().getComponent().getClassName());

        call("POST", "/standin/driver/complete?hireId=" + hireId, null);
        // The summary screen is built here without an intent and must still draw its route.
        GoogleMap map = map(Robolectric.buildActivity(HireInfoActivity.class).setup().get());
        waitFor(() -> map.getPolylines().size() == 1);
    }

    @Test
    public void tripSummaryShowsFareDistanceTimesDiscountAndRouteThenDone() throws Exception {
        preferenceReader prefs = bookingPrefs("ECONOMY");
        prefs.setConfiguration("KEY_PROMO_CODE", "SAVE50"); // applied on the booking screen
        ride(prefs);
        // The trip is completed without a pickup step, and it still leads to the summary.
        call("POST", "/standin/driver/complete?hireId=" + prefs.getHireId("KEY_HIRE_ID"), null);
        nextPoll();
        Intent summary = nextScreen();
        assertEquals(HireInfoActivity.class.getName(), summary.getComponent().getClassName());

        HireInfoActivity info = Robolectric.buildActivity(HireInfoActivity.class, summary).setup().get();
        GoogleMap map = map(info);
        // For the fare asserted below: 62.5 x 1.85 = 115.625, plus 100 gives 215.625, and minus 50
        // gives 165.625, shown with two decimals as 165.63.
        waitFor(() -> map.getPolylines().size() == 1);
        // 100 + 62.5 x 1.85 km - 50, no waiting
        assertEquals("165.63", text(info, R.id.lbl_totalFareValue));
        // The distance shows two decimals and no space before Km, unlike the booking screen's "1.8
        // km".
        assertEquals("1.85Km", text(info, R.id.lbl_totalDistanceValue));
        assertEquals("0Min", text(info, R.id.lbl_totalTimeValue));
        assertEquals("0.0Min", text(info, R.id.lbl_totWaitingTimeValue));
        assertEquals("0.0LKR", text(info, R.id.lbl_totalWaitingValue));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_discount).getVisibility());
        assertEquals("50.0", text(info, R.id.lbl_discount));
        // The address lines from BookingGeocoder are joined with a comma after each line,
        // including the last.
        assertEquals("Lotus Road,Colombo 01,", text(info, R.id.lbl_pickup));
        assertEquals("Galle Face Green,Colombo 03,", text(info, R.id.lbl_destination));
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // These checks use exact equality, unlike assertNear, so the summary route must start and
        // end on the stored coordinates.
        assertEquals(new LatLng(PICKUP_LAT, PICKUP_LNG), route.get(0));
        assertEquals(new LatLng(DESTINATION_LAT, DESTINATION_LNG), route.get(route.size() - 1));

        info.findViewById(R.id.btn_next).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreenAfter(HireInfoActivity.class).getComponent().getClassName());
        // Done also clears the stored hire id back to 0.
        assertEquals(0, prefs.getHireId("KEY_HIRE_ID"));
    }

    /** What SelectDestinyActivity leaves for the booking screens, a signed-in user, location granted and a GPS fix. */
    private preferenceReader bookingPrefs(String vehicleClass) throws Exception {
        // The GPS fix lands exactly on the pickup coordinates, which BookingGeocoder's exact
        // reverse lookup can match.
        signIn();
        grantLocation();
        gpsFix(PICKUP_LAT, PICKUP_LNG);
        preferenceReader prefs = new preferenceReader(app());
        prefs.setPickUpLatitude("KEY_PICK_UP_LATITUDE", String.valueOf(PICKUP_LAT));
        prefs.setPickUpLongitude("KEY_PICK_UP_LONGITUDE", String.valueOf(PICKUP_LNG));
        prefs.setPickupLocation("KEY_PICKUP_ADDRESS", PICKUP);
        prefs.setDestinationLocation("KEY_DESTINATION_LATITUDE", String.valueOf(DESTINATION_LAT));
        prefs.setDestinationLocation("KEY_DESTINATION_LONGITUDE", String.valueOf(DESTINATION_LNG));
        prefs.setDestinationLocation("KEY_DESTINATION_ADDRESS", DESTINATION);
        // With null, no class key is written, as for a first booking.
        if (vehicleClass != null) {
            prefs.setVehicleClass("KEY_VEHICLE_CLASS", vehicleClass);
        }
        return prefs;
    }

    /** The booking screen, opened as from Home (which stays underneath, as the class rows expect). */
    private ConfirmBookingActivity confirmBooking() {
        // HomeActivity is set up first and left running; only the booking screen is returned.
        Robolectric.buildActivity(HomeActivity.class).setup();
        return Robolectric.buildActivity(ConfirmBookingActivity.class).setup().get();
    }

    /** The hire id the booking wait stores once the server has booked a driver. */
    private static int hireBooked(preferenceReader prefs) throws Exception {
        // 0 means no hire id is stored yet, so the condition holds only once the booking wait has
        // written one.
        waitFor(() -> prefs.getHireId("KEY_HIRE_ID") != 0);
        return prefs.getHireId("KEY_HIRE_ID");
    }

    /** Runs the booking wait until the driver accepts; the intent of the ride screen it starts. */
    private Intent acceptedHire(preferenceReader prefs) throws Exception {
        // The wait screen is not kept; the intent it starts is what callers use.
        Robolectric.buildActivity(ConfirmationLoadingActivity.class).setup();
        call("POST", "/standin/driver/accept?hireId=" + hireBooked(prefs), null);
        return nextScreen();
    }

    /**
     * The ride screen, from the intent the booking wait started once the driver accepted. Its map is
     * set up once: the main looper runs dry before the screen is shown.
     */
    private OnGoingHireActivity ride(preferenceReader prefs) throws Exception {
        // Only create, start and resume run here. visible is deferred until the looper has
        // settled.
        ActivityController<OnGoingHireActivity> controller =
                Robolectric.buildActivity(OnGoingHireActivity.class, acceptedHire(prefs)).create().start().resume();
        // If 500 tasks run without the looper going idle, the test fails with this message.
        assertTrue("the ride screen keeps asking for its map", settles());
        return controller.visible().get();
    }

    /** The next screen other than a repeat of {@code repeated}: the ride screen's two poll timers can both see a status. */
    private Intent nextScreenAfter(Class<?> repeated) throws Exception {
        Intent next;
        do {
            // Each started intent for the repeated class is discarded until an intent for a
            // different class appears.
            next = nextScreen();
        } while (next.getComponent().getClassName().equals(repeated.getName()));
        return next;
    }

    /** Lets the 5 s ride polls run. */
    private static void nextPoll() {
        // Advances the main looper's clock by 5 s and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Runs the main looper a message at a time; true when it runs dry within a bounded number. */
    private static boolean settles() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 500 is the cap; without it, a screen that keeps posting work would never let the loop
        // end.
        for (int i = 0; i < 500; i++) {
            if (looper.isIdle()) {
                return true;
            }
            // Executes one queued task, which may itself post more.
            looper.runOneTask();
        }
        return false;
    }

    /** Clicks the view and returns the alert dialog the app shows next. */
    private static AlertDialog dialogAfter(View view) throws Exception {
        // The previous latest dialog is captured first, so a dialog already showing is never
        // mistaken for the new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view.performClick();
        // The comparison is by identity: the condition holds once any newer AlertDialog has been
        // shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the dialog's message, not its title or text from a custom view.
        return shadowOf(dialog).getMessage().toString();
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        // 1e-5 degrees on each axis is about a metre, which matches the five-decimal precision of
        // encoded polylines.
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }
}

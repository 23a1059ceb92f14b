package com.mivodor.android.passenger.dilangocustomerapp;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import com.mivodor.android.passenger.dilangocustomerapp.service.ApiUtils;
import com.mivodor.android.passenger.dilangocustomerapp.service.RetrofitClient;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.PreferenceManager;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import standin.StandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground of the job tests: the backend stand-in on this machine, the seeded account, GPS
 * fixes through Android's LocationManager, and waiting on the main looper for network answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    static final String PHONE = "+94771234567";
    static final String PASSWORD = "secret1";
    static final int PORT = Integer.getInteger("standin.port", 8089);
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws IOException {
        if (standIn == null) {
            try {
                standIn = StandIn.start(PORT, Paths.get(System.getProperty("standin.seed")));
            } catch (BindException startedInAnotherSandbox) {
                // the same JVM already serves it
            }
        }
    }

    @Before
    public void resetStandIn() throws IOException {
        call("POST", "/standin/reset", null);
    }

    /**
     * From here on the app's Retrofit calls find no connection, as on a phone that lost its
     * network: they go through a proxy on a closed port, and kept connections are closed.
     */
    static void dropConnections() {
        ((OkHttpClient) RetrofitClient.getClient(ApiUtils.BASE_URL).callFactory()).connectionPool().evictAll();
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
    }

    @After
    public void restoreConnections() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Calls the stand-in directly, as another program (the driver's app, the SMS gateway) would. */
    static String call(String method, String path, String form) throws IOException {
        return call(method, path, form, null);
    }

    /** The same with the user's bearer token, as the app sends it. */
    static String call(String method, String path, String form, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + PORT + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** A token for the seeded account, stored the way LoginActivity stores it. */
    String signIn() throws Exception {
        String reply = call("POST", "/token", "grant_type=password&username=%2B94771234567&password=" + PASSWORD);
        String token = new JSONObject(reply).getString("access_token");
        new preferenceReader(app()).setConfiguration(Constants.PREF_TOKEN, token);
        PreferenceManager preferences = new PreferenceManager(app());
        preferences.setBoolPreference(Constants.PREF_IS_RETURNING_USER, true);
        preferences.setPreference(Constants.PREF_USERNAME, PHONE);
        preferences.setPreference(Constants.PREF_FIRST_NAME, "Nimal");
        return token;
    }

    void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Turns GPS on and feeds one fix. */
    void gpsFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds: network answers arrive on other threads first. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Books a hire near the seeded drivers, as ConfirmationLoadingActivity does. */
    static int book(String token) throws Exception {
        String reply = call("POST", "/api/hire/BookMyCab", "Latitude=6.9271&Longitude=79.8612", token);
        return new JSONObject(reply).getInt("HireId");
    }

    static void driver(String action, int hireId) throws Exception {
        call("POST", "/standin/driver/" + action + "?hireId=" + hireId, "");
    }

    /** The map the screen's map fragment holds. */
    static GoogleMap map(FragmentActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String text(FragmentActivity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The next screen the app started, waiting for it. */
    Intent nextScreen() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }
}

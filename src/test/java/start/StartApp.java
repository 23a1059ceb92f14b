/*
 * Starts a StandIn server on the port and seed path taken from system properties, turns on the GPS
 * provider, and sets up SplashActivity. After five seconds of main-looper time it prints the next
 * activity the application started, or SplashActivity when none started, then stops the server.
 */
package start;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.mivodor.android.passenger.dilangocustomerapp.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** The start: the backend stand-in, then the app's launcher in its host, printing the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandIn standIn = StandIn.start(Integer.getInteger("standin.port", 8089), Paths.get(System.getProperty("standin.seed")));
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The short class name of an activity in the app's package starts with a dot, e.g. ".X",
        // which substring(1) drops.
        System.out.println("Screen reached: " + (next == null ? "SplashActivity" : next.getComponent().getShortClassName().substring(1)));
        standIn.stop();
    }
}

/*
 * Drives the account screens under Robolectric against the server that JobTest reaches through
 * call. Each test builds an activity, types into its fields and clicks a button, then checks the
 * Intent started next, a toast, a dialog or what was stored in preferences. Multi-screen flows
 * pass the captured Intent into the next buildActivity, so extras arrive exactly as the app set
 * them, and finished screens are torn down through their controller before moving on. Network
 * replies arrive later, so dialogs and fields are awaited with waitFor. SplashActivity's timed
 * check is run by idling the main looper for five seconds.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.PreferenceManager;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch routing, location permission, log in, sign up and password reset.
 */
public class AccountsTest extends JobTest {

    /**
     * International form of the "771234568" that the sign-up tests type, with the country picker's
     * default code +94 put in front.
     */
    private static final String NEW_PHONE = "+94771234568";

    // ---- launch routing ----

    @Test
    public void launchOpensLocationRequestOnFirstRunAndHomeForReturningUser() throws Exception {
        // With nothing stored, launch goes to the location permission screen; after signIn, the
        // same launch must reach HomeActivity.
        assertScreen(LocationRequestActivtiy.class, launch());

        signIn();
        assertScreen(HomeActivity.class, launch());
    }

    @Test
    public void launchWithRefusedTokenToastsServerMessageAndOpensLogin() throws Exception {
        signIn();
        // Replaces the saved token with one the server refuses, so the launch check must fail on
        // the server's side, not locally.
        new preferenceReader(app()).setConfiguration(Constants.PREF_TOKEN, "expired");

        assertScreen(LoginActivity.class, launch());
        // The toast repeats the server's refusal message word for word.
        assertEquals("Authorization has been denied for this request.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchWithStoredHireRoutesByHireStatus() throws Exception {
        String token = signIn();
        int refused = book(token);
        // A pending hire, and below it a rejected one, both send the launch home.
        assertScreen(HomeActivity.class, launchWithHire(refused)); // PENDING
        driver("reject", refused);
        assertScreen(HomeActivity.class, launchWithHire(refused));

        int taken = book(token);
        driver("accept", taken);
        // Only an accepted hire opens OnGoingHireActivity; once the hire is completed, the same
        // stored id opens HireInfoActivity.
        assertScreen(OnGoingHireActivity.class, launchWithHire(taken));
        driver("complete", taken);
        assertScreen(HireInfoActivity.class, launchWithHire(taken));
    }

    @Test
    public void launchWithoutNetworkOrGpsOnlyToasts() throws Exception {
        signIn();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that the same connected NetworkInfo can be restored for the GPS half of the
        // test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how being offline is shown to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        gps(true);
        // Built directly instead of through launch, so the same splash is idled twice and must
        // check again after the first failure.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Can't connect to internet", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back but GPS off, the next check fails on GPS instead.
        gps(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Can't connect to GPS, Please enable the GPS.", ShadowToast.getTextOfLatestToast());
        // Neither failed check may start another screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        splash.pause().stop().destroy();
    }

    @Test
    public void launchLeftForAMomentStillOpensHome() throws Exception {
        signIn();
        gps(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing and resuming must not cancel the pending check; it still opens home after five
        // seconds.
        splash.pause().resume(); // a dialog in front, then back

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertScreen(HomeActivity.class, nextScreen());
        splash.pause().stop().destroy();
    }

    // ---- location permission ----

    @Test
    public void allowAsksLocationPermissionAndGrantOpensLogin() throws Exception {
        LocationRequestActivtiy screen = Robolectric.buildActivity(LocationRequestActivtiy.class).setup().get();
        screen.findViewById(R.id.btn_allow).performClick();

        // 1240 is PermissionManager.REQUEST_CODE_PERMISSION, and both location permissions go in
        // one request.
        assertEquals(1240, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the request but never answers it, so the test grants the permissions
        // and calls the result handler itself.
        grantLocation();
        screen.onRequestPermissionsResult(1240, shadowOf(screen).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertScreen(LoginActivity.class, nextScreen());
    }

    @Test
    public void deniedLocationPermissionToastsOhNo() {
        LocationRequestActivtiy screen = Robolectric.buildActivity(LocationRequestActivtiy.class).setup().get();
        screen.findViewById(R.id.btn_allow).performClick();
        shadowOf(app()).clearNextStartedActivities(); // the permission dialog

        screen.onRequestPermissionsResult(1240, shadowOf(screen).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denial with the same code shows a toast and opens no screen, so the user stays here.
        assertEquals("Oh no", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // ---- log in ----

    @Test
    public void logInStoresTokenAndNamesAndOpensHome() throws Exception {
        grantLocation();
        // The controller is kept so that the finished login screen can be torn down before the
        // stored values are checked.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.txt_userName, "771234567");
        type(login, R.id.txt_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        assertScreen(HomeActivity.class, nextScreen());
        assertTrue(login.isFinishing());
        controller.pause().stop().destroy();
        // The token is proved by using it on the server rather than by comparing its text.
        assertTokenWorks(new preferenceReader(app()).getConfiguration(Constants.PREF_TOKEN));
        PreferenceManager preferences = new PreferenceManager(app());
        // PREF_USERNAME must equal JobTest's PHONE, while PREF_PHONE_NUMBER keeps the digits
        // exactly as typed.
        assertEquals(PHONE, preferences.getString(Constants.PREF_USERNAME));
        assertEquals("Nimal", preferences.getString(Constants.PREF_FIRST_NAME));
        assertEquals("771234567", preferences.getString(Constants.PREF_PHONE_NUMBER));
    }

    @Test
    public void logInShowsFieldErrorsForEmptyNameAndShortPassword() throws Exception {
        grantLocation();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txt_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // An empty user name is flagged on its own field.
        assertError(login, R.id.input_userName, R.string.err_msg_userName);

        type(login, R.id.txt_userName, "771234567");
        // A five-character password is refused, while the seven characters of "secret2" pass in
        // sign-up.
        type(login, R.id.txt_password, "abc12");
        login.findViewById(R.id.btn_login).performClick();
        // Passing 0 asserts that the user name error was cleared once the field was filled.
        assertError(login, R.id.input_userName, 0);
        assertError(login, R.id.input_password, R.string.err_msg_password);
    }

    @Test
    public void logInWithWrongPasswordShowsServerError() throws Exception {
        grantLocation();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txt_userName, "771234567");
        type(login, R.id.txt_password, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();

        assertDialog("Oops!", "The user name or password is incorrect.");
        // A failed log in stores no token.
        assertNull(new preferenceReader(app()).getConfiguration(Constants.PREF_TOKEN));
    }

    // ---- sign up ----

    @Test
    public void signUpVerifiesPhoneRegistersAndOpensHome() throws Exception {
        grantLocation();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lbl_signUp).performClick();
        Intent toPhone = nextScreen();
        assertScreen(PhoneNumberActivity.class, toPhone);

        ActivityController<PhoneNumberActivity> controller = Robolectric.buildActivity(PhoneNumberActivity.class, toPhone).setup();
        PhoneNumberActivity phone = controller.get();
        askForCode(phone, "771234568");
        // The code sent to +94771234568 is read back from the server's SMS route and typed in.
        type(phone, R.id.txt_code, call("GET", "/standin/sms?phone=%2B94771234568", null));
        phone.findViewById(R.id.btn_verify).performClick();
        Intent toRegister = nextScreen();
        assertScreen(RegisterActvity.class, toRegister);
        // The register screen receives the number with the country code added.
        assertEquals(NEW_PHONE, toRegister.getStringExtra(Constants.BUNDLE_PHONE_NUMBER));
        assertTrue(phone.isFinishing());
        controller.pause().stop().destroy();

        RegisterActvity register = Robolectric.buildActivity(RegisterActvity.class, toRegister).setup().get();
        type(register, R.id.txt_fullName, "Kasun Silva");
        type(register, R.id.txt_email, "kasun.silva@example.com");
        type(register, R.id.txt_password, "secret2");
        register.findViewById(R.id.btn_submit).performClick();

        assertScreen(HomeActivity.class, nextScreen());
        assertTokenWorks(new preferenceReader(app()).getConfiguration(Constants.PREF_TOKEN));
        PreferenceManager preferences = new PreferenceManager(app());
        assertEquals(NEW_PHONE, preferences.getString(Constants.PREF_USERNAME));
        // The expected first name is the first word of the full name typed.
        assertEquals("Kasun", preferences.getString(Constants.PREF_FIRST_NAME));
    }

    @Test
    public void signUpSendsTheCodeOfTheCountryPickedFromTheList() throws Exception {
        PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        // Opens the com.hbb20 country picker dialog by clicking its click-consumer view.
        phone.findViewById(R.id.ccp).findViewById(com.hbb20.R.id.rlClickConsumer).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        ((EditText) countries.findViewById(com.hbb20.R.id.editText_search)).setText("India");
        RecyclerView list = countries.findViewById(com.hbb20.R.id.recycler_countryDialog);
        // Rows are bound asynchronously, so the test waits for the first one before scanning.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; list.findViewHolderForAdapterPosition(i) != null; i++) { // "Indian Ocean" matches too
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The word boundary lets a row beginning "India " match but rejects "Indian Ocean",
            // where a letter follows directly.
            if (text(row, com.hbb20.R.id.textView_countryName).matches("India\\b.*")) {
                row.performClick();
            }
        }
        // Clicking a row picks that country and closes the dialog.
        assertFalse(countries.isShowing());

        askForCode(phone, "9876543210");
        // The code went to +91 plus the typed digits and is six digits long.
        assertTrue(call("GET", "/standin/sms?phone=%2B919876543210", null).matches("[0-9]{6}"));
    }

    @Test
    public void signUpRefusesWrongCodeBadEmailAndTakenEmail() throws Exception {
        PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        askForCode(phone, "771234568");
        String code = call("GET", "/standin/sms?phone=%2B94771234568", null);
        // Picks a code certain to differ from the one sent: "111111" if that code happens to be
        // "000000", otherwise "000000".
        type(phone, R.id.txt_code, code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.btn_verify).performClick();
        assertDialog("Oops", "The verification code is incorrect.");

        Intent toRegister = new Intent(app(), RegisterActvity.class).putExtra(Constants.BUNDLE_PHONE_NUMBER, NEW_PHONE);
        RegisterActvity register = Robolectric.buildActivity(RegisterActvity.class, toRegister).setup().get();
        type(register, R.id.txt_fullName, "Kasun Silva");
        // An email without "@" is refused on its own field.
        type(register, R.id.txt_email, "kasun.silva.example.com");
        type(register, R.id.txt_password, "secret2");
        register.findViewById(R.id.btn_submit).performClick();
        assertError(register, R.id.input_email, R.string.err_msg_email);

        // An address that is already registered, so the server's rejection comes back as a dialog
        // and no screen opens.
        type(register, R.id.txt_email, "nimal.perera@example.com");
        register.findViewById(R.id.btn_submit).performClick();
        assertDialog("Server Error", "Email is already taken");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // ---- password reset ----

    @Test
    public void passwordResetSetsNewPasswordAndReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lbl_forgotPassword).performClick();
        Intent toReset = nextScreen();
        assertScreen(ResetPasswordActivity.class, toReset);

        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup();
        ResetPasswordActivity reset = controller.get();
        // The field accepts a phone number as well as an email.
        type(reset, R.id.txt_phoneOrEmail, "771234567");
        reset.findViewById(R.id.btn_submit).performClick();
        Intent toCode = nextScreen();
        assertScreen(PasswordVerificationActivity.class, toCode);
        assertTrue(reset.isFinishing());
        controller.pause().stop().destroy();

        PasswordVerificationActivity verify = Robolectric.buildActivity(PasswordVerificationActivity.class, toCode).setup().get();
        // The reset code goes to the account's number in international form.
        type(verify, R.id.txt_code, call("GET", "/standin/sms?phone=%2B94771234567", null));
        verify.findViewById(R.id.btn_submit).performClick();
        Intent toNewPassword = nextScreen();
        assertScreen(ForgetPasswordActivity.class, toNewPassword);

        ForgetPasswordActivity newPassword = Robolectric.buildActivity(ForgetPasswordActivity.class, toNewPassword).setup().get();
        type(newPassword, R.id.txt_newPassword, "changed1");
        type(newPassword, R.id.txt_confirmPassword, "changed1");
        newPassword.findViewById(R.id.btn_reset).performClick();
        AlertDialog success = (AlertDialog) assertDialog("Success", "Password changed successfully");
        // Pressing OK on the success dialog is what opens LoginActivity.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertScreen(LoginActivity.class, nextScreen());

        // Logs in with the new password through a direct password-grant request; %2B is the
        // URL-encoded "+" of the phone number.
        String reply = call("POST", "/token", "grant_type=password&username=%2B94771234567&password=changed1");
        assertTokenWorks(new JSONObject(reply).getString("access_token"));
    }

    @Test
    public void passwordResetShowsFieldErrorForMismatchedPasswords() {
        // Opened directly with the extras the reset flow passes, which skips the earlier reset
        // steps.
        Intent toNewPassword = new Intent(app(), ForgetPasswordActivity.class)
                .putExtra(Constants.BUNDLE_EMAIL, "771234567").putExtra(Constants.BUNDLE_VERIFY_CODE, "123456");
        ForgetPasswordActivity newPassword = Robolectric.buildActivity(ForgetPasswordActivity.class, toNewPassword).setup().get();
        type(newPassword, R.id.txt_newPassword, "changed1");
        type(newPassword, R.id.txt_confirmPassword, "changed2");
        newPassword.findViewById(R.id.btn_reset).performClick();

        assertError(newPassword, R.id.input_newPassword, 0);
        // Only the confirm field is flagged; the first password field stays free of errors.
        assertError(newPassword, R.id.input_confirmPassword, R.string.err_msg_confirmPassword);
        // No dialog appears at all, so a mismatch never reaches the result dialogs.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void passwordResetStepsWithoutAConnectionShowANetworkError() throws Exception {
        String noConnection = "Failed to connect to /127.0.0.1:1"; // the closed port dropConnections uses
        // From here on every request fails to connect, and each reset step shows that exception
        // text in a Network Error dialog.
        dropConnections();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.txt_phoneOrEmail, "771234567");
        reset.findViewById(R.id.btn_submit).performClick();
        assertDialog("Network Error", noConnection);

        Intent toCode = new Intent(app(), PasswordVerificationActivity.class).putExtra(Constants.BUNDLE_EMAIL, "771234567");
        PasswordVerificationActivity verify = Robolectric.buildActivity(PasswordVerificationActivity.class, toCode).setup().get();
        type(verify, R.id.txt_code, "123456");
        verify.findViewById(R.id.btn_submit).performClick();
        assertDialog("Network Error", noConnection);

        // Copies toCode's extras, switches the target class and adds the verify code.
        Intent toNewPassword = new Intent(toCode).setClass(app(), ForgetPasswordActivity.class).putExtra(Constants.BUNDLE_VERIFY_CODE, "123456");
        ForgetPasswordActivity newPassword = Robolectric.buildActivity(ForgetPasswordActivity.class, toNewPassword).setup().get();
        type(newPassword, R.id.txt_newPassword, "changed1");
        type(newPassword, R.id.txt_confirmPassword, "changed1");
        newPassword.findViewById(R.id.btn_reset).performClick();
        assertDialog("Network Error", noConnection);
        // None of the three failures moves on to another screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Runs SplashActivity until its first check has opened a screen. */
    private Intent launch() throws Exception {
        // Turning GPS on and idling five seconds lets the splash finish one check, so only the
        // stored state decides the next screen.
        gps(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = nextScreen();
        splash.pause().stop().destroy();
        return next;
    }

    /** Launches with the hire id stored the way ConfirmationLoadingActivity stores it. */
    private Intent launchWithHire(int hireId) throws Exception {
        // The literal key is the same text as Constants.KEY_HIRE_ID.
        new preferenceReader(app()).setHireId("KEY_HIRE_ID", hireId);
        return launch();
    }

    private void gps(boolean on) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static void assertTokenWorks(String token) throws Exception {
        // A valid token makes ValidateUser answer with the body "true"; the request body itself is
        // empty.
        assertEquals("true", call("POST", "/api/Account/ValidateUser", "", token));
    }

    private static void assertScreen(Class<? extends Activity> expected, Intent started) {
        // Compares class names taken from the Intent's component, so only explicit Intents can be
        // checked this way.
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    /** Types the number on PhoneNumberActivity and waits until the code field shows. */
    private static void askForCode(PhoneNumberActivity phone, String number) throws Exception {
        type(phone, R.id.txt_phone, number);
        phone.findViewById(R.id.btn_submit).performClick();
        // The code field appears only after the server answers, hence the wait.
        waitFor(() -> phone.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The field's error is the given string (0: no error). */
    private static void assertError(Activity screen, int layoutId, int message) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layoutId)).getError();
        // Converts the CharSequence error to a String, or to null, so it can be compared with the
        // resource text; passing 0 expects null.
        assertEquals(message == 0 ? null : screen.getString(message), error == null ? null : error.toString());
    }

    /** Waits for a new dialog, checks its title and message and returns it. */
    private static Dialog assertDialog(String title, String message) throws Exception {
        // The previous dialog is remembered so that one left over from an earlier step cannot
        // satisfy the wait; in the network test, each step's dialog must be a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // alertTitle and message are the support AlertDialog's own title and message views.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }
}

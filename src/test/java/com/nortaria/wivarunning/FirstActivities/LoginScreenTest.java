/*
 * Exercises the sign-in screen against a server that AppHost starts before each test. The link
 * buttons start browser intents. The sign-in form shows one alert string per kind of reply, and a
 * good sign-in stores the user in preferences and opens home. A profile picture picked from the
 * gallery is cropped to a square, renamed after the user id and uploaded. The helpers drive the
 * picture dialog (item 0 camera, item 1 gallery) and poll for the alert text, because replies
 * arrive off the main thread. Server records are counted before an action and polled for a larger
 * count afterwards, so only new entries satisfy the asserts.
 */
package com.nortaria.wivarunning.FirstActivities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.Preferences.PersonalInfo;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.Utility.FileContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * The upload endpoint as the server records it, without a scheme; serverHeld counts entries
     * that match this url together with a file name.
     */
    private static final String PICTURE_UPLOAD = "www.data-host.example/apps/running/upload_picture.php";

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void signInScreen() {
        // The server is running before every test. seenInstructions = 1 makes launch skip the
        // instructions pager and land on LoginScreen.
        AppHost.startServer();
        prefs.edit().putInt("seenInstructions", 1).apply();
    }

    @Test
    public void signInStoresTheUserRecordsTheLoginAndOpensHome() {
        LoginScreen login = AppHost.launch();
        login.findViewById(R.id.password_forgot).performClick();
        // nextStarted hands back the intents that taps started, in order, so each link is checked
        // right after its own click.
        assertEquals("http://www.runportal.example/recovery.php", AppHost.nextStarted().getDataString());
        login.findViewById(R.id.login_email_register).performClick();
        assertEquals("http://www.runportal.example/signup.php", AppHost.nextStarted().getDataString());
        // This count is taken before signing in, and the last wait needs it to grow, so only a
        // login record written by this sign-in passes.
        int logins = AppHost.serverHeld("records", "call", "last_login", "user_id", "7");

        signIn(login, "runner@mail.example", "runner-pass", R.string.logged_in_correctly_please_wait);
        // Advancing the clock 2100 ms lets the move from the success message to the home screen
        // happen.
        AppHost.idle(2100);

        assertEquals(7, prefs.getInt("userId", -1));
        // This account stores centerUser false; the member account in the failure test stores it
        // true.
        assertFalse(prefs.getBoolean("centerUser", true));
        assertTrue(prefs.getBoolean("userLoggedIn", false));
        assertEquals("runner@mail.example", prefs.getString("userUsername", ""));
        assertTrue(AppHost.follow() instanceof YourTracks);
        // The login record may arrive after home has opened, so it is polled.
        AppHost.waitFor(() -> AppHost.serverHeld("records", "call", "last_login", "user_id", "7") > logins);
    }

    @Test
    public void galleryPictureIsCroppedShownAndUploadedAfterSignInOnWifi() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network before the screen opens.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        LoginScreen login = AppHost.launch();

        // A 300x200 pick comes back as a 200x200 bitmap, a square the size of the shorter side.
        Bitmap shown = pickFromGallery(login, 300, 200);
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // A camera left without a picture keeps the picked one, shown, stored and uploaded.
        String picked = prefs.getString("currentProfilePicture", "");
        // Answers the capture with RESULT_CANCELED and no data intent.
        shadowOf(login).receiveResult(camera(login), Activity.RESULT_CANCELED, null);
        assertEquals(picked, prefs.getString("currentProfilePicture", ""));
        // The very same Bitmap instance must still be shown, not a decoded copy.
        assertEquals(shown, ((BitmapDrawable) ((ImageView) login.findViewById(R.id.profile_image_login_screen)).getDrawable()).getBitmap());

        // Earlier uploads of this name are counted first; 7 is the userId this account stores, as
        // the first test asserts.
        int held = AppHost.serverHeld("uploads", "url", PICTURE_UPLOAD, "file", "Avatar_7.jpg");
        signIn(login, "runner@mail.example", "runner-pass", R.string.logged_in_correctly_please_wait);
        AppHost.idle(2100);
        // The picture is renamed Avatar_<userId>.jpg and uploaded under that name, whatever the
        // app's folders are called.
        File picture = new File(prefs.getString("currentProfilePicture", ""));
        assertEquals("Avatar_7.jpg", picture.getName());
        AppHost.waitFor(() ->
                AppHost.serverHeld("uploads", "url", PICTURE_UPLOAD, "file", "Avatar_7.jpg") > held);
        // The server keeps uploaded files in a data folder beside the file named by the
        // jdk.net.hosts.file property, which lets the uploaded bytes be compared with the local
        // picture.
        File uploaded = new File(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(),
                "data/Avatar_7.jpg");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(uploaded.toPath()));

        // PersonalInfo names a new picture Avatar_<userId>.jpg and uploads it the same way.
        PersonalInfo info = AppHost.open(new Intent(login, PersonalInfo.class));
        // A 120x160 pick gives a width of 120, the shorter side again.
        assertEquals(120, pickFromGallery(info, 120, 160).getWidth());
        AppHost.waitFor(() ->
                AppHost.serverHeld("uploads", "url", PICTURE_UPLOAD, "file", "Avatar_7.jpg") > 0);
        picked = prefs.getString("currentProfilePicture", "");
        shadowOf(info).receiveResult(camera(info), Activity.RESULT_CANCELED, null);
        assertEquals(picked, prefs.getString("currentProfilePicture", ""));
    }

    @Test
    public void eachFailureTheReplyFlagsShowsItsAlert() {
        LoginScreen login = AppHost.launch();
        // Each call waits for its own alert before the next starts, so the six failures run
        // strictly one after another.
        signIn(login, "nobody@mail.example", "nobody-pass", R.string.mail_user_not_existing);
        signIn(login, "runner@mail.example", "not-the-pass", R.string.pass_entered_invalid);
        signIn(login, "unverified@mail.example", "unverified-pass", R.string.please_verify_email);
        signIn(login, "owner@mail.example", "owner-pass", R.string.center_cannot_login);
        signIn(login, "lapsed@mail.example", "lapsed-pass", R.string.center_doesnt_have_access);
        signIn(login, "swimmer@mail.example", "swimmer-pass", R.string.no_sport);
        // The default of true makes a missing key fail, so this proves that none of the failures
        // stored a login.
        assertFalse(prefs.getBoolean("userLoggedIn", true));

        signIn(login, "member@mail.example", "member-pass", R.string.logged_in_correctly_please_wait);
        // The member account signs in and is stored as a center user.
        assertTrue(prefs.getBoolean("centerUser", false));
    }

    /**
     * Fills the form, clears the alert view and taps sign in, then polls until the view shows the
     * given string resource. Clearing the view first stops a call that expects the same alert as
     * the previous call from passing at once.
     */
    private static void signIn(Activity screen, String email, String password, int alert) {
        ((EditText) screen.findViewById(R.id.email_input_create)).setText(email);
        ((EditText) screen.findViewById(R.id.password_input_create)).setText(password);
        TextView message = (TextView) screen.findViewById(R.id.alert_messages);
        message.setText("");
        screen.findViewById(R.id.sign_in_text).performClick();
        AppHost.waitFor(() -> message.getText().toString().equals(screen.getString(alert)));
    }

    /** With a camera app on the phone, chooses "camera" in the picture dialog; the capture asked for. */
    private static Intent camera(Activity screen) throws Exception {
        // Registers MediaScan under the media store authority, so the app's calls to that provider
        // reach it.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        ComponentName camera = new ComponentName("com.example.camera", "Camera");
        ShadowPackageManager packages = shadowOf(screen.getPackageManager());
        // The camera component gets an ACTION_IMAGE_CAPTURE filter with the default category, so
        // an activity resolves the capture intent.
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);
        screen.findViewById(R.id.profile_image_login_screen).performClick();
        // Item 0 of the picture dialog is the camera choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The intent is returned so the test can answer it later with receiveResult.
        Intent take = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        return take;
    }

    /**
     * The phone's media store as far as starting a capture asks it: the file to write, scanned,
     * is handed on as it is (the rest as the app's own provider).
     */
    public static class MediaScan extends FileContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /** Chooses "gallery" in the picture dialog, picks a width x height picture; the bitmap shown. */
    private static Bitmap pickFromGallery(Activity screen, int width, int height) {
        screen.findViewById(R.id.profile_image_login_screen).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The uri ends in the width, so picks of different sizes get different uris. The hint
        // makes ShadowBitmapFactory decode that uri as width x height.
        Uri picked = Uri.parse("content://media/external/images/media/" + width);
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, width, height);
        // Answers the ACTION_GET_CONTENT request as a successful pick that carries the uri as its
        // data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        ImageView shown = (ImageView) screen.findViewById(R.id.profile_image_login_screen);
        return ((BitmapDrawable) shown.getDrawable()).getBitmap();
    }
}

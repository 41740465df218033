/*
 * Runs the email-and-password login screen. onCreate binds the views, reads the sport id from the
 * default preferences and applies a custom typeface. The sign-in button queues a Volley form POST
 * of email, password and sport id. The response listener then either stores the user id and center
 * flag, or checks the server's error flags one by one. Every outcome goes through
 * showAppropriateAlert, which shows a message and hides it after a delay. After a successful login
 * the delayed task also marks the user logged in, records the login date and opens YourTracks.
 */
package com.nortaria.wivarunning.FirstActivities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.Utility.LastLoginDate;
import com.nortaria.wivarunning.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMail extends Activity {
    /**
     * State codes that showAppropriateAlert switches on to pick the message text and the hide
     * delay.
     */
    private static final int HAVENT_ENTERED_EMAIL = 0;
    private static final int USER_DOESNT_EXIST = 1;
    private static final int PASSWORD_NOT_ENTERED = 2;
    private static final int WRONG_PASSWORD = 3;
    private static final int PLEASE_VERIFY = 4;
    private static final int LOGGED_IN_CORRECTLY = 5;
    private static final int CENTER_CANNOT_LOGIN = 6;
    private static final int CENTER_DOESNT_HAVE_ACCESS = 7;

    boolean emailCheckedAgainstDB;

    boolean passOk, userOk;

    EditText email, password;

    ImageButton emailCheck, passwordCheck;

    private TextView pass_forgot;
    private Button enterDetails;
    private Button headerButton;

    private RelativeLayout alertLayout;
    private TextView alertMessages;

    /**
     * Each alert creates a new Handler here, so an earlier hide task is not cancelled and still
     * fires at its own time.
     */
    private Handler alertHandler;
    private SharedPreferences sharedPreferences;

    private String usersName;
    private String usersSurn;

    /**
     * Sent to the server as the "sport_id" form field with each login request.
     */
    public int sportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_login);

        passOk = false;
        userOk = false;
        emailCheckedAgainstDB = false;

        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        Mint.initAndStartSession(getApplication(), "YOUR_MINT_APP_API_KEY");

        alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
        alertMessages = (TextView) findViewById(R.id.alert_messages);

        email = (EditText) findViewById(R.id.email_input_create);
        pass_forgot = (TextView) findViewById(R.id.password_forgot);
        password = (EditText) findViewById(R.id.password_input_create);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        emailCheck = (ImageButton) findViewById(R.id.email_enter_checker_checkbox);
        passwordCheck = (ImageButton) findViewById(R.id.enter_password_checker_checkbox);

        enterDetails = (Button) findViewById(R.id.enter_login_details_header);
        headerButton = (Button) findViewById(R.id.inner_back_button);

        // Falls back to 1 when the key is absent, which is the same default SplashScreen seeds on
        // first launch.
        sportId = sharedPreferences.getInt("sport_id", 1);
        Log.d("sportID", "" + sportId);

        // Header views collected in an array so the loop below gives each one the typeface; more
        // views can be added to the list.
        TextView tvList[] = new TextView[]{
                (TextView) findViewById(R.id.account_header_create)
        };

        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        pass_forgot.setTextColor(getResources().getColor(R.color.dark_blue));

        enterDetails.setTypeface(veneerTwo);
        headerButton.setTypeface(veneerTwo);

        pass_forgot.setTypeface(veneerTwo);

        for (TextView aTvList : tvList) {
            aTvList.setTypeface(veneerTwo);
        }
    }

    public void cancel_button_create(View view) {
        finish();
    }

    /**
     * Opens a recovery page in an external viewer chosen by device language; only "en" and "it"
     * match, so any other language does nothing on tap.
     */
    public void forgot_password(View view) {
        if (Locale.getDefault().getLanguage().equals("en")) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sportapp.example/recovery.php"));
            startActivity(i);
        } else if (Locale.getDefault().getLanguage().equals("it")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sportapp.example/recovery_ita.php"));
            startActivity(i);
        }
    }

    /**
     * Sends the request straight away; no check of the email or password fields runs before it.
     */
    public void sign_in_button_evaluate(View view) {

        getPassAndVerified();
    }



    /**
     * Builds the login POST and queues it; the result arrives later in the listener, which Volley
     * calls on the main thread, so the views can be touched there.
     */
    public void getPassAndVerified() {

        final String postURL = "https://www.sportapp.example/apps/volley/user_login.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, postURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body is parsed afresh for each lookup. A body that is not JSON,
                            // or has no "success" key, lands in the catch below and returns
                            // without showing any alert.
                            if (new JSONObject(response).getBoolean("success")) {

                                // getString also accepts a numeric JSON value, e.g. 42 becomes
                                // "42" and is stored as the int 42 under "userId", which the
                                // success alert's task reads back.
                                String userId = new JSONObject(response).getString("user_id");
                                sharedPreferences.edit().putInt("userId", Integer.parseInt(userId)).apply();

                                try {
                                    // A missing "center_customer" key lands in the catch, which
                                    // records the user as not a center user and still completes
                                    // the login. A present key is stored as it is and logs in too.
                                    sharedPreferences.edit().putBoolean("centerUser", new JSONObject(response).getBoolean("center_customer")).apply();
                                    showAppropriateAlert(LOGGED_IN_CORRECTLY);
                                } catch (JSONException e) {

                                    sharedPreferences.edit().putBoolean("centerUser", false).apply();
                                    showAppropriateAlert(LOGGED_IN_CORRECTLY);

                                }
                                // Returning here keeps a successful login from reaching the
                                // error-flag checks below.
                                return;
                            }
                        } catch (JSONException e) {
                            Log.d("klinac", "klinac");
                            return;
                        }

                        // If we got here, we have an error of some sort - no success from server
                        try {
                            // Each flag is read on its own, and a missing key only throws into its
                            // empty catch, so only flags the server sent have any effect. If
                            // several are true, the later setText wins; e.g. wrong_password and
                            // email_unverified both true leave the verify message showing.
                            if (new JSONObject(response).getBoolean("wrong_email")) {
                                showAppropriateAlert(USER_DOESNT_EXIST);
                            }
                        } catch (JSONException ignored) {
                        }
                        try {
                            if (new JSONObject(response).getBoolean("wrong_password")) {
                                showAppropriateAlert(WRONG_PASSWORD);
                            }
                        } catch (JSONException ignored) {
                        }
                        try {
                            if (new JSONObject(response).getBoolean("email_unverified")) {
                                showAppropriateAlert(PLEASE_VERIFY);
                            }
                        } catch (JSONException ignored) {
                        }
                        try {
                            if (new JSONObject(response).getBoolean("center_owner")) {
                                showAppropriateAlert(CENTER_CANNOT_LOGIN);
                            }
                        } catch (JSONException ignored) {
                        }
                        try {
                            // This check is inverted: the alert shows only when
                            // "center_has_access" is present and false, and an absent key shows
                            // nothing.
                            if (!new JSONObject(response).getBoolean("center_has_access")) {
                                showAppropriateAlert(CENTER_DOESNT_HAVE_ACCESS);
                            }
                        } catch (JSONException ignored) {
                        }

                    }
                }, new Response.ErrorListener() {
            // A network or HTTP failure shows no alert and changes no stored state.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                // The int is sent as its decimal string, e.g. 1 becomes "1".
                params.put("sport_id", String.valueOf(sportId));
                return params;
            }
        };

        RequestApp requestApp = new RequestApp();
        requestApp.setContext(this);
        RequestApp.getInstance();
        requestApp.addToReqQueue(postRequest);
    }



    /**
     * Sets the message, shows the alert layout and posts a task that hides it after alertLen
     * milliseconds: 3000 for errors, 2000 for success. A state not listed falls through the switch
     * and shows nothing.
     */
    public void showAppropriateAlert(int state) {
        int alertLen = 3000;
        switch (state) {

            case HAVENT_ENTERED_EMAIL: {
                alertMessages.setText(getString(R.string.email_is_not_email));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            }
            case USER_DOESNT_EXIST: {
                alertMessages.setText(getString(R.string.mail_user_not_existing));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            }
            case PASSWORD_NOT_ENTERED: {
                alertMessages.setText(getString(R.string.please_enter_pass));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            }
            case WRONG_PASSWORD: {
                alertMessages.setText(getString(R.string.pass_entered_invalid));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            }
            case PLEASE_VERIFY: {
                alertMessages.setText(getString(R.string.please_verify_email));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            }
            case CENTER_CANNOT_LOGIN: {
                alertMessages.setText(getString(R.string.center_cannot_login));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            }
            case CENTER_DOESNT_HAVE_ACCESS: {
                alertMessages.setText(getString(R.string.center_doesnt_have_access));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                    }
                }, alertLen);
                break;
            }
            // The shorter delay doubles as the wait before leaving the screen, since the hide task
            // also completes the login.
            case LOGGED_IN_CORRECTLY:{
                alertLen = 2000;
                alertMessages.setText(getString(R.string.logged_in_correctly_please_wait));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);

                        // SplashScreen reads this flag on later launches to go straight to
                        // YourTracks instead of the login screen.
                        sharedPreferences.edit().putBoolean("userLoggedIn", true).apply();
                        sharedPreferences.edit().putString("userUsername", email.getText().toString()).apply();

                        // The id was stored by onResponse just before this alert was shown; -1 is
                        // only the fallback if the key is absent.
                        LastLoginDate lastLoginDate = new LastLoginDate(sharedPreferences.getInt("userId", -1), LoginMail.this);
                        lastLoginDate.insertToTable();

                        Intent mainIntent = new Intent(LoginMail.this, YourTracks.class);
                        startActivity(mainIntent);
                        // Finishing takes the login screen off the back stack, so Back from
                        // YourTracks does not return here.
                        finish();

                    }
                }, alertLen);
            }
        }
    }

    /**
     * Closes the screen the same way cancel_button_create does.
     */
    public void go_back_header_button(View view) {

        finish();
    }
}

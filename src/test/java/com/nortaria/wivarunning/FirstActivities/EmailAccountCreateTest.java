package com.nortaria.wivarunning.FirstActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nortaria.wivarunning.AppHost;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmailAccountCreateTest {

    /**
     * The default preferences the app writes after sign-up and login, read here to check the
     * stored user.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private EmailAccountCreate create;

    @Before
    public void openSignUp() {
        // Returns at once when port 443 already answers, so calling it before every test only
        // starts one server.
        AppHost.startServer();
        create = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), EmailAccountCreate.class));
    }

    @Test
    public void signUpChecksTheAddressStoresTheAccountAndSignsInWithLoginMail() {
        checkEmail("runner@mail.example", R.drawable.ic_clear_black_24dp);
        assertEquals(create.getString(R.string.email_already_exists), explain(R.id.email_enter_checker_checkbox));
        String email = "new" + System.nanoTime() + "@mail.example";
        checkEmail(email, R.drawable.ic_done_black_24dp);
        type(R.id.password_input_create, "long-enough");
        type(R.id.password_reinput_create, "long-enough");
        create.findViewById(R.id.privacy_policy_text_create).performClick();
        assertEquals(create.getString(R.string.privacy_policy_text), message());
        create.findViewById(R.id.wiva_news_text_create).performClick();
        assertTrue(((CheckBox) create.findViewById(R.id.wiva_news_checkbox_create)).isChecked());

        create.findViewById(R.id.sign_up_button_create).performClick();
        // The sign-up reply arrives in real time, so the test polls until the screen finishes.
        AppHost.waitFor(create::isFinishing);
        JSONObject account = AppHost.serverState().optJSONObject("accounts").optJSONObject(email);
        assertEquals("1", account.optString("newsletter"));
        assertTrue(prefs.getBoolean("userNewsletter", false));

        // follow() parcels the Intent that sign-up started and opens it, so the login screen gets
        // what a phone would hand over.
        LoginMail login = AppHost.follow();
        ((EditText) login.findViewById(R.id.email_input_create)).setText(email);
        ((EditText) login.findViewById(R.id.password_input_create)).setText("long-enough");
        login.findViewById(R.id.sign_in_button_evaluate).performClick();
        TextView alert = (TextView) login.findViewById(R.id.alert_messages);
        AppHost.waitFor(() -> alert.getText().toString()
                .equals(login.getString(R.string.logged_in_correctly_please_wait)));
        // Lets the delay after the please-wait message pass so the app starts its next screen.
        AppHost.idle(2100);
        assertEquals(account.optInt("user_id"), prefs.getInt("userId", -1));
        assertEquals(email, prefs.getString("userUsername", ""));
        assertTrue(AppHost.follow() instanceof YourTracks);
    }

    @Test
    public void eachFormRuleExplainsItself() {
        // "short" has five characters and "long" four, and both must get the too-short
        // explanation.
        type(R.id.password_input_create, "short");
        assertEquals(create.getString(R.string.pass_has_to_be_longer), explain(R.id.enter_password_checker_checkbox));
        type(R.id.password_input_create, "long-enough");
        // Differs only in the case of its last letter, so the passwords do not match.
        type(R.id.password_reinput_create, "long-enougH");
        assertEquals(create.getString(R.string.reentered_pass_not_matching),
                explain(R.id.reenter_password_checker_checkbox));
        type(R.id.password_reinput_create, "long");
        assertEquals(create.getString(R.string.pass_has_to_be_longer), explain(R.id.reenter_password_checker_checkbox));

        type(R.id.password_reinput_create, "long-enough");
        // The address was never checked, so sign-up refuses and shows the please-enter-correct
        // dialog.
        create.findViewById(R.id.sign_up_button_create).performClick();
        assertEquals(create.getString(R.string.please_enter_correct), message());
        checkEmail("not-an-address", R.drawable.ic_clear_black_24dp);
        assertEquals(create.getString(R.string.email_is_not_email), explain(R.id.email_enter_checker_checkbox));

        // An address edited after its check, still in its field, is not sent.
        checkEmail("new" + System.nanoTime() + "@mail.example", R.drawable.ic_done_black_24dp);
        // Focus stays on the address field while the text changes, so no new check runs for the
        // changed address.
        create.findViewById(R.id.email_input_create).requestFocus();
        type(R.id.email_input_create, "runner@mail.example");
        create.findViewById(R.id.sign_up_button_create).performClick();
        assertEquals(create.getString(R.string.please_enter_correct), message());
    }

    /** Types the address and leaves the field; waits for the server's answer on its icon. */
    private void checkEmail(String email, int icon) {
        EditText field = (EditText) create.findViewById(R.id.email_input_create);
        ImageButton check = (ImageButton) create.findViewById(R.id.email_enter_checker_checkbox);
        // Cleared so the wait below cannot succeed on the icon left by an earlier check.
        check.setImageDrawable(null);
        field.setText(email);
        field.requestFocus();
        // Moving focus away from the address field starts the server check.
        create.findViewById(R.id.password_input_create).requestFocus();
        // Compares the drawable's resource id, because done and clear are told apart only by their
        // resource.
        AppHost.waitFor(() -> check.getDrawable() != null
                && shadowOf(check.getDrawable()).getCreatedFromResId() == icon);
    }

    private void type(int field, String text) {
        ((EditText) create.findViewById(field)).setText(text);
    }

    /** Taps a check icon and returns the message of the dialog it opens. */
    private String explain(int icon) {
        // Tapping a check icon opens a dialog that explains its rule.
        create.findViewById(icon).performClick();
        return message();
    }

    private static String message() {
        // Reads whichever alert dialog was shown last, so each call must follow the tap that
        // opened its dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}

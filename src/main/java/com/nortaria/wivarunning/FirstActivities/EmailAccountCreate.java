/*
 * Runs the email sign-up form: the address is checked with the server when the email field loses
 * focus, the two password fields are checked on every keystroke, and the account is posted only
 * after those checks have passed. Each check writes a boolean flag and a state code that the
 * listeners share. The icon beside a field shows a tick or a cross, and tapping a cross opens a
 * dialog chosen by that state code. The sign-up button reads the flags and builds a form POST
 * holding the password from PasswordEncryption with a new salt, and a success reply opens
 * LoginMail.
 */
package com.nortaria.wivarunning.FirstActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.Utility.PasswordEncryption;
import com.nortaria.wivarunning.Utility.RequestApp;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-up screen for an email account. The sign-up button sends the form only when userOk and
 * passOk are both true, each set by its own field's listener, and the address is still the one
 * checked.
 */
public class EmailAccountCreate extends Activity
{
    /**
     * True only when the last keystroke in either password field left both fields equal and at
     * least 8 characters long. Each watcher rewrites it on every change.
     */
    boolean passOk = false;
    /**
     * Set only in the email check's success listener. A network error leaves it at its last value.
     */
    boolean userOk = false;
    /**
     * Address that last passed both the server check and the pattern check. It is null until then,
     * and String.equals(null) is false, so sign-up is refused before any check succeeds.
     */
    String checkedEmail;
    /**
     * True when the server reply contains the text "false" anywhere, which is read as the address
     * being free.
     */
    boolean emailCheckedAgainstDB = false;

    private Button globalHeaderBack;
    private SharedPreferences sharedPreferences;

    TextView createHeader;
    EditText email, password, reEnterPass;
    ImageButton emailCheck, passwordCheck, reEnterPassCheck;
    CheckBox newsletter;

    /**
     * Email state codes. userCheckboxState starts at -1, which matches none of them, so the email
     * icon's dialog has no message before a check answers.
     */
    private final int MAIL_IS_OK = 0, MAIL_IS_TAKEN = 1, MAIL_IS_NOT_MAIL = 2;
    private int userCheckboxState = -1;

    /**
     * Password state codes start at 1, so the initial -1 matches none of them and a tap shows no
     * dialog. passCheckBoxState is written only by the password watcher and rePassCheckBoxState
     * only by the retype watcher, though both watchers can change both icons.
     */
    private final int PASS_OK = 1, PASS_SHORT = 2, PASSES_OK = 3, PASSES_DIFF = 4;
    private int passCheckBoxState = -1;
    private int rePassCheckBoxState = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_create);
        // Default preferences, used at sign-up to store the newsletter choice.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        createHeader = (TextView)findViewById(R.id.create_email_header_text);
        //all the inputs
        email = (EditText)findViewById(R.id.email_input_create);
        password = (EditText)findViewById(R.id.password_input_create);
        reEnterPass = (EditText)findViewById(R.id.password_reinput_create);
        //checkers
        emailCheck = (ImageButton)findViewById(R.id.email_enter_checker_checkbox);
        passwordCheck = (ImageButton)findViewById(R.id.enter_password_checker_checkbox);
        reEnterPassCheck = (ImageButton)findViewById(R.id.reenter_password_checker_checkbox);

        newsletter = (CheckBox)findViewById(R.id.wiva_news_checkbox_create);
        //all textviews
        final TextView textViews[] = {
                (TextView)findViewById(R.id.account_header_create),
                (TextView)findViewById(R.id.email_input_create),
                (TextView)findViewById(R.id.password_input_create),
                (TextView)findViewById(R.id.password_reinput_create),
                (TextView)findViewById(R.id.privacy_policy_text_create),
                (TextView)findViewById(R.id.wiva_news_text_create),
                (TextView)findViewById(R.id.stay_tuned_create)
        };
        //setting font
        final Typeface veneerTwo = Typeface.createFromAsset(getAssets(),"fonts/VeneerTwo.otf");
        globalHeaderBack = (Button)findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);
        createHeader.setTypeface(veneerTwo);
        //setting the font to all
        for (TextView aLayoutText : textViews)
        {
            // EditText is a TextView, so the three input fields in the array get the font as well.
            aLayoutText.setTypeface(veneerTwo);
        }
        //handle lost focus
        email.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Only losing focus triggers the server check, and typing alone never clears
                // userOk. The checkedEmail comparison at sign-up catches an address that was
                // changed without leaving the field.
                if(!hasFocus)
                {
                    sign_in_email_check(email.getText().toString());
                }
            }
        });
        //explain why the email is rejected
        emailCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder emailWarning = new AlertDialog.Builder(EmailAccountCreate.this);
                emailWarning.setTitle(getString(R.string.warning));
                // With MAIL_IS_OK or the initial -1, the dialog has only a title and an OK button.
                // Once a check passes the icon is made non-clickable, so this case is reached only
                // before the first answer.
                switch (userCheckboxState)
                {
                    case MAIL_IS_TAKEN:emailWarning.setMessage(getString(R.string.email_already_exists));
                        break;
                    case MAIL_IS_NOT_MAIL:emailWarning.setMessage(getString(R.string.email_is_not_email));
                        break;
                    default:
                        break;
                }
                // The empty listener is enough, because an AlertDialog closes itself when one of
                // its buttons is pressed.
                emailWarning.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                emailWarning.show();
            }
        });

        password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the field's whole text rather than s, with 8 characters as the minimum:
                // "abcdefg" (7) gives PASS_SHORT and "abcdefgh" (8) passes.
                if(password.getText().toString().length()>=8)
                {
                    passCheckBoxState = PASS_OK;
                    // While the retype field is empty, the password's icon shows it is long enough,
                    // and passOk waits for the retype.
                    if(reEnterPass.getText().toString().length()!=0)
                    {
                        if(password.getText().toString().equals(reEnterPass.getText().toString()))
                        {
                            passCheckBoxState = PASSES_OK;
                            passwordCheck.setClickable(false);passwordCheck.setImageResource(R.drawable.ic_done_black_24dp);
                            reEnterPassCheck.setClickable(false);reEnterPassCheck.setImageResource(R.drawable.ic_done_black_24dp);
                            passOk = true;
                        }
                        else
                        {
                            // A mismatch turns both icons into tappable crosses. Each tap shows
                            // the message for that icon's own state code.
                            passCheckBoxState = PASSES_DIFF;
                            passwordCheck.setClickable(true);passwordCheck.setImageResource(R.drawable.ic_clear_black_24dp);
                            reEnterPassCheck.setClickable(true);reEnterPassCheck.setImageResource(R.drawable.ic_clear_black_24dp);
                            passOk = false;
                        }
                    }
                    else
                    {
                        passwordCheck.setClickable(false);passwordCheck.setImageResource(R.drawable.ic_done_black_24dp);
                        passOk = false;
                    }
                }
                else
                {
                    passCheckBoxState = PASS_SHORT;
                    // Only the password icon changes here; the retype icon keeps whatever the
                    // retype watcher last set.
                    passwordCheck.setClickable(true);passwordCheck.setImageResource(R.drawable.ic_clear_black_24dp);
                    passOk = false;
                }
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        reEnterPass.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Length is tested on the retype field only. If the two texts are then equal, the
                // password is also at least 8 characters, so the same minimum holds.
                if(reEnterPass.getText().toString().length()>=8)
                {
                    if(password.getText().toString().equals(reEnterPass.getText().toString()))
                    {
                        rePassCheckBoxState = PASSES_OK;
                        passwordCheck.setClickable(false);passwordCheck.setImageResource(R.drawable.ic_done_black_24dp);
                        reEnterPassCheck.setClickable(false);reEnterPassCheck.setImageResource(R.drawable.ic_done_black_24dp);
                        passOk = true;
                    }
                    else
                    {
                        rePassCheckBoxState = PASSES_DIFF;
                        passwordCheck.setClickable(true);passwordCheck.setImageResource(R.drawable.ic_clear_black_24dp);
                        reEnterPassCheck.setClickable(true);reEnterPassCheck.setImageResource(R.drawable.ic_clear_black_24dp);
                        passOk = false;
                    }
                }
                else
                {
                    // A short retype clears passOk even when the password itself is valid, so both
                    // fields must be filled before sign-up.
                    rePassCheckBoxState = PASS_SHORT;
                    passwordCheck.setClickable(true);passwordCheck.setImageResource(R.drawable.ic_clear_black_24dp);
                    passOk = false;
                }
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        //explain why the password is rejected
        passwordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Shows a dialog only for the state last set by the password watcher; PASS_OK and
                // PASSES_OK fall to default and show nothing.
                switch (passCheckBoxState)
                {
                    case PASS_SHORT:buildTheAlert(true);
                        break;
                    case PASSES_DIFF:buildTheAlert(false);
                        break;
                    default:
                        break;
                }
            }
        });
        reEnterPassCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same dispatch as the password icon, but on the state last set by the retype
                // watcher.
                switch (rePassCheckBoxState)
                {
                    case PASS_SHORT:buildTheAlert(true);
                        break;
                    case PASSES_DIFF:buildTheAlert(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void privacy_policy_info_click_create(View v)
    {
        // Shows the privacy policy text in a dialog with a single OK button.
        AlertDialog.Builder privacyPolicyInfoPopup = new AlertDialog.Builder(this);
        privacyPolicyInfoPopup.setTitle(getString(R.string.privacy_policy_popup_header));
        privacyPolicyInfoPopup.setMessage(getString(R.string.privacy_policy_text));
        privacyPolicyInfoPopup.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        privacyPolicyInfoPopup.show();
    }

    public void wiva_news_button_create(View v)
    {
        // Looks up the same box that newsletter holds and flips it, so the value sent at sign-up
        // follows this toggle.
        CheckBox wiva_news_checkbox = (CheckBox)findViewById(R.id.wiva_news_checkbox_create);
        if(wiva_news_checkbox.isChecked())
        {
            wiva_news_checkbox.setChecked(false);
        }
        else
        {
            wiva_news_checkbox.setChecked(true);
        }
    }

    public void cancel_button_create(View v)
    {
        // Closes the screen without sending anything.
        finish();
    }

    public void sign_up_button_create(View v)
    {
        // A failed or not-yet-answered email check, an address edited since its check, or a
        // password that fails, shows only a generic warning here.
        if(passOk&&userOk&&email.getText().toString().equals(checkedEmail))
        {
            final String url = "https://backend.example/app/insert_login_details.php";
            StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // The reply is read as text. Only a body containing the exact substring
                    // {"success":1} counts as created, and any other reply leaves the screen open
                    // with no message.
                    if(response.contains("{\"success\":1}"))
                    {
                        // Calling finish() before startActivity drops this form from the back
                        // stack, so going back from LoginMail does not return here. The intent
                        // still starts because the activity is only marked as finishing.
                        finish();
                        Intent goTo = new Intent(EmailAccountCreate.this,LoginMail.class);
                        goTo.putExtra("justCreated",true);
                        startActivity(goTo);
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Runs on network or HTTP errors. The form keeps what was entered, so sign-up
                    // can be pressed again.
                    Toast.makeText(getApplicationContext(),"failed to insert",Toast.LENGTH_SHORT).show();
                }
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    // getParams runs when the request body is built, so the username, password and
                    // newsletter box are read at that moment, not when the button was pressed.
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type","application/x-www-form-urlencoded");
                    final String userName = email.getText().toString();
                    params.put("username",userName);

                    byte[] salt = null;
                    try {
                        // A new salt is made for each request. If generating it throws, salt stays
                        // null and is passed to getEncryptedPassword as it is.
                        salt = PasswordEncryption.generateSalt();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    byte[] encryptedPassword;
                    try {
                        encryptedPassword = PasswordEncryption.getEncryptedPassword(password.getText().toString(),salt);
                        // Both arrays are sent as the Arrays.toString text of signed bytes; for
                        // example {5, -3, 120} becomes "[5, -3, 120]". If either call throws, the
                        // password and passsalt keys are left out of the map.
                        params.put("password",""+Arrays.toString(encryptedPassword));
                        params.put("passsalt",""+Arrays.toString(salt));
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    }

                    if(newsletter.isChecked())
                    {
                        params.put("newsletter","1");
                        // The choice is also saved locally under userNewsletter when the body is
                        // built, before the server has answered.
                        sharedPreferences.edit().putBoolean("userNewsletter",true).apply();
                    }
                    else
                    {
                        params.put("newsletter","0");
                        sharedPreferences.edit().putBoolean("userNewsletter",false).apply();
                    }

                    return params;
                }
            };
            // RequestApp's shared queue sends the request, and the reply comes back later in the
            // listeners above.
            RequestApp.getInstance().addToReqQueue(postRequest);
        }
        else
        {
            AlertDialog.Builder formWarning = new AlertDialog.Builder(this);
            formWarning.setTitle(getString(R.string.warning));
            formWarning.setMessage(getString(R.string.please_enter_correct));
            formWarning.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            formWarning.show();
        }
    }

    public void sign_in_email_check(final String emailToCheck)
    {
        final String url = "https://backend.example/app/email_exists.php";
        // Posts the address and reads the reply as text. The flags, icon and state code change
        // only in onResponse.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Any reply containing "false" is treated as the address being free; any other
                // text marks it as taken.
                if(response.toString().contains("false"))
                {
                    emailCheckedAgainstDB = true;
                }
                else
                {
                    emailCheckedAgainstDB = false;
                }
                if(emailCheckedAgainstDB)
                {
                    Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
                    // Tests the field's current text, while checkedEmail stores emailToCheck,
                    // which was read at focus loss. If the field changed while the request was
                    // out, the comparison at sign-up fails.
                    Matcher m = p.matcher(email.getText().toString());
                    boolean matchFound = m.matches();
                    if (matchFound)
                    {
                        emailCheck.setClickable(false); emailCheck.setImageResource(R.drawable.ic_done_black_24dp);
                        userOk = true;
                        checkedEmail = emailToCheck;
                        userCheckboxState = MAIL_IS_OK;
                    }
                    else
                    {
                        emailCheck.setClickable(true); emailCheck.setImageResource(R.drawable.ic_clear_black_24dp);
                        userOk = false;
                        userCheckboxState = MAIL_IS_NOT_MAIL;
                    }
                }
                else
                {
                    emailCheck.setClickable(true); emailCheck.setImageResource(R.drawable.ic_clear_black_24dp);
                    userOk = false;
                    userCheckboxState = MAIL_IS_TAKEN;
                }
            }
        },
        new Response.ErrorListener()
        {
            // Errors are ignored, so userOk, checkedEmail and the icon keep their previous values.
            // After an edit, sign-up is still blocked by the checkedEmail comparison.
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                // Sends the field's text as it is when the body is built, not the emailToCheck
                // argument.
                params.put("username",email.getText().toString());
                return params;
            }
        };
        RequestApp.getInstance().addToReqQueue(postRequest);
    }

    /**
     * tooShort true shows the too-short message and false shows the mismatch message.
     */
    public void buildTheAlert(boolean tooShort)
    {
        if(tooShort)
        {
            AlertDialog.Builder alertForTooShortPass = new AlertDialog.Builder(this);
            alertForTooShortPass.setTitle(getString(R.string.warning));
            alertForTooShortPass.setMessage(getString(R.string.pass_has_to_be_longer));
            alertForTooShortPass.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });
            alertForTooShortPass.show();
        }
        else
        {
            AlertDialog.Builder mismatchAlert = new AlertDialog.Builder(this);
            mismatchAlert.setTitle(getString(R.string.warning));
            mismatchAlert.setMessage(getString(R.string.reentered_pass_not_matching));
            mismatchAlert.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });
            mismatchAlert.show();
        }
    }

    public void go_back_header_button(View v)
    {
        // Same as cancel: closes the screen without sending anything.
        finish();
    }
}

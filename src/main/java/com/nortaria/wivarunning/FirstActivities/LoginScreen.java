/*
 * Signs a user in against a remote login endpoint and lets them set a profile picture before doing
 * so. onCreate writes device and running-type defaults to the default shared preferences and
 * restores any saved picture. photo_click_register sends the user to the camera or the gallery,
 * and onActivityResult crops the result to a centered square, shows it and records its path in
 * mCurrentPhotoPath and the "currentProfilePicture" preference. sign_in_button_evaluate posts the
 * credentials through Volley, and the response handler turns the server's flags into alert codes
 * for showAppropriateAlert. After its delay, the success alert stores the login state, renames the
 * picture with the user id, may upload it, records the login date and opens YourTracks.
 */
package com.nortaria.wivarunning.FirstActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nortaria.wivarunning.MainActivities.YourTracks;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.Utility.AndroidPermissions;
import com.nortaria.wivarunning.Utility.CheckWifi;
import com.nortaria.wivarunning.Utility.FileContentProvider;
import com.nortaria.wivarunning.Utility.LastLoginDate;
import com.nortaria.wivarunning.Utility.RequestApp;
import com.nortaria.wivarunning.Utility.SendFile;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UI references and mCurrentPhotoPath are shared between the photo flow and the delayed login
 * callback, so the picture handled at login is whatever the last camera, gallery or restore step
 * left in mCurrentPhotoPath.
 */
public class LoginScreen extends Activity
{
    private final String Tag = getClass().getName();

    /**
     * These alert codes are matched by the switch in showAppropriateAlert; the login response
     * handler produces codes 1 and 3 to 8 from the server's JSON flags.
     */
    private static final int HAVENT_ENTERED_EMAIL = 0;
    private static final int USER_DOESNT_EXIST = 1;
    private static final int PASSWORD_NOT_ENTERED = 2;
    private static final int WRONG_PASSWORD = 3;
    private static final int PLEASE_VERIFY = 4;
    private static final int LOGGED_IN_CORRECTLY = 5;
    private static final int CENTER_CANNOT_LOGIN = 6;
    private static final int CENTER_DOESNT_HAVE_ACCESS = 7;
    private static final int USER_DOESNT_HAVE_SPORT = 8;
    /**
     * The banner and the handler that hides it; alertHandler is replaced on each alert, but
     * runnables posted through earlier handlers still run on their own schedule.
     */
    private TextView alertMessages;
    private RelativeLayout alertLayout;
    private Handler alertHandler;
    /**
     * Set to "Avatar" by createImageFile and written to the preference after a capture.
     */
    private String imageFileName;


    ImageButton emailCheck, passwordCheck;
    EditText email, password;

    private SharedPreferences sharedPreferences;
    private TextView pass_forgot;


    /**
     * Build values read when the activity is constructed; onCreate stores them only on first
     * launch, when the keys are still absent.
     */
    String device_name = Build.MANUFACTURER;
    String deviceId = Build.ID;
    String filePath = "";

    private ImageView profileImage;
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery result.
     */
    private static final int CAMERA_CODE = 1;
    private static final int GALLERY_CODE = 2;
    private static final int CROP_CODE = 3;

    /**
     * Absolute path of the current profile picture, or empty when there is none; createImageFile,
     * the gallery branch and the restore in onCreate set it, and the login callback renames and
     * uploads it.
     */
    String mCurrentPhotoPath;
    private ImageView profileImageOverlay;
    /**
     * Static reference to the LoginScreen created most recently; the success callback finishes it
     * together with the instance that ran the login.
     */
    public static Activity newest;
    Button signInButton;
    /**
     * Sport sent as the sport_id login parameter; it is read from the preference in onCreate.
     */
    public int sportId;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        // Starts a Mint session before the rest of the setup runs.
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        newest = this;
        // Asks for camera and internet permission at startup, before the user can pick the camera
        // source.
        AndroidPermissions ap = new AndroidPermissions(this);
        ap.cameraAndInternetPermission();
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        // Keeps the soft keyboard hidden when the screen opens, even though it starts with two
        // input fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
        alertMessages = (TextView) findViewById(R.id.alert_messages);
        // LinkMovementMethod makes links inside the alert text clickable.
        alertMessages.setMovementMethod(LinkMovementMethod.getInstance());
        email = (EditText) findViewById(R.id.email_input_create);
        pass_forgot = (TextView) findViewById(R.id.password_forgot);
        password = (EditText) findViewById(R.id.password_input_create);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        emailCheck = (ImageButton) findViewById(R.id.email_enter_checker_checkbox);
        passwordCheck = (ImageButton) findViewById(R.id.enter_password_checker_checkbox);
        // Defaults to 1 when no sport has been stored; this value goes into every login request
        // made from this screen.
        sportId = sharedPreferences.getInt("sport_id", 1);
        Log.d("sportID", "" + sportId);


        pass_forgot.setTextColor(getResources().getColor(R.color.dark_blue));
        pass_forgot.setTypeface(veneerTwo);
        profileImage = (ImageView) findViewById(R.id.profile_image_login_screen);
        profileImageOverlay = (ImageView) findViewById(R.id.profile_image_login_screen_overlay);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each default is written only when its key is absent, so values that other screens store
        // later survive a relaunch.
        if (!sharedPreferences.contains("deviceName"))
        {
            sharedPreferences.edit().putString("deviceName", device_name).apply();
        }
        if (!sharedPreferences.contains("deviceId"))
        {
            sharedPreferences.edit().putString("deviceId", deviceId).apply();
        }
        if (!sharedPreferences.contains("currentRunningType"))
        {
            sharedPreferences.edit().putInt("currentRunningType", 0).apply();
        }
        if (!sharedPreferences.contains("currentRunningDevicePosition"))
        {
            sharedPreferences.edit().putInt("currentRunningDevicePosition", 0).apply();
        }
        // An empty default means no picture was saved; setPicSaved then is not called and the
        // image view keeps its layout content.
        mCurrentPhotoPath = sharedPreferences.getString("currentProfilePicture", "");
        Log.e("mCurrentPhotoInOncreate", "CCM" + mCurrentPhotoPath);
        if (!mCurrentPhotoPath.isEmpty()) setPicSaved();

        // The four header views must all exist in login_screen, since a null entry would throw
        // inside the typeface loop.
        TextView[] layoutText = new TextView[4];
        layoutText[0] = (TextView)findViewById(R.id.create_email_account_header);
        layoutText[1] = (TextView)findViewById(R.id.login_register_header);
        layoutText[2] = (TextView)findViewById(R.id.login_email_register);
        layoutText[3] = (TextView)findViewById(R.id.sign_in_text);
        for (TextView aLayoutText : layoutText)
        {
            aLayoutText.setTypeface(veneerTwo);
        }
    }
    /**
     * Click handler that offers three image sources; the chosen index maps 0 to the camera, 1 to
     * the gallery and 2 to a toast.
     */
    public void photo_click_register(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.choose_image_source_title));
        CharSequence[] items =
            {
                getString(R.string.image_source_camera), getString(R.string.image_source_gallery), getString(R.string.image_source_facebook)
            };
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                switch(item)
                {
                    // The third source only shows a toast; no image is fetched and
                    // mCurrentPhotoPath stays as it was.
                    case 2:
                        Toast.makeText(LoginScreen.this, "Go to facebook api and get image file", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // ACTION_GET_CONTENT for any image type; the picked image's URI comes back
                        // in onActivityResult under GALLERY_CODE.
                        Intent galleryIntent = new Intent();
                        galleryIntent.setType("image/*");
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileContentProvider.CONTENT_URI);
                        // With no app to handle the picker, the exception is caught and the dialog
                        // closes with nothing else happening.
                        try
                        {
                            startActivityForResult(galleryIntent, GALLERY_CODE);
                        }
                        catch (ActivityNotFoundException e)
                        {

                        }
                        break;
                    case 0:
                        dispatchTakePictureIntent();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Decodes the stored picture and shows a centered square crop of it; if the file is gone, the
     * view keeps its layout image. A failed decode or crop leaves photo null, and the view is then
     * cleared.
     */
    private void setPicSaved()
    {
        Bitmap photo = null;
        File imgFile = new  File(mCurrentPhotoPath);
        if(imgFile.exists())
        {
            Bitmap tempPhoto = (BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
            try
            {
                // For landscape or square images the side equals the height and x centers the
                // square. Example: 400x300 gives x = 200 - 150 = 50, a 300x300 square starting at
                // (50, 0).
                if (tempPhoto.getWidth() >= tempPhoto.getHeight())
                {

                    photo = Bitmap.createBitmap(
                                               tempPhoto,
                                               tempPhoto.getWidth() / 2 - tempPhoto.getHeight() / 2,
                                               0,
                                               tempPhoto.getHeight(),
                                               tempPhoto.getHeight()
                                               );

                }
                else
                {

                    // For portrait images the side equals the width and y centers the square.
                    // Example: 300x400 gives y = 200 - 150 = 50, a 300x300 square starting at (0,
                    // 50).
                    photo = Bitmap.createBitmap(
                                               tempPhoto,
                                               0,
                                               tempPhoto.getHeight() / 2 - tempPhoto.getWidth() / 2,
                                               tempPhoto.getWidth(),
                                               tempPhoto.getWidth()
                                               );

                }
            }

            catch (Exception e)
            {
                Log.e("OnCreateLargeImage",e.toString());
            }
            profileImage.setImageBitmap(photo);

        }
    }

    /**
     * Renames the file at filePath to Avatar_<userId>.jpg and stores that path in the preference;
     * before any userId is stored, the name becomes Avatar_-1.jpg.
     */
    private void renameFileFromImageGallery()
    {
        File selectedImageFromGalley = new File(filePath);
        String newFileNameWithAvatarString = ("Avatar_" + sharedPreferences.getInt("userId", -1) + ".jpg");
        File imageFileWithAvatarNameFile = new File(newFileNameWithAvatarString);
        selectedImageFromGalley.renameTo(imageFileWithAvatarNameFile);
        sharedPreferences.edit().putString("currentProfilePicture", imageFileWithAvatarNameFile.getAbsolutePath()).apply();
        Log.e("testingSharedFile", "TSF" + sharedPreferences.getString("currentProfilePicture", "No Data"));
    }

    private void dispatchTakePictureIntent()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture, and then no
        // file is chosen and nothing starts.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            // Create the File where the photo should go
            File photoFile = createImageFile();
            Log.e("photoFile", "photoFile " + photoFile);
            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                // EXTRA_OUTPUT makes the camera app write the full-size image to this file, so the
                // result intent carries no bitmap and setPic reads the file instead.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, CAMERA_CODE);
            }
        }
    }

    /**
     * Builds the fixed path Avatar.jpg in the public Pictures directory, so every capture reuses
     * the same file. It does not create the file, and it never returns null.
     */
    private File createImageFile()
    {
        // Create an image file name
        imageFileName = ("Avatar");
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");
        // Setting the field here is what lets setPic and galleryAddPic find the capture after the
        // camera returns.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Dispatches on the request code; each successful branch updates mCurrentPhotoPath, the
     * preview and the "currentProfilePicture" preference.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On success, setPic crops the captured file in place and saves its path, and then
        // galleryAddPic has it indexed.
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK)
        {
            setPic();
            galleryAddPic();
            sharedPreferences.edit().putString("currentProfilePicture", imageFileName);
        }
        else if (requestCode == CAMERA_CODE)
        {
            // A cancelled capture keeps the picture there was before the camera opened.
            mCurrentPhotoPath = sharedPreferences.getString("currentProfilePicture", "");
        }

        // The gallery branch shows the crop, copies the full image into app storage, and points
        // mCurrentPhotoPath at that copy.
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK)
        {
            Bitmap photo;
            // A result without a data URI shows the gallery toast and changes nothing.
            if (data.getData() != null)
            {
                try
                {
                    // Loads the full-size bitmap through the content resolver; a failure here or
                    // later in the block reaches the outer catch, which shows the not-available
                    // toast.
                    Bitmap tempPhoto = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());

                    Log.d("data", tempPhoto + "");
                    if (tempPhoto.getWidth() >= tempPhoto.getHeight())
                    {

                        // Uses the same centered-square crop as setPicSaved; for example, 1200x900
                        // gives x = 600 - 450 = 150 and a 900x900 square.
                        photo = Bitmap.createBitmap(
                                tempPhoto,
                                tempPhoto.getWidth() / 2 - tempPhoto.getHeight() / 2,
                                0,
                                tempPhoto.getHeight(),
                                tempPhoto.getHeight()
                                                   );

                    }
                    else
                    {

                        photo = Bitmap.createBitmap(
                                tempPhoto,
                                0,
                                tempPhoto.getHeight() / 2 - tempPhoto.getWidth() / 2,
                                tempPhoto.getWidth(),
                                tempPhoto.getWidth()
                                                   );

                    }
                    profileImage.setImageBitmap(photo);
                    // out starts as null so that the finally block closes it only when the stream
                    // was actually opened.
                    FileOutputStream out = null;
                    // The gallery pick is copied into app-private storage as Avatar.jpg, replacing
                    // any earlier copy. The preference and mCurrentPhotoPath (renamed and uploaded
                    // after login) point to this copy, not to the gallery original.
                    File avatarFile = new File(getFilesDir(), "Avatar.jpg");
                    // The preference and the field are set before the write, so they point to the
                    // copy even if compressing fails.
                    sharedPreferences.edit().putString("currentProfilePicture", avatarFile.getAbsolutePath()).apply();
                    mCurrentPhotoPath = avatarFile.getAbsolutePath();
                    Log.d("Exists", avatarFile.exists()+"");

                    try
                    {
                        // Opening the stream truncates any earlier Avatar.jpg before the new data
                        // is written.
                        out = new FileOutputStream((avatarFile.getAbsolutePath()));
                        // The uncropped tempPhoto is written at JPEG quality 100; the square crop
                        // is used only for the preview.
                        tempPhoto.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            if (out != null)
                            {
                                out.close();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Asks the media scanner to index the copy; the callback only logs the scanned
                    // path and its URI.
                    MediaScannerConnection.scanFile(this, new String[]{avatarFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener()
                    {
                        @Override
                        public void onScanCompleted(String path, Uri uri)
                        {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);

                        }
                    });
                    profileImage.setImageBitmap(photo);

                }
                catch (Exception e)
                {

                    Log.d("GalleryProblem", e.toString());
                    Toast.makeText(this, "This image is not available!", Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                Toast.makeText(this, "Gallery is not available!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the captured file, downsampled to roughly the size of the view, then crops it to a
     * centered square, shows it and writes the square back over the file. Bounds are read first
     * with inJustDecodeBounds, so that pass allocates no pixels.
     */
    private void setPic()
    {
        /* Pre-scale the target bitmap into which the file is decoded */

        /* Get the size of the ImageView */
        int targetW = profileImage.getWidth();
        int targetH = profileImage.getHeight();
        Bitmap photo = null;

        /* Get the size of the image */
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        /* Figure out which way needs to be reduced less */
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        /* Set bitmap options to scale the image decode target */
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        // The path is saved before decoding, so the preference holds it even when the decode
        // fails.
        sharedPreferences.edit().putString("currentProfilePicture", mCurrentPhotoPath).apply();

        /* Decode the JPEG file into a Bitmap */
        try
        {
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            // Continuing the example, 500x375 gives x = 250 - 187 = 63 and a 375x375 square; a
            // null bitmap throws here and leaves photo null.
            if (bitmap.getWidth() >= bitmap.getHeight())
            {

                photo = Bitmap.createBitmap(
                                           bitmap,
                                           bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                                           0,
                                           bitmap.getHeight(),
                                           bitmap.getHeight()
                                           );

            }
            else
            {
                photo = Bitmap.createBitmap(
                                           bitmap,
                                           0,
                                           bitmap.getHeight()/ 2 - bitmap.getWidth() / 2,
                                           bitmap.getWidth(),
                                           bitmap.getWidth()
                                           );
            }
        }
        catch (Exception e)
        {
          Log.d("kamera ne radi", e.toString());
        }



        /* Show the cropped photo and write it back to the file */
        profileImage.setImageBitmap(photo);
        try
        {
            // The square crop overwrites the file at mCurrentPhotoPath in PNG format, despite the
            // .jpg name. Later reads of this path, including the upload, see the cropped image.
            // A photo that did not decode leaves the file as the camera wrote it.
            if (photo != null)
            {
                OutputStream outStream = new FileOutputStream(mCurrentPhotoPath);
                photo.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    // Ask the media scanner to index the current photo file
    private void galleryAddPic()
    {
        // Broadcasts a scan request for the file URI of mCurrentPhotoPath, which still holds the
        // camera's output path at this point.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Opens the signup page in a browser; an Italian locale gets the Italian page, and every other
     * language gets the default page.
     */
    public void email_click_register(View view)
    {
        if(Locale.getDefault().getLanguage().equals("en")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.runportal.example/signup.php"));
            startActivity(i);
        } else if (Locale.getDefault().getLanguage().equals("it")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.runportal.example/signup_ita.php"));
            startActivity(i);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.runportal.example/signup.php"));
            startActivity(i);
        }
    }

    /**
     * Header back button; it only finishes this screen.
     */
    public void go_back_header_button(View view)
    {
        this.finish();

    }

    /**
     * Opens the password recovery page in a browser.
     */
    public void forgot_password(View view)
    {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.runportal.example/recovery.php"));
            startActivity(i);

    }

    /**
     * Posts the typed email, password and sportId and maps the JSON reply to an alert. Volley
     * delivers the response on the main thread, so the handler can update views directly.
     */
    public void getPassAndVerified()
    {       String url="https://www.runportal.example/apps/volley/user_login.php";
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            try
                            {
                                // On success, user_id must be a numeric string, because
                                // Integer.parseInt throws on anything else; the stored userId is
                                // later used to rename and upload the picture.
                                if(new JSONObject(response).getBoolean("success"))
                                {
                                    String userId = new JSONObject(response).getString("user_id");
                                    sharedPreferences.edit().putInt("userId", Integer.parseInt(userId)).apply();

                                    try
                                    {
                                        // A missing "center_customer" key throws into the catch,
                                        // which stores centerUser as false and still logs in. A
                                        // present key stores its value and logs in as well.
                                        sharedPreferences.edit().putBoolean("centerUser", new JSONObject(response).getBoolean("center_customer")).apply();
                                        showAppropriateAlert(LOGGED_IN_CORRECTLY);

                                    }
                                    catch (JSONException e)
                                    {
                                        sharedPreferences.edit().putBoolean("centerUser", false).apply();
                                        showAppropriateAlert(LOGGED_IN_CORRECTLY);
                                    }

                                    return;
                                }
                            }
                            catch (JSONException e) { Log.d("klinac", "klinac"); return; }
                            // With success false, each flag is checked on its own: a missing key
                            // throws and is skipped, the two negated checks fire only when their
                            // key is present and false, and if several flags fire, the last text
                            // wins in the shared banner.
                            try{if(new JSONObject(response).getBoolean("wrong_email"))             showAppropriateAlert(USER_DOESNT_EXIST);}catch (JSONException e)
                            {
                            }
                            try{if(new JSONObject(response).getBoolean("wrong_password"))          showAppropriateAlert(WRONG_PASSWORD);}catch (JSONException e)
                            {
                            }
                            try{if(new JSONObject(response).getBoolean("email_unverified"))        showAppropriateAlert(PLEASE_VERIFY);}catch (JSONException e)
                            {
                            }
                            try{if(new JSONObject(response).getBoolean("center_owner"))            showAppropriateAlert(CENTER_CANNOT_LOGIN);}catch (JSONException e)
                            {
                            }
                            try{if(!new JSONObject(response).getBoolean("center_has_access"))      showAppropriateAlert(CENTER_DOESNT_HAVE_ACCESS);}catch (JSONException e)
                            {
                            }
                            try{if(!new JSONObject(response).getBoolean("sport_access"))           showAppropriateAlert(USER_DOESNT_HAVE_SPORT);}catch (JSONException e)
                            {
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {

                        // Network and server errors end the request without any alert or log.
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                        }
                    }
        ){
            @Override
            protected Map<String, String> getParams()
            {
                // These pairs form the POST body, so the Content-Type entry is sent as a form
                // field like the others.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                params.put("sport_id",String.valueOf(sportId));
                return params;
            }
        };

        // The request is queued through RequestApp after this activity is set as its context.
        RequestApp requestApp=new RequestApp();
        requestApp.setContext(this);
        RequestApp.getInstance();
        requestApp.addToReqQueue(postRequest);

    }





    /**
     * Shows the text for a state code in the banner and posts a hide after alertLen milliseconds,
     * 4000 by default; a code that matches no case does nothing. Only LOGGED_IN_CORRECTLY does
     * more than hide the banner later.
     */
    public void showAppropriateAlert(int state)
    {
        int alertLen = 4000;
        switch(state) {
            case HAVENT_ENTERED_EMAIL:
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
            case USER_DOESNT_EXIST:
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
            case PASSWORD_NOT_ENTERED:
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
            case WRONG_PASSWORD:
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
            case PLEASE_VERIFY:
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
            case LOGGED_IN_CORRECTLY:
                // A shorter 2000 ms wait before the login completes and the screen changes.
                alertLen = 2000;
                alertMessages.setText(getString(R.string.logged_in_correctly_please_wait));
                alertLayout.setVisibility(View.VISIBLE);
                alertHandler = new Handler();

                // After the alert: store the login, upload the profile picture and open the main screen
                alertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLayout.setVisibility(View.GONE);
                        // userLoggedIn is set here, so the userLoggedIn check further down in this
                        // callback passes.
                        sharedPreferences.edit().putBoolean("userLoggedIn", true).apply();
                        sharedPreferences.edit().putString("userUsername", email.getText().toString()).apply();
                        // Renaming runs only when there is a picture path, and it relies on the
                        // userId that the response handler has just stored.
                        if(!mCurrentPhotoPath.isEmpty())
                        {
                            Log.e("Current","Cur"+mCurrentPhotoPath);
                            Log.e("Current","CurContains"+mCurrentPhotoPath.contains("A"));
                            renameFileWithUserId();
                        }
                        Log.e("sendSlika","SendSlika :"+sharedPreferences.getString("currentProfilePicture", ""));
                        // The upload runs only for users who are not center users, only when
                        // CheckWifi.checkWifiState returns true, and only when the saved picture
                        // path is non-empty; SendFile gets the userId as text and that path.
                        if (!sharedPreferences.getBoolean("centerUser", false))
                        {
                            Log.e("sendSlika","SendSlika :"+sharedPreferences.getString("currentProfilePicture", ""));
                            if (sharedPreferences.getBoolean("userLoggedIn", false))
                            {
                                if (new CheckWifi().checkWifiState(LoginScreen.this))
                                {
                                    if (sharedPreferences.contains("currentProfilePicture") &&
                                            !sharedPreferences.getString("currentProfilePicture", "").equals(""))
                                    {
                                        Log.e("sendSlika","SendSlika :"+sharedPreferences.getString("currentProfilePicture", ""));
                                        SendFile sendFile = new SendFile(sharedPreferences.getInt("userId", -1) + "", sharedPreferences.getString("currentProfilePicture", ""), LoginScreen.this);
                                        sendFile.execute(new URL[0]);
                                    }
                                }
                            }


                        }





                        // Records this login for the stored userId before the screen is left.
                        LastLoginDate lastLoginDate = new LastLoginDate(sharedPreferences.getInt("userId",-1),LoginScreen.this);
                        lastLoginDate.insertToTable();



                        // newest is set to each new LoginScreen in onCreate. Both it and this
                        // instance are finished before the main screen takes over.
                        newest.finish();
                        // YourTracks is started from this instance before it finishes, so the main
                        // screen replaces the login flow.
                        Intent mainIntent = new Intent(LoginScreen.this, YourTracks.class);
                        startActivity(mainIntent);
                        LoginScreen.this.finish();
                    }
                }, alertLen);
                break;

            case CENTER_CANNOT_LOGIN:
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
            case CENTER_DOESNT_HAVE_ACCESS:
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
            case USER_DOESNT_HAVE_SPORT:
                alertMessages.setText(getString(R.string.no_sport));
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
    }



    /**
     * Gives the picture a name ending in _<userId>.jpg; the underscore is searched for only after
     * the last separator, so underscores in directory names do not count.
     */
    private void renameFileWithUserId()
    {
        Log.e("CurentPath", "CP" + mCurrentPhotoPath);
        // With an underscore in the file's name, only the field changes and no file is renamed.
        // Example: "/p/Avatar_12.jpg" with userId 34 becomes "/p/Avatar_34.jpg".
        int underscore = mCurrentPhotoPath.indexOf("_", mCurrentPhotoPath.lastIndexOf(File.separator) + 1);
        if (underscore >= 0)
        {
            // Keeps everything before the first underscore in the file name, dropping any older id
            // and the extension.
            mCurrentPhotoPath = mCurrentPhotoPath.substring(0, underscore);
            mCurrentPhotoPath = mCurrentPhotoPath + "_" + sharedPreferences.getInt("userId", -1) + ".jpg";
        }
        else
        {
            // Without an underscore in the file's name, the file is renamed on disk and the
            // preference is updated. Example: "/p/Avatar.jpg" with userId 34 becomes
            // "/p/Avatar_34.jpg". The path must contain ".jpg" here; otherwise indexOf gives -1
            // and substring throws.
            File imgFile = new File(mCurrentPhotoPath);
            int start = mCurrentPhotoPath.indexOf(".jpg");
            String newFile = mCurrentPhotoPath.substring(0, start);
            Log.e("newFileTest", " " + newFile);
            String newFileName = newFile + "_" + sharedPreferences.getInt("userId", -1) + ".jpg";
            File file2 = new File(newFileName);
            imgFile.renameTo(file2);
            sharedPreferences.edit().putString("currentProfilePicture", newFileName).apply();
        }
    }

    /**
     * Sign-in button handler; the fields are sent as typed, with no local check before the
     * request.
     */
    public void sign_in_button_evaluate(View view)
    {
        getPassAndVerified();
    }
}

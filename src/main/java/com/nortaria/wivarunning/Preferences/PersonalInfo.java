/*
 * Lets the user edit gender, height, weight and a profile picture, all kept in the default
 * SharedPreferences. onCreate fills the form from preferences and shows a center-square crop of
 * any stored picture file. The camera path writes into the public Pictures directory and ends in
 * setPic and galleryAddPic. The gallery path saves the chosen image as a JPEG in the app's files
 * directory. Both paths may upload through SendFile when the user is not a center user, is logged
 * in and CheckWifi reports Wi-Fi. Either back button writes the form to preferences before
 * finishing.
 */
package com.nortaria.wivarunning.Preferences;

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
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.Utility.CheckWifi;
import com.nortaria.wivarunning.Utility.FileContentProvider;
import com.nortaria.wivarunning.Utility.SendFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class PersonalInfo extends Activity {

    private RadioButton maleButton;
    private RadioButton femaleButton;
    private RadioGroup radioSexGroup;
    private SharedPreferences sharedPreferences;
    private EditText height_value;
    private EditText weight_value;
    private GlobalFooterButtons footerButtons;
    private Button globalHeaderBack;
    private TextView gender_text;
    private TextView radioMale;
    private TextView radioFemale;
    private TextView height_text;
    private TextView weight_text;
    private SetupTableSQLiteHelper db;
    private HashMap<String,String> setupSettings;
    private Button personalButton;
    private ImageView profilePic;
    private ImageView profilePicOverlay;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int CAMERA_CODE = 1;
    private static final int GALLERY_CODE = 2;

    /**
     * Absolute path of the picture file. onCreate reads it from preferences, createImageFile
     * replaces it before a capture, and setPic and galleryAddPic read it when the capture returns.
     */
    String mCurrentPhotoPath;
    /**
     * Set by createImageFile to "Avatar_" plus the stored user id, without the file extension.
     */
    private String imageFileName;

    private TextView changeProfile;

    String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info);
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        db = new SetupTableSQLiteHelper(getApplicationContext());
        setupSettings = db.getSetup();

        // The footer handlers near the end of the class delegate to this helper, which gets this
        // activity and the setup row.
        footerButtons = new GlobalFooterButtons(PersonalInfo.this,setupSettings);

        //create SP
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
        maleButton = (RadioButton) findViewById(R.id.radioMale);
        femaleButton = (RadioButton) findViewById(R.id.radioFemale);
        profilePic = (ImageView) findViewById(R.id.profile_image_login_screen);
        profilePicOverlay = (ImageView) findViewById((R.id.profile_image_login_screen_overlay));

        globalHeaderBack = (Button) findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);

        personalButton = (Button) findViewById(R.id.setup_header_text);
        personalButton.setTypeface(veneerTwo);

        height_value = (EditText) findViewById(R.id.height_value);
        height_value.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        weight_value = (EditText) findViewById(R.id.weight_value);
        weight_value.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        gender_text = (TextView) findViewById(R.id.gender_text);
        height_text = (TextView) findViewById(R.id.height_text);
        weight_text = (TextView) findViewById(R.id.weight_text);
        weight_text.setTypeface(veneerTwo);
        gender_text.setTypeface(veneerTwo);
        height_text.setTypeface(veneerTwo);


        gender_text.setTextColor(getResources().getColor(R.color.black));
        height_text.setTextColor(getResources().getColor(R.color.black));





        //check if SP containst user selected data
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "Gender" true means female and false means male, matching what go_back_header_button and
        // onBackPressed store. With no stored value, male is checked.
        if (sharedPreferences.getBoolean("Gender", false)) {
            maleButton.setChecked(false);
            femaleButton.setChecked(true);
        } else {
            maleButton.setChecked(true);
            femaleButton.setChecked(false);
        }

        // Concatenating with an empty string turns the float into text, so a value never set shows
        // as 0.0.
        height_value.setText(""+ sharedPreferences.getFloat("Height", 0));
        weight_value.setText("" + sharedPreferences.getFloat("Weight", 0));


        mCurrentPhotoPath = sharedPreferences.getString("currentProfilePicture","");

        Log.e("onCreateImage", mCurrentPhotoPath);

        // An empty path means no picture was saved; a path whose file no longer exists is skipped
        // inside setPicSaved.
        if(!mCurrentPhotoPath.isEmpty()){
            setPicSaved();
        }
    }

    /**
     * Decodes the stored file at full size and shows its largest centered square. A 4000x3000
     * image takes the first branch and crops 3000x3000 from x = 2000 - 1500 = 500, y = 0; a
     * 3000x4000 image gives x = 0, y = 500. If decoding or cropping throws, the exception is
     * logged, photo stays null and the view is given null.
     */
    private void setPicSaved() {
        File imgFile = new File(mCurrentPhotoPath);

        if (imgFile.exists()){

            Bitmap tempPhoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            Bitmap photo = null;

            try {
                if(tempPhoto.getWidth()>=tempPhoto.getHeight()){
                    photo = Bitmap.createBitmap(
                            tempPhoto,
                            tempPhoto.getWidth()/2 - tempPhoto.getHeight()/2,
                            0,
                            tempPhoto.getHeight(),
                            tempPhoto.getHeight()
                    );

                }else{

                    photo = Bitmap.createBitmap(
                            tempPhoto,
                            0,
                            tempPhoto.getHeight()/2 - tempPhoto.getWidth()/2,
                            tempPhoto.getWidth(),
                            tempPhoto.getWidth()
                    );
                }
            }
            catch (Exception e) {
                Log.d("OnCreateLargeHeap", e.toString());
            }


            profilePic.setImageBitmap(photo);
        }
    }

    /**
     * The index of the tapped dialog item follows the order of items: 0 starts the camera, 1 opens
     * an image picker and 2 only shows a toast.
     */
    public void photo_click_register(View view){
        AlertDialog.Builder chooseImageSource = new AlertDialog.Builder(this);
        chooseImageSource.setTitle(getString(R.string.choose_image_source_title));
        CharSequence[] items = {getString(R.string.image_source_camera),
                                getString(R.string.image_source_gallery),
                                getString(R.string.image_source_facebook)};
        chooseImageSource.setItems(items, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item){
                    case 0:
                        dispatchTakePictureIntent();
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileContentProvider.CONTENT_URI);
                        try {
                            startActivityForResult(intent, GALLERY_CODE);
                        } catch (ActivityNotFoundException e) {
                            // No app can pick an image; ignore
                        }
                        break;
                    case 2:
                        Toast.makeText(PersonalInfo.this, "Go to facebook api and get image file", Toast.LENGTH_SHORT).show();
                        break;
                    default:break;
                }
            }
        });
        chooseImageSource.show();
    }

    /**
     * Starts the camera only when some activity resolves the capture intent. The file URI from
     * createImageFile goes in EXTRA_OUTPUT so the captured image lands at mCurrentPhotoPath.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createImageFile();
            Log.e("photoFile", "photoFile " + photoFile);
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, CAMERA_CODE);
            }
        }
    }

    /**
     * Builds the target path from the stored user id: id 42 gives Avatar_42.jpg in the public
     * Pictures directory, and a missing id gives Avatar_-1.jpg. Each capture reuses the same name,
     * so a new photo takes the old file's place. The file is not created here; the method only
     * sets mCurrentPhotoPath, which the capture result depends on.
     */
    private File createImageFile() {

        // Create an image file name
        imageFileName = "Avatar_" + sharedPreferences.getInt("userId", -1);
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");

        // Get the path of current pic
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the stored picture as it was.
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
            // setPic runs before galleryAddPic so the media scan sees the cropped file that setPic
            // writes back to mCurrentPhotoPath.
            setPic();
            galleryAddPic();
            sharedPreferences.edit().putString("currentProfilePicture", imageFileName);
        }


        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) {
            // When the result carries no content URI, only a toast is shown and nothing is saved.
            if (data.getData() != null) {
                try {
                    // Any exception from here on, through the decode, the save and the upload
                    // checks, reaches the catch below and ends in the "image not available" toast.
                    final Bitmap tempPhoto = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                    Log.d("data", tempPhoto+"");
                    Bitmap photo;

                    // Same center-square crop as setPicSaved: the shorter side sets the square's
                    // size and the longer side is centered.
                    if(tempPhoto.getWidth()>=tempPhoto.getHeight()){
                        photo = Bitmap.createBitmap(
                                tempPhoto,
                                tempPhoto.getWidth()/2 - tempPhoto.getHeight()/2,
                                0,
                                tempPhoto.getHeight(),
                                tempPhoto.getHeight()
                        );

                    }else{

                        photo = Bitmap.createBitmap(
                                tempPhoto,
                                0,
                                tempPhoto.getHeight()/2 - tempPhoto.getWidth()/2,
                                tempPhoto.getWidth(),
                                tempPhoto.getWidth()
                        );
                    }

                    profilePic.setImageBitmap(photo);


                    FileOutputStream out = null;
                    // The gallery image goes to app-private storage under getFilesDir(), named
                    // from the user id in the same way as createImageFile.
                    String newFileNameWithAvatarString = "Avatar_" + sharedPreferences.getInt("userId", -1) + ".jpg";

                    File avatarFile = new File(getFilesDir(), newFileNameWithAvatarString);

                    // The path is stored before the file is written, so the upload checks below
                    // already find a non-empty picture path.
                    sharedPreferences.edit().putString("currentProfilePicture", avatarFile.getAbsolutePath()).apply();
                    Log.d("Exists", avatarFile.exists()+"");

                    try {
                        out = new FileOutputStream(avatarFile.getAbsolutePath());
                        // The whole decoded image, not the cropped square, is saved as a JPEG at
                        // quality 100; the crop is only shown on screen.
                        tempPhoto.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The scan result is only logged; nothing else waits on it.
                    MediaScannerConnection.scanFile(this, new String[] {avatarFile.toString()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });


                    profilePic.setImageBitmap(photo);
                    // An upload needs every check to pass in order: not a center user, logged in,
                    // Wi-Fi reported on by CheckWifi, then a non-empty stored path. SendFile gets
                    // the user id as text and the stored file path.
                    if(sharedPreferences.getBoolean("centerUser", false) == false){
                        // check for internet connection and then if slika postoji
                        Log.e("sendSlika", "SendSlika :" + sharedPreferences.getString("currentProfilePicture", ""));

                        if(sharedPreferences.getBoolean("userLoggedIn", false) == true){

                            if(new CheckWifi().checkWifiState(this) == true){
                                if (sharedPreferences.contains("currentProfilePicture") && !sharedPreferences.getString("currentProfilePicture", "").equals("")) {
                                    // posalji slikku
                                    Log.e("sendSlika", "SendSlika :" + sharedPreferences.getString("currentProfilePicture", ""));
                                    new SendFile("" + sharedPreferences.getInt("userId", -1), sharedPreferences.getString("currentProfilePicture", ""), this).execute();


                                }
                            }

                        }


                    }


                } catch (Exception e) {
                    Log.d("GalleryProblem", e.toString());

                    Toast.makeText(this, "This image is not available!", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(this, "Gallery is not available!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Finishes a camera capture: decodes a downsampled copy of the file, crops its center square,
     * shows it, writes it back over the captured file and may upload it. The view must already
     * have its size, since its width and height set the scale.
     */
    private void setPic() {
        // Get view dimensions
        int targetW = profilePic.getWidth();
        int targetH = profilePic.getHeight();
        Bitmap photo = null;

        // Get bitmap dimensions
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Test scale factor
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode scaled image
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        // The path is stored before decoding, so preferences point at the captured file even if
        // the crop below fails.
        sharedPreferences.edit().putString("currentProfilePicture", mCurrentPhotoPath).apply();

        try {
            Bitmap bitTemp = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

            if(bitTemp.getWidth()>=bitTemp.getHeight()){
                photo = Bitmap.createBitmap(
                        bitTemp,
                        bitTemp.getWidth()/2 - bitTemp.getHeight()/2,
                        0,
                        bitTemp.getHeight(),
                        bitTemp.getHeight()
                );

            }else{

                photo = Bitmap.createBitmap(
                        bitTemp,
                        0,
                        bitTemp.getHeight()/2 - bitTemp.getWidth()/2,
                        bitTemp.getWidth(),
                        bitTemp.getWidth()
                );
            }
        }
        catch (Exception e) {
            Log.d("kamera ne radi", e.toString());
        }

        profilePic.setImageBitmap(photo);

        // Salvanje slike
        try {
            // Overwrites the captured file at the same path with the cropped, downsampled bitmap
            // in PNG encoding. A photo that did not decode leaves the captured file as it is.
            if (photo != null) {
                OutputStream out = new FileOutputStream(mCurrentPhotoPath);
                // PNG is a lossless format, the compression factor (100) is ignored
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The same upload checks as the gallery path; here the stored path is mCurrentPhotoPath,
        // written to preferences above.
        if(sharedPreferences.getBoolean("centerUser", false) == false){
            // check for internet connection and then if slika postoji
            Log.e("sendSlika", "SendSlika :" + sharedPreferences.getString("currentProfilePicture", ""));
            if(sharedPreferences.getBoolean("userLoggedIn", false) == true){
                if(new CheckWifi().checkWifiState(this) == true){
                    if (sharedPreferences.contains("currentProfilePicture") && !sharedPreferences.getString("currentProfilePicture", "").equals("")) {
                        // posalji slikku
                        Log.e("sendSlika", "SendSlika :" + sharedPreferences.getString("currentProfilePicture", ""));
                        new SendFile("" + sharedPreferences.getInt("userId", -1), sharedPreferences.getString("currentProfilePicture", ""), this).execute();


                    }
                }
            }
        }


    }

    /**
     * Broadcasts a media-scan request for the captured file at mCurrentPhotoPath.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * The live and run footer handlers finish this activity after delegating; the setup handler
     * leaves it open.
     */
    public void live_footer_button(View view) {
        footerButtons.live();
        finish();
    }

    public void live_run_footer_button(View view) {
        footerButtons.run();
        finish();
    }

    public void setup_footer_button(View view) {
        footerButtons.setup();
    }

    /**
     * Stores the field's number under key. An empty or non-numeric field keeps the stored value,
     * which the screen shows again when it next opens.
     */
    private void putNumber(String key, EditText field) {
        try {
            sharedPreferences.edit().putFloat(key, Float.valueOf(field.getText().toString())).apply();
        } catch (NumberFormatException notANumber) {
            // the stored value stays
        }
    }

    /**
     * Male stores false and female stores true, the same encoding onCreate reads. Empty or
     * non-numeric height and weight fields keep their stored values through putNumber.
     */
    public void go_back_header_button(View view) {
        if (maleButton.isChecked()) {
            sharedPreferences.edit().putBoolean("Gender", false).apply();
        } else {
            sharedPreferences.edit().putBoolean("Gender", true).apply();
        }

        putNumber("Height", height_value);
        putNumber("Weight", weight_value);

        // Runs after the form has been written, so it is called with the values just stored.
        Preferences.setDefaultValues(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Does the same saving as go_back_header_button. It calls finish() instead of the
        // superclass method, so going back always saves the form first.
        if (maleButton.isChecked()) {
            sharedPreferences.edit().putBoolean("Gender", false).apply();
        } else {
            sharedPreferences.edit().putBoolean("Gender", true).apply();
        }

        putNumber("Height", height_value);
        putNumber("Weight", weight_value);

        Preferences.setDefaultValues(this);
        finish();

    }
}

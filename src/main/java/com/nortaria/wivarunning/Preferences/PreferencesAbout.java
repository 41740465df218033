/*
 * Builds the about screen. It inflates the layout and applies a typeface loaded from the app's
 * assets to the header buttons and text views. It gives the three heading views the dark blue
 * color resource, and appends the installed version name to the text already set on appText. The
 * header back button closes the screen.
 */
package com.nortaria.wivarunning.Preferences;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivarunning.R;

public class PreferencesAbout extends Activity {
	private Button aboutButton;

    private Button globalHeaderBack;
    private TextView infoText;
    private TextView companyInfo;
    private TextView  adressInfo;
    private TextView  adressText;
    private TextView  appInfo;
    private TextView  appText;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        // The typeface is created once and shared by every view below, so each of these ids must
        // exist in R.layout.about, or findViewById returns null and the setTypeface call on it
        // fails.
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        globalHeaderBack = (Button)findViewById(R.id.inner_back_button);
        globalHeaderBack.setTypeface(veneerTwo);
        aboutButton = (Button) findViewById(R.id.setup_header_text);
        aboutButton.setTypeface(veneerTwo);
        
        companyInfo = (TextView)findViewById(R.id.companyInfo);
        companyInfo.setTypeface(veneerTwo);
        companyInfo.setTextColor(getResources().getColor(R.color.dark_blue));

        infoText = (TextView)findViewById(R.id.infoText);
        infoText.setTypeface(veneerTwo);

        adressInfo = (TextView)findViewById(R.id.adressInfo);
        adressInfo.setTypeface(veneerTwo);
        adressInfo.setTextColor(getResources().getColor(R.color.dark_blue));

        adressText = (TextView)findViewById(R.id.adressText);
        adressText.setTypeface(veneerTwo);
        
        appInfo = (TextView)findViewById(R.id.appInfo);
        appInfo.setTypeface(veneerTwo);
        appInfo.setTextColor(getResources().getColor(R.color.dark_blue));
        
        
        
        PackageInfo pInfo = null;
        
        try {
			// Flags 0 asks only for the basic package data of this app's own package, which
			// includes versionName.
			pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        String version = pInfo.versionName;
        
        appText = (TextView)findViewById(R.id.appText);
        appText.setTypeface(veneerTwo);
        // Keeps the layout's text and adds a space and the version, so a text "Version" with
        // versionName "2.1" reads "Version 2.1".
        appText.setText(appText.getText() + " " + version);
    }
	
    /**
     * Public with a single View parameter, the form Android requires for a layout onClick handler;
     * finish closes this screen.
     */
    public void go_back_header_button(View view){
        finish();
    }
}

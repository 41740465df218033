/*
 * Shows a swipeable instructions pager whose three dot icons track the selected page, and records
 * in the default shared preferences whether the instructions have been seen. onCreate sets the
 * isFromNewRun flag from that record and an intent extra, and the end button reads the flag to
 * choose between opening the login screen and simply closing.
 */
package com.nortaria.wivarunning.Instructions;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nortaria.wivarunning.FirstActivities.LoginScreen;
import com.nortaria.wivarunning.R;

public class InstructionsPager extends Activity {
    ImageView dotFirst, dotSecond, dotThird;
    float fullAlpha, halfAlpha;
    /**
     * Set true only when seenInstructions is already 1 and the launching intent carries
     * isFromPreferences as "true".
     */
    private boolean isFromNewRun = false;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions_pager);

        //init dots and set their alpha
        dotFirst = (ImageView) findViewById(R.id.icnFirst);
        dotSecond = (ImageView) findViewById(R.id.icnSecond);
        dotThird = (ImageView) findViewById(R.id.icnThird);

        fullAlpha = 1.0f;
        halfAlpha = 0.15f;

        // The pager starts at page 0, so only the first dot starts at full alpha.
        dotFirst.setAlpha(fullAlpha);
        dotSecond.setAlpha(halfAlpha);
        dotThird.setAlpha(halfAlpha);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (sharedPreferences.contains("seenInstructions")) {
            // Comparing from the literal side gives false, not an exception, when the extra is
            // absent.
            if (sharedPreferences.getInt("seenInstructions", 0) == 1 &&
                    "true".equals(getIntent().getStringExtra("isFromPreferences")))
                isFromNewRun = true;
        } else {
            // On the very first launch the key is stored as 0, so later launches take the contains
            // branch.
            sharedPreferences.edit().putInt("seenInstructions", 0).apply();
        }

        MyPagerAdapter adapter = new MyPagerAdapter();
        ViewPager myPager = (ViewPager) findViewById(R.id.instructions_pager);
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(0);

        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 each light their own dot and dim the other two; any other
                // position leaves the dots unchanged.
                switch (position) {
                    case 0:
                        dotFirst.setAlpha(fullAlpha);
                        dotSecond.setAlpha(halfAlpha);
                        dotThird.setAlpha(halfAlpha);
                        break;
                    case 1:
                        dotFirst.setAlpha(halfAlpha);
                        dotSecond.setAlpha(fullAlpha);
                        dotThird.setAlpha(halfAlpha);
                        break;
                    case 2:
                        dotFirst.setAlpha(halfAlpha);
                        dotSecond.setAlpha(halfAlpha);
                        dotThird.setAlpha(fullAlpha);
                        break;
                    default:
                        break;


                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * On the first pass it starts the login screen, marks the instructions seen (1) and sets
     * currentRunningType to 3 before closing; otherwise it only closes this screen.
     */
    public void end_instructions_click(View v) {
        if (!isFromNewRun) {
            Intent mainIntent = new Intent(this, LoginScreen.class);
            startActivity(mainIntent);
            sharedPreferences.edit().putInt("seenInstructions", 1).apply();
            sharedPreferences.edit().putInt("currentRunningType", 3).apply();
            finish();
        } else
            finish();
    }
}

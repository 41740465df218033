/*
 * Scores one run against reference values. It derives per-athlete references from default shared
 * preferences, rates one chosen measurement (or, for type 3, three measurements) against them, and
 * separately rates each entry of targetParameters against the matching entry of setParameters.
 * Both ratings use the same rule: a deviation larger than the reference scores 10, an exact match
 * scores 100, and anything between falls as 100 - 90 * deviation / reference. The result is a
 * two-element array: index 0 is the mean score against setParameters and index 1 is the score for
 * the chosen target type.
 */
package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class SingleTargetGoal {


    public static float[] calculateSingleGoal(float[] targetParameters, float[] setParameters, int targetType, Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // This preference also serves as the speed reference. Only 10, 13, 17 and 20 get a contact
        // time; any other stored value leaves the contact time at 0.
        int prefSpeed =  sharedPreferences.getInt("typeOfAthlete",10);
        int prefContactTime = 0;

        switch (prefSpeed){
            case 10:
                prefContactTime = 300;
                break;

            case 13:
                prefContactTime = 250;
                break;

            case 17:
                prefContactTime = 200;
                break;

            case 20:
                prefContactTime = 170;
                break;
        }
        float age = sharedPreferences.getFloat("ageOfAthlete",0);

        // Age is applied as a percentage using integer arithmetic after the float age is
        // truncated. For speed 13 and age 20, speed becomes 13 - 260/100 = 11, and a contact time
        // of 250 becomes 250 + 5000/100 = 300.
        prefSpeed = prefSpeed - (((int)age * prefSpeed) / 100);
        prefContactTime = prefContactTime + (((int)age * prefContactTime) / 100);

        int prefDist = sharedPreferences.getInt("typeOfTraining", 10);


        HashMap<String, Float> presetValues = new HashMap<>();

        presetValues.put("midFootData", 80f);
        presetValues.put("neutralData", 100f);
        presetValues.put("contactTimeData", (float)prefContactTime);
        presetValues.put("height", 4f);
        presetValues.put("tilt", 5f);
        presetValues.put("rotation", 16f);
        presetValues.put("speedData", (float)prefSpeed);
        presetValues.put("distanceData", (float)prefDist);


        float parameterReached         =  0;
        float toCompareAgainst = 0;
        float [] goal = new float[]{0,0};

        float [] goalValues;
        goalValues = new float[targetParameters.length];


        // Types 0, 1 and 5 read targetParameters[1], and types 2 and 4 read targetParameters[0].
        // Any type outside 0 to 5 leaves both values at 0, which the check below scores as an
        // exact match, 100.
        switch (targetType){
            case 0:
                parameterReached  = targetParameters[1];
                toCompareAgainst = presetValues.get("midFootData");
                break;

            case 1:
                parameterReached  =  targetParameters[1];
                toCompareAgainst = presetValues.get("neutralData");
                break;

            case 2:
                parameterReached  =  targetParameters[0];
                toCompareAgainst = presetValues.get("contactTimeData");
                break;

            case 3:
                float difference;

                // Type 3 needs at least three target values. Each is scored against height 4, tilt
                // 5 and rotation 16 in turn, and the three scores are averaged; for example, a
                // tilt of 3 deviates by 2 and scores 100 - 90*2/5 = 64.
                for (int i = 0; i < 3; i++) {
                    switch (i) {
                        case 0:
                            toCompareAgainst = presetValues.get("height");
                            break;

                        case 1:
                            toCompareAgainst = presetValues.get("tilt");
                            break;

                        case 2:
                            toCompareAgainst = presetValues.get("rotation");
                            break;
                    }

                    difference = Math.abs(toCompareAgainst - targetParameters[i]);



                    if (difference > toCompareAgainst) {
                        goal[1] += 10;
                    } else if (difference == 0) {
                        goal[1] += 100;
                    } else {
                        goal[1] += ((-0.9f * (100f * difference)) / toCompareAgainst) + 100f;
                    }
                }
                goal[1] = goal[1] / 3;
                break;

            case 4:
                parameterReached        =  targetParameters[0];
                toCompareAgainst        = presetValues.get("speedData");
                break;

            case 5:
                parameterReached        =  targetParameters[1];
                toCompareAgainst        = presetValues.get("distanceData");
                break;
        }

        float difference;

        // Type 3 has already filled goal[1], so only the single-value types are scored here.
        if (targetType != 3) {

            // score falls linearly from 100 to 10 as the relative deviation grows
            difference = Math.abs(toCompareAgainst - parameterReached);

            if (difference > toCompareAgainst) {
                goal[1] = 10;
            } else if (difference == 0) {
                goal[1] = 100;
            } else {
                // With a reference of 80 and a reading of 60, the deviation is 20, giving 100 -
                // 90*20/80 = 77.5. At a deviation equal to the reference the formula gives exactly
                // 10, matching the capped branch.
                goal[1] = ((-0.9f * (100f * difference)) / toCompareAgainst) + 100f;
            }
        }


        // setParameters must be at least as long as targetParameters. A set value of 0 scores 100
        // only when the target is also 0, and 10 otherwise.
        for (int i = 0; i < targetParameters.length; i++) {
            difference = Math.abs(setParameters[i] - targetParameters[i]);

            if (difference > setParameters[i]) {
                goalValues[i] = 10;
            } else if (difference == 0) {
                goalValues[i] = 100;
            } else {
                goalValues[i] = ((-0.9f * (100f * difference)) / setParameters[i]) + 100f;
            }

            goal[0] = goal[0] + goalValues[i];
        }
        // With an empty targetParameters this divides 0 by 0, and goal[0] becomes NaN.
        goal[0] = goal[0] / goalValues.length;

        return goal;
    }
}

/*
 * Collects per-interval running and gait measurements in a map keyed by parameter name, each entry
 * holding an iteration-to-value map, and reduces them to one value per parameter. A constructor
 * with a device position replaces the shared static map and registers the key set for that
 * position, and addContainerData then writes values into those registered series.
 * processDataContainer takes such a map and averages most series over their non-zero entries. It
 * sums a few totals and recomputes the six pronation and foot-strike percentages from their raw
 * per-interval lists. longestSeries, min and sum are static helpers, and sum feeds the percentage
 * step.
 */
package com.nortaria.wivarunning.Live;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances only choose which keys to register; the data itself lives in the static dataContainer,
 * so whichever instance was constructed last decides what addContainerData can write to.
 */
public class SummaryDataContainer {

    /**
     * Static, so every instance and caller sees one map, and each constructor call replaces it,
     * leaving values added through an earlier instance unreachable from here. Outer keys are the
     * parameter-name constants below, and each inner map goes from iteration number to the value
     * recorded for that iteration.
     */
    public static ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

    /**
     * Selects the key set in initialContainerFill; the no-argument constructor leaves it at 0 but
     * never calls the fill, so its map stays empty.
     */
    private int devicePosition;

    /**
     * Parameter names used as outer keys; the public ones can be named by callers when adding data
     * or reading the map returned by processDataContainer.
     */
    public static final String INTERVAL_DISTANCE = "Interval_Distance";
    public static final String INTERVAL_TIME = "Interval_Time";
    public static final String AVERAGE_SPEED = "Average_Speed";
    public static final String AVERAGE_PACE = "Average_Pace";
    /**
     * Registered only for foot positions 1 and 2, and summed rather than averaged by
     * processDataContainer.
     */
    private static final String RUNNING_TIME= "Running_Time";



    /**
     * The stride, step, stance, swing, cadence and PercentageL5 groups are registered only for
     * position 0 and are averaged over non-zero entries in processDataContainer.
     */
    public static final String STRIDE_TOT_SEC_AVG = "Stride_TOT_sec_avg" ;
    private static final String STRIDE_RIGHT_AVG = "Stride_Right_avg" ;
    private static final String STRIDE_LEFT_AVG =  "Stride_Left_avg" ;

    private static final String STEP_TOT_SEC_AVG =  "Step_TOT_sec_avg" ;
    private static final String STEP_RIGHT_AVG = "Step_Right_avg" ;
    private static final String STEP_LEFT_AVG =  "Step_Left_avg" ;

    private static final String STANCE_TOT_SEC_AVG =  "Stance_TOT_sec_avg" ;
    private static final String STANCE_RIGHT_AVG =  "Stance_Right_avg" ;
    private static final String STANCE_LEFT_AVG = "Stance_Left_avg" ;

    public static final String SWING_TOT_SEC_AVG = "Swing_TOT_sec_avg" ;
    private static final String SWING_RIGHT_AVG =  "Swing_Right_avg" ;
    private static final String SWING_LEFT_AVG =  "Swing_Left_avg" ;

    public static final String DOUBLE_SWING_AVG =  "Double_Swing_avg" ;
    private static final String CADENCY_SX = "Cadency_sx" ;
    private static final String CADENCY_DX = "Cadency_dx" ;
    private static final String CADENCY_AVG = "Cadency_avg" ;

    private static final String PERCENTAGEL5_SX = "PercentageL5_sx" ;
    private static final String PERCENTAGEL5_DX =  "PercentageL5_dx" ;
    private static final String PERCENTAGEL5_STEP_TOT = "PercentageL5_Step_tot" ;

    private static final String PERCENTAGEL5_STANCE_SX =  "PercentageL5_Stance_sx" ;
    private static final String PERCENTAGEL5_STANCE_DX =  "PercentageL5_Stance_dx" ;
    public static final String PERCENTAGEL5_STANCE_TOT_SEC_AVG =  "PercentageL5_Stance_TOT_sec_avg" ;

    private static final String PERCENTAGEL5_SWING_SX =  "PercentageL5_Swing_sx" ;
    private static final String PERCENTAGEL5_SWING_DX = "PercentageL5_Swing_dx" ;
    private static final String PERCENTAGEL5_SWING_TOT_SEC_AVG =  "PercentageL5_Swing_TOT_sec_avg" ;

    public static final String PERCENTAGEL5_DOUBLE_SWING =  "PercentageL5_Double_Swing" ;

    public static final String PELVIS_DISPLACEMENT_AVG =  "Pelvis_Displacement_avg" ;


    /**
     * The gyro max, min and range keys per axis are registered only for position 0 and averaged
     * like the other position-0 series.
     */
    private static final String MAX_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX = "Max_Array_avg_Gait_Cycle_Angle_GyroX" ;
    private static final String MIN_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX = "Min_Array_avg_Gait_Cycle_Angle_GyroX" ;
    public static final String  RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX = "Range_Array_avg_Gait_Cycle_Angle_GyroX" ;

    private static final String MAX_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY = "Max_Array_avg_Gait_Cycle_Angle_GyroY" ;
    private static final String MIN_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY = "Min_Array_avg_Gait_Cycle_Angle_GyroY" ;
    public static final String  RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY = "Range_Array_avg_Gait_Cycle_Angle_GyroY" ;

    private static final String MAX_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ = "Max_Array_avg_Gait_Cycle_Angle_GyroZ" ;
    private static final String MIN_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ = "Min_Array_avg_Gait_Cycle_Angle_GyroZ" ;
    public static final String  RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ = "Range_Array_avg_Gait_Cycle_Angle_GyroZ" ;

    /**
     * Registered for every filled position and summed, not averaged, when processed.
     */
    public static final String  STEP_NUMBER = "Step_Number" ;
    private static final String INTERVAL_NUMBER = "Interval_Number" ;

    private static final String CONTACT_PRONATION_ANGLE_AVG = "Contact_Pronation_Angle_avg" ;
    private static final String TOE_OFF_PRONATION_ANGLE_AVG = "Toe_Off_Pronation_Angle_avg" ;

    /**
     * These three and the three strike percentages below get a second pass in processDataContainer
     * that overwrites their averaged value with one recomputed from the raw lists.
     */
    public static final String  PRONATION_PERCENTAGE = "Pronation_Percentage" ;
    public static final String  NEUTRAL_PERCENTAGE = "Neutral_Percentage" ;
    public static final String  SUPINATION_PERCENTAGE = "Supination_Percentage" ;

    public static final String  HEELSTRIKER_PERCENTAGE = "HeelStriker_Percentage" ;
    public static final String  MIDFOOTSTRIKER_PERCENTAGE = "MidFootStriker_Percentage" ;
    public static final String  TOESTRIKER_PERCENTAGE = "ToeStriker_Percentage" ;

    public static final String  CONTACT_TIME_MILLISEC_AVG = "Contact_Time_MilliSec_avg" ;
    private static final String CONTACT_TIME_PERCENTAGE_AVG = "Contact_Time_Percentage_avg" ;

    public static final String  STRIDE_RATE_SEC_AVG = "Stride_Rate_Sec_avg" ;
    private static final String STRIDE_RATE_MIN_AVG = "Stride_Rate_Min_avg" ;

    public static final String  STRIDE_DURATION_MILLISEC_AVG = "Stride_Duration_MilliSec_avg" ;
    public static final String  FLY_TIME_MILLISEC_AVG = "Fly_Time_MilliSec_avg" ;

    /**
     * Of the score keys, only INTERVAL_SCORE_CALCULATED is listed in the processing switch; the
     * others are registered and can be written, but the default branch leaves them out of the
     * result.
     */
    private static final String INTERVAL_SCORE = "Interval_Score" ;
    private static final String STRIKE_SCORE = "Strike_Score" ;
    private static final String SUPPORT_SCORE = "Support_Score" ;
    private static final String STRIDE_SCORE = "Stride_Score" ;
    private static final String SPEED_SCORE = "Speed_Score" ;
    private static final String STEPDISTANCE_SCORE = "StepDistance_Score" ;

    private static final String PELVIS_SCORE = "Pelvis_Score" ;
    private static final String INTERVAL_SCORE2 = "Interval_Score2" ;
    private static final String INTERVAL_SCORE_CALCULATED = "Interval_Score_Calculated" ;

    /**
     * Neither branch of initialContainerFill registers the regularity, force and power keys, and
     * the processing switch does not list them, so addContainerData with one of them throws
     * NullPointerException and they never appear in the processed result.
     */
    public static final String  REGULARITY_LEFT_PERC = "Regularity_Left_perc" ;
    public static final String  REGULARITY_RIGHT_PERC = "Regularity_Right_perc" ;

    public static final String  MAX_FORCE_LEFT_AVG = "Max_Force_Left_avg" ;
    public static final String  MAX_FORCE_RIGHT_AVG = "Max_Force_Right_avg" ;
    public static final String  MAX_POWER_LEFT_AVG = "Max_Power_Left_avg" ;
    public static final String  MAX_POWER_RIGHT_AVG = "Max_Power_Right_avg" ;

    // devicePosition 0: pelvis device, 1 and 2: foot devices
    public SummaryDataContainer(int devicePosition){
        // Replaces the shared map before filling it, so constructing any instance discards all
        // series built so far.
        dataContainer = new ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>();
        this.devicePosition = devicePosition;
        // Both handled cases call the same fill, which switches on devicePosition again to pick
        // the key set.
        switch (devicePosition) {
            case 0:
                initialContainerFill();
                break;
            case 1:
            case 2:
                 initialContainerFill();
                break;
            // Any other position leaves the map empty, so every later addContainerData call fails
            // on the missing series.
            default:
                break;
        }
    }

    /**
     * Starts an empty shared map without registering keys; callers must put series into
     * dataContainer themselves before addContainerData can succeed.
     */
    public SummaryDataContainer(){
        dataContainer = new ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>();
    }

    public void addContainerData(String parameter, Integer iteration, Float value){
        // The parameter must be a key already registered in dataContainer, otherwise get returns
        // null and put throws NullPointerException. ConcurrentHashMap also rejects a null
        // iteration or value with NullPointerException. A repeated iteration number overwrites the
        // earlier value, for example adding 5.0 and then 6.0 at iteration 3 leaves only 6.0.
        dataContainer.get(parameter).put(iteration,value);
    }

    private void initialContainerFill(){
        // Each case puts a fresh empty series for every parameter that device position may record,
        // replacing any series already under that key.
        switch (devicePosition) {
            case 0:
                // container and algorithm for data processing
                dataContainer.put(STRIDE_LEFT_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STRIDE_RIGHT_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STRIDE_TOT_SEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STEP_LEFT_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STEP_RIGHT_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STEP_TOT_SEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STANCE_LEFT_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STANCE_RIGHT_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STANCE_TOT_SEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(SWING_LEFT_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(SWING_RIGHT_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(SWING_TOT_SEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(DOUBLE_SWING_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CADENCY_SX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CADENCY_DX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CADENCY_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_SX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_DX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_STEP_TOT, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_STANCE_SX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_STANCE_DX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_STANCE_TOT_SEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_SWING_SX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_SWING_DX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_SWING_TOT_SEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERCENTAGEL5_DOUBLE_SWING, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PELVIS_DISPLACEMENT_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MAX_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MIN_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MAX_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MIN_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MAX_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MIN_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ, new ConcurrentHashMap<Integer, Float>());
                // STEP_NUMBER and the interval distance, time, speed and pace keys appear in both
                // branches, so they exist whatever the filled position.
                dataContainer.put(STEP_NUMBER, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_DISTANCE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_TIME, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(AVERAGE_SPEED, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(AVERAGE_PACE, new ConcurrentHashMap<Integer, Float>());

                // Position 0 gets PELVIS_SCORE but not the strike, support and stride scores that
                // positions 1 and 2 register.
                dataContainer.put(INTERVAL_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(SPEED_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STEPDISTANCE_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PELVIS_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_SCORE2, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_SCORE_CALCULATED, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_NUMBER, new ConcurrentHashMap<Integer, Float>());


                break;
            case 1:
            case 2:
                // Positions 1 and 2 share one key set, including the six percentage keys that
                // processDataContainer recomputes from raw lists.
                dataContainer.put(HEELSTRIKER_PERCENTAGE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MIDFOOTSTRIKER_PERCENTAGE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(TOESTRIKER_PERCENTAGE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STEP_NUMBER, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RUNNING_TIME, new ConcurrentHashMap<Integer, Float>());


                dataContainer.put(CONTACT_PRONATION_ANGLE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(TOE_OFF_PRONATION_ANGLE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PRONATION_PERCENTAGE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(NEUTRAL_PERCENTAGE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(SUPINATION_PERCENTAGE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CONTACT_TIME_MILLISEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CONTACT_TIME_PERCENTAGE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STRIDE_RATE_SEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STRIDE_RATE_MIN_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STRIDE_DURATION_MILLISEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(FLY_TIME_MILLISEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_DISTANCE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_TIME, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(AVERAGE_SPEED, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(AVERAGE_PACE, new ConcurrentHashMap<Integer, Float>());

                dataContainer.put(INTERVAL_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STRIKE_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(SUPPORT_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STRIDE_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(SPEED_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(STEPDISTANCE_SCORE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_SCORE2, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_SCORE_CALCULATED, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(INTERVAL_NUMBER, new ConcurrentHashMap<Integer, Float>());
                break;
            default:
                break;
        }
    }

    /**
     * Takes a whole container map and returns one float per processed key. Any exception,
     * including a null argument, a non-float value or percentage lists of unequal length, makes it
     * return null instead of a partial map, so callers must check for null. Keys missing from the
     * switch below are left out entirely.
     */
    public static ConcurrentHashMap<String, Float> processDataContainer(ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataFromContainer){
        ConcurrentHashMap<String, Float> processedData = new ConcurrentHashMap<String, Float>();
        // Accumulators are per call; processedValue and intervals are reset after each key so sums
        // never carry over between parameters.
        float pronationFinal = 0;
        float neutralFinal = 0;
        float supinationFinal = 0;
        float heelStrikeFinal = 0;
        float midfootFinal = 0;
        float toeStrikeFinal = 0;
        float processedValue = 0;
        int intervals = 0;

        // Stays null if the argument is null; the NullPointerException from the next line is
        // swallowed, and the null iterator then throws inside the second try, which leads to the
        // null return.
        Iterator<Map.Entry<String, ConcurrentHashMap<Integer, Float>>> dataContainerIT = null;

        // save for correct percentage
        List<Float> supination_array = new ArrayList<Float>();
        List<Float> neutral_array = new ArrayList<Float>();
        List<Float> pronation_array = new ArrayList<Float>();
        // Count zero entries per percentage key; they do not take part in the divisors used
        // further down.
        int pronationBr = 0;
        int neutralBr = 0;
        int supinationBr = 0;

        List<Float> heelstriker_array = new ArrayList<Float>();
        List<Float> midfootstriker_array = new ArrayList<Float>();
        List<Float> toestriker_array = new ArrayList<Float>();
        int heelStBr = 0;
        int midBr = 0;
        int toeStBr = 0;

        List<Float> results = new ArrayList<Float>();

        try{
            dataContainerIT = dataFromContainer.entrySet().iterator();
        } catch (Exception e) {

        }
        try {
            // The outer loop visits each parameter once; the order of keys does not matter because
            // every key is accumulated separately and the percentage lists are only used after the
            // loop.
            while (dataContainerIT.hasNext()) {
                Map.Entry containerPair = dataContainerIT.next();
                // iterate over the iteration/value pairs of this key
                Iterator<Map.Entry<Integer, Float>> dataContainerInnerIT = dataFromContainer.get(containerPair.getKey()).entrySet().iterator();

                String keyName = containerPair.getKey().toString();

                while (dataContainerInnerIT.hasNext()) {
                    Map.Entry entryPair = dataContainerInnerIT.next();

                    // Unboxes the stored Float; any value of another type would throw
                    // ClassCastException and end in the null return.
                    float entryValue = (float) entryPair.getValue();

                    // Each percentage value is recorded before the zero test, so a list holds one
                    // element per inner entry, zeros included.
                    if (NEUTRAL_PERCENTAGE.equals(keyName)) {
                        neutral_array.add(entryValue);
                    } else if (PRONATION_PERCENTAGE.equals(keyName)) {
                        pronation_array.add(entryValue);
                    } else if (SUPINATION_PERCENTAGE.equals(keyName)) {
                        supination_array.add(entryValue);
                    } else if (HEELSTRIKER_PERCENTAGE.equals(keyName)) {
                        heelstriker_array.add(entryValue);
                    } else if (MIDFOOTSTRIKER_PERCENTAGE.equals(keyName)) {
                        midfootstriker_array.add(entryValue);
                    } else if (TOESTRIKER_PERCENTAGE.equals(keyName)) {
                        toestriker_array.add(entryValue);
                    }

                    // Zero entries neither add to the sum nor raise the divisor, so a zero is
                    // treated as absent when averaging.
                    if (entryValue != 0) {
                        processedValue += (float) entryPair.getValue();
                        intervals++;
                    } else {
                        // Zero entries of a percentage key are tallied here instead of being
                        // counted in intervals.
                        if (PRONATION_PERCENTAGE.equals(keyName)) {
                            pronationBr++;
                        } else if (SUPINATION_PERCENTAGE.equals(keyName)) {
                            supinationBr++;
                        } else if (NEUTRAL_PERCENTAGE.equals(keyName)) {
                            neutralBr++;
                        } else if (HEELSTRIKER_PERCENTAGE.equals(keyName)) {
                            heelStBr++;
                        } else if (MIDFOOTSTRIKER_PERCENTAGE.equals(keyName)) {
                            midBr++;
                        } else if (TOESTRIKER_PERCENTAGE.equals(keyName)) {
                            toeStBr++;
                        }
                    }
                }
                // averaged keys: mean over non-zero entries; total keys: plain sum
                switch (keyName) {
                    case STRIDE_LEFT_AVG:
                    case STRIDE_RIGHT_AVG:
                    case STRIDE_TOT_SEC_AVG:
                    case STEP_LEFT_AVG:
                    case STEP_RIGHT_AVG:
                    case STEP_TOT_SEC_AVG:
                    case STANCE_LEFT_AVG:
                    case STANCE_RIGHT_AVG:
                    case STANCE_TOT_SEC_AVG:
                    case SWING_LEFT_AVG:
                    case SWING_RIGHT_AVG:
                    case SWING_TOT_SEC_AVG:
                    case DOUBLE_SWING_AVG:
                    case CADENCY_SX:
                    case CADENCY_DX:
                    case CADENCY_AVG:
                    case PERCENTAGEL5_SX:
                    case PERCENTAGEL5_DX:
                    case PERCENTAGEL5_STEP_TOT:
                    case PERCENTAGEL5_STANCE_SX:
                    case PERCENTAGEL5_STANCE_DX:
                    case PERCENTAGEL5_STANCE_TOT_SEC_AVG:
                    case PERCENTAGEL5_SWING_SX:
                    case PERCENTAGEL5_SWING_DX:
                    case PERCENTAGEL5_SWING_TOT_SEC_AVG:
                    case PERCENTAGEL5_DOUBLE_SWING:
                    case PELVIS_DISPLACEMENT_AVG:
                    case MAX_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX:
                    case MIN_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX:
                    case RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROX:
                    case MAX_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY:
                    case MIN_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY:
                    case RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROY:
                    case MAX_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ:
                    case MIN_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ:
                    case RANGE_ARRAY_AVG_GAIT_CYCLE_ANGLE_GYROZ:
                    case HEELSTRIKER_PERCENTAGE:
                    case MIDFOOTSTRIKER_PERCENTAGE:
                    case TOESTRIKER_PERCENTAGE:
                    case CONTACT_PRONATION_ANGLE_AVG:
                    case TOE_OFF_PRONATION_ANGLE_AVG:
                    case PRONATION_PERCENTAGE:
                    case NEUTRAL_PERCENTAGE:
                    case SUPINATION_PERCENTAGE:
                    case CONTACT_TIME_MILLISEC_AVG:
                    case CONTACT_TIME_PERCENTAGE_AVG:
                    case STRIDE_RATE_SEC_AVG:
                    case STRIDE_RATE_MIN_AVG:
                    case FLY_TIME_MILLISEC_AVG:
                    case STRIDE_DURATION_MILLISEC_AVG:
                    case INTERVAL_SCORE_CALCULATED:
                    case AVERAGE_SPEED:
                    case AVERAGE_PACE:
                        // There is no break after the division, so control falls through to the
                        // put below. If every entry of the key is zero, this divides 0f by 0 and
                        // stores NaN, since float division does not throw.
                        processedValue = processedValue / intervals;
                    // Total keys skip the division and store the plain sum of their non-zero
                    // entries, which equals the sum of all entries.
                    case STEP_NUMBER:
                    case RUNNING_TIME:
                    case INTERVAL_DISTANCE:
                    case INTERVAL_TIME:
                        processedData.put(containerPair.getKey().toString(), processedValue);
                        break;
                    // Keys such as INTERVAL_NUMBER, the other score keys and any unknown key reach
                    // this branch and are not written to the result.
                    default: break;

                }
                // Reset before the next key; without it each parameter's average would include the
                // values of every key visited before it.
                processedValue = 0;
                intervals = 0;
            }

            int pronationZeroCounter = 0;

            int HeelStrikerZeroCounter = 0;

            // count intervals where all three values of a group are zero
            for (int i = 0; i < pronation_array.size(); i++) {
                float pronation_item = pronation_array.get(i);
                float supination_item = supination_array.get(i);
                float neutral_item = neutral_array.get(i);

                float heelstriker_item = heelstriker_array.get(i);
                float midstriker_item = midfootstriker_array.get(i);
                float toestriker_item = toestriker_array.get(i);

                // An interval counts as empty for a group only when all three of its values are
                // zero; one non-zero value keeps it in the divisor.
                if (pronation_item == 0 && supination_item == 0 && neutral_item == 0) {
                    pronationZeroCounter++;
                }
                if (heelstriker_item == 0 && midstriker_item == 0 && toestriker_item == 0) {
                    HeelStrikerZeroCounter++;
                }
            }

            // add all score elements iterating all array
            pronationFinal = sum(pronation_array);
            neutralFinal = sum(neutral_array);
            supinationFinal = sum(supination_array);

            heelStrikeFinal = sum(heelstriker_array);
            midfootFinal = sum(midfootstriker_array);
            toeStrikeFinal = sum(toestriker_array);

            // for the percentage of Pronation, Supination, Neutral
            int pronationZero = pronationBr;
            int supinationZero = supinationBr;
            int neutralZero = neutralBr;
            int compareIntervalSupport;
            int zero_score_pronation_check = min(pronationZero, supinationZero, neutralZero);
            float pronation_perc = 0;
            float supination_perc = 0;
            float neutral_perc = 0;
            int array_pronation__size = pronation_array.size();
            // The divisor is the number of intervals minus those where pronation, neutral and
            // supination were all zero. Example: pronation [60, 0, 0], neutral [40, 0, 100],
            // supination [0, 0, 0] gives one empty interval, so the divisor is 3 - 1 = 2.
            int pronationSize = array_pronation__size - pronationZeroCounter;
            compareIntervalSupport = pronationSize;

            // Continuing the example: pronation 60/2 = 30, neutral 140/2 = 70, supination 0/2 = 0.
            // When the divisor is 0, as for a position-0 container without these keys, each result
            // is 0f/0, which is NaN.
            pronation_perc = pronationFinal / compareIntervalSupport;
            neutral_perc = neutralFinal / compareIntervalSupport;
            supination_perc = supinationFinal / compareIntervalSupport;

            // Overwrites the averages the switch stored for these keys. In the example the switch
            // had stored 60 for pronation, the mean over its single non-zero entry, and this
            // replaces it with 30.
            processedData.put(PRONATION_PERCENTAGE, pronation_perc);
            processedData.put(NEUTRAL_PERCENTAGE, neutral_perc);
            processedData.put(SUPINATION_PERCENTAGE, supination_perc);

            // for the percentage of heel, midfoot and toe strike
            int HeelStrikerZero = heelStBr;
            int MidStrikerZero = midBr;
            int ToeStrikerZero = toeStBr;
            int compareIntervalStriker;
            int zero_score_striker_check = min(HeelStrikerZero, MidStrikerZero, ToeStrikerZero);
            float heelstriker_perc = 0;
            float midstriker_perc = 0;
            float toestriker_perc = 0;
            int array_striker_size =  heelstriker_array.size();
            // Same rule as for pronation: the interval count minus the intervals where heel,
            // midfoot and toe values were all zero.
            int heelstriker_size = array_striker_size - HeelStrikerZeroCounter;

            compareIntervalStriker = heelstriker_size;

            // Example: heel [100, 0], midfoot [0, 0], toe [0, 0] gives one empty interval and a
            // divisor of 1, so heel is 100, and midfoot and toe are 0.
            heelstriker_perc = heelStrikeFinal / compareIntervalStriker;
            midstriker_perc = midfootFinal / compareIntervalStriker;
            toestriker_perc = toeStrikeFinal / compareIntervalStriker;

            // Like the pronation group, these replace the switch's averages, and the result holds
            // all six keys even when the container never had them.
            processedData.put(HEELSTRIKER_PERCENTAGE, heelstriker_perc);
            processedData.put(MIDFOOTSTRIKER_PERCENTAGE, midstriker_perc);
            processedData.put(TOESTRIKER_PERCENTAGE, toestriker_perc);

        } catch (Exception e) {
            // Drops everything computed so far; no partial map is ever returned.
            processedData = null;
        }
        return processedData;
    }

    /**
     * The entry count of the longest series, which is the number of intervals; 0 for a null map.
     */
    public static int longestSeries(ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> container) {
        // Example: series with 3, 5 and 0 entries give 5; an empty outer map gives 0.
        int size = 0;
        if (container != null)
            for (ConcurrentHashMap<Integer, Float> series : container.values())
                size = Math.max(size, series.size());
        return size;
    }

    public static int min(int a, int b, int c)
    {
        // Returns the smallest of the three; with equal values it returns that value.
        return Math.min(Math.min(a, b), c);
    }

    // returns the sum of the values
    public static float sum(List<Float> array_lista) {
        // Float accumulation in list order, so large lists may lose some precision.
        float somma = 0;
        // An empty list yields 0. A null list throws NullPointerException here, and a null element
        // throws the same exception when it is unboxed in the loop.
        if(!array_lista.isEmpty()) {
            for (float item : array_lista) {
                somma += item;
            }
        }
        return somma;
    }
}

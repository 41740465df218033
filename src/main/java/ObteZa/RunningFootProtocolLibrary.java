package ObteZa;

public class RunningFootProtocolLibrary {

    //VARIABILI CALCOLO ANGOLI IMU
    private static float OffsetAngoloPitch = 0;
    /**
     * Sums of each angle over a reference window of frames. The first quaternion method divides
     * them by TotFrameAngoloOffset where they are used, while the stationary one overwrites them
     * with that mean. Both methods zero them before starting, so nothing carries over between
     * runs.
     */
    private static float OffsetAngoloRoll = 0;
    private static float OffsetAngoloYaw = 0;
    /**
     * Number of frames added into the offset sums; if it stays 0, the float mean becomes 0/0,
     * which is NaN rather than an exception.
     */
    private static int TotFrameAngoloOffset = 0;

    /**
     * Per-frame angles, one entry per SensorData frame, rebuilt by each quaternion method. Which
     * IMUUpdate output lands in each array, and with which sign, differs between the two methods,
     * and of the two only the stationary one uses Foot_Side.
     */
    public static float Yaw[] = null;
    public static float Pitch[] = null;
    public static float Roll[] = null;
    /**
     * Quaternion components per frame. Entry 0 is seeded with the identity (1, 0, 0, 0), and every
     * later frame is updated starting from the entry before it, so these arrays must be filled in
     * increasing frame order.
     */
    public static float q0[] = null;
    public static float q1[] = null;
    public static float q2[] = null;
    public static float q3[] = null;
    /**
     * Per-frame gain written by the stationary method: 10 on frames that Stationary_Vector marks
     * as stance and 0 on all others. The non-stationary method takes its gain as a float parameter
     * of the same name, which hides this field inside that method.
     */
    public static int kp[] = null;
    /**
     * Second gain, set to 0 by the stationary method before its pass and used unchanged for every
     * frame.
     */
    public static int ki = 0;
    /**
     * Holds the array returned by the latest IMUUpdate call: entries 0 to 2 are angles, and
     * entries 3 to 6 are the quaternion q0 to q3. Each call replaces the reference, so the initial
     * seven-element array is only a starting value.
     */
    public static float yprq0q1q2q3[] = new float[7];
    public static float ypr[] = new float[3];
    //FINE CALCOLI

    public static float Acc_X_Comp[] = null;
    public static float Acc_Y_Comp[] = null;
    public static float Acc_Z_Comp[] = null;

    /**
     * Frame indices of the alternating Gyro_X maxima and minima found by the hysteresis search,
     * with their counts. Each list grows in time order, and when the array is not null its length
     * equals the count.
     */
    public static int Array_Points_Max_Gyro_X[] = null;
    public static int Number_Points_Max_Gyro_X = 0;
    public static int Array_Points_Min_Gyro_X[] = null;
    public static int Number_Points_Min_Gyro_X = 0;
    /**
     * Subset of the maxima whose Gyro_X value exceeds half of the largest maximum, kept in time
     * order.
     */
    public static int Array_Points_Absolute_Max_Gyro_X[] = null;
    public static int Number_Points_Absolute_Max_Gyro_X = 0;
    public static int Distance[] = null;
    /**
     * Mean gap in frames between consecutive retained maxima, computed with integer division, so
     * fractions are dropped.
     */
    private static int avgDistance = 0;
    /**
     * Mid-swing frame indices: one per retained maximum that is far enough from the next one, plus
     * the last retained maximum. Consecutive entries bracket one toe-off search window.
     */
    public static int Array_Points_MidSwing[] = null;
    public static int Number_Points_MidSwing = 0;

    /**
     * Toe-off per mid-swing interval: entry k is the frame of lowest Gyro_X between mid-swing k
     * and k+1, so there is one entry fewer than there are mid-swings. The value array holds the
     * Gyro_X reading at that frame.
     */
    public static int Array_Points_Toe_Off[] = null;
    public static int Number_Points_Toe_Off = 0;
    public static double Array_Val_Toe_Off[] = null;
    /**
     * Mid-swing list after refinement. It has the same length as Array_Points_MidSwing, with entry
     * 0 copied unchanged and entry k+1 moved to the first qualifying Gyro_X peak after toe-off k.
     * The count records how many entries were moved.
     */
    public static int Array_Points_MidSwing_corr[] = null;
    public static int Number_Points_MidSwing_corr = 0;
    /**
     * Per toe-off, the last positive Gyro_X frame before the signal turns negative, searched
     * between corrected mid-swing k and toe-off k; 0 where no crossing is found.
     */
    public static int Array_Points_ZeroCrossing[] = null;
    public static int Number_Points_ZeroCrossing = 0;
    /**
     * Per toe-off, the Gyro_X value and frame of the first local maximum after the zero crossing,
     * or of the fallback peak after toe-off; 0 marks that none was found.
     */
    public static double Array_Value_MidStance[] = null;
    public static int Array_Points_MidStance[] = null;
    public static int Number_Points_MidStance = 0;
    /**
     * The _corr arrays are the event lists after the first stride may have been dropped, so index
     * k in all of them refers to the same stride. The mid-swing list keeps one extra entry, and
     * its entry k+1 is the mid-swing after stride k.
     */
    public static int Array_Points_MidStance_corr[] = null;
    public static int Array_Points_Toe_Off_corr[] = null;
    public static int Array_Points_MidSwing_corr2[] = null;
    public static int Array_Points_ZeroCrossing_corr[] = null;
    public static double Array_Val_Toe_Off_corr[] = null;
    /**
     * Refined toe-off frames and Gyro_X values, one per entry of Array_Points_Toe_Off_corr.
     */
    public static int Array_Points_Toe_Off_corr2[] = null;
    public static int Number_Points_Toe_Off_corr2 = 0;
    public static double Array_Val_Toe_Off_corr2[] = null;
    /**
     * Heel-strike frame and Gyro_X value per stride, with the same length as
     * Array_Points_Toe_Off_corr2. The search window places each heel strike after the zero
     * crossing and before the mid-stance of the same stride.
     */
    public static int Array_Points_HeelStrike[] = null;
    public static int Number_Points_HeelStrike = 0;
    public static double Array_Val_HeelStrike[] = null;

    /**
     * 1 for every frame from a heel strike through its refined toe-off inclusive, 0 elsewhere;
     * length TotalFrame.
     */
    public static int Stationary_Vector[] = null;
    /**
     * Gyro_X converted from degrees to radians per second, one entry per frame, filled by the
     * strike-type method.
     */
    public static float Angle_Gyro_X_Rad[] = null;

    /**
     * Stride durations in seconds between consecutive heel strikes, also split by the walking flag
     * of each stride's first step.
     */
    public static float Stride_Duration_Sec[] = null;
    public static float Stride_Duration_Sec_Walking[] = null;
    public static float Stride_Duration_Sec_Running[] = null;
    /**
     * Averages named MilliSec hold a sum in seconds while they accumulate and become a millisecond
     * mean only at the end. The name without Walking holds the running mean.
     */
    public static float Stride_Duration_MilliSec_avg = 0;
    public static float Stride_Duration_Walking_MilliSec_avg = 0;
    public static int Number_Stride_Walking = 0;
    public static int Number_Stride_Running = 0;
    /**
     * Sample standard deviation of stride duration in milliseconds, computed only when there are
     * more than two strides of that kind; the _perc fields give it as a percentage of the mean.
     */
    public static double Variability_Running = 0; // ms
    public static double Variability_Walking = 0; // ms
    public static double Variability_Running_perc = 0; // %
    public static double Variability_Walking_perc = 0; // %

    /**
     * 100 minus the variability percentage; left at 0 when variability was not computed.
     */
    public static double Regularity_Running_perc = 0; // %
    public static double Regularity_Walking_perc = 0; // %

    /**
     * Contact time per step, from heel strike to refined toe-off in seconds. A value above 0.4 s
     * sets the walking flag of that step.
     */
    public static float Contact_Time_Sec[] = null;
    public static float Contact_Time_Sec_Running[] = null;
    public static float Contact_Time_Sec_Walking[] = null;
    public static float Contact_Time_MilliSec_avg = 0;
    public static float Contact_Time_Walking_MilliSec_avg = 0;

    /**
     * Per-step flag indexed like the refined toe-off list: 1 when contact time exceeds 0.4 s
     * (walking), 0 otherwise (running). Later loops use it to route each step or stride to its
     * walking or running array.
     */
    public static int Walking[] = null;

    /**
     * Absorption runs from heel strike to mid-stance and propulsion from mid-stance to refined
     * toe-off, both in seconds, so the two add up to the contact time of the same step.
     */
    public static float Absorbtion_Phase_Sec[] = null;
    public static float Absorbtion_Phase_Sec_Running[] = null;   // absorption time 
    public static float Absorbtion_Phase_Sec_Walking[] = null;

    public static float Propulsion_Phase_Sec[] = null;
    public static float Propulsion_Phase_Sec_Walking[] = null;
    public static float Propulsion_Phase_Sec_Running[] = null;
    public static float Absorbtion_Phase_Running_MilliSec_avg = 0;  //absorption time
    public static float Propulsion_Phase_Running_MilliSec_avg = 0;
    public static float Absorbtion_Phase_Walking_MilliSec_avg = 0;  //absorption time
    public static float Propulsion_Phase_Walking_MilliSec_avg = 0;

    /**
     * Step counts by kind; Step_Number is their sum.
     */
    public static int Step_Number = 0;
    public static int Step_Number_Walking = 0;
    public static int Step_Number_Running = 0;

    /**
     * Contact time as a percentage of stride duration, for running (fields without a Walking
     * suffix) and for walking. Absorption and propulsion are given as percentages of contact time.
     */
    public static float Contact_Time_Percentage[] = null;
    public static float Contact_Time_Percentage_avg = 0;
    public static float Absorbtion_Phase_Percentage_Running[] = null;   // absorption time percentage 
    public static float Absorbtion_Phase_Percentage_Running_avg = 0;
    public static float Propulsion_Phase_Percentage_Running[] = null;
    public static float Propulsion_Phase_Percentage_Running_avg = 0;
    public static float Contact_Time_Percentage_Walking[] = null;
    public static float Contact_Time_Percentage_avg_Walking = 0;
    public static float Absorbtion_Phase_Percentage_Walking[] = null;   // absorption time percentage 
    public static float Absorbtion_Phase_Percentage_Walking_avg = 0;
    public static float Propulsion_Phase_Percentage_Walking[] = null;
    public static float Propulsion_Phase_Percentage_Walking_avg = 0;

    /**
     * Swing timing per stride. Fly time runs from refined toe-off k to heel strike k+1 and is
     * split at mid-swing k+1 into initial and terminal swing, so initial plus terminal equals fly
     * time for each stride.
     */
    public static float Fly_Time_MilliSec_avg = 0;
    public static float Fly_Time_Walking_MilliSec_avg = 0;
    public static float Initial_Swing_Running_MilliSec_avg = 0;
    public static float Terminal_Swing_Running_MilliSec_avg = 0;
    public static float Initial_Swing_Walking_MilliSec_avg = 0;
    public static float Terminal_Swing_Walking_MilliSec_avg = 0;
    public static float Fly_Time_Sec[] = null;
    public static float Initial_Swing_Sec[] = null;
    public static float Terminal_Swing_Sec[] = null;
    public static float Fly_Time_Sec_Walking[] = null;
    public static float Fly_Time_Sec_Running[] = null;
    public static float Terminal_Swing_Sec_Running[] = null;
    public static float Initial_Swing_Sec_Running[] = null;
    public static float Terminal_Swing_Sec_Walking[] = null;
    public static float Initial_Swing_Sec_Walking[] = null;
    public static int Number_Fly_Time_Walking = 0;
    public static int Number_Fly_Time_Running = 0;
    public static float Fly_Time_Percentage[] = null;
    public static float Fly_Time_Percentage_avg = 0;
    public static float Initial_Swing_Percentage_Running[] = null;
    public static float Initial_Swing_Percentage_Running_avg = 0;
    public static float Terminal_Swing_Percentage_Running[] = null;
    public static float Terminal_Swing_Percentage_Running_avg = 0;
    public static float Fly_Time_Percentage_Walking[] = null;
    public static float Fly_Time_Percentage_avg_Walking = 0;
    public static float Initial_Swing_Percentage_Walking[] = null;
    public static float Initial_Swing_Percentage_Walking_avg = 0;
    public static float Terminal_Swing_Percentage_Walking[] = null;
    public static float Terminal_Swing_Percentage_Walking_avg = 0;
    /**
     * Stride rate per second (1 / duration) and per minute (60 / duration), averaged over the
     * per-stride rates.
     */
    public static float Stride_Rate_Sec[] = null;
    public static float Stride_Rate_Min[] = null;
    public static float Stride_Rate_Sec_avg = 0;
    public static float Stride_Rate_Min_avg = 0;
    public static float Stride_Rate_Sec_Walking[] = null;
    public static float Stride_Rate_Min_Walking[] = null;
    public static float Stride_Rate_Sec_Walking_avg = 0;
    public static float Stride_Rate_Min_Walking_avg = 0;

    /**
     * Total seconds spent in running and in walking strides, each the sum of its stride durations.
     */
    public static float Running_Time = 0;
    public static float Walking_Time = 0;

    /**
     * Per walking or running step: the frame and absolute value of the first local minimum of
     * Acc_Z found near the heel strike, and their mean.
     */
    public static int Array_Points_Vertical_Acc_Peak_Walking[] = null;
    public static int Number_Points_Vertical_Acc_Peak_Walking = 0;
    public static float Array_Val_Vertical_Acc_Peak_Walking[] = null;
    public static float Val_Vertical_Acc_Peak_Walking_avg = 0;
    
    public static int Array_Points_Vertical_Acc_Peak_Running[] = null;
    public static int Number_Points_Vertical_Acc_Peak_Running = 0;
    public static float Array_Val_Vertical_Acc_Peak_Running[] = null;
    public static float Val_Vertical_Acc_Peak_Running_avg = 0;

    /**
     * Multiplies vertical acceleration peaks into impact force as peak × Weight × 9.81.
     */
    public static int Weight = 60; // Kg
    public static float Array_Val_Impact_Force_Running[] = null;
    public static float Array_Val_Impact_Force_Walking[] = null;
    public static float Array_Val_Impact_Force_Running_avg = 0;
    public static float Array_Val_Impact_Force_Walking_avg = 0;

    /**
     * Same scheme as the vertical peaks, but on Acc_Y with a shorter window before the heel
     * strike.
     */
    public static int Array_Points_Horizontal_Acc_Peak_Walking[] = null;
    public static int Number_Points_Horizontal_Acc_Peak_Walking = 0;
    public static float Array_Val_Horizontal_Acc_Peak_Walking[] = null;
    public static float Val_Horizontal_Acc_Peak_Walking_avg = 0;

    public static int Array_Points_Horizontal_Acc_Peak_Running[] = null;
    public static int Number_Points_Horizontal_Acc_Peak_Running = 0;
    public static float Array_Val_Horizontal_Acc_Peak_Running[] = null;
    public static float Val_Horizontal_Acc_Peak_Running_avg = 0;

    /**
     * Pitch swing range per stride: the largest minus the smallest Pitch from refined toe-off k up
     * to heel strike k+1.
     */
    public static float Swing_ROM_Running[] = null;
    public static float Swing_ROM_Running_avg = 0;
    public static int Number_Swing_ROM_Running=0;
    public static float Swing_ROM_Walking[] = null;
    public static float Swing_ROM_Walking_avg = 0;
    public static int Number_Swing_ROM_Walking=0;

    /**
     * Pitch stance range per step: Pitch at heel strike minus Pitch at refined toe-off. The result
     * keeps its sign and is not an absolute value.
     */
    public static float Stance_ROM_Running[] = null;
    public static float Stance_ROM_Running_avg = 0;
    public static int Number_Stance_ROM_Running=0;
    public static float Stance_ROM_Walking[] = null;
    public static float Stance_ROM_Walking_avg = 0;
    public static int Number_Stance_ROM_Walking=0;

    /**
     * Per step, the frame and value of the lowest Roll from heel strike through refined toe-off;
     * the Max_pronation fields average these minima.
     */
    public static int Array_Points_Min_Pronation_Running[] = null;
    public static float Array_Values_Min_Pronation_Running[] = null;
    public static float Max_pronation_Running_avg = 0;
    public static int Array_Points_Min_Pronation_Walking[] = null;
    public static float Array_Values_Min_Pronation_Walking[] = null;
    public static float Max_pronation_Walking_avg = 0;
    public static int Number_Points_Min_Pronation_Running = 0;
    public static int Number_Points_Min_Pronation_Walking = 0;


    //CONTACT
    public static float HeelStrike_MidStance_ROM_Running[] = null;
    /**
     * HeelStrike_MidStance_ROM holds |Roll at heel strike − Roll at mid-stance| per step, and
     * MidStance_ToeOff_ROM holds |Roll at mid-stance − Roll at toe-off|, each with its mean.
     */
    public static float HeelStrike_MidStance_ROM_Running_avg = 0;
    public static float MidStance_ToeOff_ROM_Running[] = null;
    public static float MidStance_ToeOff_ROM_Running_avg = 0;
    public static float HeelStrike_MidStance_ROM_Walking[] = null;
    public static float HeelStrike_MidStance_ROM_Walking_avg = 0;
    public static float MidStance_ToeOff_ROM_Walking[] = null;
    public static float MidStance_ToeOff_ROM_Walking_avg = 0;

    /**
     * Roll per step at heel strike (Contact_), at refined toe-off (Toe_Off_) and at mid-stance
     * (MidStance_), split by walking flag.
     */
    public static float Contact_Pronation_Angle_Running[] = null;
    public static float Contact_Pronation_Angle_Running_avg = 0;
    public static int Number_Contact_Pronation_Angle_Running=0;
    public static float Contact_Pronation_Angle_Walking[] = null;
    public static float Contact_Pronation_Angle_Walking_avg = 0;
    public static int Number_Contact_Pronation_Angle_Walking=0;
    public static float Toe_Off_Pronation_Angle_Running[] = null;
    public static float Toe_Off_Pronation_Angle_Running_avg = 0;
    public static int Number_Toe_Off_Pronation_Angle_Running = 0;
    public static float Toe_Off_Pronation_Angle_Walking[] = null;
    public static float Toe_Off_Pronation_Angle_Walking_avg = 0;
    public static int Number_Toe_Off_Pronation_Angle_Walking = 0;
    public static float MidStance_Pronation_Angle_Running[] = null;
    public static int Number_MidStance_Pronation_Angle_Running = 0;
    public static float MidStance_Pronation_Angle_Walking[] = null;
    public static int Number_MidStance_Pronation_Angle_Walking = 0;



    public static float Stance_Pronation_ROM[] = null;
    /**
     * One entry per running step, set by the lowest stance Roll: Pronation below −18, Neutral from
     * −18 to 0 inclusive, Supination above 0. Exactly one of the three is 1, and the percentages
     * share the running step count.
     */
    public static float Pronation[] = null;
    public static float Pronation_Percentage = 0;
    public static float Neutral[] = null;
    public static float Neutral_Percentage = 0;
    public static float Supination[] = null;
    public static float Supination_Percentage = 0;


    /**
     * Per step, the frame and absolute value of the lowest sign-adjusted Gyro_Y in the stance
     * window, and their mean.
     */
    public static int Array_Points_Peak_Vel_Pronation_Running[] = null;
    public static float Array_Values_Peak_Vel_Pronation_Running[] = null;
    public static float Peak_Vel_pronation_Running_avg = 0;
    public static int Number_Points_Peak_Vel_Pronation_Running = 0;
    public static int Array_Points_Peak_Vel_Pronation_Walking[] = null;
    public static float Array_Values_Peak_Vel_Pronation_Walking[] = null;
    public static float Peak_Vel_pronation_Walking_avg = 0;
    public static int Number_Points_Peak_Vel_Pronation_Walking = 0;

    /**
     * Three parallel flag lists per running step. For each classified step exactly one of them is
     * 1; the counts and percentages below give the strike types.
     */
    public static int HeelStriker[] = null;
    public static double HeelStriker_Percentage = 0;
    public static int Number_HeelStriker = 0;
    public static int MidFootStriker[] = null;
    public static double MidFootStriker_Percentage = 0;
    public static int Number_MidFootStriker = 0;
    public static int ToeStriker[] = null;
    public static double ToeStriker_Percentage = 0;
    public static int Number_ToeStriker = 0;


    //VARIABILI
    public static int Foot_Side = 1; //1=left, 2=right

    /**
     * Start values for running minimum and maximum searches. The searches assume samples lie
     * within ±700000; a sample beyond that range would never replace the sentinel.
     */
    private static double MAX_VALUE = 700_000;
    private static double MIN_VALUE = -700_000;

    public static FunctionIMUupdate AnglesIMU = new FunctionIMUupdate();

    public static void main(String[] args) {
    }

    /**
     * Estimates orientation with a fixed pair of gains. Each frame's gyro reading is converted
     * from degrees to radians per second and passed to IMUUpdate with the accelerometer reading
     * and the previous quaternion. Result entry 0 becomes Roll, 1 Pitch and 2 Yaw, and every angle
     * is then shifted so that its mean over frames 201 to 299 is zero. The argument 1 / (2 ×
     * Freq_Hz) is half the sample period, for example 0.005 at 100 Hz. Returns false on any
     * exception, such as a SensorData array shorter than TotalFrame.
     */
    public static boolean Magdwick_Quaternion_Calculation(float kp, float ki, float Freq_Hz) {
        try {

            q0 = new float[SensorData.TotalFrame];
            q1 = new float[SensorData.TotalFrame];
            q2 = new float[SensorData.TotalFrame];
            q3 = new float[SensorData.TotalFrame];
            // Entry 0 starts at the identity quaternion, so the first update has a defined
            // starting attitude.
            q0[0] = 1;
            q1[0] = 0;
            q2[0] = 0;
            q3[0] = 0;
            // Zeroes the shared static fields exInt, eyInt and ezInt of FunctionIMUupdate, so
            // whatever a previous run left in them does not enter this one.
            FunctionIMUupdate.exInt = FunctionIMUupdate.eyInt = FunctionIMUupdate.ezInt = 0;

            OffsetAngoloYaw = 0;
            OffsetAngoloPitch = 0;
            OffsetAngoloRoll = 0;
            TotFrameAngoloOffset = 0;

            Yaw = new float[SensorData.TotalFrame];
            Pitch = new float[SensorData.TotalFrame];
            Roll = new float[SensorData.TotalFrame];

            for (int i = 0; i < SensorData.TotalFrame; i++) {

                // Frame 0 has no earlier frame, so it starts from the identity stored in entry 0,
                // which its own result then overwrites.
                if (i == 0) {
                    // deg/s to rad/s
                    yprq0q1q2q3 = FunctionIMUupdate.IMUUpdate((float) (SensorData.Gyro_X[i] * (Math.PI / 180.0)), (float) (SensorData.Gyro_Y[i] * (Math.PI / 180.0)), (float) (SensorData.Gyro_Z[i] * (Math.PI / 180.0)), SensorData.Acc_X_No_Offset[i], SensorData.Acc_Y_No_Offset[i], SensorData.Acc_Z_No_Offset[i], kp, ki, (float) (1 / (2 * Freq_Hz)), q0[0], q1[0], q2[0], q3[0]);
                } else {
                    // Later frames start from the quaternion stored for the frame before, which is
                    // why the loop must run in increasing frame order.
                    yprq0q1q2q3 = FunctionIMUupdate.IMUUpdate((float) (SensorData.Gyro_X[i] * (Math.PI / 180.0)), (float) (SensorData.Gyro_Y[i] * (Math.PI / 180.0)), (float) (SensorData.Gyro_Z[i] * (Math.PI / 180.0)), SensorData.Acc_X_No_Offset[i], SensorData.Acc_Y_No_Offset[i], SensorData.Acc_Z_No_Offset[i], kp, ki, (float) (1 / (2 * Freq_Hz)), q0[i - 1], q1[i - 1], q2[i - 1], q3[i - 1]);
                }
                // This method maps result entries 0, 1 and 2 to Roll, Pitch and Yaw with no sign
                // change and ignores Foot_Side.
                Roll[i] = yprq0q1q2q3[0];
                Pitch[i] = yprq0q1q2q3[1];
                Yaw[i] = yprq0q1q2q3[2];

                // Keeps the quaternion so the next frame can start from it.
                q0[i] = yprq0q1q2q3[3];
                q1[i] = yprq0q1q2q3[4];
                q2[i] = yprq0q1q2q3[5];
                q3[i] = yprq0q1q2q3[6];

                // The reference window is frames 201 through 299, which is 99 frames. With a
                // TotalFrame of 201 or less no frame is added, the count stays 0, and the mean
                // below becomes NaN.
                if (i > 200 && i < 300) {
                    OffsetAngoloYaw += Yaw[i];
                    OffsetAngoloPitch += Pitch[i];
                    OffsetAngoloRoll += Roll[i];
                    TotFrameAngoloOffset++;
                }
            }

            // Runs only after the whole pass, because the mean needs every frame of the window.
            // Subtracting it makes each angle average zero over the window; for example, a Pitch
            // sum of 198 over 99 frames shifts every Pitch value down by 2.
            for (int i = 0; i < SensorData.TotalFrame; i++) {
                Yaw[i] -= OffsetAngoloYaw / TotFrameAngoloOffset;
                Pitch[i] -= OffsetAngoloPitch / TotFrameAngoloOffset;
                Roll[i] -= OffsetAngoloRoll / TotFrameAngoloOffset;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //PROTOCOLLO STEP 01 PHASES

    public static boolean IdentifyCreateMinAndMaxPointArrayFromGyroX() {
        // Finds alternating Gyro_X maxima and minima with hysteresis. A maximum is recorded only
        // after the signal falls more than a threshold below it, and a minimum only after the
        // signal rises more than the threshold above it. The threshold is 25% of |min| + max over
        // the whole trace. The search starts in the maximum state, so the first recorded point is
        // a maximum and the two lists alternate, max then min.
        try {
            int i, MaxFindState = 1;
            int PosMaxV = 0, PosMinV = 0;
            double MaxV;
            double MinV;
            float MinimumValueDistanceBetweenMaxAndMin;

            // The first pass finds the global extremes, which are used only to set the threshold.
            MaxV = MIN_VALUE;
            MinV = MAX_VALUE;
            for (i = 0; i < SensorData.TotalFrame; i++) {
                if (SensorData.Gyro_X[i] > MaxV) {
                    MaxV = SensorData.Gyro_X[i];
                }
                if (SensorData.Gyro_X[i] < MinV) {
                    MinV = SensorData.Gyro_X[i];
                }
            }
            // Example: a global max of 400 and min of −300 give (300 + 400) × 25 / 100 = 175. The
            // sum equals the full span only when the minimum is not positive.
            MinimumValueDistanceBetweenMaxAndMin = (float) ((Math.abs(MinV) + MaxV) * 25.0) / 100;

            // Reset before the second pass; the lists start null and grow by one entry per
            // detected point.
            MaxV = MIN_VALUE;
            MinV = MAX_VALUE;
            Array_Points_Max_Gyro_X = null;
            Array_Points_Min_Gyro_X = null;
            Number_Points_Max_Gyro_X = 0;
            Number_Points_Min_Gyro_X = 0;

            // Two-state search. The running maximum and minimum and their positions are updated on
            // every sample in both states. State 1 waits for a drop below the running maximum, and
            // state 0 waits for a rise above the running minimum.
            for (i = 0; i < SensorData.TotalFrame; i++) {
                //----------------------------------------------------------------------------------------------------------
                if (SensorData.Gyro_X[i] > MaxV) {
                    MaxV = SensorData.Gyro_X[i];
                    PosMaxV = i;
                }
                if (SensorData.Gyro_X[i] < MinV) {
                    MinV = SensorData.Gyro_X[i];
                    PosMinV = i;
                }

                //----------------------------------------------------------------------------------------------------------  
                if (MaxFindState == 1) {
                    // Example with threshold 175: for samples 0, 300, 100, the value 100 is below
                    // 300 − 175 = 125, so the frame of 300 is recorded as a maximum.
                    if (SensorData.Gyro_X[i] < MaxV - MinimumValueDistanceBetweenMaxAndMin) {
                        // The first point of a list creates a one-entry array.
                        if (Array_Points_Max_Gyro_X == null) {
                            Array_Points_Max_Gyro_X = new int[1];
                            Array_Points_Max_Gyro_X[0] = PosMaxV;
                        } else {
                            // Grows the list by one: the contents are copied into an array one
                            // entry longer, and the new point is stored at index Count. The same
                            // pattern recurs across this class and keeps the length equal to the
                            // count.
                            int ArrayApp[] = new int[Number_Points_Max_Gyro_X + 1];
                            System.arraycopy(Array_Points_Max_Gyro_X, 0, ArrayApp, 0, Array_Points_Max_Gyro_X.length);
                            Array_Points_Max_Gyro_X = ArrayApp.clone();
                            Array_Points_Max_Gyro_X[Number_Points_Max_Gyro_X] = PosMaxV;
                        }
                        // The minimum search restarts from the current sample, so the recorded
                        // minimum comes after the maximum just stored.
                        MinV = SensorData.Gyro_X[i];
                        PosMinV = i;
                        MaxFindState = 0;
                        // The count advances after the store, so it always indexes the next free
                        // slot.
                        Number_Points_Max_Gyro_X++;

                    }
                } else {
                    // Continuing the example: after a minimum of 50, a sample above 50 + 175 = 225
                    // records the frame of 50 and switches back to the maximum search.
                    if (SensorData.Gyro_X[i] > MinimumValueDistanceBetweenMaxAndMin + MinV) {
                        if (Array_Points_Min_Gyro_X == null) {
                            Array_Points_Min_Gyro_X = new int[1];
                            Array_Points_Min_Gyro_X[0] = PosMinV;
                        } else {
                            int ArrayApp[] = new int[Number_Points_Min_Gyro_X + 1];
                            System.arraycopy(Array_Points_Min_Gyro_X, 0, ArrayApp, 0, Array_Points_Min_Gyro_X.length);
                            Array_Points_Min_Gyro_X = ArrayApp.clone();
                            Array_Points_Min_Gyro_X[Number_Points_Min_Gyro_X] = PosMinV;
                        }
                        // The maximum search restarts at the current sample, so the next maximum
                        // lies after this minimum.
                        MaxV = SensorData.Gyro_X[i];
                        PosMaxV = i;
                        MaxFindState = 1;
                        Number_Points_Min_Gyro_X++;
                    }
                }
            }

        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * Reduces the Gyro_X maxima to mid-swing points in three stages. It keeps maxima above half
     * the largest one, computes the mean spacing of those, and keeps each one whose gap to the
     * next exceeds half that mean. The last kept maximum is always appended, since it has no
     * following gap. Example: kept maxima at frames 100, 205, 230 and 310 give gaps 105, 25 and 80
     * and a mean of 70; with a threshold of 35 the result is 100, 230, 310. The method needs at
     * least two kept maxima, because with one the integer division by zero throws and the method
     * returns false.
     */
    public static boolean IdentifyMidSwing() {
        try {

            int i, k = 0;
            double MaxV;

            // Resets both outputs so that a repeated call does not append to an earlier run's
            // lists.
            Array_Points_MidSwing = null;
            Array_Points_Absolute_Max_Gyro_X = null;
            Number_Points_MidSwing = 0;
            Number_Points_Absolute_Max_Gyro_X = 0;

            // MaxV starts at the sentinel, so the first maximum replaces it.
            MaxV = MIN_VALUE;
            //  Finds the absolute maximum value of the Gyroscope X
            for (i = 0; i < Array_Points_Max_Gyro_X.length; i++) {
                // Only maxima from the hysteresis search are compared, not every sample.
                if (SensorData.Gyro_X[Array_Points_Max_Gyro_X[i]] > MaxV) {
                    MaxV = SensorData.Gyro_X[Array_Points_Max_Gyro_X[i]];
                }
            }

            // CALCULATE ABSOLUTE POINTS TAKING POINT ABOVE 0.5 OF ABS MAXIMUM VALUE
            for (i = 0; i < Array_Points_Max_Gyro_X.length; i++) {
                // Half the largest maximum is the cut-off; a lower peak is not treated as a
                // candidate mid-swing.
                if (SensorData.Gyro_X[Array_Points_Max_Gyro_X[i]] > 0.5 * MaxV) {
                    if (Array_Points_Absolute_Max_Gyro_X == null) {
                        Array_Points_Absolute_Max_Gyro_X = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_Absolute_Max_Gyro_X + 1];
                        System.arraycopy(Array_Points_Absolute_Max_Gyro_X, 0, ArrayApp, 0, Array_Points_Absolute_Max_Gyro_X.length);
                        Array_Points_Absolute_Max_Gyro_X = ArrayApp.clone();
                    }

                    // The new slot is filled in both branches, after the array has been made one
                    // entry longer.
                    Array_Points_Absolute_Max_Gyro_X[Number_Points_Absolute_Max_Gyro_X] = Array_Points_Max_Gyro_X[i];
                    Number_Points_Absolute_Max_Gyro_X++;
                }
            }

            // CALCULATION OF ABSOLUTE POINTS DISTANCE
            k = 0;
            // avgDistance is a static field, so it is cleared here before summing.
            avgDistance = 0;
            // This local array is separate from the static Distance field, which this method
            // leaves as it was.
            int Distance[] = new int[(Array_Points_Absolute_Max_Gyro_X.length) - 1];
            for (i = 0; i < Array_Points_Absolute_Max_Gyro_X.length - 1; i++) {
                Distance[i] = Array_Points_Absolute_Max_Gyro_X[i + 1] - Array_Points_Absolute_Max_Gyro_X[i];
                avgDistance += Distance[i];
                k++;
            }
            // Integer division: gaps of 105, 25 and 80 give 210 / 3 = 70.
            avgDistance /= k;

            // Calculates midswing points with respect to step period
            for (i = 0; i < Array_Points_Absolute_Max_Gyro_X.length - 1; i++) {
                // Each kept point is tested against the next one. Of two close maxima the first is
                // dropped, and the second survives if its own gap to the next point is large
                // enough.
                if (Array_Points_Absolute_Max_Gyro_X[i + 1] - Array_Points_Absolute_Max_Gyro_X[i] > avgDistance * 0.5) {
                    if (Array_Points_MidSwing == null) {
                        Array_Points_MidSwing = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_MidSwing + 1];
                        System.arraycopy(Array_Points_MidSwing, 0, ArrayApp, 0, Array_Points_MidSwing.length);
                        Array_Points_MidSwing = ArrayApp.clone();
                    }
                    Array_Points_MidSwing[Number_Points_MidSwing] = Array_Points_Absolute_Max_Gyro_X[i];
                    Number_Points_MidSwing++;
                }
            }

            // The last kept maximum is appended unconditionally; the list is created here if no
            // earlier point passed the gap test.
            if (Array_Points_MidSwing == null) {
                Array_Points_MidSwing = new int[1];
            } else {
                int ArrayApp[] = new int[Number_Points_MidSwing + 1];
                System.arraycopy(Array_Points_MidSwing, 0, ArrayApp, 0, Array_Points_MidSwing.length);
                Array_Points_MidSwing = ArrayApp.clone();
            }

            Array_Points_MidSwing[Number_Points_MidSwing] = Array_Points_Absolute_Max_Gyro_X[Array_Points_Absolute_Max_Gyro_X.length - 1];
            Number_Points_MidSwing++;

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //PROTOCOLLO STEP 02 PHASES
    public static boolean IdentifyToeOff() {
        // Finds one toe-off per pair of consecutive mid-swings, as the frame with the lowest
        // Gyro_X between them, which gives one entry fewer than there are mid-swings. With a
        // single mid-swing the arrays are empty and no stride is formed.
        try {
            int i, k = 0, PosMinV = 0;
            double MinV;

            // Sized up front, since each interval yields exactly one entry.
            Array_Points_Toe_Off = new int[Array_Points_MidSwing.length - 1];
            Array_Val_Toe_Off = new double[Array_Points_MidSwing.length - 1];
            Number_Points_Toe_Off = 0;
            k = 0;
            // MinV is reset to the sentinel before every interval, so each interval's minimum
            // comes from its own samples only.
            MinV = MAX_VALUE;
            for (k = 0; k < Array_Points_MidSwing.length - 1; k++) {
                // The window runs from mid-swing k inclusive to mid-swing k+1 exclusive.
                for (i = Array_Points_MidSwing[k]; i < Array_Points_MidSwing[k + 1]; i++) {
                    if (SensorData.Gyro_X[i] < MinV) {
                        MinV = SensorData.Gyro_X[i];
                        PosMinV = i;
                    }
                }
                Array_Val_Toe_Off[k] = MinV;
                Array_Points_Toe_Off[k] = PosMinV;
                Number_Points_Toe_Off++;
                MinV = MAX_VALUE;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }
    //PROTOCOLLO STEP 03 PHASES

    public static boolean ControlMidSwingDetection() {
        // Refines mid-swing k+1 as the first strict local Gyro_X maximum above 100, searched from
        // toe-off k up to the current mid-swing k+1. Entry 0 has no preceding toe-off and stays as
        // found, and an interval with no such peak keeps its original mid-swing. Example: a
        // toe-off at 250, a local peak of 140 at 280 and the old mid-swing at 310 move entry k+1
        // to 280.
        try {
            int i = 0, k = 0;

            // Starts from a copy, so entries without a qualifying peak keep their values and
            // Array_Points_MidSwing stays unchanged.
            Array_Points_MidSwing_corr = Array_Points_MidSwing.clone();
            Number_Points_MidSwing_corr = 0;
            k = 0;

            // Runs over each interval between mid-swings; toe-off k lies inside interval k.
            for (k = 0; k < Array_Points_MidSwing.length - 1; k++) {
                for (i = Array_Points_Toe_Off[k]; i < Array_Points_MidSwing[k + 1]; i++) {
                    // Strict local maximum test: the sample must be greater than both neighbours,
                    // so a flat top of two equal samples does not qualify.
                    if (SensorData.Gyro_X[i] > SensorData.Gyro_X[i + 1]) {
                        if (SensorData.Gyro_X[i] > SensorData.Gyro_X[i - 1]) {
                            // The limit of 100 is in Gyro_X's units; smaller bumps after toe-off
                            // are skipped.
                            if (SensorData.Gyro_X[i] > 100) {
                                // Only the first qualifying peak is taken, and break ends the
                                // search for this interval.
                                Array_Points_MidSwing_corr[k + 1] = i;
                                Number_Points_MidSwing_corr++;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * For each stride, finds where Gyro_X crosses from positive to negative between corrected
     * mid-swing k and toe-off k, and stores the last positive frame. A stride with no crossing
     * keeps 0, the default of the new int array, and is not counted.
     */
    public static boolean IdentifyZeroCrossingPoint() {
        try {

            int i, k = 0;

            // One entry per toe-off.
            Array_Points_ZeroCrossing = new int[Array_Points_Toe_Off.length];
            Number_Points_ZeroCrossing = 0;
            k = 0;
            for (k = 0; k < Array_Points_Toe_Off.length; k++) {
                // Entry k of the corrected mid-swing list lies before toe-off k, so this window
                // runs forward in time.
                for (i = Array_Points_MidSwing_corr[k]; i < Array_Points_Toe_Off[k]; i++) {
                    // Example: Gyro_X of 12 at frame 410 and −8 at frame 411 stores 410.
                    if (SensorData.Gyro_X[i] > 0) {
                        if (SensorData.Gyro_X[i + 1] < 0) {
                            Array_Points_ZeroCrossing[k] = i;
                            Number_Points_ZeroCrossing++;
                            break;
                        }
                    }

                }
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Finds mid-stance per stride as the first strict local Gyro_X maximum after the zero crossing
     * and before toe-off. If none is found there, a fallback searches from toe-off up to 20 frames
     * before the next uncorrected mid-swing. The value 0 acts as the not-found marker, so a peak
     * whose Gyro_X is exactly 0 counts as not found. Afterwards, when the first stride's
     * mid-stance position is 0, that stride is dropped from all event arrays to produce the _corr
     * arrays.
     */
    public static boolean IdentifyMidStance() {
        try {
            int i, k, p_midstance = 0;
            double v_midstance = 0;

            // Sized per toe-off; entries that are not found stay 0.
            Array_Value_MidStance = new double[Array_Points_Toe_Off.length];
            Array_Points_MidStance = new int[Array_Points_Toe_Off.length];
            Number_Points_MidStance = 0;

            k = 0;
            for (k = 0; k < Array_Points_Toe_Off.length; k++) {
                // The search starts at the zero-crossing index, which is 0 where no crossing was
                // found.
                for (i = Array_Points_ZeroCrossing[k]; i < Array_Points_Toe_Off[k]; i++) {
                    if (SensorData.Gyro_X[i] > SensorData.Gyro_X[i + 1]) {
                        if (SensorData.Gyro_X[i] > SensorData.Gyro_X[i - 1]) {
                            p_midstance = i;
                            v_midstance = SensorData.Gyro_X[i];
                            break;
                        }
                    }
                }

                // The fallback window uses the uncorrected mid-swing list and stops 20 frames
                // before it.
                if (v_midstance == 0) {
                    for (i = Array_Points_Toe_Off[k]; i < Array_Points_MidSwing[k + 1] - 20; i++) {
                        if (SensorData.Gyro_X[i] > SensorData.Gyro_X[i + 1]) {
                            if (SensorData.Gyro_X[i] > SensorData.Gyro_X[i - 1]) {
                                p_midstance = i;
                                v_midstance = SensorData.Gyro_X[i];
                                break;
                            }
                        }
                    }
                }

                // Stores the found peak, or 0 and 0 if neither search found one, then clears both
                // for the next stride.
                Array_Value_MidStance[k] = v_midstance;
                Array_Points_MidStance[k] = p_midstance;
                v_midstance = 0;
                p_midstance = 0;
            }

            // Only the first stride is tested; a later stride whose mid-stance was not found keeps
            // position 0.
            if (Array_Points_MidStance[0] == 0) { // prima stride parziale

                // Each shortened array is one entry shorter. The mid-swing list is one entry
                // longer than the others both before and after this step, so its entry k+1 still
                // follows stride k.
                Array_Points_MidStance_corr = new int[Array_Points_MidStance.length - 1];
                Array_Points_Toe_Off_corr = new int[Array_Points_Toe_Off.length - 1];
                Array_Points_ZeroCrossing_corr = new int[Array_Points_ZeroCrossing.length - 1];
                Array_Points_MidSwing_corr2 = new int[Array_Points_MidSwing_corr.length - 1];
                Array_Val_Toe_Off_corr = new double[Array_Val_Toe_Off.length - 1];

                // Copies entries 1 onwards down by one, so index k again refers to the same stride
                // across all the _corr arrays.
                for (i = 1; i < Array_Points_MidStance.length; i++) {
                    Array_Points_MidStance_corr[i - 1] = Array_Points_MidStance[i];
                    Array_Points_Toe_Off_corr[i - 1] = Array_Points_Toe_Off[i];
                    Array_Points_ZeroCrossing_corr[i - 1] = Array_Points_ZeroCrossing[i];
                }
                for (i = 1; i < Array_Points_MidSwing_corr.length; i++) {
                    Array_Points_MidSwing_corr2[i - 1] = Array_Points_MidSwing_corr[i];
                }
            } else { // prima stride intera

                // The clones keep the _corr arrays independent of the originals.
                Array_Points_MidStance_corr = Array_Points_MidStance.clone();
                Array_Points_Toe_Off_corr = Array_Points_Toe_Off.clone();
                Array_Points_ZeroCrossing_corr = Array_Points_ZeroCrossing.clone();
                Array_Points_MidSwing_corr2 = Array_Points_MidSwing_corr.clone();
                Array_Val_Toe_Off_corr = Array_Val_Toe_Off.clone();
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //PROTOCOLLO STEP 04 PHASES
    public static boolean ControlToeOffDetection() {
        // Refines toe-off per stride as the first strict local Gyro_X minimum after mid-stance and
        // before the next corrected mid-swing whose value is below 0.4 times the mean Gyro_X at
        // the first-pass toe-offs. Example: a mean of −250 gives a cut-off of −100, so the first
        // local minimum under −100 is taken.
        try {
            int i, k, posMinGyroX = 0;
            double MinGyroX = 0, avg_val = 0;

            // One refined toe-off per kept stride, with the same length as the first-pass list.
            Array_Points_Toe_Off_corr2 = new int[Array_Points_Toe_Off_corr.length];
            Array_Val_Toe_Off_corr2 = new double[Array_Val_Toe_Off_corr.length];
            Number_Points_Toe_Off_corr2 = 0;

            k = 0;

            // Mean of Gyro_X over the first-pass toe-off frames of the kept strides.
            int Counter = 0;
            for (i = 0; i < Array_Points_Toe_Off_corr.length; i++) {
                avg_val = avg_val + SensorData.Gyro_X[Array_Points_Toe_Off_corr[i]];
                Counter++;

            }
            // Divides by the number of toe-offs. With none, this is a double 0/0, which gives NaN,
            // and the loop below does not run.
            avg_val = avg_val / Counter;
            for (k = 0; k < Array_Points_Toe_Off_corr.length; k++) {
                // MidSwing_corr2 has one more entry than the stride arrays, so k+1 is the
                // mid-swing that follows stride k.
                for (i = Array_Points_MidStance_corr[k]; i < Array_Points_MidSwing_corr2[k + 1]; i++) {
                    if (SensorData.Gyro_X[i] < SensorData.Gyro_X[i + 1]) {
                        if (SensorData.Gyro_X[i] < SensorData.Gyro_X[i - 1]) {
                            // With a negative mean, the cut-off 0.4 × mean is less negative than
                            // the mean itself, so minima shallower than the average toe-off still
                            // qualify.
                            if (SensorData.Gyro_X[i] < 0.4 * avg_val) {
                                posMinGyroX = i;
                                MinGyroX = SensorData.Gyro_X[i];
                                break;
                            }
                        }
                    }
                }
                Array_Val_Toe_Off_corr2[k] = MinGyroX;
                Array_Points_Toe_Off_corr2[k] = posMinGyroX;
                Number_Points_Toe_Off_corr2++;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Finds heel strike per stride as the lowest Gyro_X between the zero crossing and mid-stance,
     * excluding mid-stance itself. The minimum is reset to the sentinel before each stride, so an
     * empty window stores MAX_VALUE as the value.
     */
    public static boolean IdentifyHeelStrike() {
        try {
            int i, posMinH = 0;
            int k = 0;
            double MinH;

            // Sized like the refined toe-off list, so heel-strike index k matches toe-off index k.
            Array_Points_HeelStrike = new int[Array_Points_Toe_Off_corr2.length];
            Array_Val_HeelStrike = new double[Array_Val_Toe_Off_corr2.length];
            Number_Points_HeelStrike = 0;
            k = 0;
            MinH = MAX_VALUE;
            for (k = 0; k < Array_Points_Toe_Off_corr2.length; k++) {
                // The window starts at the zero crossing of the same stride and ends before its
                // mid-stance.
                for (i = Array_Points_ZeroCrossing_corr[k]; i < Array_Points_MidStance_corr[k]; i++) {
                    if (SensorData.Gyro_X[i] < MinH) {
                        MinH = SensorData.Gyro_X[i];
                        posMinH = i;
                    }
                }
                Array_Val_HeelStrike[k] = MinH;
                Array_Points_HeelStrike[k] = posMinH;
                Number_Points_HeelStrike++;
                MinH = MAX_VALUE;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }


    //PROTOCOLLO STEP 05 PHASES
    public static boolean DefineStationaryVector() {
        // Marks the stance frames: each frame from a heel strike through its refined toe-off is
        // set to 1, and all others stay 0. The stationary quaternion method turns this into its
        // per-frame gain, so this method must run after heel-strike and toe-off detection and
        // before that method.
        try {
            Stationary_Vector = new int[SensorData.TotalFrame];


            for (int i = 0; i < SensorData.TotalFrame; i++) {
                Stationary_Vector[i] = 0;
            }

            for (int k = 0; k < Array_Points_HeelStrike.length; k++) {
                // The upper bound is inclusive, so both the heel-strike and the toe-off frame
                // count as stance. Example: a heel strike at 120 and a toe-off at 180 mark 61
                // frames.
                for (int i = Array_Points_HeelStrike[k]; i <= Array_Points_Toe_Off_corr2[k]; i++) {
                    Stationary_Vector[i] = 1;
                }
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Second orientation pass, whose gain depends on the frame: 10 on stance frames from
     * Stationary_Vector and 0 elsewhere, with the second gain fixed at 0. Result entry 0 becomes
     * Yaw, entry 1 Roll and entry 2 the negated Pitch; for any Foot_Side other than 1, Roll is
     * negated as well. Pitch and Roll are then shifted by their mean over frames 1 to TotalFrame −
     * 1. The method reads Stationary_Vector, so DefineStationaryVector must run first, and it
     * overwrites the quaternion and angle arrays of any earlier pass.
     */
    public static boolean Magdwick_Quaternion_Calculation_Stationary(float Freq_Hz) {
        try {
            q0 = new float[SensorData.TotalFrame];
            q1 = new float[SensorData.TotalFrame];
            q2 = new float[SensorData.TotalFrame];
            q3 = new float[SensorData.TotalFrame];
            // kp here is the static int array holding one gain per frame; each value is widened to
            // float when passed to IMUUpdate.
            kp = new int[SensorData.TotalFrame];

            q0[0] = 1;
            q1[0] = 0;
            q2[0] = 0;
            q3[0] = 0;
            // Same reset of FunctionIMUupdate's static fields as in the first method, so values
            // from earlier runs do not enter this pass.
            FunctionIMUupdate.exInt = FunctionIMUupdate.eyInt = FunctionIMUupdate.ezInt = 0;

            OffsetAngoloYaw = 0;
            OffsetAngoloPitch = 0;
            OffsetAngoloRoll = 0;
            TotFrameAngoloOffset = 0;

            // The angle arrays are reallocated, which discards the first pass's Yaw, Pitch and
            // Roll.
            Yaw = new float[SensorData.TotalFrame];
            Pitch = new float[SensorData.TotalFrame];
            Roll = new float[SensorData.TotalFrame];


            // Builds the gain profile. Example: with stance at frames 120 to 180, kp is 10 there
            // and 0 on frames 0 to 119 and from 181 onwards.
            for (int i = 0; i < Stationary_Vector.length; i++) {
                if (Stationary_Vector[i] == 1) {
                    kp[i] = 10;
                } else {
                    kp[i] = 0;
                }
            }

            // ki is the static field, set to 0 for every frame of this pass.
            ki = 0;


            for (int i = 0; i < SensorData.TotalFrame; i++) {
                // Frame 0 again starts from the identity stored in entry 0.
                if (i == 0) {
                    // deg/s to rad/s
                    yprq0q1q2q3 = FunctionIMUupdate.IMUUpdate((float) (SensorData.Gyro_X[i] * (Math.PI / 180.0)), (float) (SensorData.Gyro_Y[i] * (Math.PI / 180.0)), (float) (SensorData.Gyro_Z[i] * (Math.PI / 180.0)), SensorData.Acc_X_No_Offset[i], SensorData.Acc_Y_No_Offset[i], SensorData.Acc_Z_No_Offset[i], kp[i], ki, (float) (1 / (2 * Freq_Hz)), q0[0], q1[0], q2[0], q3[0]);
                } else {
                    yprq0q1q2q3 = FunctionIMUupdate.IMUUpdate((float) (SensorData.Gyro_X[i] * (Math.PI / 180.0)), (float) (SensorData.Gyro_Y[i] * (Math.PI / 180.0)), (float) (SensorData.Gyro_Z[i] * (Math.PI / 180.0)), SensorData.Acc_X_No_Offset[i], SensorData.Acc_Y_No_Offset[i], SensorData.Acc_Z_No_Offset[i], kp[i], ki, (float) (1 / (2 * Freq_Hz)), q0[i - 1], q1[i - 1], q2[i - 1], q3[i - 1]);
                }


                // A Foot_Side of 1 keeps entry 1 as Roll, and any other value negates it; Pitch is
                // negated for both feet.
                if (Foot_Side == 1) { //left leg
                    Yaw[i] = yprq0q1q2q3[0];
                    Roll[i] = yprq0q1q2q3[1];
                    Pitch[i] = (-1) * yprq0q1q2q3[2];
                } else { //right leg
                    Yaw[i] = yprq0q1q2q3[0];
                    Roll[i] = (-1) * yprq0q1q2q3[1];
                    Pitch[i] = (-1) * yprq0q1q2q3[2];
                }

                // Stores the quaternion for the next frame's update.
                q0[i] = yprq0q1q2q3[3];
                q1[i] = yprq0q1q2q3[4];
                q2[i] = yprq0q1q2q3[5];
                q3[i] = yprq0q1q2q3[6];

                // The upper bound always holds inside the loop, so every frame except frame 0
                // enters the mean; for 1000 frames that is 999.
                if (i > 0 && i < SensorData.TotalFrame) {
                    OffsetAngoloYaw += Yaw[i];
                    OffsetAngoloPitch += Pitch[i];
                    OffsetAngoloRoll += Roll[i];
                    TotFrameAngoloOffset++;
                }
            }

            // Stores the mean itself, unlike the first method, which divides where the value is
            // used. With a single frame the count is 0 and the result is NaN.
            OffsetAngoloYaw = OffsetAngoloYaw / TotFrameAngoloOffset;
            OffsetAngoloPitch = OffsetAngoloPitch / TotFrameAngoloOffset;
            OffsetAngoloRoll = OffsetAngoloRoll / TotFrameAngoloOffset;

            // Only Pitch and Roll are shifted; Yaw keeps its raw values, although its mean was
            // computed above.
            for (int i = 0; i < SensorData.TotalFrame; i++) {
                Pitch[i] -= OffsetAngoloPitch;
                Roll[i] -= OffsetAngoloRoll;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Computes per-step and per-stride gait figures from the refined events and the Pitch and Roll
     * traces, and splits each figure into walking and running by the step's contact time. The work
     * runs in sections that first reset their outputs: contact phases, stride durations with
     * variability, phase percentages, swing phases, stride rate, times, acceleration peaks, impact
     * force, pitch ranges, roll angles and ranges, pronation classes, and peak Gyro_Y. The Walking
     * flags set in the first section steer every later section, so the sections must keep their
     * order.
     */
    public static boolean Define_Running_Walking_Foot_Parameters() {
        try {
            int i, k;
            // The heel-strike and refined toe-off lists are built with the same length, so size
            // normally equals both; taking the minimum protects the contact loop if they differ.
            int size = Math.min(Array_Points_Toe_Off_corr2.length, Array_Points_HeelStrike.length);
            Contact_Time_MilliSec_avg = 0;
            Contact_Time_Walking_MilliSec_avg = 0;
            Absorbtion_Phase_Running_MilliSec_avg = 0;
            Propulsion_Phase_Running_MilliSec_avg = 0;
            Absorbtion_Phase_Walking_MilliSec_avg = 0;
            Propulsion_Phase_Walking_MilliSec_avg = 0;

            // Sized by the toe-off count; entries beyond size stay 0 and read as running.
            Walking = new int[Array_Points_Toe_Off_corr2.length];

            // The per-step arrays hold every step. The kind-specific arrays start null and grow
            // only when a step of that kind occurs, so they stay null if none does.
            Contact_Time_Sec = new float[size];
            Contact_Time_Sec_Walking = null;
            Contact_Time_Sec_Running = null;

            Absorbtion_Phase_Sec = new float[size];
            Absorbtion_Phase_Sec_Running = null;
            Absorbtion_Phase_Sec_Walking = null;
            Propulsion_Phase_Sec = new float[size];
            Propulsion_Phase_Sec_Walking = null;
            Propulsion_Phase_Sec_Running = null;

            Step_Number_Running = 0;
            Step_Number_Walking = 0;

            for (i = 0; i < size; i++) {
                // Converts frames to seconds. Example at 100 Hz: a heel strike at 120, mid-stance
                // at 150 and toe-off at 180 give a contact of 0.60 s, absorption of 0.30 s and
                // propulsion of 0.30 s.
                Contact_Time_Sec[i] = (float) (Array_Points_Toe_Off_corr2[i] - Array_Points_HeelStrike[i]) / SensorData.AcquisitionFrequency;
                Absorbtion_Phase_Sec[i] = (float) (Array_Points_MidStance_corr[i] - Array_Points_HeelStrike[i]) / SensorData.AcquisitionFrequency;
                Propulsion_Phase_Sec[i] = (float) (Array_Points_Toe_Off_corr2[i] - Array_Points_MidStance_corr[i]) / SensorData.AcquisitionFrequency;

                // Contact longer than 0.4 s marks the step as walking, and exactly 0.4 s counts as
                // running. In the example above, 0.60 s is walking.
                if (Contact_Time_Sec[i] > 0.4) {
                    if (Contact_Time_Sec_Walking == null) {
                        Contact_Time_Sec_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Step_Number_Walking + 1];
                        System.arraycopy(Contact_Time_Sec_Walking, 0, ArrayApp, 0, Contact_Time_Sec_Walking.length);
                        Contact_Time_Sec_Walking = ArrayApp.clone();
                    }
                    Contact_Time_Sec_Walking[Step_Number_Walking] = Contact_Time_Sec[i];
                    // Accumulates seconds; the division by the step count and the ×1000 come after
                    // the loop.
                    Contact_Time_Walking_MilliSec_avg = Contact_Time_Walking_MilliSec_avg + Contact_Time_Sec[i];

                    if (Absorbtion_Phase_Sec_Walking == null) {
                        Absorbtion_Phase_Sec_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Step_Number_Walking + 1];
                        System.arraycopy(Absorbtion_Phase_Sec_Walking, 0, ArrayApp, 0, Absorbtion_Phase_Sec_Walking.length);
                        Absorbtion_Phase_Sec_Walking = ArrayApp.clone();
                    }
                    Absorbtion_Phase_Sec_Walking[Step_Number_Walking] = Absorbtion_Phase_Sec[i];
                    Absorbtion_Phase_Walking_MilliSec_avg = Absorbtion_Phase_Walking_MilliSec_avg + Absorbtion_Phase_Sec[i];

                    if (Propulsion_Phase_Sec_Walking == null) {
                        Propulsion_Phase_Sec_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Step_Number_Walking + 1];
                        System.arraycopy(Propulsion_Phase_Sec_Walking, 0, ArrayApp, 0, Propulsion_Phase_Sec_Walking.length);
                        Propulsion_Phase_Sec_Walking = ArrayApp.clone();
                    }

                    Propulsion_Phase_Sec_Walking[Step_Number_Walking] = Propulsion_Phase_Sec[i];
                    Propulsion_Phase_Walking_MilliSec_avg = Propulsion_Phase_Walking_MilliSec_avg + Propulsion_Phase_Sec[i];

                    Step_Number_Walking++;
                    // The walking flag is indexed by step, matching the refined toe-off list.
                    Walking[i] = 1;  //// walking

                } else {
                    if (Contact_Time_Sec_Running == null) {
                        Contact_Time_Sec_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Step_Number_Running + 1];
                        System.arraycopy(Contact_Time_Sec_Running, 0, ArrayApp, 0, Contact_Time_Sec_Running.length);
                        Contact_Time_Sec_Running = ArrayApp.clone();
                    }

                    Contact_Time_Sec_Running[Step_Number_Running] = Contact_Time_Sec[i];
                    Contact_Time_MilliSec_avg = Contact_Time_MilliSec_avg + Contact_Time_Sec[i];

                    if (Absorbtion_Phase_Sec_Running == null) {
                        Absorbtion_Phase_Sec_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Step_Number_Running + 1];
                        System.arraycopy(Absorbtion_Phase_Sec_Running, 0, ArrayApp, 0, Absorbtion_Phase_Sec_Running.length);
                        Absorbtion_Phase_Sec_Running = ArrayApp.clone();
                    }

                    Absorbtion_Phase_Sec_Running[Step_Number_Running] = Absorbtion_Phase_Sec[i];
                    Absorbtion_Phase_Running_MilliSec_avg = Absorbtion_Phase_Running_MilliSec_avg + Absorbtion_Phase_Sec[i];

                    if (Propulsion_Phase_Sec_Running == null) {
                        Propulsion_Phase_Sec_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Step_Number_Running + 1];
                        System.arraycopy(Propulsion_Phase_Sec_Running, 0, ArrayApp, 0, Propulsion_Phase_Sec_Running.length);
                        Propulsion_Phase_Sec_Running = ArrayApp.clone();
                    }

                    Propulsion_Phase_Sec_Running[Step_Number_Running] = Propulsion_Phase_Sec[i];
                    Propulsion_Phase_Running_MilliSec_avg = Propulsion_Phase_Running_MilliSec_avg + Propulsion_Phase_Sec[i];

                    Step_Number_Running++;
                    Walking[i] = 0; //// running
                }
            }

            // Guards against division by zero when no step of that kind exists, in which case the
            // average stays 0.
            if (Step_Number_Running != 0) {
                // Example: running contacts of 0.20 s and 0.24 s give (0.44 / 2) × 1000 = 220 ms.
                Contact_Time_MilliSec_avg = (Contact_Time_MilliSec_avg / Step_Number_Running) * 1000;
                Absorbtion_Phase_Running_MilliSec_avg = (Absorbtion_Phase_Running_MilliSec_avg / Step_Number_Running) * 1000;
                Propulsion_Phase_Running_MilliSec_avg = (Propulsion_Phase_Running_MilliSec_avg / Step_Number_Running) * 1000;
            }

            // Same conversion for walking steps; for example, contacts of 0.60 s and 0.50 s give
            // 550 ms.
            if (Step_Number_Walking != 0) {
                Contact_Time_Walking_MilliSec_avg = (Contact_Time_Walking_MilliSec_avg / Step_Number_Walking) * 1000;
                Absorbtion_Phase_Walking_MilliSec_avg = (Absorbtion_Phase_Walking_MilliSec_avg / Step_Number_Walking) * 1000;
                Propulsion_Phase_Walking_MilliSec_avg = (Propulsion_Phase_Walking_MilliSec_avg / Step_Number_Walking) * 1000;
            }


            Stride_Duration_MilliSec_avg = 0;
            // n heel strikes give n − 1 strides, each running from heel strike i to heel strike i
            // + 1 and classified by the walking flag of its first step i. The last step therefore
            // has no stride, and the stride count of a kind can be one lower than its step count.
            Stride_Duration_Sec = new float[(Array_Points_HeelStrike.length) - 1];
            Stride_Duration_Walking_MilliSec_avg = 0;
            Stride_Duration_Sec_Walking = null;
            Stride_Duration_Sec_Running = null;
            Number_Stride_Walking = 0;
            Number_Stride_Running = 0;

            for (i = 0; i < Array_Points_HeelStrike.length - 1; i++) {
                Stride_Duration_Sec[i] = (float) (Array_Points_HeelStrike[i + 1] - Array_Points_HeelStrike[i]) / SensorData.AcquisitionFrequency;

                // Stride i goes to the walking list when step i was walking.
                if (Walking[i] == 1) {
                    Stride_Duration_Walking_MilliSec_avg = Stride_Duration_Walking_MilliSec_avg + Stride_Duration_Sec[i];
                    if (Stride_Duration_Sec_Walking == null) {

                        Stride_Duration_Sec_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Stride_Walking + 1];
                        System.arraycopy(Stride_Duration_Sec_Walking, 0, ArrayApp, 0, Stride_Duration_Sec_Walking.length);
                        Stride_Duration_Sec_Walking = ArrayApp.clone();
                    }

                    Stride_Duration_Sec_Walking[Number_Stride_Walking] = Stride_Duration_Sec[i];
                    Number_Stride_Walking++;
                } else {
                    Stride_Duration_MilliSec_avg = Stride_Duration_MilliSec_avg + Stride_Duration_Sec[i];
                    if (Stride_Duration_Sec_Running == null) {

                        Stride_Duration_Sec_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Stride_Running + 1];
                        System.arraycopy(Stride_Duration_Sec_Running, 0, ArrayApp, 0, Stride_Duration_Sec_Running.length);
                        Stride_Duration_Sec_Running = ArrayApp.clone();
                    }

                    Stride_Duration_Sec_Running[Number_Stride_Running] = Stride_Duration_Sec[i];
                    Number_Stride_Running++;
                }
            }

            // Example: strides of 0.70 s and 0.74 s give 720 ms.
            if (Number_Stride_Running != 0) {
                Stride_Duration_MilliSec_avg = (Stride_Duration_MilliSec_avg / Number_Stride_Running) * 1000;
            }

            if (Number_Stride_Walking != 0) {
                Stride_Duration_Walking_MilliSec_avg = (Stride_Duration_Walking_MilliSec_avg / Number_Stride_Walking) * 1000;
            }


            //Valore medio
            double avg_Running;

            // These means are already in milliseconds, matching the ×1000 applied to each duration
            // below.
            avg_Running = Stride_Duration_MilliSec_avg;
            double avg_Walking;
            avg_Walking = Stride_Duration_Walking_MilliSec_avg;

            // Sums of squared deviations; they are reset on each call together with the
            // percentages.
            double sum_Running = 0, sum_Walking = 0;
            Variability_Walking_perc = 0;
            Variability_Running_perc = 0;
            Regularity_Walking_perc = 0;
            Regularity_Running_perc = 0;


            // Needs more than two strides of that kind; otherwise the percentages stay 0.
            if (Number_Stride_Running > 2) {
                //CALCOLO VARIABILITY
                for (i = 0; i < Stride_Duration_Sec_Running.length; i++) {
                    // Example: running strides of 0.70 s, 0.72 s and 0.74 s, with a mean of 720
                    // ms, give squared deviations of 400, 0 and 400, which sum to 800.
                    sum_Running += (Stride_Duration_Sec_Running[i] * 1000 - avg_Running) * (Stride_Duration_Sec_Running[i] * 1000 - avg_Running);
                }

                // Sample standard deviation with n − 1: sqrt(800 / 2) = 20 ms for the example.
                // Variability is then 20 × 100 / 720 ≈ 2.78%, and regularity is about 97.22%.
                Variability_Running = Math.sqrt((sum_Running / (Stride_Duration_Sec_Running.length - 1)));
                Variability_Running_perc = Variability_Running * 100 / avg_Running;
                Regularity_Running_perc = 100 - Variability_Running_perc;
            }


            // Walking counterpart, using the same formula and the same minimum of three strides.
            if (Number_Stride_Walking > 2) {
                for (i = 0; i < Stride_Duration_Sec_Walking.length; i++) {

                    sum_Walking += (Stride_Duration_Sec_Walking[i] * 1000 - avg_Walking) * (Stride_Duration_Sec_Walking[i] * 1000 - avg_Walking);
                }

                Variability_Walking = Math.sqrt((sum_Walking / (Stride_Duration_Sec_Walking.length - 1)));
                Variability_Walking_perc = Variability_Walking * 100 / avg_Walking;
                Regularity_Walking_perc = 100 - Variability_Walking_perc;
            }


            ////percentage calculations
            Contact_Time_Percentage_avg = 0;
            // The averages are reset here, so a kind without strides reports 0.
            Absorbtion_Phase_Percentage_Running_avg = 0;
            Propulsion_Phase_Percentage_Running_avg = 0;
            Contact_Time_Percentage_avg_Walking = 0;
            Absorbtion_Phase_Percentage_Walking_avg = 0;
            Propulsion_Phase_Percentage_Walking_avg = 0;

            // The percentage arrays are sized by stride count, not step count. The step arrays may
            // hold one more entry, which these loops do not read.
            if (Number_Stride_Running != 0) {
                Contact_Time_Percentage = new float[Stride_Duration_Sec_Running.length];
                Absorbtion_Phase_Percentage_Running = new float[Stride_Duration_Sec_Running.length];
                Propulsion_Phase_Percentage_Running = new float[Stride_Duration_Sec_Running.length];
            }

            if (Number_Stride_Walking != 0) {
                Contact_Time_Percentage_Walking = new float[Stride_Duration_Sec_Walking.length];
                Absorbtion_Phase_Percentage_Walking = new float[Stride_Duration_Sec_Walking.length];
                Propulsion_Phase_Percentage_Walking = new float[Stride_Duration_Sec_Walking.length];
            }

            // Entries are paired by their order within the walking lists: the i-th walking step's
            // contact over the i-th walking stride. Example: a 0.30 s contact in a 0.75 s stride
            // gives 40%. Absorption and propulsion are taken relative to contact time, so for each
            // step they add up to 100%.
            if (Stride_Duration_Walking_MilliSec_avg != 0) {

                for (i = 0; i < Stride_Duration_Sec_Walking.length; i++) {
                    Contact_Time_Percentage_Walking[i] = Contact_Time_Sec_Walking[i] * 100 / Stride_Duration_Sec_Walking[i];
                    Contact_Time_Percentage_avg_Walking += Contact_Time_Percentage_Walking[i];
                    Absorbtion_Phase_Percentage_Walking[i] = Absorbtion_Phase_Sec_Walking[i] * 100 / Contact_Time_Sec_Walking[i];
                    Absorbtion_Phase_Percentage_Walking_avg += Absorbtion_Phase_Percentage_Walking[i];
                    Propulsion_Phase_Percentage_Walking[i] = Propulsion_Phase_Sec_Walking[i] * 100 / Contact_Time_Sec_Walking[i];
                    Propulsion_Phase_Percentage_Walking_avg += Propulsion_Phase_Percentage_Walking[i];
                }
            }

            // The averages divide by the number of walking strides, which is the length of the
            // arrays just filled.
            if (Number_Stride_Walking != 0) {
                Contact_Time_Percentage_avg_Walking = Contact_Time_Percentage_avg_Walking / Stride_Duration_Sec_Walking.length;
                Absorbtion_Phase_Percentage_Walking_avg = Absorbtion_Phase_Percentage_Walking_avg / Stride_Duration_Sec_Walking.length;
                Propulsion_Phase_Percentage_Walking_avg = Propulsion_Phase_Percentage_Walking_avg / Stride_Duration_Sec_Walking.length;
            }

            // Running counterpart of the walking block; the arrays without a suffix hold the
            // running values.
            if (Stride_Duration_MilliSec_avg != 0) {
                for (i = 0; i < Stride_Duration_Sec_Running.length; i++) {
                    Contact_Time_Percentage[i] = Contact_Time_Sec_Running[i] * 100 / Stride_Duration_Sec_Running[i];
                    Contact_Time_Percentage_avg += Contact_Time_Percentage[i];
                    Absorbtion_Phase_Percentage_Running[i] = Absorbtion_Phase_Sec_Running[i] * 100 / Contact_Time_Sec_Running[i];
                    Absorbtion_Phase_Percentage_Running_avg += Absorbtion_Phase_Percentage_Running[i];
                    Propulsion_Phase_Percentage_Running[i] = Propulsion_Phase_Sec_Running[i] * 100 / Contact_Time_Sec_Running[i];
                    Propulsion_Phase_Percentage_Running_avg += Propulsion_Phase_Percentage_Running[i];
                }
            }

            if (Number_Stride_Running != 0) {
                Contact_Time_Percentage_avg = Contact_Time_Percentage_avg / Stride_Duration_Sec_Running.length;
                Absorbtion_Phase_Percentage_Running_avg = Absorbtion_Phase_Percentage_Running_avg / Stride_Duration_Sec_Running.length;
                Propulsion_Phase_Percentage_Running_avg = Propulsion_Phase_Percentage_Running_avg / Stride_Duration_Sec_Running.length;
            }

            //SWING PHASE



            Fly_Time_MilliSec_avg = 0;
            // Resets the swing outputs; the arrays below get one entry per pair of consecutive
            // toe-offs.
            Fly_Time_Walking_MilliSec_avg = 0;
            Initial_Swing_Running_MilliSec_avg = 0;
            Terminal_Swing_Running_MilliSec_avg = 0;
            Initial_Swing_Walking_MilliSec_avg = 0;
            Terminal_Swing_Walking_MilliSec_avg = 0;
            // n refined toe-offs give n − 1 swing entries.
            Fly_Time_Sec = new float[(Array_Points_Toe_Off_corr2.length) - 1];
            Initial_Swing_Sec = new float[(Array_Points_Toe_Off_corr2.length) - 1];
            Terminal_Swing_Sec = new float[(Array_Points_Toe_Off_corr2.length) - 1];
            Fly_Time_Sec_Walking = null;
            Fly_Time_Sec_Running = null;
            Terminal_Swing_Sec_Running = null;
            Initial_Swing_Sec_Running = null;
            Terminal_Swing_Sec_Walking = null;
            Initial_Swing_Sec_Walking = null;
            Number_Fly_Time_Walking = 0;
            Number_Fly_Time_Running = 0;

            for (i = 0; i < Array_Points_Toe_Off_corr2.length - 1; i++) {
                // Fly time runs from toe-off i to the next heel strike. Initial swing ends at the
                // next corrected mid-swing, and terminal swing starts there, so initial plus
                // terminal equals fly time. Example at 100 Hz: a toe-off at 180, mid-swing at 230
                // and next heel strike at 290 give 1.10 s, 0.50 s and 0.60 s.
                Fly_Time_Sec[i] = (float) (Array_Points_HeelStrike[i + 1] - Array_Points_Toe_Off_corr2[i]) / SensorData.AcquisitionFrequency;
                Initial_Swing_Sec[i] = (float) (Array_Points_MidSwing_corr2[i + 1] - Array_Points_Toe_Off_corr2[i]) / SensorData.AcquisitionFrequency;
                Terminal_Swing_Sec[i] = (float) (Array_Points_HeelStrike[i + 1] - Array_Points_MidSwing_corr2[i + 1]) / SensorData.AcquisitionFrequency;
                // Classified by the walking flag of the stride's first step, the same way as
                // stride durations, so with equal heel-strike and toe-off counts the fly list and
                // stride list of one kind have the same length.
                if (Walking[i] == 1) { //walking

                    if (Fly_Time_Sec_Walking == null) {

                        Fly_Time_Sec_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Fly_Time_Walking + 1];
                        System.arraycopy(Fly_Time_Sec_Walking, 0, ArrayApp, 0, Fly_Time_Sec_Walking.length);
                        Fly_Time_Sec_Walking = ArrayApp.clone();
                    }
                    Fly_Time_Sec_Walking[Number_Fly_Time_Walking] = Fly_Time_Sec[i];
                    Fly_Time_Walking_MilliSec_avg = Fly_Time_Walking_MilliSec_avg + Fly_Time_Sec[i];

                    if (Initial_Swing_Sec_Walking == null) {
                        Initial_Swing_Sec_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Fly_Time_Walking + 1];
                        System.arraycopy(Initial_Swing_Sec_Walking, 0, ArrayApp, 0, Initial_Swing_Sec_Walking.length);
                        Initial_Swing_Sec_Walking = ArrayApp.clone();
                    }
                    Initial_Swing_Sec_Walking[Number_Fly_Time_Walking] = Initial_Swing_Sec[i];
                    Initial_Swing_Walking_MilliSec_avg = Initial_Swing_Walking_MilliSec_avg + Initial_Swing_Sec[i];

                    if (Terminal_Swing_Sec_Walking == null) {
                        Terminal_Swing_Sec_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Fly_Time_Walking + 1];
                        System.arraycopy(Terminal_Swing_Sec_Walking, 0, ArrayApp, 0, Terminal_Swing_Sec_Walking.length);
                        Terminal_Swing_Sec_Walking = ArrayApp.clone();
                    }

                    Terminal_Swing_Sec_Walking[Number_Fly_Time_Walking] = Terminal_Swing_Sec[i];
                    Terminal_Swing_Walking_MilliSec_avg = Terminal_Swing_Walking_MilliSec_avg + Terminal_Swing_Sec[i];

                    Number_Fly_Time_Walking++;

                } else { //running


                    if (Fly_Time_Sec_Running == null) {

                        Fly_Time_Sec_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Fly_Time_Running + 1];
                        System.arraycopy(Fly_Time_Sec_Running, 0, ArrayApp, 0, Fly_Time_Sec_Running.length);
                        Fly_Time_Sec_Running = ArrayApp.clone();
                    }
                    Fly_Time_Sec_Running[Number_Fly_Time_Running] = Fly_Time_Sec[i];
                    Fly_Time_MilliSec_avg = Fly_Time_MilliSec_avg + Fly_Time_Sec[i];

                    if (Initial_Swing_Sec_Running == null) {
                        Initial_Swing_Sec_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Fly_Time_Running + 1];
                        System.arraycopy(Initial_Swing_Sec_Running, 0, ArrayApp, 0, Initial_Swing_Sec_Running.length);
                        Initial_Swing_Sec_Running = ArrayApp.clone();
                    }
                    Initial_Swing_Sec_Running[Number_Fly_Time_Running] = Initial_Swing_Sec[i];
                    Initial_Swing_Running_MilliSec_avg = Initial_Swing_Running_MilliSec_avg + Initial_Swing_Sec[i];

                    if (Terminal_Swing_Sec_Running == null) {
                        Terminal_Swing_Sec_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Fly_Time_Running + 1];
                        System.arraycopy(Terminal_Swing_Sec_Running, 0, ArrayApp, 0, Terminal_Swing_Sec_Running.length);
                        Terminal_Swing_Sec_Running = ArrayApp.clone();
                    }

                    Terminal_Swing_Sec_Running[Number_Fly_Time_Running] = Terminal_Swing_Sec[i];
                    Terminal_Swing_Running_MilliSec_avg = Terminal_Swing_Running_MilliSec_avg + Terminal_Swing_Sec[i];

                    Number_Fly_Time_Running++;
                }
            }

            // Converted from sums in seconds to millisecond means, only when the kind occurred.
            if (Number_Fly_Time_Running != 0) {
                Fly_Time_MilliSec_avg = (Fly_Time_MilliSec_avg / Number_Fly_Time_Running) * 1000;
                Initial_Swing_Running_MilliSec_avg = (Initial_Swing_Running_MilliSec_avg / Number_Fly_Time_Running) * 1000;
                Terminal_Swing_Running_MilliSec_avg = (Terminal_Swing_Running_MilliSec_avg / Number_Fly_Time_Running) * 1000;

            }
            if (Number_Fly_Time_Walking != 0) {
                Fly_Time_Walking_MilliSec_avg = (Fly_Time_Walking_MilliSec_avg / Number_Fly_Time_Walking) * 1000;
                Initial_Swing_Walking_MilliSec_avg = (Initial_Swing_Walking_MilliSec_avg / Number_Fly_Time_Walking) * 1000;
                Terminal_Swing_Walking_MilliSec_avg = (Terminal_Swing_Walking_MilliSec_avg / Number_Fly_Time_Walking) * 1000;
            }

            ////percentage calculations
            Fly_Time_Percentage_avg = 0;
            Initial_Swing_Percentage_Running_avg = 0;
            Terminal_Swing_Percentage_Running_avg = 0;
            Fly_Time_Percentage_avg_Walking = 0;
            Initial_Swing_Percentage_Walking_avg = 0;
            Terminal_Swing_Percentage_Walking_avg = 0;

            // Sized by the stride count of each kind, which is the same length as the fly lists of
            // that kind.
            if (Number_Stride_Running != 0) {
                Fly_Time_Percentage = new float[Stride_Duration_Sec_Running.length];
                Initial_Swing_Percentage_Running = new float[Stride_Duration_Sec_Running.length];
                Terminal_Swing_Percentage_Running = new float[Stride_Duration_Sec_Running.length];
            }

            if (Number_Stride_Walking != 0) {
                Fly_Time_Percentage_Walking = new float[Stride_Duration_Sec_Walking.length];
                Initial_Swing_Percentage_Walking = new float[Stride_Duration_Sec_Walking.length];
                Terminal_Swing_Percentage_Walking = new float[Stride_Duration_Sec_Walking.length];
            }

            // Fly time is taken as a share of its stride, and initial and terminal swing as shares
            // of fly time, so for each stride those two add up to 100%. Example: a fly time of
            // 1.10 s in a 1.50 s stride is about 73%, and 0.50 s of initial swing is about 45% of
            // the fly time.
            if (Stride_Duration_MilliSec_avg != 0 && Fly_Time_MilliSec_avg != 0) {

                for (i = 0; i < Stride_Duration_Sec_Running.length; i++) {
                    Fly_Time_Percentage[i] = Fly_Time_Sec_Running[i] * 100 / Stride_Duration_Sec_Running[i];
                    Fly_Time_Percentage_avg += Fly_Time_Percentage[i];
                    Initial_Swing_Percentage_Running[i] = Initial_Swing_Sec_Running[i] * 100 / Fly_Time_Sec_Running[i];
                    Initial_Swing_Percentage_Running_avg += Initial_Swing_Percentage_Running[i];
                    Terminal_Swing_Percentage_Running[i] = Terminal_Swing_Sec_Running[i] * 100 / Fly_Time_Sec_Running[i];
                    Terminal_Swing_Percentage_Running_avg += Terminal_Swing_Percentage_Running[i];
                }
            }

            // The averages divide by the fly-time count, which matches the stride count of the
            // same kind because both lists come from the same walking flags.
            if (Number_Fly_Time_Running != 0) {
                Fly_Time_Percentage_avg = Fly_Time_Percentage_avg / Number_Fly_Time_Running;
                Initial_Swing_Percentage_Running_avg = Initial_Swing_Percentage_Running_avg / Number_Fly_Time_Running;
                Terminal_Swing_Percentage_Running_avg = Terminal_Swing_Percentage_Running_avg / Number_Fly_Time_Running;
            }

            // Walking counterpart; skipped if either the stride average or the fly average is 0.
            if (Stride_Duration_Walking_MilliSec_avg != 0 && Fly_Time_Walking_MilliSec_avg != 0) {
                for (i = 0; i < Stride_Duration_Sec_Walking.length; i++) {
                    Fly_Time_Percentage_Walking[i] = Fly_Time_Sec_Walking[i] * 100 / Stride_Duration_Sec_Walking[i];
                    Fly_Time_Percentage_avg_Walking += Fly_Time_Percentage_Walking[i];

                    Initial_Swing_Percentage_Walking[i] = Initial_Swing_Sec_Walking[i] * 100 / Fly_Time_Sec_Walking[i];
                    Initial_Swing_Percentage_Walking_avg += Initial_Swing_Percentage_Walking[i];

                    Terminal_Swing_Percentage_Walking[i] = Terminal_Swing_Sec_Walking[i] * 100 / Fly_Time_Sec_Walking[i];
                    Terminal_Swing_Percentage_Walking_avg += Terminal_Swing_Percentage_Walking[i];
                }
            }

            if (Number_Fly_Time_Walking != 0) {
                Fly_Time_Percentage_avg_Walking = Fly_Time_Percentage_avg_Walking / Number_Fly_Time_Walking;
                Initial_Swing_Percentage_Walking_avg = Initial_Swing_Percentage_Walking_avg / Number_Fly_Time_Walking;
                Terminal_Swing_Percentage_Walking_avg = Terminal_Swing_Percentage_Walking_avg / Number_Fly_Time_Walking;
            }

            //Stride Rate
            Stride_Rate_Sec_Walking_avg = 0;
            Stride_Rate_Min_Walking_avg = 0;
            Stride_Rate_Sec_avg = 0;
            Stride_Rate_Min_avg = 0;


            // The rate is averaged per stride rather than taken from the mean duration. Strides of
            // 0.75 s and 0.80 s give 80 and 75 per minute, a mean of 77.5, while 60 / 0.775 s
            // would be about 77.4.
            if (Stride_Duration_Walking_MilliSec_avg != 0) {
                Stride_Rate_Sec_Walking = new float[Stride_Duration_Sec_Walking.length];
                Stride_Rate_Min_Walking = new float[Stride_Duration_Sec_Walking.length];
                for (i = 0; i < Stride_Duration_Sec_Walking.length; i++) {
                    // Example: a stride of 0.75 s gives 1.33 strides per second and 80 per minute.
                    Stride_Rate_Sec_Walking[i] = 1 / Stride_Duration_Sec_Walking[i];
                    Stride_Rate_Sec_Walking_avg += Stride_Rate_Sec_Walking[i];

                    Stride_Rate_Min_Walking[i] = 60 / Stride_Duration_Sec_Walking[i];
                    Stride_Rate_Min_Walking_avg += Stride_Rate_Min_Walking[i];
                }

                Stride_Rate_Sec_Walking_avg = Stride_Rate_Sec_Walking_avg / Stride_Duration_Sec_Walking.length;
                Stride_Rate_Min_Walking_avg = Stride_Rate_Min_Walking_avg / Stride_Duration_Sec_Walking.length;

            }

            // Running strides, stored in the arrays without a suffix.
            if (Stride_Duration_MilliSec_avg != 0) {
                Stride_Rate_Sec = new float[Stride_Duration_Sec_Running.length];
                Stride_Rate_Min = new float[Stride_Duration_Sec_Running.length];
                for (i = 0; i < Stride_Duration_Sec_Running.length; i++) {
                    Stride_Rate_Sec[i] = 1 / Stride_Duration_Sec_Running[i];
                    Stride_Rate_Sec_avg += Stride_Rate_Sec[i];

                    Stride_Rate_Min[i] = 60 / Stride_Duration_Sec_Running[i];
                    Stride_Rate_Min_avg += Stride_Rate_Min[i];
                }

                Stride_Rate_Sec_avg = Stride_Rate_Sec_avg / Stride_Duration_Sec_Running.length;
                Stride_Rate_Min_avg = Stride_Rate_Min_avg / Stride_Duration_Sec_Running.length;
            }

            // Total steps of both kinds; this equals size, the number of contact-time entries.
            Step_Number = Step_Number_Running + Step_Number_Walking;

            // Writes the recording length in minutes back into SensorData, from the Acc_X sample
            // count: 60 000 samples at 100 Hz give 10 min.
            SensorData.Acquisition_Time = SensorData.Acc_X.length / SensorData.AcquisitionFrequency / 60.0F;
            Running_Time = 0;
            Walking_Time = 0;

            // The times are sums of stride durations in seconds, so the final step after the last
            // heel strike is not included.
            if (Number_Stride_Running != 0) {
                for (i = 0; i < Stride_Duration_Sec_Running.length; i++) {
                    Running_Time = Running_Time + Stride_Duration_Sec_Running[i];
                }
            }

            if (Number_Stride_Walking != 0) {
                for (i = 0; i < Stride_Duration_Sec_Walking.length; i++) {
                    Walking_Time = Walking_Time + Stride_Duration_Sec_Walking[i];
                }
            }


            ////Verical Acceleration
            Array_Points_Vertical_Acc_Peak_Walking = null;
            Number_Points_Vertical_Acc_Peak_Walking = 0;
            Array_Val_Vertical_Acc_Peak_Walking = null;
            Val_Vertical_Acc_Peak_Walking_avg = 0;

            Array_Points_Vertical_Acc_Peak_Running = null;
            Number_Points_Vertical_Acc_Peak_Running = 0;
            Array_Val_Vertical_Acc_Peak_Running = null;
            Val_Vertical_Acc_Peak_Running_avg = 0;

            // Peak search per step: the first strict local minimum of Acc_Z from 12 frames before
            // the heel strike up to 4 frames after it. If none is found, the stored value and
            // frame are both 0.
            float MinAccZg = 0;
            int PosMinAccZg = 0;

            // One peak per heel strike, classified by that step's walking flag.
            for (k = 0; k < Array_Points_HeelStrike.length; k++) {
                MinAccZg = 0;
                PosMinAccZg = 0;

                // Near the start of the recording, the window starts at frame 1 instead, so
                // reading the previous sample never goes below index 0. Example: a heel strike at
                // frame 10 searches frames 1 to 14.
                if (Array_Points_HeelStrike[k] <= 13) {
                    for (i = 1; i < Array_Points_HeelStrike[k] + 5; i++) {
                        if (SensorData.Acc_Z[i] < SensorData.Acc_Z[i + 1]) {
                            if (SensorData.Acc_Z[i] < SensorData.Acc_Z[i - 1]) {
                                MinAccZg = SensorData.Acc_Z[i];
                                PosMinAccZg = i;
                                break;
                            }
                        }
                    }

                } else {
                    // Takes the first frame in the window that is lower than both neighbours, not
                    // the deepest one.
                    for (i = Array_Points_HeelStrike[k] - 12; i < Array_Points_HeelStrike[k] + 5; i++) {
                        if (SensorData.Acc_Z[i] < SensorData.Acc_Z[i + 1]) {
                            if (SensorData.Acc_Z[i] < SensorData.Acc_Z[i - 1]) {
                                MinAccZg = SensorData.Acc_Z[i];
                                PosMinAccZg = i;
                                break;
                            }
                        }
                    }
                }
                // Each step is routed by its walking flag.
                if (Walking[k] == 1) { //walking

                    if (Array_Points_Vertical_Acc_Peak_Walking == null) {
                        Array_Points_Vertical_Acc_Peak_Walking = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_Vertical_Acc_Peak_Walking + 1];
                        System.arraycopy(Array_Points_Vertical_Acc_Peak_Walking, 0, ArrayApp, 0, Array_Points_Vertical_Acc_Peak_Walking.length);
                        Array_Points_Vertical_Acc_Peak_Walking = ArrayApp.clone();
                    }
                    Array_Points_Vertical_Acc_Peak_Walking[Number_Points_Vertical_Acc_Peak_Walking] = PosMinAccZg;

                    if (Array_Val_Vertical_Acc_Peak_Walking == null) {
                        Array_Val_Vertical_Acc_Peak_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Points_Vertical_Acc_Peak_Walking + 1];
                        System.arraycopy(Array_Val_Vertical_Acc_Peak_Walking, 0, ArrayApp, 0, Array_Val_Vertical_Acc_Peak_Walking.length);
                        Array_Val_Vertical_Acc_Peak_Walking = ArrayApp.clone();
                    }

                    // Stores the magnitude, so a minimum of −2.5 is kept as 2.5.
                    Array_Val_Vertical_Acc_Peak_Walking[Number_Points_Vertical_Acc_Peak_Walking] = Math.abs(MinAccZg);
                    Val_Vertical_Acc_Peak_Walking_avg = Val_Vertical_Acc_Peak_Walking_avg + Math.abs(MinAccZg);

                    Number_Points_Vertical_Acc_Peak_Walking++;

                } else {

                    if (Array_Points_Vertical_Acc_Peak_Running == null) {
                        Array_Points_Vertical_Acc_Peak_Running = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_Vertical_Acc_Peak_Running + 1];
                        System.arraycopy(Array_Points_Vertical_Acc_Peak_Running, 0, ArrayApp, 0, Array_Points_Vertical_Acc_Peak_Running.length);
                        Array_Points_Vertical_Acc_Peak_Running = ArrayApp.clone();
                    }
                    Array_Points_Vertical_Acc_Peak_Running[Number_Points_Vertical_Acc_Peak_Running] = PosMinAccZg;

                    if (Array_Val_Vertical_Acc_Peak_Running == null) {
                        Array_Val_Vertical_Acc_Peak_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Points_Vertical_Acc_Peak_Running + 1];
                        System.arraycopy(Array_Val_Vertical_Acc_Peak_Running, 0, ArrayApp, 0, Array_Val_Vertical_Acc_Peak_Running.length);
                        Array_Val_Vertical_Acc_Peak_Running = ArrayApp.clone();
                    }

                    Array_Val_Vertical_Acc_Peak_Running[Number_Points_Vertical_Acc_Peak_Running] = Math.abs(MinAccZg);
                    Val_Vertical_Acc_Peak_Running_avg = Val_Vertical_Acc_Peak_Running_avg + Math.abs(MinAccZg);
                    Number_Points_Vertical_Acc_Peak_Running++;

                }
            }

            // Mean of the stored magnitudes for each kind, computed only when that kind has
            // entries.
            if (Number_Points_Vertical_Acc_Peak_Walking != 0) {
                Val_Vertical_Acc_Peak_Walking_avg = Val_Vertical_Acc_Peak_Walking_avg / Number_Points_Vertical_Acc_Peak_Walking;
            }

            if (Number_Points_Vertical_Acc_Peak_Running != 0) {
                Val_Vertical_Acc_Peak_Running_avg = Val_Vertical_Acc_Peak_Running_avg / Number_Points_Vertical_Acc_Peak_Running;
            }

            //Impact Force
            Array_Val_Impact_Force_Running_avg = 0;
            Array_Val_Impact_Force_Walking_avg = 0;
            // Impact force per step is the peak magnitude × Weight × 9.81; a peak of 3.0 with a
            // Weight of 60 gives 1765.8.
            if (Number_Points_Vertical_Acc_Peak_Running != 0) {
                Array_Val_Impact_Force_Running = new float[Array_Val_Vertical_Acc_Peak_Running.length];
                for (i = 0; i < Array_Val_Vertical_Acc_Peak_Running.length; i++) {
                    Array_Val_Impact_Force_Running[i] = Array_Val_Vertical_Acc_Peak_Running[i] * Weight * 9.81F;
                    Array_Val_Impact_Force_Running_avg += Array_Val_Impact_Force_Running[i];
                }

                Array_Val_Impact_Force_Running_avg = Array_Val_Impact_Force_Running_avg / Number_Points_Vertical_Acc_Peak_Running;
            }

            if (Number_Points_Vertical_Acc_Peak_Walking != 0) {
                Array_Val_Impact_Force_Walking = new float[Array_Val_Vertical_Acc_Peak_Walking.length];
                for (i = 0; i < Array_Val_Vertical_Acc_Peak_Walking.length; i++) {
                    Array_Val_Impact_Force_Walking[i] = Array_Val_Vertical_Acc_Peak_Walking[i] * Weight * 9.81F;
                    Array_Val_Impact_Force_Walking_avg += Array_Val_Impact_Force_Walking[i];
                }

                Array_Val_Impact_Force_Walking_avg = Array_Val_Impact_Force_Walking_avg / Number_Points_Vertical_Acc_Peak_Walking;
            }

            //// Horizontal Acceleration Y'
            Array_Points_Horizontal_Acc_Peak_Walking = null;
            Number_Points_Horizontal_Acc_Peak_Walking = 0;
            Array_Val_Horizontal_Acc_Peak_Walking = null;
            Val_Horizontal_Acc_Peak_Walking_avg = 0;

            Array_Points_Horizontal_Acc_Peak_Running = null;
            Number_Points_Horizontal_Acc_Peak_Running = 0;
            Array_Val_Horizontal_Acc_Peak_Running = null;
            Val_Horizontal_Acc_Peak_Running_avg = 0;

            // Same scheme as the vertical peaks, but on Acc_Y, from 10 frames before the heel
            // strike to 4 frames after it.
            float MinAccYg = 0;
            int PosMinAccYg = 0;


            for (k = 0; k < Array_Points_HeelStrike.length; k++) {
                MinAccYg = 0;
                PosMinAccYg = 0;

                // Heel strikes at frame 11 or earlier start the window at frame 1, which keeps i −
                // 1 non-negative.
                if (Array_Points_HeelStrike[k] <= 11) {
                    for (i = 1; i < Array_Points_HeelStrike[k] + 5; i++) {
                        if (SensorData.Acc_Y[i] < SensorData.Acc_Y[i + 1]) {
                            if (SensorData.Acc_Y[i] < SensorData.Acc_Y[i - 1]) {
                                MinAccYg = SensorData.Acc_Y[i];
                                PosMinAccYg = i;
                                break;
                            }
                        }
                    }
                } else {
                    // The first strict local minimum in the window is taken, not the deepest one.
                    for (i = Array_Points_HeelStrike[k] - 10; i < Array_Points_HeelStrike[k] + 5; i++) {
                        if (SensorData.Acc_Y[i] < SensorData.Acc_Y[i + 1]) {
                            if (SensorData.Acc_Y[i] < SensorData.Acc_Y[i - 1]) {
                                MinAccYg = SensorData.Acc_Y[i];
                                PosMinAccYg = i;
                                break;
                            }
                        }
                    }
                }

                // Each step is routed by its walking flag, and the magnitude of the minimum is
                // stored.
                if (Walking[k] == 1) { //walking

                    if (Array_Points_Horizontal_Acc_Peak_Walking == null) {
                        Array_Points_Horizontal_Acc_Peak_Walking = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_Horizontal_Acc_Peak_Walking + 1];
                        System.arraycopy(Array_Points_Horizontal_Acc_Peak_Walking, 0, ArrayApp, 0, Array_Points_Horizontal_Acc_Peak_Walking.length);
                        Array_Points_Horizontal_Acc_Peak_Walking = ArrayApp.clone();
                    }
                    Array_Points_Horizontal_Acc_Peak_Walking[Number_Points_Horizontal_Acc_Peak_Walking] = PosMinAccYg;

                    if (Array_Val_Horizontal_Acc_Peak_Walking == null) {
                        Array_Val_Horizontal_Acc_Peak_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Points_Horizontal_Acc_Peak_Walking + 1];
                        System.arraycopy(Array_Val_Horizontal_Acc_Peak_Walking, 0, ArrayApp, 0, Array_Val_Horizontal_Acc_Peak_Walking.length);
                        Array_Val_Horizontal_Acc_Peak_Walking = ArrayApp.clone();
                    }

                    Array_Val_Horizontal_Acc_Peak_Walking[Number_Points_Horizontal_Acc_Peak_Walking] = Math.abs(MinAccYg);
                    Val_Horizontal_Acc_Peak_Walking_avg = Val_Horizontal_Acc_Peak_Walking_avg + Math.abs(MinAccYg);

                    Number_Points_Horizontal_Acc_Peak_Walking++;

                } else {

                    if (Array_Points_Horizontal_Acc_Peak_Running == null) {
                        Array_Points_Horizontal_Acc_Peak_Running = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_Horizontal_Acc_Peak_Running + 1];
                        System.arraycopy(Array_Points_Horizontal_Acc_Peak_Running, 0, ArrayApp, 0, Array_Points_Horizontal_Acc_Peak_Running.length);
                        Array_Points_Horizontal_Acc_Peak_Running = ArrayApp.clone();
                    }
                    Array_Points_Horizontal_Acc_Peak_Running[Number_Points_Horizontal_Acc_Peak_Running] = PosMinAccYg;

                    if (Array_Val_Horizontal_Acc_Peak_Running == null) {
                        Array_Val_Horizontal_Acc_Peak_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Points_Horizontal_Acc_Peak_Running + 1];
                        System.arraycopy(Array_Val_Horizontal_Acc_Peak_Running, 0, ArrayApp, 0, Array_Val_Horizontal_Acc_Peak_Running.length);
                        Array_Val_Horizontal_Acc_Peak_Running = ArrayApp.clone();
                    }

                    Array_Val_Horizontal_Acc_Peak_Running[Number_Points_Horizontal_Acc_Peak_Running] = Math.abs(MinAccYg);
                    Val_Horizontal_Acc_Peak_Running_avg = Val_Horizontal_Acc_Peak_Running_avg + Math.abs(MinAccYg);
                    Number_Points_Horizontal_Acc_Peak_Running++;

                }
            }

            if (Number_Points_Horizontal_Acc_Peak_Walking != 0) {
                Val_Horizontal_Acc_Peak_Walking_avg = Val_Horizontal_Acc_Peak_Walking_avg / Number_Points_Horizontal_Acc_Peak_Walking;
            }

            if (Number_Points_Horizontal_Acc_Peak_Running != 0) {
                Val_Horizontal_Acc_Peak_Running_avg = Val_Horizontal_Acc_Peak_Running_avg / Number_Points_Horizontal_Acc_Peak_Running;
            }

            ////SWING
            Swing_ROM_Running = null;
            Swing_ROM_Running_avg = 0;
            Number_Swing_ROM_Running=0;
            Swing_ROM_Walking = null;
            Swing_ROM_Walking_avg = 0;
            Number_Swing_ROM_Walking=0;

            // Start values for the first stride's search.
            double MaxP = MIN_VALUE;
            double MinP = MAX_VALUE;

            // One entry per stride, from heel strike k to heel strike k+1.
            for (k = 0; k < Array_Points_HeelStrike.length - 1; k++) {
                // The swing window runs from refined toe-off k up to, but not including, heel
                // strike k+1. Example: Pitch between −40 and 25 gives a range of 65.
                for (i = Array_Points_Toe_Off_corr2[k]; i < Array_Points_HeelStrike[k + 1]; i++) {
                    if (Pitch[i] > MaxP) {
                        MaxP = Pitch[i];
                    }
                    if (Pitch[i] < MinP) {
                        MinP = Pitch[i];
                    }
                }

                // The stride is routed by the flag of its first step, which gives n − 1 entries
                // for n heel strikes.
                if (Walking[k] == 0) { //running

                    if (Swing_ROM_Running == null) {
                        Swing_ROM_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Swing_ROM_Running + 1];
                        System.arraycopy(Swing_ROM_Running, 0, ArrayApp, 0, Swing_ROM_Running.length);
                        Swing_ROM_Running = ArrayApp.clone();
                    }

                    Swing_ROM_Running[Number_Swing_ROM_Running] = (float) (MaxP - MinP);
                    Swing_ROM_Running_avg = Swing_ROM_Running_avg + Swing_ROM_Running[Number_Swing_ROM_Running];
                    Number_Swing_ROM_Running++;
                   
                } else {

                    if (Swing_ROM_Walking == null) {
                        Swing_ROM_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Swing_ROM_Walking + 1];
                        System.arraycopy(Swing_ROM_Walking, 0, ArrayApp, 0, Swing_ROM_Walking.length);
                        Swing_ROM_Walking = ArrayApp.clone();
                    }
                    Swing_ROM_Walking[Number_Swing_ROM_Walking] = (float) (MaxP - MinP);
                    Swing_ROM_Walking_avg = Swing_ROM_Walking_avg + Swing_ROM_Walking[Number_Swing_ROM_Walking];
                    Number_Swing_ROM_Walking++;
                    
                }

                // Reset after every stride, so each range uses only that stride's frames.
                MaxP = MIN_VALUE;
                MinP = MAX_VALUE;

            }

            if (Number_Swing_ROM_Running != 0) {
                Swing_ROM_Running_avg = Swing_ROM_Running_avg / Number_Swing_ROM_Running;
            }

            if (Number_Swing_ROM_Walking != 0) {
                Swing_ROM_Walking_avg = Swing_ROM_Walking_avg / Number_Swing_ROM_Walking;
            }


            ///// STANCE

            Stance_ROM_Running = null;
            Stance_ROM_Running_avg = 0;
            Number_Stance_ROM_Running=0;
            Stance_ROM_Walking = null;
            Stance_ROM_Walking_avg = 0;
            Number_Stance_ROM_Walking=0;

            // One entry per step, using both event frames of that step.
            for (i = 0; i < Array_Points_HeelStrike.length; i++) {

                if (Walking[i] == 0) { //running
                    if (Stance_ROM_Running == null) {
                        Stance_ROM_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Stance_ROM_Running + 1];
                        System.arraycopy(Stance_ROM_Running, 0, ArrayApp, 0, Stance_ROM_Running.length);
                        Stance_ROM_Running = ArrayApp.clone();
                    }
                    // Signed difference: Pitch of 20 at heel strike and −35 at toe-off gives 55,
                    // while the reverse would give −55.
                    Stance_ROM_Running[Number_Stance_ROM_Running] = Pitch[Array_Points_HeelStrike[i]] - Pitch[Array_Points_Toe_Off_corr2[i]];
                    Stance_ROM_Running_avg = Stance_ROM_Running_avg + Stance_ROM_Running[Number_Stance_ROM_Running];
                    Number_Stance_ROM_Running++;
                } else {

                    if (Stance_ROM_Walking == null) {
                        Stance_ROM_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Stance_ROM_Walking + 1];
                        System.arraycopy(Stance_ROM_Walking, 0, ArrayApp, 0, Stance_ROM_Walking.length);
                        Stance_ROM_Walking = ArrayApp.clone();
                    }
                    Stance_ROM_Walking[Number_Stance_ROM_Walking] = Pitch[Array_Points_HeelStrike[i]] - Pitch[Array_Points_Toe_Off_corr2[i]];
                    Stance_ROM_Walking_avg = Stance_ROM_Walking_avg + Stance_ROM_Walking[Number_Stance_ROM_Walking];
                    Number_Stance_ROM_Walking++;
                }
            }

            if (Number_Stance_ROM_Running != 0) {
                Stance_ROM_Running_avg = Stance_ROM_Running_avg / Number_Stance_ROM_Running;
            }

            if (Number_Stance_ROM_Walking != 0) {
                Stance_ROM_Walking_avg = Stance_ROM_Walking_avg / Number_Stance_ROM_Walking;
            }


            //Contact pronation angle
            Contact_Pronation_Angle_Running = null;
            Contact_Pronation_Angle_Running_avg = 0;
            Number_Contact_Pronation_Angle_Running=0;
            Contact_Pronation_Angle_Walking = null;
            Contact_Pronation_Angle_Walking_avg = 0;
            Number_Contact_Pronation_Angle_Walking=0;

            // Loops over steps, one per heel strike, and reads Roll at the event frame. Each list
            // stays in step order, which the range calculations further down rely on.
            for (i = 0; i < Array_Points_HeelStrike.length; i++) {

                if (Walking[i] == 0) { //running

                    if (Contact_Pronation_Angle_Running == null) {
                        Contact_Pronation_Angle_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Contact_Pronation_Angle_Running + 1];
                        System.arraycopy(Contact_Pronation_Angle_Running, 0, ArrayApp, 0, Contact_Pronation_Angle_Running.length);
                        Contact_Pronation_Angle_Running = ArrayApp.clone();
                    }

                    // Roll at the heel-strike frame.
                    Contact_Pronation_Angle_Running[Number_Contact_Pronation_Angle_Running] = Roll[Array_Points_HeelStrike[i]];
                    Contact_Pronation_Angle_Running_avg += Contact_Pronation_Angle_Running[Number_Contact_Pronation_Angle_Running];
                    Number_Contact_Pronation_Angle_Running++;
                    
                } else {

                    if (Contact_Pronation_Angle_Walking == null) {
                        Contact_Pronation_Angle_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Contact_Pronation_Angle_Walking + 1];
                        System.arraycopy(Contact_Pronation_Angle_Walking, 0, ArrayApp, 0, Contact_Pronation_Angle_Walking.length);
                        Contact_Pronation_Angle_Walking = ArrayApp.clone();
                    }

                    Contact_Pronation_Angle_Walking[Number_Contact_Pronation_Angle_Walking] = Roll[Array_Points_HeelStrike[i]];
                    Contact_Pronation_Angle_Walking_avg += Contact_Pronation_Angle_Walking[Number_Contact_Pronation_Angle_Walking];
                    Number_Contact_Pronation_Angle_Walking++;
                    
                }

            }

           // The sums are divided by the step count of the same kind.
           if (Number_Stride_Running != 0) {
                Contact_Pronation_Angle_Running_avg = Contact_Pronation_Angle_Running_avg / Step_Number_Running;
            }

            if (Number_Stride_Walking != 0) {
                Contact_Pronation_Angle_Walking_avg = Contact_Pronation_Angle_Walking_avg / Step_Number_Walking;
            }

            //TOE OFF PRONATION ANGLE
            Toe_Off_Pronation_Angle_Running = null;
            Toe_Off_Pronation_Angle_Running_avg = 0;
            Number_Toe_Off_Pronation_Angle_Running=0;
            Toe_Off_Pronation_Angle_Walking = null;
            Toe_Off_Pronation_Angle_Walking_avg = 0;
            Number_Toe_Off_Pronation_Angle_Walking=0;

            // Roll at the refined toe-off, one per step.
            for (i = 0; i < Array_Points_Toe_Off_corr2.length; i++) {

                if (Walking[i] == 0) { //running
                    if (Toe_Off_Pronation_Angle_Running == null) {
                        Toe_Off_Pronation_Angle_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Toe_Off_Pronation_Angle_Running + 1];
                        System.arraycopy(Toe_Off_Pronation_Angle_Running, 0, ArrayApp, 0, Toe_Off_Pronation_Angle_Running.length);
                        Toe_Off_Pronation_Angle_Running = ArrayApp.clone();
                    }

                    Toe_Off_Pronation_Angle_Running[Number_Toe_Off_Pronation_Angle_Running] = Roll[Array_Points_Toe_Off_corr2[i]];
                    Toe_Off_Pronation_Angle_Running_avg += Toe_Off_Pronation_Angle_Running[Number_Toe_Off_Pronation_Angle_Running];
                    Number_Toe_Off_Pronation_Angle_Running++;
                } else {

                    if (Toe_Off_Pronation_Angle_Walking == null) {
                        Toe_Off_Pronation_Angle_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Toe_Off_Pronation_Angle_Walking + 1];
                        System.arraycopy(Toe_Off_Pronation_Angle_Walking, 0, ArrayApp, 0, Toe_Off_Pronation_Angle_Walking.length);
                        Toe_Off_Pronation_Angle_Walking = ArrayApp.clone();
                    }

                    Toe_Off_Pronation_Angle_Walking[Number_Toe_Off_Pronation_Angle_Walking] = Roll[Array_Points_Toe_Off_corr2[i]];
                    Toe_Off_Pronation_Angle_Walking_avg += Toe_Off_Pronation_Angle_Walking[Number_Toe_Off_Pronation_Angle_Walking];
                    Number_Toe_Off_Pronation_Angle_Walking++;
                }
            }

            if (Number_Stride_Running != 0) {
                Toe_Off_Pronation_Angle_Running_avg = Toe_Off_Pronation_Angle_Running_avg / Step_Number_Running;
            }

            if (Number_Stride_Walking != 0) {
                Toe_Off_Pronation_Angle_Walking_avg = Toe_Off_Pronation_Angle_Walking_avg / Step_Number_Walking;
            }

            //Max pronation
            Array_Points_Min_Pronation_Running = null;
            Array_Values_Min_Pronation_Running = null;
            Max_pronation_Running_avg = 0;
            Number_Points_Min_Pronation_Running = 0;
            Array_Points_Min_Pronation_Walking = null;
            Array_Values_Min_Pronation_Walking = null;
            Max_pronation_Walking_avg = 0;
            Number_Points_Min_Pronation_Walking = 0;

            double MinPro = MAX_VALUE;
            int PosMinPro = 0;

            // Lowest Roll over the stance window, from heel strike through refined toe-off
            // inclusive.
            for (k = 0; k < Array_Points_HeelStrike.length; k++) {

                for (i = Array_Points_HeelStrike[k]; i <= Array_Points_Toe_Off_corr2[k]; i++) {
                    if (Roll[i] < MinPro) {
                        MinPro = Roll[i];
                        PosMinPro = i;
                    }

                }

                if (Walking[k] == 0) { //running
                    if (Array_Points_Min_Pronation_Running == null) {
                        Array_Points_Min_Pronation_Running = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_Min_Pronation_Running + 1];
                        System.arraycopy(Array_Points_Min_Pronation_Running, 0, ArrayApp, 0, Array_Points_Min_Pronation_Running.length);
                        Array_Points_Min_Pronation_Running = ArrayApp.clone();
                    }
                    Array_Points_Min_Pronation_Running[Number_Points_Min_Pronation_Running] = PosMinPro;

                    if (Array_Values_Min_Pronation_Running == null) {
                        Array_Values_Min_Pronation_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Points_Min_Pronation_Running + 1];
                        System.arraycopy(Array_Values_Min_Pronation_Running, 0, ArrayApp, 0, Array_Values_Min_Pronation_Running.length);
                        Array_Values_Min_Pronation_Running = ArrayApp.clone();
                    }

                    // The minimum itself is stored, negative values included, and the
                    // Max_pronation sums add these raw values.
                    Array_Values_Min_Pronation_Running[Number_Points_Min_Pronation_Running] = (float) (MinPro);
                    Max_pronation_Running_avg += Array_Values_Min_Pronation_Running[Number_Points_Min_Pronation_Running];
                    Number_Points_Min_Pronation_Running++;
                } else {
                    if (Array_Points_Min_Pronation_Walking == null) {
                        Array_Points_Min_Pronation_Walking = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_Min_Pronation_Walking + 1];
                        System.arraycopy(Array_Points_Min_Pronation_Walking, 0, ArrayApp, 0, Array_Points_Min_Pronation_Walking.length);
                        Array_Points_Min_Pronation_Walking = ArrayApp.clone();
                    }
                    Array_Points_Min_Pronation_Walking[Number_Points_Min_Pronation_Walking] = PosMinPro;

                    if (Array_Values_Min_Pronation_Walking == null) {
                        Array_Values_Min_Pronation_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Points_Min_Pronation_Walking + 1];
                        System.arraycopy(Array_Values_Min_Pronation_Walking, 0, ArrayApp, 0, Array_Values_Min_Pronation_Walking.length);
                        Array_Values_Min_Pronation_Walking = ArrayApp.clone();
                    }

                    Array_Values_Min_Pronation_Walking[Number_Points_Min_Pronation_Walking] = (float) (MinPro);
                    Max_pronation_Walking_avg += Array_Values_Min_Pronation_Walking[Number_Points_Min_Pronation_Walking];
                    Number_Points_Min_Pronation_Walking++;
                }

                // The sentinel and position are reset before the next step, so minima do not carry
                // over.
                MinPro = MAX_VALUE;
                PosMinPro = 0;
            }

            if (Number_Stride_Running!= 0) {
                Max_pronation_Running_avg = Max_pronation_Running_avg / Step_Number_Running;
            }

            if (Number_Stride_Walking != 0) {
                Max_pronation_Walking_avg = Max_pronation_Walking_avg / Step_Number_Walking;
            }


            //MidStance pronation angle
            MidStance_Pronation_Angle_Running = null;
            Number_MidStance_Pronation_Angle_Running=0;
            MidStance_Pronation_Angle_Walking = null;
            Number_MidStance_Pronation_Angle_Walking=0;

            // Mid-stance roll per step, kept per kind but not averaged. The loop length matches
            // the heel-strike list because both come from the same _corr arrays.
            for (i = 0; i < Array_Points_MidStance_corr.length; i++) {

                if (Walking[i] == 0) { //running
                    if (MidStance_Pronation_Angle_Running == null) {
                        MidStance_Pronation_Angle_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_MidStance_Pronation_Angle_Running + 1];
                        System.arraycopy(MidStance_Pronation_Angle_Running, 0, ArrayApp, 0, MidStance_Pronation_Angle_Running.length);
                        MidStance_Pronation_Angle_Running = ArrayApp.clone();
                    }

                    MidStance_Pronation_Angle_Running[Number_MidStance_Pronation_Angle_Running] = Roll[Array_Points_MidStance_corr[i]];
                    Number_MidStance_Pronation_Angle_Running++;
                } else {

                    if (MidStance_Pronation_Angle_Walking == null) {
                        MidStance_Pronation_Angle_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_MidStance_Pronation_Angle_Walking + 1];
                        System.arraycopy(MidStance_Pronation_Angle_Walking, 0, ArrayApp, 0, MidStance_Pronation_Angle_Walking.length);
                        MidStance_Pronation_Angle_Walking = ArrayApp.clone();
                    }

                    MidStance_Pronation_Angle_Walking[Number_MidStance_Pronation_Angle_Walking] = Roll[Array_Points_MidStance_corr[i]];
                    Number_MidStance_Pronation_Angle_Walking++;
                }

            }

            // The range averages are reset; the arrays are replaced only for kinds that occurred.
            HeelStrike_MidStance_ROM_Running_avg = 0;
            MidStance_ToeOff_ROM_Running_avg = 0;
            HeelStrike_MidStance_ROM_Walking_avg = 0;
            MidStance_ToeOff_ROM_Walking_avg = 0;

            // Entry i of the contact list and of the mid-stance list belong to the same step,
            // since both are filled in step order with the same walking flags. Example: Roll of −4
            // at heel strike and −12 at mid-stance gives 8.
            if (Number_Stride_Running != 0) {
                HeelStrike_MidStance_ROM_Running = new float[Contact_Pronation_Angle_Running.length];
                MidStance_ToeOff_ROM_Running = new float[Contact_Pronation_Angle_Running.length];

                for (i = 0; i < Contact_Pronation_Angle_Running.length; i++) {
                    HeelStrike_MidStance_ROM_Running[i] = Math.abs(Contact_Pronation_Angle_Running[i] - MidStance_Pronation_Angle_Running[i]);
                    HeelStrike_MidStance_ROM_Running_avg += HeelStrike_MidStance_ROM_Running[i];

                }

                HeelStrike_MidStance_ROM_Running_avg = HeelStrike_MidStance_ROM_Running_avg / Contact_Pronation_Angle_Running.length;
            }

            if (Number_Stride_Walking != 0) {
                HeelStrike_MidStance_ROM_Walking = new float[Contact_Pronation_Angle_Walking.length];
                MidStance_ToeOff_ROM_Walking = new float[Contact_Pronation_Angle_Walking.length];
                
                for (i = 0; i < Contact_Pronation_Angle_Walking.length; i++) {
                    HeelStrike_MidStance_ROM_Walking[i] = Math.abs(Contact_Pronation_Angle_Walking[i] - MidStance_Pronation_Angle_Walking[i]);
                    HeelStrike_MidStance_ROM_Walking_avg += HeelStrike_MidStance_ROM_Walking[i];
                }
                HeelStrike_MidStance_ROM_Walking_avg = HeelStrike_MidStance_ROM_Walking_avg / Contact_Pronation_Angle_Walking.length;
            }

            if (Number_Stride_Running != 0) {
                for (i = 0; i < Toe_Off_Pronation_Angle_Running.length; i++) {
                    // Same pairing between mid-stance roll and toe-off roll per step. Example: −12
                    // at mid-stance and −3 at toe-off give 9.
                    MidStance_ToeOff_ROM_Running[i] = Math.abs(MidStance_Pronation_Angle_Running[i] - Toe_Off_Pronation_Angle_Running[i]);
                    MidStance_ToeOff_ROM_Running_avg += MidStance_ToeOff_ROM_Running[i];
                }

                MidStance_ToeOff_ROM_Running_avg = MidStance_ToeOff_ROM_Running_avg / Toe_Off_Pronation_Angle_Running.length;
            }

            if (Number_Stride_Walking != 0) {
                for (i = 0; i < Toe_Off_Pronation_Angle_Walking.length; i++) {
                    MidStance_ToeOff_ROM_Walking[i] = Math.abs(MidStance_Pronation_Angle_Walking[i] - Toe_Off_Pronation_Angle_Walking[i]);
                    MidStance_ToeOff_ROM_Walking_avg += MidStance_ToeOff_ROM_Walking[i];
                }
                MidStance_ToeOff_ROM_Walking_avg = MidStance_ToeOff_ROM_Walking_avg / Toe_Off_Pronation_Angle_Walking.length;
            }


            //Posizione

            Pronation_Percentage = 0;
            Neutral_Percentage = 0;
            Supination_Percentage = 0;

            // The classes use the lowest stance Roll of running steps only. For example, −20 is
            // pronation, −5 neutral and 3 supination, and both −18 and 0 fall in neutral. Any
            // non-NaN value matches exactly one of the three tests.
            if (Number_Stride_Running != 0) {
                Pronation = new float[Array_Values_Min_Pronation_Running.length];
                Neutral = new float[Array_Values_Min_Pronation_Running.length];
                Supination = new float[Array_Values_Min_Pronation_Running.length];


                for (i = 0; i < Array_Values_Min_Pronation_Running.length; i++) {

                    // Below −18 is pronation.
                    if (Array_Values_Min_Pronation_Running[i] < -18) {
                        Pronation[i] = 1;
                        Pronation_Percentage += 1;
                        Neutral[i] = 0;
                        Supination[i] = 0;
                    }

                    // From −18 through 0 inclusive is neutral.
                    if (Array_Values_Min_Pronation_Running[i] <= 0 && Array_Values_Min_Pronation_Running[i] >= -18) {
                        Pronation[i] = 0;
                        Neutral_Percentage += 1;
                        Neutral[i] = 1;
                        Supination[i] = 0;
                    }

                    // Above 0 is supination.
                    if (Array_Values_Min_Pronation_Running[i] > 0) {
                        Pronation[i] = 0;
                        Supination_Percentage += 1;
                        Neutral[i] = 0;
                        Supination[i] = 1;
                    }
                }

                // The counts become percentages of running steps: 2, 7 and 1 out of 10 give 20%,
                // 70% and 10%.
                Pronation_Percentage = Pronation_Percentage * 100 / Array_Values_Min_Pronation_Running.length;
                Neutral_Percentage = Neutral_Percentage * 100 / Array_Values_Min_Pronation_Running.length;
                Supination_Percentage = Supination_Percentage * 100 / Array_Values_Min_Pronation_Running.length;
            }

            // A copy of Gyro_Y is negated when Foot_Side is 1. This lets the peak-velocity search
            // below look for a minimum on either foot, and leaves the shared SensorData arrays as
            // they are for later steps and calls.
            float[] Gyro_Y = SensorData.Gyro_Y.clone();
            for (i = 0; i < Gyro_Y.length; i++) {
                if (Foot_Side == 1) { //se piede Sx
                    Gyro_Y[i] = (-1) * Gyro_Y[i];
                }
            }


            // Resets the peak-velocity outputs for both kinds.
            Array_Points_Peak_Vel_Pronation_Running = null;
            Array_Values_Peak_Vel_Pronation_Running = null;
            Peak_Vel_pronation_Running_avg = 0;
            Number_Points_Peak_Vel_Pronation_Running = 0;
            Array_Points_Peak_Vel_Pronation_Walking = null;
            Array_Values_Peak_Vel_Pronation_Walking = null;
            Peak_Vel_pronation_Walking_avg = 0;
            Number_Points_Peak_Vel_Pronation_Walking = 0;

            double MinVelPro = MAX_VALUE;
            int PosMinVelPro = 0;

            // Per step, finds the lowest sign-adjusted Gyro_Y from 5 frames before the heel strike
            // up to, but not including, the refined toe-off, and stores its magnitude.
            for (k = 0; k < Array_Points_HeelStrike.length; k++) {

                // Heel strikes at frame 5 or earlier start the window at frame 0 and extend its
                // end 4 frames past the toe-off, which is a different window from the general
                // case.
                if (Array_Points_HeelStrike[k] <= 5) {

                    for (i = 0; i < Array_Points_Toe_Off_corr2[k] + 5; i++) {

                        if (Gyro_Y[i] < MinVelPro) {
                            MinVelPro = Gyro_Y[i];
                            PosMinVelPro = i;
                        }
                    }
                } else {
                    // General window: from heel strike − 5 up to, but not including, the refined
                    // toe-off.
                    for (i = Array_Points_HeelStrike[k] - 5; i < Array_Points_Toe_Off_corr2[k]; i++) {

                        if (Gyro_Y[i] < MinVelPro) {
                            MinVelPro = Gyro_Y[i];
                            PosMinVelPro = i;
                        }
                    }
                }

                // Each step is routed by its walking flag.
                if (Walking[k] == 0) { //running

                    if (Array_Points_Peak_Vel_Pronation_Running == null) {
                        Array_Points_Peak_Vel_Pronation_Running = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_Peak_Vel_Pronation_Running + 1];
                        System.arraycopy(Array_Points_Peak_Vel_Pronation_Running, 0, ArrayApp, 0, Array_Points_Peak_Vel_Pronation_Running.length);
                        Array_Points_Peak_Vel_Pronation_Running = ArrayApp.clone();
                    }
                    Array_Points_Peak_Vel_Pronation_Running[Number_Points_Peak_Vel_Pronation_Running] = PosMinVelPro;

                    if (Array_Values_Peak_Vel_Pronation_Running == null) {
                        Array_Values_Peak_Vel_Pronation_Running = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Points_Peak_Vel_Pronation_Running + 1];
                        System.arraycopy(Array_Values_Peak_Vel_Pronation_Running, 0, ArrayApp, 0, Array_Values_Peak_Vel_Pronation_Running.length);
                        Array_Values_Peak_Vel_Pronation_Running = ArrayApp.clone();
                    }

                    // Stores the magnitude, so −300 becomes 300.
                    Array_Values_Peak_Vel_Pronation_Running[Number_Points_Peak_Vel_Pronation_Running] = (float) Math.abs(MinVelPro);
                    Peak_Vel_pronation_Running_avg += Array_Values_Peak_Vel_Pronation_Running[Number_Points_Peak_Vel_Pronation_Running];
                    Number_Points_Peak_Vel_Pronation_Running++;
                } else {

                    if (Array_Points_Peak_Vel_Pronation_Walking == null) {
                        Array_Points_Peak_Vel_Pronation_Walking = new int[1];
                    } else {
                        int ArrayApp[] = new int[Number_Points_Peak_Vel_Pronation_Walking + 1];
                        System.arraycopy(Array_Points_Peak_Vel_Pronation_Walking, 0, ArrayApp, 0, Array_Points_Peak_Vel_Pronation_Walking.length);
                        Array_Points_Peak_Vel_Pronation_Walking = ArrayApp.clone();
                    }
                    Array_Points_Peak_Vel_Pronation_Walking[Number_Points_Peak_Vel_Pronation_Walking] = PosMinVelPro;

                    if (Array_Values_Peak_Vel_Pronation_Walking == null) {
                        Array_Values_Peak_Vel_Pronation_Walking = new float[1];
                    } else {
                        float ArrayApp[] = new float[Number_Points_Peak_Vel_Pronation_Walking + 1];
                        System.arraycopy(Array_Values_Peak_Vel_Pronation_Walking, 0, ArrayApp, 0, Array_Values_Peak_Vel_Pronation_Walking.length);
                        Array_Values_Peak_Vel_Pronation_Walking = ArrayApp.clone();
                    }

                    Array_Values_Peak_Vel_Pronation_Walking[Number_Points_Peak_Vel_Pronation_Walking] = (float) Math.abs(MinVelPro);
                    Peak_Vel_pronation_Walking_avg += Array_Values_Peak_Vel_Pronation_Walking[Number_Points_Peak_Vel_Pronation_Walking];
                    Number_Points_Peak_Vel_Pronation_Walking++;
                }

                // Reset before the next step, so minima do not carry over.
                MinVelPro = MAX_VALUE;
                PosMinVelPro = 0;
            }

            // The sums are divided by the step count of each kind.
            if (Number_Stride_Running != 0) {
                Peak_Vel_pronation_Running_avg = Peak_Vel_pronation_Running_avg / Step_Number_Running;
            }

            if (Number_Stride_Walking != 0) {
                Peak_Vel_pronation_Walking_avg = Peak_Vel_pronation_Walking_avg / Step_Number_Walking;
            }


        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Classifies each running step by strike type, using Gyro_X in radians per second at
     * mid-stance and at heel strike. The conditions are tested in the order heel, mid-foot, toe,
     * and the first that holds wins; for any non-NaN mid-stance value one of them holds. Each
     * classified step appends one 1 and two 0s across HeelStriker, MidFootStriker and ToeStriker,
     * so the three lists stay the same length and each count equals the number of classified
     * steps.
     */
    public static boolean Identify_Strike_type_on_Angular_Velocity_X() {
        Angle_Gyro_X_Rad = new float[SensorData.TotalFrame];
        try {

            int i = 0;
            // Converts degrees per second to radians per second: 180 deg/s gives π ≈ 3.14. The
            // strike thresholds below are compared in these units.
            for (i = 0; i < SensorData.TotalFrame; i++) {
                Angle_Gyro_X_Rad[i] = (float) (SensorData.Gyro_X[i] * (Math.PI / 180.0));
            }

            // Resets the lists and counts, so a repeated call starts empty.
            HeelStriker = null;
            Number_HeelStriker = 0;
            MidFootStriker = null;
            Number_MidFootStriker = 0;
            ToeStriker = null;
            Number_ToeStriker = 0;

            // Values at mid-stance and heel strike are taken per stride index; both index lists
            // have the same length and order as the walking flags.
            float Array_Val_Pos_MidStance[] = new float[Array_Points_MidStance_corr.length];
            for (i = 0; i < Array_Points_MidStance_corr.length; i++) {
                Array_Val_Pos_MidStance[i] = Angle_Gyro_X_Rad[Array_Points_MidStance_corr[i]];

            }

            float Array_Val_Pos_Heel_Strike[] = new float[Array_Points_HeelStrike.length];
            for (i = 0; i < Array_Points_HeelStrike.length; i++) {
                Array_Val_Pos_Heel_Strike[i] = Angle_Gyro_X_Rad[Array_Points_HeelStrike[i]];

            }

            HeelStriker_Percentage = 0;
            MidFootStriker_Percentage = 0;
            ToeStriker_Percentage = 0;

            // With no running step, all three percentages are set to 0.
            if (Step_Number_Running != 0) {
                for (i = 0; i < Array_Val_Pos_MidStance.length; i++) {
                    // Only running steps are classified; walking steps add nothing to any list.
                    if (Walking[i] == 0) {
                        // Heel strike if mid-stance is at most −1 or heel strike is at most −7.
                        // Example: mid-stance of −0.5 and heel strike of −8 is a heel strike
                        // through the second test alone.
                        if (Array_Val_Pos_MidStance[i] <= -1 || Array_Val_Pos_Heel_Strike[i] <= -7) { //heel strike
                            if (HeelStriker == null) {
                                HeelStriker = new int[1];
                            } else {
                                int ArrayApp[] = new int[Number_HeelStriker + 1];
                                System.arraycopy(HeelStriker, 0, ArrayApp, 0, HeelStriker.length);
                                HeelStriker = ArrayApp.clone();
                            }
                            // The three lists grow together, one entry each per classified step.
                            HeelStriker[Number_HeelStriker] = 1;
                            Number_HeelStriker++;

                            if (MidFootStriker == null) {
                                MidFootStriker = new int[1];
                            } else {
                                int ArrayApp[] = new int[Number_MidFootStriker + 1];
                                System.arraycopy(MidFootStriker, 0, ArrayApp, 0, MidFootStriker.length);
                                MidFootStriker = ArrayApp.clone();
                            }
                            MidFootStriker[Number_MidFootStriker] = 0;
                            Number_MidFootStriker++;

                            if (ToeStriker == null) {
                                ToeStriker = new int[1];
                            } else {
                                int ArrayApp[] = new int[Number_ToeStriker + 1];
                                System.arraycopy(ToeStriker, 0, ArrayApp, 0, ToeStriker.length);
                                ToeStriker = ArrayApp.clone();
                            }
                            ToeStriker[Number_ToeStriker] = 0;
                            Number_ToeStriker++;

                            HeelStriker_Percentage = HeelStriker_Percentage + 1;

                        } else if (Array_Val_Pos_MidStance[i] <= 2 && Array_Val_Pos_MidStance[i] > -1 || Array_Val_Pos_Heel_Strike[i] <= -4 && Array_Val_Pos_Heel_Strike[i] > -7) { //mid stance
                            // Reached when the heel test failed: mid-stance in (−1, 2] or heel
                            // strike in (−7, −4] gives mid-foot. Example: mid-stance of 1.5 and
                            // heel strike of −2 lands here.
                            if (HeelStriker == null) {
                                HeelStriker = new int[1];
                            } else {
                                int ArrayApp[] = new int[Number_HeelStriker + 1];
                                System.arraycopy(HeelStriker, 0, ArrayApp, 0, HeelStriker.length);
                                HeelStriker = ArrayApp.clone();
                            }
                            HeelStriker[Number_HeelStriker] = 0;
                            Number_HeelStriker++;

                            if (MidFootStriker == null) {
                                MidFootStriker = new int[1];
                            } else {
                                int ArrayApp[] = new int[Number_MidFootStriker + 1];
                                System.arraycopy(MidFootStriker, 0, ArrayApp, 0, MidFootStriker.length);
                                MidFootStriker = ArrayApp.clone();
                            }
                            MidFootStriker[Number_MidFootStriker] = 1;
                            Number_MidFootStriker++;

                            if (ToeStriker == null) {
                                ToeStriker = new int[1];
                            } else {
                                int ArrayApp[] = new int[Number_ToeStriker + 1];
                                System.arraycopy(ToeStriker, 0, ArrayApp, 0, ToeStriker.length);
                                ToeStriker = ArrayApp.clone();
                            }
                            ToeStriker[Number_ToeStriker] = 0;
                            Number_ToeStriker++;

                            MidFootStriker_Percentage = MidFootStriker_Percentage + 1;

                        } else if (Array_Val_Pos_MidStance[i] > 2 || Array_Val_Pos_Heel_Strike[i] > -4) {
                            // Reached when both earlier tests failed; mid-stance above 2 or heel
                            // strike above −4 marks a toe strike.
                            if (HeelStriker == null) {
                                HeelStriker = new int[1];
                            } else {
                                int ArrayApp[] = new int[Number_HeelStriker + 1];
                                System.arraycopy(HeelStriker, 0, ArrayApp, 0, HeelStriker.length);
                                HeelStriker = ArrayApp.clone();
                            }
                            HeelStriker[Number_HeelStriker] = 0;
                            Number_HeelStriker++;

                            if (MidFootStriker == null) {
                                MidFootStriker = new int[1];
                            } else {
                                int ArrayApp[] = new int[Number_MidFootStriker + 1];
                                System.arraycopy(MidFootStriker, 0, ArrayApp, 0, MidFootStriker.length);
                                MidFootStriker = ArrayApp.clone();
                            }
                            MidFootStriker[Number_MidFootStriker] = 0;
                            Number_MidFootStriker++;

                            if (ToeStriker == null) {
                                ToeStriker = new int[1];
                            } else {
                                int ArrayApp[] = new int[Number_ToeStriker + 1];
                                System.arraycopy(ToeStriker, 0, ArrayApp, 0, ToeStriker.length);
                                ToeStriker = ArrayApp.clone();
                            }
                            ToeStriker[Number_ToeStriker] = 1;
                            Number_ToeStriker++;

                            ToeStriker_Percentage = ToeStriker_Percentage + 1;
                        }
                    }
                }
                
                // The counts become percentages of classified running steps. Since the three
                // counts are equal, the three shares add up to 100.
                HeelStriker_Percentage = HeelStriker_Percentage * 100 / Number_HeelStriker;
                MidFootStriker_Percentage = MidFootStriker_Percentage * 100 / Number_MidFootStriker;
                ToeStriker_Percentage = ToeStriker_Percentage * 100 / Number_ToeStriker;
            }

            else{
                // No running steps, so all three shares are 0.
                HeelStriker_Percentage = 0;
                MidFootStriker_Percentage = 0;
                ToeStriker_Percentage = 0;
            }


        } catch (Exception e) {
            return false;
        }
        return true;
    }
}

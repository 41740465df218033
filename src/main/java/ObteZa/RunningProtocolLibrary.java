/*
 * Analyses one recording from a body-worn inertial sensor held in SensorData. It filters the
 * signals, finds heel-strike and toe-off frames from Acc_X and Acc_Z, builds an alternating
 * right/left step list, and derives step, stride, stance, swing and cadence timings, displacement,
 * gyroscope angle ranges, variability, force and power. Every result lives in public static fields
 * that later methods read, so calls must run in order: point detection on Acc_X, then Acc_Z
 * minima, heel strikes, toe-offs, the step list, Running_Parameters_Calculation, and then the
 * angle and force methods. Each detection or calculation method catches every exception and
 * returns false, leaving its fields as far as it got.
 */
package ObteZa;

/**
 * Holds no per-instance state: all arrays and results are static and shared. Only one recording's
 * analysis is held at a time, and each run overwrites the previous results.
 */
public class RunningProtocolLibrary {

	
	//CALIBRATION
    public static float OffsetAcc_X;
    public static float OffsetAcc_Y;
    public static float OffsetAcc_Z;
    public static float OffsetGyro_X; 
    public static float OffsetGyro_Y;
    public static float OffsetGyro_Z;
    /**
     * Used as the starting value for running maximum and minimum searches. MIN_VALUE seeds a
     * maximum and MAX_VALUE seeds a minimum, so the first sample inside ±700000 replaces the seed.
     */
    private static double MAX_VALUE = 700000;
    private static double MIN_VALUE = -700000;
    
    
    //ACCELERATION
    //***********************************************************x***********************************************
    public static float Magnitude[]=null;
    /**
     * No shown method assigns ArrayAccelerationPlan_XZ or Magnitude. ForcePowerCalculation reads
     * and rescales Magnitude, so a caller must fill it first, with at least
     * SensorData.Acc_X.length entries.
     */
    public static float ArrayAccelerationPlan_XZ[]=null;
    public static float OffsetMagnitude;
    public static float OffsetPlan_XZ;
    //**********************************************************xx***********************************************
    
    
    //HEEL STRIKE
    //**********************************************************xx***********************************************
    public static int Array_Points_Max_AccX[]=null;
    /**
     * Both arrays hold frame indices into SensorData.Acc_X. Each Number_Points_* counter is kept
     * equal to the length of its array as the array grows one slot at a time.
     */
    public static int Array_Points_Min_AccX[]=null;
    public static int Number_Points_Max_AccX=0;
    public static int Number_Points_Min_AccX=0;
    /**
     * Only the minima array for Acc_Z is filled, by IdentifyCreateMinPointArrayFromAcc_Z. It pairs
     * one Acc_Z minimum with each Acc_X minimum/maximum pair.
     */
    public static int Array_Points_Max_AccZ[]=null;
    public static int Array_Points_Min_AccZ[]=null;
    public static int Number_Points_Max_AccZ=0;
    public static int Number_Points_Min_AccZ=0;
    /**
     * Frame indices of heel strikes, found by scanning backward from each Acc_Z minimum. Later
     * methods treat consecutive entries as alternating feet.
     */
    public static int Array_Heel_Strike[]=null;
    public static int Number_Heel_Strike=0;
    /**
     * Copy of Array_Zeroes_AccX. Each entry is a frame where Acc_X goes from non-negative to
     * negative just before an Acc_X minimum.
     */
    public static int Array_Toe_Off[]=null;
    public static int Number_Toe_Off=0;
    public static int Array_Zeroes_AccX[]=null;
    public static int Number_Zeroes_AccX=0;
    //**********************************************************xx***********************************************
    
    
    
    //STEPS, STANCE, SWING....
    //**********************************************************xx***********************************************
    public static clsRunningStep Array_Step_List[]=null;

    /**
     * Each per-event array holds durations in frames. _sec is the sum of those durations in
     * seconds, _avg is the mean in seconds, and _sd is the population standard deviation in
     * seconds. For example, at 100 Hz strides of 140 and 144 frames give _sec 2.84, _avg 1.42 and
     * _sd 0.02.
     */
    public static float Stride_Left[]=null;
    public static float Stride_Left_sec=0;
    public static float Stride_Left_avg=0;
    public static float Stride_Left_sd=0;
    public static float Stride_Right[]=null;
    public static float Stride_Right_sec=0;
    public static float Stride_Right_avg=0;
    public static float Stride_Right_sd=0;
    public static float Stride_TOT_sec_avg=0;
    public static float Step_Left[]=null;
    public static float Step_Left_sec=0;
    public static float Step_Left_avg=0;
    public static float Step_Left_sd=0;
    public static float Step_Right[]=null;
    public static float Step_Right_sec=0;
    public static float Step_Right_avg=0;
    public static float Step_Right_sd=0;
    public static float Step_TOT_sec_avg=0;

    /**
     * Stance runs from a heel strike to the toe-off with the same index. Swing runs from that
     * toe-off to the heel strike two entries later. Double_Swing runs from an even-indexed toe-off
     * to the following odd-indexed heel strike.
     */
    public static float Stance_Left[]=null;
    public static float Stance_Left_sec=0;
    public static float Stance_Left_avg=0;
    public static float Stance_Left_sd=0;
    public static float Stance_Right[]=null;
    public static float Stance_Right_sec=0;
    public static float Stance_Right_avg=0;
    public static float Stance_Right_sd=0;
    public static float Stance_TOT_sec_avg=0;
    public static float Swing_Left[]=null;
    public static float Swing_Left_sec=0;
    public static float Swing_Left_avg=0;
    public static float Swing_Left_sd=0;
    public static float Swing_Right[]=null;
    public static float Swing_Right_sec=0;
    public static float Swing_Right_avg=0;
    public static float Swing_Right_sd=0;
    public static float Swing_TOT_sec_avg=0;
    public static float Double_Swing[]=null;
    public static float Double_Swing_sec=0;
    public static float Double_Swing_avg=0;
    public static float Double_Swing_sd=0;

    /**
     * Cadency values are 60 divided by mean stride seconds. Cadency_hz is the averaged cadence
     * divided by 60.
     */
    public static float Cadency_sx=0;
    public static float Cadency_avg=0;
    public static float Cadency_dx=0;
    public static float Cadency_hz=0;
    
    /**
     * Each percentage expresses a phase duration as a share of Stride_Right_avg, averaged over the
     * events of that phase.
     */
    public static float PercentageL5_dx=0;
    public static float PercentageL5_sx=0;
    public static float PercentageL5_Step_tot=0;
    public static float PercentageL5_Swing_dx=0;
    public static float PercentageL5_Swing_sx=0;
    public static float PercentageL5_Swing_TOT_sec_avg=0;
    public static float PercentageL5_Stance_dx=0;
    public static float PercentageL5_Stance_sx=0;
    public static float PercentageL5_Stance_TOT_sec_avg=0;
    public static float PercentageL5_Double_Swing=0;
    //**********************************************************xx***********************************************
    
    
    //VELOCITY
    //**********************************************************xx***********************************************
    public static double Array_Speed[]=null;
    /**
     * Double-integrated Acc_X, overwritten in place by the 4th-order high-pass filter inside
     * Running_Parameters_Calculation.
     */
    public static double Array_Displacement[]=null;
    /**
     * One peak-to-peak displacement per heel-strike interval, read from the filtered
     * Array_Displacement.
     */
    public static double Array_Pelvis_Displacement[]=null;
    //***********************************************************x**************************************************

    public static double Pelvis_Displacement_avg=0;
    public static double Pelvis_Displacement_sd=0;

    //KINEMATICS
    //***********************************************************x**************************************************
    public static float Array_Angle_GyroX[]=null;
    /**
     * Trapezoid-integrated gyroscope signals, high-passed in place. The Y array is also
     * sign-flipped.
     */
    public static float Array_Angle_GyroY[]=null;
    public static float Array_Angle_GyroZ[]=null;
    public static float Array_avg_Gait_Cycle_Angle_GyroX[]=null;
    public static float Array_avg_Gait_Cycle_Angle_GyroY[]=null;
    public static float Array_avg_Gait_Cycle_Angle_Gyroz[]=null;
    /**
     * Each value is the mean of the per-window extreme over all overlapping two-step windows.
     * Range is Max minus Min of those means.
     */
    public static float Max_avg_Gait_Cycle_Angle_GyroX=0;
    public static float Min_avg_Gait_Cycle_Angle_GyroX=0;
    public static float Range_avg_Gait_Cycle_Angle_GyroX=0;
    public static float Max_avg_Gait_Cycle_Angle_GyroY=0;
    public static float Min_avg_Gait_Cycle_Angle_GyroY=0;
    public static float Range_avg_Gait_Cycle_Angle_GyroY=0;
    public static float Max_avg_Gait_Cycle_Angle_GyroZ=0;
    public static float Min_avg_Gait_Cycle_Angle_GyroZ=0;
    public static float Range_avg_Gait_Cycle_Angle_GyroZ=0;
    //**********************************************************xx***********************************************


    
    //FORCE, POWER
    //**********************************************************xx***********************************************
    public static float Speed[]=null;
    /**
     * Velocity and Disp are the integrated arrays passed to FilterLibrary. Speed and Displacement
     * are element copies of them taken after those calls.
     */
    public static float Velocity[]=null;
    public static float Displacement[]=null;
    public static float Disp[]=null;
   
    public static float Force[]=null;
    public static float Max_Force_Left[]=null;
    public static float Max_Force_Left_avg=0;
    public static float Max_Force_Right[]=null;
    public static float Max_Force_Right_avg=0;
    /**
     * Multiplier that turns the rescaled Magnitude into Force.
     */
    public static int Weight=70;
   
    
    /**
     * Power is Force times Speed, frame by frame. The Max_* arrays hold one peak per alternate
     * step for each side.
     */
    public static float Power[]=null;
    public static float Max_Power_Left[]=null;
    public static float Max_Power_Left_avg=0;
    public static float Max_Power_Right[]=null;
    public static float Max_Power_Right_avg=0;
    //**********************************************************xx***********************************************
    
    
    //VARIABILITY e REGULARITY
    //**********************************************************xx***********************************************
    public static float Variability_Left=0;
    /**
     * Variability is the stride standard deviation in seconds. The _perc value is that deviation
     * as a percentage of the stride mean, and regularity is 100 minus it.
     */
    public static float Variability_Left_perc=0;
    public static float Regularity_Left_perc=0;
    public static float Variability_Right=0;
    public static float Variability_Right_perc=0;
    public static float Regularity_Right_perc=0;
    public static float Regularity_perc=0;
    //***********************************************************xx***********************************************
          
    
     
	//************************************************FILTERS*****************************************************************************************
    
     
    
     //Butterworth LowPass Filter 4order
    public static void smoothData_Butterworth_LowPass_Filter_4order(double HzFreqCutOff,double HzFreqAcq){

       	// Filters the six SensorData channels in place. The clones keep the raw input because each
       	// output sample mixes raw inputs with outputs already filtered earlier in the loop.
       	// Overwriting without them would feed filtered values back in as input.
       	float[] OriAcc_X;OriAcc_X=SensorData.Acc_X.clone();
       	float[] OriAcc_Y;OriAcc_Y=SensorData.Acc_Y.clone();
       	float[] OriAcc_Z;OriAcc_Z=SensorData.Acc_Z.clone();
       	float[] OriGyro_X;OriGyro_X=SensorData.Gyro_X.clone();
       	float[] OriGyro_Y;OriGyro_Y=SensorData.Gyro_Y.clone();
       	float[] OriGyro_Z;OriGyro_Z=SensorData.Gyro_Z.clone();
      	                      
        // c is the cotangent of π·fc/fs. For example, fc 10 and fs 100 give π·0.1 = 0.314 and c ≈
        // 3.08. A larger c, meaning a lower cutoff, makes a0 smaller.
        double c_low=(Math.cos(Math.PI * (HzFreqCutOff/HzFreqAcq)))/ (Math.sin(Math.PI * (HzFreqCutOff/HzFreqAcq)));      
          double Param0_low=1.0;
          double Param1_low=2.6131259;
          double Param2_low=3.4142136;
          double Param3_low=2.6131259;
          double Param4_low=1.0;
          
          // a0 normalises the gain: it is one over the sum of Param_k·c^k. The feedforward taps
          // a0..a4 are a0 times the binomial weights 1, 4, 6, 4, 1.
          double a0_low=1/((Math.pow(c_low,0.0)*Param0_low) +(Math.pow(c_low,1.0)*Param1_low) + (Math.pow(c_low,2.0)*Param2_low) + (Math.pow(c_low,3.0)*Param3_low) + (Math.pow(c_low,4.0)*Param4_low));
          double a1_low=4*a0_low;
          double a2_low=6*a0_low;
          double a3_low=4*a0_low;
          double a4_low=1*a0_low;
          // Feedback taps b1..b4 are polynomial combinations of c scaled by a0. Each is subtracted
          // times the filtered sample 1 to 4 frames back.
          double b1_low=(4*Param0_low + 2*Param1_low*c_low - 2*Param3_low*Math.pow(c_low,3.0) - 4*Param4_low*Math.pow(c_low,4.0))*a0_low;
          double b2_low=(6*Param0_low - 2*Param2_low*Math.pow(c_low,2.0) + 6*Param4_low*Math.pow(c_low,4.0))*a0_low;
          double b3_low=(4*Param0_low - 2*Param1_low*c_low + 2*Param3_low*Math.pow(c_low,3.0) - 4*Param4_low*Math.pow(c_low,4.0))*a0_low;
          double b4_low= (Param0_low - Param1_low*c_low + Math.pow(c_low,2.0)*Param2_low - Math.pow(c_low,3.0)*Param3_low + Math.pow(c_low,4.0)*Param4_low)*a0_low;
       
          // Starts at frame 5, so frames 0 to 4 keep their raw values and seed the recursion.
          // Every channel uses Acc_X's length, so all six arrays must be at least that long, and a
          // signal of 5 frames or fewer is left unchanged.
          for(int I=5;I<SensorData.Acc_X.length;I++){
        	  SensorData.Acc_X[I]=(float) ((OriAcc_X[I]*a0_low) + (OriAcc_X[I-1]*a1_low) + (OriAcc_X[I-2]*a2_low) + (OriAcc_X[I-3]*a3_low) + (OriAcc_X[I-4]*a4_low) - (SensorData.Acc_X[I-1]*b1_low) - (SensorData.Acc_X[I-2]*b2_low) - (SensorData.Acc_X[I-3]*b3_low) - (SensorData.Acc_X[I-4]*b4_low));
              SensorData.Acc_Y[I]=(float) ((OriAcc_Y[I]*a0_low) + (OriAcc_Y[I-1]*a1_low) + (OriAcc_Y[I-2]*a2_low) + (OriAcc_Y[I-3]*a3_low) + (OriAcc_Y[I-4]*a4_low) - (SensorData.Acc_Y[I-1]*b1_low) - (SensorData.Acc_Y[I-2]*b2_low) - (SensorData.Acc_Y[I-3]*b3_low) - (SensorData.Acc_Y[I-4]*b4_low));
              SensorData.Acc_Z[I]=(float) ((OriAcc_Z[I]*a0_low) + (OriAcc_Z[I-1]*a1_low) + (OriAcc_Z[I-2]*a2_low) + (OriAcc_Z[I-3]*a3_low) + (OriAcc_Z[I-4]*a4_low) - (SensorData.Acc_Z[I-1]*b1_low) - (SensorData.Acc_Z[I-2]*b2_low) - (SensorData.Acc_Z[I-3]*b3_low) - (SensorData.Acc_Z[I-4]*b4_low));
              SensorData.Gyro_X[I]=(float) ((OriGyro_X[I]*a0_low) + (OriGyro_X[I-1]*a1_low) + (OriGyro_X[I-2]*a2_low) + (OriGyro_X[I-3]*a3_low)+ (OriGyro_X[I-4]*a4_low) - (SensorData.Gyro_X[I-1]*b1_low) - (SensorData.Gyro_X[I-2]*b2_low) - (SensorData.Gyro_X[I-3]*b3_low) - (SensorData.Gyro_X[I-4]*b4_low));
              SensorData.Gyro_Y[I]=(float) ((OriGyro_Y[I]*a0_low) + (OriGyro_Y[I-1]*a1_low) + (OriGyro_Y[I-2]*a2_low) + (OriGyro_Y[I-3]*a3_low)+ (OriGyro_Y[I-4]*a4_low) - (SensorData.Gyro_Y[I-1]*b1_low) - (SensorData.Gyro_Y[I-2]*b2_low) - (SensorData.Gyro_Y[I-3]*b3_low) - (SensorData.Gyro_Y[I-4]*b4_low));
              SensorData.Gyro_Z[I]=(float) ((OriGyro_Z[I]*a0_low) + (OriGyro_Z[I-1]*a1_low) + (OriGyro_Z[I-2]*a2_low) + (OriGyro_Z[I-3]*a3_low)+ (OriGyro_Z[I-4]*a4_low) - (SensorData.Gyro_Z[I-1]*b1_low) - (SensorData.Gyro_Z[I-2]*b2_low) - (SensorData.Gyro_Z[I-3]*b3_low) - (SensorData.Gyro_Z[I-4]*b4_low));
          }
          
    	
    }
     
  
    
    
    //Butterworth HighPass Filter 2order
    public static void smoothData_Butterworth_HighPass_Filter_2order(double HzFreqCutOff,double HzFreqAcq){
    	 
    	// Works on the static Array_Displacement, which must be non-null. The clone keeps the raw
    	// samples for the feedforward terms, as in the low-pass filter.
    	double[] OriArray;OriArray=Array_Displacement.clone();                    
         
		   
           // Here c is the tangent of π·fc/fs, for example tan(0.0314) ≈ 0.0314 for fc 1 and fs
           // 100. The taps a0, −2·a0, a0 sum to zero, so a constant input gives zero output once
           // the recursion settles.
           double c_high=(Math.sin(Math.PI * (HzFreqCutOff/HzFreqAcq)))/ (Math.cos(Math.PI * (HzFreqCutOff/HzFreqAcq)));      
           double Param0_high=1.0;
           double Param1_high=1.4142136;
           double Param2_high=1.0;
           double a0_high=1/((Param1_high*c_high) + Param0_high + (Math.pow(c_high,2.0)*Param2_high)); 
           double a1_high=-2*a0_high;
           double a2_high=a0_high;
           double b1_high=-((2*Param0_high) - (2*Param2_high*Math.pow(c_high,2.0))) *a0_high;
           double b2_high=( Param0_high - (Param1_high*c_high) + (Math.pow(c_high,2.0)*Param2_high)) *a0_high;
         
           // Frames 0 to 2 keep raw values and seed the second-order recursion.
           for(int I=3;I<Array_Displacement.length;I++){
         	  Array_Displacement[I]=(OriArray[I]*a0_high) + (OriArray[I-1]*a1_high) + (OriArray[I-2]*a2_high)  - (Array_Displacement[I-1]*b1_high) - (Array_Displacement[I-2]*b2_high);
           }
     }
    
    
	
    
    
  //Butterworth HighPass Filter 4order
    public static void smoothData_Butterworth_HighPass_Filter_4order(double HzFreqCutOff,double HzFreqAcq){
    	      
       	// Called by Running_Parameters_Calculation with a 1 Hz cutoff to strip slow trends from
       	// the double-integrated displacement. It filters Array_Displacement in place.
       	double[] OriArray;OriArray=Array_Displacement.clone();	
    	
           double c_high=(Math.sin(Math.PI * (HzFreqCutOff/HzFreqAcq)))/ (Math.cos(Math.PI * (HzFreqCutOff/HzFreqAcq)));      
           double Param0_high=1.0;
           double Param1_high=2.6131259;
           double Param2_high=3.4142136;
           double Param3_high=2.6131259;
           double Param4_high=1.0;
           double a0_high=1/((Math.pow(c_high,0.0)*Param0_high) + (Math.pow(c_high,1.0)*Param1_high) + (Math.pow(c_high,2.0)*Param2_high) + (Math.pow(c_high,3.0)*Param3_high) + (Math.pow(c_high,4.0)*Param4_high)); 
           // Feedforward taps a0·(1, −4, 6, −4, 1) sum to zero, which blocks a constant offset. b1
           // and b3 carry the opposite sign to the low-pass version.
           double a1_high=-4*a0_high;
           double a2_high=6*a0_high;
           double a3_high=-4*a0_high;
           double a4_high=1*a0_high;
           double b1_high=- (4*Param0_high + 2*Param1_high*c_high - 2*Param3_high*Math.pow(c_high,3.0) - 4*Param4_high*Math.pow(c_high,4.0))*a0_high;
           double b2_high=(6*Param0_high - 2*Param2_high*Math.pow(c_high,2.0) + 6*Param4_high*Math.pow(c_high,4.0))*a0_high;
           double b3_high=- (4*Param0_high - 2*Param1_high*c_high + 2*Param3_high*Math.pow(c_high,3.0) - 4*Param4_high*Math.pow(c_high,4.0))*a0_high;
           double b4_high= (Param0_high - Param1_high*c_high + Math.pow(c_high,2.0)*Param2_high - Math.pow(c_high,3.0)*Param3_high + Math.pow(c_high,4.0)*Param4_high)*a0_high;
           // Frames 0 to 4 stay raw. Each result is cast to float before being stored in the
           // double array, so outputs carry float precision.
           for(int I=5;I<Array_Displacement.length;I++){
        	   Array_Displacement[I]=(float) ((OriArray[I]*a0_high) + (OriArray[I-1]*a1_high) + (OriArray[I-2]*a2_high) + (OriArray[I-3]*a3_high)+ (OriArray[I-4]*a4_high) - (Array_Displacement[I-1]*b1_high) - (Array_Displacement[I-2]*b2_high) - (Array_Displacement[I-3]*b3_high) - (Array_Displacement[I-4]*b4_high));
           }
     }
    
    
    
    
    
  //Butterworth HighPass Filter 4order
    public static void smoothData_Butterworth_HighPass_Filter_4order(float[] GX,float[] GY,float[] GZ,double HzFreqCutOff,double HzFreqAcq){
    	  	
       	// Filters GX, GY and GZ in place, with clones preserving their raw values for the
       	// feedforward terms.
       	float[] OriGyro_X;OriGyro_X=GX.clone();
       	float[] OriGyro_Y;OriGyro_Y=GY.clone();
       	float[] OriGyro_Z;OriGyro_Z=GZ.clone();
       	
           double c_high=(Math.sin(Math.PI * (HzFreqCutOff/HzFreqAcq)))/ (Math.cos(Math.PI * (HzFreqCutOff/HzFreqAcq)));      
           double Param0_high=1.0;
           double Param1_high=2.6131259;
           double Param2_high=3.4142136;
           double Param3_high=2.6131259;
           double Param4_high=1.0;
           double a0_high=1/((Math.pow(c_high,0.0)*Param0_high) + (Math.pow(c_high,1.0)*Param1_high) + (Math.pow(c_high,2.0)*Param2_high) + (Math.pow(c_high,3.0)*Param3_high) + (Math.pow(c_high,4.0)*Param4_high)); 
           double a1_high=-4*a0_high;
           double a2_high=6*a0_high;
           double a3_high=-4*a0_high;
           double a4_high=1*a0_high;
           double b1_high=- (4*Param0_high + 2*Param1_high*c_high - 2*Param3_high*Math.pow(c_high,3.0) - 4*Param4_high*Math.pow(c_high,4.0))*a0_high;
           double b2_high=(6*Param0_high - 2*Param2_high*Math.pow(c_high,2.0) + 6*Param4_high*Math.pow(c_high,4.0))*a0_high;
           double b3_high=- (4*Param0_high - 2*Param1_high*c_high + 2*Param3_high*Math.pow(c_high,3.0) - 4*Param4_high*Math.pow(c_high,4.0))*a0_high;
           double b4_high= (Param0_high - Param1_high*c_high + Math.pow(c_high,2.0)*Param2_high - Math.pow(c_high,3.0)*Param3_high + Math.pow(c_high,4.0)*Param4_high)*a0_high;
           // The loop length comes from Array_Angle_GyroX, not GX. Callers must pass arrays at
           // least that long; the only shown caller passes Array_Angle_GyroX itself and its two
           // siblings of equal length.
           for(int I=5;I<Array_Angle_GyroX.length;I++){
        	  GX[I]=(float) ((OriGyro_X[I]*a0_high) + (OriGyro_X[I-1]*a1_high) + (OriGyro_X[I-2]*a2_high) + (OriGyro_X[I-3]*a3_high)+ (OriGyro_X[I-4]*a4_high) - (GX[I-1]*b1_high) - (GX[I-2]*b2_high) - (GX[I-3]*b3_high) - (GX[I-4]*b4_high));
              GY[I]=(float) ((OriGyro_Y[I]*a0_high) + (OriGyro_Y[I-1]*a1_high) + (OriGyro_Y[I-2]*a2_high) + (OriGyro_Y[I-3]*a3_high)+ (OriGyro_Y[I-4]*a4_high) - (GY[I-1]*b1_high) - (GY[I-2]*b2_high) - (GY[I-3]*b3_high) - (GY[I-4]*b4_high));
              GZ[I]=(float) ((OriGyro_Z[I]*a0_high) + (OriGyro_Z[I-1]*a1_high) + (OriGyro_Z[I-2]*a2_high) + (OriGyro_Z[I-3]*a3_high)+ (OriGyro_Z[I-4]*a4_high) - (GZ[I-1]*b1_high) - (GZ[I-2]*b2_high) - (GZ[I-3]*b3_high) - (GZ[I-4]*b4_high));
           }
     }
     
    
    
    
    
  //************************************************STATIC ANGLES*****************************************************************************************
   public static double XYPlian_Static_Angle_Calculations(float dx,float dy) {
   		  
	                  // Returns the arctangent of dy/dx in degrees, within −90 to 90. For example,
	                  // dx 1 and dy 1 give 45. With dx 0 the float quotient is ±Infinity, giving
	                  // ±90, and 0/0 gives NaN.
	                  return (Math.atan((dy)/(dx)))*(180/Math.PI);
   }
   
   
   /**
    * Same as the XY version with the sign flipped: dx 1 and dz 1 give −45.
    */
   public static double XZPlian_Static_Angle_Calculations(float dx,float dz) {
   
            return (Math.atan((dz)/(dx)))*(180/Math.PI)*-1;
   }
   
   
   
      
 //************************************************OTHERS FUNCTIONS*****************************************************************************************
   public static String SensorDiscriminationByFirmware(int[] firm) {
	   // Stays null when no pattern below matches. firm needs at least six entries because most
	   // checks read index 5.
	   String SensorType=null;
	   
	   	 // The checks are independent ifs, not else-if, so a later match overwrites an earlier
	   	 // label.
	   	 if ((firm[0]==48)&&(firm[1]==49)&&(firm[2]==48)&&(firm[3]==48)&&(firm[4]==48)&&(firm[5]==54))
		                SensorType="L2SensB";
		 if ((firm[0]==48)&&(firm[1]==49)&&(firm[2]==48)&&(firm[3]==49)&&(firm[4]==48)&&(firm[5]==49))
		                SensorType="LA032.04-adaptation";
		   		  	   
		 if ((firm[0]==48)&&(firm[1]==49)&&(firm[2]==48)&&(firm[3]==50)&&(firm[4]==48)&&(firm[5]==49))
			                SensorType="LA032.04-16bit";
		 
		 if ((firm[0]==48)&&(firm[1]==51)&&(firm[2]==48)&&(firm[3]==48)&&(firm[4]==48)&&(firm[5]==48))
			                SensorType="LA032.04-16bit";
		 
		 
		 if ((firm[0]==48)&&(firm[1]==51)&&(firm[2]==49)&&(firm[3]==54)&&(firm[4]==48)&&(firm[5]==55))
			                SensorType="LA040_REV6-16bit";

		 
		 // Compares only the first five entries and uses >=. Any array whose entries reach these
		 // thresholds gets this label, and since the check runs last it overrides any earlier
		 // match.
		 if ((firm[0]>=48)&&(firm[1]>=51)&&(firm[2]>=49)&&(firm[3]>=54)&&(firm[4]>=48))
            SensorType="LA040_REV6-16bit";
		 
		 
	    
           return SensorType;
	   
   }
   
	 
   
   //HEEL STRIKE IDENTIFICATION
   public static boolean IdentifyCreateMaxAndMinPointArrayFromAcc_X() {
	   	  	   
		        // First pass: finds the global maximum and minimum of Acc_X over TotalFrame
		        // frames. These set the hysteresis distance and the noise thresholds.
		        double MaxV = MIN_VALUE; 
	            double MinV = MAX_VALUE;
	            int PosMaxV=0;
	            int PosMinV=0;
		        int stato = 1;
		    
		        for (int index = 0;index < SensorData.TotalFrame;index++) {
		           	 	            
		            if (SensorData.Acc_X[index] > MaxV)  {
		                MaxV = SensorData.Acc_X[index];
		            }

		            if (SensorData.Acc_X[index] < MinV)  {
		                MinV = SensorData.Acc_X[index];
		            }
		        }	
		        		        
		        // Hysteresis distance is 35% of (|min| + max). Thresholds are min minus 40% of
		        // min, and max minus 80% of max. Example: max 2 and min −3 give a distance of
		        // 1.75, soglia_minimi −1.8 and soglia_massimi 0.4.
		        float MinimumValueDistanceBetweenMaxAndMin=(float) ((Math.abs(MinV)+MaxV)*35)/100;
		        float perc_soglia_minimi=(float) ((40*MinV)/100);
		        float soglia_minimi= (float) (MinV)-(perc_soglia_minimi);
		        float perc_soglia_massimi=(float) ((80*MaxV)/100);
		        float soglia_massimi= (float) (MaxV)-(perc_soglia_massimi);
		       
		        // Re-seeds the extremes so the second pass tracks local, not global, peaks.
		        MaxV=MIN_VALUE; MinV=MAX_VALUE;

		   boolean isStepDetectionDone=false;
		   
		   try{
			
		        // Clears the previous detection before rebuilding. If an exception is thrown
		        // later, these fields keep whatever was built so far.
		        Array_Points_Max_AccX=null;
		        Array_Points_Min_AccX=null;
		        Number_Points_Max_AccX=0;
		        Number_Points_Min_AccX=0;
		      
		        
		        for (int index = 0;index < SensorData.TotalFrame;index++) {
		           	 	
		        	
		           // Running extremes and their frames since the last state switch. Both are
		           // updated in either state; the one that matters is reset on each switch.
		           if (SensorData.Acc_X[index] > MaxV)  {
		                MaxV = SensorData.Acc_X[index];
		                PosMaxV=index;
		             }

		           if (SensorData.Acc_X[index] < MinV)  {
		                MinV = SensorData.Acc_X[index];
		                PosMinV=index;
		            }
        
		           
		           	// State 1 looks for a peak. Once the signal falls more than the hysteresis
		           	// distance below the running maximum, that maximum's frame is recorded, the
		           	// minimum search restarts at the current sample, and the state flips. Example:
		           	// with a maximum of 2 at frame 10 and distance 1.75, a sample of 0.2 at frame
		           	// 14 records frame 10.
		           	if (stato==1){
		                if (SensorData.Acc_X[index] < MaxV - MinimumValueDistanceBetweenMaxAndMin){
		                	
		                	if (Array_Points_Max_AccX==null)
		                	 {
		                	  	Array_Points_Max_AccX = new int[1];
		                	  	Array_Points_Max_AccX[0]= PosMaxV;
		                	 }
		                	else
		                	 {
		                		//***********************ARRAY***********************
		                        int ArrayApp[]=new int[Number_Points_Max_AccX+1];
		                        // Grows the array by one slot with a copy. Every append copies the
		                        // whole array, so the Number_* counter must equal the old length
		                        // here.
		                        System.arraycopy(Array_Points_Max_AccX, 0, ArrayApp, 0, Array_Points_Max_AccX.length);
		                        Array_Points_Max_AccX=null;
		                        Array_Points_Max_AccX=ArrayApp.clone(); 
		                        Array_Points_Max_AccX[Number_Points_Max_AccX] =  PosMaxV;
		                        //***********************ARRAY***********************
		                 	}
                       
		                	MinV=SensorData.Acc_X[index];
				            PosMinV=index;
				            stato=0;  
				            Number_Points_Max_AccX++;
		                }
					      
		        	}
		        	else
		        	 {
		        		// State 0 mirrors state 1: it records the minimum once the signal rises
		        		// more than the distance above it, then restarts the maximum search.
		        		if (SensorData.Acc_X[index] > MinimumValueDistanceBetweenMaxAndMin + MinV){
		                    
		        			if (Array_Points_Min_AccX==null)
		                 	 {
		        				Array_Points_Min_AccX = new int[1];
		        				Array_Points_Min_AccX[0]= PosMinV;
	                         }
		              		else
		              		 {
		              			//***********************ARRAY***********************
		                        int ArrayApp[]=new int[Number_Points_Min_AccX+1];
		                        System.arraycopy(Array_Points_Min_AccX, 0, ArrayApp, 0, Array_Points_Min_AccX.length);
		                        Array_Points_Min_AccX=null;
		                        Array_Points_Min_AccX=ArrayApp.clone(); 
		                        Array_Points_Min_AccX[Number_Points_Min_AccX] =  PosMinV;
		                        //***********************ARRAY***********************
		              		 }
		             
						    MaxV=SensorData.Acc_X[index];
						    PosMaxV=index;
						    stato=1;
						    Number_Points_Min_AccX++;    
		                }
					     
		        		 
		        	 }
		        }
		         
		        
		        //*********************************************
		        //*******    MIN RIPULITO DAI RUMORI
		        //*********************************************
		        int[] RealPoints=null;
		        int count=0;
		        
		        // Only minima deeper than soglia_minimi survive. If none survive, RealPoints
		        // stays null, the clone below throws, and the method returns false.
		        for(int i=0;i<Array_Points_Min_AccX.length;i++){
		        	if (SensorData.Acc_X[Array_Points_Min_AccX[i]]<soglia_minimi){
		        		// Appends keep the original order, so the surviving minima remain in
		        		// ascending frame order.
		        		if (RealPoints==null)
	                 	 {
		        			RealPoints = new int[1];
	                	 }
	              		else
	              		 {
	              			//***********************ARRAY***********************
		                        int ArrayApp[]=new int[count+1];
		                        System.arraycopy(RealPoints, 0, ArrayApp, 0, RealPoints.length);
		                        RealPoints=null;
		                        RealPoints=ArrayApp.clone(); 
	              		 }
		        		RealPoints[count]=Array_Points_Min_AccX[i];
		        		count++;
		        	}
		        }
		        
		        Array_Points_Min_AccX=null;
		        Array_Points_Min_AccX=RealPoints.clone();
		        Number_Points_Min_AccX=count;


		        //*********************************************
		        //*******   MAX + IP MAX
		        //*********************************************
		        double maxhs=MIN_VALUE;
		        int PosMax=0;
		       
		        Array_Points_Max_AccX=null;
		        Number_Points_Max_AccX=0;

		        for (int I=0;I<=Array_Points_Min_AccX.length-2;I++){
		        	
		        	maxhs=MIN_VALUE;
		        	
		        	 for (int sec = Array_Points_Min_AccX[I]; sec <= Array_Points_Min_AccX[I+1]; sec++) {
		        		 if (SensorData.Acc_X[sec]>maxhs) {
		        			maxhs=SensorData.Acc_X[sec];
		                 	PosMax=sec;
		                	 }
		                }
		        	
		        	 if (Array_Points_Max_AccX==null)
		                	Array_Points_Max_AccX = new int[1];
		        	 else
		                 {
		                        int ArrayApp[]=new int[Number_Points_Max_AccX+1];
		                        System.arraycopy(Array_Points_Max_AccX, 0, ArrayApp, 0, Array_Points_Max_AccX.length);
		                        Array_Points_Max_AccX=null;
		                        Array_Points_Max_AccX=ArrayApp.clone(); 
		        	 	}
		        	 
		        	 Array_Points_Max_AccX[Number_Points_Max_AccX] =  PosMax;
			      	 Number_Points_Max_AccX++;
		        }
		        
		        //*********************************************
		        //*******   MAX RIPULITO DAI RUMORI
		        //*********************************************
		        
		        RealPoints=null;
		        count=0;

		        for(int i=0;i<Array_Points_Max_AccX.length;i++){
		        	// Keeps only maxima above soglia_massimi. If none pass, RealPoints stays null,
		        	// the clone throws, and the method returns false.
		        	if (SensorData.Acc_X[Array_Points_Max_AccX[i]]>soglia_massimi){
		        		if (RealPoints==null)
	                 	 {
		        			RealPoints = new int[1];
	                	 }
	              		else
	              		 {
	              			//***********************ARRAY***********************
		                        int ArrayApp[]=new int[count+1];
		                        System.arraycopy(RealPoints, 0, ArrayApp, 0, RealPoints.length);
		                        RealPoints=null;
		                        RealPoints=ArrayApp.clone(); 
	              		 }
		        		RealPoints[count]=Array_Points_Max_AccX[i];
		        		count++;
		        	}
		        }
		        
		        Array_Points_Max_AccX=null;
		        Array_Points_Max_AccX=RealPoints.clone();
		        Number_Points_Max_AccX=count;

		        
		        //*********************************************
		        //*******   DROP FIRST MAX/MIN PAIR IF FIRST MAX IS BELOW THRESHOLD
		        //*********************************************
		        
		        if (SensorData.Acc_X[Array_Points_Max_AccX[0]]<soglia_massimi){
		        	
		        	int[] ArrayApp;
		        	ArrayApp = new int[Number_Points_Max_AccX];
	                System.arraycopy(Array_Points_Max_AccX, 1, ArrayApp, 0, Array_Points_Max_AccX.length-1);
	                Array_Points_Max_AccX=null;
	                Array_Points_Max_AccX=ArrayApp.clone(); 
	                Number_Points_Max_AccX--;
	                
	                ArrayApp = new int[Number_Points_Min_AccX];
	                System.arraycopy(Array_Points_Min_AccX, 1, ArrayApp, 0, Array_Points_Min_AccX.length-1);
	                Array_Points_Min_AccX=null;
	                Array_Points_Min_AccX=ArrayApp.clone(); 
	                Number_Points_Min_AccX--;
	                
	                
		        }
		        
		        
		     	// Set only when every stage completed without an exception.
		     	isStepDetectionDone=true;
			
           }
		   catch (Exception e) {
			   
		   }
	      
	   return isStepDetectionDone;
   }

   
   
   
   //HEEL STRIKE IDENTIFICATION
   public static boolean IdentifyCreateMinPointArrayFromAcc_Z() {
	   
       boolean isStepDetectionDone=false;
	   
	   try{
		   
		    int PosMinZ=0;
	        Array_Points_Min_AccZ=null;
	        Number_Points_Min_AccZ=0;
	        
	        
	        
			// Pairs the k-th Acc_X minimum with the k-th Acc_X maximum and uses the shorter of the
			// two counts, so no index past either array is read.
			int UpperBound=Math.min(Number_Points_Min_AccX, Number_Points_Max_AccX);
			
			
			for (int k=0;k<UpperBound;k++){
		        double MinZ=MAX_VALUE;
			
				 // Scans backward from maximum k down to one frame after minimum k. Strict < keeps
				 // the latest frame on ties. If maximum k is not after minimum k, the range is
				 // empty and PosMinZ keeps the previous pair's frame (0 for the first pair), which
				 // is still appended.
				 for (int i = Array_Points_Max_AccX[k]; i > (Array_Points_Min_AccX[k]); i--) {
			        
					if (SensorData.Acc_Z[i]<MinZ) {
			        	MinZ=SensorData.Acc_Z[i];
			            PosMinZ=i;
			        }
			      }
			        
				 if (Array_Points_Min_AccZ==null)
                	Array_Points_Min_AccZ = new int[1];
				 else
	        	  {
	              		//***********************ARRAY***********************
	                        int ArrayApp[]=new int[Number_Points_Min_AccZ+1];
	                        System.arraycopy(Array_Points_Min_AccZ, 0, ArrayApp, 0, Array_Points_Min_AccZ.length);
	                        Array_Points_Min_AccZ=null;
	                        Array_Points_Min_AccZ=ArrayApp.clone(); 
	                        //***********************ARRAY***********************
	                 }
				Array_Points_Min_AccZ[Number_Points_Min_AccZ] =  PosMinZ;
			    Number_Points_Min_AccZ++;
			}
	        isStepDetectionDone=true;
		     	
       }
	   catch (Exception ex) {
	       
	   }
      
			        
   return isStepDetectionDone;
}

   
   
   //HEEL STRIKE IDENTIFICATION
   public static boolean IdentifyCreate_Heel_Strike_Array() {
	   
       // Heel strikes are local Acc_Z peaks found before each Acc_Z minimum. The first is searched
       // at most 99 frames back. Later ones are searched back to the previous Acc_X maximum and
       // must exceed −1.
       boolean isStepDetectionDone=false;
       
	   
	   try{
		   
		   // Reset first. If no peak is found for the first minimum, the array stays null and the
		   // arraycopy in the later loop throws, so the method returns false.
		   Number_Heel_Strike=0;
		   Array_Heel_Strike=null;
		   
		   //PUNTO MINIMO DI EHEEL STRIKE
		   for (int I=Array_Points_Min_AccZ[0];I>Array_Points_Min_AccZ[0]-100;I--){
			   // A peak means strictly above the previous frame and at least the next one. It
			   // reads I−1 and I+1, so a first minimum under 100 frames from the start can index
			   // below zero and throw.
			   if (SensorData.Acc_Z[I]>SensorData.Acc_Z[I-1])
			 	 if (SensorData.Acc_Z[I]>=SensorData.Acc_Z[I+1]){
			 		Array_Heel_Strike = new int[1];
			 		Array_Heel_Strike[Number_Heel_Strike] = I;
		            Number_Heel_Strike++;
		            break;
			 	}
		   }
		   
		   
		   // At most one heel strike per Acc_Z minimum. The backward scan with break keeps the
		   // peak closest to the minimum. A minimum with no qualifying peak adds nothing, so
		   // Number_Heel_Strike can end below Number_Points_Min_AccZ.
		   for (int M=1;M<Number_Points_Min_AccZ;M++){
			
			 for (int I=Array_Points_Min_AccZ[M]-1;I>Array_Points_Max_AccX[M-1]-1;I--){
				 if (SensorData.Acc_Z[I]>SensorData.Acc_Z[I-1])
				 	 if (SensorData.Acc_Z[I]>=SensorData.Acc_Z[I+1])
				 		 if (SensorData.Acc_Z[I]>-1){
				        
							int[] ArrayApp1=new int[Number_Heel_Strike+1];
			               System.arraycopy(Array_Heel_Strike, 0, ArrayApp1, 0, Array_Heel_Strike.length);
			               Array_Heel_Strike=null;
			               Array_Heel_Strike=ArrayApp1.clone(); 
			               Array_Heel_Strike[Number_Heel_Strike] =  I;
			               Number_Heel_Strike++;
				           break;		
				 }
			  }
		   }
      
	        isStepDetectionDone=true;
		     	
      }
	   catch (Exception ex) {
	       
	   }
     
			        
  return isStepDetectionDone;
}
   
   
   //TOW OFF IDENTIFICATION
   public static boolean IdentifyCreate_Toe_Off_Array() {
	   
       // For each Acc_X minimum from the second on, scans backward toward the previous maximum for
       // the last frame where Acc_X is at or above zero and the next frame is negative. Example:
       // with a minimum at 210, values 0.1 at 200 and −0.2 at 201, and no crossing between 201 and
       // 210, frame 200 is recorded.
       boolean isStepDetectionDone=false;
       
	   
	   try{
		   
		   Number_Zeroes_AccX=0;
		   Array_Zeroes_AccX=null;
		   
		   for (int M=1;M<Number_Points_Min_AccX;M++){
		        
				// Stops one frame after the previous maximum. A cycle with no crossing adds no
				// entry, which shifts later indices against the heel-strike array.
				for (int I=Array_Points_Min_AccX[M];I>Array_Points_Max_AccX[M-1];I--){
				
					
					if (SensorData.Acc_X[I]>=0){
						if (SensorData.Acc_X[I+1]<0)
						{
						 
						 if (  Array_Zeroes_AccX==null)  
						   	  Array_Zeroes_AccX = new int[1];
						 else
						 { 
						 int[] ArrayApp=new int[Number_Zeroes_AccX+1];
		                 System.arraycopy(Array_Zeroes_AccX, 0, ArrayApp, 0, Array_Zeroes_AccX.length);
		                 Array_Zeroes_AccX=null;
		                 Array_Zeroes_AccX=ArrayApp.clone(); 
						 }
						
						
						
						Array_Zeroes_AccX[Number_Zeroes_AccX] = I;
					    Number_Zeroes_AccX++;
					   	break;
						}
					}
		   			
			  }
		   }
		
		   // If no crossing was found anywhere, Array_Zeroes_AccX is null, the clone throws, and
		   // the method returns false.
		   Number_Toe_Off=Number_Zeroes_AccX;
		   Array_Toe_Off=Array_Zeroes_AccX.clone(); 
		   
		   
		   isStepDetectionDone=true;
		     	
       }
	   catch (Exception ex) {
	       
	   }      
			        
  return isStepDetectionDone;
   }


   
   
   
   
   
   
   public static boolean IdentifyCreate_Steps_List() {
	   
       boolean isStepDetectionDone=false;
       
	   
	   try{
		   
		   
		   if (Array_Step_List!=null) Array_Step_List=null;
	       // The side of the first step comes from the sign of Acc_Y at the first heel strike
	       // (positive means right). Sides then strictly alternate. Array_Heel_Strike must be
	       // non-null or the read throws.
	       boolean isRightStep = false;
	       
	       //STEP... STANCE... SWING 
	       if (SensorData.Acc_Y[Array_Heel_Strike[0]]>0) isRightStep=true; else isRightStep=false;
	       
	       
	       // One step per consecutive pair of heel strikes, so N heel strikes give N−1 steps, each
	       // running from one strike to the next.
	       for (int index=0;index<Number_Heel_Strike-1;index++){
	    
	    	int currentIDNext= Array_Heel_Strike[index+1];
	        int currentID = Array_Heel_Strike[index];
	        // Counts both end frames. Duration uses integer division: at 100 Hz, strikes at 50 and
	        // 120 give 71 frames and 71·1000/100 = 710 ms.
	        int dxFrames = currentIDNext - currentID + 1;
	        int msDuration = dxFrames * 1000 / SensorData.AcquisitionFrequency;
	        
	        
	        clsRunningStep Step_Temp = new clsRunningStep();
            Step_Temp.SetIndex(index);
            Step_Temp.SetStartFrame(currentID);
            Step_Temp.SetEndFrame(currentIDNext);
            // Takes the Acc_X minimum with the same index as the step. There must be at least as
            // many minima as steps or this throws and the method returns false.
            Step_Temp.SetPosFrameMin(Array_Points_Min_AccX[index]);
		    Step_Temp.SetmsDuration(msDuration);
            Step_Temp.SetisRight(isRightStep);
            // Every step built here gets the enStep type.
            Step_Temp.SetStepTipology(clsRunningStep.enStep);
          	

            if(Array_Step_List==null)  
            	Array_Step_List= new clsRunningStep[1];
            else{
            		
            		// Grows by one slot per step. index equals the current length here because
            		// steps are appended in order from 0.
            		clsRunningStep[] ArrayApp=new clsRunningStep[index+1];
            	    System.arraycopy(Array_Step_List, 0, ArrayApp, 0, Array_Step_List.length);
            	    Array_Step_List=null;
            	    Array_Step_List=ArrayApp.clone(); 
            }
            
            Array_Step_List[index] = Step_Temp;

            if (isRightStep==true)
                isRightStep = false;
            else
                isRightStep = true;
	        
		   }
	       
	       // True only if at least one step was built, which needs at least two heel strikes.
	       if (Array_Step_List!=null) 
		      isStepDetectionDone=true;
		     	
       }
	   catch (Exception ex) {
	       
	   }
	      
   return isStepDetectionDone;
   }   
   
   
   
   
   
 //IDENTIFY ALL FIRST AND LAST STEPS IN EVERY WALK
   public static boolean Identify_First_And_Last_Steps_in_every_walk() {
	   
       // Marks walk boundaries in the step list. A step right after an enNull entry is marked
       // first, a step right before one is marked last, and the first and last entries of the list
       // are marked when typed enStep. With fewer than two steps nothing is marked and false is
       // returned.
       boolean isStepDetectionDone = false;
       
	   try{
	   
	 if ((Array_Step_List!=null)&&(Array_Step_List.length >= 2))
	 {	  
	 if (Array_Step_List[0].GetStepTipology()==clsRunningStep.enStep)
	     Array_Step_List[0].SetisFirstStep(true);
	  
	 // The loop stops one short of the end, so the final entry is never treated as an enNull
	 // boundary. It is handled by the check after the loop.
	 for (int I=0;I<Array_Step_List.length-1;I++)
 	    if (Array_Step_List[I].GetStepTipology()==clsRunningStep.enNull)
	    {
	         if ((I>0)&&(Array_Step_List[I-1].GetStepTipology()==clsRunningStep.enStep))
	             Array_Step_List[I-1].SetLastStep(true);
	         
	         if ((I<Array_Step_List.length-1)&&(Array_Step_List[I+1].GetStepTipology()==clsRunningStep.enStep))
	             Array_Step_List[I+1].SetisFirstStep(true);
	    }
    
	
		     	
	 // When every entry is enStep, as after IdentifyCreate_Steps_List, only the first and last
	 // entries end up flagged.
	 if (Array_Step_List[Array_Step_List.length-1].GetStepTipology()==clsRunningStep.enStep)
		  Array_Step_List[Array_Step_List.length -1].SetLastStep(true);
	
	 	isStepDetectionDone=true;
	 }	 
       }
	   catch (Exception ex) {
	       
	   }
	      
   return isStepDetectionDone;
   }

   
   
   
   
   
 //RUNNING PARAMETERS
    public  static boolean Running_Parameters_Calculation() {
 	   
        // Derives temporal gait parameters from the heel-strike and toe-off frames. It also
        // integrates Acc_X into speed and displacement and measures per-step displacement range.
        // It needs Array_Step_List, Array_Heel_Strike and Array_Toe_Off from the detection
        // methods.
        boolean isParametersCalculationDone=false;
        
 	   
 	   try{

 	// Clears every output before recomputing. On an exception the method returns false with the
 	// fields holding whatever was computed before the failure.
 	Stride_Left=null;
 	Stride_Left_sec=0;
 	Stride_Left_avg=0;
 	Stride_Left_sd=0;
 	
 	Stride_Right=null;
 	Stride_Right_sec=0;
 	Stride_Right_avg=0;
 	Stride_Right_sd=0;
 	
 	Stride_TOT_sec_avg=0;
 	
 	Step_Left=null;
 	Step_Left_sec=0;
 	Step_Left_avg=0;
 	Step_Left_sd=0;
 	
 	Step_Right=null;
 	Step_Right_sec=0;
 	Step_Right_avg=0;
 	Step_Right_sd=0;
 	
 	Step_TOT_sec_avg=0;

 	
 	Stance_Left=null;
 	Stance_Left_sec=0;
 	Stance_Left_avg=0;
 	Stance_Left_sd=0;
 	
 	Stance_Right=null;
 	Stance_Right_sec=0;
 	Stance_Right_avg=0;
 	Stance_Right_sd=0;
 	
 	Stance_TOT_sec_avg=0;
 	
 	Swing_Left=null;
 	Swing_Left_sec=0;
 	Swing_Left_avg=0;
 	Swing_Left_sd=0;
 	
 	Swing_Right=null;
 	Swing_Right_sec=0;
 	Swing_Right_avg=0;
 	Swing_Right_sd=0;
 	
 	Swing_TOT_sec_avg=0;
 	
 	Double_Swing=null;
 	Double_Swing_sec=0;
 	Double_Swing_avg=0;
 	Double_Swing_sd=0;
 	
 	
 	Cadency_sx=0;
 	Cadency_avg=0;
 	Cadency_dx=0;
 	Cadency_hz=0;
 	
 	PercentageL5_dx=0;
	PercentageL5_sx=0;
	PercentageL5_Step_tot=0;
	PercentageL5_Swing_dx=0;
	PercentageL5_Swing_sx=0;
	PercentageL5_Swing_TOT_sec_avg=0;
	PercentageL5_Stance_dx=0;
	PercentageL5_Stance_sx=0;
	PercentageL5_Stance_TOT_sec_avg=0;
	PercentageL5_Double_Swing=0;
	
 	
 	 // Heel strikes alternate feet in the same order as the step list. If the first step is right,
 	 // right strides start at heel strike 0 and left ones at 1; otherwise the reverse.
 	 int Right_Foot_Index,Left_Foot_Index;
 	    
	  if (Array_Step_List[0].GetisRight()==true){
	    	Right_Foot_Index=0;
	    	Left_Foot_Index=1;}
	  else{
	    	Right_Foot_Index=1;
	    	Left_Foot_Index=0;}
 	
 	 int count = 0;
	  
	 
     //STRIDE
 	 for (int I=Left_Foot_Index; I<Number_Heel_Strike-2-1; I+=2) {
 	    if (Stride_Left==null)
 	        Stride_Left = new float[1];
 	    else {
 	        float[] ArrayApp = new float[count+1];
            System.arraycopy(Stride_Left, 0, ArrayApp, 0, Stride_Left.length);
            Stride_Left=null;
            Stride_Left=ArrayApp.clone(); 
 	    }
 	    Stride_Left[count] = Array_Heel_Strike[I + 2] - Array_Heel_Strike[I];
 	    Stride_Left_sec+=Stride_Left[count];
 	    count++;
 	 }
 	 // Converts the summed frames to seconds. The per-stride entries stay in frames, which is why
 	 // the later deviation loops divide each entry by the frequency.
 	 Stride_Left_sec/=SensorData.AcquisitionFrequency;
 	  
     count = 0;
 	 for (int I=Right_Foot_Index; I<Number_Heel_Strike-2-1; I+=2) {
	     if (Stride_Right==null)
	         Stride_Right = new float[1];
	     else {
	         float[] ArrayApp = new float[count+1];
	         System.arraycopy(Stride_Right, 0, ArrayApp, 0, Stride_Right.length);
	         Stride_Right=null;
	         Stride_Right=ArrayApp.clone(); 
	     }
	     Stride_Right[count] = Array_Heel_Strike[I + 2] - Array_Heel_Strike[I];
 	    Stride_Right_sec+=Stride_Right[count];
	     count++;
	  }
	 Stride_Right_sec/=SensorData.AcquisitionFrequency;
 	
 	
 	 
 	//STEPS
  	 count = 0;
  	 // A step is the gap from a heel strike to the next, of either foot. It uses the same loop
  	 // bounds as the strides, so each side has as many steps as strides.
  	 for (int I=Left_Foot_Index; I<Number_Heel_Strike-2-1; I+=2) {
  	    if (Step_Left==null)
  	        Step_Left = new float[1];
  	    else {
  	        float[] ArrayApp = new float[count+1];
  	        System.arraycopy(Step_Left, 0, ArrayApp, 0, Step_Left.length);
  	        Step_Left=null;
  	        Step_Left=ArrayApp.clone(); 
  	    }
  	    Step_Left[count] = Array_Heel_Strike[I + 1] - Array_Heel_Strike[I];
  	    Step_Left_sec+=Step_Left[count];
  	    count++;
  	 }
  	 
  	 
  	  Step_Left_sec/=SensorData.AcquisitionFrequency;
  	  
  	  count = 0;
  	  for (int I=Right_Foot_Index; I<Number_Heel_Strike-2-1; I+=2) {
  		    if (Step_Right==null)
  		        Step_Right = new float[1];
  		    else {
  		        float[] ArrayApp = new float[count+1];
  		        System.arraycopy(Step_Right, 0, ArrayApp, 0, Step_Right.length);
  		        Step_Right=null;
  		        Step_Right=ArrayApp.clone(); 
  		    }
  		    Step_Right[count] = Array_Heel_Strike[I + 1] - Array_Heel_Strike[I];
  		    Step_Right_sec+=Step_Right[count];
  		    count++;
  		 }
  	 
  	 
  	 
  	 Step_Right_sec/=SensorData.AcquisitionFrequency;
  	
  	
  	//STANCE
  	 count = 0;
	 // Stance pairs the I-th toe-off with the I-th heel strike. It assumes both arrays stay
	 // aligned step for step and that Array_Heel_Strike has at least Number_Toe_Off − 1 entries.
	 for (int I=Left_Foot_Index; I<Number_Toe_Off-1; I+=2) {
	    if (Stance_Left==null)
	        Stance_Left = new float[1];
	    else {
	        float[] ArrayApp = new float[count+1];
	        System.arraycopy(Stance_Left, 0, ArrayApp, 0, Stance_Left.length);
	        Stance_Left=null;
	        Stance_Left=ArrayApp.clone(); 
	    }
	    Stance_Left[count] = Array_Toe_Off[I] - Array_Heel_Strike[I];
	    Stance_Left_sec+=Stance_Left[count];
	    count++;
	 }
	 
	 Stance_Left_sec/=SensorData.AcquisitionFrequency;
	
	 count = 0;
   	 for (int I=Right_Foot_Index; I<Number_Toe_Off-1; I+=2) {
   		    if (Stance_Right==null)
   		        Stance_Right = new float[1];
   		    else {
   		        float[] ArrayApp = new float[count+1];
   		        System.arraycopy(Stance_Right, 0, ArrayApp, 0, Stance_Right.length);
   		        Stance_Right=null;
   		        Stance_Right=ArrayApp.clone(); 
   		    }
   		    Stance_Right[count] = Array_Toe_Off[I] - Array_Heel_Strike[I];
   		    Stance_Right_sec+=Stance_Right[count];
   		    count++;
    }	 
   	 
   	Stance_Right_sec/=SensorData.AcquisitionFrequency;
   	 
   	//SWING
   	 count = 0;
	 for (int I=Left_Foot_Index; I<Number_Toe_Off-2-1; I+=2) {
	    if (Swing_Left==null)
	    	Swing_Left = new float[1];
	    else {
	        float[] ArrayApp = new float[count+1];
	        System.arraycopy(Swing_Left, 0, ArrayApp, 0, Swing_Left.length);
	        Swing_Left=null;
	        Swing_Left=ArrayApp.clone(); 
	    }
	    Swing_Left[count] = Array_Heel_Strike[I+2] - Array_Toe_Off[I];
	    Swing_Left_sec+=Swing_Left[count];
	    count++;
	 }
	 
	 Swing_Left_sec/=SensorData.AcquisitionFrequency;
	
	 count = 0;
   	 for (int I=Right_Foot_Index; I<Number_Toe_Off-2-1; I+=2) {
   		    if (Swing_Right==null)
   		    	Swing_Right = new float[1];
   		    else {
   		        float[] ArrayApp = new float[count+1];
   		        System.arraycopy(Swing_Right, 0, ArrayApp, 0, Swing_Right.length);
   		        Swing_Right=null;
   		        Swing_Right=ArrayApp.clone(); 
   		    }
   		    Swing_Right[count] = Array_Heel_Strike[I+2] - Array_Toe_Off[I];
   		    Swing_Right_sec+=Swing_Right[count];
   		    count++;
    }	 
   	 
   	 Swing_Right_sec/=SensorData.AcquisitionFrequency;
   	 
   	 
   	//DOUBLE SWING
    count = 0;
	for (int I=1; I<Number_Toe_Off -1-1; I+=2) {
	   if (Double_Swing==null)
		   Double_Swing = new float[1];
	   else {
	      float[] ArrayApp = new float[count+1];
	      System.arraycopy(Double_Swing, 0, ArrayApp, 0, Double_Swing.length);
	      Double_Swing=null;
	      Double_Swing=ArrayApp.clone(); 
	   }
	   Double_Swing[count] = Array_Heel_Strike[I] - Array_Toe_Off[I-1];
	   Double_Swing_sec+=Double_Swing[count];
	   count++;
	 }
	
	Double_Swing_sec/=SensorData.AcquisitionFrequency;

	
	
	//STEPS: mean std
   	 Step_Left_avg = Step_Left_sec/Step_Left.length;
   	 // Population standard deviation in seconds: each frame count is converted to seconds, its
   	 // squared distance from the mean is summed, and the root of the sum over n is taken. A null
   	 // array, meaning no events, throws on length and the method returns false.
   	 for (int i=0;i<Step_Left.length;i++ ){
   	   Step_Left_sd= (float) (Step_Left_sd+Math.pow(((Step_Left[i]/SensorData.AcquisitionFrequency)-Step_Left_avg),2));
   	 }
   	 
   	  Step_Left_sd= (float) Math.sqrt(Step_Left_sd/Step_Left.length);
   	
   	 Step_Right_avg = Step_Right_sec/Step_Right.length;
   	 
   	 for (int i=0;i<Step_Right.length;i++ ){
   	   Step_Right_sd= (float) (Step_Right_sd+Math.pow(((Step_Right[i]/SensorData.AcquisitionFrequency)-Step_Right_avg),2)) ;
   	 }
   	    
   	   Step_Right_sd= (float) Math.sqrt(Step_Right_sd/Step_Right.length);
   	   
   	   
   	 //STRIDE: mean std
   	 Stride_Left_avg = Stride_Left_sec/Stride_Left.length;
   	 
   	 for (int i=0;i<Stride_Left.length;i++ ){
   	   Stride_Left_sd= (float) (Stride_Left_sd+Math.pow(((Stride_Left[i]/SensorData.AcquisitionFrequency)-Stride_Left_avg),2));
   	    }
   	   
   	   Stride_Left_sd= (float) Math.sqrt(Stride_Left_sd/Stride_Left.length);
   	   
   	 
   	 Stride_Right_avg = Stride_Right_sec/Stride_Right.length;
   	 
   	 for (int i=0;i<Stride_Right.length;i++ ){
   	   Stride_Right_sd= (float) (Stride_Right_sd+Math.pow(((Stride_Right[i]/SensorData.AcquisitionFrequency)-Stride_Right_avg),2));  
   	   }
   	     
   	   Stride_Right_sd= (float) Math.sqrt(Stride_Right_sd/Stride_Right.length);
   	
   	   
  
   	   
   	 //STANCE: mean std
   	 Stance_Left_avg = Stance_Left_sec/Stance_Left.length;
   	 for (int i=0;i<Stance_Left.length;i++ ){
     	   Stance_Left_sd= (float) (Stance_Left_sd+Math.pow(((Stance_Left[i]/SensorData.AcquisitionFrequency)-Stance_Left_avg),2));
   	   }
   	     
   	   Stance_Left_sd= (float) Math.sqrt(Stance_Left_sd/Stance_Left.length);
   	   
   	 
   	 Stance_Right_avg = Stance_Right_sec/Stance_Right.length;
   	 for (int i=0;i<Stance_Right.length;i++ ){
     	   Stance_Right_sd= (float) (Stance_Right_sd+Math.pow(((Stance_Right[i]/SensorData.AcquisitionFrequency)-Stance_Right_avg),2));
   	   }
       Stance_Right_sd= (float) Math.sqrt(Stance_Right_sd/Stance_Right.length);
       
    //SWING: mean std
   	 Swing_Left_avg = Swing_Left_sec/Swing_Left.length;
   	 
   	 for (int i=0;i<Swing_Left.length;i++ ){
   	   Swing_Left_sd= (float) (Swing_Left_sd+Math.pow(((Swing_Left[i]/SensorData.AcquisitionFrequency)-Swing_Left_avg),2)) ;
   	   }
   	   
   	   Swing_Left_sd= (float) Math.sqrt(Swing_Left_sd/Swing_Left.length);
   	 
   	 
   	 Swing_Right_avg = Swing_Right_sec/Swing_Right.length;
   	 
   	 for (int i=0;i<Swing_Right.length;i++ ){
     	   Swing_Right_sd= (float) (Swing_Right_sd+Math.pow(((Swing_Right[i]/SensorData.AcquisitionFrequency)-Swing_Right_avg),2));     
   	       }
   	   Swing_Right_sd= (float) Math.sqrt(Swing_Right_sd/Swing_Right.length);
   	  
   
    //DOUBLE_SWING: mean std
   	  Double_Swing_avg = Double_Swing_sec/Double_Swing.length;
   	 
   	  for (int i=0;i<Double_Swing.length;i++ ){
   	    Double_Swing_sd= (float) (Double_Swing_sd+Math.pow(((Double_Swing[i]/SensorData.AcquisitionFrequency)-Double_Swing_avg),2));        
   	      }
   	   
   	    Double_Swing_sd= (float) Math.sqrt(Double_Swing_sd/Double_Swing.length);

   	    
   	  // Each TOT value is the plain mean of the left and right means.
   	  Stride_TOT_sec_avg=(Stride_Left_avg+Stride_Right_avg)/2;
   	  Step_TOT_sec_avg=(Step_Left_avg+Step_Right_avg)/2;
   	  Swing_TOT_sec_avg=(Swing_Left_avg+Swing_Right_avg)/2;
   	  Stance_TOT_sec_avg=(Stance_Left_avg+Stance_Right_avg)/2;
   	  
   	  //************************************************************************
   	  //Cadency
   	  //****************************************************************************
   	 Cadency_dx=60/Stride_Right_avg;//DX
   	 Cadency_sx=60/Stride_Left_avg;//SX
   	 Cadency_avg=(Cadency_dx+Cadency_sx)/2;//AVG   	
   	 Cadency_hz=Cadency_avg/60;
   	
	//**************************PERCENTAGE L5****************************************************************************
   	
   	 //STEPS
   	  for (int i=0;i<Step_Right.length;i++  )
   	      PercentageL5_dx+=(Step_Right[i]/SensorData.AcquisitionFrequency*100/Stride_Right_avg);
   	   // Each right step is taken as a percentage of the mean right stride and averaged; the left
   	   // share is the complement. Example: a 0.36 s step against a 0.72 s stride gives 50.
   	   PercentageL5_dx=PercentageL5_dx/Step_Right.length;
   	   PercentageL5_sx=100-PercentageL5_dx;
   	   PercentageL5_Step_tot=(PercentageL5_sx+PercentageL5_dx)/2;
   	  	   
   	 //SWING
   	  for (int i=0;i<Swing_Right.length;i++  )
   	      PercentageL5_Swing_dx+=(Swing_Right[i]/SensorData.AcquisitionFrequency*100/Stride_Right_avg);
   	   // Mean right swing as a percentage of Stride_Right_avg.
   	   PercentageL5_Swing_dx=PercentageL5_Swing_dx/Swing_Right.length;
   	   
   	   for (int i=0;i<Swing_Left.length;i++  )
   	       PercentageL5_Swing_sx+=(Swing_Left[i]/SensorData.AcquisitionFrequency*100/Stride_Right_avg);
   	    // Left swings are also divided by Stride_Right_avg, not by the left stride mean.
   	    PercentageL5_Swing_sx=PercentageL5_Swing_sx/Swing_Left.length;

   	 PercentageL5_Swing_TOT_sec_avg=(PercentageL5_Swing_sx+PercentageL5_Swing_dx)/2;
   	 
   	 
   	 //STANCE   
   	 PercentageL5_Stance_dx=100-PercentageL5_Swing_dx;
   	 PercentageL5_Stance_sx=100-PercentageL5_Swing_sx;
   	 PercentageL5_Stance_TOT_sec_avg=(PercentageL5_Stance_sx+PercentageL5_Stance_dx)/2;

   	   
   	 //Double Swing
   	  for (int i=0;i<Double_Swing.length;i++  )
   		  PercentageL5_Double_Swing+=(Double_Swing[i]/SensorData.AcquisitionFrequency*100/Stride_Right_avg);
   	       // Mean double-swing duration as a percentage of Stride_Right_avg.
   	       PercentageL5_Double_Swing=PercentageL5_Double_Swing/Double_Swing.length;

   	  
   	  
   	//************************************************************************
   	  //Speed - Displacement
   	  //************************************************************************
   	  
   	   Array_Speed = new double[SensorData.TotalFrame];
   	   double vTot=0;
   	 
   	   // Multiplies SensorData.Acc_X by 9.81 in place. The array stays scaled after return, and
   	   // each further call scales it again.
   	   for (int i=0;i<SensorData.Acc_X.length;i++)
   	 	  SensorData.Acc_X[i]=(float) (SensorData.Acc_X[i]*9.81);
   	 	 
   	 	  
       // Trapezoid integration: each step adds the mean of two neighbouring samples divided by fs.
       // At 100 Hz, samples of 9.81 and 9.81 add 0.0981. Results are stored one index back, so the
       // last element stays 0.
       for (int i=1;i<SensorData.TotalFrame;i++){
   		   
    	  double app=SensorData.Acc_X[i-1]+SensorData.Acc_X[i];
    	  
   	      vTot=vTot+app/SensorData.AcquisitionFrequency/2;
   	      Array_Speed[i-1]=vTot;
   	  }
   	 
   	  //****************************************************************************
   	  //VELOCITY - DISPLACEMENT FILTERED
   	  //****************************************************************************
   	  
   	  
   	  Array_Displacement = new double[SensorData.TotalFrame];
   	  double sTot=0;
   	 
   	  // Integrates speed into displacement the same way. The last element again stays 0.
   	  for (int i=1;i<SensorData.TotalFrame;i++){
   	 	  
   		  double app1=Array_Speed[i-1]+Array_Speed[i];
   	 	  
     	  sTot=sTot+app1/SensorData.AcquisitionFrequency/2;
   	 	  Array_Displacement[i-1]=sTot;
   	  }
   	  
   	  
   	  // Removes slow drift from the double integral by high-passing Array_Displacement at 1 Hz, in
   	  // place.
   	  smoothData_Butterworth_HighPass_Filter_4order(1,SensorData.AcquisitionFrequency);
   	 

   	  
   	  // Holds Number_Heel_Strike entries, but the loop fills only the first Number_Heel_Strike −
   	  // 1. The last entry stays 0.
   	  Array_Pelvis_Displacement = new double[Number_Heel_Strike];
   	  double SupportAverage=0;

   	 for (int i=0;i<Number_Heel_Strike-1;i++){
   	  
   		  double MaxS=MIN_VALUE;
          double MinS=MAX_VALUE;
   	  
   	  // Peak-to-peak filtered displacement over each heel-strike interval, from the strike up to
   	  // but excluding the next one.
   	  for (int k=Array_Heel_Strike[i];k<Array_Heel_Strike[i+1];k++){
   	 	  
   	 	  if (MaxS<Array_Displacement[k]) MaxS=Array_Displacement[k];
   	 	  if (MinS>Array_Displacement[k]) MinS=Array_Displacement[k];
   	  }

   	  Array_Pelvis_Displacement[i]=(float) (MaxS-MinS);
   	  
   	  SupportAverage+=Array_Pelvis_Displacement[i];
   	 }
   	  
      // Sums the entries, divides by the array length, which includes the unfilled last entry, and
      // multiplies by 100.
      Pelvis_Displacement_avg=(SupportAverage/Array_Pelvis_Displacement.length)*100;
   	  
   	  
   	 //RUNNING PARAMETERS CALCULATED SUCCESFULLY   
     isParametersCalculationDone=true;
    	     	
        }
 	   catch (Exception ex) {
 	       
 	   }
 	      
    return isParametersCalculationDone;
    }
    
    
    
    //KINEMATICS DWS
    public static boolean Update_Gyroscope_Rotation_Angle_Integration_On_All_Signal() {
		   
	       // Integrates the gyroscope channels into angles, high-passes them, and averages the
	       // angle maxima and minima over two-step windows. It also derives stride variability
	       // from the stride statistics that Running_Parameters_Calculation must already have set.
	       // It needs Array_Step_List and Array_Heel_Strike.
	       boolean WalkRunAngleCalculationDone=false;
	       
		   
		   try{
		   
			   	       
				float SumX=0;
				float SumY=0;
				float SumZ=0;


				Array_Angle_GyroX=new float[SensorData.TotalFrame];
				Array_Angle_GyroY=new float[SensorData.TotalFrame];
				Array_Angle_GyroZ=new float[SensorData.TotalFrame];

	            
				// Trapezoid integration over TotalFrame − 1 intervals. Each running sum is stored
				// at the interval's start index, so the last element of each angle array stays 0.
				for(int index=0;index<SensorData.TotalFrame-1;index++) {


					float appx=SensorData.Gyro_X[index]+SensorData.Gyro_X[index+1];
					SumX+=(appx/SensorData.AcquisitionFrequency)/2;
					Array_Angle_GyroX[index]=SumX;

					float appy=SensorData.Gyro_Y[index]+SensorData.Gyro_Y[index+1];
					SumY+=(appy/SensorData.AcquisitionFrequency)/2;
					Array_Angle_GyroY[index]=SumY;

					float appz=SensorData.Gyro_Z[index]+SensorData.Gyro_Z[index+1];
					SumZ+=(appz/SensorData.AcquisitionFrequency)/2;
					Array_Angle_GyroZ[index]=SumZ;

				}
	        
	          // A 1 Hz high-pass on the angles in place removes the slow drift that integration
	          // accumulates.
	          smoothData_Butterworth_HighPass_Filter_4order(Array_Angle_GyroX,Array_Angle_GyroY,Array_Angle_GyroZ,1.0,SensorData.AcquisitionFrequency);

	          // Flips the sign of the Y angle for every frame except the last.
	          for(int index=0;index<SensorData.TotalFrame-1;index++) 
	              Array_Angle_GyroY[index]*=-1;
	            
	          // Windows start at heel strike 2 when the first step is right and at 1 otherwise.
	          int RightFootIndex=2;
	          
	           if (Array_Step_List[0].GetisRight()==true)
	                RightFootIndex=2;
	            else
	                RightFootIndex=1;
	                  
	           
	           double SumAngleMaxX=0;
	           double SumAngleMinX=0;
	           double SumAngleMaxY=0;
	           double SumAngleMinY=0;
	           double SumAngleMaxZ=0;
	           double SumAngleMinZ=0;
	           
	           //Update Gait Cycle...
	           int Number_of_Interval=0;
	           
	            for (int I = RightFootIndex; I < Number_Heel_Strike-2; I++) {
	                double MaxAngleX = MIN_VALUE, MinAngleX = MAX_VALUE;
	                double MaxAngleY = MIN_VALUE, MinAngleY = MAX_VALUE;
	                double MaxAngleZ = MIN_VALUE, MinAngleZ = MAX_VALUE;

	                for (int k = Array_Heel_Strike[I]; k < Array_Heel_Strike[I+2]; k++) {
	                   
	                    if (Array_Angle_GyroX[k]>MaxAngleX) MaxAngleX=Array_Angle_GyroX[k];
	                    if (Array_Angle_GyroX[k]<MinAngleX) MinAngleX=Array_Angle_GyroX[k];
	                  
	                    if (Array_Angle_GyroY[k]>MaxAngleY) MaxAngleY=Array_Angle_GyroY[k];
	                    if (Array_Angle_GyroY[k]<MinAngleY) MinAngleY=Array_Angle_GyroY[k];
	                
	                    if (Array_Angle_GyroZ[k]>MaxAngleZ) MaxAngleZ=Array_Angle_GyroZ[k];
	                    if (Array_Angle_GyroZ[k]<MinAngleZ) MinAngleZ=Array_Angle_GyroZ[k];
	                    
	                   }
	                 
	                Number_of_Interval++;
	                
	                SumAngleMaxX+=MaxAngleX;
	          		SumAngleMinX+=MinAngleX;
	          		
	          		SumAngleMaxY+=MaxAngleY;
	          		SumAngleMinY+=MinAngleY;
	          		
	          		SumAngleMaxZ+=MaxAngleZ;
	          		SumAngleMinZ+=MinAngleZ;
	          		          		
	              
	            }
	            
	            // If no window fit, Number_of_Interval is 0 and the double division yields NaN
	            // rather than throwing. All averages then become NaN.
	            Max_avg_Gait_Cycle_Angle_GyroX=(float) (SumAngleMaxX/Number_of_Interval);
	       		Min_avg_Gait_Cycle_Angle_GyroX=(float) (SumAngleMinX/Number_of_Interval);
	       		Range_avg_Gait_Cycle_Angle_GyroX=Max_avg_Gait_Cycle_Angle_GyroX-Min_avg_Gait_Cycle_Angle_GyroX;
	          
	       		
	       		Max_avg_Gait_Cycle_Angle_GyroY=(float) (SumAngleMaxY/Number_of_Interval);
	       		Min_avg_Gait_Cycle_Angle_GyroY=(float) (SumAngleMinY/Number_of_Interval);
	       		Range_avg_Gait_Cycle_Angle_GyroY=Max_avg_Gait_Cycle_Angle_GyroY-Min_avg_Gait_Cycle_Angle_GyroY;
	         	  

	       		Max_avg_Gait_Cycle_Angle_GyroZ=(float) (SumAngleMaxZ/Number_of_Interval);
	       		Min_avg_Gait_Cycle_Angle_GyroZ=(float) (SumAngleMinZ/Number_of_Interval);
	       		Range_avg_Gait_Cycle_Angle_GyroZ=Max_avg_Gait_Cycle_Angle_GyroZ-Min_avg_Gait_Cycle_Angle_GyroZ;
		

	       		//****************************************************VARIABILITY****************************************************
	       		//LEFT
	        	Variability_Left=Stride_Left_sd;
	        	// Coefficient of variation: stride deviation over stride mean, as a percentage.
	        	// Example: sd 0.01 s and mean 0.71 s give 1.41%, so regularity is 98.59%.
	        	Variability_Left_perc=(Variability_Left*100)/Stride_Left_avg;
	        	Regularity_Left_perc=100-Variability_Left_perc;
	        	//RIGHT            
	        	Variability_Right=Stride_Right_sd;
	        	Variability_Right_perc=(Variability_Right*100)/Stride_Right_avg;
	        	Regularity_Right_perc=100-Variability_Right_perc;
	            //GLOBAL
	        	Regularity_perc=(Regularity_Left_perc+Regularity_Right_perc)/2;
	        	//********************************************************************************************************************	


		     	
		     	
	            WalkRunAngleCalculationDone=true;
		     	
	     }
		   catch (Exception ex) {
		       
		   }
		      
	   return WalkRunAngleCalculationDone;
	   }
	    
	    
	    
	    
	    
	  public static boolean ForcePowerCalculation() {
		   
	       // Derives velocity, displacement, force and power from Magnitude, then takes per-step
	       // peaks of force and power for each side. It needs Magnitude filled by the caller, plus
	       // Array_Step_List and Array_Heel_Strike.
	       boolean ForcePowerCalculationDone=false;
	       
		   
		   try{
			   
			   // Clears previous outputs. An exception leaves them partly rebuilt and returns
			   // false.
			   Velocity=null;
			   Speed=null;
			   Disp=null;
			   Displacement=null;
			   
			   
			   Force=null;
			   Power=null;
			   
			   Max_Force_Left_avg=0;
			   Max_Force_Right_avg=0;
			   Max_Force_Left=null;
			   Max_Force_Right=null;
			   Max_Power_Left_avg=0;
			   Max_Power_Right_avg=0;
			   Max_Power_Left=null;
			   Max_Power_Right=null;
			   
			   
				   // Multiplies Magnitude by 9.81 in place, using Acc_X's length as the bound. A
				   // null or shorter Magnitude throws, and repeated calls scale it again.
				   for (int i=0;i<SensorData.Acc_X.length;i++)
			 	           Magnitude[i]=(float) (Magnitude[i]*9.81);
				   
				  
				  
		                //*****************Velocity Calculation From Acceleration*******************************
		                Velocity = new float[SensorData.TotalFrame];
		                Speed = new float[SensorData.TotalFrame];
		                
		                Velocity[0] = 0;
		               
		                // Computed in float so the per-frame increment matches the float arrays.
		                float sample_period = 1.0f / SensorData.AcquisitionFrequency;
		                
		                
		                // Rectangle integration: each frame adds the current sample times the
		                // sample period, unlike the trapezoid integration used elsewhere. Example:
		                // 19.62 at 100 Hz adds 0.1962.
		                for (int i = 1; i < SensorData.TotalFrame; i++) 
		                    Velocity[i] = Velocity[i-1] + Magnitude[i] * sample_period;
		                
		              
		                // Speed below copies whatever Velocity holds after this FilterLibrary
		                // call.
		                FilterLibrary.HighPassFiltFilt_Running_Back_Velocity(4, 1.0f, SensorData.AcquisitionFrequency, Velocity);


		         
		                for (int i = 0; i < Velocity.length; i++) {
		                    Speed[i] = Velocity[i];
		                }
		                
		                //*********************Displacement Calculation From Velocity**********************
		                Disp = new float[SensorData.TotalFrame];
		    		    Displacement = new float[SensorData.TotalFrame];
		                
		                
		                Disp[0] = 0;

		                for (int i = 1; i < SensorData.TotalFrame; i++) {
		                   
		                    // Integrates Speed the same way into Disp, which then goes through the
		                    // matching FilterLibrary call before being copied into Displacement.
		                    Disp[i] = Disp[i-1] +  Speed[i]* sample_period;
		                  

		                }
		                
		                FilterLibrary.HighPassFiltFilt_Running_Back_Disp(4, 1.0f, SensorData.AcquisitionFrequency, Disp);
		                
		     
		                for (int i = 0; i < Disp.length; i++) {
		                    Displacement[i] = Disp[i];
		                }
		                
			     //**********************************FORCE CALCULATION*****************************************
				   
				   Force=new float[SensorData.TotalFrame];
	    		   
				   // Scales each rescaled Magnitude sample by Weight. Example: a raw Magnitude of
				   // 2 becomes 19.62, and with Weight 70 gives a Force of 1373.4.
				   for (int i=0;i<SensorData.TotalFrame;i++)
	                       Force[i]=Magnitude[i]*Weight;//Newton
	    		 
	    		   
	    		   //*****************************MAX Force Calculation L and R****************************************************
	    		   
				   int Right_Foot_Index,Left_Foot_Index;
				    
				   // Same foot selection as Running_Parameters_Calculation. Left and right steps
				   // start at alternating heel strikes.
				   if (Array_Step_List[0].GetisRight()==true){
				    	Right_Foot_Index=0;
				    	Left_Foot_Index=1;}
				   else{
				    	Right_Foot_Index=1;
				    	Left_Foot_Index=0;}
		    	
	    	      int count=0;
	    	      
	    	      //LEFT
	    	      for (int j=Left_Foot_Index;j<Number_Heel_Strike-2-1;j+=2){
	    		           
	    			    // Peak force within one step, from heel strike j up to but excluding j+1,
	    			    // for every second step on this side. The loop bound matches the stride
	    			    // loops.
	    			    double MaxForceL=MIN_VALUE;
                        
	    			    for (int i=Array_Heel_Strike[j];i<Array_Heel_Strike[j+1];i++)
				            if (Force[i]>MaxForceL) MaxForceL=Force[i] ;
    		        	   
	    			   if (Max_Force_Left==null)
	    				   Max_Force_Left = new float[1];
	    		     	else
                            {
	    		         		float[] ArrayApp = new float[count+1];
	    			            System.arraycopy(Max_Force_Left, 0, ArrayApp, 0, Max_Force_Left.length);
	    			            Max_Force_Left=null;
	    			            Max_Force_Left=ArrayApp.clone(); 
                            }	
	    		         	
	    		         	Max_Force_Left[count]=(float) MaxForceL;
	    		         	Max_Force_Left_avg=Max_Force_Left_avg+Max_Force_Left[count];
	    		         	count++;
	    		       }
	    	      // If no step qualified, count is 0 and the float division gives NaN instead of
	    	      // throwing.
	    	      Max_Force_Left_avg= Max_Force_Left_avg/(float)count;
	    	      
	    	      
	    	      //RIGHT
	    	      count=0;
  	    	      for (int j=Right_Foot_Index;j<Number_Heel_Strike-2-1;j+=2){
	    		           
	    			    double MaxForceR=MIN_VALUE;
                     
	    			    for (int i=Array_Heel_Strike[j];i<Array_Heel_Strike[j+1];i++)
				        	   if (Force[i]>MaxForceR) MaxForceR=Force[i] ;
	    			    
	    			    if (Max_Force_Right==null)
	    			    	Max_Force_Right = new float[1];
	    		     	else
                            {
	    		         		float[] ArrayApp = new float[count+1];
	    			            System.arraycopy(Max_Force_Right, 0, ArrayApp, 0, Max_Force_Right.length);
	    			            Max_Force_Right=null;
	    			            Max_Force_Right=ArrayApp.clone(); 
                            }	
	    		         	
	    		         	Max_Force_Right[count]=(float) MaxForceR;
	    		         	Max_Force_Right_avg=Max_Force_Right_avg+Max_Force_Right[count];
	    		         	count++;
	    		       }
		    	      
	    	      // Average of the right-side peaks. It is NaN when count is 0, as for the left
	    	      // side.
	    	      Max_Force_Right_avg= Max_Force_Right_avg/(float)count;
	    		
	  			    
				   //**********************************POWER CALCULATION*****************************************
				   
				   Power=new float[SensorData.TotalFrame];
	    		   
				   // Instantaneous power per frame: Force times the filtered Speed.
				   for (int i=0;i<SensorData.TotalFrame;i++)
	                       Power[i]=Force[i]*Speed[i];//Watt
	    		   
				   
				   //*****************************MAX Power Calculation L e R****************************************************
	    		   
				   
				    count=0;
	    	      //LEFT
	    	      for (int j=Left_Foot_Index;j<Number_Heel_Strike-2-1;j+=2){
	    		           
	    			    // Peak power per left step over the same windows used for peak force.
	    			    double MaxPowerL=MIN_VALUE;
                        
	    			    for (int i=Array_Heel_Strike[j];i<Array_Heel_Strike[j+1];i++)
				        	   if (Power[i]>MaxPowerL) MaxPowerL=Power[i] ;
    		        	   
	    			   if (Max_Power_Left==null)
	    				   	Max_Power_Left = new float[1];
	    		     	else
                            {
	    		         		float[] ArrayApp = new float[count+1];
	    			            System.arraycopy(Max_Power_Left, 0, ArrayApp, 0, Max_Power_Left.length);
	    			            Max_Power_Left=null;
	    			            Max_Power_Left=ArrayApp.clone(); 
                            }	
	    		         	
	    		         	Max_Power_Left[count]=(float) MaxPowerL;
	    		           	Max_Power_Left_avg=Max_Power_Left_avg+Max_Power_Left[count];
	    		         	count++;
	    		       }
	    	      // Average of the left power peaks. It is NaN if no step qualified.
	    	      Max_Power_Left_avg= Max_Power_Left_avg/(float)count;
	    	      
	    	      
	    	      //RIGHT
	    	      count=0;
 	    	      for (int j=Right_Foot_Index;j<Number_Heel_Strike-2-1;j+=2){
	    		           
	    			    double MaxPowerR=MIN_VALUE;
                       
	    			    for (int i=Array_Heel_Strike[j];i<Array_Heel_Strike[j+1];i++)
				        	   if (Power[i]>MaxPowerR) MaxPowerR=Power[i] ;
	    			    
	    			    if (Max_Power_Right==null)
	    			    	Max_Power_Right = new float[1];
	    		     	else
                            {
	    		         		float[] ArrayApp = new float[count+1];
	    			            System.arraycopy(Max_Power_Right, 0, ArrayApp, 0, Max_Power_Right.length);
	    			            Max_Power_Right=null;
	    			            Max_Power_Right=ArrayApp.clone(); 
                            }	
	    		         	
	    		         	Max_Power_Right[count]=(float) MaxPowerR;
	    		         	Max_Power_Right_avg=Max_Power_Right_avg+Max_Power_Right[count];
	    		         	count++;
	    		       }
		    	      
	    	      // Average of the right power peaks. It is NaN if no step qualified.
	    	      Max_Power_Right_avg= Max_Power_Right_avg/(float)count;
	    			   
			      ForcePowerCalculationDone=true;
			     	
	       }
		   catch (Exception ex) {
		       
		   }
		      
	   return ForcePowerCalculationDone;
	   }   
  
    
}

/*
 * Turns one interval of raw back-sensor samples into running metrics on a background thread,
 * appends them as a text block to the current run's result file, and reports the outcome to the
 * live screen through LiveActivity.h_run. RunningProtocolThread.run converts the raw counts in the
 * shared SensorData arrays for the device model, removes the resting offset, checks for movement,
 * and then runs the RunningProtocolLibrary analysis chain. The caller sets the static inputs
 * before each start: Frequency, Interval_Number, Interval_Distance, position and environment.
 * Interval 0 must run first, because only that interval computes the offsets and static angles
 * that later intervals reuse.
 */
package com.nortaria.wivarunning.DeviceConnection;

import ObteZa.RunningProtocolLibrary;
import ObteZa.SensorData;

import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import com.nortaria.wivarunning.Live.LiveActivity;
import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

/**
 * Holds the interval inputs and results as static fields, so they are shared by every
 * RunningProtocolThread and read by other classes after a run finishes. Running two threads at
 * once would mix their values.
 */
public class clsRunningBackProtocol {
	/**
	 * Force and power averages after scaling. They are kept only so the same numbers can be
	 * written to the file and logged.
	 */
	private static float MaxForceLeftAvg, MaxForceRightAvg, MaxPowerLeftAvg, MaxPowerRightAvg; 
	/**
	 * Interval_Number chooses between the first-interval work (offsets, angles, position check,
	 * "firstInterval" header) and the work done on every interval. Interval_Distance is an input
	 * in environment 1 and a computed output otherwise.
	 */
	public static int Interval_Distance , Interval_Number,Frequency,userId;
	 public static String position;
	public static int  environment;
	/**
	 * Outputs of run, overwritten on each interval. distanceForPace is the indoor distance in
	 * kilometres, and it is set only on the indoor branch.
	 */
	public static float  Interval_Time, Average_Speed, Average_Pace, Calories,distanceForPace;
	/**
	 * Set to "firstInterval" for interval 0 and to an empty string otherwise, then appended to the
	 * block header.
	 */
	static String isFirstInterval;
	/**
	 * Interval distance in kilometres, used only as the base for Calories.
	 */
	private static float distanceKMCal;

	/**** Handler for UI *****/
	public final static int ERROR_MAX_MIN_ACC_X = 1; // Error type
	public final static int ERROR_MIN_ACC_Z = 2;// Error type
	public final static int ERROR_HEEL_STRIKE = 3;// Error type
	public final static int ERROR_TOE_OFF = 4;// Error type
	public final static int ERROR_STEPS_LIST = 5;// Error type
	/**
	 * FILE_CREATED, PROTOCOL_END_CORRECTLY and PROTOCOL_ERROR are the what codes this thread sends
	 * to LiveActivity.h_run. A processed interval can produce two messages: the analysis result
	 * first, then FILE_CREATED or a second PROTOCOL_ERROR from the file write.
	 */
	public final static int FILE_CREATED = 6;
	public final static int PROTOCOL_END_CORRECTLY = 7;
	public final static int PROTOCOL_ERROR = 8;// Error type
	

	/**************************************** RunningProtocolThread ****************************************************/
	public static class RunningProtocolThread extends Thread {
		/****************** variable's declaration *********************/
		boolean vertical, horizontal, plane, XAxistowards, YAxistowards,
				ZAxistowards;
		/**
		 * Mean static angles of the sensor. They are computed on interval 0 from samples 50 to
		 * 149, and they stay 0 on any other fresh thread instance.
		 */
		float XZStaticAngle = 0, XYStaticAngle = 0;
		/**
		 * Frequency copied as a double. It is the sample count for the offset window and the rate
		 * passed to the filter.
		 */
		double AcqFrequency;
		boolean Movement = false;

		// **************************************************************************************************************************************************
		/* ***** Run parameter ***** */
		// **************************************************************************************************************************************************
		@Override
		public void run() {
			// Raises this thread to display-urgent priority, so a long interval is analysed
			// without waiting behind ordinary background work.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

			// Frequency must be set before start(). A value of 0 leaves the offset window empty
			// and makes every later division by Frequency undefined.
			AcqFrequency = Frequency;
			
			// The library reads the runner's weight from a static int, so fractional kilograms are
			// dropped. For example, 70.9 becomes 70.
			RunningProtocolLibrary.Weight = (int)LiveActivity.weightS;
			// --------------------------------------- (START) In case of L2SensB / LA032.04-adaptation -----------------------------------------------------------------
			if ((SensorData.DeviceDescription.equalsIgnoreCase("L2SensB") || SensorData.DeviceDescription
					.equalsIgnoreCase("LA032.04-adaptation"))) {
				// The conversion factor depends on the configured sensitivity. Values outside 0
				// and 1 keep these defaults.
				float con_factor_A = 0.8f;
				float con_factor_G = 0;
				//<editor-fold desc="Sensor settings">
				if (SensorData.AccSensibility == 0) {
					con_factor_A = 0.8f;
				} else if (SensorData.AccSensibility == 1) 
				{
					con_factor_A = 0.2f;
				}
				if (SensorData.GyroSensibility == 0) {
					con_factor_G = 0.0f;
				} else if (SensorData.GyroSensibility == 1) 
				{
					con_factor_G = 3.0f;
				}
				//</editor-fold>
				for (int i = 0; i < SensorData.Acc_X.length; i++) {
					// Scales raw counts in place. With factor 0.8, a raw 100 becomes 100 ×
					// 0.00322265625 × 12.25 ≈ 3.95. Because the arrays are changed in place,
					// running this step twice on the same buffer would scale it twice.
					SensorData.Acc_X[i] = (float) (SensorData.Acc_X[i] * (0.00322265625) * (9.8 / con_factor_A));
					SensorData.Acc_Y[i] = (float) (SensorData.Acc_Y[i] * (0.00322265625) * (9.8 / con_factor_A));
					SensorData.Acc_Z[i] = (float) (SensorData.Acc_Z[i] * (0.00322265625) * (9.8 / con_factor_A));
					// Y and Z are negated after scaling to match the axis orientation the rest of
					// the analysis expects. The same flip is done for 16-bit devices.
					SensorData.Acc_Y[i] = -SensorData.Acc_Y[i];
					SensorData.Acc_Z[i] = -SensorData.Acc_Z[i];
					SensorData.Gyro_X[i] = SensorData.Gyro_X[i] * (con_factor_G);
					SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i] * (con_factor_G);
					SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] * (con_factor_G);
				}
			}
			// --------------------------------------- (STOP) In case of L2SensB / LA032.04-adaptation -------------------------------------------------------------------

			// --------------------------------------- (START) In case of 16 bit devices -----------------------------------------------------------------
			if ((SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit") || SensorData.DeviceDescription
					.equalsIgnoreCase("LA040_REV6-16bit"))) {
				// Counts per unit for each sensitivity setting. Each higher setting halves the
				// accelerometer factor (16384, 8192, 4096, 2048) and roughly halves the gyro
				// factor. Unlisted settings keep the setting-0 values.
				float con_factor_A = 16384;
				float con_factor_G = 131;
				//<editor-fold desc="Sensor settings">
				if (SensorData.AccSensibility == 0) {
					con_factor_A = 16384;
				} else if (SensorData.AccSensibility == 1) 
				{
					con_factor_A = 8192;
				}
				else if (SensorData.AccSensibility == 2) 
				{
					con_factor_A = 4096;
				}
				else if (SensorData.AccSensibility == 3) 
				{
					con_factor_A = 2048;
				}
				if (SensorData.GyroSensibility == 0) {
					con_factor_G = 131;
				} else if (SensorData.GyroSensibility == 1) 
				{
					con_factor_G = (float)(65.5);
				}
				else if (SensorData.GyroSensibility == 2) 
				{
					con_factor_G = (float)(32.8);
				}
				else if (SensorData.GyroSensibility == 3) 
				{
					con_factor_G = (float)(16.4);
				}
				//</editor-fold>
				for (int i = 0; i < SensorData.Acc_X.length; i++) {
					 
					// Samples arrive as unsigned 16-bit values, and readings of 32768 or above are
					// turned into negatives by subtracting 65536. For example, 65535 becomes -1
					// and 40000 becomes -25536. This must happen before the division below, or
					// negative readings would become large positive ones.
					if(SensorData.Acc_X[i]>=32768)
					{  // change (65536 - (old value) to negative value
						SensorData.Acc_X[i]=SensorData.Acc_X[i]-65536;
					}
					if(SensorData.Acc_Y[i]>=32768)
					{  // change (65536 - (old value) to negative value
						SensorData.Acc_Y[i]=SensorData.Acc_Y[i]-65536;
					}
					if(SensorData.Acc_Z[i]>=32768)
					{  // change (65536 - (old value) to negative value
						SensorData.Acc_Z[i]=SensorData.Acc_Z[i]-65536;
					}
					if(SensorData.Gyro_X[i]>=32768)
					{  // change (65536 - (old value) to negative value
						SensorData.Gyro_X[i]=SensorData.Gyro_X[i]-65536;
					}
					if(SensorData.Gyro_Y[i]>=32768)
					{  // change (65536 - (old value) to negative value
						SensorData.Gyro_Y[i]=SensorData.Gyro_Y[i]-65536;
					}
					if(SensorData.Gyro_Z[i]>=32768)
					{  // change (65536 - (old value) to negative value
						SensorData.Gyro_Z[i]=SensorData.Gyro_Z[i]-65536;
					}					
					if(SensorData.Mag_X[i]>=32768)
					{  // change (65536 - (old value) to negative value
						SensorData.Mag_X[i]=SensorData.Mag_X[i]-65536;
					}
					if(SensorData.Mag_Y[i]>=32768)
					{  // change (65536 - (old value) to negative value
						SensorData.Mag_Y[i]=SensorData.Mag_Y[i]-65536;
					}
					if(SensorData.Mag_Z[i]>=32768)
					{  // change (65536 - (old value) to negative value
						SensorData.Mag_Z[i]=SensorData.Mag_Z[i]-65536;
					}
					// Dividing by the factor maps full-scale counts to units. At sensitivity 1, a
					// signed reading of 8192 becomes 1.0, which is the scale the 0.65 and 1.3
					// orientation thresholds below are compared against.
					SensorData.Acc_X[i] = SensorData.Acc_X[i] / con_factor_A;
					SensorData.Acc_Y[i] = SensorData.Acc_Y[i] / con_factor_A;
					SensorData.Acc_Z[i] = SensorData.Acc_Z[i] / con_factor_A;
					SensorData.Acc_Y[i] = -SensorData.Acc_Y[i];
					SensorData.Acc_Z[i] = -SensorData.Acc_Z[i];
					SensorData.Gyro_X[i] = SensorData.Gyro_X[i] / con_factor_G;
					SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i] / con_factor_G;
					SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] / con_factor_G;
					// Swaps the gyro X and Y axes and then negates all three, so 16-bit gyro data
					// uses the same axis convention as the L2SensB path.
					float temp = SensorData.Gyro_X[i];
					SensorData.Gyro_X[i] = SensorData.Gyro_Y[i];
					SensorData.Gyro_Y[i] = temp;
					SensorData.Gyro_X[i] = (SensorData.Gyro_X[i] * -1);
					SensorData.Gyro_Y[i] = (SensorData.Gyro_Y[i] * -1);
					SensorData.Gyro_Z[i] = (SensorData.Gyro_Z[i] * -1);
				}
			}
			// --------------------------------------- (STOP) In case of 16 bit devices -------------------------------------------------------------------

			/* calculate the static angle only once for every run */
			if (Interval_Number == 0) {
				// Angles are reset and averaged only on interval 0. Later intervals leave these
				// fields unchanged on the same thread object.
				XZStaticAngle = 0;
				XYStaticAngle = 0;
				// Averages exactly 100 samples, from index 50 to 149, so the first interval must
				// contain at least 150 samples.
				for (int i = 50; i < 150; i++) {
					XYStaticAngle = (float) (XYStaticAngle + RunningProtocolLibrary
							.XYPlian_Static_Angle_Calculations(
									SensorData.Acc_X[i], SensorData.Acc_Y[i]));
					XZStaticAngle = (float) (XZStaticAngle + RunningProtocolLibrary
							.XZPlian_Static_Angle_Calculations(
									SensorData.Acc_X[i], SensorData.Acc_Z[i]));
				}
				// Divides the sums by the 100 samples taken in the loop above.
				XZStaticAngle = XZStaticAngle / 100;
				XYStaticAngle = XYStaticAngle / 100;
			}

			/*  Calculate on X,Y,Z Plan Acceleration array and Magnitude array */
			RunningProtocolLibrary.Magnitude = new float[SensorData.TotalFrame + 1];
			// Magnitude is the Euclidean norm of the three accelerometer axes per sample. The
			// array has one spare slot at TotalFrame, which stays 0.
			for (int i = 0; i < SensorData.TotalFrame; i++) {
				RunningProtocolLibrary.Magnitude[i] = (float) (Math.sqrt(Math
						.pow(SensorData.Acc_X[i], 2)
						+ Math.pow(SensorData.Acc_Y[i], 2)
						+ Math.pow(SensorData.Acc_Z[i], 2)));
			}
			// Same norm using only the X and Z axes, allocated with the same spare slot.
			RunningProtocolLibrary.ArrayAccelerationPlan_XZ = new float[SensorData.TotalFrame + 1];
			for (int i = 0; i < SensorData.TotalFrame; i++) {
				RunningProtocolLibrary.ArrayAccelerationPlan_XZ[i] = (float) (Math
						.sqrt(Math.pow(SensorData.Acc_X[i], 2)
								+ Math.pow(SensorData.Acc_Z[i], 2)));
			}

			/* Offset - (START) - Only For 1st run */
			if (Interval_Number == 0) {
				// Offsets are static library fields. They are zeroed and recomputed only on
				// interval 0, and later intervals subtract the values left by that first run.
				RunningProtocolLibrary.OffsetMagnitude = 0;
				RunningProtocolLibrary.OffsetPlan_XZ = 0;
				RunningProtocolLibrary.OffsetAcc_X = 0;
				RunningProtocolLibrary.OffsetAcc_Y = 0;
				RunningProtocolLibrary.OffsetAcc_Z = 0;
				RunningProtocolLibrary.OffsetGyro_X = 0;
				RunningProtocolLibrary.OffsetGyro_Y = 0;
				RunningProtocolLibrary.OffsetGyro_Z = 0;
				// Counter ends up as the number of loop iterations, which is the smallest whole
				// number not below AcqFrequency. At 100 Hz it averages samples 0 to 99.
				int Counter = 0;
				for (int i = 0; i < AcqFrequency; i++) {
					RunningProtocolLibrary.OffsetMagnitude += RunningProtocolLibrary.Magnitude[i];
					RunningProtocolLibrary.OffsetPlan_XZ += RunningProtocolLibrary.ArrayAccelerationPlan_XZ[i];
					RunningProtocolLibrary.OffsetAcc_X += SensorData.Acc_X[i];
					Log.e("OffsetAcc_X331", "" + RunningProtocolLibrary.OffsetAcc_X);
					RunningProtocolLibrary.OffsetAcc_Y += SensorData.Acc_Y[i];
					Log.d("OffsetAcc_Y332", "" + RunningProtocolLibrary.OffsetAcc_Y);

					RunningProtocolLibrary.OffsetAcc_Z += SensorData.Acc_Z[i];
					Log.d("OffsetAcc_Z333", "" + RunningProtocolLibrary.OffsetAcc_Z);

					RunningProtocolLibrary.OffsetGyro_X += SensorData.Gyro_X[i];
					RunningProtocolLibrary.OffsetGyro_Y += SensorData.Gyro_Y[i];

					RunningProtocolLibrary.OffsetGyro_Z += SensorData.Gyro_Z[i];
					Counter++;
				}
				// Each offset becomes the mean of the summed window. These means must be computed
				// before the orientation checks, which read the averaged accelerometer offsets.
				RunningProtocolLibrary.OffsetMagnitude /= Counter;
				RunningProtocolLibrary.OffsetPlan_XZ /= Counter;

				Log.d("OffsetPlan_XZ", "" + RunningProtocolLibrary.OffsetPlan_XZ);
				RunningProtocolLibrary.OffsetAcc_X /= Counter;
				Log.e("OffserAxx_X", "" + RunningProtocolLibrary.OffsetAcc_X);

				Log.d("OffsetAcc_X347", ""
						+ RunningProtocolLibrary.OffsetGyro_X);
				RunningProtocolLibrary.OffsetAcc_Y /= Counter;
				Log.d("OffsetAcc_Y347", ""
						+ RunningProtocolLibrary.OffsetGyro_Y);
				RunningProtocolLibrary.OffsetAcc_Z /= Counter;
				Log.d("OffsetAcc_Z347", ""
						+ RunningProtocolLibrary.OffsetGyro_Z);
				RunningProtocolLibrary.OffsetGyro_X /= Counter;
				RunningProtocolLibrary.OffsetGyro_Y /= Counter;
				Log.d("OffsetGyro_Y347", ""
						+ RunningProtocolLibrary.OffsetGyro_Y);
				RunningProtocolLibrary.OffsetGyro_Z /= Counter;
				Log.d("OffsetGyro_Z347", ""
						+ RunningProtocolLibrary.OffsetGyro_Z);

				// Orientation flags are cleared before being rederived from this interval's
				// offsets.
				vertical = false;
				horizontal = false;
				plane = false;
				XAxistowards = false;
				YAxistowards = false;
				ZAxistowards = false;

				Log.e("OffsetACC_X", "" + RunningProtocolLibrary.OffsetAcc_X);
				// X counts as vertical when its mean lies strictly between 0.65 and 1.3 in
				// absolute value. XAxistowards marks a negative mean inside that band, for example
				// -0.9.
				if (Math.abs(RunningProtocolLibrary.OffsetAcc_X) < 1.3f) {
					if (Math.abs(RunningProtocolLibrary.OffsetAcc_X) > 0.65f) {
						vertical = true;
						if (RunningProtocolLibrary.OffsetAcc_X > -1.3f && RunningProtocolLibrary.OffsetAcc_X < -0.65f) {
							XAxistowards = true;
						}
					}
				}

				// Y uses the same 0.65 to 1.3 band test as X to set horizontal.
				if (Math.abs(RunningProtocolLibrary.OffsetAcc_Y) < 1.3f) {
					if (Math.abs(RunningProtocolLibrary.OffsetAcc_Y) > 0.65f) {
						horizontal = true;
						Log.d("OffsetACC_Y", ""
								+ RunningProtocolLibrary.OffsetAcc_Y);

						if (RunningProtocolLibrary.OffsetAcc_Y < -1.3f
								&& RunningProtocolLibrary.OffsetAcc_Y < -0.65f) {
							YAxistowards = true;
						}
					}
				}

				// Z uses the same band test to set plane, and ZAxistowards marks a mean between
				// -1.3 and -0.65.
				if(Math.abs(RunningProtocolLibrary.OffsetAcc_Z)<1.3f)
				{
					if(Math.abs(RunningProtocolLibrary.OffsetAcc_Z)>0.65f)
					{
						plane = true;
						Log.d("OffsetACC_Z",""+RunningProtocolLibrary.OffsetAcc_Z);
						if(RunningProtocolLibrary.OffsetAcc_Z>-1.3f&&RunningProtocolLibrary.OffsetAcc_Z<-0.65f)
						{
							ZAxistowards=true;
						}
					}
				}

			}
			/* Offset - (STOP) - Only For 1st run */
			// --------------------------------------- (START) Check the right position on the back --------------------------------------------------
			if ((vertical == true && XAxistowards == false && Interval_Number ==0)||Interval_Number>0) 
			{
				// On interval 0, the position is accepted only when the X offset is positive and
				// between 0.65 and 1.3. Later intervals are always accepted, whatever the sensor
				// reads.
				Log.d("All is ok","don't do nothing");
				LiveActivity.wrongPosition=false;
			}
			else
			{
				// The flag is only set here. Processing continues, and what happens next is left
				// to LiveActivity.
				Log.e("The sensor is","in wrong position"+Interval_Number);
				LiveActivity.wrongPosition=true;
			}

			/* Offset - (START) - For each run */
			for (int i = 0; i < SensorData.Acc_X.length; i++) {
				// Removes the stored offsets from every sample on every interval, so the resting
				// level becomes about 0 before movement detection and filtering. The loop runs to
				// Acc_X.length and writes into the Magnitude and plan arrays at the same indexes.
				SensorData.Acc_X[i] = SensorData.Acc_X[i]
						- RunningProtocolLibrary.OffsetAcc_X;
				SensorData.Acc_Y[i] = SensorData.Acc_Y[i]
						- RunningProtocolLibrary.OffsetAcc_Y;
				SensorData.Acc_Z[i] = SensorData.Acc_Z[i]
						- RunningProtocolLibrary.OffsetAcc_Z;
				RunningProtocolLibrary.ArrayAccelerationPlan_XZ[i] = RunningProtocolLibrary.ArrayAccelerationPlan_XZ[i]
						- RunningProtocolLibrary.OffsetPlan_XZ;
				RunningProtocolLibrary.Magnitude[i] = RunningProtocolLibrary.Magnitude[i]
						- RunningProtocolLibrary.OffsetMagnitude;
				SensorData.Gyro_X[i] = SensorData.Gyro_X[i]
						- RunningProtocolLibrary.OffsetGyro_X;
				SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i]
						- RunningProtocolLibrary.OffsetGyro_Y;
				SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i]
						- RunningProtocolLibrary.OffsetGyro_Z;
			}
			/* Offset - (STOP) - For each run */
			/*
			 * Check if movement has been detected
			 */
			boolean Movement = false;
			// Movement means at least one offset-corrected magnitude sample differs from rest by
			// more than 0.5. If none does, run ends here with no message, no file block and no
			// data stored.
			for (int i = 0; i < RunningProtocolLibrary.Magnitude.length; i++) {
				if (Math.abs(RunningProtocolLibrary.Magnitude[i]) > 0.5) {
					Log.d("Magnitude[i]",""+RunningProtocolLibrary.Magnitude[i]);
					Movement = true;
					break;
				}
			}
			/**** Do the chain of function invocation ****/
			if (Movement) {
				Log.e("Movement", "Movement je true");
				// The library calls take no sample arguments and return only a flag, so they work
				// on the shared static arrays. The order matters because each step reads what the
				// earlier ones produced, starting from the 20 Hz, 4th-order low-pass filtered
				// signal. Every step runs even if an earlier one returned false.
				RunningProtocolLibrary.smoothData_Butterworth_LowPass_Filter_4order(20.0, AcqFrequency);
				boolean accXPeaksFound=RunningProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromAcc_X();
				Log.d("Result1", accXPeaksFound+"");
				boolean accZMinimaFound=RunningProtocolLibrary.IdentifyCreateMinPointArrayFromAcc_Z();
				Log.d("Result2", accZMinimaFound+"");
				boolean heelStrikesFound=RunningProtocolLibrary.IdentifyCreate_Heel_Strike_Array();
				Log.d("Result3", heelStrikesFound+"");
				boolean toeOffsFound=RunningProtocolLibrary.IdentifyCreate_Toe_Off_Array();
				Log.d("Result4", toeOffsFound+"");
				boolean stepsListed=RunningProtocolLibrary.IdentifyCreate_Steps_List();
				Log.d("Result5", stepsListed+"");
				boolean firstLastStepsMarked=RunningProtocolLibrary.Identify_First_And_Last_Steps_in_every_walk();
				Log.d("Result6", firstLastStepsMarked+"");
				boolean parametersCalculated=RunningProtocolLibrary.Running_Parameters_Calculation();
				Log.d("Result7", parametersCalculated+"");
				boolean anglesCalculated=RunningProtocolLibrary.Update_Gyroscope_Rotation_Angle_Integration_On_All_Signal();
				Log.d("Result8", anglesCalculated+"");
				boolean forcePowerCalculated=RunningProtocolLibrary.ForcePowerCalculation();
				Log.d("Result9", forcePowerCalculated+"");
				
				// In environment 1 the distance is given and speed is derived from it. For
				// example, 400 m in 120 s gives 3.33 m/s, which is 12 km/h.
				if(LiveActivity.currentRunningEnvironment==1)
				{
					// Duration in seconds is the frame count divided by the sample rate, so 12000
					// frames at 100 Hz gives 120 s.
					Interval_Time = (float)SensorData.TotalFrame / Frequency;
					Average_Speed = Interval_Distance / Interval_Time;
					Average_Speed =(float)(Average_Speed*3.6);
					
					if(Average_Speed==0)
					{
						Average_Pace=0;
					}
					else
					{
						// Pace is in minutes per kilometre. Continuing the example, 2 min / 0.4 km
						// gives 5.0.
						Average_Pace = (float) ((float)(Interval_Time / 60) / (double)(Interval_Distance / 1000f));

					}		
				}
				// for indoor running: distance derived from the given speed
				else
				{
					// In the other environment the speed comes from LiveActivity.indoorSpeed in
					// km/h, and the distance is derived from it.
					Interval_Time = (float)SensorData.TotalFrame /Frequency;
					Average_Speed = LiveActivity.indoorSpeed;
					float speed =(float)(Average_Speed/3.6);
					// Distance is speed times time, truncated to whole metres. For example, 9 km/h
					// for 120 s gives about 300 m. The unrounded value in kilometres (about 0.3)
					// is kept separately for the pace.
					Interval_Distance = (int)(Interval_Time*speed);
					distanceForPace =Interval_Time*speed;
					distanceForPace =(float)(distanceForPace/1000);
					if(Average_Speed==0)
					{
						Average_Pace=0;

					}
					else
					{
						// Continuing the example, 2 min / 0.3 km gives a pace of about 6.67
						// min/km.
						Average_Pace = (float)((Interval_Time / 60) /(float)(distanceForPace));
						Log.d("AveragePaceNew",""+Average_Pace);
					}


				}

				// Reports success only when all nine analysis steps returned true. Either way, the
				// file block is still written afterwards with whatever values the library holds.
				if (accXPeaksFound&&accZMinimaFound&&heelStrikesFound&&toeOffsFound&&stepsListed&&firstLastStepsMarked&&parametersCalculated&&anglesCalculated&&forcePowerCalculated)
				{
					LiveActivity.h_run.obtainMessage(PROTOCOL_END_CORRECTLY, PROTOCOL_ERROR, -1, "")
								.sendToTarget();
				} else
				{
					LiveActivity.h_run.obtainMessage(PROTOCOL_ERROR, PROTOCOL_ERROR, -1, "")
							.sendToTarget();
				}
				
					// Calculate Calories

				distanceKMCal=(float)(Interval_Distance)/1000;
				// Calories are distance in kilometres times body weight. For example, 0.4 km at 70
				// kg gives 28.
				Calories = distanceKMCal * LiveActivity.weightS;		

				// Scale force and power averages
				MaxForceLeftAvg = RunningProtocolLibrary.Max_Force_Left_avg/10f;
				// Force averages are divided by 10 and power averages by 100 before being written.
				// Only the file and the log see these scaled values; dataContainer receives
				// neither force nor power.
				MaxForceRightAvg = RunningProtocolLibrary.Max_Force_Right_avg/10f;
				MaxPowerLeftAvg = RunningProtocolLibrary.Max_Power_Left_avg/100f;
				MaxPowerRightAvg = RunningProtocolLibrary.Max_Power_Right_avg/100f;
				// Formats every written value to two decimal places.
				DecimalFormat df = new DecimalFormat("###,###0.00");

				try {

					// Results go to a Running folder on external storage, which is created on
					// first use.
					File root = Environment.getExternalStorageDirectory();
					
					File dir = new File (root.getAbsolutePath() + "/Running/");
				    if(dir.exists()==false) {
				         dir.mkdirs();
				    }				
					Time now = new Time();
					now.setToNow();
					String app_sens = "";
					//check if is first average interval or not
					String intervalHeader = "";
						// The header line carries the run time, position, environment and interval
						// number. Interval 0 also gets the "firstInterval" suffix, which marks the
						// start of a run in the file.
						if (Interval_Number == 0) 
						{
							isFirstInterval = "firstInterval";
							now.format("%Y.%m.%d %H.%M.%S");
							intervalHeader = "Run_Result "+LiveActivity.thisRunGlobalTime+" " + position + environment + " "
									+ Interval_Number + isFirstInterval;

						} else {
							now.format("%Y.%m.%d %H.%M.%S");
							intervalHeader = "Run_Result "+LiveActivity.thisRunGlobalTime+" " + position + environment + " "
									+ Interval_Number;
							isFirstInterval = "";
						}

					// The file name comes from LiveActivity.currentRunResultFile. Opening the
					// stream in append mode adds one block per interval after any existing
					// content.
					File file = new File(dir, LiveActivity.currentRunResultFile);
				    Log.d("Run file: ", LiveActivity.currentRunResultFile);
				    FileOutputStream fos = new
				    FileOutputStream(file,true);
				    OutputStreamWriter myOutWriter1 =new OutputStreamWriter(fos);
					app_sens = "";
					app_sens += intervalHeader+"\n";
					// Adds the time of writing as a formatted string. The same format is used for
					// the run date and for each interval's entry in CurrentRunFiles.
					app_sens += now.format("%Y.%m.%d %H.%M.%S");
										
					
					// The date and time of interval 0 becomes the run's date for the summary.
					if (Interval_Number == 0) {
						CurrentRunFiles.currentRunDateTime = now
								.format("%Y.%m.%d %H.%M.%S");
					}
					// Records each interval's write time under its interval number.
					CurrentRunFiles.currentRunFileList.put(Interval_Number,
							now.format("%Y.%m.%d %H.%M.%S"));

					app_sens += "|";
					app_sens += "Frequency" + Frequency;
					app_sens += "|";
					app_sens += "Sens Acc =" + SensorData.AccSensibility;
					app_sens += "|";
					app_sens += "Sens Gyro ="
							+ SensorData.GyroSensibility;
					app_sens += "|";	
					app_sens += "Total Frame ="
						+ SensorData.TotalFrame;
										
					
					app_sens += "\n";
					// The first block is the header, followed by one line of acquisition settings:
					// frequency, accelerometer and gyro sensitivity, and frame count, separated by
					// "|".
					myOutWriter1.append(app_sens);
						
					// From here each line holds "label =value" pairs separated by tabs. The labels
					// are written exactly as given, and some differ from the library field names
					// they print, such as Max_Array_avg versus Max_avg.
					app_sens = "";
					app_sens += "Stride_Left_avg ="
							+ df.format(RunningProtocolLibrary.Stride_Left_avg);
					app_sens += "\t";
					app_sens += "Stride_Right_avg ="
							+ df.format(RunningProtocolLibrary.Stride_Right_avg);
					app_sens += "\t";
					app_sens += "Stride_TOT_sec_avg ="
							+ df.format(RunningProtocolLibrary.Stride_TOT_sec_avg);
					app_sens += "\n";

					app_sens += "Step_Left_avg ="
							+ df.format(RunningProtocolLibrary.Step_Left_avg);
					app_sens += "\t";					
					app_sens += "Step_Right_avg ="
							+ df.format(RunningProtocolLibrary.Step_Right_avg);
					app_sens += "\t";					
					app_sens += "Step_TOT_sec_avg ="
							+ df.format(RunningProtocolLibrary.Step_TOT_sec_avg);
					app_sens += "\n";

					app_sens += "Stance_Left_avg ="
							+ df.format(RunningProtocolLibrary.Stance_Left_avg);
					app_sens += "\t";
					app_sens += "Stance_Right_avg ="
							+ df.format(RunningProtocolLibrary.Stance_Right_avg);
					app_sens += "\t";
					app_sens += "Stance_TOT_sec_avg ="
							+ df.format(RunningProtocolLibrary.Stance_TOT_sec_avg);
					app_sens += "\n";

					app_sens += "Swing_Left_avg ="
							+ df.format(RunningProtocolLibrary.Swing_Left_avg);
					app_sens += "\t";
					app_sens += "Swing_Right_avg ="
							+ df.format(RunningProtocolLibrary.Swing_Right_avg);
					app_sens += "\t";
					app_sens += "Swing_TOT_sec_avg ="
							+ df.format(RunningProtocolLibrary.Swing_TOT_sec_avg);
					app_sens += "\n";

					app_sens += "Double_Swing_avg ="
							+ df.format(RunningProtocolLibrary.Double_Swing_avg);
					app_sens += "\n";

					app_sens += "Cadency_sx ="
							+ df.format(RunningProtocolLibrary.Cadency_sx);
					app_sens += "\t";
					app_sens += "Cadency_dx ="
							+ df.format(RunningProtocolLibrary.Cadency_dx);
					app_sens += "\t";

					app_sens += "Cadency_avg ="
							+ df.format(RunningProtocolLibrary.Cadency_avg);
					app_sens += "\n";

					app_sens += "PercentageL5_sx ="
							+ df.format(RunningProtocolLibrary.PercentageL5_sx);
					app_sens += "\t";
					app_sens += "PercentageL5_dx ="
							+ df.format(RunningProtocolLibrary.PercentageL5_dx);
					app_sens += "\t";

					app_sens += "PercentageL5_Step_tot ="
							+ df.format(RunningProtocolLibrary.PercentageL5_Step_tot);
					app_sens += "\n";


					app_sens += "PercentageL5_Stance_sx ="
							+ df.format(RunningProtocolLibrary.PercentageL5_Stance_sx);
					app_sens += "\t";
					app_sens += "PercentageL5_Stance_dx ="
							+ df.format(RunningProtocolLibrary.PercentageL5_Stance_dx);
					app_sens += "\t";

					app_sens += "PercentageL5_Stance_TOT_sec_avg ="
							+ df.format(RunningProtocolLibrary.PercentageL5_Stance_TOT_sec_avg);
					app_sens += "\n";


					app_sens += "PercentageL5_Swing_sx ="
							+ df.format(RunningProtocolLibrary.PercentageL5_Swing_sx);
					app_sens += "\t";
					app_sens += "PercentageL5_Swing_dx ="
							+ df.format(RunningProtocolLibrary.PercentageL5_Swing_dx);
					app_sens += "\t";

					app_sens += "PercentageL5_Swing_TOT_sec_avg ="
							+ df.format(RunningProtocolLibrary.PercentageL5_Swing_TOT_sec_avg);
					app_sens += "\n";

					app_sens += "PercentageL5_Double_Swing ="
							+ df.format(RunningProtocolLibrary.PercentageL5_Double_Swing);
					app_sens += "\n";

					app_sens += "Pelvis_Displacement_avg ="
							+ df.format(RunningProtocolLibrary.Pelvis_Displacement_avg);
					app_sens += "\n";

					app_sens += "Max_Array_avg_Gait_Cycle_Angle_GyroX ="
							+ df.format(RunningProtocolLibrary.Max_avg_Gait_Cycle_Angle_GyroX);
					app_sens += "\t";					
					app_sens += "Min_Array_avg_Gait_Cycle_Angle_GyroX ="
							+ df.format(RunningProtocolLibrary.Min_avg_Gait_Cycle_Angle_GyroX);
					app_sens += "\t";					
					app_sens += "Range_Array_avg_Gait_Cycle_Angle_GyroX ="
							+ df.format(RunningProtocolLibrary.Range_avg_Gait_Cycle_Angle_GyroX);
					app_sens += "\n";

					app_sens += "Max_Array_avg_Gait_Cycle_Angle_GyroY ="
							+ df.format(RunningProtocolLibrary.Max_avg_Gait_Cycle_Angle_GyroY);
					app_sens += "\t";					
					app_sens += "Min_Array_avg_Gait_Cycle_Angle_GyroY ="
							+ df.format(RunningProtocolLibrary.Min_avg_Gait_Cycle_Angle_GyroY);
					app_sens += "\t";					
					app_sens += "Range_Array_avg_Gait_Cycle_Angle_GyroY ="
							+ df.format(RunningProtocolLibrary.Range_avg_Gait_Cycle_Angle_GyroY);
					app_sens += "\n";

					app_sens += "Max_Array_avg_Gait_Cycle_Angle_GyroZ ="
							+ df.format(RunningProtocolLibrary.Max_avg_Gait_Cycle_Angle_GyroZ);
					app_sens += "\t";					
					app_sens += "Min_Array_avg_Gait_Cycle_Angle_GyroZ ="
							+ df.format(RunningProtocolLibrary.Min_avg_Gait_Cycle_Angle_GyroZ);
					app_sens += "\t";					
					app_sens += "Range_Array_avg_Gait_Cycle_Angle_GyroZ ="
							+ df.format(RunningProtocolLibrary.Range_avg_Gait_Cycle_Angle_GyroZ);
					app_sens += "\n";
					
					// Writes the scaled force values computed above, not the raw library averages.
					app_sens += "Max_Force_Left_avg ="
							+ df.format(MaxForceLeftAvg);
					app_sens += "\n";

					app_sens += "Max_Force_Right_avg ="
							+ df.format(MaxForceRightAvg);
					app_sens += "\n";

					app_sens += "Regularity_Left_perc ="
							+ df.format(RunningProtocolLibrary.Regularity_Left_perc);
					app_sens += "\n";

					app_sens += "Regularity_Right_perc ="
							+ df.format(RunningProtocolLibrary.Regularity_Right_perc);
					app_sens += "\n";

					app_sens += "Max_Power_Right_avg ="
							+ df.format(MaxPowerRightAvg);
					app_sens += "\n";

					app_sens += "Max_Power_Left_avg ="
							+ df.format(MaxPowerLeftAvg);
					app_sens += "\n";

					app_sens += "Calories =" + df.format(Calories);
					app_sens += "\n";

					app_sens += "Step_Number ="
							+ df.format(RunningProtocolLibrary.Number_Heel_Strike);
					app_sens += "\n";
					app_sens += "Interval_Distance ="
							+ df.format(Interval_Distance);
					app_sens += "\n";

					app_sens += "Interval_Time ="
						+ df.format(Interval_Time);
					app_sens += "\n";

					app_sens += "Average_Speed ="
							+ df.format(Average_Speed);
					app_sens += "\n";

					app_sens += "Average_Pace ="
							+ df.format(Average_Pace);
					app_sens += "\n";

					
					// The block closes by repeating the header with " end" followed by a blank
					// line, which separates it from the next interval's block.
					app_sens += intervalHeader + " end";
					app_sens += "\n\n";


					Log.d("Max_Power_Left_new", df.format(MaxPowerLeftAvg));
					Log.d("Max_Power_RIght_new", df.format(MaxPowerRightAvg));
					Log.d("Max_Force_Left_new", df.format(MaxForceLeftAvg));
					Log.d("Max_Force_Right_new", df.format(MaxForceRightAvg));
					Log.d("Calories: ", "");

					// The whole metrics block is written in a single append, and then the writer
					// and its stream are closed.
					myOutWriter1.append(app_sens);
				    myOutWriter1.close();
				    fos.flush();
				    fos.close();
				    // These values reach dataContainer only after the whole block is written. Any
				    // exception while writing skips all of them; the user is told, and without
				    // FILE_CREATED the interval does not count.
				    LiveActivity.dataContainer.addContainerData("Stride_Left_avg", Interval_Number,RunningProtocolLibrary.Stride_Left_avg);
				    LiveActivity.dataContainer.addContainerData("Stride_Right_avg", Interval_Number,RunningProtocolLibrary.Stride_Right_avg);
				    LiveActivity.dataContainer.addContainerData("Stride_TOT_sec_avg", Interval_Number,RunningProtocolLibrary.Stride_TOT_sec_avg);
				    LiveActivity.dataContainer.addContainerData("Step_Left_avg", Interval_Number,RunningProtocolLibrary.Step_Left_avg);
				    LiveActivity.dataContainer.addContainerData("Step_Right_avg", Interval_Number,RunningProtocolLibrary.Step_Right_avg);
				    LiveActivity.dataContainer.addContainerData("Step_TOT_sec_avg", Interval_Number,RunningProtocolLibrary.Step_TOT_sec_avg);
				    LiveActivity.dataContainer.addContainerData("Stance_Left_avg", Interval_Number,RunningProtocolLibrary.Stance_Left_avg);
				    LiveActivity.dataContainer.addContainerData("Stance_Right_avg", Interval_Number,RunningProtocolLibrary.Stance_Right_avg);
				    LiveActivity.dataContainer.addContainerData("Stance_TOT_sec_avg", Interval_Number,RunningProtocolLibrary.Stance_TOT_sec_avg);
				    LiveActivity.dataContainer.addContainerData("Swing_Left_avg", Interval_Number,RunningProtocolLibrary.Swing_Left_avg);
				    LiveActivity.dataContainer.addContainerData("Swing_Right_avg", Interval_Number,RunningProtocolLibrary.Swing_Right_avg);
				    LiveActivity.dataContainer.addContainerData("Swing_TOT_sec_avg", Interval_Number,RunningProtocolLibrary.Swing_TOT_sec_avg);
				    LiveActivity.dataContainer.addContainerData("Double_Swing_avg", Interval_Number,RunningProtocolLibrary.Double_Swing_avg);
				    LiveActivity.dataContainer.addContainerData("Cadency_sx", Interval_Number,RunningProtocolLibrary.Cadency_sx);
				    LiveActivity.dataContainer.addContainerData("Cadency_dx", Interval_Number,RunningProtocolLibrary.Cadency_dx);
				    LiveActivity.dataContainer.addContainerData("Cadency_avg", Interval_Number,RunningProtocolLibrary.Cadency_avg);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_sx", Interval_Number,RunningProtocolLibrary.PercentageL5_sx);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_dx", Interval_Number,RunningProtocolLibrary.PercentageL5_dx);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_Step_tot", Interval_Number,RunningProtocolLibrary.PercentageL5_Step_tot);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_Stance_sx", Interval_Number,RunningProtocolLibrary.PercentageL5_Stance_sx);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_Stance_dx", Interval_Number,RunningProtocolLibrary.PercentageL5_Stance_dx);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_Stance_TOT_sec_avg", Interval_Number,RunningProtocolLibrary.PercentageL5_Stance_TOT_sec_avg);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_Swing_sx", Interval_Number,RunningProtocolLibrary.PercentageL5_Swing_sx);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_Swing_dx", Interval_Number,RunningProtocolLibrary.PercentageL5_Swing_dx);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_Swing_TOT_sec_avg", Interval_Number,RunningProtocolLibrary.PercentageL5_Swing_TOT_sec_avg);
				    LiveActivity.dataContainer.addContainerData("PercentageL5_Double_Swing", Interval_Number,RunningProtocolLibrary.PercentageL5_Double_Swing);
				    LiveActivity.dataContainer.addContainerData("Pelvis_Displacement_avg", Interval_Number,(float)RunningProtocolLibrary.Pelvis_Displacement_avg);
				    LiveActivity.dataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroX", Interval_Number,RunningProtocolLibrary.Max_avg_Gait_Cycle_Angle_GyroX);
				    LiveActivity.dataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroX", Interval_Number,RunningProtocolLibrary.Min_avg_Gait_Cycle_Angle_GyroX);
				    LiveActivity.dataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroX", Interval_Number,RunningProtocolLibrary.Range_avg_Gait_Cycle_Angle_GyroX);
				    LiveActivity.dataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroY", Interval_Number,RunningProtocolLibrary.Max_avg_Gait_Cycle_Angle_GyroY);
				    LiveActivity.dataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroY", Interval_Number,RunningProtocolLibrary.Min_avg_Gait_Cycle_Angle_GyroY);
				    LiveActivity.dataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroY", Interval_Number,RunningProtocolLibrary.Range_avg_Gait_Cycle_Angle_GyroY);
				    LiveActivity.dataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroZ", Interval_Number,RunningProtocolLibrary.Max_avg_Gait_Cycle_Angle_GyroZ);
				    LiveActivity.dataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroZ", Interval_Number,RunningProtocolLibrary.Min_avg_Gait_Cycle_Angle_GyroZ);
				    LiveActivity.dataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroZ", Interval_Number,RunningProtocolLibrary.Range_avg_Gait_Cycle_Angle_GyroZ);
				    LiveActivity.dataContainer.addContainerData("Step_Number", Interval_Number,(float)RunningProtocolLibrary.Number_Heel_Strike); 
				    LiveActivity.dataContainer.addContainerData("Interval_Distance", Interval_Number,(float)Interval_Distance); 
				    LiveActivity.dataContainer.addContainerData("Interval_Time", Interval_Number,Interval_Time); 
				    LiveActivity.dataContainer.addContainerData("Average_Speed", Interval_Number,Average_Speed); 
				    LiveActivity.dataContainer.addContainerData("Average_Pace", Interval_Number,Average_Pace); 

				} catch (Exception e) {
					// Any failure while creating the folder, opening the file or writing sends
					// PROTOCOL_ERROR. The return then skips FILE_CREATED.
					Log.e("Run file", e.toString());
					LiveActivity.h_run.obtainMessage(PROTOCOL_ERROR, PROTOCOL_ERROR, -1, "").sendToTarget();
					return;
				}

				// Notify the UI that this interval has been processed
				LiveActivity.h_run.obtainMessage(FILE_CREATED,
						FILE_CREATED, -1, "").sendToTarget();
			}
			
		}
	}

}

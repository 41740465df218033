/*
 * Turns one interval of raw foot-sensor samples into running metrics and reports them. The
 * thread's run method converts the shared SensorData arrays in place to physical units for the
 * detected device type and derives the acceleration magnitude. On the first interval it also
 * measures per-axis offsets over the first second of samples and checks how the sensor is resting.
 * It then removes the offsets, and only when the magnitude shows movement does it filter the
 * signals, run the step-detection chain in RunningFootProtocolLibrary, compute speed and pace,
 * append a text block to the run result file and push selected values into
 * LiveActivity.dataContainer. Progress reaches the live screen as messages on LiveActivity.h_run,
 * and inputs such as Frequency, position, Interval_Number and, outdoors, Interval_Distance are
 * static fields that must be set before the thread starts.
 */
package com.nortaria.wivarunning.DeviceConnection;

import ObteZa.FilterLibrary;
import ObteZa.RunningFootProtocolLibrary;
import ObteZa.RunningProtocolLibrary;
import ObteZa.SensorData;

import android.content.SharedPreferences;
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
 * Holds run settings and per-interval results as static fields that the nested thread reads and
 * writes; because they are static, two threads running at once would write the same fields.
 */
public class clsRunningFootProtocol {

	/**
	 * Foot label: "Right" in any case keeps the library's pronation and supination values as they
	 * are, and any other value swaps them in the file and the container; it must be non-null by
	 * the time results are written, since equalsIgnoreCase is called on it.
	 */
	public static String position;
	/**
	 * Written into the file header directly after position with no separator, so "Right" and 1
	 * become "Right1".
	 */
	public static int environment;
	public static int userId;
	/**
	 * Sample rate used both as the offset window length in samples and to turn TotalFrame into
	 * seconds; at 100, the first 100 samples calibrate and 6000 frames last 60 s.
	 */
	public static int Frequency;
	
	/**
	 * Error codes kept alongside the message codes; run itself only sends the values 6, 7 and 8.
	 */
	public static final int ERROR_MAX_MIN_ACC_X = 1;
	public static final int ERROR_MIN_ACC_Z = 2;
	public static final int ERROR_HEEL_STRIKE = 3;
	public static final int ERROR_TOE_OFF = 4;
	public static final int ERROR_STEPS_LIST = 5;
	
	/**
	 * Message codes sent as the "what" of h_run messages: 7 or 8 after the detection chain, then 6
	 * after a successful write, or 8 again if writing failed.
	 */
	public static final int FILE_CREATED = 6;
	public static final int END_WRITE = 9;
	public static final int PROTOCOL_END_CORRECTLY = 7;
	public static final int PROTOCOL_ERROR = 8;
	
	/**
	 * Interval length in seconds, always TotalFrame / Frequency; Interval_Distance is in metres,
	 * read as given outdoors and computed and truncated indoors.
	 */
	public static float Interval_Time;
	public static int Interval_Distance;
	/**
	 * Set to "firstInterval" on interval 0 and to "" otherwise; it is appended to the header only
	 * on interval 0.
	 */
	static String isFirstInterval;
	/**
	 * Average_Speed is in km/h and Average_Pace in minutes per kilometre; a speed of 0 forces the
	 * pace to 0.
	 */
	public static float Average_Speed;
	public static float Average_Pace;
	/**
	 * Indoor-only distance in kilometres, kept untruncated so the pace does not lose the fraction
	 * that the int Interval_Distance drops.
	 */
	public static float distanceForPace;
	
	private static SharedPreferences sharedPreferences;
	
	/**
	 * Zero marks the first interval, which alone recalibrates offsets, checks orientation, tags
	 * the header and sets currentRunDateTime; it is also the key for the file list and container
	 * entries.
	 */
	public static int Interval_Number;
	
	/**
	 * Library averages divided by 100 after each moving interval, so 1234 becomes 12.34.
	 */
	private static float MaxPronationRunningAvg;
	private static float MidStanceToeOffROMRunningAvg;
	private static float HeelStrikeMidStanceROMRunningAvg;
	private static float PeakVelPronationRunningAvg;
	
	/**
	 * Processes one interval per start; all inputs come from static fields rather than constructor
	 * arguments.
	 */
	public static class RunningProtocolFootThread extends Thread
	{

		float XZStaticAngle=0;
		float XYStaticAngle=0;
		boolean Movement=false;
		/**
		 * Copy of Frequency as a double, used as the offset loop bound and passed on as a float to
		 * the quaternion step.
		 */
		double AcqFrequency;

		/**
		 * Which mean-acceleration axis lies within 0.8 to 1.3 in magnitude; more than one can be
		 * true at once.
		 */
		boolean vertical;
		boolean horizontal;
		boolean plane;
		
		/**
		 * True when the matching axis offset is negative within the same band, for example
		 * OffsetAcc_Z of -1.0.
		 */
		boolean XAxistowards;
		boolean YAxistowards;
		boolean ZAxistowards;

		/**
		 * Converts and offsets SensorData and RunningProtocolLibrary arrays in place, so running
		 * twice over the same arrays would scale and subtract twice.
		 */
		@Override
		public void run(){
			// Acquisition frequency
			AcqFrequency =  Frequency;
			// Casting to int drops any fraction of the weight, for example 72.9 becomes 72.
			RunningProtocolLibrary.Weight = (int)LiveActivity.weightS; // peso 
			float app;

			// Foot_Side is set only for positions 1 and 2. Any other value leaves whatever
			// Foot_Side held before.
			switch (LiveActivity.currentRunningPositionPub)
			{
			case 1:
				RunningFootProtocolLibrary.Foot_Side = 1;
				break;
			case 2:
				RunningFootProtocolLibrary.Foot_Side = 2;
				break;
			}

			// First device family: acceleration is scaled by a sensitivity factor and the gyro
			// axes are remapped; the magnetometer is left untouched.
			if (SensorData.DeviceDescription.equalsIgnoreCase("L2SensB") || (SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-adaptation")))
			{
				// These starting values remain in effect when the sensitivity code matches no case
				// below.
				float AccConversionFactor = (float)0.8;		// Accelerometer conversion factor based on the sensitivity
				float GyroConversionFactor = (float)0.0;	// Gyroscope conversion factor based on the sensitivity

				switch (SensorData.AccSensibility)
				{
				case 0:

					AccConversionFactor = (float) 0.8;
					break;

				case 1:
					AccConversionFactor = (float) 0.2;

					break;
				}
				switch (SensorData.GyroSensibility)
				{
				case 0:
					GyroConversionFactor = 0;
					break;
				case 1:
					GyroConversionFactor = 3;
					break;
				}

				// Loops over Acc_X.length, so every other axis array must be at least as long as
				// Acc_X.
				for (int i = 0; i < SensorData.Acc_X.length; i++)
				{

					// With factor 0.8, each raw value is multiplied by 0.00322265625 and then by
					// 9.8 / 0.8 = 12.25; with factor 0.2 the second multiplier becomes 49.
					SensorData.Acc_X[i] = (float) (SensorData.Acc_X[i] * 0.00322265625 * (9.8 / AccConversionFactor));
					SensorData.Acc_Y[i] = (float) (SensorData.Acc_Y[i] * 0.00322265625 * (9.8 / AccConversionFactor));
					SensorData.Acc_Z[i] = (float) (SensorData.Acc_Z[i] * 0.00322265625 * (9.8 / AccConversionFactor));

					SensorData.Gyro_X[i] *= GyroConversionFactor;
					SensorData.Gyro_Y[i] *= GyroConversionFactor;
					SensorData.Gyro_Z[i] *= GyroConversionFactor;

					// Sensor orientation is wrong: change the sign of the gyro axes and swap X and Y
					app = SensorData.Gyro_X [i];
					// app keeps the old X so that Y can take it after X is overwritten; for
					// example (X, Y, Z) = (2, 5, -3) becomes (-5, -2, 3).
					SensorData.Gyro_X [i] =  SensorData.Gyro_Y [i] *-1;
					SensorData.Gyro_Y [i] = app * -1;
					SensorData.Gyro_Z [i] =  SensorData.Gyro_Z [i] *-1;
				}
			}

			// 16-bit families: raw values are read as signed 16-bit and divided by the sensitivity
			// factor; an unmatched code keeps the ±2g and ±250 deg/s defaults.
			if ((SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit")) || (SensorData.DeviceDescription.equalsIgnoreCase("LA040_REV6-16bit")))
			{
				float AccConversionFactor = (float) 16384.00;
				float GyroConversionFactor = 131;

				switch (SensorData.AccSensibility)
				{
				case 0:  //+-2g
					AccConversionFactor = (float) 16384.00;
					break;

				case 1: //+-4g
					AccConversionFactor = (float) 8192.00;
					break;

				case 2: //+-8g
					AccConversionFactor = (float) 4096.00;
					break;

				case 3: //+-16g
					AccConversionFactor = (float) 2048.00;
					break;
				}

				switch (SensorData.GyroSensibility)
				{
				case 0://+-250 deg/s
					GyroConversionFactor = 131;
					break;
				case 1://+-500 deg/s
					GyroConversionFactor = 65.5f;
					break;
				case 2://+-1000 deg/s
					GyroConversionFactor = 32.8f;
					break;
				case 3://+-2000 deg/s
					GyroConversionFactor =  16.4f;
					break;
				}

				for (int i = 0; i < SensorData.Acc_X.length; i++)
				{
					// Two's-complement unwrap: 65535 becomes -1 and 32768 becomes -32768; the
					// magnetometer gets only this sign fix and no scaling.
					if (SensorData.Acc_X[i] >= 32768) SensorData.Acc_X[i] = SensorData.Acc_X[i] - 65536;
					if (SensorData.Acc_Y[i] >= 32768) SensorData.Acc_Y[i] = SensorData.Acc_Y[i] - 65536;
					if (SensorData.Acc_Z[i] >= 32768) SensorData.Acc_Z[i] = SensorData.Acc_Z[i] - 65536;
					if (SensorData.Gyro_X[i] >= 32768) SensorData.Gyro_X[i] = SensorData.Gyro_X[i] - 65536;
					if (SensorData.Gyro_Y[i] >= 32768) SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i] - 65536;
					if (SensorData.Gyro_Z[i] >= 32768) SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] - 65536;
					if (SensorData.Mag_X[i] >= 32768) SensorData.Mag_X[i] = SensorData.Mag_X[i] - 65536;
					if (SensorData.Mag_Y[i] >= 32768) SensorData.Mag_Y[i] = SensorData.Mag_Y[i] - 65536;
					if (SensorData.Mag_Z[i] >= 32768) SensorData.Mag_Z[i] = SensorData.Mag_Z[i] - 65536;


					//Conversion to acc [g] and gyro [deg/s]
					SensorData.Acc_X[i] = SensorData.Acc_X[i] / AccConversionFactor;
					// At AccSensibility 0, a raw 16384 gives 1 g; at GyroSensibility 0, a raw 131
					// gives 1 deg/s.
					SensorData.Acc_Y[i] = SensorData.Acc_Y[i] / AccConversionFactor;
					SensorData.Acc_Z[i] = SensorData.Acc_Z[i] / AccConversionFactor;

					SensorData.Gyro_X[i] /= GyroConversionFactor;
					SensorData.Gyro_Y[i] /= GyroConversionFactor;
					SensorData.Gyro_Z[i] /= GyroConversionFactor;
				}
			}

			// 12-bit family: only acceleration and gyro are sign-fixed and scaled here, and the
			// magnetometer arrays are not touched.
			if (SensorData.DeviceDescription.equalsIgnoreCase("LA040.01-12bit-BLE"))
			{
				float AccConversionFactor = (float) 16384.00;
				float GyroConversionFactor = 131;

				switch (SensorData.AccSensibility)
				{
				case 0:
					AccConversionFactor = (float) 16384.00;
					break;

				case 1:
					AccConversionFactor = (float) 8192.00;
					break;

				case 2:
					AccConversionFactor = (float) 4096.00;
					break;

				case 3:
					AccConversionFactor = (float) 128.00;
					break;
				}

				switch (SensorData.GyroSensibility)
				{
				case 0:
					GyroConversionFactor = 131;
					break;
				case 1:
					GyroConversionFactor = 65.5f;
					break;
				case 2:
					GyroConversionFactor = 32.8f;
					break;
				case 3:
					GyroConversionFactor = 1.025f;
					break;
				}

				for (int i = 0; i < SensorData.Acc_X.length; i++)
				{
					// Signed 12-bit unwrap: 4095 becomes -1 and 2048 becomes -2048.
					if (SensorData.Acc_X[i] >= 2048) SensorData.Acc_X[i] = SensorData.Acc_X[i] - 4096;
					if (SensorData.Acc_Y[i] >= 2048) SensorData.Acc_Y[i] = SensorData.Acc_Y[i] - 4096;
					if (SensorData.Acc_Z[i] >= 2048) SensorData.Acc_Z[i] = SensorData.Acc_Z[i] - 4096;
					if (SensorData.Gyro_X[i] >= 2048) SensorData.Gyro_X[i] = SensorData.Gyro_X[i] - 4096;
					if (SensorData.Gyro_Y[i] >= 2048) SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i] - 4096;
					if (SensorData.Gyro_Z[i] >= 2048) SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] - 4096;

					//Conversion to acc [g] and gyro [deg/s]
					SensorData.Acc_X[i] = SensorData.Acc_X[i] / AccConversionFactor;
					SensorData.Acc_Y[i] = SensorData.Acc_Y[i] / AccConversionFactor;
					SensorData.Acc_Z[i] = SensorData.Acc_Z[i] / AccConversionFactor;
					SensorData.Gyro_X[i] /= GyroConversionFactor;
					SensorData.Gyro_Y[i] /= GyroConversionFactor;
					SensorData.Gyro_Z[i] /= GyroConversionFactor;
				}
			}

			// Computation of the signal Magnitude
			RunningProtocolLibrary.Magnitude = new float[SensorData.TotalFrame+1];

			for (int i = 0; i < SensorData.TotalFrame; i++) {

				// Computed before the offsets are removed, so a sensor at rest reads about 1 g;
				// (0.6, 0, 0.8) gives 1.0.
				RunningProtocolLibrary.Magnitude[i] =(float)Math.sqrt(Math.pow(SensorData.Acc_X[i], 2.0) + Math.pow(SensorData.Acc_Y[i], 2.0)+ Math.pow(SensorData.Acc_Z[i], 2.0));
			}
			// Save in new global variables the acceleration signal without Offset
			SensorData.Acc_X_No_Offset = SensorData.Acc_X.clone();
			// Taken before offset subtraction and filtering, and array clone copies the values, so
			// later in-place changes to Acc_X leave these arrays unchanged.
			SensorData.Acc_Y_No_Offset = SensorData.Acc_Y.clone();
			SensorData.Acc_Z_No_Offset = SensorData.Acc_Z.clone();

			// Offsets are computed on the first second of the first interval only
			if(Interval_Number==0){
				// The offsets live in static RunningProtocolLibrary fields, so later intervals
				// skip this block and reuse the values measured on interval 0.
				RunningProtocolLibrary.OffsetMagnitude= 0;
				RunningProtocolLibrary.OffsetAcc_X= 0;
				RunningProtocolLibrary.OffsetAcc_Y= 0;
				RunningProtocolLibrary.OffsetAcc_Z= 0;
				RunningProtocolLibrary.OffsetGyro_X= 0;
				RunningProtocolLibrary.OffsetGyro_Y= 0;
				RunningProtocolLibrary.OffsetGyro_Z= 0;
				int Counter = 0;
				// Averages the first AcqFrequency samples, one second of data; at 100 Hz that is
				// indices 0 to 99 with Counter ending at 100, which needs at least that many
				// samples in every array it reads.
				for(int i=0; i<AcqFrequency;i++){
					RunningProtocolLibrary.OffsetMagnitude=RunningProtocolLibrary.OffsetMagnitude+RunningProtocolLibrary.Magnitude[i];
					RunningProtocolLibrary.OffsetAcc_X = RunningProtocolLibrary.OffsetAcc_X+SensorData.Acc_X[i];
					RunningProtocolLibrary.OffsetAcc_Y = RunningProtocolLibrary.OffsetAcc_Y+SensorData.Acc_Y[i];
					RunningProtocolLibrary.OffsetAcc_Z = RunningProtocolLibrary.OffsetAcc_Z+SensorData.Acc_Z[i];
					RunningProtocolLibrary.OffsetGyro_X = RunningProtocolLibrary.OffsetGyro_X+SensorData.Gyro_X[i];
					RunningProtocolLibrary.OffsetGyro_Y = RunningProtocolLibrary.OffsetGyro_Y+SensorData.Gyro_Y[i];
					RunningProtocolLibrary.OffsetGyro_Z = RunningProtocolLibrary.OffsetGyro_Z+SensorData.Gyro_Z[i];
					Counter++;
				}
				// Dividing each sum by Counter turns it into the mean that is subtracted from
				// every sample further down.
				RunningProtocolLibrary.OffsetMagnitude=RunningProtocolLibrary.OffsetMagnitude/Counter;
				RunningProtocolLibrary.OffsetAcc_X=RunningProtocolLibrary.OffsetAcc_X/Counter;
				RunningProtocolLibrary.OffsetAcc_Y=RunningProtocolLibrary.OffsetAcc_Y/Counter;
				RunningProtocolLibrary.OffsetAcc_Z=RunningProtocolLibrary.OffsetAcc_Z/Counter;
				RunningProtocolLibrary.OffsetGyro_X=RunningProtocolLibrary.OffsetGyro_X/Counter;
				RunningProtocolLibrary.OffsetGyro_Y=RunningProtocolLibrary.OffsetGyro_Y/Counter;
				RunningProtocolLibrary.OffsetGyro_Z=RunningProtocolLibrary.OffsetGyro_Z/Counter;

				/*
				 * Sensor orientation from the mean acceleration offsets [g]:
				 * VERTICAL if |OffsetAcc_X| is less than 1.3 and greater than 0.8
				 * HORIZONTAL if |OffsetAcc_Y| is less than 1.3 and greater than 0.8
				 * PLANE if |OffsetAcc_Z| is less than 1.3 and greater than 0.8
				 */
				
				vertical = false;
				// Reset on each first interval so that flags from an earlier run cannot carry over
				// into the checks below.
				horizontal = false;
				plane = false;
				
				XAxistowards=false;
				YAxistowards=false;
				ZAxistowards=false;

				// An OffsetAcc_X of -1.0 sets vertical and XAxistowards, 1.05 sets only vertical,
				// and 0.5 sets neither; the Y and Z tests below follow the same pattern.
				if (Math.abs(RunningProtocolLibrary.OffsetAcc_X) < (1.30f) && Math.abs(RunningProtocolLibrary.OffsetAcc_X) > (0.80f)){

					vertical = true;
					if (RunningProtocolLibrary.OffsetAcc_X > (-1.30f) && RunningProtocolLibrary.OffsetAcc_X < (-0.80f))
						XAxistowards = true;
				} 
				
				if (Math.abs(RunningProtocolLibrary.OffsetAcc_Y) < (1.30f)  && Math.abs(RunningProtocolLibrary.OffsetAcc_Y) > (0.80f) ){
					horizontal= true;
					if (RunningProtocolLibrary.OffsetAcc_Y > (-1.30f) && RunningProtocolLibrary.OffsetAcc_Y < (-0.80f))
						YAxistowards = true;
				}
				
				if (Math.abs(RunningProtocolLibrary.OffsetAcc_Z) < (1.30f)&& Math.abs(RunningProtocolLibrary.OffsetAcc_Z) > (0.80f)  ){
					plane=true;
					if (RunningProtocolLibrary.OffsetAcc_Z > (-1.30f) && RunningProtocolLibrary.OffsetAcc_Z < (-0.80f)) 
						ZAxistowards = true;
				}


			}

			// On interval 0, the position passes only if Z rests near +1: 0.98 passes, while -0.98
			// and 0.5 fail; every later interval passes. wrongPosition is written on each run,
			// before and regardless of the movement test.
			if ((plane == true && ZAxistowards==false && Interval_Number==0) || Interval_Number > 0) {
				Log.e("All is ok","don't do nothing");
				LiveActivity.wrongPosition = false;
			}
			else {
				Log.e("The sensor is", "in wrong position");
				LiveActivity.wrongPosition = true;
			}

			// Sottrazione dell'offset trovato all'inizio del protocollo
			for (int i=0;i<SensorData.Acc_X.length;i++)
			{
				// The loop runs over Acc_X.length but also indexes Magnitude, which has
				// TotalFrame+1 slots; after this step, a foot at rest sits near 0 on every channel
				// and in magnitude.
				SensorData.Acc_X[i]=SensorData.Acc_X[i] - RunningProtocolLibrary.OffsetAcc_X;
				SensorData.Acc_Y[i]=SensorData.Acc_Y[i] - RunningProtocolLibrary.OffsetAcc_Y;
				SensorData.Acc_Z[i]=SensorData.Acc_Z[i] - RunningProtocolLibrary.OffsetAcc_Z;
				RunningProtocolLibrary.Magnitude[i]=RunningProtocolLibrary.Magnitude[i] - RunningProtocolLibrary.OffsetMagnitude;
				SensorData.Gyro_X[i]=SensorData.Gyro_X[i] - RunningProtocolLibrary.OffsetGyro_X;
				SensorData.Gyro_Y[i]=SensorData.Gyro_Y[i] - RunningProtocolLibrary.OffsetGyro_Y;
				SensorData.Gyro_Z[i]=SensorData.Gyro_Z[i] - RunningProtocolLibrary.OffsetGyro_Z;
			}

			// Check if there is movement 
			boolean Movement = false;
			// This local, not the thread's Movement field, decides the branch. Any offset-free
			// magnitude above 0.5 counts; if none does, the rest of run sends no message, writes
			// no file and leaves the library results unchanged.
			for (int i=0;i<RunningProtocolLibrary.Magnitude.length;i++)
				if (Math.abs(RunningProtocolLibrary.Magnitude [i]) > 0.5)
				{
					Movement = true;
					break;
				}

			if (Movement)
			{
				Log.e("Movement je true","1");
				// filtering the raw signal before applying the algorithm on the filtered signal
				FilterLibrary.LowPassFiltFilt
				(4, 9F,SensorData.AcquisitionFrequency, SensorData.Acc_X,SensorData.Acc_Y, SensorData.Acc_Z,SensorData.Gyro_X, SensorData.Gyro_Y, SensorData.Gyro_Z);


				boolean gyroXPeaksFound=false;
				boolean midSwingFound=false;
				boolean toeOffFound=false;
				boolean midSwingChecked=false;
				boolean zeroCrossingFound=false;
				boolean midStanceFound=false;
				boolean toeOffChecked=false;
				boolean heelStrikeFound=false;
				boolean stationaryVectorDefined=false;
				boolean quaternionsCalculated=false;
				boolean footParametersCalculated=false;
				boolean strikeTypeIdentified=false;

				// Every step below is called even after an earlier one returns false; the results
				// are combined only in the success test further down, so the calls keep their
				// order and each step runs on whatever the previous steps left.
				gyroXPeaksFound = RunningFootProtocolLibrary.IdentifyCreateMinAndMaxPointArrayFromGyroX();//  GYRO_X is used
				Log.e("result1", gyroXPeaksFound + "");

				midSwingFound = RunningFootProtocolLibrary.IdentifyMidSwing();
				Log.e("result2", midSwingFound + "");
				toeOffFound = RunningFootProtocolLibrary.IdentifyToeOff();
				Log.e("result3", toeOffFound + "");
				midSwingChecked = RunningFootProtocolLibrary.ControlMidSwingDetection();
				Log.e("result4", midSwingChecked + "");
				zeroCrossingFound = RunningFootProtocolLibrary.IdentifyZeroCrossingPoint();
				Log.e("result5", zeroCrossingFound + "");
				midStanceFound = RunningFootProtocolLibrary.IdentifyMidStance();
				Log.e("result6", midStanceFound + "");
				toeOffChecked = RunningFootProtocolLibrary.ControlToeOffDetection();
				Log.e("result7", toeOffChecked + "");
				heelStrikeFound = RunningFootProtocolLibrary.IdentifyHeelStrike();
				Log.e("result8", heelStrikeFound + "");

				// Vectors of the sensor axes during the stationary phases
				stationaryVectorDefined = RunningFootProtocolLibrary.DefineStationaryVector();
				Log.e("result9", stationaryVectorDefined + "");
				
				// AcqFrequency is narrowed to float here, which is exact for ordinary integer
				// sample rates.
				quaternionsCalculated = RunningFootProtocolLibrary.Magdwick_Quaternion_Calculation_Stationary((float) AcqFrequency);
				Log.e("result10", quaternionsCalculated + "");
				
				footParametersCalculated = RunningFootProtocolLibrary.Define_Running_Walking_Foot_Parameters();
				Log.e("result11", footParametersCalculated + "");
				strikeTypeIdentified = RunningFootProtocolLibrary.Identify_Strike_type_on_Angular_Velocity_X();
				Log.e("result12", strikeTypeIdentified + "");

				// Computation of the Speed and running time [min]
				if (LiveActivity.currentRunningEnvironment==1) {
					// Outdoors, 6000 frames at 100 Hz give 60 s; with 200 m that is 3.333 m/s,
					// which ×3.6 is 12 km/h, and the pace is (60/60)/(200/1000) = 5 min/km. A
					// distance of 0 gives a speed of 0 and a pace of 0.
					Interval_Time = (float)SensorData.TotalFrame / (float) Frequency;
					Average_Speed = Interval_Distance / Interval_Time;
					Average_Speed = (float) (Average_Speed * 3.6);// m/s to km/h
					if (Average_Speed == 0)
						Average_Pace = 0;
					else
						Average_Pace = (float) ((Interval_Time / 60) / (Interval_Distance / 1000f));
				}
				else
				{
					// Indoor: distance derived from the indoor speed

					Interval_Time = (float)SensorData.TotalFrame / (float) Frequency;
					// Indoors, 12 km/h is 3.333 m/s; over 60 s that gives 200 m, truncated by the
					// int cast (199.99 would store 199), while distanceForPace keeps 0.2 km and
					// the pace comes out as 5 min/km.
					Average_Speed = LiveActivity.indoorSpeed;
					float currentSpeedInMpS= (float) (Average_Speed / 3.6);// km/h to m/s
					Interval_Distance = (int) (Interval_Time * (currentSpeedInMpS));
					distanceForPace = Interval_Time * (currentSpeedInMpS);
					distanceForPace = distanceForPace / 1000;
					if (Average_Speed == 0)
						Average_Pace = 0;
					else
						Average_Pace = (float) ((Interval_Time / 60) / (distanceForPace));
				}
				Log.d("Speed speed",""+Average_Pace);



				// Success needs all twelve flags to be true; either way, the metrics below are
				// still written to the file and the container.
				if (gyroXPeaksFound == true && midSwingFound == true && toeOffFound == true
						&& midSwingChecked == true && zeroCrossingFound == true && midStanceFound == true
						&& toeOffChecked == true && heelStrikeFound == true && stationaryVectorDefined == true
						&& quaternionsCalculated == true && footParametersCalculated == true && strikeTypeIdentified == true)
				{
					LiveActivity.h_run.obtainMessage(PROTOCOL_END_CORRECTLY, PROTOCOL_ERROR,-1, "").sendToTarget();
					Log.e("ClsProtocolEnd","Corectly");
				}
				else
				{
					LiveActivity.h_run.obtainMessage(PROTOCOL_ERROR, PROTOCOL_ERROR,-1, "").sendToTarget();
					Log.e("clsProtocloError","error");

				}

				// Computed after the success message, so these scaled copies reflect this interval
				// even when the chain reported an error.
				MaxPronationRunningAvg = RunningFootProtocolLibrary.Max_pronation_Running_avg/100f;
				MidStanceToeOffROMRunningAvg = RunningFootProtocolLibrary.MidStance_ToeOff_ROM_Running_avg/100f;
				HeelStrikeMidStanceROMRunningAvg = RunningFootProtocolLibrary.HeelStrike_MidStance_ROM_Running_avg/100f;
				PeakVelPronationRunningAvg = RunningFootProtocolLibrary.Peak_Vel_pronation_Running_avg/100f;
				
				
				// The "0.00" tail always prints two decimals, so 3.5 becomes "3.50"; the grouping
				// separator follows the default locale.
				DecimalFormat dfnumber = new DecimalFormat("###,###0.00");

				try
				{

						// Results go under a Running folder at the external storage root, which is
						// created on first use.
						File root = Environment.getExternalStorageDirectory();
						File dir = new File(root.getAbsolutePath() + "/Running/");
						if(!dir.exists()) {
							dir.mkdirs();
						}

						// A single setToNow snapshot is used, so the header line,
						// currentRunDateTime and the file-list entry all show the same second.
						Time tOut = new Time();
						tOut.setToNow();
						String HeaderToWrite ="";
						// For position "Right", environment 1 and interval 0, the header reads
						// "Run_Result <global time> Right1 0firstInterval"; later intervals omit
						// the tag.
						if (Interval_Number==0){
							isFirstInterval="firstInterval";
							HeaderToWrite ="Run_Result "+LiveActivity.thisRunGlobalTime+" "+position+""+environment+" "+Interval_Number+""+isFirstInterval;
						}
						else {
							HeaderToWrite ="Run_Result "+LiveActivity.thisRunGlobalTime+" "+position+""+environment+" "+Interval_Number;
							isFirstInterval="";
						}

						// Opened in append mode, so each interval adds one block to the same run
						// file named by LiveActivity.currentRunResultFile.
						File file = new File(dir, LiveActivity.currentRunResultFile);
						Log.d("Run file: ", LiveActivity.currentRunResultFile);

						// Append to the run result file, creating it if missing
						@SuppressWarnings("resource")
						FileOutputStream fos = new FileOutputStream(file, true);
						// No charset is given, so the platform default charset is used for the
						// text.
						OutputStreamWriter myOutWriter1 = new OutputStreamWriter(fos);
						String app_sens = "";						
						app_sens = app_sens + HeaderToWrite + '\n';
						// Timestamp pattern: year, month and day joined by dots, then a space,
						// then hour, minute and second joined by dots.
						app_sens	= app_sens + tOut.format("%Y.%m.%d %H.%M.%S");

						if (Interval_Number==0){
							// Only the first interval sets the run's start time shown in the
							// summary.
							CurrentRunFiles.currentRunDateTime =tOut.format("%Y.%m.%d %H.%M.%S");

						}
						// One timestamp per interval, keyed by the interval number.
						CurrentRunFiles.currentRunFileList.put(Interval_Number, tOut.format("%Y.%m.%d %H.%M.%S"));

						// The settings line uses "|" between fields; the metric lines below use
						// tabs within a group and newlines between groups.
						app_sens	= app_sens + "|";
						app_sens	= app_sens + "Frequency"+Frequency;
						app_sens	= app_sens + "|";
						app_sens	= app_sens + "Sens Acc ="+SensorData.AccSensibility;
						app_sens	= app_sens + "|";
						app_sens	= app_sens + "Sens Gyro ="+SensorData.GyroSensibility;
						app_sens	= app_sens + "|";
						app_sens	= app_sens + "Total Frame ="+SensorData.TotalFrame;

						app_sens	= app_sens + '\n';

						myOutWriter1.append(app_sens);

						app_sens 	= "";

						// Each value is written as "Name =" followed by a two-decimal number,
						// which makes the block easy to parse line by line.
						app_sens	= app_sens + "HeelStriker_Percentage ="+dfnumber.format(RunningFootProtocolLibrary.HeelStriker_Percentage);
						app_sens	= app_sens + '\t';
						app_sens	= app_sens + "MidFootStriker_Percentage ="+dfnumber.format(RunningFootProtocolLibrary.MidFootStriker_Percentage);
						app_sens	= app_sens + '\t';
						app_sens	= app_sens + "ToeStriker_Percentage ="+dfnumber.format(RunningFootProtocolLibrary.ToeStriker_Percentage);
						app_sens	= app_sens + '\n';

						app_sens	= app_sens + "Step_Number ="+dfnumber.format(RunningFootProtocolLibrary.Step_Number);
						app_sens	= app_sens + '\n';

						app_sens	= app_sens + "Step_Number_Running ="+dfnumber.format(RunningFootProtocolLibrary.Step_Number_Running);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Step_Number_Walking ="+dfnumber.format(RunningFootProtocolLibrary.Step_Number_Walking);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Running_Time ="+dfnumber.format(RunningFootProtocolLibrary.Running_Time);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Walking_Time ="+dfnumber.format(RunningFootProtocolLibrary.Walking_Time);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Swing_ROM_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Swing_ROM_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Swing_ROM_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Swing_ROM_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Stance_ROM_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Stance_ROM_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Stance_ROM_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Stance_ROM_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Contact_Pronation_Angle_avg ="+dfnumber.format(RunningFootProtocolLibrary.Contact_Pronation_Angle_Running_avg);
						app_sens	= app_sens + '\t';
						app_sens	= app_sens + "Toe_Off_Pronation_Angle_avg ="+dfnumber.format(RunningFootProtocolLibrary.Toe_Off_Pronation_Angle_Running_avg);
						app_sens	= app_sens + '\t';
						app_sens	= app_sens + "Toe_Off_Pronation_Angle_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Toe_Off_Pronation_Angle_Walking_avg);
						app_sens	= app_sens + '\n';

						// For a right foot, the library's pronation, neutral and supination values
						// are written under their own labels.
						if (position.equalsIgnoreCase("Right")){
							app_sens	= app_sens + "Pronation_Percentage ="+dfnumber.format(RunningFootProtocolLibrary.Pronation_Percentage);
							app_sens	= app_sens + '\t';
							app_sens	= app_sens + "Neutral_Percentage ="+dfnumber.format(RunningFootProtocolLibrary.Neutral_Percentage);
							app_sens	= app_sens + '\t';
							app_sens	= app_sens + "Supination_Percentage ="+dfnumber.format(RunningFootProtocolLibrary.Supination_Percentage);
							app_sens	= app_sens + '\n';

						}
						else {

							// For any other position, the supination value is written under the
							// pronation label and the pronation value under the supination label.
							app_sens	= app_sens + "Pronation_Percentage ="+dfnumber.format(RunningFootProtocolLibrary.Supination_Percentage);
							app_sens	= app_sens + '\t';
							app_sens	= app_sens + "Neutral_Percentage ="+dfnumber.format(RunningFootProtocolLibrary.Neutral_Percentage);
							app_sens	= app_sens + '\t';
							app_sens	= app_sens + "Supination_Percentage ="+dfnumber.format(RunningFootProtocolLibrary.Pronation_Percentage);
							app_sens	= app_sens + '\n';
						}
						app_sens	= app_sens + "Contact_Time_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Contact_Time_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Contact_Time_Walking_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Contact_Time_Walking_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Absorbtion_Phase_Walking_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Absorbtion_Phase_Walking_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Propulsion_Phase_Walking_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Propulsion_Phase_Walking_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Stride_Rate_Min_avg ="+dfnumber.format(RunningFootProtocolLibrary.Stride_Rate_Min_avg);
						app_sens	= app_sens + '\t';
						app_sens	= app_sens + "Stride_Rate_Min_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Stride_Rate_Min_Walking_avg);
						app_sens	= app_sens + '\t';
						app_sens	= app_sens + "Stride_Duration_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Stride_Duration_MilliSec_avg);
						app_sens	= app_sens + '\t';
						app_sens	= app_sens + "Stride_Duration_Walking_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Stride_Duration_Walking_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Variability_Running_perc ="+dfnumber.format(RunningFootProtocolLibrary.Variability_Running_perc);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Variability_Walking_perc ="+dfnumber.format(RunningFootProtocolLibrary.Variability_Walking_perc);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Fly_Time_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Fly_Time_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Fly_Time_Percentage_avg ="+dfnumber.format(RunningFootProtocolLibrary.Fly_Time_Percentage_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Val_Vertical_Acc_Peak_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Val_Vertical_Acc_Peak_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Val_Vertical_Acc_Peak_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Val_Vertical_Acc_Peak_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Val_Horizontal_Acc_Peak_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Val_Horizontal_Acc_Peak_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Val_Horizontal_Acc_Peak_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Val_Horizontal_Acc_Peak_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Array_Val_Impact_Force_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Array_Val_Impact_Force_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Array_Val_Impact_Force_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Array_Val_Impact_Force_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Regularity_Running_perc ="+dfnumber.format(RunningFootProtocolLibrary.Regularity_Running_perc);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Regularity_Walking_perc ="+dfnumber.format(RunningFootProtocolLibrary.Regularity_Walking_perc);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Max_pronation_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Max_pronation_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Max_pronation_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Max_pronation_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Contact_Time_Percentage_avg ="+dfnumber.format(RunningFootProtocolLibrary.Contact_Time_Percentage_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Absorbtion_Phase_Running_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Absorbtion_Phase_Running_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Absorbtion_Phase_Percentage_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Absorbtion_Phase_Percentage_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Initial_Swing_Running_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Initial_Swing_Running_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Initial_Swing_Percentage_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Initial_Swing_Percentage_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "MidStance_ToeOff_ROM_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.MidStance_ToeOff_ROM_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "MidStance_ToeOff_ROM_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.MidStance_ToeOff_ROM_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "HeelStrike_MidStance_ROM_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.HeelStrike_MidStance_ROM_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "HeelStrike_MidStance_ROM_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.HeelStrike_MidStance_ROM_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Peak_Vel_pronation_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Peak_Vel_pronation_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Peak_Vel_pronation_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Peak_Vel_pronation_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Propulsion_Phase_Running_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Propulsion_Phase_Running_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Propulsion_Phase_Percentage_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Propulsion_Phase_Percentage_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Contact_Time_Percentage_avg_Walking ="+dfnumber.format(RunningFootProtocolLibrary.Contact_Time_Percentage_avg_Walking);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Absorbtion_Phase_Percentage_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Absorbtion_Phase_Percentage_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Propulsion_Phase_Percentage_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Propulsion_Phase_Percentage_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Terminal_Swing_Running_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Terminal_Swing_Running_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Fly_Time_Walking_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Fly_Time_Walking_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Initial_Swing_Walking_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Initial_Swing_Walking_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Terminal_Swing_Percentage_Running_avg ="+dfnumber.format(RunningFootProtocolLibrary.Terminal_Swing_Percentage_Running_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Terminal_Swing_Walking_MilliSec_avg ="+dfnumber.format(RunningFootProtocolLibrary.Terminal_Swing_Walking_MilliSec_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Fly_Time_Percentage_avg_Walking ="+dfnumber.format(RunningFootProtocolLibrary.Fly_Time_Percentage_avg_Walking);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Initial_Swing_Percentage_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Initial_Swing_Percentage_Walking_avg);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Terminal_Swing_Percentage_Walking_avg ="+dfnumber.format(RunningFootProtocolLibrary.Terminal_Swing_Percentage_Walking_avg);
						app_sens	= app_sens + '\n';
						// Interval_Distance is an int, so it always prints with ".00" decimals.
						app_sens	= app_sens + "Interval_Distance ="+dfnumber.format(Interval_Distance);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Interval_Time ="+dfnumber.format(Interval_Time);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Average_Speed ="+dfnumber.format(Average_Speed);
						app_sens	= app_sens + '\n';
						app_sens	= app_sens + "Average_Pace ="+dfnumber.format(Average_Pace);
						app_sens	= app_sens + '\n';

						// Closing marker that repeats the header, followed by a blank line, so
						// blocks in the appended file can be split apart.
						app_sens	= app_sens + HeaderToWrite+" end";
						app_sens	= app_sens + "\n\n";

						myOutWriter1.append(app_sens);
						
						// Close the streams of the result file
						myOutWriter1.close();
						fos.flush();
						fos.close();


						// The container is filled only after the file has been written. Any
						// exception skips the remaining entries; the user is told, and without
						// FILE_CREATED the interval does not count.
						LiveActivity.dataContainer.addContainerData("HeelStriker_Percentage", Interval_Number,(float)RunningFootProtocolLibrary.HeelStriker_Percentage);
						// Only a subset of the file's metrics reaches the container, keyed by name
						// and interval number; the count values are cast to float.
						LiveActivity.dataContainer.addContainerData("MidFootStriker_Percentage", Interval_Number, (float)RunningFootProtocolLibrary.MidFootStriker_Percentage);
						LiveActivity.dataContainer.addContainerData("ToeStriker_Percentage", Interval_Number, (float)RunningFootProtocolLibrary.ToeStriker_Percentage);
						LiveActivity.dataContainer.addContainerData("Step_Number", Interval_Number,(float)RunningFootProtocolLibrary.Step_Number);
						LiveActivity.dataContainer.addContainerData("Running_Time", Interval_Number,RunningFootProtocolLibrary.Running_Time);

						// Uses the same right/other swap as the file, so the container labels
						// match the written block.
						if (position.equalsIgnoreCase("Right")){
							LiveActivity.dataContainer.addContainerData("Pronation_Percentage", Interval_Number, RunningFootProtocolLibrary.Pronation_Percentage);
							LiveActivity.dataContainer.addContainerData("Neutral_Percentage", Interval_Number, RunningFootProtocolLibrary.Neutral_Percentage);
							LiveActivity.dataContainer.addContainerData("Supination_Percentage", Interval_Number, RunningFootProtocolLibrary.Supination_Percentage);

						}
						else {

							LiveActivity.dataContainer.addContainerData("Pronation_Percentage", Interval_Number, RunningFootProtocolLibrary.Supination_Percentage);
							LiveActivity.dataContainer.addContainerData("Neutral_Percentage", Interval_Number, RunningFootProtocolLibrary.Neutral_Percentage);
							LiveActivity.dataContainer.addContainerData("Supination_Percentage", Interval_Number, RunningFootProtocolLibrary.Pronation_Percentage);
						}
						
						LiveActivity.dataContainer.addContainerData("Contact_Time_MilliSec_avg", Interval_Number, RunningFootProtocolLibrary.Contact_Time_MilliSec_avg);
						LiveActivity.dataContainer.addContainerData("Contact_Time_Percentage_avg", Interval_Number, RunningFootProtocolLibrary.Contact_Time_Percentage_avg);

						Log.e("StrideRate: ",""+RunningFootProtocolLibrary.Stride_Rate_Sec_avg);
						LiveActivity.dataContainer.addContainerData("Stride_Rate_Sec_avg", Interval_Number, RunningFootProtocolLibrary.Stride_Rate_Sec_avg);
						LiveActivity.dataContainer.addContainerData("Stride_Rate_Min_avg", Interval_Number, RunningFootProtocolLibrary.Stride_Rate_Min_avg);
						LiveActivity.dataContainer.addContainerData("Stride_Duration_MilliSec_avg", Interval_Number, RunningFootProtocolLibrary.Stride_Duration_MilliSec_avg);
						LiveActivity.dataContainer.addContainerData("Fly_Time_MilliSec_avg", Interval_Number, RunningFootProtocolLibrary.Fly_Time_MilliSec_avg);

						// The int distance is widened to float, matching the other entries.
						LiveActivity.dataContainer.addContainerData("Interval_Distance", Interval_Number, (float)Interval_Distance);
						LiveActivity.dataContainer.addContainerData("Interval_Time", Interval_Number, Interval_Time);
						LiveActivity.dataContainer.addContainerData("Average_Speed", Interval_Number, Average_Speed);
						LiveActivity.dataContainer.addContainerData("Average_Pace", Interval_Number, Average_Pace);
				}
				catch (Exception e) {
					// Any exception here, whether from file I/O, a null position or a missing
					// container, is logged; entries added before the failure stay in the
					// container.
					Log.e("Run file", e.toString());
					LiveActivity.h_run.obtainMessage(PROTOCOL_ERROR, PROTOCOL_ERROR,-1, "").sendToTarget();
					return;
				}

				// FILE_CREATED is sent once the write and the container updates succeeded; a
				// failure is reported as an error instead, and the interval does not count.
				LiveActivity.h_run.obtainMessage(FILE_CREATED, FILE_CREATED,-1, "").sendToTarget();
				Log.e("fileCreated","fileCREATED!");
			}

		}


	}

}

/*
 * Writes a finished run's summary to the "Running" folder on external storage and reads a saved
 * summary back for display. writeToFile appends one block to a text result file and writes a KML
 * track, both built from static state in LiveActivity and this class. It then starts three uploads
 * when on Wi-Fi, or queues their parameters in shared preferences for a later attempt.
 * processCurrentRunFile finds a result file by name prefix, parses its per-interval blocks into a
 * SummaryDataContainer, and returns summary values alongside that container's data. Both methods
 * share static fields, so GlobalScore must be set before writeToFile runs, and isFootRun carries
 * over between calls.
 */
package com.nortaria.wivarunning.Live.Summary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nortaria.wivarunning.Live.LiveActivity;
import com.nortaria.wivarunning.Live.SummaryDataContainer;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.Utility.CheckIfPro;
import com.nortaria.wivarunning.Utility.CheckWifi;
import com.nortaria.wivarunning.Utility.SendFile;
import com.nortaria.wivarunning.Utility.SendMap;
import com.nortaria.wivarunning.Utility.SendOriginal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Time;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds everything in static fields, so all callers see the same state whether or not an instance
 * exists; constructing an instance replaces currentRunFileList with a new empty map.
 */
public class CurrentRunFiles extends Application {

	/**
	 * First set from the running position, then overwritten when the result file name contains a
	 * known position marker; passed to every upload and queued record.
	 */
	public static String fileType = "";
	/**
	 * Of these, writeToFile assigns indoorSpeed, totalRunTime, anaDuration, anaEnv, fileDate,
	 * fileTime and globScore, and reads GlobalScore, which processCurrentRunFile also sets from a
	 * file's Score line.
	 */
	public static String GlobalScore, url, urlData, fileDate, fileTime, UploadURLUploadBack,
			UploadURLUploadBackData, UploadURLUploadFootRight, UploadURLUploadFootLeft,
			UploadURLUploadFootRightData, UploadURLUploadFootLeftData, UploadURLMapBack,
			UploadURLMapRight, UploadURLMapLeft, totalRunTime, globScore,
			currentRunDateTime, anaDuration, anaEnv, bla, indoorSpeed;
	/**
	 * Set from the argument in writeToFile and set to true by processCurrentRunFile on a foot-run
	 * header; processCurrentRunFile never sets it to false, so a value left by an earlier call
	 * decides whether foot graph values are returned.
	 */
	private static boolean isFootRun;
	private static SetupTableSQLiteHelper db;
	/**
	 * Setup table values that writeToFile writes out as the "Target parameters" section.
	 */
	private static HashMap<String, String> setupSettings;
	/**
	 * Result file of the latest writeToFile call; its name and absolute path go into the upload
	 * and the queued record.
	 */
	public static File file;
	public static File originalFile;
	/**
	 * Read by key 0 up to size minus one, so keys are expected to be consecutive from 0; a missing
	 * key would be appended as the text "null".
	 */
	public static ConcurrentHashMap<Integer, String> currentRunFileList;
	/**
	 * Location map keys parsed with Time.valueOf, so each key must be in hh:mm:ss form or
	 * writeToFile throws IllegalArgumentException before any file is opened.
	 */
	private static Time[] timeList;
	private static SharedPreferences sharedPreferences;
	/**
	 * Reset to false by each writeToFile call before the upload decision.
	 */
	public static boolean uploadSuccessful;
	/**
	 * Created by processCurrentRunFile when it meets the first header line; fillAllWithDummies
	 * writes into this same object.
	 */
	private static SummaryDataContainer summaryDataContainer;
	Context context;

	public CurrentRunFiles() {
		currentRunFileList = new ConcurrentHashMap<>();
	}

	/**
	 * Both hold 20 slots, recreated on each processCurrentRunFile call and filled from the
	 * "name=value" lines after "Target parameters".
	 */
	public static String[] allParamNames;
	public static String[] allTargetParams;

	/**
	 * Needs GlobalScore non-null, LiveActivity's location map, file names, total time and indoor
	 * speed set, and at least five graph points when isFoot is true. IOExceptions are caught
	 * below, so a failed write ends the method quietly with files possibly half written; other
	 * exceptions reach the caller.
	 */
	public static void writeToFile(float[] footGraphPoints, boolean isFoot, Context context) throws IOException,
			InterruptedException {
		isFootRun = isFoot;
		Log.d("loc ", LiveActivity.longLatLoc.toString());
		// One slot per location entry, filled in the map's own iteration order; that order is also
		// the order of the coordinates written below.
		timeList = new Time[LiveActivity.longLatLoc.size()];
		int j = 0;
		Set<Map.Entry<String, String[]>> set = LiveActivity.longLatLoc.entrySet();
		for (Map.Entry<String, String[]> entry : set) {
			timeList[j] = Time.valueOf(entry.getKey());
			j++;
		}
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

		try {
			db = new SetupTableSQLiteHelper(context);
			setupSettings = db.getSetup();

			String runFiles = "";
			// The folder is not created here; if it is missing, opening the output streams throws
			// FileNotFoundException, which the catch at the end of this method absorbs.
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/Running/");

			OutputStreamWriter resultWriter, mapWriter;

			String TitoloFile = LiveActivity.currentRunResultFile;
			String TitoloFileOriginal = LiveActivity.currentOriginalFile;
			String MapFile = LiveActivity.currentMapFile;

			originalFile = new File(dir, TitoloFileOriginal);
			file = new File(dir, TitoloFile);
			File fileMap = new File(dir, MapFile);

			// Both streams open in append mode, so calling again for the same names adds another
			// block; the dashed lines written first and last delimit each block.
			FileOutputStream resultStream = new FileOutputStream(file, true);
			FileOutputStream mapStream = new FileOutputStream(fileMap, true);
			resultWriter = new OutputStreamWriter(resultStream);
			mapWriter = new OutputStreamWriter(mapStream);

			// Positions 0, 1 and 2 map to back, right and left; any other value keeps the previous
			// fileType. The name checks further down can overwrite this choice.
			switch (LiveActivity.currentRunningPositionPub) {
				case 0:
					fileType = "back";
					break;
				case 1:
					fileType = "right";
					break;
				case 2:
					fileType = "left";
					break;
			}

			resultWriter.append("---------------------------\n\n");
			// A trailing ".0" is removed, e.g. "85.0" is written as "Score:85". processCurrentRunFile
			// reads this line and expects the IndoorSpeed line directly after it.
			String ScoreRow = "Score:" + GlobalScore.replaceAll("\\.0$", "") + "\n";
			resultWriter.append(ScoreRow);

			indoorSpeed = LiveActivity.indoorSpeed.toString();
			String speedIndoor = "IndoorSpeed:" + indoorSpeed + "\n";
			resultWriter.append(speedIndoor);

			totalRunTime = LiveActivity.totalRunTime;
			// Every ".0" in the value is removed, e.g. "3725000.0" is written as "Time:3725000".
			String totalTime = "Time:" + totalRunTime.replace(".0", "") + "\n";
			resultWriter.append(totalTime);


			// The total is divided by 1000 and formatted as hours:minutes:seconds, e.g. "3725000"
			// gives 3725 seconds, 3725/3600 = 1, (3725%3600)/60 = 2, 3725%60 = 5, so "01:02:05".
			float timeTotal = Float.parseFloat(totalRunTime) / 1000;
			int totalTimes = (int) timeTotal;
			anaDuration = String.format("%02d:%02d:%02d", totalTimes / 3600, (totalTimes % 3600) / 60, (totalTimes % 60));
			sharedPreferences.edit().putString("auditDuration", anaDuration).apply();

			String tempValue;
			// Joins the interval file names with newlines and no trailing newline; an empty map
			// leaves the section empty.
			for (int i = 0; i < currentRunFileList.size(); i++) {
				tempValue = currentRunFileList.get(i);
				runFiles += tempValue;
				if (i != (currentRunFileList.size() - 1))
					runFiles += "\n";
			}

			resultWriter.append("\nFiles list\n");
			resultWriter.append(runFiles);
			resultWriter.append("\nFiles list end\n");

			// processCurrentRunFile reads exactly the five lines after "Graph details" as floats,
			// so this section must keep five single-value lines.
			if (isFoot) {

				resultWriter.append("\n");
				resultWriter.append("Graph details\n");

				resultWriter.append("").append(String.valueOf(footGraphPoints[0])).append("\n");
				resultWriter.append("").append(String.valueOf(footGraphPoints[1])).append("\n");
				resultWriter.append("").append(String.valueOf(footGraphPoints[2])).append("\n");
				resultWriter.append("").append(String.valueOf(footGraphPoints[3])).append("\n");
				resultWriter.append("").append(String.valueOf(footGraphPoints[4])).append("\n");
				resultWriter.append("Graph details end\n");
			}
			resultWriter.append("\nTarget parameters\n");

			// A HashMap's toString has the form "{a=1, b=2}", so removing the braces and splitting
			// on ", " yields one "name=value" entry per line, in the map's iteration order.
			// processCurrentRunFile reads 20 such lines after the header.
			String[] setupSettinsParams = setupSettings.toString().replace("{", "").replace("}", "").split(", ");

			for (int i = 0; i < setupSettinsParams.length; i++) {
				if (i != 0) {
					resultWriter.append("\n");
				}
				resultWriter.append(setupSettinsParams[i]);
			}
			resultWriter.append("\nTarget parameters end\n");
			String target = setupSettings.toString();
			Log.d("target", target);

			// The track is a single KML LineString styled by the "wivarun" style, with one
			// coordinate line per location entry.
			mapWriter.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			mapWriter.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\">\n");
			mapWriter.append("<Document>\n");
			mapWriter.append("<Style id=\"wivarun\">\n");
			mapWriter.append("<LineStyle>\n");
			mapWriter.append("<color>ffcc00cc</color>\n");
			mapWriter.append("<width>1</width>\n");
			mapWriter.append("</LineStyle>\n");
			mapWriter.append("</Style>\n");
			mapWriter.append("<Placemark>\n");
			mapWriter.append("<LineString>\n");
			mapWriter.append("<styleUrl>#wivarun</styleUrl>\n");
			mapWriter.append("<coordinates>\n");

			// Each key is rebuilt from its Time, which prints hh:mm:ss with two-digit fields; a
			// stored key such as "9:05:03" parses but looks up "09:05:03", gets null and throws
			// NullPointerException. Index 1 is written first and index 0 second, matching KML's
			// longitude,latitude,altitude order.
			for (int i = 0; i < timeList.length; i++) {
				mapWriter.append(LiveActivity.longLatLoc.get(timeList[i].toString())[1]);
				mapWriter.append(",").append(LiveActivity.longLatLoc.get(timeList[i].toString())[0]).append(",").append("0");
				mapWriter.append("\n");
			}
			mapWriter.append("</coordinates>\n");
			mapWriter.append("</LineString>\n");
			mapWriter.append("</Placemark>\n");
			mapWriter.append("</Document>\n");
			mapWriter.append("</kml>\n");
			// The map file is finished and closed here, before the result file gets its remaining
			// sections.
			mapWriter.close();
			mapStream.flush();
			mapStream.close();

			// Records how many interval files were listed; the closing marker has no newline and
			// is followed by the blank lines written before "Online details".
			resultWriter.append("\nInterval number\n");
			resultWriter.append("" + currentRunFileList.size());
			resultWriter.append("\nInterval number");

			String athleteType = "";
			String athleteAge = "";
			String athleteTraining = "";

			// Only the stored values 10, 13, 17 and 20 map to a label; any other value leaves
			// athleteType empty, and a missing preference defaults to 10, "amateur".
			switch (sharedPreferences.getInt("typeOfAthlete", 10)) {
				case 10:
					athleteType = "amateur";
					break;
				case 13:
					athleteType = "high amateur";
					break;
				case 17:
					athleteType = "semi-pro";
					break;
				case 20:
					athleteType = "pro";
					break;
			}

			// Stored as a float and truncated to int before matching, so only exact values 0, 10,
			// 25 and 35 produce a label; the default 0 gives "<35".
			switch ((int) sharedPreferences.getFloat("ageOfAthlete", 0f)) {
				case 0:
					athleteAge = "<35";
					break;
				case 10:
					athleteAge = "35-45";
					break;
				case 25:
					athleteAge = "45-60";
					break;
				case 35:
					athleteAge = ">60";
					break;
			}

			// Copies the stored value as text for 10, 21, 42 and 100 only; anything else leaves an
			// empty line in the Online details.
			switch (sharedPreferences.getInt("typeOfTraining", 10)) {
				case 10:
					athleteTraining = "10";
					break;
				case 21:
					athleteTraining = "21";
					break;
				case 42:
					athleteTraining = "42";
					break;
				case 100:
					athleteTraining = "100";
					break;
			}

			String environment = "";

			// The first matching marker wins: the position word decides fileType and the digit
			// after it decides the environment, 0 for Indoor and 1 for Outdoor. With no marker the
			// environment stays empty and fileType keeps the switch result.
			if (TitoloFile.contains("Back0")) {
				environment = "Indoor";
				fileType = "back";
			} else if (TitoloFile.contains("Back1")) {
				environment = "Outdoor";
				fileType = "back";
			} else if (TitoloFile.contains("Left0")) {
				environment = "Indoor";
				fileType = "left";
			} else if (TitoloFile.contains("Left1")) {
				environment = "Outdoor";
				fileType = "left";
			} else if (TitoloFile.contains("Right0")) {
				environment = "Indoor";
				fileType = "right";
			} else if (TitoloFile.contains("Right1")) {
				environment = "Outdoor";
				fileType = "right";
			}

			anaEnv = environment;
			// Saved for other screens as auditEnvironment; anaEnv keeps the same text for the
			// upload and queue calls.
			sharedPreferences.edit().putString("auditEnvironment", environment).apply();

			Log.d("dadadada", sharedPreferences.getString("auditEnvironment", ""));
			Log.d("nakondada", environment);

			resultWriter.append("\n\n");
			resultWriter.append("Online details\n");

			// Four lines in a fixed order: athlete type, age band, training value and environment,
			// each possibly empty.
			resultWriter.append("").append(athleteType).append("\n");
			resultWriter.append("").append(athleteAge).append("\n");
			resultWriter.append("").append(athleteTraining).append("\n");
			resultWriter.append("").append(environment).append("\n");

			resultWriter.append("Online details end\n\n");

			// The same longitude,latitude,0 lines as the map file close the block, followed by the
			// closing dashed line.
			for (int i = 0; i < timeList.length; i++) {
				resultWriter.append(LiveActivity.longLatLoc.get(timeList[i].toString())[1]);
				resultWriter.append(",").append(LiveActivity.longLatLoc.get(timeList[i].toString())[0]).append(",").append("0");
				resultWriter.append("\n");
			}

			resultWriter.append("---------------------------\n");
			resultWriter.close();
			resultStream.flush();
			resultStream.close();

			// Splits the result file name on spaces: index 1 is taken as the date and index 2 as
			// the time, so the name needs at least three space-separated parts or an
			// ArrayIndexOutOfBoundsException is thrown.
			String wholeFileName = file.getName();
			fileDate = wholeFileName.split(" ")[1];
			fileTime = wholeFileName.split(" ")[2];
			// Same trailing ".0" removal as the Score line, e.g. "85.0" becomes "85"; this form is
			// used for the zero check and the queued record, while SendFile receives GlobalScore
			// unchanged.
			globScore = GlobalScore.replaceAll("\\.0$", "");

			uploadSuccessful = false;

			Log.d("customer", sharedPreferences.getBoolean("centerUser", false) + "");
			// Forwarded to every sender and stored as the last field of a queued map record.
			boolean checkCustomerType = sharedPreferences.getBoolean("centerUser", false);
			String sara = "blabla";
			Log.e("shareCustomer", "Cus: " + checkCustomerType);

			// Uploading or queueing happens only for a logged-in pro user with at least one
			// interval file and a score other than "0"; otherwise the files are only written
			// locally.
			if (sharedPreferences.getBoolean("userLoggedIn", false) && CheckIfPro.isPro(context, false) && currentRunFileList.size() != 0 && !globScore.equals("0")) {

				// A missing userId becomes -1 and is still sent or queued.
				int userId = sharedPreferences.getInt("userId", -1);
				boolean isConnectViaWifi = new CheckWifi().checkWifiState(context);

				// On Wi-Fi the result, the original and, outdoors, the map file are started right
				// away; otherwise their parameters are queued in preferences.
				if (isConnectViaWifi) {

					SendFile sendFile = new SendFile(String.valueOf(userId), fileType, fileDate, fileTime, GlobalScore, file.getName(), file.getAbsolutePath(), context, checkCustomerType, sara, anaDuration, anaEnv);
					sendFile.execute();

					Log.d("id", String.valueOf(userId));
					Log.d("fileType", fileType);
					Log.d("fileDate", fileDate);
					Log.d("fileTime", fileTime);
					Log.d("score", GlobalScore);
					Log.d("name", file.getName());
					Log.d("path", file.getAbsolutePath());

					SendOriginal sendOriginal = new SendOriginal(String.valueOf(userId), fileType, fileDate, fileTime, originalFile.getAbsolutePath(), context, checkCustomerType);
					sendOriginal.execute();
					// environment is only ever assigned string literals, and equal literals are
					// the same interned object, so this identity test matches exactly when the
					// Outdoor branch above ran.
					if (environment == "Outdoor") {
						SendMap sendMap = new SendMap(String.valueOf(userId), fileType, fileDate, fileTime, fileMap.getAbsolutePath(), context, checkCustomerType);
						sendMap.execute();


					}
				} else {

					// Queued records are joined by "RUNSPLITTER" and their fields by
					// "PARAMSPLITTER"; the first record has no leading separator and sets
					// leftoverFiles to mark the queue non-empty. Fields: userId, fileType, date,
					// time, score, name, path, duration, environment.
					if (sharedPreferences.getBoolean("leftoverFiles", false)) {
						StringBuilder filesToSend = new StringBuilder();
						filesToSend.append(sharedPreferences.getString("failedOrNotUploaded", ""));
						filesToSend.append("RUNSPLITTER" + userId + "PARAMSPLITTER" + fileType + "PARAMSPLITTER" + fileDate + "PARAMSPLITTER" + fileTime + "PARAMSPLITTER" + globScore + "PARAMSPLITTER" + file.getName() + "PARAMSPLITTER" + file.getAbsolutePath() + "PARAMSPLITTER" + anaDuration + "PARAMSPLITTER" + anaEnv);
						sharedPreferences.edit().putString("failedOrNotUploaded", filesToSend.toString()).apply();
						Log.d("LEFTOVER FILES: ", filesToSend.toString());
					} else {
						sharedPreferences.edit().putString("failedOrNotUploaded",
								userId + "PARAMSPLITTER" + fileType + "PARAMSPLITTER" + fileDate + "PARAMSPLITTER" + fileTime + "PARAMSPLITTER" + globScore + "PARAMSPLITTER" + file.getName() + "PARAMSPLITTER" + file.getAbsolutePath() + "PARAMSPLITTER" + anaDuration + "PARAMSPLITTER" + anaEnv).apply();
						sharedPreferences.edit().putBoolean("leftoverFiles", true).apply();
					}
					// Same queue scheme for the original file with five fields: userId, fileType,
					// date, time and path.
					if (sharedPreferences.getBoolean("leftoverOriginal", false)) {
						StringBuilder filesToSend = new StringBuilder();
						filesToSend.append(sharedPreferences.getString("failedOriginalSignal", ""));
						filesToSend.append("RUNSPLITTER" + userId + "PARAMSPLITTER" + fileType + "PARAMSPLITTER" + fileDate + "PARAMSPLITTER" + fileTime + "PARAMSPLITTER" + originalFile.getAbsolutePath());
						sharedPreferences.edit().putString("failedOriginalSignal", filesToSend.toString()).apply();
						Log.d("LEFTOVER FILES: ", filesToSend.toString());
					} else {
						sharedPreferences.edit().putString("failedOriginalSignal",
								userId + "PARAMSPLITTER" + fileType + "PARAMSPLITTER" + fileDate + "PARAMSPLITTER" + fileTime + "PARAMSPLITTER" + originalFile.getAbsolutePath()).apply();
						sharedPreferences.edit().putBoolean("leftoverOriginal", true).apply();
					}
					// Map records are queued only for outdoor runs and carry the customer flag as
					// a sixth field.
					if (environment == "Outdoor") {
						if (sharedPreferences.getBoolean("leftoverMap", false)) {
							StringBuilder filesToSend = new StringBuilder();
							filesToSend.append(sharedPreferences.getString("failedMap", ""));
							filesToSend.append("RUNSPLITTER" + userId + "PARAMSPLITTER" + fileType + "PARAMSPLITTER" + fileDate + "PARAMSPLITTER" + fileTime + "PARAMSPLITTER" + fileMap.getAbsolutePath() + "PARAMSPLITTER" + checkCustomerType);
							sharedPreferences.edit().putString("failedMap", filesToSend.toString()).apply();
							Log.d("CHECKCUSTOMTYPE: ", " " + checkCustomerType);
						} else {
							sharedPreferences.edit().putString("failedMap",
									userId + "PARAMSPLITTER" + fileType + "PARAMSPLITTER" + fileDate + "PARAMSPLITTER" + fileTime + "PARAMSPLITTER" + fileMap.getAbsolutePath() + "PARAMSPLITTER" + checkCustomerType).apply();
							sharedPreferences.edit().putBoolean("leftoverMap", true).apply();
						}
					}
				}
			}
		} catch (IOException e) {
			// Only IOException is caught here; any other exception thrown above reaches the
			// caller.
			e.printStackTrace();
		}

	}

	/**
	 * Method used to process the current run file
	 */
	public static Object[] processCurrentRunFile(String dateAndTime) {

		// Finds the result file whose name starts with "Run_Result " plus dateAndTime and reads it
		// line by line. Lines between a "Run_Result" start line and its end line are buffered as
		// "name = value" text, then stored per interval in summaryDataContainer. Score,
		// IndoorSpeed, Time, graph and target lines fill the returned summary map. Returns null
		// only when the matched name contains "null".
		ConcurrentHashMap<String, Float> runDetailsMap = new ConcurrentHashMap<>();
		float[] footGraphPoints = new float[5];
		// Returned as Total_time unless a "Time:" line replaces it.
		float totalTime = 12.0F;
		// Stays -1 until a header line is seen; 0 selects the back metric list and 1 the foot
		// metric list.
		int runType = -1;
		float indSpeed = 0;

		allParamNames = new String[20];
		allTargetParams = new String[20];

		try {
			FileReader inputFile;

			String TitoloFile;
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/Running/");
			// Creating the folder lets listFiles return an array on a first run.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(dir.getPath());
			File[] files = f.listFiles();
			String auxFile;
			String wantedRunResult = "";
			// Prefix match on the file name; the first match in listFiles order is used. With no
			// match the name stays empty, the reader is opened on the folder itself, and the
			// resulting IOException leads to fillAllWithDummies.
			StringBuilder searchFor = new StringBuilder("Run_Result " + dateAndTime);
			for (File aFile : files) {
				auxFile = aFile.getName();
				if (auxFile.startsWith(searchFor.toString())) {
					wantedRunResult = aFile.getName();
					if (wantedRunResult.contains("null"))
						return null;
					break;
				}
			}

			TitoloFile = dir + "/" + wantedRunResult;

			inputFile = new FileReader(TitoloFile);

			BufferedReader bufferReader = new BufferedReader(inputFile);
			String tempLine, allData;
			allData = "";
			int interval = 0;
			// any parsing error ends reading and keeps what was collected so far
			try {
				while (true) {
					if (!((tempLine = bufferReader.readLine()) != null))
						break;
					// The header only counts while runType is -1; the line after it is read and
					// discarded, because the loop reads again before looking at it.
					if (tempLine.contains("Back") && tempLine.contains("firstInterval") && runType == -1) {
						runType = 0;
						summaryDataContainer = new SummaryDataContainer(0);
						tempLine = bufferReader.readLine();
					} else if ((tempLine.contains("Left") || tempLine.contains("Right"))
							&& tempLine.contains("firstInterval") && runType == -1) {
						runType = 1;
						isFootRun = true;
						summaryDataContainer = new SummaryDataContainer(1);
						tempLine = bufferReader.readLine();
					} else {
						// An end line closes a block; its fifth space-separated token holds the
						// interval number, e.g. "3" gives 3.0, and for a token containing
						// "firstInterval" only its first character is used.
						if (tempLine.contains("Run_Result") && tempLine.contains("end")) {
							String splitSpl = tempLine.split(" ")[4];

							float numInterval;

							if (splitSpl.contains("firstInterval")) {
								numInterval = Float.valueOf(String.valueOf(splitSpl.charAt(0)));
							} else {
								numInterval = Float.valueOf(String.valueOf(splitSpl));
							}

							Log.e("splitSpl", numInterval + "");

							// Commas become dots so decimal commas parse, then each tab-separated
							// entry is split on " =", e.g. "Average_Speed = 3,2" gives key
							// Average_Speed and value 3.2. An entry without " =" throws, which
							// ends reading.
							allData = allData.replace(",", ".");
							String[] splitString = allData.split("\\t");
							for (String aSplitString : splitString) {
								String auxStr[] = aSplitString.split(" =");
								runDetailsMap.put(auxStr[0], Float.parseFloat(auxStr[1]));
							}
							// Each metric is stored at the running interval index, so blocks fill
							// indexes 0, 1, 2 in file order; the interval number from the end line
							// is stored alongside.
							if (runType == 0) {
								summaryDataContainer.addContainerData("Stride_Left_avg", interval, runDetailsMap.get("Stride_Left_avg"));
								summaryDataContainer.addContainerData("Stride_Right_avg", interval, runDetailsMap.get("Stride_Right_avg"));
								summaryDataContainer.addContainerData("Stride_TOT_sec_avg", interval, runDetailsMap.get("Stride_TOT_sec_avg"));
								summaryDataContainer.addContainerData("Step_Left_avg", interval, runDetailsMap.get("Step_Left_avg"));
								summaryDataContainer.addContainerData("Step_Right_avg", interval, runDetailsMap.get("Step_Right_avg"));
								summaryDataContainer.addContainerData("Step_TOT_sec_avg", interval, runDetailsMap.get("Step_TOT_sec_avg"));
								summaryDataContainer.addContainerData("Stance_Left_avg", interval, runDetailsMap.get("Stance_Left_avg"));
								summaryDataContainer.addContainerData("Stance_Right_avg", interval, runDetailsMap.get("Stance_Right_avg"));
								summaryDataContainer.addContainerData("Stance_TOT_sec_avg", interval, runDetailsMap.get("Stance_TOT_sec_avg"));
								summaryDataContainer.addContainerData("Swing_Left_avg", interval, runDetailsMap.get("Swing_Left_avg"));
								summaryDataContainer.addContainerData("Swing_Right_avg", interval, runDetailsMap.get("Swing_Right_avg"));
								summaryDataContainer.addContainerData("Swing_TOT_sec_avg", interval, runDetailsMap.get("Swing_TOT_sec_avg"));
								summaryDataContainer.addContainerData("Double_Swing_avg", interval, runDetailsMap.get("Double_Swing_avg"));
								summaryDataContainer.addContainerData("Cadency_sx", interval, runDetailsMap.get("Cadency_sx"));
								summaryDataContainer.addContainerData("Cadency_dx", interval, runDetailsMap.get("Cadency_dx"));
								summaryDataContainer.addContainerData("Cadency_avg", interval, runDetailsMap.get("Cadency_avg"));
								summaryDataContainer.addContainerData("PercentageL5_sx", interval, runDetailsMap.get("PercentageL5_sx"));
								summaryDataContainer.addContainerData("PercentageL5_dx", interval, runDetailsMap.get("PercentageL5_dx"));
								summaryDataContainer.addContainerData("PercentageL5_Step_tot", interval, runDetailsMap.get("PercentageL5_Step_tot"));
								summaryDataContainer.addContainerData("PercentageL5_Stance_sx", interval, runDetailsMap.get("PercentageL5_Stance_sx"));
								summaryDataContainer.addContainerData("PercentageL5_Stance_dx", interval, runDetailsMap.get("PercentageL5_Stance_dx"));
								summaryDataContainer.addContainerData("PercentageL5_Stance_TOT_sec_avg", interval, runDetailsMap.get("PercentageL5_Stance_TOT_sec_avg"));
								summaryDataContainer.addContainerData("PercentageL5_Swing_sx", interval, runDetailsMap.get("PercentageL5_Swing_sx"));
								summaryDataContainer.addContainerData("PercentageL5_Swing_dx", interval, runDetailsMap.get("PercentageL5_Swing_dx"));
								summaryDataContainer.addContainerData("PercentageL5_Swing_TOT_sec_avg", interval, runDetailsMap.get("PercentageL5_Swing_TOT_sec_avg"));
								summaryDataContainer.addContainerData("PercentageL5_Double_Swing", interval, runDetailsMap.get("PercentageL5_Double_Swing"));
								summaryDataContainer.addContainerData("Pelvis_Displacement_avg", interval, runDetailsMap.get("Pelvis_Displacement_avg"));
								summaryDataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroX", interval, runDetailsMap.get("Max_Array_avg_Gait_Cycle_Angle_GyroX"));
								summaryDataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroX", interval, runDetailsMap.get("Min_Array_avg_Gait_Cycle_Angle_GyroX"));
								summaryDataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroX", interval, runDetailsMap.get("Range_Array_avg_Gait_Cycle_Angle_GyroX"));
								summaryDataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroY", interval, runDetailsMap.get("Max_Array_avg_Gait_Cycle_Angle_GyroY"));
								summaryDataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroY", interval, runDetailsMap.get("Min_Array_avg_Gait_Cycle_Angle_GyroY"));
								summaryDataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroY", interval, runDetailsMap.get("Range_Array_avg_Gait_Cycle_Angle_GyroY"));
								summaryDataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroZ", interval, runDetailsMap.get("Max_Array_avg_Gait_Cycle_Angle_GyroZ"));
								summaryDataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroZ", interval, runDetailsMap.get("Min_Array_avg_Gait_Cycle_Angle_GyroZ"));
								summaryDataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroZ", interval, runDetailsMap.get("Range_Array_avg_Gait_Cycle_Angle_GyroZ"));
								summaryDataContainer.addContainerData("Step_Number", interval, runDetailsMap.get("Step_Number"));
								summaryDataContainer.addContainerData("Interval_Distance", interval, runDetailsMap.get("Interval_Distance"));
								summaryDataContainer.addContainerData("Interval_Time", interval, runDetailsMap.get("Interval_Time"));
								summaryDataContainer.addContainerData("Average_Speed", interval, runDetailsMap.get("Average_Speed"));
								summaryDataContainer.addContainerData("Average_Pace", interval, runDetailsMap.get("Average_Pace"));
								summaryDataContainer.addContainerData("Interval_Number", interval, numInterval);
							} else if (runType == 1) {
								summaryDataContainer.addContainerData("HeelStriker_Percentage", interval, runDetailsMap.get("HeelStriker_Percentage"));
								summaryDataContainer.addContainerData("MidFootStriker_Percentage", interval, runDetailsMap.get("MidFootStriker_Percentage"));
								summaryDataContainer.addContainerData("ToeStriker_Percentage", interval, runDetailsMap.get("ToeStriker_Percentage"));
								summaryDataContainer.addContainerData("Step_Number", interval, runDetailsMap.get("Step_Number"));
								summaryDataContainer.addContainerData("Running_Time", interval, runDetailsMap.get("Running_Time"));
								summaryDataContainer.addContainerData("Contact_Pronation_Angle_avg", interval, runDetailsMap.get("Contact_Pronation_Angle_avg"));
								summaryDataContainer.addContainerData("Toe_Off_Pronation_Angle_avg", interval, runDetailsMap.get("Toe_Off_Pronation_Angle_avg"));
								summaryDataContainer.addContainerData("Pronation_Percentage", interval, runDetailsMap.get("Pronation_Percentage"));
								summaryDataContainer.addContainerData("Neutral_Percentage", interval, runDetailsMap.get("Neutral_Percentage"));
								summaryDataContainer.addContainerData("Supination_Percentage", interval, runDetailsMap.get("Supination_Percentage"));
								summaryDataContainer.addContainerData("Interval_Distance", interval, runDetailsMap.get("Interval_Distance"));
								summaryDataContainer.addContainerData("Interval_Time", interval, runDetailsMap.get("Interval_Time"));
								summaryDataContainer.addContainerData("Average_Speed", interval, runDetailsMap.get("Average_Speed"));
								summaryDataContainer.addContainerData("Average_Pace", interval, runDetailsMap.get("Average_Pace"));
								summaryDataContainer.addContainerData("Contact_Time_MilliSec_avg", interval, runDetailsMap.get("Contact_Time_MilliSec_avg"));
								summaryDataContainer.addContainerData("Stride_Rate_Min_avg", interval, runDetailsMap.get("Stride_Rate_Min_avg"));
								summaryDataContainer.addContainerData("Stride_Duration_MilliSec_avg", interval, runDetailsMap.get("Stride_Duration_MilliSec_avg"));
								summaryDataContainer.addContainerData("Fly_Time_MilliSec_avg", interval, runDetailsMap.get("Fly_Time_MilliSec_avg"));
								summaryDataContainer.addContainerData("Interval_Number", interval, numInterval);
							}
							// Advances to the next index and empties the map so values never leak
							// between blocks; the line after the end line is discarded.
							interval++;
							runDetailsMap.clear();
							tempLine = bufferReader.readLine();
						} else if (tempLine.contains("Run_Result")) {
							allData = "";
							tempLine = bufferReader.readLine();
						} else if (tempLine.contains("Score")) {
							tempLine = tempLine.replace("Score:", "");
							GlobalScore = tempLine;
							tempLine = bufferReader.readLine();
							tempLine = tempLine.replace("IndoorSpeed:", "");
							indSpeed = Float.parseFloat(tempLine);
							continue;
						} else if (tempLine.contains("Time:")) {
							tempLine = tempLine.replace("Time:", "");
							totalTime = Float.parseFloat(tempLine);
							Log.d("blabla", totalTime + "");
						} else if (tempLine.contains("Graph details") && !tempLine.contains("end")) {
							footGraphPoints = new float[5];
							for (int i = 0; i < 5; i++) {
								tempLine = bufferReader.readLine();
								footGraphPoints[i] = Float.parseFloat(String.valueOf(tempLine));
							}
						} else if (tempLine.contains("Graph details end")) {
							//skipped
						} else if (tempLine.contains("Target parameters")) {
							// Reads exactly 20 lines and then leaves the loop, so nothing after
							// the target parameters is parsed. With fewer than 20 entries the end
							// marker has no "=", the split throws, and the remaining slots stay
							// null.
							for (int i = 0; i < 20; i++) {
								tempLine = bufferReader.readLine();
								allTargetParams[i] = tempLine.split("=")[1];
								allParamNames[i] = tempLine.split("=")[0];
							}
							break;
						} else if (tempLine.contains("Target parameters end")) {
							//eat this
						} else {
							allData += tempLine + "\t";
						}
					}
				}
			} catch (Exception e) {
			}
			bufferReader.close();
		} catch (IOException e) {
			// The reader is opened before any line is read, so if opening fails runType is still
			// -1 and this call adds nothing.
			fillAllWithDummies(runType);
		}

		ConcurrentHashMap<String, Float[]> finalList = new ConcurrentHashMap<>();
		// The summary map comes from the static container's processed data; the values below are
		// added on top.
		ConcurrentHashMap<String, Float> tempHashmap = SummaryDataContainer.processDataContainer(SummaryDataContainer.dataContainer);

		try {
			// GlobalScore may still hold a value from an earlier call when this file has no Score
			// line; a null or unparseable value is skipped.
			tempHashmap.put("Global_Score", Float.parseFloat(String.valueOf(GlobalScore)));
		} catch (Exception e) {
		}
		try {
			// Zero unless an IndoorSpeed line was parsed.
			tempHashmap.put("Indoor_speed", indSpeed);
		} catch (Exception e) {
			Log.d("indoorSpeedExcCur:", e.toString());
		}
		try {
			tempHashmap.put("Total_time", totalTime);
		} catch (Exception e) {
			Log.d("totalTimeRun:", e.toString());
		}
		// The five graph values stay 0 when the file has no Graph details section.
		if (isFootRun) {
			tempHashmap.put("FootStrike", footGraphPoints[0]);
			tempHashmap.put("FootSupport", footGraphPoints[1]);
			tempHashmap.put("Effectiveness", footGraphPoints[2]);
			tempHashmap.put("Endurance", footGraphPoints[3]);
			tempHashmap.put("Speed", footGraphPoints[4]);
		}
		// Adds the target parameters in file order and stops at the first null or unparseable
		// entry, so a short section adds only the entries before the gap.
		for (int i = 0; i < 20; i++) {
			try {
				tempHashmap.put(allParamNames[i], Float.parseFloat(allTargetParams[i]));
			} catch (Exception e) {
				Log.d("CurrentRunFiles", e.toString());
				break;
			}
		}
		// Index 0 holds the summary map and index 1 the container's interval data; callers cast
		// each element back.
		Object[] returnObject = new Object[2];
		returnObject[0] = tempHashmap;
		returnObject[1] = SummaryDataContainer.dataContainer;
		return returnObject;
	}

	/**
	 * Adds a single zero value at interval 0 for every metric of the given run type, using the
	 * same names as the parsing branches, so a known run type still has data to show. Any other
	 * runType, including -1, adds nothing.
	 */
	private static void fillAllWithDummies(int runType) {
		switch (runType) {
			case 0:
				summaryDataContainer.addContainerData("Stride_Left_avg", 0, 0F);
				summaryDataContainer.addContainerData("Stride_Right_avg", 0, 0F);
				summaryDataContainer.addContainerData("Stride_TOT_sec_avg", 0, 0F);
				summaryDataContainer.addContainerData("Step_Left_avg", 0, 0F);
				summaryDataContainer.addContainerData("Step_Right_avg", 0, 0F);
				summaryDataContainer.addContainerData("Step_TOT_sec_avg", 0, 0F);
				summaryDataContainer.addContainerData("Stance_Left_avg", 0, 0F);
				summaryDataContainer.addContainerData("Stance_Right_avg", 0, 0F);
				summaryDataContainer.addContainerData("Stance_TOT_sec_avg", 0, 0F);
				summaryDataContainer.addContainerData("Swing_Left_avg", 0, 0F);
				summaryDataContainer.addContainerData("Swing_Right_avg", 0, 0F);
				summaryDataContainer.addContainerData("Swing_TOT_sec_avg", 0, 0F);
				summaryDataContainer.addContainerData("Double_Swing_avg", 0, 0F);
				summaryDataContainer.addContainerData("Cadency_sx", 0, 0F);
				summaryDataContainer.addContainerData("Cadency_dx", 0, 0F);
				summaryDataContainer.addContainerData("Cadency_avg", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_sx", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_dx", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_Step_tot", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_Stance_sx", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_Stance_dx", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_Stance_TOT_sec_avg", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_Swing_sx", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_Swing_dx", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_Swing_TOT_sec_avg", 0, 0F);
				summaryDataContainer.addContainerData("PercentageL5_Double_Swing", 0, 0F);
				summaryDataContainer.addContainerData("Pelvis_Displacement_avg", 0, 0F);
				summaryDataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroX", 0, 0F);
				summaryDataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroX", 0, 0F);
				summaryDataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroX", 0, 0F);
				summaryDataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroY", 0, 0F);
				summaryDataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroY", 0, 0F);
				summaryDataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroY", 0, 0F);
				summaryDataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroZ", 0, 0F);
				summaryDataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroZ", 0, 0F);
				summaryDataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroZ", 0, 0F);
				summaryDataContainer.addContainerData("Step_Number", 0, 0F);
				summaryDataContainer.addContainerData("Interval_Distance", 0, 0F);
				summaryDataContainer.addContainerData("Interval_Time", 0, 0F);
				summaryDataContainer.addContainerData("Average_Speed", 0, 0F);
				summaryDataContainer.addContainerData("Average_Pace", 0, 0F);
				summaryDataContainer.addContainerData("Interval_Number", 0, 0F);
				break;
			case 1:
				summaryDataContainer.addContainerData("HeelStriker_Percentage", 0, 0F);
				summaryDataContainer.addContainerData("MidFootStriker_Percentage", 0, 0F);
				summaryDataContainer.addContainerData("ToeStriker_Percentage", 0, 0F);
				summaryDataContainer.addContainerData("Step_Number", 0, 0F);
				summaryDataContainer.addContainerData("Running_Time", 0, 0F);
				summaryDataContainer.addContainerData("Contact_Pronation_Angle_avg", 0, 0F);
				summaryDataContainer.addContainerData("Toe_Off_Pronation_Angle_avg", 0, 0F);
				summaryDataContainer.addContainerData("Pronation_Percentage", 0, 0F);
				summaryDataContainer.addContainerData("Neutral_Percentage", 0, 0F);
				summaryDataContainer.addContainerData("Supination_Percentage", 0, 0F);
				summaryDataContainer.addContainerData("Interval_Distance", 0, 0F);
				summaryDataContainer.addContainerData("Interval_Time", 0, 0F);
				summaryDataContainer.addContainerData("Average_Speed", 0, 0F);
				summaryDataContainer.addContainerData("Average_Pace", 0, 0F);
				summaryDataContainer.addContainerData("Contact_Time_MilliSec_avg", 0, 0F);
				summaryDataContainer.addContainerData("Stride_Rate_Min_avg", 0, 0F);
				summaryDataContainer.addContainerData("Stride_Duration_MilliSec_avg", 0, 0F);
				summaryDataContainer.addContainerData("Fly_Time_MilliSec_avg", 0, 0F);
				summaryDataContainer.addContainerData("Interval_Number", 0, 0F);
				break;
		}
	}

}

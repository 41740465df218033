/*
 * Lists the run result files stored in the external "Running" folder as a table, filtered either
 * to a chosen date range or to all runs, and shows the average of their scores. onCreate wires the
 * views and ends by opening the date-range dialog, whose buttons call fetchAllRuns. fetchAllRuns
 * counts the matching files, fills parallel per-run arrays that share one index, reads each file's
 * Score line, and then hands off to fillRunTable, which builds one clickable row per run. Row
 * listeners open a run's detail screen, tick runs for comparison through checkBoxPattern (which
 * the compare button reads), or delete a file and rerun fetchAllRuns in the last-used mode.
 */
package com.nortaria.wivarunning.MainActivities.YourStory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.Live.Summary.CurrentRunFiles;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.FragmentBase;
import com.nortaria.wivarunning.Live.Summary.SummaryPages.FragmentBaseFoot;
import com.nortaria.wivarunning.Live.SummaryDataContainer;
import com.nortaria.wivarunning.MainActivities.YourStory.Compare.CompareBack;
import com.nortaria.wivarunning.MainActivities.YourStory.Compare.CompareFoot;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivarunning.Utility.CheckIfPro;
import com.nortaria.wivarunning.Utility.MyUtilities;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class YourStory extends FragmentActivity {
	/**
	 * Number of run files that passed the current filter; it sizes every per-run array and bounds
	 * the row loop in fillRunTable and the scan in getCurrentSelectionDevPosition.
	 */
	private int fileLen = 0;
	private String[] allRunFiles;
	private String[] runDateTime;
	/**
	 * Per-run device position taken from the file name: 0 for Back, 1 for Left, 2 for Right; it
	 * picks the row icon, the detail screen and the compare screen.
	 */
	private int[] devicePositionPattern;
    /**
     * True for each row whose compare checkbox is ticked; the checkbox listener refuses a third
     * tick, so at most two entries are true at once.
     */
    private boolean[] checkBoxPattern;
	private boolean selectionState = true;
	private int checkBoxOne = -1;
	private int checkBoxTwo = -1;
	/**
	 * When true, fetchAllRuns skips adding the header row again and fillRunTable clears the old
	 * rows before adding new ones, then resets it to false.
	 */
	private boolean refreshTable=false;
	/**
	 * Filter mode of the last fetchAllRuns call, reused when a deletion refreshes the table.
	 */
	private boolean lastByDateRange;
	/**
	 * Per-run 0 or 1, the digit that follows Back, Left or Right in the file name.
	 */
	private int[] environmentStates;
	/**
	 * Per-run score text from the file's Score line; "0", empty, "null" and non-numeric values are
	 * shown as "10".
	 */
	private String[] runScores;
	/**
	 * Per-run date, the ten characters after the first space of the file name, in yyyy.MM.dd form.
	 */
	private String[] runDate;
	/**
	 * Per-run time, the nine characters after the date including its leading space, so runDate
	 * plus runTimes reads "yyyy.MM.dd HH.mm.ss"; readRun and removeFile are keyed by that joined
	 * string.
	 */
	private String[] runTimes;
	private int scoreSum;
	/**
	 * Range picked in the date dialog; months are zero-based as DatePicker returns them, and the
	 * dialog sets the hour-to-millisecond fields so the range covers whole days.
	 */
	public int startYear;
	public int startMonth;
	public int startDay;
	public int endYear;
	public int endMonth;
	public int endDay;
	public int startHour;
	public int endHour;
	public int startMinute;
	public int endMinute;
	public int startSecond;
	public int endSecond;
	public int startMilisecond;
	public int endMilisecond;
	private TextView header = null;
	private TextView compare = null;
	private Typeface veneerTwo;
	static final String TARGET_BASE_PATH = "root.getAbsolutePath() + \"/Running/\"";
	private TextView mainPercent;
	private TableLayout runDetailsHeader;
	private TableLayout runDetailsList;
	private HashMap<String, String> setupSettings;
	private Button globalHeaderBack;
	private GlobalFooterButtons footerButtons;
	private SetupTableSQLiteHelper db;
	private SharedPreferences sharedPreferences;
	/**
	 * Processed data of the first and second checked runs; the compare screen opens only when both
	 * are non-null.
	 */
	private ConcurrentHashMap<String, Float> processedDataLeft;
	private ConcurrentHashMap<String, Float> processedDataRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.your_story);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
		header=(TextView) findViewById(R.id.your_story_header);
		compare=(TextView) findViewById(R.id.your_story_compare);
		mainPercent=(TextView) findViewById(R.id.your_story_main_percentage_text);
		// The compare button needs a pro check and exactly two ticked rows before it builds a
		// compare intent.
		compare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckIfPro.isPro(YourStory.this,true))
					if (numOfCheckedBoxes()!=2){
						Toast.makeText(YourStory.this, getResources().getString(R.string.please_select_two), Toast.LENGTH_LONG).show();
						}else{
							// Both ticked runs share one device position, because the checkbox
							// listener rejects mixed positions, so that position picks the screen:
							// 0 goes to CompareBack, 1 or 2 to CompareFoot.
							switch(getCurrentSelectionDevPosition()){
								case 0: {
									Intent intent = new Intent(YourStory.this, CompareBack.class);
									// Extras are prefixed "1" and "2" in table-index order; for
									// example, with rows 3 and 7 ticked, row 3 supplies "1Date"
									// and row 7 supplies "2Date", and the loop stops after the
									// second.
									int runNumber = 1;
									for (int i = 0; i < fileLen; i++) {
										if (checkBoxPattern[i]){
											intent.putExtra(runNumber + "Date", runDate[i]+runTimes[i]);
											Log.d("runNumber + Date", runDate[i]+" "+runTimes[i]);
											intent.putExtra(runNumber + "Time", runTimes[i]);
											intent.putExtra(runNumber + "DateTime", runTimes[i]);
											intent.putExtra(runNumber + "Type", devicePositionPattern[i]);
											intent.putExtra(runNumber + "Environment", environmentStates[i]);
											intent.putExtra(runNumber + "Score", runScores[i]);
											intent.putExtra(runNumber + "FromStory", true);
											runNumber++;
											if(runNumber==3)break;
										}
									}
									try {
										// Each run's date plus time is loaded through readRun; a
										// null result for either run blocks the compare screen.
										processedDataLeft = readRun(intent.getStringExtra("1Date"));
										processedDataRight = readRun(intent.getStringExtra("2Date"));
									} catch (NullPointerException e) {

									}
									// The compare screen opens only when both runs' processed
									// data is non-null.
									if (processedDataLeft == null || processedDataRight == null) {
										Toast.makeText(YourStory.this, getString(R.string.sorry_corrupt_file), Toast.LENGTH_SHORT).show();
										if(processedDataLeft == null){
											Toast.makeText(YourStory.this, getString(R.string.sorry_corrupt_file), Toast.LENGTH_SHORT).show();
										}
									}else{
										startActivity(intent);
									}
								}
								break;
								case 1:
								case 2: {
									// Left-foot and right-foot runs share the foot compare screen;
									// the extras follow the same "1" and "2" numbering as the back
									// case.
									Intent intent = new Intent(YourStory.this, CompareFoot.class);
									int runNumber = 1;
									for (int i = 0; i < fileLen; i++) {
										if (checkBoxPattern[i]){
											intent.putExtra(runNumber + "Date", runDate[i] + runTimes[i]);
											Log.d("runNumber + Date", runDate[i] + runTimes[i]);
											intent.putExtra(runNumber + "Time", runTimes[i]);
											intent.putExtra(runNumber + "DateTime", runTimes[i]);
											intent.putExtra(runNumber + "Type", devicePositionPattern[i]);
											intent.putExtra(runNumber + "Environment", environmentStates[i]);
											intent.putExtra(runNumber + "Score", runScores[i]);
											intent.putExtra(runNumber + "FromStory", true);
											runNumber++;
											if (runNumber == 3) break;
										}
									}
									try {
										processedDataLeft = readRun(intent.getStringExtra("1Date"));
										processedDataRight = readRun(intent.getStringExtra("2Date"));
									} catch (NullPointerException e) {

									}


									if (processedDataLeft == null || processedDataRight == null) {
										Toast.makeText(YourStory.this, getString(R.string.sorry_corrupt_file), Toast.LENGTH_SHORT).show();
										if (processedDataLeft == null) {
											Toast.makeText(YourStory.this, getString(R.string.sorry_corrupt_file), Toast.LENGTH_SHORT).show();
										}
									} else {
										startActivity(intent);
									}
								}
							}
						}
			}
		});
        header.setTypeface(veneerTwo);
        compare.setTypeface(veneerTwo);
        mainPercent.setTypeface(veneerTwo);

		// Stored setup values are read once here and passed to the footer button helper.
		db = new SetupTableSQLiteHelper(getApplicationContext());
		setupSettings = db.getSetup();
		this.footerButtons = new GlobalFooterButtons(this, setupSettings);
		globalHeaderBack=(Button) findViewById(R.id.inner_back_button);
		globalHeaderBack.setTypeface(veneerTwo);
		// The table stays empty until the user picks a range or chooses to show all runs in this
		// dialog.
		ShowDatePicker();
	}

	/**
	 * Inclusive at both ends: a test date equal to startDate or endDate is neither before nor
	 * after them, so it counts as in range.
	 */
	boolean isWithinRange(Date testDate, Date startDate, Date endDate) {

		return !(testDate.before(startDate) || testDate.after(endDate));
	}


	/**
	 * Works in two passes over the folder listing: the first counts matching files to size the
	 * arrays, and the second fills them, then the score pass and the table build follow.
	 */
	private void fetchAllRuns(boolean byDateRange) {
		lastByDateRange = byDateRange;
		// The header row is added only on a first fill; refresh calls arrive with refreshTable
		// set, so the header is not duplicated.
		if(refreshTable==false){
			fillTableHeader();
		}
		try{

			File root = Environment.getExternalStorageDirectory();
			File dir = new File (root.getAbsolutePath() + "/Running/");

			 if(!dir.exists())
			  {
			   dir.mkdirs();
			  }

			 File f = new File(dir.getPath());


			    // The listing order decides both array order and, reversed, the row order shown in
			    // the table.
			    File[] file = f.listFiles();
				fileLen = 0;
			    // With no range, every name that starts with Run_Result and contains firstInterval
			    // is counted.
			    if(!byDateRange){
				    for (int i = 0; i < file.length; i++){
					    if (file[i].getName().startsWith("Run_Result") && file[i].getName().contains("firstInterval")){
						    fileLen++;
					    }
				    }
			    }
			    else{
				    for (int i = 0; i < file.length; i++){
					    if (file[i].getName().startsWith("Run_Result") && file[i].getName().contains("firstInterval")){
						    //divide date
						    String onlyDate = file[i].getName();
						    // The token after the first space of the name is the run date, which
						    // is compared with the chosen days.
						    onlyDate = onlyDate.split(" ")[1];
						    // One is added to the month because DatePicker months start at zero,
						    // so January gives "1"; the range check here compares whole days only.
						    String choosenLowerDate = startYear+"."+(startMonth+1)+"."+startDay;
						    String choosenUpperDate = endYear+"."+(endMonth+1)+"."+endDay;
						    //check if date is within date range
						    Date fileDate = new SimpleDateFormat("yyyy.MM.dd").parse(onlyDate);
						    Date lowerDate = new SimpleDateFormat("yyyy.MM.dd").parse(choosenLowerDate);
						    Date upperDate = new SimpleDateFormat("yyyy.MM.dd").parse(choosenUpperDate);
						    DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
						    if(isWithinRange(fileDate, lowerDate, upperDate)){
							    	fileLen++;
					    		}
						    }
				    }
			    }
			    // With no matching files, a dialog lets the user pick a new range (OK sets
			    // refreshTable so the old rows are cleared) or leave the screen; the early return
			    // keeps the old arrays.
			    if(fileLen ==0){
				    AlertDialog.Builder alertDialog= new AlertDialog.Builder(this);
				    	alertDialog.setTitle(R.string.sorry_no_files);
					    alertDialog.setMessage(R.string.sorry_no_files_message);
					    alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {
							    refreshTable=true;
							    ShowDatePicker();
						    }
					    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
							    finish();
						    }
					    });
				    	alertDialog.create().show();
				    	return;
			    }
				// Every per-run array is rebuilt at the new size, so earlier compare ticks are
				// discarded on each fetch.
				runDate = new String[fileLen];
				devicePositionPattern = new int[fileLen];
				checkBoxPattern= new boolean[fileLen];
				runTimes= new String[fileLen];
				environmentStates=new int[fileLen];
				runScores=new String[fileLen];
				allRunFiles= new String[fileLen] ;
				runDateTime = new String[fileLen];
				int i =0;
				int j =0;
				// i walks the whole listing while j advances only for kept files, so j is the
				// shared index of all per-run arrays.
				while (j < fileLen){
					if (file[i].getName().startsWith("Run_Result") && file[i].getName().contains("firstInterval")){
						//getting start and end date which are chosen by the user
						String choosenLowerDate = startYear+"."+(startMonth+1)+"."+startDay +" "+startHour+"."+startMinute+"."+startSecond+"."+startMilisecond;
						String choosenUpperDate = endYear+"."+(endMonth+1)+"."+endDay+" "+endHour+"."+endMinute+"."+endSecond+"."+endMilisecond;
						Date lowerDate = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss.SSS").parse(choosenLowerDate);
						Date upperDate = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss.SSS").parse(choosenUpperDate);
						String temp = file[i].getName();
						StringBuilder tempStr = new StringBuilder();
						StringBuilder tempDate = new StringBuilder();
						StringBuilder tempTimes = new StringBuilder();
						tempStr.append(temp);
						int firstSpace = tempStr.indexOf(" ");
						// For a name such as "Run_Result yyyy.MM.dd HH.mm.ss Back1 ...",
						// firstSpace is 10, so characters 11 to 20 give the date and 21 to 29 give
						// " HH.mm.ss".
						tempDate.append(tempStr.subSequence(firstSpace+1, firstSpace+11));
						runDate[j] = tempDate.toString();//date follows the first space
						tempTimes.append(tempStr.subSequence(firstSpace+11, firstSpace+20));//time follows the date
						runTimes[j] = tempTimes.toString();
						String dateTime = runDate[j] + runTimes[j];
						Date dateTimeDate = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss").parse(dateTime);
						// The display text uses the device locale's short date and time format,
						// while runDate and runTimes keep the file-name form used as lookup keys.
						DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,YourStory.this.getResources().getConfiguration().locale);
						runDateTime[j] = fmt.format(dateTimeDate);

						allRunFiles[j] = file[i].getName();
						// The first matching tag wins; a name with none of the six tags keeps
						// position 0 and environment 0 from the fresh arrays.
						if (!byDateRange) {
							if (file[i].getName().contains("Back0")) {
								devicePositionPattern[j] = 0;
								environmentStates[j] = 0;
							} else if (file[i].getName().contains("Back1")) {
								devicePositionPattern[j] = 0;
								environmentStates[j] = 1;
							} else if (file[i].getName().contains("Left0")) {
								devicePositionPattern[j] = 1;
								environmentStates[j] = 0;
							} else if (file[i].getName().contains("Left1")) {
								devicePositionPattern[j] = 1;
								environmentStates[j] = 1;
							} else if (file[i].getName().contains("Right0")) {
								devicePositionPattern[j] = 2;
								environmentStates[j] = 0;
							} else if (file[i].getName().contains("Right1")) {
								devicePositionPattern[j] = 2;
								environmentStates[j] = 1;
							}
							tempStr.delete(firstSpace, firstSpace + 20);
							tempStr.delete(0, 11);
							tempStr.toString();
							j++;
						} else {
							// In range mode a file fills slot j, and j advances, only when its
							// full timestamp lies inside the chosen range.
							if (isWithinRange(dateTimeDate, lowerDate, upperDate)) {
								if (file[i].getName().contains("Back0")) {
									devicePositionPattern[j] = 0;
									environmentStates[j] = 0;
								} else if (file[i].getName().contains("Back1")) {
									devicePositionPattern[j] = 0;
									environmentStates[j] = 1;
								} else if (file[i].getName().contains("Left0")) {
									devicePositionPattern[j] = 1;
									environmentStates[j] = 0;
								} else if (file[i].getName().contains("Left1")) {
									devicePositionPattern[j] = 1;
									environmentStates[j] = 1;
								} else if (file[i].getName().contains("Right0")) {
									devicePositionPattern[j] = 2;
									environmentStates[j] = 0;
								} else if (file[i].getName().contains("Right1")) {
									devicePositionPattern[j] = 2;
									environmentStates[j] = 1;
								}
								tempStr.delete(firstSpace, firstSpace + 20);
								tempStr.delete(0, 11);
								tempStr.toString();
								j++;
							}
						}
					}
				i++;
			}
		}
		catch(Exception e){
			// A folder that cannot be listed or a name that does not parse lists no rows, rather
			// than rows built from missing data.
			return;
		}
		// Second pass: each kept file is opened by name and read only until its first line
		// containing "Score".
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.getAbsolutePath() + "/Running/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileReader fileReaderInput = null;
		try {
			for (int i =0;i<allRunFiles.length;i++) {
				fileReaderInput = new FileReader(dir + "/" + allRunFiles[i]);
				BufferedReader newBufferedReader;
				newBufferedReader = new BufferedReader(fileReaderInput);
				while (true) {
					String line = newBufferedReader.readLine();
					if (line == null) break;
					if (line.contains("Score")) {
						//score value parsed from the Score line of the file
						runScores[i] = line.replace("Score:", "");
						if(runScores[i].equals("0") || runScores[i]==null||runScores[i].isEmpty() || runScores[i].equals("null")){
							runScores[i] = "10";
						}
						break;
					}
				}
				newBufferedReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
		// Only scores that parse as integers add to the sum; failing entries are set to "10" for
		// display but add nothing.
		scoreSum = 0;
		for (int i=0;i<runScores.length;i++){
			try{
			scoreSum += Integer.parseInt(runScores[i]);
			}catch(Exception e){
				runScores[i]="10";
			}
		}
		// Integer division truncates, for example scores 70, 85 and 90 give 245 / 3 = 81;
		// runScores.length equals fileLen, which the earlier return keeps above zero.
		int scoreSumAverage = scoreSum/runScores.length;

		mainPercent.setText(""+(scoreSumAverage));
		// refreshTable tells fillRunTable whether to clear the rows of a previous fill first.
		fillRunTable(refreshTable);
	}

	/**
	 * Builds the range dialog from two DatePickers; OK runs a date-range fetch and the negative
	 * button lists every run.
	 */
	public void ShowDatePicker() {

		View customView = getLayoutInflater().inflate(R.layout.custom_date_picker, null);
		final DatePicker dpStartDate = (DatePicker) customView.findViewById(R.id.dpStartDate);
		final DatePicker dpEndDate = (DatePicker) customView.findViewById(R.id.dpEndDate);


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(customView);
		builder.setTitle(getString(R.string.choose_date_range));
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(startYear == endYear && startMonth == endMonth && startDay == endDay){
						}
						startYear = dpStartDate.getYear();
						startMonth = dpStartDate.getMonth();
						startDay = dpStartDate.getDayOfMonth();
						endYear = dpEndDate.getYear();
						endMonth = dpEndDate.getMonth();
						endDay = dpEndDate.getDayOfMonth();

						// The start time is set to 00:00:00.000 and the end time to 23:59:59.999
						// so that runs anywhere on the end day stay inside the inclusive range.
						startHour = 0;
						startMinute = 0;
						startSecond = 0;
						startMilisecond = 0;
						endHour = 23;
						endMinute = 59;
						endSecond = 59;
						endMilisecond = 999;
						fetchAllRuns(true);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.show_all_runs),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fetchAllRuns(false);
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Footer actions delegate to GlobalFooterButtons, built in onCreate with the stored setup
	 * values.
	 */
	public void live_footer_button(View view){
		footerButtons.live();
	}
	public void live_run_footer_button(View view){
		footerButtons.run();
	}
	public void setup_footer_button(View view){
		footerButtons.setup();
	}
	private void copyFilesToRunningFolder() {
		copyFile("Run_Result 2015.09.10 17.40.00 Right1 0firstInterval 0.txt");
		copyFile("Run_Result 2015.09.10 17.30.59 Back1 0firstInterval 0.txt");
		copyFile("Run_Result 2015.09.17 16.57.03 Left1 0firstInterval 23.txt");
	}

	/**
	 * Copies the asset "test/<filename>" into the Running folder in 1024-byte chunks, creating the
	 * folder first; any exception ends the copy silently.
	 */
	private void copyFile(String filename) {
		AssetManager assetManager = getAssets();
		try {
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/Running/");

			if(!dir.exists())
			{
				dir.mkdirs();
			}

			InputStream in = assetManager.open("test/"+filename);
			File file = new File(root.getAbsolutePath() + "/Running/",filename);
			OutputStream out = null;
			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int read;
			while((read = in.read(buffer)) != -1){
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Builds one header row whose five cells line up with the run rows: day, compare, a blank over
	 * the position icon, score, and a blank over the arrow.
	 */
	private void fillTableHeader() {
		runDetailsHeader = (TableLayout)findViewById(R.id.your_story_table_header);
		runDetailsHeader.setColumnStretchable(0, true);
		runDetailsHeader.setColumnStretchable(1, true);
		runDetailsHeader.setColumnStretchable(2, true);
		runDetailsHeader.setColumnStretchable(3, true);
		TableRow headerRow = new TableRow(this);
		TableRow.LayoutParams parameters = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		headerRow.setLayoutParams(parameters);
		TextView day = new TextView(this);
		day.setText(getResources().getString(R.string.day));
		day.setGravity(Gravity.CENTER_VERTICAL);
		day.setPadding(20, 20, 20, 0);
        day.setTextSize(MyUtilities.convertDpToPixels(8));
        day.setTypeface(veneerTwo);
		headerRow.addView(day);

		TextView compare = new TextView(this);
		compare.setText(getResources().getString(R.string.compare));
		compare.setGravity(Gravity.CENTER);
		compare.setPadding(20, 20, 20, 0);
        compare.setTypeface(veneerTwo);		
		compare.setTextSize(MyUtilities.convertDpToPixels(8));
		headerRow.addView(compare);
		TextView devicePositionEmpty = new TextView(this);
		devicePositionEmpty.setText("");
		devicePositionEmpty.setGravity(Gravity.CENTER_VERTICAL);
		devicePositionEmpty.setPadding(20, 20, 20, 0);
        devicePositionEmpty.setTypeface(veneerTwo);		
		headerRow.addView(devicePositionEmpty);
		TextView score = new TextView(this);
		score.setText(getResources().getString(R.string.score));
		score.setGravity(Gravity.CENTER_VERTICAL);
		score.setPadding(20, 20, 20, 0);
		score.setTextSize(MyUtilities.convertDpToPixels(8));
        score.setTypeface(veneerTwo);		
		headerRow.addView(score);
		TextView emptyCell = new TextView(this);
		emptyCell.setText("");
		emptyCell.setGravity(Gravity.CENTER_VERTICAL);
		emptyCell.setPadding(20, 20, 20, 0);
		headerRow.addView(emptyCell);
		runDetailsHeader.addView(headerRow);
	}
	/**
	 * Adds one row per run in the current arrays; when fresh is true the rows of an earlier fill
	 * are removed first.
	 */
	private void fillRunTable(boolean fresh) {
		runDetailsList = (TableLayout)findViewById(R.id.your_story_list_details);
		if(fresh==true){
			runDetailsList.removeAllViewsInLayout();
			refreshTable=false;
		}
		runDetailsList.setColumnStretchable(0, true);
		runDetailsList.setColumnStretchable(1, true);
		runDetailsList.setColumnStretchable(2, true);
		runDetailsList.setColumnStretchable(3, true);
		TableRow row = new TableRow(this);
		TableRow.LayoutParams parameters = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(parameters);
		for(int i=0; i<fileLen;i++){
		// The final copy of the index lets each row's listeners reach that run's slot in the
		// per-run arrays.
		final int fin = i;
		row = new TableRow(this);
		row.setLayoutParams(parameters);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent;
                // Back runs open FragmentBase and foot runs open FragmentBaseFoot; the run is
                // loaded through readRun first and a null result shows a toast instead.
                if(devicePositionPattern[fin]==0){
                    intent = new Intent(YourStory.this, FragmentBase.class);
                }else{
                    intent = new Intent(YourStory.this, FragmentBaseFoot.class);
                }
                intent.putExtra("Date", runDate[fin]+runTimes[fin]);
                intent.putExtra("Time", runTimes[fin]);
                intent.putExtra("DateTime", runTimes[fin]);
                intent.putExtra("Type", devicePositionPattern[fin]);
                intent.putExtra("Environment",environmentStates[fin]);
				intent.putExtra("FromStory",true);
				if (readRun(runDate[fin]+runTimes[fin]) == null) {
					Toast.makeText(YourStory.this, getString(R.string.sorry_corrupt_file), Toast.LENGTH_SHORT).show();
				} else {
					startActivity(intent);
				}
			}
		});
		TextView dateFromFile = new TextView(this);
		CheckBox checkboxForCompare = new CheckBox(this);
		ImageView devicePositionImage = new ImageView(this);
		TextView scoreFromFile = new TextView(this);
		ImageView goArrow = new ImageView(this);
		dateFromFile.setText(runDateTime[i]);
		dateFromFile.setGravity(Gravity.CENTER_VERTICAL);
		dateFromFile.setPadding(20, 20, 20, 20);
        dateFromFile.setTypeface(veneerTwo);
		int density = getResources().getDisplayMetrics().densityDpi;
		Log.d("density:",density+"");
		// The date text size depends on screen density; densities other than these four keep the
		// TextView's default size.
		switch(density) {
			case DisplayMetrics.DENSITY_LOW:// 120, "ldpi"
				dateFromFile.setTextSize(MyUtilities.convertDpToPixels(12));
				break;
			case DisplayMetrics.DENSITY_MEDIUM://160, "mdpi"
				dateFromFile.setTextSize(MyUtilities.convertDpToPixels(10));break;
			case DisplayMetrics.DENSITY_HIGH: //240, "hdpi"
				dateFromFile.setTextSize(MyUtilities.convertDpToPixels(8));break;
			case DisplayMetrics.DENSITY_XHIGH: //320, "xhdpi"
				dateFromFile.setTextSize(MyUtilities.convertDpToPixels(6));break;
		}
		row.addView(dateFromFile);
		checkboxForCompare.setGravity(Gravity.CENTER);
		// Rules apply in order: a third tick is undone, then a tick whose device position differs
		// from the current selection is undone (for example, a Left row while a Back row is
		// ticked), and only then is the tick stored in checkBoxPattern.
		checkboxForCompare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true && numOfCheckedBoxes()==2){
					checkboxForCompare.setChecked(false);
					Toast.makeText(YourStory.this, getResources().getString(R.string.choose_only_two_runs), Toast.LENGTH_LONG).show();
				}
				else if (getCurrentSelectionDevPosition() != -1 && getCurrentSelectionDevPosition()!=devicePositionPattern[fin]){
					checkboxForCompare.setChecked(false);
					Toast.makeText(YourStory.this, getResources().getString(R.string.select_same_device_runs), Toast.LENGTH_LONG).show();
				}
				else if(isChecked==true){
					checkBoxPattern[fin] = true;
					checkboxForCompare.setChecked(true);
				}
				else if(isChecked==false){
					checkBoxPattern[fin] = false;
					checkboxForCompare.setChecked(false);
				}
			}
		});
		// A long press asks for confirmation; after a successful delete the table is rebuilt with
		// refreshTable set and the last filter mode.
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder deleteConfirmation= new AlertDialog.Builder(YourStory.this);
				deleteConfirmation.setTitle(getString(R.string.deletion_confirmation));
				deleteConfirmation.setMessage(getString(R.string.deletion_confirmation_message)+runDate[fin]+runTimes[fin]+"?");
				deleteConfirmation.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (removeFile(runDate[fin],runTimes[fin])){
							refreshTable=true;
							fetchAllRuns(lastByDateRange);
						}
					}
				});
				deleteConfirmation.show();
				return false;
			}
		});
		row.addView(checkboxForCompare);

		// The icon matches the position codes: 0 back, 1 left foot, 2 right foot.
		switch (devicePositionPattern[i]) {
			case 0: devicePositionImage.setImageResource(R.drawable.back); break;
			case 1: devicePositionImage.setImageResource(R.drawable.foot_sx); break;
			case 2: devicePositionImage.setImageResource(R.drawable.foot_dx); break;

		}

		devicePositionImage.requestLayout();
		devicePositionImage.setLayoutParams( new TableRow.LayoutParams(MyUtilities.convertDpToPixels(40),MyUtilities.convertDpToPixels(40)));
		devicePositionImage.setPadding(10, 10, 10, 10);
		row.addView(devicePositionImage);

		scoreFromFile.setText(runScores[i]);
		scoreFromFile.setGravity(Gravity.CENTER_VERTICAL);
        scoreFromFile.setTypeface(veneerTwo);
		scoreFromFile.setTextSize(MyUtilities.convertDpToPixels(11));
		row.addView(scoreFromFile);
		goArrow.setImageResource(R.drawable.ic_go_arrow);
		LinearLayout.LayoutParams imageParams = new TableRow.LayoutParams(MyUtilities.convertDpToPixels(20),MyUtilities.convertDpToPixels(20));
		imageParams.gravity=Gravity.CENTER_VERTICAL;
		goArrow.setLayoutParams( imageParams);
		row.addView(goArrow);
		// Each row is inserted at the top, so the table shows runs in the reverse of the listing
		// order.
		runDetailsList.addView(row,0);
		}
	}
	/**
	 * Counts the true entries of checkBoxPattern, which the compare button and the checkbox
	 * listener use to enforce exactly or at most two.
	 */
	public int numOfCheckedBoxes(){
		int numOfCB = 0;
		for(int i =0;i<checkBoxPattern.length;i++){
			if(checkBoxPattern[i]==true)
				numOfCB++;
		}
		return numOfCB;
	}
	/**
	 * Returns the position of the first ticked row, or -1 when none is ticked; since ticked rows
	 * share one position, this is the selection's position.
	 */
	public int getCurrentSelectionDevPosition(){
		for(int i=0; i<fileLen;i++){
			if(checkBoxPattern[i] == true){
				return devicePositionPattern[i];
			}
		}
		return -1;
	}
	public void go_back_header_button(View view){
		finish();
	}
	/**
	 * Deletes the first file whose name starts with "Run_Result " plus the date and time; the time
	 * carries its own leading space, so the prefix matches the name layout, and the result is
	 * File.delete's outcome.
	 */
	public boolean removeFile(String date, String time){
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.getAbsolutePath() + "/Running/");

		if(!dir.exists())
		{
			dir.mkdirs();
		}

		File f = new File(dir.getPath());
		File[] file = f.listFiles();
		String[] ss = new String[file.length];
		String wantedRunResult = "";
		StringBuilder searchFor = new StringBuilder("Run_Result "+date+time);
		for (File aFile : file) {
			if (aFile.getName().startsWith(searchFor.toString())) {
				wantedRunResult = aFile.getName();
				if(wantedRunResult.contains("null")){
				}
				break;
			}
		}
		return new File(dir+"/" +wantedRunResult).delete();

	}

	/**
	 * The run's processed data, or null when its file is missing or unreadable. Such a file builds
	 * no new data container, and the reader then returns the previous run's numbers.
	 */
	@SuppressWarnings("unchecked")
	private ConcurrentHashMap<String, Float> readRun(String dateAndTime) {
		Object previous = SummaryDataContainer.dataContainer;
		try {
			Object[] data = CurrentRunFiles.processCurrentRunFile(dateAndTime);
			// data[1] is compared by reference with the container captured before processing, so
			// only a newly built container returns data.
			return data[1] == previous ? null : (ConcurrentHashMap<String, Float>) data[0];
		} catch (NullPointerException e) {
			return null;
		}
	}

    public void compare_click_your_story(View view){
    }
}

/*
 * Shows per-run gait metrics as a list of small charts, one row per metric. onCreate fills the
 * header from the intent's Date, Type and Environment extras. It takes the device position from
 * the TypeFromStory extra when the screen is opened from a story, and from the setup table
 * otherwise. Position 0 yields five rows (stride, step, stance, swing and double swing), while
 * positions 1 and 2 yield a single leg speed row. For each row, fetchCatSer turns one map of the
 * GraphData extra into the category and series strings that CustomGraphDetailsAdapter receives.
 */
package com.nortaria.wivarunning.Live.Summary.GraphComponents.ListGraphs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivarunning.Live.GlobalFooterButtons;
import com.nortaria.wivarunning.R;
import com.nortaria.wivarunning.SQLite.SetupTableSQLiteHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GraphActivity extends Activity {
	private ListView textAndGraphs;
	private SetupTableSQLiteHelper db;
	private HashMap<String,String> setupSettings;
	private GlobalFooterButtons footerButtons;
	private HashMap<String, HashMap<Integer, Float>> graphDataContainer;
	/**
	 * Number of points per chart; it starts at 10 and is replaced by the Step_Number count when
	 * that map exists. fetchCatSer reads it, so it must be set before the rows are built.
	 */
	private int pointCount=10;
	private Button globalHeaderBack;
	private TextView dateText;
	private TextView typeText;
	private TextView environmentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.summary_graph);

		Intent intent = getIntent();
		footerButtons = new GlobalFooterButtons(GraphActivity.this);
		db = new SetupTableSQLiteHelper(getApplicationContext());
		setupSettings = db.getSetup();

		textAndGraphs=(ListView) findViewById(R.id.text_with_webview_summary_graph);
		Typeface veneerTwo = Typeface.createFromAsset(getAssets(),"fonts/VeneerTwo.otf");
		graphDataContainer = new HashMap<String, HashMap<Integer, Float>>();
		graphDataContainer = (HashMap<String, HashMap<Integer, Float>>) intent.getSerializableExtra("GraphData");
		globalHeaderBack=(Button) findViewById(R.id.inner_back_button);
		globalHeaderBack.setTypeface(veneerTwo);

		TextView headerText = (TextView) findViewById(R.id.running_overall_data_header_graph);

		dateText = (TextView) findViewById(R.id.date_running_summary_graph_graph);
		typeText = (TextView) findViewById(R.id.type_running_summary_graph);
		environmentText = (TextView) findViewById(R.id.environment_running_summary_graph);				

		dateText.setTypeface(veneerTwo);
		typeText.setTypeface(veneerTwo);
		environmentText.setTypeface(veneerTwo);
		headerText.setTypeface(veneerTwo);
		try{
			Date date = new SimpleDateFormat("yyyy.MM.dd").parse(intent.getStringExtra("Date"));
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
			String formatedDate=dateFormat.format(date);
			dateText.setText(formatedDate);
		}catch(ParseException e){
			e.printStackTrace();
			dateText.setText(intent.getStringExtra("Date"));
		}
		typeText.setText(intent.getStringExtra("Type"));
		environmentText.setText(intent.getStringExtra("Environment"));
		
		final int runParameters;
		int devicePosition;
		// From a story the position defaults to -1 when absent; -1 matches no case, so no adapter
		// is set and the list stays empty.
		if(intent.getBooleanExtra("FromStory", false)){
			devicePosition = intent.getIntExtra("TypeFromStory",-1);
		}else{
			devicePosition = Integer.parseInt(setupSettings.get("type_location"));
		}
	
		switch(devicePosition){				
		case 0:
			// Every metric row uses the Step_Number count, so each of the other four maps needs at
			// least that many entries.
			pointCount = graphDataContainer.get("Step_Number").size();
			runParameters=5;
			String[] listArrayText=new String[runParameters];
			listArrayText[0] = getString(R.string.stride);
			listArrayText[1] = getString(R.string.step);
			listArrayText[2] = getString(R.string.stance);
			listArrayText[3] = getString(R.string.swing);
			listArrayText[4] = getString(R.string.doublenswing);
			String[] categories=new String[runParameters];
			String[] series=new String[runParameters];
	    	// Attribute codes line up by index with the labels above, and both arrays and the loop
	    	// use runParameters as their length.
	    	String[] attrCodes={"Stride_TOT_sec_avg","Step_Number","PercentageL5_Stance_TOT_sec_avg","Swing_TOT_sec_avg","PercentageL5_Double_Swing"};
			for (int i = 0; i < runParameters; i++) {
				String[] temp=fetchCatSer(listArrayText[i],attrCodes[i]);
				categories[i]=temp[0];
				series[i]=temp[1];
			}
			// The label, category and series arrays are passed index-aligned, with entry i forming
			// row i.
			CustomGraphDetailsAdapter adapter = new CustomGraphDetailsAdapter(GraphActivity.this, listArrayText, categories, series);
			adapter.notifyDataSetChanged();
			textAndGraphs.setAdapter(adapter);
			break;
		case 1:case 2:
			// A missing Step_Number is ignored. The finally block still builds the speed row with
			// the previous pointCount.
			try {
				pointCount = graphDataContainer.get("Step_Number").size();
			} catch (Exception e) {
				
			}
		finally{
			runParameters=1;
			String[] listArrayTextFoot=new String[runParameters];
			listArrayTextFoot[0] = getString(R.string.leg_speed);
			String[] categoriesFoot=new String[runParameters];
			String[] seriesFoot=new String[runParameters];
	    	String[] attrCodesFoot={"Average_Speed"};
			for (int i = 0; i < runParameters; i++) {
				String[] tempFoot=fetchCatSer(listArrayTextFoot[i],attrCodesFoot[i]);
				categoriesFoot[i]=tempFoot[0];
				seriesFoot[i]=tempFoot[1];
			}
			CustomGraphDetailsAdapter adapterFoot = new CustomGraphDetailsAdapter(GraphActivity.this, listArrayTextFoot, categoriesFoot, seriesFoot);
			adapterFoot.notifyDataSetChanged();
			textAndGraphs.setAdapter(adapterFoot);
		}
			break;

		}		
	}

	/*
	 * Gets text and attribute name and returns Category and Series in the String array to fit into Custom adapter
	 * */
	private String[] fetchCatSer(String label, String attributeCode){
		// Index 0 holds the categories and index 1 the series. For a pointCount of 3 and values
		// 1.234, 2.5 and 3, the result is '0','1','2' and 1.23,2.5,3.0.
		String[] buffer=new String[2];
		StringBuilder catData = new StringBuilder();
		StringBuilder serData = new StringBuilder();
		try{
			for(int j = 0; j<pointCount;j++){
				catData.append("'").append(j).append("").append("'");
				// Math.round on the float times 100 gives an int, and dividing by 100.0 leaves at
				// most two decimals.
				serData.append(Math.round(graphDataContainer.get(attributeCode).get(j)*100)/100.0);
				// A comma follows every point except the last, so both strings drop straight into
				// JavaScript array literals.
				if(j+1 < pointCount){
					catData.append(",");
					serData.append(","); 
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			
		}
		buffer[0]=catData.toString();
		buffer[1]=serData.toString();
		return buffer;
	}

	public void live_footer_button(View view){	
	}
	public void live_run_footer_button(View view){
		// Forwards to GlobalFooterButtons.run; setup_footer_button likewise forwards to setup.
		footerButtons.run();
	}
	public void setup_footer_button(View view){
		footerButtons.setup();
	}
	public void go_back_header_button(View view){
		// Closes this screen and returns to the activity beneath it.
		finish();
	}
}

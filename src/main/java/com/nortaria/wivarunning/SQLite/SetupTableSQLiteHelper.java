/*
 * Keeps the running setup as a single row of REAL values in the setup table of setup.db, addressed
 * as _id 1 by every read and write. The expected order is getRowCount, then addDefaultRow when it
 * returns 0, then getSetup to read the row as a map from column name to text. After that,
 * updateSingleSetup writes chosen columns back. resetTables empties the table and onUpgrade
 * rebuilds it without rows, so in both cases the row has to be added again before reading.
 */
package com.nortaria.wivarunning.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class SetupTableSQLiteHelper extends SQLiteOpenHelper {
   
    private static final String DATABASE_NAME = "setup.db";
    private static final String TABLE_SETUP = "setup";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops the
     * table and every stored value.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String COLUMN_ID = "_id";
    
    // pronation
    private static final String COLUMN_PRONATION_PRONATION = "pronation_pronation";
    private static final String COLUMN_PRONATION_NEUTRAL= "pronation_neutral";
    private static final String COLUMN_PRONATION_SUPINATION = "pronation_supination";
    
    // speed and time 
    private static final String COLUMN_SPEEDTIME_SPEED = "speedtime_speed";
    private static final String COLUMN_SPEEDTIME_TIME = "speedtime_time";
    private static final String COLUMN_SPEEDTIME_TEMPO = "speedtime_tempo";
    
    // stepdistance 
    private static final String COLUMN_STEPDISTANCE_STEPS = "stepdistance_steps";
    private static final String COLUMN_STEPDISTANCE_DISTANCE = "stepdistance_distance";
    
    // stride 
    private static final String COLUMN_STRIDE_CONTACT = "stride_contact";
    private static final String COLUMN_STRIDE_LENGHT = "stride_lenght";
    private static final String COLUMN_STRIDE_RATE = "stride_rate";
    
    // strike foot 
    private static final String COLUMN_STRIKING_HEEL = "striking_heel";
    private static final String COLUMN_STRIKING_MIDFOOT = "striking_midfoot";
    private static final String COLUMN_STRIKING_FOREFOOT = "striking_forefoot";
    
    //type running
    private static final String COLUMN_TYPE_WIVA_LOCATION = "type_location";
    private static final String COLUMN_TYPE_ENVIRONMENT = "type_environment";
    
    //pelvis
    private static final String COLUMN_PELVIS_HEIGHT = "pelvis_height";
    private static final String COLUMN_PELVIS_TILT = "pelvis_tilt";
    private static final String COLUMN_PELVIS_OBLIQUITY = "pelvis_obliquity";
    private static final String COLUMN_PELVIS_ROTATION = "pelvis_rotation";
        
    /**
     * Column order here fixes the cursor indexes getSetup reads: _id is 0, pronation_pronation 1
     * and so on up to pelvis_rotation at 20, so adding or moving a column means renumbering those
     * reads.
     */
    private static final String CREATE_SETUP_TABLE = "CREATE TABLE " + TABLE_SETUP + "("
        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
        + COLUMN_PRONATION_PRONATION + " REAL DEFAULT 10,"
        + COLUMN_PRONATION_NEUTRAL + " REAL DEFAULT 90,"
        + COLUMN_PRONATION_SUPINATION + " REAL DEFAULT 0,"
        + COLUMN_SPEEDTIME_SPEED + " REAL DEFAULT 12,"
        + COLUMN_SPEEDTIME_TIME + " REAL DEFAULT 70,"
        + COLUMN_SPEEDTIME_TEMPO + " REAL DEFAULT 1,"
        + COLUMN_STEPDISTANCE_STEPS + " REAL DEFAULT 32000,"
        + COLUMN_STEPDISTANCE_DISTANCE + " REAL DEFAULT 10,"
        + COLUMN_STRIDE_CONTACT + " REAL DEFAULT 12,"
        + COLUMN_STRIDE_LENGHT + " REAL DEFAULT 1,"
        + COLUMN_STRIDE_RATE + " REAL DEFAULT 101,"
        + COLUMN_STRIKING_HEEL + " REAL DEFAULT 90,"
        + COLUMN_STRIKING_MIDFOOT + " REAL DEFAULT 5,"
        + COLUMN_STRIKING_FOREFOOT + " REAL DEFAULT 5,"
        + COLUMN_TYPE_WIVA_LOCATION + " REAL DEFAULT 0,"
        + COLUMN_TYPE_ENVIRONMENT + " REAL DEFAULT 0,"
        + COLUMN_PELVIS_HEIGHT + " REAL DEFAULT 0,"
        + COLUMN_PELVIS_TILT + " REAL DEFAULT 0,"
        + COLUMN_PELVIS_OBLIQUITY + " REAL DEFAULT 0,"
        + COLUMN_PELVIS_ROTATION + " REAL DEFAULT 0"
        + ")";

    /**
     * No database is opened here; SQLiteOpenHelper creates or opens setup.db on the first
     * getReadableDatabase or getWritableDatabase call and runs onCreate when the file is new.
     */
    public SetupTableSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SETUP_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table comes back empty, so getSetup returns an empty map until addDefaultRow runs
        // again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETUP);

        onCreate(db);
    }
    
    public HashMap<String, String> getSetup() {
    	
        HashMap<String, String> setup = new HashMap<String, String>();
        
        // Only the row with _id 1 is read. addDefaultRow always adds it as _id 1, also after
        // resetTables; with no row the returned map is empty.
        String selectQuery = "SELECT * FROM "+ TABLE_SETUP + " WHERE "+ COLUMN_ID + " = '1'";
        SQLiteDatabase db = this.getReadableDatabase();
        // getString on a REAL column gives SQLite's text form of the number, so a stored 10 comes
        // back as "10.0" and every value in the map carries a decimal part.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
    		// Positions follow CREATE_SETUP_TABLE, and each value is stored under its column name,
    		// the same names updateSingleSetup takes, so callers read and write with one set of
    		// keys.
    		setup.put(COLUMN_PRONATION_PRONATION, cursor.getString(1));
    		setup.put(COLUMN_PRONATION_NEUTRAL, cursor.getString(2));
    		setup.put(COLUMN_PRONATION_SUPINATION, cursor.getString(3));
    		            
    		setup.put(COLUMN_SPEEDTIME_SPEED, cursor.getString(4));
    		setup.put(COLUMN_SPEEDTIME_TIME, cursor.getString(5));
    		setup.put(COLUMN_SPEEDTIME_TEMPO, cursor.getString(6));
    		
    		setup.put(COLUMN_STEPDISTANCE_STEPS, cursor.getString(7));
    		setup.put(COLUMN_STEPDISTANCE_DISTANCE, cursor.getString(8));
    		
    		setup.put(COLUMN_STRIDE_CONTACT, cursor.getString(9));
    		setup.put(COLUMN_STRIDE_LENGHT, cursor.getString(10));
    		setup.put(COLUMN_STRIDE_RATE, cursor.getString(11));
    		
    		setup.put(COLUMN_STRIKING_HEEL, cursor.getString(12));
    		setup.put(COLUMN_STRIKING_MIDFOOT, cursor.getString(13));
    		setup.put(COLUMN_STRIKING_FOREFOOT, cursor.getString(14));
    		
    		setup.put(COLUMN_TYPE_WIVA_LOCATION, cursor.getString(15));
    		setup.put(COLUMN_TYPE_ENVIRONMENT, cursor.getString(16));
    		
    		setup.put(COLUMN_PELVIS_HEIGHT, cursor.getString(17));
    		setup.put(COLUMN_PELVIS_TILT, cursor.getString(18));
    		setup.put(COLUMN_PELVIS_OBLIQUITY, cursor.getString(19));
    		setup.put(COLUMN_PELVIS_ROTATION, cursor.getString(20));
    	}
        
        assert cursor != null;
        cursor.close();
        // The database is closed after each call and reopened by the next one through the helper.
        db.close();
        
        return setup;
    }
    
    /**
     * Every column is put explicitly, so these values, not the table DEFAULTs, are what a new row
     * holds. Pelvis height and tilt start at 5 here. The row is _id 1, the one every reader and
     * writer addresses, so a second call adds nothing.
     */
    public void addDefaultRow() {
    	SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is set explicitly rather than left to AUTOINCREMENT, which never reuses ids and
        // would hand out 2 after resetTables deleted row 1; a second insert of id 1 conflicts, and
        // SQLiteDatabase.insert returns -1 then instead of throwing.
        values.put(COLUMN_ID, 1);
        values.put(COLUMN_PRONATION_PRONATION, 10);
        values.put(COLUMN_PRONATION_NEUTRAL, 90);
        values.put(COLUMN_PRONATION_SUPINATION, 0);
        
        values.put(COLUMN_SPEEDTIME_SPEED, 12);
        values.put(COLUMN_SPEEDTIME_TIME, 70);
        values.put(COLUMN_SPEEDTIME_TEMPO, 1);
        
        values.put(COLUMN_STEPDISTANCE_STEPS, 32000);
        values.put(COLUMN_STEPDISTANCE_DISTANCE, 10);
        
        values.put(COLUMN_STRIDE_CONTACT, 12);
        values.put(COLUMN_STRIDE_LENGHT, 1);
        values.put(COLUMN_STRIDE_RATE, 101);
        
        values.put(COLUMN_STRIKING_HEEL, 90);
        values.put(COLUMN_STRIKING_MIDFOOT, 5);
        values.put(COLUMN_STRIKING_FOREFOOT, 5);
        
        values.put(COLUMN_TYPE_WIVA_LOCATION, 0);
        values.put(COLUMN_TYPE_ENVIRONMENT, 0);

        values.put(COLUMN_PELVIS_HEIGHT, 5);
        values.put(COLUMN_PELVIS_TILT, 5);
        values.put(COLUMN_PELVIS_OBLIQUITY, 0);
        values.put(COLUMN_PELVIS_ROTATION, 0);

        // insert row
        db.insert(TABLE_SETUP, null, values);
        db.close();
    }
    
    /**
     * Counts rows by running a full SELECT and reading the cursor size; since only addDefaultRow
     * inserts, always as id 1, the result is 0 or 1, and 0 is the cue to call addDefaultRow.
     */
    public int getRowCount() {
    	String countQuery = "SELECT * FROM "+ TABLE_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int num = cursor.getCount();
        db.close();
        cursor.close();
        
        return num;
    }
    
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase(); 
        // A null where clause deletes every row but keeps the table, so the next getRowCount
        // returns 0.
        db.delete(TABLE_SETUP, null, null);
        
        db.close();
    }
    
    /**
     * columns holds column names and values their values at the same index. If the
     * lengths differ nothing is written. Numeric text is stored as REAL through SQLite column
     * affinity.
     */
    public void updateSingleSetup(String[] columns, String[] values) {
    	ContentValues contentValues = new ContentValues();
    	
    	// Two empty arrays pass this check but leave contentValues empty, and
    	// SQLiteDatabase.update rejects empty values with an IllegalArgumentException.
    	if(columns.length == values.length) {    		
    		for(int i = 0; i < columns.length; i++ ){
    			contentValues.put(columns[i], values[i]);
    		}
    		    		
    		SQLiteDatabase db = this.getWritableDatabase();
    		
    		// Only row 1 is targeted; if it is missing, for example after resetTables, the update
    		// matches nothing and the values are dropped without an error.
    		db.update(TABLE_SETUP, contentValues, COLUMN_ID+" =1", null);
    	}

    }

}

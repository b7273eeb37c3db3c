package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMCalendar;

import java.util.ArrayList;

/**
 * Contains methods backed by sql for Calendar class objects
 * 
 * Access database tables : calendar
 * 
 */
public class CMSQLCalendar extends CMSQLStorage {

	public CMSQLCalendar(Context context) {
		super(context);
	}
	
	
    /**
     * SQLMethod for storing an Calendar object to application's sql storage
     * @param calendar : Calendar object to be added
     * @return True if successful or False if failed or duplicate
     */
    public boolean addCalendar(CMCalendar calendar) {
		// A null calendar throws here while building the log text.
		Log.d("CM Delivery APi", "addCalendar(" + calendar.toString() + ")");
    	SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // No id is written, so SQLite assigns the key.
        values.put("caldate", calendar.caldate);
        values.put("starting", calendar.starting);
        values.put("status", calendar.status);


        Long success = db.insert("calendar", null, values);
        db.close();
		close();
        return (success == -1) ? false : true;
    }
    
    /**
     * SQLMethod for retrieving total number of Calendars in sql
     * @return If Calendars exist, returns the integer value of current number of Calendars located in sql otherwise 0
     */
    public int getCountOfCalendars() {

    	SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "Select Count(*) FROM calendar";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        // COUNT(*) always returns one row, so the parse always finds a value, 0 when the table is
        // empty.
        int count = Integer.parseInt(cursor.getString(0));
        cursor.close();
        db.close();
        return count;
    }

    /**
     * SQLMethod for retrieving a specific Calendar identified by its ID  from sql.
     * @param id	ID of the Calendar object to be retrieved
     * @return		Null if Calendar with ID is not found, otherwise Calendar object instance
     */
    public CMCalendar getCalendarByID(Integer id) {
    	return getCalendarByInt("id", id);
    }
    
    /**
     * SQLMethod for retrieving a specific Calendar identified by an integer value int SQL table column identified by columnKey
     * @param columnKey 	Specific Column identifier in SQL table
     * @param value			Integer value to use for searching db
     * @return				Null if calendar with value is not found, otherwise Calendar object instance
     */
    public CMCalendar getCalendarByInt(String columnKey, int value) {    	

		CMCalendar calendar = null;
		// get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();
		 
		// columnKey is joined into the SQL text without escaping; only value is bound.
		Cursor cursor = db.query("calendar", // a. table
				CALENDAR_COLUMNS, // b. column names
				columnKey + " = ?", // c. selections 
				new String[] {Integer.toString(value)}, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit
		        
		// if we got results get the first one
		cursor.moveToFirst();
		// When nothing matches, the resources are released and null is returned.
		if(cursor.getCount() == 0) {
			cursor.close();
			db.close();
			close();
		} else {
	    	calendar = new CMCalendar();
	    	calendar.id = Integer.parseInt(cursor.getString(0));
	    	calendar.caldate = cursor.getString(1);
	    	calendar.starting = cursor.getString(2);
	    	// status must be numeric, or parseInt throws.
	    	calendar.status = Integer.parseInt(cursor.getString(3));
			cursor.close();
			db.close();
			close();
		}
        
        return calendar;
    }

	/**
	 * SQLMethod for retrieving the Calendars of a given date, newest first
	 * @param today  Date to match against caldate
	 * @return Array list of the matching Calendars
	 */
	public ArrayList<CMCalendar> getCalendarsToday( String today) {
		ArrayList<CMCalendar> lia = new ArrayList<>();

		// caldate is compared as exact text, so the argument must be written the way caldate was
		// stored. The highest id comes first.
		String query = "SELECT  * FROM calendar WHERE caldate = ? ORDER BY id DESC";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{today});
		
		cursor.moveToFirst();
		// The count check keeps the do-while from reading when the cursor is empty.
		if(cursor.getCount() > 0) {
			do {
				CMCalendar reta = new CMCalendar();
		    	reta.id = Integer.parseInt(cursor.getString(0));
		    	reta.caldate = cursor.getString(1);
		    	reta.starting = cursor.getString(2);
		    	reta.status = Integer.parseInt(cursor.getString(3));
				lia.add(reta);
			} while(cursor.moveToNext());
		}
		
		
		db.close();
		cursor.close();
		close();
		return lia;
	}
	
	/**
	 * SQLMethod for updating specific values of a Calendar in SQL 
	 * @param calendar			instance of Calendar with values being updated
	 * @return					True if successful or False if failed
	 */
    public boolean upstatusCalendar(CMCalendar calendar) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();

        values.put("caldate", calendar.caldate);
        values.put("starting", calendar.starting);
        values.put("status", calendar.status);


        
        // caldate, starting and status are all replaced; the row is chosen by calendar.id alone.
        int i = db.update("calendar", //table
                values, // column/value
                "id = ?", // selections
                new String[]{String.valueOf(calendar.id)}); //selection args
        db.close();
		close();
        // True only when exactly one row was updated.
        return (i == 1);
    }


	/**
	 * SQLMethod for deleting a specific Calendar identified by ID from SQL
	 * @param calendarID			ID of the specific Calendar
	 * @return						True if successful or False if failed
	 */
	public boolean deleteCalendarByID(Integer calendarID) {



		SQLiteDatabase db = this.getWritableDatabase();
		int success = db.delete("calendar", "id = ?", new String[] { String.valueOf(calendarID) });
		db.close();
		close();
		Log.d("CM Delivery APi","deleteCatalogByCatalogID(" + Integer.toString(calendarID) + ")");
		// True only if exactly one row was removed.
		return (success == 1);
	}

}

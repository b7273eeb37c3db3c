/*
 * Stores and reads a store's opening-hour rows in the SQLite table working. Rows can be inserted
 * as one batch or one at a time, and getWorkingHours reads back the rows of the store in
 * Constants.STOREID as lists keyed by day and type. Each method opens its own database handle and
 * closes both it and the helper before returning, so the calls need no particular order.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMWorkingHour;
import gr.selratro.onikolas.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CMSQLWorkingHour extends CMSQLStorage {

    public CMSQLWorkingHour(Context context){
        super(context);
    }

    /**
     * Trims a time with seconds to hours and minutes, e.g. "09:30:00" becomes "09:30". If the
     * input does not parse as HH:mm:ss, the stack trace is printed and the string is returned
     * unchanged.
     */
    private String reformatTime(String hour) {
        SimpleDateFormat fromUser = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat myFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            hour =  myFormat.format(fromUser.parse(hour));
        } catch (ParseException e) { e.printStackTrace(); }
        return hour;
    }

    /**
     * Inserts every row inside one transaction, so the whole batch is committed together. Returns
     * false for a null list; otherwise true when the last row was inserted.
     */
    public boolean addAllWorking(List<CMWorkingHour> workingHours) {
        // Holds the row id from the most recent insert. An empty list leaves it at -1, so the
        // method returns false.
        Long success = new Long(-1);
        if(workingHours != null){
            SQLiteDatabase db = this.getWritableDatabase();
            // If anything in the loop throws, setTransactionSuccessful is skipped and
            // endTransaction in the finally block rolls the whole batch back.
            db.beginTransaction();
            String query = "INSERT INTO working (id, storeid,type,day,from_hour,to_hour,ordering,published) VALUES (?,?,?,?,?,?,?,?)";

            final SQLiteStatement statement = db.compileStatement(query);
            try {
                for (CMWorkingHour workingHour : workingHours) {
                    statement.bindLong(1,workingHour.id);
                    statement.bindLong(2,workingHour.storeid);
                    statement.bindLong(3,workingHour.type);
                    statement.bindDouble(4,workingHour.day);
                    // Both times go through reformatTime, so they are stored without seconds.
                    statement.bindString(5,reformatTime(workingHour.from_time));
                    statement.bindString(6,reformatTime(workingHour.to_time));
                    statement.bindLong(7,workingHour.ordering);
                    statement.bindLong(8,workingHour.published);
                    // executeInsert returns -1 on failure. Only the result of the last row
                    // survives the loop, so an earlier failed row does not change the return
                    // value.
                    success = statement.executeInsert();
                    statement.clearBindings();
                }

                db.setTransactionSuccessful();
            } finally {
                // Runs whether or not the loop threw, so the transaction is always ended before
                // the statement and connection are released.
                db.endTransaction();
                statement.close();
                db.close(); // Closing database connection
                close();
            }
            if (success == -1)
            return false;
            else return true;
        }else
            return false;
    }

    public boolean addWorkingHour(CMWorkingHour workinghour) {
        Log.d("CM Delivery APi", "addWorkingHour(" + workinghour.toString() + ")");

        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("CM Delivery APi", "parthike h bash");

        ContentValues values = new ContentValues();
        values.put("id", workinghour.id);
        values.put("storeid", workinghour.storeid);

        values.put("type", workinghour.type);
        values.put("day", workinghour.day);

        // Unlike addAllWorking, the times are stored as given, without reformatTime.
        values.put("from_hour", workinghour.from_time);
        values.put("to_hour", workinghour.to_time);
        values.put("ordering", workinghour.ordering);
        values.put("published", workinghour.published);

        // insert returns -1 when the row could not be written, which becomes a false result.
        Long success = db.insert("working", null, values);

        db.close(); // Closing database connection
        close();
        if (success == -1)
            return false;
        else return true;
    }

    public HashMap<Integer,ArrayList<CMWorkingHour>> getWorkingHours() {
        // Only rows of the current store are read. Sorting from_hour as text puts two-digit HH:mm
        // times in time order, and each list keeps that order.
        String selectQuery = "SELECT  * FROM " + "working"
                + " WHERE storeid = " + Constants.STOREID;

        selectQuery += " ORDER BY from_hour ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        HashMap<Integer,ArrayList<CMWorkingHour>> workingHours = new HashMap<>();

        CMWorkingHour workinghour;
        // With no rows the loop is skipped and an empty map is returned.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                workinghour = new CMWorkingHour();
                // Columns are read by position, in the same order the inserts above use.
                // Integer.parseInt throws on a value that is not numeric.
                workinghour.id = Integer.parseInt(cursor.getString(0));
                workinghour.storeid = Integer.parseInt(cursor.getString(1));
                workinghour.type = Integer.parseInt(cursor.getString(2));
                Log.d("CM Delivery APi","Working Hour type: " + workinghour.type);
                workinghour.day = Integer.parseInt(cursor.getString(3));
                workinghour.from_time = cursor.getString(4);
                workinghour.to_time = cursor.getString(5);
                workinghour.ordering = Integer.parseInt(cursor.getString(6));
                workinghour.published = Integer.parseInt(cursor.getString(7));

                // Group by day, with a separate set of 7 days per type
                ArrayList<CMWorkingHour> list;
                // For example, day 3 of type 1 gives the key 3 + 1*7 = 10.
                int key =  workinghour.day+workinghour.type*7;
                if(workingHours.containsKey(key)){
                    list = workingHours.get(key);
                }else{
                    list = new ArrayList<>();
                }
                Log.d("CM Delivery APi","day: " + workinghour.day);
                // Unpublished rows are dropped. A key whose rows are all unpublished is never put,
                // so it is absent from the map rather than mapped to an empty list.
                if(workinghour.published > 0){
                    list.add(workinghour);
                    workingHours.put(key,list);
                }

            } while (cursor.moveToNext());
        }
        db.close(); // Closing database connection
        cursor.close();
        close();
        return workingHours;
    }
}

package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains methods backed by sql for attribute class objects
 * 
 * Access database tables : attributes
 *
 */
public class CMSQLAttribute extends CMSQLStorage {


	public CMSQLAttribute(Context context) {
		super(context);
	}

	/**
	 * Inserts the whole list in one transaction, so if any row throws, the transaction ends
	 * without success and none of the rows stay. A null list returns false without touching the database,
	 * while an empty list commits nothing and still returns true.
	 */
	public boolean addAllAtrributes( List<CMAttribute> la) {
    	boolean result = false;
		if(la != null) {
		  	SQLiteDatabase db = this.getWritableDatabase();
		    db.beginTransaction();
	        String sql = "INSERT INTO attributes (id, " +
	                "name,attribute_type,label,attribute_values,default_value,required) " +
	                "VALUES " +
	                "(?,?,?,?,?,?,?)";

		    // One compiled statement is reused for every row; clearBindings resets it between
		    // rows.
		    SQLiteStatement insertStmt = db.compileStatement(sql);
		    try {
			    for(CMAttribute attr : la) {
			    	insertStmt.bindLong(1, attr.id);
			    	// A null title, label, attribute_values or default_value is stored as NULL.
			    	DatabaseUtils.bindObjectToProgram(insertStmt, 2, attr.title);
			    	insertStmt.bindLong(3, attr.attribute_type );
			    	DatabaseUtils.bindObjectToProgram(insertStmt, 4, attr.label);
			    	DatabaseUtils.bindObjectToProgram(insertStmt, 5, attr.attribute_values);
			    	DatabaseUtils.bindObjectToProgram(insertStmt, 6, attr.default_value);
			    	// The ordering field is written to the required column, the same mapping
			    	// addAttribute uses.
			    	insertStmt.bindLong(7, attr.ordering);
			    	insertStmt.executeInsert();
			    	insertStmt.clearBindings();
			    }
		        db.setTransactionSuccessful();
		    } finally {
		        db.endTransaction();
		    	insertStmt.close();
		        db.close();
				close();
		    }

	        // True is returned whenever the loop finishes; the row ids from executeInsert are not
	        // checked.
	        result = true;
		}
		return result;
	}


    public boolean addAttribute(CMAttribute attribute) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", attribute.id);
        values.put("name", attribute.title);
        values.put("attribute_type", attribute.attribute_type);
        values.put("label", attribute.label);
        values.put("attribute_values", attribute.attribute_values);
        values.put("default_value", attribute.default_value);
        values.put("required", attribute.ordering);
        // Inserting Row
        Long success = db.insert("attributes", null, values);
        Log.d("CM Delivery APi","ATT ID "+attribute.id+ "SUCC " + success);
        db.close();
		close();
        // insert returns -1 on failure, such as an id that already exists.
        return (success == -1) ? false : true;
    }

	/**
	 * SQLMethod for retrieving the Attributes with an id above min_id, sorted by sort_by_column
	 * @return Array list of the matching Attributes
	 */
	public ArrayList<CMAttribute> getAttributes(String sort_by_column, int min_id) {

		ArrayList<CMAttribute> lia = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("attributes", // a. table
				ATTRIBUTES_COLUMNS, // b. column names
				"id > ?", // c. selections 
				new String[]{Integer.toString(min_id)}, // d. selections args
				null, // e. group by
				null, // f. having
				sort_by_column, // g. order by
				null); // h. limit


		cursor.moveToFirst();
		if(cursor.getCount() > 0) {
			do {
				CMAttribute reta = new CMAttribute();
				reta.id = Integer.parseInt(cursor.getString(0));
				reta.title = cursor.getString(1);
				reta.attribute_type = Integer.parseInt(cursor.getString(2));
				reta.label = cursor.getString(3);
				reta.attribute_values = cursor.getString(4);
				reta.default_value = cursor.getString(5);
				// The required column is parsed as an integer, so a NULL stored there throws.
				reta.ordering = Integer.parseInt(cursor.getString(6));
				lia.add(reta);    		    	
			} while (cursor.moveToNext());
		}    		
		db.close();
		cursor.close();
		close();
		return lia;
	}

	public CMAttribute getAttributeByID (Integer ID) {
		return getAttributeByInt("id", ID);
	}

	/**
	 * SQLMethod for retrieving a specific attribute identified by an integer value int SQL table column identified by columnKey
	 * @param columnKey 	Specific Column identifier in SQL table
	 * @param value			Integer value to use for searching db
	 * @return				Null if Attribute with value is not found, otherwise Attribute object instance
	 */
	public CMAttribute getAttributeByInt (String columnKey, int value) {

		CMAttribute attribute = null;
		// get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("attributes", // a. table
				ATTRIBUTES_COLUMNS, // b. column names
				columnKey + " = ?", // c. selections
				new String[] {Integer.toString(value)}, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit
		// A non-unique columnKey gives only the first match.
		cursor.moveToFirst();
		if(cursor.getCount() == 0) {
			cursor.close();
			db.close();
			close();
		} else {
			attribute = new CMAttribute();
			attribute.id = Integer.parseInt(cursor.getString(0));
			attribute.title = cursor.getString(1);
			attribute.attribute_type = Integer.parseInt(cursor.getString(2));
			attribute.label = cursor.getString(3);
			attribute.attribute_values = cursor.getString(4);
			attribute.default_value = cursor.getString(5);
			attribute.ordering = Integer.parseInt(cursor.getString(6));

			cursor.close();
			db.close();
			close();
		}

		return attribute;
	}
}

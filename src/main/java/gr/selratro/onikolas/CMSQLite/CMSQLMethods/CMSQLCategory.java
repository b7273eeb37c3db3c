package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMCategory;
import gr.selratro.onikolas.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains methods backed by sql for Category class objects
 * 
 * Access database tables : categories
 *
 */
public class CMSQLCategory extends CMSQLStorage {

	public CMSQLCategory(Context context) {
		super(context);
	}



	/**
	 * All inserts share one transaction, so a throwing row leaves none committed. A null list
	 * returns false and an empty list returns false too, because id stays -1.
	 */
	public boolean addAllCategories( List<CMCategory> lis) {
    	boolean result = false;
		if(lis != null) {
		  	SQLiteDatabase db = this.getWritableDatabase();
		    db.beginTransaction();
	        String sql = "INSERT INTO categories (id, " + 
	                "title,short_description,listProducts,ordering,published,photo) " +
	                "VALUES " + 
	                "(?,?,?,?,?,?,?)";          
	
		    SQLiteStatement insertStmt = db.compileStatement(sql);
		    // row id of the last insert, -1 if nothing was inserted
		    long id = -1;
		    try {
			    for(CMCategory cat : lis) {
			    	insertStmt.bindLong(1, cat.id);
			    	DatabaseUtils.bindObjectToProgram(insertStmt, 2, cat.title);
			    	DatabaseUtils.bindObjectToProgram(insertStmt, 3, cat.short_description);
					String lp = cat.listProducts;
					// A null listProducts is stored as "0"; a null title, short_description or photo
					// is stored as NULL.
					if(lp == null) lp = "0";
			    	insertStmt.bindString(4, lp);
			    	insertStmt.bindLong(5, cat.ordering);
			    	insertStmt.bindLong(6, cat.published);
			    	DatabaseUtils.bindObjectToProgram(insertStmt, 7, cat.photo);
			    	id = insertStmt.executeInsert();
			    	insertStmt.clearBindings();
			    }
		        db.setTransactionSuccessful();
		    } finally {
		        db.endTransaction();
		    	insertStmt.close();
		        db.close();
				close();
		    }
	        // False either when the list was empty or when the last row failed to insert.
	        if(id == -1 )
	        	result = false;
	        else
	        	result = true;
		}
		return result;
	}
	
	
    /**
     * SQLMethod for storing an Category object to application's sql storage
     * @param cat : Category object to be added
     * @return True if successful or False if failed or duplicate
     */
    public boolean addCategory(CMCategory cat) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", cat.id);
        values.put("title", cat.title);
        values.put("short_description", cat.short_description);
        values.put("listProducts", cat.listProducts);
        values.put("ordering", cat.ordering);
        values.put("published", cat.published);
        values.put("photo", cat.photo);
        // Inserting Row
        Long success = db.insert("categories", null, values);
        db.close();
		close();
        return (success == -1) ? false : true;
    }

    /**
     * SQLMethod for retrieving total number of Categorys in sql
     * @return If Categorys exist, returns the integer value of current number of Categorys located in sql otherwise 0
     */
    public int getCountOfCategorys() {

    	SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "Select Count(*) FROM categories";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = Integer.parseInt(cursor.getString(0));
        cursor.close();
        db.close();
        return count;
    }

    /**
     * SQLMethod for retrieving a specific Category identified by its ID  from sql.
     * @param id	ID of the Category object to be retrieved
     * @return		Null if Category with ID is not found, otherwise Category object instance
     */
    public CMCategory getCategoryByID(Integer id) {
    	return getCategoryByInt("id", id);
    }
    
    /**
     * SQLMethod for retrieving a specific Category identified by an integer value int SQL table column identified by columnKey
     * @param columnKey 	Specific Column identifier in SQL table
     * @param value			Integer value to use for searching db
     * @return				Null if Category with value is not found, otherwise Category object instance
     */
    public CMCategory getCategoryByInt(String columnKey, int value) {

		CMCategory category = null;
		// get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("categories", // a. table
				CATEGORIES_COLUMNS, // b. column names
				columnKey + " = ?", // c. selections
				new String[] {Integer.toString(value)}, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit
		 
		cursor.moveToFirst();
		if(cursor.getCount() == 0) {
			cursor.close();
			db.close();
			close();
		} else {
			category = new CMCategory();
			category.id = Integer.parseInt(cursor.getString(0));
			category.title = cursor.getString(1);
			category.short_description = cursor.getString(2);
			category.listProducts = cursor.getString(3);
			category.ordering = Integer.parseInt(cursor.getString(4));
			category.published = Integer.parseInt(cursor.getString(5));
			category.photo = cursor.getString(6);
			cursor.close();
			db.close();
			close();
		}
        return category;
    }

	public CMCategory getCategoryByTitle(String title) {
		CMCategory category = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Only published categories match, so an unpublished category with this title gives null.
		Cursor cursor = db.query("categories", // a. table
				CATEGORIES_COLUMNS, // b. column names
				"title = ? AND published = 1", // c. selections
				new String[]{title}, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit

		cursor.moveToFirst();
		if(cursor.getCount() == 0) {
			cursor.close();
			db.close();
			close();
		} else {
			category = new CMCategory();
			category.id = Integer.parseInt(cursor.getString(0));
			category.title = cursor.getString(1);
			category.short_description = cursor.getString(2);
			category.listProducts = cursor.getString(3);
			category.ordering = Integer.parseInt(cursor.getString(4));
			category.published = Integer.parseInt(cursor.getString(5));
			category.photo = cursor.getString(6);
			cursor.close();
			db.close();
			close();
		}
		return category;
	}

	/**
	 * SQLMethod for retrieving published Categories, sorted by ordering, that have
	 * at least one non-offer product available in the current store
	 * @param ordering_field Not used for the query
	 * @param ascOrDesc  Not used for the query
	 * @param minID	Lower ID to get catagories could be 0
	 * @param numberOfItems	Used with minID to compute the row limit (0 for all)
	 * @return Array list of the matching Categories
	 */
	public ArrayList<CMCategory> getCategorys(String ordering_field, String ascOrDesc, int minID, int numberOfItems) {

		ArrayList<CMCategory> categories = new ArrayList<>();


		// The ordering_field and ascOrDesc defaults are never used; the query always sorts by
		// ordering ascending. An empty ascOrDesc also overwrites ordering_field.
		if(ordering_field.equals(""))
			ordering_field = "ordering";

		if(ascOrDesc.equals(""))
			ordering_field = "ASC";

		String limit = null;
		// For example, numberOfItems 20 with minID 5 gives LIMIT 15. The limit is applied before
		// the product check below, so fewer categories than the limit can come back.
		if(numberOfItems != 0)
			limit = "" + (numberOfItems - minID);



    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.query("categories", // a. table
				CATEGORIES_COLUMNS, // b. column names
				"id > ? AND published = 1", // c. selections
				new String[]{Integer.toString(minID)}, // d. selections args
				null, // e. group by
				null, // f. having
				"ordering", // g. order by
				limit); // h. limit

		cursor.moveToFirst();
		if(cursor.getCount() > 0) {
			do {
				CMCategory category = new CMCategory();
				category.id = Integer.parseInt(cursor.getString(0));
				category.title = cursor.getString(1);
				category.short_description = cursor.getString(2);
				category.listProducts = cursor.getString(3);
				category.ordering = Integer.parseInt(cursor.getString(4));
				category.published = Integer.parseInt(cursor.getString(5));
				category.photo = cursor.getString(6);
				// Wrapping the category list in commas makes ids match whole entries only, so 1
				// does not match 12. A category is kept only if it has a product that is not an
				// offer and has availability rows with quantity 0 or more in Constants.STOREID.
				String query = "SELECT  * FROM products a  WHERE (',' || a.category || ',') LIKE '%," + category.id + ",%'  AND a.offer_item = 0 AND a.id in (SELECT productid FROM product_availability WHERE storeid = ? AND quantity>=0)  ORDER BY ordering";
				Cursor cursor2 = db.rawQuery(query, new String[]{String.valueOf(Constants.STOREID)});

				cursor2.moveToFirst();
				// rawQuery has already been used through moveToFirst above, so this null check
				// comes after that use.
				if(cursor2 != null) {
					if(cursor2.getCount() > 0) {
						categories.add(category);
					}
					cursor2.close();
				}
			} while(cursor.moveToNext());
		}    		
		// The database is closed only after every inner cursor has been closed within the loop.
		db.close();
		cursor.close();
		close();
		return categories;
	}
	
	
	/**
	 * SQLMethod for updating specific vaulues of Catagories in SQL 
	 * @param category			instance of Category with values being updated
	 * @return					True if successful or False if failed
	 */
    public boolean updateCategory(CMCategory category) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
        values.put("title", category.title);
        values.put("short_description", category.short_description);
        values.put("listProducts", category.listProducts);
        values.put("ordering", category.ordering);
        values.put("published", category.published);
        values.put("photo", category.photo);

        // updating row
        int i = db.update("categories", //table
                values, // column/value
                "id = ?", // selections
                new String[]{String.valueOf(category.id)}); //selection args
        db.close();
		close();
        return (i == 1);
    }


	/**
	 * SQLMethod for deleting a specific Category identified by ID from SQL
	 * @param categoryID			ID of the specific Category
	 * @return						True if successful or False if failed
	 */
	public boolean deleteCategoryByID(Integer categoryID) {

		SQLiteDatabase db = this.getWritableDatabase();
		int success = db.delete("categories", "id = ?", new String[] { String.valueOf(categoryID) });
		db.close();
		close();
		Log.d("CM Delivery APi","deleteCatalogByCatalogID(" + Integer.toString(categoryID) + ")");
		// True only when exactly one row was deleted.
		return (success == 1);

	}

}

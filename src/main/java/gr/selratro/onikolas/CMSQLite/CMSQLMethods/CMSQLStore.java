/*
 * Keeps the stores table: a batched insert of many stores in one transaction, single insert,
 * count, lookup by id, name or another int column, a full listing, and update and delete by id.
 * Each read maps the 17 columns of STORES_COLUMNS onto a CMStore by index, parsing the numeric
 * ones from text. Each method opens and closes its own database handle. The lat and longi fields
 * are stored in the columns lat and longt.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMStore;

import java.util.ArrayList;
import java.util.List;

public class CMSQLStore extends CMSQLStorage {

    public CMSQLStore(Context context) {
        super(context);
    }

    /**
     * Returns false for a null or empty list; otherwise it reports only the last row's
     * executeInsert result compared with -1. All rows share one transaction, so an exception on
     * any row skips setTransactionSuccessful and rolls back the whole batch.
     */
    public boolean addAllStores(List<CMStore> stores){

        boolean success=false;

        if(stores==null){

            success= false;

        }else {


            SQLiteDatabase db = this.getWritableDatabase();
            Long insertResult = -1L;
            db.beginTransaction();


            // Seventeen placeholders in the listed column order; the bind indexes 1 to 17 below
            // follow it exactly.
            String query = "INSERT INTO stores (id, name,address,city,zipcode,email,phone1_tag,phone1,phone2_tag,phone2,phone3_tag,phone3,ordering,published,lat,longt,map_areas) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            SQLiteStatement statement = db.compileStatement(query);
            try {

                for (CMStore store: stores) {
                    statement.bindLong(1, store.id);
                    // Text fields go through DatabaseUtils.bindObjectToProgram, which binds a null
                    // field as SQL NULL rather than throwing as bindString would. Stores with
                    // missing names, addresses or phones can therefore still be inserted.
                    DatabaseUtils.bindObjectToProgram(statement, 2, store.name);
                    DatabaseUtils.bindObjectToProgram(statement, 3, store.address);
                    DatabaseUtils.bindObjectToProgram(statement, 4, store.city);
                    DatabaseUtils.bindObjectToProgram(statement, 5, store.zipcode);
                    DatabaseUtils.bindObjectToProgram(statement, 6, store.email);
                    DatabaseUtils.bindObjectToProgram(statement, 7, store.phone1_tag);
                    DatabaseUtils.bindObjectToProgram(statement, 8, store.phone1);
                    DatabaseUtils.bindObjectToProgram(statement, 9, store.phone2_tag);
                    DatabaseUtils.bindObjectToProgram(statement, 10, store.phone2);
                    DatabaseUtils.bindObjectToProgram(statement, 11, store.phone3_tag);
                    DatabaseUtils.bindObjectToProgram(statement, 12, store.phone3);
                    // ordering and published are bound as longs and lat and longi as doubles;
                    // longi fills column longt.
                    statement.bindLong(13, store.ordering);
                    statement.bindLong(14, store.published);
                    statement.bindDouble(15, store.lat);
                    statement.bindDouble(16, store.longi);
                    DatabaseUtils.bindObjectToProgram(statement, 17, store.map_areas);



                    insertResult = statement.executeInsert();
                    // Clearing bindings keeps values from one store from being carried over to the
                    // next on the reused statement.
                    statement.clearBindings();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                statement.close();
                db.close();
                close();
            }

            success = insertResult != -1L;



        }
        return success;
    }

    /**
     * Inserts one store with its own id, mapping longi to column longt as the batch insert does.
     * Returns true unless insert reports -1 for a failed insert. toString is called first, so a
     * null store throws before anything is written.
     */
    public boolean addStore(CMStore store){
        Log.d("CM Delivery APi", "addStore(" + store.toString()+")");
        //Insert the new row, returning the assigned primary key value
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("CM Delivery APi", "parthike h bash");
        ContentValues values = new ContentValues();
        values.put("id", store.id);
        values.put("name", store.name);
        values.put("address", store.address);
        values.put("city", store.city);
        values.put("zipcode", store.zipcode);
        values.put("email", store.email);
        values.put("phone1_tag", store.phone1_tag);
        values.put("phone1", store.phone1);
        values.put("phone2_tag", store.phone2_tag);
        values.put("phone2", store.phone2);
        values.put("phone3_tag", store.phone3_tag);
        values.put("phone3", store.phone3);
        values.put("ordering", store.ordering);
        values.put("published", store.published);
        values.put("lat", store.lat);
        values.put("longt", store.longi);
        values.put("map_areas", store.map_areas);


        Long success = db.insert("stores", null, values);
        db.close();
        close();
        return success!=-1;
    }


    /**
     * COUNT(*) always yields exactly one row, so column 0 can be read right after moveToFirst; an
     * empty table gives 0.
     */
    public int getCountOfStores(){
        int count=0;

        //SELECT
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select Count(*) FROM stores";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        count = Integer.parseInt(cursor.getString(0));
        cursor.close();

        db.close();


        return count;
    }

    /**
     * Delegates to getStoreByInt using the id column; the Integer is unboxed, so a null id throws.
     */
    public CMStore getStoreByID(Integer id) {
        return getStoreByInt("id",id);

    }

    /**
     * Returns the first store with exactly this name, or null when none has it.
     */
    public CMStore getStoreByName(String name){

        CMStore store=null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("stores",
                STORES_COLUMNS, // b. column names
                "name = ?", // c. selections
                new String[]{name}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
        cursor.moveToFirst();

        if(cursor.getCount()==0){
            cursor.close();
        }else{
            store  = new CMStore();
            // Index order: 0 is id, 1 to 11 are the text fields from name to phone3, 12 is
            // ordering, 13 is published, 14 is lat, 15 is longi and 16 is map_areas. ordering,
            // published, lat and longi are parsed from text, so a NULL in those columns throws.
            store.id = Integer.parseInt(cursor.getString(0));
            store.name = cursor.getString(1);
            store.address = cursor.getString(2);
            store.city = cursor.getString(3);
            store.zipcode = cursor.getString(4);
            store.email = cursor.getString(5);
            store.phone1_tag = cursor.getString(6);
            store.phone1 = cursor.getString(7);
            store.phone2_tag = cursor.getString(8);
            store.phone2 = cursor.getString(9);
            store.phone3_tag = cursor.getString(10);
            store.phone3 = cursor.getString(11);
            store.ordering = Integer.parseInt(cursor.getString(12));
            store.published = Integer.parseInt(cursor.getString(13));
            store.lat = Double.parseDouble(cursor.getString(14));
            store.longi = Double.parseDouble(cursor.getString(15));
            store.map_areas = cursor.getString(16);

            cursor.close();
            db.close();
            close();

        }


        return store;
    }
    /**
     * field goes into the WHERE text unbound and must be a column of stores; only value is bound.
     * Returns the first match, or null when none matches.
     */
    public CMStore getStoreByInt(String field,int value) {
        CMStore store= null;

        //SELECT
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("stores",
                STORES_COLUMNS, // b. column names
                field+" = ?", // c. selections
                new String[]{Integer.toString(value)}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit


        cursor.moveToFirst();

        if(cursor.getCount()==0){
            cursor.close();
            db.close();
            close();
        }else{
            store  = new CMStore();
            // Same column index mapping and parse rule as getStoreByName.
            store.id = Integer.parseInt(cursor.getString(0));
            store.name = cursor.getString(1);
            store.address = cursor.getString(2);
            store.city = cursor.getString(3);
            store.zipcode = cursor.getString(4);
            store.email = cursor.getString(5);
            store.phone1_tag = cursor.getString(6);
            store.phone1 = cursor.getString(7);
            store.phone2_tag = cursor.getString(8);
            store.phone2 = cursor.getString(9);
            store.phone3_tag = cursor.getString(10);
            store.phone3 = cursor.getString(11);
            store.ordering = Integer.parseInt(cursor.getString(12));
            store.published = Integer.parseInt(cursor.getString(13));
            store.lat = Double.parseDouble(cursor.getString(14));
            store.longi = Double.parseDouble(cursor.getString(15));
            store.map_areas = cursor.getString(16);

            cursor.close();
            db.close();
            close();
        }

        return store;
    }

    /**
     * The selection "1" is always true, so every store is returned, in no stated order; an empty
     * table gives an empty list rather than null.
     */
    public ArrayList<CMStore> getStores()
    {

        ArrayList<CMStore> stores= new ArrayList<CMStore>();
        //SELECT
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =
                db.query("stores",
                         STORES_COLUMNS, // b. column names
                        "1", // c. selections
                        null, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // 2. build List
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            do {
                CMStore store = new CMStore();
                // Same column index mapping as the single-store lookups, applied to each row in
                // turn.
                store.id = Integer.parseInt(cursor.getString(0));
                store.name = cursor.getString(1);
                store.address = cursor.getString(2);
                store.city = cursor.getString(3);
                store.zipcode = cursor.getString(4);
                store.email = cursor.getString(5);
                store.phone1_tag = cursor.getString(6);
                store.phone1 = cursor.getString(7);
                store.phone2_tag = cursor.getString(8);
                store.phone2 = cursor.getString(9);
                store.phone3_tag = cursor.getString(10);
                store.phone3 = cursor.getString(11);
                store.ordering = Integer.parseInt(cursor.getString(12));
                store.published = Integer.parseInt(cursor.getString(13));
                store.lat = Double.parseDouble(cursor.getString(14));
                store.longi = Double.parseDouble(cursor.getString(15));
                store.map_areas = cursor.getString(16);

                stores.add(store);

            } while (cursor.moveToNext());
        }

       db.close();
        cursor.close();
        close();

        return stores;
    }



    /**
     * Writes all columns, id included, for the row with store.id. Because id is set to the value
     * it is matched on, the id does not change. Returns true only when exactly one row changed.
     */
    public boolean updateStore(CMStore store){

        //Which row to update, based on the ID
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", store.id);
        values.put("name", store.name);
        values.put("address", store.address);
        values.put("city", store.city);
        values.put("zipcode", store.zipcode);
        values.put("email", store.email);
        values.put("phone1_tag", store.phone1_tag);
        values.put("phone1", store.phone1);
        values.put("phone2_tag", store.phone2_tag);
        values.put("phone2", store.phone2);
        values.put("phone3_tag", store.phone3_tag);
        values.put("phone3", store.phone3);
        values.put("ordering", store.ordering);
        values.put("published", store.published);
        values.put("lat", store.lat);
        values.put("longt", store.longi);
        values.put("map_areas", store.map_areas);


        int i = db.update("stores", //table
                values, // column/value
                "id = ?", // selections
                new String[] { String.valueOf(store.id) }); //selection args

        db.close();
        close();


        return i==1;
    }

    /**
     * Returns true only when exactly one row was deleted; an id not in the table gives false.
     */
    public boolean deleteStoreByID(Integer storeId) {

        //DELETE
        SQLiteDatabase db = this.getWritableDatabase();
        int i = db.delete("stores",
                "id = ?",
                new String[]{String.valueOf(storeId)});
        db.close();
        close();

        Log.d("CM Delivery APi", "deleteCatalogByCatalogID(" + Integer.toString(storeId) + ")");

        return i==1;
    }

}

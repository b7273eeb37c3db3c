/*
 * Keeps per-store stock rows in the "product_availability" table, each holding an id, store id,
 * product id, quantity and auto_update flag. Rows can be bulk-inserted in one transaction or added
 * singly, and the table can be counted. Reads look up one product's row in the store set by
 * Constants.STOREID or list every row whose quantity is zero. A single update sets a common
 * quantity on several rows chosen by their own ids. Each method opens its own database handle and
 * closes it before returning.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMProductAvailability;
import gr.selratro.onikolas.Constants;

import java.util.ArrayList;
import java.util.List;

public class CMSQLProductAvailability extends CMSQLStorage {
    public CMSQLProductAvailability(Context context) {
        super(context);
    }

    //Product Availability functions

    public boolean addAllProductAvailabilities(List<CMProductAvailability> product_avail) {

        // A null list returns false before any database access.
        if (product_avail == null){
            return false;
        }

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // success holds the row id of the most recent insert. Starting it at -1 means an empty
        // list leaves it there and the method returns false.
        Long success = -1l;
        db.beginTransaction();
// The compiled SQLiteStatement
        String sql = "INSERT INTO product_availability (id, storeid,productid,quantity,auto_update)"
                + " VALUES (?,?,?,?,?)";
        // The INSERT is compiled once and rebound for every availability row.
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (CMProductAvailability product_availability : product_avail) {
                statement.bindLong(1, product_availability.id);
                statement.bindLong(2, product_availability.storeid);
                statement.bindLong(3, product_availability.productid);
                statement.bindLong(4, product_availability.quantity);
                statement.bindLong(5, product_availability.auto_update);
                Log.d("CATEGORIES", "Product " + product_availability.id);
                Log.d("CATEGORIES", "storeid " + product_availability.storeid);
                Log.d("CATEGORIES", "productid " + product_availability.productid);
                Log.d("CATEGORIES", "quantity " + product_availability.quantity);
                Log.d("CATEGORIES", "quantity " + statement.toString());
                // executeInsert returns the new row id. An insert that throws ends the loop before
                // setTransactionSuccessful, so the whole batch is rolled back.
                success = statement.executeInsert();
                Log.d("CATEGORIES", "inserted availability:"+ success);

                statement.clearBindings();
            }
            // Marking success only after the loop means the batch commits only when every insert
            // has run.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
            db.close();
            this.close();
        }
        // The verdict rests on the last insert's row id. For example, three rows inserted as ids
        // 10, 11 and 12 leave success at 12, so the method returns true.
        if(success == -1){
            return false;
        }

        else {
            return true;
        }
    }

    /**
     * Inserts one availability row with its own id and returns false only when insert gives -1.
     */
    public boolean addProductAvailability(CMProductAvailability new_product_availability){
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put("id",new_product_availability.id);
        values.put("storeid", new_product_availability.storeid);
        values.put("productid", new_product_availability.productid);
        values.put("quantity", new_product_availability.quantity);
        values.put("auto_update", new_product_availability.auto_update);





        // 3. insert
        Long success = db.insert("product_availability",//table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        // 4. close
        db.close();
        this.close();
        if(success == -1){
            return false;
        }

        else {
            return true;
        }

    }

    /**
     * Count(*) always returns one row, so the count is 0 for an empty table rather than a missing
     * row.
     */
    public int getCountOfProductAvailability(){
        String countQuery = "Select Count(*) FROM product_availability";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery,null);

        cursor.moveToFirst();
        int count= Integer.parseInt(cursor.getString(0));
        cursor.close();
        db.close();

        return count;
    }

    /**
     * Finds the availability row for a product in the Constants.STOREID store and returns the
     * first match, or null if none exists.
     */
    public CMProductAvailability getProductAvailabilityByStore(int productID){
        CMProductAvailability productAvailability = null;

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
                db.query("product_availability", // a. table
                        PRODUCT_AVAILABILITY_COLUMNS, // b. column names
                        "`productid` = ? AND `storeid` = ?", // c. selections
                        new String[] { Integer.toString(productID), Integer.toString(Constants.STOREID)}, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // 3. if we got results get the first one
        cursor.moveToFirst();

        // 4. build availability object
        // 5. close
        if(cursor.getCount()==0){
            cursor.close();
            db.close();
            this.close();
        }else {
            // The five columns are parsed in table order and passed to the constructor as id,
            // store, product, quantity and auto_update.
            int id = Integer.parseInt(cursor.getString(0));
            int storeid = Integer.parseInt(cursor.getString(1));
            int product_id = Integer.parseInt(cursor.getString(2));
            int quantity = Integer.parseInt(cursor.getString(3));
            int aut_update = Integer.parseInt(cursor.getString(4));
            productAvailability = new CMProductAvailability(id,storeid,product_id,quantity,aut_update);
            cursor.close();
            db.close();
            this.close();
        }
        return productAvailability;
    }

    /**
     * Sets one quantity on every availability row whose own id, not its product id, appears in the
     * comma-separated list. For example, 5 and "4, 9" give "UPDATE ... SET quantity = 5 WHERE id
     * in (?,?)" with arguments "4" and "9".
     */
    public boolean updateProductAvailability(int productQnt, String productID) {
        SQLiteDatabase db = this.getWritableDatabase();

        Log.d("CM Delivery APi", "Qnt: " + productQnt + " IDS : " + productID);
        String[] ids = productID.split(",");
        StringBuilder placeholders = new StringBuilder();
        Object[] args = new Object[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A comma goes before every placeholder except the first, so n ids give n
            // placeholders.
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            // Trimming removes the spaces around each id so that "4, 9" binds "9" rather than "
            // 9".
            args[i] = ids[i].trim();
        }
        String strSQL = "UPDATE `product_availability` SET `quantity` = " + productQnt + " WHERE `id` in (" + placeholders +");";
        Log.d("CM Delivery APi", strSQL);
        // The quantity is an int written into the SQL, while the ids are bound. The method returns
        // true whenever execSQL does not throw, however many rows matched.
        db.execSQL(strSQL, args);
        db.close();
        this.close();
        return true;
    }

    /**
     * Lists the rows of every store whose quantity is exactly 0; no store filter is applied.
     */
    public ArrayList<CMProductAvailability> getProductAvailability() {

        ArrayList<CMProductAvailability> availabilities = new ArrayList<CMProductAvailability>();

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
                db.query("product_availability", // a. table
                        PRODUCT_AVAILABILITY_COLUMNS, // b. column names
                        "quantity = 0", // c. selections
                        null, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // 3. move to the first result
        cursor.moveToFirst();

        // 4. build availability objects
        // 5. close
        if (cursor.getCount() > 0) {
            // Entered only when the cursor has rows, so an empty result gives an empty list.
            do {

                int id = Integer.parseInt(cursor.getString(0));
                int storeid = Integer.parseInt(cursor.getString(1));
                int productid = Integer.parseInt(cursor.getString(2));
                int qnt = Integer.parseInt(cursor.getString(3));
                int auto = Integer.parseInt(cursor.getString(4));

                Log.d("CM Delivery APi", "QNT 0 ID: " + id);
                // Each row is built with the same positional constructor order as in
                // getProductAvailabilityByStore.
                CMProductAvailability availability_tmp = new CMProductAvailability(id, storeid, productid, qnt, auto);
                availabilities.add(availability_tmp);


            } while (cursor.moveToNext());
        }

        db.close();
        cursor.close();
        this.close();

        return availabilities;

    }
}

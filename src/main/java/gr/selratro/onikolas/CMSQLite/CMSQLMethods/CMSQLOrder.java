/*
 * Saves delivery orders into the SQLite "orders" table and reads or deletes them, using the
 * database helper inherited from CMSQLStorage. Each method that touches the database opens its own
 * handle, runs one insert, query or delete, then closes the cursor, the handle and the helper
 * before it returns. Because nothing stays open between calls, callers need no set-up step and no
 * particular call order. Rows become CMOrder objects by column position: id at 0, then customer,
 * comment, product and offer text, cost, shipping and payment ids, status, and storeid at 9.
 * Lookups return null when no row matches, and writes report success as a boolean.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMOrder;

import java.util.ArrayList;

public class CMSQLOrder extends CMSQLStorage {

    public CMSQLOrder(Context context) {
        super(context);
}

    //CMOrder functions

    public boolean addOrder(CMOrder new_order){
        // Calling toString here means a null order throws before any database work starts.
        Log.d("CM Delivery APi", "addOrder(" + new_order.toString() + ")");

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // No id is put, so the table supplies the row id; insert returns that new row id, or -1 on
        // failure, and the result is logged and tested below.
        values.put("customer_data", new_order.customer_data);
        values.put("customer_comments", new_order.customer_comments);
        values.put("products_data", new_order.products_data);
        values.put("offers_data", new_order.offers_data);
        values.put("products_cost", new_order.products_cost);
        values.put("shipping_method_id", new_order.shipping_method_id);
        values.put("payment_method_id", new_order.payment_method_id);
        values.put("status", new_order.status);
        values.put("storeid", new_order.storeid);


        // 3. insert
        Long success = db.insert("orders",null, values);
        Log.d("CM Delivery APi", "success : "+success );

        // 4. close
        db.close();
        // Closing the helper as well as the handle means the next call on this object opens the
        // database again from scratch.
        this.close();

        // SQLiteDatabase.insert returns -1 only when the row could not be written; any other value
        // is the new row id and counts as success.
        if(success == -1){
            return false;
        }

        else {
            return true;
        }

    }

    public int getCountOfOrders(){
        // Count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table
        // and the parsed count is then 0.
        String countQuery = "Select Count(*) FROM orders";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery,null);

        cursor.moveToFirst();
        int count= Integer.parseInt(cursor.getString(0));
        cursor.close();
        db.close();
        this.close();

        return count;
    }

    /**
     * Looks up by the primary id column through the generic single-column lookup below.
     */
    public CMOrder getOrderByID(Integer key) {
        return getOrderByInt("id",key);
    }

    /**
     * The column name is pasted into the selection while the value is bound as text. For example,
     * getOrderByInt("status", 2) runs " status = ?" with "2". The column must therefore be a real
     * column name chosen in code.
     */
    public CMOrder getOrderByInt(String column, int value){
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
                db.query("orders", // a. table
                        ORDERS_COLUMNS, // b. column names
                        " "+column+" = ?", // c. selections
                        new String[] { Integer.toString(value) }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // 3. if we got results get the first one
        cursor.moveToFirst();

        // 4. build order object
        // 5. close

        CMOrder order = null;

       // When nothing matches, everything is closed and null is returned. When several rows match,
       // only the first is mapped.
       if(cursor.getCount()==0){
            cursor.close();
            db.close();
            this.close();
        }else {
            order = new CMOrder();
            // Every field is read as a string and parsed, so a NULL in any numeric column makes
            // the parse throw.
            order.id = Integer.parseInt(cursor.getString(0));
            order.customer_data = cursor.getString(1);
            order.customer_comments = cursor.getString(2);
            order.products_data = cursor.getString(3);
            order.offers_data = cursor.getString(4);
            order.products_cost = Double.parseDouble(cursor.getString(5));
            order.shipping_method_id = Integer.parseInt(cursor.getString(6));
            order.payment_method_id = Integer.parseInt(cursor.getString(7));
            order.status = Integer.parseInt(cursor.getString(8));
            order.storeid = Integer.parseInt(cursor.getString(9));
            cursor.close();
            db.close();
            this.close();
        }
        // 6. return order
        return order;

    }

    /**
     * Matches on a "title" column with the title bound as an argument. Only positions 0 to 8 are
     * copied, so storeid keeps whatever a new CMOrder holds.
     */
    public CMOrder getOrderByTitle(String title) {

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
                db.query("orders", // a. table
                        ORDERS_COLUMNS, // b. column names
                        "title = ?", // c. selections
                        new String[] { title }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // 3. if we got results get the first one
        cursor.moveToFirst();

        // 4. build order object
        // 5. close

        CMOrder order = null;

        if(cursor.getCount()==0){
            cursor.close();
            db.close();
            this.close();
        }else {
            order = new CMOrder();
            order.id = Integer.parseInt(cursor.getString(0));
            order.customer_data = cursor.getString(1);
            order.customer_comments = cursor.getString(2);
            order.products_data = cursor.getString(3);
            order.offers_data = cursor.getString(4);
            order.products_cost = Double.parseDouble(cursor.getString(5));
            order.shipping_method_id = Integer.parseInt(cursor.getString(6));
            order.payment_method_id = Integer.parseInt(cursor.getString(7));
            order.status = Integer.parseInt(cursor.getString(8));
            cursor.close();
            db.close();
            this.close();
        }
        // 6. return order
        return order;
    }

    /**
     * Builds a list of every order the fixed query returns, mapping each row the same way as
     * getOrderByInt.
     */
    public ArrayList<CMOrder> getOrders(String order_by,String order,int start,int finish){

        ArrayList<CMOrder> orders = new ArrayList<CMOrder>();

        // Only orders with a status above zero are listed, highest id first.
        String query = "SELECT  * FROM orders WHERE status > 0 ORDER BY id DESC";
        if(order_by.equals("")){
        }
        if(order.equals("")){
        }
        if(!(finish==0)) {
            finish = finish - start;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        CMOrder order_tmp = null;
        cursor.moveToFirst();
        // An empty result gives an empty list, never null.
        if (cursor.getCount() > 0) {
            do {
                order_tmp = new CMOrder();
                order_tmp.id = Integer.parseInt(cursor.getString(0));
                order_tmp.customer_data = cursor.getString(1);
                order_tmp.customer_comments = cursor.getString(2);
                order_tmp.products_data = cursor.getString(3);
                order_tmp.offers_data = cursor.getString(4);
                order_tmp.products_cost = Double.parseDouble(cursor.getString(5));
                order_tmp.shipping_method_id = Integer.parseInt(cursor.getString(6));
                order_tmp.payment_method_id = Integer.parseInt(cursor.getString(7));
                order_tmp.status = Integer.parseInt(cursor.getString(8));
                order_tmp.storeid = Integer.parseInt(cursor.getString(9));
                orders.add(order_tmp);

            } while (cursor.moveToNext());
        }
        // The cursor is closed after the handle here; the rows have already been copied into the
        // list.
        db.close();
        cursor.close();
        this.close();
        return orders;

    }

    /**
     * Deletes the rows whose status column equals the given value. It reports true only when
     * exactly one row went. If 0 rows match, or 2 or more rows are removed, it returns false,
     * although in the second case the rows are gone.
     */
    public boolean deleteOrderByInt(Integer cat_id) {

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. delete
        int deletedCate = db.delete("orders", //table name
                "status = ?",  // selections
                new String[] { String.valueOf(cat_id) }); //selections args

        // 3. close
        db.close();
        this.close();

        //log
        Log.d("CM Delivery APi", "deleteCatalogByCatalogID("+ Integer.toString(cat_id)+")");

        // 4. if we got 1 as result, it was a successful deletion
        return deletedCate == 1;
    }

    /**
     * Deletes by primary id. Since ids are unique, the result is true when the id existed and
     * false otherwise.
     */
    public boolean deleteOrderByID(Integer cat_id) {

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. delete
        int deletedCatal = db.delete("orders", //table name
                "id = ?",  // selections
                new String[] { String.valueOf(cat_id) }); //selections args

        // 3. close
        db.close();
        this.close();

        //log
        Log.d("CM Delivery APi", "deleteCatalogByCatalogID("+ Integer.toString(cat_id)+")");

        // 4. if we got 1 as result, it was a successful deletion
        return deletedCatal == 1;
    }

}

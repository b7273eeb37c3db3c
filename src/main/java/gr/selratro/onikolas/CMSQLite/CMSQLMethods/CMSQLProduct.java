/*
 * Bulk-loads product rows into the "products" table and reads them back as CMProduct objects. Some
 * reads join product_availability so that only products stocked in a store with a quantity of zero
 * or more are returned. The bulk load runs inside one transaction and reuses a single compiled
 * INSERT for every product. Reads map cursor columns to fields by position. Each method opens its
 * own database handle and closes it, together with the helper, before returning.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMSQLProduct extends CMSQLStorage {

    public CMSQLProduct(Context context) {
        super(context);
    }

    // Product functions

    public boolean addAllProduct(List<CMProduct> products) {

        // A null list returns false without opening the database. An empty list opens a
        // transaction that inserts nothing and still returns true.
        if (products == null){
            return false;
        }

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // Putting every insert in one transaction gives a single commit for the whole list instead
        // of one commit per row.
        db.beginTransaction();

// The compiled SQLiteStatement
        String sql = "INSERT INTO products (id, category,title,price,short_description,allow_notes,ordering,published,photo,offer_item,tag)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        // The statement is compiled once and rebound for each product, so the SQL is parsed only
        // one time.
        SQLiteStatement statement = db.compileStatement(sql);
        try {

            for (CMProduct product : products) {

                statement.bindLong(1, product.id);
                // bindString throws on null. So categories, title, short_description and photo
                // must be non-null, while tag is replaced with an empty string just below.
                statement.bindString(2, product.categories);
                statement.bindString(3, product.title);
                statement.bindDouble(4, product.price);
                statement.bindString(5, product.short_description);
                statement.bindLong(6, product.allow_notes);
                statement.bindLong(7, product.ordering);
                statement.bindLong(8, product.published);
                statement.bindString(9, product.photo);
                statement.bindLong(10, product.offer_item);
                String tag = product.tag;
                if(tag == null){
                     tag = "";
                }
                statement.bindString(11, tag);
                // A duplicate id or any other failed insert throws out of the loop, which skips
                // setTransactionSuccessful.
                statement.executeInsert();
                // Clearing the bindings stops values from one product from carrying over to the
                // next.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } finally {
            // Ends the transaction; a failing insert throws before the success mark and nothing
            // is committed.
            db.endTransaction();
            statement.close();
            db.close();
            this.close();
        }
        // Reached only when no exception escaped, so true means the whole list was committed.
        return true;
    }

    /**
     * The arguments are passed in swapped order because getProductByInt takes the store id first
     * and the product id second.
     */
    public CMProduct getProductByID(Integer key,Integer storeid) {
        return getProductByInt(storeid,key);
    }

    /**
     * Despite the parameter names, "column" carries the store id and "value" carries the product
     * id. They fill the two placeholders in that order.
     */
    public CMProduct getProductByInt(int column, int value){
        // 1. get reference to readable DB

        SQLiteDatabase db = this.getReadableDatabase();
        // The inner join keeps a product only when it has an availability row for the given store
        // with quantity >= 0. b.quantity is appended after all of the products columns.
        String sql = "SELECT a.* , b.quantity FROM `products` a INNER JOIN product_availability b WHERE a.id = b.productid AND b.storeid =  ? " +
                "AND a.id = ? " +
                "AND b.quantity>=0 " +
                " ORDER BY ordering;";

        Log.d("CM Delivery APi", "Query:"+sql+" "+"storeid "+column);


        // 2. build query
        Cursor cursor =
                db.rawQuery(sql, // a. query
                        new String[] { Integer.toString(column),Integer.toString(value) });

        // 3. if we got results get the first one
        cursor.moveToFirst();

        // 4. build product object
        // 5. close


        CMProduct product = null;

           // With no stocked row for that store, null is returned.
           if (cursor.getCount() == 0) {
               cursor.close();
               db.close();
               this.close();
           } else {
               product = new CMProduct();
               product.id = Integer.parseInt(cursor.getString(0));
               product.categories = cursor.getString(1);
               product.title = cursor.getString(2);
               product.price = Double.parseDouble(cursor.getString(3));
               product.short_description = cursor.getString(4);
               product.allow_notes = Integer.parseInt(cursor.getString(5));
               product.ordering = Integer.parseInt(cursor.getString(6));
               product.published = Integer.parseInt(cursor.getString(11));
               product.photo = cursor.getString(8);
               // offer_item is read directly as an int, while the other numeric fields are parsed
               // from strings.
               product.offer_item = cursor.getInt(9);
               product.tag = cursor.getString(10);

               cursor.close();
               db.close();
               this.close();
           }

        // 6. return product
        return product;
    }

    /**
     * Each id of the comma-separated list is bound as its own value, so "1,2" gives ids 1 and 2.
     */
    public ArrayList<CMProduct> getProductsOfList(String list) {

        ArrayList<CMProduct> products = new ArrayList<CMProduct>();

        // Each comma-separated piece becomes one bound argument, and nCopies makes exactly that
        // many "?" placeholders, so the argument and placeholder counts always match.
        String[] ids = list.split(",");
        String query = "SELECT * FROM products WHERE id in (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ") ORDER BY ordering";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, ids);

        CMProduct product_tmp = null;
        cursor.moveToFirst();
        // There is no availability join here, so listed products are returned whatever their
        // stock, sorted by ordering.
        if (cursor.getCount() > 0) {
            do {
                product_tmp = new CMProduct();
                product_tmp.id = Integer.parseInt(cursor.getString(0));
                product_tmp.categories = cursor.getString(1);
                product_tmp.title = cursor.getString(2);
                product_tmp.price = Double.parseDouble(cursor.getString(3));
                product_tmp.short_description = cursor.getString(4);
                product_tmp.allow_notes = Integer.parseInt(cursor.getString(5));
                product_tmp.ordering = Integer.parseInt(cursor.getString(6));
                product_tmp.published = Integer.parseInt(cursor.getString(7));
                product_tmp.photo = cursor.getString(8);
                // Offer_item is not read here; tag is at position 10, as in getProductsOfCategory.
                product_tmp.tag = cursor.getString(10);
                Log.d("CM Delivery APi", "GetProduct" + " : " + product_tmp.id + " " + product_tmp.title);
                products.add(product_tmp);

            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        this.close();
        return products;

    }

    /**
     * Lists the non-offer products of one category that are stocked in the store given by
     * Constants.STOREID, sorted by ordering.
     */
    public ArrayList<CMProduct> getProductsOfCategory(int cat_id){

        ArrayList<CMProduct> products = new ArrayList<CMProduct>();

        Log.d("CM Delivery APi", "Category ID: "+cat_id);
        // Wrapping the stored category list in commas lets LIKE match whole ids only. With cat_id
        // 3, a category of "1,3,5" becomes ",1,3,5," and matches "%,3,%". A category of "13"
        // becomes ",13," and does not match. The category and store ids are written into the SQL
        // as literals rather than bound.
        String query = "SELECT  a.*,b.quantity FROM products a  INNER JOIN product_availability b ON " + " (',' || a.category || ',') LIKE" + " '%," + cat_id + ",%' "+" AND a.offer_item = 0 AND a.id = b.productid" + " AND b.storeid = '"+Constants.STOREID+"' AND b.quantity>=0"+" ORDER BY ordering";


        Log.d("CM Delivery APi", "Query: "+query);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        CMProduct product_tmp = null;
        cursor.moveToFirst();
        // No matching rows leave the list empty; null is never returned.
        if (cursor.getCount() > 0) {
            do {
                product_tmp = new CMProduct();
                product_tmp.id = Integer.parseInt(cursor.getString(0));
                product_tmp.categories = cursor.getString(1);
                product_tmp.title = cursor.getString(2);
                product_tmp.price = Double.parseDouble(cursor.getString(3));
                product_tmp.short_description = cursor.getString(4);
                product_tmp.allow_notes = Integer.parseInt(cursor.getString(5));
                product_tmp.ordering = Integer.parseInt(cursor.getString(6));
                product_tmp.published = Integer.parseInt(cursor.getString(11));
                product_tmp.photo = cursor.getString(8);
                product_tmp.offer_item = cursor.getInt(9);
                product_tmp.tag = cursor.getString(10);
                products.add(product_tmp);

            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        this.close();
        return products;
    }

}

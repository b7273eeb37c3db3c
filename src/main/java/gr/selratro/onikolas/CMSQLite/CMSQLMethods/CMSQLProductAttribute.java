/*
 * Writes and reads product attribute rows in the "product_attributes" table, each linking a
 * product id to an attribute id with its values, default, required flag and ordering. Rows can be
 * bulk-inserted in one transaction with a reused compiled statement, or inserted singly through
 * ContentValues. Reads fetch every attribute of a product, or one product and attribute pair.
 * Cursor positions 0 to 6 map in the same order as the insert columns. Each method opens and
 * closes its own database handle and the helper.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMProductAttribute;

import java.util.ArrayList;
import java.util.List;

public class CMSQLProductAttribute extends CMSQLStorage {

    public CMSQLProductAttribute(Context context) {
        super(context);
    }







    //Product Attribute functions


    public boolean addAllProductAttribute(List<CMProductAttribute> product_attributes) {

        // A null list returns false before the database is opened. An empty list commits nothing
        // and returns true.
        if(product_attributes == null){
            return false;
        }

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // One transaction covers the whole list, so either every attribute row is stored or, if an
        // insert throws, none is.
        db.beginTransaction();

// The compiled SQLiteStatement
        String sql = "INSERT INTO product_attributes (id, productid,attributeid,attribute_values,default_value,required,ordering)"
                + " VALUES (?,?,?,?,?,?,?)";
        SQLiteStatement statement = db.compileStatement(sql);
        try {

            for (CMProductAttribute product_attribute : product_attributes) {
                statement.bindLong(1, product_attribute.id);
                statement.bindLong(2, product_attribute.product);
                statement.bindLong(3, product_attribute.attribute);
                // bindString throws on null, so attribute_values and default_value must be set on
                // every item.
                statement.bindString(4, product_attribute.attribute_values);
                statement.bindString(5, product_attribute.default_value);
                statement.bindLong(6, product_attribute.required);
                statement.bindLong(7, product_attribute.ordering);

                statement.executeInsert();
                // Bindings are cleared so each row starts from a blank statement.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
            db.close();
            this.close();
        }
        return true;
    }

    /**
     * Inserts one attribute row with an explicit id and returns false only when insert reports -1.
     */
    public boolean addProductAttribute(CMProductAttribute new_product_attribute){
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put("id",new_product_attribute.id);
        values.put("productid", new_product_attribute.product);
        // SQLite compares column names without regard to case, so this key addresses the same
        // column as attributeid in the bulk insert.
        values.put("attrIbuteid", new_product_attribute.attribute);
        values.put("attribute_values", new_product_attribute.attribute_values);
        values.put("default_value", new_product_attribute.default_value);
        values.put("required", new_product_attribute.required);
        values.put("ordering", new_product_attribute.ordering);


        Log.d("CM Delivery APi","PRODUCT ID "+new_product_attribute.product);
        Log.d("CM Delivery APi","ATTRIBUE ID "+new_product_attribute.attribute);
        // 3. insert
        Long success = db.insert("product_attributes",//table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        Log.d("CM Delivery APi","SUCCESS "+success);

        // 4. close
        db.close();
        this.close();

        // -1 is the failure value from insert; any row id means the row was written.
        if(success == -1){
            return false;
        }

        else {
            return true;
        }

    }

    /**
     * Returns every attribute row of one product, in whatever order SQLite yields, since no
     * ordering is given.
     */
    public ArrayList<CMProductAttribute> getProduct_Attributes(int prod_id){
        ArrayList<CMProductAttribute> product_attributes = new ArrayList<CMProductAttribute>();



        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. build query
        Cursor cursor =
                db.query("product_attributes", // a. table
                        PRODUCT_ATTRIBUTES_COLUMNS, // b. column names
                        "productid = ?", // c. selections
                        new String[] { Integer.toString(prod_id) }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // 3. move to the first result
        cursor.moveToFirst();

        // 4. build product attribute objects
        // 5. close

        CMProductAttribute product_attribute = null;
        // An empty cursor gives an empty list.
        if (cursor.getCount() > 0) {
            do {
                product_attribute = new CMProductAttribute();
                // Numeric fields are parsed from strings, so a NULL there makes the parse throw.
                product_attribute.id = Integer.parseInt(cursor.getString(0));
                product_attribute.product = Integer.parseInt(cursor.getString(1));
                product_attribute.attribute = Integer.parseInt(cursor.getString(2));
                product_attribute.attribute_values = cursor.getString(3);
                product_attribute.default_value = cursor.getString(4);
                product_attribute.required = Integer.parseInt(cursor.getString(5));
                product_attribute.ordering = Integer.parseInt(cursor.getString(6));
                product_attributes.add(product_attribute);
            } while (cursor.moveToNext());
        }

        db.close();
        cursor.close();
        this.close();
        return product_attributes;
    }

    /**
     * Looks up the row for one product and attribute pair, returning null when none exists.
     */
    public CMProductAttribute getProductAttribute(int prod_id,int att_id){
        CMProductAttribute product_attribute = null;

        ArrayList<CMProductAttribute> product_attributes = new ArrayList<CMProductAttribute>();

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. build query
        Cursor cursor =
                db.query("product_attributes", // a. table
                        PRODUCT_ATTRIBUTES_COLUMNS, // b. column names
                        "productid = ? AND attrIbuteid = ?", // c. selections
                        new String[] { Integer.toString(prod_id),Integer.toString(att_id) }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        cursor.moveToFirst();

            // Only the first matching row is mapped, even if the pair occurs more than once.
            if (cursor.getCount() > 0) {
                product_attribute = new CMProductAttribute();
                product_attribute.id = Integer.parseInt(cursor.getString(0));
                product_attribute.product = Integer.parseInt(cursor.getString(1));
                product_attribute.attribute = Integer.parseInt(cursor.getString(2));
                product_attribute.attribute_values = cursor.getString(3);
                product_attribute.default_value = cursor.getString(4);
                product_attribute.required = Integer.parseInt(cursor.getString(5));
                product_attribute.ordering = Integer.parseInt(cursor.getString(6));
            }

        db.close();
        cursor.close();
        this.close();
        return product_attribute;
    }

}

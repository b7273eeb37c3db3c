/*
 * Stores and reads product-ingredient rows in the product_ingredients table through the database
 * helper inherited from CMSQLStorage. Rows go in either as a batch or one at a time. A batch binds
 * each row to a single compiled INSERT inside one transaction, while a single row goes through
 * ContentValues. Rows come back as CMProductIngredient objects built by parsing each column's
 * text, either all rows of one product sorted by ordering or the row for one product and
 * ingredient pair. Each method opens its own database handle and closes it, and the helper, before
 * returning, so no connection is kept between calls.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMProductIngredient;

import java.util.ArrayList;
import java.util.List;

public class CMSQLProductIngredient extends CMSQLStorage {

    public CMSQLProductIngredient(Context context) {
        super(context);
    }


    /**
     * Returns false only for a null list; for any other list, an empty one included, it returns
     * true once the loop ends, since no insert result is kept. The whole batch shares one
     * transaction, so an exception from any row skips setTransactionSuccessful, and endTransaction
     * then rolls back every row of the batch.
     */
    public boolean addAllProductIngredient(List<CMProductIngredient> product_ingredients){

        boolean success=true;

        if(product_ingredients==null){

            success= false;

        }else {


            SQLiteDatabase db = this.getWritableDatabase();
           db.beginTransaction();

            // The nine placeholders are filled in the column order listed here; the bind indexes
            // below must stay in step with it.
            String query = "INSERT INTO product_ingredients (id, productid,ingredientid,default_quantity,min_quantity,max_quantity,removal_cost,addition_cost,ordering) VALUES (?,?,?,?,?,?,?,?,?)";

            SQLiteStatement statement = db.compileStatement(query);
            try {

                for (CMProductIngredient product_ingredient: product_ingredients) {
                    statement.bindLong(1, product_ingredient.id);
                    statement.bindLong(2, product_ingredient.productid);
                    statement.bindLong(3, product_ingredient.ingredientid);
                    statement.bindLong(4, product_ingredient.default_quantity);
                    statement.bindLong(5, product_ingredient.min_quantity);
                    statement.bindLong(6, product_ingredient.max_quantity);
                    // The two costs are bound as doubles; every other column is bound as a long.
                    statement.bindDouble(7, product_ingredient.removal_cost);
                    statement.bindDouble(8, product_ingredient.addition_cost);
                    statement.bindLong(9, product_ingredient.ordering);

                  statement.executeInsert();
                    // Clearing the bindings before the next row means no value from a previous row
                    // is carried over on the reused statement.
                    statement.clearBindings();
                }
                db.setTransactionSuccessful();
            } finally {
                // Runs even when a row throws: ending the transaction commits only if
                // setTransactionSuccessful was reached, and it happens before the statement and
                // database are closed.
                db.endTransaction();
                statement.close();
                db.close();
                close();
            }

        }
        return success;
    }


    /**
     * Inserts one row with its explicit id and returns true unless SQLiteDatabase.insert reports
     * -1, which it does when the insert fails.
     */
    public boolean addProductIngredient(CMProductIngredient product_ingredient){
        // toString is called on the argument, so a null row throws here before the database is
        // opened.
        Log.d("CM Delivery APi", "addProductIngredient(" + product_ingredient.toString()+")");
        //Insert the new row, returning the assigned primary key value
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", product_ingredient.id);
        values.put("productid", product_ingredient.productid);
        values.put("ingredientid", product_ingredient.ingredientid);
        values.put("default_quantity", product_ingredient.default_quantity);
        values.put("min_quantity", product_ingredient.min_quantity);
        values.put("max_quantity", product_ingredient.max_quantity);
        values.put("removal_cost", product_ingredient.removal_cost);
        values.put("addition_cost", product_ingredient.addition_cost);
        values.put("ordering", product_ingredient.ordering);

        Long success = db.insert("product_ingredients", null, values);
        db.close();
        close();
        return success!=-1;
    }


    /**
     * Returns every row for the product, sorted ascending by the ordering column; a product with
     * no rows gives an empty list, never null.
     */
    public ArrayList<CMProductIngredient> getProduct_Ingredients(int productid)
    {


        ArrayList<CMProductIngredient> product_ingredientss= new ArrayList<CMProductIngredient>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =
                db.query("product_ingredients",
                        PRODUCT_INGREDIENTS_COLUMNS, // b. column names
                        "productid = ?", // c. selections
                        new String[]{Integer.toString(productid)}, // d. selections args
                        null, // e. group by
                        null, // f. having
                        "ordering", // g. order by
                        null); // h. limit


        // moveToFirst puts the cursor on the first row when there is one; the count check below
        // keeps the do-while from reading an empty cursor.
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {

            do {

                CMProductIngredient product_ingredients= new CMProductIngredient();

                    // Column indexes 0 to 8 are read as id, productid, ingredientid,
                    // default_quantity, min_quantity, max_quantity, removal_cost, addition_cost,
                    // ordering, so PRODUCT_INGREDIENTS_COLUMNS must list the columns in that
                    // order. Values are read as text and parsed, so a NULL in any of these columns
                    // makes the parse throw.
                    product_ingredients.id = Integer.parseInt(cursor.getString(0));

                product_ingredients.productid = Integer.parseInt(cursor.getString(1));
                product_ingredients.ingredientid = Integer.parseInt(cursor.getString(2));

                Log.d("CM Delivery APi", "Ingredient Id: " + product_ingredients.ingredientid);
                product_ingredients.default_quantity = Integer.parseInt(cursor.getString(3));


                product_ingredients.min_quantity = Integer.parseInt(cursor.getString(4));
                product_ingredients.max_quantity = Integer.parseInt(cursor.getString(5));
                product_ingredients.removal_cost = Double.parseDouble(cursor.getString(6));
                product_ingredients.addition_cost = Double.parseDouble(cursor.getString(7));
                product_ingredients.ordering = Integer.parseInt(cursor.getString(8));


                product_ingredientss.add(product_ingredients);

            } while (cursor.moveToNext());
        }


        db.close();
        cursor.close();
        close();
        return product_ingredientss;
    }

    /**
     * Looks up the row for one product and ingredient pair and returns it, or null when there is
     * none. If several rows share the pair, only the first by ordering is read.
     */
    public CMProductIngredient getProductIngredient(int productid,int ingredientid){


        CMProductIngredient productingredient=null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =
                db.query("product_ingredients",
                         PRODUCT_INGREDIENTS_COLUMNS, // b. column names
                        "productid = ? AND ingredientid = ?", // c. selections
                         new String[]{Integer.toString(productid), Integer.toString((ingredientid))}, // d. selections args
                        null, // e. group by
                        null, // f. having
                         "ordering", // g. order by
                        null); // h. limit


        cursor.moveToFirst();

        if (cursor.getCount() > 0) {

            productingredient= new CMProductIngredient();

            // Uses the same column index order and the same parse-from-text rule as
            // getProduct_Ingredients.
            productingredient.id = Integer.parseInt(cursor.getString(0));
            productingredient.productid = Integer.parseInt(cursor.getString(1));
            productingredient.ingredientid = Integer.parseInt(cursor.getString(2));
            productingredient.default_quantity = Integer.parseInt(cursor.getString(3));


            productingredient.min_quantity = Integer.parseInt(cursor.getString(4));
            productingredient.max_quantity = Integer.parseInt(cursor.getString(5));
            productingredient.removal_cost = Double.parseDouble(cursor.getString(6));
            productingredient.addition_cost = Double.parseDouble(cursor.getString(7));
            productingredient.ordering = Integer.parseInt(cursor.getString(8));

        }


        db.close();
        cursor.close();
        close();
        return productingredient;
    }


}

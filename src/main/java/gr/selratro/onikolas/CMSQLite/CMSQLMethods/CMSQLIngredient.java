/*
 * Bulk-loads CMIngredient lists into the ingredients table and reads single ingredients back. The
 * bulk insert runs every row in one transaction through one compiled statement, so either the
 * whole list is committed or, when an exception leaves the loop, none of it is. The lookup opens
 * and closes its own handle and rebuilds the object by column position.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMIngredient;

import java.util.List;

public class CMSQLIngredient extends CMSQLStorage{
    public CMSQLIngredient(Context context) {
        super(context);
    }

    /**
     * A null list returns false without opening the database; an empty list commits an empty
     * transaction and returns true.
     */
    public boolean addAllIngredient(List<CMIngredient> pIngredient) {
        boolean result;
        if (pIngredient==null){

            result = false;
        } else {

            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            String sql = "INSERT INTO ingredients (id, title, photo,short_description,ordering,published) VALUES (?,?,?,?,?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                // Each pass rebinds all six parameters, and clearBindings resets them before the
                // next row. bindString throws on a null title, photo or short_description; that
                // skips setTransactionSuccessful, so endTransaction rolls the whole batch back and
                // the exception reaches the caller instead of a false result.
                for (CMIngredient c : pIngredient) {
                    statement.bindLong(1, c.id);
                    statement.bindString(2, c.title);
                    statement.bindString(3, c.photo);
                    statement.bindString(4, c.short_description);
                    statement.bindLong(5, c.ordering);
                    statement.bindLong(6, c.published);
                    long insertId = statement.executeInsert();
                    statement.clearBindings();
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                statement.close();
                db.close();
                this.close();
            }

            result = true;
        }
        return result;
    }

    public CMIngredient getIngredientByID(Integer pId) {
        return getIngredientByInt("id", pId);
    }

    /**
     * pKey names the column and pId is bound; returns null when nothing matches, else the first
     * row, with id, ordering and published parsed from text.
     */
    public CMIngredient getIngredientByInt(String pKey, int pId) {
        CMIngredient n = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("ingredients", INGREDIENTS_COLUMNS, pKey + " = ?", new String[]{Integer.toString(pId)}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            this.close();
        } else {
            n = new CMIngredient();
            n.id = Integer.parseInt(cursor.getString(0));
            n.title = cursor.getString(1);
            n.photo = cursor.getString(2);
            n.short_description = cursor.getString(3);
            n.ordering = Integer.parseInt(cursor.getString(4));
            n.published = Integer.parseInt(cursor.getString(5));
            Log.d("CM Delivery APi", "getCatalogBy" + pKey + "(" + Integer.toString(pId) + ") " + n.toString());
            cursor.close();
            db.close();
            this.close();
        }
        return n;
    }


}

/*
 * Stores favorite products as rows of the favorites table, each holding an id and a product_id.
 * The insert supplies only product_id, so id comes from the table's schema; lookup, listing and
 * update address rows by id, while deletion addresses them by product_id. Each method opens and
 * closes its own database handle, and rows are rebuilt by position from FAVORITES_COLUMNS, id
 * first and product_id second.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMFavorite;

import java.util.ArrayList;

public class CMSQLFavorite extends CMSQLStorage{
    public CMSQLFavorite(Context context) {
        super(context);
    }

    /**
     * pFavorite must be non-null because its toString is logged first; returns false only when
     * insert reports -1.
     */
    public boolean addFavorite(CMFavorite pFavorite) {
        boolean success;
        Log.d("CM Delivery APi", "addFavorite(" + pFavorite.toString() + ")");
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("CM Delivery APi", "parthike h bash");
        ContentValues values = new ContentValues();
        values.put("product_id", pFavorite.product_id);
        Long test = db.insert("favorites", null, values);
        db.close();
        this.close();
        success = (test == -1) ? false : true;
        return success;
    }

    /**
     * Count(*) always yields one row, which is read as text and parsed to int.
     */
    public int getCountOfFavorites() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "Select Count(*) FROM favorites";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int result = Integer.parseInt(cursor.getString(0));
        cursor.close();
        db.close();
        return result;
    }

    public CMFavorite getFavoriteByID(Integer pId) {
        return getFavoriteByInt("id", pId);
    }

    /**
     * pKey becomes the column name in the WHERE text and pId the bound value; for example
     * ("product_id", 12) returns the first favorite for product 12, or null when there is none.
     */
    public CMFavorite getFavoriteByInt(String pKey, int pId) {
        CMFavorite n = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("favorites", FAVORITES_COLUMNS, pKey + " = ?", new String[]{Integer.toString(pId)}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            this.close();
        } else {
            n = new CMFavorite();
            n.id = Integer.parseInt(cursor.getString(0));
            n.product_id = Integer.parseInt(cursor.getString(1));
            Log.d("CM Delivery APi", "getCatalogBy" + pKey + "(" + Integer.toString(pId) + ") " + n.toString());
            cursor.close();
            db.close();
            this.close();
        }
        return n;
    }

    /**
     * Fetches rows whose id exceeds pOffset, capped at pLimit - pOffset rows when pLimit is
     * non-zero. With pOffset 0 and pLimit 5 that is at most five rows with id above zero. The
     * query passes a null ORDER BY, so rows come in SQLite's natural order. pOrderBy and pSort
     * must be non-null because equals is called on them.
     */
    public ArrayList<CMFavorite> getFavorites(String pOrderBy, String pSort, int pOffset, int pLimit) {
        ArrayList<CMFavorite> catalogs = new ArrayList<>();
        String order_by = "id";
        if (!pOrderBy.equals("")) {
            order_by = pOrderBy;
        }
        String sort = "ASC";
        if (!pSort.equals("")) {
            sort = pSort;
        }
        String limit = null;
        if (pLimit != 0) {
            limit = "" + (pLimit - pOffset);
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("favorites", FAVORITES_COLUMNS, "id > ?", new String[]{Integer.toString(pOffset)}, null, null, null, limit);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (true) {
                CMFavorite n = new CMFavorite();
                n.id = Integer.parseInt(cursor.getString(0));
                n.product_id = Integer.parseInt(cursor.getString(1));
                catalogs.add(n);
                if (!cursor.moveToNext()){
                    break;
                }
            }
        }

        cursor.close();
        db.close();
        this.close();
        return catalogs;
    }

    /**
     * Rewrites only product_id for the row with pFavorite.id; true only when exactly one row
     * changed.
     */
    public boolean updateFavorite(CMFavorite pFavorite){

        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("product_id", pFavorite.product_id);
        int i = db.update("favorites", //table
                    values, // column/value
                    "id = ?", // selections
                    new String[] {String.valueOf(pFavorite.id)});
        db.close();
        this.close();
        result = (i == 1) ? true : false;
        return result;
    }

    /**
     * Removes every favorite whose product_id matches, but returns true only when exactly one row
     * went. Zero matches gives false, and so does a product stored twice, even though both rows
     * are deleted.
     */
    public boolean deleteFavoriteByProductID(Integer pId){

        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        int i = db.delete("favorites",
                    "product_id = ?",
                    new String[]{String.valueOf(pId)});
        db.close();
        this.close();
        Log.d("CM Delivery APi", "deleteCatalogByCatalogID(" + Integer.toString(pId) + ")");
        result = (i == 1) ? true: false;
        return result;
    }
}

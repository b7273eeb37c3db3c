/*
 * Stores offers in the offers table and reads them back singly, by offer_type, or as an
 * id-windowed page. Offers arrive one at a time through a ContentValues insert or in bulk through
 * one transaction with a reused compiled statement, and both paths write the caller's id. Each
 * method opens and closes its own database handle and rebuilds CMOffer objects by column position,
 * parsing offer_type, published and required from text. The by-type query returns null rather than
 * an empty list when nothing matches, and the paged listing drops unpublished rows.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMOffer;

import java.util.ArrayList;
import java.util.List;

public class CMSQLOffer extends CMSQLStorage{
    public CMSQLOffer(Context context) {
        super(context);
    }

    /**
     * A null list returns false without touching the database; otherwise every row goes into one
     * transaction, and true is returned once it commits.
     */
    public boolean addAllOffers(List<CMOffer> pOffer) {
        boolean result;
        if (pOffer==null){

            result = false;
        } else {

            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            String sql = "INSERT INTO offers (id, title,short_description,long_description,offer_type,published,offer_days,offer_values,photo,required) VALUES (?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                // bindString throws on a null title, description, offer_days, offer_values or
                // photo. The exception skips setTransactionSuccessful, so endTransaction rolls
                // back every row of the batch and the exception reaches the caller.
                for (CMOffer c : pOffer) {
                    statement.bindLong(1, c.id);
                    statement.bindString(2, c.title);
                    statement.bindString(3, c.short_description);
                    statement.bindString(4, c.long_description);
                    statement.bindLong(5, c.offer_type);
                    statement.bindLong(6, c.published);
                    statement.bindString(7, c.offer_days);
                    statement.bindString(8, c.offer_values);
                    statement.bindString(9, c.photo);
                    statement.bindLong(10, c.required);
                    long insertId = statement.executeInsert();
                    // clearBindings resets all ten parameters so no value from this offer carries
                    // into the next.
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

    /**
     * Single insert with the caller-supplied id; pOffer must be non-null because it is logged
     * first. Returns false only when insert reports -1, for example when a constraint rejects the
     * row.
     */
    public boolean addOffer(CMOffer pOffer) {
        boolean success;
        Log.d("CM Delivery APi", "addOffer(" + pOffer.toString() + ")");
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("CM Delivery APi", "parthike h bash");
        ContentValues values = new ContentValues();
        values.put("id", pOffer.id);
        values.put("title", pOffer.title);
        values.put("short_description", pOffer.short_description);
        values.put("long_description", pOffer.long_description);
        values.put("offer_type", pOffer.offer_type);
        values.put("published", pOffer.published);
        values.put("offer_days", pOffer.offer_days);
        values.put("offer_values", pOffer.offer_values);
        values.put("photo", pOffer.photo);
        values.put("required", pOffer.required);
        Long test = db.insert("offers", null, values);
        db.close();
        this.close();
        success = (test == -1) ? false : true;
        return success;
    }

    /**
     * Count(*) always yields one row, which is read as text and parsed to int.
     */
    public int getCountOfOffers() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "Select Count(*) FROM offers";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int result = Integer.parseInt(cursor.getString(0));
        cursor.close();
        db.close();
        return result;
    }

    public CMOffer getOfferByID(Integer pId) {
        return getOfferByInt("id", pId);
    }

    /**
     * pKey becomes the column name in the WHERE text and pId the bound value; returns null when
     * nothing matches, else the first row.
     */
    public CMOffer getOfferByInt(String pKey, int pId) {
        CMOffer n = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("offers", OFFERS_COLUMNS, pKey + " = ?", new String[]{Integer.toString(pId)}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            this.close();
        } else {
            n = new CMOffer();
            n.id = Integer.parseInt(cursor.getString(0));
            n.title = cursor.getString(1);
            n.short_description = cursor.getString(2);
            n.long_description = cursor.getString(3);
            n.offer_type = Integer.parseInt(cursor.getString(4));
            n.published = Integer.parseInt(cursor.getString(5));
            n.offer_days = cursor.getString(6);
            n.offer_values = cursor.getString(7);
            n.photo = cursor.getString(8);
            n.required = Integer.parseInt(cursor.getString(9));
            cursor.close();
            db.close();
            this.close();
        }
        return n;
    }


    /**
     * Collects every offer whose offer_type equals pType. With no match result stays null, so
     * callers must test for null, not for an empty list.
     */
    public ArrayList<CMOffer> getOffersByType(int pType){
        ArrayList<CMOffer> result = null;

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<CMOffer> list = new ArrayList<>();
        Cursor cursor = db.query("offers", OFFERS_COLUMNS, "offer_type = ?", new String[]{Integer.toString(pType)}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            this.close();
        } else {
            // The empty case was handled above, so the cursor starts on a valid row here and the
            // do-while reads it before advancing.
            do {
                CMOffer n = new CMOffer();
                n.id = Integer.parseInt(cursor.getString(0));
                n.title = cursor.getString(1);
                n.short_description = cursor.getString(2);
                n.long_description = cursor.getString(3);
                n.offer_type = Integer.parseInt(cursor.getString(4));
                n.published = Integer.parseInt(cursor.getString(5));
                n.offer_days = cursor.getString(6);
                n.offer_values = cursor.getString(7);
                n.photo = cursor.getString(8);
                n.required = Integer.parseInt(cursor.getString(9));
                list.add(n);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
            this.close();
            result = list;
        }
        return result;
    }


    /**
     * Selects rows with id above pOffset, at most pLimit - pOffset of them when pLimit is
     * non-zero, in SQLite's natural order because the query passes a null ORDER BY. The published
     * check runs after that cap. With pOffset 0 and pLimit 10, if three of the ten rows fetched
     * are unpublished, only seven offers come back.
     */
    public ArrayList<CMOffer> getOffers(String pOrderBy, String pSort, int pOffset, int pLimit) {
        ArrayList<CMOffer> offers = new ArrayList<>();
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
        Cursor cursor = db.query("offers", OFFERS_COLUMNS, "id > ?", new String[]{Integer.toString(pOffset)}, null, null, null, limit);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (true) {
                CMOffer n = new CMOffer();
                n.id = Integer.parseInt(cursor.getString(0));
                n.title = cursor.getString(1);
                n.short_description = cursor.getString(2);
                n.long_description = cursor.getString(3);
                n.offer_type = Integer.parseInt(cursor.getString(4));
                n.published = Integer.parseInt(cursor.getString(5));
                n.offer_days = cursor.getString(6);
                n.offer_values = cursor.getString(7);
                n.photo = cursor.getString(8);
                n.required = Integer.parseInt(cursor.getString(9));
                Log.d("CM Delivery APi", "title: " + n.title);
                // only published offers are returned
                if (n.published > 0) {
                    offers.add(n);
                }
                if (!cursor.moveToNext()){
                    break;
                }
            }
        }

        db.close();
        cursor.close();
        this.close();
        return offers;
    }

}

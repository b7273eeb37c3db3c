/*
 * Maps CMCustomer objects to and from rows of the customers table, with insert, count, single-row
 * lookup, paged listing, update and delete. Every method gets its own database handle from the
 * inherited storage object and closes it, and this object, before returning, so no cursor or
 * handle outlives a call and the methods can be called in any order. Reads copy cursor columns by
 * position into a new CMCustomer, parsing id and customer_type from text. Lookups return null when
 * nothing matches, while the list method returns an empty list.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMCustomer;

import java.util.ArrayList;

public class CMSQLCustomer extends CMSQLStorage {

    public CMSQLCustomer(Context context) {
        super(context);
    }

    /**
     * Writes every field including id, so the caller supplies the key instead of SQLite assigning
     * one. pCustomer must be non-null because its toString is logged before any database work.
     * SQLiteDatabase.insert returns -1 when the row is rejected, for example by a constraint, and
     * the new row id otherwise; only -1 gives false.
     */
    public boolean addCustomer(CMCustomer pCustomer) {
        boolean success;
        Log.d("CM Delivery APi", "addCustomer(" + pCustomer.toString() + ")");
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("CM Delivery APi", "parthike h bash");
        ContentValues values = new ContentValues();
        values.put("id", pCustomer.id);
        values.put("first", pCustomer.first);
        values.put("last", pCustomer.last);
        values.put("email", pCustomer.email);
        values.put("phone", pCustomer.phone);
        values.put("customer_type", pCustomer.customer_type);
        values.put("invoice_company", pCustomer.invoice_company);
        values.put("invoice_activity", pCustomer.invoice_activity);
        // A null vatregno is stored as SQL NULL.
        values.put("vatregno", pCustomer.vatregno);
        values.put("invoice_doy", pCustomer.invoice_doy);
        values.put("invoice_address", pCustomer.invoice_address);
        values.put("invoice_zipcode", pCustomer.invoice_zipcode);
        values.put("invoice_area", pCustomer.invoice_area);
        Log.d("CM Delivery APi", "Customer phone: " + pCustomer.invoice_phone);
        values.put("invoice_phone", pCustomer.invoice_phone);
        values.put("invoice_notes", pCustomer.invoice_notes);
        Long test = db.insert("customers", null, values);
        db.close();
        this.close();
        success = (test == -1) ? false : true;
        return success;
    }

    /**
     * Count(*) always yields exactly one row, so moveToFirst always lands on a row; the count is
     * read as text and parsed back to int.
     */
    public int getCountOfCustomers() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "Select Count(*) FROM customers";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int result = Integer.parseInt(cursor.getString(0));
        cursor.close();
        db.close();
        return result;
    }

    public CMCustomer getCustomerByID(Integer pId) {
        return getCustomerByInt("id", pId);
    }

    /**
     * pKey is placed into the WHERE text as a column name, while pId is bound as a parameter, so
     * pKey must name a real column of customers. For example ("id", 7) runs "id = ?" with "7".
     * When no row matches the method returns null; when several match, only the first row the
     * cursor yields is used.
     */
    public CMCustomer getCustomerByInt(String pKey, int pId) {
        CMCustomer n = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("customers", CUSTOMERS_COLUMNS, pKey + " = ?", new String[]{Integer.toString(pId)}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            this.close();
        } else {
            n = new CMCustomer();
            // Indexes 0 to 14 must follow the order of CUSTOMERS_COLUMNS; adding or reordering a
            // column there shifts every read below.
            n.id = Integer.parseInt(cursor.getString(0));
            n.first = cursor.getString(1);
            n.last = cursor.getString(2);
            n.email = cursor.getString(3);
            n.phone = cursor.getString(4);
            n.customer_type = Integer.parseInt(cursor.getString(5));
            n.invoice_company = cursor.getString(6);
            n.invoice_activity = cursor.getString(7);
            n.vatregno = cursor.getString(8);
            n.invoice_doy = cursor.getString(9);
            n.invoice_address = cursor.getString(10);
            n.invoice_zipcode = cursor.getString(11);
            n.invoice_area = cursor.getString(12);
            n.invoice_phone = cursor.getString(13);
            n.invoice_notes = cursor.getString(14);
            cursor.close();
            db.close();
            this.close();
        }
        return n;
    }

    /**
     * Rows come back ordered by pOrderBy (id when empty) in the pSort direction (ASC when empty).
     */
    public ArrayList<CMCustomer> getCustomers(String pOrderBy, String pSort, int pOffset, int pLimit) {
        ArrayList<CMCustomer> catalogs = new ArrayList<>();
        // pOrderBy and pSort must be non-null because equals is called on them, and they are
        // spliced into the ORDER BY text as given, so they must be a column name and a direction.
        String order_by = "id";
        if (!pOrderBy.equals("")) {
            order_by = pOrderBy;
        }
        String sort = "ASC";
        if (!pSort.equals("")) {
            sort = pSort;
        }
        String limit = null;
        // pOffset works as an id threshold rather than a row count: only rows with id > pOffset
        // are fetched, capped at pLimit - pOffset rows. With pOffset 20 and pLimit 30 at most 10
        // rows with id above 20 come back; pLimit 0 passes a null limit, so every row above the
        // threshold is returned.
        if (pLimit != 0) {
            limit = "" + (pLimit - pOffset);
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("customers", CUSTOMERS_COLUMNS, "id > ?", new String[]{Integer.toString(pOffset)}, null, null, order_by + " " + sort, limit);
        cursor.moveToFirst();
        // The loop reads the row moveToFirst already selected before calling moveToNext, so the
        // first row is not skipped and the loop ends after the last row.
        if (cursor.getCount() > 0) {
            while (true) {
                CMCustomer n = new CMCustomer();
                n.id = Integer.parseInt(cursor.getString(0));
                n.first = cursor.getString(1);
                n.last = cursor.getString(2);
                n.email = cursor.getString(3);
                n.phone = cursor.getString(4);
                n.customer_type = Integer.parseInt(cursor.getString(5));
                n.invoice_company = cursor.getString(6);
                n.invoice_activity = cursor.getString(7);
                n.vatregno = cursor.getString(8);
                n.invoice_doy = cursor.getString(9);
                n.invoice_address = cursor.getString(10);
                n.invoice_zipcode = cursor.getString(11);
                n.invoice_area = cursor.getString(12);
                n.invoice_phone = cursor.getString(13);
                n.invoice_notes = cursor.getString(14);
                catalogs.add(n);
                if (!cursor.moveToNext()) break;
            }

        }
        db.close();
        cursor.close();
        this.close();
        return catalogs;
    }

    /**
     * Sets every column except id, which only selects the row. Returns true only when exactly one
     * row changed, so an id with no row gives false.
     */
    public boolean updateCustomer(CMCustomer pCustomer) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("first", pCustomer.first);
        values.put("last", pCustomer.last);
        values.put("email", pCustomer.email);
        values.put("phone", pCustomer.phone);
        values.put("customer_type", pCustomer.customer_type);
        values.put("invoice_company", pCustomer.invoice_company);
        values.put("invoice_activity", pCustomer.invoice_activity);
        values.put("vatregno", pCustomer.vatregno);
        values.put("invoice_doy", pCustomer.invoice_doy);
        values.put("invoice_address", pCustomer.invoice_address);
        values.put("invoice_zipcode", pCustomer.invoice_zipcode);
        values.put("invoice_area", pCustomer.invoice_area);
        Log.d("CM Delivery APi", "Update phone " + pCustomer.invoice_phone);
        values.put("invoice_phone", pCustomer.invoice_phone);
        values.put("invoice_notes", pCustomer.invoice_notes);
        int i = db.update("customers",
                values,
                "id = ?",
                new String[]{String.valueOf(pCustomer.id)});
        db.close();
        this.close();
        return (i == 1) ? true : false;
    }

    /**
     * Deletes by id and returns true only when exactly one row was removed; an id with no row
     * gives false.
     */
    public boolean deleteCustomerByID(Integer pId) {

        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        int i = db.delete("customers",
                "id = ?",
                new String[]{String.valueOf(pId)});
        db.close();
        this.close();
        Log.d("CM Delivery APi", "deleteCatalogByCatalogID(" + Integer.toString(pId) + ")");
        result = (i == 1) ? true : false;
        return result;
    }

}

/*
 * Maps CMMessage objects to rows of the messages table with insert, count, lookup, listing, update
 * and delete. Inserts leave id out, so the table supplies it, and lookup, update and delete then
 * address rows by that id. Each method opens and closes its own database handle, and cursor reads
 * go by position: id, then title, body and date.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMMessage;

import java.util.ArrayList;

public class CMSQLMessage extends CMSQLStorage {

    public CMSQLMessage(Context context) {
        super(context);
    }

    /**
     * Writes title, body and date; pMessage must be non-null because it is logged first. Returns
     * false only when insert reports -1.
     */
    public boolean addMessage(CMMessage pMessage) {
        boolean success;
        Log.d("CM Delivery APi", "addMessage(" + pMessage.toString() + ")");
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("CM Delivery APi", "parthike h bash");
        ContentValues values = new ContentValues();
        values.put("title", pMessage.title);
        values.put("body", pMessage.body);
        values.put("date", pMessage.date);
        Long test = db.insert("messages", null, values);
        db.close();
        this.close();
        success = (test == -1) ? false : true;
        return success;
    }

    /**
     * Count(*) always yields one row, which is read as text and parsed to int.
     */
    public int getCountOfMessages() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "Select Count(*) FROM messages";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int result = Integer.parseInt(cursor.getString(0));
        cursor.close();
        db.close();
        return result;
    }

    public CMMessage getMessageByID(Integer pId) {
        return getMessageByInt("id", pId);
    }

    /**
     * pKey goes into the WHERE text as a column name and pId is bound; returns null when no row
     * matches, else the first matching row.
     */
    public CMMessage getMessageByInt(String pKey, int pId) {
        CMMessage n = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("messages", MESSAGES_COLUMNS, pKey + " = ?", new String[]{Integer.toString(pId)}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            this.close();
        } else {
            n = new CMMessage();
            n.id = Integer.parseInt(cursor.getString(0));
            n.title = cursor.getString(1);
            n.body = cursor.getString(2);
            n.date = cursor.getString(3);
            cursor.close();
            db.close();
            this.close();
        }
        return n;
    }

    /**
     * Returns every row of messages, highest id first, from a fixed SELECT query. pOrderBy and
     * pSort must still be non-null because equals is called on them.
     */
    public ArrayList<CMMessage> getMessages(String pOrderBy, String pSort, int pOffset, int pLimit) {
        ArrayList<CMMessage> messages = new ArrayList<>();
        String query = "SELECT  * FROM messages ORDER BY id DESC";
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
        Cursor cursor = db.rawQuery(query,null);
        // Because the query selects *, the positional reads below depend on the table's declared
        // column order being id, title, body, date.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (true) {
                CMMessage n = new CMMessage();
                n.id = Integer.parseInt(cursor.getString(0));
                n.title = cursor.getString(1);
                n.body = cursor.getString(2);
                n.date = cursor.getString(3);
                messages.add(n);
                if (!cursor.moveToNext()){
                    break;
                }
            }
        }

        db.close();
        cursor.close();
        this.close();
        return messages;
    }

    /**
     * Overwrites title, body and date of the row whose id equals pMessage.id; true only when
     * exactly one row changed.
     */
    public boolean updateMessage(CMMessage pMessage){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", pMessage.title);
        values.put("body", pMessage.body);
        values.put("date", pMessage.date);
        // updating row
        int i = db.update("messages", //table
                    values, // column/value
                    "id = ?", // selections
                    new String[] {String.valueOf(pMessage.id)});
                    db.close();
                    this.close();
        return (i == 1) ? true : false;
    }


    /**
     * Returns true only when exactly one row was deleted, so an id with no row gives false.
     */
    public boolean deleteMessageByID(Integer pId) {

        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        int i = db.delete("messages",
                "id = ?",
                new String[]{String.valueOf(pId)});
        db.close();
        this.close();
        Log.d("CM Delivery APi", "deleteCatalogByCatalogID(" + Integer.toString(pId) + ")");
        result = (i == 1) ? true : false;
        return result;
    }
}

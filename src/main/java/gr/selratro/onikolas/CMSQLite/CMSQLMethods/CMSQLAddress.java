package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMAddress;

import java.util.ArrayList;

/**
 * Contains methods backed by sql for Address class objects
 * <p/>
 * Access database tables : addresses
 */
public class CMSQLAddress extends CMSQLStorage {


    public CMSQLAddress(Context context) {
        super(context);
    }

    /**
     * SQLMethod for storing an Address object to application's sql storage
     *
     * @param address : Address object to be added
     * @return True if successful or False if failed or duplicate
     */
    public boolean addAddress(CMAddress address) {
        // Logging calls toString on the argument, so a null address throws before any database
        // work starts.
        Log.d("CM Delivery APi", "addAddress(" + address.toString() + ")");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // An id of 0 or below is left out of the row, so SQLite assigns the key; a positive id is
        // stored as given and a clash makes insert return -1.
        if (address.id > 0)
            values.put("id", address.id);
        values.put("title", address.title);
        values.put("street", address.street);
        values.put("zipcode", address.zipcode);
        values.put("customer_id", address.customer_id);
        values.put("published", address.published);
        values.put("number", address.number);
        // A null phone is stored as SQL NULL.
        values.put("phone", address.phone);
        values.put("created", address.created);
        values.put("created_by", address.created_by);
        values.put("modified", address.modified);
        values.put("modified_by", address.modified_by);
        values.put("notes", address.notes);
        values.put("area", address.area);
        values.put("lat", address.lat);
        values.put("longt", address.longt);
        values.put("floor", address.floor);
        values.put("storeid", address.storeid);
        // Inserting Row
        Long success = db.insert("addresses", null, values);
        // The handle is closed right after each call, so every method here opens the database
        // afresh and no cursor may outlive the method.
        db.close();
        close();
        return (success == -1) ? false : true;
    }


    /**
     * SQLMethod for retrieving total number of Addresss in sql
     *
     * @return If Addresss exist, returns the integer value of current number of Addresss located in sql otherwise 0
     */
    public int getCountOfAddresses() {

        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "Select Count(*) FROM addresses";
        Cursor cursor = db.rawQuery(countQuery, null);
        // COUNT(*) always yields exactly one row, so moveToFirst always lands on a row, even for
        // an empty table.
        cursor.moveToFirst();
        // The count is read as text and parsed; an empty table gives 0.
        int count = Integer.parseInt(cursor.getString(0));
        cursor.close();
        db.close();

        return count;
    }

    /**
     * SQLMethod for retrieving a specific Address identified by its ID  from sql.
     *
     * @param ID ID of the Address object to be retrieved
     * @return Null if Address with ID is not found, otherwise Address object instance
     */
    public CMAddress getAddressByID(Integer ID) {
        return getAddressByInt("id", ID);
    }


    /**
     * SQLMethod for retrieving a specific Address identified by an integer value int SQL table column identified by columnKey
     *
     * @param columnKey Specific Column identifier in SQL table
     * @param value     Integer value to use for searching db
     * @return Null if Address with value is not found, otherwise Address object instance
     */
    public CMAddress getAddressByInt(String columnKey, int value) {

        CMAddress address = null;
        // get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();


        // columnKey is pasted into the WHERE text unescaped; only the value goes through a bound
        // argument.
        Cursor cursor = db.query("addresses", // a. table
                ADDRESSES_COLUMNS, // b. column names
                columnKey + " = ?", // c. selections
                new String[]{Integer.toString(value)}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit

        // Only the first matching row is read; further matches on a non-unique column are ignored.
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            close();
        } else {
            // Column indexes follow the order of ADDRESSES_COLUMNS; reordering that array shifts
            // every field below.
            address = new CMAddress();
            // Integer.parseInt throws on a NULL or non-numeric value, so every integer column must
            // hold a number.
            address.id = Integer.parseInt(cursor.getString(0));
            address.title = cursor.getString(1);
            address.street = cursor.getString(2);
            address.zipcode = cursor.getString(3);
            address.customer_id = Integer.parseInt(cursor.getString(4));
            address.published = Integer.parseInt(cursor.getString(5));
            address.number = cursor.getString(6);
            address.phone = cursor.getString(7);
            address.created = cursor.getString(8);
            address.created_by = Integer.parseInt(cursor.getString(9));
            address.modified = cursor.getString(10);
            address.modified_by = Integer.parseInt(cursor.getString(11));
            address.notes = cursor.getString(12);
            address.area = cursor.getString(13);
            address.lat = cursor.getString(14);
            address.longt = cursor.getString(15);
            address.floor = cursor.getString(16);
            address.storeid = Integer.parseInt(cursor.getString(17));
            Log.d("CM Delivery APi", "getAddressgBy" + columnKey + "(" + Integer.toString(value) + ") " + address.toString());
            cursor.close();
            db.close();
            close();
        }
        // return address
        return address;
    }

    /**
     * SQLMethod for retrieving a specific Address identified by  title from sql.
     *
     * @param title title of the Address object to be retrieved
     * @return Null if Address with title is not found, otherwise Address object instance
     */
    public CMAddress getAddressByTitle(String title) {
        CMAddress address = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Title matching is exact; when several addresses share a title, the first row the cursor
        // returns wins.
        Cursor cursor = db.query("addresses", // a. table
                ADDRESSES_COLUMNS, // b. column names
                "title = ?", // c. selections
                new String[]{title}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            close();
        } else {
            address = new CMAddress();

            address.id = Integer.parseInt(cursor.getString(0));
            address.title = cursor.getString(1);
            address.street = cursor.getString(2);
            address.zipcode = cursor.getString(3);
            address.customer_id = Integer.parseInt(cursor.getString(4));
            address.published = Integer.parseInt(cursor.getString(5));
            address.number = cursor.getString(6);
            address.phone = cursor.getString(7);
            address.created = cursor.getString(8);
            address.created_by = Integer.parseInt(cursor.getString(9));
            address.modified = cursor.getString(10);
            address.modified_by = Integer.parseInt(cursor.getString(11));
            address.notes = cursor.getString(12);
            address.area = cursor.getString(13);
            address.lat = cursor.getString(14);
            address.longt = cursor.getString(15);
            address.floor = cursor.getString(16);
            address.storeid = Integer.parseInt(cursor.getString(17));
            cursor.close();
            db.close();
            close();
        }



        // return address
        return address;
    }

    /**
     * SQLMethod for retrieving Addresss with an ID above minID
     *
     * @param ordering_field Column the rows are ordered by (defaults to id)
     * @param ascOrDesc      ASC or DESC
     * @param minID          Lower ID to get addresss could be 0
     * @param numberOfItems  Used with minID to compute the row limit (0 for all)
     * @return Array list of the matching Addresss
     */
    public ArrayList<CMAddress> getAddresses(String ordering_field, String ascOrDesc, int minID, int numberOfItems) {

        ArrayList<CMAddress> lia = new ArrayList<>();

        // An empty ordering_field or ascOrDesc gets a default, but neither value reaches the
        // query; both are only logged.
        if (ordering_field.equals(""))
            ordering_field = "id";

        if (ascOrDesc.equals(""))
            ascOrDesc = "ASC";


        String limit = null;
        // The limit is numberOfItems minus minID, for example 30 and 10 give LIMIT 20. A zero
        // numberOfItems means no limit, and a result of zero or below comes out as a non-positive
        // LIMIT.
        if (numberOfItems != 0)
            limit = "" + (numberOfItems - minID);


        SQLiteDatabase db = this.getReadableDatabase();

        // The rows are ordered before the limit keeps the first of them.
        Cursor cursor = db.query("addresses", // a. table
                ADDRESSES_COLUMNS, // b. column names
                "id > ?", // c. selections
                new String[]{Integer.toString(minID)}, // d. selections args
                null, // e. group by
                null, // f. having
                ordering_field + " " + ascOrDesc, // g. order by
                limit);  // h. limit


        cursor.moveToFirst();
        // Checking the count before the do-while stops the loop from reading a row that does not
        // exist when nothing matched.
        if (cursor.getCount() > 0) {
            do {
                CMAddress reta = new CMAddress();
                reta.id = Integer.parseInt(cursor.getString(0));
                reta.title = cursor.getString(1);
                reta.street = cursor.getString(2);
                reta.zipcode = cursor.getString(3);
                reta.customer_id = Integer.parseInt(cursor.getString(4));
                reta.published = Integer.parseInt(cursor.getString(5));
                reta.number = cursor.getString(6);
                reta.phone = cursor.getString(7);
                reta.created = cursor.getString(8);
                reta.created_by = Integer.parseInt(cursor.getString(9));
                reta.modified = cursor.getString(10);
                reta.modified_by = Integer.parseInt(cursor.getString(11));
                reta.notes = cursor.getString(12);
                reta.area = cursor.getString(13);
                reta.lat = cursor.getString(14);
                reta.longt = cursor.getString(15);
                reta.floor = cursor.getString(16);
                reta.storeid = Integer.parseInt(cursor.getString(17));
                lia.add(reta);

            } while (cursor.moveToNext());

        }


        // The database is closed before the cursor; all rows have already been copied into the
        // list by then.
        db.close();
        cursor.close();
        close();


        Log.d("CM Delivery APi", "getAddress" + "(valid=" +
                " customer_id=" + ordering_field +
                " direction=" + ascOrDesc + ")");

        // return address list
        return lia;
    }

    /**
     * SQLMethod for updating specific vaulues of Addresss in SQL
     *
     * @param address instance of Address with values being updated
     * @return True if successful or False if failed
     */
    public boolean updateAddress(CMAddress address) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", address.title);
        values.put("street", address.street);
        values.put("zipcode", address.zipcode);
        values.put("customer_id", address.customer_id);
        values.put("published", address.published);
        values.put("number", address.number);
        // As in addAddress, a null phone is written as SQL NULL.
        values.put("phone", address.phone);
        values.put("created", address.created);
        values.put("created_by", address.created_by);
        values.put("modified", address.modified);
        values.put("modified_by", address.modified_by);
        values.put("notes", address.notes);
        values.put("area", address.area);
        values.put("lat", address.lat);
        values.put("longt", address.longt);
        values.put("floor", address.floor);
        values.put("storeid", address.storeid);
        // Every column except id is overwritten, so fields left unset in the argument overwrite
        // stored values too.
        int i = db.update("addresses", //table
                values, // column/value
                "id = ?", // selections
                new String[]{String.valueOf(address.id)}); //selection args
        db.close();
        close();
        // True only if exactly one row changed; a missing id gives false.
        return (i == 1);
    }

    /**
     * SQLMethod for deleting a specific Address identified by ID from SQL
     *
     * @param ID ID of the specific Address
     * @return True if successful or False if failed
     */
    public boolean deleteAddressByID(Integer ID) {

        SQLiteDatabase db = this.getWritableDatabase();
        int success = db.delete("addresses", "id = ?", new String[]{String.valueOf(ID)});
        db.close();
        close();
        Log.d("CM Delivery APi", "deleteAddressByID(" + Integer.toString(ID) + ")");
        // True only if exactly one row was deleted.
        return (success == 1);
    }
}

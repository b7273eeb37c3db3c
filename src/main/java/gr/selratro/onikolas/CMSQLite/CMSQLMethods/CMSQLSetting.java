/*
 * Keeps the settings table: batch and single inserts, lookups by an int column, by name or by any
 * text column, update and delete by id, and removal of the system group. The batch insert also
 * pushes three app_settings values into the app as it writes them. The menu style, the products
 * list mode and the basket type are saved to the DELIVERYAPI shared preferences and copied into
 * static fields of MainActivity. The menu style also picks which categories fragment becomes
 * MainActivity.catalog_frag. Lookup by name resolves store-scoped rows against Constants.STOREID,
 * and each method opens and closes its own database handle.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.selratro.onikolas.CMLists.HorizontalListCategories;
import gr.selratro.onikolas.CMLists.ListCategories;
import gr.selratro.onikolas.CMSQLite.CMSetting;
import gr.selratro.onikolas.CMTables.TableCategories;
import gr.selratro.onikolas.Constants;
import gr.selratro.onikolas.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CMSQLSetting extends CMSQLStorage{

    public CMSQLSetting(Context context) {
        super(context);
    }

    /**
     * Returns false for a null list and also for an empty one, since insertResult then stays -1.
     * Otherwise the result reflects only the last row's insert: with three settings, the return
     * value is the third executeInsert result compared with -1. All rows share one transaction, so
     * an exception on any row rolls back the batch.
     */
    public boolean addAllSettings(List<CMSetting> settings){

        boolean success=false;

        if(settings==null){

            success= false;

        }else {


            SQLiteDatabase db = this.getWritableDatabase();
            Long insertResult = -1L;
            db.beginTransaction();


            String query = "INSERT INTO settings (id, setting_group,setting_name,setting_scope,setting_scope_param,setting_value) VALUES (?,?,?,?,?,?)";

            SQLiteStatement statement = db.compileStatement(query);
            try {

                // bindString rejects null with an IllegalArgumentException, so every text field of
                // each setting must be non-null or the batch rolls back.
                for (CMSetting setting : settings) {
                    statement.bindLong(1, setting.id);
                    statement.bindString(2, setting.group);
                    statement.bindString(3, setting.name);
                    statement.bindString(4, setting.scope);
                    statement.bindString(5, setting.scope_param);
                    statement.bindString(6, setting.value);



                    insertResult = statement.executeInsert();
                    statement.clearBindings();

                    // These side effects run per row as it is inserted, before the transaction
                    // commits. They are not undone if a later row throws and the batch rolls back.
                    // group and name are compared by calling equals on them, so a null group
                    // throws here.
                    if(setting.group.equals("app_settings")) {

                        if(setting.name.equals("menu")){
                            SharedPreferences mSharedPreferences = context.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
                            mSharedPreferences.edit().putString("menu", setting.value).apply();

                            // For example, value "ListCategories" gives a ListCategories fragment
                            // and "TableCategories" gives a TableCategories fragment. Any other
                            // value, unknown ones included, gives a HorizontalListCategories
                            // fragment; in every case the raw value is also stored in
                            // MainActivity.menuController.
                            if(setting.value.equals("ListCategories")){
                                MainActivity.catalog_frag = ListCategories.newInstance();
                            }else if (setting.value.equals("TableCategories")){
                                MainActivity.catalog_frag = TableCategories.newInstance();
                            }
                            else{
                                MainActivity.catalog_frag = HorizontalListCategories.newInstance();
                            }
                            MainActivity.menuController=setting.value;

                        }
                        else if (setting.name.equals("listProducts")){

                            // The value must be an integer string; anything else throws
                            // NumberFormatException out of the loop and rolls back the whole
                            // batch.
                            int value = Integer.parseInt(setting.value);

                            SharedPreferences mSharedPreferences = context.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
                            mSharedPreferences.edit().putInt("listProducts", value).apply();

                            MainActivity.productsList=value;
                        }
                        else if (setting.name.equals("basketType")){

                            // Same integer rule as listProducts: a non-numeric value throws and
                            // rolls back the batch.
                            int value = Integer.parseInt(setting.value);

                            SharedPreferences mSharedPreferences = context.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
                            mSharedPreferences.edit().putInt("basketType", value).apply();

                            MainActivity.basketType=value;
                        }

                    }

                }
                // Reached only when every row was inserted and handled without an exception.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                statement.close();
                db.close();
                close();
            }

            success = insertResult != -1L;



        }
        return success;
    }


    /**
     * Inserts one setting without an id, so the row gets whatever id the table assigns. Returns
     * true unless insert reports -1 for a failed insert. Unlike addAllSettings, it does not touch
     * shared preferences or MainActivity.
     */
    public boolean addSetting(CMSetting setting){
        Log.d("CM Delivery APi", "addSetting(" + setting.toString()+")");
        //Insert the new row, returning the assigned primary key value
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("CM Delivery APi", "parthike h bash");
        ContentValues values = new ContentValues();

        values.put("setting_group", setting.group);
        values.put("setting_name", setting.name);
        values.put("setting_scope", setting.scope);
        values.put("setting_scope_param", setting.scope_param);
        values.put("setting_value", setting.value);


        Long success = db.insert("settings", null, values);
        db.close();
        close();

        Log.d("CM Delivery APi", "Success: " + success );


        return success!=-1;
    }


    /**
     * COUNT(*) always yields exactly one row, so moveToFirst lands on a row and column 0 holds the
     * count, which is 0 for an empty table.
     */
    public int getCountOfSettings(){
        int count=0;

        //SELECT
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select Count(*) FROM settings";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        count = Integer.parseInt(cursor.getString(0));
        cursor.close();

        db.close();


        return count;
    }

    /**
     * Delegates to getSettingByInt using the id column; the Integer is unboxed, so a null id
     * throws.
     */
    public CMSetting getSettingByID(Integer id) {
        return getSettingByInt("id",id);

    }


    /**
     * field is put into the WHERE text as is and only value is bound, so field must be a column
     * name of settings. Returns the first matching row, or null when none matches.
     */
    public CMSetting getSettingByInt(String field,int value) {
        CMSetting setting= null;

        //SELECT
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("settings",
                SETTINGS_COLUMNS, // b. column names
                field+" = ?", // c. selections
                new String[]{Integer.toString(value)}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit


        cursor.moveToFirst();

        if(cursor.getCount()==0){
            cursor.close();
            db.close();
            close();
        }else{
            setting  = new CMSetting();
            // Index order 0 to 5 is id, group, name, scope, scope_param, value, the same mapping
            // the other lookups in this class use.
            setting.id = Integer.parseInt(cursor.getString(0));
            setting.group = cursor.getString(1);
            setting.name = cursor.getString(2);
            setting.scope = cursor.getString(3);
            setting.scope_param = cursor.getString(4);
            setting.value = cursor.getString(5);
            Log.d("CM Delivery APi", "getCatalogBy"+field+"(" +Integer.toString(value)+") " +setting.toString());

            cursor.close();
            db.close();
            close();
        }

        return setting;
    }

    /**
     * Deletes every row whose group is the literal 'system', however many there are, and reports
     * no count back.
     */
    public void removeSystemSettings(){

        //DELETE
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("settings",
                "setting_group = 'system'",
                null);
        db.close();
        close();


    }

    /**
     * Returns null when no row has this name. Otherwise it walks the rows. A row whose scope is
     * "store" is taken only when its scope_param, parsed as an int, equals Constants.STOREID, and
     * that ends the walk. Any other row is copied and can be overwritten by later rows. Example:
     * rows (global, "A") then (store 3, "B") give "B" when STOREID is 3 and "A" when it is 5. If
     * every row is store-scoped for other stores, an empty CMSetting comes back instead of null.
     */
    public CMSetting getSettingByName(String name){
        CMSetting setting = null;

        SQLiteDatabase db = this.getReadableDatabase();

        // This query overload takes no limit, so all rows with the name come back, in no stated
        // order.
        Cursor cursor = db.query("settings",
                SETTINGS_COLUMNS, // b. column names
                "setting_name = ?", // c. selections
                new String[]{name}, // d. selections args
                null, // e. group by
                null, // f. having
                null); // g. order by


        cursor.moveToFirst();

        if(cursor.getCount()==0){
            cursor.close();
            db.close();
            close();
        }else{
            setting = new CMSetting();

            if (cursor.getCount() > 0) {
                do {
                    String scope = cursor.getString(3);
                    String scope_param = cursor.getString(4); //scope_param
                    // scope is compared by calling equals on it, so a NULL scope in a row throws.
                    // A store row's scope_param must parse as an int.
                    if (scope.equals("store")) { //if scope is store
                        int storeid = Integer.parseInt(scope_param);
                        Log.d("CM Delivery APi", "Storeid of setting: " + storeid + " saved storeid " + Constants.STOREID);
                        if (storeid == Constants.STOREID) { //and the record scope param is the active Store
                            setting.id = Integer.parseInt(cursor.getString(0));
                            setting.group = cursor.getString(1);
                            setting.name = cursor.getString(2);
                            setting.scope = cursor.getString(3);
                            setting.scope_param = cursor.getString(4);
                            setting.value = cursor.getString(5);

                            break;
                        }
                    }else {
                        setting.id = Integer.parseInt(cursor.getString(0));
                        setting.group = cursor.getString(1);
                        setting.name = cursor.getString(2);
                        setting.scope = cursor.getString(3);
                        setting.scope_param = cursor.getString(4);
                        setting.value = cursor.getString(5);
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
            close();
        }



        return setting;
    }

    /**
     * Returns all rows where field equals value, or an empty list when none match. As in
     * getSettingByInt, field goes into the SQL text unbound and must be a column name.
     */
    public ArrayList<CMSetting> getSettings(String field,String value)
    {

        ArrayList<CMSetting> settings= new ArrayList<CMSetting>();
        //SELECT
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("settings",
                SETTINGS_COLUMNS, // b. column names
                field+" = ?", // c. selections
                new String[]{value}, // d. selections args
                null, // e. group by
                null, // f. having
                null); // g. order by
        if(cursor==null){
            db.close();
            cursor.close();
            close();
        }else {
            cursor.moveToFirst();
            // 2. build List
            if (cursor.getCount() > 0) {

                do {
                    CMSetting setting = new CMSetting();
                    setting.id = Integer.parseInt(cursor.getString(0));
                    setting.group = cursor.getString(1);
                    setting.name = cursor.getString(2);
                    setting.scope = cursor.getString(3);
                    setting.scope_param = cursor.getString(4);
                    setting.value = cursor.getString(5);

                    settings.add(setting);

                } while (cursor.moveToNext());
            }
            db.close();
            cursor.close();
            close();
        }

        return settings;

    }



    /**
     * Rewrites every column except id for the row with setting.id. Returns true only when exactly
     * one row changed; an id not in the table gives 0 and false.
     */
    public boolean updateSetting(CMSetting setting){

        //Which row to update, based on the ID
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("setting_group", setting.group);
        values.put("setting_name", setting.name);
        values.put("setting_scope", setting.scope);
        values.put("setting_scope_param", setting.scope_param);
        values.put("setting_value", setting.value);


        int i = db.update("settings", //table
                values, // column/value
                "id = ?", // selections
                new String[] { String.valueOf(setting.id) }); //selection args

        db.close();
        close();


        return i==1;
    }

    /**
     * Returns true only when exactly one row was removed, so an id not in the table gives false.
     */
    public boolean deleteSettingByID(Integer settingId) {

        //DELETE
        SQLiteDatabase db = this.getWritableDatabase();
        int i = db.delete("settings",
                "id = ?",
                new String[]{String.valueOf(settingId)});
        db.close();
        close();

        Log.d("CM Delivery APi", "deleteCatalogByCatalogID(" + Integer.toString(settingId) + ")");

        return i==1;
    }


}

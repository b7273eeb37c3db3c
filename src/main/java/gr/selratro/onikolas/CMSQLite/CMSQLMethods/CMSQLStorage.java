/*
 * Defines the SQLite schema behind a delivery app: one SQLiteOpenHelper that holds the table
 * names, the column names, the projection arrays and the CREATE statements for seventeen tables.
 * On first open, onCreate builds every table through createDatabase. On a version change,
 * onUpgrade drops all tables except customers and addresses, migrates those two when the old
 * version is 24 or lower, rebuilds the rest empty, and writes false under the "updated" flag in
 * the "DELIVERYAPI" preferences. Two helpers, removeDataFromTable and getCount, open a database
 * from this helper, act on one table named by the caller, and close it again.
 */
package gr.selratro.onikolas.CMSQLite.CMSQLMethods;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import gr.selratro.onikolas.MainActivity;

/**
 * Holds the schema as protected constants so subclasses and callers in the package use the same
 * names the CREATE statements use. The helper creates no database file until getReadableDatabase
 * or getWritableDatabase is first called.
 */
public class CMSQLStorage extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. Raising
     * it runs onUpgrade on the next open, which empties every catalogue table and the orders.
     * Keeping it the same leaves existing data untouched even if the CREATE statements below
     * change.
     */
    protected static final int DATABASE_VERSION = 38;
    /**
     * The database file name, passed to the helper in the constructor. Changing it starts a new,
     * empty database rather than migrating the old one.
     */
    protected static final String DATABASE_NAME = "DeliveryApi";

    /**
     * Public table names, also used by callers as the argument to removeDataFromTable and
     * getCount. The working-hours table is stored as "working", not under its constant's name.
     */
    public static final String
                    TABLE_PRODUCTAVAILABILITY = "product_availability",
                    TABLE_SETTINGS = "settings",
                    TABLE_ORDERS = "orders",
                    TABLE_CUSTOMERS = "customers",
                    TABLE_ADDRESSES = "addresses",
                    TABLE_INGREDIENTS = "ingredients",
                    TABLE_PRODUCTINGREDIENTS = "product_ingredients",
                    TABLE_ATTRIBUTES = "attributes",
                    TABLE_PRODUCTATTRIBUTES = "product_attributes",
                    TABLE_CATEGORIES = "categories",
                    TABLE_PRODUCTS = "products",
                    TABLE_STORES = "stores",
                    TABLE_WORKINGHOURS = "working",
                    TABLE_MESSAGES = "messages",
                    TABLE_OFFERS = "offers",
                    TABLE_FAVORITES = "favorites",
                    TABLE_CALENDAR = "calendar";

    /**
     * The constant named AUTORELOAD maps to the column "auto_update", so SQL must be built from
     * the constant, not from the constant's name.
     */
    protected static final String PRODUCT_AVAILABILITY_KEY_ID = "id",
            PRODUCT_AVAILABILITY_KEY_STOREID = "storeid",
            PRODUCT_AVAILABILITY_KEY_PRODUCTID = "productid",
            PRODUCT_AVAILABILITY_KEY_QUANTITY = "quantity",
            PRODUCT_AVAILABILITY_KEY_AUTORELOAD = "auto_update";
    /**
     * Each *_COLUMNS array lists its table's columns in the same order as its CREATE statement.
     * When an array is used as a query projection, cursor index i is element i; here 0 is id and 4
     * is auto_update.
     */
    protected static final String[]PRODUCT_AVAILABILITY_COLUMNS = {
            PRODUCT_AVAILABILITY_KEY_ID,
            PRODUCT_AVAILABILITY_KEY_STOREID,
            PRODUCT_AVAILABILITY_KEY_PRODUCTID,
            PRODUCT_AVAILABILITY_KEY_QUANTITY,
            PRODUCT_AVAILABILITY_KEY_AUTORELOAD
    };

    /**
     * A setting row is found by group, name, scope and scope parameter, and all of these, like the
     * value itself, are stored as TEXT. Any numeric or boolean setting must be parsed by the
     * reader.
     */
    protected static final String SETTING_KEY_ID = "id",
            SETTING_KEY_GROUP = "setting_group",
            SETTING_KEY_NAME = "setting_name",
            SETTING_KEY_SCOPE = "setting_scope",
            SETTING_KEY_SCOPE_PARAM = "setting_scope_param",
            SETTING_KEY_VALUE = "setting_value";
    protected static final String[]SETTINGS_COLUMNS = {
            SETTING_KEY_ID,
            SETTING_KEY_GROUP,
            SETTING_KEY_NAME,
            SETTING_KEY_SCOPE,
            SETTING_KEY_SCOPE_PARAM,
            SETTING_KEY_VALUE
    };
    /**
     * Customer, product and offer data for an order are each one TEXT column, so an order keeps
     * its own copy of that data, not row references. products_cost is REAL, and the shipping
     * method, payment method, status and store are INTEGER ids.
     */
    protected static final String ORDER_KEY_ID = "id",
            ORDER_KEY_CUSTOMER_DATA ="customer_data",
            ORDER_KEY_CUSTOMER_COMMENTS ="customer_comments",
            ORDER_KEY_PRODUCTS_DATA ="products_data",
            ORDER_KEY_OFFERS_DATA ="offers_data",
            ORDER_KEY_PRODUCTS_COST ="products_cost",
            ORDER_KEY_SHIPPING_METHOD_ID = "shipping_method_id",
            ORDER_KEY_PAYMENT_METHOD_ID = "payment_method_id",
            ORDER_KEY_STATUS = "status",
            ORDER_KEY_STOREID = "storeid" ;
    protected static final String[]ORDERS_COLUMNS = {
            ORDER_KEY_ID,
            ORDER_KEY_CUSTOMER_DATA,
            ORDER_KEY_CUSTOMER_COMMENTS,
            ORDER_KEY_PRODUCTS_DATA,
            ORDER_KEY_OFFERS_DATA,
            ORDER_KEY_PRODUCTS_COST,
            ORDER_KEY_SHIPPING_METHOD_ID,
            ORDER_KEY_PAYMENT_METHOD_ID,
            ORDER_KEY_STATUS,
            ORDER_KEY_STOREID
    };
    /**
     * The customers table is one of the two that onUpgrade does not drop. Its column list is also
     * written out again in the migration inside onUpgrade, so adding a column here means updating
     * that rebuild too.
     */
    protected static final String CUSTOMER_KEY_ID = "id",
            CUSTOMER_KEY_FIRST = "first",
            CUSTOMER_KEY_LAST = "last",
            CUSTOMER_KEY_EMAIL = "email",
            CUSTOMER_KEY_PHONE = "phone",
            CUSTOMER_KEY_CUSTOMER_TYPE = "customer_type",
            CUSTOMER_KEY_INVOICE_COMPANY = "invoice_company",
            CUSTOMER_KEY_INVOICE_ACTIVITY = "invoice_activity",
            CUSTOMER_KEY_VATREGNO = "vatregno",
            CUSTOMER_KEY_INVOICE_DOY = "invoice_doy",
            CUSTOMER_KEY_INVOICE_ADDRESS = "invoice_address",
            CUSTOMER_KEY_INVOICE_ZIPCODE = "invoice_zipcode",
            CUSTOMER_KEY_INVOICE_AREA = "invoice_area",
            CUSTOMER_KEY_INVOICE_PHONE = "invoice_phone",
            CUSTOMER_KEY_INVOICE_NOTES = "invoice_notes";
    protected static final String[]CUSTOMERS_COLUMNS = {
            CUSTOMER_KEY_ID,
            CUSTOMER_KEY_FIRST,
            CUSTOMER_KEY_LAST,
            CUSTOMER_KEY_EMAIL,
            CUSTOMER_KEY_PHONE,
            CUSTOMER_KEY_CUSTOMER_TYPE,
            CUSTOMER_KEY_INVOICE_COMPANY,
            CUSTOMER_KEY_INVOICE_ACTIVITY,
            CUSTOMER_KEY_VATREGNO,
            CUSTOMER_KEY_INVOICE_DOY,
            CUSTOMER_KEY_INVOICE_ADDRESS,
            CUSTOMER_KEY_INVOICE_ZIPCODE,
            CUSTOMER_KEY_INVOICE_AREA,
            CUSTOMER_KEY_INVOICE_PHONE,
            CUSTOMER_KEY_INVOICE_NOTES
    };

    /**
     * Addresses survive upgrades like customers. storeid is added by ALTER TABLE only for
     * databases coming from version 24 or lower. Here lat and longt are TEXT, while the stores
     * table keeps its coordinates as REAL.
     */
    protected static final String ADDRESS_KEY_ID = "id",
            ADDRESS_KEY_TITLE = "title",
            ADDRESS_KEY_STREET = "street",
            ADDRESS_KEY_ZIPCODE = "zipcode",
            ADDRESS_KEY_CUSTOMER_ID = "customer_id",
            ADDRESS_KEY_PUBLISHED = "published",
            ADDRESS_KEY_NUMBER = "number",
            ADDRESS_KEY_PHONE = "phone",
            ADDRESS_KEY_CREATED = "created",
            ADDRESS_KEY_CREATED_BY = "created_by",
            ADDRESS_KEY_MODIFIED = "modified",
            ADDRESS_KEY_MODIFIED_BY = "modified_by",
            ADDRESS_KEY_NOTES = "notes",
            ADDRESS_KEY_AREA = "area",
            ADDRESS_KEY_LAT = "lat",
            ADDRESS_KEY_LONGT = "longt",
            ADDRESS_KEY_FLOOR = "floor",
            ADDRESS_KEY_STOREID = "storeid";
    protected static final String[]ADDRESSES_COLUMNS = {
            ADDRESS_KEY_ID,
            ADDRESS_KEY_TITLE,
            ADDRESS_KEY_STREET,
            ADDRESS_KEY_ZIPCODE,
            ADDRESS_KEY_CUSTOMER_ID,
            ADDRESS_KEY_PUBLISHED,
            ADDRESS_KEY_NUMBER,
            ADDRESS_KEY_PHONE,
            ADDRESS_KEY_CREATED,
            ADDRESS_KEY_CREATED_BY,
            ADDRESS_KEY_MODIFIED,
            ADDRESS_KEY_MODIFIED_BY,
            ADDRESS_KEY_NOTES,
            ADDRESS_KEY_AREA,
            ADDRESS_KEY_LAT,
            ADDRESS_KEY_LONGT,
            ADDRESS_KEY_FLOOR,
            ADDRESS_KEY_STOREID
    };

    /**
     * ordering is an INTEGER sort key and published an INTEGER flag, a pattern several catalogue
     * tables below repeat.
     */
    protected static final String INGREDIENT_KEY_ID = "id",
            INGREDIENT_KEY_TITLE = "title",
            INGREDIENT_KEY_PHOTO = "photo",
            INGREDIENT_KEY_SHORT_DESCRIPTION = "short_description",
            INGREDIENT_KEY_ORDERING = "ordering",
            INGREDIENT_KEY_PUBLISHED = "published";
    protected static final String[]INGREDIENTS_COLUMNS = {
            INGREDIENT_KEY_ID,
            INGREDIENT_KEY_TITLE,
            INGREDIENT_KEY_PHOTO,
            INGREDIENT_KEY_SHORT_DESCRIPTION,
            INGREDIENT_KEY_ORDERING,
            INGREDIENT_KEY_PUBLISHED
    };

    /**
     * Link table between products and ingredients. Each row carries the default, minimum and
     * maximum quantity as INTEGER and the per-unit removal and addition costs as REAL.
     */
    protected static final String PRODUCT_INGREDIENT_KEY_ID = "id",
            PRODUCT_INGREDIENT_KEY_PRODUCTID = "productid",
            PRODUCT_INGREDIENT_KEY_INGREDIENTID = "ingredientid",
            PRODUCT_INGREDIENT_KEY_DEFAULT_QUANTITY = "default_quantity",
            PRODUCT_INGREDIENT_KEY_MIN_QUANTITY = "min_quantity",
            PRODUCT_INGREDIENT_KEY_MAX_QUANTITY = "max_quantity",
            PRODUCT_INGREDIENT_KEY_REMOVAL_COST = "removal_cost",
            PRODUCT_INGREDIENT_KEY_ADDITION_COST = "addition_cost",
            PRODUCT_INGREDIENT_KEY_ORDERING = "ordering";
    protected static final String[]PRODUCT_INGREDIENTS_COLUMNS = {
            PRODUCT_INGREDIENT_KEY_ID,
            PRODUCT_INGREDIENT_KEY_PRODUCTID,
            PRODUCT_INGREDIENT_KEY_INGREDIENTID,
            PRODUCT_INGREDIENT_KEY_DEFAULT_QUANTITY,
            PRODUCT_INGREDIENT_KEY_MIN_QUANTITY,
            PRODUCT_INGREDIENT_KEY_MAX_QUANTITY,
            PRODUCT_INGREDIENT_KEY_REMOVAL_COST,
            PRODUCT_INGREDIENT_KEY_ADDITION_COST,
            PRODUCT_INGREDIENT_KEY_ORDERING
    };

    /**
     * attribute_values and default_value are TEXT, so any list of allowed values is stored as one
     * string for the reader to split.
     */
    protected static final String ATTRIBUTE_KEY_ID = "id",
            ATTRIBUTE_KEY_NAME = "name",
            ATTRIBUTE_KEY_ATTRIBUTE_TYPE = "attribute_type",
            ATTRIBUTE_KEY_LABEL = "label",
            ATTRIBUTE_KEY_ATTRIBUTE_VALUES = "attribute_values",
            ATTRIBUTE_KEY_DEFAULT_VALUE = "default_value",
            ATTRIBUTE_KEY_REQUIRED = "required";
    protected static final String[]ATTRIBUTES_COLUMNS = {
            ATTRIBUTE_KEY_ID,
            ATTRIBUTE_KEY_NAME,
            ATTRIBUTE_KEY_ATTRIBUTE_TYPE,
            ATTRIBUTE_KEY_LABEL,
            ATTRIBUTE_KEY_ATTRIBUTE_VALUES,
            ATTRIBUTE_KEY_DEFAULT_VALUE,
            ATTRIBUTE_KEY_REQUIRED
    };

    /**
     * The constant spells the column "attrIbuteid", while the CREATE statement writes
     * "attributeid" literally. SQLite matches column names without regard to case, so both name
     * the same column.
     */
    protected static final String PRODUCT_ATTRIBUTE_KEY_ID = "id",
            PRODUCT_ATTRIBUTE_KEY_PRODUCTID = "productid",
            PRODUCT_ATTRIBUTE_KEY_ATTRIBUTEID = "attrIbuteid",
            PRODUCT_ATTRIBUTE_KEY_ATTRIBUTE_VALUES = "attribute_values",
            PRODUCT_ATTRIBUTE_KEY_DEFAULT_VALUE = "default_value",
            PRODUCT_ATTRIBUTE_KEY_REQUIRED = "required",
            PRODUCT_ATTRIBUTE_KEY_ORDERING = "ordering";
    protected static final String[]PRODUCT_ATTRIBUTES_COLUMNS = {
            PRODUCT_ATTRIBUTE_KEY_ID,
            PRODUCT_ATTRIBUTE_KEY_PRODUCTID,
            PRODUCT_ATTRIBUTE_KEY_ATTRIBUTEID,
            PRODUCT_ATTRIBUTE_KEY_ATTRIBUTE_VALUES,
            PRODUCT_ATTRIBUTE_KEY_DEFAULT_VALUE,
            PRODUCT_ATTRIBUTE_KEY_REQUIRED,
            PRODUCT_ATTRIBUTE_KEY_ORDERING
    };

    /**
     * The column name "listProducts" is mixed case, unlike the other columns. SQLite accepts it in
     * any case.
     */
    protected static final String CATEGORY_KEY_ID = "id",
            CATEGORY_KEY_TITLE = "title",
            CATEGORY_KEY_SHORT_DESCRIPTION = "short_description",
            CATEGORY_KEY_LISTPRODUCTS = "listProducts",
            CATEGORY_KEY_ORDERING = "ordering",
            CATEGORY_KEY_PUBLISHED = "published",
            CATEGORY_KEY_PHOTO = "photo";
    protected static final String[]CATEGORIES_COLUMNS = {
            CATEGORY_KEY_ID,
            CATEGORY_KEY_TITLE,
            CATEGORY_KEY_SHORT_DESCRIPTION,
            CATEGORY_KEY_LISTPRODUCTS,
            CATEGORY_KEY_ORDERING,
            CATEGORY_KEY_PUBLISHED,
            CATEGORY_KEY_PHOTO
    };

    /**
     * category is declared TEXT even though it refers to a category row, and allow_notes is also
     * TEXT. price is REAL and offer_item an INTEGER.
     */
    protected static final String PRODUCT_KEY_ID = "id",
            PRODUCT_KEY_CATEGORY = "category",
            PRODUCT_KEY_TITLE = "title",
            PRODUCT_KEY_PRICE = "price",
            PRODUCT_KEY_SHORT_DESCRIPTION = "short_description",
            PRODUCT_KEY_ALLOW_NOTES = "allow_notes",
            PRODUCT_KEY_ORDERING = "ordering",
            PRODUCT_KEY_PUBLISHED = "published",
            PRODUCT_KEY_PHOTO = "photo",
            PRODUCT_KEY_OFFERITEM = "offer_item",
            PRODUCT_KEY_TAG = "tag";
    protected static final String[]PRODUCTS_COLUMNS = {
            PRODUCT_KEY_ID,
            PRODUCT_KEY_CATEGORY,
            PRODUCT_KEY_TITLE,
            PRODUCT_KEY_PRICE,
            PRODUCT_KEY_SHORT_DESCRIPTION,
            PRODUCT_KEY_ALLOW_NOTES,
            PRODUCT_KEY_ORDERING,
            PRODUCT_KEY_PUBLISHED,
            PRODUCT_KEY_PHOTO,
            PRODUCT_KEY_OFFERITEM,
            PRODUCT_KEY_TAG
    };

    /**
     * Keys for the table stored as "working". day and type are INTEGER, while from_hour and
     * to_hour are TEXT, so times are compared as strings unless parsed.
     */
    protected static final String WORKINGHOUR_KEY_ID = "id",
            WORKINGHOUR_KEY_STOREID = "storeid",
            WORKINGHOUR_KEY_TYPE = "type",
            WORKINGHOUR_KEY_DAY = "day",
            WORKINGHOUR_KEY_FROM_HOUR = "from_hour",
            WORKINGHOUR_KEY_TO_HOUR = "to_hour",
            WORKINGHOUR_KEY_ORDERING = "ordering",
            WORKINGHOUR_KEY_PUBLISHED = "published",
            WORKINGHOUR_KEY_CHECKED_OUT = "checked_out",
            WORKINGHOUR_KEY_CHECKED_OUT_TIME = "checked_out_time",
            WORKINGHOUR_KEY_CREATED = "created",
            WORKINGHOUR_KEY_CREATED_BY = "created_by",
            WORKINGHOUR_KEY_MODIFIED = "modified",
            WORKINGHOUR_KEY_MODIFIED_BY = "modified_by";
    protected static final String[]WORKINGHOURS_COLUMNS = {
            WORKINGHOUR_KEY_ID,
            WORKINGHOUR_KEY_STOREID,
            WORKINGHOUR_KEY_TYPE,
            WORKINGHOUR_KEY_DAY,
            WORKINGHOUR_KEY_FROM_HOUR,
            WORKINGHOUR_KEY_TO_HOUR,
            WORKINGHOUR_KEY_ORDERING,
            WORKINGHOUR_KEY_PUBLISHED,
            WORKINGHOUR_KEY_CHECKED_OUT,
            WORKINGHOUR_KEY_CHECKED_OUT_TIME,
            WORKINGHOUR_KEY_CREATED,
            WORKINGHOUR_KEY_CREATED_BY,
            WORKINGHOUR_KEY_MODIFIED,
            WORKINGHOUR_KEY_MODIFIED_BY
    };

    /**
     * A store has three phone slots, each paired with a TEXT tag, plus coordinates as REAL and
     * map_areas as one TEXT value.
     */
    protected static final String STORE_KEY_ID = "id",
            STORE_KEY_NAME = "name",
            STORE_KEY_ADDRESS = "address",
            STORE_KEY_CITY = "city",
            STORE_KEY_ZIPCODE = "zipcode",
            STORE_KEY_EMAIL = "email",
            STORE_KEY_PHONE1_TAG = "phone1_tag",
            STORE_KEY_PHONE1 = "phone1",
            STORE_KEY_PHONE2_TAG = "phone2_tag",
            STORE_KEY_PHONE2 = "phone2",
            STORE_KEY_PHONE3_TAG = "phone3_tag",
            STORE_KEY_PHONE3 = "phone3",
            STORE_KEY_ORDERING = "ordering",
            STORE_KEY_PUBLISHED = "published",
            STORE_KEY_LAT = "lat",
            STORE_KEY_LONGT = "longt",
            STORE_KEY_MAPAREAS = "map_areas";
    protected static final String[]STORES_COLUMNS = {
            STORE_KEY_ID,
            STORE_KEY_NAME,
            STORE_KEY_ADDRESS,
            STORE_KEY_CITY,
            STORE_KEY_ZIPCODE,
            STORE_KEY_EMAIL,
            STORE_KEY_PHONE1_TAG,
            STORE_KEY_PHONE1,
            STORE_KEY_PHONE2_TAG,
            STORE_KEY_PHONE2,
            STORE_KEY_PHONE3_TAG,
            STORE_KEY_PHONE3,
            STORE_KEY_ORDERING,
            STORE_KEY_PUBLISHED,
            STORE_KEY_LAT,
            STORE_KEY_LONGT,
            STORE_KEY_MAPAREAS
    };

    /**
     * date is stored as TEXT, so ordering by it depends on the string format the writer uses.
     */
    protected static final String MESSAGE_KEY_ID = "id",
            MESSAGE_KEY_TITLE = "title",
            MESSAGE_KEY_BODY = "body",
            MESSAGE_KEY_DATE = "date";
    protected static final String[]MESSAGES_COLUMNS = {
            MESSAGE_KEY_ID,
            MESSAGE_KEY_TITLE,
            MESSAGE_KEY_BODY,
            MESSAGE_KEY_DATE
    };

    /**
     * offer_days, offer_values and stores are each a single TEXT column, so lists of days, values
     * or store ids are packed into one string per offer.
     */
    protected static final String OFFER_KEY_ID = "id",
            OFFER_KEY_TITLE = "title",
            OFFER_KEY_SHORT_DESCRIPTION = "short_description",
            OFFER_KEY_LONG_DESCRIPTION = "long_description",
            OFFER_KEY_OFFER_TYPE = "offer_type",
            OFFER_KEY_PUBLISHED = "published",
            OFFER_KEY_DAYS = "offer_days",
            OFFER_KEY_VALUES = "offer_values",
            OFFER_KEY_PHOTO = "photo",
            OFFER_KEY_REQUIRED = "required",
            OFFER_KEY_STORES = "stores";
    protected static final String[]OFFERS_COLUMNS = {
            OFFER_KEY_ID,
            OFFER_KEY_TITLE,
            OFFER_KEY_SHORT_DESCRIPTION,
            OFFER_KEY_LONG_DESCRIPTION,
            OFFER_KEY_OFFER_TYPE,
            OFFER_KEY_PUBLISHED,
            OFFER_KEY_DAYS,
            OFFER_KEY_VALUES,
            OFFER_KEY_PHOTO,
            OFFER_KEY_REQUIRED,
            OFFER_KEY_STORES
    };

    /**
     * A favorite holds only a product id. Nothing in the schema stops the same product id from
     * appearing in more than one row.
     */
    protected static final String FAVORITE_KEY_ID = "id",
            FAVORITE_KEY_PRODUCT_ID = "product_id";
    protected static final String[]FAVORITES_COLUMNS = {
            FAVORITE_KEY_ID,
            FAVORITE_KEY_PRODUCT_ID
    };

    /**
     * caldate and starting are TEXT and status is INTEGER.
     */
    protected static final String CALENDAR_KEY_ID = "id",
            CALENDAR_KEY_CALDATE = "caldate",
            CALENDAR_KEY_STARTING = "starting",
            CALENDAR_KEY_STATUS = "status";
    protected static final String[]CALENDAR_COLUMNS = {
            CALENDAR_KEY_ID,
            CALENDAR_KEY_CALDATE,
            CALENDAR_KEY_STARTING,
            CALENDAR_KEY_STATUS
    };



    /**
     * Context used by onUpgrade to open the "DELIVERYAPI" shared preferences. It may hold
     * MainActivity.con rather than the constructor argument.
     */
    Context context;

    /**
     * The fallback below changes only this.context. super has already received the argument as
     * given, so the helper's own database handling sees the original value.
     */
    public CMSQLStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // When the caller passes null, the static context from MainActivity is used instead.
        if (context == null)
            context = MainActivity.con;

        // Logs that neither source gave a context. Construction still completes, but onUpgrade
        // later reads preferences through this field.
        if (context == null)
            android.util.Log.d("CM Delivery APi","CONTEXT NULL");
        this.context = context;

    }

    /**
     * Issues one CREATE TABLE IF NOT EXISTS per table, seventeen in all, on the database the
     * helper passes in. Each statement is built from the key constants, so renaming a constant
     * renames the column for new installs only; existing databases keep the old name until an
     * upgrade drops the table.
     */
    private void createDatabase(SQLiteDatabase sqLittle)
    {
        // IF NOT EXISTS makes every statement a no-op for tables already present. That is what
        // lets onUpgrade call this method after keeping customers and addresses. Each id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so deleted ids are not reused.
        String CREATE_PRODUCTAVAILABILITY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCTAVAILABILITY + " (  " +
                PRODUCT_AVAILABILITY_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + PRODUCT_AVAILABILITY_KEY_STOREID + " INTEGER,  "
                + PRODUCT_AVAILABILITY_KEY_PRODUCTID + " INTEGER,  "
                + PRODUCT_AVAILABILITY_KEY_QUANTITY + " INTEGER,  "
                + PRODUCT_AVAILABILITY_KEY_AUTORELOAD + " INTEGER "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_PRODUCTAVAILABILITY_TABLE);
        sqLittle.execSQL(CREATE_PRODUCTAVAILABILITY_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_PRODUCTAVAILABILITY_TABLE);

        String CREATE_SETTING_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SETTINGS + " (  " +
                SETTING_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + SETTING_KEY_GROUP + " TEXT,  "
                + SETTING_KEY_NAME + " TEXT,  "
                + SETTING_KEY_SCOPE + " TEXT,  "
                + SETTING_KEY_SCOPE_PARAM + " TEXT,  "
                + SETTING_KEY_VALUE + " TEXT "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_SETTING_TABLE);
        sqLittle.execSQL(CREATE_SETTING_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_SETTING_TABLE);

        // ORDER_KEY_STATUS is followed by a blank line inside the string concatenation. Java
        // ignores it, so the statement is still one expression ending in storeid.
        String CREATE_ORDER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ORDERS + " (  " +
                ORDER_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + ORDER_KEY_CUSTOMER_DATA + " TEXT,  "
                + ORDER_KEY_CUSTOMER_COMMENTS + " TEXT,  "
                + ORDER_KEY_PRODUCTS_DATA + " TEXT,  "
                + ORDER_KEY_OFFERS_DATA + " TEXT,  "
                + ORDER_KEY_PRODUCTS_COST + " REAL,  "
                + ORDER_KEY_SHIPPING_METHOD_ID + " INTEGER,  "
                + ORDER_KEY_PAYMENT_METHOD_ID + " INTEGER,  "
                + ORDER_KEY_STATUS + " INTEGER,  "

                + ORDER_KEY_STOREID + " INTEGER "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_ORDER_TABLE);
        sqLittle.execSQL(CREATE_ORDER_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_ORDER_TABLE);

        // On a fresh install this is the only place customers is created. After an upgrade from 24
        // or lower, the copy inside onUpgrade builds it instead and this statement is skipped.
        String CREATE_CUSTOMER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CUSTOMERS + " (  " +
                CUSTOMER_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + CUSTOMER_KEY_FIRST + " TEXT,  "
                + CUSTOMER_KEY_LAST + " TEXT,  "
                + CUSTOMER_KEY_EMAIL + " TEXT,  "
                + CUSTOMER_KEY_PHONE + " TEXT,  "
                + CUSTOMER_KEY_CUSTOMER_TYPE + " INTEGER,  "
                + CUSTOMER_KEY_INVOICE_COMPANY + " TEXT,  "
                + CUSTOMER_KEY_INVOICE_ACTIVITY + " TEXT,  "
                + CUSTOMER_KEY_VATREGNO + " TEXT,  "
                + CUSTOMER_KEY_INVOICE_DOY + " TEXT,  "
                + CUSTOMER_KEY_INVOICE_ADDRESS + " TEXT,  "
                + CUSTOMER_KEY_INVOICE_ZIPCODE + " TEXT,  "
                + CUSTOMER_KEY_INVOICE_AREA + " TEXT,  "
                + CUSTOMER_KEY_INVOICE_PHONE + " TEXT,  "
                + CUSTOMER_KEY_INVOICE_NOTES + " TEXT "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_CUSTOMER_TABLE);
        sqLittle.execSQL(CREATE_CUSTOMER_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_CUSTOMER_TABLE);

        String CREATE_ADDRESS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ADDRESSES + " (  " +
                ADDRESS_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + ADDRESS_KEY_TITLE + " TEXT,  "
                + ADDRESS_KEY_STREET + " TEXT,  "
                + ADDRESS_KEY_ZIPCODE + " TEXT,  "
                + ADDRESS_KEY_CUSTOMER_ID + " INTEGER,  "
                + ADDRESS_KEY_PUBLISHED + " INTEGER,  "
                + ADDRESS_KEY_NUMBER + " TEXT,  "
                + ADDRESS_KEY_PHONE + " TEXT,  "
                + ADDRESS_KEY_CREATED + " TEXT,  "
                + ADDRESS_KEY_CREATED_BY + " INTEGER,  "
                + ADDRESS_KEY_MODIFIED + " TEXT,  "
                + ADDRESS_KEY_MODIFIED_BY + " INTEGER,  "
                + ADDRESS_KEY_NOTES + " TEXT,  "
                + ADDRESS_KEY_AREA + " TEXT,  "
                + ADDRESS_KEY_LAT + " TEXT,  "
                + ADDRESS_KEY_LONGT + " TEXT,  "
                + ADDRESS_KEY_FLOOR + " TEXT,  "
                + ADDRESS_KEY_STOREID + " INTEGER "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_ADDRESS_TABLE);
        sqLittle.execSQL(CREATE_ADDRESS_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_ADDRESS_TABLE);

        String CREATE_INGREDIENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_INGREDIENTS + " (  " +
                INGREDIENT_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + INGREDIENT_KEY_TITLE + " TEXT,  "
                + INGREDIENT_KEY_PHOTO + " TEXT,  "
                + INGREDIENT_KEY_SHORT_DESCRIPTION + " TEXT,  "
                + INGREDIENT_KEY_ORDERING + " INTEGER,  "
                + INGREDIENT_KEY_PUBLISHED + " INTEGER "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_INGREDIENT_TABLE);
        sqLittle.execSQL(CREATE_INGREDIENT_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_INGREDIENT_TABLE);

        String CREATE_PRODUCT_INGREDIENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCTINGREDIENTS + " (  " +
                PRODUCT_INGREDIENT_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + PRODUCT_INGREDIENT_KEY_PRODUCTID + " INTEGER,  "
                + PRODUCT_INGREDIENT_KEY_INGREDIENTID + " INTEGER,  "
                + PRODUCT_INGREDIENT_KEY_DEFAULT_QUANTITY + " INTEGER,  "
                + PRODUCT_INGREDIENT_KEY_MIN_QUANTITY + " INTEGER,  "
                + PRODUCT_INGREDIENT_KEY_MAX_QUANTITY + " INTEGER,  "
                + PRODUCT_INGREDIENT_KEY_REMOVAL_COST + " REAL,  "
                + PRODUCT_INGREDIENT_KEY_ADDITION_COST + " REAL,  "
                + PRODUCT_INGREDIENT_KEY_ORDERING + " INTEGER "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_PRODUCT_INGREDIENT_TABLE);
        sqLittle.execSQL(CREATE_PRODUCT_INGREDIENT_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_PRODUCT_INGREDIENT_TABLE);

        String CREATE_ATTRIBUTE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ATTRIBUTES + " (  " +
                ATTRIBUTE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + ATTRIBUTE_KEY_NAME + " TEXT,  "
                + ATTRIBUTE_KEY_ATTRIBUTE_TYPE + " INTEGER,  "
                + ATTRIBUTE_KEY_LABEL + " TEXT,  "
                + ATTRIBUTE_KEY_ATTRIBUTE_VALUES + " TEXT,  "
                + ATTRIBUTE_KEY_DEFAULT_VALUE + " TEXT,  "
                + ATTRIBUTE_KEY_REQUIRED + " INTEGER "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_ATTRIBUTE_TABLE);
        sqLittle.execSQL(CREATE_ATTRIBUTE_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_ATTRIBUTE_TABLE);

        // The product's attribute-id column is written literally here rather than through
        // PRODUCT_ATTRIBUTE_KEY_ATTRIBUTEID. A rename of that constant would not change this
        // statement.
        String CREATE_PRODUCT_ATTRIBUTE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCTATTRIBUTES + " (  " +
                PRODUCT_ATTRIBUTE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + PRODUCT_ATTRIBUTE_KEY_PRODUCTID + " INTEGER,  "
                + "attributeid INTEGER,  "
                + PRODUCT_ATTRIBUTE_KEY_ATTRIBUTE_VALUES + " TEXT,  "
                + PRODUCT_ATTRIBUTE_KEY_DEFAULT_VALUE + " TEXT,  "
                + PRODUCT_ATTRIBUTE_KEY_REQUIRED + " INTEGER,  "
                + PRODUCT_ATTRIBUTE_KEY_ORDERING + " INTEGER "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_PRODUCT_ATTRIBUTE_TABLE);
        sqLittle.execSQL(CREATE_PRODUCT_ATTRIBUTE_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_PRODUCT_ATTRIBUTE_TABLE);

        String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORIES + " (  " +
                CATEGORY_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + CATEGORY_KEY_TITLE + " TEXT,  "
                + CATEGORY_KEY_SHORT_DESCRIPTION + " TEXT,  "
                + CATEGORY_KEY_LISTPRODUCTS + " TEXT,  "
                + CATEGORY_KEY_ORDERING + " INTEGER,  "
                + CATEGORY_KEY_PUBLISHED + " INTEGER,  "
                + CATEGORY_KEY_PHOTO + " TEXT "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_CATEGORY_TABLE);
        sqLittle.execSQL(CREATE_CATEGORY_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_CATEGORY_TABLE);

        // Products reference their category through a TEXT column and hold price as REAL.
        String CREATE_PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCTS + " (  " +
                PRODUCT_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + PRODUCT_KEY_CATEGORY + " TEXT,  "
                + PRODUCT_KEY_TITLE + " TEXT,  "
                + PRODUCT_KEY_PRICE + " REAL,  "
                + PRODUCT_KEY_SHORT_DESCRIPTION + " TEXT,  "
                + PRODUCT_KEY_ALLOW_NOTES + " TEXT,  "
                + PRODUCT_KEY_ORDERING + " INTEGER,  "
                + PRODUCT_KEY_PUBLISHED + " INTEGER,  "
                + PRODUCT_KEY_PHOTO + " TEXT,  "
                + PRODUCT_KEY_OFFERITEM + " INTEGER,  "
                + PRODUCT_KEY_TAG + " TEXT "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_PRODUCT_TABLE);
        sqLittle.execSQL(CREATE_PRODUCT_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_PRODUCT_TABLE);

        String CREATE_FAVORITE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITES + " (  " +
                FAVORITE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + FAVORITE_KEY_PRODUCT_ID + " INTEGER "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_FAVORITE_TABLE);
        sqLittle.execSQL(CREATE_FAVORITE_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_FAVORITE_TABLE);

        // Only id through published are declared here. The created and modified keys listed in
        // WORKINGHOURS_COLUMNS do not appear in this statement.
        String CREATE_WORKINGHOUR_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WORKINGHOURS + " (  " +
                WORKINGHOUR_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + WORKINGHOUR_KEY_STOREID + " INTEGER,  "
                + WORKINGHOUR_KEY_TYPE + " INTEGER,  "
                + WORKINGHOUR_KEY_DAY + " INTEGER,  "
                + WORKINGHOUR_KEY_FROM_HOUR + " TEXT,  "
                + WORKINGHOUR_KEY_TO_HOUR + " TEXT,  "
                + WORKINGHOUR_KEY_ORDERING + " INTEGER,  "

                + WORKINGHOUR_KEY_PUBLISHED + " INTEGER "
                + ")";

        android.util.Log.d("CM Delivery APi",CREATE_WORKINGHOUR_TABLE);
        sqLittle.execSQL(CREATE_WORKINGHOUR_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_WORKINGHOUR_TABLE);

        String CREATE_STORE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_STORES + " (  " +
                STORE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + STORE_KEY_NAME + " TEXT,  "
                + STORE_KEY_ADDRESS + " TEXT,  "
                + STORE_KEY_CITY + " TEXT,  "
                + STORE_KEY_ZIPCODE + " TEXT,  "
                + STORE_KEY_EMAIL + " TEXT,  "
                + STORE_KEY_PHONE1_TAG + " TEXT,  "
                + STORE_KEY_PHONE1 + " TEXT,  "
                + STORE_KEY_PHONE2_TAG + " TEXT,  "
                + STORE_KEY_PHONE2 + " TEXT,  "
                + STORE_KEY_PHONE3_TAG + " TEXT,  "
                + STORE_KEY_PHONE3 + " TEXT,  "
                + STORE_KEY_ORDERING + " INTEGER,  "
                + STORE_KEY_PUBLISHED + " INTEGER,  "
                + STORE_KEY_LAT + " REAL,  "
                + STORE_KEY_LONGT + " REAL,  "
                + STORE_KEY_MAPAREAS + " TEXT "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_STORE_TABLE);
        sqLittle.execSQL(CREATE_STORE_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_STORE_TABLE);

        String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES + " (  " +
                MESSAGE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + MESSAGE_KEY_TITLE + " TEXT,  "
                + MESSAGE_KEY_BODY + " TEXT,  "
                + MESSAGE_KEY_DATE + " TEXT "
                + ")";

        android.util.Log.d("CM Delivery APi",CREATE_MESSAGE_TABLE);
        sqLittle.execSQL(CREATE_MESSAGE_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_MESSAGE_TABLE);

        String CREATE_OFFER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_OFFERS + " (  " +
                OFFER_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + OFFER_KEY_TITLE + " TEXT,  "
                + OFFER_KEY_SHORT_DESCRIPTION + " TEXT,  "
                + OFFER_KEY_LONG_DESCRIPTION + " TEXT,  "
                + OFFER_KEY_OFFER_TYPE + " INTEGER,  "
                + OFFER_KEY_PUBLISHED + " INTEGER,  "
                + OFFER_KEY_DAYS + " TEXT,  "
                + OFFER_KEY_VALUES + " TEXT,  "
                + OFFER_KEY_PHOTO + " TEXT,  "
                + OFFER_KEY_REQUIRED + " INTEGER,  "
                + OFFER_KEY_STORES + " TEXT "
                + ")";

        android.util.Log.d("CM Delivery APi",CREATE_OFFER_TABLE);
        sqLittle.execSQL(CREATE_OFFER_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_OFFER_TABLE);

        String CREATE_CALENDAR_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CALENDAR + " (  " +
                CALENDAR_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + CALENDAR_KEY_CALDATE + " TEXT,  "
                + CALENDAR_KEY_STARTING + " TEXT,  "
                + CALENDAR_KEY_STATUS + " INTEGER "
                + ")";
        android.util.Log.d("CM Delivery APi",CREATE_CALENDAR_TABLE);
        sqLittle.execSQL(CREATE_CALENDAR_TABLE);
        android.util.Log.d("CM Delivery APi",CREATE_CALENDAR_TABLE);
    }

    /**
     * Called by SQLiteOpenHelper when the file has no tables yet. It simply builds the full
     * schema.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLittle) {
        createDatabase(sqLittle);
    }

    /**
     * Runs inside the helper's upgrade transaction whenever DATABASE_VERSION differs from the
     * stored version. The steps are: drop the rebuildable tables, migrate customers and addresses
     * for old versions, recreate the missing tables, then reset the preference flag.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLittle, int oldVersion, int newVersion) {
        Log.d("OnUpgrade","Old Version: " + oldVersion + " newVersion " + newVersion);
        // Every table is dropped here except customers and addresses, so stock, settings,
        // catalogue data, hours, messages, offers, favorites, orders and the calendar all come
        // back empty. IF EXISTS keeps each drop from failing when a table was never created;
        // stores appears twice, and the second drop finds nothing to drop.
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTAVAILABILITY);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_STORES);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_INGREDIENTS);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTINGREDIENTS);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_ATTRIBUTES);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTATTRIBUTES);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTS);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_WORKINGHOURS);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_STORES);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFERS);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDERS);
        sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_CALENDAR);
        // Only databases created at version 24 or lower take this path. For example, going from 24
        // to 38 runs it, while going from 30 to 38 skips it and keeps customers and addresses
        // exactly as they are.
        if (oldVersion<=24)
        {
            // Rebuild the customers table, mapping the old invoice_allow_notes column to invoice_notes
            sqLittle.execSQL("ALTER TABLE "+ TABLE_CUSTOMERS + " RENAME TO " + TABLE_CUSTOMERS +"_orig");
            // Builds the new customers table after the rename has freed the name. createDatabase
            // would skip it later because of IF NOT EXISTS, so this is the table that stays.
            String CREATE_CUSTOMER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CUSTOMERS + " (  " +
                    CUSTOMER_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                    + CUSTOMER_KEY_FIRST + " TEXT,  "
                    + CUSTOMER_KEY_LAST + " TEXT,  "
                    + CUSTOMER_KEY_EMAIL + " TEXT,  "
                    + CUSTOMER_KEY_PHONE + " TEXT,  "
                    + CUSTOMER_KEY_CUSTOMER_TYPE + " INTEGER,  "
                    + CUSTOMER_KEY_INVOICE_COMPANY + " TEXT,  "
                    + CUSTOMER_KEY_INVOICE_ACTIVITY + " TEXT,  "
                    + CUSTOMER_KEY_VATREGNO + " TEXT,  "
                    + CUSTOMER_KEY_INVOICE_DOY + " TEXT,  "
                    + CUSTOMER_KEY_INVOICE_ADDRESS + " TEXT,  "
                    + CUSTOMER_KEY_INVOICE_ZIPCODE + " TEXT,  "
                    + CUSTOMER_KEY_INVOICE_AREA + " TEXT,  "
                    + CUSTOMER_KEY_INVOICE_PHONE + " TEXT,  "
                    + CUSTOMER_KEY_INVOICE_NOTES + " TEXT "
                    + ")";
            sqLittle.execSQL(CREATE_CUSTOMER_TABLE);
            // Copies every old row, keeping ids, so addresses that point to a customer_id still
            // match. The last selected column, invoice_allow_notes, lands in invoice_notes purely
            // by position in the two lists.
            sqLittle.execSQL("INSERT INTO " + TABLE_CUSTOMERS + "(" +
                    CUSTOMER_KEY_ID + ", "
                    + CUSTOMER_KEY_FIRST + ", "
                    + CUSTOMER_KEY_LAST + ","
                    + CUSTOMER_KEY_EMAIL + ","
                    + CUSTOMER_KEY_PHONE + ","
                    + CUSTOMER_KEY_CUSTOMER_TYPE + ","
                    + CUSTOMER_KEY_INVOICE_COMPANY + ","
                    + CUSTOMER_KEY_INVOICE_ACTIVITY + ","
                    + CUSTOMER_KEY_VATREGNO + ","
                    + CUSTOMER_KEY_INVOICE_DOY + ","
                    + CUSTOMER_KEY_INVOICE_ADDRESS + ","
                    + CUSTOMER_KEY_INVOICE_ZIPCODE + ","
                    + CUSTOMER_KEY_INVOICE_AREA + ","
                    + CUSTOMER_KEY_INVOICE_PHONE + ","
                    + CUSTOMER_KEY_INVOICE_NOTES + ") SELECT "
                    + CUSTOMER_KEY_ID + ", "
                    + CUSTOMER_KEY_FIRST + ", "
                    + CUSTOMER_KEY_LAST + ","
                    + CUSTOMER_KEY_EMAIL + ","
                    + CUSTOMER_KEY_PHONE + ","
                    + CUSTOMER_KEY_CUSTOMER_TYPE + ","
                    + CUSTOMER_KEY_INVOICE_COMPANY + ","
                    + CUSTOMER_KEY_INVOICE_ACTIVITY + ","
                    + CUSTOMER_KEY_VATREGNO + ","
                    + CUSTOMER_KEY_INVOICE_DOY + ","
                    + CUSTOMER_KEY_INVOICE_ADDRESS + ","
                    + CUSTOMER_KEY_INVOICE_ZIPCODE + ","
                    + CUSTOMER_KEY_INVOICE_AREA + ","
                    + CUSTOMER_KEY_INVOICE_PHONE + ","
                    + "invoice_allow_notes"
                    + " FROM " + TABLE_CUSTOMERS +"_orig");

            // Removes the renamed copy once its rows have been moved, so only the new customers
            // table remains.
            sqLittle.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMERS + "_orig");

            // Addresses from before the store column existed get a storeid column. New rows
            // receive NULL for it unless they set a value.
            sqLittle.execSQL("ALTER TABLE "+ TABLE_ADDRESSES + " ADD COLUMN " + ADDRESS_KEY_STOREID + " INTEGER");
            // WHERE 1 is true for every row, so each existing address is assigned to store 1.
            sqLittle.execSQL("UPDATE "+ TABLE_ADDRESSES + " SET " + ADDRESS_KEY_STOREID+ " = 1 WHERE 1");

        }

        // Recreates every table dropped above. Customers and addresses already exist and are left
        // untouched by IF NOT EXISTS.
        createDatabase(sqLittle);
        // Records false under "updated" in the private "DELIVERYAPI" preferences after the tables
        // have been rebuilt. apply writes the change in the background and does not report
        // failure.
        SharedPreferences pref = context.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
        pref.edit().putBoolean("updated", false).apply();
    }


    /**
     * Deletes every row of the named table but keeps the table and its schema. With AUTOINCREMENT,
     * later ids continue past the highest id that table ever used.
     */
    public void removeDataFromTable(String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing "1" as the where clause matches every row, the same as deleting with a null
        // clause.
        db.delete(table_name,"1",null);
        // Closes the database obtained from this helper, so each call opens and closes its own
        // connection.
        db.close();
    }

    /**
     * Returns the number of rows in the named table. An empty table gives 0, because COUNT(*)
     * always returns one row.
     */
    public int getCount(String table){
        SQLiteDatabase db = this.getReadableDatabase();
        // The table name is concatenated into the SQL rather than bound, so the argument must be
        // an existing table name such as one of the TABLE_ constants. An unknown name makes
        // rawQuery throw.
        String query = "Select Count(*) FROM " + table;
        Cursor mcursor = db.rawQuery(query,null );
        mcursor.moveToFirst();
        // The single count value is read as a string and parsed to int, so a table with more rows
        // than int can hold would make parseInt throw.
        int count= Integer.parseInt(mcursor.getString(0));
        // The cursor and the database are closed before returning, so the caller gets only the
        // number and holds no open handles.
        mcursor.close();
        db.close();
        return count;
    }

}

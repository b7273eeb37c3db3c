/*
 * Talks to the delivery server's mobile API and mirrors its replies into the local SQLite tables
 * and the app's shared state. Downloads go through RequestJSON, a GET to a URL from buildURL that
 * clears the target table and parses each array row into the matching database manager. Customer,
 * address, PIN and favorite requests go through SendJson, a JSON POST whose reply branch is chosen
 * by the send_type field that the calling method sets first. Orders and carts are posted by
 * SendOrder from fields filled in by sendJson or sendCart. The static counters done, status, error
 * and task are shared by every instance, so a run of downloads counts towards
 * Constants.Tables_ToDownload and only then triggers navigation.
 */
package gr.selratro.onikolas;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.TextView;

import gr.selratro.onikolas.CMLists.HorizontalListCategories;
import gr.selratro.onikolas.CMLists.ListCategories;
import gr.selratro.onikolas.CMLists.ListOrderItem;
import gr.selratro.onikolas.CMLists.ListOrders;
import gr.selratro.onikolas.CMSQLite.CMAddress;
import gr.selratro.onikolas.CMSQLite.CMAttribute;
import gr.selratro.onikolas.CMSQLite.CMCalendar;
import gr.selratro.onikolas.CMSQLite.CMCategory;
import gr.selratro.onikolas.CMSQLite.CMCustomer;
import gr.selratro.onikolas.CMSQLite.CMFavorite;
import gr.selratro.onikolas.CMSQLite.CMIngredient;
import gr.selratro.onikolas.CMSQLite.CMOffer;
import gr.selratro.onikolas.CMSQLite.CMOrder;
import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMProductAttribute;
import gr.selratro.onikolas.CMSQLite.CMProductAvailability;
import gr.selratro.onikolas.CMSQLite.CMProductIngredient;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAddress;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAttribute;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCalendar;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCategory;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCustomer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLFavorite;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLIngredient;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLOffer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLOrder;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductAttribute;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductAvailability;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductIngredient;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLSetting;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLStorage;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLStore;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLWorkingHour;
import gr.selratro.onikolas.CMSQLite.CMSetting;
import gr.selratro.onikolas.CMSQLite.CMStore;
import gr.selratro.onikolas.CMSQLite.CMWorkingHour;
import gr.selratro.onikolas.CMTables.TableCategories;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose of this class is to have methods to connect to Mobile API
 */
public class CMApiClient extends Service {
    /**
     * Shared by all instances. done counts finished downloads, whatever their outcome. status is
     * the highest value already shown in the download dialog. A nonzero error stops progress from
     * being published until the last table is done; the value 1 also triggers the connection-error
     * toast.
     */
    public static int done=0,status=-1,error=0;
    /**
     * When this is "calendar" at the end of a download run, the completion handler rechecks the
     * store's opening state and shows an opened or closed toast, then clears it.
     */
    public static String task="";
    /**
     * Per-request state read by the async tasks on this instance. send_type picks the reply branch
     * in SendJson, returnCode keeps the last HTTP status for blocking callers, and order_status is
     * 1 for a full order or 0 for a cart upload.
     */
    int payment_method=1,shipping_method=1,order_status=1,returnCode=0,send_type=0;
    CMAddress address;
    /**
     * answer holds the last reply body read by SendJson or SendOrder. order_nonce is sent with at
     * most one order and then set back to null.
     */
    String comments,answer,storeAddress,idsList,gifts,order_nonce;
    double total;
    SharedPreferences preferences;
    ArrayList<DetailedOrder> detailedOrders;
    Context con;
    CMCustomer customer;

    /** Default constructor
     */
    public CMApiClient(Context con){
        this.con=con;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.con);
    }

    /**
     * Builds URL
     * @param table_name Table from which will derive data from Server
     * @param endpoint Identifier of request
     * @return URL
     */
    public String buildURL(String table_name,String endpoint){
        // Example: table_name "stores" and a null endpoint give Constants.url +
        // "stores/?api_key=…&lang=…&deviceid=…". With endpoint "customer=5" the query begins
        // "?customer=5&api_key=…". The callers' values go into the URL as they are.
        String apiUrl = Constants.url;
        String lang_code = CMDeviceInfo.getLocaleLanguage();
        String deviceid=CMDeviceInfo.getDeviceID(con);
        Log.d("CM Delivery APi", "Language code: " + lang_code);
        // Every path gets a trailing slash before the query string.
        apiUrl+=table_name+"/";
        // When an endpoint is given it opens the query, so the fixed parameters have to follow
        // with '&' instead of '?'.
        if (endpoint!=null){
            apiUrl+="?"+endpoint;
            apiUrl += "&api_key=" + Constants.api + "&lang=" + lang_code+"&deviceid="+deviceid;
        }
        else {
            apiUrl += "?api_key=" + Constants.api + "&lang=" + lang_code + "&deviceid=" + deviceid;
        }
        Log.d("CM Delivery APi", "URL : " + apiUrl);
        return apiUrl;
    }

    /**
     * Returning null means the service cannot be bound. Callers create instances with the Context
     * constructor and call them as a plain object.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Starts async process to retrieve data from database
     * @param table Table which will be created
     * @param type Identifier of the request
     * @param endpoint different scopes that can be added to URL
     */
    protected RequestJSON requestJson;
    /**
     * type is both the server path and the key that chooses the parser in insertToDB. table names
     * the local table that is emptied before new rows go in. Both belong to the instance, so each
     * instance should run one download at a time.
     */
    protected String type;
    protected String table;
    /*asyntask for getting json from server*/
    public void downLoadJSON(String table, String type, String endpoint) {
        // The URL is built from type, not from table. A second call on the same instance before
        // the first task reads these fields would redirect that first task's parsing, which is why
        // callers make a new instance for each download.
        this.type=type;
        this.table=table;
        String url = buildURL(type, endpoint);
        requestJson = new RequestJSON();
        requestJson.execute(url);
    }

    /** Send detaled order Json to the server
     * @param url Url to send data
     * @param address Shipping address for delivery or pickup
     * @param total Total amount of order
     * @param comments Customer comments
     * @param shipping_method Shipping method
     * @param payment_method Payment method
     * @param gifts Application/offers/ products and gifts
     * @param storeAddress Store address for pickup
     * @param order_nonce Nonce for payment
     */
    public void sendJson(String url,CMAddress address,ArrayList<DetailedOrder>detailedOrders, double total, String comments, int shipping_method, int payment_method,String gifts , String storeAddress,String order_nonce ) {
        // Stores the payment nonce and then delegates. SendOrder adds it to the body only when it
        // is non-null.
        this.order_nonce=order_nonce;
        sendJson(url, address, detailedOrders, total, comments, shipping_method, payment_method, gifts, storeAddress);
    }
    /**
     * Copies the order details into fields for SendOrder. It sends only when the store is open
     * (opened_type not -1) and the device is online; otherwise it shows the matching toast and
     * nothing is posted.
     */
    public void sendJson(String url,CMAddress address, ArrayList<DetailedOrder> detailedOrders, double total, String comments, int shipping_method, int payment_method, String gifts, String storeAddress ) {
        this.detailedOrders = detailedOrders;
        // 1 makes SendOrder include the customer, address, shipping and payment blocks and save
        // the order locally on success.
        order_status=1;
        this.total = total;
        this.comments = comments;
        this.shipping_method = shipping_method;
        this.payment_method = payment_method;
        this.address = address;
        this.storeAddress = storeAddress;
        this.gifts = gifts;
        if (MainActivity.opened_type != -1) {
            CMDeviceInfo deviceInfo = new CMDeviceInfo(con);
            if (deviceInfo.hasInternetConnectivity()) {
                // SendOrder dismisses this "sendOrder" dialog itself: after a 200 reply, through
                // dialogFrag on an error status, or before its early return when no customer
                // profile exists.
                CMBaseActivity.showDialog("sendOrder", -1);
                SendOrder send = new SendOrder();
                send.execute(url);
            } else
                CMBaseActivity.showToast(con.getResources().getString(R.string.no_internet_connection));
        } else
            CMBaseActivity.showToast((con.getResources().getString(R.string.store_closed)));
    }

    /**
     * Uploads the current cart without customer data. With order_status 0, SendOrder skips the
     * customer, address and payment blocks and does not save a local order. The result is always
     * true because the task only starts here; it says nothing about the server's answer.
     */
    public boolean sendCart(ArrayList<DetailedOrder> detailedOrders){
        order_status=0;
        this.detailedOrders=detailedOrders;
        comments="";
        total=0;
        // Total is (extra_price + price) × amount per line. For example, price 5.0, extra 1.5 and
        // amount 2 give 13.0, and a second line of 3.0 × 1 gives 16.0 in all.
        for (DetailedOrder detailedOrder:detailedOrders){
            total+=(detailedOrder.extra_price+detailedOrder.price)*detailedOrder.amount;
        }
        SendOrder send=new SendOrder();
        // "cart" is a path relative to Constants.url. Unlike sendJson, there is no check that the
        // store is open or the device is online.
        send.execute("cart");
        return true;
    }

    /**
     *
     * @param productid Id of Product
     * @param customerid Id of Customer
     * @param option Option
     * @param send_type Send typle
     * @return True if the server answered with code 200
     */
    public boolean updateFavorites(int productid,int customerid, int option,int send_type) {
        // send_type comes from the caller and chooses how SendJson treats the reply. With 2 the
        // body is not read at all, so only returnCode matters.
        this.send_type=send_type;
        JSONObject jsonParam;
        try {
             jsonParam= new JSONObject();
            jsonParam.put("product", productid);
            jsonParam.put("customer", customerid);
            jsonParam.put("option", option);
            try {
                SendJson sendjson =  new SendJson();
                // get() blocks the calling thread until doInBackground has finished, so returnCode
                // has been set by the time of the comparison below. If the wait is interrupted or
                // fails, returnCode keeps its earlier value, which starts at 0, and the result is
                // false.
                sendjson.execute("favorites", jsonParam.toString()).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnCode == HttpURLConnection.HTTP_OK;
    }


    /**
     * Parse customer addresses
     * @param addressesString String returned from server
     * @param cmsqlAddress Database Manager for Address
     */
    private  void parseAdresses(String addressesString,CMSQLAddress cmsqlAddress)
      {
          // addressesString must be the text of a JSON array. If the array or a row cannot be
          // read, the loop stops there; rows already added stay in the table.
          try {
              JSONArray addresses=new JSONArray(addressesString);
              for(int i=0;i<addresses.length();i++)
              {
                  // The wrapper turns missing fields into "" instead of throwing, so a row with no
                  // notes still stores an address. The ids are parsed from strings and need to be
                  // numeric.
                  customJSONObject row=new customJSONObject(addresses.getJSONObject(i));
                  int id=Integer.parseInt(row.getString("id"));
                  int customer=Integer.parseInt(row.getString("customer"));
                  String title = row.getString("title");
                  String street = row.getString("street");
                  String number = row.getString("number");
                  String zipcode = row.getString("zipcode");
                  String area = row.getString("area");
                  String floor = row.getString("floor");
                  String phone = row.getString("phone");
                  String notes = row.getString("notes");
                  // Only the parsed fields come from the server; the remaining constructor
                  // arguments are fixed values for every address built here.
                  CMAddress newAddress =new CMAddress(id, title, street, zipcode, customer, 1,  number, phone, "", 1, "", 1, notes, area, "", "", floor, 0);
                  cmsqlAddress.addAddress(newAddress);
              }
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }

    /**
     * Parse customer returned by the server after login, stores it and its addresses
     * @param array array
     * @param cmsqlcustomer  Database Manager for customers
     * @param option  true if it is called by the pin login and false if it is called by the social login
     */
    public void parseCustomer(JSONArray array, CMSQLCustomer cmsqlcustomer,Boolean option) {
        // An empty reply means a wrong PIN only for PIN login. For social login an empty array
        // falls into the else branch, where getJSONObject(0) throws a JSONException that is
        // caught, so nothing is stored and no screen changes.
        if (array.length()==0 && option){
            CMBaseActivity.showToast("Λάθος PIN");
        }
        else{
            Log.d("CM Delivery APi","Array:"+array.toString());
            try {
                // Only the first element is used; any further customers in the reply are ignored.
                customJSONObject row=new customJSONObject(array.getJSONObject(0));
                Log.d("CM Delivery APi",row.toString());
                int id = Integer.parseInt(row.getString("id"));
                Log.d("CM Delivery APi", "Customer ID " + id);
                String first = row.getString("first");
                String last = row.getString("last");
                String email = row.getString("email");
                String phone = row.getString("phone");
                int customer_type = Integer.parseInt(row.getString("customer_type"));
                String invoice_company = row.getString("invoice_company");
                String invoice_activity = row.getString("invoice_activity");
                String vatregno = row.getString("vatregno");
                String invoice_doy = row.getString("invoice_doy");
                String invoice_address = row.getString("invoice_address");
                String invoice_zipcode = row.getString("invoice_zipcode");
                String invoice_area = row.getString("invoice_area");
                String invoice_phone = row.getString("invoice_phone");
                String invoice_notes = row.getString("invoice_notes");
                CMCustomer cmc = new CMCustomer(id, first, last, email, phone, customer_type, invoice_company, invoice_activity, vatregno, invoice_doy, invoice_address, invoice_zipcode, invoice_area, invoice_phone, invoice_notes);
                cmsqlcustomer.addCustomer(cmc);
                // Kept both in preferences and in the static field, so later requests in this
                // session and after a restart carry this id.
                Constants.pref.edit().putInt("customerid", cmc.id).apply();
                Constants.customerid = cmc.id;
                ((MainActivity) MainActivity.con).replaceFragment(Profil.newInstance());
                CMBaseActivity.showToast(first + " " + last + " συνδέθηκες με επιτυχία", true);
                CMSQLAddress cmsqlAddress=new CMSQLAddress(con);
                // Addresses saved before login have a customer id of 0 or less. Each one is
                // removed locally and sent again under the new id with send_type 10, whose reply
                // handler stores it back with the id the server gave it.
                for (CMAddress cmaddress: cmsqlAddress.getAddresses("","",0,0)){
                    if (cmaddress.customer_id<=0){
                        cmsqlAddress.deleteAddressByID(cmaddress.id);
                        // Each address gets its own instance, as its reply handler reads
                        // send_type and address from the instance.
                        new CMApiClient(con).sendNewAddress(cmaddress,cmc.id,false);
                    }
                }
                // The customer's addresses from the server are added after the local ones have
                // been moved, from the reply's "address" string.
                parseAdresses(row.getString("address"),cmsqlAddress);
                // Starting done at the threshold means each of the two downloads below pushes it
                // past Constants.Tables_ToDownload. The progress handler treats a value above the
                // threshold by resetting done to 0, not by running the completion branch.
                done = Constants.Tables_ToDownload;
                new CMApiClient(con).downLoadJSON("favorites", "favorites", "customer=" + Constants.customerid);
                new CMApiClient(con).downLoadJSON("orders", "order", "customer=" + Constants.customerid);


            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

    }

    /** Asks the server to send a new PIN to the given email
     * @param email Email which the new PIN will be sent to
     */
    public void sendRemindPin(String email){
        // The reply is read as an integer. -1 means no user has that email, 0 means the request
        // failed, and any other value means a new PIN was sent. Each case shows a toast and then
        // pops the back stack.
        send_type=11;
        JSONObject jsonParam;
        try {
            jsonParam = new JSONObject();
            jsonParam.put("email", email);
            Log.d("CM Delivery APi", jsonParam.toString());
            SendJson sendjson =  new SendJson();
            sendjson.execute("customer/remindpin", jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Login process by sending email, pin and social network to server
     * @param email Email address
     * @param pin: Pin it might null
     * @param social "pin" for pin login, otherwise the social network
     */
    public void sendLogin(String email,String pin,String social){
        // "pin" selects send_type 4 and any other value selects 9. Both replies go to
        // parseCustomer, and only the first passes true, so an empty reply means a wrong PIN only
        // then. social must not be null.
        if (social.equals("pin"))
            send_type=4;
        else
            send_type=9;
        customer=customer;
        JSONObject jsonParam;
        try {
            jsonParam = new JSONObject();
            jsonParam.put("email", email);
            // A null pin removes the key from the JSONObject instead of storing JSON null, so
            // social logins post only email and social.
            jsonParam.put("pin", pin);
            jsonParam.put("social", social);
            Log.d("CM Delivery APi", "Login with " + social);
            SendJson sendjson =  new SendJson();
            sendjson.execute("customer/login", jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** Called by sendNewAddress, sendUpdatedAdress and tries to create JSONObject of Address and add other info to it
     * @param jsonParam JSONObject to edit
     * @param customerid Customer Id
     * @param address Address to make JSONObject
     * @param send_notification True if send notyfy on server
     * @return Updated JSONObject
     */
    private JSONObject createAddressJson(JSONObject jsonParam,int customerid,CMAddress address, boolean send_notification){
        // Adds the fields to the object it is given and returns that same object. If a put throws,
        // the keys added before it stay and the partly filled object is still returned.
        try {
            String deviceId=CMDeviceInfo.getDeviceID(con);
            jsonParam.put("customer", customerid);
            jsonParam.put("title", address.title);
            jsonParam.put("street", address.street);
            jsonParam.put("number", address.number);
            jsonParam.put("zipcode", address.zipcode);
            jsonParam.put("area", address.area);
            jsonParam.put("floor", address.floor);
            jsonParam.put("phone", address.phone);
            jsonParam.put("notes", address.notes);
            jsonParam.put("lat", address.lat);
            jsonParam.put("lng", address.longt);
            jsonParam.put("deviceId", deviceId);
            // The flag comes from the caller. sendUpdateAddress always passes true, and
            // sendNewAddress passes its own option.
            jsonParam.put("send_notification",send_notification);
        } catch (JSONException e1){
            e1.printStackTrace();
        }
        return jsonParam;
    }

    /**
     * Send new address to server. If an address has no customer id, this function is called
     * @param address Shipping address-
     * @param customerid Id of Customer
     * @param option True to send notification
     */
    public void sendNewAddress(CMAddress address,int customerid, boolean option){
        // option true uses send_type 7, whose reply is a JSON object with id and storeid; the
        // address is stored, a store or not-served toast is shown and the back stack is popped.
        // false uses send_type 10, whose reply is a bare id and the address is stored with no UI
        // change.
        if (option)
            send_type=7;
        else
            send_type=10;
        // The reply handler writes the server id into this same object before it is stored, so the
        // instance must not be reused until the reply has come back.
        this.address=address;
        JSONObject jsonParam = new JSONObject();
        jsonParam=createAddressJson(jsonParam,customerid,address,option);
        Log.d("CM Delivery APi", jsonParam.toString());
        SendJson sendjson =  new SendJson();
        sendjson.execute("customer/newcustomeraddress", jsonParam.toString());
    }
    /**
     * Sent updated address
     * @param address Address wth new info
     * @param customerid ID of customer
     */
    public void sendUpdateAddress(CMAddress address,int customerid){
        // After a 200 reply, send_type 8 updates the local row from this.address, shows a toast
        // and pops the back stack. The server id goes in "addressid"; if that put fails, nothing
        // is sent.
        send_type=8;
        this.address=address;
        JSONObject jsonParam = new JSONObject();
        jsonParam=createAddressJson(jsonParam,customerid,address,true);
        try {
            jsonParam.put("addressid", address.id);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Log.d("CM Delivery APi", jsonParam.toString());
        SendJson sendjson =  new SendJson();
        sendjson.execute("customer/updatecustomeraddress", jsonParam.toString());
    }


    /**
     * Called by SendCustomer, UpdateCustomer, and ties to created JsonObject from Customer and add more info to it
     * @param jsonParam JSONObject to edit
     * @param customer Customer to make JSONObject
     * @return Updated JSONObject
     */
    private JSONObject createCustomerJson(JSONObject jsonParam, CMCustomer customer){
        // Fills the customer fields and device id into the object it is given and returns it. Used
        // for both new and updated customers, each of which adds its own extra keys.
        try {
            jsonParam.put("first", customer.first);
            jsonParam.put("last", customer.last);
            jsonParam.put("email", customer.email);
            jsonParam.put("phone", customer.phone);
            jsonParam.put("customer_type", customer.customer_type);
            jsonParam.put("invoice_company", customer.invoice_company);
            jsonParam.put("invoice_activity", customer.invoice_activity);
            jsonParam.put("vatregno", customer.vatregno);
            jsonParam.put("invoice_doy", customer.invoice_doy);
            jsonParam.put("invoice_address", customer.invoice_address);
            jsonParam.put("invoice_zipcode", customer.invoice_zipcode);
            jsonParam.put("invoice_area", customer.invoice_area);
            jsonParam.put("invoice_phone", customer.invoice_phone);
            jsonParam.put("invoice_notes",customer.invoice_notes);
            jsonParam.put("deviceId",CMDeviceInfo.getDeviceID(con));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParam;
    }
    /**Update customer
     * @param customer Customer with updated data
     * @param pin empty or new pin
     */
    public void updateCustomer(CMCustomer customer,String pin){
        // The PIN is sent only when it is non-empty, so an empty string keeps the old one; pin
        // must not be null. A reply of "-1" leaves the local profile unchanged, and any other
        // reply saves this.customer locally.
        send_type=6;
        this.customer=customer;
        JSONObject jsonParam = new JSONObject();
        jsonParam=createCustomerJson(jsonParam,customer);
        try {
            // The server identifies the profile by this key, since createCustomerJson sends no id.
            jsonParam.put("customerid",customer.id);
            if (pin.length()>0)
                jsonParam.put("pin",pin);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Log.d("CM Delivery APi", "Update customer " + customer.id);
        SendJson sendjson =  new SendJson();
        sendjson.execute("customer/update", jsonParam.toString());
    }

    /** Creates a new customer
     * @param customer Customer Object
     * @param provider Provider: null social netwoek
     * @param provider_id:
     * @param access_token: Access Token
     */


    public void sendCustomer(CMCustomer customer, String provider, String provider_id, String access_token){
        // send_type 5 expects the new customer id as the reply. An id above 0 is saved, made the
        // current customer and used to move any anonymous local addresses; 0 or below shows a
        // duplicate-email toast.
        send_type=5;
        this.customer=customer;
        JSONObject jsonParam = new JSONObject();
        jsonParam=createCustomerJson(jsonParam,customer);
        try {
            // Null provider values remove their keys, so a plain sign-up posts only the customer
            // fields.
            jsonParam.put("provider", provider);
            jsonParam.put("provider_id", provider_id);
            jsonParam.put("access_token", access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("CM Delivery APi", jsonParam.toString());
        SendJson sendjson =  new SendJson();
        sendjson.execute("customer/new", jsonParam.toString());
    }


    /**
     * Sends an address to the server
     * @param address Address to send
     * @return false if the request could not be built
     */
    public boolean sendAddress(CMAddress address) {
        // Sends the full address, with its local id and storeid, to customer/newaddress. The
        // send_type 0 reply is a store id: a matching local store gives a toast with its name, and
        // no match gives the not-served toast. The back stack is popped either way. The result is
        // true once the task has started, not when the server accepts.
        JSONObject jsonParam;
        this.address=address;
        String deviceId=CMDeviceInfo.getDeviceID(con);
        try {
            send_type=0;
            jsonParam = new JSONObject();
            if (send_type == 0) {
                jsonParam.put("title", address.title);
                jsonParam.put("street", address.street);
                jsonParam.put("number", address.number);
                jsonParam.put("area", address.area);
                jsonParam.put("zipcode", address.zipcode);
                jsonParam.put("floor", address.floor);
                jsonParam.put("phone", address.phone);
                jsonParam.put("notes", address.notes);
                jsonParam.put("id", address.id);
                jsonParam.put("storeid", address.storeid);
                jsonParam.put("deviceId",deviceId);
            }else
                jsonParam.put("ids", idsList);
            Log.d("CM Delivery APi", jsonParam.toString());
            SendJson sendjson =  new SendJson();
            sendjson.execute("customer/newaddress", jsonParam.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     *
     * @param Idslist List of ids separated with commas
     * @return true if the server answered "true"
     */
    public boolean sendIdsList(String Idslist){
        // Blocks until the POST is done, then succeeds only when the reply is exactly "true".
        // send_type 1 matches no reply branch in SendJson, so that task only stores the body in
        // answer. Interruption, failure or a JSON error all leave the result false.
        boolean success=false;
        try {
            send_type=1;
            idsList=Idslist;
            final SendJson sendjson = new SendJson();
            // The ids go in the body as {"ids": list}, the form sendAddress builds for them.
            sendjson.execute("product_availability/ids", new JSONObject().put("ids", idsList).toString()).get();
            success=answer.equals("true");


        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;

    }

    /**
     * Retuns received answer  to request
     * @param urlConnection Connector
     * @return String answer
     */
    public String getAnswer(HttpURLConnection urlConnection){
        // Reads the body line by line and joins the lines with no separator, so a reply of "12" on
        // one line gives "12" and a two-line reply loses its line break. getInputStream throws an
        // IOException for error statuses, and then null is returned.
        try {
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }

            br.close();
            return sb.toString();
        }
        catch (IOException e) {
            Log.d("CM Delivery APi", "ERROR:" + e.toString());
            Log.d("CM Delivery APi", "ERROR:" + e.getStackTrace());

        }
        return null;
    }

    /**
     * Async Process to retrieve Data from Server and the call for corresponding parse function
     */
    private class RequestJSON extends AsyncTask<String, String, String> {
        /**
         * Batch types gather their rows in these lists, which insertToDB writes in one call after
         * the loop. Other types write each row as soon as it is parsed.
         */
        ArrayList<CMProductAttribute> product_attributes=new ArrayList<>();
        ArrayList<CMAttribute> attributes = new ArrayList<>();
        ArrayList<CMProductIngredient> product_ingredients=new ArrayList<>();
        ArrayList<CMIngredient> ingredients = new ArrayList<>();
        ArrayList<CMProduct> products = new ArrayList<>();
        @Override
        protected String doInBackground(String... uri) {
            String theString = null;
            URL url;
            try {

                url = new URL(uri[0]);
                Log.d("CM Delivery APi", "host = " + uri[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                try {
                    theString = getAnswer(urlConnection);
                    // For this type the body is the payment token, which goes to the SendOrder
                    // fragment on the UI thread. That fragment must be the one in
                    // fragment_container at that moment.
                    if (type.equals("customer/generatetoken")) {
                        final String token =theString;
                        CMBaseActivity.dismissDialog("gettoken");
                        ((CMBaseActivity) CMBaseActivity.con).runOnUiThread(new Runnable() {
                            public void run() {
                                gr.selratro.onikolas.SendOrder frag =  (gr.selratro.onikolas.SendOrder)((MainActivity) MainActivity.con).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                frag.sendOrderToBrainTree(token);
                                }

                        });
                    }
                    Log.d("CM Delivery APi", "THESTRING : " + theString);
                } finally {
                    urlConnection.disconnect();
                    insertToDB(theString);
                    // Progress is published only while the activity is not paused, and, after an
                    // error, only for the download that completes the run.
                    if (!type.equals("customer/generatetoken")) {
                        if (!MainActivity.paused)
                            if (error == 0 || done == Constants.Tables_ToDownload) {
                                publishProgress(theString);
                            }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return theString;
        }
        /**
         * Returns no value; its effect is the local tables and the shared done counter, which goes
         * up by one on every path.
         */
        void insertToDB(String res){

                // A missing body or the literal "error" leaves the local table untouched, so the
                // last good data stays.
                if (res == null || res.equals("error")) {
                    done++;
                } else {
                    Log.d("POSTEXECUTECALLED", res);
                    try {
                        Log.d("CM Delivery APi", res);
                        // A body that is not a JSON array throws here, before the table is
                        // cleared, so the old rows are kept.
                        JSONArray myObject = new JSONArray(res);
                        // These types append or replace in their own way, so their tables are not
                        // wiped. All other types clear the table named by table before inserting.
                        if (!type.equals("cart")&&!type.equals("settings/version")&&!type.equals("customer/generatetoken")) {
                            CMSQLStorage cmStorage = new CMSQLStorage(con);
                            cmStorage.removeDataFromTable(table);
                        }
                        // If a row fails to load, the loop stops after the table has been cleared.
                        // Per-row types keep the rows written so far, and batch types lose all
                        // their rows, since their single write below is skipped.
                        for (int i = 0; i < myObject.length(); i++) {
                            customJSONObject row = new customJSONObject(myObject.getJSONObject(i));
                            if (type.equals("ingredients")) {
                                ingredients.add(parseIngredient(row));
                            } else if (type.equals("categories")) {
                                CMSQLCategory cmcategory = new CMSQLCategory(con);
                                parseCategory(row, cmcategory);
                            } else if (type.equals("products")) {
                                products.add(parseProduct(row));
                            } else if (type.equals("working")) {
                                CMSQLWorkingHour cmWorkingHour = new CMSQLWorkingHour(con);
                                parseWorkingHour(row, cmWorkingHour);
                            } else if (type.equals("stores")) {
                                CMSQLStore cmstore = new CMSQLStore(con);
                                parseStore(row, cmstore);
                            } else if (type.equals("product_ingredients")) {
                                product_ingredients.add(parseProductIngredient(row));
                            } else if (type.equals("attributes")) {
                                attributes.add(parseAttribute(row));
                            } else if (type.equals("product_attributes")) {
                                product_attributes.add(parseProductAttribute(row));
                            } else if (type.equals("calendar")) {
                                CMSQLCalendar cmsqlcalendar = new CMSQLCalendar(con);
                                parseCalendar(row, cmsqlcalendar);
                            } else if (type.equals("offers")) {
                                CMSQLOffer cmsqloffer = new CMSQLOffer(con);
                                parseOffer(row, cmsqloffer);
                            } else if (type.equals("settings")) {
                                CMSQLSetting cmssetting = new CMSQLSetting(con);
                                parseSetting(row, cmssetting);
                            } else if (type.equals("product_availability")) {
                                CMSQLProductAvailability sqphavailability = new CMSQLProductAvailability(con);
                                parseProductAvailability(row, sqphavailability);
                            } else if (type.equals("favorites")) {
                                CMSQLFavorite sqlfavorite = new CMSQLFavorite(con);
                                parseFavorite(row, sqlfavorite);
                            } else if (type.equals("cart")) {
                                parseCart(row, new CMSQLOrder(con));
                            } else if (type.equals("order")) {
                                parseOrder(row, new CMSQLOrder(con));
                            }  else if (type.equals("settings/version")) {
                                CMSQLSetting cmssetting = new CMSQLSetting(con);
                                parseSetting(row, cmssetting);
                            }
                        }
                        if (type.equals("products")) {
                            CMSQLProduct cmsqlproduct = new CMSQLProduct(con);
                            cmsqlproduct.addAllProduct(products);
                        }
                        if (type.equals("product_attributes")) {
                            CMSQLProductAttribute cmsqlProductAttribute = new CMSQLProductAttribute(con);
                            cmsqlProductAttribute.addAllProductAttribute(product_attributes);
                        }
                        if (type.equals("attributes")) {
                            CMSQLAttribute cmsqlattribute = new CMSQLAttribute(con);
                            cmsqlattribute.addAllAtrributes(attributes);
                        }
                        if (type.equals("product_ingredients")) {
                            CMSQLProductIngredient cmsqlProductIngredient = new CMSQLProductIngredient(con);
                            cmsqlProductIngredient.addAllProductIngredient(product_ingredients);
                        }
                        if (type.equals("ingredients")) {
                            CMSQLIngredient cmsqlIngredient = new CMSQLIngredient(con);
                            cmsqlIngredient.addAllIngredient(ingredients);
                        }

                        // Only a successfully parsed body reaches this line. A JSONException
                        // advances done below, so the sequence still reaches Tables_ToDownload.
                        done++;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        done++;
                    }
                }

        }


        @Override
        protected void onProgressUpdate(String... v) {
            // status only moves up, so the dialog's progress never goes back even when tasks
            // finish out of order.
            if (status < done) {
                status = done;
                if (CMBaseActivity.con instanceof MainActivity) {
                    ((MainActivity) CMBaseActivity.con).runOnUiThread(new Runnable() {
                        public void run() {
                            CMBaseActivity.setDialogProgress("download", status);
                        }
                    });
                }
            }
            Log.d("CM Delivery APi", "Done:" + status+" "+done);
            // Above the threshold only resets done. At the threshold, it refreshes the cart, shows
            // any error, marks the data as updated and moves on to the next screen.
            if (done>Constants.Tables_ToDownload){
                done=0;
            }
            else if (done==Constants.Tables_ToDownload) {
                // Runs before the paused check, so the cart is refreshed even when no navigation
                // follows.
                MainActivity.updateCart(false, Constants.STOREID);
                done = 0;
                if (!MainActivity.paused) {
                    // The error toast goes through whichever activity holds CMBaseActivity.con:
                    // the Loader during start-up, otherwise MainActivity.
                    if (error == 1) {

                        if (CMBaseActivity.con instanceof Loader) {
                            ((Loader) CMBaseActivity.con).runOnUiThread(new Runnable() {
                                public void run() {
                                    CMBaseActivity.showToast(MainActivity.con.getResources().getString(R.string.there_is_connection_error), true);
                                }
                            });
                        } else {
                            ((MainActivity) CMBaseActivity.con).runOnUiThread(new Runnable() {
                                public void run() {
                                    CMBaseActivity.showToast(MainActivity.con.getResources().getString(R.string.there_is_connection_error), true);
                                }
                            });
                        }
                        error = 0;
                    }
                    try {
                        // onProgressUpdate runs on the UI thread through publishProgress, so this
                        // pause holds the UI thread. It gives toasts and writes time to settle
                        // before navigation.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (task.equals("calendar")) {

                        MainActivity.isOpened((TextView) ((MainActivity) MainActivity.con).findViewById(R.id.open));
                        // isOpened updates opened_type. -1 means closed, so any other value means the
                        // store has just opened.
                        if (MainActivity.opened_type != -1) {
                            ((MainActivity) MainActivity.con).runOnUiThread(new Runnable() {
                                public void run() {
                                    CMBaseActivity.showToast(MainActivity.con.getResources().getString(R.string.store_hasOpened), true);
                                }
                            });
                        } else {
                            ((MainActivity) MainActivity.con).runOnUiThread(new Runnable() {
                                public void run() {
                                    CMBaseActivity.showToast(MainActivity.con.getResources().getString(R.string.store_hasClosed));
                                }
                            });
                        }
                        task = "";
                    } else if (task.equals("offer")) {
                    }
                    // The "updated" flag in the DELIVERYAPI preferences records that a full
                    // download run has finished.
                    SharedPreferences pref = con.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
                    pref.edit().putBoolean("updated", true).apply();


                    done = 0;
                    if (CMBaseActivity.con instanceof MainActivity) {
                        if (CMBaseActivity.dialogFrag != null) {
                            CMBaseActivity.dismissDialog("download");
                        }
                    }
                    // The screen chosen depends on the type of the task that completed the run.
                    // "order" opens the order list. "cart" opens the cart, or shows an empty-cart
                    // toast when it has no items. The Loader starts MainActivity and finishes
                    // itself. Anything else rebuilds the current fragment by detaching and
                    // attaching it.
                    if (type.equals("order") && CMBaseActivity.con instanceof MainActivity)
                        ((MainActivity) MainActivity.con).replaceFragment(ListOrders.newInstance());
                    else if (type.equals("cart") && CMBaseActivity.con instanceof MainActivity) {
                        if (MainActivity.detailedOrders.size() > 0)
                            ((MainActivity) MainActivity.con).replaceFragment(Cart.newInstance());
                        else
                            ((MainActivity) MainActivity.con).runOnUiThread(new Runnable() {
                                public void run() {
                                    CMBaseActivity.showToast(MainActivity.con.getResources().getString(R.string.cart_empty), true);
                                }
                            });
                    } else if (CMBaseActivity.con instanceof Loader) {
                        Intent mainIntent;

                        mainIntent = new Intent(Loader.con, MainActivity.class);
                        Loader.con.startActivity(mainIntent);
                        ((Loader) Loader.con).finish();
                    } else {
                        MainActivity.isOpened((TextView) ((MainActivity) MainActivity.con).findViewById(R.id.open));
                        ((CMBaseActivity) CMBaseActivity.con).runOnUiThread(new Runnable() {
                            public void run() {
                                FragmentTransaction ft = ((CMBaseActivity) CMBaseActivity.con).getSupportFragmentManager().beginTransaction();
                                Fragment frg = ((MainActivity) MainActivity.con).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                ft.detach(frg);
                                ft.attach(frg);
                                ft.commit();
                            }
                        });
                    }
                }

            }
        }

        /**
         * Builds a status-0 order from the server's cart and loads its items into
         * MainActivity.detailedOrders, replacing what was there. Because the list is cleared for
         * each row, a reply with several rows leaves only the last row's items. The customer
         * fields are empty because a cart has none.
         */
        private void parseCart(customJSONObject row, CMSQLOrder cmsqlorder) {
            String customer_data="",customer_comments="";
            String products_data = row.getString("products_data");
            double products_cost = row.getDouble("products_cost");
            String offers_data = row.getString("offers_data");
            int storeid = row.getInt("storeid");
            CMOrder order=new CMOrder(customer_data,customer_comments,products_data,products_cost,1,1);
            order.status = 0;
            order.offers_data = offers_data;
            order.storeid = storeid;
            if (order != null) {
                ListOrderItem orderitem = new ListOrderItem();
                orderitem.parseCMOrder(order);
                MainActivity.detailedOrders.clear();
                ListOrders.addAllItemToCart(con, orderitem);
                Log.d("CM Delivery APi", "ORDER STATUS " + order.status);
            }

        }
        /**
         * Stores one past order with the status the server gave it. The orders table was cleared
         * before the loop, so the local list ends up matching the reply.
         */
        private void parseOrder(customJSONObject row, CMSQLOrder cmsqlorder) {
            String customer_data = row.getString("customer_data");
            String customer_comments = row.getString("customer_comments");
            String products_data = row.getString("products_data");
            double products_cost = row.getDouble("products_cost");
            String offers_data = row.getString("offers_data");
            int storeid = row.getInt("storeid");
            CMOrder order=new CMOrder(customer_data,customer_comments,products_data,products_cost,1,1);
            order.status=row.getInt("order_status");
            order.offers_data=offers_data;
            order.storeid=storeid;
            cmsqlorder.addOrder(order);
        }
        /**
         * Missing numeric fields become 0 through customJSONObject, so a row with no quantity is
         * stored with quantity 0.
         */
        private void parseProductAvailability(customJSONObject row, CMSQLProductAvailability productAvailability){
            int id=row.getInt("id");
            int storeid=row.getInt("storeid");
            int productid=row.getInt("productid");
            int quanity=row.getInt("quantity");
            int auto_update=row.getInt("auto_update");
            CMProductAvailability cmProductAvailability=new CMProductAvailability(id,storeid,productid,quanity,auto_update);
            productAvailability.addProductAvailability(cmProductAvailability);
        }

        /**
         * Every setting is stored. Three app_settings entries are also mirrored into the
         * DELIVERYAPI preferences and MainActivity statics. "ListCategories" and "TableCategories"
         * pick those catalog fragments, and any other menu value picks the horizontal list.
         * listProducts and basketType are stored as integers.
         */
        private void parseSetting(customJSONObject row, CMSQLSetting cmsqlSetting){
            int id=row.getInt("id");
            String group=row.getString("group");
            String name=row.getString("name");
            String scope=row.getString("scope");
            String scope_param=row.getString("scope_param");
            String value=row.getString("value");
            CMSetting cmSetting=new CMSetting(id,group,name,scope,scope_param,value);
            cmSetting.printSetting();
            cmsqlSetting.addSetting(cmSetting);
            if (group.equals("app_settings")&&name.equals("menu")){
                Log.d("CM Delivery APi",value);
                con.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE).edit().putString("menu", value).apply();
                if (value.equals("ListCategories"))
                    MainActivity.catalog_frag=ListCategories.newInstance();
                else if (value.equals("TableCategories"))
                    MainActivity.catalog_frag=TableCategories.newInstance();
                else
                    MainActivity.catalog_frag=HorizontalListCategories.newInstance();
                MainActivity.menuController=value;
            }
            else if (group.equals("app_settings")&&name.equals("listProducts")){
                int intValue=Integer.parseInt(value);
                con.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE).edit().putInt("listProducts", intValue).apply();
                MainActivity.productsList=intValue;
            }
            else if (group.equals("app_settings")&&name.equals("basketType")){
                int intValue=Integer.parseInt(value);
                con.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE).edit().putInt("basketType", intValue).apply();
                MainActivity.basketType=intValue;
            }
        }
        /**
         * A row without an offer_data object is skipped, because getJSONObject returns null
         * instead of throwing. offer_days and offer_values are kept as JSON text, and the long
         * description is always empty. Missing inner fields throw, and that offer is dropped.
         */
        private void parseOffer(customJSONObject row, CMSQLOffer cmsqlOffer){
            JSONObject offer_data=row.getJSONObject("offer_data");
            if (offer_data!=null){
                try {
                    int id=offer_data.getInt("id");
                    String title=offer_data.getString("title");
                    String short_description=offer_data.getString("short_description");
                    String long_description="";
                    String photo=offer_data.getString("photo");
                    int offer_type=offer_data.getInt("offer_type");
                    int published=offer_data.getInt("published");
                    int required=offer_data.getInt("required");
                    String offer_days=row.getJSONArray("offer_days").toString();
                    String values=row.getJSONArray("offer_values").toString();
                    CMOffer cmOffer=new CMOffer(id, title, short_description,long_description,offer_type,published,photo,offer_days,values,required);
                    cmsqlOffer.addOffer(cmOffer);
                    Log.d("OFFER",cmOffer.printOffer());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
        /**
         * Only the fields passed to the constructor end up in the database.
         */
        private CMIngredient parseIngredient(customJSONObject row) {
            int id = row.getInt("id");
            String title = row.getString("title");
            String short_description=row.getString("short_description");
            String photo=row.getString("photo");
            int ordering=row.getInt("ordering");
            int published=row.getInt("published");
            String created =row.getString("created");
            int created_by=row.getInt("created_by");
            String modified=row.getString("modified");
            int modified_by=row.getInt("modified_by");
            return new CMIngredient(id,title, photo, short_description, ordering, published);
        }

        private CMProductIngredient parseProductIngredient(customJSONObject row) {
            CMProductIngredient product_ingredient = new CMProductIngredient();
            product_ingredient.id=row.getInt("id");
            product_ingredient.productid=row.getInt("productid");
            product_ingredient.ingredientid=row.getInt("ingredientid");
            product_ingredient.default_quantity= row.getInt("default_quantity");
            product_ingredient.min_quantity=row.getInt("min_quantity");
            product_ingredient.max_quantity=row.getInt("max_quantity");
            product_ingredient.removal_cost=row.getDouble("removal_cost");
            product_ingredient.addition_cost=row.getDouble("addition_cost");
            product_ingredient.ordering=row.getInt("ordering");
            return product_ingredient;
        }

        /**
         * The server key is "default", stored as default_value.
         */
        private CMAttribute parseAttribute(customJSONObject row){
            CMAttribute attribute = new CMAttribute();
            attribute.id = row.getInt("id");
            attribute.title = row.getString("title");
            attribute.attribute_type = row.getInt("attribute_type");
            attribute.label = row.getString("label");
            attribute.attribute_values = row.getString("attribute_values");
            attribute.default_value = row.getString("default");
            attribute.ordering = row.getInt("ordering");
            return attribute;
        }

        private CMProductAttribute parseProductAttribute(customJSONObject row){
            CMProductAttribute product_attribute = new CMProductAttribute();
            product_attribute.id = row.getInt("id");
            product_attribute.product = row.getInt("product");
            product_attribute.attribute = row.getInt("attribute");
            product_attribute.attribute_values = row.getString("attribute_values");
            product_attribute.default_value = row.getString("default_value");
            product_attribute.required = row.getInt("required");
            product_attribute.ordering = row.getInt("ordering");
            return product_attribute;
        }
        /**
         * caldate goes from yyyy-MM-dd to dd/MM, so the year is dropped. If caldate does not
         * parse, start_from is not read either, because both are in one try; the id and status are
         * still set and the row is stored.
         */
        private void parseCalendar(customJSONObject row, CMSQLCalendar cmsqlCalendar){
            CMCalendar cmCalendar=new CMCalendar();

            try {
                SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
                cmCalendar.caldate = myFormat.format(fromUser.parse(row.getString("caldate")));
                // start_from is parsed in 24-hour form. With only a time given, the date part is
                // 1 January, so an input like "18:30:00" gives "01/01 18:30". On a ParseException,
                // fields already set are kept and the rest stay at their defaults.
                fromUser = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                myFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
                cmCalendar.starting = myFormat.format(fromUser.parse(row.getString("start_from")));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            cmCalendar.id=row.getInt("id");
            cmCalendar.status=row.getInt("status");
            cmsqlCalendar.addCalendar(cmCalendar);
        }
        /**
         * Titles, descriptions and listProducts are trimmed before they are stored.
         */
        private void parseCategory(customJSONObject row, CMSQLCategory sqlcategory){
            int id = row.getInt("id");
            String title = row.getString("title").trim();
            String short_description = row.getString("short_description").trim();

            String listProducts = row.getString("listProducts").trim();
            int ordering = row.getInt("ordering");
            int published = row.getInt("published");
            String photo=row.getString("photo");
            CMCategory cmcategory = new CMCategory(id, title, short_description, listProducts, ordering, published,photo);
            cmcategory.printCategory();
            sqlcategory.addCategory(cmcategory);
        }

        /**
         * "categories" is kept as the raw string from the server. Missing numbers become 0 and
         * missing strings "".
         */
        private CMProduct parseProduct(customJSONObject row) {
            int id = row.getInt("id");
            String category = row.getString("categories");
            String title = row.getString("title").trim();
            String short_description = row.getString("short_description").trim();
            String tag = row.getString("tag").trim();
            double price = row.getDouble("price");
            int allow_notes = row.getInt("allow_notes");
            int ordering = row.getInt("ordering");
            int published = row.getInt("published");
            String photo = row.getString("photo");
            int offer_item=row.getInt("offer_item");
            return new CMProduct(id, category, title, price, short_description, tag, allow_notes, ordering, published, photo,offer_item);
        }

        /**
         * Example: "09:05:00" gives "09:05". Input that does not parse, "" included, is returned
         * unchanged.
         */
        private String reformatTime(String hour){
            SimpleDateFormat fromUser = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            SimpleDateFormat myFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                hour=myFormat.format(fromUser.parse(hour));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return hour;
        }
        /**
         * Both times are cut to HH:mm before they are stored.
         */
        private void parseWorkingHour(customJSONObject row, CMSQLWorkingHour sqlworkinghour) {
            int id = row.getInt("id");
            int storeid= row.getInt("storeid");
            int type=row.getInt("type");
            int day = row.getInt("day");
            String from_hour=reformatTime(row.getString("from_time"));
            String to_hour=reformatTime(row.getString("to_time"));
            int ordering = row.getInt("ordering");
            int published = row.getInt("published");
            CMWorkingHour workinghour =new CMWorkingHour(id, storeid, type, day, from_hour, to_hour, ordering, published);
            workinghour.printWorkingHours();
            sqlworkinghour.addWorkingHour(workinghour);
        }

        /**
         * The first store parsed while STOREID is still 0 becomes the default store, so the order
         * of the server's rows decides it. Coordinates stay as strings and come from the "lat" and
         * "longi" keys.
         */
        private void parseStore(customJSONObject row, CMSQLStore sqlstore){
            int id = row.getInt("id");
            String name = row.getString("name");
            String address = row.getString("address");
            String city = row.getString("city");
            String zipcode = row.getString("zipcode");
            String phone1_tag= row.getString("phone1_tag");
            String phone1=row.getString("phone1");
            String phone2_tag= row.getString("phone2_tag");
            String phone2=row.getString("phone2");
            String phone3_tag= row.getString("phone3_tag");
            String phone3=row.getString("phone3");
            String email =row.getString("email");
            int ordering = row.getInt("ordering");
            int published = row.getInt("published");
            if (Constants.STOREID==0)
                Constants.STOREID=id;
            Log.d("CM Delivery APi", "ID: "+id+" name "+ name);
            String lat=row.getString("lat");
            String longt=row.getString("longi");
            String map_areas=row.getString("map_areas");
            CMStore store=new CMStore(id,name,address,city,zipcode,email,phone1_tag,phone1,phone2_tag,phone2,phone3_tag,phone3,ordering,published,lat,longt,map_areas);
            sqlstore.addStore(store);

        }
        /**
         * The server key "product" is stored as the favorite's product id.
         */
        private void parseFavorite(customJSONObject row, CMSQLFavorite sqlfavorite) {

            int id = row.getInt("id");
            int productid = row.getInt("product");
            CMFavorite favorite = new CMFavorite(id,productid);
            sqlfavorite.addFavorite(favorite);

        }
    }

// Async class for send Json

    /**
     * Async task to send Data to All tasks like send Pin,Address,Login,etc to Server
     */
    private class SendJson extends AsyncTask<String, String, String> {
        /**
         * Posts a JSON body and runs the reply branch chosen by the outer send_type. The outer
         * fields this reads (address, customer, send_type) must already be set when execute is
         * called.
         */
        URL url;
        HttpURLConnection urlConn = null;

        @Override
        protected void onPreExecute() {
            // The "customer" dialog opened here is dismissed in the finally block of
            // doInBackground.
            CMBaseActivity.showDialog("customer",0);
        }

        @Override
        protected String doInBackground(String... uri) {
            String theString = "";
            try {
                String url_text = buildURL(uri[0], null);
                String message = uri[1];
                Log.d("CM Delivery APi", url_text);
                url = new URL(url_text);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");
                urlConn.setUseCaches(false);
                urlConn.setRequestProperty("Content-Type", "application/json");
                urlConn.setRequestProperty("Accept", "application/json");
                urlConn.connect();
                //send the JSON Object
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(urlConn.getOutputStream()));
                Log.d("CM Delivery APi", "message length: "+message.length());
                out.write(message);
                out.flush();
                out.close();

                // Saved on the outer instance so that blocking callers such as updateFavorites can
                // read it after get().
                returnCode = urlConn.getResponseCode();
                Log.d("CM Delivery APi", "Response code " + returnCode);
                Log.d("CM Delivery APi", "Send Type " + send_type);

                // The body is read and handled only for a 200 reply. Any other status runs no
                // branch and shows no message beyond the log.
                if (returnCode == HttpURLConnection.HTTP_OK && send_type != 2) {
                    answer = getAnswer(urlConn);
                    // Reply from sendAddress: a bare store id. answer is trimmed before parsing,
                    // so a trailing space is accepted.
                    if (send_type==0){
                        Log.d("CM Delivery APi","Old Address:"+address.id);
                        int storeid =Integer.parseInt(answer.trim());
                        CMStore store=new CMSQLStore(con).getStoreByID(storeid);
                        if (store!=null ){
                            CMBaseActivity.showToast("Εξυπηρεστήστε απο το κατάστημα "+store.name,false);
                        }
                        else
                            CMBaseActivity.showToast("Λυπούμαστε αλλά η διεύθυνση σας δεν εξυπηρετείται.\nΠαρακαλώ ελέγξτε αν έχετε εισάγει τα στοιχεία σας σωστά", false);
                        ((MainActivity)MainActivity.con).getSupportFragmentManager().popBackStack();
                        Log.d("CM Delivery APi","Address:"+address.id+" "+address.storeid);
                    }
                    else if (send_type==5){
                        customer.id=Integer.parseInt(answer.trim());
                        if (customer.id > 0) {
                            new CMSQLCustomer(con).addCustomer(customer);
                            Constants.pref.edit().putInt("customerid", customer.id).apply();
                            Constants.customerid = customer.id;
                            CMSQLAddress cmsqlAddress=new CMSQLAddress(con);
                            // Same move of anonymous addresses as in parseCustomer, using the
                            // newly created id.
                            for (CMAddress cmaddress: cmsqlAddress.getAddresses("","",0,0)){
                                if (cmaddress.customer_id<=0){
                                    cmsqlAddress.deleteAddressByID(cmaddress.id);
                                    new CMApiClient(con).sendNewAddress(cmaddress,customer.id,false);
                                }
                            }
                            CMBaseActivity.showToast(con.getString(R.string.profil_saved), false);
                        }
                        else {
                            CMBaseActivity.showToast("Υπάρχει ήδη χρήστης με αυτό το email", false);
                            Log.d("CM Delivery APi","Yparxei hdh o xrhsths");

                        }
                    }
                    else if (send_type==4){
                        try {
                            JSONArray array=new JSONArray(answer);
                            parseCustomer(array,new CMSQLCustomer(con),true);
                        } catch (JSONException e) {

                        }
                    }
                    else if (send_type==9){
                        try {
                            JSONArray array=new JSONArray(answer);
                            parseCustomer(array,new CMSQLCustomer(con),false);
                        } catch (JSONException e) {
                        }
                    }
                    else if (send_type==6){
                        if (answer == null || !answer.trim().equals("-1")) {
                            new CMSQLCustomer(con).updateCustomer(customer);
                            CMBaseActivity.showToast(con.getResources().getString(R.string.profil_updated), true);
                        }
                    }
                    else if (send_type==7){
                        try {
                            JSONObject answerJson;
                            answerJson =new JSONObject(answer);
                            address.id=answerJson.getInt("id");
                            int storeid=answerJson.getInt("storeid");
                            CMSQLAddress cmsqlAddress=new CMSQLAddress(con);
                            cmsqlAddress.addAddress(address);
                            CMStore store=new CMSQLStore(con).getStoreByID(storeid);
                            if (store!=null )
                            {CMBaseActivity.showToast("Εξυπηρεστήστε απο το κατάστημα "+ store.name,false);}
                            else
                                CMBaseActivity.showToast("Λυπούμαστε αλλά η διεύθυνση σας δεν εξυπηρετείται.\nΠαρακαλώ ελέγξτε αν έχετε εισάγει τα στοιχεία σας σωστά",false);
                            ((MainActivity)MainActivity.con).getSupportFragmentManager().popBackStack();
                        } catch (JSONException e) {
                        }
                    }
                    else if (send_type==10){
                        address.id = Integer.parseInt(answer.trim());
                        CMSQLAddress cmsqlAddress = new CMSQLAddress(con);
                        cmsqlAddress.addAddress(address);
                    }
                    else if (send_type==8){
                        CMSQLAddress cmsqlAddress=new CMSQLAddress(con);
                        cmsqlAddress.updateAddress(address);
                        CMBaseActivity.showToast(con.getResources().getString(R.string.address_updated),true);
                        ((MainActivity)MainActivity.con).getSupportFragmentManager().popBackStack();
                    }
                    else if (send_type==11){
                        String msg;
                        int response_success=Integer.parseInt(answer.trim());
                        if (response_success==-1) {
                            msg = "Δεν υπάρχει χρήστης με αυτο το email";
                        }
                        else if (response_success==0) {
                            msg = "Υπήρξε κάποιο πρόβλημα, παρακαλώ ξανα δοκιμάστε";
                        }
                        else {
                            msg = "Στάλθηκε νέο PIN στο email που πληκτρολογήσατε";
                        }
                        CMBaseActivity.showToast(msg, false);
                        ((MainActivity)MainActivity.con).getSupportFragmentManager().popBackStack();
                    }
                    Log.d("CM Delivery APi", "Answer from SERVER " + answer);
                }
                Log.d("CM Delivery APi", "message:"+urlConn.getResponseMessage());
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (ProtocolException e2) {
                e2.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConn != null)
                    urlConn.disconnect();
                // Closed on every path, an IOException included.
                CMBaseActivity.dismissDialog("customer");
            }
            Log.d("CM Delivery APi", "Response:" + theString);
            // This is always the empty string. Results reach callers through the answer and
            // returnCode fields.
            return theString;
        }

        @Override
        protected void onProgressUpdate(String... v) {

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.d("CM Delivery APi", "OnpostExecute: " + res);


        }
    }

    // Class for send Order
    private class SendOrder extends AsyncTask<String, String, String> {
        /**
         * Posts either a full order (order_status 1) or a cart (order_status 0), built from the
         * outer fields and MainActivity's cart and offer state.
         */
        URL url;
        HttpURLConnection urlConn = null;

        @Override
        protected String doInBackground(String... uri) {
            String theString = "";
            try {
                // uri[0] is a path relative to Constants.url: "cart" from sendCart, or the value
                // passed to sendJson.
                String url_text = buildURL(uri[0], null);
                Log.d("CM Delivery APi", url_text);
                url = new URL(url_text);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");
                urlConn.setUseCaches(false);
                urlConn.setRequestProperty("Content-Type", "application/json");
                urlConn.setRequestProperty("Accept", "application/json");
                urlConn.connect();
                // InterruptThread is given this worker thread and the connection and runs
                // alongside the request. Its connection flag is set to true once the server
                // answers 200.
                final  Thread currentThread = Thread.currentThread();
                InterruptThread inthread=new InterruptThread(currentThread,urlConn);
                Thread thread = new Thread(inthread);
                thread.start();
                
                CMOrder neworder = new CMOrder();
                JSONObject order = new JSONObject();
                // A full order needs a locally stored customer and adds the customer, address,
                // nonce, shipping and payment blocks.
                if (order_status == 1) {
                    JSONObject customer_data = new JSONObject();
                    ArrayList<CMCustomer> customers = new CMSQLCustomer(con).getCustomers("", "", 0, 0);
                    // Without a stored profile the request is dropped. The finally block still
                    // disconnects, and offers_data is reset here because the line after the try
                    // block is skipped.
                    if (customers.size() <= 0) {
                        CMBaseActivity.showToast(con.getResources().getString(R.string.profil_required));
                        CMBaseActivity.dismissDialog("sendOrder");
                        MainActivity.offers_data = null;
                        return null;
                    }
                    // The first stored customer is the one used for the order.
                    CMCustomer customer = customers.get(0);

                    JSONObject customer_info = new JSONObject();
                    customer_info.put("first", customer.first);
                    customer_info.put("last", customer.last);
                    customer_info.put("email", customer.email);
                    customer_info.put("phone", customer.phone);
                    customer_info.put("customer_type", customer.customer_type);
                    customer_info.put("invoice_company", customer.invoice_company);
                    customer_info.put("invoice_activity", customer.invoice_activity);
                    customer_info.put("vatregno", customer.vatregno);
                    customer_info.put("invoice_doy", customer.invoice_doy);
                    customer_info.put("invoice_address", customer.invoice_address);
                    customer_info.put("invoice_zipcode", customer.invoice_zipcode);
                    customer_info.put("invoice_area", customer.invoice_area);
                    customer_info.put("invoice_phone", customer.invoice_phone);
                    customer_info.put("invoice_notes", customer.invoice_notes);
                    customer_info.put("deviceid",CMDeviceInfo.getDeviceID(con));

                    JSONObject addess_data = new JSONObject();
                    // Shipping method 1 sends the delivery address. Any other method sends the
                    // pickup store's address with the customer's phone and email.
                    if (shipping_method == 1) {
                        addess_data.put("title", address.title);
                        addess_data.put("street", address.street);
                        addess_data.put("zipcode", address.zipcode);
                        addess_data.put("number", address.number);
                        addess_data.put("area", address.area);
                        addess_data.put("floor", address.floor);
                        addess_data.put("phone", address.phone);
                        addess_data.put("notes", address.notes);
                    } else {
                        addess_data.put("store", storeAddress);
                        addess_data.put("phone", customer.phone);
                        addess_data.put("email", customer.email);
                    }

                    customer_data.put("customer", customer_info);
                    customer_data.put("address", addess_data);
                    neworder.customer_data = customer_data.toString();
                    order.put("customer_data", customer_data.toString());
                    if (order_nonce!=null){
                        order.put("order_nonce", order_nonce);
                        order_nonce=null;
                    }
                    // The method ids are sent as strings.
                    order.put("shipping_method_id",shipping_method+"");
                    neworder.shipping_method_id = shipping_method;
                    order.put("payment_method_id",payment_method+"");
                    neworder.payment_method_id = payment_method;
                    neworder.status = order_status;
                }
                // Sent for carts too, so the server can link a cart to the customer.
                order.put("customer_id",Constants.customerid+"");
                neworder.products_cost = total;

                // A fresh offers_data array is in place while the product data is built. It is set
                // back to null after the request.
                MainActivity.offers_data = new JSONArray();
                String products_data = MainActivity.createOrderProductData(gifts);
                Log.d("CM Delivery APi", "Order Comments: "+comments);
                order.put("customer_comments", comments);
                neworder.customer_comments = comments;
                order.put("products_data",products_data);
                neworder.products_data = products_data;
                order.put("products_cost",total+"");
                order.put("storeid",Constants.STOREID);
                Log.d("CM Delivery APi", "GIFTS: " + gifts);
                try {
                    JSONArray offersarray =  new JSONArray();
                    // Activated offers of type 1 or 6 are sent by their map key as title, with
                    // empty values.
                    for (Map.Entry<String,CMOffer>  set: MainActivity.OffersActivated.entrySet()) {
                        String key=set.getKey();
                        CMOffer value= set.getValue();
                        if (value!=null&&(value.offer_type==1||value.offer_type==6)){
                            offersarray.put(new JSONObject()
                                    .put("title",key)
                                    .put("values","")
                                    .put("type",value.offer_type)
                            );
                        }
                    }
                    // In a set, the first items.length sub-orders are items and the rest are
                    // gifts. Example: items.length 2 with three sub-orders puts two in items and
                    // one in gifts. Type 3 sends only items, type 2 only gifts, and type 5 both.
                    // Other types add nothing.
                    for (DetailedOrder detailedOrder:MainActivity.detailedOrders){
                        if (detailedOrder.set!=null){
                            JSONArray items=new JSONArray();
                            JSONArray gifts=new JSONArray();
                            int count=0;
                            JSONObject item;
                            for (DetailedOrder order1:detailedOrder.set.detailedOrders){
                                item=MainActivity.createProductData(order1);
                                if (count<detailedOrder.set.items.length)
                                     items.put(item);
                                else
                                    gifts.put(item);
                                count++;
                            }
                            if (detailedOrder.set.offer.offer_type==3){
                                JSONObject items_object=new JSONObject();
                                items_object.put("items",items);
                                offersarray.put(new JSONObject()
                                        .put("modified","")
                                        .put("offerid",detailedOrder.set.offer.id)
                                        .put("set_title",detailedOrder.set.products)
                                        .put("set_price",detailedOrder.price)
                                        .put("title",detailedOrder.set.offer.title)
                                        .put("values",items_object)
                                        .put("type",detailedOrder.set.offer.offer_type)
                                );
                            }
                            else if (detailedOrder.set.offer.offer_type==2){
                                JSONObject gifts_object=new JSONObject();
                                gifts_object.put("set_title",detailedOrder.set.products);
                                gifts_object.put("modified","");
                                gifts_object.put("price",detailedOrder.price);
                                gifts_object.put("values",gifts);
                                gifts_object.put("title",detailedOrder.set.offer.title);
                                gifts_object.put("type",detailedOrder.set.offer.offer_type);
                                gifts_object.put("offerid",detailedOrder.set.offer.id);
                                offersarray.put(gifts_object
                                );
                            }
                            else if (detailedOrder.set.offer.offer_type==5){
                                offersarray.put(new JSONObject()
                                        .put("modified","")
                                        .put("offerid",detailedOrder.set.offer.id)
                                        .put("set_title",detailedOrder.set.products)
                                        .put("set_price",detailedOrder.price)
                                        .put("title",detailedOrder.set.offer.title)
                                        .put("values", new JSONObject()
                                                .put("items",items)
                                                .put("gifts",gifts)
                                        )
                                        .put("type",detailedOrder.set.offer.offer_type)
                                );
                            }
                        }
                    }
                    Log.d("CM Delivery APi",offersarray.toString());
                    order.put("offers_data",offersarray.toString());
                    neworder.offers_data=offersarray.toString();
                } catch (JSONException e) {
                    // On a JSON error the offers are sent as an empty array.
                    order.put("offers_data",new JSONArray());
                    e.printStackTrace();
                }
                Log.d("CM Delivery APi", order.toString());
                //send the JSON Object
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(urlConn.getOutputStream()));
                out.write(order.toString());
                out.flush();
                out.close();
                int response = urlConn.getResponseCode();
                // On a 200 reply the back stack is popped and the body is read as the new order
                // id. An id of 0 or more removes the local status-0 cart. For a full order it also
                // shows the sent toast, empties the cart, hides the badge and saves the order
                // locally.
                if (response == HttpURLConnection.HTTP_OK) {
                    inthread.connection=true;
                    ((MainActivity) MainActivity.con).getSupportFragmentManager().popBackStack();
                    answer = getAnswer(urlConn);
                    Log.d("CM Delivery APi", "ORDER ANSWER " + answer);
                    // A body that is not a number throws NumberFormatException here, after the
                    // back stack has already been popped.
                    int id_order = Integer.parseInt(answer.trim());
                    CMBaseActivity.dismissDialog("sendOrder");
                    if (id_order >= 0) {
                        CMSQLOrder sqlorder = new CMSQLOrder(con);
                        // Only one status-0 order is removed, the one the query returns.
                        CMOrder cmorder=sqlorder.getOrderByInt("status",0);
                        if (cmorder!=null)
                            sqlorder.deleteOrderByID(cmorder.id);
                        if (order_status == 1) {
                            if (Constants.SYSTEM_LIVE)
                                CMBaseActivity.showToast(con.getResources().getString(R.string.order_send), true);
                            else
                                CMBaseActivity.showToast("Η εφαρμογή είναι σε περίοδο δοκιμών. Η παραγγελία σας ΔΕΝ θα εκτελεσθεί από το κατάστημα");
                            MainActivity.detailedOrders = new ArrayList<>();
                            ((MainActivity) MainActivity.con).runOnUiThread(new Runnable() {
                                public void run() {
                                    MainActivity.badge.hide();
                                }
                            });
                            new CMSQLOrder(con).addOrder(neworder);
                        }

                    }
                } else {
                    // A non-200 status closes the dialog through dialogFrag and shows the
                    // send-error toast; the cart stays as it was.
                    if (CMBaseActivity.dialogFrag != null) {
                        CMBaseActivity.dialogFrag.dismiss();
                    }
                    CMBaseActivity.showToast(con.getResources().getString(R.string.order_send_error));
                }
                Log.d("CM Delivery APi", "message:"+urlConn.getResponseMessage());
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (ProtocolException e2) {
                e2.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConn != null)
                    urlConn.disconnect();
            }
            // Runs in every case but the early return without a profile, which resets it itself.
            MainActivity.offers_data = null;

            return theString;
        }

        @Override
        protected void onProgressUpdate(String... v) {

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.d("CM Delivery APi", "OnpostExecute: " + res);


        }
    }



    /**
     * Lenient reader over one JSON row. Missing or mistyped fields give "", 0, 0.0 or null instead
     * of throwing, so parsers can read fixed field lists without their own try blocks.
     */
    public class customJSONObject {
        JSONObject row;

        public customJSONObject(JSONObject row) {
            this.row = row;
        }


        /**
         * Values are trimmed, so " Pizza " is stored as "Pizza".
         */
        public String getString(String data) {
            String value = "";
            try {
                value = row.getString(data).trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        }

        /**
         * JSONObject also converts a numeric string such as "5" to 5. A missing field gives 0
         * without any log output.
         */
        public int getInt(String data) {
            int value = 0;
            try {
                value = row.getInt(data);
            } catch (JSONException e) {
            }
            return value;
        }
        /**
         * Returns a boxed Double, which is unboxed when assigned to the callers' double variables.
         */
        public Double getDouble(String data) {
            Double value = 0.0;
            try {
                value = row.getDouble(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        }
        /**
         * Returns null for a missing field, so callers must check it, as parseOffer does.
         */
        public JSONObject getJSONObject(String data) {
            JSONObject object = null;
            try {
                object = row.getJSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * Returns null for a missing field or one that is not an array.
         */
        public JSONArray getJSONArray(String data) {
            JSONArray array=null;
            try {
                array=row.getJSONArray(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return array;
        }
    }

    ;

}

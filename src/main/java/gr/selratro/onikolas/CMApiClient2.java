/*
 * Talks to the delivery REST API through Retrofit and keeps the local SQLite copy and the screens
 * in step with the answers. DownloadData holds the catalogue reads; downloaData fires eleven of
 * them at once, and each callback, whether it succeeds or fails, calls checkIfComplete, which
 * counts them in the shared static done and acts on the eleventh. PutData holds the writes used by
 * the customer, address, device and order methods, each of which enqueues one call and, on an
 * answer, stores the result locally, shows a toast and in several cases pops the back stack.
 * createOrderBody turns the first local customer, the chosen address and the cart's offer sets
 * into a JSON order that sendOrder posts and saveOrderLocal records. Callbacks reach the UI
 * through the static MainActivity.con and CMBaseActivity.con, so these must point at a live
 * activity when answers arrive.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gr.selratro.onikolas.CMSQLite.CMAddress;
import gr.selratro.onikolas.CMSQLite.CMAttribute;
import gr.selratro.onikolas.CMSQLite.CMCategory;
import gr.selratro.onikolas.CMSQLite.CMCustomer;
import gr.selratro.onikolas.CMSQLite.CMDevice;
import gr.selratro.onikolas.CMSQLite.CMIngredient;
import gr.selratro.onikolas.CMSQLite.CMOffer;
import gr.selratro.onikolas.CMSQLite.CMOrder;
import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMProductAttribute;
import gr.selratro.onikolas.CMSQLite.CMProductAvailability;
import gr.selratro.onikolas.CMSQLite.CMProductIngredient;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAddress;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAttribute;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCategory;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCustomer;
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

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Only static members are used: Gson, the Retrofit instance, both service proxies and the API
 * settings are built once when the class loads, from Constants.url, Constants.apiversion and
 * Constants.api.
 */
public class CMApiClient2 {



    /**
     * Number of download callbacks finished in the current round, raised by checkIfComplete and
     * reset to 0 after the eleventh; it is shared by every caller, so one round of downloaData has
     * to end before another starts or the two rounds count into the same total.
     */
    public static int done=0;


    public static int status=-1;

    /**
     * Catalogue reads: every endpoint takes the API version as its first path segment and sends
     * api_key, lang and deviceid as query parameters, and Gson maps the JSON array answer onto a
     * list of the matching local row type.
     */
    public interface DownloadData {
        @GET("/{version}/attributes")
        Call<List<CMAttribute>> attributes(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/categories")
        Call<List<CMCategory>> categories(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/ingredients")
        Call<List<CMIngredient>> ingredients(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/offers")
        Call<List<CMOffer>> offers(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        /**
         * The same product-attribute row type is served from two paths; downloaData reads the
         * product_attributes2 one.
         */
        @GET("/{version}/products/attributes")
        Call<List<CMProductAttribute>> product_attributes(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/product_attributes")
        Call<List<CMProductAttribute>> product_attributes2(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/product_availability")
        Call<List<CMProductAvailability>> product_availability(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/products/ingredients")
        Call<List<CMProductIngredient>> product_ingredients(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/products")
        Call<List<CMProduct>> products(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/settings")
        Call<List<CMSetting>> settings(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/stores")
        Call<List<CMStore>> stores(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        /**
         * Returns the same setting rows as settings, filtered by the group query value;
         * getSystemSettings passes system.
         */
        @GET("/{version}/settings/find")
        Call<List<CMSetting>> system_settings(
                @Path("version") String version,
                @Query("group") String group,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );

        @GET("/{version}/workinghours")
        Call<List<CMWorkingHour>> workinghours(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Query("lang") String lang,
                @Query("deviceid") String deviceid
        );


    }

    /**
     * Writes: most answer with a bare integer that the callers read as a new id or an accept code,
     * while address creation answers with an object and login with a list of customers.
     */
    public interface PutData {

        /**
         * The order arrives already serialized as a JSON RequestBody built in sendOrder, so Gson
         * does not convert it.
         */
        @POST("/{version}/order")
        Call<Integer> createOrder(
                @Path("version") String version,
                @Query("api_key") String api_key,
                @Body RequestBody body
        );
        /**
         * Creates a customer; RegisterCustomer reads the integer reply as the new id, and
         * registerCustomerLocal treats a non-positive value as a refusal.
         */
        @PUT("/{version}/customer")
        Call<Integer> createUser(@Path("version") String version,
                                 @Query("api_key") String api_key,
                                 @Body CMCustomer customer
        );

        /**
         * Answers with the new address id and the store chosen to serve it, read into
         * AddressAnswer.
         */
        @PUT("/{version}/customer/{id}/address")
        Call<AddressAnswer> createUserAddress(@Path("version") String version,
                                 @Path("id") String id,
                                 @Query("api_key") String api_key,
                                 @Body CMAddress address
        );

        @POST("/{version}/customer/{id}")
        Call<Integer> updateCustomer(@Path("version") String version,
                                 @Path("id") String id,
                                 @Query("api_key") String api_key,
                                 @Body CMCustomer customer
        );


        @POST("/{version}/customer/{id}/address/{addressid}")
        Call<Integer> updateCustomerAddress(@Path("version") String version,
                                            @Path("id") String id,
                                            @Path("addressid") String addressid,
                                            @Query("api_key") String api_key,
                                            @Body CMAddress address
        );

        @PUT("/{version}/customer/{id}/device")
        Call<Integer> createUserDevice(@Path("version") String version,
                                 @Path("id") String id,
                                 @Query("api_key") String api_key,
                                 @Body CMDevice device
        );
        /**
         * The body is raw JSON with email, pin and social built in loginCustomer; the client
         * treats an empty list in the answer as a wrong PIN.
         */
        @POST("/{version}/customer/login")
        Call<List<LoginAnswer>> loginCustomer(@Path("version") String version,
                                   @Query("api_key") String api_key,
                                   @Body RequestBody body
        );

    }
    /**
     * Reply to createUserAddress: id becomes the local address id and storeid selects the store
     * named in the toast.
     */
    class AddressAnswer{
        public int id,storeid;
    }
    class LoginPost{
        public String email,pin,social;
    }

    /**
     * One logged-in customer as the server returns it; loginCustomer copies the scalar fields into
     * a CMCustomer and inserts each entry of address as a separate local row.
     */
    class LoginAnswer {
        public String first;
        public String last;
        public String email;
        public String phone;
        public int id;
        public int customer_type=1;
        public String invoice_company="";
        public String invoice_activity="";
        public String vatregno="";
        public String invoice_doy="";
        public String invoice_address="";
        public String invoice_zipcode="";
        public String invoice_area="";
        public String invoice_phone= null;
        public String invoice_notes="";
        public List<CMAddress> address;

    }
    /**
     * Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names or
     * single-quoted strings.
     */
    static Gson gson= new GsonBuilder()
            .setLenient()
            .create();
    /**
     * Endpoint paths begin with a slash, so by URL resolution they replace any path part of
     * Constants.url and keep only its scheme and host.
     */
    static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Constants.url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * Retrofit builds both service proxies once here, and every call method below reuses them.
     */
    static DownloadData downloadData = retrofit.create(DownloadData.class);
    static PutData putData=retrofit.create(PutData.class);
    static String version= Constants.apiversion;
    static String apikey=Constants.api;






    /**
     * Links a device to a customer; only a 200 answer stores device.regId under gcm_regId in the
     * DELIVERYAPI preferences, so any other code or a network failure leaves the saved id
     * unchanged.
     */
    public static void registerCustomerDevice(int customerid, CMDevice device){
        Call<Integer> call = putData.createUserDevice(version, customerid+"", apikey, device);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                Log.d("CM Delivery APi", "register device " + response.message() + " "+response.code());

                if(response.code()==HttpURLConnection.HTTP_OK) {
                    SharedPreferences pref = MainActivity.con.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edt = pref.edit();
                    edt.putString("gcm_regId", device.regId);
                    edt.apply();
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                Log.d("CM Delivery APi","Register customer "+t.getLocalizedMessage()) ;

            }
        });
    }

    /**
     * Sends the edited profile and shows a dialog tagged customer, which both callbacks dismiss.
     */
    public static void UpdateCustomer(int customerid, final CMCustomer customer){
        CMBaseActivity.showDialog("customer", 0);


        Call<Integer> call = putData.updateCustomer(version, customerid+"", apikey, customer);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                CMBaseActivity.dismissDialog("customer");
                Log.d("CM Delivery APi", "Update customer " + response.message().toString());
                // Every HTTP answer reaches this callback whatever its status code, so the local
                // row is rewritten and the toast shown for each reply; only a network failure
                // skips them.
                CMSQLCustomer sql=new CMSQLCustomer(MainActivity.con);
                sql.updateCustomer(customer);
                CMBaseActivity.showToast(MainActivity.con.getResources().getString(R.string.profil_updated), true);
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                CMBaseActivity.dismissDialog("customer");

                Log.d("CM Delivery APi","Update customer "+t.getLocalizedMessage()) ;

            }
        });
    }
    /**
     * Stamps the address with Constants.STOREID before sending, so the request and the local row
     * carry the current store; address.id must already hold the server id, since it fills the
     * addressid path segment.
     */
    public static void UpdateCustomerAddress(int customerid, final CMAddress address){
        address.storeid= Constants.STOREID;
        CMBaseActivity.showDialog("customer", 0);


        Call<Integer> call = putData.updateCustomerAddress(version, customerid+"", address.id+"", apikey, address);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                CMBaseActivity.dismissDialog("customer");
                Log.d("CM Delivery APi", "Update customer " + response.message().toString());
                // As in UpdateCustomer, the local update, the toast and the pop of the top
                // fragment follow any HTTP answer, not just a 200.
                CMSQLAddress sql=new CMSQLAddress(MainActivity.con);
                sql.updateAddress(address);
                CMBaseActivity.showToast(MainActivity.con.getResources().getString(R.string.address_updated), true);
               ((MainActivity)MainActivity.con).getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                CMBaseActivity.dismissDialog("customer");

                Log.d("CM Delivery APi","Update customer "+t.getLocalizedMessage()) ;

            }
        });
    }

    /**
     * Creates an address on the server for customerid; the answer carries the new id and serving
     * store, handled in registerCustomerAddressLocal, while on a network failure the dialog closes
     * and nothing is stored.
     */
    public static void RegisterCustomerAddress(int customerid, final CMAddress address){
        address.storeid= Constants.STOREID;
        CMBaseActivity.showDialog("customer", 0);


        Call<AddressAnswer> call = putData.createUserAddress(version, customerid+"", apikey, address);
        call.enqueue(new Callback<AddressAnswer>() {
            @Override
            public void onResponse(Call<AddressAnswer> call, Response<AddressAnswer> response) {
                CMBaseActivity.dismissDialog("customer");
                Log.d("CM Delivery APi", "Register customer " + response.message().toString());
                // An error status has no body, and nothing is stored then.
                if (response.body() != null)
                    registerCustomerAddressLocal(address, response.body());
            }

            @Override
            public void onFailure(Call<AddressAnswer> call, Throwable t) {
                Log.d("CM Delivery APi","Register customer "+t.getLocalizedMessage()) ;

                CMBaseActivity.dismissDialog("customer");
            }
        });
    }

    /**
     * Takes the server's id before inserting, so the local and remote rows share one id. A storeid
     * with no matching local store gives the second toast instead of the store name; the address
     * is saved either way and the top fragment is popped.
     */
    private static void registerCustomerAddressLocal(CMAddress address,AddressAnswer answer) {
        address.id=answer.id;
        int storeid=answer.storeid;
        CMSQLAddress sql=new CMSQLAddress(MainActivity.con);
        sql.addAddress(address);
        CMStore store=new CMSQLStore(MainActivity.con).getStoreByID(storeid);
        if(store!=null)
            CMBaseActivity.showToast("Εξυπηρεστήστε απο το κατάστημα " + store.name, false);
        else
            CMBaseActivity.showToast("Λυπούμαστε αλλά η διεύθυνση σας δεν εξυπηρετείται.\n" +
                    "Παρακαλώ ελέγξτε αν έχετε εισάγει τα στοιχεία σας σωστά", false);
        ((MainActivity)MainActivity.con).getSupportFragmentManager().popBackStack();
    }

    /**
     * Creates the account; the id comes back in the reply, and registerCustomerLocal decides
     * whether the customer is kept.
     */
    public static void RegisterCustomer(final CMCustomer user){
        CMBaseActivity.showDialog("customer", 0);


        Call<Integer> call = putData.createUser(version, apikey, user);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                Log.d("CM Delivery APi", "Register customer " + response.message().toString());
                CMBaseActivity.dismissDialog("customer");
                // The server's integer reply is passed as text; registerCustomerLocal parses it
                // back to an id.
                // An error status has no body, and nothing is stored then.
                if (response.body() != null) {
                    String answer=new String(response.body().toString());
                    registerCustomerLocal(user,answer);
                }

            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                Log.d("CM Delivery APi","Register customer "+t.getLocalizedMessage()) ;

                CMBaseActivity.dismissDialog("customer");
            }
        });
    }

    /**
     * Posts email, pin and social as a hand-built JSON body rather than a Gson-mapped object.
     */
    public static void loginCustomer(final String email, final String pin, final String social){
        CMBaseActivity.showDialog("customer", 0);
        JSONObject loginPost=new JSONObject();
        try {
            loginPost.put("email", email);
            loginPost.put("pin", pin);
            loginPost.put("social", social);
        }catch (JSONException e){
            // On a JSON error the method ends here and no request is sent.
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), loginPost.toString());
        Call<List<LoginAnswer>> call = putData.loginCustomer(version, apikey, body);
        call.enqueue(new Callback<List<LoginAnswer>>() {
            @Override
            public void onResponse(Call<List<LoginAnswer>> call, Response<List<LoginAnswer>> response) {
                CMBaseActivity.dismissDialog("customer");
                // A null body comes from an error status and skips both branches, leaving only the
                // dismissed dialog.
                List<LoginAnswer> customers= response.body();
                if(customers!=null && customers.size()>0){
                 CMSQLCustomer cmsqlcustomer=new CMSQLCustomer(MainActivity.con);
                 CMSQLAddress cmsqlAddress=new CMSQLAddress(MainActivity.con);
                    // Addresses with customer_id<=0 were saved before anyone logged in; each is
                    // removed locally and re-sent for the first returned customer, and its
                    // RegisterCustomerAddress call stores it again with the server id once its own
                    // answer arrives. Each of those calls brings its own dialog, toast and
                    // back-stack pop.
                    for(CMAddress address:cmsqlAddress.getAddresses("","",0,0)){
                        if(address.customer_id<=0){
                            cmsqlAddress.deleteAddressByID(address.id);
                            CMApiClient2.RegisterCustomerAddress(customers.get(0).id, address);
                        }
                    }
                    // Every returned customer is stored with its addresses, and each overwrites
                    // the saved customerid, so with several entries the last one stays current
                    // while the toast names the first.
                    for(LoginAnswer customer:customers){
                        CMCustomer _customer = new CMCustomer(customer.id,customer.first,customer.last, customer.email, customer.phone, customer.customer_type, customer.invoice_company, customer.invoice_activity, customer.vatregno, customer.invoice_doy, customer.invoice_address, customer.invoice_zipcode, customer.invoice_area, customer.invoice_phone, customer.invoice_notes);
                        Constants.pref.edit().putInt("customerid", customer.id).apply();
                        Constants.customerid = customer.id;

                        cmsqlcustomer.addCustomer(_customer);
                        // Address rows from the answer are passed to addAddress as received, with
                        // the ids the server gave them.
                        for(CMAddress address:customer.address) {
                            cmsqlAddress.addAddress(address);

                        }
                    }
                    ((MainActivity) MainActivity.con).replaceFragment(Profil.newInstance());
                    CMBaseActivity.showToast(customers.get(0).first + " " + customers.get(0).last + " συνδέθηκες με επιτυχία", true);


                }
                else if(customers!=null)
                    CMBaseActivity.showToast("Λάθος PIN");

            }

            @Override
            public void onFailure(Call<List<LoginAnswer>> call, Throwable t) {
                CMBaseActivity.dismissDialog("customer");
                Log.d("CM Delivery APi","Register customer "+t.getLocalizedMessage()) ;

            }
        });
    }

    /**
     * Parses the reply text, and a non-numeric reply is only logged. Example: a reply of 57 stores
     * customer 57, saves 57 as customerid in prefs and in Constants, and deletes the local
     * addresses with customer_id<=0; a reply of 0 or -1 shows the refusal toast and stores
     * nothing.
     */
    private static void registerCustomerLocal(CMCustomer customer, String answer) {
        try {
            customer.id = Integer.parseInt(answer.trim());
        }catch (Exception e){
            Log.d("CM Delivery APi","ANSWER: "+answer);
            return;
        }
        if(customer.id<=0){
            CMBaseActivity.showToast("Υπάρχει ήδη χρήστης με αυτό το email",false);
            Log.d("CM Delivery APi","Yparxei hdh o xrhsths");
        }else {
            CMSQLCustomer sql = new CMSQLCustomer(CMBaseActivity.con);
            sql.addCustomer(customer);

            Constants.pref.edit().putInt("customerid", customer.id).apply();
            Constants.customerid = customer.id;

            CMSQLAddress address=new CMSQLAddress(CMBaseActivity.con);
            ArrayList<CMAddress>addresses=address.getAddresses("","",0,0);
            // Unlike loginCustomer, addresses saved before registration are deleted here rather
            // than re-sent for the new account.
            for(CMAddress localaddr:addresses){
                if(localaddr.customer_id<=0){
                    address.deleteAddressByID(localaddr.id);
                }
            }
            CMBaseActivity.showToast(CMBaseActivity.con.getString(R.string.profil_saved), false);
        }


    }



    /**
     * Builds the order JSON and a matching CMOrder, then hands both to sendOrder. Only the first
     * local customer is used, and with none a toast asks for a profile and nothing is sent. The
     * offer sets are read from MainActivity.detailedOrders and the activated offers from
     * MainActivity.OffersActivated.
     */
    public static void createOrderBody(CMAddress address, ArrayList<DetailedOrder> detailedOrders, double total, String comments, int shipping_method, int payment_method, String gifts_data, String storeAddress, String order_nonce) {
        CMOrder neworder=new CMOrder();
        JSONObject order=new JSONObject();
        JSONObject customer_data=new JSONObject();
        ArrayList<CMCustomer> customers=new CMSQLCustomer(MainActivity.con).getCustomers("", "", 0, 0);
        if(customers.size()>0) {
            CMCustomer customer = customers.get(0);

            try {
                JSONObject customer_info=new JSONObject();
                customer_info.put("first",customer.first);
                customer_info.put("last",customer.last);
                customer_info.put("email",customer.email);
                customer_info.put("phone",customer.phone);
                customer_info.put("customer_type",customer.customer_type);
                customer_info.put("invoice_company",customer.invoice_company);
                customer_info.put("invoice_activity",customer.invoice_activity);
                customer_info.put("vatregno",customer.vatregno);
                customer_info.put("invoice_doy",customer.invoice_doy);
                customer_info.put("invoice_address",customer.invoice_address);
                customer_info.put("invoice_zipcode",customer.invoice_zipcode);
                customer_info.put("invoice_area",customer.invoice_area);
                customer_info.put("invoice_phone",customer.invoice_phone);
                customer_info.put("invoice_notes",customer.invoice_notes);
                customer_info.put("deviceid",CMDeviceInfo.getDeviceID(MainActivity.con));


                JSONObject addess_data=new JSONObject();
                // Shipping method 1 sends the full delivery address; any other method sends the
                // storeAddress text with the customer's phone and email instead, so address is
                // read only for method 1.
                if(shipping_method==1) {
                    addess_data.put("title", address.title);
                    addess_data.put("street", address.street);
                    addess_data.put("zipcode",address.zipcode);
                    addess_data.put("number",address.number);
                    addess_data.put("area",address.area);
                    addess_data.put("floor",address.floor);
                    addess_data.put("phone",address.phone);
                    addess_data.put("notes",address.notes);
                }else{
                    addess_data.put("store",storeAddress);
                    addess_data.put("phone",customer.phone);
                    addess_data.put("email",customer.email);
                }
                customer_data.put("customer", customer_info);
                customer_data.put("address", addess_data);

                // customer_data is stored as a string, so the order carries it double-encoded, as
                // quoted JSON text inside the outer object rather than a nested object.
                neworder.customer_data=customer_data.toString();


                order.put("customer_data", customer_data.toString());

                // The nonce is added only when given; a null leaves the key out of the order.
                if(order_nonce!=null) {
                    order.put("order_nonce", order_nonce);
                }

                // The shipping and payment ids, customer_id and products_cost go out as strings,
                // for example shipping method 1 as "1", while storeid stays a number.
                order.put("shipping_method_id",shipping_method+"");
                // The local copy gets status 1, which keeps it apart from the status-0 order row
                // that saveOrderLocal deletes.
                neworder.shipping_method_id=shipping_method;


                order.put("payment_method_id",""+payment_method);
                neworder.payment_method_id=payment_method;
                neworder.status=1;

                order.put("customer_id",""+Constants.customerid);

                neworder.products_cost=total;


                // offers_data is replaced by an empty array just before createOrderProductData
                // runs, so nothing from an earlier order is left in it.
                MainActivity.offers_data =new JSONArray();
                String products_data = MainActivity.createOrderProductData(gifts_data);



                order.put("customer_comments", comments);
                neworder.customer_comments=comments;
                order.put("products_data", products_data);
                neworder.products_data=products_data;
                order.put("products_cost", total + "");

                order.put("storeid", Constants.STOREID);

                // Offer entries come from two sources: activated offers of type 1 or 6, keyed by
                // title in OffersActivated, and the offer sets inside cart lines; null entries and
                // other types in the map add nothing.
                JSONArray offersarray=new JSONArray();
                for (Map.Entry<String, CMOffer> entry : MainActivity.OffersActivated.entrySet()) {

                    String key = entry.getKey();
                    CMOffer value = entry.getValue();
                    if(value!=null && (value.offer_type==1||value.offer_type==6)) {
                        offersarray.put(new JSONObject().put("title",key).put("values","").put("type", value.offer_type));

                    }
                }

                // Only cart lines with a set contribute, and each set's offer type decides the
                // shape of its entry; types other than 2, 3, 5 and 7 add nothing.
                for(DetailedOrder detailedOrder:MainActivity.detailedOrders){

                    if(detailedOrder.set!=null) {
                        JSONArray items = new JSONArray();
                        JSONArray gifts = new JSONArray();

                            int i = 0;
                            // the first items.length entries of the set are items, the rest are gifts
                            for (DetailedOrder detailedOrderSet : detailedOrder.set.detailedOrders) {
                                JSONObject item = MainActivity.createProductData(detailedOrderSet);
                                if (i < detailedOrder.set.items.length) {
                                    items.put(item);
                                } else {
                                    gifts.put(item);
                                }
                                i++;
                            }

                        // Type 3 sends only the chosen items, under values.items, with the line
                        // price as set_price.
                        if(detailedOrder.set.offer.offer_type==3){
                            JSONObject items_object=new JSONObject();
                            items_object.put("items",items);
                            offersarray.put(new JSONObject().put("modified", "").put("offerid",detailedOrder.set.offer.id).put("set_title", detailedOrder.set.products).put("set_price", detailedOrder.price).put("title", detailedOrder.set.offer.title).put("values",items_object).put("type", detailedOrder.set.offer.offer_type));
                        }else if(detailedOrder.set.offer.offer_type==2){
                            JSONObject gifts_object=new JSONObject();
                            gifts_object.put("set_title", detailedOrder.set.products);
                            gifts_object.put("modified", "");
                            gifts_object.put("price", detailedOrder.price);
                            gifts_object.put("values", gifts);
                            gifts_object.put("title", detailedOrder.set.offer.title);
                            gifts_object.put("type", detailedOrder.set.offer.offer_type);
                            gifts_object.put("offerid",detailedOrder.set.offer.id);
                            offersarray.put(gifts_object);
                        }
                        else if(detailedOrder.set.offer.offer_type==5){

                            // Type 5 sends both lists, under values.items and values.gifts.
                            offersarray.put(new JSONObject().put("modified", "").put("offerid",detailedOrder.set.offer.id).put("set_title", detailedOrder.set.products).put("set_price", detailedOrder.price).put("title", detailedOrder.set.offer.title).put("values",new JSONObject().put("items",items).put("gifts",gifts)).put("type", detailedOrder.set.offer.offer_type));

                        }
                        else if(detailedOrder.set.offer.offer_type==7){
                            // Type 7 sends a title made of the set title and product names with
                            // empty values, in the same shape as the activated-offer entries.
                            offersarray.put(new JSONObject().put("title",detailedOrder.set.title+" "+detailedOrder.set.products).put("values","").put("type", detailedOrder.set.offer.offer_type));


                        }

                    }

                }

                // The same offers text goes into the request and into the local order.
                Log.d("CM Delivery APi", offersarray.toString()) ;
                order.put("offers_data", offersarray.toString());
                neworder.offers_data=offersarray.toString();
            } catch (JSONException e) {
                // On a JSON error the order is still sent with the fields set before the failure,
                // and offers_data is put as an array object instead of the string used on success.
                try {
                    order.put("offers_data", new JSONArray());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

            sendOrder(order, neworder);
        }else{
            CMBaseActivity.showToast(MainActivity.con.getResources().getString(R.string.profil_required));
        }

    }

    /**
     * Posts the order and records it through saveOrderLocal; the sendOrder dialog is dismissed
     * after the reply has been handled, or after a network failure.
     */
    public static void sendOrder(JSONObject order, final CMOrder neworder) {
        CMBaseActivity.showDialog("sendOrder", -1);
        Log.d("CM Delivery APi", "message:" + order.toString());


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), order.toString());

        Log.d("CM Delivery APi", "//message:" + body.toString());

        Call<Integer> call = putData.createOrder(version, apikey, body);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                Log.d("CM Delivery APi","SendOrder "+response.message()) ;
                // An error status has no body; the order is then not saved and the cart stays.
                if (response.body() != null)
                    saveOrderLocal(neworder, response.body());
                CMBaseActivity.dismissDialog("sendOrder");

            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                Log.d("CM Delivery APi","SendOrder error "+t.getLocalizedMessage()) ;
                CMBaseActivity.dismissDialog("sendOrder");
            }
        });
    }

    /**
     * answer is the server's integer reply, and any value of 0 or more counts as accepted: the top
     * fragment is popped, the status-0 order row is removed, the cart is emptied and neworder is
     * stored. A negative answer changes nothing. Example: on a live system 12 gives the sent toast
     * while 0 gives the other message, though the order is stored in both cases; when SYSTEM_LIVE
     * is false every accepted order gets the other message.
     */
    private static void saveOrderLocal(CMOrder neworder, int answer) {
        Log.d("CM Delivery APi","Answer "+answer) ;

        if(answer>=0) {

            ((MainActivity) MainActivity.con).getSupportFragmentManager().popBackStack();
            CMSQLOrder sqlorder = new CMSQLOrder(MainActivity.con);
            // getOrderByInt yields at most one row here, so one status-0 order is removed per
            // accepted order.
            CMOrder cmorder = sqlorder.getOrderByInt("status", 0);
            if (cmorder != null) {
                sqlorder.deleteOrderByID(cmorder.id);
            }
            if(Constants.SYSTEM_LIVE) {
                if (answer > 0) {
                    CMBaseActivity.showToast(MainActivity.con.getResources().getString(R.string.order_send), true);
                } else {
                    CMBaseActivity.showToast("Η εφαρμογή είναι σε περίοδο δοκιμών. Η παραγγελία σας ΔΕΝ θα εκτελεσθεί από το κατάστημα");

                }
            }else {
                CMBaseActivity.showToast("Η εφαρμογή είναι σε περίοδο δοκιμών. Η παραγγελία σας ΔΕΝ θα εκτελεσθεί από το κατάστημα");

            }

            // Replacing the static list empties the cart for the whole app.
            MainActivity.detailedOrders = new ArrayList<DetailedOrder>();
            ((MainActivity) MainActivity.con).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.badge.hide();
                }
            });

            CMSQLOrder sql=new CMSQLOrder(MainActivity.con);
            sql.addOrder(neworder);
        }
    }


    /**
     * Refreshes only the system group of settings; when its database_version is above the
     * db_version saved in prefs, it clears the updated flag, sets firsttime to 2 and calls
     * CMBaseActivity.initiliaze. Example: saved 3 and server 4 restarts initialisation, while a
     * saved -1 (no value yet) or equal versions do nothing. Network failures are ignored.
     */
    public static void getSystemSettings(final Context con){
        String lang_code=CMDeviceInfo.getLocaleLanguage();
        String deviceid=CMDeviceInfo.getDeviceID(con);

        Call<List<CMSetting>> settings= downloadData.system_settings(version, "system", apikey, lang_code,deviceid);
        settings.enqueue(new Callback<List<CMSetting>>() {
            @Override
            public void onResponse(Call<List<CMSetting>> call, Response<List<CMSetting>> response) {
                CMSQLSetting cmsqlSetting = new CMSQLSetting(con);

                Log.d("CM Delivery APi","Response Code: "+response.code());
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    // Old system rows are removed only on a 200 answer; any other code skips both
                    // the replacement and the version check.
                    cmsqlSetting.removeSystemSettings();
                    cmsqlSetting.addAllSettings(response.body());
                    CMSetting db_version = cmsqlSetting.getSettingByName("database_version");
                    if (db_version != null) {
                        // database_version is parsed as an int, so its value must be numeric text.
                        int newdb_version = Integer.parseInt(db_version.value);
                        int old_version = Constants.pref.getInt("db_version", -1);

                        Log.d("CM Delivery APi", "db_version " + old_version);

                        if (old_version > 0 && old_version < newdb_version) {
                            Constants.pref.edit().putBoolean("updated", false).apply();
                            CMBaseActivity.firsttime = 2;

                            CMBaseActivity.initiliaze();

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CMSetting>> call, Throwable t) {

            }
        });
    }

    /**
     * Starts eleven downloads in parallel, one per catalogue table, and returns at once. A 200
     * reply clears its table through CMSQLStorage and inserts the new rows, while other codes and
     * failures leave the old rows. Every callback path calls checkIfComplete exactly once, which
     * is what lets the count reach 11.
     */
    public  static void downloaData(final Context con) throws IOException {




        String lang_code=CMDeviceInfo.getLocaleLanguage();
        String deviceid=CMDeviceInfo.getDeviceID(con);

        final CMSQLStorage cmsqlStorage = new CMSQLStorage(con);

        Call<List<CMProduct>> products = downloadData.products(version, apikey, lang_code, deviceid);
        products.enqueue(new Callback<List<CMProduct>>() {
            @Override
            public void onResponse(Call<List<CMProduct>> call, Response<List<CMProduct>> response){
                // The old rows are replaced only by a 200 answer, so an error keeps them.
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("products");
                    new CMSQLProduct(con).addAllProduct(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMProduct>> call, Throwable t) {
                checkIfComplete(con);
            }
        });

        Call<List<CMIngredient>> ingredients = downloadData.ingredients(version, apikey, lang_code, deviceid);
        ingredients.enqueue(new Callback<List<CMIngredient>>() {
            @Override
            public void onResponse(Call<List<CMIngredient>> call, Response<List<CMIngredient>> response) {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("ingredients");
                    new CMSQLIngredient(con).addAllIngredient(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMIngredient>> call, Throwable t) {
                checkIfComplete(con);
                Log.d("CM Delivery APi","ingredients failed "+t.getLocalizedMessage());
            }
        });


        Call<List<CMAttribute>> attributes = downloadData.attributes(version, apikey, lang_code, deviceid);
        attributes.enqueue(new Callback<List<CMAttribute>>() {
            @Override
            public void onResponse(Call<List<CMAttribute>> call, Response<List<CMAttribute>> response) {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("attributes");
                    new CMSQLAttribute(con).addAllAtrributes(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMAttribute>> call, Throwable t) {
                checkIfComplete(con);
                Log.d("CM Delivery APi","attributes"+t.getLocalizedMessage());
            }
        });

        Call<List<CMProductIngredient>> product_ingredients = downloadData.product_ingredients(version, apikey, lang_code, deviceid);
        product_ingredients.enqueue(new Callback<List<CMProductIngredient>>() {
            @Override
            public void onResponse(Call<List<CMProductIngredient>> call, Response<List<CMProductIngredient>> response) {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("product_ingredients");
                    new CMSQLProductIngredient(con).addAllProductIngredient(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMProductIngredient>> call, Throwable t) {
                checkIfComplete(con);
                Log.d("CM Delivery APi", "product ingredients failed "+t.getLocalizedMessage());
            }
        });

        // The product_attributes2 path fills the product_attributes table.
        Call<List<CMProductAttribute>> product_attributes = downloadData.product_attributes2(version, apikey, lang_code, deviceid);
        product_attributes.enqueue(new Callback<List<CMProductAttribute>>() {
            @Override
            public void onResponse(Call<List<CMProductAttribute>> call, Response<List<CMProductAttribute>> response) {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("product_attributes");
                    new CMSQLProductAttribute(con).addAllProductAttribute(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMProductAttribute>> call, Throwable t) {
                checkIfComplete(con);
                Log.d("CM Delivery APi", "product attributes failed "+t.getLocalizedMessage());
            }
        });

        Call<List<CMCategory>> categories = downloadData.categories(version, apikey, lang_code, deviceid);
        categories.enqueue(new Callback<List<CMCategory>>() {
            @Override
            public void onResponse(Call<List<CMCategory>> call, Response<List<CMCategory>> response) {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("categories");
                    new CMSQLCategory(con).addAllCategories(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMCategory>> call, Throwable t) {
                checkIfComplete(con);
            }
        });

        Call<List<CMProductAvailability>> product_availability = downloadData.product_availability(version, apikey, lang_code, deviceid);
        product_availability.enqueue(new Callback<List<CMProductAvailability>>() {
            @Override
            public void onResponse(Call<List<CMProductAvailability>> call, Response<List<CMProductAvailability>> response) {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("product_availability");
                    new CMSQLProductAvailability(con).addAllProductAvailabilities(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMProductAvailability>> call, Throwable t) {
                checkIfComplete(con);
            }
        });

        Call<List<CMWorkingHour>> workinghours = downloadData.workinghours(version, apikey, lang_code, deviceid);
        workinghours.enqueue(new Callback<List<CMWorkingHour>>() {
            @Override
            public void onResponse(Call<List<CMWorkingHour>> call, Response<List<CMWorkingHour>> response) {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    // Working hours live in the table named working.
                    cmsqlStorage.removeDataFromTable("working");
                    new CMSQLWorkingHour(con).addAllWorking(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMWorkingHour>> call, Throwable t) {
                checkIfComplete(con);
            }
        });

        Call<List<CMStore>> stores = downloadData.stores(version, apikey, lang_code, deviceid);
        stores.enqueue(new Callback<List<CMStore>>() {
            @Override
            public void onResponse(Call<List<CMStore>> call, Response<List<CMStore>> response) {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("stores");
                    new CMSQLStore(con).addAllStores(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMStore>> call, Throwable t) {
                Log.d("CM Delivery APi", "Stores GET failed");
                checkIfComplete(con);
            }
        });


        Call<List<CMSetting>> settings= downloadData.settings(version, apikey, lang_code, deviceid);
        settings.enqueue(new Callback<List<CMSetting>>() {
            @Override
            public void onResponse(Call<List<CMSetting>> call, Response<List<CMSetting>> response) {
                CMSQLSetting cmsqlSetting=new CMSQLSetting(con);
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("settings");
                    cmsqlSetting.addAllSettings(response.body());
                }
                // Read after any reply, not just a 200, so a value kept from an earlier download
                // still reaches MainActivity.addAppSetting as db_version.
                CMSetting db_version=cmsqlSetting.getSettingByName("database_version");
                if(db_version!=null){
                    MainActivity.addAppSetting(true, "db_version", Integer.parseInt(db_version.value));
                }

                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMSetting>> call, Throwable t) {
                checkIfComplete(con);
            }
        });

        Call<List<CMOffer>> offers= downloadData.offers(version, apikey, lang_code, deviceid);
        offers.enqueue(new Callback<List<CMOffer>>() {
            @Override
            public void onResponse(Call<List<CMOffer>> call, Response<List<CMOffer>> response) {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    cmsqlStorage.removeDataFromTable("offers");
                    new CMSQLOffer(con).addAllOffers(response.body());
                }
                checkIfComplete(con);
            }

            @Override
            public void onFailure(Call<List<CMOffer>> call, Throwable t) {
                checkIfComplete(con);
            }
        });

    }
    // counts finished download requests; after all 11 the data is marked updated and the UI refreshed
    private static void checkIfComplete(final Context con){
        // Retrofit delivers these callbacks on the Android main thread one at a time, so the count
        // rises by one per finished request, whatever its outcome.
        done++;
        // Progress is shown only while a MainActivity is current; on the Loader screen no dialog
        // is updated.
        if(CMBaseActivity.con instanceof  MainActivity){
            ((MainActivity) CMBaseActivity.con).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CMBaseActivity.setDialogProgress("download",done);
                }
            });
        }
        // 11 equals the number of requests downloaData starts; changing one means changing the
        // other.
        if(done==11) {
            // The cart is updated for the current store with the fresh tables before any other
            // step.
            MainActivity.updateCart(false, Constants.STOREID);
            done=0;
            // While MainActivity is paused the round ends here: done is already 0, the updated
            // flag stays unset and the download dialog stays open.
            if(MainActivity.paused){
                return;
            }

            SharedPreferences pref=con.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
            // The updated flag marks a finished download; getSystemSettings sets an updated flag
            // back to false through Constants.pref when the database version rises.
            pref.edit().putBoolean("updated",true).apply();
            done=0;
            if(CMBaseActivity.con instanceof  MainActivity ){
                if(CMBaseActivity.dialogFrag!=null)
                    CMBaseActivity.dismissDialog("download");

            }
            // From the Loader screen the app moves on to MainActivity and closes the loader;
            // otherwise the open indicator is recomputed and the fragment in fragment_container is
            // refreshed.
            if(CMBaseActivity.con instanceof Loader) {
                Intent mainIntent = new Intent(Loader.con, MainActivity.class);
                Loader.con.startActivity(mainIntent);
                ((Loader) Loader.con).finish();
            }else {
                MainActivity.isOpened((TextView) (((MainActivity) MainActivity.con).findViewById(R.id.open)));
                ((CMBaseActivity)CMBaseActivity.con).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction ft = ((CMBaseActivity)CMBaseActivity.con).getSupportFragmentManager().beginTransaction();
                        Fragment frg =((MainActivity)MainActivity.con).getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                        // Detaching and reattaching within one transaction destroys and recreates
                        // the fragment's view without replacing the fragment, so it redraws from
                        // the new data.
                        ft.detach(frg);
                        ft.attach(frg);
                        ft.commit();
                    }
                });
            }
        }

    }
}

/*
 * Shows a form for one delivery address and fills it from the saved record, from fragment
 * arguments, or from a Google Places autocomplete pick. On save it sends the address through
 * CMApiClient2, stores it locally, or, in store-selector mode, records only the chosen store. The
 * static newInstance methods pack the id, flags and prefilled values into arguments, and
 * onCreateView reads them back. onCreateView also wires the autocomplete callbacks, which write
 * into the street, number, area, zipcode, lat and longt fields that the map and save buttons later
 * read. Saving first runs requiredFields, which reports its result through the flag and
 * field_required fields.
 */
package gr.selratro.onikolas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.seatgeek.placesautocomplete.DetailsCallback;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.AddressComponent;
import com.seatgeek.placesautocomplete.model.AddressComponentType;
import com.seatgeek.placesautocomplete.model.Place;
import com.seatgeek.placesautocomplete.model.PlaceDetails;

import gr.selratro.onikolas.CMSQLite.CMAddress;
import gr.selratro.onikolas.CMSQLite.CMCustomer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAddress;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCustomer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLSetting;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLStore;
import gr.selratro.onikolas.CMSQLite.CMStore;

import java.util.ArrayList;

/**
 * This class handles the address
 * * Allows the user to edit addresses
 * * Allows the user to pick addresses
 */

public class Address extends BaseFragment {
    /**
     * Current street value, taken from the arguments, the stored record or the autocomplete
     * details, and used to build the default address title.
     */
    private String street;
    private String number;
    private String area;
    private String zipcode;
    /**
     * Latitude and longitude are kept as text. With no "lat" or "lng" argument they start as
     * "0.0", because the double default 0 is concatenated onto an empty string.
     */
    private String lat;
    private String longt;

    private EditText address_street;
    private EditText address_street_number;
    private EditText address_area;
    private EditText address_zipcode;
    private EditText address_name;
    private PlacesAutocompleteTextView placesAutocompleteTextView;

    /**
     * Read from MainActivity.con each time the view is created, and used for the getPlaceById
     * lookup.
     */
    GoogleApiClient mGoogleApiClient; //set from mainactivity
    /**
     * Only looked up and filled in store-selector mode; the save handler reads it only on that
     * path.
     */
    Spinner dropdown;
    /**
     * Zero means a new address. A value above zero loads the record with that id from
     * CMSQLAddress.
     */
    public int address_id = 0;

    /**
     * Kept in the same order as the dropdown entries, so a dropdown position is also an index into
     * this list.
     */
    ArrayList<CMStore> storesArray;

    View view;

    /**
     * Holds the "showStoreSelector" argument once onCreateView runs, which overwrites this initial
     * true with false when the argument is absent. When true, the form picks a store instead of
     * saving an address.
     */
    private boolean selectedStore = true;
    /**
     * Set only when onCreateView was given an address id of zero or less, and used by save to
     * choose registration over update.
     */
    private boolean newAdress = false;

    /**
     * Written by requiredFields: flag ends false and field_required holds the label of the empty
     * field that was found.
     */
    boolean flag = true;
    String field_required ="";

    /**
     * Builds the fragment for store-selector mode; the other factory methods leave
     * "showStoreSelector" unset, so it reads as false.
     */
    public static Address newInstance(int address_id, boolean showStoreSelector) {
        Bundle args = new Bundle();
        args.putInt("address_id", address_id);
        args.putBoolean("showStoreSelector", showStoreSelector);
        Address fragment = new Address();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Prefills the form. Because "street" is non-empty here, onCreateView uses these values over
     * any stored record, and lat and lng become the starting coordinates.
     */
    public static Address newInstance(int address_id, String street, String number, String area,String zipcode, double lat,  double lng) {
        Bundle args = new Bundle();
        args.putInt("address_id", address_id);
        args.putString("street", street);
        args.putString("number", number);
        args.putString("area", area);
        args.putString("zipcode", zipcode);
        args.putDouble("lat", lat);
        args.putDouble("lng", lng);
        Address fragment = new Address();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Create a new address fragment
     * @param address_id  address to load
     * @return return fragment
     */
    public static Address newInstance(int address_id) {
        Bundle args = new Bundle();
        args.putInt("address_id", address_id);
        Address fragment = new Address();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Linear search that returns the dropdown position of the store with the given id, or 0 when
     * no store matches. For example, with store ids 4, 7 and 9, an id of 7 gives 1 and an id of 5
     * gives 0.
     */
    private int findSelectedStore(int id){
        int selectedindex = 0, index = 0;
        for(CMStore store: storesArray){
            if(id == store.id){
                selectedindex = index;
                break;
            }
            index++;
        }
        return selectedindex;
    }
    /**
     * Initializes the dropdown menu data
     * @param view   Spinner viewe
     * @param address  address to get initial data
     */
    private void setupSelectStore(View view, CMAddress address){
        CMSQLSetting settings = new CMSQLSetting(getActivity().getApplication());
        settings.getSettingByName("routing_method");

        CMSQLStore sqlstores = new CMSQLStore(getActivity().getApplicationContext());
        // The stores list is also kept in storesArray so that save can map the dropdown position
        // back to a store id.
        storesArray = sqlstores.getStores();

        ArrayList<String> storesString = new ArrayList<>();
        for(CMStore storeArray: storesArray){
            // Each label has the form "address, city zipcode", built from the store's fields in
            // list order.
            String store = storeArray.address + ", " + storeArray.city + " " + storeArray.zipcode;
            storesString.add( store);
        }
        // The array is sized to the store count so toArray fills it in place, one label per store.
        String[] stores = new String[storesArray.size()];
        stores = storesString.toArray(stores);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity().getApplicationContext(), R.layout.layout_spinner_value_item, stores);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dropdown.setAdapter(adapter);
        // Preselects the store whose id is Constants.STOREID when it is positive; otherwise the
        // dropdown stays at its first entry.
        if(Constants.STOREID > 0) {
            dropdown.setSelection(findSelectedStore(Constants.STOREID));
        }

    }
    /**
     * Sets the default string value on an EditText
     * @param object   EditText object to store the default value
     * @param value  default value
     */
    private void setDefault(EditText object, String value){
        object.setText(value);
    }
    /**
     * Sets the default string value on an PlacesAutocompleteTextView
     * @param object   PlacesAutocompleteTextView object to store the default value
     * @param value  default value
     */
    private void setDefault(PlacesAutocompleteTextView object, String value){
        object.setText(value);
    }
    /**
     * On create fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads every argument up front. Missing strings default to empty, and missing coordinates
        // become "0.0".
        address_id = getArguments().getInt("address_id");
        selectedStore = getArguments().getBoolean("showStoreSelector", false);
        street = getArguments().getString("street", "");
        number = getArguments().getString("number", "");
        area = getArguments().getString("area","");
        zipcode = getArguments().getString("zipcode", "");
        lat = ""+getArguments().getDouble("lat", 0);
        longt = ""+getArguments().getDouble("lng", 0);

        mGoogleApiClient = ((MainActivity)MainActivity.con).mGoogleApiClient;
        view = inflater.inflate(R.layout.activity_address, container, false);
        // Attaches the hide-keyboard touch listener to every non-text view before any field is
        // filled.
        setupUI(view);

        TextView header = (TextView) view.findViewById(R.id.header);
        header.setText(getResources().getString(R.string.address_header));
        RobotoFont.setRobotoFontBold(getActivity().getApplicationContext(), header);

        // Store-selector mode shows the dropdown of the stores.
        if (selectedStore) {
            dropdown = (Spinner) view.findViewById(R.id.value);
            dropdown.setVisibility(View.VISIBLE);
            setupSelectStore(view, null);
        }

        CMSQLAddress sqladdress = new CMSQLAddress(getActivity().getApplicationContext());
        address_name = (EditText)view.findViewById(R.id.address_name);
        address_area = (EditText)view.findViewById(R.id.address_area);
        address_street_number = (EditText)view.findViewById(R.id.address_street_number);
        address_zipcode = (EditText)view.findViewById(R.id.address_zipcode);
        placesAutocompleteTextView = (PlacesAutocompleteTextView)view.findViewById(R.id.address_street);

        placesAutocompleteTextView.setOnPlaceSelectedListener(
                new OnPlaceSelectedListener() {
                    @Override
                    public void onPlaceSelected(final Place place) {
                        // Moves focus off the autocomplete box to the address row before hiding
                        // the keyboard, so the hide call has a focused window token to use.
                        placesAutocompleteTextView.clearFocus();
                        view.findViewById(R.id.address_row).requestFocus();
                        hideSoftKeyboard(getActivity());

                        // Starts the first of two independent asynchronous lookups for the picked
                        // place. Both write lat and longt, so the values left are those of
                        // whichever callback runs later.
                        Places.GeoDataApi.getPlaceById(mGoogleApiClient, place.place_id)
                                .setResultCallback(new ResultCallback<PlaceBuffer>() {
                                    @Override
                                    public void onResult(PlaceBuffer places) {
                                        Log.d("CM Delivery APi", "PlaceId: "+place.place_id + " "+ places.getStatus().isSuccess());
                                        // Coordinates are taken from the first place in the
                                        // buffer, and only when the lookup status reports success.
                                        if (places.getStatus().isSuccess()) {
                                            LatLng queriedLocation = places.get(0).getLatLng();
                                            Log.d("Latitude is" , "" + queriedLocation.latitude);
                                            Log.d("Longitude is", "" + queriedLocation.longitude);
                                            lat = ""+queriedLocation.latitude;
                                            longt = ""+queriedLocation.longitude;
                                        }
                                        // Releases the PlaceBuffer on every result, successful or
                                        // not, as the Places API requires for buffers.
                                        places.release();
                                    }
                                });
                        placesAutocompleteTextView.getDetailsFor(place, new DetailsCallback() {
                            @Override
                            public void onSuccess(final PlaceDetails details) {

                                // A component can carry several types, so each type is checked.
                                // Only the street number, route, locality and postal code types
                                // change the form; any other type is ignored.
                                for(AddressComponent component: details.address_components){
                                    for(AddressComponentType type: component.types){

                                        switch (type) {
                                            case STREET_NUMBER:
                                                // The street number and route use the short name,
                                                // while locality and postal code use the long name.
                                                // Each branch updates both the field and the text
                                                // box.
                                                number = component.short_name;
                                                address_street_number.setText(component.short_name);
                                                break;
                                            case ROUTE:
                                                street = component.short_name;
                                                placesAutocompleteTextView.setText(component.short_name);
                                                break;
                                            case LOCALITY:
                                                area = component.long_name;
                                                address_area.setText(component.long_name);
                                                break;
                                            case POSTAL_CODE:
                                                zipcode = component.long_name;
                                                address_zipcode.setText(component.long_name);
                                                break;
                                            case GEOCODE:
                                                Log.d("CM Delivery APi", "Component "+ component.long_name);
                                                break;

                                        }
                                    }
                                }
                                // Rebuilds the title from the current street and number, for
                                // example "Main" and "12" give "Main 12". A part missing from the
                                // details keeps its previous value.
                                address_name.setText(street+" "+number);

                                lat = ""+details.geometry.location.lat;
                                longt = ""+ details.geometry.location.lng;
                            }

                            @Override
                            public void onFailure(final Throwable failure) {
                                Log.d("test", "failure " + failure);
                            }
                        });


                    }
                }
        );

        // Editing an existing address: the stored record is used only when no street came in
        // through the arguments.
        if(address_id > 0){
            //update address detials
            CMAddress address = sqladdress.getAddressByID(address_id);
            if(street.length() == 0) {
                setDefault(address_name, address.title);
                street = address.street;
                number = address.number;
                area = address.area;
                zipcode = address.zipcode;

                setDefault(placesAutocompleteTextView, address.street);
                setDefault(address_street_number,"" +address.number);
                setDefault(address_area, address.area);
                setDefault(address_zipcode, address.zipcode);
                // Floor, phone and notes are only filled from the stored record; the
                // argument-driven branches leave them empty.
                setDefault((EditText)view.findViewById(R.id.address_floor), ""+address.floor);
                setDefault((EditText)view.findViewById(R.id.address_phone), address.phone);
                setDefault((EditText)view.findViewById(R.id.address_notes) , address.notes);
                // The stored coordinates replace the argument defaults only on this path. The
                // other branches keep the values read from the arguments.
                lat = address.lat;
                longt = address.longt;
            }else{
                setDefault((EditText)view.findViewById(R.id.address_name) , street+" "+number);
                setDefault((EditText)view.findViewById(R.id.address_street) , street);
                setDefault((EditText)view.findViewById(R.id.address_street_number) , number);
                setDefault((EditText)view.findViewById(R.id.address_zipcode) , zipcode);
                setDefault((EditText)view.findViewById(R.id.address_area) , area);
            }
        }else{
            //new address
            newAdress = true;
            setDefault((EditText)view.findViewById(R.id.address_name) , street+" "+number);
            setDefault((EditText)view.findViewById(R.id.address_street) , street);
            setDefault((EditText)view.findViewById(R.id.address_street_number) , number);
            setDefault((EditText)view.findViewById(R.id.address_zipcode) , zipcode);
            setDefault((EditText)view.findViewById(R.id.address_area) , area);
            // From here on address_id is 1 rather than 0, so showMap passes 1 along and save puts
            // 1 in address.id. The new-address save path resets address.id to 0 before
            // registering.
            address_id = 1;
        }

        RobotoFont.setRobotoFontMedium(getActivity().getApplicationContext(), view);
        Button save = (Button) view.findViewById(R.id.save);
        Button showMap = (Button) view.findViewById(R.id.showMap);
        showMap.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // Reads the current text of the form at click time, so
                                           // edits typed after the autocomplete pick are carried
                                           // into the map fragment.
                                           String street = placesAutocompleteTextView.getText().toString();
                                           String number = address_street_number.getText().toString();
                                           String area = address_area.getText().toString();
                                           String zipcode = address_zipcode.getText().toString();
                                           new AddressMap();
                                           ((MainActivity)MainActivity.con).replaceFragment(AddressMap.newInstance(address_id, street, number, area, zipcode, Double.parseDouble(lat), Double.parseDouble(longt)));
                                       }
                                   }
        );
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CMSQLAddress sqladdress = new CMSQLAddress(getActivity().getApplicationContext());
                CMAddress address = new CMAddress();

                // Reset before each validation pass, because requiredFields only ever sets flag to
                // false.
                flag = true;
                requiredFields((ViewGroup) view);
                // In store-selector mode the save goes ahead even when a required field is empty.
                if (flag || selectedStore) {
                    address.customer_id = 0;
                    address.title = ((EditText) view.findViewById(R.id.address_name)).getText().toString();
                    address.street = ((EditText) view.findViewById(R.id.address_street)).getText().toString();
                    address.number = ((EditText) view.findViewById(R.id.address_street_number)).getText().toString();
                    address.area = ((EditText) view.findViewById(R.id.address_area)).getText().toString();
                    address.zipcode = ((EditText) view.findViewById(R.id.address_zipcode)).getText().toString();
                    address.floor = ((EditText) view.findViewById(R.id.address_floor)).getText().toString();
                    address.phone = ((EditText) view.findViewById(R.id.address_phone)).getText().toString();
                    address.notes = ((EditText) view.findViewById(R.id.address_notes)).getText().toString();
                    // For a new address this is 1 until the registration branch below resets it to
                    // 0.
                    address.id = address_id;
                    address.lat = lat;
                    address.longt = longt;
                    // Becomes true only in the update branch, which is skipped in store-selector
                    // mode.
                    Boolean updated = false;

                   // Stays 0 when no customer is stored locally, which sends a new address to the
                   // offline path below.
                   int customerid = 0;
                    //Get customer from SQL
                    ArrayList<CMCustomer> customer = new CMSQLCustomer(MainActivity.con).getCustomers("", "", 0, 0);
                    // Only the first customer returned is used.
                    if (customer.size() > 0) {
                        customerid = customer.get(0).id;
                    }

                    // Register when the form was opened for a new address: through CMApiClient2 if
                    // a customer id exists, otherwise with CMSQLAddress.addAddress.
                    if (newAdress && !selectedStore) { // Register new address to customer
                        address.id = 0;
                        //register address

                        if (customerid > 0) {
                            CMApiClient2.RegisterCustomerAddress(customerid, address);
                        } else {
                            //register address offline
                            sqladdress.addAddress(address);
                        }
                    } else if (!selectedStore) { // update existing address
                        //update address
                        updated = true;
                        CMApiClient2.UpdateCustomerAddress(customerid, address);
                    }
                    // In store-selector mode the address is neither registered nor updated. Only
                    // the store at the dropdown's current position supplies address.storeid.
                    if(selectedStore) {
                        //Update store id
                        address.storeid = storesArray.get(dropdown.getSelectedItemPosition()).id;

                        //get delivery api shared preferences
                        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);

                        // Since updated stays false in this mode, the saved message is the one
                        // shown here.
                        if (selectedStore) {
                            if (updated) {
                                CMBaseActivity.showToast(getResources().getString(R.string.address_updated));
                            } else {
                                CMBaseActivity.showToast(getResources().getString(R.string.address_saved));
                            }
                            // The value saved is the chosen store's id, not the dropdown position.
                            // reloadMenu below is given the same id.
                            pref.edit().putInt("storeselected", address.storeid).apply();
                        }
                        // The navigation drawer is looked up in the hosting activity and passed to
                        // reloadMenu together with the chosen store id.
                        NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
                        ((MainActivity) MainActivity.con).reloadMenu(address.storeid, navigationView);

                        // Reapplies the dropdown selection from Constants.STOREID once reloadMenu
                        // has run.
                        if(Constants.STOREID > 0) {
                            dropdown.setSelection(findSelectedStore(Constants.STOREID));
                        }

                         }
                }else{
                    // Shown when validation fails outside store-selector mode; it names the field
                    // stored in field_required.
                    CMBaseActivity.showToast("Το πεδίο "+ field_required+" είναι υποχρεωτικό");
                }
            }
        });
        // Every listener above closes over this view, which is also kept in the view field for
        // requiredFields and the autocomplete callback.
        return view;
    }

    /**
     * Hides the soft keyboard on the view
     * @param activity - Current activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Hiding needs the window token of the focused view, so nothing happens when the activity
        // has no current focus.
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if(activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Enables the ability to hide the soft keyboard to one or our view
     * * Touching the view will hide the keyboard
     * @param view - Current view
     */
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            // Replaces any touch listener on each non-text view. Returning false lets the touch go
            // on to normal handling after the keyboard is hidden.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recurses depth-first so every nested view in the layout gets the listener, not just
            // the top-level children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Checks for completness on EditText *
     * If the value is empty , flags it as not valid
     */
    private void requiredFields(ViewGroup parent) {
        // Walks children from last to first, so the reported field is the last empty one in layout
        // order. Only LinearLayout children are descended into.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {


            final View child = parent.getChildAt(i);
            if ((child instanceof LinearLayout)){
                requiredFields((LinearLayout)child);

                // Once a nested call has found an empty field, returning here stops the outer
                // loops, so the first hit in reverse order is the one kept.
                if(!flag)
                    return;
            }
            // Every EditText except the notes field is required, including floor and phone.
            if ((child instanceof EditText) && (!(child.getId()==R.id.address_notes))) {

                final String text = ((EditText) child).getText().toString();
                if(text.isEmpty()){
                    // An empty field whose id is not listed below clears flag but leaves
                    // field_required at its previous value.
                    flag = false;
                    switch(child.getId()) {
                        case R.id.address_name:
                            field_required = getString(R.string.address_name);
                            break;
                        case R.id.address_street:
                            field_required = getString(R.string.address_street);
                            break;
                        case R.id.address_street_number:
                            field_required = getString(R.string.address_street_number);
                            break;
                        case R.id.address_area:
                            field_required = getString(R.string.address_area);
                            break;
                        case R.id.address_zipcode:
                            field_required = getString(R.string.address_zipcode);
                            break;
                        case R.id.address_floor:
                            field_required = getString(R.string.address_floor);
                            break;
                        case R.id.address_phone:
                            field_required = getString(R.string.address_phone);
                            break;
                        default:
                            break;
                    }
                    // Ends this level's loop at the first empty field, and the enclosing calls
                    // then return through the flag check above.
                    break;
                }

            }
         }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the base class, so a configuration change adds no extra handling here.
        super.onConfigurationChanged(newConfig);
    }


}

/*
 * Lets the user pick an address on a map and passes the chosen street, number, area, postcode and
 * coordinates on to the next screen. onCreateView reads the fragment arguments, adds a child map
 * fragment, and wires up the autocomplete field and the Save button. onMapReady then places the
 * map either from the device's likely current place (address_id 0) or by geocoding the text
 * already in the field. A point can come from an autocomplete pick, a long press on the map or the
 * current place. Each of these writes the shared fields place_lat, place_lng, street, number, area
 * and zipcode, and each removes the old marker before adding a new one. The GoogleApiClient held
 * by MainActivity carries every Places and location-settings request.
 */
package gr.selratro.onikolas;

import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seatgeek.placesautocomplete.DetailsCallback;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.AddressComponent;
import com.seatgeek.placesautocomplete.model.AddressComponentType;
import com.seatgeek.placesautocomplete.model.Place;
import com.seatgeek.placesautocomplete.model.PlaceDetails;

import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLStore;
import gr.selratro.onikolas.CMSQLite.CMStore;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback so that the child SupportMapFragment can hand its GoogleMap to
 * onMapReady once the map is loaded.
 */
public class AddressMap extends Fragment implements OnMapReadyCallback {
    GoogleMap map;
    PlacesAutocompleteTextView placesAutocompleteTextView;
    /**
     * Holds -1 until it is read from the arguments. A value of 0 makes onMapReady start from the
     * device's current place. A value above 0 makes Save pop back instead of opening the Address
     * screen.
     */
    int address_id=-1;
    GoogleApiClient mGoogleApiClient;
    String placeID="";
    /**
     * 0 means no point has been chosen yet; getLocationFromAddress adds a marker only when both
     * coordinates are nonzero.
     */
    double place_lat=0;
    double place_lng=0;
    /**
     * At most one marker exists at a time, because every path that adds one first removes the
     * previous one.
     */
    Marker marker=null;
    /**
     * These address parts are what Save passes on. They start from the arguments and are then
     * overwritten by an autocomplete pick or a reverse geocode.
     */
    String street="";
    String number="";
    String area="";
    String zipcode="";
    String title="";
    /**
     * Read with a default of true, so only newInstance(id, false) stops the screen from popping
     * itself when its view is rebuilt.
     */
    Boolean popBack=false;

    /**
     * Sets only address_id, so popBack defaults to true and no street or coordinates are
     * prefilled.
     */
    public static AddressMap newInstance(int address_id) {

        Bundle args = new Bundle();
        args.putInt("address_id", address_id);
        AddressMap fragment = new AddressMap();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Lets the caller set popBack; false keeps this screen when its view is rebuilt after
     * address_id has been reset to -1.
     */
    public static AddressMap newInstance(int address_id,boolean popBack) {

        Bundle args = new Bundle();
        args.putInt("address_id", address_id);
        args.putBoolean("popBack",popBack);
        AddressMap fragment = new AddressMap();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Prefills the field text and coordinates; onCreateView reads each key back with an empty or
     * zero default.
     */
    public static AddressMap newInstance(int address_id,String street,String number,String area,String zipcode,double lat,double lng) {

        Bundle args = new Bundle();
        args.putInt("address_id", address_id);
        args.putString("street",street);
        args.putString("number",number);
        args.putString("area",area);
        args.putString("zipcode",zipcode);
        args.putDouble("lat",lat);
        args.putDouble("lng",lng);
        AddressMap fragment = new AddressMap();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.addressmap, container, false);
        address_id=getArguments().getInt("address_id");
        place_lat=getArguments().getDouble("lat",0);
        place_lng=getArguments().getDouble("lng",0);
        street=getArguments().getString("street","");
        number=getArguments().getString("number","");
        area=getArguments().getString("area","");
        zipcode=getArguments().getString("zipcode","");

        // Reuses the activity's client through the static MainActivity.con and starts connecting
        // if needed; the Places, settings and current-place requests below all go through this
        // client.
        mGoogleApiClient =   ((MainActivity)MainActivity.con).mGoogleApiClient;
        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();

        popBack=getArguments().getBoolean("popBack",true);
        // With address_id -1 and popBack true, the fragment pops itself off the back stack and
        // returns a null view instead of building the screen.
        if(popBack && address_id==-1){
            getActivity().getSupportFragmentManager().popBackStack();
            view = null;
        }else
        {

            // Writes -1 into the arguments after the first build. When this fragment's view is
            // created again, such as on a return through the back stack, the check above then
            // sends it back unless popBack was false.
            getArguments().putInt("address_id",-1);
            // The map belongs to this screen, so it goes and comes back with it.
            FragmentManager fa = getChildFragmentManager();
            FragmentTransaction ft = fa.beginTransaction();
            SupportMapFragment fragment = new SupportMapFragment();

            ((Button)view.findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saves the coordinates into this fragment's own arguments, so a rebuilt view
                    // reads them back as its starting point.
                    getArguments().putDouble("lat",place_lat);
                    getArguments().putDouble("lng",place_lng);
                    // Existing addresses (id above 0) just return to the previous screen.
                    // Otherwise the Address screen opens with the collected parts and coordinates.
                    if(address_id>0){
                        getActivity().getSupportFragmentManager().popBackStack();
                    }else{
                        ((MainActivity)MainActivity.con).replaceFragment(Address.newInstance(address_id,street,number,area,zipcode,place_lat,place_lng));
                    }

                }
            });



            ft.add(R.id.mapView, fragment);
            ft.commit();
            // The callback arrives only after the committed map fragment has been created, so the
            // autocomplete field assigned just below is already set when onMapReady reads it.
            fragment.getMapAsync(this);
            placesAutocompleteTextView = (PlacesAutocompleteTextView) view.findViewById(R.id.address_street);
            // The field is prefilled only when a street came in the arguments, in the form "street
            // number, area zipcode", e.g. "Main 10, Town 12345". onMapReady later geocodes this
            // text.
            if (street.length() > 0){
                placesAutocompleteTextView.setText(street+" "+number+", "+area+" "+zipcode);
            }
            final View rootView = view;
            placesAutocompleteTextView.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
                @Override
                public void onPlaceSelected(final Place place) {
                    // Moving focus to the address row and hiding the keyboard leaves the map in
                    // view after a pick.
                    placesAutocompleteTextView.clearFocus();
                    rootView.findViewById(R.id.address_row).requestFocus();
                    final String placeId = place.place_id;
                    placeID=placeId;
                    Log.d("CM Delivery APi", "PlaceId: " + placeId);
                    hideSoftKeyboard(getActivity());
                    // Starts two asynchronous lookups for the same pick: this one fetches the
                    // coordinates and moves the marker, and getDetailsFor below fills the address
                    // parts. Neither waits for the other.
                    PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
                    placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                        @Override
                        public void onResult(PlaceBuffer places) {
                            Log.d("CM Delivery APi", "PlaceId: " + placeId+" "+places.getStatus().isSuccess());
                            if (places.getStatus().isSuccess()) {

                                // Only the first place in the buffer is used. The buffer is
                                // released after the callback whether or not the lookup succeeded.
                                final com.google.android.gms.location.places.Place myPlace = places.get(0);
                                LatLng queriedLocation = myPlace.getLatLng();
                                Log.d("Latitude is", "" + queriedLocation.latitude);
                                Log.d("Longitude is", "" + queriedLocation.longitude);
                                place_lat = queriedLocation.latitude;
                                place_lng = queriedLocation.longitude;
                                LatLng userAddress = new LatLng( queriedLocation.latitude,queriedLocation.longitude);
                                if (marker != null) {
                                    marker.remove();
                                    marker = null;
                                }

                                // The marker title is the text currently in the field, not the
                                // parts that getDetailsFor fills in.
                                marker = map.addMarker(new MarkerOptions()
                                        .position(userAddress)
                                        .title(placesAutocompleteTextView.getText().toString()));
                                marker.setDraggable(true);
                                // Zoom 17 shows the single address, closer than the zoom 14 that
                                // initiliaseMap uses for the store.
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(userAddress, 17);

                                map.moveCamera(cameraUpdate);
                            }

                            places.release();
                        }
                    });

                    placesAutocompleteTextView.getDetailsFor(place, new DetailsCallback() {
                        @Override
                        public void onSuccess(PlaceDetails details) {
                            // A component can carry several types, so every type is checked.
                            // Number and street take short_name; area and postcode take long_name.
                            // A field with no matching component keeps its earlier value.
                            for (AddressComponent component : details.address_components) {
                                for(AddressComponentType position : component.types){
                                    switch (position){
                                        case STREET_NUMBER:
                                            number=component.short_name;
                                            break;
                                        case ROUTE:
                                            street=component.short_name;
                                            break;
                                        case LOCALITY:
                                            area=component.long_name;
                                            break;
                                        case POSTAL_CODE:
                                            zipcode=component.long_name;
                                            break;
                                        case GEOCODE:
                                            Log.d("CM Delivery APi","Component "+component.long_name);
                                        break;

                                        default:break;
                                    }
                                }
                            }

                            Log.d("CM Delivery APi","Autoplace: "+street+" "+number+", "+area+" "+zipcode);
                        }

                        @Override
                        public void onFailure(Throwable failure) {
                            Log.d("test", "failure " + failure);
                        }
                    });
                }
            });
        }
        return view;
    }

    /** The map goes with this screen's view; onCreateView adds a new one when it comes back. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // commitNowAllowingStateLoss removes the map fragment at once, even after state has been
        // saved, so the old map is gone before onCreateView adds a new one.
        Fragment map = getChildFragmentManager().findFragmentById(R.id.mapView);
        if (map != null)
            getChildFragmentManager().beginTransaction().remove(map).commitNowAllowingStateLoss();
    }

    /**
     * Geocodes free text with the platform Geocoder, asking for up to 5 matches and using the
     * first. It stores the coordinates even when they are 0, but moves the marker and camera only
     * if both are nonzero. An empty result changes nothing, and an IOException is only printed.
     */
    public void getLocationFromAddress(String strAddress){

        Geocoder coder = new Geocoder(getActivity());
        List<android.location.Address> address;

        try {
            address = coder.getFromLocationName(strAddress,5);
            if (address == null || address.isEmpty()) {

            }else {
                android.location.Address location = address.get(0);
                 place_lat=location.getLatitude();
                 place_lng=location.getLongitude();
                if(place_lat!=0 && place_lng!=0){
                    LatLng userAddress = new LatLng( place_lat,place_lng);
                    if(marker!=null){
                        marker.remove();
                        marker=null;
                    }
                    marker=map.addMarker(new MarkerOptions().position(userAddress).title(strAddress));
                    marker.setDraggable(true);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(userAddress, 17);

                    map.moveCamera(cameraUpdate);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse geocodes a point to a single address and overwrites all four address parts and both
     * coordinates with it. The field text and marker title are rebuilt from those parts. The
     * marker and camera use the given point ll, while place_lat and place_lng take the geocoder's
     * coordinates. If there is no result, everything stays as it was.
     */
    private void getLocationFromLatLng(LatLng ll){
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<android.location.Address> addresses;
        try {
            addresses = geocoder.getFromLocation(ll.latitude, ll.longitude, 1);  // 1 num of possible location returned
            if(addresses != null && addresses.size()>0) {
                android.location.Address businessAddress = addresses.get(0); // get first location
                number=businessAddress.getSubThoroughfare();
                street=businessAddress.getThoroughfare();
                area=businessAddress.getLocality();
                zipcode=businessAddress.getPostalCode();
                place_lat=businessAddress.getLatitude();
                place_lng=businessAddress.getLongitude();
                placesAutocompleteTextView.setText(street+" "+number+", "+area+" "+zipcode);
                if(marker!=null){
                    marker.remove();
                    marker=null;
                }
                marker = map.addMarker(new MarkerOptions().position(ll).title(street+" "+number+", "+area+" "+zipcode));
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(ll, 17);
                map.moveCamera(cameraUpdate);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * With address_id 0, shows the "userPlace" progress dialog, centres the map on the store, then
     * checks the location settings; getUserLocation or the settings callback dismisses the dialog.
     * Any other id geocodes the text the field holds.
     */
    @Override
    public void onMapReady(GoogleMap _map)
    {
        map=_map;

        if(address_id==0){
            CMBaseActivity.showDialog("userPlace", 1);
            initiliaseMap();
           guessCurrentPlace();
        }else{
            getLocationFromAddress(placesAutocompleteTextView.getText().toString());
        }
        // A long press anywhere on the map replaces the chosen point through reverse geocoding.
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                getLocationFromLatLng(latLng);
            }
        });
    }
    /**
     * Centres the map at zoom 14 on the store whose id is Constants.STOREID in the local database.
     * The map stays where it is if that store is not found.
     */
    private void initiliaseMap()
    {
        CMSQLStore cmStore = new CMSQLStore( getActivity().getApplicationContext());
        CMStore store=cmStore.getStoreByID(Constants.STOREID);

        if(store!=null)
        {
            double lat = store.lat;
            double lng = store.longi;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14);
            map.moveCamera(cameraUpdate);
        }
    }
    /**
     * On API 23+ without fine-location permission, dismisses the dialog and stops. Otherwise asks
     * Places for the likely current places and uses only the first, which needs a non-empty name,
     * and stores its coordinates. Only an address of 12 or more characters goes into the field and
     * gets reverse geocoded; a 9-character one such as "Main St 5" leaves just the coordinates
     * set. Every result releases the buffer and dismisses the dialog.
     */
    public void getUserLocation()
    {

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED))
        {
            Log.d("CM Delivery APi","check android.Manifest.permission.ACCESS_FINE_LOCATION");
            CMBaseActivity.dismissDialog("userPlace");
            return;
        }
        PendingResult<PlaceLikelihoodBuffer> _result= Places.PlaceDetectionApi.getCurrentPlace(mGoogleApiClient, null);
        _result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>()
        {
            @Override
            public void onResult(PlaceLikelihoodBuffer likelyPlaces)
            {
                PlaceLikelihood placeLikelihood=null;
                Log.d("CM Delivery APi","likelyPlaces count: " + likelyPlaces.getCount());
                if(likelyPlaces.getCount()>0)
                    placeLikelihood = likelyPlaces.get(0);
                if(placeLikelihood!=null && placeLikelihood.getPlace() != null && !TextUtils.isEmpty(placeLikelihood.getPlace().getName()))
                {
                    Double lat=placeLikelihood.getPlace().getLatLng().latitude;
                    Double lng=placeLikelihood.getPlace().getLatLng().longitude;
                    place_lat=lat;
                    place_lng=lng;
                    Log.d("CM Delivery APi","Lat: "+lat+" Lng: "+lng);
                    Log.d("CM Delivery APi", "Place Name: " + placeLikelihood.getPlace().getName());
                    if(placeLikelihood.getPlace().getAddress() != null && placeLikelihood.getPlace().getAddress().length()>=12)
                    {
                        placesAutocompleteTextView.setText(placeLikelihood.getPlace().getAddress());
                        LatLng userAddress = new LatLng(lat,lng);
                        getLocationFromLatLng(userAddress);
                    }
                }
                likelyPlaces.release();
                CMBaseActivity.dismissDialog("userPlace");
            }
        });

    }

    /**
     * Asks the settings API whether high-accuracy location (30 s interval, 5 s fastest) can be
     * used, with setAlwaysShow(true) set on the request. SUCCESS goes on to getUserLocation.
     * RESOLUTION_REQUIRED opens the system prompt with request code 1000, and its answer is
     * delivered to the activity. SETTINGS_CHANGE_UNAVAILABLE only dismisses the "userPlace"
     * dialog.
     */
    private void guessCurrentPlace()
    {
        LocationRequest locationRequest =  LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(LocationSettingsResult result)
            {
                Status status = result.getStatus();
                LocationSettingsStates locationSettingsStates = result.getLocationSettingsStates();
                switch (status.getStatusCode())
                {
                    case LocationSettingsStatusCodes.SUCCESS:
                        getUserLocation();
                        break;
                    // If the prompt cannot be sent, the exception is swallowed and nothing else
                    // happens here.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try
                        {
                            // Ask the user to change the location settings.
                            status.startResolutionForResult(getActivity(), 1000);
                        } catch (IntentSender.SendIntentException e) {}
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        CMBaseActivity.dismissDialog("userPlace");
                        break;
                }
            }
        });
        // Logs as soon as the request is made, before the asynchronous settings result comes back.
        Log.d("CM Delivery APi","Check user location");
    }
    /**
     * Uses the window token of the currently focused view, so it does nothing when no view has
     * focus.
     */
    public static void hideSoftKeyboard(Activity activity)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(activity.getCurrentFocus()!= null)
            inputMethodManager.hideSoftInputFromWindow( activity.getCurrentFocus().getWindowToken(), 0 );
    }

}

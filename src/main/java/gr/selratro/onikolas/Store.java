/*
 * Shows a store page: a header, the given HTML in a WebView and a map with a marker at the store
 * and shaded areas. onCreateView picks the store by the storeid argument, or Constants.STOREID
 * when none was given, falls back to the first stored store when that lookup finds nothing, and
 * copies its coordinates, areas and address into fields. It then adds a map fragment as a child
 * and asks for the map, and onMapReady reads those fields to place the marker and camera and draw
 * the areas. onDestroyView removes the map fragment so each new view adds its own.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLStore;
import gr.selratro.onikolas.CMSQLite.CMStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store extends Fragment implements OnMapReadyCallback {

    Context con;
    protected String title = "";
    /**
     * JSON list of polygons from the store row; "" or "NULL" means there are none to draw.
     */
    protected String map_areas = "";
    
    protected String html = "";
    /**
     * -1 means no store id was given.
     */
    protected int storeid = -1;

    @Override
    public void onPause() {
        super.onPause();
    }

    /** The map goes with this screen's view; onCreateView adds a new one when it comes back. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // commitNow removes it at once, before a later onCreateView adds a new map into the same
        // container.
        Fragment map = getChildFragmentManager().findFragmentById(R.id.mapView);
        if (map != null)
            getChildFragmentManager().beginTransaction().remove(map).commitNowAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static Store newInstance(String title, String html_code) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("html_code", html_code);
        Store fragment = new Store();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The two-argument form leaves storeid out, and onCreateView reads that as -1.
     */
    public static Store newInstance(String title, String html_code, int storeid) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("html_code", html_code);
        args.putInt("storeid",storeid);
        Store fragment = new Store();
        fragment.setArguments(args);
        return fragment;
    }

    public Store() {

    }

    private GoogleMap mMap;
    private double lat, longt;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.store_webview, container, false);
        Bundle data = this.getArguments();
        title = data.getString("title");
        html = data.getString("html_code");
        // The default -1 covers fragments made with the two-argument newInstance.
        storeid = data.getInt("storeid",-1);
        con = getActivity();
        TextView header = (TextView)view.findViewById(R.id.header);
        header.setText(title);
        RobotoFont.setRobotoFontBold(con.getApplicationContext(),header);
        WebView web = (WebView)view.findViewById(R.id.webview);
        web.setBackgroundColor(ContextCompat.getColor(con, R.color.MainBgColor));
        web.getSettings().setDefaultTextEncodingName("UTF-8");
        // With a base URL the page is taken as it is, so "#" and "%" in it stay text.
        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        CMSQLStore cmsqlStore = new CMSQLStore(getActivity().getApplicationContext());

        if(storeid==-1) storeid = Constants.STOREID;
        CMStore store = cmsqlStore.getStoreByID(storeid);
        if (store != null) {
            lat = store.lat;
            longt = store.longi;
            map_areas = store.map_areas;
            // The address replaces the argument title after the header was already set, so the
            // header keeps the argument title while the map marker shows the address.
            title = store.address;
        } else {
            ArrayList<CMStore> stores = cmsqlStore.getStores();
            // With no stores at all, lat and longt stay 0.0 and map_areas stays "", so the map
            // centres on 0,0 with no areas.
            if (stores.size() > 0) {
                lat = stores.get(0).lat;
                longt = stores.get(0).longi;
                map_areas = stores.get(0).map_areas;
                title = stores.get(0).address;
            }
        }

        // The map fragment is added inside this fragment's own manager, into a container in this
        // layout, so it goes and comes back with this screen.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        SupportMapFragment f = new SupportMapFragment();
        transaction.add(R.id.mapView, f);
        transaction.commit();

        // The callback runs once the map is ready, after the fields above have been filled.
        f.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng storeLocation = new LatLng(lat,longt);
        // The marker is added before the areas so it stays even if parsing the areas fails.
        mMap.addMarker(new MarkerOptions().position(storeLocation).title(title));

        // Centres on the store at zoom level 13.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(storeLocation, 13);
        mMap.moveCamera(cu);
        try {
            Log.d("CM Delivery APi","map areas: " + map_areas);
            createPolygonFromJson(map_areas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //paint available areas
    private void createPolygonFromJson(String map_areas) throws JSONException {
        // Expects an array of polygons, each an array of objects with "lat" and "long" values.
        // Example: [[{"lat":1,"long":2},{"lat":1,"long":3},{"lat":2,"long":3}]] draws one
        // triangle.
        if (!map_areas.equals("") && !map_areas.equals("NULL")) {
            JSONArray polygons = new JSONArray(map_areas);
            for (int j = 0; j < polygons.length(); j++) {
                PolygonOptions rectOptions = new PolygonOptions();
                // Outline and fill use the same colour.
                rectOptions.strokeColor(0x6fed1c24);
                rectOptions.fillColor(0x6fed1c24);
                JSONArray jsonArrayPoly = polygons.getJSONArray(j);
                int i;
                for (i = 0; i < jsonArrayPoly.length(); i++) {
                    JSONObject jsnobject = jsonArrayPoly.getJSONObject(i);
                    double lati = jsnobject.getDouble("lat");
                    double longi = jsnobject.getDouble("long");
                    rectOptions.add(new LatLng(lati, longi));
                }
                mMap.addPolygon(rectOptions);
            }
        }
    }

}

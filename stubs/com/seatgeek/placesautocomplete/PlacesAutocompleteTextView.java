// Stand-in for seatgeek's PlacesAutocompleteTextView (the library is not served), answered from
// Android's Geocoder: the suggestions are its matches for the typed text, and a place's details
// are the parts of the match (street number, route, locality, postal code).
package com.seatgeek.placesautocomplete;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.seatgeek.placesautocomplete.model.AddressComponent;
import com.seatgeek.placesautocomplete.model.AddressComponentType;
import com.seatgeek.placesautocomplete.model.Place;
import com.seatgeek.placesautocomplete.model.PlaceDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlacesAutocompleteTextView extends AutoCompleteTextView {
    private OnPlaceSelectedListener listener;

    public PlacesAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(3);
        setAdapter(new Suggestions(context));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null)
                    listener.onPlaceSelected((Place) getAdapter().getItem(position));
            }
        });
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.listener = listener;
    }

    public void getDetailsFor(final Place place, final DetailsCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final PlaceDetails details = details(place);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(details);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private PlaceDetails details(Place place) throws IOException {
        // Expects the "latitude,longitude" id that the suggestions build; any other id throws from
        // the split index or parseDouble, which reaches the caller through onFailure.
        String[] latLng = place.place_id.split(",");
        double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
        List<Address> found = new Geocoder(getContext()).getFromLocation(lat, lng, 1);
        // With no address at the point, the callback gets onFailure with this IOException.
        if (found == null || found.isEmpty())
            throw new IOException("No address at " + place.place_id);
        Address address = found.get(0);
        List<AddressComponent> components = new ArrayList<>();
        add(components, address.getSubThoroughfare(), AddressComponentType.STREET_NUMBER);
        add(components, address.getThoroughfare(), AddressComponentType.ROUTE);
        add(components, address.getLocality(), AddressComponentType.LOCALITY);
        add(components, address.getPostalCode(), AddressComponentType.POSTAL_CODE);
        return new PlaceDetails(components, lat, lng);
    }

    private static void add(List<AddressComponent> components, String value, AddressComponentType type) {
        // The long and short names are both the Geocoder's single value, unlike the library, which
        // takes them separately from the Places API.
        if (value != null)
            components.add(new AddressComponent(value, value, type));
    }

    static String describe(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
            text.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
        return text.toString();
    }

    private static class Suggestions extends ArrayAdapter<Place> {
        private final Context context;

        Suggestions(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<Place>());
            this.context = context;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    List<Place> places = new ArrayList<>();
                    // With null text or no Geocoder backend the list stays empty, so publishing it
                    // clears the dropdown.
                    if (text != null && Geocoder.isPresent()) {
                        try {
                            // At most five matches are kept, each labelled with its address lines
                            // joined by commas, and its id "lat,lng" is what details later parses.
                            List<Address> found = new Geocoder(context).getFromLocationName(text.toString(), 5);
                            if (found != null)
                                for (Address address : found)
                                    places.add(new Place(describe(address), address.getLatitude() + "," + address.getLongitude()));
                        } catch (IOException e) {
                            // No suggestions without the geocoding service.
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = places;
                    results.count = places.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence text, FilterResults results) {
                    clear();
                    if (results.values != null)
                        addAll((List<Place>) results.values);
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object result) {
                    return ((Place) result).description;
                }
            };
        }
    }
}

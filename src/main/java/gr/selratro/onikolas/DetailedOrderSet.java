/*
 * An offer set in the cart: offer, title, product text, description, items, gifts, prices and its
 * DetailedOrder lines. Ids come from a static counter shared by the two regular constructors. The
 * parcel form keeps only the id, title, products and orders, so offer, description, items, gifts
 * and prices are back at their defaults after a restore.
 */
package gr.selratro.onikolas;

import android.os.Parcel;
import android.os.Parcelable;

import gr.selratro.onikolas.CMSQLite.CMOffer;

import java.util.ArrayList;

public class DetailedOrderSet implements Parcelable {
    public CMOffer offer = null;
    public String title = "", products = "";
    public int id;
    private static int counter = 0;
    public String description;
    public String[] items;
    public String[] gifts;
    public double prices[];

    public DetailedOrderSet() {
        id = ++counter;
    }

    protected DetailedOrderSet(Parcel in) {
        id = in.readInt();
        title = in.readString();
        products = in.readString();
        detailedOrders = in.createTypedArrayList(DetailedOrder.CREATOR);
    }

    public static final Creator<DetailedOrderSet> CREATOR = new Creator<DetailedOrderSet>() {
        @Override
        public DetailedOrderSet createFromParcel(Parcel in) {
            return new DetailedOrderSet(in);
        }

        @Override
        public DetailedOrderSet[] newArray(int size) {
            return new DetailedOrderSet[size];
        }
    };

    public DetailedOrderSet(ArrayList<DetailedOrder> detailedOrders) {
        id = ++counter;
        this.detailedOrders = detailedOrders;
    }

    /**
     * This is null after the no-argument constructor.
     */
    ArrayList<DetailedOrder> detailedOrders;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(products);
        dest.writeTypedList(detailedOrders);
    }
}

/*
 * One cart line: product, unit and extra price, amount, notes, and its chosen ingredients,
 * attribute values or offer set. Ids come from a static counter, and compareToDetailedOrder
 * decides whether two lines hold the same choices. The parcel form carries only the scalar fields.
 */
package gr.selratro.onikolas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailedOrder implements Parcelable {
    public int id;
    public boolean simple = false;
    /**
     * Both regular constructors share this counter, so ids run 1, 2, 3 and on within one process.
     * The parcel constructor restores a saved id without touching it.
     */
    private static int counter = 0;
    public int product_id;
    public String notes;
    public double price;
    public double extra_price;
    public DetailedOrderSet set = null;
    public int amount;

    public DetailedOrder() {
        counter++;
        this.id  = counter;
    }

    public HashMap<String,ArrayList<String>> Attribute_values = new HashMap<String,ArrayList<String>>();
    public IngredientsData ingredientsData = new IngredientsData();


    public DetailedOrder(int product_id, double price, double extra_price, int amount, boolean simple, String notes) {
        counter++;
        this.id = counter;
        this.product_id = product_id;
        this.extra_price = extra_price;
        this.price = price;
        this.amount = amount;
        this.simple = simple;
        this.notes = notes;
    }

    /**
     * The read order must match writeToParcel exactly. Ingredients, attribute values and the set
     * are not in the parcel, so a restored order has empty ingredient data, an empty attribute map
     * and a null set.
     */
    protected DetailedOrder(Parcel in) {
        id = in.readInt();
        simple = in.readByte() != 0;
        product_id = in.readInt();
        notes = in.readString();
        price = in.readDouble();
        extra_price = in.readDouble();
        amount = in.readInt();
    }


    /**
     * Compares only notes, ingredients and attribute values; product_id, price, extra_price and
     * amount are ignored. order.notes must not be null, since equals is called on it.
     */
    public boolean compareToDetailedOrder(final DetailedOrder order) {
        int same_data = 0;

        if (!order.notes.equals(notes))
            return false;

        same_data++;

        int self_ingredientsSize = 0;

        if (ingredientsData.ingredients != null)
             self_ingredientsSize = ingredientsData.ingredients.size();

        int neworder_ingredientsSize = 0;

        if (order.ingredientsData.ingredients != null) {
            neworder_ingredientsSize = order.ingredientsData.ingredients.size();

        }

        if (self_ingredientsSize != neworder_ingredientsSize)
            return false;

        int same_ingredients = 0;

        // After equal list sizes are confirmed, each ingredient of the other order needs a match
        // here with the same title and the same quantity.
        for (int i = 0; i < neworder_ingredientsSize;i++) {
            IngredientData neworderIngredient = order.ingredientsData.ingredients.get(i);

            for (int j = 0 ; j < self_ingredientsSize; j++) {
                IngredientData selfIngredient = ingredientsData.ingredients.get(j);

                if (neworderIngredient.title.equals(selfIngredient.title) && neworderIngredient.quantity == selfIngredient.quantity) {
                    same_ingredients++;

                    break;

                }

            }

        }
         if (same_ingredients != neworder_ingredientsSize)
            return false;

        same_data++;

        int self_attributesSize = 0;
        ArrayList<ArrayList<String>> selfAttributes = null;
        if (Attribute_values != null) {
            // The map keys are dropped, so only the value lists are compared.
            selfAttributes = new ArrayList<ArrayList<String>>(Attribute_values.values());
            self_attributesSize = selfAttributes.size();
        }

        int neworder_attributesSize=0;
        ArrayList<ArrayList<String>> newOrderAttributes=null;
        if (order.Attribute_values != null) {
           newOrderAttributes = new ArrayList<ArrayList<String>>(order.Attribute_values.values());
             neworder_attributesSize = newOrderAttributes.size();
        }

        // Two orders with no attributes match as soon as their notes and ingredients match.
        if (neworder_attributesSize == 0 && self_attributesSize == 0)
            return true;

        if (self_attributesSize != neworder_attributesSize)
            return false;

        int same_attributes=0;

        for (int i = 0; i < neworder_attributesSize;i++) {
           ArrayList<String> neworderAttribute = newOrderAttributes.get(i);
            for (int j = 0; j < self_attributesSize; j++) {
                ArrayList<String> selfAttribute = selfAttributes.get(j);

                // Each value list must hold at least two elements, and only the first two are
                // compared, so ["size","large"] matches ["size","large","x"].
                if (neworderAttribute.get(0).equals(selfAttribute.get(0)) && neworderAttribute.get(1).equals(selfAttribute.get(1))) {

                    same_attributes++;

                    break;
                }
            }
        }
        return same_attributes == neworder_attributesSize;


    }

    public static final Parcelable.Creator<DetailedOrder> CREATOR = new Parcelable.Creator<DetailedOrder>() {
        @Override
        public DetailedOrder createFromParcel(Parcel in) {
            return new DetailedOrder(in);
        }

        @Override
        public DetailedOrder[] newArray(int size) {
            return new DetailedOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order pairs with the Parcel constructor. simple is stored as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (simple ? 1 : 0));
        dest.writeInt(product_id);
        dest.writeString(notes);
        dest.writeDouble(price);
        dest.writeDouble(extra_price);
        dest.writeInt(amount);
    }
}

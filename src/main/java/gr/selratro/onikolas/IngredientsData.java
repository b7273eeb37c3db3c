package gr.selratro.onikolas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The ingredients chosen for one cart line.
 */
public class IngredientsData implements Parcelable {

    public ArrayList<IngredientData> ingredients = new ArrayList<>();

    public IngredientsData() {
    }

    /**
     * Quantity of the ingredient with this title, or defaultQnt when it was not chosen.
     */
    public int findIngredientQnt(String title, int defaultQnt) {
        if (ingredients != null) {
            for (IngredientData ingredient : ingredients) {
                if (ingredient.title.equals(title))
                    return ingredient.quantity;
            }
        }
        return defaultQnt;
    }

    protected IngredientsData(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            IngredientData ingredient = new IngredientData();
            ingredient.id = in.readInt();
            ingredient.title = in.readString();
            ingredient.quantity = in.readInt();
            ingredient.add_cost = in.readDouble();
            ingredient.remove_cost = in.readDouble();
            ingredient.min_qnt = in.readInt();
            ingredient.max_qnt = in.readInt();
            ingredient.default_qnt = in.readInt();
            ingredients.add(ingredient);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ingredients == null ? 0 : ingredients.size());
        if (ingredients == null)
            return;
        for (IngredientData ingredient : ingredients) {
            dest.writeInt(ingredient.id);
            dest.writeString(ingredient.title);
            dest.writeInt(ingredient.quantity);
            dest.writeDouble(ingredient.add_cost);
            dest.writeDouble(ingredient.remove_cost);
            dest.writeInt(ingredient.min_qnt);
            dest.writeInt(ingredient.max_qnt);
            dest.writeInt(ingredient.default_qnt);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IngredientsData> CREATOR = new Creator<IngredientsData>() {
        @Override
        public IngredientsData createFromParcel(Parcel in) {
            return new IngredientsData(in);
        }

        @Override
        public IngredientsData[] newArray(int size) {
            return new IngredientsData[size];
        }
    };
}

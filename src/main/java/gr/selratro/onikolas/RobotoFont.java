/*
 * Applies one of five preset sans-serif typefaces to a view: a TextView directly, or every
 * TextView anywhere below a ViewGroup. The typefaces are created once as static fields and shared
 * by all calls, and the public setters differ only in which one they hand to the shared recursive
 * helper.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the Roboto weights on a view, or on every TextView inside a view group. Android's
 * sans-serif families are Roboto, so the typefaces come from the system.
 */
public class RobotoFont {

    private static final Typeface REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);
    private static final Typeface BOLD = Typeface.create("sans-serif", Typeface.BOLD);
    private static final Typeface MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    private static final Typeface LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);
    private static final Typeface BLACK = Typeface.create("sans-serif-black", Typeface.NORMAL);

    public static void setRobotoFont(Context context, View view) {
        setTypeface(view, REGULAR);
    }

    public static void setRobotoFontBold(Context context, View view) {
        setTypeface(view, BOLD);
    }

    public static void setRobotoFontMedium(Context context, View view) {
        setTypeface(view, MEDIUM);
    }

    public static void setRobotoFontLight(Context context, View view) {
        setTypeface(view, LIGHT);
    }

    public static void setRobotoFontBlack(Context context, View view) {
        setTypeface(view, BLACK);
    }

    /**
     * The TextView test runs first, so Buttons and EditTexts, which are TextViews, get the
     * typeface too. Groups are descended depth-first, so a TextView inside a layout nested in
     * another layout is still reached, and views that are neither kind, such as an ImageView, are
     * left alone.
     */
    private static void setTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                setTypeface(group.getChildAt(i), typeface);
        }
    }
}

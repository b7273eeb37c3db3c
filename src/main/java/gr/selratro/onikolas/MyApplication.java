package gr.selratro.onikolas;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the image loader and the shared preferences before the first activity,
 * and tracks whether an activity of the app is in front.
 */
public class MyApplication extends Application {

    /**
     * Written only by activityResumed and activityPaused, so it holds whatever the most recent of
     * the two calls set.
     */
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so activities can read Constants.pref as
        // already set.
        Constants.pref = getSharedPreferences("DELIVERYAPI", MODE_PRIVATE);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}

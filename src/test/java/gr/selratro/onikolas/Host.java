package gr.selratro.onikolas;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android host's part for the app under Robolectric, and no more: it starts the backend
 * replacement and points the app at it, runs the services the app starts, launches the activities
 * it starts (pausing the one below and resuming it when the top one finishes), and runs the main
 * looper, its clock moving on, while it waits.
 */
public class Host {
    /** One backend for the whole run: the app keeps its address from the first call on. */
    private static BackendServer server;
    /**
     * The same server serves every test and is emptied by reset for each one.
     */
    public final BackendServer backend;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Intents the app started that none of its activities handles (dialling, sign-in...). */
    public final List<Intent> outside = new ArrayList<>();
    /** The activities launched, in order. */
    public final List<Class<?>> launched = new ArrayList<>();
    /** The texts of the toasts the app showed (CustomToast), oldest first. */
    public final List<String> toasts = new ArrayList<>();

    public Host() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
            Constants.url = server.url();
            Constants.assetURL = server.assetUrl();
            // Retrofit's Platform must not be loaded before this point, since Retrofit picks its
            // platform only once.
            retrofitOnMainThread();
        }
        backend = server;
        backend.reset();
        // The app's statics are reset before anything of the app runs in this test.
        newProcess();
        // Frames come from the main looper as its clock moves on, as on a device, so endless
        // animations such as the splash's do not run the clock on by themselves.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Retrofit finds Android by the VM's name and then answers on the main thread, as the app
     * expects; OkHttp stays on the JVM's platform.
     */
    private static void retrofitOnMainThread() {
        try {
            // OkHttp is initialised first, while the real VM name holds, so only Retrofit sees
            // "Dalvik".
            Class.forName("okhttp3.internal.platform.Platform");
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform");
            } finally {
                // The real name is restored even if loading fails.
                System.setProperty("java.vm.name", vm);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test starts the app as a new process would: the app's static state as it is when its
     * classes are first loaded.
     */
    private static void newProcess() {
        // Every static of the app that a test can change needs its initial value here, or it
        // carries over from the test before.
        MainActivity.detailedOrders = new java.util.ArrayList<>();
        MainActivity.catalog_frag = null;
        MainActivity.message_frag = null;
        MainActivity.paused = false;
        MainActivity.horizontal_active_menu = -1;
        MainActivity.opened_type = -1;
        MainActivity.minimum_cost = "0";
        MainActivity.special_prices.clear();
        MainActivity.OffersActivated.clear();
        MainActivity.productsList = 0;
        MainActivity.basketType = 0;
        MainActivity.menuController = "HorizontalListCategories";
        CMApiClient.done = 0;
        CMApiClient2.done = 0;
        Constants.customerid = 0;
        Constants.STOREID = 1;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches an activity as the launcher would. */
    public <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // The activity in front is paused before the new one starts, as on a device.
        if (!activities.isEmpty())
            top().pause();
        launched.add(type);
        // setup() runs create, start and resume, so the new activity is in front and resumed.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    private ActivityController<? extends Activity> top() {
        return activities.get(activities.size() - 1);
    }

    /** The main screen, under whatever stands in front of it, such as a toast. */
    public MainActivity main() {
        // Searches from the top so that the latest MainActivity is found.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() instanceof MainActivity)
                return (MainActivity) activities.get(i).get();
        }
        return null;
    }

    /** The activity in front. */
    public Activity current() {
        return top().get();
    }

    /** Runs the host until the condition holds, failing after the timeout. */
    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The 30 s limit is on the wall clock, however far the app's clock has moved.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for " + what + "; screen shows " + texts());
            step();
        }
    }

    /**
     * Runs the host for a while: this long by the clock, and at least four times as long on the
     * app's clock (as a quick machine runs it), so that a slow machine runs the same steps.
     */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // run(300) takes at least 24 steps of 50 ms (1200 ms on the app's clock), and longer if
        // 300 ms of wall time have not yet passed.
        for (long ran = 0; System.currentTimeMillis() < end || ran < 4 * millis; ran += 50)
            step();
    }

    @SuppressWarnings("unchecked")
    private void step() throws Exception {
        // Moves the main looper's clock on 50 ms and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent service;
        // Started services run at once, each with start id 1.
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
        Intent started;
        while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
            // A CustomToast is recorded and is still launched, so it stands in front like any
            // activity.
            if (started.getComponent() != null && started.getComponent().getClassName().equals(CustomToast.class.getName()))
                toasts.add(started.getStringExtra("text"));
            // Intents without a component name go to no activity of the app and are only kept.
            if (started.getComponent() != null)
                launch((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started);
            else
                outside.add(started);
        }
        // Finished activities are removed from the top down. Each one's result goes to the
        // activity below it.
        while (activities.size() > 0 && top().get().isFinishing()) {
            ActivityController<? extends Activity> finished = activities.remove(activities.size() - 1);
            if (!activities.isEmpty()) {
                try {
                    shadowOf(top().get()).receiveResult(finished.get().getIntent(), shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // Started without asking for a result.
                }
            }
            finished.pause().stop().destroy();
            // The one below is resumed only if it is not finishing too. Otherwise the loop removes
            // it next.
            if (!activities.isEmpty() && !top().get().isFinishing())
                top().resume();
        }
        // Gives threads outside the looper wall-clock time to move on between steps.
        Thread.sleep(10);
    }

    /** Starts the app from its launcher and waits for the main screen's catalogue. */
    public MainActivity start() throws Exception {
        // The app starts from Loader. The main screen comes from the activities Loader starts.
        launch(Loader.class);
        // The main screen counts as shown only once its catalogue fragment has resumed. The extra
        // run lets the catalogue fill.
        waitFor("the main screen", () -> main() != null && screen() != null && screen().isResumed());
        run(500);
        return main();
    }

    /** The first view with this id on the screen in front. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) window().findViewById(id);
    }

    /** The shown TextView whose text starts with this text. */
    public TextView text(String start) {
        return find(window(), start);
    }

    private static TextView find(View view, String start) {
        // A hidden view is skipped with all its children. Search is depth-first and the first
        // prefix match wins, so "" matches the first shown TextView.
        if (!view.isShown())
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), start);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Plays the push host: delivers a message of this type to the app's listener service. */
    public void push(String type, String title, String message) throws Exception {
        android.os.Bundle data = new android.os.Bundle();
        data.putString("type", type);
        data.putString("title", title);
        data.putString("message", message);
        data.putString("date", "12/12/2026 12:00");
        // The push is delivered straight to the service, not through the services step() runs.
        Robolectric.buildService(MyGcmListenerService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
    }

    /**
     * A customer logged in on this device and known to the backend, with one delivery address
     * when asked; returns the customer's id.
     */
    public int customer(boolean withAddress) {
        com.google.gson.JsonObject customer = new com.google.gson.JsonObject();
        customer.addProperty("first", "Γιώργος");
        customer.addProperty("last", "Νικολάου");
        customer.addProperty("email", "giorgos@example.gr");
        customer.addProperty("phone", "6971111111");
        customer.addProperty("customer_type", 0);
        // The backend picks the id, and the device's database gets the same customer under it.
        int id = backend.registerCustomer(customer);
        new gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCustomer(app()).addCustomer(new gr.selratro.onikolas.CMSQLite.CMCustomer(
                id, "Γιώργος", "Νικολάου", "giorgos@example.gr", "6971111111", 0, "", "", "", "", "", "", "", "", ""));
        // A non-zero customer id is what marks the customer as logged in for the app.
        Constants.customerid = id;
        if (withAddress) {
            gr.selratro.onikolas.CMSQLite.CMAddress address = new gr.selratro.onikolas.CMSQLite.CMAddress();
            address.title = "Σπίτι";
            address.street = "Σταδίου";
            address.number = "5";
            address.zipcode = "10562";
            address.area = "Αθήνα";
            address.floor = "3";
            address.phone = "2101111111";
            address.notes = "";
            address.lat = "37.977";
            address.longt = "23.730";
            address.customer_id = id;
            new gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAddress(app()).addAddress(address);
        }
        return id;
    }

    /** The backend's calendar marks today as a closed day. */
    public void closedToday() {
        com.google.gson.JsonObject closed = new com.google.gson.JsonObject();
        closed.addProperty("id", 1);
        // Today's date on the test machine, written as yyyy-MM-dd.
        closed.addProperty("caldate", java.time.LocalDate.now().toString());
        closed.addProperty("start_from", "00:00:00");
        closed.addProperty("status", 0);
        backend.table("calendar").add(closed);
    }

    /** The map shown on the main screen, by the screen that holds it. */
    public com.google.android.gms.maps.SupportMapFragment map() {
        for (android.support.v4.app.Fragment fragment : screen().getChildFragmentManager().getFragments())
            if (fragment instanceof com.google.android.gms.maps.SupportMapFragment && fragment.isResumed())
                return (com.google.android.gms.maps.SupportMapFragment) fragment;
        return null;
    }

    /** Types into the field with this id. */
    public void type(int id, String text) {
        ((android.widget.EditText) view(id)).setText(text);
    }

    /** Whether a toast with this text was shown. */
    public boolean toasted(String text) {
        return toasts.contains(text);
    }

    /** Taps the view, then lets the app answer. */
    public void click(View view) throws Exception {
        // A null view means the lookup found nothing, so the failure shows the screen's texts
        // instead.
        if (view == null)
            throw new AssertionError("Nothing to tap; screen shows " + texts());
        view.performClick();
        run(300);
    }

    /** Taps the row of the list that shows this text. */
    public void clickRow(String start) throws Exception {
        View row = text(start);
        if (row == null)
            throw new AssertionError("No row " + start + "; screen shows " + texts());
        // Climbs from the text to the row, the list's direct child, which the item click is given.
        while (!(row.getParent() instanceof android.widget.AdapterView))
            row = (View) row.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        run(300);
    }

    /** Picks an entry of the navigation drawer. */
    public void drawer(int entry) throws Exception {
        ((android.support.design.widget.NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        run(300);
    }

    /** The fragment shown in the main screen's fragment_container. */
    public android.support.v4.app.Fragment screen() {
        return main().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The main screen's window when there is one, else the window in front. */
    private View window() {
        return (main() != null ? main() : current()).getWindow().getDecorView();
    }

    /** The texts shown on the main screen, or on the screen in front before there is one. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (!activities.isEmpty())
            collect(window(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static void frame(View root, Bitmap bitmap) {
        try {
            // Sets the drawing time to the looper's clock so that animations follow the paused
            // clock rather than the real one.
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(info, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Clears the bitmap to transparent so that each frame is drawn on its own.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
    }

    /** Writes a picture of the main screen to target/NAME.png. */
    public File screenshot(String name) throws IOException {
        View root = window();
        // At least 1 × 1, because a bitmap cannot have a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Animations start on the first frame drawn and follow the frame's drawing time, so
        // frames are drawn until they are over.
        for (int i = 0; i < 3; i++) {
            frame(root, bitmap);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The target directory must already exist for the file to be written.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

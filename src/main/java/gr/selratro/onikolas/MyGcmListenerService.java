/*
 * Handles each push message the app gets over Google Cloud Messaging and picks an action from the
 * payload's "type" key. Some types refresh app state: they set a stored flag, start a JSON
 * download through CMApiClient, change product availability in SQLite, or drop cached images. Any
 * other type, including a missing one, is stored as a CMMessage and shown as a system notification
 * that also wakes the screen; "neworder" also opens a dialog on a live MainActivity. Static fields
 * of MainActivity, CMApiClient and CMBaseActivity are read and written here, so this service
 * shares that state with the running screens.
 */
package gr.selratro.onikolas;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmListenerService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import gr.selratro.onikolas.CMLists.ListMessages;
import gr.selratro.onikolas.CMSQLite.CMMessage;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLMessage;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProductAvailability;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Static, so the counter lives as long as the process and keeps growing across messages and
     * service instances; it starts again at 0 only when the process restarts.
     */
    static int id = 0;

    /**
     * Removes seven fixed asset images, each from both the memory cache and the disc cache. The
     * next time any of them is shown, it is loaded again from Constants.assetURL.
     */
    public void clearCache() {
        ImageLoader.getInstance().getMemoryCache().remove(Constants.assetURL + "loader_background.png");
        ImageLoader.getInstance().getDiscCache().remove(Constants.assetURL + "loader_background.png");
        ImageLoader.getInstance().getMemoryCache().remove(Constants.assetURL + "loader_background_land.png");
        ImageLoader.getInstance().getDiscCache().remove(Constants.assetURL + "loader_background_land.png");
        ImageLoader.getInstance().getMemoryCache().remove(Constants.assetURL + "cart.png");
        ImageLoader.getInstance().getDiscCache().remove(Constants.assetURL + "cart.png");
        ImageLoader.getInstance().getMemoryCache().remove(Constants.assetURL + "menu_header.jpg");
        ImageLoader.getInstance().getDiscCache().remove(Constants.assetURL + "menu_header.jpg");
        ImageLoader.getInstance().getMemoryCache().remove(Constants.assetURL + "background.jpg");
        ImageLoader.getInstance().getDiscCache().remove(Constants.assetURL + "background.jpg");
        ImageLoader.getInstance().getMemoryCache().remove(Constants.assetURL + "background_portrait.jpg");
        ImageLoader.getInstance().getDiscCache().remove(Constants.assetURL + "background_portrait.jpg");
        ImageLoader.getInstance().getMemoryCache().remove(Constants.assetURL + "logo.png");
        ImageLoader.getInstance().getDiscCache().remove(Constants.assetURL + "logo.png");
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Any of these keys may be absent, in which case getString gives null. Title and message
        // are final because the UI-thread runnable below reads them.
        final String title = data.getString("title");
        final String message = data.getString("message");
        String date = data.getString("date");
        String type = data.getString("type");

        // Built for every message, but only the default branch stores it.
        final CMMessage Message = new CMMessage();
        Message.title = title;
        Message.body = message;
        Message.date = date;

        // A null type matches none of the named branches and falls to the default branch, so a
        // push with no type is treated as a plain message.
        if (type != null && type.equals("update")) {
            Log.d("MESSAGE", "On message receive: " + MainActivity.paused);
            SharedPreferences pref = getApplicationContext().getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
            // Sets "updated" to false in the DELIVERYAPI preferences, so the value outlasts a
            // restart; apply writes it in the background. CMBaseActivity.initiliaze runs at once
            // only while MainActivity is not paused.
            pref.edit().putBoolean("updated", false).apply();
            if (!MainActivity.paused)
                CMBaseActivity.initiliaze();
        } else if (type != null && type.equals("calendar")) {
            // Static CMApiClient state is set before downLoadJSON is called. Done becomes one
            // below Constants.Tables_ToDownload, for example 9 if that constant were 10, and task
            // names this branch; the offer branch follows the same order.
            CMApiClient.done = Constants.Tables_ToDownload - 1;
            CMApiClient.task = "calendar";
            new CMApiClient(getApplicationContext()).downLoadJSON("calendar", "calendar", null);
        } else if (type != null && type.equals("offer")) {
            CMApiClient.done = Constants.Tables_ToDownload - 1;
            CMApiClient.task = "offer";
            new CMApiClient(getApplicationContext()).downLoadJSON("offers", "offers", null);
        } else if (type != null && type.equals("available_products")) {
            // Here the message body is a payload passed to the product table, not text for
            // display. This branch passes 1 and the depleted_products branch passes 0.
            new CMSQLProductAvailability(getApplicationContext()).updateProductAvailability(1, message);
        } else if (type != null && type.equals("depleted_products")) {
            new CMSQLProductAvailability(getApplicationContext()).updateProductAvailability(0, message);
        } else if (type != null && type.equals("clearCache")) {
            clearCache();
        } else {
            // The message is saved to SQLite before its notification is posted.
            new CMSQLMessage(getApplicationContext()).addMessage(Message);
            sendNotification(title, message, date);
            // Only "neworder" also shows an in-app dialog, and only on a main screen that is still
            // alive; otherwise the notification alone tells of it.
            if ("neworder".equals(type) && MainActivity.con instanceof MainActivity && !((MainActivity) MainActivity.con).isDestroyed()) {
                ((MainActivity) MainActivity.con).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread because the views and the dialog must be built
                        // there. The layout is inflated from the application context, while the
                        // dialog is attached to MainActivity.con.
                        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                        View message_view = inflater.inflate(R.layout.message_display, null);
                        TextView message_title = (TextView) message_view.findViewById(R.id.message_title);
                        message_title.setText(title);
                        TextView message_text = (TextView) message_view.findViewById(R.id.message_text);
                        message_text.setText(message);
                        // Made not cancelable, so back or a tap outside does not close it; the OK
                        // button below is the only way to close it.
                        final DialogPlus dialog = DialogPlus.newDialog(MainActivity.con)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    }
                                })
                                .setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogPlus dialog) {
                                    }
                                })
                                .setOnDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogPlus dialog) {

                                    }
                                })
                                .setExpanded(false)
                                .setContentHolder(new ViewHolder(message_view))
                                .setGravity(Gravity.CENTER)
                                .setContentBackgroundResource(R.color.MainBgColor)
                                .setCancelable(false)
                                .create();
                        Button ok = (Button) message_view.findViewById(R.id.okbutton);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses only while the dialog is still showing, so a second
                                // tap does nothing.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String title, String message, String date) {
        // Tapping the notification opens Loader. CLEAR_TOP removes any activities above an
        // existing Loader in the task instead of stacking a new Loader on top.
        Intent reload_intent = new Intent(getApplicationContext(), Loader.class);
        getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
        // A new ListMessages fragment is put into MainActivity's static field before the
        // notification is posted.
        MainActivity.message_frag = ListMessages.newInstance();
        reload_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means this PendingIntent can be sent only once and is
        // cancelled after that.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, reload_intent , PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification when the user taps it. The default notification
        // sound plays when it is posted.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses an incrementing id so several notifications can be shown at once
        notificationManager.notify(id++, notificationBuilder.build());
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on the moment the lock is acquired. Releasing it
        // right away holds no lock, so the screen then follows its usual timeout.
        int field = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
        PowerManager.WakeLock wl = pm.newWakeLock(field,"TAG");
        wl.acquire();
        wl.release();
    }
}

/*
 * Builds and posts the download notifications: an ongoing, indeterminate one while a language
 * package downloads, and a dismissable one afterwards whose tap opens a screen chosen by two
 * flags. A synchronized lazy singleton keeps the Context from the first getInstance call, plus the
 * NotificationManager fetched from it; later calls ignore their argument. Callers create a
 * builder, may adjust it, and then pass it to displayNotification with one of the two ids.
 */
package cat.gencat.mobi.gcu.presentation.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.presentation.view.activity.DownloadActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.HelpActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.MainActivity;

public class NotificationUtils {

    /**
     * The ids differ so that the finished notification does not replace the in-progress one;
     * notifying with an id that is already shown updates that notification.
     */
    public static final int DOWNLOADING_NOTIFICATION_ID = 1;
    public static final int DOWNLOADED_NOTIFICATION_ID = 2;

    private static final String PARAM_FIRST_TIME_LOADED = "cat.gencat.mobi.gcu.view.activity.MainActivity.PARAM_FIRST_TIME_LOADED";
    private static NotificationUtils instance;
    private NotificationManager notificationManager;
    private Context context;

    private NotificationUtils(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationUtils(context);
        }
        return instance;
    }

    /**
     * init and downloading are unboxed in getIntentByScreen. A null init always throws
     * NullPointerException, and a null downloading throws when init is true.
     */
    public NotificationCompat.Builder createDownloadedNotification(String title, String text, Boolean init, Boolean downloading) {
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);

        mNotifyBuilder.setSmallIcon(R.mipmap.icon_notification);

        Intent toScreenActivity = getIntentByScreen(context, init, downloading);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, toScreenActivity, 0);

        mNotifyBuilder.setContentIntent(contentIntent);
        mNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        mNotifyBuilder.setContentTitle(title);
        mNotifyBuilder.setContentText(text);
        mNotifyBuilder.setSubText(context.getResources().getString(R.string.click_to_open));
        mNotifyBuilder.setAutoCancel(true);

        return mNotifyBuilder;
    }

    private Intent getIntentByScreen(Context context, Boolean init, Boolean downloading) {

        Intent toScreenActivity;
        // Routing works like this: (true, false) opens HelpActivity with the first-time extra,
        // (true, true) opens DownloadActivity, and init false opens MainActivity whatever the
        // value of downloading. CLEAR_TOP is added only in the two init cases.
        if (init) {

            if (!downloading) {
                toScreenActivity = new Intent(context, HelpActivity.class);
                toScreenActivity.putExtra(PARAM_FIRST_TIME_LOADED, true);

                toScreenActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                toScreenActivity = new Intent(context, DownloadActivity.class);

                toScreenActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

        } else {
            toScreenActivity = new Intent(context, MainActivity.class);
        }

        // SINGLE_TOP reuses the target activity when it is already on top instead of stacking
        // another copy of it.
        toScreenActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return toScreenActivity;
    }

    public NotificationCompat.Builder createDownloadingNotification(String title, String text) {
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);

        mNotifyBuilder.setSmallIcon(R.mipmap.icon_notification);
        // Ongoing, with indeterminate progress (max 0, progress 0), and no content intent is set,
        // so tapping it opens no screen.
        mNotifyBuilder.setOngoing(true);
        mNotifyBuilder.setProgress(0, 0, true);
        mNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        mNotifyBuilder.setContentTitle(title);
        mNotifyBuilder.setContentText(text);
        mNotifyBuilder.setAutoCancel(true);

        return mNotifyBuilder;
    }

    public void displayNotification(int notificationId, NotificationCompat.Builder builder) {
        notificationManager.notify(notificationId, builder.build());
    }
}

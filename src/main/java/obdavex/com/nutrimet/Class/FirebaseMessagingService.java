/*
 * Turns each incoming push data message into a system notification. onMessageReceived takes the
 * "message" text and the "type" code from the data map and hands both to showNotification, which
 * builds the notification and the screen it opens. Below Jelly Bean every notification opens Main;
 * from Jelly Bean on, the type code picks one of six screens, and on Android O and later a channel
 * is registered before posting. Both paths post under id 1, so a newer message replaces one still
 * on display instead of stacking.
 */
package obdavex.com.nutrimet.Class;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.DetailActivity.ChatList;
import obdavex.com.nutrimet.DetailActivity.Dates;
import obdavex.com.nutrimet.DetailActivity.Documents;
import obdavex.com.nutrimet.DetailActivity.Notes;
import obdavex.com.nutrimet.DetailActivity.Supplements;
import obdavex.com.nutrimet.DetailActivity.Trophies;
import obdavex.com.nutrimet.R;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both keys are read from the data payload, and a missing key yields null; a missing tipo
        // opens Main like any unknown one.
        String data = remoteMessage.getData().get("message");
        String tipo = remoteMessage.getData().get("type");

        showNotification(data, tipo);
    }

    private void showNotification(String data, String tipo) {
        // The legacy path ignores tipo and never adds the "push" extra, and the channel id "1"
        // given to its builder has no effect on these versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Intent mainAct = new Intent(FirebaseMessagingService.this, Main.class);
            mainAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(FirebaseMessagingService.this, 0,
                    mainAct, PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification = new NotificationCompat.Builder(FirebaseMessagingService.this, "1")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker("Nutrimet")
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle("Nutrimet")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data))
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(data).build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(1, notification);

        } else {
            // The "type" field picks which screen the notification opens
            Intent intent;
            // Type values "1" to "6" map to the screens below. Any other value, or none, opens
            // Main.
            switch (tipo != null ? tipo : "") {
                case "1":
                    intent = new Intent(FirebaseMessagingService.this, Supplements.class);

                    break;
                case "2":
                    intent = new Intent(FirebaseMessagingService.this, Notes.class);
                    break;
                case "3":
                    intent = new Intent(getApplicationContext(), Documents.class);
                    break;
                case "4":
                    intent = new Intent(getApplicationContext(), Trophies.class);
                    break;
                case "5":
                    intent = new Intent(getApplicationContext(), Dates.class);
                    break;
                case "6":
                    intent = new Intent(getApplicationContext(), ChatList.class);
                    break;
                default:
                    intent = new Intent(FirebaseMessagingService.this, Main.class);
                    break;
            }

            // Set after the switch so that every target, the Main fallback included, receives
            // push="1".
            intent.putExtra("push", "1");
            int notificationId = 1;
            // On Android O and later this id is replaced by "obdavex.com" further down, so
            // changing it alone has no effect there.
            String channelId = "001";
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any live PendingIntent for the same
            // target, so its extras come from this message rather than from an earlier one.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // PRIORITY_HIGH only governs how the notification is shown before Android O; from O
            // on, the channel's IMPORTANCE_DEFAULT set below decides that.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("Nutrimet")
                            .setContentText(data)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(data))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);

            NotificationManager mNotifyMgr =
                    (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Overrides the "001" given to the builder so the notification targets the channel
                // registered just below.
                mBuilder.setChannelId("obdavex.com");
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = "obdavex.com.nutrimet";
                // Creating a channel whose id already exists does not change its importance, so
                // editing this value leaves devices that already have the channel unaffected.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel("obdavex.com", name, importance);
                if (mNotifyMgr != null) {
                    mNotifyMgr.createNotificationChannel(mChannel);
                }
            }

            // Posted only after the channel exists, because on Android O and later a notification
            // aimed at an unregistered channel is not displayed.
            mNotifyMgr.notify(notificationId, mBuilder.build());
        }

    }
}

/*
 * Delivers messages to the app's FirebaseMessagingService by starting it with an intent. It then
 * reads back notification 1 and the intent saved in its content PendingIntent. Types 1 to 6 each
 * lead to one screen with push "1", and any other type or none leads to Main. A second test checks
 * that leaving such a screen with back starts Main.
 */
package obdavex.com.nutrimet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.Class.FirebaseMessagingService;
import obdavex.com.nutrimet.DetailActivity.ChatList;
import obdavex.com.nutrimet.DetailActivity.Dates;
import obdavex.com.nutrimet.DetailActivity.Documents;
import obdavex.com.nutrimet.DetailActivity.Notes;
import obdavex.com.nutrimet.DetailActivity.Supplements;
import obdavex.com.nutrimet.DetailActivity.Trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: each type posts a notification whose tap opens its screen. */
public class PushTest extends AppTest {

    /**
     * Starts the service once, with the message and an optional type as extras. It must post
     * notification 1 with the message text, and the returned intent is what tapping it would
     * launch.
     */
    private static Intent deliver(String type) {
        Intent message = new Intent().putExtra("message", "Tiene un aviso");
        if (type != null) {
            message.putExtra("type", type);
        }
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Tiene un aviso", shadowOf(notification).getContentText());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachTypeOpensItsScreenWithPushOneAndAnyOtherOrNoneOpensMain() {
        Class<?>[] screens = {Supplements.class, Notes.class, Documents.class, Trophies.class, Dates.class, ChatList.class};
        for (int type = 1; type <= 6; type++) {
            Intent tap = deliver(String.valueOf(type));
            // Type n maps to screens[n - 1]; type 4, for example, opens Trophies.
            assertEquals(screens[type - 1].getName(), tap.getComponent().getClassName());
            assertEquals("1", tap.getStringExtra("push"));
        }
        // An unknown type such as 9, or no type at all, falls back to Main.
        assertEquals(Main.class.getName(), deliver("9").getComponent().getClassName());
        assertEquals(Main.class.getName(), deliver(null).getComponent().getClassName());
    }

    @Test
    public void backFromAScreenOpenedByAPushRestartsMain() {
        login("ana@example.com", "nutri123");
        Intent tap = deliver("4");
        Trophies trophies = open(Trophies.class, tap);
        // The tapped intent carries push "1", not the "0" a menu tile sends. With it, back
        // finishes the screen and starts Main.
        click(trophies, R.id.btnback);
        assertTrue(trophies.isFinishing());
        assertEquals(Main.class.getName(), nextIntent().getComponent().getClassName());
    }
}

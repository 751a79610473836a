/*
 * Tests the settings screen: the notification switch, the two document links and logout. The
 * switch test needs the push token already stored, so openSettings waits for it after login. The
 * failure and link tests open the screen with no session at all.
 */
package obdavex.com.nutrimet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obdavex.com.nutrimet.Activity.Account;
import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.DetailActivity.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen. */
public class ConfigurationTest extends AppTest {

    private Configuration openSettings() {
        Main main = login("ana@example.com", "nutri123");
        // The home screen stores the token asynchronously, and the switch's server call depends on
        // it.
        waitFor(() -> prefs("MiToken").contains("TOKEN"));
        click(main, R.id.mconfig);
        return next(Configuration.class);
    }

    @Test
    public void notificationSwitchKeepsItsStateAndTellsTheServer() {
        Configuration settings = openSettings();
        Switch notifications = settings.findViewById(R.id.swnotificaciones);
        // Notifications start switched on.
        assertTrue(notifications.isChecked());
        notifications.setChecked(false);
        // The preference changes synchronously, before the server replies, so it can be asserted
        // without waiting.
        assertEquals("0", prefs("MiConfig").getString("swnotificaciones", ""));
        waitFor(() -> "¡Notificaciones Actualizadas!".equals(ShadowToast.getTextOfLatestToast()));
        // A new instance reads the stored "0" and starts unchecked.
        assertFalse(((Switch) open(Configuration.class, null).findViewById(R.id.swnotificaciones)).isChecked());
    }

    @Test
    public void notificationSwitchToastsAFailure() {
        // This test opens the screen without logging in, so no patient or token is stored, and the
        // switch change ends in the failure toast.
        Configuration settings = open(Configuration.class, null);
        ((Switch) settings.findViewById(R.id.swnotificaciones)).setChecked(false);
        waitFor(() -> "¡Notificaciones no actualizadas!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bothLinksOpenTheirDocument() {
        Configuration settings = open(Configuration.class, null);
        for (int link : new int[]{R.id.lnterminos, R.id.lnaviso}) {
            click(settings, link);
            Intent intent = nextIntent();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Each link starts a VIEW intent whose data ends in .pdf.
            assertTrue(intent.getDataString().endsWith(".pdf"));
        }
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndReturnsToLogin() {
        Configuration settings = openSettings();
        click(settings, R.id.lncerrar);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the dialog leaves the session intact, so the user id is still 1.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, prefs("MiUsuario").getInt("ID_USER", 0));
        click(settings, R.id.lncerrar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The default of −1 proves the id is written as 0 rather than removed.
        assertEquals(0, prefs("MiUsuario").getInt("ID_USER", -1));
        // The token preferences are emptied entirely.
        assertTrue(prefs("MiToken").getAll().isEmpty());
        assertTrue(settings.isFinishing());
        // After logout, the app opens the login screen again and finishes the settings screen.
        assertEquals(Account.class.getName(), nextIntent().getComponent().getClassName());
    }
}

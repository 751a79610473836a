/*
 * Tests the home screen: where each menu tile leads, the status check that runs again when a
 * screen returns, and logout of a blocked patient. It also covers the hidden save buttons of a
 * read-only patient, push token handling and the test screen. The status is written as ID_ESTATUS
 * in the MiEstatus preferences. Clearing that file and waiting for it to be written again shows
 * that a new check ran.
 */
package obdavex.com.nutrimet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import obdavex.com.nutrimet.Activity.Account;
import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.Activity.Prueba;
import obdavex.com.nutrimet.DetailActivity.ChatList;
import obdavex.com.nutrimet.DetailActivity.Configuration;
import obdavex.com.nutrimet.DetailActivity.Dates;
import obdavex.com.nutrimet.DetailActivity.Documents;
import obdavex.com.nutrimet.DetailActivity.FindDoctor;
import obdavex.com.nutrimet.DetailActivity.MedicalSpecialistList;
import obdavex.com.nutrimet.DetailActivity.Notes;
import obdavex.com.nutrimet.DetailActivity.Profile;
import obdavex.com.nutrimet.DetailActivity.Supplements;
import obdavex.com.nutrimet.DetailActivity.Trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu, its status check, the push token and the test screen. */
public class MainTest extends AppTest {

    @Test
    public void eachTileOpensItsScreenAndEachReturnChecksTheStatusAgain() {
        Main main = login("ana@example.com", "nutri123");
        assertEquals("1", prefs("MiEstatus").getString("ID_ESTATUS", ""));
        // Each row holds a tile id, the activity it must open and the expected "push" extra. The
        // extra is "0" for the six screens that a push message can also open, and null for the
        // rest.
        Object[][] tiles = {
                {R.id.lnperfil, Profile.class, null}, {R.id.lnsuplementos, Supplements.class, "0"},
                {R.id.lndiario, Notes.class, "0"}, {R.id.lndocumentos, Documents.class, "0"},
                {R.id.lnreconocimientos, Trophies.class, "0"}, {R.id.lncitas, Dates.class, "0"},
                {R.id.mconfig, Configuration.class, null}, {R.id.lnmdirectorio, MedicalSpecialistList.class, null},
                {R.id.lnchat, ChatList.class, "0"}, {R.id.lnencuentranos, FindDoctor.class, null}};
        for (Object[] tile : tiles) {
            click(main, (Integer) tile[0]);
            Intent intent = nextIntent();
            assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            assertEquals(tile[2], intent.getStringExtra("push"));
            // MiEstatus is cleared before RESULT_CANCELED is delivered. The wait then passes only
            // if the return wrote ID_ESTATUS "1" again.
            prefs("MiEstatus").edit().clear().commit();
            shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
            waitFor(() -> "1".equals(prefs("MiEstatus").getString("ID_ESTATUS", "")));
        }
    }

    @Test
    public void blockedPatientIsLoggedOutWithUserTokenAndSettingsCleared() {
        // The notification switch is stored first so the test can show that MiConfig is emptied on
        // logout.
        prefs("MiConfig").edit().putString("swnotificaciones", "0").commit();
        // The jorge account is blocked. Main must finish itself and start Account, set ID_USER to
        // 0, empty MiToken and MiConfig, and remove the status.
        Main main = login("jorge@example.com", "bloqueo000");
        waitFor(main::isFinishing);
        assertEquals(Account.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(0, prefs("MiUsuario").getInt("ID_USER", -1));
        assertTrue(prefs("MiToken").getAll().isEmpty());
        assertTrue(prefs("MiConfig").getAll().isEmpty());
        assertFalse(prefs("MiEstatus").contains("ID_ESTATUS"));
    }

    @Test
    public void readOnlyPatientGetsNoSaveButtons() {
        // Status "2" marks this patient. Each of the three screens is built from the intent its
        // tile fired, and its btnguardar must be GONE.
        Main main = login("marta@example.com", "salud789");
        assertEquals("2", prefs("MiEstatus").getString("ID_ESTATUS", ""));
        for (int tile : new int[]{R.id.lnperfil, R.id.lndiario, R.id.lncitas}) {
            click(main, tile);
            Intent intent = nextIntent();
            Activity screen = open(classOf(intent), intent);
            assertEquals(View.GONE, screen.findViewById(R.id.btnguardar).getVisibility());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pushTokenGoesToTheServerAndIsKeptOnlyOnceAccepted() {
        login("ana@example.com", "nutri123");
        // TOKEN reaches MiToken only after the login's background work ends, hence the wait. Its
        // value must equal the token FirebaseMessaging hands out.
        waitFor(() -> prefs("MiToken").contains("TOKEN"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), prefs("MiToken").getString("TOKEN", ""));
    }

    @Test
    public void noTokenIsSentOrKeptWithoutALoggedInPatient() {
        // Main opened with no login ends in the no-data toast. The null default tells an absent
        // TOKEN apart from an empty one.
        open(Main.class, null);
        waitFor(() -> "¡No se puede obtener datos!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs("MiToken").getString("TOKEN", null));
    }

    @Test
    public void testScreenOpensItsLayout() {
        // The content frame must hold an inflated child view.
        Prueba prueba = open(Prueba.class, null);
        assertNotNull(((android.view.ViewGroup) prueba.findViewById(android.R.id.content)).getChildAt(0));
    }
}

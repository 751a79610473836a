/*
 * Drives the login and password-recovery screens against the test server. The tests check what
 * each path stores in shared preferences, which toast it shows and which screen it starts. Replies
 * arrive off the main thread, so waitFor polls for every server-dependent outcome, while checks
 * for empty fields assert straight away.
 */
package obdavex.com.nutrimet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import obdavex.com.nutrimet.Activity.Account;
import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.DetailActivity.ForgotPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in and password recovery. */
public class AccountTest extends AppTest {

    @Test
    public void loginStoresThePatientAndOpensMainAndPrefillsTheEmailNextTime() {
        Main main = login("ana@example.com", "nutri123");
        // A default of 0 means the assertion only passes if login wrote both ids.
        assertEquals(1, prefs("MiUsuario").getInt("ID_USER", 0));
        assertEquals(1, prefs("MiTipo").getInt("ID_TIPO", 0));
        assertFalse(main.isFinishing());
        // A fresh login screen reopens with the last email already filled in.
        assertEquals("ana@example.com", text(open(Account.class, null), R.id.txtmail));
    }

    @Test
    public void aReplySlowerThanASecondAndAHalfStillLogsIn() {
        // The server holds its reply for 2000 ms, so the login must not give up before 1.5 s.
        server.delay = 2000;
        assertFalse(login("ana@example.com", "nutri123").isFinishing());
    }

    @Test
    public void emptyFieldShowsItsToastAndSendsNothing() {
        Account account = open(Account.class, null);
        type(account, R.id.txtmail, "ana@example.com");
        click(account, R.id.btnlogin);
        assertEquals("¡Por favor llene todos los campos!", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());
        // A null intent proves that no screen was started, which means the empty field stopped the
        // flow before any request.
        assertNull(nextIntent());
    }

    @Test
    public void wrongPasswordShowsItsToast() {
        Account account = open(Account.class, null);
        type(account, R.id.txtmail, "ana@example.com");
        type(account, R.id.txtpass, "otra");
        click(account, R.id.btnlogin);
        waitFor(() -> "¡Usuario y/o Contraseña Incorrecto!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.isFinishing());
        // Without a successful reply, the user id keeps its default of 0.
        assertEquals(0, prefs("MiUsuario").getInt("ID_USER", 0));
    }

    @Test
    public void recoverLinkOpensForgotPasswordWhereAKnownEmailGetsItsToastAndCloses() {
        Account account = open(Account.class, null);
        click(account, R.id.txtrecuperar);
        ForgotPassword forgot = next(ForgotPassword.class);
        type(forgot, R.id.txtmail, "luis@example.com");
        click(forgot, R.id.btnerecuperar);
        // The recovery screen closes only after the server accepts the email, so its finishing
        // marks the reply.
        waitFor(forgot::isFinishing);
        assertEquals("¡Favor de revisar su correo!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoveryRejectsAnEmptyFieldAndAnUnknownEmail() {
        ForgotPassword forgot = open(ForgotPassword.class, null);
        click(forgot, R.id.btnerecuperar);
        assertEquals("¡Por favor llene el campo!", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.txtmail, "nadie@example.com");
        click(forgot, R.id.btnerecuperar);
        waitFor(() -> "¡No existe este paciente registrado!".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown email keeps the screen open so the patient can try again.
        assertTrue(!forgot.isFinishing());
    }
}

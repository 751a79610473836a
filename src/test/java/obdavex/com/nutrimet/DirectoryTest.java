/*
 * Drives the medical directory on Robolectric against the test server. It logs in, picks the first
 * specialty, then the first doctor, and checks the doctor screen's fields, links and started
 * intents. openDoctor is the shared path that most tests start from. started takes the next intent
 * the screen fired and fails when there was none. Further tests cover the call permission flow, a
 * doctor screen whose load ended in a toast, the WhatsApp package check and the QR code screen.
 */
package obdavex.com.nutrimet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obdavex.com.nutrimet.DetailActivity.DoctorDetail;
import obdavex.com.nutrimet.DetailActivity.FindDoctor;
import obdavex.com.nutrimet.DetailActivity.MedicalDirectory;
import obdavex.com.nutrimet.DetailActivity.MedicalSpecialistList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The medical directory down to a doctor, and the QR code. */
public class DirectoryTest extends AppTest {

    /**
     * Walks from login to the specialty list, then the doctor list, then the detail screen,
     * checking counts and first rows on the way. The waits are needed because each list and the
     * detail only fill in after their load ends. The detail counts as loaded once its name field
     * holds the first doctor's name.
     */
    private DoctorDetail openDoctor() {
        click(login("ana@example.com", "nutri123"), R.id.lnmdirectorio);
        MedicalSpecialistList specialties = next(MedicalSpecialistList.class);
        waitFor(() -> shown(specialties, R.id.lnlista));
        ListView list = specialties.findViewById(R.id.lnlista);
        // The fixture holds four specialties with Nutriología first, and two doctors under it; the
        // later tests rely on these rows.
        assertEquals(4, list.getAdapter().getCount());
        assertRow(list, 0, "Nutriología");
        tapRow(list, 0);

        MedicalDirectory directory = next(MedicalDirectory.class);
        assertEquals("Nutriología", text(directory, R.id.txt_especialidad));
        waitFor(() -> shown(directory, R.id.lnlista));
        ListView doctors = directory.findViewById(R.id.lnlista);
        assertEquals(2, doctors.getAdapter().getCount());
        assertRow(doctors, 0, "Dra. Laura Méndez Ruiz", "Nutriología", "5556781234", "5512349876");
        tapRow(doctors, 0);

        DoctorDetail doctor = next(DoctorDetail.class);
        waitFor(() -> text(doctor, R.id.txtnombre).equals("Dra. Laura Méndez Ruiz"));
        return doctor;
    }

    /**
     * A screen that fired no intent fails here with an assertion, instead of with a null pointer
     * at the caller's next step.
     */
    private static Intent started() {
        Intent intent = nextIntent();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void specialtiesThenTheirDoctorsThenTheTappedDoctorsEveryField() {
        DoctorDetail doctor = openDoctor();
        assertEquals("Obesidad y síndrome metabólico", text(doctor, R.id.txtcedula_subespecialidad));
        assertEquals("8456123", text(doctor, R.id.txtcedula_especialidad));
        assertEquals("6123456", text(doctor, R.id.txtcedula));
        assertEquals("5556781234", text(doctor, R.id.txt_telconsultorio));
        assertEquals("5512349876", text(doctor, R.id.txt_telcelular));
        assertEquals("laura.mendez@example.com", text(doctor, R.id.txt_correo));
        assertEquals("Universidad Nacional Autónoma de México", text(doctor, R.id.txtuniversidad));
        assertEquals("Hospital Santa Fe de la Salud", text(doctor, R.id.txt_hospital));
        assertEquals("CÓDIGO NUTRIMET : DRN-0101", text(doctor, R.id.txt_codigo_nutrimet));
        assertTrue(text(doctor, R.id.txt_direccion).startsWith("Av. Insurgentes Sur 1234"));
        assertTrue(text(doctor, R.id.txt_horarios).startsWith("Lunes a viernes"));

        click(doctor, R.id.link_nutrimet);
        // Each link is the test server's base URL plus a per-doctor path, so the expected strings
        // follow the server's address.
        assertEquals(server.getUrl() + "paginas/dra-laura-mendez", started().getDataString());
        click(doctor, R.id.imagen_video);
        assertEquals(server.getUrl() + "videos/dra-laura-mendez", started().getDataString());
        click(doctor, R.id.lnfacebook);
        assertEquals(server.getUrl() + "facebook/dra-laura-mendez", started().getDataString());
        click(doctor, R.id.btnubicacion);
        // The map intent carries the doctor's coordinates as a query pair; only that fragment is
        // checked.
        assertTrue(started().getDataString().contains("query=19.3760,-99.1780"));
        click(doctor, R.id.txt_correo);
        // The mail click starts a chooser, so the mailto intent is the one wrapped in its
        // EXTRA_INTENT extra.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getScheme());
        assertEquals("laura.mendez@example.com", mail.getData().getSchemeSpecificPart());
        click(doctor, R.id.imagen_perfil);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_foto_dr));
    }

    @Test
    public void callingAsksForThePhonePermissionThenDialsTheCellPhone() {
        DoctorDetail doctor = openDoctor();
        click(doctor, R.id.btn_llamar);
        Intent asked = nextIntent();
        // Before the permission is granted the click must not dial: either nothing was started or
        // what was started is not ACTION_CALL.
        assertTrue(asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(doctor).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(doctor).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is fed back by hand with request code 1. The dial that follows goes to the
        // cell phone, while tapping the office number dials that one instead.
        doctor.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5512349876", call.getDataString());
        click(doctor, R.id.txt_telconsultorio);
        assertEquals("tel:5556781234", started().getDataString());
    }

    @Test
    public void thePhotoOfADoctorThatFailedToLoadOpensEmpty() {
        // Opened directly with only an id extra, the load here ends in a toast. The photo tap must
        // still open its dialog with the photo view.
        DoctorDetail doctor = open(DoctorDetail.class, new Intent().putExtra("id_doctor", "1"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        click(doctor, R.id.imagen_perfil);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_foto_dr));
    }

    @Test
    public void whatsAppIsOpenedOnlyWhenInstalled() {
        DoctorDetail doctor = openDoctor();
        click(doctor, R.id.btn_whatsapp);
        // With no package named com.whatsapp, the button shows this toast and starts nothing.
        // After one is installed in the shadow package manager, it opens the send link with the
        // cell phone number.
        assertEquals("Por favor instala whatsapp para hacer uso de esta función", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        click(doctor, R.id.btn_whatsapp);
        assertTrue(started().getDataString().startsWith("http://api.whatsapp.com/send?phone=5512349876&text="));
    }

    @Test
    public void qrCodeImageIsLoadedFromItsUrlAndAFailureShowsTheToast() {
        click(login("ana@example.com", "nutri123"), R.id.lnencuentranos);
        FindDoctor qr = next(FindDoctor.class);
        // The QR screen is ready once its image view has a drawable set.
        waitFor(() -> ((android.widget.ImageView) qr.findViewById(R.id.img_qr)).getDrawable() != null);

        // With the MiUsuario preferences cleared, a newly opened QR screen must end in the no-data
        // toast.
        prefs("MiUsuario").edit().clear().commit();
        open(FindDoctor.class, null);
        waitFor(() -> "¡No se puede obtener datos!".equals(ShadowToast.getTextOfLatestToast()));
    }
}

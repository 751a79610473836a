/*
 * Tests the profile screen. It covers the fields and two lists loaded from the server, and five
 * tabs that each show only their own panel. It also covers edits that are saved and return on the
 * next opening, and the chart and comparison screens opening after a failed load. The last test
 * follows the photo from the storage permission through the picker to the upload. It reads the
 * stored image back through the app's own Connection to check what the server kept.
 */
package obdavex.com.nutrimet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;

import obdavex.com.nutrimet.Bd.Connection;
import obdavex.com.nutrimet.Class.Parameter;
import obdavex.com.nutrimet.DetailActivity.CompareTable;
import obdavex.com.nutrimet.DetailActivity.GraphicsImpedance;
import obdavex.com.nutrimet.DetailActivity.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile: its data, its five tabs, its update and its photo. */
public class ProfileTest extends AppTest {

    /**
     * Opens the profile from the menu and treats the name field holding the given name as the end
     * of the load.
     */
    static Profile openProfile(String email, String password, String name) {
        click(login(email, password), R.id.lnperfil);
        Profile profile = next(Profile.class);
        waitFor(() -> text(profile, R.id.txtnombre).equals(name));
        return profile;
    }

    @Test
    public void showsThePatientsDataListsAndEachTabItsPanel() {
        Profile profile = openProfile("ana@example.com", "nutri123", "Ana");
        assertEquals("García Pérez", text(profile, R.id.txtapellidos));
        assertEquals("Código: #NM1001", text(profile, R.id.txtcodigo));
        assertEquals("Peso Actual: 82.5", text(profile, R.id.txtpeso));
        assertEquals("Tipo de Obesidad : Androide", text(profile, R.id.txttipoob));
        assertEquals("Peso Actual: 76.8", text(profile, R.id.txtpeso_actual_actual));
        assertEquals("Dias de tratamiento: 45", text(profile, R.id.txtdiastratamiento));
        ListView impedances = profile.findViewById(R.id.lnlista);
        // The impedance list holds four rows and the measurement list three, each named by its
        // place in the series.
        assertEquals(4, impedances.getAdapter().getCount());
        assertRow(impedances, 0, "Impedancia inicial");
        assertRow(impedances, 3, "Cuarta impedancia");
        ListView measurements = profile.findViewById(R.id.lnlistamedidas);
        assertEquals(3, measurements.getAdapter().getCount());
        assertRow(measurements, 2, "Tercera medición");

        // tabs[i] pairs with panels[i]. After each click, only the paired panel may be shown and
        // the other four must be hidden.
        int[] tabs = {R.id.txtinfodiagnostico, R.id.txtinfoactual, R.id.ln_txtimpedancias, R.id.txtmedidas, R.id.txtdatosgenerales};
        int[] panels = {R.id.lndatosdiagnostico, R.id.lndatosactuales, R.id.lnimpedancias, R.id.lnmedidas, R.id.lndatosgenerales};
        for (int i = 0; i < tabs.length; i++) {
            click(profile, tabs[i]);
            for (int panel : panels) {
                assertEquals(panel == panels[i], shown(profile, panel));
            }
        }
    }

    @Test
    public void editedDataGoesOutAndComesBackOnTheNextOpening() {
        Profile profile = openProfile("luis@example.com", "dieta456", "Luis");
        // The edits are typed into the same fields that show the data. A Profile opened later must
        // show them, so the server kept them.
        type(profile, R.id.txtnombre, "Luis Alberto");
        type(profile, R.id.txtapellidos, "Soto");
        type(profile, R.id.txttel, "5599990000");
        type(profile, R.id.txtsexo, "Masculino");
        click(profile, R.id.btnguardar);
        waitFor(() -> "¡Perfil Actualizado!".equals(ShadowToast.getTextOfLatestToast()));

        Profile again = open(Profile.class, null);
        waitFor(() -> text(again, R.id.txtnombre).equals("Luis Alberto"));
        assertEquals("Soto", text(again, R.id.txtapellidos));
        assertEquals("5599990000", text(again, R.id.txttel));
        assertEquals("Masculino", text(again, R.id.txtsexo));
    }

    @Test
    public void aFailedLoadStillOpensEmptyChartsAndComparisonAndARefusedUpdateShowsItsToast() {
        // Opened with no login, the load ends in the no-data toast. The chart and comparison
        // screens still open, and saving is refused with its own toast.
        Profile profile = open(Profile.class, null);
        waitFor(() -> "¡No se puede obtener datos!".equals(ShadowToast.getTextOfLatestToast()));
        click(profile, R.id.btn_graph_impedancias);
        next(GraphicsImpedance.class);
        click(profile, R.id.btn_compara_medidas);
        next(CompareTable.class);
        click(profile, R.id.btnguardar);
        waitFor(() -> "¡No se pudo actualizar Perfil!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAsksForStorageThenItsPickedImageIsUploadedAndSavedWithTheProfile() throws Exception {
        Profile profile = openProfile("luis@example.com", "dieta456", "Luis");
        click(profile, R.id.imgfotoperfil);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(profile).getLastRequestedPermission().requestedPermissions));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Request code 0 is the storage request; a denial only shows this toast.
        profile.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Sin el permiso, no puedo realizar la acción", ShadowToast.getTextOfLatestToast());

        profile.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = nextIntent();
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // An 8x8 PNG is registered under a content Uri in the shadow resolver, so the picker
        // result yields real image bytes. The NATIVE graphics mode lets Bitmap actually encode it.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        finishTasks();
        click(profile, R.id.btnguardar);
        waitFor(() -> "¡Perfil Actualizado!".equals(ShadowToast.getTextOfLatestToast()));
        // After the save, the server's record for user id 2 must point at a file under
        // perfil_usuarios on the test server.
        String image = imageOf("2");
        assertTrue(image, image.startsWith(server.getUrl() + "assets/images/perfil_usuarios/"));
        byte[] stored = new URL(image).openStream().readAllBytes();
        // The stored file starts with FF D8, the JPEG start marker, so what was uploaded is a JPEG
        // rather than the PNG given.
        assertEquals(0xFF, stored[0] & 0xFF);
        assertEquals(0xD8, stored[1] & 0xFF);
    }

    /** The image that the server holds for the patient, through the app's own connection. */
    private static String imageOf(String user) {
        // Asks controller_last.php for getUserInfo and reads data.info.imagen. optString gives an
        // empty string when imagen is absent, and any failure becomes an AssertionError.
        try {
            String reply = Connection.queryPost(Arrays.asList(new Parameter("funcion", "getUserInfo"),
                    new Parameter("id_user", user)), "controller_last.php");
            return new JSONObject(reply).getJSONObject("data").getJSONObject("info").optString("imagen");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

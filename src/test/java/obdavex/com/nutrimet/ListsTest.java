/*
 * Checks the supplement, document and trophy list screens against the test server, each reached
 * from the home menu after login. Each test waits until a list or its no-results text is shown
 * before reading adapter counts and rows, since the lists fill only after loading. Further cases
 * cover a patient with empty lists, the two document tabs, a tab switch after a failed load, and
 * screens finished while a delayed server is still answering.
 */
package obdavex.com.nutrimet;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import obdavex.com.nutrimet.Activity.Main;
import obdavex.com.nutrimet.DetailActivity.Documents;
import obdavex.com.nutrimet.DetailActivity.MedicalDirectory;
import obdavex.com.nutrimet.DetailActivity.NotesDetail;
import obdavex.com.nutrimet.DetailActivity.Supplements;
import obdavex.com.nutrimet.DetailActivity.SupplementsDetail;
import obdavex.com.nutrimet.DetailActivity.Trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Supplements with their detail, documents and trophies. */
public class ListsTest extends AppTest {

    @Test
    public void supplementsThenTheTappedOnesEntries() {
        click(login("ana@example.com", "nutri123"), R.id.lnsuplementos);
        Supplements supplements = next(Supplements.class);
        ListView list = supplements.findViewById(R.id.lnlista);
        waitFor(() -> shown(supplements, R.id.lnlista));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second supplement; its detail lists three entries, the first carrying name,
        // frequency, dose, times and a note.
        assertRow(list, 1, "2025-03-15", "Control de glucosa");
        tapRow(list, 1);
        SupplementsDetail detail = next(SupplementsDetail.class);
        ListView entries = detail.findViewById(R.id.lnlista);
        waitFor(() -> shown(detail, R.id.lnlista));
        assertEquals(3, entries.getAdapter().getCount());
        assertRow(entries, 0, "Picolinato de cromo", "Cada 12 horas", "200 mcg", "08:00 y 20:00", "No tomar en ayunas");
    }

    @Test
    public void emptyListsShowTheirNoResultsText() {
        // The luis account has no supplements or trophies, so those screens show txtresultados.
        // Its documents show the generic list but an empty personal tab.
        Main main = login("luis@example.com", "dieta456");
        click(main, R.id.lnsuplementos);
        Supplements supplements = next(Supplements.class);
        waitFor(() -> shown(supplements, R.id.txtresultados));
        assertFalse(shown(supplements, R.id.lnlista));
        click(main, R.id.lnreconocimientos);
        Trophies trophies = next(Trophies.class);
        waitFor(() -> shown(trophies, R.id.txtresultados));
        click(main, R.id.lndocumentos);
        Documents documents = next(Documents.class);
        waitFor(() -> shown(documents, R.id.lnlista));
        click(documents, R.id.btnpersonales);
        assertTrue(shown(documents, R.id.txtresultados));
        assertFalse(shown(documents, R.id.lnlista));
    }

    @Test
    public void documentsShowTheGenericTabFirstThenThePersonalOneAndOpenTheTappedUrl() {
        click(login("ana@example.com", "nutri123"), R.id.lndocumentos);
        Documents documents = next(Documents.class);
        ListView list = documents.findViewById(R.id.lnlista);
        waitFor(() -> shown(documents, R.id.lnlista));
        assertEquals(3, list.getAdapter().getCount());
        assertRow(list, 0, "Guía de alimentación saludable", "2025-01-02");
        // btnpersonales refills the same ListView with the two personal documents and btngenericos
        // restores the three generic ones. Tapping a row opens that document's URL with
        // ACTION_VIEW.
        click(documents, R.id.btnpersonales);
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 1, "Resultados de laboratorio", "2025-03-10");
        tapRow(list, 1);
        Intent open = nextIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.getUrl() + "docs/laboratorio_ana.pdf", open.getDataString());
        click(documents, R.id.btngenericos);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aTabTappedAfterAFailedLoadShowsTheNoResultsText() {
        // Opened directly, with no login in this test, the load ends in the no-results text.
        // Switching to the personal tab must keep showing it rather than an empty list.
        Documents documents = open(Documents.class, null);
        waitFor(() -> shown(documents, R.id.txtresultados));
        click(documents, R.id.btnpersonales);
        assertTrue(shown(documents, R.id.txtresultados));
    }

    @Test
    public void screensLeftWhileTheirSlowLoadRunsShowNoConnectionDialogAfterwards() {
        // With the server delay set, all three screens are finished while their loads are still
        // pending. Once the loads come back, the latest dialog must not be showing.
        server.delay = 5000;
        Activity[] screens = {open(NotesDetail.class, new Intent().putExtra("date_consult", "2025-04-21")),
                open(SupplementsDetail.class, new Intent().putExtra("id_supplement", "1")),
                open(MedicalDirectory.class, new Intent().putExtra("id_especialidad", "1"))};
        for (Activity screen : screens) {
            screen.finish();
        }
        // The only condition here is elapsed wall-clock time, so the wait just lets 3.5 seconds
        // pass.
        long end = System.currentTimeMillis() + 3500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void trophiesListAndTheTappedOnesUrl() {
        click(login("ana@example.com", "nutri123"), R.id.lnreconocimientos);
        Trophies trophies = next(Trophies.class);
        ListView list = trophies.findViewById(R.id.lnlista);
        waitFor(() -> shown(trophies, R.id.lnlista));
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "Primeros 5 kg menos", "2025-03-15");
        tapRow(list, 0);
        Intent open = nextIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The first trophy's row opens its image on the test server with ACTION_VIEW.
        assertEquals(server.getUrl() + "images/trofeo_oro.png", open.getDataString());
    }
}

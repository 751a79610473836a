/*
 * Tests the food diary: listing days, adding an entry, opening a day and deleting from it. It also
 * covers refusing incomplete entries and hiding the delete button for the read-only patient.
 * openNotes returns the ActivityController rather than the activity, so a test can drive Notes
 * through pause, stop and restart and see it reload.
 */
package obdavex.com.nutrimet;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obdavex.com.nutrimet.DetailActivity.Notes;
import obdavex.com.nutrimet.DetailActivity.NotesDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The food diary and a day of it. */
public class NotesTest extends AppTest {

    /**
     * Builds Notes from the intent the diary tile fired so its controller can be kept. It waits
     * until either the list or the no-results text is shown.
     */
    private ActivityController<Notes> openNotes(String email, String password) {
        click(login(email, password), R.id.lndiario);
        ActivityController<Notes> notes = Robolectric.buildActivity(Notes.class, nextIntent()).setup();
        waitFor(() -> shown(notes.get(), R.id.lnlista) || shown(notes.get(), R.id.txtresultados));
        return notes;
    }

    @Test
    public void aNewEntryIsListedUnderItsDayWhichShowsItAndDeletingItLeavesTheOtherDays() {
        ActivityController<Notes> controller = openNotes("ana@example.com", "nutri123");
        Notes notes = controller.get();
        ListView days = notes.findViewById(R.id.lnlista);
        assertEquals(2, days.getAdapter().getCount());
        // In this screen btnpersonales opens the new-entry form lncont_nuevo.
        click(notes, R.id.btnpersonales);
        assertTrue(shown(notes, R.id.lncont_nuevo));
        // Month 11 shows as 12 in the saved row, so the month is counted from zero.
        pickDate(notes.findViewById(R.id.calendarioF), 2026, 11, 5);
        TimePicker time = notes.findViewById(R.id.txthora);
        // The time 9:05 is listed unpadded as "9:5", and spinner position 2 is listed as Desayuno.
        time.setHour(9);
        time.setMinute(5);
        ((Spinner) notes.findViewById(R.id.spntipocomida)).setSelection(2);
        type(notes, R.id.txtdescripcion, "Avena con fruta");
        idle();
        click(notes, R.id.btnguardar);
        // Once saved, the list grows from 2 to 3 days with the new date first, and the list
        // container is shown again.
        waitFor(() -> days.getAdapter().getCount() == 3);
        assertTrue(shown(notes, R.id.lncont_lista));
        assertRow(days, 0, "Fecha captura:", "2026-12-05 / 9:5");

        tapRow(days, 0);
        NotesDetail day = next(NotesDetail.class);
        ListView entries = day.findViewById(R.id.lnlista);
        waitFor(() -> shown(day, R.id.lnlista));
        assertEquals(1, entries.getAdapter().getCount());
        assertRow(entries, 0, "2026-12-05 / 9:5", "Tipo Comida: Desayuno", "Descripción: \nAvena con fruta",
                "Tratamiento: Plan de reducción de peso");
        // Deleting goes through the row's btnborrar and the dialog's btnsi, after which the day
        // screen finishes itself.
        entries.getAdapter().getView(0, null, entries).findViewById(R.id.btnborrar).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnsi)).performClick();
        waitFor(day::isFinishing);

        // Taking the controller through stop and restart back to resumed makes Notes load again.
        // It is back to two days with the earlier day first.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> days.getAdapter().getCount() == 2);
        assertRow(days, 0, "2025-04-21 / 11:00");
    }

    @Test
    public void aMissingChoiceOrDescriptionIsRefused() {
        Notes notes = openNotes("ana@example.com", "nutri123").get();
        click(notes, R.id.btnpersonales);
        idle();
        type(notes, R.id.txtdescripcion, "Sin tipo de comida");
        click(notes, R.id.btnguardar);
        // A description with no meal type is refused. ShadowToast.reset then clears that toast so
        // the second check cannot pass on the old one.
        assertEquals("¡Por favor llene todos los campos!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((Spinner) notes.findViewById(R.id.spntipocomida)).setSelection(4);
        type(notes, R.id.txtdescripcion, "");
        idle();
        click(notes, R.id.btnguardar);
        assertEquals("¡Por favor llene todos los campos!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readOnlyPatientCannotDeleteEntries() {
        // For the read-only patient, the first day's entry row keeps btnborrar GONE.
        Notes notes = openNotes("marta@example.com", "salud789").get();
        tapRow(notes.findViewById(R.id.lnlista), 0);
        NotesDetail day = next(NotesDetail.class);
        waitFor(() -> shown(day, R.id.lnlista));
        ListView entries = day.findViewById(R.id.lnlista);
        assertEquals(View.GONE, entries.getAdapter().getView(0, null, entries).findViewById(R.id.btnborrar).getVisibility());
    }
}

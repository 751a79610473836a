/*
 * Tests the appointment screen: listing a patient's bookings, the time slots offered per weekday,
 * booking, and refusing incomplete forms. pickDate triggers the calendar listener directly, with
 * months counted from 0. Slot lists use item 0 as a placeholder, so the first real time is item 1.
 */
package obdavex.com.nutrimet;

import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import obdavex.com.nutrimet.DetailActivity.Dates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Appointments: the list and booking a new one. */
public class DatesTest extends AppTest {

    private Dates openDates(String email, String password) {
        click(login(email, password), R.id.lncitas);
        Dates dates = next(Dates.class);
        ListView list = dates.findViewById(R.id.lnlista);
        // A patient with no appointments gets the "no results" text instead of an adapter, so the
        // wait accepts either outcome.
        waitFor(() -> list.getAdapter() != null || shown(dates, R.id.txtresultados));
        return dates;
    }

    private static Spinner hours(Dates dates) {
        return dates.findViewById(R.id.spnhora);
    }

    @Test
    public void aBookedAppointmentIsSavedAndListed() {
        Dates dates = openDates("luis@example.com", "dieta456");
        // This patient starts with no appointments.
        assertTrue(shown(dates, R.id.txtresultados));
        click(dates, R.id.btnpersonales);
        // 2027-01-04 is a Monday, since month 0 is January.
        pickDate(dates.findViewById(R.id.calendarioF), 2027, 0, 4);
        // Weekday slots start at item 1 = 8:00 in 15-minute steps, so item 3 is 8:30, as the
        // listed row shows.
        hours(dates).setSelection(3);
        ((Spinner) dates.findViewById(R.id.spntipo)).setSelection(3);
        // Lets the spinners' selection callbacks run before saving reads them.
        idle();
        click(dates, R.id.btnguardar);
        ListView list = dates.findViewById(R.id.lnlista);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(shown(dates, R.id.lncont_lista));
        assertTrue(shown(dates, R.id.lnlista));
        assertEquals(1, list.getAdapter().getCount());
        // The new booking is listed with its date and time, the type chosen as item 3, and a
        // pending status.
        assertRow(list, 0, "2027-01-04 8:30", "Seguimiento", "Pendiente");
    }

    @Test
    public void theListShowsThePatientsAppointments() {
        ListView list = openDates("ana@example.com", "nutri123").findViewById(R.id.lnlista);
        assertEquals(3, list.getAdapter().getCount());
        assertRow(list, 2, "2025-05-20 11:15", "Seguimiento", "Confirmada");
    }

    @Test
    public void weekdaysGetMorningAndAfternoonSlotsSaturdayItsOwnAndSundayNone() {
        Dates dates = openDates("ana@example.com", "nutri123");
        CalendarView calendar = dates.findViewById(R.id.calendarioF);
        pickDate(calendar, 2027, 0, 6);
        // Wednesday 2027-01-06 gives 37 items: the placeholder, 24 morning slots (8:00–13:45,
        // items 1–24) and 12 afternoon slots (16:00–18:45, items 25–36).
        assertEquals(37, hours(dates).getAdapter().getCount());
        assertEquals("8:00", hours(dates).getAdapter().getItem(1));
        assertEquals("13:45", hours(dates).getAdapter().getItem(24));
        assertEquals("16:00", hours(dates).getAdapter().getItem(25));
        assertEquals("18:45", hours(dates).getAdapter().getItem(36));
        pickDate(calendar, 2027, 0, 2);
        // Saturday 2027-01-02 gives 17 items: the placeholder plus 16 slots from 9:00 to 12:45.
        assertEquals(17, hours(dates).getAdapter().getCount());
        assertEquals("9:00", hours(dates).getAdapter().getItem(1));
        assertEquals("12:45", hours(dates).getAdapter().getItem(16));
        pickDate(calendar, 2027, 0, 3);
        assertEquals(1, hours(dates).getAdapter().getCount());
        // Sunday 2027-01-03 offers only a single notice item.
        assertEquals("No hay horarios disponibles\n", hours(dates).getAdapter().getItem(0));
    }

    @Test
    @Config(qualifiers = "en")
    public void anEnglishDeviceGetsTheWeekdaysSlotsToo() {
        Dates dates = openDates("ana@example.com", "nutri123");
        pickDate(dates.findViewById(R.id.calendarioF), 2027, 0, 6);
        assertEquals(37, hours(dates).getAdapter().getCount());
    }

    @Test
    public void aMissingHourOrTypeIsRefused() {
        Dates dates = openDates("ana@example.com", "nutri123");
        click(dates, R.id.btnpersonales);
        pickDate(dates.findViewById(R.id.calendarioF), 2027, 0, 4);
        ((Spinner) dates.findViewById(R.id.spntipo)).setSelection(1);
        idle();
        click(dates, R.id.btnguardar);
        assertEquals("¡Por favor seleccione todos los campos!", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record keeps the next assertion from passing on the first toast.
        ShadowToast.reset();
        hours(dates).setSelection(2);
        ((Spinner) dates.findViewById(R.id.spntipo)).setSelection(0);
        idle();
        click(dates, R.id.btnguardar);
        assertEquals("¡Por favor seleccione todos los campos!", ShadowToast.getTextOfLatestToast());
    }
}

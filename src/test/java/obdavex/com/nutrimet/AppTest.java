package obdavex.com.nutrimet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import clinic.ClinicServer;
import obdavex.com.nutrimet.Activity.Account;
import obdavex.com.nutrimet.Activity.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, in Spanish, against a fresh stand-in clinic server on a free
 * 127.0.0.1 port, and drives its screens as a patient would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public abstract class AppTest {
    protected ClinicServer server;

    @Before
    public void startServer() throws Exception {
        server = ClinicServer.start(0);
        System.setProperty("nutrimet.server", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main thread, the device's clock going on with the real one, until the condition
     * holds; fails after ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every task the app has started finish and deliver its result. */
    protected static void finishTasks() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... nothing) {
                    return null;
                }
            }.execute().get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Logs in through the manifest's launcher screen and returns the home screen it opens, once that has
     * checked the patient's status.
     */
    protected static Main login(String email, String password) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Account.class.getName(), launcher.getComponent().getClassName());
        Account account = open(Account.class, launcher);
        type(account, R.id.txtmail, email);
        type(account, R.id.txtpass, password);
        click(account, R.id.btnlogin);
        waitFor(account::isFinishing);
        Main main = next(Main.class);
        waitFor(() -> prefs("MiEstatus").contains("ID_ESTATUS") || main.isFinishing());
        return main;
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens the activity the app started last, which must be of the given type. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Row i of the list shows each of the texts. */
    protected static void assertRow(ListView list, int i, String... texts) {
        String row = row(list, i);
        for (String text : texts) {
            assertTrue(row, row.contains("|" + text + "|"));
        }
    }

    /** The texts of row i of a list, each between "|". */
    private static String row(ListView list, int i) {
        StringBuilder texts = new StringBuilder("|");
        collect(list.getAdapter().getView(i, null, list), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Picks a day on a calendar as a tap on it would (month from 0). */
    protected static void pickDate(CalendarView calendar, int year, int month, int day) {
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, year, month, day);
    }

    /** Taps row i of a list. */
    protected static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }
}

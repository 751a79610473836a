/*
 * Launches the app end to end in one JVM. A local clinic server is started, and its address is
 * published as the nutrimet.server system property before Robolectric builds the launcher
 * activity, so startup code already sees it. The main looper is then drained, the decor view is
 * rendered into a PNG, and its visible texts are walked recursively. The finally block stops the
 * server whether or not any of those steps fails.
 */
package obdavex.com.nutrimet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import clinic.ClinicServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (see README.md): runs the clinic server's stand-in on 127.0.0.1, points the app
 * at it and, with Robolectric as the device, launches the manifest's launcher activity. It leaves
 * the screen in target/start.png, prints the texts the screen shows, then stops both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ClinicServer server = ClinicServer.start(0);
        try {
            System.setProperty("nutrimet.server", server.getUrl());
            // The launcher component is read from the merged manifest, so the test starts
            // whichever activity the manifest declares as launcher.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                    .setup().get();
            // Runs work posted to the main thread during setup, such as completion listeners
            // posted through a Handler, so the captured screen reflects it.
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            // The size comes from the layout that setup() performed; a zero width or height would
            // make createBitmap throw.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            // The path is relative to the working directory; the target folder must already exist
            // or FileOutputStream throws.
            File png = new File("target/start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + activity.getClass().getSimpleName() + " saved in " + png.getPath());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree
        // prints nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so blank inputs still print what they ask
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

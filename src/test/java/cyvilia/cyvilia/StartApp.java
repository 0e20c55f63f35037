/*
 * Renders the signed-in main screen to an image. It starts the server, builds MainActivity, fills
 * the login dialog from the user and password system properties, waits for the dialog to close,
 * then draws the window's decor view into a bitmap saved as PNG. NATIVE graphics mode makes
 * drawing produce real pixels, and the qualifiers give a 360 by 640 dp screen at xhdpi, twice the
 * base density, so 720 by 1280 pixels.
 */
package cyvilia.cyvilia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start here: MainActivity in Robolectric against the stand-in server, signed in
 * through its login dialog (-Duser, -Dpassword; the stand-in's demo account by default), with
 * the screen saved to target/screen.png. Kept out of the default test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_login_user)).setText(System.getProperty("user", "demo"));
        ((EditText) dialog.findViewById(R.id.ed_login_password)).setText(System.getProperty("password", "demo123"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A refused sign-in leaves the dialog open, so this times out after about 10 s.
        StandIn.idleUntil(() -> !dialog.isShowing());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, and the path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen to target/screen.png");
    }
}

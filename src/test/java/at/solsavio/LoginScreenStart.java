package at.solsavio;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import at.solsavio.singleton.Common_Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start of the POS app (README): boots the manifest's launcher in Robolectric with the real App, its
 * settings pointing at the back-office server replacement on this machine (port: -Dpos.port, default
 * 25520), waits for the server's master data when a server answers, and prints the texts of the first
 * screen; with Robolectric's native graphics (-Drobolectric.graphicsMode=NATIVE) it also saves
 * target/login.png. Not a test (the build does not run it); started with -Dtest=LoginScreenStart.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the Login is built, so the screen starts with this address and port; the port
        // comes from -Dpos.port, else 25520.
        Common_Settings.getInstance().setSetting("IPAdr", "127.0.0.1", 0);
        Common_Settings.getInstance().setSetting("Port", System.getProperty("pos.port", "25520"), 0);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The service's binder is registered before setup(), so the bind made while the Login is
        // created gets an answer.
        PosTestSupport.bindTcpService(app);
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        PosTestSupport.waitFor(() -> login.app2TCPComm.rfc().dataDBs.isDataLoadedComplete, 15000);

        View root = login.getWindow().getDecorView();
        System.out.println("=== " + login.getClass().getName() + " (" + app.getClass().getName() + ") ===");
        print(root);
        // Only native graphics give the views real pixels; the bitmap takes the decor view's
        // laid-out width and height.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/login.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== saved " + png);
        }
        login.app2TCPComm.StopTCP();
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children, so hidden parts of
        // the layout never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextView subclasses, so fields and buttons print here too; a
        // hint follows in parentheses, e.g. an empty field with hint PIN prints "name: (PIN)".
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            System.out.println(name(view) + ": " + text.getText() + hint);
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            StringBuilder items = new StringBuilder();
            // Items are joined with " | ": three items a, b, c print as [a | b | c].
            for (int i = 0; i < spinner.getCount(); i++) {
                items.append(i == 0 ? "" : " | ").append(spinner.getItemAtPosition(i));
            }
            System.out.println(name(view) + ": [" + items + "]");
        }
        // Children are visited after the view's own line, so a parent prints before its children,
        // in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static String name(View view) {
        try {
            // A view without an id prints its simple class name; if the id has no resource entry,
            // getResourceEntryName throws, and the catch falls back to the class name too.
            return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception ex) {
            return view.getClass().getSimpleName();
        }
    }
}

package at.solsavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import at.solsavio.connect.client.TCPService;
import at.solsavio.connect.db.DBAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the POS tests share: a fresh start of the app's process-wide singletons (each test has its own
 * Application and files), the TCP service bound the way Android binds it, and waiting for work that
 * the link's threads hand to the main looper.
 */
final class PosTestSupport {

    private PosTestSupport() {
    }

    /**
     * The singletons hold the context, database and listeners of the application that made them: each
     * test starts, and leaves the tests after it, without them.
     */
    static void resetSingletons() throws Exception {
        String[][] statics = {
                {"at.solsavio.connect.db.DBAdapter", "mDBConnection"},
                {"at.solsavio.singleton.Common_Settings", "mInstance"},
                {"at.solsavio.singleton.Common_User", "mInstance"},
                {"at.solsavio.singleton.Common_Local", "mInstance"},
                {"at.solsavio.singleton.Common_Journal", "mInstance"},
                {"at.solsavio.singleton.Common_Buchung", "mInstance"},
                {"at.solsavio.singleton.Common_PayData", "mInstance"},
                {"at.solsavio.singleton.Common_PayTerminal", "mInstance"},
                {"at.solsavio.singleton.Common_Variable", "mInstance"},
                {"at.solsavio.livedatas.StatusMessage", "instance"},
                {"at.solsavio.livedatas.ScreenAction", "instance"},
                {"at.solsavio.livedatas.FullTables", "instance"},
                {"at.solsavio.printer.Printer", "mInstance"},
        };
        for (String[] s : statics) {
            Field field = Class.forName(s[0]).getDeclaredField(s[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Android binds TCP2App to TCPService (onCreate, then onBind); Robolectric is told which binder a
     * bind gets before the service's injection builds TCP2App.
     */
    static ServiceController<TCPService> bindTcpService(Application app) {
        ServiceController<TCPService> controller = Robolectric.buildService(TCPService.class, new Intent(app, TCPService.class));
        TCPService service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TCPService.class), service.new TCPBinder());
        controller.create().bind();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper until the condition holds, at most timeoutMs. */
    static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static int count(String table) {
        Cursor c = DBAdapter.getDBAdapterInstance(null).selectRecordsFromDB("SELECT COUNT(*) FROM " + table);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }
}

/*
 * Tests NeptuneScanner against the DAL's rear scanner, whose fields the tests drive and read.
 * present queues a code with the DAL's format name, and open, running, flashOn, continuousTimes
 * and barcodeParams show what the scanner set. Each test clears the presented codes, then builds
 * and inits a fresh scanner. Kotlin suspend functions are called from Java through
 * BuildersKt.runBlocking on the IO dispatcher, with the lambda's continuation passed on. The async
 * variant answers on the main Looper, which Robolectric runs only when the test idles it.
 */
package sk.gp.paxsdk.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.pax.dal.IScanner;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.pax.neptunelite.api.StandInDal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sk.gp.paxsdk.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NeptuneScannerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInDal.Scanner camera;
    private IPosScanner scanner;

    @Before
    public void setUp() {
        StandInDal dal = (StandInDal) NeptuneLiteUser.getInstance().getDal(context);
        // This is the scanner that the built NeptuneScanner drives, so the state it sets can be
        // read here.
        camera = dal.rearScanner;
        camera.presented.clear();
        scanner = new NeptuneScanner.Builder(context).create();
        scanner.init();
    }

    private ScanData scanOnce() throws InterruptedException {
        // runBlocking hands the lambda a scope and a Continuation; scanOnce takes the continuation
        // as its last argument, which is how a Kotlin suspend function is called from Java.
        return BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> scanner.scanOnce(ScanConfig.defaultValues(), c));
    }

    @Test
    public void scanOnceReturnsTheCodeInFrontOfTheCamera() throws Exception {
        camera.present("9002490100070", "EAN-13");

        // The DAL format name "EAN-13" maps to BarcodeFormat.EAN_13, and ScanData is compared by
        // value.
        assertEquals(new ScanData("9002490100070", BarcodeFormat.EAN_13), scanOnce());
        // An A920 takes the general parameter names; no selection enables every format.
        assertEquals(true, camera.barcodeParams.get("EAN-13"));
        // A single scan leaves continuousTimes at 1, while the continuous observeScans test below
        // expects 0.
        assertEquals(1, camera.continuousTimes);
    }

    @Test
    public void scanOnceTimesOutWithoutCodeAndFailsAfterRelease() {
        // With nothing presented, scanOnce ends with ScanError.Timeout. After release the camera
        // is closed, and scanOnce throws IllegalStateException instead.
        assertThrows(ScanError.Timeout.class, this::scanOnce);

        scanner.release();
        assertFalse(camera.open);
        assertThrows(IllegalStateException.class, this::scanOnce);
    }

    @Test
    public void scanOnceAsyncAnswersOnTheMainThread() throws Exception {
        camera.present("123", "QR CODE");
        List<Object> answers = new ArrayList<>();
        scanner.scanOnceAsync(ScanConfig.defaultValues(), new ScanCallback() {
            @Override
            public void onSuccess(ScanData scanData) {
                answers.add(scanData);
                answers.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onError(ScanError error) {
                answers.add(error);
            }
        });
        // Polls up to 500 times, 10 ms apart (about 5 s), running the main Looper's queued tasks
        // each time, because the callback is delivered there.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The second entry is true only if onSuccess ran on the main Looper's thread.
        assertEquals(List.of(new ScanData("123", BarcodeFormat.QR_CODE), true), answers);
    }

    @Test
    public void scanOnceAsyncReportsAScannerThatFailsToStart() throws Exception {
        StandInDal dal = (StandInDal) NeptuneLiteUser.getInstance().getDal(context);
        // The scanner is built directly from the DAL, the context, a rear scanner whose start
        // throws, and the A920 model, bypassing the Builder.
        IPosScanner failing = new NeptuneScanner(dal, context, new StandInDal.Scanner() {
            @Override
            public void start(IScanner.IScanListener listener) {
                throw new IllegalStateException("camera busy");
            }
        }, DeviceModel.A920);
        failing.init();
        List<ScanError> errors = new ArrayList<>();
        failing.scanOnceAsync(ScanConfig.defaultValues(), new ScanCallback() {
            @Override
            public void onSuccess(ScanData scanData) {
            }

            @Override
            public void onError(ScanError error) {
                errors.add(error);
            }
        });
        for (int i = 0; i < 500 && errors.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, errors.size());
        // The exception thrown by start reaches onError as a ScanError.Unknown that keeps it as
        // getOriginal.
        assertEquals("camera busy", ((ScanError.Unknown) errors.get(0)).getOriginal().getMessage());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void observeScansDeliversEachCodeAndStopsTheScanner() throws Exception {
        camera.present("A-1", "C128");
        camera.present("B-2", "QR CODE");

        List<ScanData> scans = new ArrayList<>();
        // take(2) ends the flow after two codes; once it ends, the scanner is expected to stop,
        // leaving running false and continuousTimes 0.
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) ->
                FlowKt.toList(FlowKt.take(scanner.observeScans(ScanConfig.continuous()), 2), scans, (Continuation) c));

        // "C128" maps to CODE_128 and "QR CODE" to QR_CODE, in the order they were presented.
        assertEquals(List.of(new ScanData("A-1", BarcodeFormat.CODE_128), new ScanData("B-2", BarcodeFormat.QR_CODE)), scans);
        assertEquals(0, camera.continuousTimes);
        assertFalse(camera.running);
    }

    @Test
    public void flashNeedsAnOpenScanner() throws Exception {
        // assertSame holds because a boxed true is Boolean.TRUE. setFlash answers true while the
        // scanner is open and turns the flash on.
        assertSame(true, BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> scanner.setFlash(true)));
        assertTrue(camera.flashOn);

        scanner.release();
        // After release, setFlash answers false and leaves flashOn at its earlier true.
        assertSame(false, BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> scanner.setFlash(false)));
        assertTrue(camera.flashOn);
    }
}

/*
 * Kotlin Function1 callback that, when invoked on cancellation, logs and stops the
 * NeptuneScanner's inner scanner; it ignores the cause and returns Unit.
 */
package sk.gp.paxsdk.scanning;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScanCancelHandler implements Function1 {
    public final NeptuneScanner scanner;

    @Override
    public final Object invoke(Object cause) {
        Log.d("NeptuneScanner", "scanOnce cancelled. Stopping scanner.");
        this.scanner.scanner.stop();
        return Unit.INSTANCE;
    }

    public ScanCancelHandler(NeptuneScanner neptuneScanner) {
        scanner = neptuneScanner;
    }
}

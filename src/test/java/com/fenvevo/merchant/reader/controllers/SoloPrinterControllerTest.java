/*
 * Checks SoloPrinterController on a ConnectedSoloReader. The printer must first report connected,
 * and a 7000-byte receipt must then reach the StandInPinPlusReader unchanged in exactly four new
 * frames. Both suspend calls run through runBlocking from Java, passing on the continuation the
 * lambda receives.
 */
package com.fenvevo.merchant.reader.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvevo.reader.core.pinplus.model.SoloPrinterResult;
import com.fenvevo.reader.core.pinplus.transport.StandInPinPlusReader;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Printing a receipt on the Solo reader's printer: status check, then the receipt in blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoloPrinterControllerTest {

    @Test
    public void receiptIsPrintedOnTheSoloPrinterInBlocks() throws Exception {
        ConnectedSoloReader solo = new ConnectedSoloReader(RuntimeEnvironment.getApplication());
        StandInPinPlusReader reader = solo.reader;
        SoloPrinterController controller = solo.printerController;

        // 7000 bytes cycling A to Z, so a byte-for-byte comparison exposes any loss or reordering
        // across the 3000-byte blocks.
        byte[] receipt = new byte[7000];
        for (int i = 0; i < receipt.length; i++) {
            receipt[i] = (byte) ('A' + i % 26);
        }
        SoloPrinterResult status = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> controller.isSoloPrinterConnected(continuation));
        assertTrue(status instanceof SoloPrinterResult.Success);
        // Counted after the first status check, so only the frames sent by the print call are
        // counted below.
        int framesBefore = reader.getReceivedFrames().size();

        SoloPrinterResult printed = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> controller.printWithSoloPrinter(receipt, continuation));

        assertTrue(printed instanceof SoloPrinterResult.Success);
        // The printed data is compared whole, showing that the blocks were joined back in order.
        assertArrayEquals(receipt, reader.getPrintedData().toByteArray());
        // a status check, then 3000 + 3000 + 1000 bytes
        assertEquals(framesBefore + 4, reader.getReceivedFrames().size());
    }
}

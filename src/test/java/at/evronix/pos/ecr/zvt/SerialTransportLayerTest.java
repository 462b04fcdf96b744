/*
 * Tests the serial ZVT framing and handshake by replacing the layer's input and output with byte
 * array streams in place of a COM port. Frames built by the layer's own getCommand serve as the
 * terminal's input, so the tests show that framing and receiving agree. They also check the ACK
 * (06) and NAK (15) replies and the three-try limits for a bad CRC and for a block that is never
 * acknowledged.
 */
package at.evronix.pos.ecr.zvt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The serial ZVT framing (DLE STX data DLE ETX CRC, ACK/NAK), on streams in place of the COM port.
 */
public class SerialTransportLayerTest {

    /**
     * Sets in, out and connectionEstablished directly on the layer. received is what the terminal
     * says; sent collects every byte the layer writes.
     */
    private static SerialTransportLayer port(byte[] received, ByteArrayOutputStream sent) {
        SerialTransportLayer serial = new SerialTransportLayer(new ArrayList<IntermediateStatusInformationListener>(), "COM1");
        serial.in = new ByteArrayInputStream(received);
        serial.out = sent;
        serial.connectionEstablished = true;
        return serial;
    }

    private static byte[] frame(String apdu) {
        // A throwaway layer is used only to build the frame bytes.
        return Helper.hexStringToByteArray(port(new byte[0], new ByteArrayOutputStream()).getCommand(apdu));
    }

    @Test
    public void frameDoublesDleAndEndsWithTheCrc() {
        String frame = Helper.byteArrayToHex(frame("0610"));

        // 0610 framed is 10 02, then 06 10 10 with the data DLE doubled, then 10 03, then two CRC
        // bytes: 9 bytes, or 18 hex digits.
        assertEquals(18, frame.length());
        assertTrue(frame, frame.startsWith("10020610101003"));
    }

    @Test
    public void completionFromTheTerminalIsAcknowledged() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        ZVTResponse response = port(frame("060F00"), sent).receiveResponse(new ZVTResponse());

        assertEquals("06", Helper.byteArrayToHex(sent.toByteArray()));
        assertTrue(response.isCompletionMessage());
    }

    @Test
    public void abortWithAnUnlistedCodeIsNoSuccess() throws Exception {
        ZVTResponse response = port(frame("061E0169"), new ByteArrayOutputStream()).receiveResponse(new ZVTResponse());

        assertFalse(response.isOk());
        assertEquals("69", response.getResponseCode());
    }

    @Test
    public void frameWithWrongCrcIsRefusedThreeTimes() throws Exception {
        byte[] corrupt = frame("060F00");
        // Flipping the lowest bit of the last CRC byte makes the check fail while the frame keeps
        // its length.
        corrupt[corrupt.length - 1] ^= 0x01;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (int i = 0; i < 3; i++)
            received.write(corrupt);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();

        // Each of the three bad frames is answered with NAK, after which receiveResponse gives up
        // with null.
        assertNull(port(received.toByteArray(), sent).receiveResponse(new ZVTResponse()));
        assertEquals("151515", Helper.byteArrayToHex(sent.toByteArray()));
    }

    /**
     * The timeout ends the test if the layer keeps waiting for an acknowledgement.
     */
    @Test(timeout = 10000)
    public void blockAnsweredWithOtherBytesIsSentThreeTimes() {
        byte[] block = frame("0610");
        ByteArrayOutputStream sent = new ByteArrayOutputStream();

        // 0x41 is neither ACK nor NAK. Each of the three bytes answers one send, so the block goes
        // out three times before sendMessage returns false.
        assertFalse(port(new byte[] {0x41, 0x41, 0x41}, sent).sendMessage(Helper.byteArrayToHex(block)));
        assertEquals(3 * block.length, sent.size());
    }
}

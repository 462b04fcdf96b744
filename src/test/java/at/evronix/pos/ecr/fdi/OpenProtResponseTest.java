package at.evronix.pos.ecr.fdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import at.evronix.pos.ecr.ECRException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * A terminal's answer frame as FirstDataOCP reads it: STX and the fixed columns, the text field from
 * offset 169, the rest of the buffer zero; and a terminal that does not answer.
 */
public class OpenProtResponseTest {

    @Test
    public void cardPaymentAnswerCarriesTheTerminalsText() {
        String frame = "\u0002RS100" + String.format("%-16s%-16s%-8s", "12345678", "VISA", "A1B2C3") + "20240131134500"
                + "01" + "000000001250" + "0042" + String.format("%-39s", ";4111111111111111=2712")
                + String.format("%-16s", "A0000000031010") + "N" + "000" + "123" + "AT" + String.format("%-9s", "")
                + String.format("%-18s", "") + "APPROVED";
        byte[] buffer = Arrays.copyOf(frame.getBytes(StandardCharsets.US_ASCII), 512);

        OpenProtResponse response = new OpenProtResponse(buffer);

        assertEquals("4111111111111111", response.getCardNumber());
        assertEquals(12.5, response.getAmount(), 0.001);
        assertEquals("APPROVED", response.getResponseText());
    }

    @Test
    public void transactionsOnATerminalThatDoesNotAnswerFail() {
        // a port that opens nothing: the terminal never answers the init with ENQ
        FirstDataOCP ocp = new FirstDataOCP("COM1", 1) {
            @Override protected void initSerialPort(String port) { }
            @Override protected void openSerialPort() { }
        };

        assertThrows(ECRException.class, () -> ocp.refund("1", "", "EUR", 12.5, "4711", 1));
        assertThrows(ECRException.class, () -> ocp.cancel("EUR", 12.5, "2", "1", 1));
        assertThrows(ECRException.class, () -> ocp.purchase("3", "EUR", 12.5, 0, "4712", 1, false));
    }
}

package at.evronix.pos.ecr.fdi;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * A terminal's answer frame as FirstDataOCP reads it: STX and the fixed columns, the text field from
 * offset 169, the rest of the buffer zero.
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
}

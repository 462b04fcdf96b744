/*
 * Checks MessageBuilder's output for a purchase built by purchase(): its total length and header
 * layout, and that an oversized amount is refused.
 */
package at.elteren.smartpos.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.elteren.smartpos.data.Transaction;
import at.elteren.smartpos.exception.TransactionFieldException;

import org.junit.Test;

/**
 * The fixed-width ECR message to the SmartPOS terminal.
 */
public class MessageBuilderTest {

    private static Transaction purchase(String amount) {
        Transaction transaction = new Transaction();
        transaction.ID = "123";
        transaction.msgType = "1";
        transaction.dateTime = "20261212100000";
        transaction.amount = amount;
        transaction.currency = "EUR";
        return transaction;
    }

    @Test
    public void purchaseIsOneFixedWidthMessageWithItsLength() throws Exception {
        String message = MessageBuilder.buildMessage(purchase("1250"));

        assertEquals(508, message.length());
        // The header pads the ID to twenty digits and the message type to four, then copies the
        // dateTime string unchanged; 4 + 20 + 4 + 14 + 2 gives the 44 characters compared.
        assertEquals("0508" + "00000000000000000123" + "0001" + "20261212100000" + "01", message.substring(0, 44));
    }

    @Test
    public void tooLongAmountIsRefused() {
        try {
            MessageBuilder.buildMessage(purchase("123456789012"));
            // fail() throws an AssertionError, which the catch does not take, so the test fails if
            // no exception comes.
            fail();
        } catch (TransactionFieldException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("amount"));
        }
    }
}

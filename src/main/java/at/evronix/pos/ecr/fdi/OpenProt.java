package at.evronix.pos.ecr.fdi;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.nio.charset.Charset;

/**
 * Open Protocol messages
 */
public class OpenProt {
    static ILogger log = LogManager.getLogger();
    private static byte STX = 0x02;
    private static byte ETX = 0x03;

    /**
     * Build an OpenProt init message
     * @param deviceId ECR's device Id
     * @return byte[] message
     */
    public static byte[] GetInitMessage(String deviceId)
    {
        // Buffer sized to hold exactly "B1D" plus the ID plus CR.
        byte[] message = new byte[4 + deviceId.length()];
        int length = 3 + deviceId.length();
        Charset US_ASCII = Charset.forName("US-ASCII");
        byte[] bytes = ("B1D" + deviceId).getBytes(US_ASCII);

        for (int i=0; i< bytes.length; i++)
        {
            message[i] = bytes[i];
        }

        // CR goes right after the text, e.g. ID "1" puts it at index 4.
        message[length] = 0x0D; //CR

        return message;
    }

    /**
     * Build an OpenProt closing / reset message
     * @return byte[]
     */
    public static byte[] GetClosingMessage()
    {
        //send EOT to terminal (Reset)
        return new byte[]{0x04};
    }

    /**
     * Build an OpenProt acknowledge message
     * @return byte[]
     */
    public static byte[] GetAcknowledgeMessage()
    {
        //send ACK to terminal (ACK)
        return new byte[]{0x06};
    }

    /**
     * Calculates a 1Byte LRC for an ASCII byte message
     * @param message byte[] message
     * @param length message length
     * @return byte LRC
     */
    public static byte CalcLRC(byte[] message, int length)
    {
        int lrc = 0;
        // Starts at index 1 so STX is excluded, and the inclusive bound takes ETX in; e.g. STX 'A'
        // ETX gives 0x41 ^ 0x03 = 0x42.
        for (int i = 1; i <= length; i++)
        {
            lrc ^= message[i];
        }
        return (byte) lrc;
    }

    /**
     * Return the byte array of an OpenProt purchase message
     * @param amount Amounty for transaction
     * @return byte[] Message
     */
    public static byte[] GetPurchaseMessage(double amount, boolean ECRPrinting, String reference)
    {
        return GetOCPMessage("01", amount, ECRPrinting, reference);
    }
    public static byte[] GetPurchaseMessage(double amount)
    {
        return GetPurchaseMessage(amount, false, "1");
    }

    /**
     * Return the byte array of an OpenProt refund message
     * @param amount Amount for the refund transaction
     * @return byte[] Message
     */
    public static byte[] GetRefundMessage(double amount, boolean ECRPrinting, String reference)
    {
        return GetOCPMessage("05", amount, ECRPrinting, reference);
    }
    public static byte[] GetRefundMessage(double amount)
    {
        return GetRefundMessage(amount, false, "1");
    }

    /**
     * Return the byte array of an OpenProt void message
     * @param amount Amount for void transaction
     * @return byte[] Message
     */
    public static byte[] GetVoidMessage(double amount, boolean ECRPrinting)
    {
        return GetOCPMessage("11", amount, ECRPrinting, "1");
    }
    public static byte[] GetVoidMessage(double amount)
    {
        return GetVoidMessage(amount, false);
    }

    /**
     * Return batch totals
     * @return byte[] Message
     */
    public static byte[] GetBatchTotals()
    {
        return GetOCPMessage("2","98", 0, true, "");
    }

    /**
     * Close the current batch to settle totals
     * @return byte[] Message
     */
    public static byte[] CloseBatch()
    {
        return GetOCPMessage("2","99", 0, true, "");
    }

    private static byte[] GetOCPMessage(String action, double amount, boolean ECRPrinting, String reference)
    {
        return GetOCPMessage("1", action, amount, ECRPrinting, reference);
    }

    private static byte[] GetOCPMessage(String messageType, String action, double amount, boolean ECRPrinting, String reference)
    {
        // Rounds to the nearest cent, e.g. 0.29 * 100 is just below 29 and gives 29.
        int cents = (int)Math.round(amount * 100);
        // the message type is only part of the "RQ" header
        String cmd = ECRPrinting ? "RQ" + messageType : "REQ";
        cmd += action+"0000";

        //amount
        cmd += String.format("%1$012d", cents);

        //referenceInformation
        cmd += String.format("%1$12s", reference);

        //header
        if(ECRPrinting){
            // 39 spaces then "01.30" follow only when printing is enabled.
            cmd += String.format("%1$39s", "");
            cmd += "01.30";
        }

        //build message
        byte[] message = new byte[cmd.length()+3];
        message[0] = STX; // STX
        int i = 0;
        Charset US_ASCII = Charset.forName("US-ASCII");
        byte[] bytes = cmd.getBytes(US_ASCII);
        for (byte b : bytes) {
            // Pre-increment fills from index 1, leaving index 0 for STX; the byte count equals the
            // character count for ASCII text.
            message[++i] = b;
        }
        message[cmd.length()+1] = ETX; // ETX (End text)
        // Length cmd.length()+1 ends the XOR at ETX.
        byte lrc = CalcLRC(message, cmd.length()+1); //1 Byte LRC
        message[cmd.length()+2] = lrc;

        return message;
    }
}

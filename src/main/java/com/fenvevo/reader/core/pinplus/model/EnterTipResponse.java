/*
 * Decodes a reader's reply to a tip-entry request into base, tip and total amounts, or into a
 * canceled, timed-out or error state. The constructor takes the raw bytes from the ReaderResponse
 * and runs parseMessage once. The fields it sets are only read afterwards, through the getters.
 * parseMessage rejects protected messages, drops the header, maps the two-byte return code to a
 * status and, only on OK, walks the TLV list for the three amount tags.
 */
package com.fenvevo.reader.core.pinplus.model;

import com.fenvevo.android.logging.Log;
import com.fenvevo.reader.core.model.ReaderResponse;
import com.fenvevo.reader.core.pinplus.util.Utils;
import com.fenvevo.reader.core.utils.HexUtils;
import com.fenvevo.reader.core.utils.tlv.Parser;
import com.fenvevo.reader.core.utils.tlv.TlvObj;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Structure of a response:
 * - total message length in bytes - 2 bytes
 * - module ID - 1 byte
 * - command ID - 1 byte
 * - sequence number - 1 byte
 * - return code for (un)protected response - 2 bytes
 * - TLV data list
 * <p/>
 */
public class EnterTipResponse {

    /**
     * Field sizes in bytes: stripHeader sums the message length, module, command and sequence
     * sizes (2+1+1+1 = 5), and the OK branch skips STATUS_LENGTH plus TLV_DATA_LENGTH_LENGTH (2+2
     * = 4) more.
     */
    public static final int MODULE_ID_LENGTH = 1;
    public static final int COMMAND_ID_LENGTH = 1;
    public static final int SEQUENCE_NUMBER_LENGTH = 1;
    public static final int STATUS_LENGTH = 2;
    public static final int MESSAGE_LENGTH_LENGTH = 2;
    public static final int TLV_DATA_LENGTH_LENGTH = 2;

    /**
     * Matched against TlvObj.getTagAsInteger(); tags other than these three are ignored.
     */
    private static final int C0_TAG = 192;
    private static final int C6_TAG = 198;
    private static final int C7_TAG = 199;

    private boolean mIsProcessCanceled;
    private boolean mIsProcessTimeout;
    /**
     * Set only for a protected message or for a status other than OK, COMMAND_ABORTED and TIMEOUT;
     * stays null otherwise.
     */
    private String mErrorStatusCode;
    /**
     * Raw value bytes of the matching tag; they stay null when the tag is absent or the status is
     * not OK, and the getters convert them on each call.
     */
    private byte[] mBaseAmount;
    private byte[] mTipAmount;
    private byte[] mTotalAmount;

    @Inject
    public EnterTipResponse(ReaderResponse readerResponse) {
        byte[] bytes = readerResponse.getBytes();
        parseMessage(bytes);
    }

    private void parseMessage(byte[] bytes) {
        // A protected message stops parsing here, so all amounts stay null and both flags stay
        // false.
        if (Utils.isProtected(bytes, false)) {
            //This is very wrong situation indeed, but let's not crush the app just yet.
            Log.e("Cannot parse protected message");
            mErrorStatusCode = "PARSING_PROTECTED_MESSAGE";
            return;
        }
        // After removing the 5 header bytes, the return code sits at index 0; a message shorter
        // than 5 bytes makes copyOfRange throw.
        byte[] unpacked = stripHeader(bytes);

        // Bytes 6-7: Return Code
        byte[] statusCodeBytes = Arrays.copyOfRange(unpacked, 0, STATUS_LENGTH);
        // If fewer than 2 bytes follow the header, copyOfRange pads the status bytes with zeros
        // instead of failing.
        int statusCode = HexUtils.binaryBsToInt(statusCodeBytes);
        EnterTipCommandStatusCode enterTipCommandStatusCode =
                EnterTipCommandStatusCodeHelper.INSTANCE.getStatusCode(statusCode);

        switch (enterTipCommandStatusCode) {
            case OK:
                // TLV data starts 4 bytes into the stripped message, which is byte index 9 of the
                // full one (5 header + 2 status + 2 length). The 2-byte data length itself is
                // skipped, not checked.
                int offset = STATUS_LENGTH + TLV_DATA_LENGTH_LENGTH;

                //Parse tags:
                List<TlvObj> tlvs = Parser.parse(unpacked, offset);
                // If a tag occurs more than once, the last occurrence overwrites earlier ones.
                for (TlvObj tlv : tlvs) {
                    switch (tlv.getTagAsInteger()) {
                        case C0_TAG:
                            mBaseAmount = tlv.getValueBytes();
                            break;
                        case C6_TAG:
                            mTipAmount = tlv.getValueBytes();
                            break;
                        case C7_TAG:
                            mTotalAmount = tlv.getValueBytes();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case COMMAND_ABORTED:
                mIsProcessCanceled = true;
                break;
            case TIMEOUT:
                mIsProcessTimeout = true;
                break;
            default:
                // The name of the mapped status constant becomes the error code; amounts stay null
                // and both flags stay false.
                mErrorStatusCode = enterTipCommandStatusCode.name();
                break;
        }
    }

    private static byte[] stripHeader(byte[] bytes) {
        int offset = MESSAGE_LENGTH_LENGTH + MODULE_ID_LENGTH + COMMAND_ID_LENGTH + SEQUENCE_NUMBER_LENGTH;
        return Arrays.copyOfRange(bytes, offset, bytes.length);
    }

    /**
     * Returns null when tag C0 was not present; otherwise it converts the stored bytes on every
     * call, passing 4 to HexUtils.binaryBsToInt.
     */
    public Integer getBaseAmount() {
        if (mBaseAmount == null) {
            return null;
        }

        return HexUtils.binaryBsToInt(mBaseAmount, 4);
    }

    public String getErrorStatusCode() {
        return mErrorStatusCode;
    }

    public Integer getTipAmount() {
        if (mTipAmount == null) {
            return null;
        }

        return HexUtils.binaryBsToInt(mTipAmount, 4);
    }

    public Integer getTotalAmount() {
        if (mTotalAmount == null) {
            return null;
        }

        return HexUtils.binaryBsToInt(mTotalAmount, 4);
    }

    /**
     * True only when the status mapped to COMMAND_ABORTED; isProcessTimeout likewise reflects only
     * TIMEOUT.
     */
    public boolean isProcessCanceled() {
        return mIsProcessCanceled;
    }

    public boolean isProcessTimeout() {
        return mIsProcessTimeout;
    }

    /**
     * Goes through the getters, so amounts print as converted integers or null rather than raw
     * bytes.
     */
    @Override
    public String toString() {
        return "EnterTipResponse{" +
                ", mBaseAmount=" + getBaseAmount() +
                ", mTipAmount=" + getTipAmount() +
                ", mTotalAmount=" + getTotalAmount() +
                ", mIsProcessCanceled=" + mIsProcessCanceled +
                ", mIsProcessTimeout=" + mIsProcessTimeout +
                ", mErrorStatusCode=" + mErrorStatusCode +
                '}';
    }
}

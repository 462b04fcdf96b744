/*
 * Wraps the terminal's internal contactless reader for cards found with EDetectMode.ONLY_M and
 * turns each device error into NfcException. The reader handle is fetched once in the constructor.
 * It is shared by open, detect, authenticate, read, write, operate and close, and each of these
 * passes its arguments straight to the matching reader call.
 */
package sk.gp.paxsdk.card;

import android.content.Context;

import com.pax.dal.IDAL;
import com.pax.dal.IPicc;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.exceptions.PiccDevException;
import com.pax.neptunelite.api.NeptuneLiteUser;

public class Nfc {
    protected Context _context;
    protected IDAL _dal;
    protected IPicc _picc;

    public Nfc(Context context) {
        _context = context;
        _dal = NeptuneLiteUser.getInstance().getDal(_context);
        _picc = _dal.getPicc(EPiccType.INTERNAL);
    }

    public void authenticate(com.pax.dal.entity.EM1KeyType m1KeyType, byte firstBlk, byte[] keyValue, byte[] uid) throws NfcException {
        // Any key type other than TYPE_B falls back to TYPE_A.
        com.pax.dal.entity.EM1KeyType type = com.pax.dal.entity.EM1KeyType.TYPE_A;
        switch (m1KeyType) {
            case TYPE_B:
                type = com.pax.dal.entity.EM1KeyType.TYPE_B;
                break;
        }
        try {
            _picc.m1Auth(type, firstBlk, keyValue, uid);
        } catch (PiccDevException e) {
            throw new NfcException(e);
        }
    }

    public void close() throws NfcException {
        try {
            _picc.close();
        } catch (PiccDevException e) {
            throw new NfcException(e);
        }
    }

    public NfcInfo detect() throws NfcException {
        try {
            PiccCardInfo info = _picc.detect(EDetectMode.ONLY_M);
            // Returns null when the reader reports no card, so callers must check before using the
            // result.
            if (info != null) return new NfcInfo(info);
            return null;
        } catch (PiccDevException e) {
            throw new NfcException(e);
        }
    }

    public void open() throws NfcException {
        try {
            _picc.open();
        } catch (PiccDevException e) {
            throw new NfcException(e);
        }
    }

    public void operate(com.pax.dal.entity.EM1OperateType operType, byte blk, byte[] value, byte block) throws NfcException {
        // Starts as BACKUP, so any operation other than INCREMENT or DECREMENT is sent as a
        // backup.
        com.pax.dal.entity.EM1OperateType type = com.pax.dal.entity.EM1OperateType.BACKUP;
        switch (operType) {
            case INCREMENT:
                type = com.pax.dal.entity.EM1OperateType.INCREMENT;
                break;
            case DECREMENT:
                type = com.pax.dal.entity.EM1OperateType.DECREMENT;
                break;
        }
        try {
            // blk, value and block are forwarded in that order, and this method does no range
            // check on either block number.
            _picc.m1Operate(type, blk, value, block);
        } catch (PiccDevException e) {
            throw new NfcException(e);
        }
    }

    public byte[] read(byte blk) throws NfcException {
        try {
            // The block contents come back exactly as the reader returns them, with no length
            // check.
            return _picc.m1Read(blk);
        } catch (PiccDevException e) {
            throw new NfcException(e);
        }
    }

    public void write(byte blk, byte[] value) throws NfcException {
        try {
            _picc.m1Write(blk, value);
        } catch (PiccDevException e) {
            throw new NfcException(e);
        }
    }
}

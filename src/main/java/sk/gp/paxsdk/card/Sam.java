/*
 * Gives access to SAM slots through the Neptune Lite DAL's ICC interface. Each public call
 * validates the slot byte, forwards it to the same-named IIcc method, and rethrows device errors
 * as SamException.
 */
package sk.gp.paxsdk.card;

import android.content.Context;

import com.pax.dal.IDAL;
import com.pax.dal.IIcc;
import com.pax.dal.exceptions.IccDevException;
import com.pax.neptunelite.api.NeptuneLiteUser;

public class Sam {
    Context _context;
    IDAL _dal;
    IIcc _icc;

    public Sam(Context context) {
        _context = context;
        // The DAL and ICC handles are fetched once here and shared by every later call.
        _dal = NeptuneLiteUser.getInstance().getDal(_context);
        _icc = _dal.getIcc();
    }

    private void checkSlot(byte CC1) throws SamException {
        // Only the low two bits select a slot: 0x01 passes, while 0x00 or 0x04 is rejected.
        if ((CC1 & 0x03) == 0) {
            throw new SamException("Invalid SAM slot");
        }
    }

    public void close(byte CC1) throws SamException {

        try {
               checkSlot(CC1);
                _icc.close(CC1);
        } catch (IccDevException e) {
            throw new SamException(e);
        }
    }

    public boolean detect(byte CC1) throws SamException {

        try {
               checkSlot(CC1);
               return _icc.detect(CC1);
        } catch (IccDevException e) {
            throw new SamException(e);
        }
    }

    public byte[] init(byte CC1) throws SamException {
        try {
                checkSlot(CC1);
                return _icc.init(CC1);
        } catch (IccDevException e) {
            throw new SamException(e);
        }
    }

    public byte[] isoCommand(byte CC1, byte[] cmd) throws SamException {
        try {
                checkSlot(CC1);
                return _icc.isoCommand(CC1, cmd);
        } catch (IccDevException e) {
            throw new SamException(e);
        }
    }
}

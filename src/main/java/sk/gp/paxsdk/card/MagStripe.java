/*
 * Drives the terminal's magnetic stripe reader and turns device errors into MagException. A swiped
 * card is accepted only when its track 2 starts with one of a list of allowed prefixes. The list
 * defaults to "7", and at construction it may be replaced by entries read from posServiceBins.dat
 * in the app's external files directory.
 */
package sk.gp.paxsdk.card;

import android.content.Context;
import android.util.Log;

import com.pax.dal.IDAL;
import com.pax.dal.IMag;
import com.pax.dal.exceptions.MagDevException;
import com.pax.neptunelite.api.NeptuneLiteUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MagStripe {
    IDAL _dal;
    IMag _mag;
    Context _context;
    /**
     * Allowed track 2 prefixes; a card matches if its track 2 begins with any entry.
     */
    String _bins[] = {"7"};

    public MagStripe(Context context) {
        _context = context;
        _dal = NeptuneLiteUser.getInstance().getDal(_context);
        _mag = _dal.getMag();
        getBins();
    }

    private void getBins() {
        // XOR key for the BIN list file (placeholder)
        int array[] = new int[1024];

        File posServiceBins = new File(_context.getExternalFilesDir(null), "posServiceBins.dat");
        if (posServiceBins.exists() && posServiceBins.canRead()) {
            Log.d("MAG", "posServiceBins.dat found");
            try {
                FileInputStream fil = new FileInputStream(posServiceBins);
                byte[] fData = new byte[(int) posServiceBins.length()];
                byte[] rData = new byte[(int) posServiceBins.length()];
                fil.read(fData);
                for (int i = 0; i < posServiceBins.length(); i++) {
                    // Each byte is XORed with the key entry at the same position before decoding.
                    rData[i] = (byte) (fData[i] ^ (byte) (array[i] & 0xFF));
                }
                String str = new String(rData, StandardCharsets.UTF_8);
                // Entries are separated by ";", so decoded text "4;51" gives the prefixes "4" and
                // "51".
                _bins = str.split(";");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("MAG", "posServiceBins.dat not found, using defaults");
        }
    }

    private boolean track2Ok(String card) {
        for (String bin : _bins) {
            // Matching is a plain prefix test: with prefixes "4" and "51", track 2 "5123..."
            // passes and "6011..." does not.
            if (card.startsWith(bin)) return true;
        }
        return false;
    }

    public void close() throws MagException {
        try {
            _mag.close();
        } catch (MagDevException e) {
            throw new MagException(e);
        }
    }

    public boolean isSwiped() throws MagException {
        try {
            return _mag.isSwiped();
        } catch (MagDevException e) {
            throw new MagException(e);
        }
    }

    public void open() throws MagException {
        try {
            _mag.open();
        } catch (MagDevException e) {
            throw new MagException(e);
        }
    }

    public TrackData read() throws MagException {
        try {
            com.pax.dal.entity.TrackData track = _mag.readExt();
            // A card whose track 2 matches no prefix is rejected with a MagException instead of
            // being returned.
            if (!track2Ok(track.getTrack2())) throw new MagException("Invalid Card Number");
            return new TrackData(track);
        } catch (MagDevException e) {
            throw new MagException(e);
        }
    }

    public void reset() throws MagException {
        try {
            _mag.reset();
        } catch (MagDevException e) {
            throw new MagException(e);
        }
    }
}

/*
 * Exercises MagStripe, Nfc and Sam against the DAL that NeptuneLiteUser returns, whose fields the
 * tests drive directly. They swipe tracks into dal.mag, compare the serial with dal.picc.uid, and
 * read back the APDUs that dal.icc recorded. Each reader is opened, used and closed. Each test
 * also expects the reader's own exception after close, or for a block or slot that is not
 * accessible.
 */
package sk.gp.paxsdk.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pax.dal.entity.EM1KeyType;
import com.pax.dal.entity.EM1OperateType;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.pax.neptunelite.api.StandInDal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getDal returns a StandInDal here, and its public fields are the device state that the
     * readers see.
     */
    private final StandInDal dal = (StandInDal) NeptuneLiteUser.getInstance().getDal(context);

    @Test
    public void magStripeReadsTheSwipedCard() throws Exception {
        MagStripe mag = new MagStripe(context);
        mag.open();
        dal.mag.swipe("%B7012345678901234^GAST/KARTE^2512?", "7012345678901234=2512", "");

        assertTrue(mag.isSwiped());
        TrackData track = mag.read();
        assertEquals("7012345678901234=2512", track.getTrack2());
        assertEquals("%B7012345678901234^GAST/KARTE^2512?", track.getTrack1());
        assertEquals(3, track.getResultCode());
        mag.close();
        // Once closed, the mag reader answers further calls with MagException.
        assertThrows(MagException.class, mag::isSwiped);
    }

    @Test
    public void magStripeTakesOnlyCardsOfTheBinList() throws Exception {
        MagStripe defaults = new MagStripe(context);
        defaults.open();
        // The default MagStripe refuses this card. posServiceBins.dat is then written with "5;41",
        // and a MagStripe built after that accepts the same swipe.
        dal.mag.swipe("", "4111111111111111=2512", "");
        assertThrows(MagException.class, defaults::read);

        Files.write(new File(context.getExternalFilesDir(null), "posServiceBins.dat").toPath(),
                "5;41".getBytes(StandardCharsets.UTF_8));
        MagStripe listed = new MagStripe(context);
        dal.mag.swipe("", "4111111111111111=2512", "");
        assertEquals("4111111111111111=2512", listed.read().getTrack2());
        listed.close();
    }

    @Test
    public void nfcReadsAndWritesAMifareCard() throws Exception {
        Nfc nfc = new Nfc(context);
        nfc.open();
        NfcInfo info = nfc.detect();
        assertArrayEquals(dal.picc.uid, info.getSerialInfo());

        byte[] key = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        // On MIFARE Classic, block 4 starts sector 1 (blocks 4 to 7), so this key A authentication
        // also covers blocks 5 and 6 used below.
        nfc.authenticate(EM1KeyType.TYPE_A, (byte) 4, key, info.getSerialInfo());
        byte[] value = {10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        nfc.write((byte) 5, value);
        // DECREMENT by 3 takes the value from block 5 and stores it in block 6: 10 - 3 gives 7
        // there, while block 5 keeps its 10.
        nfc.operate(EM1OperateType.DECREMENT, (byte) 5, new byte[]{3, 0, 0, 0}, (byte) 6);
        assertEquals(7, nfc.read((byte) 6)[0]);
        assertArrayEquals(value, nfc.read((byte) 5));

        // Block 8 is in the next sector, which was never authenticated, so reading it throws, and
        // so does a key B attempt there with six zero bytes.
        assertThrows(NfcException.class, () -> nfc.read((byte) 8));
        assertThrows(NfcException.class, () -> nfc.authenticate(EM1KeyType.TYPE_B, (byte) 8, new byte[6], info.getSerialInfo()));
        nfc.close();
    }

    @Test
    public void samAnswersApdusInItsSlot() throws Exception {
        Sam sam = new Sam(context);
        assertTrue(sam.detect((byte) 1));
        // init returns the bytes the DAL holds for slot 1.
        assertArrayEquals(dal.icc.cards.get((byte) 1), sam.init((byte) 1));
        // An ISO 7816-4 SELECT by name header: CLA 00, INS A4, P1 04, P2 00, with no data.
        byte[] select = {0x00, (byte) 0xA4, 0x04, 0x00};
        // The card answers with status word 90 00, and the DAL records the exact command as its
        // last entry.
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, sam.isoCommand((byte) 1, select));
        assertArrayEquals(select, dal.icc.commands.get(dal.icc.commands.size() - 1));
        sam.close((byte) 1);

        // After close, slot 1 refuses commands, and slot 4 cannot be initialised.
        assertThrows(SamException.class, () -> sam.isoCommand((byte) 1, select));
        assertThrows(SamException.class, () -> sam.init((byte) 4));
    }
}

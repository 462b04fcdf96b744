/*
 * Simulates one terminal whose parts are public objects; getDeviceInfo() returns the same Printer
 * as getPrinter(), so one status field drives getPrinterStatus() and start(), and start() keeps
 * the bitmaps queued since init() only when status is 0. Scanner.start() calls the listener
 * synchronously, reading queued codes until the queue empties or continuousTimes reads are done (0
 * means no limit). Mag reads and Picc card calls need open() first; swipe() sets result bits 1, 2
 * and 4 for non-empty tracks 1 to 3, so tracks 1 and 2 give 3. Picc blocks are reachable only in
 * sector blk / 4 of the last successful m1Auth, and Icc answers only slots powered by init().
 */
package com.pax.neptunelite.api;

import android.graphics.Bitmap;

import com.pax.dal.IDAL;
import com.pax.dal.IDeviceInfo;
import com.pax.dal.IIcc;
import com.pax.dal.IMag;
import com.pax.dal.IPicc;
import com.pax.dal.IPrinter;
import com.pax.dal.IScanner;
import com.pax.dal.ISys;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EM1KeyType;
import com.pax.dal.entity.EM1OperateType;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EScannerType;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.entity.ScanResult;
import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.MagDevException;
import com.pax.dal.exceptions.PiccDevException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a PAX terminal behind the NeptuneLite DAL (a device, not rebuilt): its printer keeps what was printed,
 * its camera scanner reads the codes held in front of it, its readers read the card that was swiped, tapped or put
 * into a SAM slot. Public fields are the terminal's state, so a test can set it up and check what happened.
 */
public class StandInDal implements IDAL {
    public final Sys sys = new Sys();
    public final Printer printer = new Printer();
    public final Scanner rearScanner = new Scanner();
    public final Scanner frontScanner = new Scanner();
    public final Mag mag = new Mag();
    public final Picc picc = new Picc();
    public final Icc icc = new Icc();

    @Override
    public ISys getSys() {
        return sys;
    }

    @Override
    public IPrinter getPrinter() {
        return printer;
    }

    @Override
    public IDeviceInfo getDeviceInfo() {
        return printer;
    }

    @Override
    public IScanner getScanner(EScannerType type) {
        return type == EScannerType.FRONT ? frontScanner : rearScanner;
    }

    @Override
    public IMag getMag() {
        return mag;
    }

    @Override
    public IPicc getPicc(EPiccType type) {
        return picc;
    }

    @Override
    public IIcc getIcc() {
        return icc;
    }

    /** Terminal information: an A920 unless a test says otherwise. */
    public static class Sys implements ISys {
        public final Map<ETermInfoKey, String> termInfo = new EnumMap<>(ETermInfoKey.class);
        public String partNumber = "A920-0AW-RD5-26EA";

        Sys() {
            termInfo.put(ETermInfoKey.MODEL, "A920");
            termInfo.put(ETermInfoKey.SN, "0820000001");
            termInfo.put(ETermInfoKey.AP_VER, "7.1.2");
        }

        @Override
        public Map<ETermInfoKey, String> getTermInfo() {
            return new EnumMap<>(termInfo);
        }

        @Override
        public String getPN() {
            return partNumber;
        }
    }

    /** Receipt printer: keeps the bitmaps of each started job, paper steps and cuts. */
    public static class Printer implements IPrinter, IDeviceInfo {
        /** Status that start() and getPrinterStatus() report: 0 ready, 2 out of paper, ... */
        public int status = 0;
        /** -1: no cutter. */
        public int cutMode = -1;
        public int dotLine = 384;
        public final List<Bitmap> printed = new ArrayList<>();
        public final List<Integer> steps = new ArrayList<>();
        public final List<Integer> cuts = new ArrayList<>();
        private final List<Bitmap> job = new ArrayList<>();

        @Override
        public void init() {
            job.clear();
        }

        @Override
        public void printBitmap(Bitmap bitmap) {
            job.add(bitmap);
        }

        @Override
        public void step(int step) {
            steps.add(step);
        }

        @Override
        public int start() {
            if (status == 0) printed.addAll(job);
            job.clear();
            return status;
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public int getDotLine() {
            return dotLine;
        }

        @Override
        public int getCutMode() {
            return cutMode;
        }

        @Override
        public void cutPaper(int mode) {
            cuts.add(mode);
        }

        @Override
        public int getPrinterStatus() {
            return status;
        }
    }

    /**
     * Camera scanner: start() reads the codes presented to it (one for a single scan, all for continuous scans),
     * then a single scan finishes; with nothing presented it times out (onFinish) at once.
     */
    public static class Scanner implements IScanner {
        public final ArrayDeque<ScanResult> presented = new ArrayDeque<>();
        public final List<ScanResult> scanned = new ArrayList<>();
        public Map<String, Object> barcodeParams = new HashMap<>();
        public boolean open;
        public boolean running;
        public boolean flashOn;
        public int timeoutMs;
        public int continuousTimes = 1;
        public int continuousIntervalMs;

        /** Holds a code in front of the camera. */
        public void present(String content, String format) {
            presented.add(new ScanResult(content, format));
        }

        @Override
        public void open() {
            open = true;
        }

        @Override
        public void close() {
            open = false;
        }

        @Override
        public void start(IScanListener listener) {
            running = true;
            int reads = 0;
            while (running && !presented.isEmpty() && (continuousTimes == 0 || reads < continuousTimes)) {
                ScanResult result = presented.poll();
                scanned.add(result);
                reads++;
                listener.onRead(result);
            }
            if (running && (continuousTimes != 0 || presented.isEmpty() && timeoutMs > 0)) {
                running = false;
                listener.onFinish();
            }
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public void setTimeOut(int timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

        @Override
        public void setContinuousTimes(int times) {
            continuousTimes = times;
        }

        @Override
        public void setContinuousInterval(int intervalMs) {
            continuousIntervalMs = intervalMs;
        }

        @Override
        public void setScannerType(int type) {
        }

        @Override
        public boolean setFlashOn(boolean isOn) {
            if (!open) return false;
            flashOn = isOn;
            return true;
        }

        @Override
        public boolean setBarcodeParam(Map<String, Object> params) {
            barcodeParams = new HashMap<>(params);
            return open;
        }
    }

    /** Magnetic stripe reader: reads the card last swiped through it, once. */
    public static class Mag implements IMag {
        public TrackData swiped;
        public final List<TrackData> read = new ArrayList<>();
        public boolean open;

        public void swipe(String track1, String track2, String track3) {
            int resultCode = (track1.isEmpty() ? 0 : 1) | (track2.isEmpty() ? 0 : 2) | (track3.isEmpty() ? 0 : 4);
            swiped = new TrackData(resultCode, track1, track2, track3, "");
        }

        private void checkOpen() throws MagDevException {
            if (!open) throw new MagDevException(1, "device not opened");
        }

        @Override
        public void open() {
            open = true;
        }

        @Override
        public void close() {
            open = false;
        }

        @Override
        public void reset() throws MagDevException {
            checkOpen();
            swiped = null;
        }

        @Override
        public boolean isSwiped() throws MagDevException {
            checkOpen();
            return swiped != null;
        }

        @Override
        public TrackData readExt() throws MagDevException {
            checkOpen();
            TrackData data = swiped != null ? swiped : new TrackData(0, "", "", "", "");
            swiped = null;
            read.add(data);
            return data;
        }
    }

    /**
     * Contactless reader with a Mifare Classic 1K card on it (64 blocks of 16 bytes, one key for all sectors).
     * Blocks can be read and written after authenticating their sector; value operations take the first 4 bytes
     * of a block as a little-endian number.
     */
    public static class Picc implements IPicc {
        public byte[] uid = {0x12, 0x34, 0x56, 0x78};
        public boolean cardPresent = true;
        public byte[] key = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        public final byte[][] blocks = new byte[64][16];
        public boolean open;
        private int authenticatedSector = -1;

        private void checkOpen() throws PiccDevException {
            if (!open) throw new PiccDevException(1, "device not opened");
        }

        private byte[] block(byte blk) throws PiccDevException {
            checkOpen();
            if (blk < 0 || blk >= blocks.length || blk / 4 != authenticatedSector) {
                throw new PiccDevException(5, "sector not authenticated");
            }
            return blocks[blk];
        }

        @Override
        public void open() {
            open = true;
        }

        @Override
        public void close() {
            open = false;
            authenticatedSector = -1;
        }

        @Override
        public PiccCardInfo detect(EDetectMode mode) throws PiccDevException {
            checkOpen();
            if (!cardPresent) return null;
            return new PiccCardInfo((byte) 'M', uid.clone(), (byte) 0, new byte[0]);
        }

        @Override
        public void m1Auth(EM1KeyType keyType, byte blk, byte[] keyValue, byte[] cardUid) throws PiccDevException {
            checkOpen();
            if (!cardPresent || !Arrays.equals(uid, cardUid) || !Arrays.equals(key, keyValue)) {
                authenticatedSector = -1;
                throw new PiccDevException(4, "authentication failed");
            }
            authenticatedSector = blk / 4;
        }

        @Override
        public void m1Operate(EM1OperateType type, byte blk, byte[] value, byte updateBlk) throws PiccDevException {
            byte[] source = block(blk);
            byte[] target = block(updateBlk);
            int current = (source[0] & 0xFF) | (source[1] & 0xFF) << 8 | (source[2] & 0xFF) << 16 | source[3] << 24;
            int operand = (value[0] & 0xFF) | (value[1] & 0xFF) << 8 | (value[2] & 0xFF) << 16 | value[3] << 24;
            int result = type == EM1OperateType.INCREMENT ? current + operand
                    : type == EM1OperateType.DECREMENT ? current - operand : current;
            byte[] updated = source.clone();
            for (int i = 0; i < 4; i++) updated[i] = (byte) (result >> (8 * i));
            System.arraycopy(updated, 0, target, 0, 16);
        }

        @Override
        public byte[] m1Read(byte blk) throws PiccDevException {
            return block(blk).clone();
        }

        @Override
        public void m1Write(byte blk, byte[] value) throws PiccDevException {
            System.arraycopy(value, 0, block(blk), 0, 16);
        }
    }

    /**
     * SAM/ICC slots: a card sits in slot 1 unless a test takes it out. init() powers it up and returns its ATR;
     * APDUs go to a powered card, which answers with the queued responses, else "90 00".
     */
    public static class Icc implements IIcc {
        public final Map<Byte, byte[]> cards = new HashMap<>();
        public final ArrayDeque<byte[]> responses = new ArrayDeque<>();
        public final List<byte[]> commands = new ArrayList<>();
        private final List<Byte> powered = new ArrayList<>();

        Icc() {
            cards.put((byte) 1, new byte[]{0x3B, 0x02, 0x14, 0x50});
        }

        @Override
        public void close(byte slot) {
            powered.remove((Byte) slot);
        }

        @Override
        public boolean detect(byte slot) {
            return cards.containsKey(slot);
        }

        @Override
        public byte[] init(byte slot) throws IccDevException {
            byte[] atr = cards.get(slot);
            if (atr == null) throw new IccDevException(2, "no card in slot " + slot);
            if (!powered.contains(slot)) powered.add(slot);
            return atr.clone();
        }

        @Override
        public byte[] isoCommand(byte slot, byte[] apdu) throws IccDevException {
            if (!powered.contains(slot)) throw new IccDevException(3, "card in slot " + slot + " not powered");
            commands.add(apdu.clone());
            return responses.isEmpty() ? new byte[]{(byte) 0x90, 0x00} : responses.poll();
        }
    }
}

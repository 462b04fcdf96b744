/*
 * Holds the raw bytes for talking to a printer over a byte stream. It has four kinds of value:
 * complete command arrays that can be written as they stand, and prefixes that stop short so the
 * caller can append parameter, count or data bytes. The other two kinds are single parameter bytes
 * and bit values that fill or combine into those parameters, and masks for testing status bytes
 * read back. The class has no state and no methods, so ordering rests with the caller: a prefix,
 * then its parameter or count bytes, then any payload, all in one uninterrupted stream. Many
 * commands share a prefix and differ only in one trailing byte, and the comments below group them
 * that way.
 */
package com.zenveren.thermalprinter.utility;

/**
 * Every byte field is a compile-time constant, so Java copies its value into each class that reads
 * it; after changing one, recompile its users or they keep the old value. The byte[] fields are
 * not inlined: final fixes only the reference, so writing into an element changes the bytes for
 * every later user, and a caller needing a different parameter byte must copy the array first.
 */
public final class Command {
    /**
     * Character set selectors run from 0 to 13 with no constant for 8, so a loop over 0..13 meets
     * one value with no name here. Their only link shown is INTERNATIONAL_CHARACTER_SET, whose
     * trailing byte is already 0, the value of the USA entry.
     */
    public static final byte INTERNATIONAL_CHARACTER_SET_USA = (byte) 0;
    public static final byte INTERNATIONAL_CHARACTER_SET_FRANCE = (byte) 1;
    public static final byte INTERNATIONAL_CHARACTER_SET_GERMANY = (byte) 2;
    public static final byte INTERNATIONAL_CHARACTER_SET_UK = (byte) 3;
    public static final byte INTERNATIONAL_CHARACTER_SET_DENMARK1 = (byte) 4;
    public static final byte INTERNATIONAL_CHARACTER_SET_SWEDEN = (byte) 5;
    public static final byte INTERNATIONAL_CHARACTER_SET_ITALY = (byte) 6;
    public static final byte INTERNATIONAL_CHARACTER_SET_SPAIN1 = (byte) 7;
    public static final byte INTERNATIONAL_CHARACTER_SET_NORWAY = (byte) 9;
    public static final byte INTERNATIONAL_CHARACTER_SET_DENMARK2 = (byte) 10;
    public static final byte INTERNATIONAL_CHARACTER_SET_SPAIN2 = (byte) 11;
    public static final byte INTERNATIONAL_CHARACTER_SET_LATIN_AMERICA = (byte) 12;
    public static final byte INTERNATIONAL_CHARACTER_SET_KOREA = (byte) 13;
    /**
     * A separate numbering from the nine-byte CODE_PAGE_ arrays further down: CP_1252_LATIN1 is
     * 16, while CODE_PAGE_1252_LATIN1 is the seventh step of that array count. Values jump from 5
     * to 16 and also skip 20, 32 and 43 to 46.
     */
    public static final byte CP_437_USA = (byte) 0;
    public static final byte CP_KATAKANA = (byte) 1;
    public static final byte CP_850_MULTILINGUAL = (byte) 2;
    public static final byte CP_860_PORTUGUESE = (byte) 3;
    public static final byte CP_863_CANADIAN_FRENCH = (byte) 4;
    public static final byte CP_865_NORDIC = (byte) 5;
    public static final byte CP_1252_LATIN1 = (byte) 16;
    public static final byte CP_866_CYRILLIC2 = (byte) 17;
    public static final byte CP_852_LATIN2 = (byte) 18;
    public static final byte CP_858_EURO = (byte) 19;
    public static final byte CP_862_HEBREW_DOS_CODE = (byte) 21;
    public static final byte CP_864_ARABIC = (byte) 22;
    public static final byte CP_THAI42 = (byte) 23;
    public static final byte CP_1253_GREEK = (byte) 24;
    public static final byte CP_1254_TURKISH = (byte) 25;
    public static final byte CP_1257_BALTIC = (byte) 26;
    public static final byte CP_FARSI = (byte) 27;
    public static final byte CP_1251_CYRILLIC = (byte) 28;
    public static final byte CP_737_GREEK = (byte) 29;
    public static final byte CP_775_BALTIC = (byte) 30;
    public static final byte CP_THAI14 = (byte) 31;
    public static final byte CP_1255_HEBREW_NEW_CODE = (byte) 33;
    public static final byte CP_THAI11 = (byte) 34;
    public static final byte CP_THAI18 = (byte) 35;
    public static final byte CP_855_CYRILLIC = (byte) 36;
    public static final byte CP_857_TURKISH = (byte) 37;
    public static final byte CP_928_GREEK = (byte) 38;
    public static final byte CP_THAI16 = (byte) 39;
    public static final byte CP_1256_ARABIC = (byte) 40;
    public static final byte CP_1258_VIETNAM = (byte) 41;
    public static final byte CP_KHMER_CAMBODIA = (byte) 42;
    public static final byte CP_1250_CZECH = (byte) 47;
    /**
     * These equal the first byte of the nine-byte arrays: 2 starts SINGLE_BYTE_FONT and every
     * CODE_PAGE_ array, 12 starts KS5601, BIG5_GB2312 and SHIFT_JIS; DOUBLE_BYTE_FONT, despite its
     * name, starts with 2.
     */
    public static final byte SELECT_SINGLE_BYTE_FONT = (byte) 2;
    public static final byte SELECT_DOUBLE_BYTE_FONT = (byte) 12;
    /**
     * Horizontal factors are (n−1)×16, using only the upper four bits, and vertical factors are
     * n−1, using only the lower four, so OR one of each: HORIZONTAL_2TIMES | VERTICCAL_3TIMES = 16
     * | 2 = 18, and both 1TIME values give 0. Adding two horizontals instead leaves that scheme:
     * 64 + 64 = 128, which as a Java byte is −128.
     */
    public static final byte HORIZONTAL_1TIME = (byte) 0;
    public static final byte VERTICCAL_1TIME = (byte) 0;
    public static final byte HORIZONTAL_2TIMES = (byte) 16;
    public static final byte VERTICCAL_2TIMES = (byte) 1;
    public static final byte HORIZONTAL_3TIMES = (byte) 32;
    public static final byte VERTICCAL_3TIMES = (byte) 2;
    public static final byte HORIZONTAL_4TIMES = (byte) 48;
    public static final byte VERTICCAL_4TIMES = (byte) 3;
    public static final byte HORIZONTAL_5TIMES = (byte) 64;
    public static final byte VERTICCAL_5TIMES = (byte) 4;
    public static final byte HORIZONTAL_6TIMES = (byte) 80;
    public static final byte VERTICCAL_6TIMES = (byte) 5;
    public static final byte HORIZONTAL_7TIMES = (byte) 96;
    public static final byte VERTICCAL_7TIMES = (byte) 6;
    public static final byte HORIZONTAL_8TIMES = (byte) 112;
    public static final byte VERTICCAL_8TIMES = (byte) 7;
    /**
     * Distinct single bits, so they combine with OR without clashing: FONT_B | EMPHASIZED |
     * DOUBLE_WIDTH = 1 | 8 | 32 = 41. PRINT_MODE itself ends after two bytes and carries no such
     * value.
     */
    public static final byte PRINT_MODE_FONT_B = (byte) 1;
    public static final byte PRINT_MODE_EMPHASIZED = (byte) 8;
    public static final byte PRINT_MODE_DOUBLE_HEIGHT = (byte) 16;
    public static final byte PRINT_MODE_DOUBLE_WIDTH = (byte) 32;
    /**
     * Masks for bytes read back. Several equal masks of other groups: COVER_OPEN and
     * TPH_OVER_HEATING are both 4, and LOW_VOLTAGE shares 32 with ASB_COVER_OPEN and
     * PRINTING_STOPPED, so a mask only means something against the status byte it belongs to.
     * PAPER_NEAR_END is two bits, 4 | 8, and contains PAPER_FED's 8: for s = 8, (s & 12) != 0 is
     * true but (s & 12) == 12 is false.
     */
    public static final byte PAPER_NEAR_END = (byte) 12;
    public static final byte PAPER_FED = (byte) 8;
    public static final byte COVER_OPEN = (byte) 4;
    public static final byte DRAWER_PIN3_HIGH = (byte) 1;
    public static final byte LOW_VOLTAGE = (byte) 32;
    public static final byte TPH_OVER_HEATING = (byte) 4;
    /**
     * ASB_PAPER_FED and ASB_AUTOMATICALLY_RECOVERABLE_ERROR are both 64, and ASB_COVER_OPEN and
     * ASB_UNRECOVERABLE_ERROR both 32, so each pair can only be told apart by reading them from
     * different bytes. ASB_NO_PAPER is two bits again, and ASB_FIXED, 15, covers all four low
     * bits.
     */
    public static final byte ASB_PAPER_FED = (byte) 64;
    public static final byte ASB_COVER_OPEN = (byte) 32;
    public static final byte ASB_NO_PAPER = (byte) 12;
    public static final byte ASB_AUTOMATICALLY_RECOVERABLE_ERROR = (byte) 64;
    public static final byte ASB_UNRECOVERABLE_ERROR = (byte) 32;
    public static final byte ASB_OFF_LINE = (byte) 8;
    public static final byte ASB_FIXED = (byte) 15;
    public static final byte[] HORIZONTAL_TAB = new byte[]{(byte) 9};
    public static final byte[] LINE_FEED = new byte[]{(byte) 10};
    public static final byte[] FORM_FEED = new byte[]{(byte) 12};
    public static final byte[] CCARRIAGE_RETURN = new byte[]{(byte) 13};
    public static final byte[] CANCEL = new byte[]{(byte) 24};
    /**
     * Two-byte arrays such as PRINT_IN_PAGE_MODE, PRINT_MODE, ABSOLUTE_POSITION and PRINT_AND_FEED
     * hold no parameter; whatever value they take has to be written straight after them in the
     * same stream.
     */
    public static final byte[] PRINT_IN_PAGE_MODE = new byte[]{(byte) 27, (byte) 12};
    public static final byte[] PRINT_MODE = new byte[]{(byte) 27, (byte) 33};
    public static final byte[] ABSOLUTE_POSITION = new byte[]{(byte) 27, (byte) 36};
    public static final byte[] PRINT_AND_FEED = new byte[]{(byte) 27, (byte) 74};
    /**
     * UNDERLINE_ ends in 48, 49 or 50, while EMPHASIZED_ and REVERSE_ end in 0 or 1; a new level
     * must follow the pattern of its own group.
     */
    public static final byte[] UNDERLINE_OFF = new byte[]{(byte) 27, (byte) 45, (byte) 48};
    public static final byte[] UNDERLINE_1DOT_THICK = new byte[]{(byte) 27, (byte) 45, (byte) 49};
    public static final byte[] UNDERLINE_2DOT_THICK = new byte[]{(byte) 27, (byte) 45, (byte) 50};
    public static final byte[] EMPHASIZED_OFF = new byte[]{(byte) 27, (byte) 69, (byte) 0};
    public static final byte[] EMPHASIZED_ON = new byte[]{(byte) 27, (byte) 69, (byte) 1};
    public static final byte[] REVERSE_OFF = new byte[]{(byte) 29, (byte) 66, (byte) 0};
    public static final byte[] REVERSE_ON = new byte[]{(byte) 29, (byte) 66, (byte) 1};
    /**
     * The three DEVICE_FONT_ arrays share 8, 77, 0 and differ only in the last byte, 65, 66 and
     * 67.
     */
    public static final byte[] DEVICE_FONT_A = new byte[]{(byte) 8, (byte) 77, (byte) 0, (byte) 65};
    public static final byte[] DEVICE_FONT_B = new byte[]{(byte) 8, (byte) 77, (byte) 0, (byte) 66};
    public static final byte[] DEVICE_FONT_C = new byte[]{(byte) 8, (byte) 77, (byte) 0, (byte) 67};
    public static final byte[] INITIALIZATION = new byte[]{(byte) 27, (byte) 64};
    public static final byte[] PAGE_MODE = new byte[]{(byte) 27, (byte) 76};
    public static final byte[] STANDARD_MODE = new byte[]{(byte) 27, (byte) 83};
    /**
     * The four directions differ only in the last byte, 0 to 3.
     */
    public static final byte[] PRINT_DIRECION_LEFT_TO_RIGHT = new byte[]{(byte) 27, (byte) 84, (byte) 0};
    public static final byte[] PRINT_DIRECION_BOTTOM_TO_TOP = new byte[]{(byte) 27, (byte) 84, (byte) 1};
    public static final byte[] PRINT_DIRECION_RIGHT_TO_LEFT = new byte[]{(byte) 27, (byte) 84, (byte) 2};
    public static final byte[] PRINT_DIRECION_TOP_TO_BOTTOM = new byte[]{(byte) 27, (byte) 84, (byte) 3};
    public static final byte[] PRINT_AREA = new byte[]{(byte) 27, (byte) 87};
    /**
     * Unlike the absolute position prefixes, this array already holds two zero bytes as its value;
     * to send another offset, copy it and set those two bytes.
     */
    public static final byte[] RELATIVE_PRINT_POSITION = new byte[]{(byte) 27, (byte) 92, (byte) 0, (byte) 0};
    public static final byte[] ABSOLUTE_VERTICAL_POSITION = new byte[]{(byte) 29, (byte) 36};
    public static final byte[] MSR_SET_123TRACK_READER_MODE = new byte[]{(byte) 27, (byte) 77, (byte) 66};
    public static final byte[] MSR_CANCEL_READER_MODE = new byte[]{(byte) 27, (byte) 77, (byte) 99};
    public static final byte[] MSR_SETTING_VALUE = new byte[]{(byte) 27, (byte) 77, (byte) 73};
    /**
     * Ends with a selector byte of 0, which equals INTERNATIONAL_CHARACTER_SET_USA;
     * CHARACTER_CODE_PAGE below stops after two bytes and takes its selector as the next byte.
     */
    public static final byte[] INTERNATIONAL_CHARACTER_SET = new byte[]{(byte) 27, (byte) 82, (byte) 0};
    public static final byte[] ALIGNMENT_LEFT = new byte[]{(byte) 27, (byte) 97, (byte) 0};
    public static final byte[] ALIGNMENT_CENTER = new byte[]{(byte) 27, (byte) 97, (byte) 1};
    public static final byte[] ALIGNMENT_RIGHT = new byte[]{(byte) 27, (byte) 97, (byte) 2};
    /**
     * The trailing 0 is the count byte as stored.
     */
    public static final byte[] FEED_N = new byte[]{(byte) 27, (byte) 100, (byte) 0};
    public static final byte[] CHARACTER_CODE_PAGE = new byte[]{(byte) 27, (byte) 116};
    /**
     * −1 as a signed Java byte; (USER_CODE_PAGE & 0xFF) is 255. A value read with InputStream.read
     * lies in 0..255, so comparing it to this constant unmasked fails, because −1 != 255.
     */
    public static final byte USER_CODE_PAGE = (byte) -1;
    public static final byte[] UPSIDE_DOWN_OFF = new byte[]{(byte) 27, (byte) 123, (byte) 0};
    public static final byte[] UPSIDE_DOWN_ON = new byte[]{(byte) 27, (byte) 123, (byte) 1};
    public static final byte[] KANJI_CHATACTER_ON = new byte[]{(byte) 28, (byte) 38};
    public static final byte[] KANJI_CHATACTER_OFF = new byte[]{(byte) 28, (byte) 46};
    public static final byte[] CHARACTER_SIZE = new byte[]{(byte) 29, (byte) 33};
    /**
     * The two bytes after 40, 65 count what follows, low byte first: 2, 0 is followed by exactly
     * two bytes, 1 and 2, so this array is complete.
     */
    public static final byte[] SELF_TEST = new byte[]{(byte) 29, (byte) 40, (byte) 65, (byte) 2, (byte) 0, (byte) 1, (byte) 2};
    /**
     * Count 4, 0 is followed by exactly four bytes; the first of them, 1, 2 or 112, tells the
     * three arrays apart, and the last three are zero as stored.
     */
    public static final byte[] ADJUSTMENT_STARTING_POSITION = new byte[]{(byte) 29, (byte) 40, (byte) 70, (byte) 4, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0};
    public static final byte[] ADJUSTMENT_CUTTING_POSITION = new byte[]{(byte) 29, (byte) 40, (byte) 70, (byte) 4, (byte) 0, (byte) 2, (byte) 0, (byte) 0, (byte) 0};
    public static final byte[] BLACK_MARK_PAPER_FORMAT = new byte[]{(byte) 29, (byte) 40, (byte) 70, (byte) 4, (byte) 0, (byte) 112, (byte) 0, (byte) 0, (byte) 0};
    /**
     * The last byte combines two bits: 32 for the 24-dot forms and 1 for double density, so 24-dot
     * double density is 32 | 1 = 33.
     */
    public static final byte[] SPECIFY_BIT_IMAGE_8DOT_SINGLE_DENSITY = new byte[]{(byte) 27, (byte) 42, (byte) 0};
    public static final byte[] SPECIFY_BIT_IMAGE_8DOT_DOUBLE_DENSITY = new byte[]{(byte) 27, (byte) 42, (byte) 1};
    public static final byte[] SPECIFY_BIT_IMAGE_24DOT_SINGLE_DENSITY = new byte[]{(byte) 27, (byte) 42, (byte) 32};
    public static final byte[] SPECIFY_BIT_IMAGE_24DOT_DOUBLE_DENSITY = new byte[]{(byte) 27, (byte) 42, (byte) 33};
    /**
     * Third bytes are 1, 2, 3, 65, 66, 67, 69, 68; PRODUCT_SERIAL (68) is declared after CODE_PAGE
     * (69), so the order here is not numeric.
     */
    public static final byte[] PRINTER_ID_MODEL_ID = new byte[]{(byte) 29, (byte) 73, (byte) 1};
    public static final byte[] PRINTER_ID_TYPE_ID = new byte[]{(byte) 29, (byte) 73, (byte) 2};
    public static final byte[] PRINTER_ID_FEATURE_ID = new byte[]{(byte) 29, (byte) 73, (byte) 3};
    public static final byte[] PRINTER_ID_FIRMWARE_VERSION = new byte[]{(byte) 29, (byte) 73, (byte) 65};
    public static final byte[] PRINTER_ID_MANUFACTURER = new byte[]{(byte) 29, (byte) 73, (byte) 66};
    public static final byte[] PRINTER_ID_PRINTER_MODEL = new byte[]{(byte) 29, (byte) 73, (byte) 67};
    public static final byte[] PRINTER_ID_CODE_PAGE = new byte[]{(byte) 29, (byte) 73, (byte) 69};
    public static final byte[] PRINTER_ID_PRODUCT_SERIAL = new byte[]{(byte) 29, (byte) 73, (byte) 68};
    public static final byte[] BATTERY_STATUS = new byte[]{(byte) 29, (byte) 73, (byte) 98};
    /**
     * The four real-time requests share 16, 4 and differ only in the last byte: 2, 4, 5 or 6.
     */
    public static final byte[] REAL_TIME_OFF_LINE_STATUS = new byte[]{(byte) 16, (byte) 4, (byte) 2};
    public static final byte[] REAL_TIME_PAPER_ROLL_SENSOR_STATUS = new byte[]{(byte) 16, (byte) 4, (byte) 4};
    public static final byte[] REAL_TIME_TPH_POWER_STATUS = new byte[]{(byte) 16, (byte) 4, (byte) 5};
    public static final byte[] REAL_TIME_RECEIVE_BUFFER_DATA_SIZE = new byte[]{(byte) 16, (byte) 4, (byte) 6};
    public static final byte[] ENABLE_ASB = new byte[]{(byte) 29, (byte) 97, (byte) 1};
    public static final byte[] DISABLE_ASB = new byte[]{(byte) 29, (byte) 97, (byte) 0};
    /**
     * HEIGHT and WIDTH stop after two bytes and take their value as the next byte. The symbology
     * arrays below differ only in their third byte, 65 to 73 in order, and none holds a length or
     * data.
     */
    public static final byte[] BAR_CODE_HEIGHT = new byte[]{(byte) 29, (byte) 104};
    public static final byte[] BAR_CODE_WIDTH = new byte[]{(byte) 29, (byte) 119};
    public static final byte[] BAR_CODE_UPC_A = new byte[]{(byte) 29, (byte) 107, (byte) 65};
    public static final byte[] BAR_CODE_UPC_E = new byte[]{(byte) 29, (byte) 107, (byte) 66};
    public static final byte[] BAR_CODE_EAN13 = new byte[]{(byte) 29, (byte) 107, (byte) 67};
    public static final byte[] BAR_CODE_EAN8 = new byte[]{(byte) 29, (byte) 107, (byte) 68};
    public static final byte[] BAR_CODE_CODE39 = new byte[]{(byte) 29, (byte) 107, (byte) 69};
    public static final byte[] BAR_CODE_ITF = new byte[]{(byte) 29, (byte) 107, (byte) 70};
    public static final byte[] BAR_CODE_CODABAR = new byte[]{(byte) 29, (byte) 107, (byte) 71};
    public static final byte[] BAR_CODE_CODE93 = new byte[]{(byte) 29, (byte) 107, (byte) 72};
    public static final byte[] BAR_CODE_CODE128 = new byte[]{(byte) 29, (byte) 107, (byte) 73};
    /**
     * Last byte 0 to 3, where 3 = 1 | 2 is the above and below values together.
     */
    public static final byte[] HRI_CHARACTERS_NOT_PRINTED = new byte[]{(byte) 29, (byte) 72, (byte) 0};
    public static final byte[] HRI_CHARACTERS_ABOVE_BAR_CODE = new byte[]{(byte) 29, (byte) 72, (byte) 1};
    public static final byte[] HRI_CHARACTERS_BELOW_BAR_CODE = new byte[]{(byte) 29, (byte) 72, (byte) 2};
    public static final byte[] HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE = new byte[]{(byte) 29, (byte) 72, (byte) 3};
    /**
     * Shared 29, 40, 107, then a two-byte count, low byte first, of the bytes after it: 3, 0 here
     * is followed by exactly 48, 65, 0. The byte after the count groups the family: 48 in the
     * PDF417 arrays, 49 QR, 50 MaxiCode, 51 Data Matrix.
     */
    public static final byte[] PDF417_COLUMN_NUMBER_AUTO = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 48, (byte) 65, (byte) 0};
    public static final byte[] PDF417_ROW_NUMBER_AUTO = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 48, (byte) 66, (byte) 0};
    /**
     * WIDTH, HEIGHT, and later QR_CODE_SIZE, QR_CODE_ERROR_CORRECTION_LEVEL and DATA_MATRIX_SIZE,
     * declare a count of 3 but hold only two bytes after it, so exactly one value byte must follow
     * or the count no longer matches.
     */
    public static final byte[] PDF417_WIDTH = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 48, (byte) 67};
    public static final byte[] PDF417_HEIGHT = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 48, (byte) 68};
    /**
     * The STORE prefixes hold no count, and the STORE_PARAMETER arrays are three bytes. Writing
     * prefix, count, parameter, then data keeps the rule of the complete arrays if the count
     * covers the three parameter bytes plus the data: 10 data bytes give 13, so 13, 0; 300 give
     * 303, so 303 & 0xFF = 47 and 303 >> 8 = 1.
     */
    public static final byte[] PDF417_STORE = new byte[]{(byte) 29, (byte) 40, (byte) 107};
    public static final byte[] PDF417_STORE_PARAMETER = new byte[]{(byte) 48, (byte) 80, (byte) 48};
    /**
     * Each PRINT array is complete: its count of 3 covers the family byte, 81 and 48.
     */
    public static final byte[] PDF417_PRINT = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 48, (byte) 81, (byte) 48};
    /**
     * Count 4, 0 is followed by four bytes; the two models differ only in 49 or 50.
     */
    public static final byte[] QR_CODE_MODEL1 = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 4, (byte) 0, (byte) 49, (byte) 65, (byte) 49, (byte) 0};
    public static final byte[] QR_CODE_MODEL2 = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 4, (byte) 0, (byte) 49, (byte) 65, (byte) 50, (byte) 0};
    public static final byte[] QR_CODE_SIZE = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 49, (byte) 67};
    public static final byte[] QR_CODE_ERROR_CORRECTION_LEVEL = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 49, (byte) 69};
    public static final byte[] QR_CODE_STORE = new byte[]{(byte) 29, (byte) 40, (byte) 107};
    public static final byte[] QR_CODE_STORE_PARAMETER = new byte[]{(byte) 49, (byte) 80, (byte) 48};
    public static final byte[] QR_CODE_PRINT = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 49, (byte) 81, (byte) 48};
    /**
     * Starts with 31, 31, unlike every other QR array here.
     */
    public static final byte[] QR_CODE_VERSION = new byte[]{(byte) 31, (byte) 31, (byte) 98};
    /**
     * Complete like the PRINT arrays; the last byte is the mode digit as a character, so mode n is
     * 48 + n: mode 4 is 52.
     */
    public static final byte[] MAXI_CODE_MODE2 = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 50, (byte) 65, (byte) 50};
    public static final byte[] MAXI_CODE_MODE3 = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 50, (byte) 65, (byte) 51};
    public static final byte[] MAXI_CODE_MODE4 = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 50, (byte) 65, (byte) 52};
    public static final byte[] MAXI_CODE_STORE = new byte[]{(byte) 29, (byte) 40, (byte) 107};
    public static final byte[] MAXI_CODE_STORE_PARAMETER = new byte[]{(byte) 50, (byte) 80, (byte) 48};
    public static final byte[] MAXI_CODE_PRINT = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 50, (byte) 81, (byte) 48};
    public static final byte[] DATA_MATRIX_SIZE = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 51, (byte) 67};
    public static final byte[] DATA_MATRIX_STORE = new byte[]{(byte) 29, (byte) 40, (byte) 107};
    public static final byte[] DATA_MATRIX_STORE_PARAMETER = new byte[]{(byte) 51, (byte) 80, (byte) 48};
    public static final byte[] DATA_MATRIX_PRINT = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 51, (byte) 81, (byte) 48};
    public static final byte[] DRAWER_CONNECTOR_STATUS = new byte[]{(byte) 29, (byte) 114, (byte) 2};
    /**
     * Last byte 0 to 3, where QUADRUPLE is DOUBLE_WIDTH | DOUBLE_HEIGHT = 1 | 2 = 3; size and
     * image bytes must still follow.
     */
    public static final byte[] RASTER_BIT_IMAGE_NORMAL = new byte[]{(byte) 29, (byte) 118, (byte) 48, (byte) 0};
    public static final byte[] RASTER_BIT_IMAGE_DOUBLE_WIDTH = new byte[]{(byte) 29, (byte) 118, (byte) 48, (byte) 1};
    public static final byte[] RASTER_BIT_IMAGE_DOUBLE_HEIGHT = new byte[]{(byte) 29, (byte) 118, (byte) 48, (byte) 2};
    public static final byte[] RASTER_BIT_IMAGE_QUADRUPLE = new byte[]{(byte) 29, (byte) 118, (byte) 48, (byte) 3};
    public static final byte[] AUTOMATIC_CALIBRATION = new byte[]{(byte) 8, (byte) 76, (byte) 65};
    public static final byte[] LABEL_MODE = new byte[]{(byte) 8, (byte) 76, (byte) 76};
    public static final byte[] RECEIPT_MODE = new byte[]{(byte) 8, (byte) 76, (byte) 82};
    /**
     * FUNCTION1 counts 3 and holds three bytes after it, FUNCTION2 counts 4 and holds four.
     * FUNCTION3 counts 10 but holds one, leaving nine, the length of every nine-byte array below:
     * FUNCTION3 followed by CODE_PAGE_850_MULTILINGUAL is 6 + 9 = 15 bytes, and 15 − 5 = 10
     * matches the count.
     */
    public static final byte[] MEMORY_SWITCH_SETTING_FUNCTION1 = new byte[]{(byte) 29, (byte) 40, (byte) 69, (byte) 3, (byte) 0, (byte) 1, (byte) 73, (byte) 78};
    public static final byte[] MEMORY_SWITCH_SETTING_FUNCTION2 = new byte[]{(byte) 29, (byte) 40, (byte) 69, (byte) 4, (byte) 0, (byte) 2, (byte) 79, (byte) 85, (byte) 84};
    public static final byte[] MEMORY_SWITCH_SETTING_FUNCTION3 = new byte[]{(byte) 29, (byte) 40, (byte) 69, (byte) 10, (byte) 0, (byte) 3};
    /**
     * DOUBLE_BYTE_FONT and KS5601 differ only in their first byte, 2 against 12.
     */
    public static final byte[] DOUBLE_BYTE_FONT = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 49};
    public static final byte[] KS5601 = new byte[]{(byte) 12, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 49};
    public static final byte[] BIG5_GB2312 = new byte[]{(byte) 12, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 49, (byte) 48};
    public static final byte[] SHIFT_JIS = new byte[]{(byte) 12, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 49, (byte) 49};
    public static final byte[] SINGLE_BYTE_FONT = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    /**
     * Identical byte for byte to SINGLE_BYTE_FONT. From here to CODE_PAGE_KHMER_CAMBODIA, indices
     * 1 to 5 count up in binary with 48 as 0 and 49 as 1: KATAKANA is 00001, 850 is 00010, KHMER
     * is 11111, 32 arrays in all, and indices 6 to 8 stay 48. Inserting an array between them
     * breaks that sequence.
     */
    public static final byte[] CODE_PAGE_437_USA = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_KATAKANA = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_850_MULTILINGUAL = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_860_PORTUGUESE = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 48, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_863_CCANADIAN_FRENCH = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_865_NORDIC = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_1252_LATIN1 = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_866_CYRILLIC2 = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 49, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_852_LATIN2 = new byte[]{(byte) 2, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_858_EURO = new byte[]{(byte) 2, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_862_HEBREW_DOS_CODE = new byte[]{(byte) 2, (byte) 48, (byte) 49, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_864_ARABIC = new byte[]{(byte) 2, (byte) 48, (byte) 49, (byte) 48, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_THAI42 = new byte[]{(byte) 2, (byte) 48, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_1253_GREEK = new byte[]{(byte) 2, (byte) 48, (byte) 49, (byte) 49, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_1254_TURKISH = new byte[]{(byte) 2, (byte) 48, (byte) 49, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_1257_BALTIC = new byte[]{(byte) 2, (byte) 48, (byte) 49, (byte) 49, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_FARSI = new byte[]{(byte) 2, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_1251_CYRILLIC = new byte[]{(byte) 2, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_737_GREEK = new byte[]{(byte) 2, (byte) 49, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_775_BALTIC = new byte[]{(byte) 2, (byte) 49, (byte) 48, (byte) 48, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_THAI14 = new byte[]{(byte) 2, (byte) 49, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_HEBREW_OLD_CODE = new byte[]{(byte) 2, (byte) 49, (byte) 48, (byte) 49, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_1255_HEBREW_NEW_CODE = new byte[]{(byte) 2, (byte) 49, (byte) 48, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_THAI11 = new byte[]{(byte) 2, (byte) 49, (byte) 48, (byte) 49, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_THAI18 = new byte[]{(byte) 2, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_855_CYRILLIC = new byte[]{(byte) 2, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_857_TURKISH = new byte[]{(byte) 2, (byte) 49, (byte) 49, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_928_GREEK = new byte[]{(byte) 2, (byte) 49, (byte) 49, (byte) 48, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_THAI16 = new byte[]{(byte) 2, (byte) 49, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_1256_ARB = new byte[]{(byte) 2, (byte) 49, (byte) 49, (byte) 49, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_1258_VIETNAM = new byte[]{(byte) 2, (byte) 49, (byte) 49, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48, (byte) 48};
    public static final byte[] CODE_PAGE_KHMER_CAMBODIA = new byte[]{(byte) 2, (byte) 49, (byte) 49, (byte) 49, (byte) 49, (byte) 49, (byte) 48, (byte) 48, (byte) 48};
    /**
     * Outside that binary count: its 49s sit at indices 3 and 6, the only CODE_PAGE_ array with a
     * 49 in indices 6 to 8.
     */
    public static final byte[] CODE_PAGE_1250_CZECH = new byte[]{(byte) 2, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 48, (byte) 49, (byte) 48, (byte) 48};
    /**
     * Counts 2 but holds one byte after it, so exactly one more byte must follow.
     */
    public static final byte[] MEMORY_SWITCH_SETTING_FUNCTION4 = new byte[]{(byte) 29, (byte) 40, (byte) 69, (byte) 2, (byte) 0, (byte) 4};
    /**
     * The two arrays share 27, 61 and differ only in the last byte, 1 or 2.
     */
    public static final byte[] ENABLE_PRINTER = new byte[]{(byte) 27, (byte) 61, (byte) 1};
    public static final byte[] DISABLE_PRINTER = new byte[]{(byte) 27, (byte) 61, (byte) 2};
    /**
     * NV_IMAGE_ commands share 29, 40, 76 and the same count rule: REMAINING_CAPACITY counts 2 and
     * holds 48, 51; KEY_CODE_LIST counts 4 and holds four; ALL_REMOVAL counts 5 and holds five.
     */
    public static final byte[] NV_IMAGE_REMAINING_CAPACITY = new byte[]{(byte) 29, (byte) 40, (byte) 76, (byte) 2, (byte) 0, (byte) 48, (byte) 51};
    public static final byte[] NV_IMAGE_KEY_CODE_LIST = new byte[]{(byte) 29, (byte) 40, (byte) 76, (byte) 4, (byte) 0, (byte) 48, (byte) 64, (byte) 75, (byte) 67};
    public static final byte NV_IMAGE_KEY_CODE_LIST_ACK = (byte) 6;
    public static final byte[] NV_IMAGE_ALL_REMOVAL = new byte[]{(byte) 29, (byte) 40, (byte) 76, (byte) 5, (byte) 0, (byte) 48, (byte) 65, (byte) 67, (byte) 76, (byte) 82};
    /**
     * REMOVAL counts 4 but holds two, so two more bytes follow. PRINT counts 6 and holds two;
     * NV_IMAGE_PRINT_FOOTER fills two of the remaining four, so two bytes go between them.
     */
    public static final byte[] NV_IMAGE_REMOVAL = new byte[]{(byte) 29, (byte) 40, (byte) 76, (byte) 4, (byte) 0, (byte) 48, (byte) 66};
    public static final byte[] NV_IMAGE_PRINT = new byte[]{(byte) 29, (byte) 40, (byte) 76, (byte) 6, (byte) 0, (byte) 48, (byte) 69};
    public static final byte[] NV_IMAGE_PRINT_FOOTER = new byte[]{(byte) 1, (byte) 1};
    /**
     * Like the STORE prefixes, DEFINITION holds no count; the three-byte function array and the
     * single bytes COLORS_NUMBER (1) and COLOR1 (49) are separate pieces.
     */
    public static final byte[] NV_IMAGE_DEFINITION = new byte[]{(byte) 29, (byte) 40, (byte) 76};
    public static final byte[] NV_IMAGE_DEFINITION_FUNCTION = new byte[]{(byte) 48, (byte) 67, (byte) 48};
    public static final byte NV_IMAGE_DEFINITION_COLORS_NUMBER = (byte) 1;
    public static final byte NV_IMAGE_DEFINITION_COLOR1 = (byte) 49;
    /**
     * DISABLE is six bytes ending 0, 0; ENABLE is five bytes ending 1, so its value follows; the
     * GET request is four bytes.
     */
    public static final byte[] DISABLE_POWER_SAVING_TIME = new byte[]{(byte) 8, (byte) 94, (byte) 80, (byte) 48, (byte) 0, (byte) 0};
    public static final byte[] ENABLE_POWER_SAVING_TIME = new byte[]{(byte) 8, (byte) 94, (byte) 80, (byte) 48, (byte) 1};
    public static final byte[] GET_POWER_SAVING_TIME_STATUS = new byte[]{(byte) 8, (byte) 94, (byte) 80, (byte) 49};
    /**
     * The two cut arrays share no prefix: PARTIAL_CUT is three bytes, the no-feed form two.
     */
    public static final byte[] PARTIAL_CUT = new byte[]{(byte) 29, (byte) 86, (byte) 65};
    public static final byte[] PARTIAL_CUT_NO_FEED = new byte[]{(byte) 27, (byte) 105};
    /**
     * Same count rule: FUNCTION1 and FUNCTION2 count 1 and hold one byte after it, FUNCTION3
     * counts 17 and leaves 16, and the two FUNCTION4 arrays count 2 and differ only in the last
     * byte, 2 or 8.
     */
    public static final byte[] BS_MEMORY_SWITCH_SETTING_FUNCTION1 = new byte[]{(byte) 8, (byte) 94, (byte) 69, (byte) 1, (byte) 0, (byte) 1};
    public static final byte[] BS_MEMORY_SWITCH_SETTING_FUNCTION2 = new byte[]{(byte) 8, (byte) 94, (byte) 69, (byte) 1, (byte) 0, (byte) 2};
    public static final byte[] BS_MEMORY_SWITCH_SETTING_FUNCTION3 = new byte[]{(byte) 8, (byte) 94, (byte) 69, (byte) 17, (byte) 0, (byte) 3};
    public static final byte[] BS_MEMORY_SWITCH_SETTING_FUNCTION4_2 = new byte[]{(byte) 8, (byte) 94, (byte) 69, (byte) 2, (byte) 0, (byte) 4, (byte) 2};
    public static final byte[] BS_MEMORY_SWITCH_SETTING_FUNCTION4_8 = new byte[]{(byte) 8, (byte) 94, (byte) 69, (byte) 2, (byte) 0, (byte) 4, (byte) 8};
    /**
     * Black and red differ only in the last byte, 48 or 49.
     */
    public static final byte[] PRINT_COLOR_BLACK = new byte[]{(byte) 27, (byte) 114, (byte) 48};
    public static final byte[] PRINT_COLOR_RED = new byte[]{(byte) 27, (byte) 114, (byte) 49};
    /**
     * The pin choice is the last byte, 0 or 1.
     */
    public static final byte[] DRAWER_CONNECTOR_PIN2 = new byte[]{(byte) 16, (byte) 20, (byte) 1, (byte) 0};
    public static final byte[] DRAWER_CONNECTOR_PIN5 = new byte[]{(byte) 16, (byte) 20, (byte) 1, (byte) 1};
    /**
     * Last byte 48 to 51, where QUADRUPLE is 48 + (1 | 2) = 51, the same pattern as the raster
     * arrays offset by 48.
     */
    public static final byte[] FS_PRINT_NV_IMAGE_NORMAL = new byte[]{(byte) 28, (byte) 112, (byte) 1, (byte) 48};
    public static final byte[] FS_PRINT_NV_IMAGE_DOUBLE_WIDTH = new byte[]{(byte) 28, (byte) 112, (byte) 1, (byte) 49};
    public static final byte[] FS_PRINT_NV_IMAGE_DOUBLE_HEIGHT = new byte[]{(byte) 28, (byte) 112, (byte) 1, (byte) 50};
    public static final byte[] FS_PRINT_NV_IMAGE_QUADRUPLE = new byte[]{(byte) 28, (byte) 112, (byte) 1, (byte) 51};
    public static final byte[] FS_DEFINE_NV_IMAGE = new byte[]{(byte) 28, (byte) 113, (byte) 1};
    public static final byte PRINT_SPEED_DENSITY = (byte) 1;
    /**
     * ERROR_OCCURRED and SMPS_MODE are both 64, and PAPER_NOT_PRESENT is 96 = 64 | 32, which
     * covers PRINTING_STOPPED's 32: for s = 32, (s & 96) != 0 is true but (s & 96) == 96 is false.
     */
    public static final byte ERROR_OCCURRED = (byte) 64;
    public static final byte SMPS_MODE = (byte) 64;
    public static final byte PAPER_NOT_PRESENT = (byte) 96;
    public static final byte PRINTING_STOPPED = (byte) 32;
    /**
     * Consecutive 48 to 51, so a level byte b maps to b − 48: 0 for FULL through 3 for LOW.
     */
    public static final byte FULL = (byte) 48;
    public static final byte HIGH = (byte) 49;
    public static final byte MIDDLE = (byte) 50;
    public static final byte LOW = (byte) 51;
    /**
     * The two firmware download arrays share their first three bytes and are 6 and 9 bytes long.
     */
    public static final byte[] BPP_100_FIRMWARE_DOWNLOAD_OLD = new byte[]{(byte) 8, (byte) 35, (byte) 109, (byte) 116, (byte) 109, (byte) 115};
    public static final byte[] BPP_100_FIRMWARE_DOWNLOAD_NEW = new byte[]{(byte) 8, (byte) 35, (byte) 109, (byte) 80, (byte) 79, (byte) 83, (byte) 48, (byte) 48, (byte) 50};
}

/*
 * Describes each supported barcode symbology with the keys used to switch it on or off in the
 * scanner's parameter map and the name used to match decoded results. Each entry carries two keys:
 * one used on the D800 model and one used on other models. getKeyForModel picks between them, and
 * a null result means the format cannot be configured on that model. fromFormatString maps a
 * format name reported by the scanner back to an entry, with UNKNOWN as the catch-all.
 */
package sk.gp.paxsdk.scanning

import sk.gp.paxsdk.model.DeviceModel

enum class BarcodeFormat(
    internal val d800Key: String?,
    internal val otherKey: String?,
    internal val codecId: Int?,
    internal val formatName: String?,
) {
    UPC_A(
        "preferences_decode_upc_a",
        "UPC-A",
        1,
        "UPC-A"
    ),
    UPC_E(
        "preferences_decode_upc_e",
        "UPC-E",
        null,
        "UPC-E"
    ),
    EAN_8(
        "preferences_decode_ean_8_jan8",
        "EAN-8",
        null,
        "EAN-8"
    ),
    EAN_13(
        "preferences_decode_ean_13_jan13",
        "EAN-13",
        null,
        "EAN-13"
    ),
    CODE_128(
        "preferences_decode_code128",
        "C128",
        3,
        "C128"
    ),
    CODE_39(
        "preferences_decode_code39",
        "C39",
        2,
        "C39"
    ),
    CODE_93(
        "preferences_decode_code93",
        "C93",
        5,
        "C93"
    ),
    CODE_11(
        "preferences_decode_code11",
        "C11",
        20,
        "C11"
    ),
    I_2_OF_5(
        "preferences_decode_i25",
        "I25",
        4,
        "I25"
    ),
    D_2_OF_5(
        "preferences_decode_d25",
        null,
        null,
        null
    ),
    MATRIX_2_OF_5(
        "preferences_decode_matrix2of5",
        "MATRIX 25",
        16,
        "MATRIX 25"
    ),
    CODABAR(
        "preferences_decode_codabar",
        "CodaBar",
        22,
        "CodaBar"
    ),
    MSI(
        "preferences_decode_msi",
        "MSI",
        7,
        "MSI"
    ),
    CHINESE_2_OF_5(
        "preferences_decode_chinese2of5",
        null,
        null,
        null
    ),
    KOREAN_3_OF_5(
        "preferences_decode_korean3of5",
        null,
        null,
        null
    ),
    GS1_DATABAR(
        "preferences_decode_gs1_databar",
        "GS1 DATABAR",
        6,
        "GS1 DATABAR"
    ),
    CODEBLOCK_F(
        null,
        "CODEBLOCK F",
        8,
        "CODEBLOCK F"
    ),
    TRIOPTIC(
        null,
        "TRIOPTIC",
        17,
        "TRIOPTIC"
    ),
    STRAIGHT_2_OF_5(
        null,
        "STRAIGHT 25",
        18,
        "STRAIGHT 25"
    ),
    TELEPEN(
        null,
        "TELEPEN",
        19,
        "TELEPEN"
    ),
    NEC_2_OF_5(
        null,
        "NEC25",
        21,
        "NEC25"
    ),
    HK_2_OF_5(
        null,
        "HK25",
        23,
        "HK25"
    ),
    PDF_417(
        "preferences_decode_pdf417",
        "PDF417",
        9,
        "PDF417"
    ),
    MICRO_PDF_417(
        "preferences_decode_micropdf417",
        "MICROPDF",
        10,
        "MICROPDF"
    ),
    DATA_MATRIX(
        "preferences_decode_data_matrix",
        "DATA MATRIX",
        13,
        "DATA MATRIX"
    ),
    MAXICODE(
        "preferences_decode_maxicode",
        "MAXICODE",
        11,
        "MAXICODE"
    ),
    QR_CODE(
        "preferences_decode_qr_code",
        "QR CODE",
        12,
        "QR CODE"
    ),
    AZTEC(
        "preferences_decode_aztec",
        "AZTEC",
        14,
        "AZTEC"
    ),
    HANXIN(
        null,
        "HAXIN",
        15,
        "HAXIN"
    ),
    POSTAL(
        null,
        "Postal",
        24,
        "Postal"
    ),
    UNKNOWN(
        null,
        null,
        null,
        null
    );

    /**
     * Uses d800Key on the D800 model, and also whenever otherKey is null. For example, UPC_A gives
     * "UPC-A" on other models but "preferences_decode_upc_a" on the D800. D_2_OF_5 has no
     * otherKey, so it gives "preferences_decode_d25" on every model. CODEBLOCK_F gives null on the
     * D800, and applyConfig then leaves it out of the map.
     */
    internal fun getKeyForModel(model: DeviceModel): String? {
        return if (model == DeviceModel.D800 || otherKey == null) {
            d800Key
        } else {
            otherKey
        }
    }

    companion object {
        /**
         * Matches formatName without regard to case, so "qr code" returns QR_CODE. Entries with a
         * null formatName never match a non-null name. A null input, or a name that matches no
         * entry, returns UNKNOWN.
         */
        fun fromFormatString(formatString: String?): BarcodeFormat {
            return formatString?.let { name ->
                entries.firstOrNull { it.formatName.equals(name, ignoreCase = true) }
            } ?: UNKNOWN
        }
    }
}

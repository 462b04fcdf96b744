/*
 * Names the receipt field keys as string constants and gathers them into FIELDS. FIELDS backs the
 * membership check, iteration and toString. The block helpers build keys of the form BLOCK_
 * followed by a name or a character.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.StyleSpec

object ReceiptFields : Iterable<String> {

    const val STORE_NAME = "STORE_NAME"
    const val STORE_ADDRESS = "STORE_ADDRESS"
    const val STORE_ZIP = "STORE_ZIP"
    const val STORE_CITY = "STORE_CITY"
    const val STORE_COUNTRY = "STORE_COUNTRY"
    const val STORE_PHONE = "STORE_PHONE"
    const val STORE_BRN = "STORE_BRN"

    const val DATE = "DATE"
    const val TIME = "TIME"
    const val TYPE = "TYPE"

    const val AMOUNT = "AMOUNT"
    const val AMOUNT_SUBTOTAL = "AMOUNT_SUBTOTAL"
    const val AMOUNT_EXTRA = "AMOUNT_EXTRA"
    const val AMOUNT_SURCHARGE = "AMOUNT_SURCHARGE"
    const val MONETARY_VALUE = "MONETARY_VALUE"
    const val MONETARY_VALUE_SUBTOTAL = "MONETARY_VALUE_SUBTOTAL"
    const val MONETARY_VALUE_EXTRA = "MONETARY_VALUE_EXTRA"
    const val MONETARY_VALUE_SURCHARGE = "MONETARY_VALUE_SURCHARGE"
    const val CURRENCY = "CURRENCY"

    const val CARD_NAME = "CARD_NAME"
    const val PSN = "PSN"
    const val CARD_SCHEME = "CARD_SCHEME"
    const val CVM_USED = "CVM_USED"


    const val CONTACTLESS_USED = "CONTACTLESS_USED"
    const val PARTIAL_PAN = "PARTIAL_PAN"
    const val PROCESSOR = "PROCESSOR"
    const val TERM = "TERM"
    const val STAN = "STAN"


    const val ICC = "ICC"
    const val AI = "AI"
    const val AMN = "AMN"
    const val TCC = "TCC"
    const val MN = "MN"
    const val ATC = "ATC"
    const val AED = "AED"
    const val AID = "AID"
    const val ATERM = "ATERM"
    const val ARC = "ARC"
    const val AC = "AC"


    const val AUTH_CODE = "AUTH_CODE"
    const val AUTH_RESULT = "AUTH_RESULT"

    const val SEPARATOR = "SEPARATOR"
    const val BLOCK = "BLOCK"

    /**
     * linkedSetOf keeps the listed order for iteration and toString. A new constant must also be
     * added to this list, or isKnownField rejects it.
     */
    val FIELDS = "AC,AED,AI,AID,AMN,AMOUNT,AMOUNT_EXTRA,AMOUNT_SUBTOTAL,AMOUNT_SURCHARGE,ARC,ATC,ATERM,AUTH_RESULT,AUTH_CODE,BLOCK,CARD_NAME,CARD_SCHEME,CONTACTLESS_USED,CURRENCY,CVM_USED,DATE,ICC,MN,MONETARY_VALUE,MONETARY_VALUE_EXTRA,MONETARY_VALUE_SUBTOTAL,MONETARY_VALUE_SURCHARGE,PARTIAL_PAN,PROCESSOR,PSN,SEPARATOR,STAN,STORE_ADDRESS,STORE_BRN,STORE_CITY,STORE_COUNTRY,STORE_NAME,STORE_PHONE,STORE_ZIP,TCC,TERM,TIME,TYPE".split(",").toCollection(linkedSetOf())


    @JvmStatic
    fun isKnownField(field: String): Boolean {
        // This is a case-sensitive exact match. Keys from prefixBlock, such as "BLOCK_A", are not
        // in the set and return false, while plain "BLOCK" returns true.
        return FIELDS.contains(field)
    }

    @JvmStatic
    fun blockKey(block: StyleSpec) = prefixBlock(block.name)

    @JvmStatic
    fun blockKeyForChar(block: Char) = prefixBlock(block.toString())

    @JvmStatic
    fun prefixBlock(block: String) = "BLOCK_$block"

    override fun toString(): String {
        return FIELDS.toString()
    }

    override fun iterator(): Iterator<String> {
        return FIELDS.iterator()
    }
}

/*
 * Holds the fixed Bluetooth service UUIDs of each reader family and groups them into lists, so
 * callers can match or scan for any supported reader. Each UUID is parsed once when the object is
 * first used. UUID.fromString throws IllegalArgumentException on a malformed string, which would
 * make that first use fail. @JvmField and @JvmStatic let Java callers read the members as plain
 * static fields and a static getter. The combined getter joins the family lists in a fixed order.
 */
package com.fenvevo.reader.core.pinplus.util

import java.util.ArrayList
import java.util.UUID

/**
 * The AIR values and BP_55_PIN share one prefix and differ only in their last digits, so adding a
 * member to either group means checking the whole set for clashes.
 */
object ServiceUUIDUtils {
    @JvmField
    val AIR_LITE_SERVICE_UUID: UUID = UUID.fromString("D839FC3C-84DD-4C36-9126-187B07255126")
    @JvmField
    val AIR_LITE_V2_SERVICE_UUID: UUID = UUID.fromString("D839FC3C-84DD-4C36-9126-187B07255128")
    @JvmField
    val AIR_PIN_SERVICE_UUID: UUID = UUID.fromString("D839FC3C-84DD-4C36-9126-187B07255127")
    @JvmField
    val AIR_V3_SERVICE_UUID: UUID = UUID.fromString("D839FC3C-84DD-4C36-9126-187B07255129")
    @JvmField
    val AIR_V4_SERVICE_UUID: UUID = UUID.fromString("D839FC3C-84DD-4C36-9126-187B07255130")
    /**
     * This list has five entries; its order follows the declarations above, not the numeric
     * suffixes.
     */
    @JvmField
    val AIR_SERVICE_UUIDS: List<UUID> = listOf(
        AIR_LITE_SERVICE_UUID,
        AIR_LITE_V2_SERVICE_UUID,
        AIR_PIN_SERVICE_UUID,
        AIR_V3_SERVICE_UUID,
        AIR_V4_SERVICE_UUID,
    )

    @JvmField
    val SOLO_SERVICE_UUID: UUID = UUID.fromString("134441A1-384E-4100-9C1D-D0CFF27C5A60")
    @JvmField
    val SOLO_UL_SERVICE_UUID: UUID = UUID.fromString("2d9d68c9-52fa-407b-8a8f-ca406ac390b7")
    @JvmField
    val SOLO_FAMILY_UUIDS: List<UUID> = listOf(
        SOLO_SERVICE_UUID,
        SOLO_UL_SERVICE_UUID,
    )

    /**
     * This constant belongs to no family list, so the combined getter adds it on its own.
     */
    @JvmField
    val BP_55_PIN_SERVICE_UUID: UUID = UUID.fromString("D839FC3C-84DD-4C36-9126-187B07255125")

    @JvmField
    val GMX_SERVICE_UUID: UUID = UUID.fromString("BC2F4CC6-AAEF-4351-9034-D66268E328F0")
    @JvmField
    val GMX_WUBLE_SERVICE_UUID: UUID = UUID.fromString("BC2F4CC6-AAEF-4351-9034-D66268E328F1")
    @JvmField
    val GMX_PINCSR_SERVICE_UUID: UUID = UUID.fromString("E3BBC0AC-6AB5-4D40-A86C-F6AB146C9B4B")
    @JvmField
    val GMX_PINCSR_WAKE_FIX_SERVICE_UUID: UUID = UUID.fromString("E3BBC0AC-6AB5-4D40-A86C-F6AB146C9B4C")
    @JvmField
    val GMX_PIN_LITE_SERVICE_UUID: UUID = UUID.fromString("11A7A236-D841-42D1-A99C-061C6E909BF9")
    @JvmField
    val GMX_PIN_LITE_V2_SERVICE_UUID: UUID = UUID.fromString("11A7A236-D841-42D1-A99C-061C6E909BFA")
    @JvmField
    val GMX_PIN_CLESS_SERVICE_UUID: UUID = UUID.fromString("11A7A236-D841-42D1-A99C-061C6E909BFB")
    /**
     * This list has seven entries and spans three UUID prefixes.
     */
    @JvmField
    val PINPLUS_SERVICE_UUIDS: List<UUID> = listOf(
        GMX_SERVICE_UUID,
        GMX_WUBLE_SERVICE_UUID,
        GMX_PINCSR_SERVICE_UUID,
        GMX_PINCSR_WAKE_FIX_SERVICE_UUID,
        GMX_PIN_LITE_SERVICE_UUID,
        GMX_PIN_LITE_V2_SERVICE_UUID,
        GMX_PIN_CLESS_SERVICE_UUID,
    )

    /**
     * Returns the List of ALL UUIDs for services that our app should support
     */
    @JvmStatic
    val sumUpReaderUUIDs: List<UUID>
        get() {
            // Each call builds a new list, so a caller can change its copy without affecting the
            // shared family lists or other callers.
            val uuids: MutableList<UUID> = ArrayList()
            uuids.addAll(AIR_SERVICE_UUIDS)
            uuids.addAll(SOLO_FAMILY_UUIDS)
            uuids.add(BP_55_PIN_SERVICE_UUID)
            // The result holds 15 distinct UUIDs in this order: AIR, then SOLO, then BP_55, then
            // PINPLUS; a new family list must also be added here to be included.
            uuids.addAll(PINPLUS_SERVICE_UUIDS)
            return uuids
        }
}

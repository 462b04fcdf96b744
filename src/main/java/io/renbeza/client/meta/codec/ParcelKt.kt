/*
 * Extension functions that write booleans, enums, numbers and UUIDs into a Parcel as ints, longs
 * or strings, with matching readers. Nullable values use a MIN_VALUE sentinel, so each reader must
 * be called in the same order and with the same nullability as its writer.
 */
package io.renbeza.client.meta.codec

import android.os.Parcel
import java.util.UUID

fun Parcel.writeBool(value: Boolean?) {
	// Null is written as 0 and reads back as false, unlike writeNullableBool.
	writeInt(if (value == true) 1 else 0)
}

fun <T : Enum<T>> Parcel.writeEnum(value: T) {
	// Only the ordinal is stored, so readers depend on the enum's constant order staying the same.
	writeInt(value.ordinal)
}

// Int.MIN_VALUE / Long.MIN_VALUE mark a null value in the parcel
fun Parcel.writeInteger(value: Int?) {
	writeInt(value ?: Int.MIN_VALUE)
}

fun Parcel.writeLong(value: Long?) {
	// The member Parcel.writeLong(Long) takes precedence over this extension, so the call does not
	// recurse.
	writeLong(value ?: Long.MIN_VALUE)
}

fun Parcel.writeUuid(value: UUID) {
	writeString(value.toString())
}

fun Parcel.readBool(): Boolean {
	return readInt() == 1
}

fun Parcel.readNullableBool(): Boolean? {
	return readInt()
			.takeIf { it != Int.MIN_VALUE }
			?.let { it == 1 }
}

fun Parcel.writeNullableBool(value: Boolean?) {
	writeInt(value?.let { if (it) 1 else 0 } ?: Int.MIN_VALUE)
}

fun <T : Enum<T>> Parcel.writeNullableEnum(value: T?) {
	writeInt(value?.let { it.ordinal } ?: Int.MIN_VALUE)
}

fun Parcel.writeNullableUuid(value: UUID?) {
	writeString(value?.toString())
}

inline fun <reified T : Enum<T>> Parcel.readEnum(): T {
	// An ordinal outside the enum's constants throws instead of returning null.
	return T::class.java.enumConstants?.get(readInt())!!
}

inline fun <reified T : Enum<T>> Parcel.readNullableEnum(): T? {
	return readInt()
			.takeIf { it != Int.MIN_VALUE }
			?.let { T::class.java.enumConstants?.get(it) }
}

fun Parcel.readNullableInt(): Int? {
	return readInt()
			.takeIf { it != Int.MIN_VALUE }
}

fun Parcel.readNullableLong(): Long? {
	return readLong()
			.takeIf { it != Long.MIN_VALUE }
}

fun Parcel.readUuid(): UUID {
	return UUID.fromString(readString())
}

fun Parcel.readNullableUuid(): UUID? {
	return readString()?.let { UUID.fromString(it) }
}

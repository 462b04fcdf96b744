package sk.gp.paxsdk.exceptions

/**
 * [Bitmap]-related exception.
 */
class BitmapException(override val message: String) : Exception(message)

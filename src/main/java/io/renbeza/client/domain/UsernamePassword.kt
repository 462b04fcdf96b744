package io.renbeza.client.domain

import io.renbeza.client.RenbezaKey

/**
 * Authentication credentials in the form of a username and password. The password may optionally already
 * be encrypted (encrypted late relative to initialization), and an unlock token may be associated with
 * the given credentials.
 * */
class UsernamePassword @JvmOverloads constructor(
  val username: CharArray,
  val password: RenbezaPassword,
  unlockToken: CharArray? = null
) : RenbezaCredentials(unlockToken) {

  /**
   * Every overload ends in the primary constructor; the overloads taking a plain password default
   * clobber to true and use the default key, so callers should not reuse that array afterwards.
   */
  companion object Factory {

    /** Creates a copy of the given credentials, including a copy of its password, with the given unlock token. */
    fun copyWith(credentials: UsernamePassword, unlockToken: CharArray): UsernamePassword {
      // The when covers exactly the two password kinds and no else branch, so adding another
      // RenbezaPassword subtype makes this stop compiling until a copy rule is given for it.
      val copy: RenbezaPassword = when (val password = credentials.password) {
        is EncryptedPassword -> EncryptedPassword(password)
        is LateEncryptedPassword -> LateEncryptedPassword(password)
      }
      // Only the password is copied; the username array is shared with the source, so clearing one
      // clears the other.
      return UsernamePassword(credentials.username, copy, unlockToken)
    }

    /** Creates credentials using an already encrypted password, cleaning the password after encryption. */
    @JvmStatic
    fun of(username: CharArray, encryptedPassword: ByteArray, key: RenbezaKey) =
      of(username, encryptedPassword, key, true)

    /** Creates credentials using an already encrypted password. */
    @JvmStatic
    fun of(
      username: CharArray,
      encryptedPassword: ByteArray,
      key: RenbezaKey,
      clobber: Boolean
    ) = of(username, encryptedPassword, key, clobber, null)

    /**  Creates credentials using an already encrypted password and an unlock token. */
    @JvmStatic
    fun of(
      username: CharArray,
      encryptedPassword: ByteArray,
      key: RenbezaKey,
      clobber: Boolean,
      unlockToken: CharArray?
    ) = UsernamePassword(username, EncryptedPassword(encryptedPassword, key, clobber), unlockToken)

    /** Creates credentials using an already encrypted password. */
    @JvmStatic
    fun of(
      username: CharArray,
      encryptedPassword: ByteArray,
      name: String
    ) = of(username, encryptedPassword, name, true)

    /** Creates credentials using an already encrypted password. */
    @JvmStatic
    fun of(
      username: CharArray,
      encryptedPassword: ByteArray,
      name: String,
      clobber: Boolean
    ) = of(username, encryptedPassword, name, clobber, null)

    /** Creates credentials using an already encrypted password and an unlock token. */
    @JvmStatic
    fun of(
      username: CharArray,
      encryptedPassword: ByteArray,
      name: String,
      clobber: Boolean,
      unlockToken: CharArray?
    ) = UsernamePassword(username, EncryptedPassword(encryptedPassword, name, clobber), unlockToken)

    /** Creates credentials using the default encryption key and clears the password. */
    @JvmStatic
    fun of(username: CharArray, password: CharArray) =
      of(username, password, true, null)

    /** Creates credentials using the given encryption key. */
    @JvmStatic
    fun of(
      username: CharArray,
      password: CharArray,
      key: RenbezaKey
    ) = of(username, password, key, null)

    /** Creates credentials using the given encryption key and optionally an unlock token. */
    @JvmStatic
    fun of(
      username: CharArray,
      password: CharArray,
      key: RenbezaKey,
      unlockToken: CharArray?
    ) = UsernamePassword(username, EncryptedPassword(key.encrypt(password), key), unlockToken)

    /** Creates credentials using the default encryption key with optional destruction. */
    @JvmStatic
    fun of(
      username: CharArray,
      password: CharArray,
      clobber: Boolean
    ) = of(username, password, clobber, null)

    /** Creates credentials using the default encryption key with optional destruction and optional unlock token. */
    @JvmStatic
    fun of(
      username: CharArray,
      password: CharArray,
      clobber: Boolean,
      unlockToken: CharArray?
    ) = UsernamePassword(username, LateEncryptedPassword(password, clobber), unlockToken)

  }

  /** Returns a copy with the given unlock token, or these credentials if the token is `null` or unchanged. */
  override fun withUnlockToken(unlockToken: CharArray?): RenbezaCredentials =
    if (unlockToken != null && !this.unlockToken.contentEquals(unlockToken)) {
      // token has changed
      copyWith(this, unlockToken)
    } else {
      // A null token never removes an existing token; these same credentials come back unchanged.
      this
    }

  /**
   * Arrays are compared by content, not identity, so two instances built from equal username and
   * token arrays are equal.
   */
  override fun equals(other: Any?) =
    if (other !is UsernamePassword) {
      false
    } else if (other === this) {
      true
    } else {
      // Password equality is delegated to the password type's own equals, so whether an encrypted
      // and a late-encrypted password can match depends on those classes.
      username.contentEquals(other.username) &&
        password == other.password &&
        unlockToken.contentEquals(other.unlockToken)
    }

  /**
   * Only the username is hashed, so credentials differing by password or token share a hash; this
   * stays consistent with equals since equal instances always have equal usernames.
   */
  override fun hashCode(): Int = username.contentHashCode()

}

package at.evronix.pos.ecr.zvt;

/**
 * Tags used in ZVT protocol.
 */
enum TAG {

  /**
   * Text lines.
   */
  TEXT_LINES(0x07),

  /**
   * End of receipt.
   */
  RECEIPT_END(0x09),

  /**
   * Print texts.
   */
  PRINT_TEXTS(0x25),

  /**
   * Type of receipt.
   */
  RECEIPT_TYPE(0x1F07),

  /**
   * Authentification method.
   */
  CARDHOLDER_AUTHENTICATION(0x1F10),

  /**
   * Card technology.
   */
  CARD_TECHNOLOGY(0x1F12),

  /**
   * Reference for a completion.
   */
  REFERENCE(0x1F24),

  /**
   * Trace number long.
   */
  TRACE_NUMBER_LONG(0x1F2B),

  /**
   * Information about registered application.
   */
  APPLICATION(0x60),

  /**
   * Card application identifier (AID).
   */
  APPLICATION_ID(0x43),

  /**
   * Preferred application name.
   */
  APPLICATION_PREFFERED_NAME(0x44),

  /**
   * Payment Type Object.
   */
  PAYMENT_TYPE(0x2F);

  /**
   * Tag value.
   */
  protected final int TAG;

  /**
   * Tag numbers up to 0xFFFF. Those above 0xFF are the two-byte tags.
   */
  private TAG(int tag) {
    TAG = tag;
  }

  @Override
  public String toString() {
    return String.format("%02X", TAG);
  }
}

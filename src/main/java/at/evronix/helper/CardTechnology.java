/*
 * Enumerates card read methods; toString renders each as a two-digit uppercase hex code, so NFC
 * prints 02.
 */
package at.evronix.helper;

/**
 * Mapping for card technology
 */
public enum CardTechnology {
    MAGNETIC_STRIPE(0), CHIP(1), NFC(2);

    protected final int cardTechnology;

    CardTechnology(int ct_) {
        cardTechnology = ct_;
    }

    @Override
    public String toString() {
        return String.format("%02X", cardTechnology);
    }
}

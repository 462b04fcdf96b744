/*
 * Lists cardholder verification methods, pairing a numeric code with a display label.
 */
package at.evronix.helper;

public enum CardholderAuthentication {
    NO_CARDHOLDER_AUTHENTICATION (0x00, "NO CVM"),
    SIGNATURE (0x01, "SIGNATURE"),
    ONLINE_PIN (0x02,"PIN ONLINE"),
    OFFLINE_ENCRYPTED_PIN (0x03, "PIN OFFLINE ENCRYPTED");

    private final int cardHolderAuthentication;
    private final String cardHolderAuthenticationText;

    private CardholderAuthentication(int ca, String caText) {
        this.cardHolderAuthentication = ca;
        this.cardHolderAuthenticationText = caText;
    }

    public String getCardHolderAuthenticationText() {

        return cardHolderAuthenticationText;
    }

    public int getCardHolderAuthentication() {

        return cardHolderAuthentication;
    }

    /**
     * Formats the numeric code as two uppercase hex digits, so OFFLINE_ENCRYPTED_PIN prints 03;
     * getCardHolderAuthenticationText gives the readable label.
     */
    @Override
    public String toString() {
        return String.format("%02X",cardHolderAuthentication);
    }
}

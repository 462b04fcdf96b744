package at.elteren.smartpos;

/**
 * The card the reader detected, handed to OpenCardReaderListener.onDetected. It holds the
 * card-reader channel the card was detected on.
 */
public class CardControl {
    private final Postman postman;

    /**
     * Package-private, so only classes of this package create it.
     */
    CardControl(Postman postman) {
        this.postman = postman;
    }
}

package at.elteren.smartpos.exception;

/**
 * A field of a Transaction that MessageBuilder cannot put into the terminal message: missing, or
 * longer than its width.
 */
public class TransactionFieldException extends Exception {

    /**
     * For a field that is absent.
     */
    public TransactionFieldException(String field) {
        super("Field " + field + " is missing");
    }

    /**
     * length and maxLength only go into the message text.
     */
    public TransactionFieldException(String field, int length, int maxLength) {
        super("Field " + field + " has length " + length + ", at most " + maxLength + " allowed");
    }
}

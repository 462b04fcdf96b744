/*
 * Target type Gson fills from the WPI_RESPONSE JSON; fields absent from the JSON keep their
 * defaults, null for strings and 0 for tipAmount. PayOneTapOnMobile copies most fields into the
 * shared payment data.
 */
package at.solsavio.payterminal.payone;

public class TransactionResponse {
        public String brandName;
        public String result;
        public int tipAmount;
        public String merchantIdentifier;
        public String reference;
        public String acquirerIdentifier;
        public String terminalIdentifier;
        public String cardholderVerificationMethod;
        public String authorizationMode;
        public String authorizationCode;
        /**
         * Authorized total in cents as a decimal string, e.g. "1250" for 12.50.
         */
        public String authorizedAmount;
        public String actionCode;
        public String remark;
        public String timestamp;
        public String pan;
        public String applicationIdentifier;
        public String applicationLabel;
        public String customerLanguage;
        public String paymentSolutionReference;
        public String cardDataInput;
        public String currency;
        public Receipt receipt;
        public String errorCondition;
    }

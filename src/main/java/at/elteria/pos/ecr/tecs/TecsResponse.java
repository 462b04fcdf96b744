/*
 * Turns one fixed-width reply text from a card terminal client into the fields of the Response
 * base class, and does all of that work in the constructor. Single fields are cut out at fixed
 * character offsets. The ECR data, receipt header, receipt footer and bonus point areas are split
 * on semicolons and each part is matched by an uppercase prefix. The tail from offset 997 is read
 * only when the leading length exceeds 993. An exception that escapes keeps every field set before
 * it and, if no response code was stored yet, records "9999" with an error text.
 */
package at.elteria.pos.ecr.tecs;

import android.util.Log;

import at.elteria.helper.TecsEODHelper;
import at.elteria.pos.ecr.Response;
import at.elteria.pos.ecr.TransactionType;
import at.elteria.pos.ecr.zvt.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TecsResponse extends Response {
    private final static String LOGTAG = "TecsResponse";
    /**
     * The four characters at offsets 24 to 27. Only the constructor writes this field, through the
     * private setter, and subclasses or the package read it through the protected getter.
     */
    private String messageType;

    public TecsResponse(String responseText) {
        Log.d(LOGTAG, "Parsing TecsClient response");
        // Set before the try block, so the type stays UNKNOWN if parsing fails early. It also
        // stays UNKNOWN when the type field is not "L" and no footer part starts with MOTO.
        setTransactionType(TransactionType.UNKNOWN);

        // Offsets 0 to 3 hold the message length, which is read only at the end. The transaction
        // id is the next 20 characters (4 to 23). A reply shorter than any offset used here
        // throws, and the outer catch handles it. For example, a 100-character reply sets the id,
        // type, date, auth code and response code, then fails on the response text at 55 to 135.
        try {
            // skip message length
            // ECR009AO
            // ECR009RP
            // FUNC
            setTransactionId(responseText.substring(4, 24));
            Log.d(LOGTAG, "TransactionId {" + getTransactionId() + "}");
            // message type
            setMessageType(responseText.substring(24, 28));
            Log.d(LOGTAG, "MessageType {" + getMessageType() + "}");

            // transaction date
            try {
                // The 14-character pattern matches offsets 28 to 41. A ParseException is caught
                // here, so a bad date leaves the date unset and the other fields are still parsed.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                setTransactionDate(sdf.parse(responseText.substring(28, 42)));
                Log.d(LOGTAG, "TransactionDate {" + getTransactionDate() + "}");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String authCode = responseText.substring(42, 51).trim();
            // A blank nine-character auth field is not stored, so the auth code keeps whatever
            // value the base class already holds.
            if (!"".equals(authCode)) {
                setAuthCode(authCode);
            }
            Log.d(LOGTAG, "AuthCode {" + getAuthCode() + "}");

            String responseCode = responseText.substring(51, 55);
            // Only these four codes set ok. Nothing here sets it false, so any other code leaves
            // the base class value in place.
            if ("0000".equals(responseCode) || "8018".equals(responseCode) || "8019".equals(responseCode) || "8020".equals(responseCode)) {
                setOk(true);
            }
            setResponseCode(responseCode);
            Log.d(LOGTAG, "ResponseCode {" + getResponseCode() + "}");

            // RESPONSE TEXT
            setResponseText(responseText.substring(55, 135).trim());
            Log.d(LOGTAG, "ResponseText {" + getResponseText() + "}");

            // TRANSACTION TYPE: J,K,L
            String transactionType = responseText.substring(135, 137).trim();
            // Only "L" is mapped. "J" and "K" stay UNKNOWN unless a MOTO footer part changes the
            // type later.
            if (transactionType.equals("L")) {
                setTransactionType(TransactionType.PURCHASE);
            }
            Log.d(LOGTAG, "TransactionType {" + getTransactionType() + " " + transactionType + "}");

            // CARD DETAILS - PAN, EXPIRY
            String cardInfo = responseText.substring(137, 177).trim();
            // PAN, Expiry, Interface #=?, Batch #= , ReceiptID=?
            // DATA: <PAN> _MMYY [piped extensions
            // Piped extensionsINF=<AID>,<APPNAME>,<AC>,<EUROCHEQUE>
            // example: 41111111111111111_1219|INF=A000000004,MASTERCARD,99999999,9999999999
            // je nach Anbieter 37 oder 40 stellig
            // Example (pad left!!) REF 7091C21908B9BDEB35EE     REF 9091CRGGJKH4CX9158HR
            String[] cardInfoParts = cardInfo.split("_");
            // Worked example: "41111111111111111_1219" gives expiry "19/12" and card number
            // "XXXXXXXXXXXX1111". Here %16s left-pads the last four digits with spaces, and those
            // spaces become X. A PAN shorter than four characters makes substring throw into the
            // outer catch.
            if (cardInfoParts.length > 1) {
                if (cardInfoParts[1].length() == 4) {
                    setExpiry(cardInfoParts[1].substring(2) + "/" + cardInfoParts[1].substring(0, 2));
                }
                setPAN(cardInfoParts[0]);
                setCardNumber(String.format("%1$16s", cardInfoParts[0].substring(cardInfoParts[0].length() - 4)).replace(" ", "X"));
                Log.d(LOGTAG, "Card {" + getCardNumber() + "}");
            }

            // The token check runs whether or not an "_" split produced a second part.
            if (cardInfo.startsWith("REF")) {
                // The whole trimmed card field becomes the token, prefix included, e.g. "REF
                // 7091C21908B9BDEB35EE".
                try {
                    setCardToken(cardInfo);
                    Log.d(LOGTAG, "Token {" + getCardToken() + "}");
                } catch (Exception e) {
                    Log.e(LOGTAG, "Can't parse card token! " + e.getMessage());
                }
            }

            // ACQUIRER
            String acquirerInfo = responseText.substring(177, 217).trim();
            // The part before the first ';' is the acquirer and the part after it is the brand
            // code. An empty field splits into one empty string, so the acquirer becomes "" and
            // the brand is left unchanged.
            String[] parts = acquirerInfo.split(";");
            if (parts.length > 0) {
                setAcquirer(parts[0]);
            }
            Log.d(LOGTAG, "Acquirer {" + getAcquirer() + "}");

            // CARD BRAND 010 = MAESTRO,015 =MASTERCARD,020 =VISA,022=ELV,025=AMEX,027=MEAL CARD,030=DINERS,031=DG VG,063=U PAY BAR24,064=U POS,065=MC POIN ,302=DISCOVER,050=BIPA CARD,051=JET CARD,054=TOP CARD,055=WELL CARD,056=OMV MOBILITY CARD
            if (parts.length > 1) {
                setBrand(parts[1]);
            }
            Log.d(LOGTAG, "Brand {" + getBrand() + "}");

            // VU
            setVu(responseText.substring(217, 232).trim().intern());
            Log.d(LOGTAG, "VU {" + getVu() + "}");

            // Operator
            setOperator(responseText.substring(232, 244).trim());
            Log.d(LOGTAG, "Operator {" + getOperator() + "}");

            // Serial Number
            setSerialNo(responseText.substring(244, 253).trim());
            Log.d(LOGTAG, "Serial {" + getSerialNo() + "}");

            // STAN
            setStan(responseText.substring(273, 279));
            // The STAN is the six characters at 273 to 278 and is not trimmed. Offsets 253 to 272
            // and 279 to 284 are not read.
            Log.d(LOGTAG, "STAN {" + getStan() + "}");

            // SERVICE CODE 201,591
            setServiceCode(responseText.substring(285, 288).trim());
            Log.d(LOGTAG, "ServiceCode {" + getServiceCode() + "}");

            // ECRDATA
            String ecrData = responseText.substring(288, 538).trim();
            // Account values are masked before logging; see maskAccountData.
            Log.d(LOGTAG, "ECRData {" + maskAccountData(ecrData) + "}");

            String[] ecrDataParts = ecrData.split(";");
            for (String s : ecrDataParts) {
                if (s.toUpperCase().startsWith("EOD=TOTAL")) // EOD_TRANSACTION_COUNT=TOTAL:2;2:16400;5:20000
                {
                    // The part must have at least five colon-separated pieces. Index 1 is the
                    // credit count, 2 the credit amount, 3 the debit count and 4 the debit amount.
                    // A missing index throws after the earlier setters have already run, and the
                    // error is only logged. An amount of "0" skips the BCD conversion.
                    String[] txCount = s.split(":");
                    // s-there is only one entry per transaction type.
                    // Information in ECR-Data Field needs not be null on Service Code=789
                    // see Table 13
                    try {
                        setTotalCountCredit(Integer.parseInt(txCount[1]));
                        setTotalAmountCredit(txCount[2].equals("0") ? 0 : Helper.bcdAmountToDouble(txCount[2]));
                        setTotalCountDebit(Integer.parseInt(txCount[3]));
                        setTotalAmountDebit(txCount[4].equals("0") ? 0 : Helper.bcdAmountToDouble(txCount[4]));
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse EOD tx count or eod amount! " + e);
                    }
                } else if (s.toUpperCase().startsWith("TID")) {
                    // Each prefix branch takes only the text between the first and second '='. A
                    // part with no '=' throws ArrayIndexOutOfBoundsException, which is caught and
                    // logged per part, so later parts are still read.
                    try {
                        // Strips leading zeros but keeps a single zero, because of the (?!$)
                        // lookahead: "00012345" becomes "12345" and "0000" becomes "0".
                        setHardwareTerminal(s.split("=")[1].replaceFirst("^0+(?!$)", ""));
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse TID " + e);
                    }
                } else if (s.toUpperCase().startsWith("HOST")) {
                    try {
                        setHost(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse HOST " + e);
                    }
                } else if (s.toUpperCase().startsWith("MEDIA")) {
                    try {
                        setNetworkMedia(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse MEDIA " + e);
                    }
                } else if (s.toUpperCase().startsWith("NAT")) {
                    try {
                        setSwVersion(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse NAT " + e);
                    }
                } else if (s.toUpperCase().startsWith("PKG")) {
                    try {
                        setPackageVersion(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse PKG " + e);
                    }
                } else if (s.toUpperCase().startsWith("SPHS")) {
                    try {
                        setFirmwareVersion(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse SPHS " + e);
                    }
                } else if (s.toUpperCase().startsWith("TOTAL")) {
                    try {
                        // A part starting with "TOTAL" reaches this branch only because
                        // "EOD=TOTAL" parts were already taken by the first branch. The value goes
                        // through the same BCD conversion as the EOD amounts.
                        setAmount(Helper.bcdAmountToDouble(s.split("=")[1]));
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse AMOUNT " + e);
                    }
                } else if (s.toUpperCase().startsWith("TIP")) {
                    try {
                        setTipAmount(Helper.bcdAmountToDouble(s.split("=")[1]));
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse TIP " + e);
                    }
                }
            }

            //Set cardnumber for ELV transactions.
            String elvBLZ = "";
            String elvKTO = "";
            // For ELV the masked card number is replaced by the BLZ value, a "D", and the KTO
            // value. For example, BLZ=12345 and KTO=678 give "12345D678". Matching uses contains,
            // so any part with these letters counts, and the last matching part wins.
            if (getBrand() != "" && getBrand().toUpperCase().equals("ELV") && ecrData != "" && ecrData.toUpperCase().contains("BLZ") && ecrData.toUpperCase().contains("KTO")) {
                for (String s : ecrDataParts) {
                    if (s.toUpperCase().contains("BLZ")) {
                        elvBLZ = s.substring(s.indexOf('=') + 1);
                    }
                    if (s.toUpperCase().contains("KTO")) {
                        elvKTO = s.substring(s.indexOf('=') + 1);
                    }
                }

                String cardNumber = String.format("%1$sD%2$s", elvBLZ, elvKTO);
                setCardNumber(cardNumber);
            }

            // CURRENCY EXCHANGE RATE
            String exchangeRate = responseText.substring(538, 558).trim();
            // The exchange rate, transaction amount, balance, merchant name and merchant address
            // are only logged and are never passed to a setter.
            Log.d(LOGTAG, "ExchangeRate {" + exchangeRate + "}");

            // TRANSACTION AMOUNT
            String transactionAmount = responseText.substring(558, 578).trim();
            Log.d(LOGTAG, "TransactionAmount {" + transactionAmount + "}");

            // BALANCE AMOUNT
            String balanceAmount = responseText.substring(578, 598).trim();
            Log.d(LOGTAG, "BalanceAmount {" + balanceAmount + "}");

            // MERCHANT NAME
            String merchantName = responseText.substring(598, 623).trim();
            Log.d(LOGTAG, "MerchantName {" + merchantName + "}");

            // MERCHANT ADDESS
            String MerchantAddress = responseText.substring(623, 673).trim();
            Log.d(LOGTAG, "MerchantAddress {" + MerchantAddress + "}");

            // RECEIPT HEADER
            String receiptHeader = responseText.substring(673, 773).trim();
            Log.d(LOGTAG, "ReceiptHeader {" + receiptHeader + "}");
            // The receipt header carries the terminal network settings as key=value parts. They
            // use the same first-'=' extraction and per-part catch as the ECR data.
            String[] headerParts = receiptHeader.split(";");
            for (String s : headerParts) {
                if (s.toUpperCase().startsWith("IP")) {
                    try {
                        setTerminalIpAddress(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse IP " + e);
                    }
                } else if (s.toUpperCase().startsWith("SM")) {
                    try {
                        setTerminalSubnetMask(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse SM " + e);
                    }
                } else if (s.toUpperCase().startsWith("GW")) {
                    try {
                        setTerminalGateway(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse GW " + e);
                    }
                } else if (s.toUpperCase().startsWith("MAC")) {
                    try {
                        setMacAddress(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse MAC " + e);
                    }
                }
            }

            // RECEIPT FOOTER
            String receiptFooter = responseText.substring(773, 873).trim();
            Log.d(LOGTAG, "ReceiptFooter {" + receiptFooter + "}");

            // CVM
            //Contactless, kein Signatur (z.B. bei NFC Übertragung),
            //CVM / PIN: PIN nicht erforderlich
            //CVM / PIN: PIN erforderlich
            //CTLS, NO CVM, CVM SIGNATURE:<empty>
            String[] footerParts = receiptFooter.split(";");

            // Defaults for the footer loop. Parts are applied in order and later ones win, so
            // "PIN;SIGNATURE" ends with CVM SIGNATURE and signature true.
            setContactless(false);
            setSignature(false);
            setCVM("NO CVM");

            for (String s : footerParts) {

                if (s.toUpperCase().startsWith("AID")) {
                    // substring(4) drops "AID" plus one separator, e.g. "AID:A000000004" becomes
                    // "A000000004". The AC prefix needs its colon, so a part like "ACx" is not
                    // taken as an action code.
                    setApplicationIdentifier(s.substring(4).trim());
                }
                if (s.toUpperCase().startsWith("AC:")) {
                    setActionCode(s.substring(3).trim());
                }
                if (s.toUpperCase().startsWith("PIN")) {
                    setSignature(false);
                    setCVM("PIN");
                }
                if (s.toUpperCase().startsWith("SIGNATURE")) {
                    setSignature(true);
                    setCVM("SIGNATURE");
                }
                if (s.toUpperCase().startsWith("NO CVM")) {
                    setSignature(false);
                    setCVM("NO CVM");
                }

                // Downgrades only a SIGNATURE already seen. With "CTLS;SIGNATURE", the later
                // SIGNATURE part sets signature true and CVM to SIGNATURE again.
                if (s.toUpperCase().startsWith("CTLS")) {
                    setContactless(true);

                    setSignature(false);
                    if ("SIGNATURE".equals(getCVM().toUpperCase())) {
                        setCVM("NO CVM");
                    }
                }
                if (s.toUpperCase().startsWith("MOTO")) {
                    setTransactionType(TransactionType.MOTO);
                }
            }

            // "CTLS" anywhere in the ECR data forces contactless and clears the signature flag,
            // but leaves the CVM text unchanged.
            if (ecrData.toUpperCase().contains("CTLS")){
                setContactless(true);
                setSignature(false);
            }

            Log.d(LOGTAG, "CTLS {" + isContactless() + "}");
            Log.d(LOGTAG, "SIGNATURE {" + isSignature() + "}");
            Log.d(LOGTAG, "CVM {" + getCVM() + "}");

            // BONUS POINTS
            String bonusPoints = responseText.substring(873, 973).trim();
            Log.d(LOGTAG, "BonusPoints {" + bonusPoints + "}");
            String[] bonusParts = bonusPoints.split(";");
            for (String s : bonusParts) {
                // A serial from this field overwrites the one read from offsets 244 to 252.
                if (s.toUpperCase().startsWith("SN")) { // SN to Serial No (Fit Version only) SN=1616616509;SDK=1.0.19
                    try {
                        setSerialNo(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse SN " + e);
                    }
                } else if (s.toUpperCase().startsWith("SDK")) { //SDK to SdK Version (Fit Version only) SN=1616616509;SDK=1.0.19)
                    try {
                        setSdkVersion(s.split("=")[1]);
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Can't parse SDK " + e);
                    }
                }
            }

            // EXCHANGE FEE
            String exchangeFee = responseText.substring(973, 993).trim();
            Log.d(LOGTAG, "ExchangeFee {" + exchangeFee + "}");

            // EXTENDED LENGTH
            // MESSAGE LENGTH
            int messageLength = Integer.parseInt(responseText.substring(0, 4).trim());
            // A non-numeric length throws NumberFormatException into the outer catch after all
            // earlier fields are set. When the length is above 993, the tail is read from 997, so
            // offsets 993 to 996 are skipped. Only the first matching keyword section is handled.
            if (messageLength > 993) {
                Log.d(LOGTAG, "Get extended length {" + messageLength + "}");
                // EXTENDED LENGTH
                String additionalDataText = responseText.substring(997).trim();
                // should start on position 997
                // RECON_DATA|<Reconciliation Data>
                // MERCHANT RECEIPT|<Merchant Receipt 1919 Chars>
                // CUSTOMER RECEIPT|<Customer Receipt 1919 Chars>
                // EOD_DATA|<JSON EOD Data>
                if (additionalDataText.startsWith("RECON_DATA")) { // reconcilation data as format: UI =AAA-SSSS;
                    // length() + 1 also drops the one separator after the keyword, so
                    // "RECON_DATA|UI=AAA-SSSS;" yields "UI=AAA-SSSS;". The merchant and customer
                    // receipt sections below are only logged.
                    String reconData = additionalDataText.substring("RECON_DATA".length() + 1);
                    setReconciliationData(reconData);
                    Log.d(LOGTAG, "ReconData {" + reconData + "}");
                } else if (additionalDataText.startsWith("MERCHANT_RECEIPT")) {
                    String merchantReceipt = additionalDataText.substring("MERCHANT_RECEIPT".length() + 1);
                    Log.d(LOGTAG, "MerchantReceipt {" + merchantReceipt + "}");
                } else if (additionalDataText.startsWith("CUSTOMER_RECEIPT")) {
                    String customerReceipt = additionalDataText.substring("CUSTOMER_RECEIPT".length() + 1);
                    Log.d(LOGTAG, "CustomerReceipt {" + customerReceipt + "}");
                } else if (additionalDataText.startsWith("EOD_DATA")) { // json eod data msg
                    // Unescapes "&quot;" before the keyword is stripped, so the JSON parser gets
                    // real quotes.
                    String eodDataString = additionalDataText.replace("&quot;", "\"").substring("EOD_DATA".length() + 1);
                    Log.d(LOGTAG, "EOD_DATA  {" + eodDataString + "}");
                    //EOD json parsen
                    setEodDetails(TecsEODHelper.parseDetailedTecsEODJson(eodDataString));
                }
            }
        } catch (Exception e) {
            // Catches anything the fixed offsets or parsing throw. Fields set before the failure
            // are kept.
            Log.e(LOGTAG, e.getMessage() + " " + e);
            // "9999" is written only when no response code was stored. A failure after offset 55
            // therefore keeps the real code and the ok flag.
            if (getResponseCode().isEmpty()) {
                setResponseCode("9999");
                setResponseText("Error during parse response message");
            }
        }
    }


    /**
     * Each override from here to setDiagnosisReturnsDifferentTID only calls the Response
     * implementation.
     */
    @Override
    protected void setClientId(String clientId) {
        super.setClientId(clientId);
    }

    @Override
    protected void setAmount(double amount) {
        super.setAmount(amount);
    }

    @Override
    protected void setReference(String reference) {
        super.setReference(reference);
    }

    @Override
    protected void setTerminal(String terminal) {
        super.setTerminal(terminal);
    }

    @Override
    protected void setCurrency(String currency) {
        super.setCurrency(currency);
    }

    protected String getMessageType() {
        return messageType;
    }

    private void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Case-insensitively replaces the value after '=' in any part whose key starts with BLZ or
     * KTO, up to the next ';'. For example, "BLZ=12345;KTO=678;TID=9" becomes
     * "BLZ=***;KTO=***;TID=9".
     */
    private static String maskAccountData(String data) {
        return data.replaceAll("(?i)((?:BLZ|KTO)[^=;]*=)[^;]*", "$1***");
    }

    @Override
    public void setLanguage(String language) {
        super.setLanguage(language);
    }

    @Override
    protected void setTransactionType(TransactionType transactionType) {
        super.setTransactionType(transactionType);
    }

    @Override
    protected boolean isDiagnosisReturnsDifferentTID() {
        return super.isDiagnosisReturnsDifferentTID();
    }

    @Override
    protected void setDiagnosisReturnsDifferentTID(boolean diagnosisReturnsDifferentTID) {
        super.setDiagnosisReturnsDifferentTID(diagnosisReturnsDifferentTID);
    }

    /**
     * Returns the hardware terminal value taken from the TID part of the ECR data, with its
     * leading zeros removed.
     */
    @Override
    protected String getHardwareTerminalID() {
        return getHardwareTerminal();
    }
}

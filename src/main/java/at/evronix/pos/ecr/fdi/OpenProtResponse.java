/*
 * Turns a fixed-position ASCII terminal reply into the fields of the inherited Response. The three
 * characters after the first character pick the message type. MES marks the reply as not final by
 * setting response code "*". RES and RS1 read the result code, terminal, brand, auth code and
 * timestamp, and only RS1 (the one starting with "RS") goes on to read the card and transaction
 * fields from offset 60. RS2 takes its response code from the last-response indicator at offset
 * 28.
 */
package at.evronix.pos.ecr.fdi;

import at.evronix.pos.ecr.Response;
import at.evronix.pos.ecr.TransactionType;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class OpenProtResponse extends Response {

  ILogger log = LogManager.getLogger();

	public OpenProtResponse() {

	}

	public OpenProtResponse(byte[] message) {

        log.debug("Parsing Response Message");

	    Charset charset = Charset.forName("US-ASCII");
	    String str = new String(message, charset);

        // VU defaults to empty and is only overwritten in the RS1 branch.
        setVu("");

        //Message text is terminated by ETX
        String responseText = str.substring(4, (str.indexOf((char)0x03) > 0 ? str.indexOf((char)0x03) :  message.length));

        if (str.substring(1,4).toUpperCase().equals("MES")) {
		    log.debug("MessageType = MES, set ResponseCode to * to continue processing.");
		    setResponseCode("*");
		    setResponseText(responseText);
        }
        if (str.substring(1,4).toUpperCase().equals("RES") || str.substring(1,4).toUpperCase().equals("RS1")) {

            // OpenProt
		    setResponseCode(str.substring(4,6));
		    log.debug("ResponseCode: " + getResponseCode());
		    // Only the exact code "00" counts as success; any other code leaves the response text
		    // empty here.
		    setOk(getResponseCode().equals("00"));
		    setResponseText(isOk() ? "Ok" : "");
		    setTerminal(str.substring(6,22).trim());
		    log.debug("Terminal: " + getTerminal());
		    setBrand(str.substring(22,38).trim());
		    log.debug("Brand: " + getBrand());
		    //Ae-DC-Terminal Elv Response..
		    if (!getBrand().isEmpty() && getTerminal().toUpperCase().startsWith("AE")) {
		    	// A non-empty brand from a terminal whose id starts with "AE" is reported as ELV,
		    	// which also selects the ELV text handling further down.
		    	setBrand("ELV");
			}
		    setAuthCode(str.substring(38,46).trim());
		    log.debug("AuthCode: " + getAuthCode());
		    String datum = str.substring(46,54).trim();
		    String time = str.substring(54, 60).trim();
            log.debug("TransactionDate: " + datum + time);
            if (!datum.isEmpty()) {
                // The date field holds year, month and day as 4+2+2 digits and the time field
                // holds 2+2+2 digits; both are rebuilt into the pattern parsed below.
                String TransactionDateString = datum.substring(0, 4) + "-" + datum.substring(4, 6) +
                        "-" + datum.substring(6, 8) + " " + time.substring(0, 2) + ":" +
                        time.substring(2, 4) + ":" + time.substring(4, 6);

                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // If parsing fails, the trace is printed and the transaction date stays unset.
                try {
                    setTransactionDate(formatter.parse(TransactionDateString));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

		    setTransactionId("");
		    setServiceCode("***");
            
            //OpenProt Continue
            if (str.substring(1,3).toUpperCase().equals("RS")) {
            	
            	
                String txType = str.substring(60,62);
    
                // Codes other than 01, 11, 98 and 99 leave the transaction type unchanged.
                if(txType.equals("01"))
                    setTransactionType(TransactionType.PURCHASE);
                else if(txType.equals("11"))
                    setTransactionType(TransactionType.REFUND);
                else if(txType.equals("98"))
                    setTransactionType(TransactionType.BATCH_TOTALS);
                else if(txType.equals("99"))
                    setTransactionType(TransactionType.CLOSE_BATCH);
    
                log.debug("TransactionType: " + getTransactionType());
    
                // The twelve digits are in cents: "000000012345" gives 12345 / 100 = 123.45.
                setAmount(Double.parseDouble(str.substring(62,74)) / 100);
                log.debug("Amount: " + getAmount());
                setTransactionId(str.substring(74,78));
                log.debug("TransactionIdentifier: " + getTransactionId());
    
                // The PAN is read between ';' and '=', and the four digits after '=' are year then
                // month, so "2512" becomes expiry "12/25".
                String trackData = str.substring(78,117);
    
                String exp = trackData.substring(trackData.indexOf("=")+1,trackData.indexOf("=")+5);
    
                setExpiry(exp.substring(2, 4) + "/" +exp.substring(0, 2));
                log.debug("Expiry: " + getExpiry());
    
                setCardNumber(trackData.substring(trackData.indexOf(";")+1,trackData.indexOf("=")));
                log.debug("PAN: " + getCardNumber());
    
                setApplicationIdentifier(str.substring(117,133).trim());
                log.debug("ApplicationIdentifier: " + getApplicationIdentifier());
    
                // Signature is set only when the indicator is "N".
                setSignature(str.substring(133,134).toUpperCase().equals("N"));
                log.debug("PinIndicator: " + str.substring(133,134).toUpperCase());
    
                log.debug("AuthResponseCode: " + str.substring(134,137));
    
                setStan(str.substring(137, 140));
                log.debug("Transaction Sequence: " + getStan());
    
    
                setCountryCode(str.substring(140,142));
                log.debug("ELVCountryCode: " + getCountryCode());
                setVu(str.substring(142,151).trim());
                log.debug("VU: " + getVu().equals(""));
                log.debug("AvailableBalance: " + str.substring(151,169));
                log.debug("ResponseText: " + str.substring(169).trim());
    
                if (getBrand().toUpperCase().equals("ELV")) {
                    setResponseText(str.substring(169).trim());
                    // The text is cut at the first NUL found after index 0, and one more character
                    // before it is dropped: "ABC\0X" gives lastPos 3 and then "AB". With no NUL,
                    // the last character is dropped.
                    int lastPos = (getResponseText().indexOf((char)0x00) > 0 ? getResponseText().indexOf((char)0x00) :  getResponseText().length());
                    setResponseText(getResponseText().substring(0, Math.max(lastPos-1, 0)));
                } else {
                    // Non-ELV text is the text field from 169 on, as logged above.
                    setResponseText(str.substring(169).trim());
                    log.debug("ResponseText: " + getResponseText());
                }
            }
		}
			if (str.substring(1,4).toUpperCase().equals("RS2")) {
				log.debug("Last Response Indicator: " + str.substring(28, 29));

				// An indicator of "N" makes the code "*", as for MES; otherwise the two-character
				// code at offset 4 is used.
				setResponseCode(str.substring(28, 29).equals("N") ? "*" : str.substring(4, 6));
				log.debug("ResponseCode: " + getResponseCode());
			}
	}

	  /**
	   * These overrides only delegate to Response.
	   */
	  @Override
	public void setClientId(String clientId)
	  {
	    super.setClientId(clientId);
	  }
	  

	  @Override
	public void setReference(String value)
	  {
	    super.setReference(value);
	  }
	  

	  @Override
	public void setCountryCode(String value)
	  {
        super.setCountryCode(value);
	  }



}

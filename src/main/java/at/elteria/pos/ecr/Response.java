package at.elteria.pos.ecr;

import android.util.Log;

import at.elteria.helper.I18n;
import at.elteria.helper.StringHelper;
import at.elteria.pos.ecr.tecs.DetailedEODData;

import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Information about the performed transaction or the device
 *
 */
public class Response
{

	/**
	 * Tag for every debug message logged by this class.
	 */
	private static final String LOGTAG = Response.class.getSimpleName();
	/*
	* Custom SimpleDateFormat for the receipt generation. 
	* Original Format: dd.MM.yyy; HH:mm:ss
	 */
	private SimpleDateFormat sdfReceiptTime = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Receipt date and time are printed separately, so the two patterns are kept apart rather than
	 * joined.
	 */
	private SimpleDateFormat sdfReceiptDate = new SimpleDateFormat("dd.MM.yyyy");
	
	private boolean isOk = false;
	private String TransactionId = "";
	private Date TransactionDate = new Date();
	/**
	 * Starts as UNKNOWN until the SDK sets the real type. The receipt generators branch on this
	 * value.
	 */
	private TransactionType transactionType = TransactionType.UNKNOWN;

	private String responseCode = "";
	private String responseText = "";
	private String applicationIdentifier = "";
	private String actionCode = "";
	private String AuthCode = "";
	private String brand = "";
	private String expiry = "";
	private String SeqNo = "";
	private String cardNumber = "";
	private String vu = "";
	private String CVM = "";
	private String CVC = "";
	private String AID_Auth = "";
	private String acquirer = "";
	private String operator = "";
	private boolean contactless = false;
	private String originaltrace = "";
	private String additionaltext = "";
	private String currency = "";
	/**
	 * Holds the total charged, tip included. getAmount rounds it, while getTotalAmountCredit
	 * returns it unrounded.
	 */
	private double amount;
	private double foreignAmount;
	/**
	 * This is part of amount, not added on top of it. The receipt subtracts it to show the base
	 * amount.
	 */
	private double tipAmount;
	private int totalCountCredit = 0;
	private double totalAmountDebit;
	private int totalCountDebit = 0;
	private String reference = "";
	private String stan = "";
	private String chipdata;
	private String countryCode;
	private String Track1;
	private String Track2;
	private String Track3;
	/**
	 * Defaults to true, so a signature line is printed on approved generated receipts unless a
	 * caller turns it off.
	 */
	private boolean useSignature = true;
	private String Payment_Type = "";
	private String merchantName = "";
	/**
	 * When true, the receipts come from the terminal and are returned as they are. No receipt is
	 * generated locally.
	 */
	private boolean isZVTResponse = false;
	private String language = "DE";
	private String serviceCode = "";
	private String clientId;
	private String terminal = "";
	private String hardwareTerminal = "";
	private String serialNo = "";
	private String macAddress = "";
	private String host = "";
	private String networkMedia = "";
	private String terminalIpAddress = "";
	private String terminalSubnetMask = "";
	private String terminalGateway = "";
	private String packageVersion = "";
	private String sdkVersion = "";
	private String firmwareVersion = "";
	private String swVersion = "";
	private String connectionStatus = "";
	private String cardToken = "";
	private boolean diagnosisReturnsDifferentTID = false;
	/**
	 * Static, so one header is shared by every Response instance and by all receipt generators
	 * that fall back to it.
	 */
	private static String[] merchantHeader;
	private String reconciliationData = "";
	private List<DetailedEODData> eodDetails = new ArrayList<>();
	private String merchantReceipt = "";
	private String customerReceipt = "";
	/**
	 * Each call to setAdministrativeReceipt adds one chunk to this list. The getter joins the
	 * chunks in order.
	 */
	private List<String> administrativeReceipt = new ArrayList<>();

	/**
	 * Loads the terminal ID from a bundled properties file on the classpath.
	 */
	public Response() {
		// If the file is missing or cannot be read, the exception is only logged and terminal
		// keeps its default "". If the file loads but has no "tid" key, terminal becomes null.
		Properties tidProperty = new Properties();
		try {
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream("evronix.properties");
			tidProperty.load(inputStream);
			this.terminal = tidProperty.getProperty("tid");
		} catch (Exception ex) {
			Log.d(LOGTAG, "Response - evronix.properties file not found!");
		}
	}

	/**
	 * Transaction state
	 * 
	 * @return <b>TRUE</b> if transaction was valid, <b>FALSE</b> otherwise
	 */
	public boolean isOk() {
		return this.isOk;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Transaction state
	 */
	protected void setOk(boolean value) {
		this.isOk = value;
	}

	
	/**
	 * Returns TransactionID of Response
	 * 
	 * @return Transaction ID
	 */
	public String getTransactionId() {
		return this.TransactionId;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Transaction Id
	 */
	protected void setTransactionId(String value) {
		TransactionId = value;
	}

	/**
	 * Returns TransactionDate of the Response
	 * 
	 * @return Transaction Date
	 */
	public Date getTransactionDate() {
		return this.TransactionDate;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Transaction Date
	 */
	protected void setTransactionDate(Date value) {
		TransactionDate = value;
	}

	/**
	 * Returns the TransactionType
	 * 
	 * @return Transaction Type
	 */
	public TransactionType getTransactionType() {
		return this.transactionType;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Transaction value
	 */
	protected void setTransactionType(TransactionType value) {
		transactionType = value;
	}

	/**
	 * Returns the Response Code of the transaction
	 * 
	 * @return Response Code
	 */
	public String getResponseCode() {
		return this.responseCode;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Response Code
	 */
	protected void setResponseCode(String value) {
		responseCode = value;
	}

	/**
	 * Returns the Response Text of the transaction
	 * 
	 * @return Response Text
	 */
	public String getResponseText() {
		return this.responseText;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Response Text
	 */
	protected void setResponseText(String value) {
		responseText = value;
	}

	/**
	 * Returns the Application Identifier
	 * 
	 * @return AID
	 */
	public String getApplicationIdentifier() {
		return this.applicationIdentifier;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value AID
	 */
	protected void setApplicationIdentifier(String value) {
		applicationIdentifier = value;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @return Action Code
	 */
	public String getActionCode() {
		return this.actionCode;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Action Code
	 */
	protected void setActionCode(String value) {
		actionCode = value;
	}

	/**
	 * @return Authorization Code - Prompt on Sale Receipt
	 */
	public String getAuthCode() {
		return this.AuthCode;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Authorization Code
	 */
	protected void setAuthCode(String value) {
		AuthCode = value;
	}

	/**
	 * @return Card Brand-Prompt on Sale Receipt
	 */
	public String getBrand() {
		return this.brand;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Card Brand
	 */
	protected void setBrand(String value) {
		brand = value;
	}

	/**
	 * Card expire Date
	 * @return Expire Date
	 */
	public String getExpiry() {
		return this.expiry;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Expire Date
	 */
	protected void setExpiry(String value) {
		expiry = value;
	}

	/**
	 * Sequence Number
	 *            
	 * @return Sequence Number
	 */
	public String getSeqNo() {
		return this.SeqNo;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Sequence Number
	 */
	protected void setSeqNo(String value) {
		SeqNo = value;
	}

	/**
	 * Card Number
	 *            
	 * @return Card Number
	 */
	public String getCardNumber() {
		return this.cardNumber;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Card Number
	 */
	protected void setCardNumber(String value) {
		cardNumber = value;
	}

	/**
	 * Alias for Card Number
	 * 
	 * @return Card Number
	 */
	public String getPAN() {
		return this.cardNumber;
	}

	/**
	 * Alias for Card Number<br/>
	 * Is used internally by the SDK
	 * 
	 * @param value Card Number
	 */
	protected void setPAN(String value) {
		cardNumber = value;
	}

	/**
	 * Returns the VU Number 
	 * 
	 * @return VU Number
	 */
	public String getVu() {
		return this.vu;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value VU Number
	 */
	protected void setVu(String value) {
		vu = value;
	}

	/**
	 *	Prompt on Sale Receipt describing CVM
	 * 
	 * @return Cardholder Verification Method
	 */
	public String getCVM() {
		return this.CVM;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Cardholder Verification Method
	 */
	protected void setCVM(String value) {
		CVM = value;
	}

	public String getCVC() {
		return this.CVC;
	}

	protected void setCVC(String value) {
		CVC = value;
	}

	/**
	 * @return Application Identification Auth 
	 */
	public String getAID_Auth() {
		return this.AID_Auth;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Application Identification Auth
	 */
	protected void setAID_Auth(String value) {
		AID_Auth = value;
	}

	/**
	 * Acquirer/Partner ID e.g. Bank name
	 * 
	 * @return Acquirer/Partner ID
	 */
	public String getAcquirer() {
		return this.acquirer;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Acquirer/Partner ID
	 */
	protected void setAcquirer(String value) {
		acquirer = value;
	}


	/**
	 * @return Operator or Wallet ID
	 */
	public String getOperator() {
		return this.operator;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Wallet ID
	 */
	protected void setOperator(String value) {
		operator = value;
	}
	

	/**
	 * Was the Contactless Option used?
	 * 
	 * @return <b>TRUE</b> if contactless was used, <b>FALSE</b> for magstripe or chip 
	 */
	public boolean isContactless() {
		return this.contactless;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Contactless true/false
	 */
	protected void setContactless(boolean value) {
		contactless = value;
	}


	
	/**
	 * Returns the chip data
	 * 
	 * @return Chip data
	 */	
	public String getChipData() {
		return this.chipdata;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Chip data
	 */
	protected void setChipData(String value) {
		chipdata= value;
	}
	
	/**
	 * Returns country Code form card 
	 * @return country Code
	 */
	public String getCountryCode() {
		return this.countryCode;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value country Code
	 */
	protected void setCountryCode(String value) {
		countryCode= value;
	}
	

	/**
	 * Returns the Track 1 of the magnetic stripe
	 * 
	 * @return Track 1 Information
	 */
	public String getTrack1() {
		return this.Track1;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Track 1 of the magnetic stripe
	 */
	protected void setTrack1(String value) {
		Track1= value;
	}

	/**
	 * Returns the Track 2 of the magnetic stripe
	 * 
	 * @return Track 2 Information
	 */
	public String getTrack2() {
		return this.Track2;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Track 2 of the magnetic stripe
	 */
	protected void setTrack2(String value) {
		Track2= value;
	}
	/**
	 * Returns the Track 3 of the magnetic stripe
	 * 
	 * @return Track 3 Information
	 */
	public String getTrack3() {
		return this.Track3;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Track 3 of the magnetic stripe
	 */
	protected void setTrack3(String value) {
		Track3= value;
	}

	/**
	 * Original trace
	 * 
	 * @return Original trace
	 */
	public String getOriginalTrace() {
		return this.originaltrace;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Original trace
	 */
	protected void setOriginalTrace(String value) {
		originaltrace= value;
	}

	
	/**
	 * Returns the Additional Text Information 
	 * 
	 * @return Additional Text Block
	 */	
	public String getAdditionalText() {
		return this.additionaltext;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Additional Text Block
	 */
	protected void setAdditionalText(String value) {
		additionaltext= value;
	}

	/**
	 * Returns the currency symbol or, if unknown, the currency code
	 * 
	 * @return € or $ or the currency code
	 */	
	public String getCurrency() {
		return this.currency;
	}
	
	/**
	 * Maps numeric currency codes to a display symbol. The match is exact on the string, including
	 * the leading zero. EUR maps to the euro sign and the listed dollar currencies all map to "$".
	 * Any other value is stored unchanged, so getCurrency then returns the raw code.
	 */
	protected void setCurrency(String value) {
		String currencyEUR = "0978";
		String currencyUSD = "0840";
		String currencyAUD = "0036";
		String currencyBBD = "0052";
		String currencyBMD = "0060";
		String currencyBND = "0096";
		String currencyBSD = "0044";
		
		// The value must not be null, because equals is called on it directly.
		if(value.equals(currencyEUR)) 
		{
			currency = "\u20ac";
		}
		else if (value.equals(currencyUSD)) 
		{
			currency = "$";
		}
		else if (value.equals(currencyAUD)) 
		{
			currency = "$";
		}
		else if (value.equals(currencyBBD)) 
		{
			currency = "$";
		}
		else if (value.equals(currencyBMD)) 
		{
			currency = "$";
		}
		else if (value.equals(currencyBND)) 
		{
			currency = "$";
		}
		else if (value.equals(currencyBSD)) 
		{
			currency = "$";
		}
		else
		{
			currency = value;
		}
	}

	/**
	 * Returns the transaction amount.
	 * 
	 * @return Transaction amount
	 */
	public double getAmount() {
		// Rounds to cents with banker's rounding. For example, 2.125 is exact in binary and
		// becomes 2.12, while 2.135 rounds according to its binary approximation.
		return new BigDecimal(this.amount).setScale(2, RoundingMode.HALF_EVEN)
				.doubleValue();
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Transaction amount
	 */
	protected void setAmount(double value) {
		this.amount = value;
	}

	/**
	 * Alias for getAmount() which is one label for the total amount of all sold items.
	 * 
	 * @return Total amount + added tip amount
	 */
	public double getTotalAmountCredit() {
		// Returns the same field as getAmount but without rounding. Batch receipts compare this
		// value with 0 and compute with it directly.
		return this.amount;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value TotalAmountCredit
	 */
	protected void setTotalAmountCredit(double value) {
		// Writes the same field as setAmount, so whichever setter runs last wins.
		this.amount = value;
	}
	/**
	 * TipAmount will be out of the TotalAmountCredit (No additional position)
	 * 
	 * @return Tip amount added on the TotalAmountCredit
	 */
	public double getTipAmount() {
		// Rounded to cents with HALF_EVEN, matching getAmount, so that amount minus tip on the
		// receipt lines up to the cent.
		return new BigDecimal(this.tipAmount).setScale(2, RoundingMode.HALF_EVEN)
				.doubleValue();
	}
	
	public void setTipAmount(double tipAmount)
	{
		this.tipAmount = tipAmount;
	}

	/**
	 * This is the getter for the Amount in foreign currency.
	 * 
	 * @return Transaction Amount of a foreign currency
	 */
	public double getForeignAmount() {
		return this.foreignAmount;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Transaction Amount of a foreign currency
	 */
	protected void setForeignAmount(double value) {
		this.foreignAmount = value;
	}

	/**
	 * Returns total count of completed credit operations
	 *       
	 * @return  Total count of completed credit operations
	 */
	public int getTotalCountCredit() {
		return this.totalCountCredit;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Total count of completed credit operations
	 */
	protected void setTotalCountCredit(int value) {
		this.totalCountCredit = value;
	}	

	/**
	 * Returns total amount debit
	 * 
	 * @return Total amount debit
	 */
	public double getTotalAmountDebit() {
		return this.totalAmountDebit;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Total amount debit
	 */
	protected void setTotalAmountDebit(double value) {
		this.totalAmountDebit = value;
	}

	/**
	 * Returns total count of completed debit operations
	 * 
	 * @return  Total count of completed debit operations
	 */
	public int getTotalCountDebit() {
		return this.totalCountDebit;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Total count of completed debit operations
	 */
	protected void setTotalCountDebit(int value) {
		this.totalCountDebit = value;
	}
	
	/**
	 * Returns the reference of the transaction
	 * 
	 * @return reference
	 */
	public String getReference() {
		return this.reference;
	}

	/**
	 * Is used internally by the SDK
	 * 
	 * @param value reference
	 */
	protected void setReference(String value) {
		this.reference = value;
	}
	
	/**
	 * Uniqe  Transaction Sequence Number
	 * 
	 * @return Transaction Sequence Number
	 */
	public String getReceiptNo() {
		// Same value as getStan. The receipt number is the transaction sequence number.
		return this.stan;
	}
	
	/**
	 * Uniqe  Transaction Sequence Number
	 * 
	 * @return Transaction Sequence Number
	 */
	public String getStan() {
		return this.stan;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Transaction Sequence Number
	 */
	protected void setStan(String value) {
		stan= value;
	}
	
	
	/**
	 * Returns status of Signature
	 * 
	 * @return Signature status
	 */
	public boolean isSignature() {
		return useSignature;
	}
	
	/**
	 * Public method to set if the signature prompt on merchant receipt
	 * should be simulated or not
	 * 
	 * @param value Should signature prompt 
	 */
	public void setSignature(boolean value) {
		useSignature = value;
	}
	
	/**
	 * Returns PaymentType
	 * 
	 * @return Payment Type <br/>
	 * indicate which payment method is in use
	 * 
	 */
	public String getPaymentTyp() {
		return this.Payment_Type;
	}
	
	/**
	 * Public method to set the payment method
	 * 
	 * @param value Payment Type
	 */
	public void setPaymentTyp(String value) {
		Payment_Type = value;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @return Merchant Name
	 */
	public String getMerchantName() {
		return this.merchantName;
	}
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Merchant Name
	 */
	protected void setMerchantName(String value) {
		this.merchantName = value;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @return TRUE if this is a ZVT result
	 */
	protected boolean isZVTResponse() {
		return this.isZVTResponse;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value ZVT result status
	 */
	protected void setZVTResponse(boolean value) {
		this.isZVTResponse = value;
	}
	
	
	/**
	 * Returns the language as a 2 character string. <br/>
	 * e.g.: DE, EN
	 * 
	 * @return Language
	 */
	public String getLanguage() {
		return language;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Language
	 */
	public void setLanguage(String value) {
		language = value;
	}
	
	
	/**
	 * Returns the service code 
	 * 
	 * @return Servicecode from transaction
	 */
	public String getServiceCode() {
		return this.serviceCode;
	}
	
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Servicecode from transaction
	 */
	protected void setServiceCode(String value) {
		serviceCode = value;
	}
	
	
	/**
	 * @return ClientID assinged by Cloud
	 */
	public String getClientId() {
		return this.clientId;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value ClientID assinged by Cloud
	 */
	protected void setClientId(String value) {
		this.clientId = value;
	}
		
	
	/**
	 * @return Terminal ID of ecr TID. The hardwareTerminal function also exist!
	 */
	public String getTerminalID() {
		return this.getTerminal();
	}
	
	/**
	 * @return Terminal ID of ecr TID. The hardwareTerminal function also exist!
	 */
	public String getTerminal() {
		return this.terminal;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Terminal ID of ecr TID. The hardwareTerminal function also exist! <br />
	 *
	 */
	protected void setTerminal(String value) {
		this.terminal = value;
	}
	
	/**
	 * @return Terminal ID of ecr TID. 
	 * 		   <p> But this value is based on the physical HW of ECR
	 */
	protected String getHardwareTerminal() {
		return this.hardwareTerminal;
	}
	
	/**
	 * Is used internally by the SDK
	 *  
	 * @param value Terminal ID based on the physical HW of ECR
	 */
	protected void setHardwareTerminal(String value) {
		this.hardwareTerminal = value;
	}
	
	/**
	 * @return Terminal ID based on the physical HW of ECR
	 */
	protected String getHardwareTerminalID() {
		return this.getHardwareTerminal();
	}
	
	/**
	 * @return Serial number of the device
	 */
	public String getSerialNo() {
		return this.serialNo;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Serial number
	 */
	protected void setSerialNo(String value) {
		this.serialNo = value;
	}
	
	/**
	 * Returns MAC Address list if diagnosis is performed
	 * 
	 * @return MAC Address list
	 */
	public String getMacAddress() {
		return this.macAddress;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value MAC Address list
	 */
	protected void setMacAddress(String value) {
		this.macAddress = value;
	}
	
	/**
	 * @return Host used on the device
	 */
	public String getHost() {
		return this.host;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Host used on the device
	 */
	protected void setHost(String value) {
		this.host = value;
	}
	
	/**
	 * @return Connection media (WLAN/LTE)
	 */
	public String getNetworkMedia() {
		return this.networkMedia;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Connection media (WLAN/LTE)
	 */
	protected void setNetworkMedia(String value) {
		this.networkMedia = value;
	}
	
	/**
	 * @return Current ip address
	 */
	public String getTerminalIpAddress() {
		return this.terminalIpAddress;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Current ip address
	 */
	protected void setTerminalIpAddress(String value) {
		this.terminalIpAddress = value;
	}
	
	/**
	 * @return Network subnet mask
	 */
	public String getTerminalSubnetMask() {
		return this.terminalSubnetMask;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Network subnet mask
	 */
	protected void setTerminalSubnetMask(String value) {
		this.terminalSubnetMask = value;
	}
	
	/**
	 * @return Network gateway
	 */
	public String getTerminalGateway() {
		return this.terminalGateway;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Network gateway
	 */
	protected void setTerminalGateway(String value) {
		this.terminalGateway = value;
	}
	
	/**
	 * @return Package version of the device
	 */
	public String getPackageVersion() {
		return this.packageVersion;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Package version of the device
	 */
	protected void setPackageVersion(String value) {
		this.packageVersion = value;
	}
	
	/**
	 * @return Version of the SDK
	 */
	public String getSdkVersion() {
		return this.sdkVersion;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Version of the SDK
	 */
	protected void setSdkVersion(String value) {
		this.sdkVersion = value;
	}	
	
	/**
	 * @return Firmware Version of the device
	 */
	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Firmware Version of the device
	 */
	protected void setFirmwareVersion(String value) {
		this.firmwareVersion = value;
	}	
	
	/**
	 * @return Software Version of the device
	 */
	public String getSwVersion() {
		return this.swVersion;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Software Version of the device
	 */
	protected void setSwVersion(String value) {
		this.swVersion = value;
	}
	
	/**
	 * @return Build in check connection test
	 */
	public String getConnectionStatus() {
		return this.connectionStatus;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Build in check connection test
	 */
	protected void setConnectionStatus(String value) {
		this.connectionStatus = value;
	}
	
	/**
	 * @return Returns an alias for a credit card instead of the real credit card number.
	 */
	public String getCardToken() {
		return this.cardToken;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value An alias for a credit card instead of the real credit card number.
	 */
	protected void setCardToken(String value) {
		this.cardToken = value;
	}
	
	/**
	 * This field indicates whether the ECR hardware TerminalID has a TerminalID that is not equal to the config we used to start the Payment.
	 * @return TRUE if the hardware TerminalID differs
	 */
	protected boolean isDiagnosisReturnsDifferentTID() {
		return this.diagnosisReturnsDifferentTID;
	}
	
	/**
	 * This field indicates whether the ECR hardware TerminalID has a TerminalID that is not equal to the config we used to start the Payment. <br /> 
	 * Is used internally by the SDK
	 * 
	 * @param value TRUE if the hardware TerminalID differs
	 */
	protected void setDiagnosisReturnsDifferentTID(boolean value) {
		this.diagnosisReturnsDifferentTID = value;
	}
	
	/**
	 * Returns the MerchantHeader used for the receipt
	 */
	public static String[] getMerchantHeader() {
		// Returns the shared array itself, not a copy.
		return merchantHeader;
	}
	
	/**
	 * If you want to override the MerchantHeader of the SDK call this method with an string array
	 */
	public static void setMerchantHeader(String [] value) {
		// Changes the header for all instances. Passing null suppresses the header block on
		// generated receipts.
		merchantHeader = value;
	}
	
	/**
	 * Returns datacontainer for manual settlement by a credit card processor
	 * @return Contains reconciliationData
	 */
	public String getReconciliationData() {
		return this.reconciliationData;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value povides datacontainer for manual settlement by a credit card processor
	 */
	protected void setReconciliationData(String value) {
		this.reconciliationData = value;
	}
	
	/**
	 * @return Stores detailed creditcard informations as a list of [DetailedEODData].
	 */
	public List<DetailedEODData> getEodDetails() {
		return this.eodDetails;
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Stores detailed creditcard informations as a list of [DetailedEODData].
	 */
	protected void setEodDetails(List<DetailedEODData> value) {
		this.eodDetails = value;
	}
	
	/***
	 * @return Prompt on Sample Receipt
	 */
	public static String SampleReceipt() {
		
		StringWriter sw = new StringWriter();
		sw.write("------------------------\n");
		sw.write("04.07.2011      08:17:42\n");
		sw.write("------------------------\n");
		sw.write("Terminal:        0000007\n");
		sw.write("Receipt:          006006\n");
		sw.write("                        \n");
		sw.write("MASTERCARD              \n");
		sw.write("CARD:   xxxxxxxxxxxx2222\n");
		sw.write("EXPIRATION: 05/15       \n");
		sw.write("                        \n");
		sw.write("PURCHASE                \n");
		sw.write("AMOUNT:             1.00\n");
		sw.write("APPROVAL CODE:  11111111\n");
		sw.write("                        \n");
		sw.write("AID: A0000000041010     \n");
		sw.write("AC:  XXXXXX             \n");
		sw.write("     GENEHMIGT          \n");
		sw.write("                        \n");
		sw.write("                        \n");	
		sw.write("                        \n");
		sw.write("                        \n");
		sw.write("                        \n");
		sw.write("------------------------\n");
		sw.write(" Please keep this copy  \n");
		sw.write("       THANK YOU        \n");
		sw.write("                        \n");
		sw.write("                        \n");
		sw.write("     HPG-ECR API 1.0    \n");

		return sw.toString();
	}
	
	

	/***
	 * Return a string of the merchant receipt.<br/>
	 *
	 * @return String of the merchant receipt.
	 */
	
	public String getMerchantReceipt()
	{
		
		// A receipt is generated locally only when no merchant receipt was delivered, no
		// administrative receipt was collected, and the response is not ZVT. Otherwise the
		// delivered text is preferred, then the administrative text, then "".
		if ((merchantReceipt == null || merchantReceipt.isEmpty()) &&
				(getAdministrativeReceipt().isEmpty()) && 
				(!isZVTResponse())) {
			// Uses the narrow 27-column layout, not the 32-column default of GenerateReceipt(rh,
			// header, language).
			return GenerateReceipt(ReceiptHeader.SALES, merchantHeader, getLanguage(), 27);
		}else
		{
			if(merchantReceipt != null && ! merchantReceipt.isEmpty())
			{
				return merchantReceipt;
			}
			else if (getAdministrativeReceipt() != null && !getAdministrativeReceipt().isEmpty())
			{
				 return getAdministrativeReceipt();
			}
			else return "";
		}
	}
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Merchant Receipt
	 */
	protected void setMerchantReceipt(String value)
	{
		// The value must not be null, because it is upper-cased immediately.
		merchantReceipt = value;
		// If the terminal's receipt mentions a signature in German or English, the signature flag
		// is forced on. This never turns the flag off.
		if (merchantReceipt.toUpperCase().contains("UNTERSCHRIFT")
				|| merchantReceipt.toUpperCase().contains("SIGNATURE")) {
			setSignature(true);
		}
	}
	

	/***
	 * Return a string of the customer receipt.<br/>
	 *
	 * @return String of the customer receipt.
	 */
	public String getCustomerReceipt()
	{
		// For ZVT responses the stored receipt is returned even when it is empty, because
		// generating one locally would not match the terminal.
		if ((customerReceipt == null || customerReceipt.isEmpty()) &&
				(!isZVTResponse())) {
			return GenerateReceipt(ReceiptHeader.CUSTOMER, merchantHeader, getLanguage(), 27);
		}else
		{
			return customerReceipt;
		}
	}	
	
	/**
	 * Is used internally by the SDK
	 * 
	 * @param value Customer Receipt
	 */	
	protected void setCustomerReceipt(String value)
	{
		// The value must not be null, because it is upper-cased immediately.
		customerReceipt = value;
		// Like setMerchantReceipt, this can only switch the signature flag on.
		if (customerReceipt.toUpperCase().contains("UNTERSCHRIFT")
				|| customerReceipt.toUpperCase().contains("SIGNATURE")) {
			setSignature(true);
		}
	}
	
	/**
	 * Concatenates all collected chunks in insertion order with no separator. Returns "" when none
	 * were added.
	 */
	protected String getAdministrativeReceipt()
	{
		String receipt = "";
		for(String chunk : administrativeReceipt)
		{
			receipt += chunk;
		}
		return receipt;
	}
	
	/**
	 * Appends the value rather than replacing earlier ones, so repeated calls build up one
	 * receipt.
	 */
	protected void setAdministrativeReceipt(String value) {
		administrativeReceipt.add(value);
	}
	
	/***
	 * Return a string of the short customer receipt.<br/>
	 *
	 * @return String of the customer receipt.
	 */
	public String getShortCustomerReceipt()
	{
		
		// A short form is built only for non-ZVT purchases without a delivered customer receipt.
		// Every other case falls through to getCustomerReceipt.
		if ((customerReceipt == null || customerReceipt.isEmpty()) 
				&& (!isZVTResponse())
				&& (transactionType == TransactionType.PURCHASE)){
			// Sets the language globally in I18n, which also affects later I18n lookups elsewhere.
			I18n.setLanguage(language);
			StringWriter sw = new StringWriter();
			sw.write(this.getBrand() + ", " + this.getApplicationIdentifier());
			sw.write(System.lineSeparator());
			sw.write(I18n.getType(this.getTransactionType()));
			sw.write(" " + this.getCVM());
			sw.append(System.lineSeparator());
			DecimalFormat df = new DecimalFormat("0.00");
			// The currency label is always "EUR" here, regardless of the currency field.
			sw.append(I18n.getSum()).
				append(": ").
				append("EUR ").
				append(df.format(this.getAmount()));
			// The tip is shown in brackets after the sum. The sum already includes it.
			if (this.getTipAmount() > 0) {
				String tipAmountStr = df.format(this.getTipAmount());
				sw.append(" (").append(I18n.getTip()).append(" ").append(tipAmountStr).append(")");
			}
			sw.append(System.lineSeparator());
			sw.append(this.getTerminalID());
			// The client ID is appended as "TID-clientId" only when present, the same form used in
			// the receipt header.
			if (!StringHelper.isNullOrEmpty(this.getClientId())) {
				sw.append("-").append(this.getClientId());
			}
			sw.write(" ");
			sw.write(sdfReceiptDate.format(this.getTransactionDate()));
			sw.write(" ");
			sw.write(sdfReceiptTime.format(this.getTransactionDate()));
			sw.write(" ");
			// These are written without a null check. StringWriter writes the text "null" for a
			// null value.
			sw.write(this.getReceiptNo());
			sw.write(" ");
			sw.write(this.getPAN());
			sw.write(" ");
			sw.write(this.getTransactionId());
			sw.write(" ");
			sw.write("RC:" + this.getResponseCode());
			return sw.toString();
		}
		else
		{
			return getCustomerReceipt();
		}
		
		
	}
	

	/***
	 * Returns a receipt that is generated by the SDK receipt generation.<br />
	 * This use the language - language setting of the response.<br />
	 * Use SetMerchantHeader to set the header of the receipt or edit the merchantHeader String[]
	 * 
	 * @return String of the customer receipt.
	 */
	public String GenerateReceipt() {
			
		// Defaults to a customer receipt using the shared merchant header and this response's
		// language.
		return GenerateReceipt(ReceiptHeader.CUSTOMER);
	}
	
	/***
	 * Returns a receipt that is generated by the SDK receipt generation.<br />
	 * This use the language - language setting of the response.<br />
	 * Use SetMerchantHeader to set the header of the receipt or edit the merchantHeader String[]
	 * 
	 * @param rh ReceiptHeader like a Customer or Sales (MerchantReceipt) Receipt.
	 * 
	 * @return String of the customer receipt.
	 */
	public String GenerateReceipt(ReceiptHeader rh) {
		
		return GenerateReceipt(rh, merchantHeader);
	}

	/***
	 * Returns a receipt that is generated by the SDK receipt generation.<br />
	 * This use the language - language setting of the response.
	 * 
	 * @param rh ReceiptHeader like a Customer or Sales (MerchantReceipt) Receipt.
	 * @param merchantHeader string array that contains the custom header
	 * 
	 * @return String of the customer receipt.
	 */
	public String GenerateReceipt(ReceiptHeader rh, String [] merchantHeader) {
		
		return GenerateReceipt(rh, merchantHeader, getLanguage());
	}
	
	/***
	 * Returns a receipt that is generated by the SDK receipt generation.<br />
	 *
	 * @param rh ReceiptHeader like a Customer or Sales (MerchantReceipt) Receipt.
	 * @param merchantHeader string array that contains the custom header
	 * @param language is the language of the terminology. Possible Values are: DE/EN  
	 * 
	 * @return String of the customer receipt.
	 */	
	public String GenerateReceipt(ReceiptHeader rh, String[] merchantHeader,String language)
	{
		// Defaults to 32 columns when no width is given.
		return GenerateReceipt(rh, merchantHeader, language, 32);
	}
	

	/***
	 * Returns a receipt that is generated by the SDK receipt generation.<br />
	 *
	 * @param rh ReceiptHeader like a Customer or Sales (MerchantReceipt) Receipt.
	 * @param merchantHeader string array that contains the custom header
	 * @param language is the language of the terminology. Possible Values are: DE/EN
	 * @param width defines the columns in the receipt
	 * 
	 * @return String of the customer receipt.
	 */
	public String GenerateReceipt(ReceiptHeader rh, String[] merchantHeader,String language, final int width)
	{
		
		// ZVT responses never get a generated receipt. The terminal's merchant or customer text is
		// returned according to rh.
		if(isZVTResponse())
		{
			if(rh == ReceiptHeader.SALES)
			{
				return getMerchantReceipt();
			} else
			{
				return getCustomerReceipt();			
			}
		}
		// Changes the global I18n language before any label lookup, so every label below uses this
		// language.
		I18n.setLanguage(language);
		
		// Widths below 27 are raised to 27, the smallest layout the fixed columns fit.
		int cols = width;
		
		if (cols < 27)
		{
			Log.d(LOGTAG, "Min width -> 27 cols!");
			cols = 27;
		}
		
		StringWriter sw = new StringWriter();
		
		
		
		// Each header line is cut to the width and then centered. A blank line separates the
		// header from the body.
		if (merchantHeader != null)
		{
			for(String l : merchantHeader)
			{
				sw.write(StringHelper.centerString(StringHelper.truncate(l, cols), cols));
				sw.write(System.lineSeparator());
			}
			sw.write(System.lineSeparator());
		}
		
		String tid = this.getTerminal();

		// The "TID " prefix is added even when the terminal ID is empty or null.
		tid = "TID " + tid;
		
		if (!StringHelper.isNullOrEmpty(getClientId()))
		{
			tid = tid + "-" + getClientId();
		}
		
		if (!StringHelper.isNullOrEmpty(getVu()))
		{
			
			String vu = "";
			try{
				// Parsing as a long drops leading zeros, so "000123" prints as "VU 123". A
				// non-numeric VU leaves vu empty and only logs the failure.
				vu = "VU " + String.valueOf(Long.parseLong(this.getVu()));
			}catch (Exception ex){Log.d(LOGTAG, "VU is not set");}
			
			// VU and TID share one line, VU on the left and TID on the right, when they fit in
			// cols. Otherwise each gets its own centered line.
			if (vu.length()+ tid.length() > cols)
			{
				sw.write(StringHelper.centerString(vu,cols));
				sw.write(System.lineSeparator());
				sw.write(StringHelper.centerString(tid,cols));
			}else
			{
				sw.write(vu);
				sw.write(StringHelper.padLeft(tid, cols-vu.length()));
			}
		}else
		{
			sw.write(StringHelper.centerString(tid,cols));
		}
		
		sw.write(System.lineSeparator());
		sw.write(System.lineSeparator());
		
		// The receipt-type line is skipped when the language gives no text for it.
		String receipttype = I18n.getReceipt();
		if (!receipttype.isEmpty()){
			sw.write(StringHelper.centerString(receipttype,cols));
			sw.write(System.lineSeparator());
		}
		
		sw.write(StringHelper.centerString(I18n.getHeader(rh),cols));
		sw.write(System.lineSeparator());
		
		// Splits the line into two halves that sum to cols. With 27 this gives "%-14s%13s": the
		// 10-character date sits at the left and the 8-character time ends flush right.
		String headerstring = "%-"+Math.round(cols/2.0)+"s%"+ Math.round(cols/2) +"s";
		sw.write(String.format(headerstring, sdfReceiptDate.format(this.getTransactionDate()), sdfReceiptTime.format(this.getTransactionDate())));
		sw.write(System.lineSeparator());
		
		// Batch receipts print totals instead of card data.
		if (transactionType == TransactionType.CLOSE_BATCH || transactionType == TransactionType.BATCH_TOTALS){
			sw.write(String.format("%s", I18n.getType(this.getTransactionType())));
			sw.append(System.lineSeparator());
			sw.write(StringHelper.padLeft(this.getTransactionId(), cols));
			sw.write(System.lineSeparator());
			sw.write(System.lineSeparator());
			
			if (isOk)
			{
				// A batch with zero credit and zero debit totals prints only the empty-batch
				// message.
				if(this.getTotalAmountCredit() == 0 && this.getTotalAmountDebit() == 0)
				{
					sw.append(StringHelper.centerString(I18n.getEmptyCloseBatchMsg(), cols));
				}
				else
				{
					DecimalFormat df = new DecimalFormat("0.00");

					// Detailed Receipt
					for(DetailedEODData eod : this.getEodDetails())
					{						
						sw.write(StringHelper.centerString(eod.getCardBrand(), width));
						sw.write(System.lineSeparator());
						
						String creditCount = I18n.getCreditCount();
						sw.write(creditCount);
						sw.write(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(eod.getCreditCount()),width - creditCount.length()),width - creditCount.length()));
						sw.write(System.lineSeparator());
						
						if(eod.getTipAmount() > 0)
						{
							String totalAmount = I18n.getTip();
							sw.write(totalAmount);
							sw.write(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(eod.getTipAmount()), 10), width - totalAmount.length()));
							sw.write(System.lineSeparator());
						}
						
						String batchTotalAmount = I18n.getBatchTotalsAmount();
						sw.write(batchTotalAmount);
						sw.write(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(eod.getCreditTotal()), 10),width - batchTotalAmount.length()));
						sw.write(System.lineSeparator());
						
						String debitCount = I18n.getDebitCount();
						sw.write(debitCount);
						sw.write(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(eod.getDebitCount()),width - debitCount.length()),width - debitCount.length()));
						sw.write(System.lineSeparator());
						
						String debitAmount = I18n.getBatchTotalsAmount();
						sw.write(debitAmount);
						sw.write(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(eod.getDebitTotal()), 10),width - debitAmount.length()));
						sw.write(System.lineSeparator());
						
						sw.write(StringHelper.writeDivider('-', width));
						sw.write(System.lineSeparator());
					}
					
					sw.write(StringHelper.centerString(I18n.getTerminalTotals(), width));
					sw.write(System.lineSeparator());
					
					String creditCount = I18n.getCreditCount();
					sw.write(creditCount);
					// Counts are right-aligned in a 10-character field, then pushed to the right
					// edge after the label.
					sw.append(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(this.getTotalCountCredit()),10),cols - creditCount.length()));
					sw.append(System.lineSeparator());
					
					String creditAmount = I18n.getBatchTotalsAmount();
					sw.write(creditAmount);
					// Amounts are padded to 10 characters behind "EUR", so the decimal points line
					// up with the count column above.
					sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(this.getTotalAmountCredit()),10), cols - creditAmount.length()));
					sw.append(System.lineSeparator());
					sw.write(StringHelper.padLeft("-------------",cols));
					sw.append(System.lineSeparator());
					
					String debitCount = I18n.getDebitCount();
					sw.write(debitCount);
					sw.append(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(this.getTotalCountDebit()),10), cols - debitCount.length()));
					sw.append(System.lineSeparator());
					
					String debitAmount = I18n.getBatchTotalsAmount();
					sw.write(debitAmount);
					sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(this.getTotalAmountDebit()),10), cols - debitAmount.length()));
					sw.append(System.lineSeparator());
					
					sw.write(StringHelper.padLeft("-------------", cols));
					sw.append(System.lineSeparator());
					
					// The net total is credit minus debit. For example, 150.00 - 20.50 gives
					// 129.50.
					double finalAmount = this.getTotalAmountCredit() - this.getTotalAmountDebit();
					sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(BigDecimal.valueOf(finalAmount).doubleValue()),10), cols));
					sw.append(System.lineSeparator());
					sw.write(StringHelper.padLeft("=============", cols));
				}
				sw.append(System.lineSeparator());
				sw.append(System.lineSeparator());
			}
			
			// The OK and error status line is printed for every batch receipt, after the totals
			// when there are any.
			if (isOk) {
				sw.write(StringHelper.centerString(I18n.getTxOK(),cols));
			} else {
				sw.write(StringHelper.centerString(I18n.getTXError(),cols));
				sw.append(System.lineSeparator());
			}
			
			sw.write(System.lineSeparator());
			
			// Response texts of two characters or fewer are left out. The RC line below always
			// shows the code.
			if (!isOk && this.getResponseText().length() > 2) {
				sw.write(System.lineSeparator());
				sw.write(StringHelper.centerString(this.getResponseText().toUpperCase().replace("(.{" + cols + "})", "$1"+System.lineSeparator()),cols));
				sw.write(System.lineSeparator());
			}
			
			sw.write(StringHelper.centerString("(RC " + this.getResponseCode() + ")",cols));
		}else if (transactionType == TransactionType.DIAGNOSIS)
		{
			sw.write(String.format("%s", I18n.getType(this.getTransactionType())));
			sw.append(System.lineSeparator());
			sw.write(StringHelper.padLeft(this.getTransactionId(), cols));
			sw.write(System.lineSeparator());
			sw.write(System.lineSeparator());
			
			if (isOk)
			{
				// This warning appears only when the device's own TID differs from the configured
				// one, and it is followed by the device's TID.
				if (isDiagnosisReturnsDifferentTID())
				{
					sw.write(StringHelper.centerString("CHECK Terminal-ID (TID)!",cols));
					sw.append(System.lineSeparator());
					
					sw.write(System.lineSeparator());
					sw.write("TID:");
					// Each diagnosis field is right-aligned after its label. An empty value prints
					// "N/A".
					sw.write(StringHelper.padLeft(this.getHardwareTerminalID().isEmpty() ? "N/A" : this.getHardwareTerminalID(), cols - "TID:".length()));
					sw.write(System.lineSeparator());
				}
				
				sw.write("MEDIA:");
				sw.write(StringHelper.padLeft(this.getNetworkMedia().isEmpty() ? "N/A" : this.getNetworkMedia(), cols - "MEDIA:".length()));
				sw.write(System.lineSeparator());
				
				sw.write("HOST:");
				sw.write(StringHelper.padLeft(this.getHost().isEmpty() ? "N/A" : this.getHost(), cols - "HOST:".length()));
				sw.write(System.lineSeparator());
				
				sw.write("IP Address:");
				sw.write(StringHelper.padLeft(this.getTerminalIpAddress().isEmpty() ? "N/A" : this.getTerminalIpAddress(), cols - "IP Address:".length()));
				sw.write(System.lineSeparator());
				
				sw.write("Subnet-Mask:");
				sw.write(StringHelper.padLeft(this.getTerminalSubnetMask().isEmpty() ? "N/A": this.getTerminalSubnetMask(), cols - "Subnet-Mask:".length()));
				sw.write(System.lineSeparator());
				
				sw.write("Gateway:");
				sw.write(StringHelper.padLeft(this.getTerminalGateway().isEmpty() ? "N/A" : this.getTerminalGateway(), cols - "Gateway:".length()));
				sw.write(System.lineSeparator());
				
				sw.write("SN:");
				sw.write(StringHelper.padLeft(this.getSerialNo().isEmpty() ? "N/A" : this.getSerialNo(), cols - "SN:".length()));
				sw.write(System.lineSeparator());
				
				sw.write("MAC:");
				sw.write(StringHelper.padLeft(this.getMacAddress().isEmpty() ? "N/A" : this.getMacAddress(), cols - "MAC:".length()));
				sw.write(System.lineSeparator());
				
				sw.write("SW (NAT/PS):");
				// Version fields get a "V" prefix only when they are present.
				sw.write(StringHelper.padLeft(this.getSwVersion().isEmpty() ? "N/A" : "V" + this.getSwVersion(), cols - "SW (NAT/PS):".length()));
				sw.write(System.lineSeparator());
				
				sw.write("SW (PKG):");
				sw.write(StringHelper.padLeft(this.getPackageVersion().isEmpty() ? "N/A" : "V" + this.getPackageVersion(), cols - "SW (PKG):".length()));
				sw.write(System.lineSeparator());
				
				sw.write("FW:");
				sw.write(StringHelper.padLeft(this.getFirmwareVersion().isEmpty() ? "N/A" : "V" + this.getFirmwareVersion(), cols - "FW:".length()));
				sw.write(System.lineSeparator());
				sw.write(System.lineSeparator());
				
				sw.write(StringHelper.centerString(I18n.getTxOK(),cols));
			}
			else
			{
				sw.write(StringHelper.centerString(I18n.getTXError(),cols));
			}
			
			sw.write(System.lineSeparator());
			
			if (!isOk && this.getResponseText().length() > 2) {
				sw.write(System.lineSeparator());
				sw.write(StringHelper.centerString(this.getResponseText().toUpperCase().replace("(.{" + cols + "})", "$1"+System.lineSeparator()),cols));
				sw.write(System.lineSeparator());
			}
			
			sw.write(StringHelper.centerString("(RC " + this.getResponseCode() + ")",cols));
		}else
		{
			if (!StringHelper.isNullOrEmpty(getStan()))  {
				
				// The label fills cols minus 11, and the value is right-aligned in the last 11
				// columns.
				sw.write(StringHelper.padLeft(I18n.getReceiptNo() + ":" , cols - 11));
				sw.write(StringHelper.padLeft(getStan(), 11));
				sw.write(System.lineSeparator());
			}
			if (!StringHelper.isNullOrEmpty(getAuthCode()))  {
				
				sw.write(StringHelper.padLeft(I18n.getAuthorizationCode() + ":" , cols - 11));
				sw.write(StringHelper.padLeft(getAuthCode(), 11));
				sw.write(System.lineSeparator());
			}
			if (!StringHelper.isNullOrEmpty(getReference()))  {
				// References longer than 10 characters do not fit the 11-column value slot. They
				// are printed flush right at their full length instead.
				if(getReference().length() > 10 )
				{
					sw.write(StringHelper.padLeft(I18n.getReference() + ": ", cols - getReference().length()));
					sw.write(getReference());
					sw.write(System.lineSeparator());	
				}
				else
				{
					sw.write(StringHelper.padLeft(I18n.getReference() + ":" , cols - 11));
					sw.write(StringHelper.padLeft(getReference(), 11));
					sw.write(System.lineSeparator());	
				}
			}
			if (!StringHelper.isNullOrEmpty(this.getActionCode()))
			{
				// The label is padded so that the action code ends at the right edge.
				sw.write(StringHelper.padLeft("Crypto: " , cols - this.getActionCode().length()));
				sw.write(this.getActionCode());
				sw.write(System.lineSeparator());
			}
			sw.write(System.lineSeparator());
			sw.write(String.format("%s", I18n.getType(this.getTransactionType())));
			sw.append(System.lineSeparator());
			
			if( ! StringHelper.isNullOrEmpty(this.getBrand()) || ! StringHelper.isNullOrEmpty(this.getApplicationIdentifier()) )
			{
				String brand = ! StringHelper.isNullOrEmpty(this.getBrand()) ? this.getBrand() : "";
				String aid = ! StringHelper.isNullOrEmpty(this.getApplicationIdentifier()) ? this.getApplicationIdentifier() : "";
				
				sw.write(brand.toUpperCase());
				
				// When brand plus AID would fill the line, the AID moves to its own line.
				// Otherwise it is right-aligned after the brand.
				if( (brand.length() + aid.length()) >= cols)
				{
					sw.write(System.lineSeparator());
					sw.write(aid.toUpperCase());
				}
				else
				{
					sw.write(StringHelper.padLeft(aid, cols - brand.length()));
				}
				
				sw.write(System.lineSeparator());
			}
			
			// ELV card numbers are expected as two parts separated by "D". The two lines are
			// printed only when the split gives exactly two parts.
			if (!this.getBrand().isEmpty() && this.getBrand().equals("ELV") && this.getCardNumber().split("D").length == 2)
			{
				// Fixed 16+16 columns, so these two lines are always 32 wide regardless of cols.
				sw.write(String.format("%1$-16s", "Bankleitzahl:"));
				sw.write(String.format("%1$16s", this.getCardNumber().split("D")[0]));
				sw.write(System.lineSeparator());
				sw.write(String.format("%1$-16s", "Konto:"));
				sw.write(String.format("%1$16s", this.getCardNumber().split("D")[1]));
				sw.write(System.lineSeparator());
			}
			
			if(!StringHelper.isNullOrEmpty(this.getCardNumber()))
			{
				sw.write(this.getCardNumber());
				// The expiry is right-aligned after the card number on the same line, or left
				// blank if it is absent.
				sw.write(StringHelper.padLeft(StringHelper.isNullOrEmpty(this.getExpiry()) ? "" : this.getExpiry(), cols - this.getCardNumber().length()));
				sw.write(System.lineSeparator());
			}
			
			// The CVM is on the left and the contactless marker on the right. The line is printed
			// even when both are empty.
			String fields = StringHelper.isNullOrEmpty(this.getCVM()) ? "" : this.getCVM();
			String contac = this.isContactless() ? I18n.getContactless() : "";
			sw.write(fields);
			sw.write(StringHelper.padLeft(contac, cols - fields.length()));
			sw.write(System.lineSeparator());
			
			fields = StringHelper.isNullOrEmpty(this.getServiceCode()) ? "" : "SVC" + this.getServiceCode();
			sw.write(fields);
			sw.write(StringHelper.padLeft(this.getTransactionId(), cols - fields.length()));
			sw.write(System.lineSeparator());

			sw.write(System.lineSeparator());
			
			DecimalFormat df = new DecimalFormat("0.00");
			// The stored amount includes the tip, so the base line shows amount minus tip. For
			// example, a total of 25.00 with a tip of 3.00 prints 22.00, then 3.00, then 25.00.
			double amount = this.getTipAmount() > 0 ? this.getAmount() - this.getTipAmount() : this.getAmount();
			String amountLabel  = I18n.getAmount();
			sw.write(amountLabel);
			// Amounts are padded to 9 characters behind "EUR" and then right-aligned to cols.
			sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(amount), 9), cols - amountLabel.length()));
			sw.append(System.lineSeparator());	
			if(this.getTipAmount() > 0)
			{
				
				String tipLabel = I18n.getTip();
				sw.write(tipLabel);
				sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(this.getTipAmount()), 9), cols - tipLabel.length()));
				sw.append(System.lineSeparator());
				
				amountLabel = StringHelper.padLeft("------------", cols);
				sw.write(amountLabel);
				sw.append(System.lineSeparator());
				
				amountLabel = StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(this.getAmount()), 9), cols);
				sw.append(amountLabel);
				sw.append(System.lineSeparator());
			}
			
			
			sw.write(StringHelper.padLeft("============", cols));
			sw.append(System.lineSeparator());
			sw.write(System.lineSeparator());
			
			if (isOk)
			{
				sw.write(StringHelper.centerString(I18n.getTxOK(),cols));
			}
			else
			{
				sw.write(StringHelper.centerString(I18n.getTXError(),cols));
				sw.write(System.lineSeparator());
			}
			
			sw.write(System.lineSeparator());
			
			// Unlike the other branches, no blank line is written before the response text here.
			if (!isOk && this.getResponseText().length() > 2){		
				sw.write(StringHelper.centerString(this.getResponseText().toUpperCase().replace("(.{" + cols + "})", "$1"+System.lineSeparator()),cols));
				sw.write(System.lineSeparator());
			}
			
			sw.write(StringHelper.centerString("(RC " + this.getResponseCode() + ")",cols));
			
			// Start ELV Receipt Message
			if(!this.getBrand().isEmpty() && this.getBrand().equals("ELV") && this.getTransactionType() == TransactionType.PURCHASE && this.isOk())
			{
				sw.write(System.lineSeparator());
				sw.write(String.format("%1$-32s\n", "Ich ermhiermit"));
				sw.write(String.format("%1$-32s\n", "Musterbank / Samplepay, "));
				sw.write(String.format("%1$-32s\n", "widerruflich, den oben "));
				sw.write(String.format("%1$-32s\n", "ausgewiesenen Rechnungsbetrag "));
				sw.write(String.format("%1$-32s\n", "von meinem genannten Konto "));
				sw.write(String.format("%1$-32s\n", "mittels Lastschrift einzuziehen. "));
				sw.write(String.format("%1$-32s\n", "Damit ist auch meine "));
				sw.write(String.format("%1$-32s\n", "kontofBank erm"));
				sw.write(String.format("%1$-32s\n", "die Lastschriften einzul"));
				sw.write(String.format("%1$-32s\n", "wobei fdiese keine "));
				sw.write(String.format("%1$-32s\n", "Verpflichtung zur Einl"));
				sw.write(String.format("%1$-32s\n", "besteht, insbesondere dann, wenn"));
				sw.write(String.format("%1$-32s\n", "mein Konto die erforderliche "));
				sw.write(String.format("%1$-32s\n", "Deckung nicht aufweist. Ich "));
				sw.write(String.format("%1$-32s\n", "habe das Recht, innerhalb von 56 "));
				sw.write(String.format("%1$-32s\n", "Kalendertagen ab Abbuchungstag "));
				sw.write(String.format("%1$-32s\n", "ohne Angabe von Grdie "));
				sw.write(String.format("%1$-32s\n", "Rbei meiner Bank zu "));
				sw.write(String.format("%1$-32s", "veranlassen."));
				sw.write("\n");
				sw.write(String.format("%1$-32s\n", "Ich ermmein"));
				sw.write(String.format("%1$-32s\n", "Kreditinstitut, das durch die"));
				sw.write(String.format("%1$-32s\n", "oben angegebene Bankleitzahl"));
				sw.write(String.format("%1$-32s\n", "bezeichnet ist, bei"));
				sw.write(String.format("%1$-32s\n", "Nichteinlder Lastschrift"));
				sw.write(String.format("%1$-32s\n", "oder bei Widerspruch gegen die"));
				sw.write(String.format("%1$-32s\n", "Lastschrift dem Unternehmen"));
				sw.write(String.format("%1$-32s\n", "oder Samplepay AG auf Aufforderung"));
				sw.write(String.format("%1$-32s\n", "meinen Namen, mein Geburtsdatum"));
				sw.write(String.format("%1$-32s\n", "und meine Anschrift mitzuteilen,"));
				sw.write(String.format("%1$-32s\n", "damit das Unternehmen seinen"));
				sw.write(String.format("%1$-32s\n", "Anspruch gegen mich geltend"));
				sw.write(String.format("%1$-32s\n", "machen kann."));
				sw.write(System.lineSeparator());
			}
			// END ELV Receipt Message
			
			if (this.isSignature() && isOk) {
				String sign = I18n.getSignature();
				sw.write(System.lineSeparator());
				sw.write(System.lineSeparator());
				sw.write(System.lineSeparator());
				sw.write(StringHelper.centerString("___________________________",cols));
				sw.write(System.lineSeparator());
				sw.write(StringHelper.centerString(sign,cols));
			}
		}
		
		sw.write(System.lineSeparator());
		sw.write(System.lineSeparator());
		
		// When no implementation version is available, the footer reads "ECR V-DEBUG".
		String version = ECRBase.getImplementationVersion();
		version = "ECR V" + (version == null ? "-DEBUG" : version);
		sw.write(StringHelper.centerString(version, cols));
		sw.write(System.lineSeparator());
		sw.write(System.lineSeparator());
		
		return sw.toString();
	}
	
	/***
	 * Returns a receipt that is generated by the SDK receipt generation.<br />
	 * Additionally the receipt will be reformated to unattended output.<br/>
	 * This use language - language setting of the response.
	 * 
	 * @return String of the customer receipt.
	 */
	public String GenerateUnattendedReceipt() {

		// Defaults to a customer receipt in this response's language.
		return GenerateUnattendedReceipt(ReceiptHeader.CUSTOMER);
	}

	/***
	 * Returns a receipt that is generated by the SDK receipt generation.<br />
	 * Additionally the receipt will be reformated to unattended output.<br/>
	 * This use language - language setting of the response.
	 * 
	 * @param rh ReceiptHeader like a Customer or Sales (MerchantReceipt) Receipt.
	 * 
	 * @return String of the customer receipt.
	 */
	public String GenerateUnattendedReceipt(ReceiptHeader rh) {

		return GenerateUnattendedReceipt(rh, getLanguage());
	}

	/***
	 * Returns a receipt that is generated by the SDK receipt generation.<br />
	 * Additionally the receipt will be reformated to unattended output.<br/>
	 * ReceiptHeader could be set to Customer or Sales (MerchantReceipt) Receipt.
	 *
	 * @param rh ReceiptHeader like a Customer or Sales (MerchantReceipt) Receipt.
	 * @param language is the language of the terminology. Possible Values are: DE/EN
	 * 
	 * @return String of the customer receipt.
	 */	
	public String GenerateUnattendedReceipt(ReceiptHeader rh, String language)
	{
		// Unattended receipts default to 27 columns.
		return GenerateUnattendedReceipt(rh, language,  27);
	}

	/***
	 * Returns a receipt that is generated by the SDK receipt generation.<br />
	 * Additionally the receipt will be reformated to unattended output.<br/>
	 * ReceiptHeader could be set to Customer or Sales (MerchantReceipt) Receipt.
	 *
	 * @param rh ReceiptHeader like a Customer or Sales (MerchantReceipt) Receipt.
	 * @param language is the language of the terminology. Possible Values are: DE/EN
	 * @param width defines the columns in the receipt
	 * 
	 * @return String of the customer receipt.
	 */	
	public String GenerateUnattendedReceipt(ReceiptHeader rh, String language, final int width)
	{
		
		// ZVT responses return the terminal's own text, exactly as in GenerateReceipt.
		if(isZVTResponse())
		{
			if(rh == ReceiptHeader.SALES)
			{
				return getMerchantReceipt();
			} else
			{
				return getCustomerReceipt();			
			}
		}
		I18n.setLanguage(language);
		
		int cols = width;
		
		// Widths below 27 are raised to 27.
		if (cols < 27)
		{
			Log.d(LOGTAG, "Min width -> 27 columns!");
			cols = 27;
		}
		
		StringWriter sw = new StringWriter();		
		
		// Unlike GenerateReceipt, no merchant header and no VU are printed, which keeps the
		// unattended form short.
		String tid = this.getTerminal();
		
		if (!StringHelper.isNullOrEmpty(getClientId()))
		{
			tid = tid + "-" + getClientId();
		}
		
		sw.write(StringHelper.centerString("TID " + tid, cols));
		sw.write(System.lineSeparator());
		
		String receiptType = I18n.getReceipt();
		String header = I18n.getHeader(rh);
		
		// The receipt type and header share one line, using the same half-split as the date line.
		// When there is no type text, the header is centered alone.
		if(!receiptType.isEmpty())
		{
			String headerstring = "%-"+Math.round(cols/2.0)+"s%"+ Math.round(cols/2) +"s";
			sw.write(String.format(headerstring,receiptType, header));
		}
		else
		{		
			sw.write(StringHelper.centerString(header, cols));
		}
		
		sw.write(System.lineSeparator());
		
		// With 27 columns this is "%-14s%13s": the date on the left and the time flush right.
		String headerstring = "%-"+Math.round(cols/2.0)+"s%"+ Math.round(cols/2) +"s";
		sw.write(String.format(headerstring, sdfReceiptDate.format(this.getTransactionDate()), sdfReceiptTime.format(this.getTransactionDate())));
		sw.write(System.lineSeparator());
		
		if(transactionType == TransactionType.CLOSE_BATCH || 
				transactionType == TransactionType.BATCH_TOTALS ||
				transactionType == TransactionType.DIAGNOSIS)
		{			
			// The ID line is skipped when there is no transaction ID. The ID is right-aligned in
			// cols minus the 4 characters of "ID: ".
			if (!StringHelper.isNullOrEmpty(this.getTransactionId()))
			{
				sw.write("ID: " + StringHelper.padLeft(getTransactionId(), cols-4));
				sw.write(System.lineSeparator());
			}
			
			String type = I18n.getType(this.getTransactionType());
			String rc = "RC " + this.getResponseCode();
			
			// If we have not enough space output in 2 lines
			if( type.length() + rc.length() >= cols)
			{
				sw.write(StringHelper.centerString(type, cols));
				sw.write(System.lineSeparator());
				sw.write(StringHelper.centerString(rc, cols));				
			}
			else
			{
				sw.write(type);
				sw.write(StringHelper.padLeft(rc, cols-type.length()));
			}
			
			sw.write(System.lineSeparator());
			
			if (isOk)
			{
				sw.write(StringHelper.centerString(I18n.getTxOK(), cols));
			} 
			else
			{
				sw.write(System.lineSeparator());
				sw.write(StringHelper.centerString(I18n.getTXError(), cols));
				sw.write(System.lineSeparator());
			}
			
			sw.write(System.lineSeparator());
			
			if (!isOk && this.getResponseText().length() > 2)
			{		
				sw.write(StringHelper.centerString(this.getResponseText().toUpperCase().replaceAll("(.{" + cols + "})", "$1"+System.lineSeparator()),cols));
				sw.write(System.lineSeparator());
			}
			
			// Batch totals follow the status and response text here, which is the reverse of the
			// order in GenerateReceipt.
			if (transactionType == TransactionType.CLOSE_BATCH  || transactionType == TransactionType.BATCH_TOTALS)
			{
				if(isOk)
				{
					if(this.getTotalAmountCredit() == 0 && this.getTotalAmountDebit() == 0)
					{
						sw.append(StringHelper.centerString(I18n.getEmptyCloseBatchMsg(), cols));
					}
					else
					{
						DecimalFormat df = new DecimalFormat("0.00");
						
						// Detailed Receipt
						for(DetailedEODData eod : this.getEodDetails())
						{						
							// The per-brand blocks use width, not the clamped cols.
							sw.write(StringHelper.centerString(eod.getCardBrand(), width));
							sw.write(System.lineSeparator());
							
							String creditCount = I18n.getCreditCount();
							sw.write(creditCount);
							sw.write(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(eod.getCreditCount()),width - creditCount.length()),width - creditCount.length()));
							sw.write(System.lineSeparator());
							
							if(eod.getTipAmount() > 0)
							{
								String totalAmount = I18n.getTip();
								sw.write(totalAmount);
								sw.write(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(eod.getTipAmount()), 10), width - totalAmount.length()));
								sw.write(System.lineSeparator());
							}
							
							String batchTotalAmount = I18n.getBatchTotalsAmount();
							sw.write(batchTotalAmount);
							sw.write(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(eod.getCreditTotal()), 10),width - batchTotalAmount.length()));
							sw.write(System.lineSeparator());
							
							String debitCount = I18n.getDebitCount();
							sw.write(debitCount);
							sw.write(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(eod.getDebitCount()),width - debitCount.length()),width - debitCount.length()));
							sw.write(System.lineSeparator());
							
							String debitAmount = I18n.getBatchTotalsAmount();
							sw.write(debitAmount);
							sw.write(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(eod.getDebitTotal()), 10),width - debitAmount.length()));
							sw.write(System.lineSeparator());
							
							sw.write(StringHelper.writeDivider('-', width));
							sw.write(System.lineSeparator());
						}
						
						sw.write(StringHelper.centerString(I18n.getTerminalTotals(), width));
						sw.write(System.lineSeparator());
						
						String creditCount = I18n.getCreditCount();
						sw.write(creditCount);
						sw.append(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(this.getTotalCountCredit()),10),cols - creditCount.length()));
						sw.append(System.lineSeparator());
						
						String creditAmount = I18n.getBatchTotalsAmount();
						sw.write(creditAmount);
						sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(this.getTotalAmountCredit()),10), cols - creditAmount.length()));
						sw.append(System.lineSeparator());
						sw.write(StringHelper.padLeft("-------------",cols));
						sw.append(System.lineSeparator());
						
						String debitCount = I18n.getDebitCount();
						sw.write(debitCount);
						sw.append(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(this.getTotalCountDebit()),10), cols - debitCount.length()));
						sw.append(System.lineSeparator());
						
						String debitAmount = I18n.getBatchTotalsAmount();
						sw.write(debitAmount);
						sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(this.getTotalAmountDebit()),10), cols - debitAmount.length()));
						sw.append(System.lineSeparator());
						
						sw.write(StringHelper.padLeft("-------------", cols));
						sw.append(System.lineSeparator());
						
						double finalAmount = this.getTotalAmountCredit() - this.getTotalAmountDebit();
						sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(BigDecimal.valueOf(finalAmount).doubleValue()),10), cols));
						sw.append(System.lineSeparator());
						sw.write(StringHelper.padLeft("=============", cols));
					}
				}	
			}
			else // Diagnosis Transaction
			{
				// The diagnosis section ends after the package version. Firmware is not listed in
				// this form.
				if (isOk)
				{
					if (isDiagnosisReturnsDifferentTID())
					{
						sw.write(System.lineSeparator());
						sw.write(StringHelper.centerString("CHECK Terminal-ID (TID)!",cols));
						sw.append(System.lineSeparator());
						
						sw.write(System.lineSeparator());
						sw.write("TID:");
						sw.write(StringHelper.padLeft(this.getHardwareTerminalID().isEmpty() ? "N/A" : this.getHardwareTerminalID(), cols - "TID:".length()));
						sw.write(System.lineSeparator());
					}
					
					sw.write("MEDIA:");
					sw.write(StringHelper.padLeft(this.getNetworkMedia().isEmpty() ? "N/A" : this.getNetworkMedia(), cols - "MEDIA:".length()));
					sw.write(System.lineSeparator());
					
					sw.write("HOST:");
					sw.write(StringHelper.padLeft(this.getHost().isEmpty() ? "N/A" : this.getHost(), cols - "HOST:".length()));
					sw.write(System.lineSeparator());
					
					sw.write("IP Address:");
					sw.write(StringHelper.padLeft(this.getTerminalIpAddress().isEmpty() ? "N/A" : this.getTerminalIpAddress(), cols - "IP Address:".length()));
					sw.write(System.lineSeparator());
					
					sw.write("Subnet-Mask:");
					sw.write(StringHelper.padLeft(this.getTerminalSubnetMask().isEmpty() ? "N/A": this.getTerminalSubnetMask(), cols - "Subnet-Mask:".length()));
					sw.write(System.lineSeparator());
					
					sw.write("Gateway:");
					sw.write(StringHelper.padLeft(this.getTerminalGateway().isEmpty() ? "N/A" : this.getTerminalGateway(), cols - "Gateway:".length()));
					sw.write(System.lineSeparator());
					
					sw.write("SN:");
					sw.write(StringHelper.padLeft(this.getSerialNo().isEmpty() ? "N/A" : this.getSerialNo(), cols - "SN:".length()));
					sw.write(System.lineSeparator());
					
					sw.write("MAC:");
					sw.write(StringHelper.padLeft(this.getMacAddress().isEmpty() ? "N/A" : this.getMacAddress(), cols - "MAC:".length()));
					sw.write(System.lineSeparator());
					
					sw.write("SW (NAT/PS):");
					sw.write(StringHelper.padLeft(this.getSwVersion().isEmpty() ? "N/A" : "V" + this.getSwVersion(), cols - "SW (NAT/PS):".length()));
					sw.write(System.lineSeparator());
					
					sw.write("SW (PKG):");
					sw.write(StringHelper.padLeft(this.getPackageVersion().isEmpty() ? "N/A" : "V" + this.getPackageVersion(), cols - "SW (PKG):".length()));
				}
			}
		}
		else // Payment Transaction
		{
			// Reference Numbers first
			if (!StringHelper.isNullOrEmpty(getStan()) || !StringHelper.isNullOrEmpty(this.getServiceCode()))  {
				
				String stanStr = !StringHelper.isNullOrEmpty(getStan()) ? I18n.getReceiptNo() + " " + getStan() : "";
				String serviceStr = !StringHelper.isNullOrEmpty(this.getServiceCode()) ? "SVC" + this.getServiceCode() : "";
				
				sw.write(stanStr);
				sw.write(StringHelper.padLeft(serviceStr, cols - stanStr.length()));
				sw.write(System.lineSeparator());
			}
			
			if (!StringHelper.isNullOrEmpty(getAuthCode()))
			{
				String authCodeStr = I18n.getAuthorizationCode() + ": ";
				// Each reference value is right-aligned after its label in the space that remains.
				sw.write(authCodeStr + StringHelper.padLeft(getAuthCode(), cols - authCodeStr.length()));
				sw.write(System.lineSeparator());
			}
			
			if (!StringHelper.isNullOrEmpty(getReference()))  {
				
				String reference = I18n.getReference() + ": ";

				sw.write(reference + StringHelper.padLeft(getReference(), cols - reference.length()));
				sw.write(System.lineSeparator());
			}
			
			if ( ! this.getActionCode().isEmpty())
			{
				String crypto = "Crypto: ";
				sw.write(crypto + StringHelper.padLeft(String.valueOf(this.getActionCode()), cols - crypto.length()));
				sw.write(System.lineSeparator());
			}
			
			String brand = ! StringHelper.isNullOrEmpty(this.getBrand()) ? this.getBrand() : "";
			String aid = ! StringHelper.isNullOrEmpty(this.getApplicationIdentifier()) ? this.getApplicationIdentifier() : "";
			
			if( ! StringHelper.isNullOrEmpty(this.getBrand()) || ! StringHelper.isNullOrEmpty(this.getApplicationIdentifier()) )
			{								
				sw.write(brand.toUpperCase());
				
				// When brand and AID together would fill the line, a line break comes first. The
				// AID is then padded by cols minus the brand length, so it does not sit flush
				// right.
				if( (brand.length() + aid.length()) >= cols)
				{
					sw.write(System.lineSeparator());
				}
				
				sw.write(StringHelper.padLeft(aid, cols - brand.length()));
				sw.write(System.lineSeparator());
			}
			
			if(!StringHelper.isNullOrEmpty(this.getCardNumber()))
			{
				sw.write(this.getCardNumber());
				sw.write(StringHelper.padLeft(StringHelper.isNullOrEmpty(this.getExpiry()) ? "" : this.getExpiry(), cols - this.getCardNumber().length()));
				sw.write(System.lineSeparator());
			}	
			
			// Fields Line
			String fields = StringHelper.isNullOrEmpty(this.getCVM()) ? "" : this.getCVM();
			String contact = this.isContactless() ? I18n.getContactless() : "";
			sw.write(fields);
			sw.write(StringHelper.padLeft(contact, cols - fields.length()));
			sw.write(System.lineSeparator());
			
			// Transaction ID
			if (!StringHelper.isNullOrEmpty(this.getTransactionId()))
			{
				sw.write("ID: " + StringHelper.padLeft(getTransactionId(), cols-4));
				sw.write(System.lineSeparator());
			}
			
			String type = I18n.getType(this.getTransactionType());
			String rc = "RC " + this.getResponseCode();
			
			// If we have not enough space output in 2 lines
			if(type.length() + rc.length() >= cols)
			{
				sw.write(StringHelper.centerString(type, cols));
				sw.write(System.lineSeparator());
				sw.write(StringHelper.centerString(rc, cols));				
			}
			else
			{
				sw.write(type);
				sw.write(StringHelper.padLeft(rc, cols-type.length()));
			}
			
			sw.write(System.lineSeparator());
			
			if (isOk)
			{
				sw.write(StringHelper.centerString(I18n.getTxOK(), cols));
			} 
			else
			{
				sw.write(System.lineSeparator());
				sw.write(StringHelper.centerString(I18n.getTXError(), cols));
				sw.write(System.lineSeparator());
			}
			
			sw.write(System.lineSeparator());
			
			if (!isOk && this.getResponseText().length() > 2)
			{		
				sw.write(StringHelper.centerString(this.getResponseText().toUpperCase().replaceAll("(.{" + cols + "})", "$1" +System.lineSeparator()),cols));
				sw.write(System.lineSeparator());
				sw.write(System.lineSeparator());
			}
		
			DecimalFormat df = new DecimalFormat("0.00");
			
			// The amount includes the tip, so the first line shows the base amount and the total
			// follows after the divider.
			double amount = this.getTipAmount() > 0 ? this.getAmount() - this.getTipAmount() : this.getAmount();
			String amountStr = I18n.getAmount();
			sw.write(amountStr);
			sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(amount), 9), cols - amountStr.length()));
			sw.append(System.lineSeparator());
			
			if(this.getTipAmount() > 0)
			{
				
				String tipStr = I18n.getTip();
				sw.write(tipStr);
				sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(this.getTipAmount()), 9), cols - tipStr.length()));
				sw.append(System.lineSeparator());				
				sw.write(StringHelper.padLeft("------------", cols));
				sw.append(System.lineSeparator());
				
				sw.append(StringHelper.padLeft("EUR" + StringHelper.padLeft(df.format(this.getAmount()), 9), cols));
				sw.append(System.lineSeparator());
			}
			
			sw.write(StringHelper.padLeft("============", cols));
					
			// END Payment Transaction
		}		
		
		// This applies to every receipt type here, including batch and diagnosis, whenever the
		// result is OK and the signature flag is set.
		if (this.isSignature() && isOk) {
			String sign = I18n.getSignature();
			sw.write(System.lineSeparator());
			sw.write(System.lineSeparator());
			sw.write(System.lineSeparator());
			sw.write(StringHelper.centerString("___________________________",cols));
			sw.write(System.lineSeparator());
			sw.write(StringHelper.centerString(sign,cols));
		}
		
		sw.append(System.lineSeparator());
		
		// When no implementation version is available, the footer reads "ECR V-DEBUG".
		String version = ECRBase.getImplementationVersion();
		version = "ECR V" + (version == null ? "-DEBUG" : version);
		sw.write(StringHelper.centerString(version, cols));
		sw.write(System.lineSeparator());
		sw.write(System.lineSeparator());
		sw.write(System.lineSeparator());
		
		return sw.toString();
	}
}

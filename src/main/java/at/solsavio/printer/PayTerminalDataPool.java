/*
 * Collects card-terminal results and a snapshot of the bill for receipt printing. SetBelegHeader
 * copies place, header, journal and payment out of the shared singletons. AddPayTerminalData
 * stores two copies of each accepted terminal result, one in payTerminalDatas, which
 * getSendPayTerminalData turns into a PAYTERMINAL text and DataClear empties, and one at the front
 * of poolDatas. isPayCard reports once whether a terminal was active during an add, and the
 * printer flag decides whether building the send text also clears the list.
 */
package at.solsavio.printer;

import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PayTerminalData;
import at.solsavio.define.Payment;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.db.StringFormat;

import java.util.ArrayList;

public class PayTerminalDataPool {
    /**
     * Terminal results for the current receipt; emptied by DataClear after printing, or right
     * after getSendPayTerminalData when there is no printer.
     */
    private ArrayList<PayTerminalData> payTerminalDatas;
    private ArrayList<JournalDetail> journalDatas;

    /**
     * Newest-first copies of accepted results; DataClear does not empty this list.
     */
    private ArrayList<PayTerminalData> poolDatas;
    private Payment journalPayment;

    private String Prt_Place;
    private String Prt_HeaderData;
    private boolean _hasPrinter;
    /**
     * One-shot flag, set by AddPayTerminalData and reset when isPayCard reads it.
     */
    private boolean isPayingCard;


    public PayTerminalDataPool(){
        isPayingCard = false;
        payTerminalDatas = new ArrayList<>();
        journalDatas = new ArrayList<>();
        journalPayment = new Payment();

        poolDatas = new ArrayList<>();
    }

    public void sethasPrinter(boolean hasPrinter){
        _hasPrinter = hasPrinter;
    }

    public ArrayList<PayTerminalData> getDatas() { return payTerminalDatas; }

    public void DataClear(){
        payTerminalDatas.clear();
    }

    /**
     * Copies the journal (the server's lines and the new ones just sent with the bill) and the
     * payment into this pool so later changes to the shared singletons do not alter the receipt.
     * The negative-receipt flag is not used.
     */
    public void SetBelegHeader(String place, String headerData, boolean isNegativBeleg){
        Prt_Place = place;
        Prt_HeaderData = headerData;
        journalDatas.clear();
        for (JournalDetail data: Common_Journal.getInstance().getJournal(Common_Journal.ListType.ALL)) {
            JournalDetail newData = new JournalDetail();
            newData.Clone(data);
            journalDatas.add(newData);
        }
        this.journalPayment.Clone(Common_PayData.getInstance().getPayment_XX());
    }
    public String getPrt_Place(){return Prt_Place;}
    public String getPrt_HeaderData(){return  Prt_HeaderData;}
    public ArrayList<JournalDetail> getJournalData() {return this.journalDatas;}
    public Payment getJournalPayment(){return this.journalPayment;}

    public void AddPayTerminalData(PayTerminalData payTerminalData){
        // Set whenever the terminal is active, even when the data is rejected by the next check.
        if (Common_PayTerminal.getInstance().getAktiv()){
            isPayingCard = true;
        }
        // Data is kept only for an active terminal of a type other than CardComplete, and the
        // brand tested is the one in the shared pay data, not the brand of the argument.
        if (Common_PayTerminal.getInstance().getAktiv()
                && Common_PayTerminal.getInstance().getType() != PayType.CardComplete
                && !Common_PayData.getInstance().getPTData().Brand.isEmpty()){
            // Each list gets its own clone, so later changes to the caller's object or to one
            // list's entry do not affect the other.
            PayTerminalData poolData = new PayTerminalData();
            poolData.Clone(payTerminalData);
            payTerminalDatas.add(poolData);

            poolData = new PayTerminalData();
            poolData.Clone(payTerminalData);
            // Inserting at index 0 keeps the newest result first.
            poolDatas.add(0, poolData );
        }
    }

    /**
     * Read-and-reset: after one true result, further calls return false until the next add while
     * the terminal is active.
     */
    public boolean isPayCard(){
        boolean re = isPayingCard;
        isPayingCard = false;
        return re;
    }

    /**
     * Entries without a terminal receipt but with a brand get a receipt built from their fields;
     * entries with a terminal receipt and a brand use that text with line breaks turned into <BR>
     * and each '*' into '#'. Entries are joined by three <BR>, the Stan&TerminalID pair comes from
     * the last entry that contributed, and a closing '*' is always added, so with nothing usable
     * the result is just "*"; e.g. one entry with Stan 123 and TerminalID T1 yields
     * "PAYTERMINAL|123&T1|KUNDENBELEG<BR>...*".
     */
    public String getSendPayTerminalData(){
        // Format: PAYTERMINAL|<Stan>&<TerminalID>|<Belege>*

        String stanNumber = "";
        String data = "";

        for (PayTerminalData terminalData: payTerminalDatas) {
            if (terminalData.Brand != null && terminalData.CustomerReceipt.equals("")){
                if (!terminalData.Brand.equals("")) {
                    stanNumber = terminalData.Stan + "&" + terminalData.TerminalID;
                    if (!data.isEmpty()) {
                        data += "<BR><BR><BR>";
                    }
                    data += "KUNDENBELEG<BR>=================================<BR>";
                    data += DateDataFormat.getDateTimeFormatted(terminalData.TransactionDate) + "     T-ID:" + StringFormat.getFillStringPre(terminalData.TerminalID, 11) + "<BR>";
                    // The amount is right-aligned in 21 characters with two decimals, e.g. 12.5
                    // becomes 16 spaces and "12.50"; replacing '*' in the card number keeps the
                    // closing '*' appended below the only one in the text.
                    data += "TA-Nr: " + StringFormat.getFillStringPre(terminalData.TransactionId, 8) + "   Beleg-Nr. : " + StringFormat.getFillStringPre(terminalData.Stan, 10) + "<BR>" +
                            terminalData.Brand + "<BR>" +
                            "Betrag: " + String.format("%21.2f", terminalData.Amount) + StringFormat.getFillStringPre(terminalData.Currency, 4) + "<BR>" +
                            "AID: " + StringFormat.getFillStringPre(terminalData.ApplicationIdentifier, 35) + "<BR>" +
                            "Kartennr.: " + StringFormat.getFillStringPre(terminalData.CardNumber.replace("*", "#"), 29) + "<BR>" +
                            "Autorisierungsnummer: " + StringFormat.getFillStringPre(terminalData.Authnr, 18) + "<BR>";
                    if (!terminalData.VUNumber.equals("")) {
                        data += "VU-Nummer: " + StringFormat.getFillStringPre(terminalData.VUNumber, 29) + "<BR>";
                    }
                    if (!terminalData.Contactless.isEmpty()){
                        data += terminalData.Contactless + "<BR>";
                    }


                }
            } else if (!terminalData.CustomerReceipt.equals("") && !terminalData.Brand.equals("")) {
                stanNumber = terminalData.Stan + "&" + terminalData.TerminalID;
                if (!data.isEmpty()) {
                    data += "<BR><BR><BR>";
                }
                data += terminalData.CustomerReceipt.replace("\n", "<BR>").replace("*","#");
            }
        }
        if (!data.isEmpty()){
            // The prefix is added only when some receipt text exists, so an empty result carries
            // no PAYTERMINAL header.
            data = "PAYTERMINAL|" + stanNumber + "|" + data ;
        }
        data += "*";

        // With a printer the entries stay for Printer.PrintBeleg, which prints them and then calls
        // DataClear; without one nothing else would clear them, so they are dropped here.
        if (!_hasPrinter){
            payTerminalDatas.clear();
        }

        return data;
    }
}

/*
 * Reversal ("CU") request for an earlier card payment. Every constructor first calls setOperation,
 * which sets the operation code, control flag, currency and language, reads the terminal ID from
 * the shared terminal singleton and blanks the reference fields. The constructor then fills in the
 * amount and the references. getAdd packs the last four PAN digits, the original date and the
 * sequence number into one pipe-separated string, and the first constructor splits that string
 * back.
 */
package at.solsavio.payterminal.globalpayments;

import at.solsavio.singleton.Common_PayTerminal;

public class CU_Request {

    public String Operation;

    public String TerminalID;
    public String HostTransID;
    public String Last4PANnumber;
    public String OriginalDate;
    public String SequenceNumber;
    /**
     * Gson skips transient fields, so this numeric copy stays out of the JSON and only the string
     * Amount is sent.
     */
    private transient double _amount=0.0;
    public String Amount;
    public String CurrencyCode;
    public String Language;
    public String TransactionID;
    public String control;

    public double get_amount() {
        return _amount;
    }

    public CU_Request(double amount, String hid, String add)
    {
        String [] vvz;
        // The limit of -1 keeps trailing empty parts, so "1234||" still gives three elements. A
        // string with fewer parts throws inside the try; the exception is swallowed, and any field
        // not yet assigned stays blank from setOperation.
        vvz = add.split("\\|",-1);

        setOperation();
        _amount=amount;
        // String.format uses the default locale and may write a comma, which is turned into a dot:
        // 12.5 becomes "12.50".
        Amount= String.format("%.2f", amount).replace(",", ".");
        HostTransID=hid;
        try {
            Last4PANnumber=vvz[0];
            OriginalDate=vvz[1];
            SequenceNumber=vvz[2];
        }
        catch (Exception e)
        {

        }
    }

    public CU_Request(double amount, String hid, String last4pan,String od,String sn)
    {
        setOperation();
        _amount=amount;
        Amount= String.format("%.2f", amount).replace(",", ".");
        HostTransID=hid;
        Last4PANnumber=last4pan;
        OriginalDate=od;
        SequenceNumber=sn;
    }

    public CU_Request()
    {
        setOperation();
    }


    public String getAdd()
    {
        return Last4PANnumber+"|"+OriginalDate+"|"+SequenceNumber;
    }

    private void setOperation()
    {
        Operation="CU";
        control = Control.TransCheck;
        CurrencyCode="978";
        Language ="de";
        TerminalID = Common_PayTerminal.getInstance().getTermID();
        HostTransID ="";
        Last4PANnumber ="";
        OriginalDate ="";
        SequenceNumber ="";
    }
}

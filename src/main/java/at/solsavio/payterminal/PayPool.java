/*
 * Keeps up to 15 recent payments in memory and in the "ssis_prefences" shared preferences, so that
 * a later cancellation can find the original transaction by amount and reference. The element type
 * of the list depends on the configured terminal type: RefundRequest for TaponMobile, CU_Request
 * for globalpayments and vivaRefund for VIVA. Each add or remove writes the whole list back
 * through SavePay. LoadPay rebuilds the list from the stored slots only once per process. Lookups
 * walk the list from newest to oldest, because new entries are inserted at index 0.
 */
package at.solsavio.payterminal;

import android.content.Context;
import android.content.SharedPreferences;

import at.solsavio.payterminal.globalpayments.CU_Request;
import at.solsavio.payterminal.payone.RefundRequest;
import at.solsavio.payterminal.viva.vivaRefund;
import at.solsavio.singleton.Common_PayTerminal;

import java.util.ArrayList;

public class PayPool {
    private static final String TAG = "PayPool" ;
    private static PayPool mInstance = null;
    /**
     * Number of preference slots; slot i uses the keys Pay_Amount_i, Pay_Ref_TIDi and Pay_Addi.
     */
    private final int MaxStore = 15 ;
    private ArrayList<Object> lsRequest = new ArrayList<Object>();
    /**
     * Makes LoadPay read the preferences only on its first call; later calls keep the in-memory
     * list, which SavePay mirrors.
     */
    private boolean isLoaded = false;

    public PayPool() {}
    public static synchronized PayPool getInstance() {
        if(null == mInstance){
            mInstance = new PayPool();
        }
        return mInstance;
    }


    public void LoadPay(Context ctx){
        if(isLoaded){return;}
        isLoaded = true;
        lsRequest.clear();

        SharedPreferences p = ctx.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
        for(int ii=0;ii<MaxStore;ii++)
        {
            long nAmount = p.getLong("Pay_Amount_"+ii, 0L);
            String Ref = p.getString("Pay_Ref_TID"+ii, "");
            String sAdd = p.getString("Pay_Add"+ii, "");

            // A zero amount marks the end of the stored list, because SavePay writes one after the
            // last entry, so reading stops at the first empty slot.
            if(nAmount == 0){break;}

            // For any terminal type other than these three, the slot is read but nothing is added.
            switch (Common_PayTerminal.getInstance().getType()){
                case TaponMobile -> lsRequest.add(new RefundRequest(nAmount, Ref));
                // Stored amounts are in cents, so a stored 1250 becomes 12.5 for CU_Request.
                case globalpayments -> lsRequest.add(new CU_Request((double) nAmount / 100d, Ref, sAdd));
                case VIVA -> lsRequest.add(new vivaRefund(nAmount, Ref, sAdd));
            }

        }
    }
    private void SavePay(Context ctx){
        SharedPreferences.Editor p = ctx.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE).edit();

        int ii;
        // Writes at most MaxStore entries; items beyond the 15th stay in memory but are not
        // persisted.
        for(ii=0;ii<MaxStore && ii < lsRequest.size();ii++)
        {
            switch (Common_PayTerminal.getInstance().getType()){
                case TaponMobile -> {
                    RefundRequest ent = (RefundRequest) lsRequest.get(ii);
                    p.putLong("Pay_Amount_"+ii, ent.requestedAmount);
                    p.putString("Pay_Ref_TID"+ii, ent.paymentSolutionReference);
                    p.putString("Pay_Add"+ii, "");
                }
                case globalpayments -> {
                    CU_Request entt = (CU_Request) lsRequest.get(ii);
                    // Rounds to cents, so a double like 12.345 is stored as 1235.
                    p.putLong("Pay_Amount_"+ii, Math.round(entt.get_amount() * 100d));
                    p.putString("Pay_Ref_TID"+ii, entt.HostTransID);
                    p.putString("Pay_Add"+ii, entt.getAdd());
                }
                case VIVA -> {
                    vivaRefund entv = (vivaRefund) lsRequest.get(ii);
                    p.putLong("Pay_Amount_"+ii, entv.Amount);
                    p.putString("Pay_Ref_TID"+ii, entv.ReferenceNumber);
                    p.putString("Pay_Add"+ii, entv.getAdd());
                }
            }
        }
        // Writes a zero terminator after the last written slot, so LoadPay stops here even if an
        // earlier, longer list left older slots behind.
        p.putLong("Pay_Amount_"+ii, 0);
        p.putString("Pay_Ref_TID"+ii, "");
        p.putString("Pay_Add"+ii, "");

        p.commit();
    }

    public void AddTaponMobile(Context ctx, long nAmount, String Ref){

        // Inserting at index 0 keeps the newest payment first, which getglobalpayments relies on.
        lsRequest.add(0, new RefundRequest(nAmount, Ref));
        SavePay(ctx);
    }

    public void Addglobalpayments(Context ctx, double nAmount, String Ref,String Com1,String Com2,String Com3){
        lsRequest.add(0, new CU_Request(nAmount, Ref,Com1,Com2,Com3));
        SavePay(ctx);

    }

    //VIVA
    public void AddVIVA(Context ctx, long nAmount, String Ref,String Com1,String Com2,String Com3){
        lsRequest.add(0, new vivaRefund(nAmount, Ref,Com1,Com2,Com3));
        SavePay(ctx);

    }





    public void Remove(Context ctx, String Ref){
        // Returns after the first match, so only one entry per reference is removed; if nothing
        // matches, the list is still written back.
        for (Object ent :lsRequest) {
            switch (Common_PayTerminal.getInstance().getType()){
                case TaponMobile -> { if(Ref.equals(((RefundRequest)ent).paymentSolutionReference)){lsRequest.remove(ent);SavePay(ctx);return;}}
                case globalpayments -> { if(Ref.equals(((CU_Request) ent).SequenceNumber)){lsRequest.remove(ent);SavePay(ctx);return;}}
                case VIVA -> {if(Ref.equals(((vivaRefund) ent).ReferenceNumber)){lsRequest.remove(ent);SavePay(ctx);return;}}
            }
        }
        SavePay(ctx);
    }

    //PayoneTapOnMobile
    public RefundRequest getTaponMobile(double nAmount_){
        // Converts euros to cents by rounding; 12.5 becomes 1250.
        long nAmount = Math.round(nAmount_ * 100d);

        // The raw cast treats every entry as a RefundRequest. The amount is matched in cents, and
        // the first (newest) match wins.
        for (RefundRequest ent : (ArrayList<RefundRequest>) (ArrayList) lsRequest) {
            if(nAmount == ent.requestedAmount){return ent;}
        }
        return null;

    }

    public CU_Request getglobalpayments(String TID, double nAmount){

        if(TID == null || TID.isEmpty()){return null;}
        // Rejects IDs shorter than 3 characters before the substring match below.
        if(TID.length() < 3){return null;}

        for (int ii=0;ii<lsRequest.size();ii++) {
            CU_Request ent = (CU_Request)lsRequest.get(ii);

            // Compares the amount in euros exactly as a double, with no conversion to cents.
            if(nAmount != ent.get_amount()){continue;}

            if(!ent.SequenceNumber.isEmpty() && ent.SequenceNumber.contains(TID)){
                // Only a match at index 0, the newest stored payment, gets Operation "CC"; an
                // older match is returned unchanged.
                if(ii == 0){
                    ent.Operation = "CC";
                }
                return ent;
            }
        }
        return null;

    }
    //VIVA
    public vivaRefund getViva(String TID, double nAmount__){

        if(TID == null || TID.isEmpty()){return null;}
        // The TID needs at least 4 characters. An entry matches if any of its four reference
        // fields contains the TID.
        if(TID.length() < 4){return null;}

        // Converts euros to cents by rounding, so 7.99 becomes 799, which is the unit of
        // vivaRefund.Amount.
        long nAmount = Math.round(nAmount__ * 100d);

        for (int ii=0;ii<lsRequest.size();ii++) {
            vivaRefund ent = (vivaRefund) lsRequest.get(ii);

            if(nAmount != ent.Amount){continue;}

            if(!ent.ReferenceNumber.isEmpty() && ent.ReferenceNumber.contains(TID) || !ent.ClientTransactionId.isEmpty() && ent.ClientTransactionId.contains(TID) || !ent.OrderCode.isEmpty() && ent.OrderCode.contains(TID) || !ent.SourceCode.isEmpty() && ent.SourceCode.contains(TID)){
                return ent;
            }
        }
        return null;

    }
}

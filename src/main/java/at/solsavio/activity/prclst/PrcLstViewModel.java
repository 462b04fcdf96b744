/*
 * Holds the journal lines, the total and the partial sum shown on the price list screen as
 * LiveData, and redraws them after each change. Every change method passes the work to the
 * Common_Journal singleton and then calls loadJournal. loadJournal re-reads the lists and sums and
 * also stores the total for payment in Common_PayData.
 */
package at.solsavio.activity.prclst;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.solsavio.activity.sz.SZ_Detail;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_Settings;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@HiltViewModel
public class PrcLstViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<JournalDetail>> _journalDetails = new MutableLiveData<>();
    private final MutableLiveData<String> _totalSum = new MutableLiveData<>();
    private final MutableLiveData<String> _minSumme = new MutableLiveData<>();

    @Inject
    public PrcLstViewModel() {
    }

    public LiveData<ArrayList<JournalDetail>> getJournalDetails() {
        return _journalDetails;
    }

    public LiveData<String> getTotalSum() {
        return _totalSum;
    }

    public LiveData<String> getMinSumme() {
        return _minSumme;
    }

    /**
     * Without the bon display only the gross for payment is set, so the LiveData keeps its last
     * values.
     */
    public void loadJournal(boolean added) {
        if (!Common_Settings.getInstance().isPrcLst_ShowBon()) {
            Common_PayData.getInstance().setPayBrutto(Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, false));
            return;
        }
        double MinPay;
        ArrayList<JournalDetail> list;
        boolean setList = false;

        // The shown list starts with the NEW lines. OLD lines follow when there are no NEW lines,
        // after an addition, or when SofortCalc is on. Two NEW lines with added false and
        // SofortCalc off show just those two.
        list = Common_Journal.getInstance().getShow(Common_Journal.ListType.NEW);
        // MinPay sums only the NEW lines. A sum of 0 shows an empty label.
        MinPay = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.NEW, false);
        if (list.isEmpty() || added) {
            list.addAll(Common_Journal.getInstance().getShow(Common_Journal.ListType.OLD));
            setList = true;
        }
        double bigPayBrt = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, false);
        if (Common_Settings.getInstance().isPrcLst_SofortCalc() && !setList) {
            list.addAll(Common_Journal.getInstance().getShow(Common_Journal.ListType.OLD));
        }
        _journalDetails.setValue(list);
        // String.format without a locale uses the device's default locale, so 12.5 shows as "€
        // 12.50" or "€ 12,50".
        _totalSum.setValue("€ " + String.format("%.2f", bigPayBrt));
        _minSumme.setValue(MinPay != 0 ? "€ " + String.format("%.2f", MinPay) : "");
        Common_PayData.getInstance().setPayBrutto(bigPayBrt);
    }

    public long addMaterial(PrcLstMatDetail materialDetail) {
        long returnAdd;
        // Add returns 0 when nothing was added. Only a nonzero result reloads the journal, and the
        // value is passed back to the caller.
        returnAdd = Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, materialDetail, 1, false);
        if (returnAdd != 0)
            loadJournal(false);

        return returnAdd;
    }

    public void subMaterial(PrcLstMatDetail materialDetail, int qty) {
        // Sub runs once per unit. A qty of 0 or less removes nothing but still reloads the
        // journal.
        for (int i = 0; i < qty; i++)
            Common_Journal.getInstance().Sub(materialDetail);
        loadJournal(false);
    }


    public void addSZ(String name, SZ_Detail.Typ typ, boolean multiple) {
        Common_Journal.getInstance().Add_SZ(name, typ, multiple);
        loadJournal(false);
    }

    public void addSupplements(List<String> supplements, boolean multiple) {
        // With multiple set, every supplement is added with multiple set. Otherwise the first goes
        // in with false and the rest with true. An empty list adds nothing but still reloads the
        // journal.
        if (multiple) {
            for (String item : supplements) {
                Common_Journal.getInstance().Add_SZ(item, SZ_Detail.Typ.SUPPLEMENT, true);
            }
        } else {
            if (!supplements.isEmpty()) {
                Common_Journal.getInstance().Add_SZ(supplements.get(0), SZ_Detail.Typ.SUPPLEMENT, false);
                for (int i = 1; i < supplements.size(); i++) {
                    Common_Journal.getInstance().Add_SZ(supplements.get(i), SZ_Detail.Typ.SUPPLEMENT, true);
                }
            }
        }
        loadJournal(false);
    }

    public void moveJournalItem(int startPos, int endPos) {
        Common_Journal.getInstance().Move(startPos, endPos);
        loadJournal(false);
    }

}

/*
 * Maps configured terminal names to PayType and, on devices whose manufacturer string matches the
 * expected vendor, detects an installed payment app and activates the shared terminal settings.
 * setPacks must supply the installed package list before checkPAX runs, and checkPAX writes what
 * it finds into the Common_PayTerminal singleton.
 */
package at.solsavio.payterminal.payenums;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import at.solsavio.singleton.Common_PayTerminal;

import java.util.List;

public class helper
{
    public static final String TAG = helper.class.getSimpleName();

    /**
     * Accepts both the enum spelling and a spaced display name for Tap on Mobile and Tap to Pay;
     * any other string, "None" included, yields PayType.None, and a null name throws
     * NullPointerException from the String switch.
     */
    public static PayType getType(String name)
    {
        switch (name)
        {
            case "ZVT":
                return PayType.ZVT;
            case "CardComplete":
                return PayType.CardComplete;
            case "globalpayments":
                return PayType.globalpayments;
            case "SumUp":
                return PayType.SumUp;
            case "Sandbox":
                return PayType.Sandbox;
            case "POSit":
                return PayType.POSit;
            case "Tap on Mobile":
            case "TaponMobile":
                return PayType.TaponMobile;
            case "Tap to Pay":
            case "TaptoPay":
                return PayType.TaptoPay;
            case "gpTom":
                return PayType.gpTom;
            case "VIVA":
                return PayType.VIVA;
            case "TECS":
                return PayType.TECS;
            default:
                break;
        }
        return PayType.None;
    }

    /**
     * Installed packages scanned by checkPAX; stays null until setPacks is called, and iterating
     * it then throws.
     */
    private static List<PackageInfo> _packs = null;

    public static void setPacks(List<PackageInfo> packs)
    {
        _packs = packs;
    }

    /**
     * Returns false for another manufacturer or when a terminal is already active; otherwise
     * returns true even if neither package is found, leaving the terminal inactive, and the first
     * matching package in list order wins.
     */
    public static boolean checkPAX()
    {

        if (!Build.MANUFACTURER.toUpperCase().equals("PAX"))
        {
            return false;
        }

        if (Common_PayTerminal.getInstance().getAktiv())
        {
            return false;
        }

        for (PackageInfo app : _packs)
        {
            Log.d(TAG,app.packageName);
            if (app.packageName.equals("sk.co.kompakts.posterminal"))
            {
                Common_PayTerminal.getInstance().setAktiv(true);
                Common_PayTerminal.getInstance().setTyp("globalpayments");
                break;
            }
            if (app.packageName.equals("com.cardcomplete.paydroid.launcher"))
            {
                Common_PayTerminal.getInstance().setAktiv(true);
                Common_PayTerminal.getInstance().setTyp("CardComplete");
                break;
            }
        }

        return true;
    }
}

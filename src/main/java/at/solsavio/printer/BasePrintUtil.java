/*
 * Holds the Context that printer back ends receive once at construction.
 */
package at.solsavio.printer;

import android.content.Context;

public abstract class BasePrintUtil{

    private Context mContext;

    BasePrintUtil(Context context){
        mContext = context;
    }

    Context getmContext(){ return mContext; }

}

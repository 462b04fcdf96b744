/*
 * Abstract base for ADVerUtility that keeps the Context passed at construction for subclasses in
 * this package.
 */
package at.solsavio.buildver;

import android.content.Context;

public abstract class BaseADVerUtil implements ADVerUtility{
    private Context mContext;

    BaseADVerUtil(Context context){
        mContext = context;
    }

    Context getContext(){
        return mContext;
    }
}

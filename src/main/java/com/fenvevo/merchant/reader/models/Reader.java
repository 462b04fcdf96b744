/*
 * Describes a card reader by its hardware type, address, display name, service UUID and connection
 * mode, all set once in the constructor and exposed through getters. The nested Type enum gives
 * each reader model a short name string and two drawable resources, one for the connected state
 * and one for the searching state, so UI code can pick an icon straight from the type.
 */
package com.fenvevo.merchant.reader.models;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.reader.core.model.ConnectionMode;

import java.util.Objects;
import java.util.UUID;

public class Reader {

    public enum Type {

        /**
         * Some types reuse one drawable for both states: PIN_PLUS, PIN_PLUS_LITE and
         * PIN_PLUS_CLESS each pass payment_pinplus_bt_connected twice, so their searching icon is
         * the same as their connected icon.
         */
        PIN_PLUS("pin+",
                R.drawable.payment_pinplus_bt_connected,
                R.drawable.payment_pinplus_bt_connected),
        PIN_PLUS_LITE("pin+ lite",
                R.drawable.payment_pinplus_bt_connected,
                R.drawable.payment_pinplus_bt_connected),
        AIR("air",
                R.drawable.payment_air_connected,
                R.drawable.payment_air_searching),
        AIR_LITE("air lite",
                R.drawable.payment_air_lite_connected,
                R.drawable.payment_air_lite_searching),
        THREE_G("3g",
                R.drawable.payment_three_g_connected,
                R.drawable.payment_three_g_searching),
        SOLO("solo",
                R.drawable.solo_connected,
                R.drawable.solo_searching),
        PIN_PLUS_CLESS("pin+ cless",
                R.drawable.payment_pinplus_bt_connected,
                R.drawable.payment_pinplus_bt_connected),
        /**
         * SOLO_UL is the only type whose second drawable is a connecting image rather than a
         * searching one. getSearchingReaderDrawableRes still returns it.
         */
        SOLO_UL("solo_ul",
                R.drawable.solo_ul_connected,
                R.drawable.solo_ul_connecting);

        private String mSumUpName;

        private final int mConnectedReaderDrawableRes;

        private final int mSearchingReaderDrawableRes;

        Type(String sumUpName, int connectedReaderDrawableRes, int searchingReaderDrawableRes) {
            mSumUpName = sumUpName;
            mConnectedReaderDrawableRes = connectedReaderDrawableRes;
            mSearchingReaderDrawableRes = searchingReaderDrawableRes;
        }

        public int getConnectedReaderDrawableRes() {
            return mConnectedReaderDrawableRes;
        }

        public int getSearchingReaderDrawableRes() {
            return mSearchingReaderDrawableRes;
        }

        /**
         * Marked deprecated; it returns the short name string given to the constant, for example
         * "air lite" for AIR_LITE.
         */
        @Deprecated
        public String getSumUpName() {
            return mSumUpName;
        }
    }

    private Type mReaderType;
    private String mAddress;
    private String mName;

    private UUID mServiceUUID;

    private ConnectionMode mConnectionMode;

    public Reader(Type readerType, String address, String name, UUID serviceUUID,
            ConnectionMode connectionMode) {
        Objects.toString(readerType);
        Objects.toString(serviceUUID);
        Objects.toString(connectionMode);
        mReaderType = readerType;
        mAddress = address;
        mName = name;
        mServiceUUID = serviceUUID;
        mConnectionMode = connectionMode;
    }

    public String getAddress() {
        return mAddress;
    }

    public ConnectionMode getConnectionMode() {
        return mConnectionMode;
    }

    public String getName() {
        return mName;
    }

    public Type getReaderType() {
        return mReaderType;
    }

    public UUID getServiceUUID() {
        return mServiceUUID;
    }
}

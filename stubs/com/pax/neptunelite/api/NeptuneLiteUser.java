package com.pax.neptunelite.api;

import android.content.Context;

import com.pax.dal.IDAL;

/**
 * Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): hands out the one stand-in terminal,
 * {@link StandInDal}, in place of the device's DAL service.
 */
public class NeptuneLiteUser {
    private static final NeptuneLiteUser instance = new NeptuneLiteUser();

    private final StandInDal dal = new StandInDal();

    public static NeptuneLiteUser getInstance() {
        return instance;
    }

    public IDAL getDal(Context context) {
        return dal;
    }
}

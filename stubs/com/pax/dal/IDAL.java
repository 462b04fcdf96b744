package com.pax.dal;

import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EScannerType;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public interface IDAL {
    ISys getSys();

    IPrinter getPrinter();

    IDeviceInfo getDeviceInfo();

    IScanner getScanner(EScannerType type);

    IMag getMag();

    IPicc getPicc(EPiccType type);

    IIcc getIcc();
}

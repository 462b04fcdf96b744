package com.pax.dal;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public interface IDeviceInfo {
    int getPrinterStatus();
}

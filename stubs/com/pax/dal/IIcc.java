package com.pax.dal;

import com.pax.dal.exceptions.IccDevException;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public interface IIcc {
    void close(byte slot) throws IccDevException;

    boolean detect(byte slot) throws IccDevException;

    byte[] init(byte slot) throws IccDevException;

    byte[] isoCommand(byte slot, byte[] apdu) throws IccDevException;
}

package com.pax.dal;

import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EM1KeyType;
import com.pax.dal.entity.EM1OperateType;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.exceptions.PiccDevException;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public interface IPicc {
    void open() throws PiccDevException;

    void close() throws PiccDevException;

    PiccCardInfo detect(EDetectMode mode) throws PiccDevException;

    void m1Auth(EM1KeyType keyType, byte blk, byte[] keyValue, byte[] uid) throws PiccDevException;

    void m1Operate(EM1OperateType type, byte blk, byte[] value, byte updateBlk) throws PiccDevException;

    byte[] m1Read(byte blk) throws PiccDevException;

    void m1Write(byte blk, byte[] value) throws PiccDevException;
}

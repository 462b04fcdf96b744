package com.pax.dal;

import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.MagDevException;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public interface IMag {
    void open() throws MagDevException;

    void close() throws MagDevException;

    void reset() throws MagDevException;

    boolean isSwiped() throws MagDevException;

    TrackData readExt() throws MagDevException;
}

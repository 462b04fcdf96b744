package com.pax.dal;

import com.pax.dal.entity.ETermInfoKey;

import java.util.Map;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public interface ISys {
    Map<ETermInfoKey, String> getTermInfo();

    String getPN();
}

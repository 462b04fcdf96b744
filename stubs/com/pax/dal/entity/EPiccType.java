package com.pax.dal.entity;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public enum EPiccType {
    INTERNAL
}

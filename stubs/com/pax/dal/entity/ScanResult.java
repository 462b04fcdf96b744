package com.pax.dal.entity;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public class ScanResult {
    private final String content;
    private final String format;

    public ScanResult(String content, String format) {
        this.content = content;
        this.format = format;
    }

    public String getContent() {
        return content;
    }

    public String getFormat() {
        return format;
    }
}

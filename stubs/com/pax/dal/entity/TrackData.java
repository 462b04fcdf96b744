package com.pax.dal.entity;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public class TrackData {
    private final int resultCode;
    private final String track1;
    private final String track2;
    private final String track3;
    private final String track4;

    public TrackData(int resultCode, String track1, String track2, String track3, String track4) {
        this.resultCode = resultCode;
        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;
        this.track4 = track4;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getTrack1() {
        return track1;
    }

    public String getTrack2() {
        return track2;
    }

    public String getTrack3() {
        return track3;
    }

    public String getTrack4() {
        return track4;
    }
}

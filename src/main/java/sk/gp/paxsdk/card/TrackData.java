/*
 * Snapshot of a magnetic-stripe read: result code and four track strings copied from the DAL's
 * TrackData. The fully qualified name in the constructor avoids a clash with this class's own
 * name.
 */
package sk.gp.paxsdk.card;

public class TrackData {
    private String track1 = "";
    private String track2 = "";
    private String track3 = "";
    private int resultCode = 0;

    /**
     * Unlike the other tracks, this stays null in an instance made by the no-argument constructor.
     */
    private String track4;

    public TrackData() {
    }

    public TrackData(com.pax.dal.entity.TrackData data) {
        resultCode = data.getResultCode();
        track1 = data.getTrack1();
        track2 = data.getTrack2();
        track3 = data.getTrack3();
        track4 = data.getTrack4();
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

/*
 * Holds one list entry (type, id, sequence, text, background and text colours, extra text and a
 * counter) for the rows drawn by SZ_ViewAdapter. An entry is filled by copying another entry or by
 * reading a database cursor row.
 */
package at.solsavio.activity_sz;

import android.database.Cursor;

public class SZ_Detail {

  public enum SZ_Typ {ADD, SUPPLEMENT, PRTMSG}

  public String SZTyp;
  public String SZID; // SZ_ID
  public int Seq;
  public String txtValue;
  public int SZColor; // Hintergrundfarbe
  public int SZForeColor; // Schrift-Farbe
  public String AddText;
  public int Counter;

  /**
   * Every field starts as an empty string or zero, so an unfilled entry shows blank text with
   * colour 0.
   */
  public SZ_Detail() {
    this.SZTyp = "";
    this.SZID = "";
    this.Seq = 0;
    this.txtValue = "";
    this.SZColor = 0;
    this.SZForeColor = 0;
    this.AddText = "";
    this.Counter = 0;
  }

  /**
   * Copies all eight fields from SZ, including AddText and Counter.
   */
  public void Clone(SZ_Detail SZ) {
    this.SZTyp = SZ.SZTyp;
    this.SZID = SZ.SZID;
    this.Seq = SZ.Seq;
    this.txtValue = SZ.txtValue;
    this.SZColor = SZ.SZColor;
    this.SZForeColor = SZ.SZForeColor;
    this.AddText = SZ.AddText;
    this.Counter = SZ.Counter;
  }

  /**
   * The cursor must already be positioned on a row. Six columns are read by name, and AddText and
   * Counter keep their previous values.
   */
  public void setFromCursor(Cursor cr) {
    this.SZTyp = cr.getString(cr.getColumnIndex("SZTyp"));
    this.SZID = cr.getString(cr.getColumnIndex("SZID"));
    this.Seq = cr.getInt(cr.getColumnIndex("Seq"));
    this.txtValue = cr.getString(cr.getColumnIndex("txtValue"));
    this.SZColor = cr.getInt(cr.getColumnIndex("SZColor"));
    this.SZForeColor = cr.getInt(cr.getColumnIndex("SZForeColor"));
  }

}

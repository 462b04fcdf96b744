/*
 * Holds one person entry at a place with its display fields. The constructor gives every String ""
 * and every number 0, so ID lookups by equals do not meet null.
 */
package at.solsavio.define;

public class LocalPlacePersDetail {
	public String LocalID;
	public String LocalPlaceID;
	public String LocalPlacePersID;
	public int Seq;
	public int Counter;
	public String Text;
	public int BackColor;
	public int ForeColor;
	public int Page;
	public int Col;
	public int Row;
	public int Width;
	public int Height;
	
	public LocalPlacePersDetail(){
		LocalID = "";
		LocalPlaceID = "";
		LocalPlacePersID = "";
		Seq = 0;
		Counter = 0;
		Text = "";
		BackColor = 0;
		ForeColor = 0;
		Page = 0;
		Col = 0;
		Row = 0;
		Width = 0;
		Height = 0;
	}
}

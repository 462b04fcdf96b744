/*
 * Holds one location, place or person entry with its IDs, names, colours and page, column, row and
 * size values. Clear resets it, and Clone copies another entry while putting default colour values
 * in place of unset ones.
 */
package at.solsavio.define;

public class LPP_Holder {
	public String MainTitle = "";
	public String ID = "";//key = KA-ID + LocalID + PlaceID + PersID
	public int Typ = 0;
	public String LocalID = "";
	public String Local_Name = "";
	public String PlaceID = "";
	public String Place_Name = "";
	public String PersID = "";
	public String Pers_Name = "";
	public int OrigBGColor = 0;
	public int OrigColor = 0;
	public int BGColor = 0;
	public int Color = 0;
	public int Page = 0;
	public int Col = 0;
	public int Row = 0;
	public int Width = 0;
	public int Height = 0;
	public boolean Locked;
	public String Search_Name = "";// words
	public String Main_Name = "";// Local_Name or Place_Name or Pers_Name depending on type
	public String Complete_Name = "";
	
	/**
	 * Resets every field except MainTitle. BGColor and Color get the default background and text
	 * values, while OrigBGColor and OrigColor become 0, which Clone later maps to the same
	 * defaults.
	 */
	public void Clear(){
		ID = "";
		Typ = 0;
		LocalID = "";
		Local_Name = "";
		PlaceID = "";
		Place_Name = "";
		PersID = "";
		Pers_Name = "";
		OrigBGColor = 0;
		OrigColor = 0;
		BGColor = 16776960;
		Color = -15527150;
		Page = 0;
		Col = 0;
		Row = 0;
		Width = 0;
		Height = 0;
		Locked = false;
		Search_Name = "";// words
		Main_Name = "";
		Complete_Name = "";
	}
	
	/**
	 * A null source returns at once and leaves this object unchanged.
	 */
	public void Clone(LPP_Holder LPP_Origin){
		if(LPP_Origin==null) return;
		this.ID = LPP_Origin.ID;
		this.Typ = LPP_Origin.Typ;
		this.LocalID = LPP_Origin.LocalID;
		this.Local_Name = LPP_Origin.Local_Name;
		this.PlaceID = LPP_Origin.PlaceID;
		this.Place_Name = LPP_Origin.Place_Name;
		this.PersID = LPP_Origin.PersID;
		this.Pers_Name = LPP_Origin.Pers_Name;
		// A 0 background counts as unset and is replaced by the default background value. Any
		// other value, opaque black included, is copied.
		this.OrigBGColor = (LPP_Origin.OrigBGColor!=0?LPP_Origin.OrigBGColor:16776960);
		// Both 0 and opaque black are treated as unset and replaced by the
		// default text colour. MainTitle is not copied.
		this.OrigColor = (LPP_Origin.OrigColor!=0 && LPP_Origin.OrigColor!=android.graphics.Color.BLACK?LPP_Origin.OrigColor:-15527150);
		// Same defaulting as the Orig pair: a source BGColor of 0 becomes 16776960. A source Color
		// of -1 is copied as is, while Color.BLACK becomes -15527150.
		this.BGColor = (LPP_Origin.BGColor!=0?LPP_Origin.BGColor:16776960);
		this.Color = (LPP_Origin.Color!=0 && LPP_Origin.Color!=android.graphics.Color.BLACK?LPP_Origin.Color:-15527150);
		this.Page = LPP_Origin.Page;
		this.Col = LPP_Origin.Col;
		this.Row = LPP_Origin.Row;
		this.Width = LPP_Origin.Width;
		this.Height = LPP_Origin.Height;
		this.Locked = LPP_Origin.Locked;
		this.Search_Name = LPP_Origin.Search_Name;// words
		this.Main_Name = LPP_Origin.Main_Name;
		this.Complete_Name = LPP_Origin.Complete_Name;
	}
	
}

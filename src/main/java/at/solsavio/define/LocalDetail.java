/*
 * Holds one location with its display fields and a list of its places, built up by AddLocalPace
 * and searched by place ID.
 */
package at.solsavio.define;

import java.util.ArrayList;

public class LocalDetail {
	public String LocalID;
	public int Counter;
	public int Seq;
	public String Text;
	public int BackColor;
	public int ForeColor;
	public int Page;
	public int Col;
	public int Row;
	public int Width;
	public int Height;
	private ArrayList<LocalPlaceDetail> mLP_List;
	
	public LocalDetail(){
		LocalID = "";
		Counter = 0;
		Seq = 0;
		Text = "";
		BackColor = 0;
		ForeColor = 0;
		Page = 0;
		Col = 0;
		Row = 0;
		Width = 0;
		Height = 0;
		// The list stays null until the first AddLocalPace, so getLPs returns null for a location
		// with no places.
		mLP_List = null;
	}
	
	public ArrayList<LocalPlaceDetail> getLPs(){
		return mLP_List;
	}

	public int AddLocalPace(LocalPlaceDetail LPDetail){
		if (mLP_List == null) mLP_List = new ArrayList<LocalPlaceDetail>();
		mLP_List.add(LPDetail);
		// Returns the new entry's index, for example 0 for the first place added.
		return mLP_List.size()-1;
	}
	
	public LocalPlaceDetail getLocalPlace(String LocalPlaceID){
		LocalPlaceDetail temp = null;
		if(mLP_List != null){
			for (LocalPlaceDetail t_LPDetail : mLP_List) {
				if (t_LPDetail.LocalPlaceID.equals(LocalPlaceID)){
					temp = t_LPDetail;
					break;
				}
			}
		}
		return temp;  
	}
}

/*
 * Holds one place inside a location with its display fields and a list of the persons at it,
 * searched by person ID.
 */
package at.solsavio.define;

import java.util.ArrayList;

public class LocalPlaceDetail {
	public String LocalID;
	public String LocalPlaceID;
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
	private ArrayList<LocalPlacePersDetail> mLPP_List;
	
	public LocalPlaceDetail(){
		LocalID = "";
		LocalPlaceID = "";
		Counter=0;
		Seq = 0;
		Text = "";
		BackColor = 0;
		ForeColor = 0;
		Page = 0;
		Col = 0;
		Row = 0;
		Width = 0;
		Height = 0;
		// The list is created here rather than on first add as in LocalDetail, so getLPPs returns
		// an empty list, not null, before any person is added.
		mLPP_List = new ArrayList<LocalPlacePersDetail>();
	}
	
	public ArrayList<LocalPlacePersDetail> getLPPs(){
		// Returns the live list, so changes a caller makes to it change this place.
		return mLPP_List;
	}

	public int AddLocalPlacePers(LocalPlacePersDetail LPPDetail){
		if (mLPP_List == null) mLPP_List = new ArrayList<LocalPlacePersDetail>();
		mLPP_List.add(LPPDetail);
		return mLPP_List.size()-1;
	}
	
	public LocalPlacePersDetail getLocalPlacePers(String LocalPlacePersID){
		LocalPlacePersDetail temp = null;
		if(mLPP_List != null){
			for (LocalPlacePersDetail t_LPPDetail : mLPP_List) {
				if (t_LPPDetail.LocalPlacePersID.equals(LocalPlacePersID)){
					temp = t_LPPDetail;
					break;
				}
			}
		}
		return temp;  
	}
}

package at.solsavio.define;

import java.util.ArrayList;

/**
 * A main journal line with its attached additions; both constructor and Add store copies, so later
 * changes to the passed object do not reach this holder.
 */
public class JournalWithAdds {
	private static final String TAG = JournalWithAdds.class.getSimpleName();
	
	public JournalDetail JD_Main;
	public ArrayList<JournalDetail> JD_Adds;
	
	public JournalWithAdds(JournalDetail JD) {
		JD_Main = new JournalDetail();
		JD_Main.Clone(JD);
		JD_Adds = new ArrayList<JournalDetail>();
	}
	
	/**
	 * Resets to a blank main line, so JD_Main is never null after Clear.
	 */
	public void Clear() {
		JD_Main = new JournalDetail();
		JD_Adds = new ArrayList<JournalDetail>();
	}
	
	public void Add(JournalDetail JD){
		JournalDetail JD_Add = new JournalDetail();
		JD_Add.Clone(JD);
		if (JD_Adds == null) {
			JD_Adds = new ArrayList<JournalDetail>();
		}
		JD_Adds.add(JD_Add);
	}
	
	/*
	 * Kompariert zwei JournalWithAdds Objecte in vollem Umfang egal ob Hauptbestellung oder Addition
	 * @return bool"false / true"
	 * bool: ob zwei Objecte vollständig übereinstimmen != nur die Adds
	 * */
	public boolean IsSame(JournalWithAdds JWA){
		// True only if the main lines match, the add lists are the same size, and each add here
		// has a match in JWA. Matches are not paired one to one, so duplicates on one side can
		// match a single entry on the other.
		boolean IsSame = false;
		// Add-Check
		if ((this.JD_Main.IsSame(JWA.JD_Main))
				&& (this.JD_Adds.size() == JWA.JD_Adds.size())) {
			// set true
			boolean gleich = true;
			IsSame = true;
			
			for (JournalDetail JD_Origin : this.JD_Adds) {
				gleich = false;
				
				for (JournalDetail JD_Compare : JWA.JD_Adds) {
					
					// assure that all article will be checked if any same
					if (gleich) {
						break;
					}
					
					if (gleich) {
						gleich = false;
					}
					
					if (JD_Origin.IsSame(JD_Compare)) {
						gleich = true;
					}
				}
				
				if (!gleich) {
					IsSame = false;
					break;
				} else {
					IsSame = true;
				}
			}
			
		}
		
		return IsSame;
	}
	
	public void Sum(JournalWithAdds JD_WithAdds_car){
		
		/*
		 *  Bei Updates oder Additions wird die kommulative Summe des Journaldetail hergestellt
		 *  ohne die Aenderungen zu uebernehmen
		 */
			this.JD_Main.Qty += JD_WithAdds_car.JD_Main.Qty;
			this.JD_Main.PriceNetto += JD_WithAdds_car.JD_Main.PriceNetto;
			this.JD_Main.PriceBrutto += JD_WithAdds_car.JD_Main.PriceBrutto;
			
			for(int i = 0; i < this.JD_Adds.size(); i++){
				for (JournalDetail JD_compare : JD_WithAdds_car.JD_Adds) {
					if (this.JD_Adds.get(i).IsSame(JD_compare)) {
						// Each matching add is increased by the matching add's own values; an add
						// matching several entries is increased once per match.
						this.JD_Adds.get(i).Qty += JD_compare.Qty;
						this.JD_Adds.get(i).PriceNetto += JD_compare.PriceNetto;
						this.JD_Adds.get(i).PriceBrutto += JD_compare.PriceBrutto;
					}
				}
				
			}
	}
}

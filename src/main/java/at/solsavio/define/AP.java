/*
 * Holds one scanned Wi-Fi access point and turns its frequency into a channel label. Channel()
 * passes the instance's Frequency to the static getChannel, which matches exact values only.
 */
package at.solsavio.define;

public class AP {

	/** Withholding accessibility Dectection*/
	public Boolean IsVisible;

	/** Is just connecting to this AP */
	public Boolean IsConnect;

	public int Level;
	public int LevelLast; 
	/**
	 * Starts at 0, which getChannel does not match, so Channel() returns an empty string until a
	 * frequency is set.
	 */
	public int Frequency =0;
	public String SSID;
	public String BSSID;
	/**
	 * Like IsVisible and IsConnect, this is a boxed Boolean that stays null until assigned, so
	 * unboxing it in a condition before then throws a NullPointerException.
	 */
	public Boolean FrequencyProb;

	/** print channel as "CH 13"
	* @return Channel string, if it failed return ""
	*/
	public String Channel(){
		int Spec = this.Frequency;
		return getChannel(Spec);
	}
	
	/**
	 * Compares the value with each listed frequency in turn and returns the first matching label.
	 * Any value not listed, such as 2413 or a negative number, yields an empty string. Example:
	 * 2437 gives "CH 6" and 5745 gives "CH 149".
	 */
	public static String getChannel(int Spec){
		String temp = "";

		// map frequency (MHz) to channel label; TAKE CARE if TEXT MUST TRANSLATE
		if (Spec==2412) temp = "CH 1";
		else if (Spec==2417) temp = "CH 2";
		else if (Spec==2422) temp = "CH 3";
		else if (Spec==2427) temp = "CH 4";
		else if (Spec==2432) temp = "CH 5";
		else if (Spec==2437) temp = "CH 6";
		else if (Spec==2442) temp = "CH 7";
		else if (Spec==2447) temp = "CH 8";
		else if (Spec==2452) temp = "CH 9";
		else if (Spec==2457) temp = "CH 10";
		else if (Spec==2462) temp = "CH 11";
		else if (Spec==2467) temp = "CH 12";
		else if (Spec==2472) temp = "CH 13";
		else if (Spec==2484) temp = "CH 14";
		
		else if (Spec==5180) temp = "CH 36";
		else if (Spec==5200) temp = "CH 40";
		else if (Spec==5220) temp = "CH 44";
		else if (Spec==5240) temp = "CH 48";
		else if (Spec==5260) temp = "CH 52";
		else if (Spec==5280) temp = "CH 56";
		else if (Spec==5300) temp = "CH 60";
		else if (Spec==5320) temp = "CH 64";
		else if (Spec==5500) temp = "CH 100";
		else if (Spec==5520) temp = "CH 104";
		else if (Spec==5540) temp = "CH 108";
		else if (Spec==5560) temp = "CH 112";
		else if (Spec==5580) temp = "CH 116";
		else if (Spec==5600) temp = "CH 120";
		else if (Spec==5620) temp = "CH 124";
		else if (Spec==5640) temp = "CH 128";
		else if (Spec==5660) temp = "CH 132";
		else if (Spec==5680) temp = "CH 136";
		else if (Spec==5700) temp = "CH 140";
		else if (Spec==5720) temp = "CH 144";
		else if (Spec==5745) temp = "CH 149";
		else if (Spec==5765) temp = "CH 153";
		else if (Spec==5785) temp = "CH 157";
		else if (Spec==5805) temp = "CH 161";
		else if (Spec==5825) temp = "CH 165";
		return temp;
	}
}

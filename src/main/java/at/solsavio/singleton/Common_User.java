/*
 * Holds the process-wide list of users and the currently selected user ID, together with three
 * permission flags derived from that user's type. Users are added to the list and then looked up
 * by ID or by index, or checked against a password or PIN by checkPass. setUserID, which settings
 * also call when restoring the last user, finds the user in the list and recomputes the flags from
 * per-client options in the database.
 */
package at.solsavio.singleton;

import at.solsavio.connect.db.DBAdapter;
import at.solsavio.define.User;

import java.util.ArrayList;

/**
 * 
 * Singleton class!!!
 * 
 * Diese Klasse enthält die aktuellen Benutzer
 * 
 */
public class Common_User {
	public String	UserID		= "";
	private boolean UmbuchenAllow = true;
	private boolean BAAllow = true;
	private boolean StornoAllow = true;
	private User currentUser;
	
	private DBAdapter dbAdapter;

	private ArrayList<User> mUser;

	private static Common_User mInstance;

	public static synchronized Common_User getInstance() {
		if( mInstance == null ) {
			mInstance = new Common_User();
		}
		return mInstance;
	}

	private Common_User() {
		dbAdapter = DBAdapter.getDBAdapterInstance( null );
		mUser = new ArrayList<User>();
	}

	public void Clear() {
		mUser.clear();
	}

	public ArrayList<User> getUsers() {
		return mUser;
	}
	
	public void Add(User user) {
		// Stores new User(user) rather than the object that was passed in.
		mUser.add( new User( user ) );
	}

	public ArrayList<String> getList() {
		ArrayList<String> mList = new ArrayList<String>();
		for( User user : mUser ) {
			mList.add( user.Name );
		}
		return mList;
	}

	public User getUser(String ID) {
		for( User mData : mUser ) {
			if( mData.ID.equals( ID ) ) return mData;
		}
		return null;
	}

	public User getUser(int Idx) {
		for( User mData : mUser ) {
			if( mData.Index == Idx ) return mData;
		}
		return null;
	}

	/**
	 * First looks for the given ID with a matching password or PIN; failing that, the password
	 * alone must match exactly one user. Example: an empty ID and a PIN shared by two users gives
	 * null.
	 */
	public User checkPass(String User, String Password) {
		int ok = 0;
		User rUser = null;
		if( ! User.equals( "" ) ){
			for( User mData : mUser ) {
				if( mData.ID.equals( User ) && ( mData.Password.equals( Password ) || mData.Pin.equals( Password )) ) {
					return mData;
				}
			}
		}
		// Without a matching user ID, the password alone must identify exactly one user
		if( ! Password.equals( "" ) ){
			for( User mData : mUser ) {
				if( mData.Password.equals( Password ) || mData.Pin.equals( Password ) ) {
					ok++;
					rUser = mData;
				}
			}
		}
		if( ok == 1 ) {
			return rUser;
		}
		return null;
	}
	
	public String getUserID() {
		return UserID;
	}

	public void setUserID(String newID) {
		UserID = newID;
		// getUser returns null when the ID is not in the loaded list, in which case setAllow
		// leaves every flag allowed.
		currentUser = getUser( newID );
		setAllow();
	}

	public boolean AllowUmbuchen() {
		return UmbuchenAllow;
	}

	public boolean AllowBA() {
		return BAAllow;
	}

	public boolean AllowStorno() {
		return StornoAllow;
	}

	/**
	 * Resets all flags to allowed, then denies each one whose option for the client ID and the
	 * user's type equals 1.
	 */
	private void setAllow() {
		UmbuchenAllow = true;
		BAAllow = true;
		StornoAllow = true;
		if( dbAdapter == null ) dbAdapter = DBAdapter.getDBAdapterInstance( null );
		if( dbAdapter != null ) {
			if( currentUser != null ) {
				if( dbAdapter.optionInt( Common_Settings.getInstance().getMandantID(), currentUser.Typ, "UB" ) == 1 ) {
					UmbuchenAllow = false;
				}
				if( dbAdapter.optionInt( Common_Settings.getInstance().getMandantID(), currentUser.Typ, "BA" ) == 1 ) {
					BAAllow = false;
				}
				if( dbAdapter.optionInt( Common_Settings.getInstance().getMandantID(), currentUser.Typ, "Storno" ) == 1 ) {
					StornoAllow = false;
				}
			}
		}

	}

}

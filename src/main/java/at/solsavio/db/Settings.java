/*
 * Settings screen backed by the shared store named PREFS_NAME. onCreate binds Common_Settings to
 * that store, adds PrefFragment once and applies the XML defaults. PrefFragment loads
 * settings_root into the same store, sets the summary of each shown preference, and refreshes a
 * summary whenever its key changes while the fragment is resumed. onBackPressed reloads
 * Common_Settings from the store, so edits made on screen reach it before the activity closes.
 */
package at.solsavio.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import at.solsavio.R;
import at.solsavio.singleton.Common_Settings;

// erbt normalerweise von PreferenceActivity
public class Settings extends AppCompatPreferenceActivity {

	/**
	 * Every reader of these settings, including PrefFragment and onBackPressed, must use this
	 * exact name, or it reads a different store.
	 */
	public static final String PREFS_NAME = "ssis_prefences";
	private String mSettingsName;
	private String mSettingsID;

	/**
	 * Common Schritte fuer alle Settings bzw. Preferences - Fragments einmal
	 * Ausfuehren
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);

		// SharedPreferenceName = Settings.PREFS_NAME
		// muss in jeder Activity bzw. Fragment das auf die ssis_prefences
		// zugreift, ausgefuehre werden !!!!
		Common_Settings.getInstance().setToSharedPreferences(this);

		// Initiale Einstellung der Shared_Preferenes
		if (aSavedInstanceState == null) {
			// Added only on a fresh start, because after recreation the framework restores the
			// fragment, and adding it again would stack a second copy.
			getFragmentManager().beginTransaction().add(android.R.id.content, new PrefFragment()).commit();
		}
		// With readAgain false, the XML defaults are written only the first time and do not
		// overwrite values already saved.
		PreferenceManager.setDefaultValues(this, R.xml.settings_root, false);
	}



	@Override
	public void onBackPressed() {

		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
 		String SetName = settings.getString("SettingsName", "Lokal");
		if (SetName.equals(mSettingsName)) {
		}
		else { 
		}
		// Reloads the singleton from the store so values changed on this screen take effect in the
		// rest of the app.
		Common_Settings.getInstance().getFromSharedPreferences(this);
		super.onBackPressed();
	}


	/**
	 * Ersatz fuer Preferences Activity
	 */
	public static class PrefFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Achtung Parameter fuer ... muss immer diesen Namen haben
			getPreferenceManager().setSharedPreferencesName(PREFS_NAME);

			addPreferencesFromResource(R.xml.settings_root);

			// Walks the top-level entries: initPrefScreen opens one nested screen level, and
			// initSummary recurses through categories to the leaf preferences.
			for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
				initPrefScreen(getPreferenceScreen().getPreference(i));
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			// The listener is registered only while resumed and removed in onPause, so changes
			// made elsewhere do not touch a paused fragment.
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// findPreference returns null for a key not on this screen; both instanceof checks
			// then fail and nothing is changed.
			updatePrefSummary(findPreference(key));
		}

		/**
		 * @param p
		 *            Preference
		 */
		private void initPrefScreen(Preference p) {
			if (p instanceof PreferenceScreen) {
				for (int i = 0; i < ((PreferenceScreen) p).getPreferenceCount(); ++i) {
					initSummary(((PreferenceScreen) p).getPreference(i));
				}
			} else {
				initSummary(p);
			}
		}

		private void initSummary(Preference p) {
			if (p instanceof PreferenceCategory) {
				PreferenceCategory pCat = (PreferenceCategory) p;

				for (int i = 0; i < pCat.getPreferenceCount(); ++i) {
					initSummary(pCat.getPreference(i));
				}
			} else {
				updatePrefSummary(p);
			}
		}

		private void updatePrefSummary(Preference p) {

			if (p instanceof ListPreference) {
				ListPreference listPref = (ListPreference) p;
				// Shows the visible entry text of the chosen item rather than its stored value.
				p.setSummary(listPref.getEntry());
			}
			if (p instanceof EditTextPreference) {
				EditTextPreference editTextPref = (EditTextPreference) p;
				// The preference keyed "editKey" shows fixed text instead of what was typed.
				if (p.getKey().equalsIgnoreCase("editKey")) {
					p.setSummary("I am not going to display a password!");
				} else {
					p.setSummary(editTextPref.getText());
				}
			}
		}
	}

}

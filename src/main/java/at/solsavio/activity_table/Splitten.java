/*
 * Lets the user mark part of a table's journal lines and then rebook, cancel or change the booking
 * type of just those lines. The "TYPE" extra (0, 1 or 2) picks the mode, the title and the menu.
 * Each resume reloads the journal lines from Common_Journal and shows them through
 * Splitten_ViewAdapter, which tracks each line's SplitQty. Menu actions build a '§', '*' and '|'
 * delimited command and broadcast it to the client service. The service's reply comes back through
 * mReceiver, and BackFromServer dispatches on the numeric code in its second field. A four-second
 * timer keeps one tap from sending the same command twice.
 */
package at.solsavio.activity_table;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.solsavio.R;
import at.solsavio.activity_ci.CI;
import at.solsavio.activity_local.LocalGrafik;
import at.solsavio.activity_local.LocalVList;
import at.solsavio.add.Dialogs;
import at.solsavio.add.EditBox;
import at.solsavio.add.InfoMsg;
import at.solsavio.add.TIP_Input;
import at.solsavio.b_adds.Tools;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.MyPlayer;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.LPP_Holder;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.define.User;
import at.solsavio.printer.Printer;
import at.solsavio.printer.util.ConState;
import at.solsavio.settings.helper.Functions;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;

import java.util.ArrayList;

/**
 * The JournalDetail objects in mListJournal come from Common_Journal, so changes to Qty made here
 * act on the objects that singleton handed out.
 */
public class Splitten
		   extends
		   AppCompatActivity
		   implements
		   EditBox.TxtListener
{

	/**
	 * onResume maps iTyp to one of these three modes on every resume.
	 */
	public enum SpiltTyp
	{
		Split, // Umbuchen, Splitten
		Storno, // Storno
		BA_Change// Buchungsart ändern
	}

	private static final String TAG = Splitten.class.getSimpleName();

	/**
	 * Lets the anonymous callbacks, where this means the inner object, reach the activity (the CI
	 * result callback uses it to start TIP_Input).
	 */
	final Splitten        activity = this;
	private TextView      txLSumme; // Linke Summe

	private TextView      txRSumme; // Rechte Summe

	private TextView      txZA; // Zahlungsart

	private TextView      txlocalname; // Name des Local

	private ListView      mLV_Splitten;

	private Splitten_ViewAdapter mAdapter_Splitten;

	/**
	 * Set when the table picker or the payment flow is launched, so a second tap cannot launch it
	 * again; onResume clears it.
	 */
	private boolean       IsClick = false;

	private ArrayList<JournalDetail> mListJournal;

	/**
	 * Table name from the EditBox with ' | # $ removed; only read by command 20.
	 */
	private String        NewTable = "";

	/**
	 * Whatever is stored here, onResume replaces it from iTyp.
	 */
	private SpiltTyp      mSplitTyp = SpiltTyp.Split; //0 = Splitten  1 = Storno  2 = Buchungsart

	/**
	 * Target local, place and person chosen in the table picker; getLocalData appends them as its
	 * last three fields, and reply 99 refreshes this table when LocalID is set.
	 */
	private LPP_Holder    mLocalTo;

	/**
	 * Sum of PriceVK times Qty over all lines, shown on the left.
	 */
	private double        mBrutto;

	/**
	 * Sum of PriceVK times SplitQty over all lines; becomes PayBrutto before the payment flow
	 * starts.
	 */
	private double        mSplitBrutto;

	/**
	 * 0 = split, 1 = storno, 2 = booking type; a missing extra gives 0.
	 */
	private int        iTyp;

	private MyPlayer mPlayer;


	/**
	 * This has a void return type, so it is an ordinary method, not a constructor, and the next
	 * onResume overwrites its value from iTyp.
	 */
	public void Splitten(SpiltTyp Typ)
	{
		mSplitTyp = Typ;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		final String ATAG = TAG;
		Log.d(ATAG, "onCreate");

		Functions.setScreen(this, false, 0);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.splitten);

		// Without extras, or without "TYPE", the screen opens in split mode.
		final Bundle bundle = this.getIntent().getExtras();

		if (bundle != null)
		{
			iTyp = bundle.getInt("TYPE", 0);
		}
		else
		{
			iTyp = 0;
		}

		txlocalname = (TextView) findViewById(R.id.splitten_cont_tx_Localname);
		txZA = (TextView) findViewById(R.id.splitten_cont_tx_ZA);

		mLV_Splitten = (ListView) findViewById(R.id.splitten_cont__lv);

		txLSumme = (TextView) findViewById(R.id.splitten_tx_LSumme);
		txRSumme = (TextView) findViewById(R.id.splitten_tx_RSumme);

		// Used only for the click sound in the back handler.
		mPlayer = new MyPlayer(this);

		mLocalTo = new LPP_Holder();

		// Back finishes the screen through BackPressed instead of the default handling.
		getOnBackPressedDispatcher().addCallback(BackPressed);
	}

	@Override protected void onResume()
	{
		final String ATAG = TAG;
		Log.d(ATAG, "onResume");

		super.onResume();
		String Titel = "";

		// Returning from the picker, the payment flow or a dialog re-enables the menu actions.
		IsClick = false;
		set_Timer(false);

		switch (iTyp)
		{
			case 1:
				mSplitTyp = SpiltTyp.Storno;
				Titel = "STORNO";
				txlocalname.setText("Storno: " + Common_Local.getInstance().LPPHolder.Complete_Name);
				break;
			case 2:
				mSplitTyp = SpiltTyp.BA_Change;
				Titel = "Buchungsart";
				// With no booking-type price list selected, the header shows only the table name.
				if (Common_Buchung.getInstance().getBA_PrcLst() != null)
				{
					txlocalname.setText(Common_Buchung.getInstance().getBA_PrcLst().PrcLstName + ": " + Common_Local.getInstance()
								  .LPPHolder.Complete_Name);
				}
				else
				{
					txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
				}
				break;
			case 0:
			default:
				mSplitTyp = SpiltTyp.Split;
				Titel = "Umbuchen / Splitten";
				txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
				break;
		}

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(Titel);
		}

		// Server replies and table messages from the data-receive side; onPause unregisters the
		// receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("at.solsavio.clientservice.action.ACTION_RECEIVE");
		filter.addAction("at.solsavio.datareceive.action.SENDTO");

		VersionUtilities.regReceiver(this, mReceiver, filter);

		// The journal is reloaded on each resume, so lines and totals reflect changes made while
		// another screen was in front.
		LoadJournal();
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override protected void onPause()
	{
		final String ATAG = TAG;
		Log.d(ATAG, "onPause");

		super.onPause();

		// The receiver is registered in every onResume and unregistered here, so it handles
		// replies only while the screen is shown.
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
		}
	}

	@Override protected void onDestroy()
	{
		final String ATAG = TAG;
		Log.d(ATAG, "onDestroy");

		super.onDestroy();
	}

	/**
	 * Uses the same iTyp mapping as onResume: 1 gives the storno menu, 2 the booking-type menu,
	 * anything else the split menu.
	 */
	@Override public boolean onCreateOptionsMenu(final Menu menu)
	{
		//Menüleiste anfügen
		switch (iTyp)
		{
			case 1:
				this.getMenuInflater().inflate(R.menu.menu_storno, menu);
				break;
			case 2:
				this.getMenuInflater().inflate(R.menu.menu_change_ba, menu);
				break;
			case 0:
			default:
				this.getMenuInflater().inflate(R.menu.menu_splitten, menu);
				break;
		}
		return (true);
	}

	/**
	 * Every branch returns the super result; the actions themselves run as side effects.
	 */
	@Override public boolean onOptionsItemSelected(final MenuItem item)
	{
		Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());

		int id = item.getItemId();
		Intent intent;
		Dialog dialog;

		if (id == R.id.menu_storno_storno)
		{
			// Sends only if no send happened in the last 4000 ms. Example: a send at time t arms
			// the timer to t+4000, so a tap at t+1000 is ignored and one at t+4100 goes through.
			if (is_Timer())
			{
				set_Timer(true);
				SendCmdToServer(10);
			}
			return (super.onOptionsItemSelected(item));
		}
		if (id == R.id.menu_change_ba)
		{
			if (is_Timer())
			{
				set_Timer(true);
				SendCmdToServer(30);
			}
			return (super.onOptionsItemSelected(item));
		}
		if (id == R.id.menu_splitten_close_text)
		{
			// Needs at least one line with a nonzero SplitQty; otherwise the item does nothing.
			if (IsSpilt())
			{
				// With the close-question setting on, command 0 is sent only after YES; otherwise
				// it is sent at once, under the same timer guard.
				if (Common_Settings.getInstance().isClose_Question())
				{
					dialog = Dialogs.TableQuestClosePart(activity);

					TextView NO = (TextView) dialog.findViewById(R.id.msgbox_tx_No);
					TextView YES = (TextView) dialog.findViewById(R.id.msgbox_tx_Yes);

					NO.setOnClickListener(new View.OnClickListener()
					{
						@Override public void onClick(View v)
						{
							dialog.dismiss();
						}
					});

					YES.setOnClickListener(new View.OnClickListener()
					{
						@Override public void onClick(View v)
						{
							dialog.dismiss();

							if (is_Timer())
							{
								set_Timer(true);
								SendCmdToServer(0);
							}
						}
					});
					dialog.show();
				}
				else
				{
					if (is_Timer())
					{
						set_Timer(true);
						SendCmdToServer(0);
					}
				}
			}
			return (super.onOptionsItemSelected(item));
		}
		if (id == R.id.menu_splitten_splittable)
		{
			// Any EditBox still attached under this tag is removed first, so only one name dialog
			// is shown; the entered name comes back through onFinishDialog.
			FragmentManager fm = this.getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("fragment_new_tablename");
			if (fragment != null)
			{
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);
				ft.commit();
			}
			EditBox editBox = new EditBox();
			Bundle args = new Bundle();

			args.putInt("Type", 0);
			args.putString("Title", "Neuer Tisch");
			args.putString("Text", "Name (max. 10 Zeichen):");
			args.putString("Para", "NEWTABLE");

			editBox.setArguments(args);
			editBox.show(fm, "fragment_new_tablename");

			return (super.onOptionsItemSelected(item));
		}
		if (id == R.id.menu_splitten_totable)
		{
			if (IsSpilt())
			{
				if (!IsClick)
				{
					IsClick = true;

					// Local_Sort "4" or "0" opens the graphical table picker and other values open
					// the list picker; the result arrives in LocalActivityResultLauncher.
					if (Common_Settings.getInstance()	.getLocal_Sort().equals("4") || Common_Settings.getInstance()
							   .getLocal_Sort()
							   .equals("0"))
					{
						intent = new Intent(this, LocalGrafik.class);
					}
					else
					{
						intent = new Intent(this, LocalVList.class);
					}
					intent.putExtra("SPLIT_TABLE", "1");
					LocalActivityResultLauncher.launch(intent);
				}
			}
			return (super.onOptionsItemSelected(item));
		}
		//ZA	Zahlungsart
		if (id == R.id.menu_splitten_za)
		{

			if (IsSpilt())
			{
				if (!IsClick)
				{
					IsClick = true;

					// Clears any selected booking type before payment starts.
					Common_Buchung.getInstance().clearBA();

					//Brutto für CI bestimmen
					Common_PayData.getInstance().PayBrutto = mSplitBrutto;
					// With an active pay terminal, the tip entry opens directly; otherwise CI
					// picks the payment type first and then opens the tip entry. Both paths end in
					// SendCmdToServer(1).
					if (Common_PayTerminal.getInstance().getAktiv())
					{
						intent = new Intent(this, TIP_Input.class);
						intent.putExtra("NoCashPart", true);
						ZA_TIPActivityResultLauncher.launch(intent);
					}
					else
					{
						intent = new Intent(this, CI.class);
						intent.putExtra("CI_TYP", "KASSAPAY");
						ZAActivityResultLauncher.launch(intent);
					}
				}
			}
			return (super.onOptionsItemSelected(item));
		}
		// Undo
		if (id == R.id.menu_splitten_close)
		{
			// Undo adds each line's SplitQty back onto its Qty before closing; SplitQty itself is
			// not reset here.
			for (int i = 0; i < mListJournal.size(); i++)
			{
				mListJournal.get(i).Qty += mListJournal.get(i).SplitQty;
			}

			finish();
			return (super.onOptionsItemSelected(item));
		}
		//android home
		if (id == android.R.id.home)
		{
			// The home button performs the same Qty restore as the undo item.
			for (int i = 0; i < mListJournal.size(); i++)
			{
				mListJournal.get(i).Qty += mListJournal.get(i).SplitQty;
			}

			finish();
			return (super.onOptionsItemSelected(item));
		}

		return (super.onOptionsItemSelected(item));
	}

	/**
	 * Tapping a from-side header view hands the action to the adapter's All_From, and a to-side
	 * view to All_To.
	 */
	public void onClick(final View v)
	{
		Log.i(TAG, "onClick - " + v.getId());

		switch (v.getId())
		{
			case R.id.splitten_cont_tx_dummy_01:
			case R.id.splitten_cont__tx_from_EHID:
			case R.id.splitten_cont_tx_from_Qty:
				mAdapter_Splitten.All_From();
				break;
			case R.id.table_tx_Summe:
			case R.id.splitten_cont_tx_to_Qty:
			case R.id.splitten_cont_tx_to_EHID:
				mAdapter_Splitten.All_To();
				break;
		}
	}


	/**
	 * Server replies whose SERVER extra contains "SPLIT_JOURNAL" go to BackFromServer. A table
	 * message whose first '§' field is "SPLIT" is turned into a reply with code 21, which opens a
	 * fresh split screen.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			String Sendvalue;
			Log.v(TAG, "==================================================================");
			Log.d(TAG, "BroadcastReceiver - onReceive - " + intent.getAction());
			//ACTION_RECEIVE  Server
			if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_RECEIVE"))
			{
				Bundle extras = intent.getExtras();

				if (extras != null)
				{
					Sendvalue = extras.getString("SERVER", "");
					Log.v(TAG, Sendvalue);

					if (Sendvalue.contains("SPLIT_JOURNAL"))
					{
						BackFromServer(Sendvalue);
					}
				}
			}

			if (intent.getAction().equals("at.solsavio.datareceive.action.SENDTO"))
			{
				Bundle extras = intent.getExtras();

				if (extras != null)
				{
					Sendvalue = extras.getString("TABLE", "");
					Log.v(TAG, Sendvalue);

					if (Sendvalue.split("§")[0].equals("SPLIT"))
					{
						BackFromServer("START_SPLIT" + "§" + "21");
					}
				}
			}
		}
	};

	/**
	 * Returns true on the first line with a nonzero SplitQty, positive or negative; an empty list
	 * gives false. mListJournal must already be loaded, which LoadJournal does in onResume.
	 */
	private boolean IsSpilt()
	{
		for (int i = 0; i < mListJournal.size(); i++)
		{
			if (mListJournal.get(i).SplitQty != 0)
			{
				return (true);
			}
		}

		return (false);
	}

	/**
	 * Detaches the item listener, recomputes both totals, and builds a new adapter over the
	 * current journal. Example: lines at 3.50 with Qty 2 and SplitQty 1, and at 2.00 with Qty 1
	 * and SplitQty 0, give mBrutto 9.00 and mSplitBrutto 3.50.
	 */
	private void LoadJournal()
	{
		Log.v(TAG, "LoadJournal");

		mLV_Splitten.setOnItemClickListener(null);

		mBrutto = 0;
		mSplitBrutto = 0;
		mListJournal = Common_Journal.getInstance().getJournal(Common_Journal.ListType.ALL);
		for (JournalDetail jd : mListJournal)
		{
			mBrutto += jd.PriceVK * jd.Qty;
			mSplitBrutto += jd.PriceVK * jd.SplitQty;
		}

		setSumme(mBrutto, mSplitBrutto);

		mAdapter_Splitten = new Splitten_ViewAdapter(this, mListJournal);
		mLV_Splitten.setAdapter(mAdapter_Splitten);

		set_Timer(false);
	}

	/**
	 * Stores both totals and shows them with two decimals, using the device locale's decimal
	 * separator, for example "€ 9.00" or "€ 9,00".
	 */
	public void setSumme(double brutto, double splitten)
	{
		mBrutto = brutto;
		mSplitBrutto = splitten;

		txLSumme.setText("\u20ac" + " " + String.format("%.2f", brutto));
		txRSumme.setText("\u20ac" + " " + String.format("%.2f", splitten));
	}


	/**
	 * Builds twelve '|' separated fields ending with '*': source local, place and person IDs,
	 * their three names, user ID and name, payment ID, then the target local, place and person IDs
	 * from mLocalTo.
	 */
	private String getLocalData()
	{
		String Local = "";
		User user = Common_User.getInstance().getUser(Common_User.getInstance().getUserID());
		//LPP Von
		Local = Common_Local.getInstance().LPPHolder.LocalID
			        + "|"
			        + Common_Local.getInstance().LPPHolder.PlaceID
			        + "|"
			        + Common_Local.getInstance().LPPHolder.PersID
			        + "|";
		Local += Common_Local.getInstance().LPPHolder.Local_Name
			         + "|"
			         + Common_Local.getInstance().LPPHolder.Place_Name
			         + "|"
			         + Common_Local.getInstance().LPPHolder.Pers_Name
			         + "|";
		//User
		Local += user.ID
			         + "|"
			         + user.Name
			         + "|";
		//ZAID
		Local += Common_PayData.getInstance().getPayID() + "|";
		//LPP NACH
		Local += mLocalTo.LocalID
			         + "|"
			         + mLocalTo.PlaceID
			         + "|"
			         + mLocalTo.PersID;
		Local += "*";

		Log.v(TAG, "getLocalData " + Local);
		return (Local);
	}

	/**
	 * Writes one nine-field record per line with SplitQty greater than zero, each ending with '*'.
	 * For TIP_CREDIT lines the eighth field is PriceVK instead of SplitQty. With no such line the
	 * result is an empty string.
	 */
	private String getSplitJournals()
	{
		StringBuilder lJournal = new StringBuilder();

		for (JournalDetail ld : mListJournal)
		{
			if (ld.SplitQty > 0)
			{
				lJournal.append(ld.sqlCrtDat).append("|");
				lJournal.append(ld.CrtUsr).append("|");
				lJournal.append(ld.UseFlag).append("|");
				lJournal.append(ld.PriceLstID).append("|");
				lJournal.append(ld.PrcLstGrp).append("|");
				lJournal.append(ld.Seq).append("|");
				lJournal.append(ld.MaterialID).append("|");
				if (ld.MaterialID.equals("TIP_CREDIT"))
				{
					lJournal.append(ld.PriceVK).append("|");
				}
				else
				{
					lJournal.append(ld.SplitQty).append("|");
				}
				lJournal.append(ld.BA_PriceLstID).append("*");
			}
		}

		Log.v(TAG, "getSplitJournals " + lJournal.toString());
		return (lJournal.toString());
	}

	/**
	 * Messages take the form verb§subverb*, then the local data, the pay-terminal data where used,
	 * and the split records. An empty split list closes the screen without sending anything, for
	 * every command except 20.
	 */
	private void SendCmdToServer(final int cmd_no)
	{
		ConState Con = ConState.Undefined;

		final Intent local_intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");

		String SplitJournal = getSplitJournals();
		Log.v(TAG, "SendCmdToServer " + cmd_no);

		if (SplitJournal.equals("") && cmd_no != 20)
		{
			Log.v(TAG, "SendCmdToServer - finish");
			finish();
			return;
		}
		else
		{
			switch (cmd_no)
			{
				case 0: //Tisch schliessen
					// If a printer is configured and reports Connect, the subverb is CLOSE_NP; if
					// there is no printer or it is not connected, it is CLOSE.
					if (Printer.getInstance().hasPrinter())
					{
						Con = Printer.getInstance().IsConnected(false);
					}
					if (Printer.getInstance().hasPrinter() && Con == ConState.Connect)
					{
						local_intent.putExtra("SEND", "SPLIT_JOURNAL" + "§" + "CLOSE_NP" + "*" + getLocalData() + Common_PayData.getInstance()
								   .getPayTerminalData() + SplitJournal);
					}
					else
					{
						local_intent.putExtra("SEND", "SPLIT_JOURNAL" + "§" + "CLOSE" + "*" + getLocalData() + Common_PayData.getInstance()
								   .getPayTerminalData() + SplitJournal);
					}
					break;
				case 2: //Local Split
					local_intent.putExtra("SEND", "SPLIT_JOURNAL" + "§" + "TOTABLE" + "*" + getLocalData() + Common_PayData.getInstance()
							   .getPayTerminalData() + SplitJournal);

					break;
				case 10: //Storno
					local_intent.putExtra("SEND", "STORNO_JOURNAL" + "§" + "CLOSE" + "*" + getLocalData() + Common_PayData.getInstance()
							   .getPayTerminalData() + SplitJournal);
					break;
				case 20: //Save NewTable
					try
					{
						// The flag is set before the message is built, so it is already set when
						// the broadcast goes out.
						Common_Local.getInstance().IsToNewTable = true;
						if (SplitJournal.equals(""))
						{
							local_intent.putExtra("SEND", "SPLIT_NEWTABLE" + "§" + NewTable + "*" + getLocalData());
						}
						else
						{
							local_intent.putExtra("SEND", "SPLIT_NEWTABLE" + "§" + NewTable + "*" + getLocalData() + SplitJournal);
						}
					}
					catch (Exception e)
					{
						Toast.makeText(this, "Fehler: " + e.toString(), Toast.LENGTH_LONG).show();
					}
					// finish only schedules the close, so the broadcast after the switch still
					// runs for command 20.
					finish();
					break;
				case 30: //Buchungsart ändern
					// Sends the selected price list as MandantID|PrcLstID after '§' and adds no
					// pay-terminal data.
					if (Common_Buchung.getInstance().getBA_PrcLst() != null)
					{
						local_intent.putExtra("SEND", "CHANGEBA_JOURNAL" + "§" + Common_Buchung.getInstance()
								   .getBA_PrcLst().MandantID +
									    "|" + Common_Buchung.getInstance()
									    .getBA_PrcLst().PrcLstID +
									    "*" + getLocalData() +
									    SplitJournal);
					}
					break;
				case 1: //Rechnung
					// Warten bis der Druckerstatus bekannt ist
					if (Printer.getInstance().hasPrinter())
					{
						// Con starts as Undefined, so with a printer present IsConnected is called
						// at least once.
						while (Con == ConState.Undefined)
						{
							Con = Printer.getInstance().IsConnected(false);
						}
					}
					if (Printer.getInstance().hasPrinter() && Con == ConState.Connect)
					{
						local_intent.putExtra("SEND", "SPLIT_JOURNAL" + "§" + "RECH_NP" + "*" + getLocalData() + Common_PayData.getInstance()
								   .getPayTerminalData() + SplitJournal);
					}
					else
					{
						local_intent.putExtra("SEND", "SPLIT_JOURNAL" + "§" + "RECH" + "*" + getLocalData() + Common_PayData.getInstance()
								   .getPayTerminalData() + SplitJournal);
					}
					break;
			}
		}

		sendBroadcast(local_intent);
	}

	/**
	 * Splits the reply on '§' and switches on field 1 as an integer; codes other than 98, 21, 20,
	 * 10, 99 and 97 are ignored. In code 10 replies, field 2 holds the receipt number and field 3
	 * the amount.
	 */
	private void BackFromServer(String backstring)
	{
		Log.v(TAG, "BackFromServer " + backstring);
		String[] ListString = backstring.split("§");
		final Intent local_intent;
		String[] Temp;
		Intent intent;
		String Stat = "";
		String belegStat;
		int bsIdx;

		// If field 1 is missing, an ArrayIndexOutOfBoundsException is thrown; if it is not
		// numeric, a NumberFormatException is thrown.
		switch (Integer.parseInt(ListString[1]))
		{
			case 98:
				// Fertig Dialog anzeigen
				intent = new Intent(this, InfoMsg.class);
				intent.putExtra("INFO_OKAY", getResources().getString(R.string.info_table_close_btnokay));
				intent.putExtra("INFO_TITLE", getResources().getString(R.string.info_table_stockopen_title));
				intent.putExtra("INFO_TEXT", getResources().getString(R.string.info_table_stockopen_text));

				// When that dialog closes, PayActivityResultLauncher finishes this screen.
				PayActivityResultLauncher.launch(intent);
				break;

			//21 - Umsatz Synch mit neuem Tisch
			case 21:

				// The new instance gets no "TYPE" extra, so it opens in split mode.
				intent = new Intent(this, Splitten.class);
				startActivity(intent);

				break;
			//20 - Split wurde OK gemacht ==> newTable Anlegen
			case 20:
				// Asks the service for the current table's journal in split form.
				local_intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
				local_intent.putExtra("SEND", "X_JOURNALTOSPLIT" + "§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local
						   .getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|");
				sendBroadcast(local_intent);
				break;

			//10 - Storno gemacht ==> BelegNr  ||STATEMENT
			//--------------------------------------------------------------------------------------------------
			case 10:
				// Prints only with a printer configured and a non-empty receipt number. Pay data
				// is then cleared and the table's journal reloaded, together with the user ID.
				if (Printer.getInstance().hasPrinter() && !ListString[2].isEmpty())
				{
					Printer.getInstance()
							  .SetBelegHeader(Common_Local.getInstance().LPPHolder.Complete_Name, backstring, "WHERE SplitQty>0");
					Printer.getInstance().PrintBeleg(true);
				}
				Common_PayData.getInstance().Clear();

				local_intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
				local_intent.putExtra("SEND", "X_JOURNAL" + "§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance()
						   .LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance()
						   .getUserID() + "|");
				sendBroadcast(local_intent);

				if (Common_Settings.getInstance().isBill_Msg())
				{
					// Belegstatus steht nach dem Trenner "-<>-"
					bsIdx = ListString.length;
					// Example: fields [SPLIT_JOURNAL, 10, A1, 5.00, -<>-, OK] give bsIdx 5 and
					// belegStat "OK". If the marker is absent or last, bsIdx equals the length and
					// Stat is used instead.
					for (int x = 0; x < ListString.length; x++)
					{
						if (ListString[x].equals("-<>-"))
						{
							bsIdx = x + 1;
							break;
						}
					}
					if (bsIdx <= ListString.length - 1)
					{
						belegStat = ListString[bsIdx];
					}
					else
					{
						belegStat = Stat;
					}

					// Fertig Dialog anzeigen
					intent = new Intent(this, InfoMsg.class);
					intent.putExtra("INFO_OKAY", getString(R.string.info_table_close_btnokay));
					intent.putExtra("INFO_TITLE",
								  getResources().getString(R.string.info_table_close_title)
											   .replace("§TABLE§", txlocalname.getText().toString()));

					// PAY_TEXT keeps the §BETRAG§ placeholder; only INFO_TEXT and INFO_SPEAK get
					// the amount from field 3 filled in.
					String sText = getResources().getString(R.string.info_table_close_text).replace("§BELEGNUM§", ListString[2])
								     .replace("§BELEGSTAT§", belegStat);
					intent.putExtra("PAY_TEXT", sText);
					intent.putExtra("PAY_VAL", Tools.getDoubleString(ListString[3]));
					intent.putExtra("INFO_TEXT", sText.replace("§BETRAG§", ListString[3]));
					intent.putExtra("INFO_SPEAK", getResources().getString(R.string.info_table_close_textspeak).replace("§BELEGNUM§", ListString[2])
							                                    .replace("§BETRAG§", ListString[3]));

					PayActivityResultLauncher.launch(intent);
				}
				else
				{
					// Without the bill message setting, the screen closes right after the refresh
					// request.
					this.finish();
				}
				break;

			//--------------------------------------------------------------------------------------------------
			case 99:
				local_intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
				// Refreshes the target table when one was picked, otherwise the current table; the
				// booking type is then cleared and the screen closed.
				if (mLocalTo.LocalID.equals(""))
				{
					local_intent.putExtra("SEND", "X_JOURNAL" + "§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance()
							   .LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance()
							   .getUserID() + "|");
				}
				else
				{
					local_intent.putExtra("SEND", "X_JOURNAL" + "§" + mLocalTo.LocalID + "|" + mLocalTo.PlaceID + "|" + mLocalTo.PersID + "|" + Common_User
							   .getInstance().getUserID() + "|");
				}
				Common_Buchung.getInstance().clearBA();
				sendBroadcast(local_intent);
				this.finish();
				break;
			//--------------------------------------------------------------------------------------------------
			//TOTABLE Local, Place und Pers übernehmen
			//--------------------------------------------------------------------------------------------------
			case 97:
				// '|' is escaped because split takes a regex. One to three parts set local, place
				// and person, and missing parts become empty. split drops trailing empty strings,
				// so "L1|P2|" gives two parts. Any other part count leaves the holder as it was
				// but still sends the refresh.
				Temp = ListString[2].split("\\|");
				if (Temp.length == 1)
				{
					Common_Local.getInstance().LPPHolder.LocalID = Temp[0];
					Common_Local.getInstance().LPPHolder.PlaceID = "";
					Common_Local.getInstance().LPPHolder.PersID = "";
				}
				else if (Temp.length == 2)
				{
					Common_Local.getInstance().LPPHolder.LocalID = Temp[0];
					Common_Local.getInstance().LPPHolder.PlaceID = Temp[1];
					Common_Local.getInstance().LPPHolder.PersID = "";
				}
				else if (Temp.length == 3)
				{
					Common_Local.getInstance().LPPHolder.LocalID = Temp[0];
					Common_Local.getInstance().LPPHolder.PlaceID = Temp[1];
					Common_Local.getInstance().LPPHolder.PersID = Temp[2];
				}

				local_intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
				local_intent.putExtra("SEND", "X_JOURNAL" + "§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance()
						   .LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance()
						   .getUserID() + "|");
				sendBroadcast(local_intent);

				this.finish();
				break;
		}
	}

	/**
	 * Plays the click sound and closes; unlike the undo and home items, it does not add SplitQty
	 * back to Qty.
	 */
	final OnBackPressedCallback BackPressed = new OnBackPressedCallback(true)
	{
		@Override public void handleOnBackPressed()
		{
			Log.i(TAG, "onBackPressed");
			mPlayer.ButtonClick();
			finish();
		}
	};

	/**
	 * Any result from the info dialog, OK or cancel, resets the timer and closes the screen.
	 */
	ActivityResultLauncher<Intent> PayActivityResultLauncher = registerForActivityResult(
			   new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
	{
		@Override public void onActivityResult(ActivityResult result)
		{
			set_Timer(false);
			finish();
		}
	});

	/**
	 * Only RESULT_OK continues. The picked IDs go into mLocalTo, and without extras all three are
	 * set empty. The TOTABLE command 2 is sent either way.
	 */
	ActivityResultLauncher<Intent> LocalActivityResultLauncher = registerForActivityResult(
			   new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
	{
		@Override public void onActivityResult(ActivityResult result)
		{
			if (result.getResultCode() == Activity.RESULT_OK)
			{
				Bundle bundle = null;
				if (result.getData() != null)
				{
					bundle = result.getData().getExtras();
				}
				if (bundle != null)
				{
					mLocalTo.LocalID = bundle.getString("LocalID", "");
					mLocalTo.PlaceID = bundle.getString("LocalPlaceID", "");
					mLocalTo.PersID = bundle.getString("LocalPlacePersID", "");
				}
				else
				{
					mLocalTo.LocalID = "";
					mLocalTo.PlaceID = "";
					mLocalTo.PersID = "";
				}
				SendCmdToServer(2);
			}
		}
	});

	/**
	 * A nonzero tip adds a credit-tip line to the split, with UseFlag 1 and UseDate 0. LoadJournal
	 * must run before command 1 so mListJournal and the totals are rebuilt from the journal when
	 * getSplitJournals reads them.
	 */
	ActivityResultLauncher<Intent> ZA_TIPActivityResultLauncher = registerForActivityResult(
			   new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
	{
		@Override public void onActivityResult(ActivityResult activityResult)
		{

			if (activityResult.getResultCode() == Activity.RESULT_OK)
			{
				Bundle bundle = null;

				PrcLstMatDetail pLMD;
				if (activityResult.getData() != null)
				{
					bundle = activityResult.getData().getExtras();
				}

				if (bundle != null)
				{
					if (bundle.getDouble("TIP", 0) != 0)
					{
						pLMD = new PrcLstMatDetail();
						pLMD.SetCreditTip(bundle.getDouble("TIP", 0));
						Common_Buchung.getInstance().UseFlag = 1;
						Common_Buchung.getInstance().UseDate = 0;
						Common_Journal.getInstance().Journal_Add_Split(Common_Local.getInstance().LPPHolder, pLMD);
					}
				}

				txZA.setText(Common_PayData.getInstance().getPayName());
				LoadJournal();
				SendCmdToServer(1);
			}
		}
	}
	);

	/**
	 * With RESULT_OK, the C_ID and C_Text extras set the payment; missing keys keep the current
	 * values, and no extras at all give BAR / Bar. The tip entry then follows. A cancel clears the
	 * pay data.
	 */
	ActivityResultLauncher<Intent> ZAActivityResultLauncher = registerForActivityResult(
			   new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
	{
		@Override public void onActivityResult(ActivityResult activityResult)
		{

			if (activityResult.getResultCode() == Activity.RESULT_OK)
			{
				Bundle bundle = null;
				if (activityResult.getData() != null)
				{
					bundle = activityResult.getData().getExtras();
				}
				if (bundle != null)
				{
					Common_PayData.getInstance().setPay(bundle.getString("C_ID", Common_PayData.getInstance().getPayID()), bundle.getString("C_Text", Common_PayData.getInstance().getPayName()));
				}
				else
				{
					Common_PayData.getInstance().setPay("BAR", "Bar");
				}
				txZA.setText(Common_PayData.getInstance().getPayName());

				Intent intent = new Intent(activity, TIP_Input.class);
				intent.putExtra("NoCashPart", true);
				ZA_TIPActivityResultLauncher.launch(intent);
			}
			else
			{
				Common_PayData.getInstance().Clear();
			}
		}
	}
	);

	/**
	 * Removes ' | # $ from the name, because | and the other marks act as separators in the
	 * messages. Example: "T'1|2" becomes "T12". A name that is empty after stripping sends
	 * nothing.
	 */
	@Override public void onFinishDialog(final String newtable, Bundle bundle)
	{
		Log.i(TAG, "onFinishDialog - " + newtable);
		NewTable = newtable.replace("'", "")
				   .replace("|", "")
				   .replace("#", "")
				   .replace("$", "");

		if (!NewTable.equals(""))
		{
			SendCmdToServer(20);
		}

	}

	/**
	 * Length of the double-send lock in milliseconds.
	 */
	private static final int PLEASEWAIT_Time = 4000; //4000
	private           long   _nextTime       = 0;

	/**
	 * true arms the lock until now plus 4000 ms; false sets 0, which opens it at once.
	 */
	private void set_Timer(final boolean doit)
	{
		if (doit)
		{
			_nextTime = System.currentTimeMillis() + PLEASEWAIT_Time;
		}
		else
		{
			_nextTime = 0;
		}
	}

	/**
	 * True when no lock is armed (0) or its end time has passed.
	 */
	private boolean is_Timer()
	{
		return (_nextTime < System.currentTimeMillis());
	}

	/**
	 * Clears the lock so the next command can be sent at once.
	 */
	public void Send_Not_OKAY()
	{
		set_Timer(false);
	}
}

/*
 * Settings screen where the user switches the printer on or off, sees the Bluetooth state and
 * printer model, and starts test prints. onCreate asks for Bluetooth permissions on Android 12 and
 * later, fetches the adapter, wires up the switch and buttons, initializes the Printer singleton
 * and fills the labels through setPrinterName. While the screen is resumed, a main-looper handler
 * refreshes the printer info text every two seconds, and onPause stops it. Button presses run on a
 * worker thread that waits up to five seconds for a connection state before running the chosen
 * action. The switch state is saved through Common_Settings on each toggle and on back navigation.
 */
package at.solsavio.settings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import at.solsavio.R;
import at.solsavio.buildver.Clock;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.printer.Printer;
import at.solsavio.printer.util.ConState;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class PrinterSettings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener
{
	private final static String TAG = "PrinterSettings";
	/**
	 * Request code that onRequestPermissionsResult matches to recognise the answer to the dialog
	 * opened in onCreate.
	 */
	private final static int REQUEST_BLUETOOTH_PERMISSIONS = 101;

	private SwitchCompat sw_Enable;
	private AppCompatTextView tv_Printer;

	private TextView prts_status;
	private TextView prts_type;
	private TextView prts_info;
	private Button btnSendSettings;

	Handler handlerTest = new Handler(Looper.getMainLooper());
	/**
	 * Bound to the main looper, so PrinterInfoRun can update views directly.
	 */
	Handler handlerInfo = new Handler(Looper.getMainLooper());

	private int btCounter = 0;
	/**
	 * Counts title taps and setPrinterName calls together; once it is above 5, setPrinterName
	 * calls VersionUtilities.Bluetooth.
	 */
	private int ShowBT = 0;
	/**
	 * Picks the next test print, cycling 0 → 1 → 2 → 0.
	 */
	private int TestPrint = 0;

	/**
	 * Back navigation saves the switch state before closing, whereas the home button in
	 * onOptionsItemSelected only finishes.
	 */
	OnBackPressedCallback BackPressed = new OnBackPressedCallback(true)
	{
		@Override
		public void handleOnBackPressed()
		{
			Log.i(TAG, "onBackPressed");
			SaveSettings();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Tools.setScreen(this, true, R.string.bt_settings_drucker );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_printer);

		// Bluetooth permission check
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
			ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
		{
			// The request is asynchronous and onCreate carries on without the permission;
			// onRequestPermissionsResult repeats the printer init and label update once the
			// permission is granted.
			ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
				REQUEST_BLUETOOTH_PERMISSIONS);
		}

		// Bluetooth
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// getAdapter can return null; setPrinterName shows the tx_btsettings_bluetooth text when
		// either the manager or the adapter is null.
		if (bluetoothManager != null)
			bluetoothAdapter = bluetoothManager.getAdapter();

		// Titel
		tv_Printer = findViewById(R.id.prts_title);
		tv_Printer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				ShowBT++;
				// The same counter is also advanced by every setPrinterName call, so label
				// refreshes count toward the threshold.
				if (ShowBT > 5)
					tv_Printer.setVisibility(View.VISIBLE);
			}
		});

		// Bluetooth status
		prts_status = findViewById(R.id.prts_bt_status);
		

		// Switch
		sw_Enable = findViewById(R.id.prts_sw_printer);
		// The state is set before the listener is registered, so the initial value does not
		// trigger onCheckedChanged and its save/connect.
		sw_Enable.setChecked(Common_Settings.getInstance().hasPrinter());
		sw_Enable.setOnCheckedChangeListener(this);

		// Name
		prts_type = findViewById(R.id.prts_type);
		btnSendSettings = findViewById(R.id.prts_bt_sendsettings);
		prts_info = findViewById(R.id.prts_info);

		// Print-Buttons
		findViewById(R.id.prts_bt_Test).setOnClickListener(this::onButtonClick);
		findViewById(R.id.prts_bt_QR).setOnClickListener(this::onButtonClick);
		btnSendSettings.setOnClickListener(this::onButtonClick);

		// BackButton
		getOnBackPressedDispatcher().addCallback(this, BackPressed);

		// Printer Init
		Printer.getInstance().init(getApplicationContext());
		setPrinterName();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume");
		super.onResume();
		// The first refresh runs 2000 ms after resume, and then PrinterInfoRun reschedules itself.
		setTimerInfo(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Removes the pending refresh so the loop does not run while the screen is paused.
		setTimerInfo(false);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == REQUEST_BLUETOOTH_PERMISSIONS)
		{
			// Only the first result is checked; given the request order, that is
			// BLUETOOTH_CONNECT.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// Permission granted, proceed with printer initialization
				Printer.getInstance().init(getApplicationContext());
				setPrinterName();
			}
			else
			{
				// Permission denied - handle this case
				Toast.makeText(this, "Bluetooth permission is required for printer settings", Toast.LENGTH_LONG).show();
			}
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int id = buttonView.getId();
		if (id == (R.id.prts_sw_printer))
		{
			// Saves first, so the stored setting already matches the switch before the printer is
			// connected or closed.
			SaveSettings();
			if (isChecked)
				Printer.getInstance().CheckPrinter();
			else
				Printer.getInstance().Close();
			setPrinterName();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;

	public void onButtonClick(View v)
	{
		// With the switch off, a button press does nothing and shows no toast.
		if (sw_Enable.isChecked())
		{
			int id = v.getId();

			Toast.makeText(this, "Starte Drucker...", Toast.LENGTH_SHORT).show();

			// wait up to 5 s for the printer connection
			new Thread(() ->
			{
					ConState CS = ConState.Undefined;
					Printer.getInstance().CheckPrinter();
					long Now = System.currentTimeMillis();
					// Polls every 100 ms until the state is no longer Undefined or 5000 ms have
					// passed; a printer that answers after 300 ms ends the loop after about four
					// checks. Any state other than Undefined counts as an answer.
					while ((CS == ConState.Undefined) && (System.currentTimeMillis() - Now < 5000))
					{
						CS = Printer.getInstance().IsConnected(true);
						SystemClock.sleep(100);
					}

					if ( CS == ConState.Undefined)
						runOnUiThread(()-> Toast.makeText(this, "Drucker Timeout", Toast.LENGTH_LONG).show());
					else
					{
						// send settings
						if (id == R.id.prts_bt_sendsettings)
						{
							Printer.getInstance().PrinterInit();
						}
						else if (id == R.id.prts_bt_Test)
						{
							// The journal is cleared and then reloaded with test data, so the
							// receipt print uses known entries.
							Common_Journal.getInstance().Clear();
							Common_Journal.getInstance().TestDataLoad();
							Printer.getInstance().payTerminalDataPool.SetBelegHeader("Tisch 17", "ADD_JOURNAL§10§2025-252§21,00§2025-04-02 01:14§10§0,32§3,18§3,50§20§2,92§14,58§17,50§§-<>-§§_R1-AT1_KA0000001_2025-252_2025-04-02T01:14:20_17,50_3,50_0,00_0,00_0,00_myrBruK5AhI=_0EDE74DA_JJtLJhGF7EI=_eB55yr82vqO4tDZodMP+KplZmB+MvW1LD3AD4rKq9oSJhjzA32zPb1wypCuFRG6x0b8/YS3ZWZ80WO2AhH5mWw==",false);

							// Fills the shared payment-data singleton with fixed sample values,
							// which the receipt print reads.
							Common_PayData.getInstance().getPTData().TransactionDate = Clock.getInstance().getNowCalendar().getTime();
							Common_PayData.getInstance().getPTData().Brand = "TestKarte";
							Common_PayData.getInstance().getPTData().Amount = 123456.78;
							Common_PayData.getInstance().getPTData().Currency = "€";
							Common_PayData.getInstance().getPTData().TerminalID = "47110815";
							Common_PayData.getInstance().getPTData().TransactionId = "asdfghjklöäqwertzuiopü";
							Common_PayData.getInstance().getPTData().ReceiptNo = "000123456789";
							Common_PayData.getInstance().getPTData().CardNumber = "**** **** **** 0001";
							Common_PayData.getInstance().getPTData().VUNumber = "987654321";
							Common_PayData.getInstance().getPTData().Authnr = "4563214789";
							Common_PayData.getInstance().getPTData().Contactless = "Contactless/PIN";

							// Each Test press runs one print: 0 prints the test page, 1 prints the
							// info, 2 prints the receipt; the counter is then advanced and
							// wrapped.
							switch (TestPrint)
							{
								case 0: Printer.getInstance().TestPrintAsync(); break;
								case 1: Printer.getInstance().PrintInfoAsync(); break;
								case 2: Printer.getInstance().PrintBelegAsync(); break;
							}

							TestPrint++;
							if (TestPrint > 2) TestPrint = 0;
						}
						else if (id == R.id.prts_bt_QR)
						{
							Printer.getInstance().QRTest();
						}
					}

			}).start();

		}

	}

	private void SaveSettings()
	{
		// The value is stored in the singleton first and then written out by SaveSettings.
		Common_Settings.getInstance().setPrinter(sw_Enable.isChecked());
		Common_Settings.getInstance().SaveSettings();
	}

	private void setPrinterName()
	{
		// Model
		prts_type.setText(Printer.getInstance().getTyp());

		// The send-settings button appears for only one printer type; INVISIBLE keeps its space in
		// the layout.
		if (Printer.getInstance().getTyp().equals("Bixolon"))
			btnSendSettings.setVisibility(View.VISIBLE);
		else
			btnSendSettings.setVisibility(View.INVISIBLE);

		if ((bluetoothManager == null) || (bluetoothAdapter == null))
			prts_status.setText( getResources().getString(R.string.tx_btsettings_bluetooth));
		else
		{
			// Every call advances the shared counter, so after more than five taps or refreshes,
			// each further call runs VersionUtilities.Bluetooth whenever BLUETOOTH_CONNECT is
			// granted.
			ShowBT++;
			if (ShowBT > 5)
			{
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
					VersionUtilities.Bluetooth(this,true);
			}

			// Permission grant check
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
			{
				prts_status.setText(getResources().getString(R.string.tx_btsettings_bluetooth));
			}
			else
			{
				// Reached only when BLUETOOTH_CONNECT is granted or the device is below Android
				// 12.
				if (bluetoothAdapter.isEnabled())
					prts_status.setText( getResources().getString(R.string.tx_btsettings_on));
				else
					prts_status.setText( getResources().getString(R.string.tx_btsettings_off));
			}
		}

	}

	// Timer Menüchecks

	private void setTimerInfo(boolean Start)
	{
		if (handlerInfo != null)
		{
			// Removing the pending post before posting again leaves at most one queued refresh,
			// even if Start is true repeatedly.
			handlerInfo.removeCallbacks(PrinterInfoRun);

			if (Start)
				handlerInfo.postDelayed(PrinterInfoRun, 2000);
		}
	}

	 protected final Runnable Test = new Runnable()
	{
		public void run() {
			Log.v(TAG, "BTSettings - Timer Test");
				try {
					Printer.getInstance().QRTest();
					handlerTest.postDelayed(this, 3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};


	/**
	 * Reschedules itself through setTimerInfo(true), so it runs every two seconds until
	 * setTimerInfo(false) removes it.
	 */
	protected final Runnable PrinterInfoRun = new Runnable()
	{
		public void run()
		{
			setPrinterInfo();
			setTimerInfo(true);
		}
	};

	private void setPrinterInfo()
	{
		String Msg = "no Info!";

		// Without a printer the fallback text "no Info!" is shown.
		if (Printer.getInstance().hasPrinter())
		{
			StringBuilder strInfo = new StringBuilder();
			ArrayList<String> log = Printer.getInstance().getPrinterInfo();

			// A null list gives empty info text, not the fallback message.
			if (log != null)
			{
				for (String line : log)
					strInfo.append(line + "\n");
			}

			Log.d(TAG, "setPrinterInfo: " + strInfo.toString());

			Msg = strInfo.toString();
		}

		prts_info.setText(Msg);

	}

}

/*
 * Shows whether the app is exempt from battery optimisation and whether Data Saver is on. Its
 * buttons open the related system screens through PowerManagementHelper. Both statuses are checked
 * in onResume, so they are checked again each time the user comes back from a settings screen.
 * Each status line turns green or red, and its fix button is shown only while that status is
 * restricted. The details and manufacturer buttons are always visible.
 */
package at.solsavio.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.tools.PowerManagementHelper;
import at.solsavio.tools.Tools;

public class PowerCheckActivity extends AppCompatActivity {

    private TextView statusBattery;
    private TextView statusData;
    private Button btnBattery;
    private Button btnData;
    private Button btnManufacturer;
    private Button btnDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in the other settings screens, this is called before super.onCreate.
        Tools.setScreen(this, true, R.string.tx_power_check_title);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_check);

        statusBattery = findViewById(R.id.status_battery);
        statusData = findViewById(R.id.status_data);
        btnBattery = findViewById(R.id.btn_fix_battery);
        btnData = findViewById(R.id.btn_fix_data);
        btnDetails = findViewById(R.id.btn_fix_details);
        btnManufacturer = findViewById(R.id.btn_fix_manufacturer);

        btnBattery.setOnClickListener(v -> {
            PowerManagementHelper.requestIgnoreBattery(this);
        });

        // The data-saver button opens the same app details screen as the details button.
        btnData.setOnClickListener(v -> {
            PowerManagementHelper.openAppDetails(this);
        });

        btnDetails.setOnClickListener(v -> {
            PowerManagementHelper.openAppDetails(this);
        });

        btnManufacturer.setOnClickListener(v -> {
            PowerManagementHelper.openManufacturerSettings(this);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking here rather than in onCreate picks up changes the user made in the system
        // settings before returning.
        updateStatus();
    }

    private void updateStatus() {
        // Battery
        if (PowerManagementHelper.isIgnoringBatteryOptimizations(this)) {
            statusBattery.setText(R.string.tx_power_status_ok);
            statusBattery.setTextColor(Color.parseColor("#2E7D32")); // Green
            btnBattery.setVisibility(View.GONE);
        } else {
            statusBattery.setText(R.string.tx_power_status_restricted);
            statusBattery.setTextColor(Color.RED);
            btnBattery.setVisibility(View.VISIBLE);
        }

        // Data Saver
        if (!PowerManagementHelper.isDataSaverActive(this)) {
            statusData.setText(R.string.tx_power_status_ok);
            statusData.setTextColor(Color.parseColor("#2E7D32")); // Green
            btnData.setVisibility(View.GONE);
        } else {
            statusData.setText(R.string.tx_power_status_restricted);
            statusData.setTextColor(Color.RED);
            btnData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

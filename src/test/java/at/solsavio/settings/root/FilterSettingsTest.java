/*
 * Checks the table filter settings screen against a database seeded with two tables. One test
 * unticks a table and saves. It then rebuilds the database adapter and table singletons as a
 * restart would, and expects the reload to leave out the unticked table. The other test passes a
 * cell back into the adapter as a recycled view and checks that the cell shows and ticks the right
 * item.
 */
package at.solsavio.settings.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import at.solsavio.R;
import at.solsavio.ScreensTestSupport;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.define.LocalDetail;
import at.solsavio.enums.enumFilterSetting;
import at.solsavio.singleton.Common_Local;

@RunWith(RobolectricTestRunner.class)
public class FilterSettingsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ScreensTestSupport.start();
        // Seeds x_Local with T1 "Terrace" and T2 "Garden"; these are the only rows that the grid
        // and the reload see.
        for (String[] table : new String[][]{{"T1", "Terrace"}, {"T2", "Garden"}}) {
            ContentValues values = new ContentValues();
            values.put("LocalID", table[0]);
            values.put("Text", table[1]);
            values.put("Seq", 1);
            DBAdapter.getDBAdapterInstance(app).insertRecordsInDB("x_Local", null, values);
        }
    }

    @Test
    public void anUntickedTableIsHiddenAfterARestart() throws Exception {
        Intent intent = new Intent(app, FilterSettings.class).putExtra("Typ", enumFilterSetting.Table);
        FilterSettings screen = Robolectric.buildActivity(FilterSettings.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.filterset_gv);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());

        // Position 1 is Garden, and the cell's checkbox is found by view id 1.
        CheckBox garden = (CheckBox) adapter.getView(1, null, grid).findViewById(1);
        assertEquals("Garden", garden.getText().toString());
        // Tables start ticked, as the second test shows for item 0, so this click unticks Garden
        // before saving.
        garden.performClick();
        screen.findViewById(R.id.filterset_btn_save).performClick();

        // restart: the tables are loaded again with the saved filter
        ScreensTestSupport.reset(DBAdapter.class);
        ScreensTestSupport.reset(Common_Local.class);
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(app);
        dbAdapter.openDataBase();
        dbAdapter.loadLocalData(false);
        ArrayList<String> shown = new ArrayList<>();
        for (LocalDetail local : Common_Local.getInstance().getLocals())
            shown.add(local.LocalID);
        assertEquals("[T1]", shown.toString());
    }

    @Test
    public void aRecycledCellShowsAndTicksItsOwnTable() throws Exception {
        Intent intent = new Intent(app, FilterSettings.class).putExtra("Typ", enumFilterSetting.Table);
        FilterSettings screen = Robolectric.buildActivity(FilterSettings.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.filterset_gv);
        ListAdapter adapter = grid.getAdapter();

        // the grid scrolls and hands the cell of "Terrace" back for "Garden"
        View cell = adapter.getView(0, null, grid);
        CheckBox garden = (CheckBox) adapter.getView(1, cell, grid).findViewById(1);
        assertEquals("Garden", garden.getText().toString());
        garden.performClick();
        assertFalse(((FilterSettings_ListItem) adapter.getItem(1)).getChecked());
        assertTrue(((FilterSettings_ListItem) adapter.getItem(0)).getChecked());
    }
}

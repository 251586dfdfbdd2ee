/*
 * Removes the newest bundled popularity year from an unpacked database and checks that the next
 * start adds it back once. The test deletes the 2014 rows, lowers the key counter and stores an
 * older LAST_KNOWN_VERSION, then restarts and checks the rows, the counter, the first year and
 * row, and that DataUpdate.sqlite is removed; a third start must add nothing.
 */
package com.cg.android.babynames.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.utils.CgUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopularityUpdateTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private long count(String sql) {
        return DatabaseUtils.longForQuery(CgUtils.getHelper(app).getReadableDatabase(), sql, null);
    }

    @Test
    public void aDatabaseLackingTheNewestBundledYearGainsItOnceOnTheNextStart() throws Exception {
        TestApp.start();
        SQLiteDatabase db = CgUtils.getHelper(app).getWritableDatabase();
        db.execSQL("DELETE FROM ZBABYPOPULARITY WHERE ZYEAR = 2014");
        db.execSQL("UPDATE Z_PRIMARYKEY SET Z_MAX = 585 WHERE Z_NAME = 'BabyPopularity'");
        // An older stored version is what lets the next start run the update.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("LAST_KNOWN_VERSION", 20231019).commit();

        // Clears process state only; the database files stay, since they belong to this test.
        TestApp.reset();
        BabyNamesActivity activity = TestApp.start();
        assertEquals("2014", CgUtils.yearList.get(0));
        assertEquals("Emma", TestApp.rowTexts((RecyclerView) activity.findViewById(R.id.RecyclerViewAll), R.id.txt_babyName).get(0));
        assertEquals(195, count("SELECT COUNT(*) FROM ZBABYPOPULARITY WHERE ZYEAR = 2014"));
        // 585 + 195 = 780, so the counter grows by one for each restored row.
        assertEquals(780, count("SELECT Z_MAX FROM Z_PRIMARYKEY WHERE Z_NAME = 'BabyPopularity'"));
        assertFalse(app.getDatabasePath("DataUpdate.sqlite").exists());

        // Restarting again must not insert the 2014 rows a second time.
        TestApp.reset();
        TestApp.start();
        assertEquals(195, count("SELECT COUNT(*) FROM ZBABYPOPULARITY WHERE ZYEAR = 2014"));
    }
}

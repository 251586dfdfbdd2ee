/*
 * Builds an older Data.sqlite by hand, with three tables and a few rows, then starts the app and
 * checks that the viewed, rated and custom names appear in the app's lists. It also checks that
 * the custom name keeps its meaning, origin and pronunciation, and that the old file is gone once
 * the splash has handed over.
 */
package com.cg.android.babynames.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /**
     * Taps drawer entry drawerEntry, waits a second of looper time plus the background loads, then
     * returns the txt_babyName text of each bound row in the list listId.
     */
    private static List<String> rows(BabyNamesActivity activity, int drawerEntry, int listId) {
        ListView list = activity.findViewById(R.id.drawer_list);
        // The position is passed as both position and row id.
        list.performItemClick(list.getAdapter().getView(drawerEntry, null, list), drawerEntry, drawerEntry);
        TestApp.settle(1000);
        return TestApp.rowTexts((RecyclerView) activity.findViewById(listId), R.id.txt_babyName);
    }

    @Test
    public void thePreviousVersionsHistoryFavouritesAndCustomNamesMoveInAndItsFileGoes() throws Exception {
        File old = RuntimeEnvironment.getApplication().getDatabasePath("Data.sqlite");
        // The databases folder may not exist yet; without it openOrCreateDatabase cannot create
        // the file.
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        // The inserts below name no columns, so their values must follow the column order declared
        // here.
        db.execSQL("CREATE TABLE ZBABYNAME (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZFAVORITERANKING INTEGER, ZCUSTOMDATE TIMESTAMP, ZFAVORITEDATE TIMESTAMP, ZHISTORYDATE TIMESTAMP, ZBABYNAME VARCHAR, ZGENDERTYPE VARCHAR, ZINITIAL VARCHAR, ZORIGINS VARCHAR, ZPRONOUNCIATION VARCHAR)");
        db.execSQL("CREATE TABLE ZMEANING (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZMEANINGORIGIN INTEGER, ZMEANINGBABYNAME INTEGER, ZMEANING VARCHAR)");
        db.execSQL("CREATE TABLE Z_1BABYNAMEORIGINS (Z_1ORIGINBABYNAMES INTEGER, Z_5BABYNAMEORIGINS INTEGER)");
        // Liam (2) was viewed, Emma (84) rated 4; the custom name had id 200, which the new
        // database does not have (its next id is 193). French is origin 27.
        db.execSQL("INSERT INTO ZBABYNAME VALUES (2,1,1,0,NULL,NULL,'2015-03-01 10:00:00','Liam','Boy','L','English',NULL),"
                + "(84,1,1,4,NULL,'2015-03-02 10:00:00',NULL,'Emma','Girl','E','Latin',NULL),"
                + "(200,1,1,0,'2015-03-03 10:00:00','2015-03-03 10:00:00','2015-03-03 10:00:00','Zelie','Girl','Z','French','zay-LEE')");
        // Row 900 ties the meaning "Zeal" to origin 27 (ZMEANINGORIGIN) and to name 200
        // (ZMEANINGBABYNAME).
        db.execSQL("INSERT INTO ZMEANING VALUES (900,4,1,27,200,'Zeal')");
        db.execSQL("INSERT INTO Z_1BABYNAMEORIGINS VALUES (200,27)");
        db.close();

        // The move happens during this start, before BabyNamesActivity is returned.
        BabyNamesActivity activity = TestApp.start();
        assertFalse(old.exists());
        // Drawer entry 6 lists Liam, the row with a history date.
        assertTrue(rows(activity, 6, R.id.RecyclerViewBabyNames).contains("Liam"));
        // Drawer entry 5 shows only Emma, the row with a favourite ranking.
        assertEquals(Collections.singletonList("Emma"), rows(activity, 5, R.id.fav_recyclerview_all));
        // Drawer entry 4, in the list with id RecyclerViewBoy, shows only Zelie, the row with a
        // custom date.
        assertEquals(Collections.singletonList("Zelie"), rows(activity, 4, R.id.RecyclerViewBoy));

        // Zelie is the only row in that list, so the first linearLayout_FavDetail found under it
        // is hers.
        activity.findViewById(R.id.RecyclerViewBoy).findViewById(R.id.linearLayout_FavDetail).performClick();
        TestApp.settle(500);
        assertEquals("Zeal", ((TextView) activity.findViewById(R.id.edit_meaning)).getText().toString());
        // Zelie must come back as the last name for origin 27, with its pronunciation kept.
        List<BabyNameEntity> french = BabyNamesDB.getBabyNamesForOrigin(activity, 27);
        assertEquals("Zelie", french.get(french.size() - 1).getBabyName());
        assertEquals("zay-LEE", french.get(french.size() - 1).getBabyNamePronouncation());
    }
}

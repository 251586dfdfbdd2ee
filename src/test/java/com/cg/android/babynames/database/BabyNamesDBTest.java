/*
 * Checks the bundled names database through BabyNamesDB's queries and the helper's DAOs. Each test
 * starts from reset process state and a DataNew.sqlite that the DataBaseHelper constructor has
 * just unpacked, so the queries read the shipped rows; one test also writes link rows through the
 * gender DAO and counts them with raw SQL.
 */
package com.cg.android.babynames.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.cg.android.babynames.utils.CgUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BabyNamesDBTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Releases any helper left open in this process, so that the constructor below opens the
        // database afresh.
        com.cg.android.babynames.TestApp.reset();
        context = RuntimeEnvironment.getApplication();
        // The file must be absent here so that the length check below can only pass if
        // constructing DataBaseHelper wrote it.
        assertFalse(context.getDatabasePath("DataNew.sqlite").exists());
        new DataBaseHelper(context);
        assertTrue("data_db was not unpacked", context.getDatabasePath("DataNew.sqlite").length() > 0);
    }

    @Test
    public void popularNamesOfAYearAndGenderComeInRankingOrder() {
        List<BabyNameEntity> girls = BabyNamesDB.getBabyNamesMostPopular(context, 2014, CgUtils.genderGirl);
        assertEquals("Emma", girls.get(0).getBabyName());
        List<BabyNameEntity> boys = BabyNamesDB.getBabyNamesMostPopular(context, 2014, CgUtils.genderBoy);
        assertEquals("Noah", boys.get(0).getBabyName());
        // Starts at Integer.MAX_VALUE so the first boy always passes; after that each boy's 2014
        // count must not exceed the one before, so the list must be in falling order of births.
        int previous = Integer.MAX_VALUE;
        for (BabyNameEntity boy : boys) {
            // Only an exact "Girl" gender type fails, so names of both genders may appear among
            // the boys.
            assertFalse(boy.getBabyName(), "Girl".equals(boy.getBabyNameGenderType()));
            // Stays 0 if no 2014 boy row exists for the name, and then every later name must also
            // have 0 to pass.
            int births = 0;
            for (BabyPopularityEntity row : BabyNamesDB.getBabyPopularityList(context, boy.getBabyNameId())) {
                if (row.getBabyPopularityYear() == 2014 && row.getBabyPopularityGender() == CgUtils.genderBoy) {
                    births = row.getBabyPopularityUsedCount();
                }
            }
            assertTrue(boy.getBabyName(), births <= previous);
            previous = births;
        }
    }

    @Test
    public void originsAreSortedByNameWithUnknownSeventySeventh() {
        List<OriginEntity> origins = BabyNamesDB.getOriginList(context);
        List<String> names = new ArrayList<>();
        for (OriginEntity origin : origins) {
            names.add(origin.getOriginName());
        }
        List<String> sorted = new ArrayList<>(names);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, names);
        // CgUtils.unknownOriginPreference is used as an index into this name-sorted list, so it
        // must equal Unknown's position in that order.
        assertEquals("Unknown", names.get(CgUtils.unknownOriginPreference));
    }

    @Test
    public void detailsHoldMeaningsWithOriginsAndPopularity() {
        BabyNameEntity lucia = BabyNamesDB.getPopularDetails(context, 134);
        assertEquals("Lucia", lucia.getBabyName());
        List<String> origins = new ArrayList<>();
        for (MeaningEntity meaning : lucia.getMeaningEntityList()) {
            origins.add(meaning.getOriginName());
        }
        assertTrue(origins.toString(), origins.containsAll(java.util.Arrays.asList("Italian", "Spanish", "Latin")));
        // The first popularity entry must be 2014 and the name must have exactly four entries.
        assertEquals(2014, lucia.getPopularityEntities().get(0).getBabyPopularityYear());
        assertEquals(4, lucia.getPopularityEntities().size());
    }

    @Test
    public void aNameCanBeLinkedToBothGenders() throws Exception {
        // Adds one link row per gender id, 1 and 2, for the same name id 134.
        for (int gender = 1; gender <= 2; gender++) {
            BabyNameGenderEntity link = new BabyNameGenderEntity();
            link.setGenderBabyNameId(134);
            link.setBabyNameGenderID(gender);
            CgUtils.getHelper(context).getBabyNameGenderDao().create(link);
        }
        // Exactly 2 means the shipped table held no link for name 134 beforehand, and that it
        // accepts two rows for one name.
        assertEquals(2, DatabaseUtils.longForQuery(CgUtils.getHelper(context).getReadableDatabase(),
                "SELECT COUNT(*) FROM Z_1BABYNAMEGENDERS WHERE Z_1GENDERBABYNAMES = 134", null));
    }
}

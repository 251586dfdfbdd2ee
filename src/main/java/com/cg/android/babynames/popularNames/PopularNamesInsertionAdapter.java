/*
 * Reads and writes popularity rows and a stored primary-key counter in SQLite through a
 * DataHelper. open must run before any method ending in FromCurrentDb, since those use mDb; the
 * methods without that suffix run the same queries on a database the caller passes in. Rows map to
 * BabyPopularityEntity by column position, and inserts are batched in a single transaction.
 * extractDbFromCurrentDb hands off to the helper's backup copy.
 */
package com.cg.android.babynames.popularNames;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyPopularityEntity;

import java.util.ArrayList;
import java.util.List;

public class PopularNamesInsertionAdapter {

    protected static final String TAG = "PopularNamesInsertionAdapter";
    /**
     * Z_PRIMARYKEY holds Z_MAX counters keyed by Z_NAME; the queries below read and write the one
     * named 'BabyPopularity'.
     */
    private final String POPULARITY_TABLE = "ZBABYPOPULARITY";
    private final String PRIMARY_TABLE = "Z_PRIMARYKEY";
    private final Context mContext;
    private SQLiteDatabase mDb;
    private DataHelper mDbHelper;

    public PopularNamesInsertionAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new DataHelper(context);

    }

    public PopularNamesInsertionAdapter open() throws SQLException {
        try {
            // openDataBase opens the copied file and close then shuts it along with the helper's
            // database, so mDb ends up as the helper's own writable database, DataNew.sqlite,
            // created empty on first use.
            mDbHelper.openDataBase();
            mDbHelper.close();
            mDb = mDbHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            Log.e(TAG, "open >>" + mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }

    public void close() {
        // Closes the helper's databases, which include mDb, so a later FromCurrentDb call needs
        // open again.
        mDbHelper.close();
    }


    public List<BabyPopularityEntity> generateListFrom2017(Context context, List<BabyNameEntity> nameEntities) {
        return new ArrayList<BabyPopularityEntity>();

    }

    public int getCurrentPrimaryKeyFromCurrentDb() {
        int max = 0;
        try {
            // A matching row must exist, since getInt is called without checking what moveToNext
            // returned.
            Cursor mCur = mDb.rawQuery("SELECT Z_MAX FROM " + PRIMARY_TABLE + " WHERE Z_NAME='BabyPopularity'", null);
            if (mCur != null) {
                mCur.moveToNext();

                max = mCur.getInt(0);
                mCur.close();
            }

        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
        return max;
    }

    public int getLatestYearFromCurrentDb() {
        int latestYear = 0;
        try {
            // MAX returns exactly one row; on an empty table its value is NULL, which getInt reads
            // as 0, so 0 means no years are stored.
            Cursor mCur = mDb.rawQuery("SELECT " + "MAX(ZYEAR)" + " FROM " + POPULARITY_TABLE, null);
            if (mCur != null) {
                mCur.moveToNext();

                latestYear = mCur.getInt(0);
                mCur.close();
            }

        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
        return latestYear;
    }

    public List<BabyPopularityEntity> getPopularityListByYearFromCurrentDb(int year) {
        List<BabyPopularityEntity> babyPopularityEntities = new ArrayList<>();
        try {
            // The year is an int, so concatenating it into the SQL adds only digits.
            String SELECT_POPULARITY_TABLE = "SELECT * FROM " + POPULARITY_TABLE + " WHERE " + "ZYEAR=" + year;
            Cursor mCur = mDb.rawQuery(SELECT_POPULARITY_TABLE, null);

            while (mCur.moveToNext()) {
                BabyPopularityEntity babyPopularityEntity = new BabyPopularityEntity();
                // SELECT * is read by position: for a row to round-trip through
                // insertPopularityEntityListIntoCurrentDb, columns 0 to 8 must come as Z_PK,
                // Z_ENT, Z_OPT, ZGENDER, ZRANKING, ZUSEDCOUNT, ZYEAR, ZPOPULARBABYNAME, ZTREND. A
                // year with no rows gives an empty list.
                babyPopularityEntity.setBabyPopularityId(mCur.getInt(0));
                babyPopularityEntity.setBabyPopularityEntity(mCur.getInt(1));
                babyPopularityEntity.setBabyPopularityOption(mCur.getInt(2));
                babyPopularityEntity.setBabyPopularityGender(mCur.getInt(3));
                babyPopularityEntity.setBabyPopularityRanking(mCur.getInt(4));
                babyPopularityEntity.setBabyPopularityUsedCount(mCur.getInt(5));
                babyPopularityEntity.setBabyPopularityYear(mCur.getInt(6));
                babyPopularityEntity.setBabyPopularityPopularName(mCur.getInt(7));
                babyPopularityEntity.setBabyPopularityTrend(mCur.getString(8));
                babyPopularityEntities.add(babyPopularityEntity);
            }
            mCur.close();

        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
        return babyPopularityEntities;
    }

    /**
     * Returns false when the batch was rolled back, so the caller does not take the rows as
     * inserted.
     */
    public boolean insertPopularityEntityListIntoCurrentDb(List<BabyPopularityEntity> babyPopularityEntities) {
        try {
            // All inserts share one transaction, so either every row is committed or, when an
            // exception escapes, none are.
            mDb.beginTransaction();
            for (BabyPopularityEntity babyPopularityEntity : babyPopularityEntities) {
                ContentValues cv = new ContentValues();
                cv.put("Z_PK", babyPopularityEntity.getBabyPopularityId());
                cv.put("Z_ENT", babyPopularityEntity.getBabyPopularityEntity());
                cv.put("Z_OPT", babyPopularityEntity.getBabyPopularityOption());
                cv.put("ZGENDER", babyPopularityEntity.getBabyPopularityGender());
                cv.put("ZRANKING", babyPopularityEntity.getBabyPopularityRanking());
                cv.put("ZUSEDCOUNT", babyPopularityEntity.getBabyPopularityUsedCount());
                cv.put("ZYEAR", babyPopularityEntity.getBabyPopularityYear());
                cv.put("ZPOPULARBABYNAME", babyPopularityEntity.getBabyPopularityPopularName());
                cv.put("ZTREND", babyPopularityEntity.getBabyPopularityTrend());
                // insert reports a failed row by returning -1 instead of throwing, so such a row
                // is skipped without rolling back the batch.
                mDb.insert(POPULARITY_TABLE, null, cv);
            }
            // Reached only when the loop finished, so endTransaction commits; an empty list
            // commits nothing and still returns true.
            mDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // the transaction is rolled back when it ends below
            return false;
        } finally {
            // Runs on every path, closing the transaction that beginTransaction opened.
            mDb.endTransaction();
        }
    }

    public void updatePrimaryKeyOfCurrentDb(int newPrimeryKey) {
        ContentValues cv = new ContentValues();
        // Sets the counter that getCurrentPrimaryKeyFromCurrentDb reads back; for example, after
        // this call with 520 that method returns 520. Z_NAME is matched as a literal, and no rows
        // change if none has that name.
        cv.put("Z_MAX", newPrimeryKey);
        mDb.update("Z_PRIMARYKEY", cv, "Z_NAME='BabyPopularity'", null);
    }

    public void extractDbFromCurrentDb() {
        // Copies the helper's DataNew.sqlite, the same file mDb uses after open, to a timestamped
        // file in the external documents folder.
        mDbHelper.extractDB(mContext);
    }

    /**
     * Same as getCurrentPrimaryKeyFromCurrentDb but on the given database, which the caller opens
     * and closes.
     */
    public int getCurrentPrimaryKey(SQLiteDatabase db) {
        int max = 0;
        try {
            Cursor mCur = db.rawQuery("SELECT Z_MAX FROM " + PRIMARY_TABLE + " WHERE Z_NAME='BabyPopularity'", null);
            if (mCur != null) {
                mCur.moveToNext();
                max = mCur.getInt(0);
                mCur.close();
            }

        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
        return max;
    }

    /**
     * Same query as getLatestYearFromCurrentDb on the given database; an empty table likewise
     * gives 0.
     */
    public int getLatestYear(SQLiteDatabase db) {
        int latestYear = 0;
        try {
            Cursor mCur = db.rawQuery("SELECT " + "MAX(ZYEAR)" + " FROM " + POPULARITY_TABLE, null);
            if (mCur != null) {
                mCur.moveToNext();
                latestYear = mCur.getInt(0);
                mCur.close();
            }

        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
        return latestYear;
    }

    /**
     * Same positional column mapping as getPopularityListByYearFromCurrentDb, run on the given
     * database.
     */
    public List<BabyPopularityEntity> getPopularityListByYear(SQLiteDatabase db, int year) {
        List<BabyPopularityEntity> babyPopularityEntities = new ArrayList<>();
        try {
            String SELECT_POPULARITY_TABLE = "SELECT * FROM " + POPULARITY_TABLE + " WHERE " + "ZYEAR=" + year;
            Cursor mCur = db.rawQuery(SELECT_POPULARITY_TABLE, null);

            while (mCur.moveToNext()) {
                BabyPopularityEntity babyPopularityEntity = new BabyPopularityEntity();
                babyPopularityEntity.setBabyPopularityId(mCur.getInt(0));
                babyPopularityEntity.setBabyPopularityEntity(mCur.getInt(1));
                babyPopularityEntity.setBabyPopularityOption(mCur.getInt(2));
                babyPopularityEntity.setBabyPopularityGender(mCur.getInt(3));
                babyPopularityEntity.setBabyPopularityRanking(mCur.getInt(4));
                babyPopularityEntity.setBabyPopularityUsedCount(mCur.getInt(5));
                babyPopularityEntity.setBabyPopularityYear(mCur.getInt(6));
                babyPopularityEntity.setBabyPopularityPopularName(mCur.getInt(7));
                babyPopularityEntity.setBabyPopularityTrend(mCur.getString(8));
                babyPopularityEntities.add(babyPopularityEntity);
            }
            mCur.close();

        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
        return babyPopularityEntities;
    }

}

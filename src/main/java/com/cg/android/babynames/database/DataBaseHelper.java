/*
 * Opens the app's prebuilt "DataNew.sqlite" database through OrmLite and hands out cached DAOs for
 * its entity tables. On first construction the file is unzipped from a bundled raw archive. On
 * later constructions a preference marker decides whether to unzip the same archive to a temporary
 * file. From that file it copies popularity rows for years newer than the stored ones, plus a
 * primary key, and then deletes it. onCreate and onUpgrade create nothing, so the schema always
 * comes from the bundled file.
 */
package com.cg.android.babynames.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cg.android.babynames.R;
import com.cg.android.babynames.popularNames.PopularNamesInsertionAdapter;
import com.cg.android.babynames.utils.CgUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

	// The Android's default system path of your application database.
	private static String DATABASE_PATH;
	/**
	 * Temporary copy used only during the update check; it is deleted once the check has read from
	 * it.
	 */
	private static String DATABASE_PATH_FOR_UPDATE;
	// Data Base Name
	private static String DATABASE_NAME = "DataNew.sqlite";
	/**
	 * These are static and reassigned by every constructor, so all instances share the latest
	 * context's values.
	 */
	private static Resources res;
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor sharedPreferencesEditor;

	private SQLiteDatabase myDataBase;
	private final Context mContext;
	private static String TAG = "com.cg.android.babynames.database.DataBaseHelper";

	/**
	 * Set only when copyFromZipFileForUpdate ran, so the delete after the update targets a file
	 * this instance wrote.
	 */
	private File absolutePathForUpdateFile = null;

	/*
	 * Dao variables
	 */
	private RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao = null;
	private RuntimeExceptionDao<BabyNameGenderEntity, String> babyNameGenderDao = null;
	private RuntimeExceptionDao<BabyNameOriginEntity, Integer> babyNameOriginDao = null;
	private RuntimeExceptionDao<BabyPopularityEntity, Integer> babyPopularityDao = null;
	private RuntimeExceptionDao<GenderEntity, Integer> genderDao = null;
	private RuntimeExceptionDao<MeaningEntity, Integer> meaningDao = null;
	private RuntimeExceptionDao<OriginEntity, Integer> originDao = null;
	private RuntimeExceptionDao<PrimaryKeyEntity, String> primaryKeyDao = null;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {
		// Version stays 1, so onUpgrade is never needed to change the schema.
		super(context, DATABASE_NAME, null, 1);
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
		DATABASE_PATH_FOR_UPDATE = context.getDatabasePath("DataUpdate.sqlite").getAbsolutePath();
		mContext = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferencesEditor = sharedPreferences.edit();
		CgUtils.showLog(TAG, "DBPath: " + DATABASE_PATH);
		res = context.getResources();

		if (checkDataBase(DATABASE_PATH)) {
			CgUtils.showLog(TAG, "database does exist");
			checkForUpdateAndUpdateIfNeeded();
		}
		else {
			CgUtils.showLog(TAG, "database does not exist");
			// Lets the helper create or open the file at DATABASE_PATH with write-ahead logging
			// off before the copy overwrites its bytes.
			this.getWritableDatabase().disableWriteAheadLogging();
			try {
				copyFromZipFile();
			} catch (IOException e) {
				// Turns the IOException into an Error, so construction fails rather than leaving a
				// partial database.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Streams each archive entry into the one file at DATABASE_PATH, 1024 bytes at a time; if
	 * there were several entries they would be written back to back.
	 */
	private void copyFromZipFile() throws IOException {
		InputStream myInput = mContext.getResources().openRawResource(R.raw.data_db);
		File file = new File(DATABASE_PATH);
		OutputStream myOutput = new FileOutputStream(file.getAbsolutePath());
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(myInput));
		try {
			while (zis.getNextEntry() != null) {
				byte[] buffer = new byte[1024];
				int count;
				while ((count = zis.read(buffer)) != -1) {
					myOutput.write(buffer, 0, count);
				}
			}
		} finally {
			// The finally closes all streams even when reading throws.
			zis.close();
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}
	}

	private void checkForUpdateAndUpdateIfNeeded() {
		// The stored value defaults to 0 when absent. A database freshly copied by the constructor
		// has no marker yet, so the next construction runs this check.
		int currentYearInStoredDb = sharedPreferences.getInt("LAST_KNOWN_VERSION", 0);
		if (currentYearInStoredDb < 20231020) {
			boolean inserted = true;
			int latestYearOfPopularity = BabyNamesDB.getLatestYearOfPopularity(mContext, getReadableDatabase());
			PopularNamesInsertionAdapter adapter = new PopularNamesInsertionAdapter(mContext);
			adapter.open();

			// Null when the update file already exists or copying failed; then nothing is
			// inserted, inserted stays true, and the marker is still written.
			SQLiteDatabase db = getDatabaseFromZipFile();

			if (db != null) {
				int latestYear = adapter.getLatestYear(db);

				if (latestYearOfPopularity != latestYear) {
					List<BabyPopularityEntity> newPopularityEntityList = new ArrayList<>();

					// With 2020 stored and 2022 in the bundled copy, rows for 2021 and 2022 are
					// gathered. If the stored year is newer, the loop runs zero times and an empty
					// list is inserted.
					for (int year = latestYearOfPopularity + 1; year <= latestYear; year++) {
						newPopularityEntityList.addAll(adapter.getPopularityListByYear(db, year));
					}

					inserted = adapter.insertPopularityEntityListIntoCurrentDb(newPopularityEntityList);
					if (inserted) {
						// The primary key comes from the bundled copy and is applied only after
						// the insert reports success.
						adapter.updatePrimaryKeyOfCurrentDb(adapter.getCurrentPrimaryKey(db));
					}
				}

				// Closed before the file is deleted below.
				db.close();

				if (absolutePathForUpdateFile != null) {
					absolutePathForUpdateFile.delete();
				}
			}
			adapter.close();

			// The marker is written even when the update copy could not be opened, so the update
			// is never retried; a rolled-back insert leaves it unwritten for the next start.
			if (inserted) {
				sharedPreferencesEditor.putInt("LAST_KNOWN_VERSION", 20231020);
				sharedPreferencesEditor.apply();
			}
		}
	}

	private SQLiteDatabase getDatabaseFromZipFile() {
		SQLiteDatabase databaseFromZipFile = null;

		// A copy is made only when no update file exists, so a file left by an earlier run makes
		// this method return null.
		if (!checkDataBase(DATABASE_PATH_FOR_UPDATE)) {
			try {
				copyFromZipFileForUpdate();
				databaseFromZipFile = SQLiteDatabase.openDatabase(DATABASE_PATH_FOR_UPDATE, null, 4);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return databaseFromZipFile;
	}

	private void copyFromZipFileForUpdate() throws IOException {
		// Mirrors copyFromZipFile but targets the update path. It records the file before writing,
		// so the delete after the update still finds it even if writing fails.
		InputStream myInput = mContext.getResources().openRawResource(R.raw.data_db);
		File file = new File(DATABASE_PATH_FOR_UPDATE);
		absolutePathForUpdateFile = file;
		OutputStream myOutput = new FileOutputStream(file.getAbsolutePath());
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(myInput));
		try {
			while (zis.getNextEntry() != null) {
				byte[] buffer = new byte[1024];
				int count;
				while ((count = zis.read(buffer)) != -1) {
					myOutput.write(buffer, 0, count);
				}
			}
		} finally {
			zis.close();
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(String databasePath) {
		// Only existence is checked; the file's content is not validated.
		File checkDB = new File(databasePath);
		boolean exist = checkDB.exists();

		Log.i(DataBaseHelper.class.getName(), "DB Exist : " + exist);
		return exist;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {

			CgUtils.showLog(TAG, "Table Created Successfully");
		} catch (Exception e) {

			Log.d(TAG, "Can't create database" + e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
	}

	@Override
	public void close() {
		super.close();
	}

	/**
	 * Opens the database for writing, switches write-ahead logging off, closes it, and always
	 * returns true.
	 */
	public boolean initializeDbModification() {
		CgUtils.showLog(TAG, "initializeDbModification");
		SQLiteDatabase db = this.getWritableDatabase();
		db.disableWriteAheadLogging();
		db.close();
		return true;
	}

	/**
	 * Each DAO getter creates its DAO on first call and returns the same cached object to later
	 * calls on this instance.
	 */
	public RuntimeExceptionDao<BabyNameEntity, Integer> getBabyNameDao()
			throws SQLException {
		if (babyNameDao == null) {
			babyNameDao = getRuntimeExceptionDao(BabyNameEntity.class);
		}
		return babyNameDao;
	}

	public RuntimeExceptionDao<BabyNameGenderEntity, String> getBabyNameGenderDao()
			throws SQLException {
		if (babyNameGenderDao == null) {
			babyNameGenderDao = getRuntimeExceptionDao(BabyNameGenderEntity.class);
		}
		return babyNameGenderDao;
	}

	public RuntimeExceptionDao<BabyNameOriginEntity, Integer> getBabyNameOriginDao()
			throws SQLException {
		if (babyNameOriginDao == null) {
			babyNameOriginDao = getRuntimeExceptionDao(BabyNameOriginEntity.class);
		}
		return babyNameOriginDao;
	}

	public RuntimeExceptionDao<OriginEntity, Integer> getOriginDao()
			throws SQLException {
		if (originDao == null) {
			originDao = getRuntimeExceptionDao(OriginEntity.class);
		}
		return originDao;
	}

	public RuntimeExceptionDao<BabyPopularityEntity, Integer> getBabyPopularityDao()
			throws SQLException {
		if (babyPopularityDao == null) {
			babyPopularityDao = getRuntimeExceptionDao(BabyPopularityEntity.class);
		}
		return babyPopularityDao;
	}

	public RuntimeExceptionDao<GenderEntity, Integer> getGenderDao()
			throws SQLException {
		if (genderDao == null) {
			genderDao = getRuntimeExceptionDao(GenderEntity.class);
		}
		return genderDao;
	}

	public RuntimeExceptionDao<MeaningEntity, Integer> getMeaningDao()
			throws SQLException {
		if (meaningDao == null) {
			meaningDao = getRuntimeExceptionDao(MeaningEntity.class);
		}
		return meaningDao;
	}

	public RuntimeExceptionDao<PrimaryKeyEntity, String> getPrimaryKeyDao()
			throws SQLException {
		if (primaryKeyDao == null) {
			primaryKeyDao = getRuntimeExceptionDao(PrimaryKeyEntity.class);
		}
		return primaryKeyDao;
	}

}

/*
 * Moves user data from the legacy "Data.sqlite" database into the current database and then
 * deletes the legacy file. It makes three passes over ZBABYNAME: rows with a history date, rows
 * with a favorite date, and custom names. Custom names also bring along their first origin link
 * and meaning. All passes share the static babyNameEntities list as their batch, clearing it
 * between passes. The delete at the end runs after any outcome, including when the old file is
 * missing.
 */
package com.cg.android.babynames.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cg.android.babynames.utils.CgUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyNamesOldDB {

	static final String OLD_BABY_BANES_DB_NAME = "Data.sqlite";
	static final String TAG = "BabyNamesOldDB";

	static final int OLD_BABY_NAMES_DB_FAVORITE_RANKING_COLUMN = 2;
	static final int OLD_BABY_NAMES_DB_FAVORITE_DATE_COLUMN = 1;
	static final int OLD_BABY_NAMES_DB_HISTORY_DATE_COLUMN = 1;
	static final int OLD_BABY_NAMES_DB_CUSTOM_DATE_COLUMN = 4;
	static final int OLD_BABY_NAMES_DB_PK_COLUMN = 0;
	static final int OLD_BABY_NAMES_DB_NAME_COLUMN = 7;

	/**
	 * Reassigned at the start of insertOldDBEntries and cleared before the favorites and custom
	 * passes. The origin and meaning lists are never reset in this class, so they keep entries
	 * from earlier calls.
	 */
	public static List<BabyNameEntity> babyNameEntities = new ArrayList<BabyNameEntity>();
	public static List<BabyNameOriginEntity> babyOriginEntities = new ArrayList<BabyNameOriginEntity>();
	public static List<MeaningEntity> meaningEntities = new ArrayList<MeaningEntity>();

	/**
	 * Column positions in rows returned by SELECT * on ZBABYNAME; ENTITY, OPTION,
	 * MEANING_ORIGIN_ID and MEANING also index ZMEANING rows, so FRANKING and MEANING_ORIGIN_ID
	 * are both 3 but refer to different tables.
	 */
	static int ENTITY = 1;
	static int OPTION = 2;
	static int MEANING_ORIGIN_ID = 3;
	static int MEANINGBABY_ID = 4;
	static int MEANING = 5;
	static int FRANKING = 3;
	static int CUSTDATE = 4;
	static int FAVDATE = 5;
	static int HISTORYDATE = 6;
	static int BABYNAME = 7;
	static int GENDERTYPE = 8;
	static int INITIALS = 9;
	static int ORIGINS = 10;
	static int PRONOUNCE = 11;
	static int BABY_ORIGIN = 0;
	public static Context mContext;

	public static void insertOldDBEntries(final Context context) {
		babyNameEntities = new ArrayList<BabyNameEntity>();
		mContext = context;

		try {
			// A missing or unopenable file throws into the outer catch, so all three passes are
			// skipped and only the delete at the end runs.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(
					context.getDatabasePath(OLD_BABY_BANES_DB_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

			Cursor babyHistoryItemsCursor = db.rawQuery("SELECT "
					+ "Z_PK , ZHISTORYDATE FROM ZBABYNAME WHERE ZHISTORYDATE > 0", null);

			if (babyHistoryItemsCursor != null && babyHistoryItemsCursor.moveToFirst()) {
				do {
					try {
						// Column 0 is Z_PK and column 1 is ZHISTORYDATE. A key that is not an
						// integer throws NumberFormatException, which is only logged, so the batch
						// holds the remaining rows.
						babyNameEntities.add(insertBabyListHistory(babyHistoryItemsCursor.getString(0),babyHistoryItemsCursor.getString(1)));
					} catch (NumberFormatException nfe) {
						CgUtils.showLog(TAG, "Error Entering values"+nfe.toString());
					} catch (Exception e) {
						CgUtils.showLog(TAG, "Error Entering values");
					}

				} while (babyHistoryItemsCursor.moveToNext());
				// The history batch is written only when the query returned at least one row.
				BabyNamesDB.updateBabyNamesHistory(context, babyNameEntities);
			}

			Cursor babyFavoriteItemsCursor = db.rawQuery("SELECT "
					+ "Z_PK , ZFAVORITEDATE , ZFAVORITERANKING FROM ZBABYNAME WHERE ZFAVORITEDATE > 0", null);
			// Cleared only after updateBabyNamesHistory has received the same list object, so the
			// favorites batch starts empty.
			babyNameEntities.clear();
			CgUtils.showLog(TAG, "------------  old database Fav ----------"+babyFavoriteItemsCursor.getCount());		
			if (babyFavoriteItemsCursor != null
					&& babyFavoriteItemsCursor.moveToFirst()) {
				do {
					try {
						babyNameEntities.add(insertBabyListFavoriteCount(babyFavoriteItemsCursor.getString(0),babyFavoriteItemsCursor.getString(1),babyFavoriteItemsCursor.getString(2)));
					} catch (Exception e) {
						CgUtils.showLog(TAG, "Error Entering values");
					}
				} while (babyFavoriteItemsCursor.moveToNext());

				BabyNamesDB.updateBabyNamesFavorites(context, babyNameEntities);
			}

			Cursor cursorCustomNames = db.rawQuery("SELECT * FROM ZBABYNAME WHERE ZCUSTOMDATE > 0", null);
			CgUtils.showLog(TAG, "cursorCustomNames"+cursorCustomNames);
			babyNameEntities.clear();
			CgUtils.showLog(TAG, "cursorCustomNames"+cursorCustomNames);
			CgUtils.showLog(TAG, "------------  old database custom Names ----------"+cursorCustomNames.getCount());
			if(cursorCustomNames != null && cursorCustomNames.moveToFirst()) { 
				do{ 

					try{
						// Column 0 is the old Z_PK. The order of these getString calls must match
						// the parameter order of insertCustomBabyNames.
						babyNameEntities.add(insertCustomBabyNames(cursorCustomNames.getString(0),
								cursorCustomNames.getString(ENTITY),
								cursorCustomNames.getString(OPTION),
								cursorCustomNames.getString(FRANKING),
								cursorCustomNames.getString(CUSTDATE),
								cursorCustomNames.getString(FAVDATE),
								cursorCustomNames.getString(HISTORYDATE),
								cursorCustomNames.getString(BABYNAME),
								cursorCustomNames.getString(GENDERTYPE),
								cursorCustomNames.getString(INITIALS),
								cursorCustomNames.getString(ORIGINS),cursorCustomNames.getString(PRONOUNCE)));
						BabyNameEntity customName = babyNameEntities.get(babyNameEntities.size() - 1);
						// Inserted here, so that its origin link and meaning take the id the insert produced.
						BabyNamesDB.insertBabyName(customName, context);
						//fetching origin
						Cursor originCursor = db.rawQuery("SELECT Z_5BABYNAMEORIGINS FROM Z_1BABYNAMEORIGINS WHERE Z_1ORIGINBABYNAMES = ?", new String[] { cursorCustomNames.getString(0) });
						if(originCursor != null && originCursor.moveToFirst()) {
							babyOriginEntities.add(insertBabyOriginEntity(originCursor.getString(BABY_ORIGIN), String.valueOf(customName.getBabyNameId())));
						}

						Cursor meaningCursor = db.rawQuery("SELECT * FROM ZMEANING WHERE ZMEANINGBABYNAME = ?", new String[] { cursorCustomNames.getString(0) });
						
						if(originCursor != null && meaningCursor != null && meaningCursor.moveToFirst()) {
							// The meaning takes its origins text from the custom name row's
							// ORIGINS column, not from ZMEANING.
							meaningEntities.add(insertMeaningData(meaningCursor.getString(0),meaningCursor.getString(ENTITY),meaningCursor.getString(OPTION),meaningCursor.getString(MEANING_ORIGIN_ID),String.valueOf(customName.getBabyNameId()),meaningCursor.getString(MEANING),cursorCustomNames.getString(ORIGINS)));
						}
							
					}catch(Exception e){
						// A failure after insertBabyName leaves the name inserted but skips its
						// origin and meaning; the loop then moves on to the next row.
						CgUtils.showLog(TAG, "Error Entering values"+e.toString());	
					}
				}while(cursorCustomNames.moveToNext());
				
				// The two batch inserts run only when at least one custom name exists.
				BabyNamesDB.insertBabyNameOriginsList(context, babyOriginEntities);	
				BabyNamesDB.insertBabyNameMeaningList(context, meaningEntities);
			} 
		}catch(Exception e){
			CgUtils.showLog(TAG, "------------  old database not found ----------");
		}

		CgUtils.showLog(TAG, "------------ old database deleting ... -----------");
		// Runs whether migration succeeded, failed or never found the file.
		context.deleteDatabase(OLD_BABY_BANES_DB_NAME);
	}

	private static MeaningEntity insertMeaningData(String pk ,String ent ,String opt ,String meaningOriginId,String meaningBabyNameID,String meaning, String origins){
		// Every numeric string goes through parseInt, so a null or non-integer value throws
		// NumberFormatException to the caller's catch.
		return new MeaningEntity(Integer.parseInt(pk), Integer.parseInt(ent), Integer.parseInt(opt), Integer.parseInt(meaningOriginId), origins, Integer.parseInt(meaningBabyNameID), meaning);
	}

	private static BabyNameOriginEntity insertBabyOriginEntity(String babyNameOrigin,String originBabyName){
		BabyNameOriginEntity babyNameOriginEntity = new BabyNameOriginEntity();
		babyNameOriginEntity.setBabyNameOriginID(Integer.parseInt(babyNameOrigin));
		babyNameOriginEntity.setOriginBabyNameId(Integer.parseInt(originBabyName));
		return babyNameOriginEntity;
	}

	/**
	 * Timestamp.valueOf only accepts the form yyyy-[m]m-[d]d hh:mm:ss[.f...]. "2012-05-01
	 * 10:00:00" is parsed, while a value such as "12345.6" throws, is caught, and leaves the
	 * current time. The key parse is outside the try, so a bad key reaches the caller.
	 */
	private static BabyNameEntity insertBabyListHistory(String pk ,String historyDate){
		BabyNameEntity babyNameEntity = null;
		Timestamp timestampHistory = new Timestamp((new Date()).getTime());
		try {
			timestampHistory = Timestamp.valueOf(historyDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		babyNameEntity = new BabyNameEntity();
		babyNameEntity.setBabyNameId(Integer.parseInt(pk));
		babyNameEntity.setBabyNameHistoryDate(timestampHistory.getTime());
		return babyNameEntity;
	}
	/**
	 * An unparseable date falls back to the current time. A non-numeric ranking throws from
	 * parseLong to the caller, so that row is dropped.
	 */
	private static BabyNameEntity insertBabyListFavoriteCount(String pk ,String favoriteDate,String favoriteRanking){
		BabyNameEntity babyNameEntity = null;
		Timestamp timestampFavorite = new Timestamp((new Date()).getTime());
		try {
			timestampFavorite = Timestamp.valueOf(favoriteDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		babyNameEntity = new BabyNameEntity();
		babyNameEntity.setBabyNameId(Integer.parseInt(pk));
		babyNameEntity.setBabyNameFavoriteDate(timestampFavorite.getTime());
		babyNameEntity.setBabyNameFavoriteRanking(Long.parseLong(favoriteRanking));
		return babyNameEntity;
	}
	private static BabyNameEntity insertCustomBabyNames(String pk ,String ent ,String opt ,String ranking,String date,String favoriteDate,String historyDate,String babyName,String gender,String initial,String origin,String pronounce)  { 

		CgUtils.showLog(TAG, "insertBabyListFav"+pk);
		Timestamp timestamp = new Timestamp((new Date()).getTime());
		Timestamp timestampHistoryDate = new Timestamp((new Date()).getTime());
		Timestamp timestampFavoriteDate = new Timestamp((new Date()).getTime());
		// All three parses share one try, so the first failure stops the rest. If date parses but
		// historyDate does not, both history and favorite keep the current time, because the
		// favorite parse is never attempted.
		try {
			timestamp = Timestamp.valueOf(date);
			timestampHistoryDate = Timestamp.valueOf(historyDate);
			timestampFavoriteDate = Timestamp.valueOf(favoriteDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new BabyNameEntity(Integer.parseInt(pk), Integer.parseInt(ent), Integer.parseInt(opt), Long.parseLong(ranking), timestamp.getTime(), timestampFavoriteDate.getTime(), timestampHistoryDate.getTime(), babyName, gender, initial, origin, pronounce, null, null);	
	}
}

/*
 * Static data-access layer for the baby-name SQLite store: it reads origins, names, meanings and
 * yearly popularity, and writes favorites, history, custom names and their meanings. Most methods
 * get ORMLite DAOs from CgUtils.getHelper(context), build a query with a QueryBuilder, and on any
 * exception print it, log "Database Error" and return null (the raw-SQL searches and getYearList
 * return an empty list instead). getGenieResult and getSearchResult assemble SQL text with ?
 * placeholders and map each row into a partly filled BabyNameEntity. Custom names, favorites and
 * history are all flags on the ZBABYNAME row itself (ZCUSTOMDATE, ZFAVORITERANKING with
 * ZFAVORITEDATE, and ZHISTORYDATE). clearHistoryList writes a fixed sentinel date that
 * getBabyNamesHistoryList filters out, and insertMeaningEntity relies on the new custom name
 * already holding the newest ZCUSTOMDATE.
 */
package com.cg.android.babynames.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cg.android.babynames.utils.CgUtils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Although it extends DataBaseHelper, every method here is static and reaches the data through
 * CgUtils.getHelper(context), except getLatestYearOfPopularity, which queries an SQLiteDatabase
 * handed in by the caller.
 */
public class BabyNamesDB extends DataBaseHelper {

    public static String TAG = "BabyNamesDB";

    public BabyNamesDB(Context context) {
        super(context);
    }

    /**
     * Returns every origin row sorted A to Z by ZORIGINNAME, an empty list for an empty table, or
     * null if the helper or query throws.
     */
    public static List<OriginEntity> getOriginList(Context context) {
        RuntimeExceptionDao<OriginEntity, Integer> originDao;
        QueryBuilder<OriginEntity, Integer> originQb;
        List<OriginEntity> originEntities = null;
        try {
            originDao = CgUtils.getHelper(context).getOriginDao();
            originQb = originDao.queryBuilder();
            originQb.orderBy("ZORIGINNAME", true);
            originEntities = originQb.query();
            CgUtils.showLog(TAG, "Origin Entites " + originEntities.size());
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return originEntities;
    }

    /**
     * Runs the same sorted origin query as getOriginList but keeps only the names, so index i of
     * the array matches index i of that list. Example: origins French and Greek give {"French",
     * "Greek"}. Returns null on any error.
     */
    public static String[] getOriginNameList(Context context) {
        RuntimeExceptionDao<OriginEntity, Integer> originDao;
        QueryBuilder<OriginEntity, Integer> originQb;
        List<OriginEntity> originEntities = null;
        List<String> originStrings = new ArrayList<>();
        String[] originName = null;
        try {
            originDao = CgUtils.getHelper(context).getOriginDao();
            originQb = originDao.queryBuilder();
            originQb.orderBy("ZORIGINNAME", true);
            originEntities = originQb.query();
            CgUtils.showLog(TAG, "Origin Entites " + originEntities.size());
            for (OriginEntity originEntity : originEntities) {
                originStrings.add(originEntity.getOriginName());
            }

            originName = new String[originStrings.size()];
            originName = originStrings.toArray(originName);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return originName;
    }

    /**
     * Finds the names linked to one origin through the link table: ZBABYNAME.Z_PK is inner-joined
     * to Z_1ORIGINBABYNAMES, and only link rows whose Z_6BABYNAMEORIGINS equals originId take
     * part, so names without such a link are dropped. Results come back sorted by name.
     */
    public static List<BabyNameEntity> getBabyNamesForOrigin(Context context, int originId) {
        RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao;
        RuntimeExceptionDao<BabyNameOriginEntity, Integer> babyNameOriginDao;
        QueryBuilder<BabyNameEntity, Integer> babyNameQb;
        QueryBuilder<BabyNameOriginEntity, Integer> babyNameOriginQb;
        List<BabyNameEntity> babyNameEntities = null;

        try {
            babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            babyNameOriginDao = CgUtils.getHelper(context).getBabyNameOriginDao();
            babyNameQb = babyNameDao.queryBuilder();
            babyNameOriginQb = babyNameOriginDao.queryBuilder();
            // The filter sits on the joined link-table builder, not on the name builder, because
            // the origin id is a column of the link table.
            babyNameOriginQb.where().eq("Z_6BABYNAMEORIGINS", originId);
            babyNameQb = babyNameQb.join("Z_PK", "Z_1ORIGINBABYNAMES", babyNameOriginQb);
            babyNameQb.orderBy("ZBABYNAME", true);
            babyNameEntities = babyNameQb.query();
            CgUtils.showLog(TAG, "size  " + babyNameEntities.size());
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");

        }
        return babyNameEntities;
    }

    /**
     * Resolves a name's origins through its meaning rows: each ZMEANING row for the name carries
     * ZMEANINGORIGIN, which is joined to the origin's Z_PK. An origin appears once per matching
     * meaning row.
     */
    public static List<OriginEntity> getOriginNamesFromBabyNames(Context context, int babyNameId) {
        RuntimeExceptionDao<OriginEntity, Integer> originDao;
        RuntimeExceptionDao<MeaningEntity, Integer> meaningDao;
        QueryBuilder<OriginEntity, Integer> originQb;
        QueryBuilder<MeaningEntity, Integer> meaningQb;
        List<OriginEntity> originEntities = null;

        try {
            originDao = CgUtils.getHelper(context).getOriginDao();
            meaningDao = CgUtils.getHelper(context).getMeaningDao();
            originQb = originDao.queryBuilder();
            meaningQb = meaningDao.queryBuilder();
            meaningQb.where().eq("ZMEANINGBABYNAME", babyNameId);
            originQb = originQb.join("Z_PK", "ZMEANINGORIGIN", meaningQb);

            originQb.orderBy("ZORIGINNAME", true);
            originEntities = originQb.query();
            CgUtils.showLog(TAG, "size  " + originEntities.size());
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");

        }
        return originEntities;
    }

    /**
     * Returns every meaning row whose ZMEANINGBABYNAME equals babyId, or null on error.
     */
    public static List<MeaningEntity> getMeaningFromBabyId(Context context, int babyId) {
        RuntimeExceptionDao<MeaningEntity, Integer> meaningDao;
        QueryBuilder<MeaningEntity, Integer> meaningQb;
        List<MeaningEntity> meaningEntities = null;
        try {
            meaningDao = CgUtils.getHelper(context).getMeaningDao();
            meaningQb = meaningDao.queryBuilder();
            meaningQb.where().eq("ZMEANINGBABYNAME", babyId);
            meaningQb.orderBy("ZMEANINGBABYNAME", true);
            meaningEntities = meaningQb.query();
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return meaningEntities;
    }

    /**
     * Builds a top-100 list for one year by joining names to their popularity rows for that year,
     * with the popularity builder sorted by ZUSEDCOUNT descending.
     */
    public static List<BabyNameEntity> getBabyNamesMostPopular(Context context, int year, int gender) {
        RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao;
        RuntimeExceptionDao<BabyPopularityEntity, Integer> babyPopularityDao;
        QueryBuilder<BabyNameEntity, Integer> babyNameQb;
        QueryBuilder<BabyPopularityEntity, Integer> babyPopularityQb;
        List<BabyNameEntity> babyNameEntities = null;
        try {
            babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            babyPopularityDao = CgUtils.getHelper(context).getBabyPopularityDao();
            babyNameQb = babyNameDao.queryBuilder();
            babyPopularityQb = babyPopularityDao.queryBuilder();
            // A gender of 0 means no gender filter, so popularity rows of every gender for the
            // year are joined; any other value must match ZGENDER exactly.
            if (gender != 0) {
                CgUtils.showLog(TAG, "In gender");
                babyPopularityQb.where().eq("ZGENDER", gender).and().eq("ZYEAR", year);
            } else {
                babyPopularityQb.where().eq("ZYEAR", year);
            }
            babyPopularityQb.orderBy("ZUSEDCOUNT", false);
            babyNameQb = babyNameQb.join("Z_PK", "ZPOPULARBABYNAME", babyPopularityQb);
            // Caps the outer name query at 100 rows; the limit is applied to the name builder, not
            // to the popularity builder.
            babyNameQb.limit((long) 100);
            babyNameEntities = babyNameQb.query();
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntities;
    }

    /**
     * Custom names are rows whose ZCUSTOMDATE is set and greater than 0. A gender string
     * containing "All" anywhere skips the gender test; otherwise rows of that gender or "Unisex"
     * are kept. The newest custom date comes first.
     */
    public static List<BabyNameEntity> getCustomBabyNames(Context context, String gender) {
        RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao;
        QueryBuilder<BabyNameEntity, Integer> babyNameQb;
        List<BabyNameEntity> babyNameEntities = null;
        try {
            babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            babyNameQb = babyNameDao.queryBuilder();
            if (!gender.contains("All")) {
                babyNameQb.where().eq("ZGENDERTYPE", gender).or().eq("ZGENDERTYPE", "Unisex").and().isNotNull("ZCUSTOMDATE").and().gt("ZCUSTOMDATE", 0);
            } else {
                babyNameQb.where().isNotNull("ZCUSTOMDATE").and().gt("ZCUSTOMDATE", 0);
            }
            babyNameQb.orderBy("ZCUSTOMDATE", false);

            babyNameEntities = babyNameQb.query();
            CgUtils.showLog(TAG, "getCustomBabyNames " + babyNameQb.prepareStatementString());
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntities;
    }

    /**
     * Picks the single row with the largest ZCUSTOMDATE, checking only that the column is not
     * null. queryForFirst gives null when no row qualifies, which callers such as
     * insertMeaningEntity must handle.
     */
    public static BabyNameEntity getLatestBabyName(Context context) {
        RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao;
        QueryBuilder<BabyNameEntity, Integer> babyNameQb;
        BabyNameEntity babyNameEntity = null;
        try {
            babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            babyNameQb = babyNameDao.queryBuilder();
            babyNameQb.where().isNotNull("ZCUSTOMDATE");
            babyNameQb.orderBy("ZCUSTOMDATE", false);

            babyNameEntity = babyNameQb.queryForFirst();
            CgUtils.showLog(TAG, "getBabyNamesFavorites " + babyNameQb.prepareStatementString());

        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntity;
    }

    /**
     * Combines a row set (custom names if isCustom, favorites otherwise) with one of three sort
     * modes named by orderBy: "isAlphabet", "isDate" or "isFavorite". Any other orderBy value runs
     * no query, so the list stays null, the size() call in the log throws, and the method returns
     * null after the catch.
     */
    public static List<BabyNameEntity> getBabyNamesFilter(Context context, String gender, String orderBy, boolean isAsc, boolean isCustom) {
        QueryBuilder<BabyNameEntity, Integer> babyNameQb = null;
        List<BabyNameEntity> babyNameEntities = null;
        try {
            babyNameQb = CgUtils.getHelper(context).getBabyNameDao().queryBuilder();
            // Custom rows need ZCUSTOMDATE set and above 0; favorite rows need ZFAVORITEDATE set
            // and ZFAVORITERANKING above 0. The gender test follows the same "All" substring rule
            // as getCustomBabyNames.
            if (isCustom) {
                if (!gender.contains("All")) {
                    babyNameQb.where().eq("ZGENDERTYPE", gender).or().eq("ZGENDERTYPE", "Unisex").and().isNotNull("ZCUSTOMDATE").and().gt("ZCUSTOMDATE", 0);
                } else {
                    babyNameQb.where().isNotNull("ZCUSTOMDATE").and().gt("ZCUSTOMDATE", 0);
                }
            } else {
                if (!gender.contains("All")) {
                    babyNameQb.where().eq("ZGENDERTYPE", gender).or().eq("ZGENDERTYPE", "Unisex").and().isNotNull("ZFAVORITEDATE").and().gt("ZFAVORITERANKING", 0L);
                } else {
                    babyNameQb.where().isNotNull("ZFAVORITEDATE").and().gt("ZFAVORITERANKING", 0L);
                }
            }
            if (orderBy.contentEquals("isAlphabet")) {
                // Sorts by ZINITIAL first and then by full name, both in the isAsc direction.
                babyNameQb.orderBy("ZINITIAL", isAsc).orderBy("ZBABYNAME", isAsc);
                babyNameEntities = babyNameQb.query();
            } else if (orderBy.contentEquals("isDate")) {
                // Date sorting uses the date column that matches the chosen row set: ZCUSTOMDATE
                // for custom names, ZFAVORITEDATE for favorites.
                if (isCustom) {
                    babyNameQb.orderBy("ZCUSTOMDATE", isAsc);
                    babyNameEntities = babyNameQb.query();
                } else {
                    babyNameQb.orderBy("ZFAVORITEDATE", isAsc);
                    babyNameEntities = babyNameQb.query();
                }
            } else if (orderBy.contentEquals("isFavorite")) {
                babyNameQb.orderBy("ZFAVORITERANKING", isAsc);
                babyNameEntities = babyNameQb.query();
            }

            CgUtils.showLog(TAG, gender + "//" + orderBy + isAsc + "//babyNameEntities " + babyNameEntities.size());
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntities;
    }

    /**
     * Favorites are rows with ZFAVORITEDATE set and ZFAVORITERANKING above 0, newest favorite date
     * first, with the same "All" substring gender rule.
     */
    public static List<BabyNameEntity> getBabyNamesFavorites(Context context, String gender) {
        RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao;
        QueryBuilder<BabyNameEntity, Integer> babyNameQb;
        List<BabyNameEntity> babyNameEntities = null;
        try {
            babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            babyNameQb = babyNameDao.queryBuilder();
            if (!gender.contains("All")) {
                babyNameQb.where().eq("ZGENDERTYPE", gender).or().eq("ZGENDERTYPE", "Unisex").and().isNotNull("ZFAVORITEDATE").and().gt("ZFAVORITERANKING", 0L);
            } else {
                babyNameQb.where().isNotNull("ZFAVORITEDATE").and().gt("ZFAVORITERANKING", 0L);
            }
            babyNameQb.orderBy("ZFAVORITEDATE", false);
            babyNameEntities = babyNameQb.query();
            CgUtils.showLog(TAG, "getBabyNamesFavorites " + babyNameQb.prepareStatementString());
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntities;
    }

    /**
     * Suggests names from the first and last letters of two input names. Being static
     * synchronized, it holds the BabyNamesDB class lock, so concurrent calls run one after
     * another. Unlike the ORMLite methods, it returns an empty list instead of null when the query
     * fails.
     */
    public synchronized static List<BabyNameEntity> getGenieResult(Context context, String yourName, String partnerName, String gender) {
        List<BabyNameEntity> babyNameEntitiesList = new ArrayList<BabyNameEntity>();
        // Letters are upper-cased so they compare against UPPER(ZBABYNAME). An empty name yields
        // '%', which turns its patterns into "%%" and matches any name.
        char nameFirstStartLetter = yourName.length() > 0 ? yourName.toUpperCase().toCharArray()[0] : '%';
        char nameLastEndLetter = yourName.length() > 0 ? yourName.toUpperCase().toCharArray()[yourName.length() - 1] : '%';
        char partnerFirstStartLetter = partnerName.length() > 0 ? partnerName.toUpperCase().toCharArray()[0] : '%';
        char partnerLastEndLetter = partnerName.length() > 0 ? partnerName.toUpperCase().toCharArray()[partnerName.length() - 1] : '%';
        // When one name is empty, both letter pairs take the other name's letters, so both OR
        // branches of the WHERE clause become the same pattern.
        if (yourName.length() == 0) {
            nameLastEndLetter = partnerLastEndLetter;
            nameFirstStartLetter = partnerFirstStartLetter;
        } else if (partnerName.length() == 0) {
            partnerFirstStartLetter = nameFirstStartLetter;
            partnerLastEndLetter = nameLastEndLetter;
        } else {
            // combine each start letter with the other person's end letter
            char nameLastLetter = nameLastEndLetter;
            nameLastEndLetter = partnerLastEndLetter;
            partnerLastEndLetter = nameLastLetter;
        }

        CgUtils.showLog(TAG, "In getSearchResult");

        List<String> queryArgs = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        // The LEFT OUTER JOIN keeps names with no popularity rows, while the inner joins on
        // ZMEANING and the origin link table drop names that lack a meaning or an origin link.
        // GROUP BY ZBABYNAME collapses the extra rows those joins produce into one row per name.
        query.append(
                "SELECT ZBABYNAME.Z_PK, ZBABYNAME, ZGENDERTYPE, ZORIGINS from "
                        + " ZBABYNAME LEFT OUTER JOIN ZBABYPOPULARITY ON ZBABYNAME.Z_PK = ZBABYPOPULARITY.ZPOPULARBABYNAME"
                        + " JOIN ZMEANING ON ZBABYNAME.Z_PK = ZMEANING.ZMEANINGBABYNAME"
                        + " JOIN Z_1BABYNAMEORIGINS ON ZBABYNAME.Z_PK=Z_1BABYNAMEORIGINS.Z_1ORIGINBABYNAMES"
                        + " WHERE ((UPPER(ZBABYNAME) like ? AND UPPER(ZBABYNAME) like ?)"
                        + " OR (UPPER(ZBABYNAME) like ? AND UPPER(ZBABYNAME) like ?))");
        // The four arguments fill the four ? markers in order. Example: "Anna" and "Tom" give A,
        // A, T, M before the swap and A, M, T, A after it, so the patterns are A%, %M, T% and %A.
        // The query then keeps names that start with A and end with M, or start with T and end
        // with A.
        queryArgs.add(nameFirstStartLetter + "%");
        queryArgs.add("%" + nameLastEndLetter);
        queryArgs.add(partnerFirstStartLetter + "%");
        queryArgs.add("%" + partnerLastEndLetter);

        // A specific gender such as "Boy" matches that gender plus "Unisex". "All" lists all three
        // types explicitly, "Unisex" allows only unisex names, and an empty string adds no gender
        // clause.
        if (gender.length() > 0 && !(gender.equals("Unisex")) && !(gender.equals("All"))) {
            query.append(" AND ZGENDERTYPE in ('Unisex',?)");
            queryArgs.add(gender);
        } else if (gender.length() > 0) {
            if (gender.equals("All")) {
                query.append(" AND ZGENDERTYPE in ('Boy', 'Unisex', 'Girl')");
            } else {
                query.append(" AND ZGENDERTYPE in ('Unisex')");
            }
        }

        query.append(" GROUP BY ZBABYNAME");
        CgUtils.showLog(TAG, "Query: " + query.toString());

        RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao;
        try {
            babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            // queryRaw binds the collected arguments to the ? markers in order. The mapper fills
            // only the four selected columns: id from column 0 via Integer.parseInt, then name,
            // gender type and origins. Every other field of the entity is 0 or null.
            babyNameEntitiesList = babyNameDao.queryRaw(query.toString(),
                    new RawRowMapper<BabyNameEntity>() {
                        @Override
                        public BabyNameEntity mapRow(String[] columnNames,
                                                     String[] resultColumns) throws SQLException {
                            return new BabyNameEntity(Integer.parseInt(resultColumns[0]), 0, 0, 0, 0, 0, 0, resultColumns[1], resultColumns[2], null, resultColumns[3], null, null, null);
                        }
                    }, queryArgs.toArray(new String[0])).getResults();

        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntitiesList;
    }

    /**
     * Builds one WHERE clause from whichever filters are non-empty and joins them with AND. Null
     * or empty letters, meaning and origin are skipped, and fromYear 0 adds no year test. It joins
     * the same tables and maps rows the same way as getGenieResult, but sorts by name.
     */
    public static List<BabyNameEntity> getSearchResult(Context context, String startingLetters, String endingLetters, String meaningLetters, String originName, String gender, int fromYear) {
        List<BabyNameEntity> babyNameEntitiesList = new ArrayList<BabyNameEntity>();
        CgUtils.showLog(TAG, "In getSearchResult");

        List<String> queryArgs = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append(
                "SELECT ZBABYNAME.Z_PK, ZBABYNAME, ZGENDERTYPE, ZORIGINS from "
                        + " ZBABYNAME LEFT OUTER JOIN ZBABYPOPULARITY ON ZBABYNAME.Z_PK = ZBABYPOPULARITY.ZPOPULARBABYNAME"
                        + " JOIN ZMEANING ON ZBABYNAME.Z_PK = ZMEANING.ZMEANINGBABYNAME"
                        + " JOIN Z_1BABYNAMEORIGINS ON ZBABYNAME.Z_PK=Z_1BABYNAMEORIGINS.Z_1ORIGINBABYNAMES"
                        + " WHERE");

        // Records whether a condition has already been appended, so the next one is prefixed with
        // AND and the first one is not.
        Boolean applyAnd = false;

        if (startingLetters != null && startingLetters.length() > 0) {
            query.append(" UPPER (ZBABYNAME) like ? ");
            // Bound as typed, like the other inputs. Example: "O'B" becomes the pattern O'B%.
            queryArgs.add(startingLetters.toUpperCase() + "%");
            applyAnd = true;

        }
        if (endingLetters != null && endingLetters.length() > 0) {
            if (applyAnd) {
                query.append(" AND ");
            }
            query.append(" UPPER (ZBABYNAME) like ?");
            queryArgs.add("%" + endingLetters.toUpperCase());
            applyAnd = true;

        }
        if (meaningLetters != null && meaningLetters.length() > 0) {
            if (applyAnd) {
                query.append(" AND ");
            }
            query.append(" UPPER (ZMEANING) like ?");
            // Meaning text is matched anywhere in ZMEANING. Example: "sun" becomes %SUN%.
            queryArgs.add("%" + meaningLetters.toUpperCase() + "%");
            applyAnd = true;

        }
        // Any origin string containing "All" skips this filter. Otherwise, the subquery turns the
        // origin name into its Z_PK using LIKE without wildcards, and that Z_PK is compared with
        // the link table's origin column.
        if (originName != null && originName.length() > 0 && !originName.contains("All")) {
            if (applyAnd) {
                query.append(" AND ");
            }
            query.append("  Z_6BABYNAMEORIGINS = (SELECT Z_PK FROM ZORIGIN WHERE ZORIGINNAME like ?)");
            queryArgs.add(originName);
            applyAnd = true;
        }

        // Gender follows the same three cases as getGenieResult: a specific gender plus "Unisex",
        // all three types for "All", and only "Unisex" for "Unisex".
        if (gender != null && gender.length() > 0 && !gender.equals("Unisex") && !gender.equals("All")) {
            if (applyAnd) {
                query.append(" AND ");
            }
            query.append(" ZGENDERTYPE in ('Unisex',?)");
            queryArgs.add(gender);
            applyAnd = true;

        } else if (gender.length() > 0) {
            if (applyAnd) {
                query.append(" AND ");
            }
            if (gender.equals("All"))
                query.append(" ZGENDERTYPE in ('Boy', 'Unisex', 'Girl')");
            else
                query.append(" ZGENDERTYPE in ('Unisex')");
            applyAnd = true;
        }

        // A non-zero year is written into the SQL as a number and compared with ZYEAR from the
        // left-joined popularity table, so only names with a popularity row for that year remain.
        // Example: "ab", gender "Girl" and year 0 give UPPER (ZBABYNAME) like ? AND ZGENDERTYPE in
        // ('Unisex',?) with arguments AB% and Girl.
        if (fromYear != 0) {
            if (applyAnd) {
                query.append(" AND ");
            }
            query.append(" ZYEAR = " + fromYear);
        } else if (!applyAnd) {
            // No filter at all: WHERE needs a condition before GROUP BY.
            query.append(" 1");
        }

        query.append(" GROUP BY ZBABYNAME ORDER BY ZBABYNAME");
        CgUtils.showLog(TAG, "Query: " + query.toString());

        RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao;
        try {
            babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            babyNameEntitiesList = babyNameDao.queryRaw(query.toString(),
                    new RawRowMapper<BabyNameEntity>() {
                        @Override
                        public BabyNameEntity mapRow(String[] columnNames,
                                                     String[] resultColumns) throws SQLException {
                            return new BabyNameEntity(Integer.parseInt(resultColumns[0]), 0, 0, 0, 0, 0, 0, resultColumns[1], resultColumns[2], null, resultColumns[3], null, null, null);
                        }
                    }, queryArgs.toArray(new String[0])).getResults();

        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }

        return babyNameEntitiesList;
    }

    /**
     * Reads the newest popularity year as a single MAX(ZYEAR) row from the caller's open database;
     * the context argument is not used here. An SQLException is logged and rethrown, not
     * swallowed, and the finally block closes the cursor on both the success path and the failure
     * path.
     */
    public static int getLatestYearOfPopularity(Context context, SQLiteDatabase mDb) {
        int year = 0;
        Cursor yearCursor = null;
        StringBuilder query = new StringBuilder("SELECT MAX(ZYEAR) from  ZBABYPOPULARITY");
        CgUtils.showLog(TAG, "Query: " + query.toString());
        try {
            yearCursor = mDb.rawQuery(query.toString(), null);
            if (yearCursor != null) {
                // The aggregate query returns exactly one row, so a single moveToNext positions
                // the cursor on it before column 0 is read.
                yearCursor.moveToNext();
                year = yearCursor.getInt(0);
            }
        } catch (android.database.SQLException sqle) {
            Log.e(TAG, "Could not query >>" + sqle.toString());
            throw sqle;
        } finally {
            if (yearCursor != null) {
                yearCursor.close();
            }
        }
        return year;
    }

    /**
     * Draws a random name from the same pool getSearchResult builds, filtered by the notification
     * gender and origin stored in default shared preferences. Missing preferences fall back to
     * "All" and null, which means no gender or origin restriction. Random.nextInt needs a positive
     * bound, so at least one name must match; otherwise it throws IllegalArgumentException.
     */
    public static BabyNameEntity getRandomBabyName(Context context) throws SQLException {
        BabyNameEntity babyNameEntity = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String gender = sharedPreferences.getString(CgUtils.notifyGender, "All");
        String origin = sharedPreferences.getString(CgUtils.notifyOrigin, null);

        List<BabyNameEntity> babyNameEntities = getSearchResult(context, null, null, null, origin, gender, 0);
        int randomNumber = new Random().nextInt(babyNameEntities.size());
        babyNameEntity = babyNameEntities.get(randomNumber);

        CgUtils.showLog(TAG, "Random Name " + babyNameEntities.get(randomNumber).getBabyName());
        return babyNameEntity;
    }

    /**
     * Loads a name by primary key and attaches its popularity rows and its meanings, each meaning
     * carrying its origin name. If the id has no row, queryForId gives null, the setter call
     * throws, the catch logs it and null is returned.
     */
    public static BabyNameEntity getPopularDetails(Context context, int babyNameId) {
        BabyNameEntity babyNameEntity = null;
        RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao;
        QueryBuilder<BabyNameEntity, Integer> babyNameQb;

        try {
            babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            babyNameQb = babyNameDao.queryBuilder();
            babyNameEntity = babyNameDao.queryForId(babyNameId);
            babyNameEntity.setPopularityEntities(getBabyPopularityList(context, babyNameId));
            babyNameEntity.setMeaningEntityList(getMeaningDetails(context, babyNameId));
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntity;
    }

    /**
     * Returns a name's popularity rows sorted by ZGENDER descending and then by ZYEAR descending,
     * so the rows are grouped by gender with the newest year first in each group. Returns null on
     * error.
     */
    public static List<BabyPopularityEntity> getBabyPopularityList(Context context, int babyNameId) {
        RuntimeExceptionDao<BabyPopularityEntity, Integer> babyPopularityDao;
        QueryBuilder<BabyPopularityEntity, Integer> babyPopularityQb;
        List<BabyPopularityEntity> babyPopularityEntities = null;
        try {
            babyPopularityDao = CgUtils.getHelper(context).getBabyPopularityDao();
            babyPopularityQb = babyPopularityDao.queryBuilder();
            babyPopularityQb.where().eq("ZPOPULARBABYNAME", babyNameId);
            babyPopularityQb.orderBy("ZGENDER", false).orderBy("ZYEAR", false);
            babyPopularityEntities = babyPopularityQb.query();
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyPopularityEntities;
    }

    /**
     * Runs the same filter and ordering as getBabyPopularityList and returns the same rows.
     */
    public static List<BabyPopularityEntity> getUpdatedBabyList(Context context, int babyNameId) {
        List<BabyPopularityEntity> babyPopularityEntities = null;
        try {
            RuntimeExceptionDao<BabyPopularityEntity, Integer> babyPopularityDao;
            QueryBuilder<BabyPopularityEntity, Integer> babyPopularityQb;
            babyPopularityDao = CgUtils.getHelper(context).getBabyPopularityDao();
            babyPopularityQb = babyPopularityDao.queryBuilder();
            babyPopularityQb.where().eq("ZPOPULARBABYNAME", babyNameId);
            babyPopularityQb.orderBy("ZGENDER", false).orderBy("ZYEAR", false);

            babyPopularityEntities = babyPopularityQb.query();

        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyPopularityEntities;
    }

    /**
     * Loads a name's meanings and copies each one's origin name onto it, which costs one extra
     * origin lookup per meaning. If an origin id has no row, getOriginNameById returns null, the
     * loop stops on the exception, and the list is returned with the later meanings still lacking
     * origin names.
     */
    public static List<MeaningEntity> getMeaningDetails(Context context, int babyNameId) {
        RuntimeExceptionDao<MeaningEntity, Integer> meaningDao;
        QueryBuilder<MeaningEntity, Integer> meaningQb;
        List<MeaningEntity> meaningEntities = null;
        try {
            meaningDao = CgUtils.getHelper(context).getMeaningDao();
            meaningQb = meaningDao.queryBuilder();
            meaningQb.where().eq("ZMEANINGBABYNAME", babyNameId);
            meaningEntities = meaningQb.query();
            for (MeaningEntity meaningEntity : meaningEntities) {
                OriginEntity originEntity = BabyNamesDB.getOriginNameById(context, meaningEntity.getMeaningOrigin());
                meaningEntity.setOriginName(originEntity.getOriginName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return meaningEntities;
    }

    public static OriginEntity getOriginNameById(Context context, int originId) {
        OriginEntity originEntity = null;
        try {
            originEntity = CgUtils.getHelper(context).getOriginDao().queryForId(originId);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return originEntity;
    }

    /**
     * Copies each popularity row into a BabyRankBirth (gender, ranking, used count, year), keeping
     * getBabyPopularityList's order. No rows give an empty list. If that lookup returned null
     * after a database error, iterating it throws, and this method returns null.
     */
    public static List<BabyRankBirth> getBabyRankBirthList(Context context, int babyNameId) {
        List<BabyRankBirth> babyRankBirths = new ArrayList<>();
        List<BabyPopularityEntity> babyPopularityEntities = getBabyPopularityList(context, babyNameId);
        try {
            for (BabyPopularityEntity babyPopularityEntity : babyPopularityEntities) {
                babyRankBirths.add(new BabyRankBirth(babyPopularityEntity.getBabyPopularityGender(), babyPopularityEntity.getBabyPopularityRanking(), babyPopularityEntity.getBabyPopularityUsedCount(), babyPopularityEntity.getBabyPopularityYear()));
            }
            CgUtils.showLog(TAG, "babyRankBirths " + babyRankBirths.size());
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
            return null;
        }
        return babyRankBirths;
    }

    /**
     * Loads one row by primary key; the result is null when the id is absent or the lookup fails.
     */
    public static BabyNameEntity getBabyNameById(Context context, int babyNameId) {
        BabyNameEntity babyNameEntity = null;
        try {
            babyNameEntity = CgUtils.getHelper(context).getBabyNameDao().queryForId(babyNameId);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntity;
    }

    /**
     * Lists the distinct popularity years, newest first, as strings. The QueryBuilder is used only
     * to produce the SELECT text, and queryRaw then returns column 0 of each row as a String
     * instead of an entity. Returns an empty list on error.
     */
    public static List<String> getYearList(Context context) {
        List<String> years = new ArrayList<>();

        RuntimeExceptionDao<BabyPopularityEntity, Integer> babyPopularityDao;
        QueryBuilder<BabyPopularityEntity, Integer> babyPopularityQb;
        GenericRawResults<String> yearRows;
        try {
            babyPopularityDao = CgUtils.getHelper(context)
                    .getBabyPopularityDao();
            babyPopularityQb = babyPopularityDao.queryBuilder();
            babyPopularityQb.distinct().selectColumns("ZYEAR")
                    .orderBy("ZYEAR", false);
            yearRows = babyPopularityDao.queryRaw(
                    babyPopularityQb.prepareStatementString(),
                    new RawRowMapper<String>() {
                        @Override
                        public String mapRow(String[] columnNames,
                                             String[] resultColumns) throws SQLException {
                            return resultColumns[0];
                        }
                    });
            years = yearRows.getResults();
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return years;
    }

    /**
     * Writes the entity's mapped fields to the row whose id matches the entity's id.
     */
    public static void updateBabyNameEntity(Context context, BabyNameEntity babyNameEntity) {
        try {
            CgUtils.getHelper(context).getBabyNameDao().update(babyNameEntity);
            CgUtils.showLog(TAG, "Baby Names Entity updated");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only ZFAVORITERANKING and ZFAVORITEDATE for each entity, matched by Z_PK, so the
     * entities' other in-memory fields are not stored. All updates run inside one ORMLite
     * callBatchTasks call.
     */
    public static void updateBabyNamesFavorites(Context context, final List<BabyNameEntity> babyNameEntityList) {
        try {
            RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            final UpdateBuilder<BabyNameEntity, Integer> updateBuilder = babyNameDao.updateBuilder();
            babyNameDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (BabyNameEntity babyNameEntity : babyNameEntityList) {
                        // The shared UpdateBuilder is reused for every entity, so where() is
                        // called again on each pass to aim that update at the current entity's id.
                        updateBuilder.where().eq("Z_PK", babyNameEntity.getBabyNameId());
                        updateBuilder.updateColumnValue("ZFAVORITERANKING", babyNameEntity.getBabyNameFavoriteRanking());
                        updateBuilder.updateColumnValue("ZFAVORITEDATE", babyNameEntity.getBabyNameFavoriteDate());
                        updateBuilder.update();
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        CgUtils.showLog(TAG, "Baby Names Entity History updated");
    }

    /**
     * Stores only ZHISTORYDATE for each entity, matched by Z_PK, with the same reused
     * UpdateBuilder and single batch as updateBabyNamesFavorites.
     */
    public static void updateBabyNamesHistory(Context context, final List<BabyNameEntity> babyNameEntityList) {
        try {
            RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            final UpdateBuilder<BabyNameEntity, Integer> updateBuilder = babyNameDao.updateBuilder();
            babyNameDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (BabyNameEntity babyNameEntity : babyNameEntityList) {
                        updateBuilder.where().eq("Z_PK", babyNameEntity.getBabyNameId());
                        updateBuilder.updateColumnValue("ZHISTORYDATE", babyNameEntity.getBabyNameHistoryDate());
                        updateBuilder.update();
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        CgUtils.showLog(TAG, "Baby Names Entity favorites updated");
    }

    /**
     * Writes the meaning entity's mapped fields to its row, matched by id.
     */
    public static void updateMeaningEntity(Context context, MeaningEntity meaningEntity) {
        try {
            CgUtils.getHelper(context).getMeaningDao().update(meaningEntity);
            CgUtils.showLog(TAG, "Meaning  Entity updated");
        } catch (SQLException e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
    }

    /**
     * Inserts the entity as a new ZBABYNAME row; errors are printed and not passed to the caller.
     */
    public static void insertBabyName(BabyNameEntity babyNameEntity, Context context) {
        try {
            CgUtils.getHelper(context).getBabyNameDao().create(babyNameEntity);
            CgUtils.showLog(TAG, "Baby Name Added");

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts every entity in the list inside one callBatchTasks call. The DAO is held as a raw
     * RuntimeExceptionDao so the anonymous Callable can call create on it.
     */
    public static void insertBabyNameList(Context context, final List<BabyNameEntity> babyNameEntityList) {
        try {
            final RuntimeExceptionDao babyDao = CgUtils.getHelper(context).getBabyNameDao();
            babyDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (BabyNameEntity babyNameEntity : babyNameEntityList) {
                        babyDao.create(babyNameEntity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        CgUtils.showLog(TAG, "Baby Names Entity List insert");
    }

    /**
     * Inserts the name-to-origin link rows inside one callBatchTasks call, the same way
     * insertBabyNameList inserts names.
     */
    public static void insertBabyNameOriginsList(Context context, final List<BabyNameOriginEntity> babyNameOriginEntities) {
        try {
            final RuntimeExceptionDao babyNameOriginDao = CgUtils.getHelper(context).getBabyNameOriginDao();
            babyNameOriginDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (BabyNameOriginEntity babyNameOriginEntity : babyNameOriginEntities) {
                        babyNameOriginDao.create(babyNameOriginEntity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        CgUtils.showLog(TAG, "Baby Names Origin Entity List insert");
    }

    /**
     * Inserts the meaning rows inside one callBatchTasks call, the same way insertBabyNameList
     * inserts names.
     */
    public static void insertBabyNameMeaningList(Context context, final List<MeaningEntity> meaningEntities) {
        try {
            final RuntimeExceptionDao meaningDao = CgUtils.getHelper(context).getMeaningDao();
            meaningDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (MeaningEntity meaningEntity : meaningEntities) {
                        meaningDao.create(meaningEntity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        CgUtils.showLog(TAG, "Baby Names Origin Entity List insert");
    }

    /**
     * Searches rows with ZFAVORITEDATE set and ZFAVORITERANKING of 0 or more, so ranking 0 is
     * included here, unlike getBabyNamesFavorites. In the "All" branch the name becomes a prefix
     * pattern (e.g. "An" matches "Anna"). The other branch passes the name itself as the LIKE
     * pattern, which matches the whole name unless the caller includes wildcards.
     */
    public static List<BabyNameEntity> searchBabyByNames(Context context, String gender, String name) {
        QueryBuilder<BabyNameEntity, Integer> babyNameQb = null;
        List<BabyNameEntity> babyNameEntities = null;
        try {
            babyNameQb = CgUtils.getHelper(context).getBabyNameDao().queryBuilder();

            if (!gender.contains("All")) {
                babyNameQb.where().eq("ZGENDERTYPE", gender).or().eq("ZGENDERTYPE", "Unisex").and().like("ZBABYNAME", name).and().isNotNull("ZFAVORITEDATE").and().ge("ZFAVORITERANKING", 0);
            } else {
                babyNameQb.where().like("ZBABYNAME", name + "%").and().isNotNull("ZFAVORITEDATE").and().ge("ZFAVORITERANKING", 0);
            }
            babyNameQb.orderBy("ZFAVORITEDATE", false);
            babyNameEntities = babyNameQb.query();
            CgUtils.showLog(TAG, "getBabyNamesFavorites " + babyNameQb.prepareStatementString());
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntities;
    }

    /**
     * Deletes the ZBABYNAME row with the entity's id; this method does not delete meaning or
     * origin-link rows that point at it.
     */
    public static void deleteCustomBabyName(Context context, BabyNameEntity babyNameEntity) {
        try {
            CgUtils.getHelper(context).getBabyNameDao().delete(babyNameEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // just for adding a meaning or a origin to custom babyName
    public static void insertMeaningEntity(Context context, int originId, String meaningValue, String babyAPIGender) {
        // Adds a meaning to whichever name has the newest ZCUSTOMDATE, so it must run after the
        // custom name is saved with its date. It then reloads that name's meanings and rewrites
        // the name row. If no such name exists, the null result throws, the exception is caught
        // and nothing is inserted.
        RuntimeExceptionDao<MeaningEntity, Integer> meaningDao;

        try {
            meaningDao = CgUtils.getHelper(context).getMeaningDao();
            BabyNameEntity latestBabyEntity = BabyNamesDB.getLatestBabyName(context);
            meaningDao.create(new MeaningEntity(4, 1, originId, meaningValue, latestBabyEntity.getBabyNameId(), babyAPIGender));
            CgUtils.showLog(TAG, "Meaning Added");

            latestBabyEntity.setMeaningEntityList(BabyNamesDB.getMeaningDetails(context, latestBabyEntity.getBabyNameId()));
            BabyNamesDB.updateBabyNameEntity(context, latestBabyEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // just for adding a meaning or a origin to custom babyName
    public static void editBabyEntity(Context context, int originId, String meaningValue, String babyAPIGender, BabyNameEntity latestBabyEntity) {
        // Does the same as insertMeaningEntity but for an entity the caller supplies, so it does
        // not depend on which custom name is newest.
        RuntimeExceptionDao<MeaningEntity, Integer> meaningDao;

        try {
            meaningDao = CgUtils.getHelper(context).getMeaningDao();
            meaningDao.create(new MeaningEntity(4, 1, originId, meaningValue, latestBabyEntity.getBabyNameId(), babyAPIGender));
            CgUtils.showLog(TAG, "Meaning Added");

            latestBabyEntity.setMeaningEntityList(BabyNamesDB.getMeaningDetails(context, latestBabyEntity.getBabyNameId()));
            BabyNamesDB.updateBabyNameEntity(context, latestBabyEntity);

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns rows with a history date, newest first, excluding rows that clearHistoryList has
     * stamped with the sentinel date.
     */
    public static List<BabyNameEntity> getBabyNamesHistoryList(Context context) {
        QueryBuilder<BabyNameEntity, Integer> babyNameQb = null;
        List<BabyNameEntity> babyNameEntities = null;
        try {
            babyNameQb = CgUtils.getHelper(context).getBabyNameDao().queryBuilder();
            // cleared history entries carry this fixed sentinel date
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0);
            // Millisecond is zeroed first and every other field is set to 0 here, so the value
            // depends only on the default calendar and time zone. clearHistoryList builds the same
            // value the same way, which lets the ne() comparison match it exactly.
            calendar.set(0, 0, 0, 0, 0, 0);

            babyNameQb.where().isNotNull("ZHISTORYDATE").and().ne("ZHISTORYDATE", calendar.getTimeInMillis());
            babyNameQb.orderBy("ZHISTORYDATE", false);
            babyNameEntities = babyNameQb.query();
            CgUtils.showLog(TAG, "babyNameEntities " + babyNameEntities.size());
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return babyNameEntities;
    }

    /**
     * Clears history by stamping each entity with the sentinel date rather than nulling
     * ZHISTORYDATE. The entities passed in are changed in memory as well, and each one is fully
     * rewritten through updateBabyNameEntity inside one batch.
     */
    public static void clearHistoryList(final Context context, final List<BabyNameEntity> babyNameEntities) {
        try {
            RuntimeExceptionDao<BabyNameEntity, Integer> babyNameDao = CgUtils.getHelper(context).getBabyNameDao();
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(0, 0, 0, 0, 0, 0);

            babyNameDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (BabyNameEntity babyNameEntity : babyNameEntities) {
                        babyNameEntity.setBabyNameHistoryDate(calendar.getTimeInMillis());
                        BabyNamesDB.updateBabyNameEntity(context, babyNameEntity);
                    }
                    return null;
                }
            });
            CgUtils.showLog(TAG, "History list cleared");

        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }

    }

    /**
     * Matches with LIKE and no added wildcards, which in SQLite is case-insensitive for ASCII
     * letters, so "anna" finds "Anna"; a % or _ in the input acts as a wildcard. Returns false
     * both when nothing matches and when the query fails.
     */
    public static boolean nameIsAlreadyExist(Context context, String nameToBeChecked) {
        boolean nameFound = false;
        QueryBuilder<BabyNameEntity, Integer> babyNameQb = null;
        List<BabyNameEntity> babyNameEntities = null;
        try {
            CgUtils.showLog(TAG, "Name " + nameToBeChecked);
            babyNameQb = CgUtils.getHelper(context).getBabyNameDao().queryBuilder();
            babyNameEntities = babyNameQb.where().like("ZBABYNAME", nameToBeChecked).query();

            CgUtils.showLog(TAG, "Stament " + babyNameQb.prepareStatementString());
            CgUtils.showLog(TAG, "babyNameEntities " + babyNameEntities.size());

            if (babyNameEntities.size() > 0) {
                nameFound = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Database Error");
        }
        return nameFound;
    }

}

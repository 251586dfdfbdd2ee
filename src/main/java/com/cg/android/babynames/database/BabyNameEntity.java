/*
 * Maps one row of the ZBABYNAME table to an object through ORMLite annotations, with each
 * annotated field bound to the named column. ORMLite fills these fields when rows are read and
 * writes them back on create or update. The two list fields live only in memory and must be
 * attached by the caller. One constructor serves reads, one builds a row with a known key, and one
 * builds a new row whose key the database assigns.
 */
package com.cg.android.babynames.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * The table name is used verbatim in the SQL that ORMLite generates, so it must match the existing
 * schema exactly.
 */
@DatabaseTable(tableName = "ZBABYNAME")
public class BabyNameEntity {

    /**
     * With generatedId, ORMLite stores the key that the database assigns on insert back into this
     * field, so a new object left at 0 gets its real key on create.
     */
    @DatabaseField(columnName = "Z_PK", generatedId = true)
    private int babyNameId;

    @DatabaseField(columnName = "Z_ENT")
    private int babyNameEntity;

    @DatabaseField(columnName = "Z_OPT")
    private int babyNameOption;

    @DatabaseField(columnName = "ZFAVORITERANKING")
    private long babyNameFavoriteRanking;

    /**
     * An object built with the no-argument constructor keeps 0 in each long field until ORMLite or
     * a setter fills it.
     */
    @DatabaseField(columnName = "ZCUSTOMDATE")
    private long babyNameCustomDate;

    @DatabaseField(columnName = "ZFAVORITEDATE")
    private long babyNameFavoriteDate;

    @DatabaseField(columnName = "ZHISTORYDATE")
    private long babyNameHistoryDate;

    /**
     * String fields come back as null where the column holds SQL NULL.
     */
    @DatabaseField(columnName = "ZBABYNAME")
    private String babyName;

    @DatabaseField(columnName = "ZGENDERTYPE")
    private String babyNameGenderType;

    @DatabaseField(columnName = "ZINITIAL")
    private String babyNameInitial;

    @DatabaseField(columnName = "ZORIGINS")
    private String babyNameOrigin;

    @DatabaseField(columnName = "ZPRONOUNCIATION")
    private String babyNamePronouncation;

    /**
     * Neither list has a DatabaseField annotation, so ORMLite neither stores nor loads them. They
     * stay null after a query until set, and saving the entity does not persist them.
     */
    List<BabyPopularityEntity> popularityEntities;

    List<MeaningEntity> meaningEntityList;

    /**
     * Sets every field, including the key, for an object that stands for a row whose Z_PK is
     * known. The lists are kept by reference, so later changes to them show through the getters.
     */
    public BabyNameEntity(int babyNameId, int babyNameEntity, int babyNameOption, long babyNameFavoriteRanking,
                          long babyNameCustomDate, long babyNameFavoriteDate, long babyNameHistoryDate,
                          String babyName, String babyNameGenderType, String babyNameInitial, String
                                  babyNameOrigin, String babyNamePronouncation, List<BabyPopularityEntity>
                                  popularityEntities, List<MeaningEntity> meaningEntityList) {
        this.babyNameId = babyNameId;
        this.babyNameEntity = babyNameEntity;
        this.babyNameOption = babyNameOption;
        this.babyNameFavoriteRanking = babyNameFavoriteRanking;
        this.babyNameCustomDate = babyNameCustomDate;
        this.babyNameFavoriteDate = babyNameFavoriteDate;
        this.babyNameHistoryDate = babyNameHistoryDate;
        this.babyName = babyName;
        this.babyNameGenderType = babyNameGenderType;
        this.babyNameInitial = babyNameInitial;
        this.babyNameOrigin = babyNameOrigin;
        this.babyNamePronouncation = babyNamePronouncation;
        this.popularityEntities = popularityEntities;
        this.meaningEntityList = meaningEntityList;
    }

    /**
     * Same as the full constructor but without the key, which stays 0 so that ORMLite assigns it
     * when the row is created.
     */
    public BabyNameEntity(int babyNameEntity, int babyNameOption, long babyNameFavoriteRanking,
                          long babyNameCustomDate, long babyNameFavoriteDate, long babyNameHistoryDate,
                          String babyName, String babyNameGenderType, String babyNameInitial, String
                                  babyNameOrigin, String babyNamePronouncation, List<BabyPopularityEntity>
                                  popularityEntities, List<MeaningEntity> meaningEntityList) {
        this.babyNameEntity = babyNameEntity;
        this.babyNameOption = babyNameOption;
        this.babyNameFavoriteRanking = babyNameFavoriteRanking;
        this.babyNameCustomDate = babyNameCustomDate;
        this.babyNameFavoriteDate = babyNameFavoriteDate;
        this.babyNameHistoryDate = babyNameHistoryDate;
        this.babyName = babyName;
        this.babyNameGenderType = babyNameGenderType;
        this.babyNameInitial = babyNameInitial;
        this.babyNameOrigin = babyNameOrigin;
        this.babyNamePronouncation = babyNamePronouncation;
        this.popularityEntities = popularityEntities;
        this.meaningEntityList = meaningEntityList;
    }

    /**
     * ORMLite builds each row it reads through this constructor before filling the fields, so
     * queries on this table need it.
     */
    public BabyNameEntity() {

    }

    /**
     * Returns 0 for an object never saved, and the table key after a create or a read.
     */
    public int getBabyNameId() {
        return babyNameId;
    }

    public void setBabyNameId(int babyNameId) {
        this.babyNameId = babyNameId;
    }

    public int getBabyNameEntity() {
        return babyNameEntity;
    }

    public void setBabyNameEntity(int babyNameEntity) {
        this.babyNameEntity = babyNameEntity;
    }

    public int getBabyNameOption() {
        return babyNameOption;
    }

    public void setBabyNameOption(int babyNameOption) {
        this.babyNameOption = babyNameOption;
    }

    public long getBabyNameFavoriteRanking() {
        return babyNameFavoriteRanking;
    }

    public void setBabyNameFavoriteRanking(long babyNameFavoriteRanking) {
        this.babyNameFavoriteRanking = babyNameFavoriteRanking;
    }

    public long getBabyNameCustomDate() {
        return babyNameCustomDate;
    }

    public void setBabyNameCustomDate(long babyNameCustomDate) {
        this.babyNameCustomDate = babyNameCustomDate;
    }

    public long getBabyNameFavoriteDate() {
        return babyNameFavoriteDate;
    }

    public void setBabyNameFavoriteDate(long babyNameFavoriteDate) {
        this.babyNameFavoriteDate = babyNameFavoriteDate;
    }

    public long getBabyNameHistoryDate() {
        return babyNameHistoryDate;
    }

    public void setBabyNameHistoryDate(long babyNameHistoryDate) {
        this.babyNameHistoryDate = babyNameHistoryDate;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBabyNameGenderType() {
        return babyNameGenderType;
    }

    public void setBabyNameGenderType(String babyNameGenderType) {
        this.babyNameGenderType = babyNameGenderType;
    }

    public String getBabyNameInitial() {
        return babyNameInitial;
    }

    public void setBabyNameInitial(String babyNameInitial) {
        this.babyNameInitial = babyNameInitial;
    }

    public String getBabyNameOrigin() {
        return babyNameOrigin;
    }

    public void setBabyNameOrigin(String babyNameOrigin) {
        this.babyNameOrigin = babyNameOrigin;
    }

    public String getBabyNamePronouncation() {
        return babyNamePronouncation;
    }

    public void setBabyNamePronouncation(String babyNamePronouncation) {
        this.babyNamePronouncation = babyNamePronouncation;
    }

    /**
     * Returns null for an entity read from the database until a caller sets the list, because this
     * field is not mapped.
     */
    public List<BabyPopularityEntity> getPopularityEntities() {
        return popularityEntities;
    }

    public void setPopularityEntities(List<BabyPopularityEntity> popularityEntities) {
        this.popularityEntities = popularityEntities;
    }

    public List<MeaningEntity> getMeaningEntityList() {
        return meaningEntityList;
    }

    /**
     * Replaces only the in-memory meanings; nothing about them is written to the table.
     */
    public void setMeaningEntityList(List<MeaningEntity> meaningEntityList) {
        this.meaningEntityList = meaningEntityList;
    }
}

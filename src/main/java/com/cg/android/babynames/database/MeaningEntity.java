/*
 * Maps rows of the ZMEANING table through ORMLite, with Z_PK as a database-generated id. Every
 * annotated field is a stored column, but originName has no annotation, so ORMLite neither reads
 * nor writes it; it is set only through a constructor or setOriginName. The constructor without an
 * id suits new rows that the database numbers on insert. The one taking meaningId suits rows that
 * already have a key, and ORMLite calls the empty one when it builds objects from query results.
 */
package com.cg.android.babynames.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZMEANING")
public class MeaningEntity {

    /**
     * Because of generatedId, ORMLite leaves this out of inserts and copies the assigned key back
     * into the field after a create.
     */
    @DatabaseField(columnName = "Z_PK", generatedId = true)
    private int meaningId;

    @DatabaseField(columnName = "Z_ENT")
    private int meaningEntity;

    @DatabaseField(columnName = "Z_OPT")
    private int meaningOption;

    @DatabaseField(columnName = "ZMEANINGORIGIN")
    private int meaningOrigin;

    /**
     * Not persisted, so an object returned by a query has this as null until a caller fills it in.
     */
    private String originName;


    @DatabaseField(columnName = "ZMEANINGBABYNAME")
    private int meaningBabyName;

    @DatabaseField(columnName = "ZMEANING")
    private String meaning;

    public MeaningEntity(int meaningEntity, int meaningOption, int meaningOrigin,
                         String originName, int meaningBabyName, String meaning) {
        this.meaningEntity = meaningEntity;
        this.meaningOption = meaningOption;
        this.meaningOrigin = meaningOrigin;
        this.originName = originName;
        this.meaningBabyName = meaningBabyName;
        this.meaning = meaning;
    }

    public MeaningEntity(int meaningId, int meaningEntity, int meaningOption, int meaningOrigin,
                         String originName, int meaningBabyName, String meaning) {
        this.meaningId = meaningId;
        this.meaningEntity = meaningEntity;
        this.meaningOption = meaningOption;
        this.meaningOrigin = meaningOrigin;
        this.originName = originName;
        this.meaningBabyName = meaningBabyName;
        this.meaning = meaning;
    }

    /**
     * ORMLite needs this constructor because it creates the object before filling its fields from
     * a row.
     */
    public MeaningEntity() {
    }

    public int getMeaningId() {
        return meaningId;
    }

    public void setMeaningId(int meaningId) {
        this.meaningId = meaningId;
    }

    public int getMeaningEntity() {
        return meaningEntity;
    }

    public void setMeaningEntity(int meaningEntity) {
        this.meaningEntity = meaningEntity;
    }

    public int getMeaningOption() {
        return meaningOption;
    }

    public void setMeaningOption(int meaningOption) {
        this.meaningOption = meaningOption;
    }

    public int getMeaningOrigin() {
        return meaningOrigin;
    }

    public void setMeaningOrigin(int meaningOrigin) {
        this.meaningOrigin = meaningOrigin;
    }

    public int getMeaningBabyName() {
        return meaningBabyName;
    }

    public void setMeaningBabyName(int meaningBabyName) {
        this.meaningBabyName = meaningBabyName;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }
}

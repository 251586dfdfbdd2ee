package com.cg.android.babynames.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Each row holds two integer columns. Z_1GENDERBABYNAMES is generated on create, so only
 * babyNameGenderID needs setting first.
 */
@DatabaseTable(tableName = "Z_1BABYNAMEGENDERS")
public class BabyNameGenderEntity {

    @DatabaseField(columnName = "Z_1GENDERBABYNAMES", generatedId = true)
    private int genderBabyNameId;

    @DatabaseField(columnName = "Z_4BABYNAMEGENDERS")
    private int babyNameGenderID;

    public int getGenderBabyNameId() {
        return genderBabyNameId;
    }

    public void setGenderBabyNameId(int genderBabyNameId) {
        this.genderBabyNameId = genderBabyNameId;
    }

    public int getBabyNameGenderID() {
        return babyNameGenderID;
    }

    public void setBabyNameGenderID(int babyNameGenderID) {
        this.babyNameGenderID = babyNameGenderID;
    }
}

package com.cg.android.babynames.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Each row links a baby name to a gender. As in the origin table, neither column is generated,
 * so both values must be set before a row is created.
 */
@DatabaseTable(tableName = "Z_1BABYNAMEGENDERS")
public class BabyNameGenderEntity {

    @DatabaseField(columnName = "Z_1GENDERBABYNAMES")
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

/*
 * Maps one row of the Z_1BABYNAMEORIGINS table, a pair of int columns, through ORMLite.
 */
package com.cg.android.babynames.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Z_1BABYNAMEORIGINS")
public class BabyNameOriginEntity {

    /**
     * Neither column is a generated id, so both values must be set before a row is created.
     */
    @DatabaseField(columnName = "Z_1ORIGINBABYNAMES")
    private int originBabyNameId;

    @DatabaseField(columnName = "Z_6BABYNAMEORIGINS")
    private int babyNameOriginID;

    public int getOriginBabyNameId() {
        return originBabyNameId;
    }

    public void setOriginBabyNameId(int originBabyNameId) {
        this.originBabyNameId = originBabyNameId;
    }

    public int getBabyNameOriginID() {
        return babyNameOriginID;
    }

    public void setBabyNameOriginID(int babyNameOriginID) {
        this.babyNameOriginID = babyNameOriginID;
    }
}

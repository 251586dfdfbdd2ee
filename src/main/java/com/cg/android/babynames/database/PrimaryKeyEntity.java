/*
 * Maps rows of the PRIMARY_KEY table through ORMLite as one generated int key, a name string and
 * two further int columns, each exposed by a plain getter and setter.
 */
package com.cg.android.babynames.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PRIMARY_KEY")
public class PrimaryKeyEntity {

    /**
     * Because it is marked generatedId, the database assigns this value on insert and ORMLite
     * writes it back into the field.
     */
    @DatabaseField(columnName = "PK_ENTITY", generatedId = true)
    private int pkEntity;


    @DatabaseField(columnName = "PK_NAME")
    private String pkName;

    @DatabaseField(columnName = "PK_SUPER")
    private int pkSuper;

    @DatabaseField(columnName = "PK_MAX")
    private int pkMax;


    public int getPkEntity() {
        return pkEntity;
    }

    public void setPkEntity(int pkEntity) {
        this.pkEntity = pkEntity;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public int getPkSuper() {
        return pkSuper;
    }

    public void setPkSuper(int pkSuper) {
        this.pkSuper = pkSuper;
    }

    public int getPkMax() {
        return pkMax;
    }

    public void setPkMax(int pkMax) {
        this.pkMax = pkMax;
    }
}

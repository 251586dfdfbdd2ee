/*
 * Maps rows of the ZORIGIN table onto an object through ORMLite, with Z_PK as a database-generated
 * id, a stored name, a name count and a pair of float coordinates. Each column is reached only
 * through its plain getter and setter, and no value is computed or checked here.
 */
package com.cg.android.babynames.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZORIGIN")
public class OriginEntity {

    @DatabaseField(columnName = "Z_PK", generatedId = true)
    private int originId;

    @DatabaseField(columnName = "Z_ENT")
    private int originEntity;

    @DatabaseField(columnName = "Z_OPT")
    private int originOption;

    /**
     * A stored value that is read back as it is; nothing here keeps it in step with any other
     * table.
     */
    @DatabaseField(columnName = "ZBABYNAMECOUNT")
    private int originBabyNameCount;

    @DatabaseField(columnName = "ZLATITUDE")
    private float originLatitude;

    /**
     * The binding follows the annotation string, not the field name, so this column name must
     * match the table exactly as spelled.
     */
    @DatabaseField(columnName = "ZLONGTITUDE")
    private float originLongitude;


    @DatabaseField(columnName = "ZORIGINNAME")
    private String originName;

    public int getOriginId() {
        return originId;
    }

    public void setOriginId(int originId) {
        this.originId = originId;
    }

    public int getOriginEntity() {
        return originEntity;
    }

    public void setOriginEntity(int originEntity) {
        this.originEntity = originEntity;
    }

    public int getOriginOption() {
        return originOption;
    }

    public void setOriginOption(int originOption) {
        this.originOption = originOption;
    }

    public int getOriginBabyNameCount() {
        return originBabyNameCount;
    }

    public void setOriginBabyNameCount(int originBabyNameCount) {
        this.originBabyNameCount = originBabyNameCount;
    }

    public float getOriginLatitude() {
        return originLatitude;
    }

    public void setOriginLatitude(float originLatitude) {
        this.originLatitude = originLatitude;
    }

    public float getOriginLongitude() {
        return originLongitude;
    }

    public void setOriginLongitude(float originLongitude) {
        this.originLongitude = originLongitude;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }
}

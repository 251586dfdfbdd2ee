/*
 * Maps each row of the ZGENDER table onto an object through ORMLite annotations, with one int
 * field per column, read and written only through plain getters and setters.
 */
package com.cg.android.babynames.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZGENDER")
public class GenderEntity {
    /**
     * Z_PK is bound here with no id or generatedId flag, so ORMLite treats it as an ordinary
     * column and stores whatever value was set.
     */
    @DatabaseField(columnName = "Z_PK")
    private int genderId;

    @DatabaseField(columnName = "Z_ENT")
    private int genderEntity;

    @DatabaseField(columnName = "Z_OPT")
    private int genderOption;

    @DatabaseField(columnName = "ZISBOY")
    private int genderIsBoy;

    public int getGenderId() {
        return genderId;
    }

    public void setGenderId(int genderId) {
        this.genderId = genderId;
    }

    public int getGenderEntity() {
        return genderEntity;
    }

    public void setGenderEntity(int genderEntity) {
        this.genderEntity = genderEntity;
    }

    public int getGenderOption() {
        return genderOption;
    }

    public void setGenderOption(int genderOption) {
        this.genderOption = genderOption;
    }

    public int getGenderIsBoy() {
        return genderIsBoy;
    }

    public void setGenderIsBoy(int genderIsBoy) {
        this.genderIsBoy = genderIsBoy;
    }
}

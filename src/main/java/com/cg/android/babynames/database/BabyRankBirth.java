package com.cg.android.babynames.database;

/**
 * One popularity row of a name for the chart: the gender it was counted for, its ranking, the
 * number of births and the year. Built by BabyNamesDB.getBabyRankBirthList.
 */
public class BabyRankBirth {

    private final int gender;
    private final int ranking;
    private final int births;
    private final int year;

    public BabyRankBirth(int gender, int ranking, int births, int year) {
        this.gender = gender;
        this.ranking = ranking;
        this.births = births;
        this.year = year;
    }

    public int getGender() {
        return gender;
    }

    public int getRanking() {
        return ranking;
    }

    public int getBirths() {
        return births;
    }

    public int getYear() {
        return year;
    }
}

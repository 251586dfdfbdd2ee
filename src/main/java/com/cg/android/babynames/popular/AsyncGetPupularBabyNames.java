/*
 * Runs the popular-names database query for one year and gender off the UI thread and hands the
 * result to a callback. The constructor stores the inputs, doInBackground passes them to
 * BabyNamesDB.getBabyNamesMostPopular, and onPostExecute gives the resulting list, or null after a
 * failure, to ITaskCompleted together with a success flag.
 */
package com.cg.android.babynames.popular;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

/**
 * This async is used to get popular baby name from the Database.
 */

public class AsyncGetPupularBabyNames extends AsyncTask<Void, Void, List<BabyNameEntity>> {

    String TAG = "AsyncGetPupularBabyNames";

    Context context;
    InterfaceBabyList interfaceBabyList;
    int year, genderType;
    private ProgressDialog mDialog;


    /**
     * Stores the query inputs that doInBackground reads later; the callback is kept until
     * onPostExecute hands it the result.
     */
    public AsyncGetPupularBabyNames(Context context, int year, int genderType, InterfaceBabyList interfaceBabyList) {
        this.context = context;
        this.year = year;
        this.genderType = genderType;
        this.interfaceBabyList = interfaceBabyList;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<BabyNameEntity> doInBackground(Void... params) {
        List<BabyNameEntity> babyNameEntitiesList = null;
        try {
            // If the query throws, the catch below logs the error and reports an analytics action,
            // and the task returns null rather than letting the exception escape.
            babyNameEntitiesList = BabyNamesDB.getBabyNamesMostPopular(
                    context,
                    year,
                    genderType);

        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG,e.toString());
            CgUtils.analyticslogAction(TAG+"DataBase corruption, recreating it");
            babyNameEntitiesList = null;
        }
        return babyNameEntitiesList;

    }


    @Override
    protected void onPostExecute(List<BabyNameEntity> babyNameEntityList) {
        super.onPostExecute(babyNameEntityList);

        // Runs on the UI thread. isCompleted is false when the query failed and the list is null.
        interfaceBabyList.ITaskCompleted(babyNameEntityList != null, babyNameEntityList);
    }
}

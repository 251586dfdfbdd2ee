/*
 * Loads the favourite names for one gender off the UI thread and hands the list to an
 * InterfaceBabyList callback. doInBackground runs the BabyNamesDB query on a worker thread.
 * onPostExecute then delivers the result on the UI thread, so the callback may touch views
 * directly.
 */
package com.cg.android.babynames.favorites;

import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class AsyncGetFavoriteBabyNames extends AsyncTask<Void, Void, List<BabyNameEntity>> {
    private static final String TAG = "AsyncGetFavoriteBabyNames";
    private Context context;
    private InterfaceBabyList interfaceBabyList;
    private String gender;

    public AsyncGetFavoriteBabyNames(Context context, String gender, InterfaceBabyList interfaceBabyList) {
        this.context = context;
        this.gender = gender;
        this.interfaceBabyList = interfaceBabyList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CgUtils.showLog(TAG, "Context " + context);
    }


    @Override
    protected List<BabyNameEntity> doInBackground(Void... params) {
        // Stays null when the query throws, because the exception is caught and only logged, so a
        // failure reaches the caller as a null list.
        List<BabyNameEntity> babyNameEntities = null;
        try {
            CgUtils.showLog(TAG, ">>>>>>>>>>" + gender);
            babyNameEntities = BabyNamesDB.getBabyNamesFavorites(context, gender);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, e.toString());
        }

        return babyNameEntities;
    }

    @Override
    protected void onPostExecute(List<BabyNameEntity> babyNameEntities) {
        super.onPostExecute(babyNameEntities);
        // isSuccess is false after a failed load, when the list is null.
        interfaceBabyList.ITaskCompleted(babyNameEntities != null, babyNameEntities);
    }
}

/*
 * Loads the name suggestions for a mom name, dad name and gender off the main thread and hands
 * them to a callback. doInBackground runs the database query, and onPostExecute, which AsyncTask
 * runs on the main thread, passes the result to the InterfaceBabyList given at construction.
 */
package com.cg.android.babynames.genie;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class AsyncGetGenieResult extends AsyncTask<Void, Void, List<BabyNameEntity>> {
    private static final String TAG = AsyncGetGenieResult.class.getSimpleName();

    private ProgressDialog mDialog;
    Context context;
String momName,dadName, gender;
    InterfaceBabyList interfaceBabyList;

    public AsyncGetGenieResult(Context context, String momName, String dadName, String gender,
                               InterfaceBabyList interfaceBabyList) {
        this.context = context;
        this.momName = momName;
        this.dadName = dadName;
        this.gender = gender;
        this.interfaceBabyList = interfaceBabyList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<BabyNameEntity> doInBackground(Void... params) {
        List<BabyNameEntity> babyNameEntities = null;
        try {
            // Runs on the worker thread, so the database query does not block the UI; the context
            // and the three filter values come straight from the constructor.
            babyNameEntities = BabyNamesDB.getGenieResult(context, momName, dadName, gender);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, e.toString());
            CgUtils.analyticslogAction(TAG + "DataBase corruption, recreating it");
        }
        return babyNameEntities;
    }

    @Override
    protected void onPostExecute(List<BabyNameEntity> babyNameEntities) {
        super.onPostExecute(babyNameEntities);
        // The flag is false after a failed query, when the list is null.
        interfaceBabyList.ITaskCompleted(babyNameEntities != null,babyNameEntities);
    }
}

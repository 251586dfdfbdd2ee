/*
 * Fetches baby names from BabyNamesDB.getBabyNamesFilter using gender, sort type, sort direction
 * and a my-names filter on a background thread, then reports them through InterfaceBabyList on the
 * main thread. All query inputs are fixed at construction, so a new task is made for each change
 * of sort or filter.
 */
package com.cg.android.babynames.myNames;

import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class AsyncGetSortedCustomeBabyNames extends AsyncTask<Void, Void, List<BabyNameEntity>> {
    InterfaceBabyList interfaceBabyList;
    Context context;
    String gender, type;
    /**
     * isFilterMynames goes straight to the query as its last argument; MyNamesAllFragment sets it
     * true.
     */
    boolean isAscending,isFilterMynames;
    String TAG = AsyncGetSortedCustomeBabyNames.class.getSimpleName();

    public AsyncGetSortedCustomeBabyNames(Context context, String gender, String type, boolean isAcending, boolean isFilterMyNames, InterfaceBabyList interfaceBabyList) {
        this.context = context;
        this.gender = gender;
        this.type = type;
        this.isAscending = isAcending;
        this.isFilterMynames=isFilterMyNames;
        this.interfaceBabyList = interfaceBabyList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CgUtils.showLog(TAG, "Context " + context);
    }

    @Override
    protected List<BabyNameEntity> doInBackground(Void... params) {
        List<BabyNameEntity> customBabyNames = null;
        try {
            customBabyNames = BabyNamesDB.getBabyNamesFilter(context, gender, type, isAscending,isFilterMynames);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, e.toString());
            // Besides the log, a failed query is reported to analytics with a fixed message, and
            // the method falls through to return null.
            CgUtils.analyticslogAction("DataBase corruption, recreating it");
        }
        return customBabyNames;
    }

    @Override
    protected void onPostExecute(List<BabyNameEntity> customBabyNames) {
        super.onPostExecute(customBabyNames);
        // The flag is false after an exception, when the list is null.
        interfaceBabyList.ITaskCompleted(customBabyNames != null, customBabyNames);
    }
}

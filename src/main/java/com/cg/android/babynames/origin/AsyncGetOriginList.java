/*
 * Reads every origin from BabyNamesDB.getOriginList on a background thread, then delivers the list
 * to an InterfaceOriginList callback on the main thread. A failure is logged locally and to
 * analytics, and it reaches the callback as a null list with isCompleted still true.
 */
package com.cg.android.babynames.origin;

import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class AsyncGetOriginList extends AsyncTask<Void, Void, List<OriginEntity>> {
    Context context;
    InterfaceOriginList interfaceOriginList;
    String TAG = "AsyncGetOriginList";

    public AsyncGetOriginList(Context context, InterfaceOriginList interfaceOriginList) {
        this.context = context;
        this.interfaceOriginList = interfaceOriginList;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CgUtils.showLog(TAG, "Context " + context);
    }

    @Override
    protected List<OriginEntity> doInBackground(Void... voids) {
        try {
            // Any exception is caught, and the method falls through to return null.
            return BabyNamesDB.getOriginList(context);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, e.toString());
            CgUtils.analyticslogAction(TAG + "DataBase corruption, recreating it");
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<OriginEntity> originEntities) {
        super.onPostExecute(originEntities);
        // The flag does not report failure; callers must test the list for null.
        interfaceOriginList.ITaskCompleted(true, originEntities);
    }

}

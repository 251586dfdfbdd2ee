/*
 * Fetches the list of names for one origin id on a background thread, then passes it to an
 * InterfaceBabyList callback on the main thread. If the database call throws, the error is logged
 * locally and to analytics, and the callback gets null with isCompleted still true.
 */
package com.cg.android.babynames.origin;

import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class AsyncGetBabyNames extends AsyncTask<Void, Void, List<BabyNameEntity>> {
    Context context;
    int originId;
    InterfaceBabyList interfaceBabyList;
    private static final String TAG = "AsyncGetBabyNames";


    public AsyncGetBabyNames(Context context, int originId, InterfaceBabyList interfaceBabyList) {
        this.context = context;
        this.originId = originId;
        this.interfaceBabyList = interfaceBabyList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CgUtils.showLog(TAG, "Context " + context);
    }

    @Override
    protected List<BabyNameEntity> doInBackground(Void... voids) {
        try {
            return BabyNamesDB.getBabyNamesForOrigin(context, originId);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, e.toString());
            // Analytics receives the class tag joined to a fixed message. The task itself then
            // returns null and does nothing else.
            CgUtils.analyticslogAction(TAG + "DataBase corruption, recreating it");
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<BabyNameEntity> babyNameEntities) {
        super.onPostExecute(babyNameEntities);
        // A null list here means the database call failed; an empty list means the origin has no
        // names.
        interfaceBabyList.ITaskCompleted(true, babyNameEntities);
    }

}

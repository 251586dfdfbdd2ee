/*
 * Loads the saved baby-name history off the main thread and hands the outcome to an
 * InterfaceBabyList callback on the main thread. doInBackground queries BabyNamesDB, and any
 * exception there is logged, so the result stays null and onPostExecute reports a false status.
 */
package com.cg.android.babynames.history;

import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class AsyncGetHistoryBabyNames extends AsyncTask<Void,Void,List<BabyNameEntity>>{


    String TAG=AsyncGetHistoryBabyNames.class.getSimpleName();

    Context context;

    InterfaceBabyList interfaceBabyList;

    public AsyncGetHistoryBabyNames(Context context,InterfaceBabyList interfaceBabyList) {
        this.context = context;
        this.interfaceBabyList = interfaceBabyList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<BabyNameEntity> doInBackground(Void... params) {
        List<BabyNameEntity> babyNamesHistoryList = null;
        try {
            // If the query throws, this assignment never happens and the method returns the
            // initial null.
            babyNamesHistoryList = BabyNamesDB.getBabyNamesHistoryList(context);
        }catch (Exception e){
            e.printStackTrace();
            CgUtils.showLog(TAG,e.toString());
            CgUtils.analyticslogAction(TAG + " DataBase corruption, recreating it");
        }
        return babyNamesHistoryList;
    }


    @Override
    protected void onPostExecute(List<BabyNameEntity> result) {
        super.onPostExecute(result);
        // The list is null, and the status false, when the query failed.
        interfaceBabyList.ITaskCompleted(result != null,result);
    }
}

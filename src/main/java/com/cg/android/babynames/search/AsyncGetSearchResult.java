/*
 * Runs the baby name search query off the main thread and reports the result through an
 * InterfaceBabyList callback. The caller builds the task with the criteria and then calls
 * execute(). doInBackground passes the criteria to BabyNamesDB.getSearchResult. onPostExecute runs
 * back on the main thread and hands the list to the callback, with a status that is true only when
 * the list is not null.
 */
package com.cg.android.babynames.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

//this class retrieves the list of all babynames based on the search criteria entered by the user
public class AsyncGetSearchResult extends AsyncTask<Void, Void, List<BabyNameEntity>>{

    private ProgressDialog mDialog;
    String TAG = "AsyncGetSearchResult";
    Context context;
    /**
     * The constructor fills these once and later code only reads them. The constructor takes
     * gender first, but the database call receives it after origin, so keep both orders in step
     * when changing parameters.
     */
    String gender, startsWith, endsWith, meaning, origin;
    int originId, year;

    InterfaceBabyList interfaceBabyList;

    //constructor to initialize data received
    public AsyncGetSearchResult(Context context, String gender, String startWith, String endWith,
                                String meaning, String origin, int year, InterfaceBabyList interfaceBabyList) {
        this.context = context;
        this.gender = gender;
        this.startsWith = startWith;
        this.endsWith = endWith;
        this.meaning = meaning;
        this.origin = origin;
        this.year = year;
        this.interfaceBabyList = interfaceBabyList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CgUtils.showLog(TAG, "START");
    }

    @Override
    protected List<BabyNameEntity> doInBackground(Void... voids) {
        List<BabyNameEntity> babyNameEntityList = null;
        try{
            // Any exception leaves the list null. onPostExecute turns that into status false with
            // a null list, so callbacks must handle null.
            babyNameEntityList = BabyNamesDB.getSearchResult(context, startsWith, endsWith, meaning, origin, gender, year);
        }catch (Exception e)
        {
            e.printStackTrace();
            CgUtils.showLog(TAG, e.toString());
            CgUtils.analyticslogAction(TAG + "DataBase corruption, recreating it");
        }

        return babyNameEntityList;
    }

    @Override
    protected void onPostExecute(List<BabyNameEntity> babyNameEntities) {
        super.onPostExecute(babyNameEntities);
        CgUtils.showLog(TAG, "STOP");
        // This runs on the main thread, so the callback can update views directly.
        interfaceBabyList.ITaskCompleted(babyNameEntities != null, babyNameEntities);
    }
}

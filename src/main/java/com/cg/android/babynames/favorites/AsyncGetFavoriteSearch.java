/*
 * Searches the names of one gender by text off the UI thread, behind a modal progress dialog, and
 * reports the matches to an InterfaceBabyList callback. onPreExecute shows the dialog on the UI
 * thread and doInBackground runs BabyNamesDB.searchBabyByNames. onPostExecute dismisses the dialog
 * before handing over the list.
 */
package com.cg.android.babynames.favorites;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class AsyncGetFavoriteSearch extends AsyncTask<Void, Void, List<BabyNameEntity>> {
    Context context;
    String gender;
    String babyName;
    InterfaceBabyList interfaceBabyList;
    String TAG = "AsyncGetFavoriteSearch";
    private ProgressDialog mDialog;


    public AsyncGetFavoriteSearch(Context context, String gender, String babyName, InterfaceBabyList interfaceBabyList) {
        this.context = context;
        this.gender = gender;
        this.babyName = babyName;
        this.interfaceBabyList = interfaceBabyList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CgUtils.showLog(TAG, "Context " + context);
        // The dialog is built on the passed context, so that context must be one that can show a
        // window, such as an Activity.
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("Please wait.....");
        // Not cancelable, so back presses and outside touches cannot close the dialog; only
        // onPostExecute does.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected List<BabyNameEntity> doInBackground(Void... params) {
        // Null if the search throws, and onPostExecute turns that into isSuccess false.
        List<BabyNameEntity> babyNameEntities = null;
        try {
            CgUtils.showLog(TAG, ">>>>>>>>>>" + gender);
            babyNameEntities = BabyNamesDB.searchBabyByNames(context, gender, babyName);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, e.toString());
        }

        return babyNameEntities;
    }

    @Override
    protected void onPostExecute(List<BabyNameEntity> babyNameEntities) {
        super.onPostExecute(babyNameEntities);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        interfaceBabyList.ITaskCompleted(babyNameEntities != null, babyNameEntities);
    }
}

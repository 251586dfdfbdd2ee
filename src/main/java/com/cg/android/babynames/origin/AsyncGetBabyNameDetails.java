/*
 * Loads one name's details by id from BabyNamesDB.getPopularDetails on a background thread, then
 * hands the result to the callback on the main thread. An exception during the lookup is logged
 * and becomes a null result. The callback still receives isCompleted as true, so callers must
 * check the entity for null.
 */
package com.cg.android.babynames.origin;

import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.utils.CgUtils;

public class AsyncGetBabyNameDetails extends AsyncTask<Void, Void, BabyNameEntity> {
    Context context;
    int babyId;
    InterfaceBabyDetails interfaceBabyDetails;
    private static final String TAG = "AsyncGetBabyNameDetails";

    public interface InterfaceBabyDetails {
        void ITaskCompleted(boolean isCompleted, BabyNameEntity babyNameEntity);
    }

    public AsyncGetBabyNameDetails(Context context, int babyId, InterfaceBabyDetails interfaceBabyDetails) {
        this.context = context;
        this.babyId = babyId;
        this.interfaceBabyDetails = interfaceBabyDetails;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CgUtils.showLog(TAG, "Context " + context);
    }

    @Override
    protected BabyNameEntity doInBackground(Void... voids) {
        // Any exception is caught here, so it never reaches the main thread. The method falls
        // through to return null.
        try {
            return BabyNamesDB.getPopularDetails(context, babyId);
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, e.toString());
        }

        return null;
    }

    @Override
    protected void onPostExecute(BabyNameEntity babyNameEntity) {
        super.onPostExecute(babyNameEntity);
        // The flag is true even after a failure; only a null entity shows that the lookup failed.
        interfaceBabyDetails.ITaskCompleted(true, babyNameEntity);
    }
}

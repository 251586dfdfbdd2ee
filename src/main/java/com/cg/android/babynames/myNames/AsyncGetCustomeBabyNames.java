/*
 * Loads the user's custom baby names for one gender off the main thread and hands them to an
 * InterfaceBabyList callback. The constructor stores the context, gender and callback;
 * doInBackground queries BabyNamesDB.getCustomBabyNames, and onPostExecute passes the result on
 * the main thread. Each instance runs once, as AsyncTask allows.
 */
package com.cg.android.babynames.myNames;

import android.content.Context;
import android.os.AsyncTask;

import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class AsyncGetCustomeBabyNames extends AsyncTask<Void, Void, List<BabyNameEntity>>
{
    InterfaceBabyList interfaceBabyList;
    Context context;
    String gender;
    String TAG=AsyncGetCustomeBabyNames.class.getSimpleName();

    public AsyncGetCustomeBabyNames(Context context, String gender, InterfaceBabyList interfaceBabyList)
    {
        this.context = context;
        this.gender=gender;
        this.interfaceBabyList=interfaceBabyList;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        CgUtils.showLog(TAG,"Context "+context);
    }

    @Override
    protected List<BabyNameEntity> doInBackground(Void... params)
    {
        // Stays null if the query throws, so the exception is logged here and becomes a failed
        // result instead of ending the worker thread.
        List<BabyNameEntity> customBabyNames=null;
        try
        {
            customBabyNames= BabyNamesDB.getCustomBabyNames(context,gender);
        } catch (Exception e)
        {
            e.printStackTrace();
            CgUtils.showLog(TAG,e.toString());
        }
        return customBabyNames;
    }

    @Override
    protected void onPostExecute(List<BabyNameEntity> customBabyNames)
    {
        super.onPostExecute(customBabyNames);
        // The flag is false after a failed load, when the list is null.
        interfaceBabyList.ITaskCompleted(customBabyNames != null,customBabyNames);
    }
}

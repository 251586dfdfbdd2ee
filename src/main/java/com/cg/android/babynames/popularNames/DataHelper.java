/*
 * Keeps a bundled SQLite file in the app's external documents folder and opens it. The same class
 * also acts as a SQLiteOpenHelper for a second database, named by DB_NAME, in the app's database
 * folder. The constructor copies the bundled file on first use and stores its path in the static
 * DB_PATH, which openDataBase then opens. close shuts both databases, and extractDB writes a
 * timestamped copy of the helper's own database next to the bundled one.
 */
package com.cg.android.babynames.popularNames;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class DataHelper extends SQLiteOpenHelper {

    private static String TAG = "DataBaseHelper";

    /**
     * Shared by all instances; every construction overwrites it with the path returned by getPath.
     */
    private static String DB_PATH = "";

    private static String DB_NAME = "DataNew.sqlite";

    private SQLiteDatabase mDataBase;

    private final Context mContext;

    public DataHelper(Context context) {

        // Version 1 with empty onCreate and onUpgrade, so when getWritableDatabase first creates
        // DataNew.sqlite it gets no tables.
        super(context, DB_NAME, null, 1);
        mContext = context;
        DB_PATH = getPath();
    }

    public boolean openDataBase() throws SQLException {

        mDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, 4);
        return mDataBase != null;

    }

    // Copies the bundled database out of the assets on first use and returns its path
    private String getPath() {
        File dbPath = new File(mContext.getExternalFilesDir( Environment.DIRECTORY_DOCUMENTS) + "/BabyNames.sqlite");
        // An existing copy is reused as is, so a newer bundled asset does not replace it.
        if (!dbPath.exists()) {
            try {
                //Open your local db as the input stream
                InputStream myInput = mContext.getAssets().open("BabyNames.sqlite");

                int size = 0;

                // Get the size of the file
                size = myInput.available();
                byte[] buffer = new byte[size];

                // Read the file into the buffer
                myInput.read(buffer);

                // Close the stream
                myInput.close();

                // Write buffer to a local database file
                FileOutputStream fos = new FileOutputStream(dbPath);
                fos.write(buffer);
                fos.close();
            } catch (Exception e) {
                // Any read or write failure is rethrown unchecked, so the constructor fails with
                // it.
                throw new RuntimeException(e);
            }
        }
        return dbPath.getPath();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {

        // mDataBase is set only by openDataBase, so this check covers a helper that never opened
        // the copied file.
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    public void extractDB(Context context){

        try {
            File sd = mContext.getExternalFilesDir( Environment.DIRECTORY_DOCUMENTS);

            // The copy runs only when the documents folder it goes to reports that it is writable.
            if (sd.canWrite()) {
                String currentDBPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
                // The name is backupname_ followed by the current milliseconds, so repeated calls
                // write separate files.
                String backupDBPath = "backupname_"+ System.currentTimeMillis() +".sqlite";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(mContext.getExternalFilesDir( Environment.DIRECTORY_DOCUMENTS), backupDBPath);

                if (currentDB.exists()) {
                    Log.i("DB Check", "exists");
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                } else {
                    Log.i("DB Check", "does not exist");
                }

            } else {
                Log.i("DB Check", "SD cannot write");
            }
        } catch (Exception e) {

        }
    }

}

/*
 * Locates the markers database file and rebuilds its one table, all_markers, each time
 * createDBTable is called instead of in onCreate.
 */
package ua.welviro.shukach.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DB_main extends SQLiteOpenHelper {
    private static final String TAG = "DB_main";
    private static final int DATABASE_VERSION = 6; // версия БД

    public DB_main(Context context, String myPath) {
        // With myPath "/sdcard" the file becomes "/sdcard/Shukach/fails/markers.db".
        super(context, myPath + "/Shukach/fails/markers.db", null, DATABASE_VERSION);
    }

    // таблица создаётся в createDBTable
    public void onCreate(SQLiteDatabase database) {
    }

    // Пересоздание РАБОЧЕЙ таблицы для дальнейшей работы
    public void createDBTable(SQLiteDatabase database) {
        try {
            // Dropping first means every call leaves an empty table, so markers from an earlier
            // session are gone; columns left out of an insert get defaults such as 'no name' or
            // '-'.
            database.execSQL("DROP TABLE IF EXISTS all_markers");
            database.execSQL("CREATE TABLE all_markers (_id INTEGER PRIMARY KEY AUTOINCREMENT, marker_name TEXT NOT NULL DEFAULT 'no name', lat DOUBLE NOT NULL DEFAULT '0', lon DOUBLE NOT NULL DEFAULT '0', markers_id TEXT NOT NULL DEFAULT '0', marker_type TEXT NOT NULL DEFAULT '-', file_name TEXT NOT NULL DEFAULT '-', relation TEXT NOT NULL DEFAULT '-')");
        } catch (Exception e) {
            // Failures are only logged, so the caller goes on without knowing the table was not
            // rebuilt.
            Log.w(TAG, "On create: " + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

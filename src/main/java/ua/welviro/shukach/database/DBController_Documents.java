package ua.welviro.shukach.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.MarkerOptions;

import ua.welviro.shukach.helper.IconHelper;

/**
 * Keeps one marker database in static fields, so every static method works on whatever the last
 * constructed instance and the last open() set up.
 */
public class DBController_Documents {

    private static final String TAG = "DBController_Documents"; // для LOG-ов
    public static DB_main dbHelper;
    public static SQLiteDatabase database;
    /**
     * The constructor resets these to the same values, with minimums starting at 180 and maximums
     * at 0.
     */
    public double maxLongitude, minLongitude, maxLatitude = 0.0, minLatitude = 180.0;

    public DBController_Documents(Context pContext, String myPath) {
        dbHelper = new DB_main(pContext, myPath);
        maxLongitude = 0.0;
        minLongitude = 180.0;
        maxLatitude = 0.0;
        minLatitude = 180.0;
    }

    // открытие базы данных для записи и пересоздание рабочей таблицы
    public void open() throws SQLException {
        try {
            database = dbHelper.getWritableDatabase(); // разрешение на открытие базы для записи
            // The table is dropped and created again on every open, so markers stored earlier are
            // gone and must be inserted again.
            dbHelper.createDBTable(database);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // закрытие базы
    public void close() {
        try {
            if (database != null) {
                if (database.isOpen())
                    dbHelper.close();
                database.close(); // закрытие базы
            }
        } catch (SQLException e) {
            Log.e(TAG, "Close database: " + e);
        }
    }

    // метод записи в базу данных поинтов точек
    public static void insertAction(String markerName, double lat, double lon, String id, String type, String fileName, String relation) {

        ContentValues cv = new ContentValues();
        cv.put("marker_name", markerName);
        cv.put("lat", lat);
        cv.put("lon", lon);
        cv.put("markers_id", id);
        cv.put("marker_type", type);
        cv.put("file_name", fileName); // файл где находтся даная точка
        cv.put("relation", relation); // принадлежность записи (gpx, wpt, custom)
        // A null argument breaks a NOT NULL column, because defaults fill only omitted columns.
        // insert then returns -1 and the row is skipped without an exception.
        database.insert("all_markers",null, cv);
        cv.clear();

    }

    // удаление главной таблици
    public void dropMainTable() {
        // After this, inserts and queries fail until open() creates the table again.
        database.execSQL("DROP TABLE IF EXISTS all_markers");
    }

    // Рисование всех видимых в данный период маркеров
    public static void drawMarkers(GoogleMap gm, double maxLat, double maxLon, double minLat, double minLon) {

        // The map is cleared before the query, so if the query throws, the map stays empty.
        gm.clear();
        try {
            BitmapDescriptor bmp = null;
            // Both bounds are inclusive. The quoted numbers are compared as numbers because lat
            // and lon have numeric affinity. A box with minLon greater than maxLon matches
            // nothing.
            Cursor cursor = database.rawQuery("SELECT marker_name,lat,lon,markers_id,marker_type,relation FROM all_markers WHERE lat >='" + minLat + "' AND lat <='" + maxLat + "' AND lon >='" + minLon + "' AND lon <='" + maxLon + "'", null); // запрос
            cursor.moveToFirst(); // переход на первую строку
            while (!cursor.isAfterLast()) {
                // relation decides which icon table is used: gpx goes to checkIcon, wpt to
                // checkIconWpt, custom and xml to checkIconMyGpx, and anything else gets the
                // default marker. Columns are NOT NULL, so getString here does not return null.
                if (cursor.getString(cursor.getColumnIndex("relation")).equals("gpx"))
                    bmp = IconHelper.checkIcon(cursor.getString(cursor.getColumnIndex("marker_type")));
                else if (cursor.getString(cursor.getColumnIndex("relation")).equals("wpt"))
                    bmp = IconHelper.checkIconWpt(cursor.getString(cursor.getColumnIndex("marker_type")));
                else if (cursor.getString(cursor.getColumnIndex("relation")).matches("custom|xml"))
                    bmp = IconHelper.checkIconMyGpx(cursor.getString(cursor.getColumnIndex("marker_type")));
                else
                    bmp = BitmapDescriptorFactory.defaultMarker();
                MarkerOptions mo = new MarkerOptions().position(new LatLng(cursor.getFloat(cursor.getColumnIndex("lat")), cursor.getFloat(cursor.getColumnIndex("lon")))) // позиция
                        .title(cursor.getString(cursor.getColumnIndex("marker_name"))).icon(bmp); // добавление иконки
                gm.addMarker(mo);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // Any error ends the loop, and markers already added stay on the map.
            e.printStackTrace();
        }
    }

    // Удаление маяков
    public static void deleteMarkers(String fileName) {
        Log.v("deleteMarkers", fileName + "");
        // Removes every point loaded from that file. result is the number of rows deleted.
        int result = database.delete("all_markers", "file_name = ?", new String[]{fileName});
        Log.d("deleteMarkers", result + "");
    }

    // Поиск принадлежности (relation) по имени маяка
    public static String getMarkersRelation(String name) {
        // Stays "" when no row has this name. If several rows share the name, the first row wins.
        String relation = "";
        try {
            Cursor cursor = database.rawQuery("SELECT relation FROM all_markers WHERE marker_name = ?", new String[]{name});
            if (cursor.moveToFirst())
                relation = cursor.getString(cursor.getColumnIndex("relation"));
            cursor.close();
        } catch (Exception e) {
            Log.e("getMarkersRelation", e + "");
        }
        Log.d("getMarkersRelation", relation + "");
        return relation;
    }

    // Поиск имени файла библиотеки и Id GPX по имени waypoint
    public static String[] getGPXPathAndID(String name) {
        // Element 0 is marker_type up to its first slash, element 1 is markers_id, and both stay
        // null when no row matches. Example: marker_type "lib.gpx/17" gives "lib.gpx".
        String[] path_id = new String[2];
        try {
            Cursor cursor = database.rawQuery("SELECT markers_id,marker_type FROM all_markers WHERE marker_name = ?", new String[]{name});
            if (cursor.moveToFirst()) {
                path_id[1] = cursor.getString(cursor.getColumnIndex("markers_id"));
                // заносим путь без itn id
                String marker_type = cursor.getString(cursor.getColumnIndex("marker_type"));
                int indexEnd = marker_type.indexOf("/");
                String itn_id = marker_type.substring(indexEnd + 1, marker_type.length()); // часть после слеша
                path_id[0] = marker_type.replace("/" + itn_id, "");
            }
            cursor.close();

        } catch (Exception e) {
            Log.w("getMarkersRelation", e + "");
        }
        return path_id;
    }

    // Поиск маркер ID  по имени точки в waypoint
    public static int getMarkersID(String name) {
        // Returns 0 when the name is not found or when markers_id text is not numeric.
        int markers_id = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT markers_id FROM all_markers WHERE marker_name = ?", new String[]{name});
            if (cursor.moveToFirst())
                markers_id = cursor.getInt(cursor.getColumnIndex("markers_id"));
            cursor.close();
        } catch (Exception e) {
            Log.w("getMarkersRelation", e + "");
        }
        return markers_id;
    }

    // Поиск markers_id (строкой) по имени точки
    public static String getID(String name) {
        // Same lookup as getMarkersID but returns the text as stored, or "" when not found.
        String markers_id = "";
        try {
            Cursor cursor = database.rawQuery("SELECT markers_id FROM all_markers WHERE marker_name = ?", new String[]{name});
            if (cursor.moveToFirst())
                markers_id = cursor.getString(cursor.getColumnIndex("markers_id"));
            cursor.close();
        } catch (Exception e) {
            Log.w("getMarkersRelation", e + "");
        }
        return markers_id;
    }
}

/*
 * Maps marker category text to drawable icons for map markers. getIconResourceId matches full
 * category names ignoring case and returns a resource id, which getIcon wraps as a
 * BitmapDescriptor. The three check methods each build a descriptor directly and differ in how
 * they compare the title: exact codes, substrings, or prefixes with either case of first letter.
 * Every method falls back to a fixed result for unknown text, and each runs through an if-else
 * chain where the first matching branch decides.
 */
package ua.welviro.shukach.helper;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import ua.welviro.shukach.R;

public class IconHelper {

    /**
     * Shared by all instances: each constructor call replaces the value for the whole class.
     */
    private static Context context;

    public IconHelper(Context t) {
        context = t;
    }

    /**
     * Returns an icon built from the resource that getIconResourceId picks for the category name;
     * name must be non-null, since the lookup calls equalsIgnoreCase on it.
     */
    public static BitmapDescriptor getIcon(String name) {
        int resId = getIconResourceId(name);
        return resId != -1 ?
                BitmapDescriptorFactory.fromResource(resId) :
                BitmapDescriptorFactory.defaultMarker();
    }


    public static int getIconResourceId(String name) {
        int resId = R.drawable.icon_drop; // по умолчанию иконка тайника
        // Matching is whole-string and case-insensitive, so "тайники" and "ТАЙНИКИ" both hit the
        // first branch, while a name with extra spaces falls to the final else and gets icon_drop.
        if (name.equalsIgnoreCase("Тайники"))
            resId = R.drawable.icon_drop;
        else if (name.equalsIgnoreCase("Достопримечательности"))
            resId = R.drawable.icon_places;
        else if (name.equalsIgnoreCase("Ларцы"))
            resId = R.drawable.icon_case;
        else if (name.equalsIgnoreCase("Клады"))
            resId = R.drawable.icon_attractions;
        else if (name.equalsIgnoreCase("Точка"))
            resId = R.drawable.icon_points;
        else if (name.equalsIgnoreCase("Квесты"))
            resId = R.drawable.icon_quests;
        else if (name.equalsIgnoreCase("Пересечения"))
            resId = R.drawable.icon_crossing;
        else if (name.equalsIgnoreCase("События"))
            resId = R.drawable.icon_events;
        else if (name.equalsIgnoreCase("Встречи"))
            resId = R.drawable.icon_meeting;
        else if (name.equalsIgnoreCase("Путешествия"))
            resId = R.drawable.icon_travels;
        else if (name.equalsIgnoreCase("Геодезия"))
            resId = R.drawable.icon_geo;
        else
            resId = R.drawable.icon_drop;

        return resId;
    }

    // Определение класов маяков file wpt
    public static BitmapDescriptor checkIconWpt(String title) {
        // Codes are compared exactly and case-sensitively: "P" gets icon_places, but "p" or "P "
        // gets the default marker. A null title throws before any branch is chosen.
        BitmapDescriptor bmp;
        if (title.equals("Вс"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_meeting);
        else if (title.equals("P"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_places);
        else if (title.equals("H"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_drop);
        else if (title.equals("Q"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_quests);
        else if (title.equals("T"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_attractions);
        else if (title.equals("B"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        else if (title.equals("C"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_case);
        else if (title.equals("Con"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_crossing);
        else if (title.equals("Пу"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_travels);
        else if (title.equals("Со"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_events);
        else if (title.equals("Po"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_points);
        else bmp = BitmapDescriptorFactory.defaultMarker();
        // Unlike getIconResourceId, an unknown code gives the map's default marker, not icon_drop.
        return bmp;
    }


    // Определение класов маяков  (file path)
    public static BitmapDescriptor checkIcon(String title) {
        BitmapDescriptor bmp;
        // Order matters because contains matches anywhere in the title: "Клад Та" hits the "Та"
        // test before "Кл" and gets icon_drop. Only "Вс" must be at the start. A title holding
        // "Доп" but none of the earlier fragments ends on the default marker, the same as the
        // final else.
        if (title.startsWith("Вс"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_meeting);
        else if (title.contains("Дос"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_places);
        else if (title.contains("Та"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_drop);
        else if (title.contains("Кв"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_quests);
        else if (title.contains("Кл"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_attractions);
        else if (title.contains("Ге"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        else if (title.contains("Ла"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_case);
        else if (title.contains("Пе"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_crossing);
        else if (title.contains("Пу"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_travels);
        else if (title.contains("Со"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_events);
        else if (title.contains("То"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_points);
        else if (title.contains("Доп"))
            bmp = BitmapDescriptorFactory.defaultMarker();
        else bmp = BitmapDescriptorFactory.defaultMarker();
        // An empty title contains none of the fragments and so also gets the default marker.
        return bmp;
    }



    // Определение класов маяков  (file custom)
    public static BitmapDescriptor checkIconMyGpx(String title) {
        BitmapDescriptor bmp;
        // Each test accepts the prefix only with an upper- or lower-case first letter, so "квест"
        // and "Квест" get icon_quests, while "КВЕСТ" matches no prefix and gets the default
        // marker.
        if (title.startsWith("Вс") || title.startsWith("вс"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_meeting);
        else if (title.startsWith("Дос") || title.startsWith("дос"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_places);
        else if (title.startsWith("Та") || title.startsWith("та"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_drop);
        else if (title.startsWith("Кв") || title.startsWith("кв"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_quests);
        else if (title.startsWith("Кл") || title.startsWith("кл"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_attractions);
        else if (title.startsWith("Ге") || title.startsWith("ге"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        else if (title.startsWith("Ла") || title.startsWith("ла"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_case);
        else if (title.startsWith("Пе") || title.startsWith("пе"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_crossing);
        else if (title.startsWith("Пу") || title.startsWith("пу"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_travels);
        else if (title.startsWith("Со") || title.startsWith("со"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_events);
        else if (title.startsWith("То") || title.startsWith("то"))
            bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_points);
        else if (title.startsWith("Доп"))
            bmp = BitmapDescriptorFactory.defaultMarker();
        else bmp = BitmapDescriptorFactory.defaultMarker();
        // An empty title matches no prefix and returns the default marker.
        return bmp;
    }

}

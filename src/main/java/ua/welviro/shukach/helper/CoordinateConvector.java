/*
 * Formats decimal degrees as degrees plus decimal minutes, either alone or as an N/E pair.
 */
package ua.welviro.shukach.helper;

import java.text.DecimalFormat;

public class CoordinateConvector {
    public static String conver(double lat, double lon) {
       return  conver(lat, lon, " ");
    }

    public static String conver(double lat, double lon, String devider) {
        String latText = convertPoint(lat);
        String lonText = convertPoint(lon);
        return "N " + latText + devider + "E " + lonText;
    }


    public static String convertPoint(double coordinate) {
        int degrees = (int) coordinate;
        // 50.25 gives degrees 50 and minutes 15.0, printed "50°15.000'"; "#.000" keeps three
        // decimals and drops a zero integer part, so 0.5 minutes prints ".500".
        double minutes = (coordinate - degrees) * 60;
        DecimalFormat decimalFormat = new DecimalFormat("#.000");
        String formattedMinutes = decimalFormat.format(minutes);

        return degrees + "\u00B0" + formattedMinutes + '\'';
    }

}

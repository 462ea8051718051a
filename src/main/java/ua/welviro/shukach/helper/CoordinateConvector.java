package ua.welviro.shukach.helper;

import java.text.DecimalFormat;

public class CoordinateConvector {
    public static String conver(double lat, double lot) {
       return  conver(lat, lot, " ");
    }

    /**
     * Always writes N and E, whatever the sign of the input.
     */
    public static String conver(double lat, double lot, String devider) {
        String sl = convertPoint(lat);
        String st = convertPoint(lot);
        return "N " + sl + devider + "E " + st;
    }


    /**
     * Degrees plus decimal minutes. 50.5 gives 50°30.000', and 50.0083333 gives 50°.500' because
     * "#.000" has no leading zero. The decimal separator follows the default locale.
     */
    public static String convertPoint(double l) {
        int l1 = (int) l;
        double ld = (l - l1) * 60;
        DecimalFormat decimalFormat = new DecimalFormat("#.000");
        String ld1 = decimalFormat.format(ld);

        return l1 + "\u00B0" + ld1 + '\'';
    }

}

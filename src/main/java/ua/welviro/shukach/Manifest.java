/*
 * Holds the MAPS_RECEIVE permission name as a string constant for code that needs it.
 */
package ua.welviro.shukach;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="ru.example.geoapp.permission.MAPS_RECEIVE";
    }
}

// Stand-in for the Yandex MapKit renderer (not served): a point on the screen; the app only keeps lists of them.
package ru.yandex.yandexmapkit.utils;

/**
 * Holds no coordinates, unlike the library's screen point, which carries x and y.
 */
public class ScreenPoint {
}

package ua.welviro.shukach.objs;

/**
 * Element type of the marker lists the GPX loaders pass along.
 */
public class MarkerObj {
}

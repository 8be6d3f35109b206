/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that no registry serves.
 * It draws no map: it keeps only the markers and the marker-click listener. Only the members
 * that the app calls.
 */
package com.baidu.mapapi.map;

/** A marker's picture; with no map drawn, nothing of it is kept. */
public class BitmapDescriptor {
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that no registry serves.
 * It draws no map: it keeps only the markers and the marker-click listener. Only the members
 * that the app calls.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}

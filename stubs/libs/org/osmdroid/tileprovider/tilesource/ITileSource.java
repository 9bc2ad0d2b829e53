package org.osmdroid.tileprovider.tilesource;

/**
 * Stand-in for an osmdroid tile source: plain, since no tiles are loaded here.
 */
public interface ITileSource {
}

package org.osmdroid.tileprovider.tilesource;

/**
 * Stand-in for osmdroid's tile sources: plain, since no tiles are loaded here.
 */
public final class TileSourceFactory {
    /** The default (Mapnik) tile source. */
    public static final ITileSource MAPNIK = new ITileSource() {
    };

    private TileSourceFactory() {
    }
}

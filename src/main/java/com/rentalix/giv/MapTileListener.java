package com.rentalix.giv;

/**
 * Receives single selection and double-click launch of a tile.
 */
public interface MapTileListener {
    public void tileSelected(MapTile selected);
    /**
     * Called on a double-click of a tile, with that tile.
     */
    public void tileLaunched(MapTile selected);
}

/*
 * Pairs a map panel with the ID of the view it belongs to.
 */
package com.rentalix.giv;

class MapPanelRecord {

    public String    mMapViewID;
    public MapPanel  mMapPanel;

    public MapPanelRecord(String mapViewID, MapPanel mapPanel) {
        mMapViewID = mapViewID;
        mMapPanel = mapPanel;
    }
}

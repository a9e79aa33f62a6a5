/*
 * Collects map definitions as records keyed by ID and assembles them into one MapView. Views and
 * panels go into tables and also into lists that keep insertion order. Panel members, element
 * types and elements go into tables only, so they are enumerated in hash order. makeMapView joins
 * the records by ID, ignoring case: panels of the first view added, members of each panel, then
 * elements of each member's type. It makes one MapGlyph per match, styled by the member. The
 * assembly never reads element type records.
 */
package com.rentalix.giv;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapData {
    /**
     * Each table is keyed by the ID given to the add method, and a second record under the same ID
     * replaces the first in the table.
     */
    private Hashtable mMapViewTable       = new Hashtable();
    private Hashtable mMapPanelTable      = new Hashtable();
    private Hashtable mPanelMemberTable   = new Hashtable();
    private Hashtable mElementTypeTable   = new Hashtable();
    private Hashtable mElementTable       = new Hashtable();
    private Vector    mMapViewList        = new Vector();
    private Vector    mMapPanelList       = new Vector();

    public void addMapView    (String mapViewID, String title, MapView mapView) {
        // The mapView given is stored, for makeMapView to fill; the title is not kept.
        mMapViewTable.put(mapViewID, mapView);
        mMapViewList.addElement(mapViewID);
    }

    public void addMapPanel   (String mapPanelID, String mapViewID, MapPanel mapPanel) {
        MapPanelRecord mapPanelRecord = new MapPanelRecord(mapViewID, mapPanel);
        mMapPanelTable.put(mapPanelID, mapPanelRecord);
        mMapPanelList.addElement(mapPanelID);
    }

    /**
     * Links a style to a panel and an element type, so every element of that type becomes a glyph
     * on that panel in this style.
     */
    public void addPanelMember(String panelMemberID, String mapPanelID, String elementTypeID, ElementStyle panelMember) {
        PanelMemberRecord panelMemberRecord = new PanelMemberRecord(mapPanelID, elementTypeID, panelMember);
        mPanelMemberTable.put(panelMemberID, panelMemberRecord);
    }

    public void addElementType(String elementTypeID, ElementType elementType) {
        ElementTypeRecord elementTypeRecord = new ElementTypeRecord(elementType);
        mElementTypeTable.put(elementTypeID, elementTypeRecord);
    }

    public void addElement    (String elementID, String elementTypeID, Element element) {
        ElementRecord elementRecord = new ElementRecord(elementTypeID, element);
        mElementTable.put(elementID, elementRecord);
    }

    public Enumeration mapViews(){
        return mMapViewList.elements();
    }

    public Enumeration mapPanels(){
        return mMapPanelList.elements();
    }

    public Enumeration panelMembers(){
        return mPanelMemberTable.keys();
    }

    public Enumeration elementTypes(){
        return mElementTypeTable.keys();
    }

    public Enumeration elements(){
        return mElementTable.keys();
    }
    
    public MapView getMapView(String mapViewID){
        return (MapView)mMapViewTable.get(mapViewID);
    }
    
    public MapPanelRecord getMapPanel(String mapPanelID){
        return (MapPanelRecord)mMapPanelTable.get(mapPanelID);
    }
    
    public PanelMemberRecord getPanelMember(String panelMemberID){
        return (PanelMemberRecord)mPanelMemberTable.get(panelMemberID);
    }
    
    public ElementTypeRecord getElementType(String elementTypeID){
        return (ElementTypeRecord)mElementTypeTable.get(elementTypeID);
    }
    
    public ElementRecord getElement(String elementID){
        return (ElementRecord)mElementTable.get(elementID);
    }


    public MapView makeMapView(){
        // At least one view must have been added, because nextElement throws
        // NoSuchElementException on an empty list. Only the first view added is built.
        String mapViewID = (String)mapViews().nextElement();
        MapView mapView = getMapView(mapViewID);

        Enumeration enumeration = mapPanels();
        while (enumeration.hasMoreElements()) {
            String mapPanelID = (String)enumeration.nextElement();
            MapPanelRecord mapPanelRecord = getMapPanel(mapPanelID);
            if(!mapPanelRecord.mMapViewID.equalsIgnoreCase(mapViewID)){
                continue;
            }

            MapPanel mapPanel = mapPanelRecord.mMapPanel;
            mapView.add(mapPanel);

            Enumeration elementEnumeration = panelMembers();
            while (elementEnumeration.hasMoreElements()) {
                String memberID = (String)elementEnumeration.nextElement();
                PanelMemberRecord panelMemberRecord = getPanelMember(memberID);
                if(!panelMemberRecord.mMapPanelID.equalsIgnoreCase(mapPanelID)){
                    continue;
                }

                String elementTypeID = panelMemberRecord.mElementTypeID;

                // Every element is scanned for each matching member. An element type used by two
                // members of the same panel therefore gives two glyphs per element, one in each
                // style.
                Enumeration elementEnum = elements();
                while (elementEnum.hasMoreElements()) {
                    String elementID = (String)elementEnum.nextElement();
                    ElementRecord elementRecord = getElement(elementID);

                    if(!elementRecord.mElementTypeID.equalsIgnoreCase(elementTypeID)){
                        continue;
                    }

                    Element element = elementRecord.mElement;
                    float start = element.mStart;
                    float stop = element.mStop;


                    // The glyph gets no element type, so its getElementType falls back to the
                    // member style's name.
                    MapGlyph glyph = new MapGlyph(element.mName, start, stop, panelMemberRecord.mPanelMember);

                    mapPanel.add(glyph);

                }
            }
        }        
        return mapView;
    }
}

package com.rentalix.giv;

/**
 *  A <code>PanelMemberRecord</code> associates the ID string of
 *  a panel with the name of an element (e.g., 'Exon', 'Gene', etc.).
 *  An <code>ElementStyle</code> instance is the glyph used
 *  to draw the element. 
 */
class PanelMemberRecord {
	public String mMapPanelID;
	public String mElementTypeID;
	public ElementStyle mPanelMember;

	public PanelMemberRecord(String mapPanelID,String elementTypeID,
			ElementStyle panelMember) {
		mMapPanelID = mapPanelID;
		mElementTypeID = elementTypeID;
		mPanelMember = panelMember;
	}
}

<?xml version="1.0" encoding="UTF-8"?>
<!--
  GenBank XML (GBSet/GBSeq) of a protein record to the GIV XML of the Features tab: one map
  over the sequence, one element per feature, typed by its key, spanning its intervals, named by
  its qualifiers (the translation left out).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>

  <xsl:template match="/">
    <xsl:apply-templates select="GBSet/GBSeq[1]"/>
  </xsl:template>

  <xsl:template match="GBSeq">
    <giv name="{GBSeq_accession-version}">
      <view from="1" to="{GBSeq_length}"/>
      <map-panel>
        <xsl:apply-templates select="GBSeq_feature-table/GBFeature"/>
      </map-panel>
    </giv>
  </xsl:template>

  <xsl:template match="GBFeature">
    <xsl:variable name="ends" select="GBFeature_intervals/GBInterval/*[self::GBInterval_from or self::GBInterval_to or self::GBInterval_point]"/>
    <element type="{GBFeature_key}">
      <xsl:for-each select="$ends">
        <xsl:sort data-type="number"/>
        <xsl:if test="position() = 1">
          <xsl:attribute name="from"><xsl:value-of select="."/></xsl:attribute>
        </xsl:if>
        <xsl:if test="position() = last()">
          <xsl:attribute name="to"><xsl:value-of select="."/></xsl:attribute>
        </xsl:if>
      </xsl:for-each>
      <xsl:attribute name="name">
        <xsl:for-each select="GBFeature_quals/GBQualifier[GBQualifier_name != 'translation']">
          <xsl:if test="position() > 1">; </xsl:if>
          <xsl:value-of select="concat(GBQualifier_name, '=', GBQualifier_value)"/>
        </xsl:for-each>
      </xsl:attribute>
    </element>
  </xsl:template>
</xsl:stylesheet>

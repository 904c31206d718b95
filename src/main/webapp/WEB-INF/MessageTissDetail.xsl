<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- A TISS message as the transmission log shows it (Watch): each element by its name, its text beside it, nested in lists. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" indent="no" encoding="UTF-8"/>
  <xsl:template match="/">
    <ul class="tissDetail"><xsl:apply-templates select="*"/></ul>
  </xsl:template>
  <xsl:template match="*[*]">
    <li><b><xsl:value-of select="local-name()"/></b><ul><xsl:apply-templates select="*"/></ul></li>
  </xsl:template>
  <xsl:template match="*">
    <li><b><xsl:value-of select="local-name()"/></b>: <xsl:value-of select="."/></li>
  </xsl:template>
</xsl:stylesheet>

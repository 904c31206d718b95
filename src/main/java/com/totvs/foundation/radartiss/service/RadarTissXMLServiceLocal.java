package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import javax.ejb.Local;

/** Writes a period's questionnaire as the Radar TISS XML file. */
@Local
public interface RadarTissXMLServiceLocal
{
    /** Writes the file into the folder named by the setting radartiss.xml.dir and returns its path. */
    String generateXML(Tissperiodoradar periodo) throws Exception;
}

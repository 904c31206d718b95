package com.melratro.foundationws.tissws.implementation;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.melratro.saude.tiss.TissProperties;
import com.melratro.saude.tiss.XmlUtil;

/** Reads what the text of a TISS message says about itself: its version. */
public class TISSMessageTextAnalyser
{
    private final Document document;

    public TISSMessageTextAnalyser(String xml) throws SAXException, ParserConfigurationException
    {
        try
        {
            document = XmlUtil.parseTissXml(new InputSource(new StringReader(xml)), null, null);
        }
        catch (IOException e)
        {
            throw new SAXException(e);
        }
    }

    /** The version in the header (Padrao from 3.03 on, versaoPadrao before), or null. */
    public String getVersion()
    {
        for (String name : new String[] {"Padrao", "versaoPadrao"})
        {
            NodeList found = document.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, name);
            if (found.getLength() > 0)
            {
                return found.item(0).getTextContent().trim();
            }
        }
        return null;
    }
}

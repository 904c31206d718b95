package com.melratro.saude.tiss;

import com.melratro.common.util.UtilityException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Validation of TISS messages against the schema of their version (the files /wsdl/tissV*.xsd). */
public final class XmlUtil
{
    private XmlUtil()
    {
    }

    /**
     * Validates xml against the schema of version. Each error goes to errorHandler (without one, the
     * first error is thrown as a SAXException). The last argument is not used.
     */
    public static void validateTissXml(byte[] xml, TISSVersion version, ErrorHandler errorHandler, Object unused)
        throws SAXException, ParserConfigurationException, UtilityException
    {
        URL schemaUrl = XmlUtil.class.getResource(version.schemaPath());
        if (schemaUrl == null)
        {
            throw new UtilityException("Não há esquema XML para a versão TISS " + version + ".");
        }
        Validator validator = schema(schemaUrl).newValidator();
        if (errorHandler != null)
        {
            validator.setErrorHandler(errorHandler);
        }
        try
        {
            validator.validate(new StreamSource(new ByteArrayInputStream(xml)));
        }
        catch (IOException e)
        {
            throw new UtilityException("Erro ao ler o XML: " + e.getMessage(), e);
        }
    }

    /**
     * Reads file validating it against the schema at schemaUrl; each problem goes to errorHandler.
     * Null when the file is not well-formed XML.
     */
    public static Document validateTissXml(File file, URL schemaUrl, ErrorHandler errorHandler)
        throws ParserConfigurationException, IOException
    {
        try
        {
            return parseTissXml(new InputSource(file.toURI().toString()), schemaUrl, errorHandler);
        }
        catch (SAXException e)
        {
            return null;
        }
    }

    /** As validateTissXml(File, URL, ErrorHandler), for the XML at xmlUrl. */
    public static Document validateTissXml(URL xmlUrl, URL schemaUrl, ErrorHandler errorHandler)
    {
        try
        {
            return parseTissXml(new InputSource(xmlUrl.toString()), schemaUrl, errorHandler);
        }
        catch (SAXException e)
        {
            return null;
        }
        catch (ParserConfigurationException | IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the XML in source (namespace aware), validating it against the schema at schemaUrl when
     * one is given; problems go to errorHandler when one is given.
     */
    public static Document parseTissXml(InputSource source, URL schemaUrl, ErrorHandler errorHandler)
        throws SAXException, ParserConfigurationException, IOException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        if (schemaUrl != null)
        {
            factory.setSchema(schema(schemaUrl));
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        if (errorHandler != null)
        {
            builder.setErrorHandler(errorHandler);
        }
        return builder.parse(source);
    }

    private static Schema schema(URL schemaUrl) throws SAXException
    {
        return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schemaUrl);
    }
}

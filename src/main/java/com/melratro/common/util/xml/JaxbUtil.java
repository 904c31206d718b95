package com.melratro.common.util.xml;

import com.melratro.common.util.UtilityException;
import com.melratro.saude.tiss.TissProperties;
import com.melratro.saude.tiss.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** XML binding, XSLT and XPath over TISS messages. */
public final class JaxbUtil
{
    /** One JAXB context per set of root classes: making one is slow, using one is thread-safe. */
    private static final Map<List<Class<?>>, JAXBContext> CONTEXTS = new ConcurrentHashMap<List<Class<?>>, JAXBContext>();

    private JaxbUtil()
    {
    }

    /** Writes object as XML into writer; the classes are the JAXB roots to use (the object's class when none). */
    public static Writer marshal(Object object, Writer writer, Class<?>... classes) throws UtilityException
    {
        try
        {
            context(classes.length == 0 ? new Class<?>[] {object.getClass()} : classes).createMarshaller().marshal(object, writer);
            return writer;
        }
        catch (JAXBException e)
        {
            throw new UtilityException("Erro ao gerar o XML: " + e, e);
        }
    }

    /** Reads the XML in reader with the given JAXB roots. */
    public static Object unmarshal(Reader reader, Class<?>... classes) throws UtilityException
    {
        try
        {
            return context(classes).createUnmarshaller().unmarshal(reader);
        }
        catch (JAXBException e)
        {
            throw new UtilityException("Erro ao ler o XML: " + e, e);
        }
    }

    /** The text xml transformed by the XSLT stylesheet xsl. */
    public static String applyTemplate(String xml, String xsl) throws TransformerException
    {
        StringWriter result = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(xsl)))
            .transform(new StreamSource(new StringReader(xml)), new StreamResult(result));
        return result.toString();
    }

    /**
     * The text of each node that the XPath expression selects in xml, in document order. The prefixes
     * ans and ansTISS stand for the TISS namespace.
     */
    public static List<String> applyExpression(String xml, String expression)
        throws XPathExpressionException, ParserConfigurationException, SAXException, IOException, UtilityException
    {
        if (xml == null)
        {
            throw new UtilityException("Não há XML para ler.");
        }
        Document document = XmlUtil.parseTissXml(new InputSource(new StringReader(xml)), null, null);
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new TissNamespace());
        NodeList nodes = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            result.add(nodes.item(i).getTextContent());
        }
        return result;
    }

    private static JAXBContext context(Class<?>[] classes) throws JAXBException
    {
        List<Class<?>> key = Arrays.asList(classes);
        JAXBContext context = CONTEXTS.get(key);
        if (context == null)
        {
            context = JAXBContext.newInstance(classes);
            CONTEXTS.put(key, context);
        }
        return context;
    }

    /** Binds the prefixes ans and ansTISS to the TISS namespace. */
    public static class TissNamespace implements NamespaceContext
    {
        public String getNamespaceURI(String prefix)
        {
            if ("ans".equals(prefix) || "ansTISS".equals(prefix))
            {
                return TissProperties.TISS_SCHEMA_NAMESPACE_URI;
            }
            return XMLConstants.NULL_NS_URI;
        }

        public String getPrefix(String namespaceURI)
        {
            return TissProperties.TISS_SCHEMA_NAMESPACE_URI.equals(namespaceURI) ? "ans" : null;
        }

        public Iterator<String> getPrefixes(String namespaceURI)
        {
            return Arrays.asList("ans", "ansTISS").iterator();
        }
    }
}

package com.melratro.foundationws.tissws.algorithm;

import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.saude.tiss.TissProperties;
import com.melratro.saude.tiss.XmlUtil;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.MessageDigest;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The hash of the epilogue of a TISS message: the MD5, in hexadecimal, of the text of every element
 * of the message in document order (ISO-8859-1), leaving out the hash element itself.
 */
public final class HashCalculator
{
    private HashCalculator()
    {
    }

    /** The TransformerFactory that reads a message for hashing: the XSLT processor of the JDK. */
    public static String getAlternativeTransformerFactoryName()
    {
        return "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl";
    }

    /** The hash of message, a JAXB MensagemTISS of any version, read with the TransformerFactory named. */
    public static String calculateHash(Object message, String transformerFactoryName) throws HashException
    {
        try
        {
            String xml = JaxbUtil.marshal(message, new StringWriter()).toString();
            DOMResult document = new DOMResult();
            TransformerFactory.newInstance(transformerFactoryName, null).newTransformer()
                .transform(new StreamSource(new StringReader(xml)), document);
            return hash(document.getNode(), "hash");
        }
        catch (TransformerFactoryConfigurationError | Exception e)
        {
            throw new HashException("Erro ao calcular o hash da mensagem TISS: " + e.getMessage(), e);
        }
    }

    /** The hash of the TISS message in xml, leaving out the element hashElement (e.g. "ans:hash"). */
    public static String calculateHash(InputStream xml, String hashElement) throws HashException
    {
        try
        {
            return hash(XmlUtil.parseTissXml(new InputSource(xml), null, null), hashElement.substring(hashElement.indexOf(':') + 1));
        }
        catch (Exception e)
        {
            throw new HashException("Erro ao calcular o hash da mensagem TISS: " + e.getMessage(), e);
        }
    }

    private static String hash(Node document, String hashName) throws Exception
    {
        StringBuilder text = new StringBuilder();
        append(document, hashName, text);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("ISO-8859-1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest)
        {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Appends the text of the elements under node that hold no other element, skipping the hash. */
    private static void append(Node node, String hashName, StringBuilder text)
    {
        boolean leaf = true;
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element)
            {
                leaf = false;
                if (!(hashName.equals(child.getLocalName())
                    && TissProperties.TISS_SCHEMA_NAMESPACE_URI.equals(child.getNamespaceURI())))
                {
                    append(child, hashName, text);
                }
            }
        }
        if (leaf && node instanceof Element)
        {
            text.append(node.getTextContent());
        }
    }
}

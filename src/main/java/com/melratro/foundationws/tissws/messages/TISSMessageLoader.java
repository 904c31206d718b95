/*
 * Turns a TISS message into a TISSMessage holding its version, JAXB object, XML text and parsed
 * DOM. From an object, it marshals it, hashes the XML, writes the hash into the ans:hash element,
 * re-serializes the DOM and loads that text with the object's own class and no validation. From
 * text, it reads the version in the header, takes that version's message class and, when asked,
 * validates against the version's schema before unmarshalling. Both paths end in load, and the
 * failures it catches are rethrown as TissException.
 */
package com.melratro.foundationws.tissws.messages;

import com.melratro.common.util.UtilityException;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.tissws.exception.TissException;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;
import com.melratro.saude.tiss.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/** Loads a TISS message, from its JAXB object or from its XML, into a TISSMessage. */
public class TISSMessageLoader
{
    /**
     * The TISS schema namespace, used to find the hash and version elements by local name.
     */
    private static final String NS = TissProperties.TISS_SCHEMA_NAMESPACE_URI;

    private final TISSMessage<?> message;

    /**
     * Loads a MensagemTISS built in memory, with its epilogue: writes its XML with the hash of its
     * content in the epilogue and reads it back into a new object that carries that hash.
     */
    public TISSMessageLoader(Object messageTISS) throws TissException
    {
        try
        {
            String xml = JaxbUtil.marshal(messageTISS, new StringWriter()).toString();
            // The hash is taken over the UTF-8 bytes of the marshalled text, before the hash
            // element has been filled.
            String hash = HashCalculator.calculateHash(new ByteArrayInputStream(xml.getBytes("UTF-8")), "ans:hash");
            Document document = parse(xml);
            NodeList hashElement = document.getElementsByTagNameNS(NS, "hash");
            // With no hash element there is nowhere to put the hash, so the object is refused.
            if (hashElement.getLength() == 0)
            {
                throw new TissException("A mensagem TISS não tem epílogo.");
            }
            // Only the first hash element of the document gets the value.
            hashElement.item(0).setTextContent(hash);
            StringWriter withHash = new StringWriter();
            // The default transformer writes the DOM back to text; that text, not the first
            // marshalled one, is what gets unmarshalled and kept as the message's XML.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(withHash));
            // Giving the object's class means an unknown header version does not stop loading; the
            // version in the result may then be null.
            message = load(withHash.toString(), messageTISS.getClass(), false);
        }
        catch (TissException e)
        {
            // Rethrown as is, so the epilogue message is not wrapped by the general handler below.
            throw e;
        }
        catch (Exception e)
        {
            // Wraps failures of marshalling, encoding, hashing, parsing and transforming.
            throw new TissException("Erro ao montar a mensagem TISS: " + e.getMessage(), e);
        }
    }

    /**
     * Loads the TISS message in xml with the binding of the version its header names; with validate,
     * a message that does not follow the schema of that version is refused with the schema's errors.
     */
    public TISSMessageLoader(String xml, boolean validate) throws TissException
    {
        message = load(xml, null, validate);
    }

    public TISSMessage<?> getMessage()
    {
        return message;
    }

    /**
     * Parses the text once; that DOM serves to find the version and is kept in the TISSMessage for
     * its XPath queries.
     */
    private static TISSMessage<Object> load(String xml, Class<?> messageClass, boolean validate) throws TissException
    {
        Document document;
        try
        {
            document = parse(xml);
        }
        catch (Exception e)
        {
            throw new TissException("O XML da mensagem TISS é inválido: " + e.getMessage(), e);
        }
        // A version TISSVersion does not know gives null here, which is an error only when the
        // class must come from the version.
        TISSVersion version = TISSVersion.getByVersionString(versionOf(document));
        if (messageClass == null)
        {
            // E.g. a header with neither Padrao nor versaoPadrao gives "Versão TISS não suportada:
            // null".
            if (version == null || version.messageClass() == null)
            {
                throw new TissException("Versão TISS não suportada: " + versionOf(document));
            }
            messageClass = version.messageClass();
        }
        // Validation runs on the text before unmarshalling, so a message off the schema is
        // reported with the schema's errors rather than a binding error.
        if (validate)
        {
            validate(xml, version);
        }
        try
        {
            // Unmarshals from the text again rather than from the DOM; the text and the DOM both
            // go into the result.
            return new TISSMessage<Object>(version, JaxbUtil.unmarshal(new StringReader(xml), messageClass), xml, document);
        }
        catch (UtilityException e)
        {
            throw new TissException(e.getMessage(), e);
        }
    }

    private static void validate(String xml, TISSVersion version) throws TissException
    {
        // Errors and fatal errors are each added as one line; warnings are dropped and never
        // refuse a message.
        final StringBuilder errors = new StringBuilder();
        ErrorHandler collect = new ErrorHandler()
        {
            public void warning(SAXParseException e)
            {
            }

            public void error(SAXParseException e)
            {
                errors.append(e.getMessage()).append('\n');
            }

            public void fatalError(SAXParseException e)
            {
                errors.append(e.getMessage()).append('\n');
            }
        };
        try
        {
            XmlUtil.validateTissXml(xml.getBytes("UTF-8"), version, collect, null);
        }
        catch (Exception e)
        {
            // Failures of the validator call itself are wrapped, apart from the schema errors
            // collected by the handler.
            throw new TissException("Erro ao validar a mensagem TISS: " + e.getMessage(), e);
        }
        // Checked only after the validator returns, so every collected error is reported at once,
        // with the final newline trimmed.
        if (errors.length() > 0)
        {
            throw new TissException("A mensagem TISS " + version + " não segue o esquema: " + errors.toString().trim());
        }
    }

    /** The version in the header (Padrao from 3.03 on, versaoPadrao before), or null. */
    private static String versionOf(Document document)
    {
        // Padrao is looked for first, so when both names are present its value wins; only the
        // first element of the name counts, trimmed.
        for (String name : new String[] {"Padrao", "versaoPadrao"})
        {
            NodeList found = document.getElementsByTagNameNS(NS, name);
            if (found.getLength() > 0)
            {
                return found.item(0).getTextContent().trim();
            }
        }
        return null;
    }

    /**
     * Shared by both constructors' paths; the two further arguments of parseTissXml are always
     * passed null here.
     */
    private static Document parse(String xml) throws Exception
    {
        return XmlUtil.parseTissXml(new InputSource(new StringReader(xml)), null, null);
    }
}

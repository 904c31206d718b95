package com.melratro.foundationws.tissws.messages;

import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.messages.dto.InvoiceDetails;
import com.melratro.foundationws.tissws.messages.dto.InvoiceMovementDetails;
import com.melratro.foundationws.tissws.messages.dto.Restriction;
import com.melratro.saude.tiss.TISSVersion;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A TISS message of some version: its JAXB object (a MensagemTISS of that version), its XML text,
 * and what the screens read from a reply (business failure, protocol, status, guides and restrictions).
 * Made by TISSMessageLoader.
 *
 * @param <T> the MensagemTISS class of the version
 */
public class TISSMessage<T>
{
    private final TISSVersion version;

    private final T messageTISS;

    private final String xmlContent;

    private final Document document;

    TISSMessage(TISSVersion version, T messageTISS, String xmlContent, Document document)
    {
        this.version = version;
        this.messageTISS = messageTISS;
        this.xmlContent = xmlContent;
        this.document = document;
    }

    public TISSVersion getVersion()
    {
        return version;
    }

    @SuppressWarnings("unchecked")
    public <X> X getMessageTISS()
    {
        return (X) messageTISS;
    }

    public String getXmlContent()
    {
        return xmlContent;
    }

    /** The business failure of the header, or null when there is none. */
    public String getFalhaNegocio()
    {
        return text(document, "/ans:mensagemTISS/ans:cabecalho/ans:falhaNegocio");
    }

    /** The status code of the protocol in a protocol status reply, or null. */
    public String getStatusProtocolo()
    {
        return text(document, "//ans:statusProtocolo");
    }

    /** The protocol number of a reply, or null. */
    public String getResponseProtocol()
    {
        return text(document, "//ans:numeroProtocolo");
    }

    /** True when the operator refused the message: a business failure or an error message in the reply. */
    public boolean isMessageRestricted()
    {
        return getFalhaNegocio() != null || !nodes(document, "//ans:mensagemErro").isEmpty();
    }

    /** The code of the refusal: that of the error message, else the business failure. */
    public String getResponseErrorMessageCode()
    {
        String code = text(document, "//ans:mensagemErro/ans:codigoGlosa");
        return code != null ? code : getFalhaNegocio();
    }

    public String getResponseErrorMessageDescription()
    {
        return text(document, "//ans:mensagemErro/ans:descricaoGlosa");
    }

    /** The guides of a protocol status reply, each with its restrictions and those of its items. */
    public List<InvoiceDetails> getInvoicesDetails()
    {
        List<InvoiceDetails> invoices = new ArrayList<InvoiceDetails>();
        for (Node guide : nodes(document, "//ans:guiasTISS/*/ans:guias"))
        {
            List<InvoiceMovementDetails> movements = new ArrayList<InvoiceMovementDetails>();
            for (Node item : nodes(guide, "ans:procedimentosRealizados/ans:procedimentoRealizado"))
            {
                movements.add(new InvoiceMovementDetails(restrictions(item, "ans:glosasProcedimento/ans:motivoGlosa")));
            }
            String number = text(guide, "ans:numeroGuiaPrestador | ans:numeroGuiaOperadora");
            invoices.add(new InvoiceDetails(number, movements, restrictions(guide, "ans:glosaGuia/ans:motivoGlosa")));
        }
        return invoices;
    }

    private static List<Restriction> restrictions(Node node, String expression)
    {
        List<Restriction> restrictions = new ArrayList<Restriction>();
        for (Node reason : nodes(node, expression))
        {
            restrictions.add(new Restriction(text(reason, "ans:codigoGlosa"), text(reason, "ans:descricaoGlosa")));
        }
        return restrictions;
    }

    /** The trimmed text of the first node selected, or null when none is or it is empty. */
    private static String text(Node node, String expression)
    {
        List<Node> found = nodes(node, expression);
        if (found.isEmpty() || found.get(0).getTextContent().trim().isEmpty())
        {
            return null;
        }
        return found.get(0).getTextContent().trim();
    }

    private static List<Node> nodes(Node node, String expression)
    {
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new JaxbUtil.TissNamespace());
        try
        {
            NodeList list = (NodeList) xpath.evaluate(expression, node, XPathConstants.NODESET);
            List<Node> result = new ArrayList<Node>();
            for (int i = 0; i < list.getLength(); i++)
            {
                result.add(list.item(i));
            }
            return result;
        }
        catch (XPathExpressionException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}

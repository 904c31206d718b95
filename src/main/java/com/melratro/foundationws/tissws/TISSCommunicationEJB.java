/*
 * Answers providers' TISS messages on behalf of the operator and keeps a log of the transmissions.
 * Every message entry point goes through answer. It reads the message as bytes, parses it and
 * checks the transaction type, then persists a TISSCommunicationLog and runs check (version,
 * schema, hash, recipient) and the sender checks. It then builds the operator's content with
 * operator, puts it into a copy of the request and rehashes it. Refusals travel as the private
 * Fault, whose kind each per-version entry point turns, by simple name, into that version's
 * binding fault. Each transmission that answer logs is indexed in its finally block, and index
 * spreads a protocol's status over all index rows of that protocol. Demonstrative requests are
 * only queued here as JMS map messages.
 */
package com.melratro.foundationws.tissws;

import com.melratro.common.EnumStStatusProtocolo;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.tissws.demonstrative.ProcessData;
import com.melratro.foundationws.tissws.exception.TissException;
import com.melratro.foundationws.tissws.messages.TISSMessage;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.usermanager.ActiveStatusType;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.report.common.EnumReports;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;
import com.melratro.saude.tiss.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Principal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.ejb.EJBException;
import javax.ejb.Stateless;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MapMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The TISS messages of the providers, answered through the operator's ERP (ErpTiss). The reply is the request with
 * its prestadorParaOperadora replaced by the operator's operadoraParaPrestador and the hash of the new content.
 */
@Stateless(name = "TISSCommunicationEJB")
public class TISSCommunicationEJB implements TISSCommunication
{
    /** The queue of the demonstratives generated in the background (DemonstrativeMDB). */
    public static final String DEMONSTRATIVE_QUEUE = "DemonstrativeQueue";

    /** The transactions the operator answers. */
    private static final List<String> TRANSACTIONS = Arrays.asList("VERIFICA_ELEGIBILIDADE", "SOLICITACAO_PROCEDIMENTOS",
        "ENVIO_LOTE_GUIAS", "SOLIC_STATUS_PROTOCOLO", "SOLIC_DEMONSTRATIVO_RETORNO");

    /**
     * Absolute XPath prefix for the header. Its ans prefix resolves only through the TISS
     * namespace context that nodes installs.
     */
    private static final String HEADER = "/ans:mensagemTISS/ans:cabecalho/";

    /** The sender's identity in the header: the first element of the origin that holds no other. */
    private static final String ORIGIN = "(" + HEADER + "ans:origem//*[not(*)])[1]";

    /**
     * Used by answer for the log and provider lookups and by index for the index rows. All writes
     * take part in the container-managed transaction of the calling method.
     */
    @PersistenceContext
    private EntityManager em;

    /**
     * A connection is opened on each call of createGenerateDemonstrativeMessage and closed in its
     * finally block.
     */
    @Resource
    private ConnectionFactory connectionFactory;

    /**
     * Bound under the DEMONSTRATIVE_QUEUE name, so changing that constant changes which queue the
     * demonstrative requests reach.
     */
    @Resource(name = DEMONSTRATIVE_QUEUE)
    private Queue demonstrativeQueue;

    /**
     * Binds the 2.02.01 request and reply. A refusal from bound becomes the v20201 fault with the
     * same simple name.
     */
    public Object processMessageV20201(Object message, LogContext context) throws br.gov.ans.tissnet.ws.v20201.DestinatarioInvalido,
        br.gov.ans.tissnet.ws.v20201.HashInvalido, br.gov.ans.tissnet.ws.v20201.RemetenteInvalido,
        br.gov.ans.tissnet.ws.v20201.VersaoInvalida, br.gov.ans.tissnet.ws.v20201.MensagemTISSInesperada,
        br.gov.ans.tissnet.ws.v20201.SintaxeTISSInvalida
    {
        try
        {
            // The 2.x entry points pass no billing period to the log.
            return bound(message, TISSVersion.VERSION_2_02_01, context, null);
        }
        catch (Fault f)
        {
            // as throws the first five kinds itself and returns the sixth. This throw therefore
            // covers SintaxeTISSInvalida and any kind that matches no class given.
            throw f.as(br.gov.ans.tissnet.ws.v20201.DestinatarioInvalido.class, br.gov.ans.tissnet.ws.v20201.HashInvalido.class,
                br.gov.ans.tissnet.ws.v20201.RemetenteInvalido.class, br.gov.ans.tissnet.ws.v20201.VersaoInvalida.class,
                br.gov.ans.tissnet.ws.v20201.MensagemTISSInesperada.class, br.gov.ans.tissnet.ws.v20201.SintaxeTISSInvalida.class);
        }
    }

    /**
     * Same flow for 2.02.02, with its own binding and fault classes.
     */
    public Object processMessageV20202(Object message, LogContext context) throws br.gov.ans.tissnet.ws.v20202.DestinatarioInvalido,
        br.gov.ans.tissnet.ws.v20202.HashInvalido, br.gov.ans.tissnet.ws.v20202.RemetenteInvalido,
        br.gov.ans.tissnet.ws.v20202.VersaoInvalida, br.gov.ans.tissnet.ws.v20202.MensagemTISSInesperada,
        br.gov.ans.tissnet.ws.v20202.SintaxeTISSInvalida
    {
        try
        {
            return bound(message, TISSVersion.VERSION_2_02_02, context, null);
        }
        catch (Fault f)
        {
            throw f.as(br.gov.ans.tissnet.ws.v20202.DestinatarioInvalido.class, br.gov.ans.tissnet.ws.v20202.HashInvalido.class,
                br.gov.ans.tissnet.ws.v20202.RemetenteInvalido.class, br.gov.ans.tissnet.ws.v20202.VersaoInvalida.class,
                br.gov.ans.tissnet.ws.v20202.MensagemTISSInesperada.class, br.gov.ans.tissnet.ws.v20202.SintaxeTISSInvalida.class);
        }
    }

    public Object processMessageV20203(Object message, LogContext context) throws br.gov.ans.tissnet.ws.v20203.DestinatarioInvalido,
        br.gov.ans.tissnet.ws.v20203.HashInvalido, br.gov.ans.tissnet.ws.v20203.RemetenteInvalido,
        br.gov.ans.tissnet.ws.v20203.VersaoInvalida, br.gov.ans.tissnet.ws.v20203.MensagemTISSInesperada,
        br.gov.ans.tissnet.ws.v20203.SintaxeTISSInvalida
    {
        // 2.02.03 shares v20203 with 3.02.00, since both report refusals through the 2.02.03 fault
        // classes.
        return v20203(message, TISSVersion.VERSION_2_02_03, context, null);
    }

    public Object processMessagev30200(Object message, LogContext context, String periodoFat)
        throws br.gov.ans.tissnet.ws.v20203.DestinatarioInvalido, br.gov.ans.tissnet.ws.v20203.HashInvalido,
        br.gov.ans.tissnet.ws.v20203.RemetenteInvalido, br.gov.ans.tissnet.ws.v20203.VersaoInvalida,
        br.gov.ans.tissnet.ws.v20203.MensagemTISSInesperada, br.gov.ans.tissnet.ws.v20203.SintaxeTISSInvalida
    {
        // check must find exactly this version in the message, so a 2.x message sent here is
        // refused as VersaoInvalida. periodoFat only goes into the log.
        return v20203(message, TISSVersion.VERSION_3_02_00, context, periodoFat);
    }

    /**
     * Passing a null expected version lets a message of any version through. The reply string is
     * loaded back into a TISSMessage.
     */
    public TISSMessage<?> processMessage(Object message, LogContext context, String periodoFat) throws TissException
    {
        try
        {
            return new TISSMessageLoader(answer(message, null, context, periodoFat), false).getMessage();
        }
        catch (Fault f)
        {
            // Only the text of the refusal survives; its kind is dropped.
            throw new TissException(f.getMessage());
        }
    }

    public Object processMessage(String xml, String versaoPadrao, LogContext context, String periodoFat) throws Exception
    {
        // An unknown versaoPadrao yields null here and is refused before anything is read or
        // logged.
        TISSVersion version = TISSVersion.getByVersionString(versaoPadrao);
        try
        {
            if (version == null)
            {
                // Thrown inside the try so that the catch below handles it. With a null version
                // there is no binding, so it ends as a TissException.
                throw new Fault("VersaoInvalida", "Versão TISS não suportada: " + versaoPadrao + ".");
            }
            // Returns the reply XML as a string, not as a bound object like the per-version
            // methods do.
            return answer(xml, version, context, periodoFat);
        }
        catch (Fault f)
        {
            Class<?> binding = version == null ? null : version.messageClass();
            try
            {
                if (binding != null)
                {
                    // Builds the fault class named by kind in the package of the version's binding
                    // class: with a binding in package p, kind HashInvalido gives p.HashInvalido,
                    // created with the message. Only reflection failures are caught below, so a
                    // fault built here leaves the method.
                    throw (Exception) Class.forName(binding.getPackage().getName() + "." + f.kind).getConstructor(String.class)
                        .newInstance(f.getMessage());
                }
            }
            catch (ReflectiveOperationException e)
            {
                // this version's binding has no such fault
            }
            // Reached when the version is unknown, or when its binding package has no such class
            // or no String constructor for it.
            throw new TissException(f.getMessage());
        }
    }

    public void createGenerateDemonstrativeMessage(StringWriter xml, Principal principal, TISSVersion version, EnumReports report,
        ProcessData process) throws Exception
    {
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        // The connection is never started, which sending does not need. The finally block closes
        // it, and with it its session and producer.
        Connection connection = connectionFactory.createConnection();
        try
        {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MapMessage message = session.createMapMessage();
            // The map carries only strings: the request XML, user name, version string, report
            // name and file paths.
            message.setString("xml", xml.toString());
            message.setString("user", principal.getName());
            message.setString("version", version.versionString());
            message.setString("report", report.name());
            message.setString("jasper", process.getJasperFileAddress());
            message.setString("pdf", process.getPdfFile().getPath());
            message.setString("xmlFile", process.getXmlFile().getPath());
            // Period label: "Protocolo " plus the number when a protocol is known. Otherwise it is
            // the two dates as dd/MM/yyyy joined by " a ", and a missing date leaves its side
            // empty.
            message.setString("period", process.getProtocolNumber() != null ? "Protocolo " + process.getProtocolNumber()
                : (process.getInitialPeriod() == null ? "" : day.format(process.getInitialPeriod())) + " a "
                    + (process.getFinalPeriod() == null ? "" : day.format(process.getFinalPeriod())));
            // A new producer is made for each call and is closed along with the connection.
            session.createProducer(demonstrativeQueue).send(message);
        }
        finally
        {
            connection.close();
        }
    }

    /**
     * Shared body of the 2.02.03 and 3.02.00 entry points; both raise refusals as v20203 fault
     * classes.
     */
    private Object v20203(Object message, TISSVersion version, LogContext context, String periodoFat)
        throws br.gov.ans.tissnet.ws.v20203.DestinatarioInvalido, br.gov.ans.tissnet.ws.v20203.HashInvalido,
        br.gov.ans.tissnet.ws.v20203.RemetenteInvalido, br.gov.ans.tissnet.ws.v20203.VersaoInvalida,
        br.gov.ans.tissnet.ws.v20203.MensagemTISSInesperada, br.gov.ans.tissnet.ws.v20203.SintaxeTISSInvalida
    {
        try
        {
            return bound(message, version, context, periodoFat);
        }
        catch (Fault f)
        {
            throw f.as(br.gov.ans.tissnet.ws.v20203.DestinatarioInvalido.class, br.gov.ans.tissnet.ws.v20203.HashInvalido.class,
                br.gov.ans.tissnet.ws.v20203.RemetenteInvalido.class, br.gov.ans.tissnet.ws.v20203.VersaoInvalida.class,
                br.gov.ans.tissnet.ws.v20203.MensagemTISSInesperada.class, br.gov.ans.tissnet.ws.v20203.SintaxeTISSInvalida.class);
        }
    }

    /** The reply to message, a MensagemTISS of version, as a MensagemTISS of the binding of version. */
    private Object bound(Object message, TISSVersion version, LogContext context, String periodoFat) throws Fault
    {
        try
        {
            // answer returns the reply as XML text, which is unmarshalled into the binding class
            // of version. A Fault from answer passes straight through to the entry point.
            return JaxbUtil.unmarshal(new StringReader(answer(message, version, context, periodoFat)), version.messageClass());
        }
        catch (com.melratro.common.util.UtilityException e)
        {
            // A reply that cannot be bound is not a message refusal, so it leaves as a system
            // exception, not as a Fault.
            throw new EJBException(e);
        }
    }

    /**
     * The operator's reply to message (a MensagemTISS, a File or the XML), of version expected (any when null),
     * logged with the request.
     */
    private String answer(Object message, TISSVersion expected, LogContext context, String periodoFat) throws Fault
    {
        // request keeps the bytes exactly as received; they are logged, schema-checked and hashed
        // in that form.
        byte[] request;
        Document document;
        try
        {
            // Three input forms: a File is read whole, a String is encoded in its declared
            // charset, and any other object is marshalled by JAXB.
            if (message instanceof File)
            {
                request = Files.readAllBytes(((File) message).toPath());
            }
            else if (message instanceof String)
            {
                // Takes the encoding from an XML declaration at the very start, so the bytes match
                // what the parser will read: encoding="ISO-8859-1" gives ISO-8859-1. With no
                // declaration or no encoding attribute, the text is encoded as UTF-8.
                Matcher encoding = Pattern.compile("^<\\?xml[^>]*encoding=[\"']([^\"']+)").matcher((String) message);
                request = ((String) message).getBytes(encoding.find() ? encoding.group(1) : "UTF-8");
            }
            else
            {
                request = JaxbUtil.marshal(message, new StringWriter()).toString().getBytes("UTF-8");
            }
            document = parse(new InputSource(new ByteArrayInputStream(request)));
        }
        catch (Exception e)
        {
            // Unreadable files, unsupported charsets, marshalling errors and parse errors all
            // become SintaxeTISSInvalida, and no log row exists yet.
            throw new Fault("SintaxeTISSInvalida", "Sintaxe TISS inválida: " + e.getMessage());
        }
        String type = text(document, HEADER + "ans:identificacaoTransacao/ans:tipoTransacao");
        // Transactions outside TRANSACTIONS are refused before any log row is written. A missing
        // tipoTransacao gives null, which is never in the list.
        if (!TRANSACTIONS.contains(type))
        {
            throw new Fault("MensagemTISSInesperada", "Mensagem TISS inesperada: a operadora não atende a transação " + type + ".");
        }
        String identity = text(document, ORIGIN);
        // The sender is the provider whose identity equals the first leaf under origem and whose
        // locked field equals ActiveStatusType.ACTIVE. If none is found the result is null, which
        // is still logged and refused later.
        ProviderConfiguration sender = provider("select p from ProviderConfiguration p where p.identity = :name and p.locked = :active", identity);
        // The log is created and persisted before any check, so refused transmissions are kept
        // too; the sender id is null when the sender is unknown.
        TISSCommunicationLog log = new TISSCommunicationLog(type, text(document, HEADER + "ans:identificacaoTransacao/ans:sequencialTransacao"),
            sender == null ? null : sender.getId(), periodoFat, request);
        em.persist(log);
        Document reply = null;
        try
        {
            // check runs before the sender checks, so version, schema, hash and recipient refusals
            // take precedence.
            TISSVersion version = check(request, document, expected);
            // The user's own provider is looked up only when a principal is given. With no
            // context, no principal or no matching user, only the sender's registration is
            // checked.
            ProviderConfiguration user = context == null || context.getPrincipal() == null ? null
                : provider("select u.providerConfiguration from SystemUser u where u.name = :name", context.getPrincipal().getName());
            if (sender == null)
            {
                throw new Fault("RemetenteInvalido", "Remetente inválido: o prestador " + identity + " não está cadastrado no portal.");
            }
            // A user who is tied to a provider may only send as that provider.
            if (user != null && !user.getId().equals(sender.getId()))
            {
                throw new Fault("RemetenteInvalido", "Remetente inválido: o prestador " + identity + " não é o do usuário "
                    + context.getPrincipal().getName() + ".");
            }
            // The operator content is wrapped in an operadoraParaPrestador root that declares the
            // ans prefix, because the fragments from e and t use ans: without declaring it.
            // Versions 3.02.00 and later get the 3.x layouts.
            reply = parse(new InputSource(new StringReader("<ans:operadoraParaPrestador xmlns:ans=\"" + TissProperties.TISS_SCHEMA_NAMESPACE_URI
                + "\">" + operator(type, document, version.compareTo(TISSVersion.VERSION_3_02_00) >= 0, sender) + "</ans:operadoraParaPrestador>")));
            // The reply is built on a deep copy of the request. The header and epilogue come from
            // the request, and the parsed request stays intact for index.
            Document answer = (Document) document.cloneNode(true);
            Node asked = node(answer, "/ans:mensagemTISS/ans:prestadorParaOperadora");
            // Swaps prestadorParaOperadora for the operator's element. importNode is needed
            // because that element belongs to another Document.
            asked.getParentNode().replaceChild(answer.importNode(reply.getDocumentElement(), true), asked);
            // The epilogue hash is recomputed over the serialized reply with the same calculator
            // that check uses, and the document is then serialized again with the new hash.
            node(answer, "//ans:epilogo/ans:hash").setTextContent(HashCalculator.calculateHash(new ByteArrayInputStream(serialize(answer)), "ans:hash"));
            // false marks a successful reply. The returned string is decoded from the logged
            // bytes, which serialize wrote as UTF-8.
            log.setResponse(serialize(answer), false);
            return new String(log.getResponseMessage(), "UTF-8");
        }
        catch (Fault f)
        {
            // A refusal stores its message as the response, flagged as a failure, before it is
            // rethrown for the entry point to map.
            log.setResponse(f.getMessage().getBytes(StandardCharsets.UTF_8), true);
            throw f;
        }
        catch (Exception e)
        {
            // Any other failure, such as a missing node in the copied request, becomes a system
            // exception.
            throw new EJBException(e);
        }
        finally
        {
            // Indexing runs for both outcomes. reply stays null when the refusal comes before the
            // operator's content is parsed, and index then reads the request alone.
            index(log, document, reply, identity);
        }
    }

    /** The version of the message, once its version, schema, hash and recipient are checked. */
    private static TISSVersion check(byte[] request, Document document, TISSVersion expected) throws Exception
    {
        // Accepts either header element. The union selects both, and text keeps the first in
        // document order.
        String versionText = text(document, HEADER + "ans:Padrao | " + HEADER + "ans:versaoPadrao");
        TISSVersion version = TISSVersion.getByVersionString(versionText);
        // Supported means known to TISSVersion, bound to a message class, and with its schema
        // found as a resource relative to XmlUtil.
        if (version == null || version.messageClass() == null || XmlUtil.class.getResource(version.schemaPath()) == null)
        {
            throw new Fault("VersaoInvalida", "Versão TISS não suportada: " + versionText + ".");
        }
        // The per-version entry points pass their own version, so the message must declare exactly
        // that one.
        if (expected != null && version != expected)
        {
            throw new Fault("VersaoInvalida", "Versão TISS inválida: a mensagem é da versão " + version + " e foi enviada como " + expected + ".");
        }
        final StringBuilder errors = new StringBuilder();
        // Schema errors are gathered instead of stopping at the first. Each one reported to error
        // adds a space and its text, so two errors give "Sintaxe TISS inválida: first second".
        XmlUtil.validateTissXml(request, version, new DefaultHandler()
        {
            public void error(SAXParseException e)
            {
                errors.append(' ').append(e.getMessage());
            }
        }, null);
        if (errors.length() > 0)
        {
            throw new Fault("SintaxeTISSInvalida", "Sintaxe TISS inválida:" + errors);
        }
        // The hash is computed over the received bytes and compared with the epilogue's, ignoring
        // letter case.
        if (!HashCalculator.calculateHash(new ByteArrayInputStream(request), "ans:hash").equalsIgnoreCase(text(document, "//ans:epilogo/ans:hash")))
        {
            throw new Fault("HashInvalido", "Hash inválido: o conteúdo da mensagem não confere com o hash do epílogo.");
        }
        // Some leaf under destino must equal the payer code. If the property yields null, no leaf
        // text can match it.
        String payer = TissProperties.get("com.melratro.saude.foundation.payerCode");
        if (!texts(document, HEADER + "ans:destino//*[not(*)]").contains(payer))
        {
            throw new Fault("DestinatarioInvalido", "Destinatário inválido: a mensagem não é para a operadora " + payer + ".");
        }
        return version;
    }

    /** What the operator answers to a message of type from sender: the content of operadoraParaPrestador. */
    private String operator(String type, Document document, boolean v3, ProviderConfiguration sender) throws Exception
    {
        // ErpTiss files and finds lots under this identity, so status and demonstrative requests
        // only see this provider's lots.
        String identity = sender.getIdentity();
        // Picks the identifier element: 0 codigoPrestadorNaOperadora, 1 CNPJ, 2 CPF. A provider
        // with no identity type counts as 0.
        int kind = sender.getIdentityType() == null ? 0 : sender.getIdentityType().ordinal();
        // today is the server's local date, formatted as yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StringBuilder xml = new StringBuilder();
        if (type.equals("VERIFICA_ELEGIBILIDADE"))
        {
            String card = text(document, "//ans:verificaElegibilidade//ans:numeroCarteira");
            // The beneficiary array is read by position: 1 name, 2 plan, 3 card validity (passed
            // to date, so a Date), 4 CNS. When the array is null, no beneficiary data is written.
            Object[] beneficiary = ErpTiss.beneficiario(card);
            // A refusal holds a code and a description and is written through glosa; when it is
            // null, it is left out.
            String[] refusal = ErpTiss.negativa(card);
            if (v3)
            {
                // The 3.x receipt carries the payer code, not the operator name, and leaves out
                // the card number and the plan.
                return e("respostaElegibilidade", e("reciboElegibilidade", t("registroANS", TissProperties.get("com.melratro.saude.foundation.payerCode")),
                    beneficiary == null ? "" : t("nomeBeneficiario", beneficiary[1]) + t("numeroCNS", beneficiary[4]) + t("validadeCarteira", date(beneficiary[3])),
                    refusal == null ? "" : e("motivosNegativa", e("motivoNegativa", glosa(refusal)))));
            }
            return e("respostaElegibilidade", e("dadosOperadora", e("operadoraRegulada", t("nomeOperadora", ErpTiss.OPERADORA))),
                beneficiary == null ? "" : e("dadosBeneficiario", t("numeroCarteira", card), t("nomeBeneficiario", beneficiary[1]),
                    t("nomePlano", beneficiary[2]), t("validadeCarteira", date(beneficiary[3])), t("numeroCNS", beneficiary[4])),
                refusal == null ? "" : e("motivoNegacao", glosa(refusal)));
        }
        if (type.equals("SOLICITACAO_PROCEDIMENTOS"))
        {
            // Each child of solicitacaoProcedimento is one guide request and yields one
            // autorizacaoServico.
            for (Node guide : nodes(document, "//ans:solicitacaoProcedimento/*"))
            {
                String card = text(guide, "ans:dadosBeneficiario/ans:numeroCarteira");
                Object[] beneficiary = ErpTiss.beneficiario(card);
                StringBuilder items = new StringBuilder();
                Set<String> status = new LinkedHashSet<String>();
                for (Node item : nodes(guide, "*/ans:procedimentoSolicitado"))
                {
                    String quantity = text(item, "ans:quantidadeSolicitada");
                    // With no quantity, the ERP is asked for one unit, while quantidadeSolicitada
                    // is left out of the reply because t drops nulls.
                    String[] decision = ErpTiss.autorizacao(card, text(item, "ans:procedimento/ans:codigo"),
                        new BigDecimal(quantity == null ? "1" : quantity));
                    // decision is read by position: 0 status, 1 authorized quantity, 2 and 3 the
                    // refusal code and description. The set keeps one entry per status seen.
                    status.add(decision[0]);
                    items.append(e("procedimento", e("identificacaoProcedimentos", t("codigo", text(item, "ans:procedimento/ans:codigo")),
                        t("tipoTabela", text(item, "ans:procedimento/ans:tipoTabela"))), t("quantidadeSolicitada", quantity),
                        t("quantidadeAutorizada", decision[1]), t("statusSolicitacaoProcedimento", decision[0]),
                        decision[2] == null ? "" : e("glosas", e("motivoGlosa", glosa(decision[2], decision[3])))));
                }
                // Guide status is "2" if any item got "2", else "1" if any item got "1", else "3".
                // Items {"3","1"} give "1", and a guide with no items gives "3".
                String overall = status.contains("2") ? "2" : status.contains("1") ? "1" : "3";
                // A password is issued only for guide status "1", and without it the validity and
                // authorized days are left out. Its validity is now plus 30 × 86 400 000 ms = 2
                // 592 000 000 ms, computed as a long because it exceeds the int range.
                String password = overall.equals("1") ? ErpTiss.numeroGuiaOperadora() : null;
                // numeroGuiaOperadora is called again here, separately from the password call.
                xml.append(e("autorizacaoServico", e("identificacaoAutorizacao", t("numeroGuiaPrestador", text(guide, "*/ans:numeroGuiaPrestador")),
                    t("numeroGuiaOperadora", ErpTiss.numeroGuiaOperadora()), t("dataEmissaoGuia", today)), t("statusSolicitacao", overall),
                    e("beneficiario", t("numeroCarteira", card), beneficiary == null ? "" : t("nomeBeneficiario", beneficiary[1])
                        + t("nomePlano", beneficiary[2]) + t("validadeCarteira", date(beneficiary[3])) + t("numeroCNS", beneficiary[4])),
                    e("prestadorAutorizado", e("identificacao", t(new String[] {"codigoPrestadorNaOperadora", "CNPJ", "CPF"}[kind], identity)),
                        t("nomeContratado", sender.getName())),
                    e("dadosAutorizacao", t("dataAutorizacao", today), t("senhaAutorizacao", password),
                        t("validadeSenha", password == null ? null : date(new Date(System.currentTimeMillis() + 30L * 86400000L))),
                        t("diasAutorizado", password == null ? null : text(guide, "ans:diasSolicitados"))),
                    e("procedimentos", items.toString())));
            }
            return xml.toString();
        }
        if (type.equals("ENVIO_LOTE_GUIAS"))
        {
            // Each guide under guiasTISS becomes an ErpTiss.Guia with its executed procedures,
            // whose quantity and total value are parsed as BigDecimal.
            List<ErpTiss.Guia> guides = new ArrayList<ErpTiss.Guia>();
            for (Node node : nodes(document, "//ans:loteGuias/ans:guiasTISS/*"))
            {
                ErpTiss.Guia guide = new ErpTiss.Guia();
                guide.numero = text(node, "ans:numeroGuiaPrestador");
                guide.carteira = text(node, "ans:numeroCarteira");
                for (Node done : nodes(node, "ans:procedimentoExecutado"))
                {
                    ErpTiss.Item item = new ErpTiss.Item();
                    item.codigo = text(done, "ans:codigoProcedimento");
                    item.quantidade = new BigDecimal(text(done, "ans:quantidadeExecutada"));
                    item.valor = new BigDecimal(text(done, "ans:valorTotal"));
                    guide.itens.add(item);
                }
                guides.add(guide);
                // The received guide numbers are echoed back in the order they were sent.
                xml.append(t("numeroGuiaPrestador", guide.numero));
            }
            // The lot is filed under the sender's identity, and its number and protocol come back
            // from the ERP.
            ErpTiss.Lote lot = ErpTiss.receberLote(identity, text(document, "//ans:loteGuias/ans:numeroLote"), guides);
            String received = t("numeroLote", lot.numero) + e("guiasRecebidas", xml.toString());
            if (v3)
            {
                // 3.x layout: contracted builds the provider block, and the protocol goes inside
                // detalheProtocolo.
                return e("recebimentoLote", e("protocoloRecebimento", contracted(sender, kind), e("detalheProtocolo", t("numeroProtocolo", lot.protocolo)),
                    received));
            }
            // 2.x layout, with the send date set to today.
            return e("protocoloRecebimento", e("protocoloRecebimento", e("dadosPrestador", e("identificacao",
                t(new String[] {"codigoPrestadorNaOperadora", "CNPJ", "CPF"}[kind], identity)), t("nomeContratado", sender.getName())),
                t("numeroProtocoloRecebimento", lot.protocolo), t("dataEnvioLote", today), received));
        }
        if (type.equals("SOLIC_STATUS_PROTOCOLO"))
        {
            ErpTiss.Lote lot = ErpTiss.lote(text(document, "//ans:solicitacaoStatusProtocolo//ans:numeroProtocolo"));
            // A protocol that belongs to another provider is treated like an unknown one: status
            // "7" and no guides.
            lot = lot != null && lot.prestador.equals(identity) ? lot : null;
            String status = lot == null ? "7" : lot.status();
            for (int i = 0; lot != null && i < lot.guias.size(); i++)
            {
                ErpTiss.Guia guide = lot.guias.get(i);
                StringBuilder items = new StringBuilder();
                for (ErpTiss.Item item : guide.itens)
                {
                    // In 2.x, a guide-level refusal is shown on every procedure of the guide in
                    // place of the procedure's own.
                    String[] reason = guide.glosa != null ? guide.glosa : item.glosa;
                    // 3.x lists only item-level refusals per procedure; the guide-level one goes
                    // to glosaGuia below.
                    items.append(v3 ? e("procedimentoRealizado", item.glosa == null ? "" : e("glosasProcedimento", e("motivoGlosa", glosa(item.glosa))))
                        : e("procedimento", e("identificacaoProcedimentos", t("codigo", item.codigo)),
                            reason == null ? "" : e("glosas", e("motivoGlosa", glosa(reason)))));
                }
                xml.append(v3 ? e("guiasMedicas", e("guias", t("numeroGuiaPrestador", guide.numero),
                    guide.glosa == null ? "" : e("glosaGuia", e("motivoGlosa", glosa(guide.glosa))), e("procedimentosRealizados", items.toString())))
                    : e("detalheguiaMedica", e("identificacaoGuia", t("numeroGuiaPrestador", guide.numero)), e("procedimentosAnalisados", items.toString())));
            }
            if (v3)
            {
                return e("situacaoProtocolo", e("situacaoDoProtocolo", e("lote", e("detalheLote", t("statusProtocolo", status),
                    lot == null ? "" : e("guiasTISS", xml.toString())))));
            }
            return e("situacaoProtocolo", t("statusProtocolo", status), lot == null ? "" : e("lote", e("detalheLote", t("status", status),
                e("guias", xml.toString()))));
        }
        // Any transaction that reaches this point is SOLIC_DEMONSTRATIVO_RETORNO, since answer
        // refused every type outside TRANSACTIONS.
        String asked = "//ans:solicitacaoDemonstrativoRetorno/ans:";
        // totals[0] is the processed sum and totals[1] the refused sum, over all guides of all
        // matching lots.
        BigDecimal[] totals = {BigDecimal.ZERO, BigDecimal.ZERO};
        // Lots are selected by provider, date range and protocol; absent dates or protocol are
        // passed as null.
        for (ErpTiss.Lote lot : ErpTiss.lotes(identity, day(text(document, asked + "dataInicial")), day(text(document, asked + "dataFinal")),
            text(document, asked + "numeroProtocolo")))
        {
            for (ErpTiss.Guia guide : lot.guias)
            {
                // A guide-level refusal replaces the item-level ones; without it, each refused
                // item adds its own motivoGlosa.
                StringBuilder reasons = new StringBuilder(guide.glosa == null ? "" : e("motivoGlosa", glosa(guide.glosa)));
                for (ErpTiss.Item item : guide.itens)
                {
                    reasons.append(item.glosa == null || guide.glosa != null ? "" : e("motivoGlosa", glosa(item.glosa)));
                }
                totals[0] = totals[0].add(guide.processado());
                totals[1] = totals[1].add(guide.glosado());
                // Released value per guide is processed minus refused: 100.00 processed and 30.00
                // refused give 70.00.
                xml.append(e("guia", t("numeroProtocolo", lot.protocolo), t("numeroLote", lot.numero), t("dataRecebimento", date(lot.recebimento)),
                    t("numeroGuiaPrestador", guide.numero), t("numeroCarteira", guide.carteira), t("valorProcessadoGuia", guide.processado()),
                    t("valorLiberadoGuia", guide.processado().subtract(guide.glosado())), t("valorGlosaGuia", guide.glosado()), reasons.toString()));
            }
        }
        // Totals follow the same rule: the released total is the processed total minus the refused
        // total.
        return e("demonstrativoRetorno", t("tipoDemonstrativo", text(document, asked + "tipoDemonstrativo")), t("nomeContratado", sender.getName()),
            xml.toString(), t("valorTotalProcessado", totals[0]), t("valorTotalLiberado", totals[0].subtract(totals[1])), t("valorTotalGlosa", totals[1]));
    }

    /** The provider as a 3.x ctContratadoDados. */
    private static String contracted(ProviderConfiguration sender, int kind)
    {
        // Same 0/1/2 mapping as in operator, with the 3.x names for CNPJ and CPF.
        return e("dadosPrestador", t(new String[] {"codigoPrestadorNaOperadora", "cnpjContratado", "cpfContratado"}[kind], sender.getIdentity()),
            t("nomeContratado", sender.getName()));
    }

    /**
     * Reindexes a stored log from its saved bytes. The reply is ignored when the log is a failure
     * or has no response, so refused transmissions are indexed from the request alone. Any error
     * is wrapped in an EJBException.
     */
    public void index(TISSCommunicationLog log)
    {
        try
        {
            Document request = parse(new InputSource(new ByteArrayInputStream(log.getRequestMessage())));
            index(log, request, log.isFailureResult() || log.getResponseMessage() == null ? null
                : parse(new InputSource(new ByteArrayInputStream(log.getResponseMessage()))), text(request, ORIGIN));
        }
        catch (Exception e)
        {
            throw new EJBException(e);
        }
    }

    /**
     * Indexes the transmission for the log screens, from its request and reply (null when refused); the status of
     * a protocol goes to every transmission of it, the lot it was received in among them, unless a later
     * transmission of it (indexed before, as by the release migration) set one: that status stays and the row takes it.
     */
    private void index(TISSCommunicationLog log, Document request, Document reply, String executant)
    {
        // Reply first, so a protocol number in the reply wins over one in the request; guide
        // numbers and cards are gathered from both.
        List<Document> documents = reply == null ? Arrays.asList(request) : Arrays.asList(reply, request);
        Long protocol = null;
        List<String> guides = new ArrayList<String>();
        List<String> cards = new ArrayList<String>();
        for (Document document : documents)
        {
            // Keeps the first numeric protocol found, taking numeroProtocoloRecebimento or
            // numeroProtocolo, whichever comes first in the document.
            protocol = protocol != null ? protocol : number(text(document, "(//ans:numeroProtocoloRecebimento | //ans:numeroProtocolo)[1]"));
            guides.addAll(texts(document, "//ans:numeroGuiaPrestador"));
            cards.addAll(texts(document, "//ans:numeroCarteira"));
        }
        // Status: none for a refusal, "1" for a lot submission, otherwise the reply's
        // statusProtocolo, which is null when absent.
        String status = reply == null ? null : log.getTransactionType().equals("ENVIO_LOTE_GUIAS") ? "1" : text(reply, "//ans:statusProtocolo");
        // The numeric code is converted through EnumStStatusProtocolo.valueOf.
        status = status == null ? null : EnumStStatusProtocolo.valueOf(Integer.parseInt(status));
        if (status != null && protocol != null)
        {
            // Looks for the status of the most recent transmission of the same protocol with a
            // higher log id, so log ids are what order transmissions here.
            List<?> later = em.createQuery("select i.invoiceGroupStatus from TISSCommunicationLogIndexed i where i.protocolNumber = :protocol"
                + " and i.invoiceGroupStatus is not null and i.tissLog_id.id > :log order by i.tissLog_id.id desc")
                .setParameter("protocol", protocol).setParameter("log", log.getId()).setMaxResults(1).getResultList();
            // A later transmission's status wins: a lot submission being reindexed picks up a
            // status that a later status request already stored.
            status = later.isEmpty() ? status : (String) later.get(0);
            // Every existing index row of the protocol gets the status, including the row of its
            // lot submission.
            em.createQuery("update TISSCommunicationLogIndexed i set i.invoiceGroupStatus = :status where i.protocolNumber = :protocol")
                .setParameter("status", status).setParameter("protocol", protocol).executeUpdate();
        }
        // The new row stores the same status. Protocol, lot and transaction id are null unless
        // each is 1 to 18 digits.
        em.persist(new TISSCommunicationLogIndexed(log, protocol, number(text(request, "//ans:numeroLote")), number(log.getTransactionId()), status,
            spaced(guides), spaced(cards), executant));
    }

    private ProviderConfiguration provider(String jpql, String name)
    {
        javax.persistence.Query query = em.createQuery(jpql).setParameter("name", name);
        // The active parameter is bound only when the JPQL names it, since JPA rejects setting a
        // parameter the query does not have.
        if (jpql.contains(":active"))
        {
            query.setParameter("active", ActiveStatusType.ACTIVE);
        }
        List<?> found = query.getResultList();
        // With several matches the first in result order is returned; with none, null.
        return found.isEmpty() ? null : (ProviderConfiguration) found.get(0);
    }

    private static Long number(String text)
    {
        // Accepts 1 to 18 digits after trimming, which always fit a long. " 0042 " gives 42, while
        // "12a" or 19 digits give null.
        return text != null && text.trim().matches("\\d{1,18}") ? Long.valueOf(text.trim()) : null;
    }

    private static String spaced(List<String> values)
    {
        // Values are deduplicated in first-seen order, trimmed, and each is followed by a space
        // after a leading one: ["A","B","A"] gives " A B ". The result is cut at 4000 characters.
        StringBuilder spaced = new StringBuilder(" ");
        for (String value : new LinkedHashSet<String>(values))
        {
            spaced.append(value.trim()).append(' ');
        }
        return spaced.length() > 4000 ? spaced.substring(0, 4000) : spaced.toString();
    }

    /** The element ans:name around the elements given, or "" when content is only null. */
    private static String e(String name, String... content)
    {
        // Null parts are skipped, but the element is written even when nothing remains:
        // e("glosas") gives <ans:glosas></ans:glosas>.
        StringBuilder xml = new StringBuilder();
        for (String part : content)
        {
            xml.append(part == null ? "" : part);
        }
        return "<ans:" + name + ">" + xml + "</ans:" + name + ">";
    }

    /** The element ans:name with the text of value, or "" when there is no value. */
    private static String t(String name, Object value)
    {
        if (value == null)
        {
            return "";
        }
        // BigDecimal goes through toPlainString, so 1E+2 is written as 100. & is escaped first so
        // that the entities added for < and > are not escaped again: "a<b&c" gives a&lt;b&amp;c.
        String text = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        return "<ans:" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</ans:" + name + ">";
    }

    private static String glosa(String... reason)
    {
        // reason[0] is the code and reason[1] the description. A null entry drops its element, and
        // fewer than two entries throw.
        return t("codigoGlosa", reason[0]) + t("descricaoGlosa", reason[1]);
    }

    private static String date(Object date)
    {
        // The value is cast, so the ERP arrays must hold a Date at each position passed here.
        return new SimpleDateFormat("yyyy-MM-dd").format((Date) date);
    }

    private static Date day(String date) throws Exception
    {
        // An absent date stays null; otherwise the text must start with a yyyy-MM-dd date.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(date);
    }

    private static Document parse(InputSource source) throws Exception
    {
        // Every parse in this class goes through XmlUtil.parseTissXml, with both extra arguments
        // null.
        return XmlUtil.parseTissXml(source, null, null);
    }

    private static byte[] serialize(Document document) throws Exception
    {
        StringWriter xml = new StringWriter();
        // Uses the default identity transformer; the text is then encoded as UTF-8, the charset
        // the reply and the log use.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
        return xml.toString().getBytes("UTF-8");
    }

    /** The trimmed text of the first node the expression selects, or null. */
    private static String text(Node node, String expression)
    {
        List<String> texts = texts(node, expression);
        // Blank text counts as absent.
        return texts.isEmpty() || texts.get(0).trim().isEmpty() ? null : texts.get(0).trim();
    }

    private static List<String> texts(Node node, String expression)
    {
        List<String> texts = new ArrayList<String>();
        for (Node found : nodes(node, expression))
        {
            // getTextContent joins the texts of all descendants, so a non-leaf node yields them
            // run together.
            texts.add(found.getTextContent().trim());
        }
        return texts;
    }

    private static Node node(Node node, String expression)
    {
        // Returns the first match; with no match, the list access throws
        // IndexOutOfBoundsException.
        return nodes(node, expression).get(0);
    }

    private static List<Node> nodes(Node node, String expression)
    {
        // A new XPath is built on each call and given the TISS namespace context so that ans:
        // prefixes resolve.
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new JaxbUtil.TissNamespace());
        try
        {
            NodeList list = (NodeList) xpath.evaluate(expression, node, XPathConstants.NODESET);
            List<Node> nodes = new ArrayList<Node>();
            for (int i = 0; i < list.getLength(); i++)
            {
                nodes.add(list.item(i));
            }
            return nodes;
        }
        catch (XPathExpressionException e)
        {
            // A malformed expression is reported as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    /** Why a message is refused: kind is the simple name of the fault class of the bindings. */
    private static class Fault extends Exception
    {
        private static final long serialVersionUID = 1L;

        /**
         * Compared with getSimpleName of the binding fault classes, so it must be spelled exactly
         * like those class names.
         */
        private final String kind;

        Fault(String kind, String message)
        {
            super(message);
            this.kind = kind;
        }

        /** This fault as the one of the classes given whose simple name is its kind, else as the last. */
        <A extends Exception, B extends Exception, C extends Exception, D extends Exception, E extends Exception, F extends Exception> F as(
            Class<A> a, Class<B> b, Class<C> c, Class<D> d, Class<E> e, Class<F> f) throws A, B, C, D, E
        {
            // Checks a to e in order and throws the first match. For a match with f, or no match
            // at all, the f fault is returned for the caller to throw.
            if (kind.equals(a.getSimpleName()))
            {
                throw make(a);
            }
            if (kind.equals(b.getSimpleName()))
            {
                throw make(b);
            }
            if (kind.equals(c.getSimpleName()))
            {
                throw make(c);
            }
            if (kind.equals(d.getSimpleName()))
            {
                throw make(d);
            }
            if (kind.equals(e.getSimpleName()))
            {
                throw make(e);
            }
            return make(f);
        }

        private <X extends Exception> X make(Class<X> type)
        {
            try
            {
                // Each binding fault class needs a public constructor that takes the message
                // string; without one, the refusal becomes an IllegalStateException.
                return type.getConstructor(String.class).newInstance(getMessage());
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }
}

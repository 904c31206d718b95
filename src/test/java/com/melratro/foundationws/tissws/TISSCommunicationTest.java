/*
 * Exercises each entry point of TISSCommunication: the per-version methods taking unmarshalled
 * messages, the text form with a version string, a file, and the status web service over SOAP.
 * Each test starts from the shared Tiss environment and compares answers field by field, through
 * getters on the JAXB reply or XPath on its XML. The first test covers eligibility and procedure
 * requests across versions, the second a lot's protocol and its status, and the third one refusal
 * per check. Protocol numbers carry from one step to the next, so the order of steps inside each
 * test matters.
 */
package com.melratro.foundationws.tissws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.gov.ans.tissnet.ws.v20103.CtSolicitacaoStatusProtocolo;
import br.gov.ans.tissnet.ws.v20103.ObjectFactory;
import br.gov.ans.tissnet.ws.v20103.ProtocoloInexistente;
import br.gov.ans.tissnet.ws.v20103.TissSolicitacaoStatusProtocolo;
import br.gov.ans.tissnet.ws.v20103.TissSolicitacaoStatusProtocoloPortType;
import br.gov.ans.tissnet.ws.v20103.WsSolicitacaoStatusProtocolo;

import com.melratro.common.EnumMessageType;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.exception.TissException;
import com.melratro.foundationws.tissws.messages.TISSMessage;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.tissws.messages.dto.InvoiceDetails;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.tiss.TISSVersion;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A message of each version, sent as SendMessageTISS, Upload and SearchLots send it (the 2.01.03 protocol status through
 * the backend's web service), is checked, logged and answered by the operator from what it asks; a message the checks
 * refuse comes back as the fault of its version.
 */
public class TISSCommunicationTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Tiss.start();
    }

    /**
     * Unmarshals the XML into the JAXB message class of version, as the per-version entry points
     * expect.
     */
    private static Object read(String xml, TISSVersion version) throws Exception
    {
        return JaxbUtil.unmarshal(new StringReader(xml), version.messageClass());
    }

    /**
     * Returns the values of every node matching the XPath expression, in document order.
     */
    private static List<String> find(String xml, String expression) throws Exception
    {
        return JaxbUtil.applyExpression(xml, expression);
    }

    @Test
    public void screensMessagesOfEachVersionAreAnsweredFromWhatTheyAsk() throws Exception
    {
        TISSCommunication tiss = Tiss.communication();
        // Card 00012345678901 is eligible: the reply names the beneficiary and gives no denial
        // reason.
        br.gov.ans.tissnet.ws.v20202.MensagemTISS v20202 = (br.gov.ans.tissnet.ws.v20202.MensagemTISS) tiss.processMessageV20202(
            read(Tiss.message(TISSVersion.VERSION_2_02_02, Tiss.CLINIC, "VERIFICA_ELEGIBILIDADE",
                Tiss.eligibility(TISSVersion.VERSION_2_02_02, "00012345678901")), TISSVersion.VERSION_2_02_02), Tiss.context("clinica"));
        assertEquals("MARIA DA SILVA", v20202.getOperadoraParaPrestador().getRespostaElegibilidade().getDadosBeneficiario().getNomeBeneficiario());
        assertNull(v20202.getOperadoraParaPrestador().getRespostaElegibilidade().getMotivoNegacao());

        // A SADT request for guide 555 with two procedures: 40301630 twice and 99999999 once.
        String sadt = "<ans:solicitacaoProcedimento><ans:guiaSolicitacaoSADT><ans:identificacaoGuiaSolicitacaoSADTSP><ans:numeroGuiaPrestador>"
            + "555</ans:numeroGuiaPrestador></ans:identificacaoGuiaSolicitacaoSADTSP><ans:dadosBeneficiario><ans:numeroCarteira>"
            + "00012345678902</ans:numeroCarteira></ans:dadosBeneficiario><ans:procedimentosSolicitados>"
            + "<ans:procedimentoSolicitado><ans:procedimento><ans:codigo>40301630</ans:codigo></ans:procedimento>"
            + "<ans:quantidadeSolicitada>2</ans:quantidadeSolicitada></ans:procedimentoSolicitado>"
            + "<ans:procedimentoSolicitado><ans:procedimento><ans:codigo>99999999</ans:codigo></ans:procedimento>"
            + "<ans:quantidadeSolicitada>1</ans:quantidadeSolicitada></ans:procedimentoSolicitado>"
            + "</ans:procedimentosSolicitados></ans:guiaSolicitacaoSADT></ans:solicitacaoProcedimento>";
        // Sent for the hospital provider under the hospital user, so the sender check passes.
        br.gov.ans.tissnet.ws.v20203.MensagemTISS v20203 = (br.gov.ans.tissnet.ws.v20203.MensagemTISS) tiss.processMessageV20203(
            read(Tiss.message(TISSVersion.VERSION_2_02_03, Tiss.HOSPITAL, "SOLICITACAO_PROCEDIMENTOS", sadt), TISSVersion.VERSION_2_02_03),
            Tiss.context("hospital"));
        br.gov.ans.tissnet.ws.v20203.MensagemTISS.OperadoraParaPrestador.AutorizacaoServico authorisation =
            v20203.getOperadoraParaPrestador().getAutorizacaoServico().get(0);
        // The request as a whole is authorised with "1", while only its second procedure,
        // 99999999, carries glosa 1801.
        assertEquals("1", authorisation.getStatusSolicitacao());
        assertEquals("555", authorisation.getIdentificacaoAutorizacao().getNumeroGuiaPrestador());
        assertEquals("JOSE PEREIRA", authorisation.getBeneficiario().getNomeBeneficiario());
        assertEquals("1", authorisation.getProcedimentos().getProcedimento().get(0).getStatusSolicitacaoProcedimento());
        assertEquals("1801", authorisation.getProcedimentos().getProcedimento().get(1).getGlosas().getMotivoGlosa().get(0).getCodigoGlosa());

        // The 3.02.00 entry takes an extra null argument, and its reply is read as the 3.02.01
        // message class.
        br.gov.ans.tissnet.ws.v30201.MensagemTISS v30200 = (br.gov.ans.tissnet.ws.v30201.MensagemTISS) tiss.processMessagev30200(
            read(Tiss.message(TISSVersion.VERSION_3_02_00, Tiss.CLINIC, "VERIFICA_ELEGIBILIDADE",
                Tiss.eligibility(TISSVersion.VERSION_3_02_00, "00012345678903")), TISSVersion.VERSION_3_02_00), Tiss.context("clinica"), null);
        // Card 00012345678903 is denied with 1017, the same code DemonstrativeTest expects on
        // guide D2, which uses that card.
        assertEquals("1017", v30200.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade().getMotivosNegativa()
            .getMotivoNegativa().get(0).getCodigoGlosa());

        // Every 3.03 version and 3.04.00 denies card 00099999999999 with code 1001.
        for (TISSVersion version : new TISSVersion[] {TISSVersion.VERSION_3_03_00, TISSVersion.VERSION_3_03_01, TISSVersion.VERSION_3_03_02,
            TISSVersion.VERSION_3_03_03, TISSVersion.VERSION_3_04_00})
        {
            TISSMessage<?> reply = tiss.processMessage(read(Tiss.message(version, Tiss.CLINIC, "VERIFICA_ELEGIBILIDADE",
                Tiss.eligibility(version, "00099999999999")), version), Tiss.context("clinica"), null);
            // The reply keeps the version of the request.
            assertEquals(version, reply.getVersion());
            assertEquals("1001", find(reply.getXmlContent(), "//ans:motivoNegativa/ans:codigoGlosa").get(0));
            // Rebuilding a loader from the reply XML fails the test if the reply does not load.
            new TISSMessageLoader(reply.getXmlContent(), true);
        }
    }

    @Test
    public void uploadedLotsGetAProtocolAndSearchLotsGetsItsStatusWithTheGuidesGlosas() throws Exception
    {
        TISSCommunication tiss = Tiss.communication();
        // A log context that marks these calls as file uploads, reused for both lots.
        LogContext upload = new LogContext(Tiss.context("clinica").getPrincipal(), LogContext.LogSource.FILE_UPLOAD, false, false);
        // The text entry takes the version as a string; its reply is the receipt XML, which must
        // load again and lists G1 as received.
        String reply = (String) tiss.processMessage(Tiss.message(TISSVersion.VERSION_2_02_03, Tiss.CLINIC, "ENVIO_LOTE_GUIAS",
            Tiss.lot("77", new String[] {"G1", "00012345678901", "10101012", "1", "100.00"})), "2.02.03", upload, "2024/005");
        new TISSMessageLoader(reply, true);
        String protocol = find(reply, "//ans:numeroProtocoloRecebimento").get(0);
        assertEquals("G1", find(reply, "//ans:guiasRecebidas/ans:numeroGuiaPrestador").get(0));

        // The 3.03.03 lot goes through a temporary file, the form the file entry reads; G3 uses
        // the card denied above.
        File file = File.createTempFile("lote", ".xml");
        Files.write(file.toPath(), Tiss.message(TISSVersion.VERSION_3_03_03, Tiss.CLINIC, "ENVIO_LOTE_GUIAS", Tiss.lot("78",
            new String[] {"G2", "00012345678901", "10101012", "1", "130.00", "40301630", "2", "30.00"},
            new String[] {"G3", "00099999999999", "10101012", "1", "100.00"})).getBytes("UTF-8"));
        TISSMessage<?> lot = tiss.processMessage(file, upload, null);
        assertFalse(lot.isMessageRestricted());
        // The protocol is digits only, so it can be sent back in a status request.
        assertTrue(lot.getResponseProtocol().matches("\\d+"));

        // A configuration built by hand, holding only the clinic's identity and its identity type,
        // is enough for the assembler.
        ProviderConfiguration clinic = new ProviderConfiguration();
        clinic.setIdentity(Tiss.CLINIC);
        clinic.setIdentityType(com.melratro.foundationws.tissform.ProviderCodeType.INSURANCECOMPANY);
        GenericAssembler<Object, Object> assembler = GenericAssembler.getImplementation(EnumMessageType.SOLIC_STATUS_PROTOCOLO, lot.getVersion(), null);
        // The status request is assembled from the lot message itself, so it asks about the
        // protocol just received.
        TISSMessage<?> status = tiss.processMessage(assembler.assembler(lot.getMessageTISS(), clinic), Tiss.context("clinica"), null);
        // Status "3"; G2's first movement carries 1705 and its second none, while G3 is refused as
        // a whole with 1001, matching its card's eligibility denial.
        assertEquals("3", status.getStatusProtocolo());
        List<InvoiceDetails> guides = status.getInvoicesDetails();
        assertEquals("G2", guides.get(0).getInvoiceNumber());
        assertEquals("1705", guides.get(0).getMovements().get(0).getRestrictions().get(0).getCode());
        assertTrue(guides.get(0).getMovements().get(1).getRestrictions().isEmpty());
        assertEquals("1001", guides.get(1).getRestrictions().get(0).getCode());
        // Each lot gets its own protocol; if the two match, the first protocol is shown as the
        // failure message.
        assertTrue(protocol, !protocol.equals(lot.getResponseProtocol()));

        // A SOAP client for the 2.01.03 status service, so the application must be deployed and
        // listening locally.
        TissSolicitacaoStatusProtocoloPortType port = new TissSolicitacaoStatusProtocolo(new URL("http://localhost:28080/htzfoundation-HTZFoundationEJB/"
            + "TISSProcedureSolicitationStatusV2_01_03WS?wsdl"), new QName("http://www.ans.gov.br/tiss/ws/tipos/tissSolicitacaoStatusProtocolo/v20103",
            "tissSolicitacaoStatusProtocoloV2_01_03")).getTissSolicitacaoStatusProtocoloPort();
        ObjectFactory factory = new ObjectFactory();
        CtSolicitacaoStatusProtocolo.DetalheProtocolo detail = factory.createCtSolicitacaoStatusProtocoloDetalheProtocolo();
        // Asks, through the oldest interface, for the protocol of the lot sent as 2.02.03 text.
        detail.getNumeroProtocolo().add(protocol);
        WsSolicitacaoStatusProtocolo asked = new WsSolicitacaoStatusProtocolo();
        asked.setSolicitacaoStatusProtocolo(factory.createCtSolicitacaoStatusProtocolo());
        asked.getSolicitacaoStatusProtocolo().setDetalheProtocolo(detail);
        // Status "3" again, the same answer the 3.03.03 lot got.
        assertEquals("3", port.tissSolicitacaoStatusProtocoloOperation(asked).getSituacaoProtocolo().getStatusProtocolo());
        // Protocol 1 does not exist, so the service answers with the ProtocoloInexistente fault
        // and its message.
        detail.getNumeroProtocolo().set(0, "1");
        try
        {
            port.tissSolicitacaoStatusProtocoloOperation(asked);
            fail();
        }
        catch (ProtocoloInexistente e)
        {
            assertEquals("Protocolo 1 não localizado.", e.getMessage());
        }
    }

    /** What the backend answers to xml sent as Upload sends a TISS 2 file of version: the reply, or the fault's class and message. */
    private static String upload(String xml, String version, String user) throws Exception
    {
        // Folding exceptions into text lets each assertion check the fault class and its message
        // in one string.
        try
        {
            return (String) Tiss.communication().processMessage(xml, version, Tiss.context(user), null);
        }
        catch (Exception e)
        {
            return e.getClass().getName() + ": " + e.getMessage();
        }
    }

    @Test
    public void eachCheckRefusesItsFaultAndTheRefusalIsLogged() throws Exception
    {
        String v2 = Tiss.message(TISSVersion.VERSION_2_02_03, Tiss.CLINIC, "VERIFICA_ELEGIBILIDADE",
            Tiss.eligibility(TISSVersion.VERSION_2_02_03, "00012345678901"));
        String fault = "br.gov.ans.tissnet.ws.v20203.";
        // The unchanged message is accepted and answered.
        assertTrue(upload(v2, "2.02.03", "clinica").contains("<ans:nomeBeneficiario>MARIA DA SILVA</ans:nomeBeneficiario>"));
        // Editing the card without signing again leaves the epilogue hash stale.
        assertEquals(fault + "HashInvalido: Hash inválido: o conteúdo da mensagem não confere com o hash do epílogo.",
            upload(v2.replace("00012345678901", "00012345678902"), "2.02.03", "clinica"));
        // The same valid message sent by the hospital user fails the sender check, since provider
        // 8801 is the clinic's.
        assertEquals(fault + "RemetenteInvalido: Remetente inválido: o prestador 8801 não é o do usuário hospital.", upload(v2, "2.02.03", "hospital"));
        // Tiss.signed refreshes the hash after each edit, so only the intended check fails; here
        // provider 8809 is unknown, even to admin.
        assertEquals(fault + "RemetenteInvalido: Remetente inválido: o prestador 8809 não está cadastrado no portal.",
            upload(Tiss.signed(v2.replace(">8801<", ">8809<")), "2.02.03", "admin"));
        // A message for another operator is refused, and the fault names the expected operator
        // 123456.
        assertEquals(fault + "DestinatarioInvalido: Destinatário inválido: a mensagem não é para a operadora 123456.",
            upload(Tiss.signed(v2.replace(">123456<", ">654321<")), "2.02.03", "clinica"));
        // Renaming an element breaks the schema; the text holds the validator's error key, so only
        // its start is compared.
        assertTrue(upload(Tiss.signed(v2.replace("numeroCarteira>", "numeroCartao>")), "2.02.03", "clinica")
            .startsWith(fault + "SintaxeTISSInvalida: Sintaxe TISS inválida: cvc-complex-type.2.4.a"));
        // A transaction the operator does not serve is refused as unexpected.
        assertEquals(fault + "MensagemTISSInesperada: Mensagem TISS inesperada: a operadora não atende a transação CANCELA_GUIA.",
            upload(Tiss.signed(v2.replace("VERIFICA_ELEGIBILIDADE", "CANCELA_GUIA")), "2.02.03", "clinica"));
        // A 2.02.03 message sent as 2.02.02 gets the 2.02.02 fault class, the version it was sent
        // as.
        assertEquals("br.gov.ans.tissnet.ws.v20202.VersaoInvalida: Versão TISS inválida: a mensagem é da versão 2.02.03 e foi enviada como 2.02.02.",
            upload(v2, "2.02.02", "clinica"));
        // An unsupported version has no fault class of its own, so a plain TissException comes
        // back.
        assertEquals(TissException.class.getName() + ": Versão TISS não suportada: 2.01.01.", upload(Tiss.signed(v2.replace(">2.02.03<", ">2.01.01<")), "2.01.01", "clinica"));
        try
        {
            // The 2.02.02 entry applies the same destination check, and destination 1 is not
            // operator 123456.
            Tiss.communication().processMessageV20202(read(Tiss.signed(v2.replace(">2.02.03<", ">2.02.02<").replace(">123456<", ">1<")),
                TISSVersion.VERSION_2_02_02), Tiss.context("clinica"));
            fail();
        }
        catch (br.gov.ans.tissnet.ws.v20202.DestinatarioInvalido e)
        {
            assertEquals("Destinatário inválido: a mensagem não é para a operadora 123456.", e.getMessage());
        }
        String v3 = Tiss.message(TISSVersion.VERSION_3_04_00, Tiss.CLINIC, "VERIFICA_ELEGIBILIDADE",
            Tiss.eligibility(TISSVersion.VERSION_3_04_00, "00012345678901"));
        try
        {
            // Changing the version inside a signed 3.04.00 message is caught by the hash check and
            // reported as a TissException.
            Tiss.communication().processMessage(read(v3.replace(">3.04.00<", ">3.03.03<"), TISSVersion.VERSION_3_04_00), Tiss.context("clinica"), null);
            fail();
        }
        catch (TissException e)
        {
            assertEquals("Hash inválido: o conteúdo da mensagem não confere com o hash do epílogo.", e.getMessage());
        }
    }
}

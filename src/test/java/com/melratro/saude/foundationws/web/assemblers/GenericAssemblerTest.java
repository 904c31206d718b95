/*
 * roundTrip looks up the assembler registered for a type and version and builds the message from a
 * source object and a ProviderConfiguration. It marshals the message with that version's message
 * class and collects schema errors through XmlUtil, and any error fails the test with the type and
 * version. It then unmarshals the XML and recomputes the hash both from the text and from the read
 * object. The status request's source is a loaded operator reply built by lotReceipt; the
 * demonstrative request has none. Backend.faces runs before each test, and the payer type property
 * set by one test is cleared after every test.
 */
package com.melratro.saude.foundationws.web.assemblers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melratro.common.EnumMessageType;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.tissws.exception.TissException;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Each message type and version registered in GenericAssembler, called as the screens call it, builds
 * a message that marshals, validates against the schema of its version, unmarshals and carries the
 * hash of its content. The assemblers that read a form bean (eligibility, SP/SADT, internment, the
 * 2.02.03 demonstrative) are run by the tests of their screens.
 */
public class GenericAssemblerTest
{
    /**
     * Namespace declaration for the root element of the replies built by lotReceipt.
     */
    private static final String NS = "xmlns:ans=\"http://www.ans.gov.br/padroes/tiss/schemas\"";

    /**
     * The five versions whose header uses Padrao; 3.02.00 and 2.02.03 are tested apart. The
     * demonstrative test pairs these by index with arrays of the same length.
     */
    private static final TISSVersion[] V3 = {TISSVersion.VERSION_3_03_00, TISSVersion.VERSION_3_03_01,
        TISSVersion.VERSION_3_03_02, TISSVersion.VERSION_3_03_03, TISSVersion.VERSION_3_04_00};

    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    @Before
    public void request()
    {
        Backend.faces("prestador");
    }

    @After
    public void payer()
    {
        // JUnit runs this even when a test fails, so the CNPJ payer type set in one test never
        // reaches the others.
        System.clearProperty("com.melratro.saude.foundation.payerType");
    }

    private static ProviderConfiguration provider(ProviderCodeType type, String identity)
    {
        // Only the identity type and identity vary between tests; the name is always "Clinica
        // Exemplo".
        ProviderConfiguration provider = new ProviderConfiguration();
        provider.setName("Clinica Exemplo");
        provider.setIdentityType(type);
        provider.setIdentity(identity);
        return provider;
    }

    /** The reply of the operator to a lot of guides, as SearchLots reads it back from the log. */
    private static Object lotReceipt(TISSVersion version) throws TissException
    {
        String xml;
        // The 2.02.03 reply has a different shape: the receipt is nested in protocoloRecebimento
        // and the CNPJ sits under identificacao. Its dataEnvioLote 2024-03-05 comes back as the
        // request's dataSolicitacao.
        if (version == TISSVersion.VERSION_2_02_03)
        {
            xml = "<ans:cabecalho><ans:versaoPadrao>2.02.03</ans:versaoPadrao></ans:cabecalho>"
                + "<ans:operadoraParaPrestador><ans:protocoloRecebimento><ans:protocoloRecebimento><ans:dadosPrestador>"
                + "<ans:identificacao><ans:CNPJ>12345678000199</ans:CNPJ></ans:identificacao>"
                + "<ans:nomeContratado>Clinica Exemplo</ans:nomeContratado></ans:dadosPrestador>"
                + "<ans:numeroProtocoloRecebimento>4711</ans:numeroProtocoloRecebimento>"
                + "<ans:dataEnvioLote>2024-03-05</ans:dataEnvioLote></ans:protocoloRecebimento></ans:protocoloRecebimento>";
        }
        else
        {
            // 3.02.00 is the only version here below 3.03.00, so it gets versaoPadrao and the V3
            // versions get Padrao.
            String tag = version.compareTo(TISSVersion.VERSION_3_03_00) < 0 ? "versaoPadrao" : "Padrao";
            // The login "clinica" put in this header is asserted in the 3.02.00 request.
            xml = "<ans:cabecalho><ans:" + tag + ">" + version + "</ans:" + tag + "><ans:loginSenhaPrestador>"
                + "<ans:loginPrestador>clinica</ans:loginPrestador></ans:loginSenhaPrestador></ans:cabecalho>"
                + "<ans:operadoraParaPrestador><ans:recebimentoLote><ans:protocoloRecebimento><ans:dadosPrestador>"
                + "<ans:cnpjContratado>12345678000199</ans:cnpjContratado><ans:nomeContratado>Clinica Exemplo"
                + "</ans:nomeContratado></ans:dadosPrestador><ans:detalheProtocolo><ans:numeroProtocolo>4711"
                + "</ans:numeroProtocolo></ans:detalheProtocolo></ans:protocoloRecebimento></ans:recebimentoLote>";
        }
        xml = "<ans:mensagemTISS " + NS + ">" + xml + "</ans:operadoraParaPrestador>"
            + "<ans:epilogo><ans:hash>0</ans:hash></ans:epilogo></ans:mensagemTISS>";
        // The binding object, not the loader's wrapper, is what the status assembler takes as its
        // source.
        return new TISSMessageLoader(xml, false).getMessage().getMessageTISS();
    }

    /**
     * The message the registered assembler builds, written as the screens write it; asserts that it
     * follows the schema of version, reads back as that version's binding and carries the hash of its content.
     */
    private static String roundTrip(EnumMessageType type, TISSVersion version, Object source, ProviderConfiguration provider)
        throws Exception
    {
        // An unregistered type and version pair throws IllegalArgumentException here, as the
        // refusal test shows.
        GenericAssembler<Object, Object> assembler = GenericAssembler.getImplementation(type, version, null);
        Object message = assembler.assembler(source, provider);
        String xml = JaxbUtil.marshal(message, new StringWriter(), version.messageClass()).toString();
        // An empty string means no schema errors; the assert message names the type and version
        // that failed.
        assertEquals(type + " " + version, "", errors(xml, version));
        Object read = JaxbUtil.unmarshal(new StringReader(xml), version.messageClass());
        assertSame(version.messageClass(), read.getClass());
        String hash = JaxbUtil.applyExpression(xml, "/ans:mensagemTISS/ans:epilogo/ans:hash").get(0);
        // The stored hash must be 32 lowercase hex digits.
        assertTrue(hash, hash.matches("[0-9a-f]{32}"));
        // Recomputing from the bytes of the written text, with the ans:hash element named as the
        // part left out, must give the stored value.
        assertEquals(hash, HashCalculator.calculateHash(new ByteArrayInputStream(xml.getBytes("UTF-8")), "ans:hash"));
        // The same hash must come from the unmarshalled object through the alternative transformer
        // factory, so both ways of hashing agree.
        assertEquals(hash, HashCalculator.calculateHash(read, HashCalculator.getAlternativeTransformerFactoryName()));
        return xml;
    }

    /** The schema errors of xml against the schema of version, one a line. */
    private static String errors(String xml, TISSVersion version) throws Exception
    {
        final StringBuilder errors = new StringBuilder();
        // Only error is overridden; DefaultHandler ignores warnings, and its fatalError throws, so
        // a message that is not well formed fails the call.
        XmlUtil.validateTissXml(xml.getBytes("UTF-8"), version, new DefaultHandler()
        {
            public void error(SAXParseException e)
            {
                errors.append(e.getMessage()).append('\n');
            }
        }, null);
        return errors.toString();
    }

    private static String first(String xml, String expression) throws Exception
    {
        List<String> found = JaxbUtil.applyExpression(xml, expression);
        // null signals a missing element, which the payer test uses to assert that registroANS is
        // absent.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void protocolStatusOfEachVersionAsksForTheReceivedProtocol() throws Exception
    {
        ProviderConfiguration provider = provider(ProviderCodeType.COMPANYFEDERALID, "12345678000199");
        String xml = roundTrip(EnumMessageType.SOLIC_STATUS_PROTOCOLO, TISSVersion.VERSION_2_02_03,
            lotReceipt(TISSVersion.VERSION_2_02_03), provider);
        // 2.02.03 puts the protocol under detalheProtocolo, and the 3.x versions put it directly
        // under solicitacaoStatusProtocolo.
        assertEquals("4711", first(xml, "//ans:detalheProtocolo/ans:numeroProtocolo"));
        // The request date is the lot's send date taken from the reply, not today.
        assertEquals("2024-03-05", first(xml, "//ans:solicitacaoStatusProtocolo/ans:dataSolicitacao"));
        assertEquals("12345678000199", first(xml, "//ans:origem//ans:CNPJ"));
        assertEquals("123456", first(xml, "//ans:destino/ans:registroANS"));
        assertEquals("HTZFoundationWEB", first(xml, "//ans:identificacaoSoftwareGerador/ans:nomeAplicativo"));

        xml = roundTrip(EnumMessageType.SOLIC_STATUS_PROTOCOLO, TISSVersion.VERSION_3_02_00,
            lotReceipt(TISSVersion.VERSION_3_02_00), provider);
        assertEquals("4711", first(xml, "//ans:solicitacaoStatusProtocolo/ans:numeroProtocolo"));
        assertEquals("clinica", first(xml, "//ans:loginSenhaPrestador/ans:loginPrestador"));

        // Each V3 version must carry its own version in Padrao and take both the protocol and the
        // provider name from the reply.
        for (TISSVersion version : V3)
        {
            xml = roundTrip(EnumMessageType.SOLIC_STATUS_PROTOCOLO, version, lotReceipt(version), provider);
            assertEquals(version.toString(), first(xml, "//ans:cabecalho/ans:Padrao"));
            assertEquals("4711", first(xml, "//ans:solicitacaoStatusProtocolo/ans:numeroProtocolo"));
            assertEquals("Clinica Exemplo", first(xml, "//ans:solicitacaoStatusProtocolo//ans:nomeContratado"));
            assertEquals("123456", first(xml, "//ans:destino/ans:registroANS"));
        }
    }

    @Test
    public void protocolStatusSendsAPayerWithoutAnsRegistrationToItsIdentification() throws Exception
    {
        // With payer type CNPJ, the destination 123456 is written as a CNPJ instead of
        // registroANS, and a PERSONFEDERALID provider appears as CPF in the origin.
        System.setProperty("com.melratro.saude.foundation.payerType", "CNPJ");
        String xml = roundTrip(EnumMessageType.SOLIC_STATUS_PROTOCOLO, TISSVersion.VERSION_3_03_03,
            lotReceipt(TISSVersion.VERSION_3_03_03), provider(ProviderCodeType.PERSONFEDERALID, "12345678909"));
        assertEquals("123456", first(xml, "//ans:destino/ans:identificacaoPrestador/ans:CNPJ"));
        assertEquals(null, first(xml, "//ans:destino/ans:registroANS"));
        assertEquals("12345678909", first(xml, "//ans:origem//ans:CPF"));
    }

    @Test
    public void demonstrativeRequestOfEachVersionIdentifiesTheProviderByItsIdentityType() throws Exception
    {
        // types and elements are parallel to V3. INSURANCECOMPANY is written as
        // codigoPrestadorNaOperadora, COMPANYFEDERALID as CNPJ and PERSONFEDERALID as CPF; for
        // 3.03.02, for example, the identity 0077 must appear under CPF.
        ProviderCodeType[] types = {ProviderCodeType.INSURANCECOMPANY, ProviderCodeType.COMPANYFEDERALID,
            ProviderCodeType.PERSONFEDERALID, ProviderCodeType.INSURANCECOMPANY, ProviderCodeType.COMPANYFEDERALID};
        String[] elements = {"codigoPrestadorNaOperadora", "CNPJ", "CPF", "codigoPrestadorNaOperadora", "CNPJ"};
        for (int i = 0; i < V3.length; i++)
        {
            // The demonstrative request needs no source object, so null is passed.
            String xml = roundTrip(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, V3[i], null, provider(types[i], "0077"));
            assertEquals("SOLIC_DEMONSTRATIVO_RETORNO", first(xml, "//ans:tipoTransacao"));
            assertEquals(V3[i].toString(), first(xml, "//ans:cabecalho/ans:Padrao"));
            assertEquals("0077", first(xml, "//ans:origem/ans:identificacaoPrestador/ans:" + elements[i]));
            // Exactly one identifying element is written, whatever the identity type.
            assertEquals(1, JaxbUtil.applyExpression(xml, "//ans:origem/ans:identificacaoPrestador/*").size());
            assertEquals("123456", first(xml, "//ans:destino/ans:registroANS"));
        }
        String xml = roundTrip(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, TISSVersion.VERSION_3_02_00, null,
            provider(ProviderCodeType.COMPANYFEDERALID, "0077"));
        assertEquals("0077", first(xml, "//ans:origem/ans:identificacaoPrestador/ans:CNPJ"));
        assertEquals("123456", first(xml, "//ans:destino/ans:registroANS"));
    }

    @Test
    public void aVersionOrTypeWithoutAssemblerIsRefusedWithItsKey() throws Exception
    {
        try
        {
            // No demonstrative assembler is registered for 2.02.02.
            GenericAssembler.getImplementation(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, TISSVersion.VERSION_2_02_02, null);
            fail();
        }
        catch (IllegalArgumentException e)
        {
            // The key in the message joins the type's description and the version with no
            // separator.
            assertEquals("Não há implementação para a mensagem [Retorno do Demonstrativo2.02.02]", e.getMessage());
        }
    }

    @Test
    public void aMessageOfWrongStructureFailsWithTheSchemasError() throws Exception
    {
        String xml = roundTrip(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, TISSVersion.VERSION_3_04_00, null,
            provider(ProviderCodeType.COMPANYFEDERALID, "12345678000199"));
        // Moving Padrao ahead of identificacaoTransacao breaks the element order of the header,
        // and the schema reports Padrao as the first unexpected element.
        String moved = xml.replace("<ans:Padrao>3.04.00</ans:Padrao>", "")
            .replace("<ans:identificacaoTransacao>", "<ans:Padrao>3.04.00</ans:Padrao><ans:identificacaoTransacao>");
        assertTrue(errors(moved, TISSVersion.VERSION_3_04_00).startsWith("cvc-complex-type.2.4.a: Invalid content was found "
            + "starting with element '{\"http://www.ans.gov.br/padroes/tiss/schemas\":Padrao}'"));
        // An empty hash breaks the pattern facet of the hash element.
        String noHash = xml.replaceFirst("<ans:hash>[0-9a-f]*</ans:hash>", "<ans:hash></ans:hash>");
        assertTrue(errors(noHash, TISSVersion.VERSION_3_04_00).contains("cvc-pattern-valid"));
        try
        {
            // With true the loader validates against the schema and reports the version with the
            // first error.
            new TISSMessageLoader(moved, true);
            fail();
        }
        catch (TissException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("A mensagem TISS 3.04.00 não segue o esquema: cvc-complex-type.2.4.a"));
        }
    }

    @Test
    public void theHashCoversEveryValueOfTheMessage() throws Exception
    {
        String xml = roundTrip(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, TISSVersion.VERSION_3_03_01, null,
            provider(ProviderCodeType.COMPANYFEDERALID, "12345678000199"));
        // Changing one value, the CNPJ, changes the hash.
        String changed = xml.replace("12345678000199", "12345678000180");
        assertNotEquals(HashCalculator.calculateHash(new ByteArrayInputStream(xml.getBytes("UTF-8")), "ans:hash"),
            HashCalculator.calculateHash(new ByteArrayInputStream(changed.getBytes("UTF-8")), "ans:hash"));
        // Whitespace added between tags leaves the hash unchanged, so indenting a message keeps
        // its hash valid.
        String indented = xml.replace("><", ">\n    <");
        assertEquals(HashCalculator.calculateHash(new ByteArrayInputStream(xml.getBytes("UTF-8")), "ans:hash"),
            HashCalculator.calculateHash(new ByteArrayInputStream(indented.getBytes("UTF-8")), "ans:hash"));
    }
}

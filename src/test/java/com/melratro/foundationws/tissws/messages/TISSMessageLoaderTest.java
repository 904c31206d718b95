/*
 * Wraps a header and an operadoraParaPrestador body in a minimal message with a placeholder hash
 * of 0 and loads it through TISSMessageLoader. The tests then check what the loader derives from
 * it: the version and binding class from Padrao, the protocol status, the guides with their
 * restrictions, the received protocol, and the business failure and error codes. An unknown
 * version is refused with a TissException.
 */
package com.melratro.foundationws.tissws.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melratro.foundationws.tissws.exception.TissException;
import com.melratro.foundationws.tissws.messages.dto.InvoiceDetails;
import com.melratro.saude.tiss.TISSVersion;

import java.util.List;

import org.junit.Test;

/** A reply of the operator, loaded from its XML, tells the screens its status, guides, protocol and refusal. */
public class TISSMessageLoaderTest
{
    private static TISSMessage<?> reply(String version, String header, String body) throws TissException
    {
        // With false these partial messages, schema incomplete and with hash 0, load without
        // error; the assembler test shows that true rejects a message that breaks the schema.
        return new TISSMessageLoader("<ans:mensagemTISS xmlns:ans=\"http://www.ans.gov.br/padroes/tiss/schemas\"><ans:cabecalho>"
            + header + "<ans:Padrao>" + version + "</ans:Padrao></ans:cabecalho><ans:operadoraParaPrestador>" + body
            + "</ans:operadoraParaPrestador><ans:epilogo><ans:hash>0</ans:hash></ans:epilogo></ans:mensagemTISS>", false)
            .getMessage();
    }

    private static String glosa(String code, String description)
    {
        // Restrictions at guide and procedure level share this code and description pair.
        return "<ans:motivoGlosa><ans:codigoGlosa>" + code + "</ans:codigoGlosa><ans:descricaoGlosa>" + description
            + "</ans:descricaoGlosa></ans:motivoGlosa>";
    }

    @Test
    public void protocolStatusReplyGivesItsStatusAndTheRestrictionsOfEachGuide() throws Exception
    {
        // One medical guide G1 carries a guide restriction and a procedure with two restrictions;
        // one dental guide has only an operator guide number, O9, and no procedures.
        TISSMessage<?> message = reply("3.03.03", "", "<ans:situacaoProtocolo><ans:situacaoDoProtocolo><ans:lote><ans:detalheLote>"
            + "<ans:statusProtocolo>3</ans:statusProtocolo><ans:guiasTISS><ans:guiasMedicas><ans:guias>"
            + "<ans:numeroGuiaPrestador>G1</ans:numeroGuiaPrestador><ans:glosaGuia>" + glosa("1705", "Guia vencida")
            + "</ans:glosaGuia><ans:procedimentosRealizados><ans:procedimentoRealizado><ans:glosasProcedimento>"
            + glosa("2001", "Procedimento sem cobertura") + glosa("2002", "Quantidade excedida")
            + "</ans:glosasProcedimento></ans:procedimentoRealizado></ans:procedimentosRealizados></ans:guias></ans:guiasMedicas>"
            + "<ans:guiasOdonto><ans:guias><ans:numeroGuiaOperadora>O9</ans:numeroGuiaOperadora></ans:guias></ans:guiasOdonto>"
            + "</ans:guiasTISS></ans:detalheLote></ans:lote></ans:situacaoDoProtocolo></ans:situacaoProtocolo>");
        // The version is read from Padrao, and it decides which version's binding class the XML is
        // unmarshalled into.
        assertSame(TISSVersion.VERSION_3_03_03, message.getVersion());
        assertSame(br.gov.ans.tissnet.ws.v30303.MensagemTISS.class, message.getMessageTISS().getClass());
        assertEquals("3", message.getStatusProtocolo());
        assertNull(message.getFalhaNegocio());
        List<InvoiceDetails> guides = message.getInvoicesDetails();
        // The medical and dental guide lists are merged into one list, medical first.
        assertEquals(2, guides.size());
        assertEquals("G1", guides.get(0).getInvoiceNumber());
        assertEquals("Guia vencida", guides.get(0).getRestrictions().get(0).getDescription());
        // The procedure's restrictions keep their order in the message, so index 1 is the second,
        // 2002.
        assertEquals("2002", guides.get(0).getMovements().get(0).getRestrictions().get(1).getCode());
        // The dental guide has no provider guide number, so its operator guide number is taken.
        assertEquals("O9", guides.get(1).getInvoiceNumber());
        // A guide with no procedures gives an empty list, not null.
        assertTrue(guides.get(1).getMovements().isEmpty());
    }

    @Test
    public void lotReceiptGivesItsProtocolAndARefusalItsCode() throws Exception
    {
        TISSMessage<?> receipt = reply("3.04.00", "", "<ans:recebimentoLote><ans:protocoloRecebimento><ans:detalheProtocolo>"
            + "<ans:numeroProtocolo>4711</ans:numeroProtocolo></ans:detalheProtocolo></ans:protocoloRecebimento></ans:recebimentoLote>");
        assertFalse(receipt.isMessageRestricted());
        assertEquals("4711", receipt.getResponseProtocol());
        // The same protocol is read directly from the 3.04.00 binding, showing getResponseProtocol
        // reads that path.
        assertEquals("4711", ((br.gov.ans.tissnet.ws.v30400.MensagemTISS) receipt.getMessageTISS()).getOperadoraParaPrestador()
            .getRecebimentoLote().getProtocoloRecebimento().getDetalheProtocolo().getNumeroProtocolo());

        // A business failure in the header, with an empty body, marks the message restricted, and
        // its code serves as the response error code.
        TISSMessage<?> failure = reply("3.03.00", "<ans:falhaNegocio>5001</ans:falhaNegocio>", "");
        assertTrue(failure.isMessageRestricted());
        assertEquals("5001", failure.getFalhaNegocio());
        assertEquals("5001", failure.getResponseErrorMessageCode());

        // An error inside the eligibility reply gives both the code and the description of the
        // refusal.
        TISSMessage<?> error = reply("3.03.01", "", "<ans:respostaElegibilidade><ans:mensagemErro>"
            + "<ans:codigoGlosa>1001</ans:codigoGlosa><ans:descricaoGlosa>Beneficiário inexistente</ans:descricaoGlosa>"
            + "</ans:mensagemErro></ans:respostaElegibilidade>");
        assertTrue(error.isMessageRestricted());
        assertEquals("1001", error.getResponseErrorMessageCode());
        assertEquals("Beneficiário inexistente", error.getResponseErrorMessageDescription());
    }

    @Test
    public void aMessageOfAnUnknownVersionIsRefused()
    {
        try
        {
            // fail() is reached only if the unknown version loads; the expected message names the
            // version as given.
            reply("9.99.99", "", "");
            fail();
        }
        catch (TissException e)
        {
            assertEquals("Versão TISS não suportada: 9.99.99", e.getMessage());
        }
    }
}

/*
 * Sends four messages once and then checks what the log keeps of them. The messages are a clinic
 * lot with the billing period "2024/007", a clinic status request for that lot's protocol, a
 * hospital lot, and a clinic lot whose guide number is changed after its hash was computed. Each
 * test reads the static ids and protocol that send() stores, so neither test works unless send()
 * has run. One test queries indexed logs through LogPropertyManager filter maps. The other checks
 * WebServiceSupport's lookups by provider id and the filter labels.
 */
package com.melratro.foundationws.tissws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melratro.foundationws.tissws.messages.TISSMessage;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.melratro.saude.tiss.TISSVersion;
import com.totvs.foundation.common.logproperty.LogModule;
import com.totvs.foundation.common.logproperty.entity.LogExpression;
import com.totvs.foundation.common.logproperty.service.LogPropertyManager;
import com.totvs.saude.mbean.util.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transmission log is found again by each filter Watch and SearchLots put in the map (under the keys of their
 * labels), and each provider reads only its own logs.
 */
public class TransmissionLogTest
{
    /**
     * clinic and hospital hold provider configuration ids as strings, used as senderId filter
     * values and as provider ids in the lookups; lotProtocol and refusedSequence are captured by
     * send() so the filters can search for them.
     */
    private static String clinic, hospital, lotProtocol, refusedSequence;

    @BeforeClass
    public static void send() throws Exception
    {
        // Tiss.start inserts the two providers and their users only on its first call in the JVM,
        // so running this class after another that started Tiss does not insert duplicates.
        Tiss.start();
        UserManager users = (UserManager) ServiceLocator.getInstance().getService("ejb3/UserManagerEJB");
        // The provider ids are generated when Tiss.start inserts the rows, so they are read back
        // through each provider's user.
        clinic = users.findSystemUserByName("clinica").getProviderConfiguration().getId().toString();
        hospital = users.findSystemUserByName("hospital").getProviderConfiguration().getId().toString();
        TISSCommunication tiss = Tiss.communication();
        // Only this message passes a third argument; it comes back as getPeriodoFat in the second
        // test, and the other sends pass null.
        TISSMessage<?> lot = tiss.processMessage(Tiss.message(TISSVersion.VERSION_3_03_02, Tiss.CLINIC, "ENVIO_LOTE_GUIAS",
            Tiss.lot("9101", new String[] {"T1", "00012345678902", "10101012", "1", "100"})), Tiss.context("clinica"), "2024/007");
        lotProtocol = lot.getResponseProtocol();
        // Asks about the clinic's own lot, so this status log carries the lot's protocol and
        // status and is found by the lot's filters as well.
        tiss.processMessage(Tiss.message(TISSVersion.VERSION_3_03_02, Tiss.CLINIC, "SOLIC_STATUS_PROTOCOLO", "<ans:solicitacaoStatusProtocolo>"
            + "<ans:numeroProtocolo>" + lotProtocol + "</ans:numeroProtocolo></ans:solicitacaoStatusProtocolo>"), Tiss.context("clinica"), null);
        // The same card and procedure as the clinic lot, but sent by the hospital, so it is absent
        // from every query that keeps the default clinic senderId.
        tiss.processMessage(Tiss.message(TISSVersion.VERSION_3_03_02, Tiss.HOSPITAL, "ENVIO_LOTE_GUIAS",
            Tiss.lot("9102", new String[] {"T2", "00012345678902", "10101012", "1", "100"})), Tiss.context("hospital"), null);
        String refused = Tiss.message(TISSVersion.VERSION_3_03_02, Tiss.CLINIC, "ENVIO_LOTE_GUIAS",
            Tiss.lot("9103", new String[] {"T3", "00012345678901", "10101012", "1", "100"}));
        // The generated XML is a single line, so the greedy pattern replaces the whole string with
        // the captured digits of sequencialTransacao.
        refusedSequence = refused.replaceAll(".*<ans:sequencialTransacao>(\\d+)</ans:sequencialTransacao>.*", "$1");
        try
        {
            // Renaming guide T3 to T4 after signing makes the stored hash no longer match the
            // content; the log still records guide T4 with lot 9103.
            tiss.processMessage(refused.replace(">T3<", ">T4<"), Tiss.context("clinica"), null);
        }
        catch (com.melratro.foundationws.tissws.exception.TissException e)
        {
            // The same "Hash inválido" text is later read back as the stored response of this log.
            assertTrue(e.getMessage().startsWith("Hash inválido"));
        }
    }

    /** Today's indexed logs of the clinic that match filter (key, value, ...). */
    private static List<TISSCommunicationLogIndexed> logs(Object... filter) throws Exception
    {
        // Every query starts from today as both bounds and the clinic as sender; because put
        // replaces, a filter pair with one of these keys overrides it, as the hospital and
        // yesterday queries do.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("initial.date", Calendar.getInstance());
        map.put("final.date", Calendar.getInstance());
        map.put("screen.transmission.log.senderId", clinic);
        // filter is read as key, value pairs; an odd count fails with an index out of bounds.
        for (int i = 0; i < filter.length; i += 2)
        {
            map.put((String) filter[i], filter[i + 1]);
        }
        return ((LogPropertyManager) ServiceLocator.getInstance().getService("htzfoundation/LogPropertyManagerSessionBean/local"))
            .findAllByFilter(map);
    }

    /** The logs as "type lot protocol status" (P for the protocol of the clinic's lot). */
    private static List<String> find(Object... filter) throws Exception
    {
        List<String> found = new ArrayList<String>();
        for (TISSCommunicationLogIndexed log : logs(filter))
        {
            // A null number or status prints as "null". Comparing through String.valueOf turns the
            // lot's generated protocol into P, so the expected strings need not know it.
            found.add(log.getTissLog_id().getTransactionType() + " " + log.getInvoiceNumber() + " " + (lotProtocol.equals(String.valueOf(
                log.getProtocolNumber())) ? "P" : log.getProtocolNumber()) + " " + log.getInvoiceGroupStatus());
        }
        return found;
    }

    /**
     * Each expression becomes "property=label"; null module and type ask for every expression,
     * which the second test counts as 17.
     */
    private static List<String> labels(LogModule module, String transactionType) throws Exception
    {
        List<String> labels = new ArrayList<String>();
        for (LogExpression expression : ((LogPropertyManager) ServiceLocator.getInstance().getService(
            "htzfoundation/LogPropertyManagerSessionBean/local")).findLogExpressions(module, transactionType))
        {
            labels.add(expression.getPropertyName() + "=" + expression.getExpressionLabel());
        }
        return labels;
    }

    @Test
    public void eachFilterOfTheScreensFindsItsLogs() throws Exception
    {
        String lot = "ENVIO_LOTE_GUIAS 9101 P Liberado para pagamento", status = "SOLIC_STATUS_PROTOCOLO null P Liberado para pagamento";
        String refused = "ENVIO_LOTE_GUIAS 9103 null null";
        assertEquals(Arrays.asList(lot), find("screen.transmission.log.lot.number", "9101"));
        // Both the lot and the status request carry the lot's protocol, so both come back, the lot
        // first.
        assertEquals(Arrays.asList(lot, status), find("screen.transmission.log.protocol", lotProtocol));
        // The status request is found by the lot's guide number T1 as well.
        assertEquals(Arrays.asList(lot, status), find("screen.transmission.log.numero.guia.prestador", "T1"));
        // The tampered message is indexed by the guide number it arrived with, T4, not the T3 it
        // was signed with.
        assertEquals(Arrays.asList(refused), find("screen.transmission.log.guide.number", "T4"));
        assertEquals(Arrays.asList(lot), find("screen.transmission.log.insuranceuser.card.number", "00012345678902"));
        assertEquals(Arrays.asList(status), find("screen.transmission.log.message.type", "SOLIC_STATUS_PROTOCOLO", "screen.transmission.log.protocol",
            lotProtocol));
        // The sequence number captured before sending finds the refused message.
        assertEquals(Arrays.asList(refused), find("screen.transmission.log.request", refusedSequence));
        assertEquals(Arrays.asList(lot), find("screen.transmission.log.executant", Tiss.CLINIC, "screen.transmission.log.lot.number", "9101"));
        // The hospital's code as executant excludes the clinic's lot.
        assertEquals(Arrays.asList(), find("screen.transmission.log.executant", Tiss.HOSPITAL, "screen.transmission.log.lot.number", "9101"));
        // senderId is overridden to the hospital; the hospital lot's protocol is not known here,
        // so only the first 21 characters, type and lot number, are compared.
        assertEquals("ENVIO_LOTE_GUIAS 9102", find("screen.transmission.log.senderId", hospital, "screen.transmission.log.lot.number", "9102")
            .get(0).substring(0, 21));
        // The hash failure is listed as "Com Erro" and the accepted lot is not.
        assertTrue(find("screen.transmission.log.situation", "Com Erro").contains(refused));
        assertTrue(!find("screen.transmission.log.situation", "Com Erro").contains(lot));
        // The SearchLots combination of filters keeps the accepted lot and drops the refused one.
        List<String> searchLots = find("screen.transmission.log.message.type", "ENVIO_LOTE_GUIAS", "screen.transmission.log.situation",
            "Recebido sem erro", "searchValidProtocols", true, "screen.search.lot.status", "Liberado para pagamento");
        assertTrue(searchLots.contains(lot) && !searchLots.contains(refused));
        // A protocol that is not a number gives an empty list rather than an error.
        assertEquals(Arrays.asList(), find("screen.transmission.log.protocol", "12a"));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday as both bounds excludes every log sent today.
        assertEquals(Arrays.asList(), find("initial.date", yesterday, "final.date", yesterday));
    }

    @Test
    public void eachProviderReadsOnlyItsOwnLogsAndTheScreensGetTheirLabels() throws Exception
    {
        WebServiceSupport support = (WebServiceSupport) ServiceLocator.getInstance().getService("htzfoundation/WebServiceSupportEJB/local");
        String lot = logs("screen.transmission.log.lot.number", "9101").get(0).getTissLog_id().getId().toString();
        String refused = logs("screen.transmission.log.lot.number", "9103").get(0).getTissLog_id().getId().toString();
        // The lot's log is returned only with its own provider and transaction type; the other
        // provider or type gives null.
        assertEquals("2024/007", support.findByPrimaryKeyAndProviderIdAndTransactionType(lot, clinic, "ENVIO_LOTE_GUIAS").getPeriodoFat());
        assertNull(support.findByPrimaryKeyAndProviderIdAndTransactionType(lot, hospital, "ENVIO_LOTE_GUIAS"));
        assertNull(support.findByPrimaryKeyAndProviderIdAndTransactionType(lot, clinic, "SOLIC_STATUS_PROTOCOLO"));
        // The last argument picks which stored message is returned; for the lot, 1 returns one and
        // 2 returns null, while the refused log returns its hash error under 2.
        assertTrue(new String(support.findTissLogByPrimaryKeyAndProviderId(lot, clinic, 1).getResponseMessage(), "UTF-8").contains("<ans:numeroLote>9101<"));
        assertNull(support.findTissLogByPrimaryKeyAndProviderId(lot, clinic, 2));
        assertNull(support.findTissLogByPrimaryKeyAndProviderId(lot, hospital, 0));
        assertTrue(new String(support.findTissLogByPrimaryKeyAndProviderId(refused, clinic, 2).getResponseMessage(), "UTF-8").startsWith("Hash inválido"));

        assertEquals(17, labels(null, null).size());
        assertTrue(labels(null, null).contains("screen.transmission.log.insuranceuser.card.number=Carteira do Beneficiário"));
        List<String> searchLots = labels(LogModule.TISS, "ENVIO_LOTE_GUIAS");
        assertTrue(searchLots.contains("screen.search.lot.status=Status do Lote") && searchLots.contains("screen.transmission.log.protocol=Número do Protocolo"));
        // The report's protocol label is not offered for a lot's logs.
        assertTrue(!searchLots.contains("screen.search.report.lot=Número do Protocolo"));
        assertTrue(labels(LogModule.TISS, "SOLIC_DEMONSTRATIVO_RETORNO").contains("screen.search.report.demos=Demonstrativo"));
        // The PTU module has no expressions.
        assertEquals(Arrays.asList(), labels(LogModule.PTU, null));
    }
}

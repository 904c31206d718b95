/*
 * Drives the provider's TISS screen beans (upload, lot search and synchronisation, demonstratives,
 * transmission log) against the started Tiss backend. Each step opens a request for a user with
 * Backend.faces, then takes a bean wired by Backend.managed, sets its fields and calls its action.
 * It checks the queued FacesMessage summaries and the resources the bean offers. Lots are built
 * with Tiss.message and Tiss.lot, then either uploaded through a simulated inputFile event or sent
 * straight to the communication service. The later screens find those lots by protocol, lot
 * number, guide or today's dates. All tests share one database, so each uses its own block of lot
 * numbers (2101, 3101, 4101 and so on) and filters by them.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icesoft.faces.component.inputfile.FileInfo;
import com.icesoft.faces.component.inputfile.InputFile;
import com.icesoft.faces.context.Resource;
import com.melratro.foundationws.tissws.LogContext;
import com.melratro.foundationws.tissws.Tiss;
import com.melratro.foundationws.tissws.demonstrative.StatusDemonstrative;
import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.foundationws.web.tissform.solicitation.data.ProcessDataExtended;
import com.melratro.saude.tiss.TISSVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import org.apache.shale.test.mock.MockPrincipal;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TISS screens of a provider as faces-config joins them: the file upload, the search and synchronisation of the
 * lots sent, the demonstratives and the transmission log.
 */
public class TissScreensTest
{
    /**
     * Milliseconds in a day. Both tests use 32 * DAY to open a range wider than the 30 days the
     * search screens accept.
     */
    private static final long DAY = 86400000L;

    @BeforeClass
    public static void start() throws Exception
    {
        // Tiss.start runs before the backend is pointed at the webapp root. The
        // generated-demonstratives property gets a fresh temporary directory, so the PDF and XML
        // files the demonstratives test waits for land there.
        Tiss.start();
        Backend.CONTEXT.setDocumentRoot(new File("src/main/webapp"));
        System.setProperty("demonstrative.generated.dir", Files.createTempDirectory("demonstrative").toString());
    }

    /** The managed bean as faces-config joins it, in the current request. */
    private static <T> T bean(T bean) throws Exception
    {
        // The bean is wired against the current request, so Backend.faces must have been called
        // first. Later calls reuse the same bean instance across new requests.
        return Backend.managed(bean);
    }

    /**
     * Returns the summaries of every message queued in the current FacesContext. Because the tests
     * open a new request before each action, the list normally holds only that action's messages.
     */
    private static List<String> messages()
    {
        List<String> texts = new ArrayList<String>();
        for (Iterator<FacesMessage> i = FacesContext.getCurrentInstance().getMessages(); i.hasNext();)
        {
            texts.add(i.next().getSummary());
        }
        return texts;
    }

    private static String read(Resource resource) throws Exception
    {
        return read(resource.open());
    }

    /**
     * Reads byte by byte until read returns -1, then decodes the bytes as UTF-8. With a
     * ZipInputStream that -1 comes at the end of the current entry, so one call reads one entry.
     */
    private static String read(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read())
        {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    /**
     * Returns the first capture group of the first match, or null when nothing matches. The regex
     * must contain a group.
     */
    private static String find(String text, String regex)
    {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The inputFile component once the browser sent a file of that name, type and content. */
    private static ActionEvent sent(String name, String type, byte[] content) throws Exception
    {
        // The file is written under a new temporary directory so it keeps exactly the given name.
        // The FileInfo is marked SAVED, as for a finished upload, and is attached to an InputFile
        // that becomes the event's source.
        File file = new File(Files.createTempDirectory("upload").toFile(), name);
        Files.write(file.toPath(), content);
        FileInfo info = new FileInfo();
        info.setFileName(name);
        info.setFile(file);
        info.setContentType(type);
        info.setStatus(FileInfo.SAVED);
        InputFile input = new InputFile();
        input.setFileInfo(info);
        return new ActionEvent(input);
    }

    /** A lot numbered number of the clinic, of version, with a guide of that number whose value is over the price. */
    private static String lot(TISSVersion version, String number) throws Exception
    {
        // The array is the guide's row: guide number "G" plus the lot number, then further fields
        // with 130.00 as the value. For number "2101" the guide is "G2101". Editing the built
        // message afterwards, as some tests do, leaves its epilogue hash wrong.
        return Tiss.message(version, Tiss.CLINIC, "ENVIO_LOTE_GUIAS", Tiss.lot(number, new String[] {"G" + number, "00012345678901", "10101012",
            "1", "130.00"}));
    }

    /** Sends the lot as the upload does; the operator's reply. */
    private static String send(String lot, String version) throws Exception
    {
        // Sends the lot for principal "clinica" with source FILE_UPLOAD and casts the reply to a
        // String. The transmission-log screen later finds such sends.
        return (String) Tiss.communication().processMessage(lot, version, new LogContext(new MockPrincipal("clinica"),
            LogContext.LogSource.FILE_UPLOAD, false, false), null);
    }

    /**
     * Entries alternate between name and content: zip("a.xml", x, "b.xml", y) gives two entries.
     * An odd count fails at entries[i + 1].
     */
    private static byte[] zip(String... entries) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < entries.length; i += 2)
        {
            zip.putNextEntry(new ZipEntry(entries[i]));
            zip.write(entries[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void uploadSendsEachFileAndOffersTheOperatorsReply() throws Exception
    {
        Backend.faces("clinica");
        Upload upload = bean(new Upload());
        List<SelectItem> periods = upload.getPeriodoFaturamento();
        // The upload offers four billing periods. The first must look like four digits, a slash,
        // then three digits starting with 0.
        assertEquals(4, periods.size());
        String period = (String) periods.get(0).getValue();
        assertTrue(period, period.matches("\\d{4}/0\\d\\d"));
        upload.setPeriodoFat(period);
        upload.uploadAction(sent("Lote2.xml", "text/xml", lot(TISSVersion.VERSION_2_02_03, "2101").getBytes("UTF-8")));
        assertEquals("[Seu arquivo foi recebido para processamento.]", messages().toString());
        // The protocol number is taken from the screen message and must equal the one inside the
        // reply XML the bean offers for download.
        String protocol = find(upload.getMessage(), "Arquivo \\[ Lote2.xml\\] : Núm. do Protocolo: (\\d+)");
        assertTrue(upload.getFault() && upload.isXmlFile());
        // The file name is kept lower-cased and without its extension.
        assertEquals("lote2", upload.getFileName());
        assertEquals(protocol, find(read(upload.getMessageResult()), "<ans:numeroProtocoloRecebimento>(\\d+)<"));

        Backend.faces("clinica");
        // Searching by that protocol over today's dates shows the billing period chosen before the
        // upload.
        SearchLots lots = bean(new SearchLots());
        lots.setStartDate(new Date());
        lots.setFinalDate(new Date());
        lots.setNumberProtocol(protocol);
        lots.search();
        assertEquals(period, lots.getResultSearch().get(0).getPeriodoFat());

        Backend.faces("clinica");
        // The same bean is reused in a new request. A 3.03.03 reply is worded differently, with
        // "Arquivo recebido." and the protocol on its own line.
        upload.uploadAction(sent("lote3.xml", "text/xml", lot(TISSVersion.VERSION_3_03_03, "2102").getBytes("UTF-8")));
        assertTrue(upload.getMessage(), upload.getMessage().matches("(?s)Arquivo \\[ lote3.xml\\] : \\s+Arquivo recebido.\nNúmero do Protocolo: \\d+"));
        assertTrue(read(upload.getMessageResult()).contains("<ans:numeroLote>2102</ans:numeroLote>"));

        Backend.faces("clinica");
        // A ZIP of two 3.03.03 lots is answered by a ZIP with one reply per entry, named after the
        // entry with "-resposta".
        upload.uploadAction(sent("lotes.zip", "application/zip", zip("a.xml", lot(TISSVersion.VERSION_3_03_03, "2103"), "b.xml",
            lot(TISSVersion.VERSION_3_03_03, "2104"))));
        assertEquals("[Seu arquivo foi recebido para processamento.]", messages().toString());
        assertEquals("{a-resposta=2103, b-resposta=2104}", replies(upload));
    }

    /** The lot number of each reply in the ZIP the upload offers, by entry. */
    private static String replies(Upload upload) throws Exception
    {
        // TreeMap sorts the entry names, so the printed map does not depend on ZIP order.
        ZipInputStream replies = new ZipInputStream(upload.getMessageResult().open());
        TreeMap<String, String> entries = new TreeMap<String, String>();
        for (ZipEntry entry = replies.getNextEntry(); entry != null; entry = replies.getNextEntry())
        {
            entries.put(entry.getName(), find(read(replies), "<ans:numeroLote>(\\d+)<"));
        }
        return entries.toString();
    }

    @Test
    public void uploadRefusesWhatItCannotSend() throws Exception
    {
        Backend.faces("clinica");
        Upload upload = bean(new Upload());
        // Renaming the numeroCarteira element to numeroCartao breaks schema validation. The screen
        // then shows the validator's message and offers no result.
        String bad = lot(TISSVersion.VERSION_2_02_03, "2201").replace("numeroCarteira>", "numeroCartao>");
        upload.uploadAction(sent("ruim.xml", "text/xml", bad.getBytes("UTF-8")));
        assertEquals("[Seu arquivo não foi processado, verifique as causas no campo de texto abaixo.]", messages().toString());
        assertTrue(upload.getMessage(), upload.getMessage().startsWith("Arquivo [ ruim.xml] :  Conteúdo inválido foi encontrado começando com  '{\""
            + "http://www.ans.gov.br/padroes/tiss/schemas\":numeroCartao}'. O elemento '{") && upload.getMessage().contains("é esperado!"));
        assertNull(upload.getMessageResult());

        Backend.faces("clinica");
        // Lots of TISS 2 and TISS 3 in one ZIP are refused as a whole.
        upload.uploadAction(sent("misto.zip", "application/zip", zip("a.xml", lot(TISSVersion.VERSION_2_02_03, "2202"), "b.xml",
            lot(TISSVersion.VERSION_3_03_03, "2203"))));
        assertEquals("[Um arquivo ZIP não pode conter XML das versões TISS 2 e TISS 3 ao mesmo tempo.]", messages().toString());

        Backend.faces("clinica");
        // Changing G2205 to G2299 after the message was built makes a.xml fail its hash check.
        // b.xml is still sent, so the reply ZIP holds only its answer.
        upload.uploadAction(sent("lotes.zip", "application/zip", zip("a.xml", lot(TISSVersion.VERSION_3_03_03, "2205").replace(">G2205<", ">G2299<"),
            "b.xml", lot(TISSVersion.VERSION_3_03_03, "2206"))));
        assertTrue(upload.getMessage(), upload.getMessage().contains("Arquivo [ a.xml] : " + System.getProperty("line.separator")
            + "Hash inválido: o conteúdo da mensagem não confere com o hash do epílogo."));
        assertEquals("{b-resposta=2206}", replies(upload));

        // Makes the billing period mandatory for one upload with an empty period. The finally
        // block sets the property back to "N" so later tests in the same JVM don't inherit "S".
        System.setProperty("upload.periodo.faturamento.obrigatorio", "S");
        try
        {
            Backend.faces("clinica");
            upload.setPeriodoFat("");
            upload.uploadAction(sent("lote.xml", "text/xml", lot(TISSVersion.VERSION_3_03_03, "2204").getBytes("UTF-8")));
            assertEquals("[Período de Movimentação deve ser informado.]", messages().toString());
        }
        finally
        {
            System.setProperty("upload.periodo.faturamento.obrigatorio", "N");
        }
    }

    /** The lots screen of the clinic with today's lots found by filter (numberProtocol, numeroGuiaPrestador, status). */
    private static SearchLots lots(String protocol, String guide, String status) throws Exception
    {
        // Callers pass "" or null for a filter they don't use. Status "1" lists received lots and
        // "3" released ones, as the tests below assert.
        Backend.faces("clinica");
        SearchLots lots = bean(new SearchLots());
        lots.setStartDate(new Date());
        lots.setFinalDate(new Date());
        lots.setNumberProtocol(protocol);
        lots.setNumeroGuiaPrestador(guide);
        lots.setStatus(status);
        lots.search();
        return lots;
    }

    /**
     * Linear search by lot number; null when the lot is not in the result.
     */
    private static ResponseSearchLots row(SearchLots lots, String number)
    {
        for (ResponseSearchLots row : lots.getResultSearch())
        {
            if (row.getLotNumber().equals(number))
            {
                return row;
            }
        }
        return null;
    }

    @Test
    public void lotsAreFoundByEachFilterAndSynchronisedOnEachVersionPath() throws Exception
    {
        // Pairs of version string and lot number, one lot per version path the synchronisation
        // must handle.
        String[][] versions = {{"2.01.03", "3101"}, {"2.02.01", "3102"}, {"2.02.02", "3103"}, {"2.02.03", "3104"}, {"3.02.00", "3105"},
            {"3.03.03", "3106"}};
        String[] protocols = new String[versions.length];
        for (int i = 0; i < versions.length; i++)
        {
            boolean v2 = versions[i][0].startsWith("2");
            // Every 2.x lot is built and sent as 2.02.03. v3 lots go out in their own version.
            String reply = send(lot(TISSVersion.getByVersionString(v2 ? "2.02.03" : versions[i][0]), versions[i][1]), v2 ? "2.02.03" : versions[i][0]);
            // The optional group accepts both tag names, numeroProtocolo and
            // numeroProtocoloRecebimento.
            protocols[i] = find(reply, "<ans:numeroProtocolo(?:Recebimento)?>(\\d+)<");
            if (v2 && !versions[i][0].equals("2.02.03"))
            {
                // a lot sent earlier in an older 2.x version: its reply as that version wrote it
                reply = reply.replace(">2.02.03<", ">" + versions[i][0] + "<");
                reply = versions[i][0].equals("2.01.03") ? reply.replace("<ans:protocoloRecebimento><ans:protocoloRecebimento>",
                    "<ans:protocoloRecebimento>").replace("</ans:protocoloRecebimento></ans:protocoloRecebimento>", "</ans:protocoloRecebimento>") : reply;
                // Overwrites the stored reply of that lot. The log row is found through the
                // indexed table, whose INVOICE_NUMBER holds the lot number, for example 3101 for
                // version 2.01.03.
                Backend.sql("UPDATE TISS_COMMUNICATION_LOG SET RESPONSE_MESSAGE = ? WHERE ID = (SELECT TISS_LOG_ID FROM TISS_COMMUNICATION_LOG_INDEXED"
                    + " WHERE INVOICE_NUMBER = ?)", reply.getBytes("UTF-8"), Long.valueOf(versions[i][1]));
            }
        }
        SearchLots lots = lots("", null, "1");
        assertEquals("1", lots.getStatus());
        for (int i = 0; i < versions.length; i++)
        {
            // All six lots are found under status "1", each with the protocol its reply carried.
            assertEquals(protocols[i], row(lots, versions[i][1]).getProtocol());
            assertEquals("Recebido", row(lots, versions[i][1]).getStatusLot());
        }
        // protocols[3] belongs to the 2.02.03 lot, so the protocol filter yields exactly one row.
        assertEquals(1, lots(protocols[3], null, "").getResultSearch().size());
        assertEquals("3105", lots("", "G3105", "").getResultSearch().get(0).getLotNumber());

        for (int i = 0; i < versions.length; i++)
        {
            Backend.faces("clinica");
            // Selects the row by its index before synchronising, since synchronizesLot works on
            // the chosen position.
            lots.setPosition(row(lots, versions[i][1]).getIndex());
            lots.synchronizesLot();
            // The 2.01.03 lot ends with status "3" while the others read "Liberado para
            // pagamento". The version string is the assertion message.
            assertEquals(versions[i][0], i == 0 ? "3" : "Liberado para pagamento", row(lots, versions[i][1]).getStatusLot());
            for (ResponseSearchLots other : lots.getResultSearch())
            {
                // Applies only when i is 0. After that first synchronisation every other row must
                // still read "Recebido".
                assertTrue(i > 0 || other == row(lots, versions[i][1]) || other.getStatusLot().equals("Recebido"));
            }
            if (i > 0)
            {
                // Setting the lot number loads its guides. Their glosa text must name 1705, the
                // over-price value the lot helper builds in.
                lots.setLotNumber(versions[i][1]);
                assertTrue(versions[i][0], lots.getDataList().get(0).getMotiveGlossed().contains("1705 - VALOR APRESENTADO A MAIOR"));
            }
        }
        SearchLots released = lots("", null, "3");
        // 3101 is absent from status "3", while 3102 and 3106 are present.
        assertTrue(row(released, "3101") == null && row(released, "3102") != null && row(released, "3106") != null);
        Backend.faces("clinica");
        // Moves the start 32 days before the end, past the 30-day limit, so the search refuses.
        released.setStartDate(new Date(released.getFinalDate().getTime() - 32 * DAY));
        released.search();
        assertEquals("[Período informado inválido. O intervalo permitido é de 30 dias.]", messages().toString());
    }

    /** The demonstratives screen of a new request of the clinic, in the request map as the assemblers look for it. */
    private static SearchDemos demos() throws Exception
    {
        Backend.faces("clinica");
        SearchDemos demos = bean(new SearchDemos());
        // Placed under "searchDemos" so lookups of that name in the request map find this
        // instance.
        FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put("searchDemos", demos);
        return demos;
    }

    @Test
    public void demonstrativesAreAskedByProtocolOrDatesAndListedWithTheirFiles() throws Exception
    {
        String protocol = find(send(lot(TISSVersion.VERSION_2_02_03, "4101"), "2.02.03"), "<ans:numeroProtocoloRecebimento>(\\d+)<");
        SearchDemos demos = demos();
        demos.setReport("reportAnalysisMedicalBill");
        demos.setProtocolNumber(protocol);
        // A request by protocol is accepted and answered with the message that the file is already
        // being processed.
        demos.send();
        assertEquals(1, messages().size());
        assertTrue(messages().get(0).startsWith("Seu arquivo já está sendo processado no servidor."));
        demos = demos();
        demos.setStartRange(new Date());
        demos.setEndRange(new Date());
        demos.send();
        demos = demos();
        // With neither protocol nor both dates, the screen asks for one of them.
        demos.send();
        assertEquals("[Dados de pesquisa inválidos, preencha o número do protocolo \nou os campos de data inicial e final!]", messages().toString());

        List<ProcessDataExtended> list = null;
        // Polls at 50 ms up to 600 times, about 30 seconds, until both requested demonstratives
        // have left PROCESSING.
        for (int i = 0; i < 600 && (list == null || list.get(0).getStatus() == StatusDemonstrative.PROCESSING
            || list.get(1).getStatus() == StatusDemonstrative.PROCESSING); i++)
        {
            Thread.sleep(50);
            list = demos().getReportList();
        }
        assertEquals(2, list.size());
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The date-range request is listed first as "today ~ today". The protocol request comes
        // second, with the protocol as its period.
        assertEquals(today + " ~ " + today + " Demonstrativo de Pagamento", list.get(0).getPeriod() + " " + list.get(0).getReportTypeStr());
        assertEquals(protocol + " Demonstrativo de Análise de Conta Médica", list.get(1).getPeriod() + " " + list.get(1).getReportTypeStr());
        for (ProcessDataExtended process : list)
        {
            assertEquals(StatusDemonstrative.COMPLETE, process.getStatus());
            assertTrue(read(process.getPdfResource()).startsWith("%PDF") && process.getPdfFileName().endsWith(".pdf"));
            assertTrue(read(process.getXmlResource()).contains("<ans:numeroGuiaPrestador>G4101</ans:numeroGuiaPrestador>"));
        }
    }

    @Test
    public void lotOf302ShowsEachGuideOnceWithItsOwnAndItsProceduresGlosas() throws Exception
    {
        // A 3.02.00 lot with two guides. G7101 uses another card number and value 90.00; G7102
        // repeats the over-price row.
        send(Tiss.message(TISSVersion.VERSION_3_02_00, Tiss.CLINIC, "ENVIO_LOTE_GUIAS", Tiss.lot("7101", new String[] {"G7101",
            "00012345678903", "10101012", "1", "90.00"}, new String[] {"G7102", "00012345678901", "10101012", "1", "130.00"})), "3.02.00");
        SearchLots lots = lots("", "G7101", "");
        Backend.faces("clinica");
        lots.setPosition(row(lots, "7101").getIndex());
        lots.synchronizesLot();
        lots.setLotNumber("7101");
        TreeMap<String, String> guides = new TreeMap<String, String>();
        for (ResponseSearchLotsExpand guide : lots.getDataList())
        {
            // put returns null only for a new key, so a guide listed twice fails here. Whitespace
            // is collapsed before comparing.
            assertNull(guides.put(guide.getGuideNumber(), guide.getMotiveGlossed().replaceAll("\\s+", " ").trim()));
        }
        // G7101 carries a guide-level glosa. G7102 shows the procedures' glosa under its own
        // heading.
        assertEquals("{G7101=1017 - DATA DE VALIDADE DA CARTEIRA VENCIDA, G7102=GLOSAS DE PROCEDIMENTOS E INSUMOS: 1705 - VALOR APRESENTADO A MAIOR}",
            guides.toString());
    }

    /** ICEfaces gives a resource its address from its digest: each file its own, the same file (a reply seen again in the log) the same. */
    @Test
    public void eachDownloadGetsAnAddressOfItsOwn() throws Exception
    {
        Backend.faces("clinica");
        Upload upload = bean(new Upload());
        upload.setPeriodoFat((String) upload.getPeriodoFaturamento().get(0).getValue());
        java.util.Set<String> digests = new java.util.HashSet<String>();
        for (String number : new String[] {"6101", "6102"})
        {
            Backend.faces("clinica");
            upload.uploadAction(sent("lote" + number + ".xml", "text/xml", lot(TISSVersion.VERSION_2_02_03, number).getBytes("UTF-8")));
            // Two uploads of different lots must give two different digests.
            digests.add(upload.getMessageResult().calculateDigest());
        }
        TransmissionLog row = watch(new Date(), null, "6101", null).getTransmissionLog().get(0);
        digests.add(row.getRequestXml().calculateDigest());
        // The 6101 request XML read from the log adds a third digest. Its reply must match one
        // already seen, the one offered by the 6101 upload.
        assertEquals(3, digests.size());
        assertTrue(digests.contains(row.getResponseXml().calculateDigest()));
    }

    @Test
    public void screensOfAUserWithoutAProviderEndInTheirMessage() throws Exception
    {
        // "admin" has no provider, so both screens end in a message instead of a result.
        Backend.faces("admin");
        BasicAuthorization eligibility = bean(new BasicAuthorization());
        eligibility.setSendMessageTiss(bean(new SendMessageTISS()));
        eligibility.setRegistrationId("00012345678901");
        assertNull(eligibility.authorize());
        assertEquals("[Prestador não cadastrado]", messages().toString());

        Backend.faces("admin");
        SearchDemos demos = bean(new SearchDemos());
        // Without a provider configuration the report list is empty rather than failing.
        assertEquals(0, demos.getReportList().size());
        demos.setProtocolNumber("1");
        demos.send();
        assertEquals("[Nenhuma configuração foi encontrada para o prestador logado]", messages().toString());
    }

    /**
     * A null status searches every status. 1 and 2 separate successful from refused transmissions,
     * as the last test shows.
     */
    private static Watch watch(Date start, String protocol, String lot, Integer status) throws Exception
    {
        Backend.faces("clinica");
        Watch watch = bean(new Watch());
        watch.setStartRange(start);
        watch.setEndRange(new Date());
        watch.setProtocol(protocol);
        watch.setLotNumber(lot);
        watch.setStatus(status);
        watch.search();
        return watch;
    }

    @Test
    public void transmissionLogIsSearchedAndShowsARowsDetailsFilesAndLotCover() throws Exception
    {
        String protocol = find(send(lot(TISSVersion.VERSION_2_02_03, "5101"), "2.02.03"), "<ans:numeroProtocoloRecebimento>(\\d+)<");
        try
        {
            // The renamed guide breaks the hash, so the service throws HashInvalido. The refusal
            // is still written to the log with its reason.
            send(lot(TISSVersion.VERSION_2_02_03, "5102").replace(">G5102<", ">G5199<"), "2.02.03");
        }
        catch (br.gov.ans.tissnet.ws.v20203.HashInvalido e)
        {
            // refused, and logged with its reason
        }
        Watch watch = watch(new Date(), protocol, null, null);
        assertEquals(1, watch.getTransmissionLog().size());
        TransmissionLog lot = watch.getTransmissionLog().get(0);
        // Transaction type, status and lot number of the successful send as the log row presents
        // them.
        assertEquals("Lote de Guias Recebido sem erro 5101", lot.getTransactionType() + " " + lot.getStatus() + " " + lot.getInvoiceNumber());
        assertTrue(read(lot.getRequestXml()).contains("<ans:numeroLote>5101</ans:numeroLote>"));
        assertTrue(read(lot.getResponseXml()).contains("<ans:numeroProtocoloRecebimento>" + protocol + "<"));
        watch.setDetailLog(lot);
        // The first showModal opens the dialog for the chosen row. A printable row also offers the
        // lot cover as a PDF named after the protocol.
        watch.showModal();
        assertTrue(watch.isDisplayDialog() && watch.isPrintable());
        assertTrue(watch.getInputXML(), watch.getInputXML().contains("<li><b>numeroLote</b>: 5101</li>"));
        assertTrue(watch.getOutputXML().contains("<li><b>numeroProtocoloRecebimento</b>: " + protocol + "</li>"));
        assertEquals(protocol + ".pdf", watch.getCoverName());
        assertTrue(read(watch.getDownloadCoverFile()).startsWith("%PDF"));
        // A second call closes the dialog again.
        watch.showModal();
        assertFalse(watch.isDisplayDialog());

        // Status 2 finds the refused lot, whose stored response is the hash error text. Its dialog
        // opens but is not printable.
        watch = watch(new Date(), null, "5102", 2);
        TransmissionLog refused = watch.getTransmissionLog().get(0);
        assertEquals("Com Erro", refused.getStatus());
        assertTrue(read(refused.getResponseXml()).startsWith("Hash inválido"));
        watch.setDetailLog(refused);
        watch.showModal();
        assertTrue(watch.isDisplayDialog() && !watch.isPrintable());
        // The same lot under status 1 yields nothing, and the screen says the search found no
        // result.
        assertEquals(0, watch(new Date(), null, "5102", 1).getTransmissionLog().size());
        assertEquals("[A pesquisa não obteve nenhum resultado]", messages().toString());
        watch(new Date(System.currentTimeMillis() - 32 * DAY), null, null, null);
        assertEquals("[Período informado inválido. Intervalo permitido: 30 dias.]", messages().toString());
    }
}

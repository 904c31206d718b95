/*
 * Tests the TXT upload of questions 1, 2 and 3. Each test builds an upload bean for an operator,
 * month and question, and passes uploadAction an ActionEvent whose input-file component points at
 * a temp file. It then checks the success flag, the summary text or the messages, and reads the
 * stored period back through a RadarTiss search. Lines are semicolon-separated with comma
 * decimals, and a file with one bad line leaves no period stored. The last test runs two uploads
 * of the same file name on separate threads and checks that each reads its own file.
 */
package com.melratro.saude.foundationws.web.radartiss;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icesoft.faces.component.inputfile.FileInfo;
import com.icesoft.faces.component.inputfile.InputFile;
import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.foundation.radartiss.entity.Tisseventosprestador;
import com.totvs.foundation.radartiss.service.RadarTissServiceLocal;
import com.totvs.foundation.radartiss.service.TissEventosPrestadorManager;
import com.totvs.foundation.radartiss.service.TissVerificacaoElegibilidadeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Radar TXT upload of questions 1, 2 and 3 into a period; a file that is not TXT, or a wrong line, is refused. */
public class UploadRadar2011Test
{
    @BeforeClass
    public static void start() throws Exception
    {
        Backend.start();
        // Stored once for the whole class; the tests that store data each use their own months so
        // their periods do not mix.
        Radar.operator("UP01", "Operadora Upload");
    }

    /** The upload screen of a new session with operator, month and question chosen. */
    private static UploadRadar2011 screen(String operator, int month, String question) throws Exception
    {
        Radar.request();
        UploadRadar2011 upload = Radar.bean(new UploadRadar2011());
        upload.setOperator(operator);
        upload.setPeriod(Radar.month(2011, month));
        // The question is chosen through selectFileType with its number as text, as the screen's
        // menu does.
        upload.selectFileType(new ValueChangeEvent(new HtmlSelectOneMenu(), null, question));
        return upload;
    }

    /** The upload component after the browser sent name with that text (status SAVED unless given). */
    private static ActionEvent sent(String name, String text, int status) throws Exception
    {
        // The text is written to a real temp file in ISO-8859-1, and the given status is set on
        // FileInfo: SAVED for a finished upload, another value for a failed one.
        File file = File.createTempFile("upload", ".tmp");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
        FileInfo info = new FileInfo();
        info.setFileName(name);
        info.setFile(file);
        info.setStatus(status);
        InputFile input = new InputFile();
        // The bean takes the file from the event's source component, so the InputFile carries the
        // FileInfo built here.
        input.setFileInfo(info);
        return new ActionEvent(input);
    }

    @Test
    public void eachQuestionCanBeChosenAndAnUploadWithoutOperatorShowsItsMessage() throws Exception
    {
        Radar.request();
        UploadRadar2011 upload = Radar.bean(new UploadRadar2011());
        javax.faces.context.FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("uploadRadar2011", upload);
        // Every option of the questao menu is picked once; afterwards an upload with a period but
        // no operator is refused.
        Backend.chooseEach("radartiss/uploadRadar.jspx", "questao");
        upload.setPeriod(Radar.month(2011, 4));
        upload.uploadAction(sent("questao3.txt", "1;2\n", FileInfo.SAVED));
        assertEquals(asList("Campo Código da Operadora é obrigatório"), Radar.messages());
    }

    @Test
    public void question1FileFillsThePeriodAndIsSearched() throws Exception
    {
        UploadRadar2011 upload = screen("UP01", 3, "1");
        // The name carries a Windows path but is reported as questao1.txt. The blank line is
        // skipped, so two lines are stored: each has a group code and four values, and empty
        // fields come back as empty strings.
        upload.uploadAction(sent("C:\\Radar\\questao1.txt", "1;1.234,50;10;;0,5\n\n5;;;2,25;\n", FileInfo.SAVED));
        assertTrue(upload.getSucess());
        assertEquals("Questão 1: 2 linha(s) do arquivo questao1.txt gravada(s) no período 201103 da operadora UP01.", upload.getInputData());
        assertEquals(asList(), Radar.messages());
        boolean listed = false;
        for (SelectItem item : upload.getOperadoraItems())
        {
            // |= keeps listed true once any item matches; the label is the code, a dash and the
            // name.
            listed |= item.getValue().equals("UP01") && item.getLabel().equals("UP01 - Operadora Upload");
        }
        assertTrue(listed);

        RadarTiss radar = RadarTissTest.radar("UP01", 2011, 3);
        radar.searchButtonListener(null);
        assertEquals(asList("Período pesquisado com sucesso."), Radar.messages());
        // Group 1's four values map to the cons getters, and group 5's third value, 2,25, to
        // getVlInternReembOutros.
        assertEquals(asList("1234,50", "10,00", "", "0,50", "2,25", ""), asList(radar.getVlConsRedeContr(), radar.getVlConsServProprio(),
            radar.getVlConsReembOutros(), radar.getVlConsTuss(), radar.getVlInternReembOutros(), radar.getNoCertificado()));
    }

    @Test
    public void question2And3FilesAreStored() throws Exception
    {
        UploadRadar2011 upload = screen("UP01", 4, "2");
        // A second question 2 upload for the same month replaces the first one's rows, so only its
        // single event remains.
        upload.uploadAction(sent("eventos.TXT", "1;11222333000181;2;2.02.03;100,00;1.000,50\n3;9876;1;;;20\n", FileInfo.SAVED));
        upload.uploadAction(sent("eventos.TXT", "2;12345678909;1;2.02.01;5;7\n", FileInfo.SAVED));
        assertTrue(upload.getSucess());
        RadarTiss radar = RadarTissTest.radar("UP01", 2011, 4);
        radar.searchButtonListener(null);
        List<Tisseventosprestador> events = radar.getEventPrestList();
        assertEquals(1, events.size());
        assertEquals(asList("2", "12345678909", "1", "2.02.01"), asList(events.get(0).getTpidentificacao(), events.get(0).getNridentificacao(),
            events.get(0).getTpguia(), events.get(0).getNrversaotiss()));
        // The total is the last field of the line, 7.
        assertEquals(7d, radar.getEventsTotalValue(), 0);

        upload = screen("UP01", 4, "3");
        // Each question 3 line is a method code and five values. The sixth field becomes the
        // internação value, 5 for method 1 and 9 for method 4, and 1.500 is read as 1500.
        upload.uploadAction(sent("verificacao.txt", "1;1.500;2;3;4;5\n4;;;;;9\n", FileInfo.SAVED));
        assertTrue(upload.getSucess());
        // The same RadarTiss bean searches again and now also sees the question 3 rows.
        radar.searchButtonListener(null);
        assertEquals(asList("Período pesquisado com sucesso."), Radar.messages());
        assertEquals(asList("1500", "5", "9", ""), asList(radar.getVlBioConsulta(), radar.getVlBioInternacao(), radar.getVlNaoEltrInternacao(),
            radar.getVlCartConsulta()));
        // Two verification rows, one per line of the file.
        assertEquals(2, Radar.<TissVerificacaoElegibilidadeManager>service("ejb/TissVerificacaoElegibilidadeManager")
            .findByNrPeriodo(radar.periodoRadar).size());
    }

    @Test
    public void fileThatIsNotTxtOrHasAWrongLineIsRefused() throws Exception
    {
        UploadRadar2011 upload = screen("UP01", 5, "2");
        // Each of these four uploads is refused, with one message each in call order; eventos.TXT
        // was accepted above, so only the extension's letters, not their case, decide.
        upload.uploadAction(sent("eventos.xls", "1;11222333000181;2;2.02.03;100,00;1.000,50\n", FileInfo.SAVED));
        upload.uploadAction(sent("eventos.txt", "1;11222333000181;2;2.02.03;100,00;1.000,50\n1;1;9;;;\n", FileInfo.SAVED));
        upload.uploadAction(sent("eventos.txt", "1;11222333000181;2;2.02.03;cem;1.000,50\n", FileInfo.SAVED));
        upload.uploadAction(sent("eventos.txt", "1;11222333000181;2\n", FileInfo.SAVED));
        assertFalse(upload.getSucess());
        assertEquals(asList("Somente será aceito arquivo no formato TXT", "Linha 2: tipo de guia inválido '9'", "Linha 1: valor inválido 'cem'",
            "Linha 1: são esperados 6 campos separados por ';', há 3"), Radar.messages());
        RadarTiss radar = RadarTissTest.radar("UP01", 2011, 5);
        radar.searchButtonListener(null);
        assertEquals(asList("Período não encontrado para a operadora"), Radar.messages());

        // An empty operator code, and then a null period, each give their required-field message.
        upload = screen("", 5, "1");
        upload.uploadAction(sent("questao1.txt", "1;1;1;1;1\n", FileInfo.SAVED));
        assertEquals(asList("Campo Código da Operadora é obrigatório"), Radar.messages());
        upload = screen("UP01", 5, "1");
        upload.setPeriod(null);
        upload.uploadAction(sent("questao1.txt", "1;1;1;1;1\n", FileInfo.SAVED));
        assertEquals(asList("Campo Período é obrigatório"), Radar.messages());
    }

    @Test
    public void failedUploadDoesNotReadAnEarlierFileOfTheSameName() throws Exception
    {
        UploadRadar2011 upload = screen("UP01", 6, "1");
        upload.uploadAction(sent("grande.txt", "1;1;1;1;1\n", FileInfo.SAVED));
        assertTrue(upload.getSucess());
        upload = screen("UP01", 6, "1");
        // A failed upload named like the file stored above must not succeed by reading that
        // earlier grande.txt; it gives the select-a-file message.
        upload.uploadAction(sent("grande.txt", "", FileInfo.SIZE_LIMIT_EXCEEDED));
        assertFalse(upload.getSucess());
        assertEquals(asList("Arquivo TXT deve ser selecionado."), Radar.messages());
    }

    @Test
    public void twoUploadsOfTheSameNameAtOnceEachStoreTheirOwnFile() throws Exception
    {
        // other uses month 8 and runs on the second thread; failed carries any exception from that
        // thread back to this one.
        final UploadRadar2011 other = screen("UP01", 8, "1");
        final Exception[] failed = new Exception[1];
        final Thread second = new Thread(() -> {
            try
            {
                Radar.request();
                other.uploadAction(sent("mesmo.txt", "2;2;2;2;2\n3;3;3;3;3\n", FileInfo.SAVED));
            }
            catch (Exception e)
            {
                failed[0] = e;
            }
        });
        UploadRadar2011 upload = screen("UP01", 7, "1");
        // The service field is private, so reflection reads it and then replaces it with a lambda
        // wrapping the real service.
        java.lang.reflect.Field field = UploadRadar2011.class.getDeclaredField("radarTissService");
        field.setAccessible(true);
        final RadarTissServiceLocal service = (RadarTissServiceLocal) field.get(upload);
        // The other user's upload of the same name starts while this one is about to be read.
        field.set(upload, (RadarTissServiceLocal) (operator, period, question, name) -> {
            second.start();
            // join(1000) bounds the wait, so a second upload blocked on this one cannot hang the
            // test.
            second.join(1000);
            return service.processInputFile(operator, period, question, name);
        });
        upload.uploadAction(sent("mesmo.txt", "1;1;1;1;1\n", FileInfo.SAVED));
        // Waits for the second thread without limit, then checks that it threw nothing.
        second.join();
        assertEquals(null, failed[0]);
        // Each bean reports its own line count and month, 1 line in 201107 and 2 lines in 201108,
        // so neither read the other's file.
        assertEquals("Questão 1: 1 linha(s) do arquivo mesmo.txt gravada(s) no período 201107 da operadora UP01.", upload.getInputData());
        assertEquals("Questão 1: 2 linha(s) do arquivo mesmo.txt gravada(s) no período 201108 da operadora UP01.", other.getInputData());
    }
}

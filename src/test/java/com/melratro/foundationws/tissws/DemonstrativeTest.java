/*
 * Drives demonstrative generation from end to end. start boots the shared Tiss environment, sets
 * the output directory and loads the clinic's provider configuration once. generate registers a
 * ProcessData, sends the request through TISSCommunication and polls DemonstrativeController until
 * that process leaves PROCESSING. The test checks a protocol-based analysis, a date-based payment
 * built from a 3.03.03 request and a refusal, and then checks that a bad protocol number registers
 * nothing.
 */
package com.melratro.foundationws.tissws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melratro.common.EnumMessageType;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.demonstrative.DemonstrativeController;
import com.melratro.foundationws.tissws.demonstrative.ProcessData;
import com.melratro.foundationws.tissws.demonstrative.StatusDemonstrative;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.report.common.EnumReports;
import com.melratro.saude.tiss.TISSVersion;
import com.totvs.saude.mbean.util.ServiceLocator;

import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Date;

import org.apache.shale.test.mock.MockPrincipal;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A demonstrative asked for as SearchDemos asks for it is generated in the background (the operator's reply as XML,
 * and the PDF of the report over it) and listed by DemonstrativeController with its files; a refused one as ERROR.
 */
public class DemonstrativeTest
{
    /**
     * Report templates are read from the webapp source tree, so the tests must run from the
     * project root.
     */
    private static final String REPORTS = "src/main/webapp/WEB-INF/reports";

    private static ProviderConfiguration clinic;

    @BeforeClass
    public static void start() throws Exception
    {
        Tiss.start();
        // Set before any generation, so output files go to a fresh temporary directory.
        System.setProperty("demonstrative.generated.dir", Files.createTempDirectory("demonstrative").toString());
        clinic = ((UserManager) ServiceLocator.getInstance().getService("ejb3/UserManagerEJB")).findSystemUserByName("clinica").getProviderConfiguration();
    }

    /** Asks, as user, for report over the request xml of version; the process once the background generation ends. */
    private static ProcessData generate(String user, String xml, TISSVersion version, EnumReports report, String protocol) throws Exception
    {
        // With a protocol both dates are null; without one both are the current time, which is the
        // form the payment request below uses.
        ProcessData asked = DemonstrativeController.createProcess(clinic, protocol, protocol == null ? new Date() : null,
            protocol == null ? new Date() : null, report, REPORTS);
        // The request XML travels inside a StringWriter; the process object asked ties the
        // background result to this request.
        Tiss.communication().createGenerateDemonstrativeMessage((StringWriter) new StringWriter().append(xml), new MockPrincipal(user), version,
            report, asked);
        // Checks every 50 ms for up to 600 rounds, about 30 seconds, before failing.
        for (int i = 0; i < 600; i++)
        {
            for (ProcessData process : DemonstrativeController.getAllProcess(clinic))
            {
                // The PDF path identifies the process, because the clinic has several processes
                // listed at once.
                if (process.getPdfFile().equals(asked.getPdfFile()) && process.getStatus() != StatusDemonstrative.PROCESSING)
                {
                    return process;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("O demonstrativo não foi gerado.");
    }

    @Test
    public void aDemonstrativeIsGeneratedInTheBackgroundAndListedWithItsFiles() throws Exception
    {
        // Sends a lot of two guides, D1 and D2, and reads the protocol number from its receipt.
        String receipt = (String) Tiss.communication().processMessage(Tiss.message(TISSVersion.VERSION_2_02_03, Tiss.CLINIC, "ENVIO_LOTE_GUIAS",
            Tiss.lot("501", new String[] {"D1", "00012345678901", "10101012", "1", "100.00"},
                new String[] {"D2", "00012345678903", "40301630", "2", "30.00"})), "2.02.03", Tiss.context("clinica"), null);
        String protocol = JaxbUtil.applyExpression(receipt, "//ans:numeroProtocoloRecebimento").get(0);
        // Type 2 with that protocol asks for the analysis of the lot just sent.
        String request = Tiss.message(TISSVersion.VERSION_2_02_03, Tiss.CLINIC, "SOLIC_DEMONSTRATIVO_RETORNO", "<ans:solicitacaoDemonstrativoRetorno>"
            + "<ans:tipoDemonstrativo>2</ans:tipoDemonstrativo><ans:numeroProtocolo>" + protocol + "</ans:numeroProtocolo>"
            + "</ans:solicitacaoDemonstrativoRetorno>");

        ProcessData analysis = generate("clinica", request, TISSVersion.VERSION_2_02_03, EnumReports.reportAnalysisMedicalBill, protocol);
        assertEquals(StatusDemonstrative.COMPLETE, analysis.getStatus());
        assertEquals(protocol, analysis.getProtocolNumber());
        assertEquals(EnumReports.reportAnalysisMedicalBill, analysis.getReportType());
        // A PDF starts with the bytes "%PDF", and ISO-8859-1 maps those bytes one to one.
        assertTrue(new String(Files.readAllBytes(analysis.getPdfFile().toPath()), "ISO-8859-1").startsWith("%PDF"));
        String xml = new String(Files.readAllBytes(analysis.getXmlFile().toPath()), "UTF-8");
        assertEquals("[D1, D2]", JaxbUtil.applyExpression(xml, "//ans:demonstrativoRetorno/ans:guia/ans:numeroGuiaPrestador").toString());
        // D1 has no glosa and D2 a glosa of 30.00 with code 1017; the total 130.00 is the lot's
        // 100.00 plus 30.00.
        assertEquals("[0, 30.00]", JaxbUtil.applyExpression(xml, "//ans:guia/ans:valorGlosaGuia").toString());
        assertEquals("1017", JaxbUtil.applyExpression(xml, "//ans:guia[2]/ans:motivoGlosa/ans:codigoGlosa").get(0));
        assertEquals("130.00", JaxbUtil.applyExpression(xml, "//ans:valorTotalProcessado").get(0));

        GenericAssembler<Object, Object> assembler = GenericAssembler.getImplementation(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO,
            TISSVersion.VERSION_3_03_03);
        // Builds a 3.03.03 request from the clinic's configuration alone, and checks the sender
        // name before the request is used.
        String v3 = JaxbUtil.marshal(assembler.assembler(null, clinic), new StringWriter(), br.gov.ans.tissnet.ws.v30303.MensagemTISS.class).toString();
        assertEquals("[" + clinic.getName() + "]", JaxbUtil.applyExpression(v3, "//ans:solicitacaoDemonstrativoRetorno/ans:dadosPrestador/ans:nomeContratado").toString());
        // No protocol, so this process carries the current time as both dates.
        ProcessData payment = generate("clinica", v3, TISSVersion.VERSION_3_03_03, EnumReports.reportPayment, null);
        assertEquals(StatusDemonstrative.COMPLETE, payment.getStatus());
        assertTrue(new String(Files.readAllBytes(payment.getXmlFile().toPath()), "UTF-8").contains("<ans:numeroGuiaPrestador>D2<"));

        // The same request sent by another user is refused: no XML is written, and the reason goes
        // to a text file named after the PDF path plus ".txt".
        ProcessData refused = generate("hospital", request, TISSVersion.VERSION_2_02_03, EnumReports.reportPayment, protocol);
        assertEquals(StatusDemonstrative.ERROR, refused.getStatus());
        assertNull(refused.getXmlFile());
        assertEquals("Não foi possível gerar o demonstrativo: Remetente inválido: o prestador 8801 não é o do usuário hospital.",
            new String(Files.readAllBytes(new java.io.File(refused.getPdfFile() + ".txt").toPath()), "UTF-8"));
        try
        {
            // "12a" is not a number, so createProcess throws NumberFormatException.
            DemonstrativeController.createProcess(clinic, "12a", null, null, EnumReports.reportPayment, REPORTS);
            fail();
        }
        catch (NumberFormatException e)
        {
            // Still three processes (analysis, payment and refused), so the failed call added
            // none.
            assertEquals(3, DemonstrativeController.getAllProcess(clinic).size());
        }
    }
}

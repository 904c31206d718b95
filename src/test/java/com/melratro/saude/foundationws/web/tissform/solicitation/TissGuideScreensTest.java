/*
 * Runs the TISS guide request beans inside faces requests of the clinic or admin user against the
 * TISS backend, which is started once per class. Each helper builds a bean the way faces-config
 * would, gives it a fresh message sender and fills what its guide needs. The test then checks the
 * faces messages, the navigation outcome, the result bean, and the request XML and send counts
 * logged in TISS_COMMUNICATION_LOG. The TISS version is a system property read when guides are
 * sent; tests that change it rely on the @After method to put 2.02.03 back. The console monitor
 * and the biometry redirect are checked the same way through their beans.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melratro.foundationws.tissws.Tiss;
import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.tiss.TISSVersion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TISS guide screens as faces-config joins them (request beans with sendMessageTiss and solicitationResult), sent by
 * the clinic's user to the TISS backend and its ERP stand-in: eligibility of each version, the SP/SADT and internment
 * requests with their result pages, the console monitor and the biometry capture.
 */
public class TissGuideScreensTest
{
    /**
     * System property that holds the TISS version the beans send with; its value is changed per
     * test and reset after each one.
     */
    private static final String VERSION = "com.totvs.saude.tiss.interface.supportversion";

    /** A card the operator accepts, one whose validity is over, and one of a hospitalised beneficiary. */
    private static final String VALID = "00012345678901", EXPIRED = "00012345678903", OTHER = "00012345678902";

    @BeforeClass
    public static void start() throws Exception
    {
        // Starts the backend once for every test in the class.
        Tiss.start();
    }

    @After
    public void version()
    {
        // Resets the version after every test so one test's setting never reaches the next.
        System.setProperty(VERSION, "2.02.03");
    }

    /** The request bean name, as faces-config makes it: @EJB fields, @PostConstruct, managed properties. */
    private static <T> T bean(String name, T bean) throws Exception
    {
        // Injection and post-construct run first, then the bean goes into the request map under
        // the name a request-scoped managed bean would have.
        Backend.managed(bean);
        FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put(name, bean);
        return bean;
    }

    private static SendMessageTISS send() throws Exception
    {
        // Each form gets its own managed sender.
        return Backend.managed(new SendMessageTISS());
    }

    /** The messages of the current request, as "SEVERITY summary". */
    private static List<String> messages()
    {
        List<String> texts = new ArrayList<String>();
        for (Iterator<?> i = FacesContext.getCurrentInstance().getMessages(); i.hasNext();)
        {
            FacesMessage message = (FacesMessage) i.next();
            // Severity toString gives the name followed by a space and the ordinal (for example
            // "INFO 0"), and the regex keeps only "INFO".
            texts.add(message.getSeverity().toString().replaceAll(" .*", "") + " " + message.getSummary());
        }
        return texts;
    }

    /** The first column of the last transmission logged (REQUEST_MESSAGE as text), or the count when column is null. */
    private static String log(String column) throws Exception
    {
        // A second connection to the same named in-memory H2 database sees the rows the backend
        // wrote.
        Connection connection = DriverManager.getConnection("jdbc:h2:mem:htztest", "sa", "");
        try
        {
            // With a null column it counts all rows; otherwise it reads that column of the row
            // with the highest ID.
            ResultSet rows = connection.createStatement().executeQuery(column == null ? "SELECT COUNT(*) FROM TISS_COMMUNICATION_LOG"
                : "SELECT " + column + " FROM TISS_COMMUNICATION_LOG ORDER BY ID DESC LIMIT 1");
            rows.next();
            // The count is returned as text so a before and after pair compares with equals; a
            // column's bytes are decoded as UTF-8.
            return column == null ? rows.getString(1) : new String(rows.getBytes(1), "UTF-8");
        }
        finally
        {
            connection.close();
        }
    }

    private static String day(Date date)
    {
        // Formats dates as yyyy-MM-dd so they compare without the time of day.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static BasicAuthorization eligibility(String card) throws Exception
    {
        // Each check opens a new clinic request, so messages() sees only this authorisation's
        // outcome.
        Backend.faces("clinica");
        BasicAuthorization bean = bean("basicAuthorization", new BasicAuthorization());
        bean.setSendMessageTiss(send());
        bean.setRegistrationId(card);
        bean.setProviderCodeType(1);
        bean.setProviderCode(Tiss.CLINIC);
        bean.setProviderName("CLINICA EXEMPLO");
        // The outcome is left as a faces message, and a refused card's data is copied into the
        // bean's fields.
        bean.authorize();
        return bean;
    }

    @Test
    public void eligibilityOfEachVersionAcceptsAValidCardAndFillsTheFormFromARefusal() throws Exception
    {
        for (TISSVersion version : new TISSVersion[] {TISSVersion.VERSION_2_02_02, TISSVersion.VERSION_2_02_03, TISSVersion.VERSION_3_02_00,
            TISSVersion.VERSION_3_03_00, TISSVersion.VERSION_3_03_01, TISSVersion.VERSION_3_03_02, TISSVersion.VERSION_3_03_03,
            TISSVersion.VERSION_3_04_00})
        {
            // Relies on the enum order: 3.02.00 and every later version count as version 3.
            boolean v3 = version.compareTo(TISSVersion.VERSION_3_02_00) >= 0;
            System.setProperty(VERSION, version.versionString());
            eligibility(VALID);
            // Versions 2 and 3 word the success message with different capitals.
            assertEquals(version.toString(), "[INFO " + (v3 ? "Verificação da elegibilidade realizada com sucesso]"
                : "Verificação da Eligibilidade Realizada com Sucesso]"), messages().toString());

            // A refused card still fills the form. Version 3 adds the CNS and keeps the clinic as
            // provider; version 2 puts the operator's name there and fills the plan.
            BasicAuthorization refused = eligibility(EXPIRED);
            assertEquals(version.toString(), "[FATAL Código Glosa: 1017. Descrição: DATA DE VALIDADE DA CARTEIRA VENCIDA]", messages().toString());
            assertEquals("ANA SOUZA", refused.getName());
            assertEquals("2020-06-30", day(refused.getExpirationDate()));
            assertEquals(v3 ? "898001160000003" : null, refused.getInsuranceCNS());
            assertEquals(v3 ? "CLINICA EXEMPLO" : "OPERADORA DE SAUDE EXEMPLO", refused.getProviderName());
            assertEquals(v3 ? null : "PLANO BASICO", refused.getInsurancePlan());
        }
        // An empty card is refused with code 1001, not 1017.
        eligibility("");
        assertEquals("[FATAL Código Glosa: 1001. Descrição: NUMERO DA CARTEIRA INVALIDO]", messages().toString());
    }

    /** An SP/SADT form of the clinic's user for card, with what every guide needs. */
    private static SADT sadt(String card) throws Exception
    {
        Backend.faces("clinica");
        SADT bean = bean("sadtSolicitation", new SADT());
        bean.setSendMessageTiss(send());
        bean.setSolicitationResult(new SolicitationResult());
        bean.setGuideNumber("7001");
        bean.setRegistrationId(card);
        bean.setName("JOSE PEREIRA");
        // GregorianCalendar months start at 0, so 11 is December and the date is 2030-12-31.
        bean.setExpirationDate(new GregorianCalendar(2030, 11, 31).getTime());
        bean.setProviderCodeType(1);
        bean.setProviderCode(Tiss.CLINIC);
        bean.setProviderName("CLINICA EXEMPLO");
        // Optional fields are set to empty strings, not left null.
        bean.setFederalHealthCode("");
        bean.setProfessionalName("DR. CARLOS");
        bean.setProfessionalCouncil("CRM");
        bean.setProfessionalCouncilNumber("12345");
        bean.setState("SP");
        bean.setCbos("");
        bean.setExecutantCodeType(1);
        bean.setExecutantCode(Tiss.CLINIC);
        bean.setExecutantName("CLINICA EXEMPLO");
        bean.setExecutantFederalHealthCode("");
        bean.setSolicitationType("E");
        bean.setSolicitationDate(new Date());
        bean.setCid10("");
        return bean;
    }

    private static void add(SADT bean, String code, int quantity)
    {
        bean.setProcedureTable("22");
        bean.setProcedureCode(code);
        bean.setProcedureQuantity(quantity);
        bean.setProcedureDescription("");
        // A null outcome keeps the user on the form after each procedure is added.
        assertNull(bean.addService());
    }

    @Test
    public void sadtRequestKeepsItsEditedProceduresAndShowsTheOperatorsAnswer() throws Exception
    {
        SADT sadt = sadt(OTHER);
        add(sadt, "40301630", 2);
        add(sadt, "40808041", 1);
        add(sadt, "10101012", 1);
        Map<String, Comparable<?>> edited = sadt.getProcedureList().get(2);
        // Puts the third procedure into edit mode, after which deleting that same entry is refused
        // with a warning.
        sadt.setEditProcedure(edited);
        sadt.editProcedure();
        sadt.setDeleteProcedure(edited);
        sadt.deleteProcedure();
        assertEquals("[WARN Não é possível excluir uma Solicitação que está sendo editada.]", messages().toString());
        // The edit changes the map held in the list, and it stays after cancelEdition, so the
        // guide is sent with code 99999999.
        edited.put("procedureCode", "99999999");
        sadt.cancelEdition();
        sadt.setDeleteProcedure(sadt.getProcedureList().get(1));
        // Deleting the second procedure (40808041) leaves two: 40301630 and 99999999.
        sadt.deleteProcedure();
        assertEquals(2, sadt.getProcedureList().size());

        // A successful send returns the SP/SADT result page outcome and fills the result bean.
        assertEquals("pageResultSADT", sadt.authorize());
        SolicitationResult result = sadt.getSolicitationResult();
        assertEquals("Aprovado", result.getSolicitationStatus());
        assertEquals("7001", result.getGuideNumber());
        assertEquals("JOSE PEREIRA", result.getName());
        assertEquals(Tiss.CLINIC, result.getProviderCode());
        assertNotNull(result.getAutorizationPassword());
        List<?> items = result.getProcedureList();
        assertEquals(2, items.size());
        // The valid procedure has status 1 and no refusal; the invalid code has status 3 with
        // refusal 1801.
        assertEquals("40301630 1 null", ((Map<?, ?>) items.get(0)).get("tableCode") + " " + ((Map<?, ?>) items.get(0)).get("procedureStatus")
            + " " + ((Map<?, ?>) items.get(0)).get("negative"));
        assertEquals("99999999 3 [{negativeDescription=PROCEDIMENTO INVALIDO, negativeCode=1801}]", ((Map<?, ?>) items.get(1)).get("tableCode")
            + " " + ((Map<?, ?>) items.get(1)).get("procedureStatus") + " " + ((Map<?, ?>) items.get(1)).get("negative"));
        String request = log("REQUEST_MESSAGE");
        assertTrue(request, request.contains("<ans:versaoPadrao>2.02.03</ans:versaoPadrao>"));
        // With CID-10 left empty, the sent XML carries the diagnosis R69.
        assertTrue(request, request.contains("<ans:codigoDiagnostico>R69</ans:codigoDiagnostico>"));

        // With the property at 3.03.03, the logged request still shows versaoPadrao 2.02.02, and
        // the expired card is denied with 1017.
        System.setProperty(VERSION, "3.03.03");
        sadt = sadt(EXPIRED);
        add(sadt, "40808041", 1);
        sadt.setCid10("M545");
        assertEquals("pageResultSADT", sadt.authorize());
        assertEquals("Negado", sadt.getSolicitationResult().getSolicitationStatus());
        assertEquals("[{negativeDescription=DATA DE VALIDADE DA CARTEIRA VENCIDA, negativeCode=1017}]",
            ((Map<?, ?>) sadt.getSolicitationResult().getProcedureList().get(0)).get("negative").toString());
        request = log("REQUEST_MESSAGE");
        assertTrue(request, request.contains("<ans:versaoPadrao>2.02.02</ans:versaoPadrao>"));
        assertTrue(request, request.contains("<ans:codigoDiagnostico>M545</ans:codigoDiagnostico>"));
    }

    @Test
    public void sadtRequestWithoutProceduresOrAgainstTheSchemaIsNotSent() throws Exception
    {
        // Send count before the cases below; the last line expects it unchanged, so none of them
        // reach the log.
        String sent = log(null);
        SADT sadt = sadt(VALID);
        // Without procedures, authorize returns an empty outcome and warns.
        assertEquals("", sadt.authorize());
        assertEquals("[WARN Guia sem procedimento!]", messages().toString());
        sadt.setProcedureQuantity(0);
        sadt.setProcedureTable("");
        sadt.setProcedureCode("");
        sadt.addService();
        // An empty procedure adds three messages to the earlier warning and nothing to the list.
        assertEquals(4, messages().size());
        assertEquals(0, sadt.getProcedureList().size());

        for (String version : new String[] {"2.02.03", "3.03.03"})
        {
            System.setProperty(VERSION, version);
            // A 24-digit card breaks the schema; authorize returns null with a single ERROR naming
            // numeroCarteira, in both versions.
            sadt = sadt(VALID + "1234567890");
            add(sadt, "40301630", 1);
            assertNull(sadt.authorize());
            List<String> messages = messages();
            assertEquals(messages.toString(), 1, messages.size());
            assertTrue(messages.toString(), messages.get(0).startsWith("ERROR") && messages.get(0).contains("numeroCarteira"));
        }
        assertEquals(sent, log(null));
    }

    /** An internment form of the clinic's user for card, with one procedure of code. */
    private static Internment internment(String card, String code) throws Exception
    {
        Backend.faces("clinica");
        Internment bean = bean("internmentSolicitation", new Internment());
        bean.setSendMessageTiss(send());
        bean.setSolicitationResult(new SolicitationResult());
        bean.setGuideNumber("8001");
        bean.setRegistrationId(card);
        bean.setName("MARIA DA SILVA");
        bean.setProviderCodeType(1);
        bean.setProviderCode(Tiss.CLINIC);
        bean.setProviderName("CLINICA EXEMPLO");
        bean.setFederalHealthCode("1234567");
        bean.setProfessionalCouncil("CRM");
        bean.setProfessionalCouncilNumber("54321");
        bean.setState("RJ");
        bean.setInternmentCharacter("U");
        bean.setInternmentType("2");
        bean.setInternmentScheme("1");
        bean.setClinicIndication("DOR ABDOMINAL");
        bean.setDiagnosticCode("K359");
        bean.setDiagnosticCode2("R10");
        // Three requested days come back as allowed days "3" in the approved result.
        bean.setRequiredDays(3);
        bean.setObservation("");
        bean.setProcedureTable("22");
        bean.setProcedureCode(code);
        bean.setProcedureQuantity(1);
        bean.setProcedureDescription("");
        assertNull(bean.addService());
        return bean;
    }

    @Test
    public void internmentRequestOfEachPathShowsTheAuthorisationOnItsResultPage() throws Exception
    {
        Internment internment = internment(VALID, "40301630");
        internment.setProcedureTable("22");
        internment.setProcedureCode("31009166");
        internment.setProcedureQuantity(1);
        internment.setProcedureDescription("");
        // Adds a second procedure and deletes it again, which reports a success message.
        internment.addService();
        internment.setDeleteProcedure(internment.getProcedureList().get(1));
        internment.deleteProcedure();
        assertEquals("[INFO Solicitação excluída com Sucesso!!!]", messages().toString());
        // Under the default 2.02.03, validateVersion is false and a CID is required.
        assertFalse(internment.validateVersion());
        assertTrue(internment.isRequiredIcd());

        assertEquals("pageResultInternment", internment.authorize());
        SolicitationResult result = internment.getSolicitationResult();
        assertEquals("Aprovado", result.getSolicitationStatus());
        assertEquals("3", result.getAllowedDays());
        assertEquals("MARIA DA SILVA", result.getName());
        assertEquals(1, result.getProcedureList().size());
        String request = log("REQUEST_MESSAGE");
        assertTrue(request, request.contains("<ans:versaoPadrao>2.02.03</ans:versaoPadrao>"));
        // The second diagnosis, R10, appears in the sent XML.
        assertTrue(request, request.contains("<ans:codigoDiagnostico>R10</ans:codigoDiagnostico>"));

        System.setProperty(VERSION, "3.03.03");
        // At 3.03.03, procedure 31009166 goes to audit, with no allowed days.
        internment = internment(VALID, "31009166");
        assertEquals("pageResultInternment", internment.authorize());
        assertEquals("Auditoria", internment.getSolicitationResult().getSolicitationStatus());
        assertNull(internment.getSolicitationResult().getAllowedDays());
        assertTrue(log("REQUEST_MESSAGE").contains("<ans:versaoPadrao>2.02.02</ans:versaoPadrao>"));

        // A schema failure and a guide whose only procedure was deleted are both stopped before
        // sending; the count stays the same.
        String sent = log(null);
        internment = internment(VALID + "1234567890", "31009166");
        assertNull(internment.authorize());
        assertTrue(messages().get(0).contains("numeroCarteira"));
        internment = internment(VALID, "31009166");
        internment.setDeleteProcedure(internment.getProcedureList().get(0));
        internment.deleteProcedure();
        assertEquals("", internment.authorize());
        assertEquals(sent, log(null));
    }

    @Test
    public void consoleMonitorStartsAnswersItsStatusAndStops() throws Exception
    {
        Backend.faces("admin");
        ConsoleReaderBean bean = bean("consoleReaderBean", new ConsoleReaderBean());
        // Before start the monitor reports inactive; starting twice still leaves it active with
        // the start message.
        bean.processStats();
        bean.startProcess();
        bean.startProcess();
        assertTrue(bean.isActive());
        assertEquals("Processo iniciado...", bean.getMessage());
        bean.processStats();
        bean.stopProcess();
        assertFalse(bean.isActive());
        assertEquals("Processamento encerrado.", bean.getMessage());
        // A new bean reports inactive after stop, which gives the third message in the expected
        // list.
        new ConsoleReaderBean().processStats();
        assertEquals("[INFO Monitor encontra-se inativo..., INFO O Monitor encontra-se ativo..., INFO Monitor encontra-se inativo...]",
            messages().toString());
    }

    /** The monitor's reading is a log4j message of TimeServiceEJB: the configuration the program ships sends it to the console. */
    @Test
    public void consoleMonitorsReadingReachesTheConsole()
    {
        // Looks for a console appender on the root logger and checks that the monitor's logger has
        // INFO enabled.
        boolean console = false;
        for (java.util.Enumeration<?> appenders = org.apache.log4j.Logger.getRootLogger().getAllAppenders(); appenders.hasMoreElements();)
        {
            console |= appenders.nextElement() instanceof org.apache.log4j.ConsoleAppender;
        }
        assertTrue(console && org.apache.log4j.Logger.getLogger(com.totvs.foundation.console.business.TimeServiceEJB.class).isInfoEnabled());
    }

    @Test
    public void biometryCaptureGoesToItsPage() throws Exception
    {
        Backend.faces("clinica");
        // capture returns null, staying on the page, and redirects to the capture JSP.
        assertNull(bean("biometry", new Biometry()).capture());
        assertEquals("/HTZFoundationWEB/biometry/captureBiometry.jsp", Backend.redirect());
    }
}

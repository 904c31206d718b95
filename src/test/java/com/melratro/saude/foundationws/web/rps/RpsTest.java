/*
 * Drives the RPS screen bean through the listener methods a page would call. Before each test
 * every RPS table is emptied, a faces context for admin is set up, and a new bean gets injection
 * and post-construct by hand. A test then fills form fields, adds prestadores, vínculos and nosso
 * números, and saves. It searches the day's stored records and generates files into a temporary
 * folder that the rps.generated.dir property points to. Graph builds entity graphs directly to
 * test the validation rules without the form. Messages are read back as summaries from the current
 * FacesContext and compared as ordered lists or by membership.
 */
package com.melratro.saude.foundationws.web.rps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icesoft.faces.component.paneltabset.TabChangeEvent;
import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.foundationws.web.container.EjbInjectionProvider;
import com.totvs.foundation.rps.entity.Rpscontrole;
import com.totvs.foundation.rps.entity.Rpsprestador;
import com.totvs.foundation.rps.entity.Rpssolicitacao;
import com.totvs.foundation.rps.entity.Rpsvinculo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIPanel;
import javax.faces.context.FacesContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The RPS screen (bean "rps", session scope) over the backend and the ERP stand-in, job by job. */
public class RpsTest
{
    /**
     * JUnit creates this folder before start runs and deletes it after the class, so generated
     * files never outlive the tests.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Root of FOLDER, kept so tests can find, create or delete generated files by name.
     */
    private static File dir;

    /** Helpers that name entity types: kept out of the test class, whose methods JUnit reads before the backend starts. */
    private static final class Graph
    {
        /**
         * Looks up by razão social in the bean's current list; the first match wins, and a missing
         * name fails the test with that name as message.
         */
        static Rpsprestador prestador(Rps rps, String name)
        {
            for (Rpsprestador prestador : rps.getRpsPrestadorList())
            {
                if (name.equals(prestador.getRazaosocial()))
                {
                    return prestador;
                }
            }
            throw new AssertionError(name);
        }

        /** A complete prestador with the contract fields given; vinculos are "NR" or "CD" items. */
        static Rpsprestador prestador(String relacao, String tipo, String registro, String classificacao, Date contrato,
            String urgencia, String... vinculos)
        {
            // Every field the inclusão rules require is filled, so only the varied contract
            // fields, urgência and vínculos can cause inconsistencies.
            Rpsprestador prestador = new Rpsprestador();
            prestador.setClassificacao(classificacao);
            prestador.setCnpjcpf("98765432000110");
            prestador.setUf("SP");
            prestador.setCodigomunicipioibge("355030");
            // The name only labels the prestador, e.g. ("C", "D", ..., "1") gives "CD1"; validate
            // matches prestadores by identity, not by this name.
            prestador.setRazaosocial(relacao + tipo + classificacao);
            prestador.setRelacaooperadora(relacao);
            prestador.setTipocontratualizacao(tipo);
            prestador.setRegistroansoperadora(registro);
            prestador.setDtcontratualizacao(contrato);
            // date is 1-based in its month, so this is 4 January 2010.
            prestador.setDtinicioprestacaoservico(date(2010, 1, 4));
            prestador.setDisponibilidadeservico("T");
            prestador.setUrgenciaemergencia(urgencia);
            prestador.setRpsvinculos(new ArrayList<Rpsvinculo>());
            // Every vínculo gets the same text, so only its type ("NR" or "CD") matters to the
            // rules.
            for (String type : vinculos)
            {
                Rpsvinculo vinculo = new Rpsvinculo();
                vinculo.setTpinformacao(type);
                vinculo.setTxinformacao("412345671");
                prestador.getRpsvinculos().add(vinculo);
            }
            return prestador;
        }

        /** Validates the prestadores as the type's rules do; each one's inconsistencies, "" when none. */
        static List<String> validate(Rps rps, String type, Rpsprestador... prestadores)
        {
            // Replaces the bean's list, so only the given prestadores are validated.
            rps.setRpsPrestadorList(new ArrayList<Rpsprestador>(Arrays.asList(prestadores)));
            // "I", "A" and "E" pick their own validator, and any other type falls through to the
            // vínculo rules; all four take the same two arguments here.
            boolean valid = type.equals("I") ? rps.validateInclusao(true, null) : type.equals("A") ? rps.validateAlteracao(true, null)
                : type.equals("E") ? rps.validateExclusao(true, null) : rps.validateVinculo(true, null);
            // The boolean result must agree with whether any inconsistency was recorded.
            assertEquals(valid, rps.getInconsistenciaList().isEmpty());
            List<String> found = new ArrayList<String>();
            for (Rpsprestador prestador : prestadores)
            {
                String text = "";
                // Matched by identity; if more than one inconsistency points at the same prestador
                // the last one wins, so the result holds one text per prestador in argument order.
                for (Inconsistencia inconsistencia : rps.getInconsistenciaList())
                {
                    if (inconsistencia.getRpsPrestador() == prestador)
                    {
                        // The tests compare this text's toString, a bracketed comma-separated list
                        // such as "[A., B.]".
                        text = inconsistencia.getTxInconsistencia().toString();
                    }
                }
                found.add(text);
            }
            return found;
        }

        static Rpssolicitacao solicitacao(RpsControleFileGenerated row)
        {
            // Only the first solicitação of the record's control is read.
            return row.getRpsControle().getRpssolicitacaos().get(0);
        }

        /** The prestador's vínculos as sorted "type:text" items. */
        static String vinculos(Rps rps, String name)
        {
            List<String> items = new ArrayList<String>();
            for (Rpsvinculo vinculo : prestador(rps, name).getRpsvinculos())
            {
                items.add(vinculo.getTpinformacao() + ":" + vinculo.getTxinformacao());
            }
            // Sorting makes the string independent of the order vínculos were added, e.g. an NR
            // added before a CD still reads "[CD:..., NR:...]".
            Collections.sort(items);
            return items.toString();
        }
    }

    private Rps rps;

    @BeforeClass
    public static void start() throws Exception
    {
        Backend.start();
        dir = FOLDER.getRoot();
        // The property is set after the backend starts and before any bean exists, so every file
        // the beans generate lands in the temporary folder.
        System.setProperty("rps.generated.dir", dir.getPath());
    }

    @Before
    public void screen() throws Exception
    {
        // Emptied from RPS_VINCULO to RPS_CONTROLE, so each test's searches see only the records
        // it saves itself.
        for (String table : new String[] {"RPS_VINCULO", "RPS_PRESTADOR", "RPS_NOSSO_NUMERO", "RPS_SOLICITACAO", "RPS_CONTROLE"})
        {
            Backend.sql("DELETE FROM " + table);
        }
        Backend.faces("admin");
        rps = new Rps();
        // The bean is built with new, so injection and then the post-construct hook are run
        // explicitly, in the order a container would.
        EjbInjectionProvider injection = new EjbInjectionProvider();
        injection.inject(rps);
        injection.invokePostConstruct(rps);
        // The search range is today to today, which covers every record a test saves.
        rps.setDtInicio(day(0));
        rps.setDtFim(day(0));
    }

    private static Date day(int offset)
    {
        Calendar today = new GregorianCalendar();
        // Midnight of today plus offset days; the calendar rolls an out-of-range day over, e.g.
        // offset -1 on the 1st gives the last day of the month before.
        return new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH) + offset).getTime();
    }

    private static Date date(int year, int month, int day)
    {
        // The month is 1-based here: date(2003, 7, 7) passes Calendar month 6, which is 7 July
        // 2003.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    private static List<String> messages()
    {
        List<String> texts = new ArrayList<String>();
        // Only summaries are kept, and messages build up in the context over all actions of one
        // test, so later checks use contains or an index.
        for (Iterator<?> i = FacesContext.getCurrentInstance().getMessages(); i.hasNext();)
        {
            texts.add(((FacesMessage) i.next()).getSummary());
        }
        return texts;
    }

    private void newRequest(String type)
    {
        // The add button starts a fresh request before the type is chosen; the type is both set
        // and passed to the change handler, as the page fires both.
        rps.addButtonListener(null);
        rps.setTpArquivo(type);
        rps.tipoArquivoChange(type);
    }

    /** A prestador typed in by hand: Próprio, urgência N, nothing missing. */
    private void byHand(String cpf, String name)
    {
        // Classificação 3 with relação "P" and no contract fields passes the inclusão rules, and
        // the CPF is reused as identificação CPF so the A, E and V rules pass too.
        rps.setClassificacao("3");
        rps.setCpf(cpf);
        rps.setCnes("1234567");
        rps.setMunicipio("355030");
        rps.setUf("SP");
        rps.setRazaoSocial(name);
        rps.setRelacaoOperadora("P");
        rps.setDtInicioPrestServico(date(2010, 1, 4));
        rps.setDisponibilidadeServico("T");
        rps.setUrgenciaEmergencia("N");
        rps.setCpfIdent(cpf);
        rps.setMunicipioIdent("355030");
        rps.addPrestador();
    }

    /** The value of the prestador search option the user picks (0 Código, 1 Nome). */
    private String option(int index)
    {
        // The option values come from the bean, so tests pick by position instead of hard-coding
        // them.
        return (String) rps.getOptionsPesqPrest().get(index).getValue();
    }

    private void plano(String option, String text, boolean all)
    {
        rps.setSelectedOptionPesqPlano(option);
        rps.setDescCodigoPlanoSaude(text);
        rps.searchPlano();
        // The first result is selected, so the search must find at least one plano; all adds every
        // plano listed, otherwise only the selected one.
        rps.setPlanoSelect(rps.getPlanoList().get(0));
        if (all)
        {
            rps.selectPlanoAll();
        }
        else
        {
            rps.selectPlano();
        }
    }

    private void vinculoTab(int index)
    {
        // The event goes from the other tab to index, e.g. vinculoTab(1) is a change from 0 to 1;
        // the panel only serves as event source.
        rps.processTabChangeVinculo(new TabChangeEvent(new UIPanel(), 1 - index, index));
    }

    /** The stored records of today, as the search lists them. */
    private List<RpsControleFileGenerated> search(String type)
    {
        // An empty type lists records of every type within the bean's date range.
        rps.setTpArquivoPesq(type);
        rps.searchButtonListener(null);
        return rps.getInformationList();
    }

    private static String content(RpsControleFileGenerated row) throws Exception
    {
        // Reads up to 100000 bytes in one call and decodes them as ISO-8859-1, the encoding the
        // generated XML declares.
        InputStream in = row.getResource().open();
        byte[] data = new byte[100000];
        int length = in.read(data);
        in.close();
        return new String(data, 0, length, "ISO-8859-1");
    }

    private void select(RpsControleFileGenerated row)
    {
        // Both the control and the row are set, as choosing a row in the list does, before an
        // edit, delete or generate.
        rps.setRpsControleEdit(row.getRpsControle());
        rps.setRpsControleFileGeneratedEdit(row);
    }

    @Test
    public void inclusaoWithProvidersByHandAndFromErpIsValidatedAndSaved()
    {
        newRequest("I");
        // A new inclusão comes prefilled with the operadora's registro ANS and CNPJ.
        assertEquals("123456", rps.getRegistroANS());
        assertEquals("12345678000195", rps.getCnpjOperadora());
        rps.setIsencaoOnus("N");
        rps.setNossoNumero("0001");
        rps.addNossoNumero();
        rps.setNossoNumero("0002");
        rps.addNossoNumero();
        byHand("98765432000110", "CLINICA MANUAL");
        // Code search "1001" finds one prestador, and selecting it copies its data, such as
        // município, tipo and disponibilidade, into the form.
        rps.setSelectedOptionPesqPrest(option(0));
        rps.setNomeCodigoPrestador("1001");
        rps.searchPrestador();
        assertEquals(1, rps.getPrestadorList().size());
        rps.setPrestadorSelect(rps.getPrestadorList().get(0));
        rps.selectPrest();
        assertEquals("355030", rps.getMunicipio());
        assertEquals("D", rps.getTipoContratualizacao());
        assertEquals("T", rps.getDisponibilidadeServico());
        rps.addPrestador();
        rps.setSelectedOptionPesqPrest(option(1));
        rps.setNomeCodigoPrestador("hosp");
        rps.searchPrestador();
        // Three are found by name, yet the list only grows from 2 to 4, so one of them is not
        // added a second time.
        assertEquals(3, rps.getPrestadorList().size());
        rps.selectPrestAll();
        assertEquals(4, rps.getRpsPrestadorList().size());

        rps.setRpsPrestadorEdit(Graph.prestador(rps, "HOSPITAL SANTA CLARA LTDA"));
        rps.editVinculo();
        // Code "100" on the first vínculo tab adds an NR with the plano's ANS registro; the second
        // tab then adds all planos found by name.
        plano("codigo", "100", false);
        assertEquals("412345671", rps.getNumeroRegistroList().get(0).getTxinformacao());
        vinculoTab(1);
        plano("nome", "plano", true);
        assertEquals(2, rps.getPlanoList().size());
        // Saving stores the record even with inconsistencies: it is flagged "S", has no file, and
        // the message points to the inconsistency tab.
        rps.saveButtonListener(null);

        assertEquals("[Foram encontradas inconsistências nos dados informados. \n Verifique a aba Inconsistência.]", messages().toString());
        List<RpsControleFileGenerated> rows = rps.getInformationList();
        assertEquals(1, rows.size());
        Rpscontrole controle = rows.get(0).getRpsControle();
        assertEquals("I", controle.getTparquivo());
        assertEquals("S", controle.getAoinconsistencia());
        assertNull(rows.get(0).getResource());
        Rpssolicitacao solicitacao = Graph.solicitacao(rows.get(0));
        assertEquals(Integer.valueOf(123456), solicitacao.getNrregistroans());
        assertEquals(2, solicitacao.getRpsnossonumeros().size());
        assertEquals(4, solicitacao.getRpsprestadors().size());
        // Reopening loads the saved graph, so vínculos and inconsistencies are read back from
        // storage, not from the form.
        select(rows.get(0));
        rps.editInformationControl();
        assertEquals("[CD:MST200, NR:412345671]", Graph.vinculos(rps, "HOSPITAL SANTA CLARA LTDA"));
        assertEquals("[CD:MST200]", Graph.vinculos(rps, "HOSPITAL SAO LUCAS S/A"));
        assertEquals("[]", Graph.vinculos(rps, "CLINICA MANUAL"));
        // Two of the four prestadores have inconsistencies, and reopening shows that tab.
        assertEquals(2, rps.getInconsistenciaList().size());
        assertTrue(rps.isTabIncon());
    }

    @Test
    public void alteracaoExclusaoAndVinculoAreSavedWithTheirOwnRules()
    {
        newRequest("A");
        // "A" needs the identificação fields, which byHand fills, so this record is consistent.
        byHand("11222333000181", "HOSPITAL SANTA CLARA LTDA");
        rps.saveButtonListener(null);
        newRequest("E");
        // "E" is saved with only the identificação CPF and município.
        rps.setCpfIdent("22333444000172");
        rps.setMunicipioIdent("330455");
        rps.addPrestador();
        rps.saveButtonListener(null);
        newRequest("V");
        // The prestador from code "1005" is added without vínculo, which the "V" rules refuse, so
        // this record is flagged.
        rps.setSelectedOptionPesqPrest(option(0));
        rps.setNomeCodigoPrestador("1005");
        rps.searchPrestador();
        rps.setPrestadorSelect(rps.getPrestadorList().get(0));
        rps.selectPrest();
        rps.addPrestador();
        rps.saveButtonListener(null);
        assertEquals("[Foram encontradas inconsistências nos dados informados. \n Verifique a aba Inconsistência.]", messages().toString());

        List<RpsControleFileGenerated> rows = search("");
        assertEquals(3, rows.size());
        // The search lists the records in the order they were saved: A, E, V.
        assertEquals("A N", rows.get(0).getRpsControle().getTparquivo() + " " + rows.get(0).getRpsControle().getAoinconsistencia());
        assertEquals("E N", rows.get(1).getRpsControle().getTparquivo() + " " + rows.get(1).getRpsControle().getAoinconsistencia());
        assertEquals("V S", rows.get(2).getRpsControle().getTparquivo() + " " + rows.get(2).getRpsControle().getAoinconsistencia());
        assertEquals("22333444000172", Graph.solicitacao(rows.get(1)).getRpsprestadors().get(0).getCnpjcpf());
        // The "V" record's identificação CPF comes from the prestador selected by code, not from
        // the form.
        assertEquals("55666777000145", Graph.solicitacao(rows.get(2)).getRpsprestadors().get(0).getCnpjcpfident());
        select(rows.get(2));
        rps.editInformationControl();
        assertEquals("[Vínculo não foi informado.]", rps.getInconsistenciaList().get(0).getTxInconsistencia().toString());
    }

    /** An inclusão of two hand-typed prestadores; the first has urgência S with an NR and a CD vínculo. */
    private void storeInclusao()
    {
        newRequest("I");
        rps.setNossoNumero("0001");
        rps.addNossoNumero();
        rps.setNossoNumero("0002");
        rps.addNossoNumero();
        byHand("98765432000110", "CLINICA A");
        byHand("98765432000200", "CLINICA B");
        // editPrestador loads CLINICA B into the form, and addPrestador puts it back changed
        // instead of adding a copy, as the count of two in the edit test shows.
        rps.setRpsPrestadorEdit(Graph.prestador(rps, "CLINICA B"));
        rps.editPrestador();
        rps.setUrgenciaEmergencia("S");
        rps.addPrestador();
        // editVinculo uses the prestador still in RpsPrestadorEdit: CLINICA B gets an NR from ANS
        // registro "412345682" and a CD from code "201".
        rps.editVinculo();
        plano("ans", "412345682", false);
        vinculoTab(1);
        plano("codigo", "201", false);
        // CLINICA A (urgência N, no vínculo) and CLINICA B (urgência S with both kinds) make a
        // consistent inclusão.
        rps.saveButtonListener(null);
    }

    @Test
    public void storedRecordIsEditedAndDeleted()
    {
        storeInclusao();
        List<RpsControleFileGenerated> rows = rps.getInformationList();
        select(rows.get(0));
        rps.editInformationControl();
        // A consistent record opens editable, with register and cancel buttons and without the
        // inconsistency tab.
        assertTrue(rps.isVisibleButtonRegisterAndCancel());
        assertFalse(rps.isTabIncon());
        String removed = rps.getNossoNumeroList().get(0).getNossonumero();
        rps.setRpsNossoNumeroEdit(rps.getNossoNumeroList().get(0));
        // Each removal is preceded by toggleModal, which opens the confirmation; the remove closes
        // it.
        rps.toggleModal(null);
        rps.removeNossoNumero();
        assertFalse(rps.isModalRendered());
        rps.setNossoNumero("0003");
        rps.addNossoNumero();
        rps.setRpsPrestadorEdit(Graph.prestador(rps, "CLINICA B"));
        rps.editVinculo();
        // Removing CLINICA B's NR leaves only its CD, and the record saved next is reported
        // inconsistent.
        rps.setRpsVinculoEdit(rps.getNumeroRegistroList().get(0));
        rps.toggleModal(null);
        rps.removeNumeroRegistro();
        rps.setRpsPrestadorEdit(Graph.prestador(rps, "CLINICA A"));
        rps.toggleModal(null);
        rps.removePrestador();
        byHand("98765432000390", "CLINICA C");
        rps.setRpsPrestadorEdit(Graph.prestador(rps, "CLINICA B"));
        rps.editPrestador();
        rps.setRazaoSocial("CLINICA B NOVA");
        rps.addPrestador();
        rps.saveButtonListener(null);
        assertEquals("[Foram encontradas inconsistências nos dados informados. \n Verifique a aba Inconsistência.]", messages().toString());

        rows = search("I");
        select(rows.get(0));
        rps.editInformationControl();
        List<String> numeros = new ArrayList<String>();
        // 0001 was removed, 0002 stays and 0003 was added, so two nosso números remain.
        for (int i = 0; i < rps.getNossoNumeroList().size(); i++)
        {
            numeros.add(rps.getNossoNumeroList().get(i).getNossonumero());
        }
        assertEquals(2, numeros.size());
        assertTrue(numeros.contains("0003"));
        assertFalse(numeros.contains(removed));
        assertEquals(2, rps.getRpsPrestadorList().size());
        assertEquals("[CD:EXE201]", Graph.vinculos(rps, "CLINICA B NOVA"));
        assertEquals("[]", Graph.vinculos(rps, "CLINICA C"));
        assertTrue(rps.isTabIncon());

        // A second record is saved so that deleting the first one, the inclusão, leaves exactly
        // one, of type "A".
        newRequest("A");
        rps.setNossoNumero("0009");
        rps.addNossoNumero();
        rps.setCpfIdent("22333444000172");
        rps.setMunicipioIdent("330455");
        rps.addPrestador();
        rps.saveButtonListener(null);
        rows = search("");
        assertEquals(2, rows.size());
        select(rows.get(0));
        rps.toggleModal(null);
        rps.removeInformationControl();
        assertFalse(rps.isModalRendered());
        assertEquals(1, rps.getInformationList().size());
        assertEquals("A", search("").get(0).getRpsControle().getTparquivo());
    }

    @Test
    public void searchFindsTheRecordsOfTheDaysAndTypeWithTheirFiles() throws Exception
    {
        storeInclusao();
        newRequest("E");
        rps.setCpfIdent("22333444000172");
        rps.setMunicipioIdent("330455");
        rps.addPrestador();
        rps.saveButtonListener(null);
        newRequest("A");
        byHand("11222333000181", "HOSPITAL SANTA CLARA LTDA");
        rps.saveButtonListener(null);
        List<RpsControleFileGenerated> rows = search("");
        assertEquals(3, rows.size());
        // Files are generated for the E and A records only, and then the A file is deleted from
        // the folder.
        for (int i = 1; i < 3; i++)
        {
            select(rows.get(i));
            rps.toggleModalXML();
        }
        new File(dir, rows.get(2).getRpsControle().getNoarquivo()).delete();

        rows = search("E");
        assertEquals(1, rows.size());
        assertTrue(content(rows.get(0)).contains("<exclusaoPrestador><identificacao><cnpjCpf>22333444000172</cnpjCpf>"));
        rows = search("");
        // A record shows a resource only while its file exists: none was generated for the
        // inclusão, and the A file was deleted.
        assertNull(rows.get(0).getResource());
        assertNotNull(rows.get(1).getResource());
        assertNull(rows.get(2).getResource());
        assertEquals(1, search("I").size());
        assertTrue(search("V").isEmpty());
        // A range without records gives the no-data message, and a missing end date gives the
        // required-dates message; both return an empty list.
        rps.setDtInicio(day(-2));
        rps.setDtFim(day(-1));
        assertTrue(search("").isEmpty());
        assertTrue(messages().contains("A pesquisa não retornou dados."));
        rps.setDtFim(null);
        assertTrue(search("").isEmpty());
        assertTrue(messages().contains("Os Campos Data Inicial e Data Final são necessários para a pesquisa"));
    }

    @Test
    public void generatedFileDownloadsAndAnInconsistentRecordAsksFirst() throws Exception
    {
        storeInclusao();
        newRequest("V");
        byHand("55666777000145", "HOSPITAL SANTO ANTONIO");
        rps.saveButtonListener(null);
        List<RpsControleFileGenerated> rows = search("");
        RpsControleFileGenerated inclusao = rows.get(0);
        // The record points to an existing old file, which generation must delete before storing a
        // new name of "prestadores_", 14 digits and ".RPI".
        File old = new File(dir, "prestadores_antigo.RPI");
        old.createNewFile();
        inclusao.getRpsControle().setNoarquivo(old.getName());
        select(inclusao);
        // A consistent record is generated at once, without opening the confirmation.
        rps.toggleModalXML();
        assertFalse(rps.isModalRenderedXML());
        String name = inclusao.getRpsControle().getNoarquivo();
        assertTrue(name, name.matches("prestadores_[0-9]{14}\\.RPI"));
        assertFalse(old.exists());
        String xml = content(inclusao);
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><rps tipo=\"I\"><nomeArquivo>" + name));
        assertTrue(xml.contains("<registroANS>123456</registroANS><cnpjOperadora>12345678000195</cnpjOperadora><nossoNumero>"));
        assertTrue(xml.contains("<razaoSocial>CLINICA B</razaoSocial>"));
        assertTrue(xml.contains("<numeroRegistroPlanoANS>412345682</numeroRegistroPlanoANS>"));
        assertTrue(xml.contains("<codigoPlanoOperadora>EXE201</codigoPlanoOperadora>"));
        assertEquals(xml, new String(Files.readAllBytes(new File(dir, name).toPath()), "ISO-8859-1"));
        // The success message is the second summary, and its path shows the folder with "/" turned
        // into "\".
        assertEquals("Arquivo " + dir.getPath().replace("/", "\\") + "\\" + name + " gerado com sucesso. ", messages().get(1));
        // Generating again leaves a file under the name the record now stores.
        rps.toggleModalXML();
        name = inclusao.getRpsControle().getNoarquivo();
        assertTrue(new File(dir, name).exists());

        RpsControleFileGenerated vinculo = rows.get(1);
        select(vinculo);
        rps.toggleModalXML();
        // An inconsistent record opens a confirmation instead of generating; cancelling closes it,
        // and generateXML after reopening writes the file anyway.
        assertTrue(rps.isModalRenderedXML());
        assertNull(vinculo.getResource());
        rps.toggleModalXMLCancela(null);
        assertFalse(rps.isModalRenderedXML());
        rps.toggleModalXML();
        rps.generateXML();
        assertTrue(content(vinculo).contains("<vinculacaoPrestador><identificacao><cnpjCpf>55666777000145</cnpjCpf>"));
        rows = search("");
        assertEquals(name, rows.get(0).getRpsControle().getNoarquivo());
        // The "V" file ends in ".RPV", where the inclusão file ends in ".RPI".
        assertTrue(rows.get(1).getRpsControle().getNoarquivo().endsWith(".RPV"));
        assertNotNull(rows.get(1).getResource());
    }

    @Test
    public void inclusaoRulesListEachInconsistencyOfEachPrestador()
    {
        // Próprio passes only without any contract field, and each field given yields its own
        // message. The boundary date itself is accepted: 7 July 2003 passes for classificação 1,
        // and 1 December 2003 for classificação 2.
        assertEquals(Arrays.asList("", "", "", "[Campo Tipo Contratualização não pode ser informado quando o campo Relação Operadora for igual "
            + "à Próprio., Campo Registro ANS Operadora Intermediária não pode ser informado quando o campo Relação Operadora for igual à "
            + "Próprio., Campo Data Contratualização não pode ser informado quando o Campo Relação Operadora for igual à Próprio.]"),
            Graph.validate(rps, "I", Graph.prestador("P", "", "", "1", null, "N"),
                Graph.prestador("C", "D", "", "1", date(2003, 7, 7), "N"),
                Graph.prestador("C", "I", "654321", "2", date(2003, 12, 1), "N"),
                Graph.prestador("P", "D", "654321", "1", date(2003, 7, 7), "N")));
        // One day earlier fails: 6 July 2003 with classificação 1, and 30 November 2003 with
        // classificação 3, which shares the classificação 2 message.
        assertEquals(Arrays.asList("[Campo Tipo Contratualização é obrigatório quando o campo Relação Operadora for igual à Contratualizado., "
            + "Campo Data Contratualização tem que ser maior que 07/07/2003 quando o Campo Classificação for igual à Assistência Hospitalar.]",
            "[Campo Registro ANS Operadora Intermediária é obrigatório quando o campo Relação Operadora for igual à Contratualizado e o "
                + "campo Tipo de Contratualização for igual à Indireto., Campo Data Contratualização tem que ser maior que 01/12/2003 quando "
                + "o Campo Classificação for igual à Serviços de Alta Complexidade ou Demais Estabelecimentos.]",
            "[Campo Registro ANS Operadora Intermediária não pode ser informado quando o campo Tipo de Contratualização for igual à Direto., "
                + "Campo Data Contratualização é obrigatório quando o campo Relação Operadora for igual à Contratualizado.]"),
            Graph.validate(rps, "I", Graph.prestador("C", "", "", "1", date(2003, 7, 6), "N"),
                Graph.prestador("C", "I", "", "3", date(2003, 11, 30), "N"),
                Graph.prestador("C", "D", "654321", "2", null, "N")));
        // With urgência S a prestador needs vínculos, a CD as well as an NR. With urgência N a CD
        // passes for classificação 1 but is refused for classificação 2.
        assertEquals(Arrays.asList("", "", "[Vínculo de Código do Plano de Saúde na Operadora é obrigatório quando o Campo Urgência/Emergência "
            + "for igual à Sim.]", "[Vínculo é obrigatório quando o Campo Urgência/Emergência for igual à Sim.]",
            "[Vínculo só poderá ser informado quando o Campo Urgência/Emergência for igual à Sim.]"),
            Graph.validate(rps, "I", Graph.prestador("P", "", "", "1", null, "S", "NR", "CD"),
                Graph.prestador("P", "", "", "1", null, "N", "CD"),
                Graph.prestador("P", "", "", "2", null, "S", "NR"),
                Graph.prestador("P", "", "", "2", null, "S"),
                Graph.prestador("P", "", "", "2", null, "N", "CD")));
        // An empty prestador yields one inconsistency that lists every required field, in a fixed
        // order.
        rps.setRpsPrestadorList(new ArrayList<Rpsprestador>());
        rps.getRpsPrestadorList().add(new Rpsprestador());
        assertFalse(rps.validateInclusao(true, null));
        assertEquals("[Campo Classificação não foi informado., Campo Cnpj/Cpf não foi informado., Campo UF não foi informado., Campo "
            + "Município não foi informado., Campo Razão Social não foi informado., Campo Relação Operadora não foi informado., Campo Data "
            + "Início de Prestação de Serviço não foi informado., Campo Disponibilidade de Serviço não foi informado., Campo "
            + "Urgência/Emergência não foi informado.]", rps.getInconsistenciaList().get(0).getTxInconsistencia().toString());
    }

    @Test
    public void alteracaoExclusaoAndVinculoRulesWantTheIdentificacao()
    {
        // For A, a tipo without relação gives the "diferente de Contratualizado" message, on top
        // of the missing identificação fields.
        assertEquals(Arrays.asList("[Campo Cnpj/Cpf Identificação não foi informado., Campo Município Identificação não foi informado., "
            + "Campo Tipo Contratualização não pode ser informado quando o campo Relação Operadora for diferente de Contratualizado.]"),
            Graph.validate(rps, "A", Graph.prestador(null, "D", "", "1", null, "N")));
        assertEquals(Arrays.asList("[Campo Cnpj/Cpf Identificação não foi informado., Campo Município Identificação não foi informado.]"),
            Graph.validate(rps, "E", Graph.prestador("C", "", "", "1", null, "S")));
        // The "V" rules also report the missing vínculo.
        assertEquals(Arrays.asList("[Campo Cnpj/Cpf Identificação não foi informado., Campo Município Identificação não foi informado., "
            + "Vínculo não foi informado.]"), Graph.validate(rps, "V", Graph.prestador("P", "", "", "1", null, "S")));
    }

    @Test
    public void mistakesAreRefusedWithTheirMessage()
    {
        newRequest("I");
        rps.saveButtonListener(null);
        // A tab change with the type chosen adds no message.
        rps.processTabChange(new TabChangeEvent(new UIPanel(), 1, 2));
        byHand("98765432000110", "CLINICA A");
        rps.setRegistroANS("12A");
        rps.saveButtonListener(null);
        // The same CPF as CLINICA A is refused, and the non-numeric CPF typed next is refused on
        // its own.
        byHand("98765432000110", "CLINICA REPETIDA");
        rps.setCpf("12-345");
        rps.addPrestador();
        rps.setSelectedOptionPesqPrest(option(1));
        rps.setNomeCodigoPrestador("ho");
        rps.searchPrestador();
        rps.setSelectedOptionPesqPrest(option(0));
        rps.setNomeCodigoPrestador("abc");
        rps.searchPrestador();
        rps.setNomeCodigoPrestador("9999");
        rps.searchPrestador();
        rps.setRpsPrestadorEdit(Graph.prestador(rps, "CLINICA A"));
        rps.editVinculo();
        rps.setDescCodigoPlanoSaude("100");
        rps.searchPlano();
        // The messages appear in action order: empty save, non-numeric registro ANS, repeated and
        // non-numeric CPF, two-character name, letters in a code, a code without result, and the
        // vínculo refused for urgência N.
        assertEquals(Arrays.asList("Nenhuma informação referente ao Prestador foi inserida.", "Campo Registro ANS (Aba Solicitação) só permite "
            + "caracter numérico.", "Prestador já foi inserido com o Cnpj/Cpf informado.", "Campo Cnpj/Cpf só permite caracter numérico.",
            "Necessário informar ao menos 3 (três) caracteres para a pesquisa.", "Para pesquisa por código só devem ser informados números "
                + "de 0 a 9.", "A Pesquisa não retornou dados.", "Vínculo só poderá ser informado quando o Campo Urgência/Emergência for "
                + "igual à Sim"), messages());
        // Only CLINICA A was added, and no save succeeded.
        assertEquals(1, rps.getRpsPrestadorList().size());
        assertTrue(search("").isEmpty());

        newRequest("I");
        rps.setTpArquivo("");
        rps.processTabChange(new TabChangeEvent(new UIPanel(), 1, 2));
        // Without a type the tab change is refused, and the screen stays on tab 1.
        assertEquals(1, rps.getSelectAba());
        assertTrue(messages().contains("Necessário escolher o tipo do arquivo."));
        rps.setTpArquivo("I");
        byHand("98765432000110", "CLINICA A");
        // Urgência is set on the entity itself, so vínculos are allowed without going through the
        // form.
        rps.getRpsPrestadorList().get(0).setUrgenciaemergencia("S");
        rps.setRpsPrestadorEdit(rps.getRpsPrestadorList().get(0));
        rps.editVinculo();
        vinculoTab(1);
        rps.setSelectedOptionPesqPlano("codigo");
        rps.setDescCodigoPlanoSaude("100");
        rps.searchPlano();
        // Option "codigo" with "100" found a plano on the first vínculo tab in the inclusão test
        // but finds none on the second tab.
        assertTrue(rps.getPlanoList().isEmpty());
        assertTrue(messages().contains("A pesquisa não retornou dados."));
    }
}

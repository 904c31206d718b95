/*
 * Drives the Radar TISS questionnaire bean through its main flows, each on a fresh request for an
 * operator stored by Radar.operator. The static radar helper, also used by other tests in the
 * package, builds a bean, chooses the operator through a value-change event and sets the month.
 * Tests check the save and search messages and the round trip of number fields between the
 * screen's comma-decimal text and stored values. They also check the rows a save writes per
 * question, the question 2 provider events, and the XML written under target/radartiss-xml.
 */
package com.melratro.saude.foundationws.web.radartiss;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.foundation.radartiss.entity.Tisseventosprestador;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.service.TissConectividadeManager;
import com.totvs.foundation.radartiss.service.TissEventosGrupoOrigemManager;
import com.totvs.foundation.radartiss.service.TissPeriodoRadarManager;
import com.totvs.foundation.radartiss.service.TissTrocaMensagemEletronicaManager;
import com.totvs.foundation.radartiss.service.TissVerificacaoElegibilidadeManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/** The Radar TISS questionnaire: search, save (new period, then the stored one), question 2 events, the XML. */
public class RadarTissTest
{
    /**
     * XML files are written here; start passes the path to the code under test through the
     * radartiss.xml.dir system property.
     */
    private static final File XML_DIR = new File("target/radartiss-xml");

    @BeforeClass
    public static void start()
    {
        Backend.start();
        // Set once, before any test asks for XML.
        System.setProperty("radartiss.xml.dir", XML_DIR.getPath());
    }

    /** The questionnaire of a new session, with that operator and month chosen. */
    static RadarTiss radar(String operator, int year, int month) throws Exception
    {
        // Each call opens a new request, so the messages of earlier steps are not mixed in.
        Radar.request();
        RadarTiss radar = Radar.bean(new RadarTiss());
        // The operator is chosen as the screen does it, through selectOperadora with the code as
        // the new value; an empty code leads to the operator-required refusal.
        radar.selectOperadora(new ValueChangeEvent(new HtmlSelectOneMenu(), null, operator));
        // Radar.month gives the first day of the month, so year 2011 and month 3 become the period
        // 201103 that the services look up.
        radar.setPeriod(Radar.month(year, month));
        return radar;
    }

    @Test
    public void eachOperatorTheQuestionnaireOffersCanBeChosen() throws Exception
    {
        Radar.operator("OP02", "Operadora Dois");
        Radar.request();
        RadarTiss radar = Radar.bean(new RadarTiss());
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("radarTiss", radar);
        // chooseEach picks every option of the page's operadora menu in turn, so the bean must end
        // with the last offered item selected.
        Backend.chooseEach("radartiss/radarTiss.jspx", "operadora");
        assertEquals(((SelectItem) radar.getComponentItems().get(radar.getComponentItems().size() - 1)).getValue(), radar.getSelectedOperadora());
    }

    private static void fill(RadarTiss radar)
    {
        // Values use the screen format, with dot thousands and comma decimals: 1.234,5 is read
        // back as 1234,50.
        radar.setVlConsRedeContr("1.234,5");
        radar.setVlAmbTuss("10");
        radar.setVlInternReembOutros("0,99");
        // 1.500 comes back as 1500 with no decimals, unlike the two-decimal values of question 1.
        radar.setVlBioConsulta("1.500");
        radar.setVlNaoEltrInternacao("7");
        radar.setAoElegProprio(true);
        radar.setAoGlosaRepres(true);
        radar.setAoCertificado(true);
        radar.setNoCertificado("ICP-Brasil A3");
        radar.setQtCertPrestadores("12");
        radar.setAoWeb2Implantado(true);
        radar.setQtWeb2Prestadores("30");
        radar.setAoPort3Implantado(true);
        radar.setAodispacessobenef(true);
        radar.setAoacessocad(true);
        radar.setTxDemandas("Demandas");
        radar.setTxDificuldades("Dificuldades");
        radar.setTxSugestoes("Sugestões");
        radar.setNoResponsavel("Maria");
        radar.setNoCargo("Gerente");
        radar.setNrTelefone("1133334444");
        radar.setTxEmail("maria@operadora.com.br");
    }

    private static Tissperiodoradar period(String operator, int yyyyMM) throws Exception
    {
        // Looks the period up by yyyyMM number and operator code, e.g. 201103 and RT01.
        return Radar.<TissPeriodoRadarManager>service("ejb/TissPeriodoRadarManager").findByCdOperadoraAndNrperiodo(yyyyMM, operator);
    }

    @Test
    public void questionnaireIsSavedSearchedAndSavedAgain() throws Exception
    {
        Radar.operator("RT01", "Operadora Radar");
        RadarTiss radar = radar("RT01", 2011, 3);
        // Searching before any save finds no period for the operator.
        radar.searchButtonListener(null);
        assertEquals(asList("Período não encontrado para a operadora"), Radar.messages());
        fill(radar);
        // The first save of a month creates its period.
        radar.saveButtonListener(null);
        assertEquals(asList("Questionário salvo com sucesso."), Radar.messages());

        RadarTiss again = radar("RT01", 2011, 3);
        again.searchButtonListener(null);
        assertEquals(asList("Período pesquisado com sucesso."), Radar.messages());
        // Fields never filled, such as getVlConsTuss, come back as empty strings, not zero.
        assertEquals(asList("1234,50", "10,00", "0,99", ""), asList(again.getVlConsRedeContr(), again.getVlAmbTuss(), again.getVlInternReembOutros(),
            again.getVlConsTuss()));
        assertEquals(asList("1500", "7", ""), asList(again.getVlBioConsulta(), again.getVlNaoEltrInternacao(), again.getVlCartConsulta()));
        // Flags that fill left unset come back false.
        assertEquals(asList(true, false, true), asList(again.isAoElegProprio(), again.isAoElegTerc(), again.isAoGlosaRepres()));
        assertEquals(asList(true, "ICP-Brasil A3", "12"), asList(again.isAoCertificado(), again.getNoCertificado(), again.getQtCertPrestadores()));
        assertEquals(asList(true, "30", true, "", false), asList(again.isAoWeb2Implantado(), again.getQtWeb2Prestadores(), again.isAoPort3Implantado(),
            again.getQtPort3Prestadores(), again.isAoWeb1Implantado()));
        assertEquals(asList(true, true, false), asList(again.getAodispacessobenef(), again.getAoacessocad(), again.getAoacessoredeprest()));
        assertEquals(asList("Demandas", "Dificuldades", "Sugestões", "Maria", "Gerente", "1133334444", "maria@operadora.com.br"),
            asList(again.getTxDemandas(), again.getTxDificuldades(), again.getTxSugestoes(), again.getNoResponsavel(), again.getNoCargo(),
                again.getNrTelefone(), again.getTxEmail()));

        // Saved again: the stored rows change, none is added; with no access for beneficiaries question 7 stores "N" throughout.
        again.setVlConsRedeContr("2.000");
        // Only aodispacessobenef is switched off, yet getAoacessocad, set true in fill, is
        // expected false after this save.
        again.setAodispacessobenef(false);
        // This bean loaded the period by search, so the save updates it instead of being refused
        // as a second save of the month.
        again.saveButtonListener(null);
        assertEquals(asList("Questionário salvo com sucesso."), Radar.messages());
        Tissperiodoradar period = period("RT01", 201103);
        TissEventosGrupoOrigemManager question1 = Radar.service("ejb/TissEventosGrupoOrigemManager");
        // Still five question 1 group rows after two saves, so the second save changed the rows
        // and added none.
        assertEquals(5, question1.findByNrPeriodo(period).size());
        // 2.000 in the screen format is stored as 2000.00 in group 1.
        assertEquals(new BigDecimal("2000.00"), question1.findByCdgrupoeventoAndNrPeriodo("1", period).getVlredecontrcred());
        // The period also keeps four elegibility rows, six message-exchange rows and six
        // connectivity rows.
        assertEquals(4, Radar.<TissVerificacaoElegibilidadeManager>service("ejb/TissVerificacaoElegibilidadeManager").findByNrPeriodo(period).size());
        assertEquals(6, Radar.<TissTrocaMensagemEletronicaManager>service("ejb/TissTrocaMensagemEletronicaManager").findByNrSeqPeriodoRadar(period).size());
        assertEquals(6, Radar.<TissConectividadeManager>service("ejb/TissConectividadeManager").findByNrSeqPeriodoRadar(period).size());
        assertEquals(asList("2000,00", false), asList(again.getVlConsRedeContr(), again.getAoacessocad()));
    }

    @Test
    public void missingOperatorOrPeriodAndAStoredMonthAreRefused() throws Exception
    {
        Radar.operator("RT02", "Operadora Recusa");
        // With an empty operator code, save and search each add the same required-field message,
        // in call order.
        RadarTiss radar = radar("", 2011, 3);
        radar.saveButtonListener(null);
        radar.searchButtonListener(null);
        assertEquals(asList("Campo Operadora é obrigatório", "Campo Operadora é obrigatório"), Radar.messages());
        radar = radar("RT02", 2011, 3);
        // With the operator set but no period, both actions give the period message instead.
        radar.setPeriod(null);
        radar.saveButtonListener(null);
        radar.searchButtonListener(null);
        assertEquals(asList("Campo Período é obrigatório", "Campo Período é obrigatório"), Radar.messages());
        // No period is loaded, so both the XML and the event are refused, and the messages come in
        // call order.
        radar.xmlButtonListener(null);
        radar.SaveEvent();
        assertEquals(asList("Nenhum período selecionado para geração do XML",
            "O período deve ser gravado antes da inclusão dos eventos por prestador"), Radar.messages());

        // A first save of a new month stores the period even with no answers filled.
        radar("RT02", 2011, 3).saveButtonListener(null);
        assertEquals(asList("Questionário salvo com sucesso."), Radar.messages());
        radar = radar("RT02", 2011, 3);
        radar.setTxDemandas("Outra resposta");
        // A fresh bean saves the same stored month without searching first and is refused.
        radar.saveButtonListener(null);
        assertEquals(asList("Período já cadastrado para a operadora. Realize a pesquisa antes de gravar"), Radar.messages());
    }

    @Test
    public void anotherMonthLeavesTheLoadedPeriod() throws Exception
    {
        Radar.operator("RT03", "Operadora Meses");
        RadarTiss radar = radar("RT03", 2011, 3);
        radar.setTxDemandas("Março");
        radar.saveButtonListener(null);
        // Changing the month and firing periodoActionListener clears the answers loaded for month
        // 3, so the next save creates the month 4 period instead of changing month 3.
        radar.setPeriod(Radar.month(2011, 4));
        radar.periodoActionListener(null);
        assertEquals("", radar.getTxDemandas());
        radar.setTxDemandas("Abril");
        radar.saveButtonListener(null);
        assertEquals(asList("Questionário salvo com sucesso.", "Questionário salvo com sucesso."), Radar.messages());
        radar = radar("RT03", 2011, 3);
        radar.searchButtonListener(null);
        // Month 3 still holds its own answer after month 4 was saved.
        assertEquals("Março", radar.getTxDemandas());
        assertTrue(period("RT03", 201104) != null);
    }

    @Test
    public void providerEventsAreAddedRemovedAndTotalled() throws Exception
    {
        Radar.operator("RT04", "Operadora Eventos");
        RadarTiss radar = radar("RT04", 2011, 5);
        radar.saveButtonListener(null);
        assertEquals(asList("Questionário salvo com sucesso."), Radar.messages());
        // Item 0 of the identification-type menu is blank, an empty choice ahead of 1 - CNPJ.
        assertEquals(asList("", "1 - CNPJ"), asList(radar.getTpIdentificacaoPrestItems().get(0).getLabel(),
            radar.getTpIdentificacaoPrestItems().get(1).getLabel()));
        // Eight guide-type items; item 1 of the TISS version menu is labelled TISS 2.01.03.
        assertEquals(8, radar.getTpGuiaPrestItems().size());
        assertEquals("TISS 2.01.03", radar.getNrVersaoTissItems().get(1).getLabel());
        assertEquals(0d, radar.getEventsTotalValue(), 0);
        // The list is read before the add form is filled, as a render would.
        radar.getEventPrestList();
        radar.getAddEvent().setTpidentificacao("1");
        radar.getAddEvent().setNridentificacao("11222333000181");
        radar.getAddEvent().setTpguia("2");
        radar.getAddEvent().setNrversaotiss("2.02.03");
        // The event's values come from the bean's prestVlTiss and prestVlTotal text fields, in
        // screen format, not from the add-event object.
        radar.setPrestVlTiss("100");
        radar.setPrestVlTotal("1.000,5");
        radar.SaveEvent();
        // Only the total is set for the second event; it ends with a null identification, so each
        // SaveEvent starts a new add-event object.
        radar.setPrestVlTotal("99,50");
        radar.SaveEvent();
        // Text that is not a number is refused with Valor total inválido and adds no third event.
        radar.setPrestVlTotal("mil reais");
        radar.SaveEvent();
        assertEquals(asList("Valor total inválido"), Radar.messages());
        List<Tisseventosprestador> events = radar.getEventPrestList();
        assertEquals(2, events.size());
        assertEquals(asList("11222333000181", new BigDecimal("100.00"), new BigDecimal("1000.50")), asList(events.get(0).getNridentificacao(),
            events.get(0).getVltotaltiss(), events.get(0).getVltotalguias()));
        assertNull(events.get(1).getNridentificacao());
        // 1000.50 + 99.50 = 1100: the total sums the guide totals; adding the TISS value of 100 as
        // well would give 1200.
        assertEquals(1100d, radar.getEventsTotalValue(), 0.001);

        radar.setEditEvent(events.get(0));
        radar.toggleModal(null);
        radar.RemoveEvent();
        assertFalse(radar.isModalRendered());
        assertEquals(1, radar.getEventPrestList().size());
        // Removing the first event leaves only its 99.50.
        assertEquals(99.5d, radar.getEventsTotalValue(), 0.001);
    }

    @Test
    public void xmlIsWrittenForTheLoadedPeriod() throws Exception
    {
        Radar.operator("RT05", "Operadora XML");
        RadarTiss radar = radar("RT05", 2011, 6);
        fill(radar);
        radar.saveButtonListener(null);
        radar.getEventPrestList();
        radar.setPrestVlTotal("500");
        radar.SaveEvent();
        // The responsible name is changed after the last save, and the XML below holds the new
        // name.
        radar.setNoResponsavel("João");
        radar.xmlButtonListener(null);
        assertEquals(asList("Questionário salvo com sucesso.", "XML gerado com sucesso"), Radar.messages());
        // The file name joins the operator code and the period: RADARTISS_RT05_201106.xml.
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(XML_DIR, "RADARTISS_RT05_201106.xml"));
        XPath path = XPathFactory.newInstance().newXPath();
        // Expected: five question 1 groups, group 1's network value as 1234.50, the single event's
        // 500.00, four question 3 methods, S for flags fill set, and the 12 certified providers.
        assertEquals(asList("RT05", "201106", "5", "1234.50", "500.00", "4", "S", "12", "S", "João"),
            asList(path.evaluate("/radarTISS/cabecalho/codigoOperadora", xml), path.evaluate("/radarTISS/cabecalho/periodo", xml),
                path.evaluate("count(/radarTISS/questao1/grupoEvento)", xml),
                path.evaluate("/radarTISS/questao1/grupoEvento[@codigo='1']/redeContratada", xml),
                path.evaluate("/radarTISS/questao2/prestador/valorGuias", xml), path.evaluate("count(/radarTISS/questao3/metodo)", xml),
                path.evaluate("/radarTISS/questao4/mensagem[@codigo='6']/entidadeRepresentativa", xml),
                path.evaluate("/radarTISS/questao5/quantidadePrestadores", xml),
                path.evaluate("/radarTISS/questao7/acessoCadastro", xml), path.evaluate("/radarTISS/questao11/responsavel", xml)));
    }
}

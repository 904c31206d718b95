/*
 * Backs a JSF form that loads, edits and stores one operator's questionnaire answers for a monthly
 * period, keeps a per-provider event list, and triggers XML generation for that period. The
 * operator code and a Date picked on the form become a yyyyMM number, which finds or creates a
 * Tissperiodoradar row held in periodoRadar. Every load and save method keys its rows on that
 * object, so it must be set before any question is read or written. Loading clears every field,
 * then copies each question's rows into String and boolean fields, showing amounts with a decimal
 * comma. Saving reads the same fields back, finds each row by its code or creates it, then reloads
 * so the form shows the stored values; the button listeners wrap these flows and report outcomes
 * as FacesMessages.
 */
package com.melratro.saude.foundationws.web.radartiss;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.totvs.foundation.radartiss.entity.Tisscadastrooperadora;
import com.totvs.foundation.radartiss.entity.Tisscertificadodigital;
import com.totvs.foundation.radartiss.entity.Tissconectividade;
import com.totvs.foundation.radartiss.entity.Tissdocstramitadosempapel;
import com.totvs.foundation.radartiss.entity.Tisseventosgrupoorigem;
import com.totvs.foundation.radartiss.entity.Tisseventosprestador;
import com.totvs.foundation.radartiss.entity.Tissinformacoescomplementares;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.entity.Tissresponsavelradar;
import com.totvs.foundation.radartiss.entity.Tisstabelacodigo;
import com.totvs.foundation.radartiss.entity.Tisstrocamensagemeletronica;
import com.totvs.foundation.radartiss.entity.Tissverificacaoelegibilidade;
import com.totvs.foundation.radartiss.service.RadarTissXMLServiceLocal;
import com.totvs.foundation.radartiss.service.TissCadastroOperadoraManager;
import com.totvs.foundation.radartiss.service.TissCertificadoDigitalManager;
import com.totvs.foundation.radartiss.service.TissConectividadeManager;
import com.totvs.foundation.radartiss.service.TissDocsTramitadosEmPapelManager;
import com.totvs.foundation.radartiss.service.TissEventosGrupoOrigemManager;
import com.totvs.foundation.radartiss.service.TissEventosPrestadorManager;
import com.totvs.foundation.radartiss.service.TissInformacoesComplementaresManager;
import com.totvs.foundation.radartiss.service.TissPeriodoRadarManager;
import com.totvs.foundation.radartiss.service.TissResponsavelRadarManager;
import com.totvs.foundation.radartiss.service.TissTabelaCodigoManager;
import com.totvs.foundation.radartiss.service.TissTrocaMensagemEletronicaManager;
import com.totvs.foundation.radartiss.service.TissVerificacaoElegibilidadeManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

public class RadarTiss {

	/**
	 * Holds the operator code chosen in the drop-down, which is the value part of each
	 * getComponentItems entry. loadData and saveData refuse to run while it is null or empty.
	 */
	private String selectedOperadora;

	// Questão 1
	private String vlConsRedeContr;
	/**
	 * Question 1 amounts are kept as text with a decimal comma and no grouping, such as "1234,50",
	 * because the getters and setters pass them through formatStringDouble.
	 */
	private String vlConsServProprio;
	private String vlConsReembOutros;
	private String vlConsTuss;

	/**
	 * Each row of four amounts maps to one group code in loadQuest1 and saveQuest1: Cons is "1",
	 * Amb "2", Odont "3", Diag "4" and Intern "5".
	 */
	private String vlAmbRedeContr;
	private String vlAmbServProprio;
	private String vlAmbReembOutros;
	private String vlAmbTuss;

	private String vlOdontRedeContr;
	private String vlOdontServProprio;
	private String vlOdontReembOutros;
	private String vlOdontTuss;

	private String vlDiagRedeContr;
	private String vlDiagServProprio;
	private String vlDiagReembOutros;
	private String vlDiagTuss;

	private String vlInternRedeContr;
	private String vlInternServProprio;
	private String vlInternReembOutros;
	private String vlInternTuss;

	/**
	 * Refilled from the manager on every getEventPrestList call, so its contents never outlive one
	 * read.
	 */
	private List<Tisseventosprestador> eventPrestList;// Lista de Prestadores

	// para o prestador atual
	private Tisseventosprestador editEvent;// Prestador seleciondo da lista
	/**
	 * Created lazily by getEventPrestList and replaced by newEventPrest after each insert.
	 * SaveEvent inserts it only while its nrsequencial is still null.
	 */
	private Tisseventosprestador addEvent;// Prestador a ser adicionado ou
											// editado
	private String prestVlTiss;// Valor da mensagem tiss a ser lançado para o
								// prestador
	private String prestVlTotal;// Valor total da guia a ser lançado para o
								// prestador

	private boolean modalRendered = false;

	private boolean autoCentre = true;

	// Questão 3
	private String vlBioConsulta;
	/**
	 * The Bio, Cart, Outros and NaoEltr rows map to method codes "1" to "4" in loadQuest3 and
	 * saveQuest3. Each field holds a whole count as text without separators, such as "1500".
	 */
	private String vlBioAmbulatorial;
	private String vlBioOdontologico;
	private String vlBioDiagnose;
	private String vlBioInternacao;

	private String vlCartConsulta;
	private String vlCartAmbulatorial;
	private String vlCartOdontologico;
	private String vlCartDiagnose;
	private String vlCartInternacao;

	private String vlOutrosConsulta;
	private String vlOutrosAmbulatorial;
	private String vlOutrosOdontologico;
	private String vlOutrosDiagnose;
	private String vlOutrosInternacao;

	private String vlNaoEltrConsulta;
	private String vlNaoEltrAmbulatorial;
	private String vlNaoEltrOdontologico;
	private String vlNaoEltrDiagnose;
	private String vlNaoEltrInternacao;

	// Questão 4
	private boolean aoElegProprio;
	/**
	 * Each Eleg, Solic, Exec, Cobr, Dem and Glosa triple maps to message type codes "1" to "6" in
	 * question 4. Each flag is stored in its row as "S" or "N".
	 */
	private boolean aoElegTerc;
	private boolean aoElegRepres;

	private boolean aoSolicProprio;
	private boolean aoSolicTerc;
	private boolean aoSolicRepres;

	private boolean aoExecProprio;
	private boolean aoExecTerc;
	private boolean aoExecRepres;

	private boolean aoCobrProprio;
	private boolean aoCobrTerc;
	private boolean aoCobrRepres;

	private boolean aoDemProprio;
	private boolean aoDemTerc;
	private boolean aoDemRepres;

	private boolean aoGlosaProprio;
	private boolean aoGlosaTerc;
	private boolean aoGlosaRepres;

	// Questão 5
	private boolean aoCertificado;
	/**
	 * Stored and shown exactly as typed, unlike qtCertPrestadores, which goes through the integer
	 * formatter.
	 */
	private String noCertificado;
	private String qtCertPrestadores;

	// Questão 6
	private boolean aoWeb1Implantado;
	/**
	 * The Web1 to Web3 and Port1 to Port3 pairs map to access-form codes "1" to "6" in question 6,
	 * in that order. Each pair is a flag plus a provider count.
	 */
	private String qtWeb1Prestadores;

	private boolean aoWeb2Implantado;
	private String qtWeb2Prestadores;

	private boolean aoWeb3Implantado;
	private String qtWeb3Prestadores;

	private boolean aoPort1Implantado;
	private String qtPort1Prestadores;

	private boolean aoPort2Implantado;
	private String qtPort2Prestadores;

	private boolean aoPort3Implantado;
	private String qtPort3Prestadores;

	private String txDocsTramitados;
	private String noDocUtilizado;
	/**
	 * These are the five question 7 flags. saveQuest7 stores the four aoacesso flags as "N"
	 * whenever aodispacessobenef is false.
	 */
	private boolean aodispacessobenef;
	private boolean aoacessocad;
	private boolean aoacessoredeprest;
	private boolean aoacessoutilservico;
	private boolean aoacessooutrdados;

	// Questão 8
	private String txDemandas;

	// Questão 9
	private String txDificuldades;

	// Questão 10
	private String txSugestoes;

	// Questão 11
	private String noResponsavel;
	private String noCargo;
	private String nrTelefone;
	private String txEmail;

	// Data do registro
	private Date period;

	/**
	 * Holds the loaded or created period row; null means no period is active. A null value blocks
	 * saving questions, adding provider events and generating XML. cleanData resets it, and
	 * periodoActionListener clears it when the picked date no longer matches.
	 */
	Tissperiodoradar periodoRadar = null;

	/**
	 * Scratch references: each save method reassigns its own field to the row it finds or creates.
	 * After a save, the coded questions' fields hold the row of the last code processed.
	 */
	Tisseventosgrupoorigem quest1 = null;

	Tissverificacaoelegibilidade quest3 = null;

	Tisstrocamensagemeletronica quest4 = null;

	Tisscertificadodigital quest5 = null;

	Tissconectividade quest6 = null;

	Tissdocstramitadosempapel quest7 = null;

	Tissinformacoescomplementares quest810 = null;

	Tissresponsavelradar quest11 = null;

	// Mananger do Perido do Radar
	@EJB(beanInterface = TissPeriodoRadarManager.class, name = "ejb/TissPeriodoRadarManager")
	TissPeriodoRadarManager mnPeriodo;

	// Mananger da questão 1 do radar
	@EJB(beanInterface = TissEventosGrupoOrigemManager.class, name = "ejb/TissEventosGrupoOrigemManager")
	TissEventosGrupoOrigemManager mnQuest1;

	// Mananger da questão 2 do radar
	@EJB(beanInterface = TissEventosPrestadorManager.class, name = "ejb/TissEventosPrestadorManager")
	TissEventosPrestadorManager mnQuest2;

	// Mananger da questão 3 do radar
	@EJB(beanInterface = TissVerificacaoElegibilidadeManager.class, name = "ejb/TissVerificacaoElegibilidadeManager")
	TissVerificacaoElegibilidadeManager mnQuest3;

	// Mananger da questão 4 do radar
	@EJB(beanInterface = TissTrocaMensagemEletronicaManager.class, name = "ejb/TissTrocaMensagemEletronicaManager")
	TissTrocaMensagemEletronicaManager mnQuest4;

	// Mananger da questão 5 do radar
	@EJB(beanInterface = TissCertificadoDigitalManager.class, name = "ejb/TissCertificadoDigitalManager")
	TissCertificadoDigitalManager mnQuest5;

	// Mananger da questão 6 do radar
	@EJB(beanInterface = TissConectividadeManager.class, name = "ejb/TissConectividadeManager")
	TissConectividadeManager mnQuest6;

	// Mananger da questão 7 do radar
	@EJB(beanInterface = TissDocsTramitadosEmPapelManager.class, name = "ejb/TissDocsTramitadosEmPapelManager")
	TissDocsTramitadosEmPapelManager mnQuest7;

	// Mananger das questões 8, 9 e 10 do radar
	@EJB(beanInterface = TissInformacoesComplementaresManager.class, name = "ejb/TissInformacoesComplementaresManager")
	TissInformacoesComplementaresManager mnQuest810;

	// Mananger da questão 11 do radar
	@EJB(beanInterface = TissResponsavelRadarManager.class, name = "ejb/TissResponsavelRadarManager")
	TissResponsavelRadarManager mnQuest11;

	// Mananger da Operadora
	@EJB(beanInterface = TissCadastroOperadoraManager.class, name = "ejb/TissCadastroOperadoraManager")
	TissCadastroOperadoraManager mnOper;

	// Mananger Tabelas
	@EJB(beanInterface = TissTabelaCodigoManager.class, name = "ejb/TissTabelaCodigoManager")
	TissTabelaCodigoManager mnTabCodigo;

	// Mananger Radar XML
	@EJB(beanInterface = RadarTissXMLServiceLocal.class, name = "ejb/RadarTissXMLServiceLocal")
	RadarTissXMLServiceLocal tissXml;

	/**
	 * Value-change hook for the operator drop-down. It only records the new code; it does not
	 * clear the form or reload data already shown for another operator.
	 */
	public void selectOperadora(ValueChangeEvent event) {
		setSelectedOperadora(event.getNewValue().toString());
	}

	/**
	 * Resets the form by dropping periodoRadar and blanking questions 1 and 3 to 11 through their
	 * setters. Provider events need no step here because getEventPrestList re-queries by
	 * periodoRadar on every call.
	 */
	public void cleanData() {
		this.periodoRadar = null;
		cleanQuest1();
		cleanQuest3();
		cleanQuest4();
		cleanQuest5();
		cleanQuest6();
		cleanQuest7();
		cleanQuest810();
		cleanQuest11();
	}

	/**
	 * Goes through the setters rather than the fields, so each empty string passes
	 * formatStringDouble, which returns "" for "" without queuing a message.
	 */
	public void cleanQuest1() {
		setVlConsRedeContr("");
		setVlConsServProprio("");
		setVlConsReembOutros("");
		setVlConsTuss("");

		setVlAmbRedeContr("");
		setVlAmbServProprio("");
		setVlAmbReembOutros("");
		setVlAmbTuss("");

		setVlOdontRedeContr("");
		setVlOdontServProprio("");
		setVlOdontReembOutros("");
		setVlOdontTuss("");

		setVlDiagRedeContr("");
		setVlDiagServProprio("");
		setVlDiagReembOutros("");
		setVlDiagTuss("");

		setVlInternRedeContr("");
		setVlInternServProprio("");
		setVlInternReembOutros("");
		setVlInternTuss("");
	}

	/**
	 * Blank counts go through formatStringInteger, which also maps "" to "" silently.
	 */
	public void cleanQuest3() {
		setVlBioConsulta("");
		setVlBioAmbulatorial("");
		setVlBioOdontologico("");
		setVlBioDiagnose("");
		setVlBioInternacao("");

		setVlCartConsulta("");
		setVlCartAmbulatorial("");
		setVlCartOdontologico("");
		setVlCartDiagnose("");
		setVlCartInternacao("");

		setVlOutrosConsulta("");
		setVlOutrosAmbulatorial("");
		setVlOutrosOdontologico("");
		setVlOutrosDiagnose("");
		setVlOutrosInternacao("");

		setVlNaoEltrConsulta("");
		setVlNaoEltrAmbulatorial("");
		setVlNaoEltrOdontologico("");
		setVlNaoEltrDiagnose("");
		setVlNaoEltrInternacao("");
	}

	/**
	 * All flags become false, which saveQuest4 would store as "N" if the form were saved without a
	 * reload.
	 */
	public void cleanQuest4() {
		setAoElegProprio(false);
		setAoElegTerc(false);
		setAoElegRepres(false);

		setAoSolicProprio(false);
		setAoSolicTerc(false);
		setAoSolicRepres(false);

		setAoExecProprio(false);
		setAoExecTerc(false);
		setAoExecRepres(false);

		setAoCobrProprio(false);
		setAoCobrTerc(false);
		setAoCobrRepres(false);

		setAoDemProprio(false);
		setAoDemTerc(false);
		setAoDemRepres(false);

		setAoGlosaProprio(false);
		setAoGlosaTerc(false);
		setAoGlosaRepres(false);
	}

	/**
	 * Clears the certificate flag, name and provider count. The name becomes "" rather than null,
	 * so a save right after a clean stores an empty name.
	 */
	public void cleanQuest5() {
		setAoCertificado(false);
		setNoCertificado("");
		setQtCertPrestadores("");
	}

	/**
	 * Each access form gets a false flag and an empty count. saveQuest6 would turn these into "N"
	 * and a null count.
	 */
	public void cleanQuest6() {
		setAoWeb1Implantado(false);
		setQtWeb1Prestadores("");

		setAoWeb2Implantado(false);
		setQtWeb2Prestadores("");

		setAoWeb3Implantado(false);
		setQtWeb3Prestadores("");

		setAoPort1Implantado(false);
		setQtPort1Prestadores("");

		setAoPort2Implantado(false);
		setQtPort2Prestadores("");

		setAoPort3Implantado(false);
		setQtPort3Prestadores("");
	}

	/**
	 * Only the five checkboxes are reset here.
	 */
	public void cleanQuest7() {
		setAodispacessobenef(false);
		setAoacessocad(false);
		setAoacessooutrdados(false);
		setAoacessoredeprest(false);
		setAoacessoutilservico(false);
	}

	/**
	 * Clears the three free texts to "", which saveQuest810 would store as empty strings rather
	 * than null.
	 */
	public void cleanQuest810() {
		setTxDemandas("");
		setTxDificuldades("");
		setTxSugestoes("");
	}

	/**
	 * Clears the four contact fields of question 11 to "".
	 */
	public void cleanQuest11() {
		setNoResponsavel("");
		setNoCargo("");
		setNrTelefone("");
		setTxEmail("");
	}

	/**
	 * Rebuilds the operator drop-down on each call by asking the manager for all operators. Each
	 * item's value is the code alone, and its label is the code, a spaced hyphen and the operator
	 * name.
	 */
	public List<SelectItem> getComponentItems() {

		List<SelectItem> operadoraItens = new ArrayList<SelectItem>();

		for (Tisscadastrooperadora operadora : mnOper.findAll()) {
			operadoraItens.add(new SelectItem(operadora.getCdoperadora(),
					operadora.getCdoperadora() + " - "
							+ operadora.getNooperadora()));
		}
		return operadoraItens;
	}

	/**
	 * Supplies the options for the provider identification type from the code table under
	 * identifier TIPOIDENTIFICACAO. Labels join the code and description the same way as the
	 * operator list.
	 */
	public List<SelectItem> getTpIdentificacaoPrestItems() {

		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();

		// The blank first item lets the field start with no choice and lets the user clear a
		// choice.
		tpIdentificItems.add(new SelectItem("", ""));

		for (Tisstabelacodigo itens : mnTabCodigo
				.findByCdidentificador("TIPOIDENTIFICACAO")) {
			tpIdentificItems.add(new SelectItem(itens.getTisstabelacodigoPK()
					.getCdvalor(), itens.getTisstabelacodigoPK().getCdvalor()
					+ " - " + itens.getTxdescricao()));
		}

		return tpIdentificItems;
	}

	/**
	 * Supplies the guide-type options from the code table under identifier TIPOGUIA, led by a
	 * blank item and labelled "code - description".
	 */
	public List<SelectItem> getTpGuiaPrestItems() {

		List<SelectItem> tpGuiaPrestItems = new ArrayList<SelectItem>();

		tpGuiaPrestItems.add(new SelectItem("", ""));

		for (Tisstabelacodigo itens : mnTabCodigo
				.findByCdidentificador("TIPOGUIA")) {
			tpGuiaPrestItems.add(new SelectItem(itens.getTisstabelacodigoPK()
					.getCdvalor(), itens.getTisstabelacodigoPK().getCdvalor()
					+ " - " + itens.getTxdescricao()));
		}

		return tpGuiaPrestItems;
	}

	/**
	 * Supplies the version options from the code table under NRVERSAOTISS. Here the label is the
	 * description alone, while the value is still the code.
	 */
	public List<SelectItem> getNrVersaoTissItems() {

		List<SelectItem> nrVerTissItems = new ArrayList<SelectItem>();

		nrVerTissItems.add(new SelectItem("", ""));

		for (Tisstabelacodigo itens : mnTabCodigo
				.findByCdidentificador("NRVERSAOTISS")) {
			nrVerTissItems.add(new SelectItem(itens.getTisstabelacodigoPK()
					.getCdvalor(), itens.getTxdescricao()));
		}

		return nrVerTissItems;
	}

	/**
	 * Renders a number with exactly two decimals and no grouping, so 1234.5 becomes "1234.50"
	 * before the final replace. Null becomes "". Extra decimals are rounded by DecimalFormat's
	 * default half-even mode.
	 */
	private String formatDouble(Double value) {
		try {
			String output;

			if (value != null) {
				DecimalFormat myFormatter = new DecimalFormat("0.00");
				// DecimalFormat takes its decimal separator from the default locale; the replace
				// below yields a comma whether the locale gives a dot or a comma.
				output = myFormatter.format(value);
			} else {
				output = null;
			}

			// output is only ever null here, never empty, so this check is what turns a null input
			// into "".
			if (output == null || output.equals(""))
				return "";

			// Callers parse this text back by dropping dots and turning the comma into a dot,
			// which works because the "0.00" pattern never adds grouping dots.
			return output.replace(".", ",");
		} catch (Exception e) {
			// Any error queues a page-level message (null client id) and the field shows empty.
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Valor inválido", null));
			return "";
		}
	}

	/**
	 * Returns the plain decimal digits with no grouping, such as 1500 giving "1500", or "" for
	 * null.
	 */
	private String formatInteger(Integer value) {
		try {
			if (value == null)
				return "";

			return value.toString();
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Valor inválido", null));
			return "";
		}
	}

	/**
	 * Normalises typed amounts: dots count as thousands separators and are removed, the comma
	 * becomes the decimal point, and formatDouble re-renders the number. For example "1.234,5"
	 * becomes "1234.5", then 1234.5, then "1234,50". Running it again on "1234,50" gives the same
	 * text, so getters and setters can both apply it. A dot typed as a decimal point is dropped
	 * too, so "12.5" reads as 125 and shows "125,00".
	 */
	private String formatStringDouble(String value, boolean aoExibeErro) {
		try {
			if (value == null || value.equals(""))
				return "";

			// Empty and null inputs are handled above, so a parse failure here means the text
			// holds something other than digits, dots and one comma.
			return formatDouble(Double.parseDouble(value.replace(".", "")
					.replace(",", ".")));
		} catch (Exception e) {
			// On a failure the raw text is kept so the user can see and fix it, and aoExibeErro
			// decides whether a message is queued. Because both getter and setter call this
			// method, an invalid value can queue the message on each call.
			if (aoExibeErro)
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR,
								"Valor inválido", null));

			return value;
		}
	}

	/**
	 * Normalises counts: dots are removed and the rest parsed as an int, so "1.500" becomes
	 * "1500". Unlike the decimal version, any failure queues a message and blanks the field,
	 * dropping the typed text. Failures include letters, a comma, or a number above
	 * Integer.MAX_VALUE such as "3000000000".
	 */
	private String formatStringInteger(String value) {
		try {
			if (value == null || value.equals(""))
				return "";

			// Parsing and re-rendering strips leading zeros and a leading plus sign, so "+007"
			// becomes "7".
			return formatInteger(Integer.parseInt(value.replace(".", "")));
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Valor inválido", null));
			return "";
		}
	}

	/**
	 * Encodes the month as year times 100 plus month, with the four-digit year followed by the
	 * two-digit month. Day and time are ignored, so any date in the same month gives the same
	 * number. SimpleDateFormat.format throws on null, so callers check the date first.
	 */
	private Integer convertNrPeriodo(Date periodo) {
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMM");
		return Integer.parseInt(dataFormat.format(periodo));
	}

	/**
	 * Clears the form first, so each failed check below leaves an empty form with no active
	 * period. Only when the operator, the date and an existing period row are all present does it
	 * fill every question from that row.
	 */
	public void loadData() {
		cleanData();

		// Both the search and saveData use this same required-field check with the same message.
		if (getSelectedOperadora() == null
				|| getSelectedOperadora().equals("")) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Campo Operadora é obrigatório", null));

			return;
		}

		if (period == null || period.equals("")) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Campo Período é obrigatório", null));

			return;
		}
		Integer nrPeriodo = convertNrPeriodo(period);

		periodoRadar = mnPeriodo.findByCdOperadoraAndNrperiodo(nrPeriodo,
				getSelectedOperadora());

		// This method never creates a row for an operator and month with no period; only saveData
		// does that.
		if (periodoRadar == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Período não encontrado para a operadora", null));

			return;
		}

		// The loaders run only after periodoRadar is set, because each one queries by it.
		loadQuest1();
		loadQuest3();
		loadQuest4();
		loadQuest5();
		loadQuest6();
		loadQuest7();
		loadQuest810();
		loadQuest11();

		FacesContext.getCurrentInstance().addMessage(
				null,
				new FacesMessage(FacesMessage.SEVERITY_INFO,
						"Período pesquisado com sucesso.", null));
	}

	/**
	 * Walks every stored row of the period and routes it by group code; rows with any other code
	 * are ignored. If two rows share a code, the later one wins. Each BigDecimal goes through
	 * doubleValue and formatDouble, so 1234.5 shows as "1234,50" and a null column shows as "".
	 */
	public void loadQuest1() {

		for (Tisseventosgrupoorigem evento : mnQuest1
				.findByNrPeriodo(periodoRadar)) {
			// A group with no stored row keeps whatever its fields held, which is "" after
			// cleanData.
			if (evento.getCdgrupoevento().equals("1")) {
				setVlConsRedeContr(formatDouble(evento.getVlredecontrcred() != null ? evento
						.getVlredecontrcred().doubleValue() : null));
				setVlConsReembOutros(formatDouble(evento.getVlreembolsooutros() != null ? evento
						.getVlreembolsooutros().doubleValue() : null));
				setVlConsServProprio(formatDouble(evento.getVlservicoproprio() != null ? evento
						.getVlservicoproprio().doubleValue() : null));
				setVlConsTuss(formatDouble(evento.getVltuss() != null ? evento
						.getVltuss().doubleValue() : null));
			}

			if (evento.getCdgrupoevento().equals("2")) {
				setVlAmbRedeContr(formatDouble(evento.getVlredecontrcred() != null ? evento
						.getVlredecontrcred().doubleValue() : null));
				setVlAmbReembOutros(formatDouble(evento.getVlreembolsooutros() != null ? evento
						.getVlreembolsooutros().doubleValue() : null));
				setVlAmbServProprio(formatDouble(evento.getVlservicoproprio() != null ? evento
						.getVlservicoproprio().doubleValue() : null));
				setVlAmbTuss(formatDouble(evento.getVltuss() != null ? evento
						.getVltuss().doubleValue() : null));
			}

			if (evento.getCdgrupoevento().equals("3")) {
				setVlOdontRedeContr(formatDouble(evento.getVlredecontrcred() != null ? evento
						.getVlredecontrcred().doubleValue() : null));
				setVlOdontReembOutros(formatDouble(evento.getVlreembolsooutros() != null ? evento
						.getVlreembolsooutros().doubleValue() : null));
				setVlOdontServProprio(formatDouble(evento.getVlservicoproprio() != null ? evento
						.getVlservicoproprio().doubleValue() : null));
				setVlOdontTuss(formatDouble(evento.getVltuss() != null ? evento
						.getVltuss().doubleValue() : null));
			}

			if (evento.getCdgrupoevento().equals("4")) {
				setVlDiagRedeContr(formatDouble(evento.getVlredecontrcred() != null ? evento
						.getVlredecontrcred().doubleValue() : null));
				setVlDiagReembOutros(formatDouble(evento.getVlreembolsooutros() != null ? evento
						.getVlreembolsooutros().doubleValue() : null));
				setVlDiagServProprio(formatDouble(evento.getVlservicoproprio() != null ? evento
						.getVlservicoproprio().doubleValue() : null));
				setVlDiagTuss(formatDouble(evento.getVltuss() != null ? evento
						.getVltuss().doubleValue() : null));
			}

			if (evento.getCdgrupoevento().equals("5")) {
				setVlInternRedeContr(formatDouble(evento.getVlredecontrcred() != null ? evento
						.getVlredecontrcred().doubleValue() : null));
				setVlInternReembOutros(formatDouble(evento.getVlreembolsooutros() != null ? evento
						.getVlreembolsooutros().doubleValue() : null));
				setVlInternServProprio(formatDouble(evento.getVlservicoproprio() != null ? evento
						.getVlservicoproprio().doubleValue() : null));
				setVlInternTuss(formatDouble(evento.getVltuss() != null ? evento
						.getVltuss().doubleValue() : null));
			}
		}
	}

	/**
	 * Routes each row by method code, from "1" for Bio to "4" for NaoEltr. Counts go through
	 * intValue and formatInteger, so a null column becomes "" and 1500 becomes "1500".
	 */
	public void loadQuest3() {
		for (Tissverificacaoelegibilidade eleg : mnQuest3
				.findByNrPeriodo(periodoRadar)) {
			if (eleg.getTpmetodoeligibilidade().equals("1")) {
				setVlBioConsulta(formatInteger(eleg.getQtconsulta() != null ? eleg
						.getQtconsulta().intValue() : null));
				setVlBioAmbulatorial(formatInteger(eleg.getQtambulatorial() != null ? eleg
						.getQtambulatorial().intValue() : null));
				setVlBioOdontologico(formatInteger(eleg.getQtodontologico() != null ? eleg
						.getQtodontologico().intValue() : null));
				setVlBioDiagnose(formatInteger(eleg.getQtdiagnoseterapia() != null ? eleg
						.getQtdiagnoseterapia().intValue() : null));
				setVlBioInternacao(formatInteger(eleg.getQtinternacao() != null ? eleg
						.getQtinternacao().intValue() : null));
			}

			if (eleg.getTpmetodoeligibilidade().equals("2")) {
				setVlCartConsulta(formatInteger(eleg.getQtconsulta() != null ? eleg
						.getQtconsulta().intValue() : null));
				setVlCartAmbulatorial(formatInteger(eleg.getQtambulatorial() != null ? eleg
						.getQtambulatorial().intValue() : null));
				setVlCartOdontologico(formatInteger(eleg.getQtodontologico() != null ? eleg
						.getQtodontologico().intValue() : null));
				setVlCartDiagnose(formatInteger(eleg.getQtdiagnoseterapia() != null ? eleg
						.getQtdiagnoseterapia().intValue() : null));
				setVlCartInternacao(formatInteger(eleg.getQtinternacao() != null ? eleg
						.getQtinternacao().intValue() : null));
			}

			if (eleg.getTpmetodoeligibilidade().equals("3")) {
				setVlOutrosConsulta(formatInteger(eleg.getQtconsulta() != null ? eleg
						.getQtconsulta().intValue() : null));
				setVlOutrosAmbulatorial(formatInteger(eleg.getQtambulatorial() != null ? eleg
						.getQtambulatorial().intValue() : null));
				setVlOutrosOdontologico(formatInteger(eleg.getQtodontologico() != null ? eleg
						.getQtodontologico().intValue() : null));
				setVlOutrosDiagnose(formatInteger(eleg.getQtdiagnoseterapia() != null ? eleg
						.getQtdiagnoseterapia().intValue() : null));
				setVlOutrosInternacao(formatInteger(eleg.getQtinternacao() != null ? eleg
						.getQtinternacao().intValue() : null));
			}

			if (eleg.getTpmetodoeligibilidade().equals("4")) {
				setVlNaoEltrConsulta(formatInteger(eleg.getQtconsulta() != null ? eleg
						.getQtconsulta().intValue() : null));
				setVlNaoEltrAmbulatorial(formatInteger(eleg.getQtambulatorial() != null ? eleg
						.getQtambulatorial().intValue() : null));
				setVlNaoEltrOdontologico(formatInteger(eleg.getQtodontologico() != null ? eleg
						.getQtodontologico().intValue() : null));
				setVlNaoEltrDiagnose(formatInteger(eleg.getQtdiagnoseterapia() != null ? eleg
						.getQtdiagnoseterapia().intValue() : null));
				setVlNaoEltrInternacao(formatInteger(eleg.getQtinternacao() != null ? eleg
						.getQtinternacao().intValue() : null));
			}
		}
	}

	/**
	 * Routes each message row by type code "1" to "6". A flag is true only when its column holds
	 * exactly "S"; null, "N" or any other text gives false. A type with no stored row leaves its
	 * three flags as they were, which is false after cleanData.
	 */
	public void loadQuest4() {
		for (Tisstrocamensagemeletronica msg : mnQuest4
				.findByNrSeqPeriodoRadar(periodoRadar)) {
			if (msg.getTpmensagem().equals("1")) {
				// The null check comes before equals so a missing column reads as false instead of
				// throwing.
				setAoElegProprio(msg.getAoproprio() != null
						&& msg.getAoproprio().equals("S"));
				setAoElegTerc(msg.getAoterceirizado() != null
						&& msg.getAoterceirizado().equals("S"));
				setAoElegRepres(msg.getAoentidaderepresentativa() != null
						&& msg.getAoentidaderepresentativa().equals("S"));
			}

			if (msg.getTpmensagem().equals("2")) {
				setAoSolicProprio(msg.getAoproprio() != null
						&& msg.getAoproprio().equals("S"));
				setAoSolicTerc(msg.getAoterceirizado() != null
						&& msg.getAoterceirizado().equals("S"));
				setAoSolicRepres(msg.getAoentidaderepresentativa() != null
						&& msg.getAoentidaderepresentativa().equals("S"));
			}

			if (msg.getTpmensagem().equals("3")) {
				setAoExecProprio(msg.getAoproprio() != null
						&& msg.getAoproprio().equals("S"));
				setAoExecTerc(msg.getAoterceirizado() != null
						&& msg.getAoterceirizado().equals("S"));
				setAoExecRepres(msg.getAoentidaderepresentativa() != null
						&& msg.getAoentidaderepresentativa().equals("S"));
			}

			if (msg.getTpmensagem().equals("4")) {
				setAoCobrProprio(msg.getAoproprio() != null
						&& msg.getAoproprio().equals("S"));
				setAoCobrTerc(msg.getAoterceirizado() != null
						&& msg.getAoterceirizado().equals("S"));
				setAoCobrRepres(msg.getAoentidaderepresentativa() != null
						&& msg.getAoentidaderepresentativa().equals("S"));
			}

			if (msg.getTpmensagem().equals("5")) {
				setAoDemProprio(msg.getAoproprio() != null
						&& msg.getAoproprio().equals("S"));
				setAoDemTerc(msg.getAoterceirizado() != null
						&& msg.getAoterceirizado().equals("S"));
				setAoDemRepres(msg.getAoentidaderepresentativa() != null
						&& msg.getAoentidaderepresentativa().equals("S"));
			}

			if (msg.getTpmensagem().equals("6")) {
				setAoGlosaProprio(msg.getAoproprio() != null
						&& msg.getAoproprio().equals("S"));
				setAoGlosaTerc(msg.getAoterceirizado() != null
						&& msg.getAoterceirizado().equals("S"));
				setAoGlosaRepres(msg.getAoentidaderepresentativa() != null
						&& msg.getAoentidaderepresentativa().equals("S"));
			}
		}
	}

	/**
	 * Reads the single certificate row of the period. The flag follows the same "S" rule as
	 * question 4, the name is copied as is, and the provider count is formatted like the question
	 * 3 counts.
	 */
	public void loadQuest5() {
		Tisscertificadodigital cert = mnQuest5.findByNrSeqPeriodoRadar(
				periodoRadar);

		// No row yet (a period from the TXT upload has questions 1 to 3 only): the fields stay cleaned.
		if (cert == null) {
			return;
		}

		setAoCertificado(cert.getAocertificado() != null
				&& cert.getAocertificado().equals("S"));
		setNoCertificado(cert.getNocertificado());
		setQtCertPrestadores(formatInteger(cert.getQtprestadores() != null ? cert
				.getQtprestadores().intValue() : null));
	}

	/**
	 * Routes by access-form code: "1" to "3" fill Web1 to Web3, and "4" to "6" fill Port1 to
	 * Port3. Each code sets an "S"-based flag and a formatted count.
	 */
	public void loadQuest6() {
		for (Tissconectividade conect : mnQuest6.findByNrSeqPeriodoRadar(periodoRadar)) {

			if (conect.getCdformaacesso().equals("1")) {
				setAoWeb1Implantado(conect.getAoimplantado() != null
						&& conect.getAoimplantado().equals("S"));
				setQtWeb1Prestadores(formatInteger(conect.getQtprestadores() != null ? conect.getQtprestadores().intValue()
										: null));
			}

			if (conect.getCdformaacesso().equals("2")) {
				setAoWeb2Implantado(conect.getAoimplantado() != null
						&& conect.getAoimplantado().equals("S"));
				setQtWeb2Prestadores(formatInteger(conect.getQtprestadores() != null ? conect.getQtprestadores().intValue()
										: null));
			}

			if (conect.getCdformaacesso().equals("3")) {
				setAoWeb3Implantado(conect.getAoimplantado() != null
						&& conect.getAoimplantado().equals("S"));
				setQtWeb3Prestadores(formatInteger(conect.getQtprestadores() != null ? conect.getQtprestadores().intValue()
										: null));
			}

			if (conect.getCdformaacesso().equals("4")) {
				setAoPort1Implantado(conect.getAoimplantado() != null
						&& conect.getAoimplantado().equals("S"));
				setQtPort1Prestadores(formatInteger(conect.getQtprestadores() != null ? conect.getQtprestadores().intValue()
										: null));
			}

			if (conect.getCdformaacesso().equals("5")) {
				setAoPort2Implantado(conect.getAoimplantado() != null
						&& conect.getAoimplantado().equals("S"));
				setQtPort2Prestadores(formatInteger(conect.getQtprestadores() != null ? conect.getQtprestadores().intValue()
										: null));
			}

			if (conect.getCdformaacesso().equals("6")) {
				setAoPort3Implantado(conect.getAoimplantado() != null
						&& conect.getAoimplantado().equals("S"));
				setQtPort3Prestadores(formatInteger(conect.getQtprestadores() != null ? conect.getQtprestadores().intValue()
										: null));
			}
		}
	}

	/**
	 * Maps each of the five stored columns to its checkbox: "S" gives true, and anything else,
	 * null included, gives false. Unlike loadQuest4, every flag is set explicitly whenever a row
	 * exists.
	 */
	public void loadQuest7() {

		Tissdocstramitadosempapel docs = mnQuest7
				.findByNrSeqPeriodoRadar(periodoRadar);

		// No row yet (a period from the TXT upload has questions 1 to 3 only): the fields stay cleaned.
		if (docs == null) {
			return;
		}

		if (docs.getAodispacessobenef() != null
				&& docs.getAodispacessobenef().equals("S"))
			setAodispacessobenef(true);
		else
			setAodispacessobenef(false);

		if (docs.getAoacessocad() != null && docs.getAoacessocad().equals("S"))
			setAoacessocad(true);
		else
			setAoacessocad(false);

		if (docs.getAoacessooutrdados() != null
				&& docs.getAoacessooutrdados().equals("S"))
			setAoacessooutrdados(true);
		else
			setAoacessooutrdados(false);

		if (docs.getAoacessoredeprest() != null
				&& docs.getAoacessoredeprest().equals("S"))
			setAoacessoredeprest(true);
		else
			setAoacessoredeprest(false);

		if (docs.getAoacessoutilservico() != null
				&& docs.getAoacessoutilservico().equals("S"))
			setAoacessoutilservico(true);
		else
			setAoacessoutilservico(false);
	}

	/**
	 * Copies the three free texts as stored. A null column makes the field null rather than "",
	 * because these setters do no formatting.
	 */
	public void loadQuest810() {
		Tissinformacoescomplementares inf = mnQuest810
				.findByNrSeqPeriodoRadar(periodoRadar);

		// No row yet (a period from the TXT upload has questions 1 to 3 only): the fields stay cleaned.
		if (inf == null) {
			return;
		}

		setTxDemandas(inf.getTxdemandas());
		setTxDificuldades(inf.getTxdificuldades());
		setTxSugestoes(inf.getTxsugestoes());
	}

	/**
	 * Copies the four contact fields as stored, null included.
	 */
	public void loadQuest11() {
		Tissresponsavelradar resp = mnQuest11.findByNrSeqPeriodoRadar(
				periodoRadar);

		// No row yet (a period from the TXT upload has questions 1 to 3 only): the fields stay cleaned.
		if (resp == null) {
			return;
		}

		setNoResponsavel(resp.getNoresponsavel());
		setNoCargo(resp.getNocargo());
		setNrTelefone(resp.getNrtelefone());
		setTxEmail(resp.getTxemail());
	}

	/**
	 * Stores the whole form for the selected operator and month. With no active period, it refuses
	 * when a row already exists for that month, so an unsearched form can't overwrite stored
	 * answers; otherwise it creates the period row. It then saves every question and reloads them
	 * so the fields show the stored values in display form. Any question failure stops the
	 * remaining saves and shows that question's message.
	 */
	public void saveData() {
		if (getSelectedOperadora() == null
				|| getSelectedOperadora().equals("")) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Campo Operadora é obrigatório", null));
			return;
		}

		if (period == null || period.equals("")) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Campo Período é obrigatório", null));
			return;
		}

		// periodoRadar is set only by a successful search or by the creation below. When it is
		// already set, this check is skipped and the save goes to that row, whatever the date
		// field now says, unless periodoActionListener has cleared it.
		if (periodoRadar == null) {
			// Verifica se o período já foi cadastrado!
			if (mnPeriodo.findByCdOperadoraAndNrperiodo(
					convertNrPeriodo(getPeriod()), getSelectedOperadora()) != null) {
				FacesContext
						.getCurrentInstance()
						.addMessage(
								null,
								new FacesMessage(
										FacesMessage.SEVERITY_ERROR,
										"Período já cadastrado para a operadora. Realize a pesquisa antes de gravar",
										null));
				return;
			} else {
				try {
					// The new period carries only the operator code and the yyyyMM number; all
					// question rows saved below reference this object.
					periodoRadar = new Tissperiodoradar();

					periodoRadar.setCdoperadora(getSelectedOperadora());
					periodoRadar.setNrperiodo(convertNrPeriodo(getPeriod()));
					mnPeriodo.CreateTissperiodoradar(periodoRadar);
				} catch (Exception e) {
					// The manager's error text is appended, so a creation failure shows its cause
					// next to the fixed prefix.
					FacesContext.getCurrentInstance().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR,
									"Erro ao cadastrar o período. "
											+ e.getMessage(), null));
					return;
				}
			}
		}

		if (periodoRadar != null) {
			try {
				// Questions are saved in a fixed order, and a thrown exception skips the rest. A
				// failure in question 4, for example, leaves questions 5 to 11 unsent in this
				// call.
				saveQuest1();
				saveQuest3();
				saveQuest4();
				saveQuest5();
				saveQuest6();
				saveQuest7();
				saveQuest810();
				saveQuest11();

				// Reloading replaces the typed values with what the loaders build from the stored
				// rows; an amount typed as "1.234,5" comes back as "1234,50".
				loadQuest1();
				loadQuest3();
				loadQuest4();
				loadQuest5();
				loadQuest6();
				loadQuest7();
				loadQuest810();
				loadQuest11();
			} catch (Exception e) {
				// The message from a saveQuest method already starts with that question's "Erro ao
				// gravar" prefix.
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR,
								e.getMessage(), null));
				return;
			}

			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_INFO,
							"Questionário salvo com sucesso.", null));
		}
	}

	/**
	 * Upserts one row per group code "1" to "5". For each code it finds the row by code and period
	 * or creates one linked to periodoRadar, copies the four amounts, then calls Update or Create.
	 * The getters never return null, so an empty field becomes a null column, and "1234,50"
	 * becomes BigDecimal 1234.50 once dots are removed and the comma becomes a dot. Text left
	 * unparsed in a field makes the BigDecimal constructor throw, which aborts the codes not yet
	 * saved.
	 */
	public void saveQuest1() throws Exception {
		if (periodoRadar != null) {
			try {
				boolean find;

				// --Grava quest1--//
				quest1 = mnQuest1.findByCdgrupoeventoAndNrPeriodo("1",
						periodoRadar);
				// find records which path was taken, so the same entity object goes to Update for
				// an existing row or to Create for a new one.
				if (quest1 == null) {
					find = false;
					quest1 = new Tisseventosgrupoorigem();

					quest1.setNrseqperiodoradar(periodoRadar);
					quest1.setCdgrupoevento("1");
				} else {
					find = true;
				}

				quest1.setVlredecontrcred(!getVlConsRedeContr().equals("") ? new BigDecimal(
						getVlConsRedeContr().replace(".", "")
								.replace(",", ".")) : null);
				quest1.setVlreembolsooutros(!getVlConsReembOutros().equals("") ? new BigDecimal(
						getVlConsReembOutros().replace(".", "").replace(",", ".")) : null);
				quest1.setVlservicoproprio(!getVlConsServProprio().equals("") ? new BigDecimal(
						getVlConsServProprio().replace(".", "").replace(",",
								".")) : null);
				quest1.setVltuss(!getVlConsTuss().equals("") ? new BigDecimal(
						getVlConsTuss().replace(".", "").replace(",", ".")) : null);

				if (find)
					mnQuest1.UpdateTisseventosgrupoorigem(quest1);
				else
					mnQuest1.CreateTisseventosgrupoorigem(quest1);

				// The quest1 field is reused for each code, so after this method it refers to the
				// code "5" row.
				quest1 = mnQuest1.findByCdgrupoeventoAndNrPeriodo("2", periodoRadar);
				if (quest1 == null) {
					find = false;
					quest1 = new Tisseventosgrupoorigem();

					quest1.setNrseqperiodoradar(periodoRadar);
					quest1.setCdgrupoevento("2");
				} else {
					find = true;
				}

				quest1.setVlredecontrcred(!getVlAmbRedeContr().equals("") ? new BigDecimal(
						getVlAmbRedeContr().replace(".", "")
								.replace(",", ".")) : null);
				quest1.setVlreembolsooutros(!getVlAmbReembOutros().equals("") ? new BigDecimal(
						getVlAmbReembOutros().replace(".", "").replace(",", ".")) : null);
				quest1.setVlservicoproprio(!getVlAmbServProprio().equals("") ? new BigDecimal(
						getVlAmbServProprio().replace(".", "").replace(",",
								".")) : null);
				quest1.setVltuss(!getVlAmbTuss().equals("") ? new BigDecimal(
						getVlAmbTuss().replace(".", "").replace(",", ".")) : null);

				if (find)
					mnQuest1.UpdateTisseventosgrupoorigem(quest1);
				else
					mnQuest1.CreateTisseventosgrupoorigem(quest1);

				quest1 = mnQuest1.findByCdgrupoeventoAndNrPeriodo("3",
						periodoRadar);
				if (quest1 == null) {
					find = false;
					quest1 = new Tisseventosgrupoorigem();

					quest1.setNrseqperiodoradar(periodoRadar);
					quest1.setCdgrupoevento("3");
				} else {
					find = true;
				}

				quest1.setVlredecontrcred(!getVlOdontRedeContr().equals("") ? new BigDecimal(
						getVlOdontRedeContr().replace(".", "").replace(",",
								".")) : null);
				quest1.setVlreembolsooutros(!getVlOdontReembOutros().equals("") ? new BigDecimal(
						getVlOdontReembOutros().replace(".", "").replace(",", ".")) : null);
				quest1.setVlservicoproprio(!getVlOdontServProprio().equals("") ? new BigDecimal(
						getVlOdontServProprio().replace(".", "").replace(",",
								".")) : null);
				quest1.setVltuss(!getVlOdontTuss().equals("") ? new BigDecimal(
						getVlOdontTuss().replace(".", "").replace(",", ".")) : null);

				if (find)
					mnQuest1.UpdateTisseventosgrupoorigem(quest1);
				else
					mnQuest1.CreateTisseventosgrupoorigem(quest1);

				quest1 = mnQuest1.findByCdgrupoeventoAndNrPeriodo("4",
						periodoRadar);
				if (quest1 == null) {
					find = false;
					quest1 = new Tisseventosgrupoorigem();

					quest1.setNrseqperiodoradar(periodoRadar);
					quest1.setCdgrupoevento("4");
				} else {
					find = true;
				}

				quest1.setVlredecontrcred(!getVlDiagRedeContr().equals("") ? new BigDecimal(
						getVlDiagRedeContr().replace(".", "").replace(",", ".")) : null);
				quest1.setVlreembolsooutros(!getVlDiagReembOutros().equals("") ? new BigDecimal(
						getVlDiagReembOutros().replace(".", "").replace(",", ".")) : null);
				quest1.setVlservicoproprio(!getVlDiagServProprio().equals("") ? new BigDecimal(
						getVlDiagServProprio().replace(".", "").replace(",",
								".")) : null);
				quest1.setVltuss(!getVlDiagTuss().equals("") ? new BigDecimal(
						getVlDiagTuss().replace(".", "").replace(",", ".")) : null);

				if (find)
					mnQuest1.UpdateTisseventosgrupoorigem(quest1);
				else
					mnQuest1.CreateTisseventosgrupoorigem(quest1);

				quest1 = mnQuest1.findByCdgrupoeventoAndNrPeriodo("5",
						periodoRadar);
				if (quest1 == null) {
					find = false;
					quest1 = new Tisseventosgrupoorigem();

					quest1.setNrseqperiodoradar(periodoRadar);
					quest1.setCdgrupoevento("5");
				} else {
					find = true;
				}

				quest1.setVlredecontrcred(!getVlInternRedeContr().equals("") ? new BigDecimal(
						getVlInternRedeContr().replace(".", "").replace(",", ".")) : null);
				quest1.setVlreembolsooutros(!getVlInternReembOutros().equals("") ? new BigDecimal(
						getVlInternReembOutros().replace(".", "").replace(",", ".")) : null);
				quest1.setVlservicoproprio(!getVlInternServProprio().equals("") ? new BigDecimal(
						getVlInternServProprio().replace(".", "").replace(",",
								".")) : null);
				quest1.setVltuss(!getVlInternTuss().equals("") ? new BigDecimal(
						getVlInternTuss().replace(".", "").replace(",", ".")) : null);

				if (find)
					mnQuest1.UpdateTisseventosgrupoorigem(quest1);
				else
					mnQuest1.CreateTisseventosgrupoorigem(quest1);
			} catch (Exception e) {
				// Any failure is rethrown with a question prefix, and the persistence exception
				// class name is stripped from its text. String.valueOf turns a null message into
				// the text "null" instead of failing here.
				throw new Exception(
						"Erro ao gravar a questão 1. "
								+ String.valueOf(e.getMessage()).replace(
										"javax.persistence.PersistenceException: ",
										""));
			}
		}
	}

	/**
	 * Runs the same upsert for method codes "1" to "4", with counts converted to BigInteger after
	 * dots are removed, so "1.500" becomes 1500. An empty field stores null.
	 */
	public void saveQuest3() throws Exception {
		if (periodoRadar != null) {
			try {
				boolean find;

				// --Grava quest3--//
				quest3 = mnQuest3.findByTpmetodoeligibilidadeAndNrPeriodo("1",
						periodoRadar);
				// A missing row is created with its code and period set once; later saves find it
				// and only update the counts.
				if (quest3 == null) {
					find = false;
					quest3 = new Tissverificacaoelegibilidade();

					quest3.setNrseqperiodoradar(periodoRadar);
					quest3.setTpmetodoeligibilidade("1");
				} else {
					find = true;
				}

				quest3.setQtconsulta(!getVlBioConsulta().equals("") ? new BigInteger(
						getVlBioConsulta().replace(".", "")) : null);
				quest3.setQtambulatorial(!getVlBioAmbulatorial().equals("") ? new BigInteger(
						getVlBioAmbulatorial().replace(".", "")) : null);
				quest3.setQtodontologico(!getVlBioOdontologico().equals("") ? new BigInteger(
						getVlBioOdontologico().replace(".", "")) : null);
				quest3.setQtdiagnoseterapia(!getVlBioDiagnose().equals("") ? new BigInteger(
						getVlBioDiagnose().replace(".", "")) : null);
				quest3.setQtinternacao(!getVlBioInternacao().equals("") ? new BigInteger(
						getVlBioInternacao().replace(".", "")) : null);

				if (find)
					mnQuest3.UpdateTissverificacaoelegibilidade(quest3);
				else
					mnQuest3.CreateTissverificacaoelegibilidade(quest3);

				quest3 = mnQuest3.findByTpmetodoeligibilidadeAndNrPeriodo("2",
						periodoRadar);
				if (quest3 == null) {
					find = false;
					quest3 = new Tissverificacaoelegibilidade();

					quest3.setNrseqperiodoradar(periodoRadar);
					quest3.setTpmetodoeligibilidade("2");
				} else {
					find = true;
				}

				quest3.setQtconsulta(!getVlCartConsulta().equals("") ? new BigInteger(
						getVlCartConsulta().replace(".", "")) : null);
				quest3.setQtambulatorial(!getVlCartAmbulatorial().equals("") ? new BigInteger(
						getVlCartAmbulatorial().replace(".", "")) : null);
				quest3.setQtodontologico(!getVlCartOdontologico().equals("") ? new BigInteger(
						getVlCartOdontologico().replace(".", "")) : null);
				quest3.setQtdiagnoseterapia(!getVlCartDiagnose().equals("") ? new BigInteger(
						getVlCartDiagnose().replace(".", "")) : null);
				quest3.setQtinternacao(!getVlCartInternacao().equals("") ? new BigInteger(
						getVlCartInternacao().replace(".", "")) : null);

				if (find)
					mnQuest3.UpdateTissverificacaoelegibilidade(quest3);
				else
					mnQuest3.CreateTissverificacaoelegibilidade(quest3);

				quest3 = mnQuest3.findByTpmetodoeligibilidadeAndNrPeriodo("3",
						periodoRadar);
				if (quest3 == null) {
					find = false;
					quest3 = new Tissverificacaoelegibilidade();

					quest3.setNrseqperiodoradar(periodoRadar);
					quest3.setTpmetodoeligibilidade("3");
				} else {
					find = true;
				}

				quest3.setQtconsulta(!getVlOutrosConsulta().equals("") ? new BigInteger(
						getVlOutrosConsulta().replace(".", "")) : null);
				quest3.setQtambulatorial(!getVlOutrosAmbulatorial().equals("") ? new BigInteger(
						getVlOutrosAmbulatorial().replace(".", "")) : null);
				quest3.setQtodontologico(!getVlOutrosOdontologico().equals("") ? new BigInteger(
						getVlOutrosOdontologico().replace(".", "")) : null);
				quest3.setQtdiagnoseterapia(!getVlOutrosDiagnose().equals("") ? new BigInteger(
						getVlOutrosDiagnose().replace(".", "")) : null);
				quest3.setQtinternacao(!getVlOutrosInternacao().equals("") ? new BigInteger(
						getVlOutrosInternacao().replace(".", "")) : null);

				if (find)
					mnQuest3.UpdateTissverificacaoelegibilidade(quest3);
				else
					mnQuest3.CreateTissverificacaoelegibilidade(quest3);

				quest3 = mnQuest3.findByTpmetodoeligibilidadeAndNrPeriodo("4",
						periodoRadar);
				if (quest3 == null) {
					find = false;
					quest3 = new Tissverificacaoelegibilidade();

					quest3.setNrseqperiodoradar(periodoRadar);
					quest3.setTpmetodoeligibilidade("4");
				} else {
					find = true;
				}

				quest3.setQtconsulta(!getVlNaoEltrConsulta().equals("") ? new BigInteger(
						getVlNaoEltrConsulta().replace(".", "")) : null);
				quest3.setQtambulatorial(!getVlNaoEltrAmbulatorial().equals("") ? new BigInteger(
						getVlNaoEltrAmbulatorial().replace(".", "")) : null);
				quest3.setQtodontologico(!getVlNaoEltrOdontologico().equals("") ? new BigInteger(
						getVlNaoEltrOdontologico().replace(".", "")) : null);
				quest3.setQtdiagnoseterapia(!getVlNaoEltrDiagnose().equals("") ? new BigInteger(
						getVlNaoEltrDiagnose().replace(".", "")) : null);
				quest3.setQtinternacao(!getVlNaoEltrInternacao().equals("") ? new BigInteger(
						getVlNaoEltrInternacao().replace(".", "")) : null);

				if (find)
					mnQuest3.UpdateTissverificacaoelegibilidade(quest3);
				else
					mnQuest3.CreateTissverificacaoelegibilidade(quest3);
			} catch (Exception e) {
				// Failures get the question 3 prefix, with the same stripping and null handling as
				// saveQuest1.
				throw new Exception(
						"Erro ao gravar a questão 3. "
								+ String.valueOf(e.getMessage()).replace(
										"javax.persistence.PersistenceException: ",
										""));
			}
		}
	}

	/**
	 * Upserts message types "1" to "6". Each checkbox is stored as "S" when ticked and "N"
	 * otherwise, so this method never leaves a flag column null.
	 */
	public void saveQuest4() throws Exception {
		if (periodoRadar != null) {
			try {
				boolean find;

				// --Grava a questão 4
				quest4 = mnQuest4.findByTpmensagemAndNrPeriodo("1",
						periodoRadar);
				if (quest4 == null) {
					find = false;
					quest4 = new Tisstrocamensagemeletronica();

					quest4.setNrseqperiodoradar(periodoRadar);
					quest4.setTpmensagem("1");
				} else {
					find = true;
				}

				quest4.setAoproprio(isAoElegProprio() ? "S" : "N");
				quest4.setAoterceirizado(isAoElegTerc() ? "S" : "N");
				quest4.setAoentidaderepresentativa(isAoElegRepres() ? "S" : "N");

				if (find)
					mnQuest4.UpdateTisstrocamensagemeletronica(quest4);
				else
					mnQuest4.CreateTisstrocamensagemeletronica(quest4);

				quest4 = mnQuest4.findByTpmensagemAndNrPeriodo("2",
						periodoRadar);
				if (quest4 == null) {
					find = false;
					quest4 = new Tisstrocamensagemeletronica();

					quest4.setNrseqperiodoradar(periodoRadar);
					quest4.setTpmensagem("2");
				} else {
					find = true;
				}

				quest4.setAoproprio(isAoSolicProprio() ? "S" : "N");
				quest4.setAoterceirizado(isAoSolicTerc() ? "S" : "N");
				quest4.setAoentidaderepresentativa(isAoSolicRepres() ? "S" : "N");

				if (find)
					mnQuest4.UpdateTisstrocamensagemeletronica(quest4);
				else
					mnQuest4.CreateTisstrocamensagemeletronica(quest4);

				quest4 = mnQuest4.findByTpmensagemAndNrPeriodo("3",
						periodoRadar);
				if (quest4 == null) {
					find = false;
					quest4 = new Tisstrocamensagemeletronica();

					quest4.setNrseqperiodoradar(periodoRadar);
					quest4.setTpmensagem("3");
				} else {
					find = true;
				}

				quest4.setAoproprio(isAoExecProprio() ? "S" : "N");
				quest4.setAoterceirizado(isAoExecTerc() ? "S" : "N");
				quest4.setAoentidaderepresentativa(isAoExecRepres() ? "S" : "N");

				if (find)
					mnQuest4.UpdateTisstrocamensagemeletronica(quest4);
				else
					mnQuest4.CreateTisstrocamensagemeletronica(quest4);

				quest4 = mnQuest4.findByTpmensagemAndNrPeriodo("4",
						periodoRadar);
				if (quest4 == null) {
					find = false;
					quest4 = new Tisstrocamensagemeletronica();

					quest4.setNrseqperiodoradar(periodoRadar);
					quest4.setTpmensagem("4");
				} else {
					find = true;
				}

				quest4.setAoproprio(isAoCobrProprio() ? "S" : "N");
				quest4.setAoterceirizado(isAoCobrTerc() ? "S" : "N");
				quest4.setAoentidaderepresentativa(isAoCobrRepres() ? "S" : "N");

				if (find)
					mnQuest4.UpdateTisstrocamensagemeletronica(quest4);
				else
					mnQuest4.CreateTisstrocamensagemeletronica(quest4);

				quest4 = mnQuest4.findByTpmensagemAndNrPeriodo("5",
						periodoRadar);
				if (quest4 == null) {
					find = false;
					quest4 = new Tisstrocamensagemeletronica();

					quest4.setNrseqperiodoradar(periodoRadar);
					quest4.setTpmensagem("5");
				} else {
					find = true;
				}

				quest4.setAoproprio(isAoDemProprio() ? "S" : "N");
				quest4.setAoterceirizado(isAoDemTerc() ? "S" : "N");
				quest4.setAoentidaderepresentativa(isAoDemRepres() ? "S" : "N");

				if (find)
					mnQuest4.UpdateTisstrocamensagemeletronica(quest4);
				else
					mnQuest4.CreateTisstrocamensagemeletronica(quest4);

				quest4 = mnQuest4.findByTpmensagemAndNrPeriodo("6",
						periodoRadar);
				if (quest4 == null) {
					find = false;
					quest4 = new Tisstrocamensagemeletronica();

					quest4.setNrseqperiodoradar(periodoRadar);
					quest4.setTpmensagem("6");
				} else {
					find = true;
				}

				quest4.setAoproprio(isAoGlosaProprio() ? "S" : "N");
				quest4.setAoterceirizado(isAoGlosaTerc() ? "S" : "N");
				quest4.setAoentidaderepresentativa(isAoGlosaRepres() ? "S" : "N");

				if (find)
					mnQuest4.UpdateTisstrocamensagemeletronica(quest4);
				else
					mnQuest4.CreateTisstrocamensagemeletronica(quest4);
			} catch (Exception e) {
				throw new Exception(
						"Erro ao gravar a questão 4. "
								+ String.valueOf(e.getMessage()).replace(
										"javax.persistence.PersistenceException: ",
										""));
			}
		}
	}

	/**
	 * Keeps a single row per period rather than one per code, found by the period alone. The name
	 * is stored as typed, and the count follows the question 3 conversion.
	 */
	public void saveQuest5() throws Exception {
		if (periodoRadar != null) {
			try {
				boolean find;

				quest5 = mnQuest5.findByNrSeqPeriodoRadar(periodoRadar);
				if (quest5 == null) {
					find = false;
					quest5 = new Tisscertificadodigital();

					quest5.setTissperiodoradar(periodoRadar);
				} else {
					find = true;
				}

				quest5.setAocertificado(isAoCertificado() ? "S" : "N");
				quest5.setNocertificado(getNoCertificado());
				// The count getter blanks invalid text, so only "" or digits reach BigInteger
				// here.
				quest5.setQtprestadores(!getQtCertPrestadores().equals("") ? new BigInteger(
						getQtCertPrestadores().replace(".", "")) : null);

				if (find)
					mnQuest5.UpdateTisscertificadodigital(quest5);
				else
					mnQuest5.CreateTisscertificadodigital(quest5);
			} catch (Exception e) {
				throw new Exception(
						"Erro ao gravar a questão 5. "
								+ String.valueOf(e.getMessage()).replace(
										"javax.persistence.PersistenceException: ",
										""));
			}
		}
	}

	/**
	 * Upserts access-form codes "1" to "6" in the order Web1, Web2, Web3, Port1, Port2, Port3.
	 * Each row gets an "S" or "N" flag and either a count or null.
	 */
	public void saveQuest6() throws Exception {
		if (periodoRadar != null) {
			try {
				boolean find;

				quest6 = mnQuest6.findByCdformaacessoAndNrPeriodo("1", periodoRadar);
				if (quest6 == null) {
					find = false;
					quest6 = new Tissconectividade();

					quest6.setNrseqperiodoradar(periodoRadar);
					quest6.setCdformaacesso("1");
				} else {
					find = true;
				}

				quest6.setAoimplantado(isAoWeb1Implantado() ? "S" : "N");
				quest6.setQtprestadores(!getQtWeb1Prestadores().equals("") ? new BigInteger(
						getQtWeb1Prestadores().replace(".", "")) : null);

				if (find)
					mnQuest6.UpdateTissconectividade(quest6);
				else
					mnQuest6.CreateTissconectividade(quest6);

				quest6 = mnQuest6.findByCdformaacessoAndNrPeriodo("2", periodoRadar);
				if (quest6 == null) {
					find = false;
					quest6 = new Tissconectividade();

					quest6.setNrseqperiodoradar(periodoRadar);
					quest6.setCdformaacesso("2");
				} else {
					find = true;
				}

				quest6.setAoimplantado(isAoWeb2Implantado() ? "S" : "N");
				quest6.setQtprestadores(!getQtWeb2Prestadores().equals("") ? new BigInteger(
						getQtWeb2Prestadores().replace(".", "")) : null);

				if (find)
					mnQuest6.UpdateTissconectividade(quest6);
				else
					mnQuest6.CreateTissconectividade(quest6);

				quest6 = mnQuest6.findByCdformaacessoAndNrPeriodo("3", periodoRadar);
				if (quest6 == null) {
					find = false;
					quest6 = new Tissconectividade();

					quest6.setNrseqperiodoradar(periodoRadar);
					quest6.setCdformaacesso("3");
				} else {
					find = true;
				}

				quest6.setAoimplantado(isAoWeb3Implantado() ? "S" : "N");
				quest6.setQtprestadores(!getQtWeb3Prestadores().equals("") ? new BigInteger(
						getQtWeb3Prestadores().replace(".", "")) : null);

				if (find)
					mnQuest6.UpdateTissconectividade(quest6);
				else
					mnQuest6.CreateTissconectividade(quest6);

				quest6 = mnQuest6.findByCdformaacessoAndNrPeriodo("4", periodoRadar);
				if (quest6 == null) {
					find = false;
					quest6 = new Tissconectividade();

					quest6.setNrseqperiodoradar(periodoRadar);
					quest6.setCdformaacesso("4");
				} else {
					find = true;
				}

				quest6.setAoimplantado(isAoPort1Implantado() ? "S" : "N");
				quest6.setQtprestadores(!getQtPort1Prestadores().equals("") ? new BigInteger(
						getQtPort1Prestadores().replace(".", "")) : null);

				if (find)
					mnQuest6.UpdateTissconectividade(quest6);
				else
					mnQuest6.CreateTissconectividade(quest6);

				quest6 = mnQuest6.findByCdformaacessoAndNrPeriodo("5", periodoRadar);
				if (quest6 == null) {
					find = false;
					quest6 = new Tissconectividade();

					quest6.setNrseqperiodoradar(periodoRadar);
					quest6.setCdformaacesso("5");
				} else {
					find = true;
				}

				quest6.setAoimplantado(isAoPort2Implantado() ? "S" : "N");
				quest6.setQtprestadores(!getQtPort2Prestadores().equals("") ? new BigInteger(
						getQtPort2Prestadores().replace(".", "")) : null);

				if (find)
					mnQuest6.UpdateTissconectividade(quest6);
				else
					mnQuest6.CreateTissconectividade(quest6);

				quest6 = mnQuest6.findByCdformaacessoAndNrPeriodo("6", periodoRadar);
				if (quest6 == null) {
					find = false;
					quest6 = new Tissconectividade();

					quest6.setNrseqperiodoradar(periodoRadar);
					quest6.setCdformaacesso("6");
				} else {
					find = true;
				}

				quest6.setAoimplantado(isAoPort3Implantado() ? "S" : "N");
				quest6.setQtprestadores(!getQtPort3Prestadores().equals("") ? new BigInteger(
						getQtPort3Prestadores().replace(".", "")) : null);

				if (find)
					mnQuest6.UpdateTissconectividade(quest6);
				else
					mnQuest6.CreateTissconectividade(quest6);
			} catch (Exception e) {
				throw new Exception(
						"Erro ao gravar a questão 6. "
								+ String.valueOf(e.getMessage()).replace(
										"javax.persistence.PersistenceException: ",
										""));
			}
		}
	}

	/**
	 * Upserts the single question 7 row of the period.
	 */
	public void saveQuest7() throws Exception {
		if (periodoRadar != null) {
			try {
				boolean find;

				quest7 = mnQuest7.findByNrSeqPeriodoRadar(periodoRadar);
				if (quest7 == null) {
					find = false;
					quest7 = new Tissdocstramitadosempapel();

					quest7.setTissperiodoradar(periodoRadar);
				} else {
					find = true;
				}

				// With the main flag off, the four detail flags are stored as "N" even if their
				// checkboxes are still ticked. The reload in saveData then clears them on screen
				// too, since loadQuest7 reads "N" as false.
				if (getAodispacessobenef() == false) {
					quest7.setAodispacessobenef("N");
					quest7.setAoacessocad("N");
					quest7.setAoacessooutrdados("N");
					quest7.setAoacessoredeprest("N");
					quest7.setAoacessoutilservico("N");
				} else {
					quest7.setAodispacessobenef(getAodispacessobenef() ? "S" : "N");
					quest7.setAoacessocad(getAoacessocad() ? "S" : "N");
					quest7.setAoacessooutrdados(getAoacessooutrdados() ? "S"
							: "N");
					quest7.setAoacessoredeprest(getAoacessoredeprest() ? "S"
							: "N");
					quest7.setAoacessoutilservico(getAoacessoutilservico() ? "S"
							: "N");
				}

				if (find)
					mnQuest7.UpdateTissdocstramitadosempapel(quest7);
				else
					mnQuest7.CreateTissdocstramitadosempapel(quest7);
			} catch (Exception e) {
				throw new Exception(
						"Erro ao gravar a questão 7. "
								+ String.valueOf(e.getMessage()).replace(
										"javax.persistence.PersistenceException: ",
										""));
			}
		}
	}

	/**
	 * Upserts the single row that holds the answers to questions 8 to 10, storing the three texts
	 * as typed, null or empty included.
	 */
	public void saveQuest810() throws Exception {
		if (periodoRadar != null) {
			try {
				boolean find;

				quest810 = mnQuest810.findByNrSeqPeriodoRadar(periodoRadar);
				if (quest810 == null) {
					find = false;
					quest810 = new Tissinformacoescomplementares();

					quest810.setTissperiodoradar(periodoRadar);
				} else {
					find = true;
				}

				quest810.setTxdemandas(getTxDemandas());
				quest810.setTxdificuldades(getTxDificuldades());
				quest810.setTxsugestoes(getTxSugestoes());

				if (find)
					mnQuest810.UpdateTissinformacoescomplementares(quest810);
				else
					mnQuest810.CreateTissinformacoescomplementares(quest810);
			} catch (Exception e) {
				throw new Exception(
						"Erro ao gravar as questões 8, 9 e 10. "
								+ String.valueOf(e.getMessage()).replace(
										"javax.persistence.PersistenceException: ",
										""));
			}
		}
	}

	/**
	 * Upserts the single contact row, storing the four fields as typed.
	 */
	public void saveQuest11() throws Exception {
		if (periodoRadar != null) {
			try {
				boolean find;

				quest11 = mnQuest11.findByNrSeqPeriodoRadar(periodoRadar);
				if (quest11 == null) {
					find = false;
					quest11 = new Tissresponsavelradar();

					quest11.setTissperiodoradar(periodoRadar);
				} else {
					find = true;
				}

				quest11.setNoresponsavel(getNoResponsavel());
				quest11.setNocargo(getNoCargo());
				quest11.setNrtelefone(getNrTelefone());
				quest11.setTxemail(getTxEmail());

				if (find)
					mnQuest11.UpdateTissresponsavelradar(quest11);
				else
					mnQuest11.CreateTissresponsavelradar(quest11);
			} catch (Exception e) {
				throw new Exception(
						"Erro ao gravar a questão 11. "
								+ String.valueOf(e.getMessage()).replace(
										"javax.persistence.PersistenceException: ",
										""));
			}
		}
	}

	/**
	 * Button wrapper: cleanData reports no errors itself, so this catch only turns an unexpected
	 * runtime exception into a page message.
	 */
	public void cleanButtonListener(ActionEvent e) {
		try {
			cleanData();
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							ex.getMessage(), null));
		}
	}

	/**
	 * Validation failures are reported inside loadData. This catch handles exceptions thrown by
	 * the managers or the loaders.
	 */
	public void searchButtonListener(ActionEvent e) {
		try {
			loadData();
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							ex.getMessage(), null));
		}
	}

	/**
	 * saveData already catches question failures, so this handles errors raised outside those
	 * blocks, such as from the existence lookup.
	 */
	public void saveButtonListener(ActionEvent e) {
		try {
			saveData();
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							ex.getMessage(), null));
		}
	}

	/**
	 * Saves the current form to the active period and reloads it, so generateXML works from what
	 * is on screen, then asks the XML service to build the output for that period. It needs
	 * periodoRadar already set by a search or a save. Unlike saveData, it doesn't check the
	 * operator or date fields and never creates a period. A failing question save stops before
	 * generateXML, while an exception from generateXML itself reaches the outer catch.
	 */
	public void xmlButtonListener(ActionEvent e) {
		try {
			if (periodoRadar != null) {
				try {
					saveQuest1();
					saveQuest3();
					saveQuest4();
					saveQuest5();
					saveQuest6();
					saveQuest7();
					saveQuest810();
					saveQuest11();

					loadQuest1();
					loadQuest3();
					loadQuest4();
					loadQuest5();
					loadQuest6();
					loadQuest7();
					loadQuest810();
					loadQuest11();
				} catch (Exception ex) {
					FacesContext.getCurrentInstance().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, ex
									.getMessage(), null));
					return;
				}

				// Reached only after every question saved and reloaded without error.
				tissXml.generateXML(periodoRadar);

				FacesContext.getCurrentInstance().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_INFO,
								"XML gerado com sucesso", null));
			} else
				FacesContext
						.getCurrentInstance()
						.addMessage(
								null,
								new FacesMessage(
										FacesMessage.SEVERITY_ERROR,
										"Nenhum período selecionado para geração do XML",
										null));
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							ex.getMessage(), null));
		}
	}

	/**
	 * When a period is active and the date field is now empty or encodes a different month, the
	 * whole form is cleared. This stops saveData and xmlButtonListener from writing one month's
	 * answers into another month's row. With periodoRadar null, saveData falls back to its
	 * duplicate check.
	 */
	public void periodoActionListener(ActionEvent e) {
		try {
			if (periodoRadar != null) {
				if (getPeriod() == null
						|| !convertNrPeriodo(getPeriod()).equals(
								periodoRadar.getNrperiodo())) {
					cleanData();
				}
			}
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							ex.getMessage(), null));
		}
	}

	/*------- Métodos Getters e Setters de cada campo -------*/

	public String getVlConsRedeContr() {
		// Getter and setter both normalise, so the page always gets the "1234,50" form. saveQuest1
		// gets "" instead of null even before any setter has run.
		return formatStringDouble(vlConsRedeContr, true);
	}

	public void setVlConsRedeContr(String vlConsRedeContr) {
		// JSF passes the typed text here. Invalid text is kept as typed and a message is queued.
		this.vlConsRedeContr = formatStringDouble(vlConsRedeContr, true);
	}

	public String getVlConsServProprio() {
		return formatStringDouble(vlConsServProprio, true);
	}

	public void setVlConsServProprio(String vlConsServProprio) {
		this.vlConsServProprio = formatStringDouble(vlConsServProprio, true);
	}

	public String getVlConsReembOutros() {
		return formatStringDouble(vlConsReembOutros, true);
	}

	public void setVlConsReembOutros(String vlConsReembOutros) {
		this.vlConsReembOutros = formatStringDouble(vlConsReembOutros, true);
	}

	public String getVlConsTuss() {
		return formatStringDouble(vlConsTuss, true);
	}

	public void setVlConsTuss(String vlConsTuss) {
		this.vlConsTuss = formatStringDouble(vlConsTuss, true);
	}

	public String getVlAmbRedeContr() {
		return formatStringDouble(vlAmbRedeContr, true);
	}

	public void setVlAmbRedeContr(String vlAmbRedeContr) {
		this.vlAmbRedeContr = formatStringDouble(vlAmbRedeContr, true);
	}

	public String getVlAmbServProprio() {
		return formatStringDouble(vlAmbServProprio, true);
	}

	public void setVlAmbServProprio(String vlAmbServProprio) {
		this.vlAmbServProprio = formatStringDouble(vlAmbServProprio, true);
	}

	public String getVlAmbReembOutros() {
		return formatStringDouble(vlAmbReembOutros, true);
	}

	public void setVlAmbReembOutros(String vlAmbReembOutros) {
		this.vlAmbReembOutros = formatStringDouble(vlAmbReembOutros, true);
	}

	public String getVlAmbTuss() {
		return formatStringDouble(vlAmbTuss, true);
	}

	public void setVlAmbTuss(String vlAmbTuss) {
		this.vlAmbTuss = formatStringDouble(vlAmbTuss, true);
	}

	public String getVlOdontRedeContr() {
		return formatStringDouble(vlOdontRedeContr, true);
	}

	public void setVlOdontRedeContr(String vlOdontRedeContr) {
		this.vlOdontRedeContr = formatStringDouble(vlOdontRedeContr, true);
	}

	public String getVlOdontServProprio() {
		return formatStringDouble(vlOdontServProprio, true);
	}

	public void setVlOdontServProprio(String vlOdontServProprio) {
		this.vlOdontServProprio = formatStringDouble(vlOdontServProprio, true);
	}

	public String getVlOdontReembOutros() {
		return formatStringDouble(vlOdontReembOutros, true);
	}

	public void setVlOdontReembOutros(String vlOdontReembOutros) {
		this.vlOdontReembOutros = formatStringDouble(vlOdontReembOutros, true);
	}

	public String getVlOdontTuss() {
		return formatStringDouble(vlOdontTuss, true);
	}

	public void setVlOdontTuss(String vlOdontTuss) {
		this.vlOdontTuss = formatStringDouble(vlOdontTuss, true);
	}

	public String getVlDiagRedeContr() {
		return formatStringDouble(vlDiagRedeContr, true);
	}

	public void setVlDiagRedeContr(String vlDiagRedeContr) {
		this.vlDiagRedeContr = formatStringDouble(vlDiagRedeContr, true);
	}

	public String getVlDiagServProprio() {
		return formatStringDouble(vlDiagServProprio, true);
	}

	public void setVlDiagServProprio(String vlDiagServProprio) {
		this.vlDiagServProprio = formatStringDouble(vlDiagServProprio, true);
	}

	public String getVlDiagReembOutros() {
		return formatStringDouble(vlDiagReembOutros, true);
	}

	public void setVlDiagReembOutros(String vlDiagReembOutros) {
		this.vlDiagReembOutros = formatStringDouble(vlDiagReembOutros, true);
	}

	public String getVlDiagTuss() {
		return formatStringDouble(vlDiagTuss, true);
	}

	public void setVlDiagTuss(String vlDiagTuss) {
		this.vlDiagTuss = formatStringDouble(vlDiagTuss, true);
	}

	public String getVlInternRedeContr() {
		return formatStringDouble(vlInternRedeContr, true);
	}

	public void setVlInternRedeContr(String vlInternRedeContr) {
		this.vlInternRedeContr = formatStringDouble(vlInternRedeContr, true);
	}

	public String getVlInternServProprio() {
		return formatStringDouble(vlInternServProprio, true);
	}

	public void setVlInternServProprio(String vlInternServProprio) {
		this.vlInternServProprio = formatStringDouble(vlInternServProprio, true);
	}

	public String getVlInternReembOutros() {
		return formatStringDouble(vlInternReembOutros, true);
	}

	public void setVlInternReembOutros(String vlInternReembOutros) {
		this.vlInternReembOutros = formatStringDouble(vlInternReembOutros, true);
	}

	public String getVlInternTuss() {
		return formatStringDouble(vlInternTuss, true);
	}

	public void setVlInternTuss(String vlInternTuss) {
		this.vlInternTuss = formatStringDouble(vlInternTuss, true);
	}

	public Date getPeriod() {
		return period;
	}

	public void setPeriod(Date period) {
		// Stored as is; periodoActionListener compares this value's month with the active period's
		// number.
		this.period = period;

	}

	public String getVlBioConsulta() {
		// Counts use the integer formatter, which blanks invalid input instead of keeping it, so
		// saveQuest3 never sees non-numeric text from these fields.
		return formatStringInteger(vlBioConsulta);
	}

	public void setVlBioConsulta(String vlBioConsulta) {
		this.vlBioConsulta = formatStringInteger(vlBioConsulta);
	}

	public String getVlBioAmbulatorial() {
		return formatStringInteger(vlBioAmbulatorial);
	}

	public void setVlBioAmbulatorial(String vlBioAmbulatorial) {
		this.vlBioAmbulatorial = formatStringInteger(vlBioAmbulatorial);
	}

	public String getVlBioOdontologico() {
		return formatStringInteger(vlBioOdontologico);
	}

	public void setVlBioOdontologico(String vlBioOdontologico) {
		this.vlBioOdontologico = formatStringInteger(vlBioOdontologico);
	}

	public String getVlBioDiagnose() {
		return formatStringInteger(vlBioDiagnose);
	}

	public void setVlBioDiagnose(String vlBioDiagnose) {
		this.vlBioDiagnose = formatStringInteger(vlBioDiagnose);
	}

	public String getVlBioInternacao() {
		return formatStringInteger(vlBioInternacao);
	}

	public void setVlBioInternacao(String vlBioInternacao) {
		this.vlBioInternacao = formatStringInteger(vlBioInternacao);
	}

	public String getVlCartConsulta() {
		return formatStringInteger(vlCartConsulta);
	}

	public void setVlCartConsulta(String vlCartConsulta) {
		this.vlCartConsulta = formatStringInteger(vlCartConsulta);
	}

	public String getVlCartAmbulatorial() {
		return formatStringInteger(vlCartAmbulatorial);
	}

	public void setVlCartAmbulatorial(String vlCartAmbulatorial) {
		this.vlCartAmbulatorial = formatStringInteger(vlCartAmbulatorial);
	}

	public String getVlCartOdontologico() {
		return formatStringInteger(vlCartOdontologico);
	}

	public void setVlCartOdontologico(String vlCartOdontologico) {
		this.vlCartOdontologico = formatStringInteger(vlCartOdontologico);
	}

	public String getVlCartDiagnose() {
		return formatStringInteger(vlCartDiagnose);
	}

	public void setVlCartDiagnose(String vlCartDiagnose) {
		this.vlCartDiagnose = formatStringInteger(vlCartDiagnose);
	}

	public String getVlCartInternacao() {
		return formatStringInteger(vlCartInternacao);
	}

	public void setVlCartInternacao(String vlCartInternacao) {
		this.vlCartInternacao = formatStringInteger(vlCartInternacao);
	}

	public String getVlOutrosConsulta() {
		return formatStringInteger(vlOutrosConsulta);
	}

	public void setVlOutrosConsulta(String vlOutrosConsulta) {
		this.vlOutrosConsulta = formatStringInteger(vlOutrosConsulta);
	}

	public String getVlOutrosAmbulatorial() {
		return formatStringInteger(vlOutrosAmbulatorial);
	}

	public void setVlOutrosAmbulatorial(String vlOutrosAmbulatorial) {
		this.vlOutrosAmbulatorial = formatStringInteger(vlOutrosAmbulatorial);
	}

	public String getVlOutrosOdontologico() {
		return formatStringInteger(vlOutrosOdontologico);
	}

	public void setVlOutrosOdontologico(String vlOutrosOdontologico) {
		this.vlOutrosOdontologico = formatStringInteger(vlOutrosOdontologico);
	}

	public String getVlOutrosDiagnose() {
		return formatStringInteger(vlOutrosDiagnose);
	}

	public void setVlOutrosDiagnose(String vlOutrosDiagnose) {
		this.vlOutrosDiagnose = formatStringInteger(vlOutrosDiagnose);
	}

	public String getVlOutrosInternacao() {
		return formatStringInteger(vlOutrosInternacao);
	}

	public void setVlOutrosInternacao(String vlOutrosInternacao) {
		this.vlOutrosInternacao = formatStringInteger(vlOutrosInternacao);
	}

	public String getVlNaoEltrConsulta() {
		return formatStringInteger(vlNaoEltrConsulta);
	}

	public void setVlNaoEltrConsulta(String vlNaoEltrConsulta) {
		this.vlNaoEltrConsulta = formatStringInteger(vlNaoEltrConsulta);
	}

	public String getVlNaoEltrAmbulatorial() {
		return formatStringInteger(vlNaoEltrAmbulatorial);
	}

	public void setVlNaoEltrAmbulatorial(String vlNaoEltrAmbulatorial) {
		this.vlNaoEltrAmbulatorial = formatStringInteger(vlNaoEltrAmbulatorial);
	}

	public String getVlNaoEltrOdontologico() {
		return formatStringInteger(vlNaoEltrOdontologico);
	}

	public void setVlNaoEltrOdontologico(String vlNaoEltrOdontologico) {
		this.vlNaoEltrOdontologico = formatStringInteger(vlNaoEltrOdontologico);
	}

	public String getVlNaoEltrDiagnose() {
		return formatStringInteger(vlNaoEltrDiagnose);
	}

	public void setVlNaoEltrDiagnose(String vlNaoEltrDiagnose) {
		this.vlNaoEltrDiagnose = formatStringInteger(vlNaoEltrDiagnose);
	}

	public String getVlNaoEltrInternacao() {
		return formatStringInteger(vlNaoEltrInternacao);
	}

	public void setVlNaoEltrInternacao(String vlNaoEltrInternacao) {
		this.vlNaoEltrInternacao = formatStringInteger(vlNaoEltrInternacao);
	}

	public String getSelectedOperadora() {
		return selectedOperadora;
	}

	public void setSelectedOperadora(String selectedOperadora) {
		this.selectedOperadora = selectedOperadora;
	}

	public boolean isAoElegProprio() {
		return aoElegProprio;
	}

	public void setAoElegProprio(boolean aoElegProprio) {
		this.aoElegProprio = aoElegProprio;
	}

	public boolean isAoElegTerc() {
		return aoElegTerc;
	}

	public void setAoElegTerc(boolean aoElegTerc) {
		this.aoElegTerc = aoElegTerc;
	}

	public boolean isAoElegRepres() {
		return aoElegRepres;
	}

	public void setAoElegRepres(boolean aoElegRepres) {
		this.aoElegRepres = aoElegRepres;
	}

	public boolean isAoSolicProprio() {
		return aoSolicProprio;
	}

	public void setAoSolicProprio(boolean aoSolicProprio) {
		this.aoSolicProprio = aoSolicProprio;
	}

	public boolean isAoSolicTerc() {
		return aoSolicTerc;
	}

	public void setAoSolicTerc(boolean aoSolicTerc) {
		this.aoSolicTerc = aoSolicTerc;
	}

	public boolean isAoSolicRepres() {
		return aoSolicRepres;
	}

	public void setAoSolicRepres(boolean aoSolicRepres) {
		this.aoSolicRepres = aoSolicRepres;
	}

	public boolean isAoExecProprio() {
		return aoExecProprio;
	}

	public void setAoExecProprio(boolean aoExecProprio) {
		this.aoExecProprio = aoExecProprio;
	}

	public boolean isAoExecTerc() {
		return aoExecTerc;
	}

	public void setAoExecTerc(boolean aoExecTerc) {
		this.aoExecTerc = aoExecTerc;
	}

	public boolean isAoExecRepres() {
		return aoExecRepres;
	}

	public void setAoExecRepres(boolean aoExecRepres) {
		this.aoExecRepres = aoExecRepres;
	}

	public boolean isAoCobrProprio() {
		return aoCobrProprio;
	}

	public void setAoCobrProprio(boolean aoCobrProprio) {
		this.aoCobrProprio = aoCobrProprio;
	}

	public boolean isAoCobrTerc() {
		return aoCobrTerc;
	}

	public void setAoCobrTerc(boolean aoCobrTerc) {
		this.aoCobrTerc = aoCobrTerc;
	}

	public boolean isAoCobrRepres() {
		return aoCobrRepres;
	}

	public void setAoCobrRepres(boolean aoCobrRepres) {
		this.aoCobrRepres = aoCobrRepres;
	}

	public boolean isAoDemProprio() {
		return aoDemProprio;
	}

	public void setAoDemProprio(boolean aoDemProprio) {
		this.aoDemProprio = aoDemProprio;
	}

	public boolean isAoDemTerc() {
		return aoDemTerc;
	}

	public void setAoDemTerc(boolean aoDemTerc) {
		this.aoDemTerc = aoDemTerc;
	}

	public boolean isAoDemRepres() {
		return aoDemRepres;
	}

	public void setAoDemRepres(boolean aoDemRepres) {
		this.aoDemRepres = aoDemRepres;
	}

	public boolean isAoGlosaProprio() {
		return aoGlosaProprio;
	}

	public void setAoGlosaProprio(boolean aoGlosaProprio) {
		this.aoGlosaProprio = aoGlosaProprio;
	}

	public boolean isAoGlosaTerc() {
		return aoGlosaTerc;
	}

	public void setAoGlosaTerc(boolean aoGlosaTerc) {
		this.aoGlosaTerc = aoGlosaTerc;
	}

	public boolean isAoGlosaRepres() {
		return aoGlosaRepres;
	}

	public void setAoGlosaRepres(boolean aoGlosaRepres) {
		this.aoGlosaRepres = aoGlosaRepres;
	}

	public boolean isAoWeb1Implantado() {
		return aoWeb1Implantado;
	}

	public void setAoWeb1Implantado(boolean aoWeb1Implantado) {
		this.aoWeb1Implantado = aoWeb1Implantado;
	}

	public String getQtWeb1Prestadores() {
		// Question 6 provider counts follow the same integer formatting as the question 3 counts.
		return formatStringInteger(qtWeb1Prestadores);
	}

	public void setQtWeb1Prestadores(String qtWeb1Prestadores) {
		this.qtWeb1Prestadores = formatStringInteger(qtWeb1Prestadores);
	}

	public boolean isAoWeb2Implantado() {
		return aoWeb2Implantado;
	}

	public void setAoWeb2Implantado(boolean aoWeb2Implantado) {
		this.aoWeb2Implantado = aoWeb2Implantado;
	}

	public String getQtWeb2Prestadores() {
		return formatStringInteger(qtWeb2Prestadores);
	}

	public void setQtWeb2Prestadores(String qtWeb2Prestadores) {
		this.qtWeb2Prestadores = formatStringInteger(qtWeb2Prestadores);
	}

	public boolean isAoWeb3Implantado() {
		return aoWeb3Implantado;
	}

	public void setAoWeb3Implantado(boolean aoWeb3Implantado) {
		this.aoWeb3Implantado = aoWeb3Implantado;
	}

	public String getQtWeb3Prestadores() {
		return formatStringInteger(qtWeb3Prestadores);
	}

	public void setQtWeb3Prestadores(String qtWeb3Prestadores) {
		this.qtWeb3Prestadores = formatStringInteger(qtWeb3Prestadores);
	}

	public boolean isAoPort1Implantado() {
		return aoPort1Implantado;
	}

	public void setAoPort1Implantado(boolean aoPort1Implantado) {
		this.aoPort1Implantado = aoPort1Implantado;
	}

	public String getQtPort1Prestadores() {
		return formatStringInteger(qtPort1Prestadores);
	}

	public void setQtPort1Prestadores(String qtPort1Prestadores) {
		this.qtPort1Prestadores = formatStringInteger(qtPort1Prestadores);
	}

	public boolean isAoPort2Implantado() {
		return aoPort2Implantado;
	}

	public void setAoPort2Implantado(boolean aoPort2Implantado) {
		this.aoPort2Implantado = aoPort2Implantado;
	}

	public String getQtPort2Prestadores() {
		return formatStringInteger(qtPort2Prestadores);
	}

	public void setQtPort2Prestadores(String qtPort2Prestadores) {
		this.qtPort2Prestadores = formatStringInteger(qtPort2Prestadores);
	}

	public boolean isAoPort3Implantado() {
		return aoPort3Implantado;
	}

	public void setAoPort3Implantado(boolean aoPort3Implantado) {
		this.aoPort3Implantado = aoPort3Implantado;
	}

	public String getQtPort3Prestadores() {
		return formatStringInteger(qtPort3Prestadores);
	}

	public void setQtPort3Prestadores(String qtPort3Prestadores) {
		this.qtPort3Prestadores = formatStringInteger(qtPort3Prestadores);
	}

	public boolean isAoCertificado() {
		return aoCertificado;
	}

	public void setAoCertificado(boolean aoCertificado) {
		this.aoCertificado = aoCertificado;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	public String getQtCertPrestadores() {
		// Same integer normalisation, so saveQuest5 sees only "" or digits.
		return formatStringInteger(qtCertPrestadores);
	}

	public void setQtCertPrestadores(String qtCertPrestadores) {
		this.qtCertPrestadores = formatStringInteger(qtCertPrestadores);
	}

	public String getTxDocsTramitados() {
		return txDocsTramitados;
	}

	public void setTxDocsTramitados(String txDocsTramitados) {
		this.txDocsTramitados = txDocsTramitados;
	}

	public String getNoDocUtilizado() {
		return noDocUtilizado;
	}

	public void setNoDocUtilizado(String noDocUtilizado) {
		this.noDocUtilizado = noDocUtilizado;
	}

	public boolean getAodispacessobenef() {
		return aodispacessobenef;
	}

	public void setAodispacessobenef(boolean aodispacessobenef) {
		this.aodispacessobenef = aodispacessobenef;
	}

	public boolean getAoacessocad() {
		return aoacessocad;
	}

	public void setAoacessocad(boolean aoacessocad) {
		this.aoacessocad = aoacessocad;
	}

	public boolean getAoacessoredeprest() {
		return aoacessoredeprest;
	}

	public void setAoacessoredeprest(boolean aoacessoredeprest) {
		this.aoacessoredeprest = aoacessoredeprest;
	}

	public boolean getAoacessoutilservico() {
		return aoacessoutilservico;
	}

	public void setAoacessoutilservico(boolean aoacessoutilservico) {
		this.aoacessoutilservico = aoacessoutilservico;
	}

	public boolean getAoacessooutrdados() {
		return aoacessooutrdados;
	}

	public void setAoacessooutrdados(boolean aoacessooutrdados) {
		this.aoacessooutrdados = aoacessooutrdados;
	}

	public String getTxDemandas() {
		// The text fields do no normalisation. They hold whatever the page or loadQuest810 sets,
		// null included.
		return txDemandas;
	}

	public void setTxDemandas(String txDemandas) {
		this.txDemandas = txDemandas;
	}

	public String getTxDificuldades() {
		return txDificuldades;
	}

	public void setTxDificuldades(String txDificuldades) {
		this.txDificuldades = txDificuldades;
	}

	public String getTxSugestoes() {
		return txSugestoes;
	}

	public void setTxSugestoes(String txSugestoes) {
		this.txSugestoes = txSugestoes;
	}

	public String getNoResponsavel() {
		return noResponsavel;
	}

	public void setNoResponsavel(String noResponsavel) {
		this.noResponsavel = noResponsavel;
	}

	public String getNoCargo() {
		return noCargo;
	}

	public void setNoCargo(String noCargo) {
		this.noCargo = noCargo;
	}

	public String getNrTelefone() {
		return nrTelefone;
	}

	public void setNrTelefone(String nrTelefone) {
		this.nrTelefone = nrTelefone;
	}

	public String getTxEmail() {
		return txEmail;
	}

	public void setTxEmail(String txEmail) {
		this.txEmail = txEmail;
	}

	// Grava um novo item na lista de eventos por prestador
	public void SaveEvent() {
		// Events reference the period row, so adding one requires a period loaded by a search or
		// created by a save first.
		if (periodoRadar == null) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_ERROR,
									"O período deve ser gravado antes da inclusão dos eventos por prestador",
									null));
			return;
		}

		try {
			// prestVlTotal is formatted with aoExibeErro false, so invalid text stays in the field
			// with no message, and this parse is where it is rejected. A valid stored value has no
			// dots: "1234,50" becomes "1234.50" and parses. The parsed number is discarded; only
			// success matters.
			if (prestVlTotal != null && !prestVlTotal.equals(""))
				Double.parseDouble(prestVlTotal.replace(",", "."));
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Valor total inválido", null));
			return;
		}

		try {
			// Só grava uma nova entrada
			if (getAddEvent().getNrsequencial() == null) {
				// The event gets the active period and both amounts, converted as in saveQuest1,
				// with an empty amount stored as null. An entry that already has a sequence number
				// skips this block silently.
				getAddEvent().setNrseqperiodoradar(periodoRadar);
				getAddEvent().setVltotaltiss(!getPrestVlTiss().equals("") ? new BigDecimal(
						getPrestVlTiss().replace(".", "").replace(",", ".")) : null);
				getAddEvent().setVltotalguias(!getPrestVlTotal().equals("") ? new BigDecimal(
						getPrestVlTotal().replace(".", "").replace(",", ".")) : null);

				mnQuest2.CreateTisseventosprestador(getAddEvent());

				// Resets addEvent and both amount fields for the next entry. When the create call
				// throws, this reset is skipped and the typed values remain.
				newEventPrest();
			}
		} catch (Exception e) {
			// The persistence exception class name is stripped so the message shows only its
			// cause.
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_ERROR,
									e.getMessage()
											.replace(
													"javax.persistence.PersistenceException: ",
													""), null));
		}
	}

	/**
	 * Deletes the event selected in the list, if any, then flips modalRendered. The flip closes
	 * the modal when it was open, even if nothing was selected.
	 */
	public void RemoveEvent() {
		if (getEditEvent() != null) {
			Tisseventosprestador editEvent = getEditEvent();

			mnQuest2.RemoveEventPrest(editEvent);
		}

		toggleModal(null);
	}

	/**
	 * Each call inverts the flag, because opening and closing use the same action.
	 */
	public void toggleModal(ActionEvent event) {
		modalRendered = !modalRendered;
	}

	public boolean isModalRendered() {
		return modalRendered;
	}

	public void setModalRendered(boolean modalRendered) {
		this.modalRendered = modalRendered;
	}

	public boolean isAutoCentre() {
		return autoCentre;
	}

	public void setAutoCentre(boolean autoCentre) {
		this.autoCentre = autoCentre;
	}

	public List<Tisseventosprestador> getEventPrestList() {
		// Re-queried on every call, so the table shows inserts and removals without an explicit
		// refresh. JSF can call a getter several times per render, and each call queries the
		// manager again.
		eventPrestList = mnQuest2.findByNrPeriodo(periodoRadar);
		// Makes sure the add form has an entity to bind to before the page renders its inputs.
		if (addEvent == null)
			newEventPrest();

		return eventPrestList;
	}

	/**
	 * Setting the amounts to null stores "" through the formatting setters.
	 */
	public void newEventPrest() {
		setAddEvent(new Tisseventosprestador());
		setPrestVlTiss(null);
		setPrestVlTotal(null);
	}

	public Tisseventosprestador getEditEvent() {
		return editEvent;
	}

	public void setEditEvent(Tisseventosprestador editEvent) {
		this.editEvent = editEvent;
	}

	public Tisseventosprestador getAddEvent() {
		return addEvent;
	}

	public void setAddEvent(Tisseventosprestador addEvent) {
		this.addEvent = addEvent;
	}

	public String getPrestVlTiss() {
		// Errors are shown for this amount; the total uses false and is checked in SaveEvent
		// instead.
		return formatStringDouble(prestVlTiss, true);
	}

	public void setPrestVlTiss(String prestVlTiss) {
		this.prestVlTiss = formatStringDouble(prestVlTiss, true);
	}

	public String getPrestVlTotal() {
		// Invalid text is returned unchanged and silently, so SaveEvent's parse can reject it with
		// its own message.
		return formatStringDouble(prestVlTotal, false);
	}

	public void setPrestVlTotal(String prestVlTotal) {
		this.prestVlTotal = formatStringDouble(prestVlTotal, false);
	}

	/**
	 * Returns the manager's sum for the active period, or 0 when no period is active.
	 */
	public Double getEventsTotalValue() {
		if (periodoRadar != null)
			return mnQuest2.getPeriodTotalEventsValue(periodoRadar);
		else
			return 0D;
	}

	/**
	 * Runs once after injection, when the bean is created during a JSF request, so FacesContext is
	 * available here. It sets the HTTP session timeout from a configured value. If reading that
	 * value fails, the page gets an error message and the stack trace is printed, but the bean
	 * still finishes initialising.
	 */
	@PostConstruct
	protected void init() {

		HttpServletRequest request = (HttpServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();

		try {
			// getSession() creates a session when none exists, so the timeout always applies to a
			// live session. setMaxInactiveInterval takes seconds.
			request.getSession()
					.setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_ERROR,
									"Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."
											+ "Entre em contato com o administrador do sistema!",
									null));
			// The stack trace goes to standard error for diagnosis, while the user sees only the
			// message above.
			e.printStackTrace();
		}
	}
}

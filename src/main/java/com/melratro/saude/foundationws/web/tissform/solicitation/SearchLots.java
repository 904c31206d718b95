/*
 * Backs a JSF screen that searches the lots of guides sent by the logged-in provider and
 * re-queries the status of one chosen lot. search() checks the filter through configureSearch(),
 * loads the matching communication logs, and reads guide numbers, values, glosas and status from
 * each stored response XML with XPath. It fills resultSearch, mapResponseXML and mapExpandLots
 * under one running index. synchronizesLot() takes the XML kept under position and finds its TISS
 * version. It then sends a version-specific status request and writes the answer back onto the row
 * whose index equals position, so a search must run first and position must name one of its
 * indexes.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import br.gov.ans.tissnet.ws.v20103.CtContratado;
import br.gov.ans.tissnet.ws.v20103.CtProtocoloRecebimento;
import br.gov.ans.tissnet.ws.v20103.CtSolicitacaoStatusProtocolo;
import br.gov.ans.tissnet.ws.v20103.DestinatarioInvalido;
import br.gov.ans.tissnet.ws.v20103.HashInvalido;
import br.gov.ans.tissnet.ws.v20103.ObjectFactory;
import br.gov.ans.tissnet.ws.v20103.ProtocoloInexistente;
import br.gov.ans.tissnet.ws.v20103.RemetenteInvalido;
import br.gov.ans.tissnet.ws.v20103.TissSolicitacaoStatusProtocolo;
import br.gov.ans.tissnet.ws.v20103.TissSolicitacaoStatusProtocoloPortType;
import br.gov.ans.tissnet.ws.v20103.VersaoInvalida;
import br.gov.ans.tissnet.ws.v20103.WsSituacaoProtocolo;
import br.gov.ans.tissnet.ws.v20103.WsSolicitacaoStatusProtocolo;
import br.gov.ans.tissnet.ws.v20201.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v20201.CtIdentificacaoPrestadorExecutante;
import br.gov.ans.tissnet.ws.v20201.CtItemSolicitacao;
import br.gov.ans.tissnet.ws.v20201.CtItemSolicitacaoOdonto;
import br.gov.ans.tissnet.ws.v20201.CtMotivoGlosa;
import br.gov.ans.tissnet.ws.v20201.CtStatusLote;
import br.gov.ans.tissnet.ws.v20201.MensagemTISSInesperada;
import br.gov.ans.tissnet.ws.v20201.SintaxeTISSInvalida;
import br.gov.ans.tissnet.ws.v20201.StTipoTransacao;
import br.gov.ans.tissnet.ws.v20202.CtIdentificacaoSoftwareGerador;
import br.gov.ans.tissnet.ws.v30201.CtGuiaDados;
import br.gov.ans.tissnet.ws.v30201.CtLoteStatus;
import br.gov.ans.tissnet.ws.v30201.MensagemTISS;

import com.melratro.common.EnumGuideSearchStatus;
import com.melratro.common.EnumGuideSearchStatusV30200;
import com.melratro.common.EnumMessageType;
import com.melratro.common.EnumStStatusProtocolo;
import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.common.util.UtilityException;
import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.common.util.file.FileUtils;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.LogContext;
import com.melratro.foundationws.tissws.TISSCommunication;
import com.melratro.foundationws.tissws.TISSCommunicationLog;
import com.melratro.foundationws.tissws.TISSCommunicationLogIndexed;
import com.melratro.foundationws.tissws.WebServiceSupport;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.tissws.algorithm.HashException;
import com.melratro.foundationws.tissws.exception.TissException;
import com.melratro.foundationws.tissws.messages.TISSMessage;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.tissws.messages.dto.InvoiceDetails;
import com.melratro.foundationws.tissws.messages.dto.InvoiceMovementDetails;
import com.melratro.foundationws.tissws.messages.dto.Restriction;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.melratro.foundationws.usermanager.service.ProviderManager;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.foundationws.web.util.ComparatorResponseSearchLots;
import com.melratro.saude.foundationws.web.util.SecurityUtil;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;
import com.totvs.foundation.common.logproperty.LogModule;
import com.totvs.foundation.common.logproperty.entity.LogExpression;
import com.totvs.foundation.common.logproperty.service.LogPropertyManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.persistence.NoResultException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.PeriodType;
import org.xml.sax.SAXException;

/**
 * Keeps state between page calls: the filter fields bound to the screen, the result rows, two maps
 * keyed by row index and the selected position. The constructor fills the field labels from log
 * expressions, and init() sets the session timeout once injection is done.
 */
public class SearchLots {

	private static Logger log = Logger.getLogger(SearchLots.class);
	
	/**
	 * The constructor also looks this bean up by JNDI under the same name, because injected fields
	 * are not yet set while a constructor runs and the label lookup needs the bean there.
	 */
	@EJB(name = "htzfoundation/LogPropertyManagerSessionBean/local")
	private LogPropertyManager logPropertyEJB;
	
	/**
	 * Used only by search() to load the full log entry, with its stored response bytes, by key,
	 * provider id and transaction type.
	 */
	@EJB(name = "htzfoundation/WebServiceSupportEJB/local")
	private WebServiceSupport webServiceSupport;
	
	@EJB(beanInterface = ProviderManager.class, name = "ejb3/ProviderManagerEJB")
	private ProviderManager providerManager;
	
	@EJB(beanInterface = UserManager.class, name = "ejb3/UserManagerEJB")
	private UserManager userManager;
	
	/**
	 * Sends the status requests built for TISS 2.02.01, 2.02.02, 2.02.03 and the generic
	 * TISSMessage path; its result drives the row updates.
	 */
	@EJB(beanInterface = TISSCommunication.class, name = "ejb3/TISSCommunicationEJB")
	private TISSCommunication tissCommunication;
	
	public static final String referenceEntity = "referencyEntity";
	
	/**
	 * Separator placed after each glosa line in the texts built for the expanded rows.
	 */
	private static final String newLine = System.getProperty("line.separator");
	
	/**
	 * Passed as the transaction type when search() loads each log, so only logs of that type come
	 * back.
	 */
	private final String messageType = "ENVIO_LOTE_GUIAS";
	
	private Date startDate;
	private Date finalDate;
	private String status;
	private String numberProtocol;
	private String numeroGuiaPrestador;
	private int hideFields = 0;
	/**
	 * Rows shown on the screen. configureSearch() clears it, search() refills it, and the
	 * synchronize methods change single rows in place, found by their index.
	 */
	private List<ResponseSearchLots> resultSearch;
	private String labelStartDate;
	private String labelFinalDate;
	private String labelStatus;
	private String labelNumberProtocol;
	private String labelGuiaPrestador = "N° da Guia do Prestador";
	/**
	 * This key and keyFinalDate keep the property names of the matched date expressions.
	 */
	private String keyInitialDate;
	private String keyFinalDate;
	private String numberProtocolLot;
	/**
	 * Lot chosen on the screen; getDataList() returns the expanded rows of the first result row
	 * with this lot number.
	 */
	private String lotNumber;
	Context context;
	List<LogExpression> logExpressions;
	/**
	 * Raw response XML of each row, keyed by the row's index; synchronizesLot() reads the entry
	 * for position from here.
	 */
	private Map<Integer, byte[]> mapResponseXML;
	/**
	 * Expanded guide rows of each lot, keyed by the same index as mapResponseXML.
	 */
	private Map<Integer, List<ResponseSearchLotsExpand>> mapExpandLots;
	/**
	 * Starts at 1 and only grows, because searches never reset it. Row indexes and map keys stay
	 * in step because each row takes the current value before the increment.
	 */
	private Integer index = 1;
	/**
	 * Index of the row to synchronize. It is compared with ResponseSearchLots.getIndex(), not with
	 * a list position, because search() sorts the rows.
	 */
	private Integer position;
	/**
	 * Transaction type used by the constructor to select the log expressions that carry the screen
	 * labels.
	 */
	private static String transactionType = "ENVIO_LOTE_GUIAS";
	/**
	 * Turns true when configureSearch() runs, and cleanFilter() sets it back to false. While it is
	 * false, getResultSearch() hands out a fresh empty list.
	 */
	private boolean searchMode = false;
	private boolean visibleFieldGPS;
	
	/**
	 * Both properties default to the literal "user.dir" when unset. So the GPS field shows only
	 * when system.erp is exactly GPS and upload.periodo.faturamento trims to exactly S.
	 */
	public SearchLots() {

		if (System.getProperty("system.erp", "user.dir").equals("GPS") && System.getProperty("upload.periodo.faturamento", "user.dir").trim().equals("S")) {
			this.visibleFieldGPS = true;
		} else {
			this.visibleFieldGPS = false;
		}
		
		try {
			// Same name as the @EJB annotation above; on a NamingException the stack trace is
			// printed and construction goes on.
			context = new InitialContext();
			logPropertyEJB = (LogPropertyManager) context.lookup("htzfoundation/LogPropertyManagerSessionBean/local");
		} catch (NamingException e1) {
			e1.printStackTrace();
		}

		// Each expression's property name is compared without regard to case. Names that match
		// none of the four keys are ignored, and a later duplicate overwrites the label set by an
		// earlier one.
		logExpressions = logPropertyEJB.findLogExpressions(LogModule.TISS, transactionType);
		for (LogExpression expression : logExpressions) {
			if (expression.getPropertyName().equalsIgnoreCase("screen.search.lot.initial.date")) {
				this.labelStartDate = expression.getExpressionLabel();
				this.keyInitialDate = expression.getPropertyName();
			} else if (expression.getPropertyName().equalsIgnoreCase("screen.search.lot.final.date")) {
				this.labelFinalDate = expression.getExpressionLabel();
				this.keyFinalDate = expression.getPropertyName();
			} else if (expression.getPropertyName().equalsIgnoreCase("screen.search.lot.status")) {
				this.labelStatus = expression.getExpressionLabel();
			} else if (expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.protocol")) {
				this.labelNumberProtocol = expression.getExpressionLabel();
			}
		}
	}

	/**
	 * Scans resultSearch in order and stops at the first row whose lot number equals lotNumber,
	 * copying its expanded rows when it has any. The result is empty when no row matches or the
	 * matching row has a null list.
	 */
	public List<ResponseSearchLotsExpand>getDataList(){
		List<ResponseSearchLotsExpand> result = new ArrayList<>();
		for(ResponseSearchLots lots : resultSearch){
			if(lotNumber.equals(lots.getLotNumber())){
				if(null != lots.getDataList()){
					result.addAll(lots.getDataList());	
				}
				break;
			}
		}
		// Passing the list through a HashSet drops rows that are equal under
		// ResponseSearchLotsExpand's equals/hashCode. The order of the remaining rows is not kept.
		result = new ArrayList<>(new HashSet<ResponseSearchLotsExpand>(result));
		return result;
	}
	
	/**
	 * Clears the previous results, then checks the filter in order: protocol digits, start date,
	 * final date, start not after final, day span within the configured limit, provider
	 * configuration. The first failure queues an error FacesMessage and returns null. Otherwise it
	 * returns the filter map that search() passes to findAllByFilter. searchMode turns true even
	 * when a check fails.
	 */
	private HashMap<String, Object> configureSearch() {

		HashMap<String, Object> parametersMap = new HashMap<String, Object>();
		this.searchMode = true;

		// The three collections are cleared in place when they already exist, so every earlier
		// search's rows, XML and expanded lists are gone before the checks run.
		if (null == this.resultSearch)
			this.resultSearch = new ArrayList<ResponseSearchLots>();
		else
			this.resultSearch.clear();

		if (null == this.mapResponseXML)
			this.mapResponseXML = new HashMap<Integer, byte[]>();
		else
			this.mapResponseXML.clear();
		
		if (null == this.mapExpandLots)
			this.mapExpandLots = new HashMap<Integer, List<ResponseSearchLotsExpand>>();
		else
			this.mapExpandLots.clear();

		try {
			// The parse only validates; its value is dropped. A leading sign such as "-12" passes.
			// A value above 2147483647, for example eleven digits, fails as overflow and gets the
			// same message.
			if (this.numberProtocol.length() > 0) {
				Integer.parseInt(this.numberProtocol);
			}
		} catch (final NumberFormatException e) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Número de protocolo inválido. Deve conter somente números.", null));

			return null;
		}

		// Each later check sits inside this branch and the final-date branch, so all filter
		// entries except the two dates are added only after both dates are present.
		if (this.startDate != null) {

			Calendar cal = Calendar.getInstance();
			cal.setTime(this.startDate);
			parametersMap.put("initial.date", cal);

			if (this.finalDate != null) {

				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(this.finalDate);
				parametersMap.put("final.date", cal1);

				// Only a start strictly after the final date is rejected; the same instant on both
				// passes with a span of 0 days.
				if (this.startDate.after(this.finalDate)) {
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Período inválido. Data inicial superior a data final.", null));
					return null;
				}

				// Counts whole days between the two instants and drops partial days. For example,
				// the 1st at 00:00 to the 2nd at 23:59 gives 1, and the 1st to the 31st at
				// midnight gives 30. The Interval cannot be reversed here because the check above
				// already returned.
				Integer qDays = 0;
				DateTime start = new DateTime(this.startDate.getTime());
				DateTime end = new DateTime(this.finalDate.getTime());
				Interval v = new Interval(start.getMillis(), end.getMillis());
				qDays = v.toPeriod(PeriodType.days()).getDays();
				
				int intervalDays;
				
				try {	
					// The maximum span comes from a foundation property read on every search.
					// Failing to read it, or a non-numeric value, stops the search with its own
					// message.
					String i = FoundationProperties.getProperty(FoundationPropertiesEnum.COM_MELRATRO_MEDICAL_WEB_ACTION_TISS_INTERVAL);
					intervalDays = Integer.parseInt(i);
					
				} catch (FoundationPropertiesException e) {
					FacesContext.getCurrentInstance().addMessage(null, 
							new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getErrorMessage(), null));
					
					return null;
					
				} catch(NumberFormatException e){
					FacesContext.getCurrentInstance().addMessage(null, 
							new FacesMessage(FacesMessage.SEVERITY_ERROR, 
									"A propriedade '" + 
									FoundationPropertiesEnum.COM_MELRATRO_MEDICAL_WEB_ACTION_TISS_INTERVAL + 
									"', que estabele o intervalo máximo de pesquisa em dias," +									
									" não foi cadastrada com um valor numérico.", null));
					
					return null;
				}
				
				// A span equal to the limit passes. With a limit of 30, the 1st to the 31st gives
				// 30 and is accepted, while the 1st to the 1st of the next 31-day month gives 31
				// and is rejected.
				if(qDays > intervalDays){
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Período informado inválido. O intervalo permitido é de " + intervalDays + " dias.", null));

					return null;
				}

				// Optional filters go into the map only when non-blank. The protocol is passed
				// untrimmed and the guide number as typed.
				if (this.numberProtocol != null && !this.numberProtocol.trim().isEmpty()){
					parametersMap.put("screen.transmission.log.protocol", this.numberProtocol);
				}
				
				if (this.numeroGuiaPrestador != null && !this.numeroGuiaPrestador.trim().isEmpty()) {
					parametersMap.put("screen.transmission.log.numero.guia.prestador", this.numeroGuiaPrestador);
				}

				// Fixed filters: sent lots only, logs whose situation text is "Recebido sem erro",
				// and the searchValidProtocols flag.
				parametersMap.put("screen.transmission.log.message.type", EnumMessageType.ENVIO_LOTE_GUIAS.name());
				parametersMap.put("screen.transmission.log.situation", "Recebido sem erro");
				parametersMap.put("searchValidProtocols", true);
				
				// status holds the code chosen from getAllStatus and stays so; the filter receives
				// the text EnumStStatusProtocolo.valueOf gives for it.
				if (this.status != null && !this.status.trim().isEmpty()) {
					// The status code must parse as an integer; it does when it comes from the
					// getAllStatus items.
					Integer stat = Integer.valueOf(status);
					parametersMap.put("screen.search.lot.status", EnumStStatusProtocolo.valueOf(stat.intValue()));
				}

				SecurityUtil securityUtil = new SecurityUtil();
				// The provider is found from the user name that SecurityUtil reports, not from the
				// request principal used by the synchronize methods.
				SystemUser systemUser = this.userManager.findSystemUserByName(securityUtil.getUserName());

				ProviderConfiguration provider = providerManager.findProviderConfigurationBySystemUser(systemUser);
				
				if (provider == null) {
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Nenhuma configuração foi encontrada para o prestador logado", null));
					
					return null;
				}

				// Stored as a string so search() can read it back from the map as the provider
				// argument of the per-log lookup.
				parametersMap.put("screen.transmission.log.senderId", provider.getId().toString());

			} else {

				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "Favor preencher a data final para pesquisa.", null));
				return null;
			}

		} else {

			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Favor preencher a data inicial para pesquisa.", null));

			return null;
		}

		return parametersMap;
	}

	@SuppressWarnings("static-access")
	public String search() {
		final HashMap<String, Object> parametersMap = this.configureSearch();

		if (parametersMap == null) {
			return "";
		}
		
		String provider = (String) parametersMap.get("screen.transmission.log.senderId");
		
		Boolean error = false;
		String messageError = null;
		List<TISSCommunicationLogIndexed> logs = null;

		try {		
			// Any exception from the query is shown as an info message with its text, and the
			// search stops with resultSearch still empty.
			logs = this.logPropertyEJB.findAllByFilter(parametersMap);

		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_INFO, "Ocorreu um problema ao buscar os lotes processados. Favor, entrar em contato com o administrador. Erro: " + e.getMessage(), null));
			e.printStackTrace();
			return "";
		}

		// Nothing to show: resultSearch stays the empty list that configureSearch() left.
		if (logs.isEmpty()) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Nenhum lote foi encontrado.", null));
			return null;
		}
		resultSearch = new ArrayList<ResponseSearchLots>();
		TISSCommunicationLog tissLog = null;

		// Entries are removed from logs while looping, and each removal steps i back so the entry
		// that shifts into slot i is still checked. With [A, B, C], dropping A at i=0 leaves [B,
		// C], i goes to -1 and then 0, and B is examined next.
		for (int i = 0; i < logs.size(); i++) {
			TISSCommunicationLogIndexed entityTmp = logs.get(i);
			
			// Only entries whose transmission type is the TISS module name are kept.
			if (!entityTmp.getTransmissionType().equals(LogModule.TISS.name())) {
				logs.remove(entityTmp);
				i--;
				
			} else {

				try {
					log.debug("[DEBUG] [WS_TISSLOG.ID: " + 
							entityTmp.getTissLog_id() + "] [PROVIDER.ID: " + 
							provider + "] [MESSAGE_TYPE: " + this.messageType + "]");					

					// The full log is loaded by its id and restricted to this provider and
					// messageType. Any failure stops the whole search, and rows already added stay
					// in resultSearch.
					tissLog = webServiceSupport.findByPrimaryKeyAndProviderIdAndTransactionType(String.valueOf(entityTmp.getTissLog_id().getId()), 
																							String.valueOf(provider), this.messageType);
					
				} catch (Exception e) {
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Houve um erro na Pesquisa. Por favor, tente novamente.", null));
					return null;
				}

				// A log without stored response bytes cannot feed the XPath reads below, so it is
				// dropped.
				if (tissLog == null || tissLog.getResponseMessage() == null || tissLog.getResponseMessage().length == 0) {
					logs.remove(entityTmp);
					i--;

				} else {

					// With system.erp set to GPS, only the latest log per protocol number and
					// transaction type is kept; see isUniqueProtocolLog.
					if (System.getProperty("system.erp", "user.dir").equals("GPS")) {

						if (!isUniqueProtocolLog(entityTmp, logs)) {
							logs.remove(entityTmp);
							i--;
							continue;
						}
					}
					
					List<String> result = null;

					String dataPagamento = "";				
					List<String> providerGuides = new ArrayList<>();
					String valorGuia = "";
					List<String> valorGlosa = new ArrayList<String>();
					String statusGuia = "";
					
					try {
						result = new ArrayList<String>();
						
						// The payment-date column actually holds the log's request time, formatted
						// as dd/MM/yyyy. The list always has exactly one element here.
						result.add(new SimpleDateFormat("dd/MM/yyyy").format(tissLog.getRequestTime()));

						dataPagamento = result.isEmpty() ? "" : result.get(0);

						result = null;
						
						// Every numeroGuiaPrestador under mensagemTISS, in document order. Each of
						// the four reads parses the response bytes again, using the platform
						// default charset.
						result = JaxbUtil.applyExpression(new String(tissLog.getResponseMessage()), 
								"(ans:mensagemTISS//ans:numeroGuiaPrestador)");

						SearchLots.log.info("O lote [" + entityTmp.getInvoiceNumber() + "] possui [" + result.size() + "] guias.");

						providerGuides.addAll(result);

						result = null;

						// Only the first valorProcessadoGuia is read, and below the same value is
						// given to every guide of the lot.
						result = JaxbUtil.applyExpression(new String(tissLog.getResponseMessage()), 
								"(ans:mensagemTISS//ans:valorProcessadoGuia)[1]");
						valorGuia = result.isEmpty() ? "" : result.get(0);

						result = null;
						
						// Every valorGlosaGuia is collected. All of them are joined into one text
						// and set on each guide below.
						result = JaxbUtil.applyExpression(new String(tissLog.getResponseMessage()), 
								"(ans:mensagemTISS//ans:valorGlosaGuia)");
						
						valorGlosa.addAll(result);
						result = null;
						
						// Only the first status element is read, and it becomes the status text of
						// every guide of the lot.
						result = JaxbUtil.applyExpression(new String(tissLog.getResponseMessage()), 
								"(ans:mensagemTISS//ans:status)[1]");
						statusGuia = result.isEmpty() ? "" : result.get(0);
						
					} catch (XPathExpressionException e) {
						messageError = e.getMessage();
						error = true;
					} catch (ParserConfigurationException e) {
						messageError = e.getMessage();
						error = true;
					} catch (SAXException e) {
						messageError = e.getMessage();
						error = true;
					} catch (IOException e) {
						messageError = e.getMessage();
						error = true;
					} catch (UtilityException e) {
						messageError = e.getMessage();
						error = true;
					} catch (NullPointerException nexp) {
					}

					if (error) {
						FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(
								FacesMessage.SEVERITY_INFO, "Houve um Erro no processamento do XML de resposta. " + messageError, null));
						return null;

					} else {
						// The lot status comes from the indexed log entry, not from the response
						// XML. synchronizesLot() can later replace it.
						ResponseSearchLots responseSearch = new ResponseSearchLots();
						responseSearch.setProtocol(String.valueOf(entityTmp.getProtocolNumber()));
						responseSearch.setLotNumber(String.valueOf(entityTmp.getInvoiceNumber()));
						responseSearch.setPaymentDate(dataPagamento);
						responseSearch.setStatusLot(entityTmp.getInvoiceGroupStatus());
						responseSearch.setPeriodoFat(entityTmp.getTissLog_id().getPeriodoFat());
						responseSearch.setIndex(this.index);
						String glosas = null;
						
						// One expanded row per guide number found. Repeated numbers give repeated
						// rows, and getDataList() removes them again.
						for (String guideNumber : providerGuides) {
							ResponseSearchLotsExpand responseSearchExpand = new ResponseSearchLotsExpand();
							responseSearchExpand.setGuideNumber(guideNumber);
							responseSearchExpand.setPaymentValue(valorGuia);
							glosas = null;

							// Each value is wrapped and followed by " - ", and the text so far is
							// trimmed before each append. For values 10.00 and 5.50, the first
							// pass gives "[10.00] - ". The second trims that to "[10.00] -" and
							// appends, giving "[10.00] -[5.50] - ". With no values, glosas stays
							// null.
							for (String value : valorGlosa) {
								glosas = (glosas == null ? "" : glosas.trim()).concat("[" + value + "]" + " - ");
							}
							
							responseSearchExpand.setValueGlossed(glosas);
							// A blank status gives an empty text. Otherwise it must parse as an
							// integer code of EnumGuideSearchStatus, and that code's description
							// is shown.
							responseSearchExpand.setGuideStats(statusGuia.trim().isEmpty() ? "" : EnumGuideSearchStatus.getEnumGuideSearchStatus(Integer.parseInt(statusGuia)).getDescription());
							responseSearch.addResponseSearchLotsExpand(responseSearchExpand);	
						}
						
						// The row, its raw response and its expanded list are stored under the
						// same index before the counter moves on, so position can later reach all
						// three.
						this.resultSearch.add(responseSearch);
						this.mapResponseXML.put(this.index, tissLog.getResponseMessage());
						this.mapExpandLots.put(this.index, responseSearch.getDataList());
						this.index ++;
					}
				}
			}
		}
		
		// After sorting, list order no longer follows index, which is why later lookups match on
		// getIndex().
		Collections.sort(this.resultSearch, new ComparatorResponseSearchLots());
		return null;
	}
	
	/**
	 * Returns false when another entry, compared by identity, has an equal protocol number, an
	 * equal transaction type and a strictly later request time. Of two logs of one protocol and
	 * type, the earlier one is dropped. With equal request times, neither counts as later and both
	 * stay.
	 */
	private boolean isUniqueProtocolLog(TISSCommunicationLogIndexed entityTmp, List<TISSCommunicationLogIndexed> logs) {
		for (TISSCommunicationLogIndexed log : logs) {
			if (log != entityTmp && log.getProtocolNumber().equals(entityTmp.getProtocolNumber())) {
				if (log.getTissLog_id().getTransactionType().equals(entityTmp.getTissLog_id().getTransactionType())) {
					if (log.getTissLog_id().getRequestTime().after(entityTmp.getTissLog_id().getRequestTime())) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	@SuppressWarnings("static-access")
	private List<String> getVersions(byte[] xml, String tagName) {
		try {
			return JaxbUtil.applyExpression(new String(xml), "//ans:mensagemTISS//" + tagName);
			
		} catch (Exception e) {
			log.debug("Leitura da versao TISS com tag " + tagName + ".", e);
			
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(
					FacesMessage.SEVERITY_INFO, "Houve um erro no processamento do XML de resposta. " + e.getMessage(), null));
			
			return null;
		}
	}
	
	/**
	 * Tries ans:Padrao first and then ans:versaoPadrao, and returns the first value found or null.
	 * When both reads fail, two error messages are queued.
	 */
	private String getTissVersion(byte[] xml) {
		List<String> versions = null;
		
		versions = getVersions(xml, "ans:Padrao");
		
		if (versions != null && versions.size() > 0) {
			return versions.get(0);
			
		} else {
			versions = getVersions(xml, "ans:versaoPadrao");
			
			if (versions != null && versions.size() > 0) {
				return versions.get(0);
			}
		}
		
		return null;
	}
	
	/**
	 * Reads the response kept for position and works out its TISS version. Versions below 3.03.00
	 * go to synchronizesOldLots(). Newer ones are loaded as a TISSMessage, turned into a status
	 * request and sent, and the answer is applied by readProtocolStatus(). When no version tag is
	 * found, nothing changes.
	 */
	public void synchronizesLot() throws UtilityException {
		byte[] xml = this.mapResponseXML.get(this.position);
		
		String tissVersion = getTissVersion(xml);
		
		if (tissVersion == null) {
			return;
		}
		
		TISSVersion version = TISSVersion.getByVersionString(tissVersion);
		
		
		// This relies on the enum's declaration order, since Enum.compareTo compares ordinals.
		if (version.compareTo(TISSVersion.VERSION_3_03_00) < 0) {
			synchronizesOldLots(xml, version);
			
			return;
		}

		
		TISSMessageLoader tml;
		
		try {
			// A loader failure is logged at debug level and shown as an error; the row stays as it
			// was.
			tml = new TISSMessageLoader(new String(xml), false);
			
		} catch (TissException e) {
			log.debug("Erro ao carregar o XML com o TISSMessageLoader", e);
			
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Não foi possível ler o XML para sincronizar o lote.", null));
			
			return;
		}
		
		TISSMessage<?> resultMessage = getProtocolStatus(tml.getMessage());
		
		readProtocolStatus(tml.getMessage(), resultMessage);
	}
	
	/**
	 * Picks the GenericAssembler for a status request of the original message's version, has it
	 * build the request from the original message and the provider configuration, and sends it. A
	 * TissException from the send is shown and gives null. Any other failure, including a failing
	 * assembler lookup, is rethrown as a RuntimeException.
	 */
	private <T, U> TISSMessage<?> getProtocolStatus(TISSMessage<?> originalMessage) throws RuntimeException {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance()
																	  .getExternalContext()
																	  .getRequest();

		// Called outside the try, so this lookup's RuntimeException reaches the caller directly
		// instead of being wrapped again.
		ProviderConfiguration providerConfiguration = getProviderConfiguraion();
		
		try {		
			GenericAssembler<T, U> implementation = GenericAssembler.getImplementation(
						EnumMessageType.SOLIC_STATUS_PROTOCOLO, originalMessage.getVersion(), null);
			
			T requestMessage = implementation.assembler(originalMessage.getMessageTISS(), providerConfiguration);

			try {
				return tissCommunication.processMessage(requestMessage, new LogContext(request.getUserPrincipal(), LogContext.LogSource.EJB_SERVICE, 
															  false, false), null);
			} catch(TissException e) {
				log.error("Falha no processamento da solicitação de status.", e);
				
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, e.getMessage(), null));
				return null;
			}
		} catch(Exception e) {
			log.debug("Falha no processamento da solicitação de status.", e);
			
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Finds the provider configuration of the request principal. A missing provider, or any other
	 * failure, queues a message and is rethrown as a RuntimeException, so callers never go on
	 * after a failed lookup.
	 */
	private ProviderConfiguration getProviderConfiguraion() throws RuntimeException {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance()
 				 					.getExternalContext()
 									.getRequest();

		SystemUser systemUser = this.userManager.findSystemUserByName(request.getUserPrincipal().getName());
		
		ProviderConfiguration providerConfiguration = null;
		
		try {
			providerConfiguration = providerManager.findProviderConfigurationBySystemUser(systemUser);
			
			return providerConfiguration;
			
		} catch (NoResultException e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Prestador não cadastrado"));
			
			throw new RuntimeException(e);
			
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Erro: " + e.getLocalizedMessage()));
			
			throw new RuntimeException(e);
		}		
	}
	
	/**
	 * Does nothing when no answer came back. A non-empty business fault is shown and logged and no
	 * row changes. Otherwise the answer goes to the row whose index equals position.
	 */
	private void readProtocolStatus(TISSMessage<?> originalMessage, TISSMessage<?> resultMessage) {
		if (resultMessage == null) {
			return;
		}
		
		if (resultMessage.getFalhaNegocio() != null && !resultMessage.getFalhaNegocio().equals("")) {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append(resultMessage.getFalhaNegocio());
			
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, resultMessage.getFalhaNegocio(), null));
			
			log.debug("[SearchLots.callWebServiceProtocolStatus+ " + originalMessage.getMessageTISS() + "] [" + resultMessage.getFalhaNegocio().toString() + "]");
			
			return;
		}

		// createResponse() returns true only for the row matching position, so the loop stops
		// after updating that single row.
		for (ResponseSearchLots responseSearch : resultSearch) {
			if (this.createResponse(responseSearch, resultMessage)) {
				break;
			}
		}
	}

	/**
	 * Updates the row only when its index equals position, and reports whether it did. A missing
	 * protocol status sets code 7. Otherwise the status is parsed and one expanded row is built
	 * per invoice of the answer. Any exception sets code 7; the earlier expanded rows remain,
	 * because setDataList runs last.
	 */
	private boolean createResponse(ResponseSearchLots responseSearch, TISSMessage<?> resultMessage) {
		boolean ret = false;

		if (this.position.equals(responseSearch.getIndex())) {
			ret = true;
			
			String responseStatus = resultMessage.getStatusProtocolo();

			if (responseStatus == null) {
				responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
			
			} else {
				try {
					responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(Integer.parseInt(responseStatus)));
					final String lineSeparator = System.getProperty("line.separator");
					
					List<ResponseSearchLotsExpand> dataList = new ArrayList<ResponseSearchLotsExpand>();
					
					// The guide number comes from the invoice number of the answer, not from the
					// guide numbers read in search().
					for (InvoiceDetails invoice : resultMessage.getInvoicesDetails()) {
						final ResponseSearchLotsExpand response = new ResponseSearchLotsExpand();
						dataList.add(response);
						response.setGuideNumber(invoice.getInvoiceNumber());
						StringBuilder movementsRestrictions = new StringBuilder();
						
						for (InvoiceMovementDetails m : invoice.getMovements()) {
							if (m.getRestrictions() != null) {
								// Collects one "code - description" line for each restriction of
								// each movement, in order. Movements without restrictions add
								// nothing.
								String glosasMov = this.updateRestrictions(m.getRestrictions(), movementsRestrictions);
								movementsRestrictions.append(glosasMov);	
							}
						}
						
						if (movementsRestrictions.length() > 0) {
							// The heading goes in front only when at least one movement
							// restriction was found.
							movementsRestrictions.insert(0, "GLOSAS DE PROCEDIMENTOS E INSUMOS:" + lineSeparator);
						}
						
						StringBuilder invoiceRestrictions = new StringBuilder();
						
						if (invoice.getRestrictions() != null) {
							for (Restriction r : invoice.getRestrictions()) {
								// Each invoice restriction is inserted at the front, so they come
								// out reversed. For restrictions A then B the text is the B line
								// followed by the A line, with the movement block appended after
								// them.
								invoiceRestrictions.insert(0, r.getCode() + " - " + r.getDescription() + lineSeparator);
							}
						}
						
						invoiceRestrictions.append(movementsRestrictions.toString());
						response.setMotiveGlossed(invoiceRestrictions.toString());
					}
					
					// An answer with no invoices keeps the expanded rows that search() built.
					if (dataList.size() > 0) {
						responseSearch.setDataList(dataList);
					}
					
				} catch (Exception e) {
					log.debug("[Erro ao buscar a situação do protocolo. Não foi encontrado o status no XML de retorno]" +
							" [Setando com o status 7, \"Protocolo não localizado\" ]", e);
					
					responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns one "code - description" line per restriction, each ending in the platform
	 * separator. Code A with description x gives "A - x" plus a line break, and an empty list
	 * gives "".
	 */
	private String updateRestrictions(List<Restriction> restrictions, StringBuilder sbRestriction) {
		StringBuilder sbRestrictions = new StringBuilder();
		final String lineSeparator = System.getProperty("line.separator");
		
		for (Restriction r : restrictions) {
			sbRestrictions.append(r.getCode() + " - " + r.getDescription() + lineSeparator);
		}

		return sbRestrictions.toString();
	}
	
	/**
	 * Unmarshals the response into the schema classes of its version and calls the matching status
	 * request. The three 3.02.xx versions share callWebServiceProtocolStatusV3_00_01. A version
	 * with no case here below 3.03.00 changes nothing. The reader is read only once, by the single
	 * unmarshal of the chosen case.
	 */
	private void synchronizesOldLots(byte[] xml, TISSVersion version) throws UtilityException {
		// InputStreamReader without a charset uses the platform default to decode the stored
		// bytes.
		final BufferedReader bufferXml = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml)));
		MensagemTISS mensagemTISS;

		switch (version) {
			case VERSION_2_01_03:
				br.gov.ans.tissnet.ws.v20103.MensagemTISS mensagemTiss = (br.gov.ans.tissnet.ws.v20103.MensagemTISS) 
				JaxbUtil.unmarshal(bufferXml, new Class[] { br.gov.ans.tissnet.ws.v20103.MensagemTISS.class });

				InetAddress localhost = null;

				try {
					// The local host's IPv4 address serves as the host of the 2.01.03 status
					// service. If it cannot be resolved, the user sees a message and nothing is
					// sent.
					localhost = Inet4Address.getLocalHost();

				} catch (UnknownHostException he) {
					he.printStackTrace();
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "WebService de Solicitação do Status do Protocolo não foi localizado. " +
								he.getMessage(), null ));
					return;
				}

				String wsLocation = localhost.getHostAddress();
				invokeWsSolicitacaoStatusProtocoloV20103(mensagemTiss, wsLocation);

				break;
			case VERSION_2_02_01:
				br.gov.ans.tissnet.ws.v20201.MensagemTISS msg = (br.gov.ans.tissnet.ws.v20201.MensagemTISS) 
				JaxbUtil.unmarshal(bufferXml, new Class[] {br.gov.ans.tissnet.ws.v20201.MensagemTISS.class });

				invokeWsSolicitacaoStatusProtocoloV20201(msg);
				
				break;	
			case VERSION_2_02_02:
				String xmlRequest = new String(xml);
				
				// 2.02.02 messages that reference the 2.02.03 schema are handled as 2.02.03
				if(xmlRequest.contains("http://www.ans.gov.br/padroes/tiss/schemas/tissV2_02_03.xsd") ||
						xmlRequest.contains("http://www.ans.gov.br/tiss/ws/tipos/tissTransmiteMensagemZIP/v20203")) {
					br.gov.ans.tissnet.ws.v20203.MensagemTISS message = (br.gov.ans.tissnet.ws.v20203.MensagemTISS)
							JaxbUtil.unmarshal(bufferXml, new Class[]{ br.gov.ans.tissnet.ws.v20203.MensagemTISS.class });
					
					callWebServiceProtocolStatusV2_02_03(message);
					
				} else {
					br.gov.ans.tissnet.ws.v20202.MensagemTISS message = (br.gov.ans.tissnet.ws.v20202.MensagemTISS)
							JaxbUtil.unmarshal(bufferXml, new Class[]{ br.gov.ans.tissnet.ws.v20202.MensagemTISS.class });
					
					callWebServiceProtocolStatusV2_02_02(message);
					
				}
				break;
			case VERSION_2_02_03:
				br.gov.ans.tissnet.ws.v20203.MensagemTISS mensagemTISS2 = (br.gov.ans.tissnet.ws.v20203.MensagemTISS)
						JaxbUtil.unmarshal(bufferXml, new Class[] {br.gov.ans.tissnet.ws.v20203.MensagemTISS.class});
				
				callWebServiceProtocolStatusV2_02_03(mensagemTISS2);
				
				break;
			case VERSION_3_02_00:
				mensagemTISS = (MensagemTISS) JaxbUtil.unmarshal(bufferXml, 
				        								   new Class[] { MensagemTISS.class });
				callWebServiceProtocolStatusV3_00_01(mensagemTISS);
				break;
			case VERSION_3_02_01:
				mensagemTISS = (MensagemTISS) JaxbUtil.unmarshal(bufferXml, 
															   new Class[] { MensagemTISS.class });
				callWebServiceProtocolStatusV3_00_01(mensagemTISS);
				break;
			case VERSION_3_02_02:
				mensagemTISS = (MensagemTISS) JaxbUtil.unmarshal(bufferXml, 
						   									new Class[] { MensagemTISS.class });
				callWebServiceProtocolStatusV3_00_01(mensagemTISS);
				break;
			default: break;
		}
	}

	@SuppressWarnings("static-access")
	private void invokeWsSolicitacaoStatusProtocoloV20103(br.gov.ans.tissnet.ws.v20103.MensagemTISS mensagemTiss, String localhost) {
		ObjectFactory factory = new ObjectFactory();

		CtProtocoloRecebimento protocoloRecebimento = mensagemTiss.getOperadoraParaPrestador().getProtocoloRecebimento();

		CtContratado ctContratado = factory.createCtContratado();
		ctContratado.setNomeContratado(protocoloRecebimento.getDadosPrestador().getNomeContratado());
		ctContratado.setIdentificacao(protocoloRecebimento.getDadosPrestador().getIdentificacao());
		ctContratado.setEnderecoContratado(protocoloRecebimento.getDadosPrestador().getEnderecoContratado());
		ctContratado.setNumeroCNES(protocoloRecebimento.getDadosPrestador().getNumeroCNES());

		CtSolicitacaoStatusProtocolo.DetalheProtocolo detalheProtocolo = factory.createCtSolicitacaoStatusProtocoloDetalheProtocolo();
		detalheProtocolo.getNumeroProtocolo().add(protocoloRecebimento.getNumeroProtocoloRecebimento());

		CtSolicitacaoStatusProtocolo ctSolicitacaoStatusProtocolo = factory.createCtSolicitacaoStatusProtocolo();
		ctSolicitacaoStatusProtocolo.setDadosPrestador(ctContratado);
		ctSolicitacaoStatusProtocolo.setDataSolicitacao(protocoloRecebimento.getDataEnvioLote());
		ctSolicitacaoStatusProtocolo.setDetalheProtocolo(detalheProtocolo);

		WsSolicitacaoStatusProtocolo statusProtocolo = new WsSolicitacaoStatusProtocolo();
		statusProtocolo.setCabecalho(mensagemTiss.getCabecalho());
		statusProtocolo.setHash(mensagemTiss.getEpilogo().getHash());
		statusProtocolo.setSolicitacaoStatusProtocolo(ctSolicitacaoStatusProtocolo);

		final QName serviceName = new QName("http://www.ans.gov.br/tiss/ws/tipos/tissSolicitacaoStatusProtocolo/v20103",
				"tissSolicitacaoStatusProtocoloV2_01_03");
		URL wsdlLocation = null;

		try {
			// On a malformed URL the message is queued, wsdlLocation stays null, and the service
			// is still constructed with it.
			wsdlLocation = new URL("http://" + localhost + ":28080/htzfoundation-HTZFoundationEJB/TISSProcedureSolicitationStatusV2_01_03WS?wsdl");

		} catch (MalformedURLException e) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_INFO, "WebService de Solicitação do Status do Protocolo não foi localizado. " +
							e.getMessage(), null));
		}

		final TissSolicitacaoStatusProtocolo tissSolicitacaoStatusProtocolo = new TissSolicitacaoStatusProtocolo(wsdlLocation, serviceName);
		TissSolicitacaoStatusProtocoloPortType port = tissSolicitacaoStatusProtocolo.getTissSolicitacaoStatusProtocoloPort();

		WsSituacaoProtocolo result = null;

		// Any of the declared faults is printed and shown. result stays null and no row changes.
		try {
			result = port.tissSolicitacaoStatusProtocoloOperation(statusProtocolo);

		} catch (DestinatarioInvalido
				| HashInvalido
				| ProtocoloInexistente
				| RemetenteInvalido
				| VersaoInvalida e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha no processamento da solicitação de status. " + e.getMessage(), null));
		}

		// The returned status protocol is set on the row directly, without any mapping through
		// EnumStStatusProtocolo.
		if (null != result) {
			for (ResponseSearchLots responseSearch : resultSearch) {
				if (this.position.equals(responseSearch.getIndex())) {
					responseSearch.setStatusLot(result.getSituacaoProtocolo().getStatusProtocolo());
					break;
				}
			}
		}
	}
	
	@SuppressWarnings({ "unused", "static-access" })
	private void invokeWsSolicitacaoStatusProtocoloV20201(br.gov.ans.tissnet.ws.v20201.MensagemTISS mensagemTiss) {
		
		
		if(null != mensagemTiss.getCabecalho().getFalhaNegocio()){
			CabecalhoTransacao.FalhaNegocio fault = mensagemTiss.getCabecalho().getFalhaNegocio();
			StringBuffer glosa = new StringBuffer();
			glosa.append("Não é possível sincronizar o lote pois o XML de retorno possui glosa. Glosa [")
				.append(fault.getCodigoGlosa());
			
			glosa.append("]").append(". Descrição da Glosa: ").append(fault.getDescricaoGlosa());
			glosa.append(" . Observação: ").append(fault.getObservacao());
			
			FacesContext.getCurrentInstance().addMessage(null, 
					new FacesMessage(FacesMessage.SEVERITY_WARN, glosa.toString(), null));
			return;
		}
		
		br.gov.ans.tissnet.ws.v20201.ObjectFactory factory = new br.gov.ans.tissnet.ws.v20201.ObjectFactory();

		br.gov.ans.tissnet.ws.v20201.CtProtocoloRecebimento protocoloRecebimento = mensagemTiss.getOperadoraParaPrestador().getProtocoloRecebimento();

		br.gov.ans.tissnet.ws.v20201.CtContratado ctContratado = factory.createCtContratado();
		ctContratado.setNomeContratado(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getNomeContratado());
		ctContratado.setIdentificacao(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getIdentificacao());
		ctContratado.setEnderecoContratado(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getEnderecoContratado());
		ctContratado.setNumeroCNES(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getNumeroCNES());

		br.gov.ans.tissnet.ws.v20201.CtSolicitacaoStatusProtocolo.DetalheProtocolo detalheProtocolo = factory.createCtSolicitacaoStatusProtocoloDetalheProtocolo();
		detalheProtocolo.getNumeroProtocolo().add(protocoloRecebimento.getProtocoloRecebimento().getNumeroProtocoloRecebimento());

		br.gov.ans.tissnet.ws.v20201.CtSolicitacaoStatusProtocolo ctSolicitacaoStatusProtocolo = factory.createCtSolicitacaoStatusProtocolo();
		ctSolicitacaoStatusProtocolo.setDadosPrestador(ctContratado);
		ctSolicitacaoStatusProtocolo.setDataSolicitacao(protocoloRecebimento.getProtocoloRecebimento().getDataEnvioLote());
		ctSolicitacaoStatusProtocolo.setDetalheProtocolo(detalheProtocolo);
		
		br.gov.ans.tissnet.ws.v20201.MensagemTISS.PrestadorParaOperadora prestadorOperadora = factory.createMensagemTISSPrestadorParaOperadora();
		prestadorOperadora.setSolicitacaoStatusProtocolo(ctSolicitacaoStatusProtocolo);
		
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance()
				 									  .getExternalContext()
				 									  .getRequest();
		
		CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
		
		CtIdentificacaoPrestadorExecutante identificacaoPrestadorExecutante = factory.createCtIdentificacaoPrestadorExecutante();
		
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();
		identificacaoTransacao.setTipoTransacao(StTipoTransacao.SOLIC_STATUS_PROTOCOLO);
		
		Calendar calendar = Calendar.getInstance();
		
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(new BigInteger(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar)));

		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

		
		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
		
		try {
			// The destination registry comes from a TISS property. An IOException is printed and
			// the destination is left without a registry code.
			destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
		} catch (IOException e1) {
			System.out.println("[ERROR] [SearchLots.invokeWsSolicitacaoStatusProtocoloV20201()] [Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\"]");
			e1.printStackTrace();
		}
		cabecalhoTransacao.setDestino(destinoTransacao);
		
		
		SystemUser systemUser = this.userManager.findSystemUserByName(request.getUserPrincipal().getName());
		ProviderConfiguration providerConfiguration = null;
		
		try {
			providerConfiguration = providerManager.findProviderConfigurationBySystemUser(systemUser);
		} catch (NoResultException e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Prestador não cadastrado"));
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Erro: " + e.getLocalizedMessage()));
		}
		
		// The identity type's ordinal chooses the field: 0 sets the provider code at the payer, 1
		// the CNPJ, 2 the CPF. Any other ordinal leaves the identification empty.
		ProviderCodeType identityType = providerConfiguration.getIdentityType();
		
		if (identityType.ordinal() == 0)
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
		else if (identityType.ordinal() == 1)
			identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
		else if (identityType.ordinal() == 2)
			identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());		
		
		CabecalhoTransacao.Origem origemtransacao = factory.createCabecalhoTransacaoOrigem();
		
		origemtransacao.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante);
		cabecalhoTransacao.setOrigem(origemtransacao);
		
		cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_2_02_01.toString());
		
		br.gov.ans.tissnet.ws.v20201.MensagemTISS mensagemTISS = factory.createMensagemTISS();
		mensagemTISS.setCabecalho(cabecalhoTransacao);
		
		mensagemTISS.setEpilogo(factory.createMensagemTISSEpilogo());
		mensagemTISS.setPrestadorParaOperadora(prestadorOperadora);
		
		// The hash is computed while the epilogue's hash is still unset and then written into it.
		// A HashException is printed and the message goes out with a null hash.
		String factoryClassName = HashCalculator.getAlternativeTransformerFactoryName();
		String msgHash = null;
		
		try {
			msgHash = HashCalculator.calculateHash(mensagemTISS, factoryClassName);
			
		} catch (HashException e) {
			System.out.println("[SearchLots.invokeWsSolicitacaoStatusProtocoloV20201()] [Erro ao calcular HASH]");
			e.printStackTrace();
		}
		
		mensagemTISS.getEpilogo().setHash(msgHash);
		
		br.gov.ans.tissnet.ws.v20201.MensagemTISS result = null;
		
		try {
			result = (br.gov.ans.tissnet.ws.v20201.MensagemTISS) tissCommunication.processMessageV20201(mensagemTISS, new LogContext(request.getUserPrincipal(), LogContext.LogSource.EJB_SERVICE, 
					  false, false));
			
		} catch (br.gov.ans.tissnet.ws.v20201.DestinatarioInvalido
				| br.gov.ans.tissnet.ws.v20201.HashInvalido
				| br.gov.ans.tissnet.ws.v20201.RemetenteInvalido
				| br.gov.ans.tissnet.ws.v20201.VersaoInvalida
				| MensagemTISSInesperada
				| SintaxeTISSInvalida e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha no processamento da solicitação de status. " + e.getMessage(), null));
		}
		
		if (null != result) {
			// A business fault in the answer is shown as "code - description" and no row changes.
			if(result.getCabecalho().getFalhaNegocio() != null){
				StringBuilder errorMessage = new StringBuilder();
				errorMessage.append(result.getCabecalho().getFalhaNegocio().getCodigoGlosa()).append(" - ").append(result.getCabecalho().getFalhaNegocio().getDescricaoGlosa());
				
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, errorMessage.toString(), null));
				System.out.println("[SearchLots.invokeWsSolicitacaoStatusProtocoloV20201()] [" + errorMessage.toString() + "]");
				return;
			}
			
			for (ResponseSearchLots responseSearch : resultSearch) {
				if (this.position.equals(responseSearch.getIndex())) {
					
					// Only the first lot detail of the answer is read.
					CtStatusLote statusLote = result.getOperadoraParaPrestador().getSituacaoProtocolo().getLote().getDetalheLote().get(0);
					
					try {
						// Precedence: the protocol status of the answer, then the first lot
						// detail's status, then code 7. Each found value must parse as an integer.
						if (result.getOperadoraParaPrestador().getSituacaoProtocolo().getStatusProtocolo() != null)
							responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(Integer.valueOf(result.getOperadoraParaPrestador().getSituacaoProtocolo().getStatusProtocolo())));
						else if (statusLote != null)
							responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(Integer.valueOf(statusLote.getStatus())));
						else
							responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
						
						StringBuilder glosasStr =  new StringBuilder();
						ResponseSearchLotsExpand data = null;
						List<ResponseSearchLotsExpand> dataList = new ArrayList<ResponseSearchLotsExpand>();
						
						// Medical procedures without glosas add no row. For procedure 123 with
						// glosas (A, x) and (B, y), the text is "Procedimento: 123 - A - x", a
						// line break, "B - y", and a line break.
						if (statusLote.getGuias().getDetalheguiaMedica() != null) {
							List<CtStatusLote.Guias.DetalheguiaMedica> list =  statusLote.getGuias().getDetalheguiaMedica();
							
							for (CtStatusLote.Guias.DetalheguiaMedica detalheguiaMedica : list) {
								for (CtItemSolicitacao ctItemSolicitacao : detalheguiaMedica.getProcedimentosAnalisados().getProcedimento()) {								
									data = new ResponseSearchLotsExpand();
									glosasStr = new StringBuilder();

									data.setGuideNumber(detalheguiaMedica.getIdentificacaoGuia().getNumeroGuiaPrestador());
									
									if (ctItemSolicitacao.getGlosas() != null) {
										List<CtMotivoGlosa> glosas = ctItemSolicitacao.getGlosas().getMotivoGlosa();
										glosasStr.append("Procedimento: ").append(ctItemSolicitacao.getIdentificacaoProcedimentos().getCodigo())
										.append(" - ");
										
										for (CtMotivoGlosa ctMotivoGlosa : glosas) {
											glosasStr.append(ctMotivoGlosa.getCodigoGlosa()).append(" - ").append(ctMotivoGlosa.getDescricaoGlosa());
											glosasStr.append(newLine);
										}
										
										data.setMotiveGlossed(glosasStr.toString());
										dataList.add(data);
									}									
								}
							}
						}					
						
						// Every dental procedure adds a row, even without glosas. Its guide number
						// is the payer's number, and glosas are written as "[A]-x; ", so procedure
						// 9 with (A, x) gives "Procedimento: 9 - [A]-x; ".
						if (statusLote.getGuias().getDetalheguiaOdonto() != null) {
							List<CtStatusLote.Guias.DetalheguiaOdonto> guiasOdonto = statusLote.getGuias().getDetalheguiaOdonto();
							
							for (CtStatusLote.Guias.DetalheguiaOdonto detalheguiaOdonto : guiasOdonto) {
								for (CtItemSolicitacaoOdonto ctItemOdonto : detalheguiaOdonto.getProcedimentosAnalisados().getProcedimento()) {
									glosasStr = new StringBuilder();
																		
									ResponseSearchLotsExpand expand = new ResponseSearchLotsExpand();
									expand.setGuideNumber(detalheguiaOdonto.getIdentificacaoGuia().getNumeroGuiaOperadora());
									
									glosasStr.append("Procedimento: ")
									.append(ctItemOdonto.getIdentificacaoProcedimentos().getCodigo())
									.append(" - ");
									
									if(null != ctItemOdonto.getGlosas()){
										for (CtMotivoGlosa glosa : ctItemOdonto.getGlosas().getMotivoGlosa()) {									
											glosasStr.append("[").append(glosa.getCodigoGlosa()).append("]")
											.append("-").append(glosa.getDescricaoGlosa()).append("; ");																
										}
									}									
									
									expand.setMotiveGlossed(glosasStr.toString());
									dataList.add(expand);
								}
								
							}
						}
						// The expanded rows are replaced even when the new list is empty.
						responseSearch.setDataList(dataList);
						
					} catch (Exception e) {
						System.out.println("[SearchLots.invokeWsSolicitacaoStatusProtocoloV20201()] [Erro ao buscar a situação do protocolo. Não foi encontrado o status no XML de retorno]" +
								" [Setando com o status 7, \"Protocolo não localizado\" ]");
						
						e.printStackTrace();
						
						responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
					}
					
					break;
				}
			}
		}
	}
	
	/**
	 * Builds and sends a 2.02.02 status request the same way as the 2.02.01 one. It also adds the
	 * software identification read from tiss.properties and stamps version 2.02.02. Expanded rows
	 * differ too: one row per medical guide, whose text gathers the glosas of all its procedures,
	 * and empty text when none has any. Dental glosas go one per line, after a procedure prefix
	 * written only when glosas exist.
	 */
	private void callWebServiceProtocolStatusV2_02_02(br.gov.ans.tissnet.ws.v20202.MensagemTISS mensagemTISS) {
		br.gov.ans.tissnet.ws.v20202.ObjectFactory factory = new br.gov.ans.tissnet.ws.v20202.ObjectFactory();
		
		br.gov.ans.tissnet.ws.v20202.CtProtocoloRecebimento protocoloRecebimento = mensagemTISS.getOperadoraParaPrestador().getProtocoloRecebimento();
		
		br.gov.ans.tissnet.ws.v20202.CtContratado ctContratado = factory.createCtContratado();
		ctContratado.setNomeContratado(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getNomeContratado());
		ctContratado.setIdentificacao(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getIdentificacao());
		ctContratado.setEnderecoContratado(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getEnderecoContratado());
		ctContratado.setNumeroCNES(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getNumeroCNES());
		
		br.gov.ans.tissnet.ws.v20202.CtSolicitacaoStatusProtocolo.DetalheProtocolo detalheProtocolo =  factory.createCtSolicitacaoStatusProtocoloDetalheProtocolo();
		detalheProtocolo.getNumeroProtocolo().add(protocoloRecebimento.getProtocoloRecebimento().getNumeroProtocoloRecebimento());
		
		br.gov.ans.tissnet.ws.v20202.CtSolicitacaoStatusProtocolo ctSolicitacaoStatusProtocolo = factory.createCtSolicitacaoStatusProtocolo();
		ctSolicitacaoStatusProtocolo.setDadosPrestador(ctContratado);
		ctSolicitacaoStatusProtocolo.setDataSolicitacao(protocoloRecebimento.getProtocoloRecebimento().getDataEnvioLote());
		ctSolicitacaoStatusProtocolo.setDetalheProtocolo(detalheProtocolo);
		
		br.gov.ans.tissnet.ws.v20202.MensagemTISS.PrestadorParaOperadora prestadorOperadora = factory.createMensagemTISSPrestadorParaOperadora();
		prestadorOperadora.setSolicitacaoStatusProtocolo(ctSolicitacaoStatusProtocolo);
		
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance()
				.getExternalContext()
				.getRequest();
		
		br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
		
		CtIdentificacaoSoftwareGerador generatedSoftware = factory.createCtIdentificacaoSoftwareGerador();
		// All three software values must be readable. Any failure shows an error and returns
		// before anything is sent.
		try {
			generatedSoftware.setFabricanteAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.factory"));
			generatedSoftware.setNomeAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.name"));
			generatedSoftware.setVersaoAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.version"));
		} catch (Exception e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro: " + e.getMessage(), null));
			return;
		}
		cabecalhoTransacao.setIdentificacaoSoftwareGerador(generatedSoftware);
		
		br.gov.ans.tissnet.ws.v20202.CtIdentificacaoPrestadorExecutante identificacaoPrestadorExecutante = factory.createCtIdentificacaoPrestadorExecutante();
		
		br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();
		identificacaoTransacao.setTipoTransacao(br.gov.ans.tissnet.ws.v20202.StTipoTransacao.SOLIC_STATUS_PROTOCOLO);
		
		Calendar calendar = Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(new BigInteger(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar)));
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		
		br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
		
		try {
			destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
		} catch (IOException e1) {
			System.out.println("[ERROR] [SearchLots.invokeWsSolicitacaoStatusProtocoloV20202()] [Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\"]");
			e1.printStackTrace();
		}
		cabecalhoTransacao.setDestino(destinoTransacao);
		
		SystemUser systemUser = this.userManager.findSystemUserByName(request.getUserPrincipal().getName());
		ProviderConfiguration providerConfiguration = null;
		
		try {
			providerConfiguration = providerManager.findProviderConfigurationBySystemUser(systemUser);
		} catch (NoResultException e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Prestador não cadastrado"));
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Erro: " + e.getLocalizedMessage()));
		}
		
		ProviderCodeType identityType = providerConfiguration.getIdentityType();
		
		if (identityType.ordinal() == 0)
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
		else if (identityType.ordinal() == 1)
			identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
		else if (identityType.ordinal() == 2)
			identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
		
		br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao.Origem origemtransacao = factory.createCabecalhoTransacaoOrigem();
		
		origemtransacao.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante);
		cabecalhoTransacao.setOrigem(origemtransacao);
		
		cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_2_02_02.toString());
		
		br.gov.ans.tissnet.ws.v20202.MensagemTISS requestMessage = factory.createMensagemTISS();
		requestMessage.setCabecalho(cabecalhoTransacao);
		
		requestMessage.setEpilogo(factory.createMensagemTISSEpilogo());
		requestMessage.setPrestadorParaOperadora(prestadorOperadora);
		
		String factoryClassName = HashCalculator.getAlternativeTransformerFactoryName();
		String msgHash = null;
		
		try {
			msgHash = HashCalculator.calculateHash(requestMessage, factoryClassName);
 			
		} catch (HashException e) {
			System.out.println("[SearchLots.invokeWsSolicitacaoStatusProtocoloV20202()] [Erro ao calcular HASH]");
			e.printStackTrace();
		}
		
		requestMessage.getEpilogo().setHash(msgHash);
		
		br.gov.ans.tissnet.ws.v20202.MensagemTISS result = null;

		try {
			result = (br.gov.ans.tissnet.ws.v20202.MensagemTISS) tissCommunication.processMessageV20202(requestMessage, 
						new LogContext(request.getUserPrincipal(), LogContext.LogSource.EJB_SERVICE, 
							false, false));
			
		} catch (br.gov.ans.tissnet.ws.v20202.DestinatarioInvalido
				| br.gov.ans.tissnet.ws.v20202.HashInvalido
				| br.gov.ans.tissnet.ws.v20202.RemetenteInvalido
				| br.gov.ans.tissnet.ws.v20202.VersaoInvalida
				| br.gov.ans.tissnet.ws.v20202.MensagemTISSInesperada
				| br.gov.ans.tissnet.ws.v20202.SintaxeTISSInvalida e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha no processamento da solicitação de status. " + e.getMessage(), null));
		}
		
		if (null != result) {
			if(result.getCabecalho().getFalhaNegocio() != null){
				StringBuilder errorMessage = new StringBuilder();
				errorMessage.append(result.getCabecalho().getFalhaNegocio().getCodigoGlosa()).append(" - ").append(result.getCabecalho().getFalhaNegocio().getDescricaoGlosa());
				
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, errorMessage.toString(), null));
				System.out.println("[SearchLots.invokeWsSolicitacaoStatusProtocoloV20202()] [" + errorMessage.toString() + "]");
				
				return;
			}
			
			// The label lets the single break below leave the loop once the row at position has
			// been handled.
			loop: for (ResponseSearchLots responseSearch : resultSearch) {
				if (this.position.equals(responseSearch.getIndex())) {
					br.gov.ans.tissnet.ws.v20202.CtStatusLote statusLote = result.getOperadoraParaPrestador().getSituacaoProtocolo().getLote().getDetalheLote().get(0);
					
					try {
						if (result.getOperadoraParaPrestador().getSituacaoProtocolo().getStatusProtocolo() != null)
							responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(Integer.valueOf(result.getOperadoraParaPrestador().getSituacaoProtocolo().getStatusProtocolo())));
						else if (statusLote != null)
							responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(Integer.valueOf(statusLote.getStatus())));
						else
							responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
						
						StringBuilder glosasStr =  new StringBuilder();
						List<ResponseSearchLotsExpand> dataList = new ArrayList<ResponseSearchLotsExpand>();
						
						if (statusLote.getGuias().getDetalheguiaMedica() != null && !statusLote.getGuias().getDetalheguiaMedica().isEmpty()) {
							List<br.gov.ans.tissnet.ws.v20202.CtStatusLote.Guias.DetalheguiaMedica> list =  statusLote.getGuias().getDetalheguiaMedica();
							
							for (br.gov.ans.tissnet.ws.v20202.CtStatusLote.Guias.DetalheguiaMedica detalheguiaMedica : list) {
								// One row per medical guide. glosasStr is renewed after each guide
								// so one guide's text never carries into the next.
								ResponseSearchLotsExpand data = new ResponseSearchLotsExpand();
								data.setGuideNumber(detalheguiaMedica.getIdentificacaoGuia().getNumeroGuiaPrestador());
								
								for (br.gov.ans.tissnet.ws.v20202.CtItemSolicitacao ctItemSolicitacao : detalheguiaMedica.getProcedimentosAnalisados().getProcedimento()) {
									if (ctItemSolicitacao.getGlosas() != null) {
										List<br.gov.ans.tissnet.ws.v20202.CtMotivoGlosa> glosas = ctItemSolicitacao.getGlosas().getMotivoGlosa();
										glosasStr.append("Procedimento: ").append(ctItemSolicitacao.getIdentificacaoProcedimentos().getCodigo())
										.append(" - ");
										
										for (br.gov.ans.tissnet.ws.v20202.CtMotivoGlosa ctMotivoGlosa : glosas) {
											glosasStr.append(ctMotivoGlosa.getCodigoGlosa()).append(" - ").append(ctMotivoGlosa.getDescricaoGlosa());
											glosasStr.append(newLine);
										}
									}
								}
								data.setMotiveGlossed(glosasStr.toString());
								dataList.add(data);
								glosasStr = new StringBuilder();
							}
							
						}
						
						if (statusLote.getGuias().getDetalheguiaOdonto() != null && !statusLote.getGuias().getDetalheguiaOdonto().isEmpty()) {
							List<br.gov.ans.tissnet.ws.v20202.CtStatusLote.Guias.DetalheguiaOdonto> guiasOdonto = statusLote.getGuias().getDetalheguiaOdonto();
							
							for (br.gov.ans.tissnet.ws.v20202.CtStatusLote.Guias.DetalheguiaOdonto detalheguiaOdonto : guiasOdonto) {
								for (br.gov.ans.tissnet.ws.v20202.CtItemSolicitacaoOdonto ctItemOdonto : detalheguiaOdonto.getProcedimentosAnalisados().getProcedimento()) {
									glosasStr = new StringBuilder();
									ResponseSearchLotsExpand expand = new ResponseSearchLotsExpand();
									expand.setGuideNumber(detalheguiaOdonto.getIdentificacaoGuia().getNumeroGuiaOperadora());
									
									if(null != ctItemOdonto.getGlosas()) {
										glosasStr.append("Procedimento: ").append(ctItemOdonto.getIdentificacaoProcedimentos().getCodigo()).append(" - ");
										
										for (br.gov.ans.tissnet.ws.v20202.CtMotivoGlosa glosa : ctItemOdonto.getGlosas().getMotivoGlosa()) {									
											glosasStr.append("[").append(glosa.getCodigoGlosa()).append("]")
											.append("-").append(glosa.getDescricaoGlosa());									
											glosasStr.append(newLine);
										}
									}									
									expand.setMotiveGlossed(glosasStr.toString());
									dataList.add(expand);
								}
							}
						}
						
						responseSearch.setDataList(dataList);
					} catch (Exception e) {
						System.out.println("[SearchLots.invokeWsSolicitacaoStatusProtocoloV20202()] [Erro ao buscar a situação do protocolo. Não foi encontrado o status no XML de retorno]" +
								" [Setando com o status 7, \"Protocolo não localizado\" ]");
						
						e.printStackTrace();
						
						responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
					}
					
					break loop;
				}
			}
		}
	}
	
	/**
	 * Finds the provider configuration and fails with a RuntimeException when the lookup fails.
	 * The 2.02.03 assembler builds the status request from the stored message, and
	 * processMessageV20203 sends it. A null answer changes nothing, and a business fault is shown.
	 * Otherwise the row at position gets its status and expanded rows by the same rules as the
	 * 2.02.02 path. Every checked or unchecked failure in the outer try is printed and rethrown as
	 * a RuntimeException.
	 */
	private <T, U> void callWebServiceProtocolStatusV2_02_03(br.gov.ans.tissnet.ws.v20203.MensagemTISS mensagemTISS) {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance()
        									 						  .getExternalContext()
        									 						  .getRequest();
		
		SystemUser systemUser = this.userManager.findSystemUserByName(request.getUserPrincipal().getName());
		
		ProviderConfiguration providerConfiguration = null;
		
		try {
			providerConfiguration = providerManager.findProviderConfigurationBySystemUser(systemUser);		
			
		}catch (NoResultException e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Prestador não cadastrado"));
			
			throw new RuntimeException(e);
			
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Erro: " + e.getLocalizedMessage()));
			
			throw new RuntimeException(e);
		}
		
		try {		
			GenericAssembler<T, U> implementation = GenericAssembler.getImplementation(
						EnumMessageType.SOLIC_STATUS_PROTOCOLO, TISSVersion.VERSION_2_02_03, null);
			
			// The cast to U is unchecked and erased, so it is not checked here; the assembler
			// receives the 2.02.03 message as it is.
			U msg = (U) mensagemTISS;
			br.gov.ans.tissnet.ws.v20203.MensagemTISS requestMessage = (br.gov.ans.tissnet.ws.v20203.MensagemTISS) implementation.assembler(msg, providerConfiguration);
			
			br.gov.ans.tissnet.ws.v20203.MensagemTISS result = (br.gov.ans.tissnet.ws.v20203.MensagemTISS) tissCommunication.processMessageV20203(requestMessage,
					  new LogContext(request.getUserPrincipal(), LogContext.LogSource.EJB_SERVICE, 
					  false, false));
			
			if(null == result) {
				return;
			}
			
			if(result.getCabecalho().getFalhaNegocio() == null) {
				for (ResponseSearchLots responseSearch : this.resultSearch) {
					if (this.position.equals(responseSearch.getIndex())) {
						br.gov.ans.tissnet.ws.v20203.CtStatusLote statusLote = result.getOperadoraParaPrestador().getSituacaoProtocolo().getLote().getDetalheLote().get(0);
						
						try {
							if (result.getOperadoraParaPrestador().getSituacaoProtocolo().getStatusProtocolo() != null) {
								responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(Integer.valueOf(result.getOperadoraParaPrestador().getSituacaoProtocolo().getStatusProtocolo())));
								
							}else if (statusLote != null) {
								responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(Integer.valueOf(statusLote.getStatus())));
								
							} else {
								responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
							}
							
							StringBuilder glosasStr =  new StringBuilder();
							List<ResponseSearchLotsExpand> dataList = new ArrayList<ResponseSearchLotsExpand>();
							
							if (statusLote.getGuias().getDetalheguiaMedica() != null && !statusLote.getGuias().getDetalheguiaMedica().isEmpty()) {
								List<br.gov.ans.tissnet.ws.v20203.CtStatusLote.Guias.DetalheguiaMedica> list =  statusLote.getGuias().getDetalheguiaMedica();
								
								for (br.gov.ans.tissnet.ws.v20203.CtStatusLote.Guias.DetalheguiaMedica detalheguiaMedica : list) {
									ResponseSearchLotsExpand data = new ResponseSearchLotsExpand();
									data.setGuideNumber(detalheguiaMedica.getIdentificacaoGuia().getNumeroGuiaPrestador());
								
									for (br.gov.ans.tissnet.ws.v20203.CtItemSolicitacao ctItemSolicitacao : detalheguiaMedica.getProcedimentosAnalisados().getProcedimento()) {
										if (ctItemSolicitacao.getGlosas() != null) {
											List<br.gov.ans.tissnet.ws.v20203.CtMotivoGlosa> glosas = ctItemSolicitacao.getGlosas().getMotivoGlosa();
											
											glosasStr.append("Procedimento: ").append(ctItemSolicitacao.getIdentificacaoProcedimentos().getCodigo()).append(" - ");
											
											for (br.gov.ans.tissnet.ws.v20203.CtMotivoGlosa ctMotivoGlosa : glosas) {
												glosasStr.append(ctMotivoGlosa.getCodigoGlosa()).append(" - ").append(ctMotivoGlosa.getDescricaoGlosa());
												glosasStr.append(newLine);
											}
										}
									}
									
									data.setMotiveGlossed(glosasStr.toString());
									dataList.add(data);
									glosasStr = new StringBuilder();
								}								
							}
							
							if (statusLote.getGuias().getDetalheguiaOdonto() != null && !statusLote.getGuias().getDetalheguiaOdonto().isEmpty()) {
								List<br.gov.ans.tissnet.ws.v20203.CtStatusLote.Guias.DetalheguiaOdonto> guiasOdonto = statusLote.getGuias().getDetalheguiaOdonto();
								
								for (br.gov.ans.tissnet.ws.v20203.CtStatusLote.Guias.DetalheguiaOdonto detalheguiaOdonto : guiasOdonto) {
									for (br.gov.ans.tissnet.ws.v20203.CtItemSolicitacaoOdonto ctItemOdonto : detalheguiaOdonto.getProcedimentosAnalisados().getProcedimento()) {
										glosasStr = new StringBuilder();
										ResponseSearchLotsExpand expand = new ResponseSearchLotsExpand();
										expand.setGuideNumber(detalheguiaOdonto.getIdentificacaoGuia().getNumeroGuiaOperadora());
										
										if(null != ctItemOdonto.getGlosas()) {
											glosasStr.append("Procedimento: ").append(ctItemOdonto.getIdentificacaoProcedimentos().getCodigo()).append(" - ");
											
											for (br.gov.ans.tissnet.ws.v20203.CtMotivoGlosa glosa : ctItemOdonto.getGlosas().getMotivoGlosa()) {									
												glosasStr.append("[").append(glosa.getCodigoGlosa()).append("]").append("-").append(glosa.getDescricaoGlosa());									
												glosasStr.append(newLine);
											}
										}		
										
										expand.setMotiveGlossed(glosasStr.toString());
										dataList.add(expand);
									}
								}
							}
							
							responseSearch.setDataList(dataList);
						} catch (Exception e) {
							System.out.println("[SearchLots.invokeWsSolicitacaoStatusProtocoloV20203()] [Erro ao buscar a situação do protocolo. Não foi encontrado o status no XML de retorno]" +
									" [Setando com o status 7, \"Protocolo não localizado\" ]");
							
							e.printStackTrace();
							
							responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
						}
						
						// Returning here ends the method once the matching row is updated.
						return;
					}
				}
				
			} else {
				StringBuilder errorMessage = new StringBuilder();
				errorMessage.append(result.getCabecalho().getFalhaNegocio().getCodigoGlosa()).append(" - ").append(result.getCabecalho().getFalhaNegocio().getDescricaoGlosa());
				
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, errorMessage.toString(), null));
				System.out.println("[SearchLots.invokeWsSolicitacaoStatusProtocoloV20202()] [" + errorMessage.toString() + "]");	
			}
			
		} catch (InstantiationException e1) {
			e1.printStackTrace();
			
			throw new RuntimeException(e1);
		
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			
			throw new RuntimeException(e1);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			
			throw new RuntimeException(e);
		
		} catch (Exception e) {
			e.printStackTrace();
			
			throw new RuntimeException(e);
		}
	}
	
	@SuppressWarnings("static-access")
	private <T, U> void callWebServiceProtocolStatusV3_00_01(MensagemTISS mensagemTISS) {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance()
				 .getExternalContext()
				 .getRequest();
		
		SystemUser systemUser = this.userManager.findSystemUserByName(request.getUserPrincipal().getName());
		ProviderConfiguration providerConfiguration = null;
		
		try {
			providerConfiguration = providerManager.findProviderConfigurationBySystemUser(systemUser);		
			
		}catch (NoResultException e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Prestador não cadastrado"));
			throw new RuntimeException(e);
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Erro: " + e.getLocalizedMessage()));
			throw new RuntimeException(e);
		}
		
		try {		
			GenericAssembler<T, U> implementation = GenericAssembler.getImplementation(
						EnumMessageType.SOLIC_STATUS_PROTOCOLO, TISSVersion.VERSION_3_02_00, null);
			
			U msg = (U) mensagemTISS;
			MensagemTISS requestMessage = (MensagemTISS) implementation.assembler(msg, providerConfiguration);
			
			MensagemTISS result = null;
			
			try {
				TISSMessage<?> tResult = tissCommunication.processMessage(requestMessage,
						                              new LogContext(request.getUserPrincipal(), LogContext.LogSource.EJB_SERVICE, 
						            		  						 	false, false), null);
				
				result = (MensagemTISS) tResult.getMessageTISS();
			} catch(TissException e) {
				e.printStackTrace();
				
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, e.getMessage(), null));
			}
			
			if(null == result){
				return;
			}
			
			if(result.getCabecalho().getFalhaNegocio() == null) {
				for (ResponseSearchLots responseSearch : this.resultSearch) {
					if (this.position.equals(responseSearch.getIndex())) {
						
						try {
							if(result.getOperadoraParaPrestador().getSituacaoProtocolo().getSituacaoDoProtocolo() != null) {
								CtLoteStatus statusLote = result.getOperadoraParaPrestador().getSituacaoProtocolo().getSituacaoDoProtocolo()
										.getLote().getDetalheLote();
								
								if (result.getOperadoraParaPrestador().getSituacaoProtocolo().getSituacaoDoProtocolo() != null) {
									responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(Integer.parseInt(result.getOperadoraParaPrestador().getSituacaoProtocolo().
											getSituacaoDoProtocolo().getLote().getDetalheLote().getStatusProtocolo())));
								
								} else {
									responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
								}
								
								StringBuilder glosasStr =  new StringBuilder();
								List<ResponseSearchLotsExpand> dataList = new ArrayList<ResponseSearchLotsExpand>();
								
								// Each medical guide gives one row: its guide-level glosas as
								// "code - description" lines, then the procedure and supply block
								// from mountGlosasProcedimentosInsumos.
								if (statusLote.getGuiasTISS().getGuiasMedicas() != null && !statusLote.getGuiasTISS().getGuiasMedicas().isEmpty()) {
									
									for (CtLoteStatus.GuiasTISS.GuiasMedicas detalheguiaMedica : statusLote.getGuiasTISS().getGuiasMedicas()) {
										ResponseSearchLotsExpand data = new ResponseSearchLotsExpand();
										
										data.setGuideNumber(detalheguiaMedica.getGuias().getNumeroGuiaPrestador());
										
										if(detalheguiaMedica.getGuias().getGlosaGuia() != null && detalheguiaMedica.getGuias().getGlosaGuia().getMotivoGlosa() != null &&
												!detalheguiaMedica.getGuias().getGlosaGuia().getMotivoGlosa().isEmpty()) {
											
											for (br.gov.ans.tissnet.ws.v30201.CtMotivoGlosa ctMotivoGlosa : detalheguiaMedica.getGuias().getGlosaGuia().getMotivoGlosa()) {
												glosasStr.append(ctMotivoGlosa.getCodigoGlosa()).append(" - ").append(ctMotivoGlosa.getDescricaoGlosa());
												glosasStr.append(newLine);
											}
										}
										
										// One row per guide: its own glosas, then those of its procedures (null
										// when none has any), as in the 3.03 path.
										final String glosasProcedimentos = mountGlosasProcedimentosInsumos(detalheguiaMedica);
										data.setMotiveGlossed(glosasStr.append(glosasProcedimentos == null ? "" : glosasProcedimentos).toString());
										dataList.add(data);
										glosasStr = new StringBuilder();
									}								
								}
								
								// Dental rows use the payer's guide number and
								// "[code]-description" lines. The glosa text is set only when the
								// guide has glosas, and otherwise stays unset.
								if (statusLote.getGuiasTISS().getGuiasOdonto() != null && !statusLote.getGuiasTISS().getGuiasOdonto().isEmpty()) {
									
									for(CtLoteStatus.GuiasTISS.GuiasOdonto detalheguiaOdonto : statusLote.getGuiasTISS().getGuiasOdonto()) {
										glosasStr = new StringBuilder();
										ResponseSearchLotsExpand expand = new ResponseSearchLotsExpand();
										expand.setGuideNumber(detalheguiaOdonto.getGuias().getNumeroGuiaOperadora());
										
										if(detalheguiaOdonto.getGuias() != null && detalheguiaOdonto.getGuias().getGlosaGuia() != null &&
												!detalheguiaOdonto.getGuias().getGlosaGuia().getMotivoGlosa().isEmpty()) {
											
											for (br.gov.ans.tissnet.ws.v30201.CtMotivoGlosa item : detalheguiaOdonto.getGuias().getGlosaGuia().getMotivoGlosa()) {									
												glosasStr.append("[").append(item.getCodigoGlosa()).append("]")
												.append("-").append(item.getDescricaoGlosa());									
												glosasStr.append(newLine);
											}
											
											expand.setMotiveGlossed(glosasStr.toString());
										}		
										
										dataList.add(expand);
									}
								}
								
								// Expanded rows are replaced only when the answer listed at least
								// one guide, so an empty answer keeps the rows from search().
								if(dataList.size() > 0) {
									responseSearch.setDataList(dataList);
								}
							}
							
						} catch (Exception e) {
							System.out.println("[SearchLots.callWebServiceProtocolStatusV3_00_01()] [Erro ao buscar a situação do protocolo. Não foi encontrado o status no XML de retorno] [Setando com o status 7, \"Protocolo não localizado\" ]");
							e.printStackTrace();
							
							responseSearch.setStatusLot(EnumStStatusProtocolo.valueOf(7));
						}
						
						return;
					}
				}
			} else {
				
				StringBuilder errorMessage = new StringBuilder();
				errorMessage.append(result.getCabecalho().getFalhaNegocio());
				
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, errorMessage.toString(), null));
				System.out.println("[SearchLots.callWebServiceProtocolStatusV3_00_01()] [" + errorMessage.toString() + "]");	
			}
			
		} catch (InstantiationException e1) {
			e1.printStackTrace();
			
			throw new RuntimeException(e1);
		
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			
			throw new RuntimeException(e1);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			
			throw new RuntimeException(e);
		
		} catch (Exception e) {
			e.printStackTrace();
			
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Switches between 0 and 1, and the null outcome keeps the user on the same view.
	 */
	public String showOrHideFields() {
		this.hideFields = this.hideFields == 0 ? 1 : 0;
		return null;
	}

	public String getNumberProtocolLot() {
		return numberProtocolLot;
	}

	public void setNumberProtocolLot(String numberProtocolLot) {
		this.numberProtocolLot = numberProtocolLot;
	}

	/**
	 * Builds the status drop-down. Supported version 2.02.03 lists EnumGuideSearchStatus, and
	 * every other version lists EnumGuideSearchStatusV30200. Each item's value is the code that
	 * setStatus later receives and configureSearch turns into the filter text. When the property
	 * cannot be read, the trace is printed and null is passed to getByVersionString.
	 */
	public SelectItem[] getAllStatus() {
		String suportVersion = null;
		
		try {
			suportVersion = FoundationProperties.getProperty(
								FoundationPropertiesEnum.COM_TOTVS_SAUDE_TISS_INTERFACE_SUPPORTVERSION);
		} catch (FoundationPropertiesException e) {
			e.printStackTrace();
		}
		
		TISSVersion version = TISSVersion.getByVersionString(suportVersion);
		SelectItem[] selectItens;
		
		if(version == TISSVersion.VERSION_2_02_03){
			selectItens = new SelectItem[EnumGuideSearchStatus.values().length];
			int item = 0;
			
			for (EnumGuideSearchStatus guideStatus : EnumGuideSearchStatus.values()) {
				selectItens[item++] = new SelectItem(guideStatus.getCode(), guideStatus.getDescription());
			}
			
		} else {
			selectItens = new SelectItem[EnumGuideSearchStatusV30200.values().length]; 
			int item = 0;
			
			for (EnumGuideSearchStatusV30200 guideStatus30200 : EnumGuideSearchStatusV30200.values()) {
				selectItens[item++] = new SelectItem(guideStatus30200.getCode(), guideStatus30200.getDescription());
			}
		}
		
		return selectItens;
	}

	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setFinalDate(Date finalDate) {
		this.finalDate = finalDate;
	}

	public Date getFinalDate() {
		return finalDate;
	}

	public void setNumberProtocol(String numberProtocol) {
		this.numberProtocol = numberProtocol;
	}

	public String getNumberProtocol() {
		return numberProtocol;
	}

	/**
	 * Receives the code of the item chosen from getAllStatus; configureSearch() parses it as an
	 * integer.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public LogPropertyManager getLogPropertyEJB() {
		return logPropertyEJB;
	}

	public String getLabelStartDate() {
		return labelStartDate;
	}

	public String getLabelFinalDate() {
		return labelFinalDate;
	}

	public String getLabelStatus() {
		return labelStatus;
	}

	public String getLabelNumberProtocol() {
		return labelNumberProtocol;
	}

	public String getLabelGuiaPrestador() {
		return this.labelGuiaPrestador;
	}
	
	public String getNumeroGuiaPrestador() {
		return numeroGuiaPrestador;
	}

	public void setNumeroGuiaPrestador(String numeroGuiaPrestador) {
		this.numeroGuiaPrestador = numeroGuiaPrestador;
	}

	public void setHideFields(int hideFields) {
		this.hideFields = hideFields;
	}

	public int getHideFields() {
		return hideFields;
	}

	/**
	 * Until a search has run, or after cleanFilter(), the held list is replaced by a new empty one
	 * on each call, so old rows stop showing.
	 */
	public List<ResponseSearchLots> getResultSearch() {
		if (!this.searchMode)
			getInvoiceGroupInProcess();

		return resultSearch;
	}

	public void setResultSearch(List<ResponseSearchLots> resultSearch) {
		this.resultSearch = resultSearch;
	}

	/**
	 * Read by getDataList() to choose which row's expanded guides to return.
	 */
	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setMapResponseXML(Map<Integer, byte[]> mapResponseXML) {
		this.mapResponseXML = mapResponseXML;
	}

	public Map<Integer, byte[]> getMapResponseXML() {
		return mapResponseXML;
	}

	/**
	 * Must match the index of a row built by search(), since synchronizesLot() and every update
	 * method look rows up by getIndex().
	 */
	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getPosition() {
		return position;
	}

	/**
	 * Replaces the result list with a new empty one, dropping any rows held.
	 */
	private void getInvoiceGroupInProcess() {
		this.resultSearch = new ArrayList<ResponseSearchLots>();
	}

	public boolean getSearchMode() {
		return searchMode;
	}

	public boolean isVisibleFieldGPS() {
		return visibleFieldGPS;
	}

	public void setVisibleFieldGPS(boolean visibleFieldGPS) {
		this.visibleFieldGPS = visibleFieldGPS;
	}

	/**
	 * Status and protocol become "" rather than null, which the length check in configureSearch()
	 * accepts. The guide number filter is left as it was.
	 */
	public void cleanFilter() {
		this.startDate = null;
		this.finalDate = null;
		this.status = "";
		this.numberProtocol = "";
		this.searchMode = false;
	}
	
	/**
	 * Runs after injection and sets the session's idle limit from a property. If the read fails,
	 * an error message is queued and the page still loads.
	 */
	@PostConstruct
	protected void init() {
		final HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance()
															  				.getExternalContext()
															  				.getRequest();
		try {
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
			
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, 
					new FacesMessage(FacesMessage.SEVERITY_ERROR, 
							"Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'." +
							"Entre em contato com o administrador do sistema!", null));
			e.printStackTrace();
		}		
	}
	
	/**
	 * Gathers "code - description" lines from the glosas of every realized procedure of the guide
	 * and skips procedures without glosas. It returns the heading line plus those lines, or null
	 * when there are none. For glosas (A, x) and (B, y) the result is the heading, a line break,
	 * "A - x", a line break, "B - y", and a line break.
	 */
	private String mountGlosasProcedimentosInsumos(CtLoteStatus.GuiasTISS.GuiasMedicas guia){
		StringBuilder strGlosa = new StringBuilder();
		
		if(guia != null && guia.getGuias() != null && guia.getGuias().getProcedimentosRealizados() != null && 
				guia.getGuias().getProcedimentosRealizados().getProcedimentoRealizado() != null) {
			
			List<CtGuiaDados.ProcedimentosRealizados.ProcedimentoRealizado> procedimentosList = 
					guia.getGuias().getProcedimentosRealizados().getProcedimentoRealizado();
			
			for(CtGuiaDados.ProcedimentosRealizados.ProcedimentoRealizado procedimento : procedimentosList) {
				if(procedimento.getGlosasProcedimento() != null && 
						procedimento.getGlosasProcedimento().getMotivoGlosa() != null) {
					
					List<br.gov.ans.tissnet.ws.v30201.CtMotivoGlosa> motivoGlosaList = 
							procedimento.getGlosasProcedimento().getMotivoGlosa();
					
					for(br.gov.ans.tissnet.ws.v30201.CtMotivoGlosa motivoGlosa : motivoGlosaList) {
						String descricao = motivoGlosa.getCodigoGlosa() + " - " +
								motivoGlosa.getDescricaoGlosa();
						strGlosa.append(descricao);
						strGlosa.append(newLine);
					}
				}
			}
		}
		
		if(strGlosa != null) {
			if(strGlosa.length() > 0) {
				String glosaProc = "GLOSAS DE PROCEDIMENTOS E INSUMOS:" + newLine;
				
				return glosaProc + strGlosa.toString();
			}
		}
		
		return null;
	}
}

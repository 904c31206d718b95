/*
 * Backs a JSF search screen over logged message exchanges, tied to the logged-in user's provider
 * configuration. The constructor loads screen labels and filter keys from log expressions. search
 * checks the date range, builds a filter map keyed by those keys and hands it to executeSearch,
 * which reloads each matching log entry, splits the entries into PTU and TISS rows and fills the
 * shared transmissionLog list. showModal then works on detailLog, the row set through
 * setDetailLog: it turns the row's request and response XML into display text, passing TISS rows
 * through a stylesheet, and may build a cover PDF through printCover. The row list and the
 * Download fields are shared state rewritten on every search.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import br.gov.ans.tissnet.ws.v20103.MensagemTISSInesperada;

import com.melratro.common.EnumMessageType;
import com.melratro.common.EnumStatus;
import com.melratro.common.util.Download;
import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.TISSCommunicationLogIndexed;
import com.melratro.foundationws.tissws.WebServiceSupport;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.melratro.foundationws.usermanager.service.ProviderManager;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.melratro.saude.foundationws.web.util.SecurityUtil;
import com.melratro.saude.report.data.ReportLotCoverData;
import com.melratro.saude.util.JasperUtil;
import com.icesoft.faces.context.Resource;
import com.totvs.foundation.common.logproperty.LogModule;
import com.totvs.foundation.common.logproperty.entity.LogExpression;
import com.totvs.foundation.common.logproperty.service.LogPropertyManager;
import com.totvs.foundation.exchange.entity.ExchangeTransaction;
import com.totvs.foundation.exchange.service.ExchangeTransactionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.TransformerException;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.PeriodType;

public class Watch
					
{
	/** Protocol number. */
	private String protocol;
	
	/**
	 * Optional text filters; each non-empty value becomes one entry in the map built by
	 * createParametersList.
	 */
	private String lotNumber;
	private String insuranceUserCardNumber;
	private String guideNumber;
	private String request;
	private String executant;
	/**
	 * Table visibility flag, flipped between 0 and 1 by clickLink and reset to 0 by the
	 * constructor.
	 */
	private int showTable = 0;
	
	private String[] cbFilters;

	/**
	 * Download resources of the most recently built row; both row builders overwrite them on every
	 * pass, so after a search they point at the last row's files while each row keeps its own.
	 */
	private Resource downloadRequestFile;
	private Resource downloadResponseFile;
	/**
	 * Cover PDF built by printCover; it stays null until showModal opens a printable row.
	 */
	private Resource downloadCoverFile;
	
	/**
	 * Display labels taken from log expressions by the constructor; a label stays null when no
	 * expression has its property name.
	 */
	private String labelInitialDate;
	private String labelFinalDate;
	private String labelStatus;
	private String labelMessageType;
	private String labelProtocol;
	private String labelLotNumber;
	private String labelInsuranceCardNumber;
	private String labelGuideNumber;
	private String labelRequest;
	private String labelExecutant;

	@Deprecated
	private String keyInitialDate;
	@Deprecated
	private String keyFinalDate;
	/**
	 * Property names of the matched log expressions, used as keys of the search filter map; the
	 * date keys are not used there because createParametersList writes fixed date keys.
	 */
	private String keyStatus;
	private String keyMessageType;
	private String keyProtocol;
	private String keyLotNumber;
	private String keyInsuranceCardNumber;
	private String keyGuideNumber;
	private String keyRequest;
	private String keyExecutant;
	
	/**
	 * Every log expression loaded once, in the constructor.
	 */
	List<LogExpression> logExpression;

	@EJB(name="htzfoundation/WebServiceSupportEJB/local")
	private WebServiceSupport webServiceSupport;

	@EJB(beanInterface=ProviderManager.class, name="ejb3/ProviderManagerEJB")
	private ProviderManager providerManager;

	@EJB(beanInterface=UserManager.class, name="ejb3/UserManagerEJB")
	private UserManager userManager;	

	@EJB(name="ejb/ExchangeTransactionManager")
	protected ExchangeTransactionManager exchangeTransactionManager;
	
	@EJB(name="htzfoundation/LogPropertyManagerSessionBean/local")
	private LogPropertyManager logPropertyEJB;

	/**
	 * Result rows of the last search; created on the first search and cleared, not replaced, on
	 * later ones.
	 */
	private List<TransmissionLog> transmissionLog = null;
	private TransmissionLog detailLog;

	//
	// Pesquisa
	//
	private Integer status;
	/**
	 * Filter values chosen from getGuideStatus and getGuideType; status is also passed to the log
	 * lookup in executeSearch, as 0 when null.
	 */
	private String messageType;

	//
	// Detalhe
	//

	private boolean displayDialog;
	/**
	 * Set by showModal each time the dialog opens.
	 */
	private boolean printable;
	private String coverName;

	/**
	 * Required search bounds; validateSearchParameters rejects a missing bound or a start after
	 * the end.
	 */
	private Date startRange;
	private Date endRange;
	/**
	 * Text shown in the detail dialog, filled by showModal from the selected row.
	 */
	private String inputXML;
	private String outputXML;
	/**
	 * Created by their getters on first read, so the page never receives null.
	 */
	private LinkedList<AbstractMap.SimpleEntry<String, String>> inputMessageDetail;
	private LinkedList<AbstractMap.SimpleEntry<String, String>> outputMessageDetail;

	Context context;
	int x=0;
	
	/**
	 * Decided once in the constructor from two system properties.
	 */
	private Boolean visibleFieldGPS;

	/**
	 * Constructor
	 */
	
	
	public Watch() 
	{
		// Writes each construction to standard output.
		System.out.println("Chamada do construtor: "+x++);
		// getProperty falls back to the literal text user.dir when a property is unset, and that
		// text matches neither GPS nor S, so the field is visible only when system.erp is GPS and
		// upload.periodo.faturamento trims to S.
		if (System.getProperty("system.erp","user.dir").equals("GPS") && 
			System.getProperty("upload.periodo.faturamento","user.dir").trim().equals("S"))
			visibleFieldGPS = true;
		else
			visibleFieldGPS = false;
		
		showTable = 0;

		try 
		{
			// Field injection through @EJB happens after the constructor returns, so the
			// constructor looks up LogPropertyManager through JNDI itself to read the expressions
			// now; a failed lookup is only printed.
			context = new InitialContext();
			this.logPropertyEJB = (LogPropertyManager)context.lookup("htzfoundation/LogPropertyManagerSessionBean/local");

		} catch (NamingException e) 
		{
			e.printStackTrace();
		}

		// Loads the expressions whose labels and keys the screen uses; this runs once per bean
		// instance.
		logExpression = logPropertyEJB.findLogExpressions(null, null);
		
			for (LogExpression expression : logExpression) 
			{
				// Property names match ignoring case, and a later duplicate overwrites an earlier
				// one; the stored key keeps the expression's own spelling, which is what the
				// filter map uses.
				if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.initial.date"))
				{
					labelInitialDate = expression.getExpressionLabel();
					keyInitialDate = expression.getPropertyName();
				}
				else if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.final.date"))
				{
					labelFinalDate = expression.getExpressionLabel();
					keyFinalDate = expression.getPropertyName();
				}
				else if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.situation"))
				{
					labelStatus = expression.getExpressionLabel();
					keyStatus = expression.getPropertyName();
				}
				else if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.message.type"))
				{
					labelMessageType = expression.getExpressionLabel();
					keyMessageType = expression.getPropertyName();
				}
				else if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.protocol"))
				{
					labelProtocol = expression.getExpressionLabel();
					keyProtocol = expression.getPropertyName();
				}
				else if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.lot.number"))
				{
					labelLotNumber = expression.getExpressionLabel();
					keyLotNumber = expression.getPropertyName();
				}
				else if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.insuranceuser.card.number"))
				{
					labelInsuranceCardNumber = expression.getExpressionLabel();
					keyInsuranceCardNumber = expression.getPropertyName();
				}
				else if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.guide.number"))
				{
					labelGuideNumber = expression.getExpressionLabel();
					keyGuideNumber = expression.getPropertyName();
				}
				else if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.request"))
				{
					labelRequest = expression.getExpressionLabel();
					keyRequest = expression.getPropertyName();
				}
				else if(expression.getPropertyName().equalsIgnoreCase("screen.transmission.log.executant"))
				{
					labelExecutant = expression.getExpressionLabel();
					keyExecutant = expression.getPropertyName();
				}

			}
	}

	/**
	 * Action
	 *
	 * @return String
	 */

	public String search() 
	{
		// Validation adds its own FacesMessage, so this returns without touching the previous
		// results.
		if (!validateSearchParameters())
		{
			return "";
		}

		// The list is cleared before the provider check, so a search that stops from here on shows
		// an empty table rather than older rows.
		if (transmissionLog == null)
		{
			transmissionLog = new ArrayList<TransmissionLog>();
		}
		else
		{
			transmissionLog.clear();
		}
		
		// Resolves the provider configuration from the logged-in user name; its id goes into each
		// log lookup in executeSearch.
		SystemUser systemUser = userManager.findSystemUserByName(new SecurityUtil().getUserName());
		ProviderConfiguration providerConfiguration = providerManager.findProviderConfigurationBySystemUser(systemUser);

		if (providerConfiguration == null)
		{
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Nenhuma configuração foi encontrada para o prestador logado", null));

			return "";
		}

		// createParametersList puts both date entries on every call.
		HashMap<String, Object> list = createParametersList();
		
		if (list == null || list.size() == 0)
		{
			return "";
		}

		// Results land in transmissionLog; the null outcome keeps JSF on the current view, which
		// is rendered again with them.
		executeSearch(list, providerConfiguration);
		
		return null;
	}

	/**
	 * Validate the range between Initial Date and Final Date
	 *
	 * @return <code>true</code> on success, <code>false</code> otherwise.
	 */
	
	
	
	private boolean validateSearchParameters() 
	{
		// Each rule that fails adds one message and returns false at once, so only the first
		// broken rule is reported per search.
		if (startRange == null) 
		{
			FacesContext.getCurrentInstance().addMessage(
					null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Favor preencher a data inicial para pesquisa.", null));

			return false;
		}
		
		if (endRange == null) 
		{
			FacesContext.getCurrentInstance().addMessage(
					null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Favor preencher a data final para pesquisa.", null));

			return false;
		}
		
		if(startRange.after(endRange)) 
		{
			FacesContext.getCurrentInstance().addMessage(
					null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Período inválido. Data inicial superior a data final.", null));

			return false;
		}
		
				
		Integer qDays=0;
		// Counts whole days between the two instants; for 1 March 00:00 to 31 March 12:00 the
		// period holds 30 days, the half day being dropped.
		DateTime start = new DateTime(startRange.getTime());
		DateTime end = new DateTime(endRange.getTime());
		// The after-check above guarantees the end is not before the start, which Interval
		// requires; equal dates give 0 days.
		Interval v = new Interval(start.getMillis(), end.getMillis());

		qDays = v.toPeriod(PeriodType.days()).getDays();

		String intervalDays = null;

		try {
			// Maximum span in days from the foundation properties; a read failure is only printed
			// and leaves the value null.
			intervalDays = FoundationProperties.getProperty(FoundationPropertiesEnum.COM_MELRATRO_MEDICAL_WEB_ACTION_TISS_INTERVAL);
		} catch (FoundationPropertiesException e2) {
			e2.printStackTrace();
		}

		try {
			// A parse-only check: a non-numeric value, or a null one, since parseInt of null
			// throws NumberFormatException, stops the search with an error message.
			Integer.parseInt(intervalDays);
		}
		catch (NumberFormatException ne) {
			FacesContext.getCurrentInstance().addMessage(
					null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "A propriedade que estabele o intervalo máximo em dias não foi cadastrada com um valor numérico.",null));
			return false;
		}catch (Exception ne) {
			FacesContext.getCurrentInstance().addMessage(
					null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro desconhecido. Favor consultar o administrador do sistema.",null));
			ne.printStackTrace();
			return false;
		}

		// The bound is inclusive: with a property of 30, a 30-day range passes and a 31-day range
		// fails.
		if (qDays > Integer.parseInt(intervalDays)) 
		{
			FacesContext.getCurrentInstance().addMessage(
					null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Período informado inválido. Intervalo permitido: "+intervalDays+" dias.",null));

			return false;
		} 

		return true;
	}

	/**
	 * Creates a list containing the user selected parameters.
	 *
	 * @return user selected parameters hashmap.
	 */
	
	
	private HashMap<String, Object> createParametersList() 
	{
		HashMap<String, Object> parametersMap = new HashMap<String, Object> ();

		// A fresh Calendar is made for each bound because the map keeps the object itself; reusing
		// one would leave both keys holding the end date.
		Calendar cal = Calendar.getInstance();
		cal.setTime(startRange);
		parametersMap.put("initial.date", cal);

		cal = Calendar.getInstance();
		cal.setTime(endRange);
		parametersMap.put("final.date", cal);

		// Only the two status codes mapped below add a filter, written as the same text
		// createTISSTransmissionLog puts into row status; 0, null or any other code adds no status
		// filter.
		if (status != null && status > 0)
		{
			EnumStatus es = EnumStatus.getEnumStatus(status);
			
			if (es.compareTo(EnumStatus.RECEIVE_NO_ERROR) ==0)
			{
				parametersMap.put(keyStatus, "Recebido sem erro");
			}
			else if (es.compareTo(EnumStatus.WITH_ERROR) ==0)
			{
				parametersMap.put(keyStatus, "Com Erro");
			}
		}

		if (messageType != null && !messageType.equals(""))
		{
			parametersMap.put(keyMessageType, messageType);
		}

		// Protocol and lot number are skipped when blank after trimming; the fields below are
		// skipped only when exactly empty, so a value of spaces still becomes a filter.
		if (protocol != null && !protocol.trim().isEmpty())
		{
			parametersMap.put(keyProtocol, protocol);
		}

		if (lotNumber != null && !lotNumber.trim().isEmpty())
		{
			parametersMap.put(keyLotNumber, lotNumber);
		}

		if (insuranceUserCardNumber != null && !insuranceUserCardNumber.equals(""))
		{
			parametersMap.put(keyInsuranceCardNumber, insuranceUserCardNumber);
		}

		if (guideNumber != null && !guideNumber.equals(""))
		{
			parametersMap.put(keyGuideNumber, guideNumber);			
		}

		if (request != null && !request.equals(""))
		{
			parametersMap.put(keyRequest, request);
		}

		if (executant != null && !executant.equals(""))
		{
			parametersMap.put(keyExecutant, executant);
		}
		
		return parametersMap;
	}

	/**
	 * Filters transaction logs according to the user selected parameters.
	 *
	 * @param parameters user selected filters
	 * @param providerConfiguration login provider
	 */
	
	private void executeSearch(HashMap<String, Object> parameters, ProviderConfiguration providerConfiguration) 
	{
	    List<TISSCommunicationLogIndexed> referenceList = null;
	    // Fetches the indexed entries matching the filter map; each one is then looked up again
	    // with the provider id.
	    referenceList = logPropertyEJB.findAllByFilter(parameters);
	    
	    Set<String> ptuReferences = new HashSet<String>();
	    List<TISSCommunicationLogIndexed> tissReferences = new ArrayList<TISSCommunicationLogIndexed>();

	    // Sorting TISS and PTU transactions
	    for (TISSCommunicationLogIndexed reference : referenceList) 
	    {
	    	try {
				// Replaces the entry's log with the one found by its id, the provider id and the
				// status filter; a lookup that throws or returns null leaves no log, and the entry
				// is skipped.
				reference.setTissLog_id(webServiceSupport.findTissLogByPrimaryKeyAndProviderId(reference.getTissLog_id().getId().toString(), providerConfiguration.getId().toString(), status == null ? 0 : status));
			} catch (Exception e) {
				e.printStackTrace();
				reference.setTissLog_id(null);
			}
	    	
	    	if (reference.getTissLog_id() == null) 
	    		continue;
	    		
	    	// Transmission types are compared as text; an entry of any other module yields no row.
	    	if (LogModule.PTU.toString().equals(reference.getTransmissionType().toString())) 
	    	{
	    		// PTU entries are kept as transaction ids in a set, so several entries for one
	    		// transaction yield a single row.
	    		ptuReferences.add(reference.getTissLog_id().getTransactionId());
	    	}
	    	else if (LogModule.TISS.toString().equals(reference.getTransmissionType().toString())) 
	    	{
				tissReferences.add(reference);
	    	}
	    }
	    
	    // PTU rows are appended before TISS rows; the sort below sets the final order.
	    createPTUTransmissionLog(ptuReferences);	    
	    createTISSTransmissionLog(tissReferences);
	    
	    // An empty result only adds an info message; otherwise a TransmissionLog built with null
	    // serves as the Comparator that orders the rows.
	    if (this.transmissionLog.isEmpty())
			FacesContext.getCurrentInstance().addMessage(
					null, new FacesMessage(FacesMessage.SEVERITY_INFO, "A pesquisa não obteve nenhum resultado", null));
	    else
	    	Collections.sort(this.transmissionLog, new TransmissionLog(null));
	}

	/**
	 * Create the PTU object TransmissionLog
	 *
	 * @param ptuReferences sets containing TISSCommunicationLogIndexed.Id to search for TransmissionLog
	 */
	private void createPTUTransmissionLog(Set<String> ptuReferences) 
	{
		for (String referenceId : ptuReferences)
		{
	    	if (referenceId == null) 
	    		continue;
	    	
	    	ExchangeTransaction logPtu = null;
	    	
	    	try 
	    	{
				// The id is parsed as a long; a non-numeric id or a failed lookup is printed and
				// leaves logPtu null, so no row is made.
				logPtu = exchangeTransactionManager.findExchangeTransactionById(Long.valueOf(referenceId));
			}
	    	catch (Exception e) 
	    	{
				e.printStackTrace();
			}
	    	
	    	if (null != logPtu)
	    	{
	    		// PTU rows carry the raw XML text in xmlInput and xmlOutput, which showModal
	    		// prefers over a stored log's message bytes.
	    		TransmissionLog logItem = new TransmissionLog();
	    		logItem.setSendDate(logPtu.getTransactionDate());
	    		logItem.setSendType("Web Service");
	    		logItem.setTransactionNumber(logPtu.getRequestMessage().getTransactionId());
	    		logItem.setTransactionType("Foundation-PTU");
	    		logItem.setStatus("Processado");
	    		
				byte[] requestXml = logPtu.getRequestMessage().getMessage();
				byte[] responseXml = logPtu.getResponseMessage().getMessage();

				// A missing message is replaced by a single zero byte so both the String and the
				// Download get a non-null array.
				if (null == requestXml) 
					requestXml = new byte[] { 0 };

				if (null == responseXml) 
					responseXml = new byte[] { 0 };

	    		// Bytes are decoded with the platform default charset.
	    		logItem.setXmlInput(new String (requestXml));				
				logItem.setXmlOutput(new String (responseXml));

				ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
			
				// Each row gets its own pair of resources while the bean fields are overwritten on
				// each pass.
				this.downloadRequestFile = new Download(ec, requestXml);
				this.downloadResponseFile = new Download(ec, responseXml);
				
	    		logItem.setRequestXml(this.downloadRequestFile);
	    		logItem.setResponseXml(this.downloadResponseFile);
	    		
	    		transmissionLog.add(logItem);			
	    	}
		}
	}

	/**
	 * Create the TISS object TransmissionLog
	 *
	 * @param tissReferences list of TISSCommunicationLogIndexed
	 */
	
	
	private void createTISSTransmissionLog(List<TISSCommunicationLogIndexed> tissReferences) 
	{
		for (TISSCommunicationLogIndexed entity : tissReferences)
		{
		    TransmissionLog logItem = new TransmissionLog();
		    String status;
		    
		    logItem.setSendDate(entity.getTissLog_id().getRequestTime());
		    // Status text comes from the failure flag and uses the same words as the status filter
		    // in createParametersList.
		    status = entity.getTissLog_id().isFailureResult() ? "Com Erro" : "Recebido sem erro";
		    logItem.setStatus(status);
		    logItem.setTransactionNumber(entity.getTissLog_id().getTransactionId());		    
		    // The stored transaction type must be the name of an EnumMessageType constant;
		    // Enum.valueOf throws IllegalArgumentException otherwise, which ends the whole search.
		    logItem.setTransactionType(EnumMessageType.valueOf(entity.getTissLog_id().getTransactionType()).getStr());
		    // TISS rows keep the log itself and no XML text, so showModal and printCover read
		    // their messages from its byte arrays.
		    logItem.setTransmissionLog(entity.getTissLog_id());		    
		    logItem.setSendType(LogModule.TISS.name());
		    logItem.setProtocolNumber(entity.getProtocolNumber());
		    logItem.setInvoiceNumber(entity.getInvoiceNumber());
		    logItem.setSendSequence(entity.getSendSequence());
		    
		    // The row is added before its downloads are set; the list holds the same object, so it
		    // sees them.
		    transmissionLog.add(logItem);
		    
			byte[] requestXml = entity.getTissLog_id().getRequestMessage();
			byte[] responseXml = entity.getTissLog_id().getResponseMessage();
			
			if (null == requestXml) 
				requestXml = new byte[] { 0 };

			if (null == responseXml) 
				responseXml = new byte[] { 0 };

			ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
			
			this.downloadRequestFile = new Download(ec, requestXml);
			this.downloadResponseFile = new Download(ec, responseXml);

		    logItem.setRequestXml(this.downloadRequestFile);
		    logItem.setResponseXml(this.downloadResponseFile);
		  }
	}

	/**
	 * Shows Message Type in Detail
	 * @throws Exception 
	 */
	
	public String showModal() throws Exception 
	{
		String xsl;
		String xml;
		String inXml;
		String result;
		
		// Each call flips the dialog: a call while it is open just closes it and returns, so the
		// work below runs only when opening.
		displayDialog = !displayDialog;

		if (!displayDialog) 
			return null;


		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext sContext = (ServletContext) externalContext.getContext();

		// The stylesheet is read from the deployed WEB-INF folder on every opening.
		String pathNameXsl = sContext.getRealPath("WEB-INF") + File.separatorChar + "MessageTissDetail.xsl";
		// The buffer is sized to the file length before reading; a missing file has length 0, so
		// the buffer is empty and the exception is only printed.
		byte[] buffer = new byte[(int) new File(pathNameXsl).length()];

		BufferedInputStream input = null;
		
		try 
		{
			input = new BufferedInputStream(new FileInputStream(pathNameXsl));
			input.read(buffer);
			input.close();
		}
		catch (FileNotFoundException fe) 
		{
			fe.printStackTrace();
		}
		catch (IOException io) 
		{
			io.printStackTrace();
		}
		
		// The stylesheet bytes are decoded as ISO-8859-1.
		xsl = new String(buffer, "ISO-8859-1");

		if (null != getDetailLog().getXmlInput() || null != getDetailLog().getTransmissionLog()) 
		{
			xml=null;
			
			// xmlInput, set for PTU rows, wins over the request bytes of the stored log.
			if (null != getDetailLog().getXmlInput())
			{
				xml = detailLog.getXmlInput();
			}
			else if (null != getDetailLog().getTransmissionLog().getRequestMessage()) 
			{
				xml = new String(getDetailLog().getTransmissionLog().getRequestMessage());
			}
			
			inXml=null;
			
			// Only rows whose send type is TISS go through the stylesheet; other rows show the XML
			// as it is, and a failed transform is printed and leaves null text.
			if (null != detailLog.getSendType() && (detailLog.getSendType().equals(LogModule.TISS.name())))
			{
				try 
				{
					inXml = JaxbUtil.applyTemplate(xml, xsl);
				}
				catch (TransformerException te) 
				{
					te.printStackTrace();
				}
			}
			else
				inXml = xml;
			
			setInputXML(inXml);
		}
		
		// When neither source holds a response, a fixed notice replaces the output text.
		if (null == getDetailLog().getXmlOutput() && null == getDetailLog().getTransmissionLog().getResponseMessage()) 
		{
			setOutputXML("Não há XML de retorno. Houve falha no processamento.");
		}
		else 
	    {
			xml=null;
			
			if (null != getDetailLog().getXmlOutput())
			{
				xml = detailLog.getXmlOutput();
			}
			else if (null != getDetailLog().getTransmissionLog().getResponseMessage()) 
			{
				xml = new String(getDetailLog().getTransmissionLog().getResponseMessage());
			}
			
			result=null;
			
			if (null != detailLog.getSendType() && (detailLog.getSendType().equals(LogModule.TISS.name())))
			{
				try 
				{
					result = JaxbUtil.applyTemplate(xml, xsl);	
				}
				catch (TransformerException e) 
				{
					e.printStackTrace();
				}			
			}
			else
				result = xml;
				
			setOutputXML(result);			
	    }

		if (detailLog.getTransactionType() == "Lote de Guias" && detailLog.getStatus() == "Recebido sem erro") 
		{
			setPrintable(true);
		}
		else
		{
			setPrintable(false);
		}

		// Only a printable row (a lot received without error) has a cover.
		if (isPrintable())
		{
			printCover();
		}

		return null;
	}
	
	/**
	 * Toggles showTable: 0 becomes 1, and any other value, including one set through setShowTable,
	 * becomes 0.
	 */
	public void clickLink()
	{
		if(this.showTable == 0)
			this.showTable = 1;
		else
			this.showTable = 0;
	}

	/**
	 * List situation
	 *
	 * @return one item for each EnumStatus value
	 */
	
	public SelectItem[] getGuideStatus() 
	{
		// One item per EnumStatus constant in declaration order, with the code as value;
		// createParametersList turns only two of those codes into a filter.
		SelectItem[] selectItems = new SelectItem[EnumStatus.values().length];

		int item = 0;
		
		for(EnumStatus status : EnumStatus.values()) 
		{
			selectItems[item++] = new SelectItem(status.getCode(),status.getDescription());

		}

		return selectItems;
	}

	/**
	 * Gets types of messages.
	 *
	 * @return TISS Message Type
	 */
	
	public SelectItem[] getGuideType() 
	{
		// Item values are enum constant names, which createParametersList passes on unchanged as
		// the message type filter; labels are the readable texts.
		SelectItem[] selectItems = new SelectItem[EnumMessageType.prestadorOperadora().length];

		int it = 0;
		
		for(EnumMessageType msgType : EnumMessageType.prestadorOperadora()) 
		{
			selectItems[it++] = new SelectItem(msgType.name(), msgType.getStr());
		}

		return selectItems;
	}

	/**
	 * Accessors
	 */

	public List<TransmissionLog> getTransmissionLog() 
	{
		return transmissionLog;
	}

	public void setTransmissionLog(List<TransmissionLog> transmissionLog) 
	{
		this.transmissionLog = transmissionLog;
	}

	public boolean isDisplayDialog() 
	{
		return displayDialog;
	}

	public void setDisplayDialog(boolean displayDialog) 
	{
		this.displayDialog = displayDialog;
	}

	public boolean isPrintable() 
	{
		return printable;
	}

	public void setPrintable(boolean printable) 
	{
		this.printable = printable;
	}

	public String getCoverName() 
	{
		return coverName;
	}

	public void setCoverName(String coverName) 
	{
		this.coverName = coverName;
	}

	public TransmissionLog getDetailLog() 
	{
		return detailLog;
	}

	public void setDetailLog(TransmissionLog detailLog) 
	{
		this.detailLog = detailLog;
	}

	public Date getStartRange() 
	{
		return startRange;
	}

	public void setStartRange(Date startRange) 
	{
		this.startRange = startRange;
	}

	public Date getEndRange() 
	{
		return endRange;
	}

	public void setEndRange(Date endRange) 
	{
		this.endRange = endRange;
	}

	public String getInputXML() 
	{
		return inputXML;
	}

	public void setInputXML(String inputXML) 
	{
		this.inputXML = inputXML;
	}

	public String getOutputXML() 
	{
		return outputXML;
	}

	public void setOutputXML(String outputXML) 
	{
		this.outputXML = outputXML;
	}

	public LinkedList<AbstractMap.SimpleEntry<String, String>> getInputMessageDetail() 
	{
		// Created on first read and again after a null is set, so this getter never returns null.
		if (this.inputMessageDetail == null) 
		{
			this.inputMessageDetail = new LinkedList<AbstractMap.SimpleEntry<String, String>>();
		}
		
		return inputMessageDetail;
	}

	public void setInputMessageDetail(LinkedList<AbstractMap.SimpleEntry<String, String>> inputMessageDetail) 
	{
		this.inputMessageDetail = inputMessageDetail;
	}

	public LinkedList<AbstractMap.SimpleEntry<String, String>> getOutputMessageDetail() 
	{
		if (this.outputMessageDetail == null) 
		{
			this.outputMessageDetail = new LinkedList<AbstractMap.SimpleEntry<String, String>>();
		}			
		
		return outputMessageDetail;
	}

	public void setOutputMessageDetail(LinkedList<AbstractMap.SimpleEntry<String, String>> outputMessageDetail) 
	{
		this.outputMessageDetail = outputMessageDetail;
	}

	public String[] getCbFilters() 
	{
		return cbFilters;
	}

	public void setCbFilters(String[] cbFilters) 
	{
		this.cbFilters = cbFilters;
	}

	public String getProtocol() 
	{
		return protocol;
	}

	public void setProtocol(String protocol) 
	{
		this.protocol = protocol;
	}

	public String getLotNumber() 
	{
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) 
	{
		this.lotNumber = lotNumber;
	}

	public String getInsuranceUserCardNumber() 
	{
		return insuranceUserCardNumber;
	}

	public void setInsuranceUserCardNumber(String insuranceUserCardNumber) 
	{
		this.insuranceUserCardNumber = insuranceUserCardNumber;
	}

	public String getGuideNumber() 
	{
		return guideNumber;
	}

	public void setGuideNumber(String guideNumber) 
	{
		this.guideNumber = guideNumber;
	}

	public String getRequest() 
	{
		return request;
	}

	public void setRequest(String request) 
	{
		this.request = request;
	}

	public String getExecutant() 
	{
		return executant;
	}

	public void setExecutant(String executant)
	{
		this.executant = executant;
	}

	public void setShowTable(int showTable)
	{
		this.showTable = showTable;
	}

	public int getShowTable() 
	{
		return this.showTable;
	}

	public void setMessageType(String messageType) 
	{
		this.messageType = messageType;
	}

	public String getMessageType() 
	{
		return this.messageType;
	}

	public void setStatus(Integer status) 
	{
		this.status = status;
	}

	public Integer getStatus() 
	{
		return this.status;
	}

	public String getLabelMessageType() 
	{
		return labelMessageType;
	}

	public void setLabelMessageType(String labelMessageType) 
	{
		this.labelMessageType = labelMessageType;
	}

	public String getLabelInitialDate()
	{
		return labelInitialDate;
	}

	public String getLabelFinalDate()
	{
		return labelFinalDate;
	}

	public String getLabelStatus()
	{
		return labelStatus;
	}

	public String getLabelProtocol()
	{
		return labelProtocol;
	}

	public String getLabelLotNumber()
	{
		return labelLotNumber;
	}

	public String getLabelInsuranceCardNumber()
	{
		return labelInsuranceCardNumber;
	}

	public String getLabelGuideNumber()
	{
		return labelGuideNumber;
	}

	public String getLabelRequest()
	{
		return labelRequest;
	}

	public String getLabelExecutant()
	{
		return labelExecutant;
	}

	public void setDownloadFile(Resource downloadRequestFile) 
	{
		this.downloadRequestFile = downloadRequestFile;
	}

	public Resource getDownloadRequestFile() 
	{
		return this.downloadRequestFile;
	}

	public Resource getDownloadCoverFile() 
	{
		return this.downloadCoverFile;
	}

	public void setDownloadResponseFile(Resource downloadResponseFile) 
	{
		this.downloadResponseFile = downloadResponseFile;
	}

	public Resource getDownloadResponseFile() 
	{
		return this.downloadResponseFile;
	}
	
	
	public Boolean getVisibleFieldGPS() {
		return visibleFieldGPS;
	}

	public void setVisibleFieldGPS(Boolean visibleFieldGPS) {
		this.visibleFieldGPS = visibleFieldGPS;
	}

	/**
	 * Standalone check that prints the detail stylesheet from a path relative to the working
	 * directory; it uses none of the bean's state.
	 */
	public static void main(String... args) throws IOException {

		String pathName = "WebContent/MessageTissDetail.xsl";
		byte[] buffer = new byte[(int) new File(pathName).length()];
		BufferedInputStream input = new BufferedInputStream(new FileInputStream(pathName));
		input.read(buffer);
		input.close();

		System.out.println(new String(buffer));


	}

	/**
	 * Runs after injection, once per bean instance, and sets the HTTP session's idle timeout from
	 * the configured limit, which the servlet API reads as seconds; a failure only adds an error
	 * message and leaves the container's timeout in place.
	 */
	@PostConstruct
	protected void init() 
	{
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();

		try 
		{
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		}
		catch (Exception e) 
		{
			FacesContext.getCurrentInstance().addMessage(
					null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'.Entre em contato com o administrador do sistema!",null));
			
			e.printStackTrace();
		}

	}

	/**
	 * Reads detailLog's stored log, so it needs a row that has one, as TISS rows do.
	 */
	public void printCover() throws Exception{

		String tipoArquivo = null;
		
		// Both messages are decoded with the platform default charset before the XPath queries.
		String xmlResponse = new String(getDetailLog().getTransmissionLog().getResponseMessage());
		String xmlRequest = new String(getDetailLog().getTransmissionLog().getRequestMessage());
		
		List<String> lstNumeroLote;
		List<String> lstNumeroPrestador;

		List<String> lstNumeroGuias;

		try {
			// Guide numbers, lot number and provider code come from the response; the guide kind
			// is probed in the request.
			lstNumeroGuias = JaxbUtil.applyExpression(xmlResponse, "//ansTISS:numeroGuiaPrestador");
			lstNumeroLote = JaxbUtil.applyExpression(xmlResponse, "//ansTISS:numeroLote");
			lstNumeroPrestador = JaxbUtil.applyExpression(xmlResponse, "//ansTISS:codigoPrestadorNaOperadora");


			//descobre tipo arquivo = guiaSP-SADT | guiaHonorarios | guiaResumoInternacao | guiaConsulta | guiaOdonto
			List<String> lstTipoArquivo = JaxbUtil.applyExpression(xmlRequest, "//ans:guiaSP-SADT");
			// The first guide kind found wins in this fixed order; a request with none of them
			// leaves the type null on the cover.
			if (lstTipoArquivo.size()>0){
				tipoArquivo = "SP-SADT";
			}
			else{
				lstTipoArquivo = JaxbUtil.applyExpression(xmlRequest, "//ans:guiaHonorarios");
				if (lstTipoArquivo.size()>0) {
					tipoArquivo = "Honorários";
				}
				else{
					lstTipoArquivo = JaxbUtil.applyExpression(xmlRequest, "//ans:guiaResumoInternacao");
					if (lstTipoArquivo.size()>0){
						tipoArquivo = "Internação";
					}
					else{
						lstTipoArquivo = JaxbUtil.applyExpression(xmlRequest, "//ans:guiaConsulta");
						if (lstTipoArquivo.size()>0) {
							tipoArquivo = "Consulta";
						}
						else{
							lstTipoArquivo = JaxbUtil.applyExpression(xmlRequest, "//ans:guiaOdonto");
							if (lstTipoArquivo.size()>0) {
								tipoArquivo = "Odontologia";
							}
						}
					}
				}
			}

		}
		catch (Exception gn) {
			gn.printStackTrace();
			// Any query failure is printed and rethrown as MensagemTISSInesperada, so no cover is
			// built and showModal passes the exception on.
			throw new MensagemTISSInesperada("Erro ao ler arquivo XML.",gn.getMessage());
		}

		ReportLotCoverData dadosCapa = new ReportLotCoverData();

		dadosCapa.setProtocolo(detailLog.getProtocolNumber());


		// Only the first lot number and provider code found are used; the guide count is the
		// number of guide-number nodes, so three nodes give 3.
		if (lstNumeroLote !=null && lstNumeroLote.size()>0){

			dadosCapa.setNumeroLote(lstNumeroLote.get(0));
		}				

		dadosCapa.setQtdGuias(lstNumeroGuias.size());
		dadosCapa.setNumeroGuias(lstNumeroGuias);

		if (lstNumeroPrestador !=null && lstNumeroPrestador.size()>0){
			// The provider code must be numeric; Long.valueOf throws NumberFormatException
			// otherwise, and nothing here catches it.
			dadosCapa.setNumeroPrestador(Long.valueOf(lstNumeroPrestador.get(0)));
		}
		dadosCapa.setTipoArquivo(tipoArquivo);

		byte[] bytes = null;
		
		List<ReportLotCoverData> lstCover = new ArrayList<ReportLotCoverData>();

		lstCover.add(dadosCapa);

		String jasperFileAddress= ((ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext()).getRealPath("WEB-INF/reports");

		// Fills the compiled reportLotCover template from WEB-INF/reports with the single cover
		// record and no report parameters.
		bytes = JasperUtil.generateByteReport(lstCover, null, jasperFileAddress+"//reportLotCover.jasper");

		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();

		downloadCoverFile = new Download(ec, bytes);
		// The download name is the protocol number plus .pdf, so protocol 4711 gives 4711.pdf.
		coverName= String.valueOf(detailLog.getProtocolNumber())+".pdf";
	}
}

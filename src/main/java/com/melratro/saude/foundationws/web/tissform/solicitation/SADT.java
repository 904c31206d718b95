/*
 * Backs a JSF page that collects one SP/SADT procedure solicitation, sends it as a TISS message
 * and copies the reply into a SolicitationResult. The page's fields and a list of item maps hold
 * the request; addService, editProcedure, cancelEdition and deleteProcedure maintain that list.
 * authorize reads the interface version from configuration. For 2.02.03 it takes the whole message
 * from a GenericAssembler. Otherwise it builds a 2.02.02 message from this bean's fields through
 * the private set...TissMessage helpers and hashes it. Either message is marshalled and
 * schema-validated by the inner error handler, which fills the shared message buffer, then sent
 * through sendMessageTiss. A reply without a business fault is mapped by the matching
 * processResult method.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import br.gov.ans.tissnet.ws.v20202.CtCabecalhoSolicitacao;
import br.gov.ans.tissnet.ws.v20202.CtConselhoProfissional;
import br.gov.ans.tissnet.ws.v20202.CtContratadoSolicitante;
import br.gov.ans.tissnet.ws.v20202.CtDiagnostico;
import br.gov.ans.tissnet.ws.v20202.CtGuiaSolicitacaoSPSADT;
import br.gov.ans.tissnet.ws.v20202.CtIdentificacaoPrestador;
import br.gov.ans.tissnet.ws.v20202.CtIdentificacaoPrestadorExecutante;
import br.gov.ans.tissnet.ws.v20202.CtIdentificacaoProfissional;
import br.gov.ans.tissnet.ws.v20202.CtIdentificacaoSoftwareGerador;
import br.gov.ans.tissnet.ws.v20202.CtOPMSolicitadas;
import br.gov.ans.tissnet.ws.v20202.CtProcedimentosSolicitados;
import br.gov.ans.tissnet.ws.v20202.CtSolicitante;
import br.gov.ans.tissnet.ws.v20202.CtTabela;
import br.gov.ans.tissnet.ws.v20202.ObjectFactory;
import br.gov.ans.tissnet.ws.v20202.StConselhoProfissional;
import br.gov.ans.tissnet.ws.v20202.StEletivaEmergencia;
import br.gov.ans.tissnet.ws.v20202.StTabelasDiagnostico;
import br.gov.ans.tissnet.ws.v20202.StTipoTransacao;
import br.gov.ans.tissnet.ws.v20202.StUF;
import br.gov.ans.tissnet.ws.v20203.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v20203.CtAutorizacaoGuiaInternacao;
import br.gov.ans.tissnet.ws.v20203.CtBeneficiario;
import br.gov.ans.tissnet.ws.v20203.CtCabecalhoGuia;
import br.gov.ans.tissnet.ws.v20203.CtContratado;
import br.gov.ans.tissnet.ws.v20203.CtItemSolicitacao;
import br.gov.ans.tissnet.ws.v20203.CtMotivoGlosa;
import br.gov.ans.tissnet.ws.v20203.MensagemTISS;

import com.melratro.common.EnumGuideType;
import com.melratro.common.EnumMessageType;
import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.common.util.file.FileUtils;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.medical.requiredicd.RequiredIcd;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;
import com.melratro.saude.tiss.XmlUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SADT {

	/**
	 * Held separately by each SADT instance. authorize() replaces it with an empty
	 * buffer before each validation, ErrorHandlerSADT.error() appends to it, and any non-blank
	 * content afterwards stops the send.
	 */
	private StringBuffer message = null;
	/**
	 * Filled in place through its setters by processResultMessageTiss and
	 * processResultMessageTissV20203. It is never created here, so it must already be set before
	 * authorize maps a reply, or those methods throw NullPointerException.
	 */
	private SolicitationResult solicitationResult;
	/**
	 * Sent as the main guide number only when non-null and non-empty. The operator's guide number
	 * from a reply goes to solicitationResult, not back into this field.
	 */
	private String mainGuideNumber;
	private String guideNumber;
	private String registrationId;
	private String name;
	private String insurancePlan;
	private Date expirationDate;
	private String nationalHealthCard;
	/**
	 * Chooses how setRequestorTissMessage identifies the requesting provider: 1 is the code at the
	 * operator, 2 is a CNPJ, 3 uses the provider council fields, and 4 is a CPF. The values 1, 2
	 * and 4 take providerCode. Any other number leaves the identification empty, and null throws
	 * when unboxed for the comparison.
	 */
	private Integer providerCodeType;
	/**
	 * Starts false. changeProviderType sets it to true exactly when the selected provider code
	 * type is 3, the case in which the council fields replace providerCode.
	 */
	private Boolean providerCouncil = false;
	private String providerProfessionalCouncil;
	private String providerCouncilNumber;
	private String providerState;
	private String providerCode;
	private String providerName;
	private String federalHealthCode;
	private String professionalName;
	private String professionalCouncil;
	private String professionalCouncilNumber;
	private String state;
	private String cbos;
	/**
	 * Must be non-null before the 2.02.02 path of authorize, which copies it into a
	 * GregorianCalendar with setTime.
	 */
	private Date solicitationDate;
	/**
	 * Must equal a constant name of StEletivaEmergencia, because authorize resolves it with
	 * Enum.valueOf. Other text throws IllegalArgumentException and null throws
	 * NullPointerException.
	 */
	private String solicitationType;
	/**
	 * An empty value makes authorize send the default code from RequiredIcd instead. Null is not
	 * accepted, because isEmpty is called on it.
	 */
	private String cid10;
	private String clinicIndication;
	/**
	 * Each entry is a map written by addService with these keys: opm (Boolean), procedureTable,
	 * procedureCode and procedureDescription (Strings), procedureQuantity (Integer), opmValue
	 * (Float) and opmManufacturer. authorize routes each entry to the OPM or the procedure section
	 * by its opm key.
	 */
	private List<Map<String, Comparable<?>>> procedureList;
	/**
	 * This field and the procedure and OPM fields after it hold the item being typed. A successful
	 * addService resets them to false, empty strings, quantity 0 and value 0.
	 */
	private boolean opm;
	private String procedureTable;
	private String procedureCode;
	private String procedureDescription;
	private Integer procedureQuantity;
	/**
	 * Holds a reference to a list entry. deleteProcedure compares it with deleteProcedure by
	 * identity, not by content.
	 */
	private Object editProcedure;
	
	/**
	 * Collects schema validation errors into the message buffer. Only error() appends, so
	 * fatal errors and warnings are printed but never block sending.
	 */
	public class ErrorHandlerSADT implements ErrorHandler {

		/**
		 * Turns one schema error into Portuguese text and appends it to the enclosing instance's
		 * buffer. Because this is an inner class, each handler writes to the SADT that created it,
		 * and that SADT's authorize reads the result.
		 */
		public void error(SAXParseException exception) throws SAXException {
		    System.out.println("Error: " + exception.getMessage());
		    String s = exception.getMessage();
		    // These two removals reduce a message that only reports the missing DOCTYPE grammar to
		    // an empty string. That string adds nothing, and because authorize trims before
		    // testing, it does not stop the send.
		    s = s.replace("Document is invalid: no grammar found.", "");
		    s = s.replace("Document root element \"ans:mensagemTISS\", must match DOCTYPE root \"null\".", "");
		    s = s.replace("cvc-enumeration-valid:", "");
		    s = s.replace("cvc-type.3.1.3:", "");
		    // The replacements run in this order. For example " The value 'X' of element 'Y' is
		    // not valid." becomes " O valor 'X' do elemento 'Y' não é válido.". Text that matches
		    // none of the fragments stays in English.
		    s = s.replace("The value", "O valor");
		    s = s.replace("of element", "do elemento");
		    s = s.replace("Value", "Valor");
		    s = s.replace("is not valid", "não é válido");
		    s = s.replace("is not facet-valid with respect to enumeration", "não é válido para a lista");
		    s = s.replace("It must be a value from the enumeration.", "deve ser um valor pertencente a lista.");
		    // No separator is added, so several errors reach the page as one continuous text.
		    message.append(s);
		}

		public void fatalError(SAXParseException exception) throws SAXException {
		    System.out.println("FatalError: "+exception.getMessage());
		}

		public void warning(SAXParseException exception) throws SAXException {
		    System.out.println("Warning: "+exception.getMessage()); 
		}
		
	}
	/**
	 * While true, addService refuses a zero quantity and an empty table or code. editProcedure
	 * sets it to false; a successful addService or cancelEdition sets it back to true.
	 */
	private boolean newProcedure = true;
	/**
	 * The list entry chosen for removal. It is cleared when removal is refused and by
	 * cancelEdition, but not after a successful removal.
	 */
	private Object deleteProcedure;
	/**
	 * In setProviderExecutantTissMessage, 1 is the code at the operator, 2 a CNPJ and 3 a CPF, and
	 * any other value sets no identification. setHeaderTissMessage sends every value other than 1
	 * and 2 as a CPF. Null throws in both places when unboxed.
	 */
	private Integer executantCodeType;
	private String executantCode;
	private String executantName;
	/**
	 * Sent as the executant's CNES only when non-empty. It must not be null, because isEmpty is
	 * called on it.
	 */
	private String executantFederalHealthCode;
	private String executantAddressType;
	private String executantAddress;
	private String executantAddressNumber;
	private String executantAddressComplement;
	private String executantIBGECity;
	private String executantCityName;
	private String executantState;
	private String executantCEP;
	/**
	 * Performs the send for both versions. authorize casts its reply to the MensagemTISS class of
	 * the version in use, so it must be set before authorize runs.
	 */
	private SendMessageTISS sendMessageTiss;
	/**
	 * Zero means no value. addService stores the number as a Float, and authorize leaves out any
	 * OPM value whose text is "0.0".
	 */
	private float opmValue;
	private String opmManufacturer;
	
	/**
	 * Both payer fields are loaded from TissProperties at the start of the 2.02.02 path of
	 * authorize. setHeaderTissMessage and setHeaderSolicitationTissMessage read them, so they only
	 * work after authorize has filled and checked them. A type of "ANS" in any letter case sends
	 * payerCode as an ANS registration; any other type sends it as a CNPJ.
	 */
	String payerType = null;
	String payerCode = null;
	
	public String getMainGuideNumber() {
		return mainGuideNumber;
	}

	public void setMainGuideNumber(String mainGuideNumber) {
		this.mainGuideNumber = mainGuideNumber;
	}


	public String getGuideNumber() {
		return guideNumber;
	}

	public void setGuideNumber(String number) {
		this.guideNumber = number;
	}		

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInsurancePlan() {
		return insurancePlan;
	}

	public void setInsurancePlan(String insurancePlan) {
		this.insurancePlan = insurancePlan;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getNationalHealthCard() {
		return nationalHealthCard;
	}

	public void setNationalHealthCard(String nationalHealthCard) {
		this.nationalHealthCard = nationalHealthCard;
	}

	public Integer getProviderCodeType() {
		return providerCodeType;
	}

	public void setProviderCodeType(Integer providerCodeType) {
		this.providerCodeType = providerCodeType;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getFederalHealthCode() {
		return federalHealthCode;
	}

	public void setFederalHealthCode(String federalHealthCode) {
		this.federalHealthCode = federalHealthCode;
	}

	public String getProfessionalName() {
		return professionalName;
	}

	public void setProfessionalName(String professionalName) {
		this.professionalName = professionalName;
	}

	public String getProfessionalCouncil() {
		return professionalCouncil;
	}

	public void setProfessionalCouncil(String professionalCouncil) {
		this.professionalCouncil = professionalCouncil;
	}

	public String getProfessionalCouncilNumber() {
		return professionalCouncilNumber;
	}

	public void setProfessionalCouncilNumber(String professionalCouncilNumber) {
		this.professionalCouncilNumber = professionalCouncilNumber;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCbos() {
		return cbos;
	}

	public void setCbos(String cbos) {
		this.cbos = cbos;
	}

	public Date getSolicitationDate() {
		return solicitationDate;
	}

	public void setSolicitationDate(Date solicitationDate) {
		this.solicitationDate = solicitationDate;
	}

	public String getSolicitationType() {
		return solicitationType;
	}

	public void setSolicitationType(String solicitationType) {
		this.solicitationType = solicitationType;
	}

	public String getCid10() {
		return cid10;
	}

	public void setCid10(String cid10) {
		this.cid10 = cid10;
	}

	public String getClinicIndication() {
		return clinicIndication;
	}

	public void setClinicIndication(String clinicIndication) {
		this.clinicIndication = clinicIndication;
	}

	/**
	 * Creates the list on first access, so the field is non-null after any call. authorize relies
	 * on this: it calls the getter before iterating the field directly.
	 */
	public List<Map<String, Comparable<?>>> getProcedureList() {
		if (procedureList == null) {
			procedureList = new ArrayList<Map<String, Comparable<?>>>();
		}
		return procedureList;
	}

	public void setProcedureList(List<Map<String, Comparable<?>>> procedureList) {
		this.procedureList = procedureList;
	}

	public boolean isOpm() {
		return opm;
	}

	public void setOpm(boolean opm) {
		this.opm = opm;
	}

	public String getProcedureTable() {
		return procedureTable;
	}

	public void setProcedureTable(String procedureTable) {
		this.procedureTable = procedureTable;
	}

	public String getProcedureCode() {
		return procedureCode;
	}

	public void setProcedureCode(String procedureCode) {
		this.procedureCode = procedureCode;
	}

	public String getProcedureDescription() {
		return procedureDescription;
	}

	public void setProcedureDescription(String procedureDescription) {
		this.procedureDescription = procedureDescription;
	}

	public Boolean getProviderCouncil() {
		return providerCouncil;
	}

	public void setProviderCouncil(Boolean providerCouncil) {
		this.providerCouncil = providerCouncil;
	}

	public String getProviderProfessionalCouncil() {
		return providerProfessionalCouncil;
	}

	public void setProviderProfessionalCouncil(String providerProfessionalCouncil) {
		this.providerProfessionalCouncil = providerProfessionalCouncil;
	}

	public String getProviderState() {
		return providerState;
	}

	public void setProviderState(String providerState) {
		this.providerState = providerState;
	}

	public String getProviderCouncilNumber() {
		return providerCouncilNumber;
	}

	public void setProviderCouncilNumber(String providerCouncilNumber) {
		this.providerCouncilNumber = providerCouncilNumber;
	}

	public Object getEditProcedure() {
		return editProcedure;
	}

	public void setEditProcedure(Object editProcedure) {
		this.editProcedure = editProcedure;
	}

	public boolean isNewProcedure() {
		return newProcedure;
	}

	public void setNewProcedure(boolean newProcedure) {
		this.newProcedure = newProcedure;
	}

	public Object getDeleteProcedure() {
		return deleteProcedure;
	}

	public void setDeleteProcedure(Object deleteProcedure) {
		this.deleteProcedure = deleteProcedure;
	}

	public void setProcedureQuantity(Integer procedureQuantity) {
		this.procedureQuantity = procedureQuantity;
	}

	public Integer getProcedureQuantity() {
		return procedureQuantity;
	}

	public Integer getExecutantCodeType() {
		return executantCodeType;
	}

	public void setExecutantCodeType(Integer executantCodeType) {
		this.executantCodeType = executantCodeType;
	}

	public String getExecutantCode() {
		return executantCode;
	}

	public void setExecutantCode(String executantCode) {
		this.executantCode = executantCode;
	}

	public String getExecutantName() {
		return executantName;
	}

	public void setExecutantName(String executantName) {
		this.executantName = executantName;
	}

	public SendMessageTISS getSendMessageTiss() {
		return sendMessageTiss;
	}

	public void setSendMessageTiss(SendMessageTISS sendMessageTiss) {
		this.sendMessageTiss = sendMessageTiss;
	}

	public String getExecutantFederalHealthCode() {
		return executantFederalHealthCode;
	}

	public void setExecutantFederalHealthCode(String executantFederalHealthCode) {
		this.executantFederalHealthCode = executantFederalHealthCode;
	}

	public String getExecutantAddressType() {
		return executantAddressType;
	}

	public void setExecutantAddressType(String executantAddressType) {
		this.executantAddressType = executantAddressType;
	}

	public String getExecutantAddress() {
		return executantAddress;
	}

	public void setExecutantAddress(String executantAddress) {
		this.executantAddress = executantAddress;
	}

	public String getExecutantAddressNumber() {
		return executantAddressNumber;
	}

	public void setExecutantAddressNumber(String executantAddressNumber) {
		this.executantAddressNumber = executantAddressNumber;
	}

	public String getExecutantAddressComplement() {
		return executantAddressComplement;
	}

	public void setExecutantAddressComplement(String executantAddressComplement) {
		this.executantAddressComplement = executantAddressComplement;
	}

	public String getExecutantIBGECity() {
		return executantIBGECity;
	}

	public void setExecutantIBGECity(String executantIBGECity) {
		this.executantIBGECity = executantIBGECity;
	}

	public String getExecutantCityName() {
		return executantCityName;
	}

	public void setExecutantCityName(String executantCityName) {
		this.executantCityName = executantCityName;
	}

	public String getExecutantState() {
		return executantState;
	}

	public void setExecutantState(String executantState) {
		this.executantState = executantState;
	}

	public String getExecutantCEP() {
		return executantCEP;
	}

	public void setExecutantCEP(String executantCEP) {
		this.executantCEP = executantCEP;
	}

	public float getOpmValue() {
		return opmValue;
	}

	public void setOpmValue(float opmValue) {
		this.opmValue = opmValue;
	}

	public String getOpmManufacturer() {
		return opmManufacturer;
	}

	public void setOpmManufacturer(String opmManufacturer) {
		this.opmManufacturer = opmManufacturer;
	}

	public SolicitationResult getSolicitationResult() {
		return solicitationResult;
	}

	public void setSolicitationResult(SolicitationResult solicitationResult) {
		this.solicitationResult = solicitationResult;
	}

	/**
	 * Appends the item being typed to procedureList and resets the entry fields. If quantity,
	 * table or code is null, it returns "" and does nothing else. Otherwise it returns null, both
	 * after an append and after posting field errors. For example, quantity 2, table "T" and code
	 * "C" append one map and reset the quantity to 0. Quantity 0 with an empty code posts two
	 * errors and appends nothing.
	 */
	public String addService() {

		// The null tests come first so that the intValue and isEmpty calls below cannot throw. A
		// null field therefore skips the validation messages entirely.
		if (getProcedureQuantity() != null && 
			getProcedureTable() != null && getProcedureCode() != null) {

			// While editing (newProcedure false), the non-zero and non-empty checks are skipped
			// and the item is appended as entered; edit mode then ends. A quantity of 0 is
			// rejected only for new entries.
			if ((getProcedureQuantity().intValue() != 0 
					&&  getProcedureTable() != null && getProcedureCode() != null &&
					!getProcedureTable().isEmpty() && !getProcedureCode().isEmpty())
					|| !isNewProcedure()) {

				HashMap<String, Comparable<?>> item = new HashMap<String, Comparable<?>>();
				
				// isOpm is autoboxed to Boolean. authorize later compares that value's toString
				// with "true".
				item.put("opm", isOpm());			
				item.put("procedureTable", getProcedureTable());
				item.put("procedureCode", getProcedureCode());
				item.put("procedureDescription", getProcedureDescription());
				item.put("procedureQuantity", getProcedureQuantity());
				// A Float of zero prints as "0.0", which is the exact text authorize uses to omit
				// the OPM value.
				item.put("opmValue", getOpmValue());
				item.put("opmManufacturer", getOpmManufacturer());
				
				getProcedureList().add(item);
				
				// The same reset values as cancelEdition. After an append the quantity is 0, so
				// pressing add again with the empty entry posts field errors instead of returning
				// "".
				setOpm(false);
				setProcedureCode("");
				setProcedureDescription("");
				setProcedureQuantity(0);
				setProcedureTable("");
				setOpmManufacturer("");
				setOpmValue(new Float(0));
				setNewProcedure(true);

				return null;
			} else {
                // Each missing field gets its own message under its own component id, so all of
                // them are flagged in one pass. A single message would show only the first
                // problem.
                if ( getProcedureQuantity().intValue() == 0){
                    FacesContext.getCurrentInstance().addMessage("htzform:procedureQuantity",
                            new FacesMessage(FacesMessage.SEVERITY_ERROR,"O campo 'Qt. Solic.' é Obrigatório", "O campo 'Qt. Solic.' é Obrigatório"));
                }
				if ( getProcedureTable() == null || getProcedureTable().isEmpty()){
					FacesContext.getCurrentInstance().addMessage("htzform:procedureTable",
                            new FacesMessage(FacesMessage.SEVERITY_ERROR,"O campo 'Tabela' é Obrigatório", "O campo 'Tabela' é Obrigatório"));
                }
				if ( getProcedureCode() == null || getProcedureCode().isEmpty()){
					FacesContext.getCurrentInstance().addMessage("htzform:procedureCode",
							new FacesMessage(FacesMessage.SEVERITY_ERROR,"O campo 'Código do Procedimento' é Obrigatório", "O campo 'Código do Procedimento' é Obrigatório"));
                }
				return null;
			}
		} else
			return "";
	}

	/**
	 * Returns "" when the list is empty. Returns null when configuration, header building or
	 * validation stops the send, when the reply is null, or when it carries a business fault.
	 * Otherwise it returns the navigation outcome from the processResult method. The type
	 * parameter U only types the assembler lookup on the 2.02.03 path.
	 */
	public <U> Object authorize() {
		
		// A fresh buffer on every call, so errors from an earlier validation cannot block this
		// one. The ErrorHandlerSADT instances created below append into it.
		this.message = new StringBuffer();
		
		String version = null;		
		try {
			// If the property cannot be read, version stays null. The 2.02.03 comparison then
			// fails and the 2.02.02 path runs.
			version = FoundationProperties.getProperty(FoundationPropertiesEnum.COM_TOTVS_SAUDE_TISS_INTERFACE_SUPPORTVERSION);	
		} catch (FoundationPropertiesException e1) {
			e1.printStackTrace();
		}

		// This getter call also creates the list when it is absent, so the null test can never be
		// true. It is also what lets the 2.02.02 loop use the field directly.
		if (getProcedureList() != null && getProcedureList().size() == 0) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Guia sem procedimento!",
							"Guia sem procedimento!"));
			return "";
		}
		
		if (TISSVersion.VERSION_2_02_03.versionString().equals(version)) {
			try {
				// The 2.02.03 message is produced by the implementation registered for this
				// message type, version and guide type. No field of this bean is passed to
				// assembler.
				GenericAssembler<MensagemTISS, U> implementation = GenericAssembler.getImplementation(EnumMessageType.SOLICITACAO_PROCEDIMENTOS, TISSVersion.VERSION_2_02_03, EnumGuideType.SADT);
				MensagemTISS requestMessage = (MensagemTISS) implementation.assembler(null, null);
				
				StringWriter sw = (StringWriter) JaxbUtil.marshal(requestMessage, new StringWriter(), new Class[] {MensagemTISS.class});
				
				// The marshalled text is used only for validation; the requestMessage object is
				// what gets sent. Errors land in this.message through the handler.
				XmlUtil.validateTissXml(sw.toString().getBytes(), TISSVersion.VERSION_2_02_03, new ErrorHandlerSADT(), null);
				
				if (!this.message.toString().trim().isEmpty()) {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, this.message.toString(), null));
					return null;
				}
				
				MensagemTISS msgTissResult = (MensagemTISS) getSendMessageTiss().sendMessageTiss(requestMessage, TISSVersion.VERSION_2_02_03);
				Object resultProcess = null;	
				// A null reply returns null and posts no page message.
				if (null != msgTissResult) {
		        	
		        	// A business fault is only shown as a warning and resultProcess stays null.
		        	// Only a reply without a fault reaches the result mapping.
		        	if (null != msgTissResult.getCabecalho().getFalhaNegocio()) {
						String newLine = System.getProperty("line.separator");
		                CabecalhoTransacao.FalhaNegocio fault = msgTissResult.getCabecalho().getFalhaNegocio();
		                // This local buffer hides the field of the same name inside this
		                // block. Validation output is therefore reached only through the qualified
		                // this.message.
		                StringBuffer message = new StringBuffer();
		                message.append("Codigo da Glosa: " + fault.getCodigoGlosa());
		                message.append(newLine);
		                message.append("Descricao da Glosa: " + fault.getDescricaoGlosa());
		                message.append(newLine);
		                message.append("Observarcao: " + fault.getObservacao());
		                message.append(newLine);
		    			FacesContext.getCurrentInstance().addMessage(
		    					null,
		    					new FacesMessage(FacesMessage.SEVERITY_WARN,
		    							message.toString(),
		    							message.toString()));
		    		} else {
		    			resultProcess = processResultMessageTissV20203(msgTissResult);
		    		}
		        }				
				return resultProcess;
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		} else {
			try {
				payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
				payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			// A null or empty value stops here with a configuration error. This happens before the
			// header helpers call toUpperCase on payerType or copy payerCode.
			if (payerType == null || payerCode == null || payerType.isEmpty() || payerCode.isEmpty()) {
				FacesContext.getCurrentInstance().addMessage(
						null,
						new FacesMessage(
								FacesMessage.SEVERITY_ERROR,
								"Erro de Configuração da Operadora: Tipo de Código/Código da Operadora está com problema. Favor entrar em contato com o administrador.",
								null));
				return null;
			}
			
			ObjectFactory objFactory = new ObjectFactory();
	
			br.gov.ans.tissnet.ws.v20202.MensagemTISS mensagemTISS = objFactory.createMensagemTISS();
			TissTypeConverterUtils conversor = new TissTypeConverterUtils();
	
			// setHeaderTissMessage returns null only when the software identification properties
			// cannot be read. In that case nothing is built further and nothing is sent.
			br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao header = setHeaderTissMessage();
			if (null == header) {
				FacesContext.getCurrentInstance().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR,
								"Erro ao gerar o cabecalho do XML TISS.", null));
				return null;
			}
			
			mensagemTISS.setCabecalho(header);
	
			br.gov.ans.tissnet.ws.v20202.MensagemTISS.PrestadorParaOperadora prestadorParaOperadora = objFactory
					.createMensagemTISSPrestadorParaOperadora();
			br.gov.ans.tissnet.ws.v20202.MensagemTISS.PrestadorParaOperadora.SolicitacaoProcedimento solicitacaoProcedimento = objFactory
					.createMensagemTISSPrestadorParaOperadoraSolicitacaoProcedimento();
	
			CtGuiaSolicitacaoSPSADT ctGuiaSolicitacaoSPSADT = objFactory
					.createCtGuiaSolicitacaoSPSADT();
	
			ctGuiaSolicitacaoSPSADT.setIdentificacaoGuiaSolicitacaoSADTSP(setHeaderSolicitationTissMessage());
			ctGuiaSolicitacaoSPSADT.setDadosBeneficiario(setUserTissMessage());
	
			if ( getMainGuideNumber() != null &&
				!getMainGuideNumber().isEmpty()) {
				ctGuiaSolicitacaoSPSADT.setNumeroGuiaPrincipal(getMainGuideNumber());
			}
	
			ctGuiaSolicitacaoSPSADT.setDadosSolicitante(setRequestorTissMessage());
			ctGuiaSolicitacaoSPSADT
					.setPrestadorExecutante(setProviderExecutantTissMessage());
			// Enum.valueOf requires solicitationType to match a constant name exactly, so an
			// unmatched value aborts authorize with an exception instead of a page message.
			ctGuiaSolicitacaoSPSADT
					.setCaraterSolicitacao(Enum.valueOf(
							StEletivaEmergencia.class, getSolicitationType()));
			GregorianCalendar dateConvert = new GregorianCalendar();
			// The full date and time of the solicitation go to getAsFullDate. A null date makes
			// setTime throw.
			dateConvert.setTime(getSolicitationDate());	
			
			ctGuiaSolicitacaoSPSADT.setDataHoraSolicitacao(conversor
					.getAsFullDate(dateConvert));
	
			// Both containers are created up front. Each list entry goes into exactly one of them,
			// chosen by its opm flag.
			CtProcedimentosSolicitados ctProcedimentosSolicitados = objFactory
					.createCtProcedimentosSolicitados();
			CtOPMSolicitadas ctOPMSolicitadas = objFactory.createCtOPMSolicitadas();
	
			// Iterates the field itself. The getProcedureList call above guarantees it is non-null
			// and non-empty.
			for (Map<String, Comparable<?>> item : procedureList) {
				
				// Comparing text works for the Boolean stored by addService, because Boolean.TRUE
				// prints "true". An entry without an opm key would throw here.
				if ("true".equals(item.get("opm").toString())) {
					CtOPMSolicitadas.OPMSolicitada solicitada = objFactory.createCtOPMSolicitadasOPMSolicitada();
					// The quantity is rebuilt from its text, so Integer 3 becomes BigDecimal 3
					// with scale 0.
					solicitada.setQuantidadeSolicitada(new BigDecimal(item.get("procedureQuantity").toString()));
					if(item.get("opmManufacturer") != null){
						solicitada.setFabricante(item.get("opmManufacturer").toString());
					}
					// A value such as 12.5f goes through its text to a Double and then to
					// BigDecimal.valueOf, which yields 12.5. Building directly from the float
					// would give its full binary expansion.
					if(item.get("opmValue").toString() != null && !"0.0".equals(item.get("opmValue").toString())){
						solicitada.setValor(BigDecimal.valueOf(new Double( item.get("opmValue").toString() ) ) );
					}
					
					CtTabela ctTabela = objFactory.createCtTabela();
					ctTabela.setCodigo(item.get("procedureCode").toString());
					ctTabela.setTipoTabela(item.get("procedureTable").toString());
					
					// The descricao element is attached only for non-empty text. The stored
					// description must be non-null, because toString is called on it.
					if( !item.get("procedureDescription").toString().isEmpty() ){
						// CtTabela takes the description wrapped as a JAXBElement named descricao
						// in the TISS schemas namespace, so it is built here by hand.
						JAXBElement <String> description = new JAXBElement<String> (
								new QName("http://www.ans.gov.br/padroes/tiss/schemas", "descricao"), 
								java.lang.String.class, 
								item.get("procedureDescription").toString()
								);
						ctTabela.setDescricao(description);
					}
					solicitada.setOPM(ctTabela);
					
					ctOPMSolicitadas.getOPMSolicitada().add(solicitada);
				} else {
					CtProcedimentosSolicitados.ProcedimentoSolicitado procedimentoSolicitado = objFactory.createCtProcedimentosSolicitadosProcedimentoSolicitado();
	
					CtTabela ctTabela = objFactory.createCtTabela();
					ctTabela.setCodigo(item.get("procedureCode").toString());
					
					if( !item.get("procedureDescription").toString().isEmpty() ){
						JAXBElement <String> description = new JAXBElement<String> (
								new QName("http://www.ans.gov.br/padroes/tiss/schemas", "descricao"), 
								java.lang.String.class, 
								item.get("procedureDescription").toString()
								);
						ctTabela.setDescricao(description);
					}
					
					ctTabela.setTipoTabela(item.get("procedureTable").toString());
	
					procedimentoSolicitado.setProcedimento(ctTabela);
					
					procedimentoSolicitado.setQuantidadeSolicitada(new BigDecimal( item.get("procedureQuantity").toString()) );
					
					ctProcedimentosSolicitados.getProcedimentoSolicitado().add(procedimentoSolicitado);
				}
			}
			
			// The OPM section is attached only when it holds at least one item. The procedure
			// section is always attached, even when every entry was OPM and it is empty.
			if (ctOPMSolicitadas != null && ctOPMSolicitadas.getOPMSolicitada().size() > 0){
				ctGuiaSolicitacaoSPSADT.setOpmSolicitada(ctOPMSolicitadas);
			}
			ctGuiaSolicitacaoSPSADT
					.setProcedimentosSolicitados(ctProcedimentosSolicitados);
	
		
			CtDiagnostico diagnostic = objFactory.createCtDiagnostico();
			// The table is fixed to CID-10 whether the code comes from the form or from the
			// default.
			diagnostic.setNomeTabela(StTabelasDiagnostico.CID_10);
			
			if (!getCid10().isEmpty()) {
				diagnostic.setCodigoDiagnostico(getCid10());
			} else {
				// Sem CID informado, usa o CID padrão
				try {
					// If the default cannot be obtained, the exception is printed, the code stays
					// unset, and the message continues without a diagnosis code.
					diagnostic.setCodigoDiagnostico(RequiredIcd.getInstance().getDefaultIcd());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
					
			// The diagnosis is wrapped as element Diagnostico in the TISS schemas namespace, the
			// form setDiagnostico accepts.
			JAXBElement<CtDiagnostico> jaxbDiagnostic = new JAXBElement<CtDiagnostico>(
					new QName("http://www.ans.gov.br/padroes/tiss/schemas",
							"Diagnostico"), CtDiagnostico.class, diagnostic);
			ctGuiaSolicitacaoSPSADT.setDiagnostico(jaxbDiagnostic);
	
			solicitacaoProcedimento.setGuiaSolicitacaoSADT(ctGuiaSolicitacaoSPSADT);
			prestadorParaOperadora
					.setSolicitacaoProcedimento(solicitacaoProcedimento);
			mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);
	
			// The epilogue exists before calculateHash runs and receives the hash only afterwards.
			// Any change to the message after this point would leave the stored hash out of step
			// with the content.
			mensagemTISS.setEpilogo(objFactory.createMensagemTISSEpilogo());
			
			try {
				String factoryClassName = HashCalculator.getAlternativeTransformerFactoryName();
				// Any failure while finding the transformer factory or hashing aborts with a
				// RuntimeException, before anything is sent.
				String msgHash = HashCalculator.calculateHash(mensagemTISS, factoryClassName);
				mensagemTISS.getEpilogo().setHash(msgHash);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			
			try {
				
				// Marshalled and validated as 2.02.02. The shared buffer was emptied at the start
				// of authorize, so only this validation's errors are tested below.
				StringWriter xml = (StringWriter) JaxbUtil.marshal(mensagemTISS, new StringWriter(), new Class[] {br.gov.ans.tissnet.ws.v20202.MensagemTISS.class});
				XmlUtil.validateTissXml(xml.toString().getBytes(), TISSVersion.VERSION_2_02_02, new ErrorHandlerSADT(), null);
				
				// A buffer that is blank after trimming holds only messages reduced to nothing,
				// which do not block the send.
				if (!this.message.toString().trim().isEmpty()) {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, this.message.toString(), null));
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
						
			// The reply is cast to the 2.02.02 class, matching the version passed to
			// sendMessageTiss. A null reply falls through and returns null.
			br.gov.ans.tissnet.ws.v20202.MensagemTISS result = (br.gov.ans.tissnet.ws.v20202.MensagemTISS) getSendMessageTiss().sendMessageTiss(mensagemTISS, TISSVersion.VERSION_2_02_02);
			Object resultProcess = null;
	        if (null != result) {
	        	
	        	if (null != result.getCabecalho().getFalhaNegocio()) {
					String newLine = System.getProperty("line.separator");
	                br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao.FalhaNegocio fault = result.getCabecalho().getFalhaNegocio();
	                // This local buffer hides the field of the same name inside this block.
	                // Validation output is therefore reached only through the qualified
	                // this.message.
	                StringBuffer message = new StringBuffer();
	                message.append("Codigo da Glosa: " + fault.getCodigoGlosa());
	                message.append(newLine);
	                message.append("Descricao da Glosa: " + fault.getDescricaoGlosa());
	                message.append(newLine);
	                message.append("Observarcao: " + fault.getObservacao());
	                message.append(newLine);
					FacesContext.getCurrentInstance().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_WARN,
									message.toString(),
									message.toString()));
				} else {
					// Reached only when the reply has no business fault. The header branch of
					// processResultMessageTiss therefore finds no fault on this path.
					resultProcess = processResultMessageTiss(result);
				}
	        }
			return resultProcess;
		}
	}
		
	/**
	 * Copies a 2.02.03 reply into solicitationResult. It returns "pageResultSADT" whenever the
	 * reply has an OperadoraParaPrestador section, even one with no authorizations, and null
	 * otherwise, including when only a header fault was recorded. With several authorizations,
	 * each overwrites the scalar fields, so the last one's values remain. procedureList is
	 * replaced by every authorization that lists procedures.
	 */
	private String processResultMessageTissV20203( MensagemTISS result ){
		
		if( result != null ){
			
			if( result.getCabecalho() != null ){
				// A header fault is stored as a one-element list of maps. It uses the same
				// negativeCode and negativeDescription keys as the per-item denials below.
				List<HashMap<String, String>> headerNegatives = new ArrayList<HashMap<String, String>>();
				CabecalhoTransacao.FalhaNegocio falhaNegocio = result.getCabecalho().getFalhaNegocio();
				if( falhaNegocio != null ){
					HashMap<String, String> negatives = new HashMap<String, String>();
					negatives.put( "negativeCode", falhaNegocio.getCodigoGlosa());
					negatives.put( "negativeDescription", falhaNegocio.getDescricaoGlosa());
					headerNegatives.add(negatives);
					
					getSolicitationResult().setHeaderNegative( headerNegatives );
				}
			}
			
			if( result.getOperadoraParaPrestador() != null ){
				
				List<MensagemTISS.OperadoraParaPrestador.AutorizacaoServico> autorizacaoServico = result.getOperadoraParaPrestador().getAutorizacaoServico();
				for (MensagemTISS.OperadoraParaPrestador.AutorizacaoServico autorizacaoServico2 : autorizacaoServico) {
					
					//Identificacao da Autorizacao
					CtCabecalhoGuia identificacaoAutorizacao = autorizacaoServico2.getIdentificacaoAutorizacao();
					
					// The authorization identification and its emission date are dereferenced
					// without checks, so an authorization missing either throws here.
					getSolicitationResult().setGuideEmissionDate( identificacaoAutorizacao.getDataEmissaoGuia().toGregorianCalendar().getTime());
					
					getSolicitationResult().setMainGuideNumber( identificacaoAutorizacao.getNumeroGuiaOperadora());
					getSolicitationResult().setGuideNumber( identificacaoAutorizacao.getNumeroGuiaPrestador());
					
					if( autorizacaoServico2.getStatusSolicitacao() != null ){
						// "1" maps to Aprovado, "2" to Auditoria, and any other non-null value to
						// Negado. A null status leaves the previously stored status unchanged.
						if( autorizacaoServico2.getStatusSolicitacao().equals("1")){
							getSolicitationResult().setSolicitationStatus( "Aprovado" );
						}else if( autorizacaoServico2.getStatusSolicitacao().equals("2")){
							getSolicitationResult().setSolicitationStatus( "Auditoria" );
						}else{
							getSolicitationResult().setSolicitationStatus( "Negado" );
						}
							
					}
					
					CtBeneficiario beneficiario = autorizacaoServico2.getBeneficiario();
					// The beneficiary is dereferenced without a check. Card validity and CNS are
					// copied only when present, so earlier values survive otherwise.
					getSolicitationResult().setRegistrationId(beneficiario.getNumeroCarteira());
					getSolicitationResult().setName( beneficiario.getNomeBeneficiario());
					getSolicitationResult().setInsurancePlan( beneficiario.getNomePlano());
					
					if( beneficiario.getValidadeCarteira() != null ){
						getSolicitationResult().setExpirationDate( new Date( beneficiario.getValidadeCarteira().toGregorianCalendar().getTimeInMillis()));
					}
					if( beneficiario.getNumeroCNS() != null ){
						getSolicitationResult().setNationalHealthCard( beneficiario.getNumeroCNS());						
					}
					
					CtContratado prestadorAutorizado = autorizacaoServico2.getPrestadorAutorizado();
					if( prestadorAutorizado != null ){
						if( prestadorAutorizado.getIdentificacao() != null  ){
							// Precedence is CNPJ, then the code at the operator, then CPF. The
							// type numbers 2, 1 and 4 are the same ones setRequestorTissMessage
							// reads from providerCodeType.
							if( prestadorAutorizado.getIdentificacao().getCNPJ() != null ){
								getSolicitationResult().setProviderCode( prestadorAutorizado.getIdentificacao().getCNPJ());
								getSolicitationResult().setProviderCodeType( 2 );
							}else if( prestadorAutorizado.getIdentificacao().getCodigoPrestadorNaOperadora() != null ){
								getSolicitationResult().setProviderCode( prestadorAutorizado.getIdentificacao().getCodigoPrestadorNaOperadora()); 
								getSolicitationResult().setProviderCodeType( 1 );
							}else if( prestadorAutorizado.getIdentificacao().getCPF() != null ){
								getSolicitationResult().setProviderCode( prestadorAutorizado.getIdentificacao().getCPF());
								getSolicitationResult().setProviderCodeType( 4 );
							}
						}
						
						getSolicitationResult().setProviderName( prestadorAutorizado.getNomeContratado());
						if( prestadorAutorizado.getNumeroCNES() != null ){
							getSolicitationResult().setFederalHealthCode( prestadorAutorizado.getNumeroCNES() );
						}
						
					}
					
					
					//Dados da Autorizacao da Internacao
					if( autorizacaoServico2.getDadosAutorizacao() != null ){
						// Each present date is converted through GregorianCalendar to a Date.
						// Authorized days are stored as text through toString.
						CtAutorizacaoGuiaInternacao dadosAutorizacao = autorizacaoServico2.getDadosAutorizacao();
						
						if( dadosAutorizacao.getDataAutorizacao() != null ){
							getSolicitationResult().setAutorizationDate( dadosAutorizacao.getDataAutorizacao().toGregorianCalendar().getTime());
						}
						
						if( dadosAutorizacao.getDataProvavelAdmisHosp() != null ){
							getSolicitationResult().setHospitalDate(dadosAutorizacao.getDataProvavelAdmisHosp().toGregorianCalendar().getTime());
						}
						
						if( dadosAutorizacao.getDiasAutorizado() != null ){
							getSolicitationResult().setAllowedDays( dadosAutorizacao.getDiasAutorizado().toString());
						}
						if( dadosAutorizacao.getSenhaAutorizacao() != null ){
							getSolicitationResult().setAutorizationPassword( dadosAutorizacao.getSenhaAutorizacao());
						}
						if( dadosAutorizacao.getTipoAcomodacao() != null ){
							getSolicitationResult().setAccommodationType( dadosAutorizacao.getTipoAcomodacao());
						}
						if( dadosAutorizacao.getValidadeSenha() != null ){
							getSolicitationResult().setPasswordExpiration( dadosAutorizacao.getValidadeSenha().toGregorianCalendar().getTime());
						}
					}
					
					if( autorizacaoServico2.getProcedimentos() != null && autorizacaoServico2.getProcedimentos().getProcedimento() != null ){
						
						List<CtItemSolicitacao> procedimento = autorizacaoServico2.getProcedimentos().getProcedimento();
						List<HashMap<String, Object>> resultProcedureList = new ArrayList<HashMap<String,Object>>();
						// Each procedure becomes a map with tableCode, tableType,
						// procedureDescription (taken from observacao), procedureAuthorized,
						// procedureQuantity and procedureStatus. tableDescription is added only
						// when present, and negative, a list of code and description maps, only
						// when the item has denials.
						for (CtItemSolicitacao ctItemSolicitacao : procedimento) {
							HashMap<String, Object> resultProcedure = new HashMap<String, Object>();
						
							//Items Negados
							if( ctItemSolicitacao.getGlosas() != null ){
								List<CtMotivoGlosa> motivoGlosa = ctItemSolicitacao.getGlosas().getMotivoGlosa();
								
								List<HashMap<String, String>> negativeList = new ArrayList<HashMap<String, String>>();
								
								for (CtMotivoGlosa ctMotivoGlosa : motivoGlosa) {
									HashMap<String, String> negative = new HashMap<String, String>();
									negative.put("negativeCode", ctMotivoGlosa.getCodigoGlosa());
									negative.put("negativeDescription", ctMotivoGlosa.getDescricaoGlosa());
									
									negativeList.add(negative);
								}
								
								resultProcedure.put("negative", negativeList);
							}
							
							resultProcedure.put("tableCode", ctItemSolicitacao.getIdentificacaoProcedimentos().getCodigo());
							if( ctItemSolicitacao.getIdentificacaoProcedimentos().getDescricao() != null ){
								resultProcedure.put("tableDescription", ctItemSolicitacao.getIdentificacaoProcedimentos().getDescricao().getValue());
							}
							
							resultProcedure.put("tableType", ctItemSolicitacao.getIdentificacaoProcedimentos().getTipoTabela());
							resultProcedure.put("procedureDescription", ctItemSolicitacao.getObservacao());
							resultProcedure.put("procedureAuthorized", ctItemSolicitacao.getQuantidadeAutorizada());
							resultProcedure.put("procedureQuantity", ctItemSolicitacao.getQuantidadeSolicitada());								
							resultProcedure.put("procedureStatus", ctItemSolicitacao.getStatusSolicitacaoProcedimento() );
							resultProcedureList.add(resultProcedure);
						}
						
						getSolicitationResult().setProcedureList(resultProcedureList);
					}
				}
			// Inside the OperadoraParaPrestador check, so a reply without that section ends at the
			// final return null.
			return "pageResultSADT";
			}
		}
		
		return null;
	}
	
	
	/**
	 * Performs the same mapping as processResultMessageTissV20203 over the 2.02.02 reply classes,
	 * with identical map keys, status texts, code type numbers and return values. A change to one
	 * mapping needs the same change in the other for the result page to behave alike for both
	 * versions.
	 */
	private String processResultMessageTiss(
			br.gov.ans.tissnet.ws.v20202.MensagemTISS result) {
		
		if( result != null ){
			
			if( result.getCabecalho() != null ){
				List<HashMap<String, String>> headerNegatives = new ArrayList<HashMap<String, String>>();
				br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao.FalhaNegocio falhaNegocio = result.getCabecalho().getFalhaNegocio();
				if( falhaNegocio != null ){
					HashMap<String, String> negatives = new HashMap<String, String>();
					negatives.put( "negativeCode", falhaNegocio.getCodigoGlosa());
					negatives.put( "negativeDescription", falhaNegocio.getDescricaoGlosa());
					headerNegatives.add(negatives);
					
					getSolicitationResult().setHeaderNegative( headerNegatives );
				}
			}
			
			if( result.getOperadoraParaPrestador() != null ){
				
				List<br.gov.ans.tissnet.ws.v20202.MensagemTISS.OperadoraParaPrestador.AutorizacaoServico> autorizacaoServico = result.getOperadoraParaPrestador().getAutorizacaoServico();
				for (br.gov.ans.tissnet.ws.v20202.MensagemTISS.OperadoraParaPrestador.AutorizacaoServico autorizacaoServico2 : autorizacaoServico) {
					
					//Identificacao da Autorizacao
					br.gov.ans.tissnet.ws.v20202.CtCabecalhoGuia identificacaoAutorizacao = autorizacaoServico2.getIdentificacaoAutorizacao();
					
					getSolicitationResult().setGuideEmissionDate( identificacaoAutorizacao.getDataEmissaoGuia().toGregorianCalendar().getTime());
					
					getSolicitationResult().setMainGuideNumber( identificacaoAutorizacao.getNumeroGuiaOperadora());
					getSolicitationResult().setGuideNumber( identificacaoAutorizacao.getNumeroGuiaPrestador());
					
					if( autorizacaoServico2.getStatusSolicitacao() != null ){
						if( autorizacaoServico2.getStatusSolicitacao().equals("1")){
							getSolicitationResult().setSolicitationStatus( "Aprovado" );
						}else if( autorizacaoServico2.getStatusSolicitacao().equals("2")){
							getSolicitationResult().setSolicitationStatus( "Auditoria" );
						}else{
							getSolicitationResult().setSolicitationStatus( "Negado" );
						}
							
					}
					
					br.gov.ans.tissnet.ws.v20202.CtBeneficiario beneficiario = autorizacaoServico2.getBeneficiario();
					getSolicitationResult().setRegistrationId(beneficiario.getNumeroCarteira());
					getSolicitationResult().setName( beneficiario.getNomeBeneficiario());
					getSolicitationResult().setInsurancePlan( beneficiario.getNomePlano());
					
					if( beneficiario.getValidadeCarteira() != null ){
						getSolicitationResult().setExpirationDate( new Date( beneficiario.getValidadeCarteira().toGregorianCalendar().getTimeInMillis()));
					}
					if( beneficiario.getNumeroCNS() != null ){
						getSolicitationResult().setNationalHealthCard( beneficiario.getNumeroCNS());						
					}
					
					br.gov.ans.tissnet.ws.v20202.CtContratado prestadorAutorizado = autorizacaoServico2.getPrestadorAutorizado();
					if( prestadorAutorizado != null ){
						if( prestadorAutorizado.getIdentificacao() != null  ){
							if( prestadorAutorizado.getIdentificacao().getCNPJ() != null ){
								getSolicitationResult().setProviderCode( prestadorAutorizado.getIdentificacao().getCNPJ());
								getSolicitationResult().setProviderCodeType( 2 );
							}else if( prestadorAutorizado.getIdentificacao().getCodigoPrestadorNaOperadora() != null ){
								getSolicitationResult().setProviderCode( prestadorAutorizado.getIdentificacao().getCodigoPrestadorNaOperadora()); 
								getSolicitationResult().setProviderCodeType( 1 );
							}else if( prestadorAutorizado.getIdentificacao().getCPF() != null ){
								getSolicitationResult().setProviderCode( prestadorAutorizado.getIdentificacao().getCPF());
								getSolicitationResult().setProviderCodeType( 4 );
							}
						}
						
						getSolicitationResult().setProviderName( prestadorAutorizado.getNomeContratado());
						if( prestadorAutorizado.getNumeroCNES() != null ){
							getSolicitationResult().setFederalHealthCode( prestadorAutorizado.getNumeroCNES() );
						}
						
					}
					
					
					//Dados da Autorizacao da Internacao
					if( autorizacaoServico2.getDadosAutorizacao() != null ){
						br.gov.ans.tissnet.ws.v20202.CtAutorizacaoGuiaInternacao dadosAutorizacao = autorizacaoServico2.getDadosAutorizacao();
						
						if( dadosAutorizacao.getDataAutorizacao() != null ){
							getSolicitationResult().setAutorizationDate( dadosAutorizacao.getDataAutorizacao().toGregorianCalendar().getTime());
						}
						
						if( dadosAutorizacao.getDataProvavelAdmisHosp() != null ){
							getSolicitationResult().setHospitalDate(dadosAutorizacao.getDataProvavelAdmisHosp().toGregorianCalendar().getTime());
						}
						
						if( dadosAutorizacao.getDiasAutorizado() != null ){
							getSolicitationResult().setAllowedDays( dadosAutorizacao.getDiasAutorizado().toString());
						}
						if( dadosAutorizacao.getSenhaAutorizacao() != null ){
							getSolicitationResult().setAutorizationPassword( dadosAutorizacao.getSenhaAutorizacao());
						}
						if( dadosAutorizacao.getTipoAcomodacao() != null ){
							getSolicitationResult().setAccommodationType( dadosAutorizacao.getTipoAcomodacao());
						}
						if( dadosAutorizacao.getValidadeSenha() != null ){
							getSolicitationResult().setPasswordExpiration( dadosAutorizacao.getValidadeSenha().toGregorianCalendar().getTime());
						}
					}
					
					if( autorizacaoServico2.getProcedimentos() != null && autorizacaoServico2.getProcedimentos().getProcedimento() != null ){
						
						List<br.gov.ans.tissnet.ws.v20202.CtItemSolicitacao> procedimento = autorizacaoServico2.getProcedimentos().getProcedimento();
						List<HashMap<String, Object>> resultProcedureList = new ArrayList<HashMap<String,Object>>();
						for (br.gov.ans.tissnet.ws.v20202.CtItemSolicitacao ctItemSolicitacao : procedimento) {
							HashMap<String, Object> resultProcedure = new HashMap<String, Object>();
						
							//Items Negados
							if( ctItemSolicitacao.getGlosas() != null ){
								List<br.gov.ans.tissnet.ws.v20202.CtMotivoGlosa> motivoGlosa = ctItemSolicitacao.getGlosas().getMotivoGlosa();
								
								List<HashMap<String, String>> negativeList = new ArrayList<HashMap<String, String>>();
								
								for (br.gov.ans.tissnet.ws.v20202.CtMotivoGlosa ctMotivoGlosa : motivoGlosa) {
									HashMap<String, String> negative = new HashMap<String, String>();
									negative.put("negativeCode", ctMotivoGlosa.getCodigoGlosa());
									negative.put("negativeDescription", ctMotivoGlosa.getDescricaoGlosa());
									
									negativeList.add(negative);
								}
								
								resultProcedure.put("negative", negativeList);
							}
							
							resultProcedure.put("tableCode", ctItemSolicitacao.getIdentificacaoProcedimentos().getCodigo());
							if( ctItemSolicitacao.getIdentificacaoProcedimentos().getDescricao() != null ){
								resultProcedure.put("tableDescription", ctItemSolicitacao.getIdentificacaoProcedimentos().getDescricao().getValue());
							}
							
							resultProcedure.put("tableType", ctItemSolicitacao.getIdentificacaoProcedimentos().getTipoTabela());
							resultProcedure.put("procedureDescription", ctItemSolicitacao.getObservacao());
							resultProcedure.put("procedureAuthorized", ctItemSolicitacao.getQuantidadeAutorizada());
							resultProcedure.put("procedureQuantity", ctItemSolicitacao.getQuantidadeSolicitada());								
							resultProcedure.put("procedureStatus", ctItemSolicitacao.getStatusSolicitacaoProcedimento() );
							resultProcedureList.add(resultProcedure);
						}
						
						getSolicitationResult().setProcedureList(resultProcedureList);
					}
				}
			return "pageResultSADT";
			}
			
		}
		
		return null;
	}
	
	/**
	 * Builds the 2.02.02 transaction header. It reads executantCodeType, payerType and payerCode,
	 * so it must run after authorize has loaded and checked the payer fields. It returns null only
	 * when reading the software identification fails.
	 */
	private br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao setHeaderTissMessage() {
		ObjectFactory objFactory = new ObjectFactory();
		// One Calendar instance supplies the sequence number, the date and the time, so all three
		// describe the same instant.
		Calendar today = Calendar.getInstance();
		br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objFactory
				.createCabecalhoTransacaoIdentificacaoTransacao();
		br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao cabecalhoTransacao = objFactory
				.createCabecalhoTransacao();
		br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao.Origem origemtransacao = objFactory
				.createCabecalhoTransacaoOrigem();

		identificacaoTransacao
				.setTipoTransacao(StTipoTransacao.SOLICITACAO_PROCEDIMENTOS);
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(new BigInteger(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", today)));
		TissTypeConverterUtils conversor = new TissTypeConverterUtils();
		identificacaoTransacao.setDataRegistroTransacao(conversor
				.getAsData(today));
		identificacaoTransacao.setHoraRegistroTransacao(conversor
				.getAsTime(today));

		CtIdentificacaoPrestadorExecutante identificacaoPrestadorExecutante = objFactory
				.createCtIdentificacaoPrestadorExecutante();
		// Every value other than 1 and 2, including 3 and 4, is sent as a CPF. A null type throws
		// when unboxed.
		if (getExecutantCodeType() == 1) {
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(getExecutantCode());
		} else if (getExecutantCodeType() == 2) {
			identificacaoPrestadorExecutante.setCNPJ(getExecutantCode());
		} else {
			identificacaoPrestadorExecutante.setCPF(getExecutantCode());
		}
		origemtransacao
				.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante);

		br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino();
		// toUpperCase makes "ans" or "Ans" count as ANS.
		if ("ANS".equals(payerType.toUpperCase())) {
			destinoTransacao.setRegistroANS(payerCode);
		} else {
			destinoTransacao.setCnpjPagador(payerCode);
		}

		CtIdentificacaoSoftwareGerador generatedSoftware = objFactory.createCtIdentificacaoSoftwareGerador();
		try {
			// All three values come from tiss.properties. Any failure makes the whole header null,
			// so authorize reports a header error instead of sending without software
			// identification.
			generatedSoftware.setFabricanteAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.factory"));
			generatedSoftware.setNomeAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.name"));
			generatedSoftware.setVersaoAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.version"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		cabecalhoTransacao.setOrigem(origemtransacao);
		cabecalhoTransacao.setDestino(destinoTransacao);
		cabecalhoTransacao.setIdentificacaoSoftwareGerador(generatedSoftware);
		
		// Uses toString of the version constant, while authorize compares the configured version
		// against versionString. The two methods are called separately.
		cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_2_02_02.toString());
		return cabecalhoTransacao;
	}

	/**
	 * Copies the beneficiary fields. The card validity date and the CNS are included only when
	 * set.
	 */
	private br.gov.ans.tissnet.ws.v20202.CtBeneficiario setUserTissMessage() {
		ObjectFactory objFactory = new ObjectFactory();
		TissTypeConverterUtils conversor = new TissTypeConverterUtils();

		br.gov.ans.tissnet.ws.v20202.CtBeneficiario ctBeneficiario = objFactory
				.createCtBeneficiario();
		ctBeneficiario.setNumeroCarteira(getRegistrationId());
		ctBeneficiario.setNomeBeneficiario(getName());
		ctBeneficiario.setNomePlano(getInsurancePlan());
		if (getExpirationDate() != null) {
			GregorianCalendar dateConvert = new GregorianCalendar();
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(getExpirationDate());
			// Adds three hours before conversion to a date-only value. Because Calendar is lenient
			// by default, setting the hour to 25 from 22:00 gives 01:00 the next day. So any time
			// from 21:00 on moves the sent date forward one day, while midnight stays on the same
			// date.
			int hour = calendar.get(Calendar.HOUR_OF_DAY) + 3;
			calendar.set(Calendar.HOUR_OF_DAY,hour);
			
			dateConvert.setTime(calendar.getTime());	
			
			ctBeneficiario.setValidadeCarteira(conversor
					.getAsData(dateConvert));
		}
		if (getNationalHealthCard() != null && !getNationalHealthCard().isEmpty()) {
			ctBeneficiario.setNumeroCNS(getNationalHealthCard());
		}
		return ctBeneficiario;
	}

	private CtCabecalhoSolicitacao setHeaderSolicitationTissMessage() {
		ObjectFactory objFactory = new ObjectFactory();
		CtCabecalhoSolicitacao ctCabecalhoSolicitacao = objFactory.createCtCabecalhoSolicitacao();
		
		CtCabecalhoSolicitacao.IdentificacaoFontePagadora identificacaoFontePagadora = new CtCabecalhoSolicitacao.IdentificacaoFontePagadora();
		// The payer follows the same ANS-or-CNPJ rule as the transaction destination, so the
		// header and the guide name the same payer.
		if( "ANS".equals(payerType.toUpperCase())) {
			identificacaoFontePagadora.setRegistroANS(payerCode);
		}
		else {
			identificacaoFontePagadora.setCnpjFontePagadora(payerCode);
		}
		
		ctCabecalhoSolicitacao.setIdentificacaoFontePagadora(identificacaoFontePagadora);
		// guideNumber is copied as it stands, including null or empty values.
		ctCabecalhoSolicitacao.setNumeroGuiaPrestador(getGuideNumber());		
		return ctCabecalhoSolicitacao;
	}

	/**
	 * Builds the requesting contractor and professional. Several fields are used without null
	 * checks: federalHealthCode, professionalName and cbos have isEmpty called on them.
	 * professionalCouncil and state go through Enum.valueOf on every call, not only when a
	 * provider council is chosen.
	 */
	private CtSolicitante setRequestorTissMessage() {
		ObjectFactory objFactory = new ObjectFactory();
		CtSolicitante ctSolicitante = objFactory.createCtSolicitante();
		CtContratadoSolicitante ctContratadoSolicitante = objFactory
				.createCtContratadoSolicitante();
		CtIdentificacaoPrestador ctIdentificacaoPrestador = objFactory
				.createCtIdentificacaoPrestador();
		if (getProviderCodeType() == 1) {
			ctIdentificacaoPrestador.setCodigoPrestadorNaOperadora(getProviderCode());
		} else if (getProviderCodeType() == 2) {
			ctIdentificacaoPrestador.setCNPJ(getProviderCode());
		} else if (getProviderCodeType() == 3) {
			CtConselhoProfissional ctConselhoProfissional = objFactory.createCtConselhoProfissional();
			ctConselhoProfissional.setNumeroConselho(getProviderCouncilNumber());
			ctConselhoProfissional.setUfConselho(Enum.valueOf(StUF.class,getProviderState()));
			ctConselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class, getProviderProfessionalCouncil()));
			ctIdentificacaoPrestador.setConselhoProfissional(ctConselhoProfissional);

		} else if (getProviderCodeType() == 4) {
			ctIdentificacaoPrestador.setCpf(getProviderCode());
		}

		ctContratadoSolicitante.setIdentificacao(ctIdentificacaoPrestador);
		ctContratadoSolicitante.setNomeContratado(getProviderName());
		if (!getFederalHealthCode().isEmpty()) {
			ctContratadoSolicitante.setNumeroCNES(getFederalHealthCode());
		}

		ctSolicitante.setContratado(ctContratadoSolicitante);

		CtIdentificacaoProfissional ctIdentificacaoProfissional = objFactory
				.createCtIdentificacaoProfissional();
		
		if( !getProfessionalName().isEmpty() ){
			ctIdentificacaoProfissional.setNomeProfissional(getProfessionalName());
		}
		
		CtConselhoProfissional ctConselhoProfissional = objFactory
				.createCtConselhoProfissional();
		// The professional council block is always sent. Its number is copied as is, and its
		// acronym and state must be valid constant names even when the professional name is empty.
		ctConselhoProfissional.setNumeroConselho(getProfessionalCouncilNumber());
		ctConselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class, getProfessionalCouncil()));
		ctConselhoProfissional.setUfConselho(Enum.valueOf(StUF.class, getState()));
		ctIdentificacaoProfissional.setConselhoProfissional(ctConselhoProfissional);
		if (!getCbos().isEmpty()) {
			ctIdentificacaoProfissional.setCbos(getCbos());
		}

		ctSolicitante.setProfissional(ctIdentificacaoProfissional);
		return ctSolicitante;
	}

	/**
	 * Builds the executing provider block. CNES is set only when non-empty, and the name is always
	 * copied.
	 */
	private CtGuiaSolicitacaoSPSADT.PrestadorExecutante setProviderExecutantTissMessage() {
		ObjectFactory objFactory = new ObjectFactory();
		
		CtGuiaSolicitacaoSPSADT.PrestadorExecutante prestadorExecutante = objFactory
				.createCtGuiaSolicitacaoSPSADTPrestadorExecutante();
		CtIdentificacaoPrestadorExecutante ctIdentificacaoPrestadorExecutante = objFactory
				.createCtIdentificacaoPrestadorExecutante();
		// With type 3 this block and the transaction header both send a CPF. With type 4, the
		// header sends a CPF while this block sets no identification.
		if (getExecutantCodeType() == 1) {
			ctIdentificacaoPrestadorExecutante
					.setCodigoPrestadorNaOperadora(getExecutantCode());
		} else if (getExecutantCodeType() == 2) {
			ctIdentificacaoPrestadorExecutante.setCNPJ(getExecutantCode());
		} else if (getExecutantCodeType() == 3) {
			ctIdentificacaoPrestadorExecutante.setCPF(getExecutantCode());
		}
		if (!getExecutantFederalHealthCode().isEmpty()) {
			prestadorExecutante.setNumeroCNES(getExecutantFederalHealthCode());
		}
		prestadorExecutante.setNomeContratado(getExecutantName());
		prestadorExecutante.setIdentificacao(ctIdentificacaoPrestadorExecutante);

		return prestadorExecutante;
	}

	/**
	 * A null new value counts as not 3. A non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	public void changeProviderType(ValueChangeEvent event) {
		if (event.getNewValue() != null
				&& Integer.parseInt(event.getNewValue().toString()) == 3) {
			setProviderCouncil(true);
		} else {
			setProviderCouncil(false);
		}
	}

	/**
	 * Only switches to edit mode; nothing is removed from the list here. The next addService
	 * appends whatever the entry fields hold, skipping the zero and empty checks.
	 */
	public void editProcedure() {
		setNewProcedure(false);
	}

	/**
	 * Clears the entry fields as a successful addService does, and also drops both the edit and
	 * delete selections. setOpmValue(0) widens the int to float 0.0.
	 */
	public void cancelEdition() {
		setOpm(false);
		setProcedureCode("");
		setProcedureTable("");
		setProcedureDescription("");
		setProcedureQuantity(0);
		setOpmManufacturer("");
		setOpmValue(0);
		setNewProcedure(true);
		setEditProcedure(null);
		setDeleteProcedure(null);
	}

	public void deleteProcedure() {

		// Compared by identity. When both are null, for example nothing selected while not
		// editing, the refusal message is shown.
		if (getEditProcedure() == getDeleteProcedure()) {
			FacesContext.getCurrentInstance().addMessage(
					"htzform:errorMessages",
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Não é possível excluir uma Solicitação que está sendo editada.",
							"Não é possível excluir uma Solicitação que está sendo editada."));
			setDeleteProcedure(null);
		} else {
			// List.remove uses equals, and HashMaps compare by content. It therefore removes the
			// first entry with the same keys and values, which can be an identical earlier entry
			// rather than the selected object.
			procedureList.remove(deleteProcedure);
			FacesContext.getCurrentInstance().addMessage(
					"htzform:errorMessages",
					new FacesMessage(FacesMessage.SEVERITY_INFO,
							"Solicitação excluída com Sucesso!!!",
							"Solicitação excluída com Sucesso!!!"));
		}
	}
	
	/**
	 * Delegates to RequiredIcd. Any exception from it propagates to the caller unchanged.
	 */
	public boolean isRequiredIcd() throws Exception{
		return RequiredIcd.getInstance().getSADTIcdRequired();		
	}
	
	/**
	 * Runs once per bean instance after construction. It sets the current session's inactivity
	 * limit from configuration. On failure it posts an error message and the session keeps its
	 * existing limit.
	 */
	@PostConstruct
	protected void init() {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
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

}

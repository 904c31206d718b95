/*
 * Backs a JSF form that builds a hospital admission (internment) request in the TISS XML standard,
 * sends it, and shows the reply. The bean holds the form fields and an editable list of requested
 * items, which addService, editProcedure, cancelEdition and deleteProcedure maintain. authorize()
 * loads the payer type and code into shared fields, then takes one of two paths. For version
 * 2.02.03 an assembler builds the message; otherwise the private set*TissMessage builders assemble
 * a 2.02.02 message from the fields. Either way the XML is schema-validated into the message
 * buffer, sent through sendMessageTiss only if no error text remains, and the reply is copied into
 * solicitationResult.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import br.gov.ans.tissnet.ws.v20202.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v20202.CtBeneficiario;
import br.gov.ans.tissnet.ws.v20202.CtCabecalhoSolicitacao;
import br.gov.ans.tissnet.ws.v20202.CtConselhoProfissional;
import br.gov.ans.tissnet.ws.v20202.CtContratadoSolicitante;
import br.gov.ans.tissnet.ws.v20202.CtDiagnostico;
import br.gov.ans.tissnet.ws.v20202.CtDiagnosticoGuia;
import br.gov.ans.tissnet.ws.v20202.CtDiagnosticosSecundarios;
import br.gov.ans.tissnet.ws.v20202.CtGuiaSolicInternacao;
import br.gov.ans.tissnet.ws.v20202.CtHipoteseDiagnostica;
import br.gov.ans.tissnet.ws.v20202.CtIdentificacaoPrestador;
import br.gov.ans.tissnet.ws.v20202.CtIdentificacaoPrestadorExecutante;
import br.gov.ans.tissnet.ws.v20202.CtIdentificacaoProfissional;
import br.gov.ans.tissnet.ws.v20202.CtIdentificacaoSoftwareGerador;
import br.gov.ans.tissnet.ws.v20202.CtOPMSolicitadas;
import br.gov.ans.tissnet.ws.v20202.CtProcedimentosSolicitados;
import br.gov.ans.tissnet.ws.v20202.CtSolicitante;
import br.gov.ans.tissnet.ws.v20202.CtTabela;
import br.gov.ans.tissnet.ws.v20202.CtTempoEvolucaoDoenca;
import br.gov.ans.tissnet.ws.v20202.ObjectFactory;
import br.gov.ans.tissnet.ws.v20202.StConselhoProfissional;
import br.gov.ans.tissnet.ws.v20202.StEletivaEmergencia;
import br.gov.ans.tissnet.ws.v20202.StTabelasDiagnostico;
import br.gov.ans.tissnet.ws.v20202.StTipoDoenca;
import br.gov.ans.tissnet.ws.v20202.StTipoTransacao;
import br.gov.ans.tissnet.ws.v20202.StUF;
import br.gov.ans.tissnet.ws.v20202.StUnidadeTempo;
import br.gov.ans.tissnet.ws.v20203.CtAutorizacaoGuiaInternacao;
import br.gov.ans.tissnet.ws.v20203.CtCabecalhoGuia;
import br.gov.ans.tissnet.ws.v20203.CtContratado;
import br.gov.ans.tissnet.ws.v20203.CtMotivoGlosa;
import br.gov.ans.tissnet.ws.v20203.MensagemTISS;

import com.melratro.common.EnumGuideType;
import com.melratro.common.EnumMessageType;
import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.common.util.UtilityException;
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
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Internment {

	/**
	 * Is written by both processResultMessageTiss methods through its getter and is never created
	 * in this class. It must be set before authorize() processes a reply, or the first write into
	 * it fails.
	 */
	private SolicitationResult solicitationResult;

	/**
	 * Belongs to this bean instance. authorize() resets it before each run and
	 * ErrorHandlerInterment.error() appends to it, so any text left here after schema validation
	 * means the message failed validation and must not be sent.
	 */
	private StringBuffer message = null;

	/**
	 * Is an inner (non-static) class, so each instance writes into the enclosing bean's message
	 * buffer. Only error() feeds that buffer, so only errors block sending; fatalError() and
	 * warning() just print to standard output.
	 */
	public class ErrorHandlerInterment implements ErrorHandler {
		@Override
		public void error(SAXParseException exception) throws SAXException {

			System.out.println("Error: " + exception.getMessage());
			String s = exception.getMessage();
			// These two parser messages are removed entirely. If they are the only errors, the
			// buffer holds only whitespace and authorize()'s trim().isEmpty() check lets the
			// message through.
			s = s.replace("Document is invalid: no grammar found.", "");
			s = s.replace("Document root element \"ans:mensagemTISS\", must match DOCTYPE root \"null\".", "");
			// The replacements are case-sensitive plain substring swaps. For example,
			// "cvc-enumeration-valid: Value 'X' is not facet-valid with respect to enumeration
			// '[A, B]'. It must be a value from the enumeration." becomes " Valor 'X' não é válido
			// para a lista '[A, B]'. deve ser um valor pertencente a lista.".
			s = s.replace("cvc-enumeration-valid:", "");
			s = s.replace("cvc-type.3.1.3:", "");
			s = s.replace("The value", "O valor");
			s = s.replace("of element", "do elemento");
			s = s.replace("Value", "Valor");
			s = s.replace("is not valid", "não é válido");
			s = s.replace("is not facet-valid with respect to enumeration", "não é válido para a lista");
			s = s.replace("It must be a value from the enumeration.", "deve ser um valor pertencente a lista.");

			// Messages are appended with no separator, so several errors reach the user as one
			// run-on string in a single FacesMessage.
			message.append(s);
		}

		@Override
		public void fatalError(SAXParseException exception) throws SAXException {
			System.out.println("FatalError: " + exception.getMessage());
		}

		@Override
		public void warning(SAXParseException exception) throws SAXException {
			System.out.println("Warning: " + exception.getMessage());
		}
	}

	private String guideNumber;

	private String registrationId;

	private String name;

	private String insurancePlan;

	private Date expirationDate;

	private String nationalHealthCard;

	/**
	 * Selects how providerCode is read. setRequestorTissMessage uses 1 for the code at the
	 * operator, 2 for CNPJ, 3 for professional council fields and 4 for CPF. setHeaderTissMessage
	 * only tells 1 and 2 apart and sends any other value as CPF. A null here fails on unboxing in
	 * both builders.
	 */
	private Integer providerCodeType;

	/**
	 * Is set to true by changeProviderType() only when the chosen code type is 3.
	 */
	private Boolean providerCouncil = false;

	/**
	 * Is true once changeProviderRequiredType() has received a non-null code type, and false when
	 * it receives null.
	 */
	private Boolean providerRequired = false;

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

	private String providerRequiredName;

	private String providerRequiredCode;

	/**
	 * Uses the same 1 to 4 numbering as providerCodeType. When it is null, authorize() leaves the
	 * requested-provider block out of the 2.02.02 message.
	 */
	private Integer providerRequiredCodeType;

	private Boolean providerRequiredCouncil = false;

	private String providerRequiredCouncilNumber;

	private String providerRequiredState;

	private String providerRequiredProfessionalCouncil;

	/**
	 * Must be the exact constant name of StEletivaEmergencia, because authorize() converts it with
	 * Enum.valueOf.
	 */
	private String internmentCharacter;

	private String internmentType;

	private String clinicIndication;

	private String internmentScheme;

	private Float requestOPMQuantity;

	private Float requestOPMManufacturer;

	private Float requestOPMValue;

	private String opmCode;

	private String opmTableType;

	private String opmDescription;

	private String diagnosticCode;

	private String diseaseType;

	private String accidentIndication;

	private Integer timeValue;

	private String timeUnity;

	private String diagnosticCode2;

	private String diagnosticCode3;

	private String diagnosticCode4;

	/**
	 * Each entry is a map with the keys opm (Boolean), procedureTable, procedureCode,
	 * procedureDescription, procedureQuantity (Integer), opmValue (Float) and opmManufacturer.
	 * addService() builds these entries and authorize() reads them back by the same keys.
	 */
	private List<Map<String, Comparable<?>>> procedureList;

	private Integer procedureQuantity;

	private String procedureTable;

	private String procedureCode;

	/**
	 * Is true while the form adds a new item and false while it replaces the item held in
	 * editProcedure. addService() and cancelEdition() both set it back to true.
	 */
	private boolean newProcedure = true;

	private boolean opm;

	private String procedureDescription;

	/**
	 * Is a primitive, so it is never null. It is boxed to Float in the item map, and authorize()
	 * omits the value when it prints as "0.0".
	 */
	private float opmValue;

	private String opmManufacturer;

	private Integer requiredDays;

	private String observation;

	/**
	 * Holds the list entry being edited. addService() finds it with List.indexOf, which compares
	 * maps by content, so the first entry with equal content is the one replaced.
	 */
	private Object editProcedure;

	/**
	 * Holds the entry chosen for removal. deleteProcedure() compares it with editProcedure by
	 * reference, and List.remove then drops the first entry equal to it by content.
	 */
	private Object deleteProcedure;

	private SendMessageTISS sendMessageTiss;

	/**
	 * Is filled by authorize() from TissProperties. setHeaderTissMessage() and
	 * setHeaderSolicitationTissMessage() read it, so they must run only after authorize() has
	 * loaded it. A value of "ANS", in any case, selects the ANS registration; any other value
	 * selects the CNPJ.
	 */
	String payerType = null;

	/**
	 * Is loaded together with payerType in authorize(). It is written either as the ANS
	 * registration or as the payer CNPJ, depending on payerType.
	 */
	String payerCode = null;

	public String getGuideNumber() {
		return guideNumber;
	}

	public void setGuideNumber(String guideNumber) {
		this.guideNumber = guideNumber;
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

	public String getProviderCouncilNumber() {
		return providerCouncilNumber;
	}

	public void setProviderCouncilNumber(String providerCouncilNumber) {
		this.providerCouncilNumber = providerCouncilNumber;
	}

	public String getProviderState() {
		return providerState;
	}

	public void setProviderState(String providerState) {
		this.providerState = providerState;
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

	public String getClinicIndication() {
		return clinicIndication;
	}

	public void setClinicIndication(String clinicIndication) {
		this.clinicIndication = clinicIndication;
	}

	public Float getRequestOPMQuantity() {
		return requestOPMQuantity;
	}

	public void setRequestOPMQuantity(Float requestOPMQuantity) {
		this.requestOPMQuantity = requestOPMQuantity;
	}

	public Float getRequestOPMManufacturer() {
		return requestOPMManufacturer;
	}

	public void setRequestOPMManufacturer(Float requestOPMManufacturer) {
		this.requestOPMManufacturer = requestOPMManufacturer;
	}

	public Float getRequestOPMValue() {
		return requestOPMValue;
	}

	public void setRequestOPMValue(Float requestOPMValue) {
		this.requestOPMValue = requestOPMValue;
	}

	public String getOpmCode() {
		return opmCode;
	}

	public void setOpmCode(String opmCode) {
		this.opmCode = opmCode;
	}

	public String getOpmTableType() {
		return opmTableType;
	}

	public void setOpmTableType(String opmTableType) {
		this.opmTableType = opmTableType;
	}

	public String getOpmDescription() {
		return opmDescription;
	}

	public void setOpmDescription(String opmDescription) {
		this.opmDescription = opmDescription;
	}

	public String getDiagnosticCode() {
		return diagnosticCode;
	}

	public void setDiagnosticCode(String diagnosticCode) {
		this.diagnosticCode = diagnosticCode;
	}

	public String getDiseaseType() {
		return diseaseType;
	}

	public void setDiseaseType(String diseaseType) {
		this.diseaseType = diseaseType;
	}

	public String getAccidentIndication() {
		return accidentIndication;
	}

	public void setAccidentIndication(String accidentIndication) {
		this.accidentIndication = accidentIndication;
	}

	public Integer getTimeValue() {
		return timeValue;
	}

	public void setTimeValue(Integer timeValue) {
		this.timeValue = timeValue;
	}

	public String getTimeUnity() {
		return timeUnity;
	}

	public void setTimeUnity(String timeUnity) {
		this.timeUnity = timeUnity;
	}

	public Integer getProcedureQuantity() {
		return procedureQuantity;
	}

	public void setProcedureQuantity(Integer procedureQuantity) {
		this.procedureQuantity = procedureQuantity;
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

	public boolean isNewProcedure() {
		return newProcedure;
	}

	public void setNewProcedure(boolean newProcedure) {
		this.newProcedure = newProcedure;
	}

	public boolean isOpm() {
		return opm;
	}

	public void setOpm(boolean opm) {
		this.opm = opm;
	}

	public String getProcedureDescription() {
		return procedureDescription;
	}

	public void setProcedureDescription(String procedureDescription) {
		this.procedureDescription = procedureDescription;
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

	/**
	 * Creates an empty list on first access, so callers using the getter never see null. Code that
	 * reads the procedureList field directly bypasses this.
	 */
	public List<Map<String, Comparable<?>>> getProcedureList() {
		if (procedureList == null) {
			procedureList = new ArrayList<>();
		}
		return procedureList;
	}

	public void setProcedureList(List<Map<String, Comparable<?>>> procedureList) {
		this.procedureList = procedureList;
	}

	public Integer getRequiredDays() {
		return requiredDays;
	}

	public void setRequiredDays(Integer requiredDays) {
		this.requiredDays = requiredDays;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public String getProviderRequiredName() {
		return providerRequiredName;
	}

	public void setProviderRequiredName(String providerRequiredName) {
		this.providerRequiredName = providerRequiredName;
	}

	public String getProviderRequiredCode() {
		return providerRequiredCode;
	}

	public void setProviderRequiredCode(String providerRequiredCode) {
		this.providerRequiredCode = providerRequiredCode;
	}

	public Boolean getProviderRequiredCouncil() {
		return providerRequiredCouncil;
	}

	public void setProviderRequiredCouncil(Boolean providerRequiredCouncil) {
		this.providerRequiredCouncil = providerRequiredCouncil;
	}

	public String getProviderRequiredCouncilNumber() {
		return providerRequiredCouncilNumber;
	}

	public void setProviderRequiredCouncilNumber(String providerRequiredCouncilNumber) {
		this.providerRequiredCouncilNumber = providerRequiredCouncilNumber;
	}

	public String getProviderRequiredState() {
		return providerRequiredState;
	}

	public void setProviderRequiredState(String providerRequiredState) {
		this.providerRequiredState = providerRequiredState;
	}

	public String getProviderRequiredProfessionalCouncil() {
		return providerRequiredProfessionalCouncil;
	}

	public void setProviderRequiredProfessionalCouncil(String providerRequiredProfessionalCouncil) {
		this.providerRequiredProfessionalCouncil = providerRequiredProfessionalCouncil;
	}

	public Integer getProviderRequiredCodeType() {
		return providerRequiredCodeType;
	}

	public void setProviderRequiredCodeType(Integer providerRequiredCodeType) {
		this.providerRequiredCodeType = providerRequiredCodeType;
	}

	public String getInternmentType() {
		return internmentType;
	}

	public void setInternmentType(String internmentType) {
		this.internmentType = internmentType;
	}

	public String getInternmentCharacter() {
		return internmentCharacter;
	}

	public void setInternmentCharacter(String internmentCharacter) {
		this.internmentCharacter = internmentCharacter;
	}

	public String getInternmentScheme() {
		return internmentScheme;
	}

	public void setInternmentScheme(String internmentScheme) {
		this.internmentScheme = internmentScheme;
	}

	public String getDiagnosticCode2() {
		return diagnosticCode2;
	}

	public void setDiagnosticCode2(String diagnosticCode2) {
		this.diagnosticCode2 = diagnosticCode2;
	}

	public String getDiagnosticCode3() {
		return diagnosticCode3;
	}

	public void setDiagnosticCode3(String diagnosticCode3) {
		this.diagnosticCode3 = diagnosticCode3;
	}

	public String getDiagnosticCode4() {
		return diagnosticCode4;
	}

	public void setDiagnosticCode4(String diagnosticCode4) {
		this.diagnosticCode4 = diagnosticCode4;
	}

	public Object getEditProcedure() {
		return editProcedure;
	}

	public void setEditProcedure(Object editProcedure) {
		this.editProcedure = editProcedure;
	}

	public Object getDeleteProcedure() {
		return deleteProcedure;
	}

	public void setDeleteProcedure(Object deleteProcedure) {
		this.deleteProcedure = deleteProcedure;
	}

	public Boolean getProviderRequired() {
		return providerRequired;
	}

	public void setProviderRequired(Boolean providerRequired) {
		this.providerRequired = providerRequired;
	}

	public SendMessageTISS getSendMessageTiss() {
		return sendMessageTiss;
	}

	public void setSendMessageTiss(SendMessageTISS sendMessageTiss) {
		this.sendMessageTiss = sendMessageTiss;
	}

	public SolicitationResult getSolicitationResult() {
		return solicitationResult;
	}

	public void setSolicitationResult(SolicitationResult solicitationResult) {
		this.solicitationResult = solicitationResult;
	}

	public boolean validateVersion(){
		String version = null;
		try {
			// On a property read failure the trace is printed and version stays null.
			version = FoundationProperties.getProperty(FoundationPropertiesEnum.COM_TOTVS_SAUDE_TISS_INTERFACE_SUPPORTVERSION);
		} catch (FoundationPropertiesException e) {
			e.printStackTrace();
		}

		// Returns true, with an informational message, only when the configured supported version
		// is 3.02.00. Every other configured version returns false with no message.
		if (version.equals(TISSVersion.VERSION_3_02_00.versionString())) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_INFO, "Mensagem não implementada via tela"+"para a versão 3.", null));
			return true;
		}

		return false;
	}

	/**
	 * Adds the form's current item to procedureList, or replaces the item under edit, then clears
	 * the item fields. The outcome is "" when quantity, table or code is null. Otherwise it is
	 * null, with or without validation messages queued.
	 */
	public String addService() {
		// Any null among the three required fields returns early without queuing a message. After
		// a reset, quantity is 0 and table and code are "", so later calls pass this guard and
		// reach the field checks instead.
		if (getProcedureQuantity() == null || getProcedureTable() == null || getProcedureCode() == null)
			return "";

		// && binds tighter than ||, so when isNewProcedure() is false the item replaces the one
		// being edited whatever the quantity, table and code hold, and edit mode ends. In
		// new-procedure mode, quantity must be non-zero and table and code non-empty.
		if (getProcedureQuantity() != 0 && getProcedureTable() != null && getProcedureCode() != null
				&& !getProcedureTable().equals("") && !getProcedureCode().equals("") || !isNewProcedure()) {
			// A new map is created for each add, so entries already in the list never share an
			// instance with the form state.
			Map<String, Comparable<?>> item = new HashMap<String, Comparable<?>>();
			item.put("opm", isOpm());
			item.put("procedureTable", getProcedureTable());
			item.put("procedureCode", getProcedureCode());
			item.put("procedureDescription", getProcedureDescription());
			item.put("procedureQuantity", getProcedureQuantity());
			item.put("opmValue", getOpmValue());
			item.put("opmManufacturer", getOpmManufacturer());

			// Example: in edit mode with editProcedure equal to the second entry, indexOf returns
			// 1 and set(1, item) replaces it in place. If no entry matches, indexOf returns -1 and
			// the item is appended instead.
			int editIndex = isNewProcedure() ? -1 : getProcedureList().indexOf(getEditProcedure());
			if (editIndex >= 0) {
				getProcedureList().set(editIndex, item);
			} else {
				getProcedureList().add(item);
			}
			// Ending edit mode here and clearing editProcedure keeps the next addService() call
			// from replacing the same entry again.
			setNewProcedure(true);
			setEditProcedure(null);

			this.setOpm(false);
			setProcedureCode("");
			setProcedureDescription("");
			setProcedureQuantity(0);
			setProcedureTable("");
			setOpmManufacturer("");
			// Resets the value to 0.0, which authorize() treats as "no OPM value".
			setOpmValue(new Float(0));

			return null;
		}

		// This point is reached only in new-procedure mode when a field is missing. Each missing
		// field gets its own message tied to its form component id.
		if (getProcedureQuantity() == 0) {
			FacesContext.getCurrentInstance().addMessage("htzform:procedureQuantity", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"O campo 'Qt. Solic.' é Obrigatório", "O campo 'Qt. Solic.' é Obrigatório"));
		}

		if (getProcedureTable() == null || getProcedureTable().equals("")) {
			FacesContext.getCurrentInstance().addMessage("htzform:procedureTable", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"O campo 'Tabela' é Obrigatório", "O campo 'Tabela' é Obrigatório"));
		}

		if (getProcedureCode() == null || getProcedureCode().equals("")) {
			FacesContext.getCurrentInstance().addMessage("htzform:procedureCode", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"O campo 'Código do Procedimento' é Obrigatório", "O campo 'Código do Procedimento' é Obrigatório"));
		}

		return null;

	}

	/**
	 * Clears both the edit and the delete selection along with every item field. The next
	 * addService() call therefore appends a fresh entry.
	 */
	public void cancelEdition() {
		setOpm(false);
		setProcedureCode("");
		setProcedureTable("");
		setProcedureDescription("");
		setProcedureQuantity(0);
		setOpmManufacturer("");
		setOpmValue(0.0f);
		setNewProcedure(true);
		setEditProcedure(null);
		setDeleteProcedure(null);
	}

	/**
	 * Only switches to edit mode. The entry that addService() will replace is whatever
	 * editProcedure holds when it runs.
	 */
	public void editProcedure() {
		setNewProcedure(false);
	}

	public void deleteProcedure() {
		// The comparison is by reference. It is also true when both selections are null, so a
		// delete with nothing selected only shows the warning and removes nothing.
		if (getEditProcedure() == getDeleteProcedure()) {
			FacesContext.getCurrentInstance().addMessage("htzform:errorMessages",
					new FacesMessage(FacesMessage.SEVERITY_WARN, "Não é possível excluir uma Solicitação que está sendo editada.",
							"Não é possível excluir uma Solicitação que está sendo editada."));

			setDeleteProcedure(null);
		} else {
			// Uses the field directly, not getProcedureList(). The success message is queued
			// whether or not an entry was actually removed.
			procedureList.remove(deleteProcedure);

			FacesContext.getCurrentInstance().addMessage("htzform:errorMessages", new FacesMessage(FacesMessage.SEVERITY_INFO,
					"Solicitação excluída com Sucesso!!!", "Solicitação excluída com Sucesso!!!"));
		}
	}

	/**
	 * Método responsável por autorizar uma guia de solicitação de internação
	 */
	@SuppressWarnings("unchecked")
	public <T, U> Object authorize() {
		// Cleared here because validation appends to the buffer.
		message = new StringBuffer();

		// Valida se tem a lista de procedimento vazia
		if (getProcedureList() != null && getProcedureList().size() == 0) {
			// The getter never returns null, so this check really tests only for an empty list. An
			// empty list stops the request before any property is read.
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_WARN, "Guia sem procedimento!", "Guia sem procedimento!"));
			return "";

		}

		try {
			// A failure to read the payer properties is rethrown unchecked, which aborts the whole
			// action rather than showing a form message.
			payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
			payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Só prossegue se TIPO CODIGO/CODIGO estiver preenchido
		if (payerType != null && payerCode != null && (!"".equals(payerType) && !"".equals(payerCode))) {
			String version = null;
			try {
					// If the version cannot be read it stays null. The constant-first equals below
					// then picks the 2.02.02 path.
					version = FoundationProperties.getProperty(FoundationPropertiesEnum.COM_TOTVS_SAUDE_TISS_INTERFACE_SUPPORTVERSION);
			} catch (FoundationPropertiesException e1) {
				e1.printStackTrace();
			}

			// Only an exact match with the 2.02.03 version string takes the assembler path. Any
			// other value, null included, builds a 2.02.02 message from this bean's fields.
			if (TISSVersion.VERSION_2_02_03.versionString().equals(version)) {
				try {
					// The guide type picks InternmentAssembler (the message type is then not used). Its inputs
					// are null: it reads the form fields of this bean from the request map.
					GenericAssembler<T, U> implementation = GenericAssembler.getImplementation(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, TISSVersion.VERSION_2_02_03, EnumGuideType.INTERNACAO);

					T msg = implementation.assembler(null, null);

					// The unchecked cast is the reason for the @SuppressWarnings. The assembler's
					// T must in fact be a 2.02.03 MensagemTISS, or this line throws
					// ClassCastException.
					MensagemTISS mensagemTISS = (MensagemTISS) msg;
					
					// The message is marshalled to XML only so it can be validated. The object
					// itself is what gets sent afterward.
					StringWriter xml = (StringWriter) JaxbUtil.marshal(mensagemTISS, new StringWriter(), new Class[]{MensagemTISS.class});

					// Schema errors are not thrown. They reach the inner handler, which appends
					// them to message, so the buffer has to be checked after this call.
					XmlUtil.validateTissXml(xml.toString().getBytes(), TISSVersion.VERSION_2_02_03, new ErrorHandlerInterment(), null);

					// Any non-blank text means at least one schema error survived the handler's
					// filtering. The error is shown and null is returned before anything is sent.
					if (!message.toString().trim().isEmpty()) {
						FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, message.toString(), null));
						return null;
					}
					
					MensagemTISS result = (MensagemTISS) sendMessageTiss.sendMessageTiss(mensagemTISS, TISSVersion.VERSION_2_02_03);

					return processResultMessageTissV20203(result);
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
			
				ObjectFactory objectFactory = new ObjectFactory();

				br.gov.ans.tissnet.ws.v20202.MensagemTISS mensagemTISS = objectFactory.createMensagemTISS();

				// The header builder reads payerType and payerCode, which is why the payer
				// properties must be loaded first. It returns null only when the
				// generator-software properties cannot be read.
				CabecalhoTransacao header = setHeaderTissMessage();

				if (null == header) {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao gerar o cabecalho do XML TISS.", null));
					return null;
				}

				mensagemTISS.setCabecalho(header);

				br.gov.ans.tissnet.ws.v20202.MensagemTISS.PrestadorParaOperadora prestadorParaOperadora = objectFactory.createMensagemTISSPrestadorParaOperadora();

				br.gov.ans.tissnet.ws.v20202.MensagemTISS.PrestadorParaOperadora.SolicitacaoProcedimento solicitacaoProcedimento = objectFactory.createMensagemTISSPrestadorParaOperadoraSolicitacaoProcedimento();

				CtGuiaSolicInternacao guiaSolicInternacao = objectFactory.createCtGuiaSolicInternacao();

				// Builders are called in the order of the guide's elements. Each builder reads the
				// bean fields fresh on every call.
				guiaSolicInternacao.setIdentificacaoGuiaSolicitacaoInternacao(setHeaderSolicitationTissMessage());

				guiaSolicInternacao.setDadosBeneficiario(setUserTissMessage());

				guiaSolicInternacao.setDadosSolicitante(setRequestorTissMessage());

				// The requested-provider block is optional in the guide and appears only when a
				// code type for it was chosen.
				if (getProviderRequiredCodeType() != null) {
					guiaSolicInternacao.setPrestadorSolicitado(setProviderRequiredTissMessage());
				}

				// The text must match a StEletivaEmergencia constant name exactly. Enum.valueOf
				// throws IllegalArgumentException for any other name and NullPointerException for
				// null, which aborts the action.
				guiaSolicInternacao.setCaraterInternacao(Enum.valueOf(StEletivaEmergencia.class, getInternmentCharacter()));

				guiaSolicInternacao.setTipoInternacao(getInternmentType());

				guiaSolicInternacao.setIndicacaoClinica(getClinicIndication());

				guiaSolicInternacao.setRegimeInternacao(getInternmentScheme());

				guiaSolicInternacao.setHipotesesDiagnosticas(setDiagnosticTissMessage());

				CtProcedimentosSolicitados ctProcedimentosSolicitados = objectFactory.createCtProcedimentosSolicitados();

				CtOPMSolicitadas ctOPMSolicitadas = objectFactory.createCtOPMSolicitadas();

				// Splits the list into two groups: entries whose opm flag prints as "true" become
				// OPM requests, and all others become procedure requests. The list order is kept
				// within each group.
				for (Map<String, Comparable<?>> item : procedureList) {
					if ("true".equals(item.get("opm").toString())) {
						CtOPMSolicitadas.OPMSolicitada solicitada = objectFactory.createCtOPMSolicitadasOPMSolicitada();

						// The quantity is the boxed Integer rendered as text, for example 2
						// becomes BigDecimal 2.
						solicitada.setQuantidadeSolicitada(new BigDecimal(item.get("procedureQuantity").toString()));

						if (item.get("opmManufacturer") != null) {
							solicitada.setFabricante(item.get("opmManufacturer").toString());
						}

						// A zero value prints as "0.0" and is omitted. A value of 12.5 prints as
						// "12.5", is parsed as a Double, and is sent as BigDecimal 12.5.
						if (item.get("opmValue").toString() != null && !"0.0".equals(item.get("opmValue").toString())) {
							solicitada.setValor(BigDecimal.valueOf(new Double(item.get("opmValue").toString())));
						}

						CtTabela ctTabela = objectFactory.createCtTabela();

						ctTabela.setCodigo(item.get("procedureCode").toString());

						ctTabela.setTipoTabela(item.get("procedureTable").toString());

						// An empty description is left out rather than sent as an empty element.
						// The description is wrapped in a JAXBElement with the TISS schema
						// namespace because the field is declared as an element reference.
						if (!"".equals(item.get("procedureDescription").toString())) {
							JAXBElement<String> description = new JAXBElement<String>(new QName(
									"http://www.ans.gov.br/padroes/tiss/schemas",
									"descricao"), String.class, item.get("procedureDescription").toString());

							ctTabela.setDescricao(description);
						}

						solicitada.setOPM(ctTabela);

						ctOPMSolicitadas.getOPMSolicitada().add(solicitada);
					} else {
						CtProcedimentosSolicitados.ProcedimentoSolicitado procedimentoSolicitado = objectFactory.createCtProcedimentosSolicitadosProcedimentoSolicitado();

						CtTabela ctTabela = objectFactory.createCtTabela();

						ctTabela.setCodigo(item.get("procedureCode").toString());

						if (!"".equals(item.get("procedureDescription").toString())) {

							JAXBElement<String> description = new JAXBElement<String>(new QName(
									"http://www.ans.gov.br/padroes/tiss/schemas",
									"descricao"), String.class, item.get("procedureDescription").toString());

							ctTabela.setDescricao(description);
						}

						ctTabela.setTipoTabela(item.get("procedureTable").toString());

						procedimentoSolicitado.setProcedimento(ctTabela);

						procedimentoSolicitado.setQuantidadeSolicitada(new BigDecimal(item.get("procedureQuantity").toString()));

						ctProcedimentosSolicitados.getProcedimentoSolicitado().add(procedimentoSolicitado);
					}
				}

				// The OPM group is attached only when it has at least one entry. The procedure
				// group below is attached even when every item was an OPM, in which case it is
				// empty.
				if (ctOPMSolicitadas != null && ctOPMSolicitadas.getOPMSolicitada().size() > 0) {
					guiaSolicInternacao.setOPMsSolicitadas(ctOPMSolicitadas);
				}

				guiaSolicInternacao.setProcedimentosExamesSolicitados(ctProcedimentosSolicitados);

				// The requested days are taken from the form as an Integer and widened to
				// BigInteger through long.
				guiaSolicInternacao.setDiasSolicitados(BigInteger.valueOf(Long.valueOf(getRequiredDays())));

				// The empty-string test comes first but is null-tolerant, because "".equals(null)
				// is false; the null check then excludes null. Blank text other than "" is still
				// sent.
				if (!"".equals(getObservation()) && getObservation() != null) {
					guiaSolicInternacao.setObservacao(getObservation());
				}
				solicitacaoProcedimento.setGuiaSolicInternacao(guiaSolicInternacao);

				prestadorParaOperadora.setSolicitacaoProcedimento(solicitacaoProcedimento);

				mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);

				br.gov.ans.tissnet.ws.v20202.MensagemTISS.Epilogo epilogo = objectFactory.createMensagemTISSEpilogo();

				// The hash is computed only after the whole body is in place and before the
				// epilogue is attached. Any change to the message after this point would not be
				// reflected in it.
				try {
					String msgHash;
					String transformerfactoryName = HashCalculator.getAlternativeTransformerFactoryName();
					msgHash = HashCalculator.calculateHash(mensagemTISS, transformerfactoryName);
					epilogo.setHash(msgHash);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}

				mensagemTISS.setEpilogo(epilogo);

				/**
				 * VALIDANDO O XML ANTES DE ENVIAR PARA A OPERADORA: algoritmo para evitar de ir pro
				 * ws e so depois ver se tem erros.
				 **/
				try {
					// Validation runs on the final message, hash included, against the 2.02.02
					// schema. Errors again go into message rather than being thrown.
					StringWriter xml = (StringWriter) JaxbUtil.marshal(mensagemTISS, new StringWriter(),
							new Class[]{br.gov.ans.tissnet.ws.v20202.MensagemTISS.class});

					XmlUtil.validateTissXml(xml.toString().getBytes(), TISSVersion.VERSION_2_02_02, new ErrorHandlerInterment(), null);

					// Non-blank handler output means the message failed validation, so it is not
					// sent.
					if (!message.toString().trim().isEmpty()) {
						FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, message.toString(), null));
						return null;
					}
				} catch (UtilityException | SAXException | ParserConfigurationException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}

				/** Fim Validando o XML **/

				br.gov.ans.tissnet.ws.v20202.MensagemTISS result = new br.gov.ans.tissnet.ws.v20202.MensagemTISS();
				result = (br.gov.ans.tissnet.ws.v20202.MensagemTISS) sendMessageTiss.sendMessageTiss(mensagemTISS, TISSVersion.VERSION_2_02_02);

				// The reply object comes from sendMessageTiss and can be null. The result
				// processor then returns null and the view stays where it is.
				return processResultMessageTiss(result);	
			}
		} else {
			// This branch is reached when the payer type or code is null or empty. No message is
			// built, and null is returned.
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro: Tipo de Código/Código da Operadora está com problema. Favor entrar em contato com o administrador.", null));
		}
		return null;
	}

	/**
	 * Builds the 2.02.02 transaction header: identification, origin provider, destination payer
	 * and generating software. It returns null when the software properties cannot be read.
	 */
	private CabecalhoTransacao setHeaderTissMessage() {
		ObjectFactory objectFactory = new ObjectFactory();
		TissTypeConverterUtils conversor = new TissTypeConverterUtils();
		// A single Calendar instance feeds the sequence number, the date and the time, so all
		// three describe the same instant.
		Calendar today = Calendar.getInstance();

		CabecalhoTransacao cabecalhoTransacao = objectFactory.createCabecalhoTransacao();

		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objectFactory
				.createCabecalhoTransacaoIdentificacaoTransacao();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(new BigInteger(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", today)));

		identificacaoTransacao.setTipoTransacao(StTipoTransacao.SOLICITACAO_PROCEDIMENTOS);

		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

		CabecalhoTransacao.Origem origemtransacao = objectFactory.createCabecalhoTransacaoOrigem();

		identificacaoTransacao.setDataRegistroTransacao(conversor.getAsData(today));

		identificacaoTransacao.setHoraRegistroTransacao(conversor.getAsTime(today));

		CtIdentificacaoPrestadorExecutante identificacaoPrestadorExecutante = objectFactory
				.createCtIdentificacaoPrestadorExecutante();

		// Unboxes providerCodeType, so a null type throws here. Types 3 and 4 both end up as a CPF
		// in the header, unlike in the requestor block.
		if (getProviderCodeType() == 1) {
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(getProviderCode());
		} else if (getProviderCodeType() == 2) {
			identificacaoPrestadorExecutante.setCNPJ(getProviderCode());
		} else {
			identificacaoPrestadorExecutante.setCPF(getProviderCode());
		}

		origemtransacao.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante);

		CabecalhoTransacao.Destino destinoTransacao = objectFactory.createCabecalhoTransacaoDestino();

		// The comparison is case-insensitive on payerType, so "ans" also selects the ANS
		// registration. Every other value sends payerCode as a CNPJ.
		if (payerType.toUpperCase().equals("ANS")) {
			destinoTransacao.setRegistroANS(payerCode);
		} else {
			destinoTransacao.setCnpjPagador(payerCode);
		}

		CtIdentificacaoSoftwareGerador generatedSoftware = objectFactory.createCtIdentificacaoSoftwareGerador();

		try {
			// Each value is read from tiss.properties. Any failure while reading prints the trace
			// and makes the whole header null, which authorize() reports to the user.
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
		cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_2_02_02.toString());

		return cabecalhoTransacao;
	}

	/**
	 * Maps the beneficiary fields into the guide. The card number, name and plan are always set,
	 * while expiry and health card are set only when present.
	 */
	private CtBeneficiario setUserTissMessage() {
		ObjectFactory objectFactory = new ObjectFactory();
		TissTypeConverterUtils conversor = new TissTypeConverterUtils();

		CtBeneficiario ctBeneficiario = objectFactory.createCtBeneficiario();

		ctBeneficiario.setNumeroCarteira(getRegistrationId());

		ctBeneficiario.setNomeBeneficiario(getName());

		ctBeneficiario.setNomePlano(getInsurancePlan());

		if (getExpirationDate() != null) {
			GregorianCalendar dateConvert = new GregorianCalendar();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(getExpirationDate());

			// Moves the time three hours later before converting. Example: an expiry at 00:00
			// becomes 03:00 on the same day, while 22:00 rolls over, leniently, to 01:00 on the
			// next day, which changes the sent date.
			int hour = calendar.get(Calendar.HOUR_OF_DAY) + 3;

			calendar.set(Calendar.HOUR_OF_DAY, hour);

			dateConvert.setTime(calendar.getTime());

			ctBeneficiario.setValidadeCarteira(conversor.getAsData(dateConvert));
		}

		// The national health card number is left out when it is null or empty.
		if (getNationalHealthCard() != null && !getNationalHealthCard().equals("")) {
			ctBeneficiario.setNumeroCNS(getNationalHealthCard());
		}

		return ctBeneficiario;
	}

	/**
	 * Builds the guide header. The paying source follows the same ANS-or-CNPJ rule as the
	 * transaction destination, and the provider guide number is the form's guide number.
	 */
	private CtCabecalhoSolicitacao setHeaderSolicitationTissMessage() {
		ObjectFactory objectFactory = new ObjectFactory();

		CtCabecalhoSolicitacao ctCabecalhoSolicitacao = objectFactory.createCtCabecalhoSolicitacao();

		CtCabecalhoSolicitacao.IdentificacaoFontePagadora identificacaoFontePagadora = objectFactory
				.createCtCabecalhoSolicitacaoIdentificacaoFontePagadora();

		if (payerType.toUpperCase().equals("ANS")) {
			identificacaoFontePagadora.setRegistroANS(payerCode);
		} else {
			identificacaoFontePagadora.setCnpjFontePagadora(payerCode);
		}

		ctCabecalhoSolicitacao.setIdentificacaoFontePagadora(identificacaoFontePagadora);

		ctCabecalhoSolicitacao.setNumeroGuiaPrestador(getGuideNumber());

		return ctCabecalhoSolicitacao;
	}

	private CtSolicitante setRequestorTissMessage() {
		ObjectFactory objectFactory = new ObjectFactory();

		CtSolicitante ctSolicitante = objectFactory.createCtSolicitante();

		CtContratadoSolicitante ctContratadoSolicitante = objectFactory.createCtContratadoSolicitante();

		CtIdentificacaoPrestador ctIdentificacaoPrestador = objectFactory.createCtIdentificacaoPrestador();

		// Code types 1, 2 and 4 copy providerCode into a single identifier. Type 3 uses the
		// council number, state and council acronym instead, and both of those must match enum
		// constant names. Any other number leaves the identification empty.
		if (getProviderCodeType() == 1) {
			ctIdentificacaoPrestador.setCodigoPrestadorNaOperadora(getProviderCode());
		} else if (getProviderCodeType() == 2) {
			ctIdentificacaoPrestador.setCNPJ(getProviderCode());
		} else if (getProviderCodeType() == 3) {
			CtConselhoProfissional ctConselhoProfissional = objectFactory.createCtConselhoProfissional();

			ctConselhoProfissional.setNumeroConselho(getProviderCouncilNumber());

			ctConselhoProfissional.setUfConselho(Enum.valueOf(StUF.class, getProviderState()));

			ctConselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class,
					getProviderProfessionalCouncil()));

			ctIdentificacaoPrestador.setConselhoProfissional(ctConselhoProfissional);

		} else if (getProviderCodeType() == 4) {
			ctIdentificacaoPrestador.setCpf(getProviderCode());
		}

		ctContratadoSolicitante.setIdentificacao(ctIdentificacaoPrestador);

		ctContratadoSolicitante.setNomeContratado(getProviderName());

		ctContratadoSolicitante.setNumeroCNES(getFederalHealthCode());

		ctSolicitante.setContratado(ctContratadoSolicitante);

		// The requesting professional's council is always built. professionalCouncil and state
		// must therefore hold valid StConselhoProfissional and StUF names, or Enum.valueOf aborts
		// the action.
		CtIdentificacaoProfissional ctIdentificacaoProfissional = objectFactory.createCtIdentificacaoProfissional();

		CtConselhoProfissional ctConselhoProfissional = objectFactory.createCtConselhoProfissional();

		ctConselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class, getProfessionalCouncil()));

		ctConselhoProfissional.setNumeroConselho(getProfessionalCouncilNumber());

		ctConselhoProfissional.setUfConselho(Enum.valueOf(StUF.class, getState()));

		ctIdentificacaoProfissional.setConselhoProfissional(ctConselhoProfissional);

		// The name and CBOS are optional and are sent only when non-empty.
		if (getProfessionalName() != null && !getProfessionalName().equals("")) {
			ctIdentificacaoProfissional.setNomeProfissional(getProfessionalName());
		}

		if (getCbos() != null && !getCbos().equals("")) {
			ctIdentificacaoProfissional.setCbos(getCbos());
		}

		ctSolicitante.setProfissional(ctIdentificacaoProfissional);

		return ctSolicitante;
	}

	/**
	 * Is called only when providerRequiredCodeType is non-null. It uses the same 1 to 4 numbering
	 * as the requestor block, reading the providerRequired* fields. The provider name is always
	 * set.
	 */
	private CtGuiaSolicInternacao.PrestadorSolicitado setProviderRequiredTissMessage() {
		ObjectFactory objectFactory = new ObjectFactory();

		CtGuiaSolicInternacao.PrestadorSolicitado prestadorSolicitado = objectFactory
				.createCtGuiaSolicInternacaoPrestadorSolicitado();

		if (getProviderRequiredCodeType() == 1) {
			prestadorSolicitado.setCodigoPrestadorNaOperadora(getProviderRequiredCode());
		} else if (getProviderRequiredCodeType() == 2) {
			prestadorSolicitado.setCNPJ(getProviderRequiredCode());
		} else if (getProviderRequiredCodeType() == 3) {
			CtConselhoProfissional conselhoProfissional = objectFactory.createCtConselhoProfissional();

			conselhoProfissional.setNumeroConselho(getProviderRequiredCouncilNumber());

			conselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class,
					getProviderRequiredProfessionalCouncil()));

			conselhoProfissional.setUfConselho(Enum.valueOf(StUF.class, getProviderRequiredState()));

			prestadorSolicitado.setConselhoProfissional(conselhoProfissional);
		} else if (getProviderRequiredCodeType() == 4) {
			prestadorSolicitado.setCpf(getProviderRequiredCode());
		}

		prestadorSolicitado.setNomePrestador(getProviderRequiredName());

		return prestadorSolicitado;
	}

	/**
	 * Builds the diagnostic hypothesis. This is the main ICD-10 code with optional disease type,
	 * evolution time and accident indicator, plus up to three secondary ICD-10 codes.
	 */
	private CtHipoteseDiagnostica setDiagnosticTissMessage() {
		ObjectFactory objectFactory = new ObjectFactory();

		CtHipoteseDiagnostica ctHipoteseDiagnostica = objectFactory.createCtHipoteseDiagnostica();

		CtDiagnosticoGuia ctDiagnosticoGuia = objectFactory.createCtDiagnosticoGuia();

		CtDiagnostico ctDiagnostico = objectFactory.createCtDiagnostico();

		ctDiagnostico.setNomeTabela(StTabelasDiagnostico.CID_10);

		// An empty main code is replaced by the default ICD from RequiredIcd. If that lookup
		// throws, the trace is printed and the code is left unset, and schema validation will then
		// report the missing element.
		if (!getDiagnosticCode().isEmpty() && !getDiagnosticCode().equals("")) {
			ctDiagnostico.setCodigoDiagnostico(getDiagnosticCode());
		} else {
			try {
				ctDiagnostico.setCodigoDiagnostico(RequiredIcd.getInstance().getDefaultIcd());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ctDiagnosticoGuia.setCID(ctDiagnostico);

		// The disease type must match a StTipoDoenca constant name. It is wrapped in a namespaced
		// JAXBElement because the guide declares it as an element reference.
		if (getDiseaseType() != null && !getDiseaseType().equals("")) {
			ctDiagnosticoGuia.setTipoDoenca(new JAXBElement<StTipoDoenca>(new QName(
					"http://www.ans.gov.br/padroes/tiss/schemas", "tipoDoenca"), StTipoDoenca.class, Enum.valueOf(
					StTipoDoenca.class, getDiseaseType())));
		}

		// The evolution time is added only when both a unit and a value are present. The unit must
		// name a StUnidadeTempo constant, and the value is widened to BigInteger.
		if (getTimeUnity() != null && !getTimeUnity().equals("") && getTimeValue() != null && !getTimeValue().equals("")) {
			CtTempoEvolucaoDoenca ctTempoEvolucaoDoenca = objectFactory.createCtTempoEvolucaoDoenca();

			ctTempoEvolucaoDoenca.setUnidadeTempo(Enum.valueOf(StUnidadeTempo.class, getTimeUnity()));

			ctTempoEvolucaoDoenca.setValor(BigInteger.valueOf(Long.valueOf(getTimeValue())));

			ctDiagnosticoGuia.setTempoReferidoEvolucaoDoenca(new JAXBElement<CtTempoEvolucaoDoenca>(new QName(
					"http://www.ans.gov.br/padroes/tiss/schemas", "tempoReferidoEvolucaoDoenca"),
					CtTempoEvolucaoDoenca.class, ctTempoEvolucaoDoenca));
		}

		if (getAccidentIndication() != null && !getAccidentIndication().equals("")) {
			ctDiagnosticoGuia.setIndicadorAcidente(getAccidentIndication());
		}

		ctHipoteseDiagnostica.setCIDPrincipal(ctDiagnosticoGuia);

		CtDiagnosticosSecundarios ctDiagnosticosSecundarios = objectFactory.createCtDiagnosticosSecundarios();

		CtDiagnostico diagnosticsSecundary = objectFactory.createCtDiagnostico();

		diagnosticsSecundary.setNomeTabela(StTabelasDiagnostico.CID_10);

		// Records whether any secondary code was added, so that an empty secondary block is never
		// attached.
		Boolean diagnosticSecundary = false;

		// Example: with codes 2 and 4 filled and code 3 empty, the list gets two entries in the
		// order 2 then 4, and the flag becomes true.
		if (getDiagnosticCode2() != null && !getDiagnosticCode2().equals("")) {
			diagnosticsSecundary.setCodigoDiagnostico(getDiagnosticCode2());
			ctDiagnosticosSecundarios.getCID().add(diagnosticsSecundary);
			diagnosticSecundary = true;
		}

		if (getDiagnosticCode3() != null && !getDiagnosticCode3().equals("")) {
			// Cada diagnóstico secundário precisa de um objeto próprio
			diagnosticsSecundary = objectFactory.createCtDiagnostico();
			diagnosticsSecundary.setNomeTabela(StTabelasDiagnostico.CID_10);
			diagnosticsSecundary.setCodigoDiagnostico(getDiagnosticCode3());
			ctDiagnosticosSecundarios.getCID().add(diagnosticsSecundary);
			diagnosticSecundary = true;
		}

		if (getDiagnosticCode4() != null && !getDiagnosticCode4().equals("")) {
			diagnosticsSecundary = objectFactory.createCtDiagnostico();
			diagnosticsSecundary.setNomeTabela(StTabelasDiagnostico.CID_10);
			diagnosticsSecundary.setCodigoDiagnostico(getDiagnosticCode4());
			ctDiagnosticosSecundarios.getCID().add(diagnosticsSecundary);
			diagnosticSecundary = true;
		}

		// Attaches the secondary block only when at least one of the three secondary codes was
		// filled.
		if (diagnosticSecundary) {
			ctHipoteseDiagnostica.setDiagnosticosSecundarios(new JAXBElement<CtDiagnosticosSecundarios>(new QName(
					"http://www.ans.gov.br/padroes/tiss/schemas", "diagnosticosSecundarios"),
					CtDiagnosticosSecundarios.class, ctDiagnosticosSecundarios));
		}

		return ctHipoteseDiagnostica;
	}

/** Método de retorno para a versao 2.02.03 do XML */
	private String processResultMessageTissV20203(MensagemTISS result) {
		
		// A null reply returns null, which keeps the current view. Any non-null reply navigates to
		// the result page, even one that carries only a header failure.
		if (result != null) {
			/** Traz as falhas da transação **/
			if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
				// A header-level business failure is stored as a one-entry list of maps with the
				// keys negativeCode and negativeDescription.
				List<HashMap<String, String>> headerNegatives = new ArrayList<HashMap<String, String>>();
				br.gov.ans.tissnet.ws.v20203.CabecalhoTransacao.FalhaNegocio falhaNegocio = result.getCabecalho().getFalhaNegocio();
				HashMap<String, String> negatives = new HashMap<>();
				negatives.put("negativeCode", falhaNegocio.getCodigoGlosa());
				negatives.put("negativeDescription", falhaNegocio.getDescricaoGlosa());
				headerNegatives.add(negatives);
				getSolicitationResult().setHeaderNegative(headerNegatives);
			}

			/** Traz a interação com a operadora **/
			if (result.getOperadoraParaPrestador() != null) {
				List<MensagemTISS.OperadoraParaPrestador.AutorizacaoServico> autorizacaoServico = result.getOperadoraParaPrestador()
						.getAutorizacaoServico();
				// Each authorization writes into the same solicitationResult fields. If the reply
				// holds several, the values from the last one remain.
				for (MensagemTISS.OperadoraParaPrestador.AutorizacaoServico autorizacaoServico2 : autorizacaoServico) {
					CtCabecalhoGuia identificacaoAutorizacao = autorizacaoServico2.getIdentificacaoAutorizacao();
					getSolicitationResult().setGuideEmissionDate(identificacaoAutorizacao
							.getDataEmissaoGuia().toGregorianCalendar().getTime());
					getSolicitationResult().setMainGuideNumber(identificacaoAutorizacao.getNumeroGuiaOperadora());
					getSolicitationResult().setGuideNumber(identificacaoAutorizacao.getNumeroGuiaPrestador());
					if (autorizacaoServico2.getStatusSolicitacao() != null) {
						// Status "1" shows as approved and "2" as under audit. Any other non-null
						// status shows as denied, while a null status leaves the previous text in
						// place.
						if (autorizacaoServico2.getStatusSolicitacao().equals("1")) {
							getSolicitationResult().setSolicitationStatus("Aprovado");
						} else if (autorizacaoServico2.getStatusSolicitacao().equals("2")) {
							getSolicitationResult().setSolicitationStatus("Auditoria");
						} else {
							getSolicitationResult().setSolicitationStatus("Negado");
						}
					}

					CtContratado prestadorAutorizado = autorizacaoServico2.getPrestadorAutorizado();

					if (prestadorAutorizado != null) {
						if (prestadorAutorizado.getIdentificacao() != null) {
							// Checks CNPJ first, then the code at the operator, then CPF. It
							// stores type numbers 2, 1 and 4, which match the numbering the form
							// uses for providerCodeType.
							if (prestadorAutorizado.getIdentificacao().getCNPJ() != null) {
								getSolicitationResult().setProviderCode(prestadorAutorizado.getIdentificacao().getCNPJ());
								getSolicitationResult().setProviderCodeType(2);
							} else if (prestadorAutorizado.getIdentificacao().getCodigoPrestadorNaOperadora() != null) {
								getSolicitationResult().setProviderCode(
										prestadorAutorizado.getIdentificacao().getCodigoPrestadorNaOperadora());
								getSolicitationResult().setProviderCodeType(1);
							} else if (prestadorAutorizado.getIdentificacao().getCPF() != null) {
								getSolicitationResult().setProviderCode(prestadorAutorizado.getIdentificacao().getCPF());
								getSolicitationResult().setProviderCodeType(4);
							}
						}

						getSolicitationResult().setProviderName(prestadorAutorizado.getNomeContratado());

						if (prestadorAutorizado.getNumeroCNES() != null) {
							getSolicitationResult().setFederalHealthCode(prestadorAutorizado.getNumeroCNES());
						}
					}
					
					// The beneficiary is read without a null check, so a reply without one fails
					// here.
					br.gov.ans.tissnet.ws.v20203.CtBeneficiario beneficiario = autorizacaoServico2.getBeneficiario();
					getSolicitationResult().setRegistrationId(beneficiario.getNumeroCarteira());
					getSolicitationResult().setName(beneficiario.getNomeBeneficiario());
					getSolicitationResult().setInsurancePlan(beneficiario.getNomePlano());
					if (beneficiario.getValidadeCarteira() != null) {
						getSolicitationResult().setExpirationDate(
								new Date(beneficiario.getValidadeCarteira().toGregorianCalendar()
										.getTimeInMillis()));
					}
					if (beneficiario.getNumeroCNS() != null) {
						getSolicitationResult().setNationalHealthCard(beneficiario.getNumeroCNS());
					}					
					// Each authorization detail is copied only when present, so fields absent from
					// the reply keep whatever solicitationResult already held.
					CtAutorizacaoGuiaInternacao dadosAutorizacao = autorizacaoServico2.getDadosAutorizacao();

					if (dadosAutorizacao != null) {
						if (dadosAutorizacao.getDataAutorizacao() != null) {
							getSolicitationResult().setAutorizationDate(
									dadosAutorizacao.getDataAutorizacao().toGregorianCalendar()
											.getTime());
						}

						if (dadosAutorizacao.getDataProvavelAdmisHosp() != null) {
							getSolicitationResult().setHospitalDate(
									dadosAutorizacao.getDataProvavelAdmisHosp().toGregorianCalendar()
											.getTime());
						}

						if (dadosAutorizacao.getDiasAutorizado() != null) {
							getSolicitationResult().setAllowedDays(
									dadosAutorizacao.getDiasAutorizado().toString());
						}

						if (dadosAutorizacao.getSenhaAutorizacao() != null) {
							getSolicitationResult().setAutorizationPassword(
									dadosAutorizacao.getSenhaAutorizacao());
						}

						if (dadosAutorizacao.getTipoAcomodacao() != null) {
							getSolicitationResult().setAccommodationType(dadosAutorizacao.getTipoAcomodacao());
						}

						if (dadosAutorizacao.getValidadeSenha() != null) {
							getSolicitationResult().setPasswordExpiration(
									dadosAutorizacao.getValidadeSenha().toGregorianCalendar()
											.getTime());
						}
					}

					// Each returned item becomes a map with the keys tableCode, tableType,
					// procedureDescription (taken from the item's observation),
					// procedureAuthorized, procedureQuantity and procedureStatus. It also gets
					// tableDescription and a list under negative when those exist.
					List<br.gov.ans.tissnet.ws.v20203.CtItemSolicitacao> procedimento = autorizacaoServico2
							.getProcedimentos().getProcedimento();
					List<HashMap<String, Object>> resultProcedureList = new ArrayList<>();
					HashMap<String, Object> resultProcedure;
					for (br.gov.ans.tissnet.ws.v20203.CtItemSolicitacao ctItemSolicitacao : procedimento) {
						resultProcedure = new HashMap<>();
						if (ctItemSolicitacao.getGlosas() != null) {
							List<CtMotivoGlosa> motivoGlosa = ctItemSolicitacao.getGlosas().getMotivoGlosa();
							List<HashMap<String, String>> negativeList = new ArrayList<HashMap<String, String>>();
							for (br.gov.ans.tissnet.ws.v20203.CtMotivoGlosa ctMotivoGlosa : motivoGlosa) {
								HashMap<String, String> negative = new HashMap<>();
								negative.put("negativeCode", ctMotivoGlosa.getCodigoGlosa());
								negative.put("negativeDescription", ctMotivoGlosa.getDescricaoGlosa());
								negativeList.add(negative);
							}
							resultProcedure.put("negative", negativeList);
						}
						resultProcedure
								.put("tableCode", ctItemSolicitacao.getIdentificacaoProcedimentos().getCodigo());
						if (ctItemSolicitacao.getIdentificacaoProcedimentos().getDescricao() != null) {
							resultProcedure.put(
									"tableDescription",
									ctItemSolicitacao.getIdentificacaoProcedimentos().getDescricao()
											.getValue());
						}
						resultProcedure.put("tableType", ctItemSolicitacao.getIdentificacaoProcedimentos()
								.getTipoTabela());
						resultProcedure.put("procedureDescription", ctItemSolicitacao.getObservacao());
						resultProcedure
								.put("procedureAuthorized", ctItemSolicitacao.getQuantidadeAutorizada());
						resultProcedure.put("procedureQuantity", ctItemSolicitacao.getQuantidadeSolicitada());
						resultProcedure.put("procedureStatus", ctItemSolicitacao.getStatusSolicitacaoProcedimento());
						resultProcedureList.add(resultProcedure);
					}
					// Replaces the result's procedure list with a new list for each authorization,
					// so only the last authorization's items are shown.
					getSolicitationResult().setProcedureList(resultProcedureList);
				}

			}

			return "pageResultInternment";
		}

		return null;
	}
	
	/**
	 * Copies a 2.02.02 reply into solicitationResult using the same rules as the 2.02.03 version:
	 * a header failure list, the last authorization wins, status codes 1 and 2, CNPJ, operator
	 * code then CPF, and per-item maps with the same keys.
	 */
	private String processResultMessageTiss(br.gov.ans.tissnet.ws.v20202.MensagemTISS result) {

		if (result != null) {
			/** Traz as falhas da transação **/
			if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
				List<HashMap<String, String>> headerNegatives = new ArrayList<HashMap<String, String>>();
				// Uses the 2.02.02 header type, whose failure holds the same code and description
				// pair as in 2.02.03.
				CabecalhoTransacao.FalhaNegocio falhaNegocio = result.getCabecalho().getFalhaNegocio();
				HashMap<String, String> negatives = new HashMap<>();
				negatives.put("negativeCode", falhaNegocio.getCodigoGlosa());
				negatives.put("negativeDescription", falhaNegocio.getDescricaoGlosa());
				headerNegatives.add(negatives);
				getSolicitationResult().setHeaderNegative(headerNegatives);
			}

			/** Traz a interação com a operadora **/
			if (result.getOperadoraParaPrestador() != null) {
				List<br.gov.ans.tissnet.ws.v20202.MensagemTISS.OperadoraParaPrestador.AutorizacaoServico> autorizacaoServico = result.getOperadoraParaPrestador()
						.getAutorizacaoServico();
				// As in the 2.02.03 path, later authorizations overwrite earlier ones in the same
				// result object.
				for (br.gov.ans.tissnet.ws.v20202.MensagemTISS.OperadoraParaPrestador.AutorizacaoServico autorizacaoServico2 : autorizacaoServico) {
					br.gov.ans.tissnet.ws.v20202.CtCabecalhoGuia identificacaoAutorizacao = autorizacaoServico2.getIdentificacaoAutorizacao();
					getSolicitationResult().setGuideEmissionDate(identificacaoAutorizacao.getDataEmissaoGuia().toGregorianCalendar().getTime());
					getSolicitationResult().setMainGuideNumber(identificacaoAutorizacao.getNumeroGuiaOperadora());
					getSolicitationResult().setGuideNumber(identificacaoAutorizacao.getNumeroGuiaPrestador());
					if (autorizacaoServico2.getStatusSolicitacao() != null) {
						if (autorizacaoServico2.getStatusSolicitacao().equals("1")) {
							getSolicitationResult().setSolicitationStatus("Aprovado");
						} else if (autorizacaoServico2.getStatusSolicitacao().equals("2")) {
							getSolicitationResult().setSolicitationStatus("Auditoria");
						} else {
							getSolicitationResult().setSolicitationStatus("Negado");
						}
					}

					br.gov.ans.tissnet.ws.v20202.CtContratado prestadorAutorizado = autorizacaoServico2.getPrestadorAutorizado();

					if (prestadorAutorizado != null) {
						if (prestadorAutorizado.getIdentificacao() != null) {
							if (prestadorAutorizado.getIdentificacao().getCNPJ() != null) {
								getSolicitationResult().setProviderCode(prestadorAutorizado.getIdentificacao().getCNPJ());
								getSolicitationResult().setProviderCodeType(2);
							} else if (prestadorAutorizado.getIdentificacao().getCodigoPrestadorNaOperadora() != null) {
								getSolicitationResult().setProviderCode(
										prestadorAutorizado.getIdentificacao().getCodigoPrestadorNaOperadora());
								getSolicitationResult().setProviderCodeType(1);
							} else if (prestadorAutorizado.getIdentificacao().getCPF() != null) {
								getSolicitationResult().setProviderCode(prestadorAutorizado.getIdentificacao().getCPF());
								getSolicitationResult().setProviderCodeType(4);
							}
						}

						getSolicitationResult().setProviderName(prestadorAutorizado.getNomeContratado());

						if (prestadorAutorizado.getNumeroCNES() != null) {
							getSolicitationResult().setFederalHealthCode(prestadorAutorizado.getNumeroCNES());
						}
					}
					
					// Is read without a null check, like the 2.02.03 path.
					CtBeneficiario beneficiario = autorizacaoServico2.getBeneficiario();
					getSolicitationResult().setRegistrationId(beneficiario.getNumeroCarteira());
					getSolicitationResult().setName(beneficiario.getNomeBeneficiario());
					getSolicitationResult().setInsurancePlan(beneficiario.getNomePlano());
					if (beneficiario.getValidadeCarteira() != null) {
						getSolicitationResult().setExpirationDate(
								new Date(beneficiario.getValidadeCarteira().toGregorianCalendar()
										.getTimeInMillis()));
					}
					if (beneficiario.getNumeroCNS() != null) {
						getSolicitationResult().setNationalHealthCard(beneficiario.getNumeroCNS());
					}					
					br.gov.ans.tissnet.ws.v20202.CtAutorizacaoGuiaInternacao dadosAutorizacao = autorizacaoServico2.getDadosAutorizacao();

					if (dadosAutorizacao != null) {
						if (dadosAutorizacao.getDataAutorizacao() != null) {
							getSolicitationResult().setAutorizationDate(
									dadosAutorizacao.getDataAutorizacao().toGregorianCalendar()
											.getTime());
						}

						if (dadosAutorizacao.getDataProvavelAdmisHosp() != null) {
							getSolicitationResult().setHospitalDate(
									dadosAutorizacao.getDataProvavelAdmisHosp().toGregorianCalendar()
											.getTime());
						}

						if (dadosAutorizacao.getDiasAutorizado() != null) {
							getSolicitationResult().setAllowedDays(
									dadosAutorizacao.getDiasAutorizado().toString());
						}

						if (dadosAutorizacao.getSenhaAutorizacao() != null) {
							getSolicitationResult().setAutorizationPassword(
									dadosAutorizacao.getSenhaAutorizacao());
						}

						if (dadosAutorizacao.getTipoAcomodacao() != null) {
							getSolicitationResult().setAccommodationType(dadosAutorizacao.getTipoAcomodacao());
						}

						if (dadosAutorizacao.getValidadeSenha() != null) {
							getSolicitationResult().setPasswordExpiration(
									dadosAutorizacao.getValidadeSenha().toGregorianCalendar()
											.getTime());
						}
					}

					// Builds the same per-item map keys as the 2.02.03 path, so the result page
					// can read replies from both versions alike.
					List<br.gov.ans.tissnet.ws.v20202.CtItemSolicitacao> procedimento = autorizacaoServico2
							.getProcedimentos().getProcedimento();
					List<HashMap<String, Object>> resultProcedureList = new ArrayList<>();
					HashMap<String, Object> resultProcedure;
					for (br.gov.ans.tissnet.ws.v20202.CtItemSolicitacao ctItemSolicitacao : procedimento) {
						resultProcedure = new HashMap<>();
						if (ctItemSolicitacao.getGlosas() != null) {
							List<br.gov.ans.tissnet.ws.v20202.CtMotivoGlosa> motivoGlosa = ctItemSolicitacao.getGlosas().getMotivoGlosa();
							List<HashMap<String, String>> negativeList = new ArrayList<HashMap<String, String>>();
							for (br.gov.ans.tissnet.ws.v20202.CtMotivoGlosa ctMotivoGlosa : motivoGlosa) {
								HashMap<String, String> negative = new HashMap<>();
								negative.put("negativeCode", ctMotivoGlosa.getCodigoGlosa());
								negative.put("negativeDescription", ctMotivoGlosa.getDescricaoGlosa());
								negativeList.add(negative);
							}
							resultProcedure.put("negative", negativeList);
						}
						resultProcedure
								.put("tableCode", ctItemSolicitacao.getIdentificacaoProcedimentos().getCodigo());
						if (ctItemSolicitacao.getIdentificacaoProcedimentos().getDescricao() != null) {
							resultProcedure.put(
									"tableDescription",
									ctItemSolicitacao.getIdentificacaoProcedimentos().getDescricao()
											.getValue());
						}
						resultProcedure.put("tableType", ctItemSolicitacao.getIdentificacaoProcedimentos()
								.getTipoTabela());
						resultProcedure.put("procedureDescription", ctItemSolicitacao.getObservacao());
						resultProcedure
								.put("procedureAuthorized", ctItemSolicitacao.getQuantidadeAutorizada());
						resultProcedure.put("procedureQuantity", ctItemSolicitacao.getQuantidadeSolicitada());
						resultProcedure.put("procedureStatus", ctItemSolicitacao.getStatusSolicitacaoProcedimento());
						resultProcedureList.add(resultProcedure);
					}
					getSolicitationResult().setProcedureList(resultProcedureList);
				}

			}

			return "pageResultInternment";
		}

		return null;
	}

	public void changeProviderType(ValueChangeEvent event) {
		// The new value is parsed as an int, so a non-numeric value throws NumberFormatException.
		// Only 3 turns on the council fields; null and every other number turn them off.
		if ((event.getNewValue() != null) && (Integer.parseInt(event.getNewValue().toString()) == 3)) {

			setProviderCouncil(true);
		} else {
			setProviderCouncil(false);
		}
	}

	public void changeProviderRequiredType(ValueChangeEvent event) {
		// Any non-null selection marks the requested provider as present. The text "3"
		// additionally turns on its council fields, and clearing the selection turns the block
		// off.
		if (event.getNewValue() != null) {
			setProviderRequired(true);

			if ("3".equals(event.getNewValue().toString())) {
				setProviderRequiredCouncil(true);
			} else {
				setProviderRequiredCouncil(false);
			}
		} else {
			setProviderRequired(false);
		}
	}

	/**
	 * Passes through the RequiredIcd setting for internment, along with any exception from
	 * obtaining it.
	 */
	public boolean isRequiredIcd() throws Exception {
		return RequiredIcd.getInstance().getInternIcdRequired();
	}

	/*
	 * Define o tempo máximo de inatividade da sessão a partir do valor da propriedade "com.totvs.security.downtime";
	 * caso ocorra erro, será exibida uma mensagem na tela informando ao usuário para entrar em contato com o
	 * administrador do sistema
	 */
	@PostConstruct
	protected void init() {
		// Runs once after construction and needs a current FacesContext, because the session
		// timeout is set on the request that created the bean.
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();

		try {
			// The timeout in seconds comes from ReturnMaximumDowntime. On failure the session
			// keeps its existing timeout and only an error message is shown.
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null,new FacesMessage(FacesMessage.SEVERITY_ERROR,"Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."+"Entre em contato com o administrador do sistema!",null));			
			e.printStackTrace();
		}
	}
}

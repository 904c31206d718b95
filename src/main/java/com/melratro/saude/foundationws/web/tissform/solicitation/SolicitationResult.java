package com.melratro.saude.foundationws.web.tissform.solicitation;

import java.util.Date;
import java.util.List;

/**
 * Holder for one solicitation result. Setters store what they are given unchecked, and getters
 * return the same references, so Date and List values are shared with the caller rather than
 * copied.
 */
public class SolicitationResult {
		
	private Date guideEmissionDate;
	private String mainGuideNumber;
	private String guideNumber;
	private String solicitationStatus;
	private String registrationId;
	private String name;
	private String insurancePlan;
	private Date expirationDate;
	private String nationalHealthCard;
	/**
	 * Boxed Integer that stays null until set; unboxing it in calling code before it is set throws
	 * NullPointerException.
	 */
	private Integer providerCodeType;
	/**
	 * Boxed Boolean, so it has three states: null until set, then true or false.
	 */
	private Boolean providerCouncil;
	private String providerProfessionalCouncil;
	private String providerCouncilNumber;
	private String providerState;
	private String providerCode;
	private String providerName;
	private String federalHealthCode;
	private Date autorizationDate;
	private String autorizationPassword;
	private Date passwordExpiration;
	/**
	 * Kept as a String, so no numeric range or format is enforced here.
	 */
	private String allowedDays;
	private Date hospitalDate;
	private String accommodationType;
	/**
	 * Wildcard lists: callers can read elements only as Object and cannot add anything but null
	 * through these references.
	 */
	private List<?> headerNegative;
	private List<?> procedureList;
	/**
	 * Primitive flag that starts false, so isDisplayNegative never returns null, unlike the
	 * Boolean providerCouncil.
	 */
	private boolean displayNegative = false;
	/**
	 * Separate from displayNegative; nothing in this class links the two, and show() and
	 * disableShow() leave this field untouched.
	 */
	private Object showNegative;

	
	/**
	 * @return the guideEmissionDate
	 */
	public Date getGuideEmissionDate() {
		return guideEmissionDate;
	}
	
	/**
	 * @param guideEmissionDate the guideEmissionDate to set
	 */
	public void setGuideEmissionDate(Date guideEmissionDate) {
		this.guideEmissionDate = guideEmissionDate;
	}
	
	/**
	 * @return the mainGuideNumber
	 */
	public String getMainGuideNumber() {
		return mainGuideNumber;
	}
	
	/**
	 * @param mainGuideNumber the mainGuideNumber to set
	 */
	public void setMainGuideNumber(String mainGuideNumber) {
		this.mainGuideNumber = mainGuideNumber;
	}
	
	/**
	 * @return the guideNumber
	 */
	public String getGuideNumber() {
		return guideNumber;
	}
	
	/**
	 * @param guideNumber the guideNumber to set
	 */
	public void setGuideNumber(String guideNumber) {
		this.guideNumber = guideNumber;
	}
	
	/**
	 * @return the solicitationStatus
	 */
	public String getSolicitationStatus() {
		return solicitationStatus;
	}
	
	/**
	 * @param solicitationStatus the solicitationStatus to set
	 */
	public void setSolicitationStatus(String solicitationStatus) {
		this.solicitationStatus = solicitationStatus;
	}
	
	/**
	 * @return the registrationId
	 */
	public String getRegistrationId() {
		return registrationId;
	}
	
	/**
	 * @param registrationId the registrationId to set
	 */
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the insurancePlan
	 */
	public String getInsurancePlan() {
		return insurancePlan;
	}
	
	/**
	 * @param insurancePlan the insurancePlan to set
	 */
	public void setInsurancePlan(String insurancePlan) {
		this.insurancePlan = insurancePlan;
	}
	
	/**
	 * @return the expirationDate
	 */
	public Date getExpirationDate() {
		return expirationDate;
	}
	
	/**
	 * @param expirationDate the expirationDate to set
	 */
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	/**
	 * @return the nationalHealthCard
	 */
	public String getNationalHealthCard() {
		return nationalHealthCard;
	}
	
	/**
	 * @param nationalHealthCard the nationalHealthCard to set
	 */
	public void setNationalHealthCard(String nationalHealthCard) {
		this.nationalHealthCard = nationalHealthCard;
	}
	
	/**
	 * @return the providerCodeType
	 */
	public Integer getProviderCodeType() {
		return providerCodeType;
	}
	
	/**
	 * @param providerCodeType the providerCodeType to set
	 */
	public void setProviderCodeType(Integer providerCodeType) {
		this.providerCodeType = providerCodeType;
	}
	
	/**
	 * @return the providerCouncil
	 */
	public Boolean getProviderCouncil() {
		return providerCouncil;
	}
	
	/**
	 * @param providerCouncil the providerCouncil to set
	 */
	public void setProviderCouncil(Boolean providerCouncil) {
		this.providerCouncil = providerCouncil;
	}
	
	/**
	 * @return the providerProfessionalCouncil
	 */
	public String getProviderProfessionalCouncil() {
		return providerProfessionalCouncil;
	}
	
	/**
	 * @param providerProfessionalCouncil the providerProfessionalCouncil to set
	 */
	public void setProviderProfessionalCouncil(String providerProfessionalCouncil) {
		this.providerProfessionalCouncil = providerProfessionalCouncil;
	}
	
	/**
	 * @return the providerCouncilNumber
	 */
	public String getProviderCouncilNumber() {
		return providerCouncilNumber;
	}
	
	/**
	 * @param providerCouncilNumber the providerCouncilNumber to set
	 */
	public void setProviderCouncilNumber(String providerCouncilNumber) {
		this.providerCouncilNumber = providerCouncilNumber;
	}
	
	/**
	 * @return the providerState
	 */
	public String getProviderState() {
		return providerState;
	}
	
	/**
	 * @param providerState the providerState to set
	 */
	public void setProviderState(String providerState) {
		this.providerState = providerState;
	}
	
	/**
	 * @return the providerCode
	 */
	public String getProviderCode() {
		return providerCode;
	}
	
	/**
	 * @param providerCode the providerCode to set
	 */
	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}
	
	/**
	 * @return the providerName
	 */
	public String getProviderName() {
		return providerName;
	}
	
	/**
	 * @param providerName the providerName to set
	 */
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	
	/**
	 * @return the federalHealthCode
	 */
	public String getFederalHealthCode() {
		return federalHealthCode;
	}
	
	/**
	 * @param federalHealthCode the federalHealthCode to set
	 */
	public void setFederalHealthCode(String federalHealthCode) {
		this.federalHealthCode = federalHealthCode;
	}
	
	/**
	 * @return the autorizationDate
	 */
	public Date getAutorizationDate() {
		return autorizationDate;
	}
	
	/**
	 * @param autorizationDate the autorizationDate to set
	 */
	public void setAutorizationDate(Date autorizationDate) {
		this.autorizationDate = autorizationDate;
	}
	
	/**
	 * @return the autorizationPassword
	 */
	public String getAutorizationPassword() {
		return autorizationPassword;
	}
	
	/**
	 * @param autorizationPassword the autorizationPassword to set
	 */
	public void setAutorizationPassword(String autorizationPassword) {
		this.autorizationPassword = autorizationPassword;
	}
	
	/**
	 * @return the allowedDays
	 */
	public String getAllowedDays() {
		return allowedDays;
	}
	
	/**
	 * @param allowedDays the allowedDays to set
	 */
	public void setAllowedDays(String allowedDays) {
		this.allowedDays = allowedDays;
	}
	
	/**
	 * @return the hospitalDate
	 */
	public Date getHospitalDate() {
		return hospitalDate;
	}
	
	/**
	 * @param hospitalDate the hospitalDate to set
	 */
	public void setHospitalDate(Date hospitalDate) {
		this.hospitalDate = hospitalDate;
	}
	
	/**
	 * @return the accommodationType
	 */
	public String getAccommodationType() {
		return accommodationType;
	}
	
	/**
	 * @param accommodationType the accommodationType to set
	 */
	public void setAccommodationType(String accommodationType) {
		this.accommodationType = accommodationType;
	}

	/**
	 * @param procedureList the procedureList to set
	 */
	public void setProcedureList(List<?> procedureList) {
		this.procedureList = procedureList;
	}
	
	/**
	 * @return the procedureList
	 */
	public List<?> getProcedureList() {
		return procedureList;
	}
	
	/**
	 * @param passwordExpiration the passwordExpiration to set
	 */
	public void setPasswordExpiration(Date passwordExpiration) {
		this.passwordExpiration = passwordExpiration;
	}
	
	/**
	 * @return the passwordExpiration
	 */
	public Date getPasswordExpiration() {
		return passwordExpiration;
		
	}
	/**
	 * @param displayNegative the displayNegative to set
	 */
	public void setDisplayNegative(boolean displayNegative) {
		this.displayNegative = displayNegative;
	}
	/**
	 * @return the displayNegative
	 */
	public boolean isDisplayNegative() {
		return displayNegative;
	}
	
	
	/**
	 * @return the showNegative
	 */
	public Object getShowNegative() {
		
		return showNegative;
	}
	/**
	 * @param showNegative the showNegative to set
	 */
	public void setShowNegative(Object showNegative) {
		this.showNegative = showNegative;
	}
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show through
	 * getHeaderNegative.
	 */
	public void setHeaderNegative(List<?> headerNegative) {
		this.headerNegative = headerNegative;
	}
	public List<?> getHeaderNegative() {
		return headerNegative;
	}
	
	public Object loadResult(){
		System.out.println("fhjdsfhkjdshfdsjkf");
		System.out.println("fhjdsfhkjdshfdsjkf");
		System.out.println("fhjdsfhkjdshfdsjkf");
		return null;
	}	
	/**
	 * No-argument form of setDisplayNegative(true); calling it again leaves the flag true.
	 */
	public void show(){
		this.setDisplayNegative(true);
	}
	/**
	 * No-argument form of setDisplayNegative(false); calling it again leaves the flag false.
	 */
	public void disableShow(){
		this.setDisplayNegative(false);
	}
	
	

}

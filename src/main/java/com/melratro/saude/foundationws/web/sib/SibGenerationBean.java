/*
 * Holds the SIB generation form state that SibGenerationAction.runProcess reads. Its defaults
 * preselect plan type T, every payment and movement code and the widest value for each code range.
 * Getters return the stored objects themselves, so when runProcess sorts the selection arrays it
 * reorders this bean's own arrays. init sets the session timeout, and selectFileType and
 * getComponentItems serve the error-report option.
 */
package com.melratro.saude.foundationws.web.sib;

import com.melratro.common.util.ReturnMaximumDowntime;

import java.io.Serializable;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

/**
 * Every field is a String, Integer, Date or String array, all of which are serializable, as the
 * Serializable contract needs.
 */
public class SibGenerationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until runProcess sets a finished text after a successful start.
	 */
	private String processMessage = null;

	/**
	 * Null by default, so runProcess stops until the user enters a date.
	 */
	private Date finalDate = null;
	/**
	 * T selects every plan; R and N are the other codes offered by
	 * SibGenerationAction.getPlanItens.
	 */
	private String selectedPlanType = "T";

	/**
	 * Start and end pairs default to their widest values, for example 0 to 999999999 for the ANS
	 * plan code, so a user who changes nothing selects everything.
	 */
	private Integer ansPlanIni = 0;
	private Integer ansPlanFin = 999999999;

	private String operPlanIni = "";
	/**
	 * Operator plan codes are text, so the default range runs from the empty string to nine z
	 * characters.
	 */
	private String operPlanFin = "zzzzzzzzz";

	/**
	 * Modality defaults cover 0 to 99 together with modalityFin below.
	 */
	private Integer modalityIni = 0;

	private Integer contractorIni = 0;
	private Integer propostIni = 0;
	private Integer contractIni = 0;
	private Integer userIni = 0;

	private Integer modalityFin = 99;

	/**
	 * End defaults differ in width: 9, 8, 6 and 6 digits for contractor, proposal, contract and
	 * user codes, each paired with a start of 0.
	 */
	private Integer contractorFin = 999999999;
	private Integer propostFin = 99999999;
	private Integer contractFin = 999999;
	private Integer userFin = 999999;

	/**
	 * All three payment codes and all five movement codes start selected; runProcess requires at
	 * least one of each and sorts these arrays in place.
	 */
	private String[] selectedPaymentType = { "P", "C", "M" };
	private String[] selectedMovimentType = { "INC", "RET", "REA", "CAN", "ALT" };

	/**
	 * Null until the user picks from COMPONENT_ITEMS, and runProcess passes it on without a check.
	 */
	private Integer selectedFailComponent; 
	
	/**
	 * Package-private and written only by selectFileType.
	 */
	String selectedFailCommand = null;

	public String getProcessMessage() {
		return processMessage;
	}

	public void setProcessMessage(String processMessage) {
		this.processMessage = processMessage;
	}

	public Date getFinalDate() {
		return finalDate;
	}

	public void setFinalDate(Date finalDate) {
		this.finalDate = finalDate;
	}

	public String getSelectedPlanType() {
		return selectedPlanType;
	}

	public void setSelectedPlanType(String selectedPlanType) {
		this.selectedPlanType = selectedPlanType;
	}

	public Integer getAnsPlanIni() {
		return ansPlanIni;
	}

	public void setAnsPlanIni(Integer ansPlanIni) {
		this.ansPlanIni = ansPlanIni;
	}

	public Integer getAnsPlanFin() {
		return ansPlanFin;
	}

	public void setAnsPlanFin(Integer ansPlanFin) {
		this.ansPlanFin = ansPlanFin;
	}

	public String getOperPlanIni() {
		return operPlanIni;
	}

	public void setOperPlanIni(String operPlanIni) {
		this.operPlanIni = operPlanIni;
	}

	public String getOperPlanFin() {
		return operPlanFin;
	}

	public void setOperPlanFin(String operPlanFin) {
		this.operPlanFin = operPlanFin;
	}

	public Integer getModalityIni() {
		return modalityIni;
	}

	public void setModalityIni(Integer modalityIni) {
		this.modalityIni = modalityIni;
	}

	public Integer getContractorIni() {
		return contractorIni;
	}

	public void setContractorIni(Integer contractorIni) {
		this.contractorIni = contractorIni;
	}

	public Integer getPropostIni() {
		return propostIni;
	}

	public void setPropostIni(Integer propostIni) {
		this.propostIni = propostIni;
	}

	public Integer getContractIni() {
		return contractIni;
	}

	public void setContractIni(Integer contractIni) {
		this.contractIni = contractIni;
	}

	public Integer getUserIni() {
		return userIni;
	}

	public void setUserIni(Integer userIni) {
		this.userIni = userIni;
	}

	public Integer getModalityFin() {
		return modalityFin;
	}

	public void setModalityFin(Integer modalityFin) {
		this.modalityFin = modalityFin;
	}

	public Integer getContractorFin() {
		return contractorFin;
	}

	public void setContractorFin(Integer contractorFin) {
		this.contractorFin = contractorFin;
	}

	public Integer getPropostFin() {
		return propostFin;
	}

	public void setPropostFin(Integer propostFin) {
		this.propostFin = propostFin;
	}

	public Integer getContractFin() {
		return contractFin;
	}

	public void setContractFin(Integer contractFin) {
		this.contractFin = contractFin;
	}

	public Integer getUserFin() {
		return userFin;
	}

	public void setUserFin(Integer userFin) {
		this.userFin = userFin;
	}

	public String[] getSelectedPaymentType() {
		return selectedPaymentType;
	}

	public void setSelectedPaymentType(String[] selectedPaymentType) {
		this.selectedPaymentType = selectedPaymentType;
	}

	public String[] getSelectedMovimentType() {
		return selectedMovimentType;
	}

	public void setSelectedMovimentType(String[] selectedMovimentType) {
		this.selectedMovimentType = selectedMovimentType;
	}

	public Integer getSelectedFailComponent() {
		return selectedFailComponent;
	}

	public void setSelectedFailComponent(Integer selectedFailComponent) {
		this.selectedFailComponent = selectedFailComponent;
	}

	/**
	 * Seta parâmetro de ação do bean, o tipo de operação executada.
	 * 
	 * @param event
	 */
	public void selectFileType(ValueChangeEvent event) {
		
		// Stores the text form of the new value; a null new value throws a NullPointerException
		// here.
		selectedFailCommand = event.getNewValue().toString();
	}
	
	/**
	 * Values 1 and 2 become selectedFailComponent; the static array is shared by every instance,
	 * so callers must not change its entries.
	 */
	private static final SelectItem[] COMPONENT_ITEMS = {
		new SelectItem(1, "Todos os erros"),
		new SelectItem(2, "Somente erros que não podem ser corrigidos no editor")
	};
	
	public SelectItem[] getComponentItems() {
		// Returns the shared array itself rather than a new one.
		return COMPONENT_ITEMS;
	}
	
	@PostConstruct
	protected void init() {
		// Repeats the session timeout setup of SibGenerationAction.init, reading the same property
		// and queuing the same message on failure.
		HttpServletRequest request = (HttpServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		try {
			request.getSession().setMaxInactiveInterval(
					ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_ERROR,
									"Ocorreu um erro ao ler o valor da propriedade "
											+ "'com.totvs.security.downtime'."
											+ "Entre em contato com o administrador do sistema!",
									null));
			e.printStackTrace();
		}
	}
}

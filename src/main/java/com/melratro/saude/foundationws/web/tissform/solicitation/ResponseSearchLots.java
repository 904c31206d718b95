/*
 * Holds one row of a lot search result, with lot-level strings and an index, plus a list of
 * per-guide detail rows. The detail list is created lazily. Callers either append rows one at a
 * time through addResponseSearchLotsExpand or replace the whole list through setDataList. When the
 * container builds it as a managed bean, init sets the session timeout from properties.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import com.melratro.common.util.ReturnMaximumDowntime;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class ResponseSearchLots {
	
	private String protocol;
	private String lotNumber;
	private String paymentDate;
	private String statusLot;
	private String utilizationDate;
	/**
	 * An Integer rather than an int, so an index that was never set reads as null.
	 */
	private Integer index;
	/**
	 * Stays null until the first add or set, so getDataList returns null for a lot with no detail
	 * rows, not an empty list.
	 */
	private List<ResponseSearchLotsExpand> dataList = null;

	private String periodoFat;
	
	/**
	 * Creates the list on the first call and appends without checking for null or duplicates, so
	 * adding the same object twice stores it twice.
	 */
	public void addResponseSearchLotsExpand(ResponseSearchLotsExpand data) {
		if(dataList == null) {
			dataList = new ArrayList<ResponseSearchLotsExpand>();
		}
		dataList.add(data);
	}
	
	public List<ResponseSearchLotsExpand> getDataList() {
		return dataList;
	}

	/**
	 * Stores the given reference as is, so later calls to addResponseSearchLotsExpand write into
	 * the caller's own list object.
	 */
	public void setDataList(List<ResponseSearchLotsExpand> dataList) {
		this.dataList = dataList;
	}

	/**
	 * @return the utilizationDate
	 */
	public String getUtilizationDate() {
		return utilizationDate;
	}

	/**
	 * @param utilizationDate the utilizationDate to set
	 */
	public void setUtilizationDate(String utilizationDate) {
		this.utilizationDate = utilizationDate;
	}

	/**
	 * @return the lotNumber
	 */
	public String getLotNumber() {
		return lotNumber;
	}

	/**
	 * @param lotNumber the lotNumber to set
	 */
	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	/**
	 * @return the paymentDate
	 */
	public String getPaymentDate() {
		return paymentDate;
	}

	/**
	 * @param paymentDate the paymentDate to set
	 */
	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	/**
	 * @return the statusLot
	 */
	public String getStatusLot() {
		return statusLot;
	}

	/**
	 * @param statusLot the statusLot to set
	 */
	public void setStatusLot(String statusLot) {
		this.statusLot = statusLot;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
	
	public Integer getIndex() {
		return index;
	}

	/**
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * @param protocol the protocol to set
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getPeriodoFat() {
		return periodoFat;
	}

	public void setPeriodoFat(String periodoFat) {
		this.periodoFat = periodoFat;
	}
	
	/**
	 * Aplica o tempo limite de inatividade da sessão lido das propriedades.
	 */
	@PostConstruct
	protected void init() {
		HttpServletRequest request = (HttpServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();

		try {

			// A failure here does not stop the bean from being created; the user sees an error
			// message and the session keeps its previous timeout.
			request.getSession().setMaxInactiveInterval(
					ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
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
			e.printStackTrace();

		}

	}

}

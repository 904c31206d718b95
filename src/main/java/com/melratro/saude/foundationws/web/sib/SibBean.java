/*
 * Request-scoped form state for the SIB screen: the generation period as MM/yyyy, the period
 * filter for the file list and the message shown after a launch. On creation it also sets the
 * session timeout from properties, the same way SibAction does.
 */
package com.melratro.saude.foundationws.web.sib;

import com.melratro.common.util.ReturnMaximumDowntime;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class SibBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String processMessage = null;
	private String period = null;
	private String periodFilter = null;
	
	public String getProcessMessage() {
		return processMessage;
	}
	
	public void setProcessMessage(String processMessage) {
		this.processMessage = processMessage;
	}
	
	public void setPeriod(String period) {
		this.period = period;
	}

	/**
	 * An unset period defaults to the current month as MM/yyyy, so parsing in SibAction gets a
	 * valid value when the field was never set.
	 */
	public String getPeriod() {
		if (this.period == null) {
			return new SimpleDateFormat("MM/yyyy").format(new Date());
		}
		return period;
	}
	
	/**
	 * Compared exactly against each file's period; null or empty means no filtering.
	 */
	public String getPeriodFilter() {
		return periodFilter;
	}
	
	public void setPeriodFilter(String periodFilter) {
		this.periodFilter = periodFilter;
	}
	
	@PostConstruct
	protected void init() {
		// Define SessionLimitTime com o valor de com.totvs.security.downtime do properties-service.xml
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		// Errors reading the timeout become a page message; the bean is still created.
		try {
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."
							+ "Entre em contato com o administrador do sistema!", null));
			e.printStackTrace();
		}
	}
	
}

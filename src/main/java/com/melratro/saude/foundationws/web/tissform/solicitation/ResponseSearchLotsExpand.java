package com.melratro.saude.foundationws.web.tissform.solicitation;

import com.melratro.common.util.ReturnMaximumDowntime;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * One guide inside a lot. Payment and gloss values are kept as strings, so no number or currency
 * format is checked here.
 */
public class ResponseSearchLotsExpand {

	private String guideNumber;
	private String paymentValue;
	private String valueGlossed;
	private String motiveGlossed;
	private String guideStats;

	/**
	 * @return the guideNumber
	 */
	public String getGuideNumber() {
		return guideNumber;
	}

	/**
	 * @param guideNumber
	 *            the guideNumber to set
	 */
	public void setGuideNumber(String guideNumber) {
		this.guideNumber = guideNumber;
	}

	/**
	 * @return the paymentValue
	 */
	public String getPaymentValue() {
		return paymentValue;
	}

	/**
	 * @param paymentValue
	 *            the paymentValue to set
	 */
	public void setPaymentValue(String paymentValue) {
		this.paymentValue = paymentValue;
	}

	/**
	 * @return the valueGlossed
	 */
	public String getValueGlossed() {
		return valueGlossed;
	}

	/**
	 * @param valueGlossed
	 *            the valueGlossed to set
	 */
	public void setValueGlossed(String valueGlossed) {
		this.valueGlossed = valueGlossed;
	}

	/**
	 * @return the guideStats
	 */
	public String getGuideStats() {
		return guideStats;
	}

	/**
	 * @param guideStats
	 *            the guideStats to set
	 */
	public void setGuideStats(String guideStats) {
		this.guideStats = guideStats;
	}

	/**
	 * @return the motiveGlossed
	 */
	public String getMotiveGlossed() {
		return motiveGlossed;
	}

	/**
	 * @param motiveGlossed
	 *            the motiveGlossed to set
	 */
	public void setMotiveGlossed(String motiveGlossed) {
		this.motiveGlossed = motiveGlossed;
	}

	/**
	 * Aplica o tempo limite de inatividade da sessão lido das propriedades.
	 */
	@PostConstruct
	protected void init() {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
				.getRequest();

		try {

			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {

			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."
									+ "Entre em contato com o administrador do sistema!",
							null));
			e.printStackTrace();

		}

	}
}

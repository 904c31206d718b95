/*
 * Lets the digit limits of each field be edited and saved, rejecting any limit outside its default
 * bounds, and can reset one chosen entry to its defaults. getListConf reloads the entries on each
 * call. save validates that same list before updating it, and backDefaultConfiguration works on
 * entityEdited, which the page sets beforehand.
 */
package com.melratro.saude.foundationws.web.rules;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.foundationws.rules.entity.QuantityDigitsConfiguration;
import com.melratro.foundationws.rules.service.QuantityDigitsConfigurationFacade;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class QuantityDigitsConfigurationMB {

	@EJB(name = "ejb3/QuantityDigitsConfigurationEJB")
	private QuantityDigitsConfigurationFacade quantityDigitsConfigurationFacade;
	/**
	 * Entries shown and edited; if a reload fails, the previous value is returned unchanged, which
	 * may still be null.
	 */
	private List<QuantityDigitsConfiguration> listConf = null;
	private QuantityDigitsConfiguration entityEdited = null;

	public List<QuantityDigitsConfiguration> getListConf() {
		try {
			listConf = quantityDigitsConfigurationFacade.findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listConf;
	}

	/**
	 * Every entry is checked before anything is written, with one message line per broken bound.
	 * For example, maximum 12 against default 10 plus minimum 2 against default 3 give two lines
	 * and no update.
	 */
	public String save() {
		try {
			StringBuilder sb = new StringBuilder();
			for (QuantityDigitsConfiguration entity : listConf) {
				if (entity.getMaximun() > entity.getMaximunDefault()) {
					sb.append("O valor máximo do campo ").append(entity.getName()).append(" não pode ultrapassar o valor definido pela ANS.\nValor Máximo:").append(entity.getMaximunDefault()).append("\n");
				}
				if (entity.getMinimun() < entity.getMinimunDefault()) {
					sb.append("O valor mínimo do campo ").append(entity.getName()).append(" não pode ser menor que o valor definido pela ANS.\nValor Mínimo:").append(entity.getMinimunDefault()).append("\n");
				}
			}

			// Any violation aborts the whole save, so valid entries in the same list are not
			// stored either.
			if (sb.length() > 0) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, sb.toString(), null));
				return "";
			}

			quantityDigitsConfigurationFacade.updateAll(listConf);
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Configuração realizada com sucesso!", null));
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao atualizar configurações!\nDetalhes Técnicos:" + e.getMessage() + " - " + e.getCause(), null));
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Requires entityEdited to be set first. Its maximum and minimum are copied back from their
	 * defaults and it is updated alone through a one-element list. Nothing is caught here, so a
	 * facade failure propagates to JSF.
	 */
	public String backDefaultConfiguration() {
		List<QuantityDigitsConfiguration> list = new ArrayList<QuantityDigitsConfiguration>();
		list.add(entityEdited);
		entityEdited.setMaximun(entityEdited.getMaximunDefault());
		entityEdited.setMinimun(entityEdited.getMinimunDefault());
		quantityDigitsConfigurationFacade.updateAll(list);
		return "";
	}

	public void setListConf(List<QuantityDigitsConfiguration> listConf) {
		this.listConf = listConf;
	}

	public QuantityDigitsConfiguration getEntityEdited() {
		return entityEdited;
	}

	public void setEntityEdited(QuantityDigitsConfiguration entityEdited) {
		this.entityEdited = entityEdited;
		System.out.println("Zerando a quantidade de dígitos");
	}

	/**
	 * Same session timeout setup as the other configuration pages: seconds read from a property,
	 * and an error message if reading fails.
	 */
	@PostConstruct
	protected void init() {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		try {
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'.Entre em contato com o administrador do sistema!", null));
			e.printStackTrace();
		}
	}
}

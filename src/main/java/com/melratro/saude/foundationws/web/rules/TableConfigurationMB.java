/*
 * Loads the table configurations for display and writes the edited list back in one update call;
 * init sets the session inactivity limit in seconds from a property.
 */
package com.melratro.saude.foundationws.web.rules;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.foundationws.rules.entity.TableConfiguration;
import com.melratro.foundationws.rules.service.TableConfigurationFacade;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class TableConfigurationMB {

	/**
	 * Filled by getList and edited through the page before save sends it to the facade.
	 */
	private List<TableConfiguration> list = null;
	@EJB(name = "ejb3/TableConfigurationEJB")
	private TableConfigurationFacade tableConfigurationFacade;

	/**
	 * Saves whatever list currently holds; a failure is reported as a page message but, unlike in
	 * getList, is not printed.
	 */
	public String save() {
		try {
			tableConfigurationFacade.updateAll(list);
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Configuração realizada com sucesso!", null));
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao atualizar configurações!\nDetalhes Técnicos:" + e.getMessage() + " - " + e.getCause(), null));
		}
		return "";
	}

	/**
	 * Every call reloads from the facade and replaces list. On failure an error message is added
	 * and an empty list is returned, so the page still renders.
	 */
	public List<TableConfiguration> getList() {
		System.out.println("[DEBUG] [TableConfigurationMB.getList()] [Recuperando os tipos de tabelas conforme a versão do sistema!]");
		try {
			list = tableConfigurationFacade.loadAllTables();
			System.out.println("[DEBUG] [TableConfigurationMB.getList()] [Lista recuperada com sucesso!]");
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler os tipos de tabelas permitidas!\nEntre em contato com o administrador do sistema.\nDetalhes Técnicos:" + e.getMessage() + " - " + e.getCause(), null));
			e.printStackTrace();
			list = new ArrayList<TableConfiguration>();
		}
		return list;
	}

	public void setList(List<TableConfiguration> list) {
		this.list = list;
	}

	/**
	 * An unreadable limit only adds an error message; the session keeps its current timeout.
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

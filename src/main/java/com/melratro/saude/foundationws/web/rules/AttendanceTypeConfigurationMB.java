/*
 * Backs a page where a provider configuration is chosen through an autocomplete input, the
 * attendance types permitted for it are loaded, and the edited list is saved back. The suggestions
 * start with every configuration. Each typed change narrows them in selectProviderValueChanged,
 * which also sets the selected configuration and its displayed name. getList then reloads the
 * types for that selection on every call, and save hands list and selection to the facade before
 * resetting them.
 */
package com.melratro.saude.foundationws.web.rules;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.foundationws.rules.entity.AttendanceType;
import com.melratro.foundationws.rules.service.AttendanceTypeFacade;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.service.ProviderManager;
import com.icesoft.faces.component.selectinputtext.SelectInputText;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

/**
 * Tipo de Atendimento Permitido
 */
public class AttendanceTypeConfigurationMB {

	/**
	 * Attendance types for the selected configuration; replaced by getList on each read and
	 * emptied after a successful save.
	 */
	private List<AttendanceType> list = null;

	/**
	 * The configuration whose types are edited; null means nothing is chosen, and getList then
	 * returns an empty list.
	 */
	private ProviderConfiguration providerConfigurationSelected = null;
	/**
	 * Name of the selected configuration, kept in step with providerConfigurationSelected whenever
	 * a selection is made.
	 */
	private String providerConfigurationSelected2 = null;
	/**
	 * Autocomplete suggestions, each holding a configuration as value and its name as label;
	 * created lazily by getProviderConfigurationList.
	 */
	private List<SelectItem> providerConfigurationList = null;

	@EJB(beanInterface = ProviderManager.class, name = "ejb3/ProviderManagerEJB")
	private ProviderManager providerManagerFacade;
	@EJB(name = "ejb3/AttendanceTypeEJB")
	private AttendanceTypeFacade attendanceTypeFacade;

	public ProviderConfiguration getProviderConfigurationSelected() {
		return providerConfigurationSelected;
	}

	public void setProviderConfigurationSelected(ProviderConfiguration providerConfigurationSelected) {
		this.providerConfigurationSelected = providerConfigurationSelected;
	}

	public String save() {
		try {
			attendanceTypeFacade.createAttendanceType(list, providerConfigurationSelected);
			// Clearing list and both selection fields returns the page to its empty state; on
			// failure they are kept, so the user can retry.
			list = new ArrayList<AttendanceType>();
			providerConfigurationSelected = null;
			providerConfigurationSelected2 = null;
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Configuração realizada com sucesso!", null));
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao atualizar configurações!\nDetalhes Técnicos:" + e.getMessage() + " - " + e.getCause(), null));
			e.printStackTrace();
		}
		return "";
	}

	public List<AttendanceType> getList() {
		System.out.println("[DEBUG] [AttendanceTypeConfigurationMB.getList()] [Recuperando os tipos de atendimento conforme a versão do sistema!]");
		try {
			// Without a selection there is nothing to load, so an empty list is returned instead
			// of calling the facade.
			if(providerConfigurationSelected != null) {
				list = attendanceTypeFacade.loadAllAttendanceType(providerConfigurationSelected);
			} else {
				list = new ArrayList<AttendanceType>();
			}
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler os tipos de atendimentos permitidos!\nEntre em contato com o administrador do sistema.\nDetalhes Técnicos:" + e.getMessage() + " - "  + e.getCause(), null));
			e.printStackTrace();
			list = new ArrayList<AttendanceType>();
		}
		return list;
	}

	public void setList(List<AttendanceType> list) {
		this.list = list;
	}
	
	/**
	 * Runs on each change of the autocomplete text; the clear below requires
	 * providerConfigurationList to have been created by getProviderConfigurationList.
	 */
	public void selectProviderValueChanged(ValueChangeEvent event) {
        if (event.getComponent() instanceof SelectInputText) {
            SelectInputText autoComplete = ((SelectInputText)event.getComponent());
            String newWord = (String)event.getNewValue();
            
            // The suggestions are replaced, not merged, by the configurations matched against the
            // typed text as part of a name.
            List<ProviderConfiguration> entityList = providerManagerFacade.listProviderConfigurationByPartOfTheName(newWord);
            providerConfigurationList.clear();
            for (ProviderConfiguration providerConfiguration : entityList) {
				this.providerConfigurationList.add(new SelectItem(providerConfiguration, providerConfiguration.getName()));
			}
            
            // A chosen suggestion carries the configuration itself, so it is taken directly and
            // its types are loaded at once; a load failure is only printed and leaves list as it
            // was.
            if(autoComplete.getSelectedItem() != null) {
				this.providerConfigurationSelected = ((ProviderConfiguration)((SelectInputText)event.getComponent()).getSelectedItem().getValue());
				this.providerConfigurationSelected2 = ((ProviderConfiguration)((SelectInputText)event.getComponent()).getSelectedItem().getValue()).getName();
				try {
					this.list = attendanceTypeFacade.loadAllAttendanceType(providerConfigurationSelected);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With no suggestion chosen, the typed text is looked up by name; when nothing is
				// found, the previous selection stays in place.
				ProviderConfiguration tmp = this.providerManagerFacade.findProviderConfigurationByName(newWord);
				if(tmp != null) {
					providerConfigurationSelected = tmp;
					providerConfigurationSelected2 = tmp.getName();
				}
			}
        }
    }

	public AttendanceTypeFacade getAttendanceTypeFacade() {
		return attendanceTypeFacade;
	}

	public void setAttendanceTypeFacade(AttendanceTypeFacade attendanceTypeFacade) {
		this.attendanceTypeFacade = attendanceTypeFacade;
	}

	public List<SelectItem> getProviderConfigurationList() {
		// The full list is fetched whenever the suggestions are missing or empty. If a typed word
		// matched nothing, the next call restores every configuration instead of showing none.
		if(providerConfigurationList == null || providerConfigurationList.size() == 0) {
			if(providerConfigurationList == null) {
				providerConfigurationList = new ArrayList<SelectItem>();
			}
			List<ProviderConfiguration> entityList = this.providerManagerFacade.listProviderConfiguration();
			for (ProviderConfiguration providerConfiguration : entityList) {
				providerConfigurationList.add(new SelectItem(providerConfiguration, providerConfiguration.getName()));
			} 
		}
		return providerConfigurationList;
	}

	public void setProviderConfigurationList(List<SelectItem> providerConfigurationList) {
		this.providerConfigurationList = providerConfigurationList;
	}

	public String getProviderConfigurationSelected2() {
		return providerConfigurationSelected2;
	}

	public void setProviderConfigurationSelected2(
			String providerConfigurationSelected2) {
		this.providerConfigurationSelected2 = providerConfigurationSelected2;
	}
	
	/**
	 * Sets the session inactivity limit, in seconds, from a property; a failure only adds an error
	 * message, and the session keeps its current timeout.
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

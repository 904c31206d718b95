/*
 * Backs a JSF page that lists, filters, adds and deletes SubscribeKey entries through
 * SubscribeKeyLocal. getPropertiesConfiguration queries the service on each call and filters by
 * part of the name when toSearch is non-empty. blankProperties or editPropertiesConfig put the
 * page in edit mode with editedKey prepared, and saveKey passes that key to createProperty and
 * returns to search mode. deleteKey removes the entry held in editedItem rather than one taken
 * from the event.
 */
package com.melratro.saude.foundationws.web.radartiss;

import com.melratro.foundationws.tissws.SubscribeKeyLocal;
import com.totvs.foundation.radartiss.entity.SubscribeKey;

import java.util.List;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

@SuppressWarnings("unchecked")
public class PropertiesAction {

	private SubscribeKey key;

	private List<SubscribeKey> propertiesConfiguration;

	private SubscribeKey editedKey;

	/**
	 * Selected entry set by the page; both editPropertiesConfig and deleteKey work on it.
	 */
	private SubscribeKey editedItem;

	private boolean editMode = false;

	private boolean searchMode = true;

	/**
	 * Held for the page only; getPropertiesConfiguration does not read it.
	 */
	private boolean search = false;

	private boolean withExclusionConfirmation = true;

	private String toSearch;

	@EJB(beanInterface = SubscribeKeyLocal.class, name = "ejb3/SubscribeKeyEJB")
	private SubscribeKeyLocal subscribeKeyLocal;

	private boolean modalRendered = false;

	private boolean autoCentre = true;

	private boolean draggableRendered = false;

	public void toggleModal(ActionEvent actionEvent) {
		modalRendered = !modalRendered;
	}

	public boolean isDraggableRendered() {
		return draggableRendered;
	}

	public void setDraggableRendered(boolean draggableRendered) {
		this.draggableRendered = draggableRendered;
	}

	public boolean isModalRendered() {
		return modalRendered;
	}

	public void setModalRendered(boolean modalRendered) {
		this.modalRendered = modalRendered;
	}

	public boolean isAutoCentre() {
		return autoCentre;
	}

	public void setAutoCentre(boolean autoCentre) {
		this.autoCentre = autoCentre;
	}

	public List<SubscribeKey> getPropertiesConfiguration() {
		// A null or empty filter lists all keys. For example, toSearch abc goes to findPartOfName
		// with abc, and after clearFilter the next call uses findAll.
		if (toSearch != null && !toSearch.equals("")) {
			if (propertiesConfiguration != null) {
				// The previously returned list is emptied in place before being replaced, so any
				// reference to it taken earlier sees no entries.
				propertiesConfiguration.clear();
			}
			propertiesConfiguration = subscribeKeyLocal.findPartOfName(getToSearch());
		} else {
			propertiesConfiguration = subscribeKeyLocal.findAll();
		}
		return propertiesConfiguration;
	}

	public void setPropertiesConfiguration(List<SubscribeKey> propertiesConfiguration) {
		this.propertiesConfiguration = propertiesConfiguration;
	}

	public SubscribeKey getKey() {
		if (key == null) {
			key = new SubscribeKey();
		}
		return key;
	}

	public void setKey(SubscribeKey key) {
		this.key = key;
	}

	/**
	 * Every save goes through createProperty, including a key opened by editPropertiesConfig. On
	 * failure the method returns early and the page stays in edit mode with the entered data.
	 */
	public void saveKey() {
		try {
			subscribeKeyLocal.createProperty(editedKey);
			// setando como nulo propertiesConfiguration para consultar novamente com o novo item
			propertiesConfiguration = null;
			editedKey = new SubscribeKey();
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao cadastrar a Chave: " + String.valueOf(e.getMessage()).replace("javax.persistence.PersistenceException: ", ""),
							null));
			return;
		}

		setEditMode(false);
		setSearchMode(true);
	}

	public Object getAsObject(FacesContext context, UIComponent component, String newValue) {
		return null;
	}

	public SubscribeKey getEditedKey() {
		return editedKey;
	}

	public void setEditedKey(SubscribeKey editedKey) {
		this.editedKey = editedKey;
	}

	public SubscribeKey getEditedItem() {
		return editedItem;
	}

	public void setEditedItem(SubscribeKey editedItem) {
		this.editedItem = editedItem;
	}

	public String getToSearch() {
		return toSearch;
	}

	public void setToSearch(String toSearch) {
		this.toSearch = toSearch;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isSearchMode() {
		return searchMode;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	public String blankProperties() {
		setSearchMode(false);
		setEditMode(true);
		setEditedKey(new SubscribeKey());
		return null;
	}

	public String cancelEdition() {
		setEditMode(false);
		setSearchMode(true);
		return null;
	}

	public String editOperator() {
		setEditMode(true);
		return null;
	}

	public void deleteKey(ActionEvent event) {

		// With no selected entry this does nothing and shows no message. After a successful
		// removal editedItem is cleared so a repeat call does not target it again.
		if (editedItem != null) {
			try {
				subscribeKeyLocal.RemoveSubscribeKey(editedItem);
				editedItem = null;
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao excluir a Chave: " + String.valueOf(e.getMessage()).replace("javax.persistence.PersistenceException: ", ""),
								null));
				return;
			}
		}

	}

	public boolean getWithExclusionConfirmation() {
		return withExclusionConfirmation;
	}

	public void setWithExclusionConfirmation(boolean withExclusionConfirmation) {
		this.withExclusionConfirmation = withExclusionConfirmation;
	}
	
	public void editPropertiesConfig(){
		SubscribeKey subscribeKey = getEditedItem();
		
		// Only a selection with a non-null key opens the editor. editedKey then refers to the same
		// object as editedItem, so form changes apply to that object directly.
		if(subscribeKey!=null && subscribeKey.getKey()!=null){
			setEditedKey(editedItem);
			setSearchMode(false);
			setEditMode(true);
		}
	}

	/**
	 * Returns an empty outcome after clearing the filter, so the following list read uses findAll.
	 */
	public String clearFilter(){
		setToSearch("");
		return "";
	}
}

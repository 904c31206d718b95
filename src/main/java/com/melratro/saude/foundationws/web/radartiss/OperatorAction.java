/*
 * Backs a JSF page that lists, creates, updates and deletes TISS operator records through
 * TissCadastroOperadoraManager. The page moves between search mode and edit mode. blankOperator
 * prepares an empty record, editOperator switches to editing an already selected editedOperator,
 * and saveOperator validates the record and either creates or updates it before leaving edit mode.
 * saveOperator relies on the list loaded by getOperatorList to choose between create and update.
 * init sets the session timeout when the bean is built, and the modal flags only hold page display
 * state.
 */
package com.melratro.saude.foundationws.web.radartiss;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.totvs.foundation.radartiss.entity.Tisscadastrooperadora;
import com.totvs.foundation.radartiss.service.TissCadastroOperadoraManager;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;

@SuppressWarnings("unchecked")
public class OperatorAction {

    private Tisscadastrooperadora operator;

    private List<Tisscadastrooperadora> operatorList;

	private Tisscadastrooperadora editedOperator;

	/**
	 * Set to -1 by blankOperator when a new record is being entered.
	 */
	private int editedItem;

	private boolean editMode;

	/**
	 * False while a new record is prepared and true once editOperator is used; cancelEdition and a
	 * successful save reset it.
	 */
	private boolean editCdOperadora = false;

	private boolean searchMode = true;

	private boolean search = false;

	private boolean withExclusionConfirmation = true;

	@EJB(beanInterface = TissCadastroOperadoraManager.class, name = "ejb/TissCadastroOperadoraManager")
	private TissCadastroOperadoraManager operatorManager;

	@EJB(beanInterface = UserManager.class, name = "ejb3/UserManagerEJB")
	private UserManager userManager;

    private boolean modalRendered = false;

    private boolean autoCentre = true;

    private boolean draggableRendered = false;

    public void toggleModal(ActionEvent actionEvent){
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

    public List<Tisscadastrooperadora> getOperatorList() {
    	// While search is false this runs findAll on each call, so the list reflects creates,
    	// updates and deletes without any explicit refresh; only when search is true is an already
    	// loaded list kept.
    	if(operatorList == null || !search) {
    		operatorList = operatorManager.findAll();
    	}
        return operatorList;
    }

    public Tisscadastrooperadora getOperator() {
        if (operator == null) {
            operator = new Tisscadastrooperadora();
        }
        return operator;
    }

    public void setOperator(Tisscadastrooperadora operator) {
        this.operator = operator;
    }

    /**
     * Requires editedOperator to be set, by blankOperator or setEditedOperator, and operatorList
     * to have been loaded by getOperatorList. The create or update choice is made by
     * operatorList.contains, so it depends on the entity's equals.
     */
    public void saveOperator() {
		// Valida se o tamanho do CNPJ é inválido.
		if (editedOperator.getNrcnpj() != null && editedOperator.getNrcnpj().length() < 14) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao cadastrar a operadora: CNPJ inválido.", null));
			return;
		}
		
	    if (!operatorList.contains(editedOperator)) {
			try {
				operatorManager.CreateTisscadastrooperadora(editedOperator);
				// setas lista como nula para consultar novamente com o novo item
				operatorList = null;
				editedOperator = new Tisscadastrooperadora();				
			} catch (Exception e) {
				// String.valueOf turns a null exception message into the text null, and the
				// persistence prefix is removed so only the cause remains.
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao cadastrar a operadora: " + String.valueOf(e.getMessage()).replace("javax.persistence.PersistenceException: ", ""),
								null));
				// Returning here keeps edit mode and the entered data, so the user can correct
				// them and save again.
				return;
			}
	    } else {
			try {
				// The list is not reset after an update; with search false the next
				// getOperatorList reads it again anyway.
				operatorManager.UpdateTisscadastrooperadora(editedOperator);
				editedOperator = new Tisscadastrooperadora();				
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao alterar a operadora: " + String.valueOf(e.getMessage()).replace("javax.persistence.PersistenceException: ", ""),null));
				return;
			}
	    }
	   
		setEditMode(false);
		setEditCdOperadora(false);
	}

	public Object getAsObject(FacesContext context, UIComponent component, String newValue) {
		return null;
	}

    public Tisscadastrooperadora getEditedOperator() {
		return editedOperator;
	}

	public void setEditedOperator(Tisscadastrooperadora editedOperator) {
		this.editedOperator = editedOperator;
	}

	public int getEditedItem() {
		return editedItem;
	}

	public void setEditedItem(int editedItem) {
		this.editedItem = editedItem;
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

	/**
	 * Returns null so JSF stays on the same view; the other navigation methods here do the same.
	 */
	public String blankOperator() {
		setSearchMode(false);
		setEditMode(true);
		setEditedItem(-1);
		setEditedOperator(new Tisscadastrooperadora());
		setEditCdOperadora(false);
		return null;
	}

	public String cancelEdition() {
		setEditMode(false);
		setSearchMode(true);
		setEditCdOperadora(false);
		return null;
	}

	public String editOperator() {
		setEditMode(true);
		setEditCdOperadora(true);
		return null;
	}

	public void deleteOperator(ActionEvent event) {
		
		// The operator code comes from the cdOperator attribute of the component that fired the
		// event. If no operator matches, nothing is removed and no message is shown.
		Tisscadastrooperadora oper = operatorManager.findByCdoperadora((String) event.getComponent().getAttributes().get("cdOperator"));
		
		if (oper != null) {
			try {				
				operatorManager.RemoveTisscadastrooperadora(oper);
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao excluir a operadora: " + String.valueOf(e.getMessage()).replace("javax.persistence.PersistenceException: ", ""),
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
	
	@PostConstruct
	protected void init() {
		// Runs once after construction and sets this session's idle timeout from the properties
		// read by ReturnMaximumDowntime. If reading fails, an error message is queued and the
		// session keeps its current timeout.
		HttpServletRequest request = 
				(HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
			try {
				request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
			} catch (Exception e) {				
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, 
														"Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'." +
														"Entre em contato com o administrador do sistema!", 
														null));
				e.printStackTrace();
			}	
	}

	public boolean isEditCdOperadora() {
		return editCdOperadora;
	}

	public void setEditCdOperadora(boolean editCdOperadora) {
		this.editCdOperadora = editCdOperadora;
	}
}

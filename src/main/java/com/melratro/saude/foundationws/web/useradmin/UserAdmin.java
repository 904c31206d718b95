/*
 * Backing bean and output converter for a JSF screen that manages providers and the users attached
 * to them. Provider rows come from the local provider store or from an ERP, and one selected row,
 * editedProvider, drives creating, editing, importing, locking and listing that provider's users.
 * User actions work on editedProfile together with chatUser, profileList, roleType and the two
 * password fields. editUserProfile or blankUser must run first to fill those fields before
 * saveUser reads them. The searchMode and editMode flags switch the page between the search table
 * and the edit form, and the search flag keeps getProviderList from overwriting search results.
 */
package com.melratro.saude.foundationws.web.useradmin;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.usermanager.ActiveStatusType;
import com.melratro.foundationws.usermanager.entity.ChatUser;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.entity.Role;
import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.melratro.foundationws.usermanager.service.ProviderManager;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.totvs.security.utils.PasswordUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.persistence.NoResultException;
import javax.servlet.http.HttpServletRequest;

/**
 * Facade usado para gerenciar usuários e prestadores
 * 
 */
public class UserAdmin implements Converter {

	/**
	 * Single-provider form object, created on first read by getProvider around an empty
	 * configuration.
	 */
	private Provider provider;

	/**
	 * Cached table rows. getProviderList rebuilds them from the full listing unless a search is
	 * active, and searchProvider and clearFilter replace them; setting the field to null forces a
	 * reload on the next read.
	 */
	private ArrayList<Provider> providerList;

	/**
	 * The provider chosen in the table or being created. saveProvider, the import actions,
	 * lock/unlock, getProviderUserList and saveUser all act on it.
	 */
	private Provider editedProvider;

	/**
	 * blankProvider sets this to -1 when it starts a blank provider.
	 */
	private int editedItem;

	/**
	 * Set together with searchMode as an opposite pair by blankProvider, editProvider,
	 * cancelEdition, saveProvider and searchProvider: edit form shown versus search view shown.
	 */
	private boolean editMode;

	private boolean searchMode = true;

	/**
	 * True after searchProvider, so getProviderList returns the search result instead of reloading
	 * everything; clearFilter sets it back to false.
	 */
	private boolean search = false;

	/**
	 * True after blankUser and false after editUserProfile loads a profile that has a name.
	 */
	private boolean newUser;

	/**
	 * When true, saveUser enforces the chat fields and passes the flag on to create or update; a
	 * successful save resets it to false.
	 */
	private boolean addChat;
	
	/**
	 * True when the last search took the ERP branch, false for the local branch or after
	 * clearFilter.
	 */
	private boolean erpMode;

	/**
	 * User being created or edited; saveUser reads it without a null check, so one of the profile
	 * actions must have set it.
	 */
	private SystemUser editedProfile;

	/**
	 * Confirmation field; saveUser requires it to equal password whenever a password is typed.
	 */
	private String passwordCheck;

	/**
	 * Both password fields are emptied by editUserProfile and blankUser, so a value typed for one
	 * user never carries over to the next.
	 */
	private String password;

	private List<SystemUser> providerUserList;
	
	/**
	 * Form copy of the chat data. editUserProfile builds a fresh instance and copies values into
	 * it, so edits stay here until saveUser passes it to the manager.
	 */
	private ChatUser chatUser = new ChatUser();
	
	/**
	 * Chosen chat roles. It is split from a ";"-separated string and joined back in saveUser with
	 * ";" after each entry, e.g. "Chat;Admin" becomes ["Chat","Admin"], which becomes
	 * "Chat;Admin;".
	 */
	private String profileList[];
	
	/**
	 * Search filters. searchProvider compares them with "", so clearFilter resets them to ""
	 * rather than null.
	 */
	private String nameProvider;
	
	private String cdProvider;
	
	/**
	 * "Foundation" selects the local search branch and any other value the ERP branch;
	 * getSelectedERP is true only for "ERP".
	 */
	private String selectSystem = "Foundation";
	
	/**
	 * Compared with "InsuranceCompanyCode" to build the boolean passed to the ERP calls. It must
	 * be non-null before an ERP search or a full import, since equals is called on it.
	 */
	private String identificationTypeSelected;
	
	/**
	 * Role id as text; saveUser parses it with Long.valueOf, and editUserProfile fills it from the
	 * profile's first role.
	 */
	private String roleType;
	
	/**
	 * Only flips modalRendered and never reads the event, which is why removeUser can pass null.
	 */
	public void toggleModal(javax.faces.event.ActionEvent event) {
		modalRendered = !modalRendered;
	}
		
	
	/**
	 * Builds the role dropdown with role id as value and group name as label. It checks every role
	 * of the logged-in user, and if any is named SystemAdministrator (ignoring case) all roles are
	 * offered; otherwise that role is left out of the list.
	 */
	public List<SelectItem> getValues()
	{
		SystemUser s = userManager.findCurrentSystemUser();
		List<Role> listR = s.getRoles();
		
		String adm = null;
		for(Role r : listR ){
			if (r.getName().equalsIgnoreCase("SystemAdministrator")){
				adm = r.getName();
			} 
		}
		List<Role> list =  userManager.findAllRoles();
		List<SelectItem> selectItem = new ArrayList<SelectItem>();
		
		if(adm != null) {
			for( Role role : list) {
				selectItem.add( new SelectItem(role.getId(), role.getGroupName()));
			}
		}else{
			for( Role role : list) {
				if (!role.getName().equalsIgnoreCase("SystemAdministrator")){
					selectItem.add( new SelectItem(role.getId(), role.getGroupName()));
				}
			}
		}
		
		return selectItem;
	}


	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}
	
	
	
	/**
	 * View flags for the modal dialog; toggleModal and removeUser flip modalRendered.
	 */
	private boolean modalRendered = false;
	private boolean autoCentre = true;
	private boolean draggableRendered = false;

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

	/**
	 * Injected by the container under the given names; all provider reads and writes go through
	 * this manager.
	 */
	@EJB(beanInterface = ProviderManager.class, name = "ejb3/ProviderManagerEJB")
	private ProviderManager providerManager;

	@EJB(beanInterface = UserManager.class, name = "ejb3/UserManagerEJB")
	private UserManager userManager;

	/**
	 * Lista de todos prestadores cadastrados no FOUNDATION
	 */
	public ArrayList<Provider> getProviderList() {
		// Reloads when there is no cache or no active search, so outside search mode each read
		// calls listProviderConfiguration again.
		if (providerList == null || !search) {
			providerList = new ArrayList<Provider>();
			List<ProviderConfiguration> listProviderConfiguration = providerManager.listProviderConfiguration();
			for (ProviderConfiguration p : listProviderConfiguration) {
				providerList.add(new Provider(p));
			}
		}
		if (this.erpMode) {
			this.erpMode = true;
		} else {
			this.erpMode = false;
		}		
		return providerList;
	}

	public void setProviderList(ArrayList<Provider> providerList) {
		this.providerList = providerList;
	}

	/**
	 * Lazily creates a blank provider so the form never binds to null.
	 */
	public Provider getProvider() {
		if (provider == null) {
			provider = new Provider(new ProviderConfiguration());
		}
		return provider;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

	/**
	 * Bean facade de prestador
	 */
	public static class Provider {

		/**
		 * Renderiza ou nao o botao de importacao
		 */
		private boolean rendered = true;
		/**
		 * Renderiza um texto informando se o prestador ja foi importado ou nao
		 */
		private String imported = "Não importado";

		/**
		 * Wraps the configuration entity; every property below reads and writes straight through
		 * to it, so form edits change that entity directly.
		 */
		public Provider(ProviderConfiguration providerConfiguration) {
			this.configuration = providerConfiguration;
		}

		public String getDistinguishedName() {
			return this.configuration.getSecuredIdentity();
		}

		public void setDistinguishedName(String distinguishedName) {
			this.configuration.setSecuredIdentity(distinguishedName);
		}

		/**
		 * Encodes the enum for the view: 0 means no type, otherwise ordinal + 1. An enum constant
		 * with ordinal 2, for example, is shown as 3.
		 */
		public int getIdentityType() {
			if (this.configuration.getIdentityType() == null) {
				return 0;
			} else {
				return this.configuration.getIdentityType().ordinal() + 1;
			}
		}

		/**
		 * Reverse of getIdentityType: 0 clears the type, and n selects the constant whose ordinal
		 * is n - 1 among the three checked. Any other number leaves the stored type unchanged.
		 */
		public void setIdentityType(int identityType) {
			if (identityType == 0) {
				this.configuration.setIdentityType(null);
			} else if (identityType - 1 == ProviderCodeType.COMPANYFEDERALID
					.ordinal()) {
				this.configuration
						.setIdentityType(ProviderCodeType.COMPANYFEDERALID);
			} else if (identityType - 1 == ProviderCodeType.PERSONFEDERALID
					.ordinal()) {
				this.configuration
						.setIdentityType(ProviderCodeType.PERSONFEDERALID);
			} else if (identityType - 1 == ProviderCodeType.INSURANCECOMPANY
					.ordinal()) {
				this.configuration
						.setIdentityType(ProviderCodeType.INSURANCECOMPANY);
			}
		}

		public String getName() {
			return this.configuration.getName();
		}
		
		/**
		 * True only for ActiveStatusType.LOCKED; any other status, including null, gives false.
		 */
		public boolean isLocked(){
			if (this.configuration.getLocked()== ActiveStatusType.LOCKED){
				return true;
			}else{
				return false;
			}
		}
		

		public void setName(String name) {
			this.configuration.setName(name);
		}

		public String getIdentity() {
			return this.configuration.getIdentity();
		}

		public void setIdentity(String identity) {
			this.configuration.setIdentity(identity);
		}

		/**
		 * A null id (a provider not saved yet) is reported as 0 so the primitive long can hold it.
		 */
		public long getProviderId() {
			if (this.configuration.getId() == null) {
				return 0;
			} else {
				return this.configuration.getId();
			}
		}

		public void setProviderId(long providerId) {
			this.configuration.setId(providerId);
		}

		/** ProviderConfiguration armazenada dentro deste obj */
		private ProviderConfiguration configuration;

		public ProviderConfiguration getConfiguration() {
			return this.configuration;
		}

		public void setConfiguration(ProviderConfiguration config) {
			this.configuration = config;
		}

		public void setImported(String imported) {
			this.imported = imported;
		}

		public String getImported() {
			return this.imported;
		}

		public void setRendered(boolean rendered) {
			this.rendered = rendered;
		}

		public boolean isRendered() {
			return this.rendered;
		}
	}

	/**
	 * Salva as configuracoes de um prestador no Foundation.
	 * 
	 * @return <b>String</b>
	 */
	public String saveProvider() {
		// A positive id means an existing provider: the duplicate check passes its own id along,
		// then the configuration is updated.
		if 	 (this.editedProvider.getConfiguration().getId() != null 
			 && this.editedProvider.getConfiguration().getId() > 0) {
			boolean verify = providerManager.verifySameNameOfUserEdit(this.editedProvider.getName(), 
					this.editedProvider.getIdentity(), this.editedProvider.getProviderId());
			if (verify){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador com o mesmo nome ou Identificação já existe. ", null));
				return null;
			}
			providerManager.updateProviderConfiguration(this.editedProvider
					.getConfiguration());
		} else {
			// New provider: duplicate name/identity check without an id.
			boolean verify = providerManager.verifySameNameOfUser(this.editedProvider.getName(), 
					this.editedProvider.getIdentity());
			if (verify){
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador com o mesmo nome ou Identificação já existe. ", null));
			return null;
			}
			// Both fields are compared only with "", and both must be non-empty before anything is
			// created.
			if (!"".equals(this.editedProvider.getIdentity()) 
					&& !"".equals(this.editedProvider.getName()) ){
				// New providers always start as ACTIVE.
				this.editedProvider.getConfiguration().setLocked(ActiveStatusType.ACTIVE);
				providerManager.createProviderConfiguration(this.editedProvider
					.getConfiguration());
			// Drops the cached rows so the next getProviderList read includes the new provider.
			providerList = null;
			}else{
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Os campos \"Nome Prestador\" e \"Identificaçao\" devem ser preenchidos.", null));
				return null;
			};
		}
		// Reached only after a successful update or create; every error return above keeps the
		// form open.
		setEditMode(false);
		setSearchMode(true);
		
		// Replaces the selection with a blank provider so the next form starts empty.
		this.editedProvider = new Provider(new ProviderConfiguration());
		
		return null;
	}

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String newValue) {
		return null;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		// Expects an Integer in the same ordinal + 1 encoding as Provider.getIdentityType and
		// turns it into a display label; 0 or any unmatched value gives "".
		Integer identityType = (Integer) value;
		if (identityType - 1 == ProviderCodeType.COMPANYFEDERALID
				.ordinal()) {
			return "CNPJ";
		} else if (identityType - 1 == ProviderCodeType.PERSONFEDERALID
				.ordinal()) {
			return "CPF";
		} else if (identityType - 1 == ProviderCodeType.INSURANCECOMPANY
				.ordinal()) {
			return "Cód. na Operadora";
		}
		return "";
	}

	/**
	 * Prestador selecionado na lista
	 * 
	 * @return Provider
	 */
	public Provider getEditedProvider() {
		return editedProvider;
	}

	public void setEditedProvider(Provider editedProvider) {
		this.providerUserList = null;
		this.editedProvider = editedProvider;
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

	/**
	 * Usado para determinar se o usuário está buscando prestador
	 */
	public boolean isSearchMode() {
		return searchMode;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	/**
	 * Cria um novo prestador em branco
	 * 
	 * @return <b>String</b>
	 */
	public String blankProvider() {
		setSearchMode(false);
		setEditMode(true);
		setEditedItem(-1);
		setEditedProvider(new Provider(new ProviderConfiguration()));
		return null;
	}

	/**
	 * Consulta prestadores no Foundation ou no ERP (GPS ou UNICOO), conforme
	 * o sistema selecionado.
	 * 
	 * @return <b>String</b>
	 * @throws Exception
	 */
	public String searchProvider() throws Exception {
		// The modes are set before any validation, so even an early error return leaves the page
		// in search mode with search set.
		setSearchMode(true);
		setEditMode(false);
		setSearch(true);	
		
		// The JVM property must be one of the two accepted values before either branch runs, even
		// for a local search.
		String system = System.getProperty("system.erp");
		
		if (null == system || (!(system.equals("GPS")) && !(system.equals("UNICOO")))){
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "A propriedade system.erp aceita somente os valores GPS ou UNICOO", null));
			return null;
		}
		
		if(this.selectSystem.equals("Foundation")) {
			erpMode=false;
			// Rejected only when both filters are empty; one filled filter is enough.
			if("".equals(nameProvider) && "".equals(cdProvider)){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Entre com alguma informação!", null));
				return null;
			}
						
			List<ProviderConfiguration> listProviderConfiguration = providerManager.searchProvider(cdProvider, nameProvider);
			providerList = new ArrayList<Provider>();
			
			// An empty result leaves providerList as the empty list created just above and shows
			// "not found".
			if (listProviderConfiguration.size() == 0){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador não encontrado !", null));
				return null;
			}else{
			for (ProviderConfiguration p : listProviderConfiguration) {
				providerList.add(new Provider(p));
				}		
			}
		} else {
			// ERP branch. With both filters empty it fetches every ERP provider instead of
			// filtering.
			erpMode=true;
			if (cdProvider.equals("") && nameProvider.equals("")){
				List<ProviderConfiguration> listProviderConfiguration = new ArrayList<ProviderConfiguration>();			
				try{
					listProviderConfiguration = providerManager.searchAllProviderErp(getIdentificationTypeSelected().equals("InsuranceCompanyCode"));		
					} catch (Exception e){
						FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage() , null));	
					}
				
				providerList = new ArrayList<Provider>();
				for (ProviderConfiguration p : listProviderConfiguration) {
					providerList.add(new Provider(p));
				}
				// Marks rows whose identity already exists in the local store, making one lookup
				// per row; those rows hide their import button.
				for (Provider provider : providerList) {
					if(providerManager.searchProviderFoundation(provider.getConfiguration().getIdentity())) {
						provider.setImported("Importado");
						provider.setRendered(false);
					}
				}
				
			}else{
			
			
			List<ProviderConfiguration> listProviderConfiguration = new ArrayList<ProviderConfiguration>();
			try{
			    listProviderConfiguration = providerManager.searchProviderErp(nameProvider, cdProvider, getIdentificationTypeSelected().equals("InsuranceCompanyCode"));
			} catch (Exception e){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage() , null));
			}
			providerList = new ArrayList<Provider>();
			if(listProviderConfiguration.size() == 0){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador não encontrado !", null));
				return null;
			}else{
			for (ProviderConfiguration p : listProviderConfiguration) {
				providerList.add(new Provider(p));
			}
			for (Provider provider : providerList) {
				if(providerManager.searchProviderFoundation(provider.getConfiguration().getIdentity())) {
					provider.setImported("Importado");
					provider.setRendered(false);
				}
			}
		}
	 }
	}
		// Returns "" so JSF stays on the same view.
		return "";
	}
	
	/**
	 * Resets filters, system and flags, then reloads the full local list so the table no longer
	 * shows search results.
	 */
	public String clearFilter() {
		search = false;
		erpMode = false;
		setNameProvider("");
		setCdProvider("");
		setSelectSystem("Foundation");
		providerList = new ArrayList<Provider>();
		List<ProviderConfiguration> listProviderConfiguration = providerManager.listProviderConfiguration();
		for (ProviderConfiguration p : listProviderConfiguration) {
			providerList.add(new Provider(p));
		}
		return "";
		
	}
	
	

	/**
	 * Realiza a importacao do prestador selecionado
	 * 
	 * @return
	 * @throws Exception
	 */
	public String saveImportProvider() throws Exception {
		// Checks the local store by identity first, so the same provider is not imported twice.
		if (providerManager.searchProviderFoundation(editedProvider.getConfiguration().getIdentity())) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador já cadastrado !", null));
		}else{		
			providerManager.importProvider(editedProvider.getConfiguration());
			editedProvider.setImported("Importado");
			editedProvider.setRendered(false);
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Importado com sucesso !", null));
		}
		return "";
	}

	/**
	 * Faz a importação de todos os prestadores da lista
	 * 
	 * @param event
	 * @throws Exception
	 */
	public void saveAllImportProvider(ActionEvent event) throws Exception {
		// The message is added before the call, and every row in providerList is marked imported
		// as soon as importAllProviderJMS returns.
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "A importação está sendo realizada em segundo plano!", null));
		providerManager.importAllProviderJMS(getIdentificationTypeSelected().equals("InsuranceCompanyCode"));
		for (Provider provider : providerList) {
			provider.setRendered(false);
			provider.setImported("Importado");
		}
	}

	/**
	 * Only direct children of the component with id "htzForm:edit" are reset, then the view goes
	 * back to search mode.
	 */
	public String cancelEdition() {
		// Cancelar is immediate: the typed values stay in the form's fields unless they are reset.
		for (UIComponent field : FacesContext.getCurrentInstance().getViewRoot().findComponent("htzForm:edit").getChildren()) {
			if (field instanceof UIInput) {
				((UIInput) field).resetValue();
			}
		}
		this.setEditMode(false);
		this.setSearchMode(true);
		return null;
	}

	public String editProvider() {
		this.setEditMode(true);
		this.setSearchMode(false);
		return null;
	}

	/**
	 * Lista usuários associados a entidade de prestador selecionada
	 * 
	 * @return List
	 */
	public List<SystemUser> getProviderUserList() {
		// Precondition: a provider must be selected before its users can be listed.
		if (getEditedProvider() == null) {
			throw new IllegalStateException(
					"A lista de usuários depende de um prestador selecionado");
		}
		// Queried again on every call rather than served from the field, so the list reflects the
		// latest save or lock.
		this.providerUserList = providerManager
				.listProviderUserList(getEditedProvider().getConfiguration());
		return providerUserList;
	}

	public String showProviderUserList() {
		return "providerUserList";
	}
	
	
	
	/**
	 * Usado para realizar a criptografia da senha para todos
	 * os usuarios.
	 * 
	 */
	public String encryptAllPassword(){
		// Goes through every user and handles only those whose passwordChanged flag is null or 0:
		// each gets the flag set to 1 and is passed to updateSystemUser with no chat data. A
		// failure is printed and the loop moves on to the next user.
		List<SystemUser> SysUsers= userManager.findAll();
		for(SystemUser su : SysUsers){
			
				if(su.getPasswordChanged() == null || su.getPasswordChanged().intValue() == 0){
					try {
						su.setPasswordChanged(1);
						userManager.updateSystemUser(su,null,false);						
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}else{
					//caso ja tenha sido criptografada, nada sera realizado.
					continue;
				}
			
		}
		
		return "OK";
	}

	/**
	 * Visualizar perfil de usuario
	 * 
	 * @return
	 */
	public String editUserProfile() {
		// With no profile, or a profile without a name, nothing is loaded, but the password fields
		// are still cleared and the profile view opens.
		if (this.getEditedProfile() != null) {
			if (this.getEditedProfile().getName() != null) {
				this.setNewUser(false);
				// Only the first role is used, so the profile must have at least one role.
				roleType = String.valueOf(editedProfile.getRoles().get(0).getId());
				chatUser = new ChatUser();
				if (this.editedProfile.getChatUser() != null){
					chatUser.setCdUnimed(this.editedProfile.getChatUser().getCdUnimed());
					chatUser.setNameUnimed(this.editedProfile.getChatUser().getNameUnimed());
					chatUser.setCdUser(this.editedProfile.getChatUser().getCdUser());
					chatUser.setNameAplication(this.editedProfile.getChatUser().getNameAplication());

					// The stored profile string is split on ";" into the selectable role list, and
					// the original string is kept on the copy.
					this.profileList = this.editedProfile.getChatUser().getProfile().split(";");
					chatUser.setProfile(this.editedProfile.getChatUser().getProfile());

					// addChat follows the chat user's getLocked value: true gives true, otherwise
					// false.
					if(this.editedProfile.getChatUser().getLocked()){
						this.setAddChat(true);
					}else{
						this.setAddChat(false);
					}
				}else{
					// Without a chat user the fields are blanked and "Chat" is preselected as the
					// only role.
					String chat = "Chat";
					chatUser.setCdUnimed("");
					chatUser.setCdUser("");
					chatUser.setNameUnimed("");
					chatUser.setNameAplication("");
					chatUser.setProfile("");
					this.profileList = chat.split(";");						
					this.setAddChat(false);
				}				
			}
		}
		this.setPasswordCheck("");
		this.setPassword("");
		return "userProfile";
	}

	public SystemUser getEditedProfile() {
		return editedProfile;
	}

	public void setEditedProfile(SystemUser editedProfile) {
		this.editedProfile = editedProfile;
	}

	public String getPasswordCheck() {
		return passwordCheck;
	}

	public void setPasswordCheck(String passwordCheck) {
		this.passwordCheck = passwordCheck;
	}

	/**
	 * Salva ou atualiza dados do usuário na base de dados do FOUNDATION
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String saveUser() throws Exception {
		
		if (null != editedProfile.getMail() && !"".equals(editedProfile.getMail())) {
			// The trimmed address is stored through setTypedMail; the space and pattern checks
			// below read getMail.
			getEditedProfile().setTypedMail( getEditedProfile().getMail().trim());
			// Valida formato do email nao permitindo espacos ou @
			if ( getEditedProfile().getMail().indexOf(" ") >= 0 ){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Email com espaços!", null));
				return "";
			}else if (! getEditedProfile().getMail().matches("^[^\\s@]+@[^\\s@]+$")){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Email invalido!", null));
				return "";
			}
		}
		
		// Chat fields are required only when the user is a chat user; each failed check shows its
		// own message and stops the save.
		if (this.addChat){			
			if("".equals(this.getChatUser().getCdUnimed())){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "O campo Código da Unimed é obrigatório para usuários de chat." , null));
				return null;
			}
			
			// Codes of up to 8 characters are accepted; 9 or more are rejected.
			if(this.getChatUser().getCdUnimed().length() > 8){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Campo Código da Unimed aceita somente 8 caracteres." , null));
				return null;
			}
			
			if("".equals(this.getChatUser().getNameUnimed())){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "O campo Nome da Unimed é obrigatório para usuários de chat." , null));
				return null;
			}
			
			if("".equals(this.getChatUser().getNameAplication())){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "O campo Nome da Aplicação é obrigatório para usuários de chat." , null));
				return null;
			}
			
			if(this.profileList.length == 0){
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Os papéis do usuário são obrigatórias para usuários de chat." , null));
				return null;
			}
		}
		
		// Existing user: every current role gets its id replaced by roleType. New user: one role
		// with that id is created.
		if (this.editedProfile.getId() != null){
		if (!editedProfile.getRoles().isEmpty()) {
			List<Role> list = this.editedProfile.getRoles();
			
			for (Role role : list) {
				role.setId(Long.valueOf(this.roleType));
				if("".equals(getPassword().trim())) {				
					getEditedProfile().setPassword("");
				}
			}
		}
		}else {
			Role role = new Role();
			role.setId(Long.valueOf(this.roleType));
			ArrayList<Role> lista1 = new ArrayList<Role>();
			lista1.add(role);	
			this.editedProfile.setRoles(lista1);
		}
		
		// Joins the chosen roles back into the ";"-terminated profile string, and the save is
		// refused unless "Chat" is among them. profileList must already be set by editUserProfile
		// or blankUser.
		List<String> verifyChatProfile = new ArrayList<String>();
		String profileChat = new String();
		for (int i = 0; i < profileList.length; i++){
			profileChat = profileChat.concat(profileList[i] +";");
			verifyChatProfile.add(profileList[i]);
		}
		if(!verifyChatProfile.contains("Chat")){
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Por favor, selecionar o papel Chat", null));
			return null;
		}else{
			this.chatUser.setProfile(profileChat);	
		}
		
		boolean isNewUser = (getEditedProfile().getId() == null);
		// A blank password is an error for a new user; for an existing user it is stored as "",
		// which the update receives as the password value.
		if ("".equals(getPassword().trim())) {
			if (isNewUser) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "É obrigatório informar a senha", null));
				return null;
			}
			getEditedProfile().setPassword("");
		} else {
			if (!this.getPassword().equals(this.getPasswordCheck())) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "As senhas informadas devem ser iguais", null));
				return null;
			}
			// The message shown states the rule PasswordUtils is expected to enforce.
			if (!PasswordUtils.validatePassword(this.getPassword())) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
						"Erro na validação da senha. A senha deve ser alfanumérica e maior do que 8 caracteres.",
						null));
				return null;

			}
			getEditedProfile().setPassword(this.getPassword());
		}
		
		// New login: findSystemUserByName signals "absent" through an EJBException whose cause is
		// NoResultException, and any other failure stops the save.
		if (getEditedProfile().getId() == null) {
			Boolean userExist = true;
			SystemUser entity = null;
			
			try {
				entity = userManager.findSystemUserByName(getEditedProfile().getName());
			} catch (EJBException e) {
				if (e.getCause() instanceof NoResultException) {
					userExist = false;
				} else {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao verificar o login informado.", null));
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao verificar o login informado.", null));
				return null;
			}
			
			if(!userExist){
			
			
				try {
					// Second lookup by name only: if it returns, the login is taken; only a
					// NoResultException cause lets creation go ahead.
					userManager.findSystemUserByOnlyName(getEditedProfile().getName());
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Informe um Login diferente!", null));	
					return null;
				} catch (EJBException e) {
					if (e.getCause() instanceof NoResultException) {
						try {
							providerManager.createProviderUser(getEditedProvider().getConfiguration(), getEditedProfile(), this.getChatUser(), this.addChat);
						} catch (IllegalArgumentException refused) {
							// Refusals from createProviderUser arrive as IllegalArgumentException,
							// and its message is shown to the user as is.
							FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, refused.getMessage(), null));
							return null;
						}
					} else {
						FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao verificar o login informado.", null));
						return null;
					}
				}
			
	
			}else {
			
				// A locked user with the same login is reactivated: the new data is written onto
				// that user's id and the lock is cleared.
				if (entity.isLocked()){
					getEditedProfile().setId(entity.getId());
					getEditedProfile().setLocked(false);
					userManager.updateSystemUser(getEditedProfile(), this.getChatUser(), this.isAddChat());
				} else {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Login informado já existe!", null));
					return null;
				}
				
			}
			
		} else {
			userManager.updateSystemUser(getEditedProfile(), this.getChatUser(), this.isAddChat());
		}		
		// Refreshes the list for the selected provider, so editedProvider must be non-null here
		// too.
		providerUserList = this.getProviderUserList();
		this.setAddChat(false);
		return "providerUserList";
	}

	/**
	 * Cria uma entidade de usuário em branco para realizar a edição
	 * 
	 * @return String
	 */
	public String blankUser() {
		
		// Reuses the existing chatUser instance, clearing its fields and id so the next save is
		// treated as a new chat user.
		String chat = "Chat";
		this.setNewUser(true);
		this.setAddChat(false);
		this.setEditedProfile(new SystemUser());
		this.setPasswordCheck("");
		this.setPassword("");
		this.chatUser.setCdUnimed("");
		this.chatUser.setCdUser("");
		this.chatUser.setNameUnimed("");
		this.chatUser.setNameAplication("");
		this.chatUser.setProfile("");
		this.chatUser.setId(null);
		this.setAddChat(false);
		this.profileList = chat.split(";");

		return "userProfile";
	}

	/**
	 * Senha
	 * 
	 * @return String
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Determina se o usuário é um novo usuário
	 * 
	 * @return boolean
	 */
	public boolean isNewUser() {
		return newUser;
	}

	public void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}

	/**
	 * Usado para bloquear um usuário no Foundation.
	 * 
	 * @return String
	 */
	
	public String removeUser(){
		// Locks the selected user and then flips the modal flag, which closes the confirmation
		// dialog if it was open.
		if(getEditedProfile() != null){
	   		SystemUser systemUser = getEditedProfile();
    		userManager.lockSystemUser(systemUser);
	   	}
		this.toggleModal(null);
		return "providerUserList";
	}
	
	/**
	 * Usado para desbloquear um usuário no Foundation.
	 * 
	 * @return String
	 */
	public String unlockUser() {
		if (getEditedProfile() != null) {
			SystemUser systemUser = getEditedProfile();
			userManager.unlockSystemUser(systemUser);
		}
		return "providerUserList";
	}	

	/**
	 * Usado para bloquear um prestador no Foundation.
	 * 
	 * @return String
	 */
	public String lockProvider() {
		// Provider does not override equals, so contains matches only when editedProvider is the
		// very object held in providerList; after locking, the selection is replaced with a blank
		// provider.
		if (providerList.contains(editedProvider)) {
			providerManager.lockProvider(editedProvider.getConfiguration());
			this.editedProvider = new Provider(new ProviderConfiguration());
		}
		return "providerList";
	}
	
	/**
	 * Usado para desbloquear um prestador no Foundation.
	 * 
	 * @return String
	 */
	public String unlockProvider() {
		// Same identity-based match as lockProvider, followed by the same reset of the selection.
		if (providerList.contains(editedProvider)) {
			providerManager.unlockProvider(editedProvider.getConfiguration());
			this.editedProvider = new Provider(new ProviderConfiguration());
		}
		return "providerList";
	}
	
	public void setChatUser(ChatUser chatUser) {
		this.chatUser = chatUser;
	}
	
	public ChatUser getChatUser(){
		return this.chatUser;
	}
	
	public void setAddChat(boolean addChat) {
		this.addChat = addChat;
	}
	
	public boolean isAddChat(){
		return this.addChat;
	}
	
	public void setProfileList(String profileList[]){
		this.profileList = profileList;
	}
	
	public String[] getProfileList(){
		return this.profileList;
	}
	
	public void setNameProvider(String nameProvider){
		this.nameProvider = nameProvider;
	}
	
	public String getNameProvider(){
		return this.nameProvider;
	}
	
	public void setCdProvider(String cdProvider) {
		this.cdProvider = cdProvider;
	}
	
	public String getCdProvider(){
		return this.cdProvider;
	}
	
	public void setSelectSystem(String selectSystem){
		this.selectSystem = selectSystem;
	}
	
	public String getSelectSystem(){
		return this.selectSystem;
	}
	
	public void setErpMode(boolean erpMode) {
		this.erpMode = erpMode;
	}
	
	public boolean isErpMode(){
		return this.erpMode;
	}
	
	
	/**
	 * Runs once after the bean is built and sets the session timeout from the configured downtime.
	 * If reading it fails, the timeout is left unchanged and the user sees an error message.
	 */
	@PostConstruct
	protected void init(){
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
		.getRequest();
		try{
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch(Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,"Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."
					+"Entre em contato com o administrador do sistema!", null));
			e.printStackTrace();
		}
	}
	
	/**
	 * True only for "ERP".
	 */
	public boolean getSelectedERP(){
		return selectSystem.equals("ERP");
	}
	
	/**
	 * Returns the configured text as is, or "false" when the property cannot be read.
	 */
	public String getShowCriptographyButton(){
		try {
			return FoundationProperties.getProperty(FoundationPropertiesEnum.SHOWCRYPTOGRAPHYBUTTON);
		} catch (FoundationPropertiesException e) {
			e.printStackTrace();
			return "false";
		}
	}


	public String getIdentificationTypeSelected() {
		return identificationTypeSelected;
	}


	public void setIdentificationTypeSelected(String identificationTypeSelected) {
		this.identificationTypeSelected = identificationTypeSelected;
	}
}

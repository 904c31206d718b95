/*
 * Backing bean for the logged-in user's profile form. loadProfile fills the fields from the stored
 * SystemUser found by the current login from SecurityUtil, and getUserName triggers that load
 * lazily while the name is blank. send validates the password pair, copies the non-blank fields
 * onto a freshly fetched SystemUser, saves it through UserManager and redirects. Validation and
 * save errors become FacesMessages, and null is returned so the form is shown again.
 */
package com.melratro.saude.foundationws.web.application;

import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.melratro.saude.foundationws.web.util.SecurityUtil;
import com.totvs.security.utils.PasswordUtils;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class Profile {
	
	/**
	 * Container-injected user service; send and loadProfile both depend on it being present.
	 */
	@EJB(beanInterface = UserManager.class, name = "ejb3/UserManagerEJB")
	private UserManager userManager;

	private String login = null;
	private String userName = null;
	private String password = null;
	private String confirmPassword = null;
	private String email = null;
	private String phone = null;
	private String providerName = null;
	private boolean debugMode = false;
	

	/**
	 * Recomputes the flag from the system property on every call, so a value given to setDebugMode
	 * is overwritten here. The "false" default means debug is never null, and the comparison
	 * ignores case, so "TRUE" enables it.
	 */
	public boolean isDebugMode() {
		debugMode = false;
		String debug = System.getProperty("com.totvs.foundation.debugmode", "false");
		if (debug != null) {
			if (debug.toLowerCase().equals("true")) {
				debugMode = true;
			}
		}
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * A null or blank name reloads the whole profile, which also replaces login, phone and email.
	 * If the stored name is blank too, every call reloads again.
	 */
	public String getUserName() {
		if (userName == null || userName.trim().equals("")) {
			this.loadProfile();
		}
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	/**
	 * The password must be non-null, because equals is called on it before any other check. The
	 * two password checks run first, so no user is fetched when they fail, and both messages are
	 * attached to the confirmPassword field.
	 */
	public Object send() throws Exception {
		if (!this.getPassword().equals(this.getConfirmPassword())) {
			FacesContext.getCurrentInstance().addMessage("htzForm:confirmPassword",
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"A confirmação da senha não confere com a senha", null));
			return null;
		}
		if (!PasswordUtils.validatePassword(this.getPassword())) {
			FacesContext.getCurrentInstance().addMessage(
					"htzForm:confirmPassword",
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"A senha deve possuir 8 caracteres, dos quais, no mínimo 1 caractere não deve ser alfabético",
							null));
			return null;
		}

		// The user is fetched again rather than reusing loadProfile's data, so stored values the
		// form does not carry are kept.
		SystemUser systemUser = userManager.findSystemUserByName(new SecurityUtil().getUserName());

		// Blank fields are skipped, so clearing a field on the form never erases the stored value.
		if (this.getPhone() != null && !this.getPhone().trim().equals("")) {
			systemUser.setContactNumber(this.getPhone());
		}

		// If the name is blank, getUserName runs loadProfile here, which resets email from the
		// stored user before the email check below.
		if (this.getUserName() != null && !this.getUserName().trim().equals("")) {
			systemUser.setUserName(this.getUserName());
		}

		if (this.getEmail() != null && !this.getEmail().trim().equals("")) {
			// setMail signals a bad address with IllegalArgumentException; the method then returns
			// without saving, although the phone and name were already set on the fetched object.
			try {
				systemUser.setMail(this.getEmail());
			} catch (IllegalArgumentException e) {
				FacesContext.getCurrentInstance().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_FATAL, "Erro: O e-mail informado é inválido", null));

				return null;
			}
		}

		// Only a non-empty password that matches its confirmation is written to the user.
		if (this.getPassword() != null && !"".equals(this.getPassword()) && this.getPassword().equals(this.getConfirmPassword())) {
			systemUser.setPassword(this.getPassword());
		}

		try {
			// The chat user and its current lock flag are passed back unchanged; false is used
			// when the user has no chat user.
			userManager.updateSystemUser(systemUser, systemUser.getChatUser(), systemUser.getChatUser() != null ? systemUser.getChatUser().getLocked() : false);
		} catch (IllegalArgumentException e) {
			if (e.getMessage() != null) {
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_FATAL, e.getMessage(), null));
			} else {
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_FATAL, "Erro ao cadastrar o usuário.", null));
			}
			return null;
		}
		// Redirects to the welcome page once the save succeeds; the returned empty outcome is only
		// reached after the redirect has been issued.
		FacesContext.getCurrentInstance().getExternalContext().redirect("/htz/pages/welcome/welcome.jsf");

		return "";
	}

	/**
	 * Copies login, name, phone and email, but not the password or provider name. It returns the
	 * "myProfile" outcome so it can also serve as a navigation action.
	 */
	public String loadProfile() {
		SystemUser systemUser = userManager.findSystemUserByName(new SecurityUtil().getUserName());
		this.setLogin(systemUser.getName());
		this.setUserName(systemUser.getUserName());
		this.setPhone(systemUser.getContactNumber());
		this.setEmail(systemUser.getMail());

		return "myProfile";
	}

}

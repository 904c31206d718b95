package com.melratro.saude.foundationws.web.menu;

import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.totvs.saude.mbean.util.ServiceLocator;
import com.totvs.security.business.ejb.AccessControlLocal;

import javax.faces.context.FacesContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * Menu navigation bean. Each call looks up its services again instead of keeping them in fields.
 */
public class MenuMB {

	/**
	 * Método que retorna a página de redirecionamento do menu: "profile" quando a tela
	 * do usuário logado está bloqueada, senão "mainIndex".
	 * 
	 * @return String - Nome da pagina de redirecionamento do menu
	 */
	public String mainIndex() {
		AccessControlLocal accessControlLocal = (AccessControlLocal) getInterface("htzfoundation", "AccessControlBean");
		SystemUser systemUser = getUser();

		// A null user short-circuits the check, so the access control bean is not called and the
		// menu goes to "mainIndex".
		if (systemUser != null && accessControlLocal.validateLockedScreen(systemUser.getSince())) {
			return "profile";
		} else {
			return "mainIndex";
		}
	}
	
	/**
	 * Retorna objeto SystemUser do usuário logado.
	 * @return usuário logado, ou null se o serviço não for encontrado
	 */
	public SystemUser getUser(){
		SystemUser systemUser = null;
		
		try {
			UserManager userManager = (UserManager) ServiceLocator.getInstance().getService("ejb3/UserManagerEJB");
			systemUser = userManager.findSystemUserByName(this.getUserName());
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return systemUser;
	}
	
	/**
	 * Retorna login do usuário logado.
	 * @return nome do usuário da requisição atual
	 */
	public String getUserName(){
		HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
	    // Precondition: the current request has an authenticated principal.
	    return  request.getUserPrincipal().getName();    
	}
	
	/**
	 * Recupera um serviço JNDI.
	 *
	 * @param earName Nome do ear o qual o serviço está implantado.
	 * @param facade  Nome do serviço desejado.
	 * @return Retorna o serviço solicitado como um Objeto, que deverá ser feito o <i>cast</i> de acordo com a interface requisitada.
	 */
    private Object getInterface(String earName, String facade) {
        Object object = null;
        try {
            Context ctx = new InitialContext();
            // The name is built as earName/facade/local, for example
            // "htzfoundation/AccessControlBean/local". On NamingException the method returns null.
            object = ctx.lookup(earName.concat("/").concat(facade).concat("/local"));
            ctx.close();
        } catch (NamingException e) {
            e.printStackTrace();
        }
        return object;
    }

}

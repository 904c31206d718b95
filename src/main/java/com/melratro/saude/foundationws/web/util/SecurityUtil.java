/*
 * Gives JSF pages the current user's role flags, user name, logout action and session time limit.
 * Each method that needs the request reads it from the current FacesContext, not from the request
 * field, so these methods only work during a JSF request.
 */
package com.melratro.saude.foundationws.web.util;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.foundationws.usermanager.entity.Role;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SecurityUtil {
	private HttpServletRequest request;

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * Each key is a role's description, mapped to what the container reports for isUserInRole.
	 * Only the five listed role types appear, so looking up any other description yields null.
	 */
	public Map<String, Boolean> getRenderRoleStatus() {
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
				.getRequest();
		EnumSet<Role.RoleType> allowedRoleTypeSet = EnumSet.of(Role.RoleType.SYSTEM_ADMINISTRATOR, Role.RoleType.PROVIDER,
				Role.RoleType.PROVIDER_ADMINISTRATOR, Role.RoleType.PROVIDER_BASIC, Role.RoleType.INSURANCE_USER);
		for (Role.RoleType rt : allowedRoleTypeSet) {
			String roleTypeDesc = rt.description();
			result.put(roleTypeDesc, request.isUserInRole(roleTypeDesc));
		}
		return result;
	}
	
	public String getUserName(){
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		// Needs an authenticated request, because getUserPrincipal returns null when nobody is
		// logged in.
		return request.getUserPrincipal().getName();
	}
	
	public String logout() throws IOException{
		try {
			// getSession(false) never creates a session. A missing session is skipped; any other
			// failure here is printed and swallowed.
			HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext()
					.getSession(false);
			if (session != null) {
				session.invalidate();
			}
			HttpServletResponse response = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext()
					.getResponse();			
			// The session is invalidated before the redirect, so the welcome page loads without
			// the old session. Returning null makes JSF navigate nowhere and lets the redirect
			// decide the next page.
			response.sendRedirect("/htz/pages/welcome/welcome.jsf");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;		
	}

	public Integer getdownTime() {
		try {
			return ReturnMaximumDowntime.getSessionLimitTimeFromProperties();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading the properties falls back to 60.
			return 60;
		}
	}
	
}

package com.melratro.common.util;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class ServletRequestUtil {
	
	//Var com o path context
	public String var;
	
	//Var que contem a url completa
	public String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	/*
	 * Metodo que monta a url do servidor
	 * que esta executando a aplicacao web
	 */
	public String getHttpServletRequest() {
		FacesContext faces = FacesContext.getCurrentInstance();
		// Reads and writes the bean stored under "ServletRequestUtil" in the request map, not
		// necessarily this instance. If that entry is absent, the calls below throw
		// NullPointerException.
		ServletRequestUtil srvr = (ServletRequestUtil) getBean();
		HttpServletRequest httpServletRequest = (HttpServletRequest) faces.getExternalContext().getRequest();
		String url = httpServletRequest.getScheme().concat("://");
		url = url.concat(httpServletRequest.getServerName()).concat(":");
		url = url.concat(String.valueOf(httpServletRequest.getServerPort()));
		url = url.concat(srvr.getVar());
		
		srvr.setUrl(url);
		
		// Returns the fixed string "newMain". The URL is only available through the bean's url.
		return "newMain";
	}
	
	//Retorna a instancia da classe
	private ServletRequestUtil getBean() {
		Map<String, Object> map = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
		return (ServletRequestUtil) map.get("ServletRequestUtil");
	}
}

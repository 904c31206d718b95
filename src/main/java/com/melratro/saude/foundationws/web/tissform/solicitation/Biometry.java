/*
 * Sends the browser to a fixed capture page and holds a fingerprint string for form binding;
 * saveBiometry returns null and does not touch the fingerprint.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import java.io.IOException;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletException;

public class Biometry {
	private String fingerprint;
	
	public String capture() throws ServletException, IOException{
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext ext = context.getExternalContext();
		
		ext.redirect("/HTZFoundationWEB/biometry/captureBiometry.jsp");
		
		// A null outcome leaves JSF navigation alone, so the redirect issued above picks the next
		// page.
		return null;
	}
	
	public String saveBiometry(){
		return null;
	}
	/**
	 * @return the fingerprint
	 */
	public String getFingerprint() {
		return fingerprint;
	}
	/**
	 * @param fingerprint the fingerprint to set
	 */
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}
}

/*
 * Formats status code strings for display: "1", "2" and "3" map to Portuguese labels, and any
 * other code gives null. The value must be a non-null String. getAsObject returns null for every
 * input.
 */
package com.melratro.saude.foundationws.web.util;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class StatusConverter implements Converter {
		
	public String getAsString(FacesContext facesContext, UIComponent uiComponent, Object value) {
		String description = (String) value;
		if(description.equals("1")){
			return "Autorizado";
		}
		else if(description.equals("2")){
			return "Em análise";
		}
		else if(description.equals("3")){
			return "Negado";
		}
		return null;
	}
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent uiComponent, String s) {		
		return null;
	}
}

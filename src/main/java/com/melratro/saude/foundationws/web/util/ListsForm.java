/*
 * Supplies option lists for JSF dropdowns and turns a table code into its display label. Each list
 * getter builds its list only while the cached field is empty, and then keeps it. The state and
 * council lists hold enum constant names in alphabetical order. The table list follows StTable's
 * declaration order, and each label reads "code - description". Every list starts with an empty
 * option. getAsString produces the same label format, so a stored code renders like its option.
 */
package com.melratro.saude.foundationws.web.util;

import br.gov.ans.tissnet.ws.v20201.StConselhoProfissional;
import br.gov.ans.tissnet.ws.v20201.StUF;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.TreeSet;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

public class ListsForm implements Converter{
		
	private List<SelectItem> states = new ArrayList<SelectItem>();
    private List<SelectItem> professionalCouncil = new ArrayList<SelectItem>();
    private List<SelectItem> tableType = new ArrayList<SelectItem>();
    
    public List<SelectItem> getStates() {
    	if (states.size()==0){
        	
    		EnumSet<StUF> statesEnum = EnumSet.allOf(StUF.class);
    		// The blank first entry means no state is preselected.
    		states.add(new SelectItem("", ""));
    		//Ordena a enum
    		TreeSet estadosOrdenados = new TreeSet();
    		for (StUF stUF : statesEnum) {
    			estadosOrdenados.add(stUF.name());
			}
    		
    		for (Object object : estadosOrdenados) {
    			states.add(new SelectItem(object.toString(), object.toString()));
			}
        } 	
        return states;
    }

    public void setStates(List<SelectItem> states) {
        this.states = states;
    }
    
    public List<SelectItem> getProfessionalCouncil() {
        if (professionalCouncil.size() == 0) {
           List<SelectItem> council = new ArrayList<SelectItem>();
           EnumSet<StConselhoProfissional> councilEnum = 
                                  EnumSet.allOf(StConselhoProfissional.class);
           
           //Ordena a Enum
           TreeSet conselhosOrdenados = new TreeSet();
           
           for (StConselhoProfissional stConselhoProfissional : councilEnum) {
			conselhosOrdenados.add(stConselhoProfissional.name());
           }           
            
            council.add(new SelectItem("", ""));           
        
            for (Object object : conselhosOrdenados) {
            	council.add(new SelectItem(object.toString(), object.toString()));
			}
            
            // The list is built locally and assigned only at the end, so a failure partway leaves
            // the field empty and the next call rebuilds it.
            setProfessionalCouncil(council);
        }
        return professionalCouncil;
    }

    public void setProfessionalCouncil(List<SelectItem> professionalCouncil) {        
		this.professionalCouncil = professionalCouncil;
    }

    public List<SelectItem> getTableType() {
        if (tableType.size() == 0) {
            List<SelectItem> table = new ArrayList<SelectItem>();
        
            EnumSet<StTable> tables = EnumSet.allOf(StTable.class);
            table.add(new SelectItem("", ""));
            for (StTable stTable : tables) {
                // The option value is the two-digit code from StTable.toString, for example "05".
                // The label adds the bundle text that getLocalizedNameKey looks up on each call.
                table.add(new SelectItem(stTable.toString(), stTable.toString() + " - " +
                                                            stTable.getLocalizedNameKey()));
            }
            setTableType(table);
        }
        return tableType;
    }

    public void setTableType(List<SelectItem> tableType) {
       this.tableType = tableType;
    }

	@Override
	public String getAsString(FacesContext facesContext, UIComponent uiComponent, Object value) {
		
		// The value must be a String, or the cast throws. Any string that matches no constant, the
		// blank option's "" included, yields null.
		String description = (String) value;
		
		EnumSet<StTable> tables = EnumSet.allOf(StTable.class);
		for (StTable stTable : tables) {
			if(stTable.toString().equals(description)){
				return stTable.toString() + " - " + stTable.getLocalizedNameKey();
			}
		}
		return null;
	}

	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent uiComponent, String s) {		
		// Returns null for every submitted string, so this converter only formats values for
		// display.
		return null;
	}
}

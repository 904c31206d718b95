/*
 * Exception that carries a main message plus lists of possible causes and suggestions, which
 * callers fill through the add methods before throwing it. toString joins all three into one
 * multi-line text for display. The constructor creates both lists, so the getters and add methods
 * never see them null.
 */
package com.melratro.saude.foundationws.web;

import java.util.ArrayList;
import java.util.List;

/** 
 * Excecao customizada para ser mostrada na tela
 */
public class FoundationWebExcpetion extends Exception {
	
	private static final long serialVersionUID = 8903668787591760740L;
	private String mainMessage;
	private List<String> possibleCauses;
	private List<String> suggestions;
	
	public String getMainMessage() {
		return mainMessage;
	}
	
	public void setMainMessage(String mainMessage) {
		this.mainMessage = mainMessage;
	}
	
	public List<String> getPossibleCauses() {
		return possibleCauses;
	}
	
	public List<String> getSuggestions() {
		return suggestions;
	}
	
	public void addPossibleCause(String cause) {
		possibleCauses.add(cause);
	}
	
	public void addSuggestion(String suggestion) {
		suggestions.add(suggestion);
	}
	
	/**
	 * Both lists start empty and mutable; the getters hand out these same lists, so callers may
	 * also add to them directly.
	 */
	public FoundationWebExcpetion() {
		super();
		possibleCauses = new ArrayList<String>();
		suggestions = new ArrayList<String>();
	}
	
	/**
	 * A null main message is appended as the text "null". Each cause or suggestion is appended
	 * directly after the previous one with no separator, so any spacing must be inside the strings
	 * themselves.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(getMainMessage());
		
		// The header for a section is written only when that list has at least one entry.
		if (!getPossibleCauses().isEmpty()) {
			sb.append(System.getProperty("line.separator"));
			sb.append("Possível(eis) causa(s):");
			sb.append(System.getProperty("line.separator"));
			
			for (String pCause : getPossibleCauses()) {
				sb.append(pCause);
			}
		}
		
		if (!getSuggestions().isEmpty()) {
			sb.append(System.getProperty("line.separator"));
			sb.append("Sugestão(ões):");
			sb.append(System.getProperty("line.separator"));
			
			for (String suggestion : getSuggestions()) {
				sb.append(suggestion);
			}
		}
		
		return sb.toString();
	}
}

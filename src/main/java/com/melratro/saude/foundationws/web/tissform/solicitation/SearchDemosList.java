/*
 * Holds one row of a demonstrative listing: message type, payment date, status, and PDF and XML
 * download resources, each read and written through bean accessors.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import com.icesoft.faces.context.Resource;

public class SearchDemosList {

	private String messageType;
	private String paymentDate;
	private String status;
	private Resource pdfResource;
	private Resource xmlResource;
	
	
	/**
	 * Leaves every field null for later filling through the setters.
	 */
	public SearchDemosList(){
		
	}
	/**
	 * Sends each argument through its setter rather than assigning the field, so any logic later
	 * added to a setter also runs at construction.
	 */
	public SearchDemosList(String messageType, String paymentDate,
			String status, Resource pdfResource, Resource xmlResource) {
		super();
		setMessageType(messageType);
		setPaymentDate(paymentDate);
		setStatus(status);
		setPdfResource(pdfResource);
		setXmlResource(xmlResource);		
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}
	public String getPaymentDate() {
		return paymentDate;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public void setPdfResource(Resource pdfResource) {
		this.pdfResource = pdfResource;
	}
	public Resource getPdfResource() {
		return pdfResource;
	}
	public void setXmlResource(Resource xmlResource) {
		this.xmlResource = xmlResource;
	}
	public Resource getXmlResource() {
		return xmlResource;
	}
	
}

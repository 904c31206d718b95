/*
 * Holds search state for demonstrative screens: a date range, protocol and lot numbers, the report
 * choice, PDF and XML download resources, a list of processed reports, and labels and keys for
 * localizing messages. The fields are protected, so subclasses and classes in the same package
 * read and write them directly. Several fields have only a getter or only a setter here, so code
 * outside this class must reach them through the field itself.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import com.melratro.foundationws.tissws.demonstrative.ProcessData;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.icesoft.faces.context.Resource;

import java.util.Date;
import java.util.List;

public class SearchDemosAttibutes {

	protected Date startRange;
	protected Date endRange;
	protected String protocolNumber;
	protected String report; 
	
	/** Identificadores de listagem de arquivos **/
	protected Resource pdfResource;
	protected Resource xmlResource;
	protected List<ProcessData> reportList;
	
	/** Tipo de atendimento * */
	protected String attendanceType;
	protected String loteNumber;
	
	/** Labels e keys para localização de mensagens **/
	protected String labelInitialDate;
	protected String labelFinalDate;
	protected String labelLot;
	protected String labelReport;
	protected String keyInitialDate;
	protected String keyFinalDate;
	protected String keyLot;
	protected String keyDemos;


	/**
	 * Starts null and can only be written from outside; this class exposes no getter for it.
	 */
	protected ProviderConfiguration providerConfiguration = null;
	
	/**
	 * payerType and payerCode are package-private, start null and have no accessors, so only
	 * classes in this package can read or set them.
	 */
	String payerType = null;
	String payerCode = null;
	
	public void setStartRange(Date startRange) {
		this.startRange = startRange;
	}
	public Date getStartRange() {
		return startRange;
	}
	public void setEndRange(Date endRange) {
		this.endRange = endRange;
	}
	public Date getEndRange() {
		return endRange;
	}
	public void setProtocolNumber(String protocolNumber) {
		this.protocolNumber = protocolNumber;
	}
	public String getProtocolNumber() {
		return protocolNumber;
	}
	public void setReport(String report) {
		this.report = report;
	}
	public String getReport() {
		return report;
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

	/**
	 * reportList has a setter but no getter in this class.
	 */
	public void setReportList(List<ProcessData> reportList) {
		this.reportList = reportList;
	}
	/**
	 * The label and key fields have getters only, so their values must be assigned through the
	 * protected fields.
	 */
	public String getLabelInitialDate() {
		return labelInitialDate;
	}
	public String getLabelFinalDate() {
		return labelFinalDate;
	}
	public String getLabelLot() {
		return labelLot;
	}
	public String getLabelReport() {
		return labelReport;
	}
	public String getKeyInitialDate() {
		return keyInitialDate;
	}
	public String getKeyFinalDate() {
		return keyFinalDate;
	}
	public String getKeyLot() {
		return keyLot;
	}
	public String getKeyDemos() {
		return keyDemos;
	}

	/**
	 * @param providerConfiguration the providerConfiguration to set
	 */
	public void setProviderConfiguration(
			ProviderConfiguration providerConfiguration) {
		this.providerConfiguration = providerConfiguration;
	}
	public String getAttendanceType() {
		return attendanceType;
	}
	public void setAttendanceType(String attendanceType) {
		this.attendanceType = attendanceType;
	}
	public String getLoteNumber() {
		return loteNumber;
	}
	public void setLoteNumber(String loteNumber) {
		this.loteNumber = loteNumber;
	}
	
	
}

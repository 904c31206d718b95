/*
 * Extends ProcessData with the display values a page needs for one processed report request: PDF
 * and XML download resources, file names, a PDF MIME type and readable status, type and period
 * text. The file paths and the period are derived on each call from data held by the superclass,
 * so they always follow its current files, dates and protocol number. Instances can also act as
 * their own Comparator to sort requests by solicitation date.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation.data;

import com.melratro.foundationws.tissws.demonstrative.ProcessData;
import com.melratro.foundationws.tissws.demonstrative.StatusDemonstrative;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.report.common.EnumReports;
import com.icesoft.faces.context.Resource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ProcessDataExtended extends ProcessData implements Comparator<ProcessDataExtended>
{
	private static final long serialVersionUID = 1L;
	private Resource pdfResource;
	private String pdfMimeType;
	
	/**
	 * Arguments go to the superclass constructor in its own order, with the template address
	 * placed before the PDF and XML files.
	 */
	public ProcessDataExtended(StatusDemonstrative status, ProviderConfiguration providerConfiguration,
			Date initialPeriod, Date finalPeriod, EnumReports reportType, Date processSolicitationDate, File pdfFile,
			File xmlFile, String jasperFileAddress, String protocolNumber)
	{
		super(status, providerConfiguration, initialPeriod, finalPeriod, reportType, processSolicitationDate,
				jasperFileAddress,pdfFile,xmlFile, protocolNumber);		
	}
	
	public ProcessDataExtended() {		
	}
	private String pdfFileName = null;
	private String xmlFileName = null;
	private Resource xmlResource;
	
	private String period = null;
	
	/**
	 * Throws NullPointerException when no status is set; the same holds for getReportTypeStr with
	 * no report type.
	 */
	public String getStatusStr()
	{
		return getStatus().getDescription();
	}
	
	public String getReportTypeStr()
	{
		return getReportType().getDescription();
	}

	/**
	 * @return the pdfMimeType
	 */
	public String getPdfMimeType() {
		return pdfMimeType;
	}

	/**
	 * @param pdfMimeType the pdfMimeType to set
	 */
	public void setPdfMimeType(String pdfMimeType) {
		this.pdfMimeType = pdfMimeType;
	}

	/**
	 * @return the pdfResource
	 */
	public Resource getPdfResource() {
		return pdfResource;
	}

	/**
	 * @param pdfResource the pdfResource to set
	 */
	public void setPdfResource(Resource pdfResource) {
		this.pdfResource = pdfResource;
	}

	/**
	 * @return the xmlResource
	 */
	public Resource getXmlResource() {
		return xmlResource;
	}

	/**
	 * @param xmlResource the xmlResource to set
	 */
	public void setXmlResource(Resource xmlResource) {
		this.xmlResource = xmlResource;
	}

	/**
	 * @return the pdfFileName
	 */
	public String getPdfFileName() {
		return pdfFileName;
	}

	/**
	 * @param pdfFileName the pdfFileName to set
	 */
	public void setPdfFileName(String pdfFileName) {
		this.pdfFileName = pdfFileName;
	}

	/**
	 * @return the xmlFileName
	 */
	public String getXmlFileName() {
		return xmlFileName;
	}

	/**
	 * @param xmlFileName the xmlFileName to set
	 */
	public void setXmlFileName(String xmlFileName) {
		this.xmlFileName = xmlFileName;
	}
	
	/**
	 * Returns an empty string rather than null when there is no XML file, so a page can show it as
	 * is; getPdfFilePath does the same.
	 */
	public String getXmlFilePath(){
		if(getXmlFile() != null){
			return getXmlFile().getAbsolutePath();
		}
		return "";
	}
	
	public String getPdfFilePath(){
		if(getPdfFile() != null){
			return getPdfFile().getAbsolutePath();
		}
		return "";
	}

	/**
	 * Sorts ascending by solicitation date, reading only the two arguments and never this
	 * instance; a null date throws NullPointerException.
	 */
	@Override
	public int compare(ProcessDataExtended o1, ProcessDataExtended o2) {
		return (o1.getProcessSolicitationDate()).compareTo(o2.getProcessSolicitationDate());
	}

	/**
	 * A non-null protocol number wins; otherwise the two period dates become "dd/MM/yyyy ~
	 * dd/MM/yyyy". A null date makes format throw, which yields "# ~ #".
	 */
	public String getPeriod() {
		try{
			if(getProtocolNumber()!= null){
				return getProtocolNumber();
			}
						
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			
			period = sdf.format(getInitialPeriod()).concat(" ~ ").concat(sdf.format(getFinalPeriod()));
		}catch (Exception e) {
			return "# ~ #";
		}
		return period;		
	}

	public void setPeriod(String period) {
		this.period = period;
	}
}

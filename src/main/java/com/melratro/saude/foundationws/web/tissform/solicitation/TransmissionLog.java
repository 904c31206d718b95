package com.melratro.saude.foundationws.web.tissform.solicitation;

import com.melratro.foundationws.tissws.TISSCommunicationLog;
import com.icesoft.faces.context.Resource;

import java.util.Comparator;
import java.util.Date;

/**
 * Wraps a TISSCommunicationLog. For send date, transaction type, status, transaction number and
 * periodoFat, a locally set value wins. Otherwise the value is read from the wrapped log, and the
 * getter returns null when neither exists.
 */
public class TransmissionLog implements Comparator<TransmissionLog>{
	
	private TISSCommunicationLog transmissionLog;
	private String sendType;
	private String xmlInput;
	private String xmlOutput;
	private Resource requestXml;
	private Resource responseXml;
	private Date sendDate;
	private String transactionType;
	private String status;
	private String transactionNumber;
	private String periodoFat;
	private Long protocolNumber;
	private Long invoiceNumber;
	private Long sendSequence;
	
	/**
	 * Leaves transmissionLog null, so the derived getters return only values set through the
	 * setters.
	 */
	public TransmissionLog(){
		
		
	}
	
	public TransmissionLog(TISSCommunicationLog transmissionLog){
			this.transmissionLog = transmissionLog;
	}

	/**
	 * @return the transmissionLog
	 */
	public TISSCommunicationLog getTransmissionLog() {
		return transmissionLog;
	}

	/**
	 * @param transmissionLog the transmissionLog to set
	 */
	public void setTransmissionLog(TISSCommunicationLog transmissionLog) {
		this.transmissionLog = transmissionLog;
	}

	/**
	 * @return the sendType
	 */
	public String getSendType() {
		return sendType;
	}

	/**
	 * @param sendType the sendType to set
	 */
	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	/**
	 * @return the sendDate
	 */
	public Date getSendDate() {
		
		Date dateSend = null;
		
		if (null != sendDate){
			dateSend = sendDate;
		}else if(null != transmissionLog){
			dateSend = transmissionLog.getRequestTime();
		}
		return dateSend;
	}

	/**
	 * @param sendDate the sendDate to set
	 */
	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	/**
	 * @return the transactionType
	 */
	public String getTransactionType() {
		String typeTransaction = null;
		if (null != transactionType){
			typeTransaction = transactionType;
		}else if(null != transmissionLog){
			typeTransaction = transmissionLog.getTransactionType();
		}
		return typeTransaction;
	}

	/**
	 * @param transactionType the transactionType to set
	 */
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		String statusLog = null;
		if (null != status){
			statusLog = status;
		}else if(null != transmissionLog){
			// With no status set, the wrapped log's failure flag maps to "Com Erro" when true and
			// "Sem erro" when false. Any status set via setStatus overrides this, even an empty
			// string.
			statusLog = transmissionLog.isFailureResult() ? "Com Erro" : "Sem erro";
		}
		
		return statusLog;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * @return the xmlInput
	 */
	public String getXmlInput() {
		return xmlInput;
	}

	/**
	 * @param xmlInput the xmlInput to set
	 */
	public void setXmlInput(String xmlInput) {
		this.xmlInput = xmlInput;
	}

	/**
	 * @return the xmlOutput
	 */
	public String getXmlOutput() {
		return xmlOutput;
	}

	/**
	 * @param xmlOutput the xmlOutput to set
	 */
	public void setXmlOutput(String xmlOutput) {
		this.xmlOutput = xmlOutput;
	}

	/**
	 * @return the transactionNumber
	 */
	public String getTransactionNumber() {
		
		String transactionId = null;
		if (null != transactionNumber){
			transactionId = transactionNumber;
		}else if(null != transmissionLog){
			transactionId = transmissionLog.getTransactionId();
		}
		return transactionId;
	}

	/**
	 * @param transactionNumber the transactionNumber to set
	 */
	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}


	/**
	 * @param requestXml the requestXml to set
	 */
	public void setRequestXml(Resource requestXml) {
		this.requestXml = requestXml;
	}

	/**
	 * @return the requestXml
	 */
	public Resource getRequestXml() {
		return requestXml;
	}

	/**
	 * @param responseXml the responseXml to set
	 */
	public void setResponseXml(Resource responseXml) {
		this.responseXml = responseXml;
	}

	/**
	 * @return the responseXml
	 */
	public Resource getResponseXml() {
		return responseXml;
	}

	/**
	 * @return the periodoFat
	 */
	public String getPeriodoFat() {
				
		// This local shadows the field, so the field must be reached through this.periodoFat.
		String periodoFat = null;
		if (null != this.periodoFat){
			periodoFat = this.periodoFat;
		}else if(null != transmissionLog){
			periodoFat = transmissionLog.getPeriodoFat();
		}
		return periodoFat;
	}

	/**
	 * @param periodoFat the periodoFat to set
	 */
	public void setPeriodoFat(String periodoFat) {
		this.periodoFat = periodoFat;
	}
	/**
	 * Orders by getSendDate, so the fallback to the log's request time applies. Both entries must
	 * yield a non-null date, or compareTo throws NullPointerException. The instance itself is
	 * ignored, so any TransmissionLog can act as the comparator.
	 */
	@Override
	public int compare(TransmissionLog arg0, TransmissionLog arg1) {
		return (arg0.getSendDate()).compareTo(arg1.getSendDate());
	}
	/**
	 * @return the protocolNumber
	 */
	public Long getProtocolNumber() {
		return protocolNumber;
	}
	/**
	 * @param protocolNumber the protocolNumber to set
	 */
	public void setProtocolNumber(Long protocolNumber) {
		this.protocolNumber = protocolNumber;
	}
	/**
	 * @return the invoiceNumber
	 */
	public Long getInvoiceNumber() {
		return invoiceNumber;
	}
	/**
	 * @param invoiceNumber the invoiceNumber to set
	 */
	public void setInvoiceNumber(Long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}
	/**
	 * @return the sendSequence
	 */
	public Long getSendSequence() {
		return sendSequence;
	}
	/**
	 * @param sendSequence the sendSequence to set
	 */
	public void setSendSequence(Long sendSequence) {
		this.sendSequence = sendSequence;
	}
}

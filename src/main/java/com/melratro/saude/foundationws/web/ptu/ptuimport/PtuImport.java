/*
 * Imports authorization exchange records from an uploaded text file holding one
 * semicolon-separated record per line. uploadAction reads the file line by line and builds an
 * ExchangeMessage plus a fixed response message for each well-formed line, then dispatches on the
 * transaction code. For 00500 it stores the request, the response and a top-level
 * ExchangeTransaction; for 00505 it stores the request and a child transaction under an existing
 * parent found by sender and parent id. Lines of the wrong shape are logged and skipped, and the
 * first exception stops the import with an error message instead of the success message.
 */
package com.melratro.saude.foundationws.web.ptu.ptuimport;

import com.icesoft.faces.component.inputfile.FileInfo;
import com.icesoft.faces.component.inputfile.InputFile;
import com.totvs.foundation.exchange.common.MessageType;
import com.totvs.foundation.exchange.common.TransmissionFormat;
import com.totvs.foundation.exchange.entity.ExchangeMessage;
import com.totvs.foundation.exchange.entity.ExchangeTransaction;
import com.totvs.foundation.exchange.service.ExchangeMessageManager;
import com.totvs.foundation.exchange.service.ExchangeTransactionManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Date;
import java.util.List;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("unchecked")
public class PtuImport {
	
	private String fileName = null;
	private String message;

	@EJB(beanInterface = ExchangeMessageManager.class, name = "ejb/ExchangeMessageManager")
	protected ExchangeMessageManager exchangeMessageManager;

	@EJB(name = "ejb/ExchangeTransactionManager")
	protected ExchangeTransactionManager exchangeTransactionManager;

	public String newUpload() {
		return "";
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void uploadAction(ActionEvent event) throws Exception {
		InputFile inputFile = (InputFile) event.getSource();
		FileInfo fileInfo = inputFile.getFileInfo();

		BufferedReader buf = null;
		try {
			FileReader reader = new FileReader(fileInfo.getFile());
			buf = new BufferedReader(reader);
			String line = null;

			while ((line = buf.readLine()) != null) {

				// publicSender, publicDestination, transactionId, transactionCode, compatibilityVersion, parentTransactionId
				String[] strArr = line.split(";");
				// String.split drops trailing empty fields, so a line such as 1;2;3;00500;true;
				// with an empty parent id gives 5 parts and is skipped as invalid.
				if (strArr.length != 6) {
					System.out.println("A linha contendo os valores [" + line + "] é inválida!");
				} else {
					ExchangeMessage message = new ExchangeMessage();
					// Codes are left-padded with zeros to four characters, e.g. 12 becomes 0012,
					// while longer values are kept as they are.
					message.setSenderId(StringUtils.leftPad(strArr[0], 4, "0"));
					message.setDestinationId(StringUtils.leftPad(strArr[1], 4, "0"));
					// Parsing through Long removes leading zeros, e.g. 000123 becomes 123. A
					// non-numeric id throws, which ends the whole import in the catch below.
					message.setTransactionId(String.valueOf(Long.valueOf(strArr[2])));
					message.setTransactionCode(strArr[3]);
					message.setMessage("Importado via carga.".getBytes());
					// parseBoolean ignores case, so true or TRUE gives version 1 and anything
					// else, including an empty field, gives 0.
					if (Boolean.parseBoolean(strArr[4])) {
						message.setCompatibilityVersion(1);
					} else {
						message.setCompatibilityVersion(0);
					}
					message.setMessageFormat(TransmissionFormat.Foundation);
					message.setMessageVersion("30135");
					
					// A response is built for every valid line, but only the 00500 branch stores
					// it. Apart from the sender copied from the request, its ids, code and version
					// are fixed values rather than taken from the line.
					ExchangeMessage responseMessage = new ExchangeMessage();
					responseMessage.setSenderId(message.getSenderId());
					responseMessage.setDestinationId("0999");
					responseMessage.setTransactionId("000000000");
					responseMessage.setTransactionCode("00401");
					responseMessage.setMessage("Importado via carga.".getBytes());
					responseMessage.setMessageFormat(TransmissionFormat.Foundation);
					responseMessage.setMessageVersion("01");
					responseMessage.setCompatibilityVersion(0);
					responseMessage.setMessageType(MessageType.AuthorizationResponse);
					
					// Any other transaction code builds the messages and then saves nothing, with
					// no console note.
					if (message.getTransactionCode().equals("00500")) {
						message.setMessageType(MessageType.AuthorizationRequest);
						saveTransaction00500(message, responseMessage);
						
					} else if (message.getTransactionCode().equals("00505")) {
						message.setMessageType(MessageType.AuthorizationComplementRequest);
						// The parent id is parsed only for 00505, so for 00500 the sixth field can
						// hold any text. Here 0042 becomes 42 before the lookup.
						saveTransaction00505(message, String.valueOf(Long.valueOf(strArr[5])));
					}

				}
			}
			FacesContext.getCurrentInstance().addMessage("Processamento concluído com sucesso!",
					new FacesMessage(FacesMessage.SEVERITY_INFO, "Processamento concluído com sucesso!", "Processamento concluído com sucesso!"));
			
		} catch (Exception e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage("Erro durante o processamento do arquivo!",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro durante o processamento do arquivo! - Erro:" + e.getMessage(), "Erro durante o processamento do arquivo! - Erro:" + e.getMessage()));
		} finally {
			// The reader is closed whether the loop finished or failed, and an error while closing
			// is ignored so it cannot replace the result message.
			if (buf != null) {
				try {
					buf.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * The request is stored before the parent lookup, so when no parent matches it stays saved
	 * without a transaction and only a console line reports it. When several transactions match,
	 * the first in the returned list becomes the parent.
	 */
	private void saveTransaction00505(ExchangeMessage message, String parentTransactionId) {
		System.out.println("Salvando transação de pedidoComplementoAutorizacao: " + message.getTransactionId());
		exchangeMessageManager.createExchangeMessage(message);
		
		List<ExchangeTransaction> exchangeTransactionList = exchangeTransactionManager.findByParentTransactionId(message.getSenderId(), parentTransactionId);
		ExchangeTransaction exchangeTransaction = null;
		if (exchangeTransactionList.size() >  0) {
			exchangeTransaction = exchangeTransactionList.get(0);
		}
		
		if (exchangeTransaction != null) {
			ExchangeTransaction exchangeTransaction2 = new ExchangeTransaction();
			exchangeTransaction2.setRequestMessage(message);
			exchangeTransaction2.setResponseMessage(null);
			exchangeTransaction2.setTransactionDate(new Date());
			exchangeTransaction2.setParent(exchangeTransaction);
			exchangeTransactionManager.createExchangeTransaction(exchangeTransaction2);
		} else {
			System.out.println("Transação " + parentTransactionId + " não encontrada no banco de dados!");
		}
	}

	/**
	 * Both messages are persisted before the transaction that links them, which has no parent and
	 * is dated now.
	 */
	private void saveTransaction00500(ExchangeMessage message, ExchangeMessage responseMessage) {
		System.out.println("Salvando transação de pedidoAutorizacao: " + message.getTransactionId());
		exchangeMessageManager.createExchangeMessage(message);
		exchangeMessageManager.createExchangeMessage(responseMessage);
		
		ExchangeTransaction exchangeTransaction = new ExchangeTransaction();
		exchangeTransaction.setRequestMessage(message);
		exchangeTransaction.setResponseMessage(responseMessage);
		exchangeTransaction.setTransactionDate(new Date());
		exchangeTransaction.setParent(null);
		exchangeTransactionManager.createExchangeTransaction(exchangeTransaction);
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}

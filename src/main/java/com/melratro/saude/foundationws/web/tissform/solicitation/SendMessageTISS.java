/*
 * Sends a TISS message object through an injected communication service, choosing the service call
 * by standard version, and turns each failure into a JSF error message for the current request.
 * Every call is given a LogContext built from the request's user principal. Version 2.02.02 goes
 * straight to processMessageV20202. Versions 2.02.03 and 3.02.00 go through helpers that catch
 * v20203 fault types themselves. The 3.03.x and 3.04.00 versions share the generic processMessage
 * path. The result is the service reply, or null when no case matches or a failure is caught.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import br.gov.ans.tissnet.ws.v20202.DestinatarioInvalido;
import br.gov.ans.tissnet.ws.v20202.HashInvalido;
import br.gov.ans.tissnet.ws.v20202.MensagemTISS;
import br.gov.ans.tissnet.ws.v20202.MensagemTISSInesperada;
import br.gov.ans.tissnet.ws.v20202.RemetenteInvalido;
import br.gov.ans.tissnet.ws.v20202.SintaxeTISSInvalida;
import br.gov.ans.tissnet.ws.v20202.VersaoInvalida;

import com.melratro.foundationws.tissws.LogContext;
import com.melratro.foundationws.tissws.TISSCommunication;
import com.melratro.foundationws.tissws.exception.TissException;
import com.melratro.saude.tiss.TISSVersion;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class SendMessageTISS {
	
	/**
	 * Set only by container injection; nothing in this class assigns it.
	 */
	@EJB(beanInterface = TISSCommunication.class, name = "ejb3/TISSCommunicationEJB")
	TISSCommunication communication;
	
	public Object sendMessageTiss(Object tissMessage, TISSVersion version) {
		// Stays null unless a case below assigns it, so an unlisted version and a caught failure
		// both return null to the caller.
		Object result = null;
		try {
			// Needs a current FacesContext. The principal from this request is what every
			// LogContext below records.
			HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
			
			switch (version) {
			case VERSION_2_02_02:
				// The cast checks the reply type; a reply of another type raises
				// ClassCastException, which the final catch turns into a message.
				result = (MensagemTISS) this.communication.processMessageV20202(tissMessage, new LogContext(request.getUserPrincipal(), LogContext.LogSource.EJB_SERVICE, false, false));
				break;
			case VERSION_2_02_03:
				result = sendMessageTissv20203(tissMessage, request);
				break;
			case VERSION_3_02_00:
				result = sendMessageTissv30200(tissMessage, request);
				break;
			// 3.03.00 and 3.03.01 fall through to the same generic call, and 3.03.02, 3.03.03 and
			// 3.04.00 repeat it in their own cases, so all five versions behave the same way.
			case VERSION_3_03_00:
			case VERSION_3_03_01:
				result = sendMessageTiss(tissMessage, request);
				break;
			case VERSION_3_03_02:				
				result = sendMessageTiss(tissMessage, request);	
				break;
			case VERSION_3_03_03:				
				result = sendMessageTiss(tissMessage, request);
				break;
			case VERSION_3_04_00:
				result = sendMessageTiss(tissMessage, request);
				break;
			// An unlisted version sends nothing and adds no message, and the method returns null.
			default:
				break;
			}
		} catch (TissException e) {
			// A TissException's own text is shown as is. The catches below map each v20202 fault
			// to a fixed reason, except MensagemTISSInesperada, whose message is appended.
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, e
							.getMessage(), null));
		} catch (DestinatarioInvalido e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Destinatário Inválido", null));
		} catch (HashInvalido e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Hash Inválido", null));
		} catch (RemetenteInvalido e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Remetente Inválido", null));
		} catch (VersaoInvalida e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Versão Inválida", null));
		} catch (MensagemTISSInesperada e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: " + e.getLocalizedMessage(), null));
		} catch (SintaxeTISSInvalida e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Sintaxe TISS Inválida", null));
		} catch (Exception e) {
			// Also receives what the helpers rethrow, such as the v20203 DestinatarioInvalido,
			// which they pass up after adding their own message; that case therefore adds a second
			// message carrying the exception text.
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: " + e.getMessage(), null));
		}
		
		return result;
	}

	/**
	 * Generic path for the 3.03.x and 3.04.00 versions. It passes null as the third argument of
	 * processMessage and lets TissException reach the caller's catch.
	 */
	private Object sendMessageTiss(Object tissMessage, HttpServletRequest request) throws TissException {
		return communication.processMessage(tissMessage, new LogContext(request.getUserPrincipal(), LogContext.LogSource.EJB_SERVICE, false, false), null);
	}

	/**
	 * Catches the six v20203 fault types locally, adds a fixed-reason message for each and returns
	 * null. Only DestinatarioInvalido is rethrown after its message. Any other exception
	 * propagates to the caller's catches.
	 */
	private Object sendMessageTissv20203(Object tissMessage, HttpServletRequest request) throws Exception {
		Object result = null;
		try {
			result = communication.processMessageV20203(tissMessage, new LogContext(request.getUserPrincipal(), LogContext.LogSource.EJB_SERVICE, false, false));
		} catch (br.gov.ans.tissnet.ws.v20203.DestinatarioInvalido e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Destinatário Inválido", null));
			// Rethrown, so the caller's generic catch reports it as well.
			throw e;
		} catch (br.gov.ans.tissnet.ws.v20203.VersaoInvalida e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Versão Inválida", null));
		} catch (br.gov.ans.tissnet.ws.v20203.SintaxeTISSInvalida e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Sintaxe TISS Inválida", null));
		} catch (br.gov.ans.tissnet.ws.v20203.HashInvalido e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Hash Inválido", null));
		} catch (br.gov.ans.tissnet.ws.v20203.MensagemTISSInesperada e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: MensagemTISS Inesperada", null));
		} catch (br.gov.ans.tissnet.ws.v20203.RemetenteInvalido e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Remetente Inválido", null));
		}
		// Null when a fault was caught without being rethrown; the caller returns it unchanged.
		return result;
	}
	
	/**
	 * Handled like the 2.02.03 helper, with the same v20203 fault types caught around
	 * processMessagev30200 and null passed as its third argument.
	 */
	private Object sendMessageTissv30200(Object tissMessage, HttpServletRequest request) throws Exception {
		Object result = null;
		try {
			result = communication.processMessagev30200(tissMessage, new LogContext(request.getUserPrincipal(), LogContext.LogSource.EJB_SERVICE, false, false), null);
		} catch (br.gov.ans.tissnet.ws.v20203.DestinatarioInvalido e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Destinatário Inválido", null));
			// Rethrown, so the caller's generic catch also adds a message for it.
			throw e;
		} catch (br.gov.ans.tissnet.ws.v20203.VersaoInvalida e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Versão Inválida", null));
		} catch (br.gov.ans.tissnet.ws.v20203.SintaxeTISSInvalida e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Sintaxe TISS Inválida", null));
		} catch (br.gov.ans.tissnet.ws.v20203.HashInvalido e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Hash Inválido", null));
		} catch (br.gov.ans.tissnet.ws.v20203.MensagemTISSInesperada e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: MensagemTISS Inesperada", null));
		} catch (br.gov.ans.tissnet.ws.v20203.RemetenteInvalido e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Erro: A mensagem não foi processada. Motivo: Remetente Inválido", null));
		}
		return result;
	}
}

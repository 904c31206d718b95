/*
 * Lets a page start and stop a named job on a timer service, report whether a console monitor
 * service is active, and set the session timeout when the bean is created. The constructor looks
 * both services up by JNDI name. startProcess and stopProcess change the shared active flag and
 * status message only when the timer call succeeds. Any failure is shown as a JSF error message.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.totvs.foundation.console.interfaces.ConsoleInterface;
import com.totvs.foundation.console.interfaces.ITimer;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class ConsoleReaderBean {

	@EJB(name="htzfoundation/TimeServiceEJB/remote")
	private ITimer timerEJB;
	@EJB(name="htzfoundation/ConsoleServiceEJB/local")
	private ConsoleInterface consoleEjb; 
	
	private String message;
	private boolean active;
	private Context initialContext;
	
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public ConsoleReaderBean(){
		if(null == initialContext){
			try {
				initialContext = new InitialContext();
			} catch(NamingException e){
				e.printStackTrace();
			}
		}
		try {
			timerEJB = (ITimer)initialContext.lookup("htzfoundation/TimeServiceEJB/remote");
			consoleEjb = (ConsoleInterface) initialContext.lookup("htzfoundation/ConsoleServiceEJB/local");
		} catch(NamingException e){
			e.printStackTrace();
		}
	}
	
	public void startProcess(){
		try{
			// The job is addressed by the name "consolereader", and stopProcess must pass the same
			// name. The message and active flag are set only after startTimer returns, so a call
			// that throws leaves the old state in place.
			timerEJB.startTimer("consolereader");
			message = "Processo iniciado...";
			active = true;
		} catch(Exception e){
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null, 
					new FacesMessage(FacesMessage.SEVERITY_ERROR,"Erro no processamento. Causa: "+e.getLocalizedMessage(), null));
		}	
	}
	
	public void stopProcess(){
		try {
			timerEJB.stopTimer("consolereader");
			message = "Processamento encerrado.";
			active = false;
		} catch(Exception e){
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null, 
					new FacesMessage(FacesMessage.SEVERITY_ERROR,"Erro no processamento. Causa: "+e.getLocalizedMessage(), null));	
		}	
	}
	
	public void processStats(){
		// This local variable shadows the message field, so the status goes only to the faces
		// message queue and getMessage still returns the old value.
		String message = "";
		if(consoleEjb.isActive()){
			message = "O Monitor encontra-se ativo...";
		} else {
			message = "Monitor encontra-se inativo...";
		}
		FacesContext context = FacesContext.getCurrentInstance();
		context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,message, null));
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
	
	/**
	 * Aplica o tempo limite de inatividade da sessão lido das propriedades.
	 */
	@PostConstruct
	protected void init() {
		HttpServletRequest request = (HttpServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();

		try {

			// If reading or applying the limit throws, the bean is still created and the user gets
			// an error message instead.
			request.getSession().setMaxInactiveInterval(
					ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {

			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_ERROR,
									"Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."
											+ "Entre em contato com o administrador do sistema!",
									null));
			e.printStackTrace();

		}

	}


}

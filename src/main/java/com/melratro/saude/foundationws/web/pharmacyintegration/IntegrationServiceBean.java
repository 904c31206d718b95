/*
 * Lets a JSF page start, stop and query a timer service behind IntegrationLocal, and decides
 * whether the pharmacy integration controls are shown at all. The constructor looks the timer up
 * through JNDI. startProcess and stopProcess call the timer and set message and active only when
 * the call succeeds; a failure becomes an error FacesMessage instead. processStats asks the timer
 * directly, so its answer can differ from the active flag, which reflects only this bean's own
 * last successful start or stop.
 */
package com.melratro.saude.foundationws.web.pharmacyintegration;

import com.totvs.saude.pharmacyintegration.timer.IntegrationLocal;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class IntegrationServiceBean {

    @EJB(beanInterface = IntegrationLocal.class, name = "ejb/IntegrationLocal")
    private IntegrationLocal timerEJB;

    private String message;

    private boolean active;

    /**
     * Created in the constructor and used for the lookup of the timer under ejb/IntegrationLocal.
     */
    private Context initialContext;
    
	public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public IntegrationServiceBean() {
        if (null == initialContext) {
            try {
                initialContext = new InitialContext();
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }

        try {
            timerEJB = (IntegrationLocal) initialContext.lookup("ejb/IntegrationLocal");
        } catch (NamingException e) {
            e.printStackTrace();
        }
    }

    public void startProcess() {
        try{
            timerEJB.startTimer();
            message = "Serviço iniciado...";
            active = true;
        }catch(Exception e) {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro no processamento. Causa: " + e.getLocalizedMessage(), null));
        }
    }

	public void stopProcess() {
		try {
			timerEJB.stopTimer();
			message = "Serviço encerrado.";
			active = false;
		}catch(Exception e) {
			e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro no processamento. Causa: " + e.getLocalizedMessage(), null));
        }
	}
	
	public void processStats() {
		boolean serviceActive = timerEJB.serviceActive();
		// The status text goes only into an info FacesMessage; the message field keeps the last
		// start or stop text.
		String message = (serviceActive ? "O Serviço encontra-se ativo..." : "O Serviço encontra-se inativo...");
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, message, null));
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
	
	public boolean getShowPharmacyIntegration(){
		
		// Reads a JVM system property that defaults to "false" and compares it ignoring case, so
		// "TRUE" or "True" show the integration while a missing or any other value hides it.
		String isActive = System.getProperty("pharmacyintegration.active", "false");
		
		if(isActive.toLowerCase().equals("true")){
			return true;
		}
		
		return false;
		
	}

}

/*
 * JSF backing bean that lists, adds and removes provider events for the radar period held in the
 * session's radarTiss bean. getEventPrestList reloads the period through periodManager and its
 * events through mnQuest2, and it keeps a blank addEvent ready. SaveEvent ties addEvent to that
 * loaded period, so the list must have been read first in the session. RemoveEvent deletes
 * editEvent and toggles the modal flag.
 */
package com.melratro.saude.foundationws.web.radartiss;

import com.totvs.foundation.radartiss.entity.Tisseventosprestador;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.service.TissEventosPrestadorManager;
import com.totvs.foundation.radartiss.service.TissPeriodoRadarManager;

import java.util.List;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

public class RadarTissQuestion2 {

	private Tissperiodoradar periodoRadar;

	private List<Tisseventosprestador> eventPrestList;

	private Tisseventosprestador editEvent;
	private Tisseventosprestador addEvent;

	/**
	 * Starts false. toggleModal flips it, and RemoveEvent flips it after deleting, so a dialog
	 * opened by one toggle is closed by the removal.
	 */
	private boolean modalRendered = false;

	private boolean autoCentre = true;

	@EJB(beanInterface = TissEventosPrestadorManager.class, name = "ejb/TissEventosPrestadorManager")
	TissEventosPrestadorManager mnQuest2;

	@EJB(beanInterface = TissPeriodoRadarManager.class, name = "ejb/TissPeriodoRadarManager")
	TissPeriodoRadarManager periodManager;

	public RadarTissQuestion2() {
	}

	/**
	 * Only an event with no nrsequencial is created. One that already has a number is left alone.
	 * Manager exceptions become an error message, and the list outcome is returned in every case.
	 */
	public String SaveEvent() {

		try {
			if (getAddEvent().getNrsequencial() == null) {

				// Uses the period loaded by the last getEventPrestList call. The event is created
				// under that value even when it is null.
				getAddEvent().setNrseqperiodoradar(periodoRadar);
				mnQuest2.CreateTisseventosprestador(getAddEvent());
				// Replaces the saved instance with a blank one so the add form clears.
				newEventPrest();
			}
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, e
							.getMessage(), null));
		}
		return "eventPrestList";

	}

	public String RemoveEvent() {

		// With no selection nothing is deleted, but the modal is still toggled below.
		if (getEditEvent() != null) {
			Tisseventosprestador editEvent = getEditEvent();
			mnQuest2.RemoveEventPrest(editEvent);
		}

		this.toggleModal(null);

		return "eventPrestList";
	}

	public void toggleModal(ActionEvent event) {
		this.modalRendered = !this.modalRendered;
	}

	public boolean isModalRendered() {
		return modalRendered;
	}

	public void setModalRendered(boolean modalRendered) {
		this.modalRendered = modalRendered;
	}

	public boolean isAutoCentre() {
		return autoCentre;
	}

	public void setAutoCentre(boolean autoCentre) {
		this.autoCentre = autoCentre;
	}

	public List<Tisseventosprestador> getEventPrestList() {
		// This runs on every getter call, so each render reloads the period and its events from
		// the managers. The period is the one loaded in this session's questionnaire (radarTiss);
		// with none loaded the list is empty and a save is refused.
		RadarTiss radarTiss = (RadarTiss) FacesContext.getCurrentInstance()
				.getExternalContext().getSessionMap().get("radarTiss");
		periodoRadar = radarTiss == null || radarTiss.periodoRadar == null ? null
				: periodManager.findByNrsequencial(radarTiss.periodoRadar.getNrsequencial());
		eventPrestList = mnQuest2.findByNrPeriodo(periodoRadar);
		// The entity is created only when missing, so a form value the user is typing survives the
		// reload on each render.
		if (addEvent == null){		
			newEventPrest();
		}
		return eventPrestList;
	}

	public void newEventPrest() {
		this.setAddEvent(new Tisseventosprestador());

	}

	public Tisseventosprestador getEditEvent() {
		return editEvent;
	}

	public void setEditEvent(Tisseventosprestador editEvent) {
		this.editEvent = editEvent;
	}

	public Tisseventosprestador getAddEvent() {
		return addEvent;
	}

	public void setAddEvent(Tisseventosprestador addEvent) {
		this.addEvent = addEvent;
	}

}

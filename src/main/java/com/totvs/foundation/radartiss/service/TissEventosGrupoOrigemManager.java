package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisseventosgrupoorigem;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import java.util.List;

import javax.ejb.Local;

/** Question 1 (Tisseventosgrupoorigem): the amounts per event group of a period. */
@Local
public interface TissEventosGrupoOrigemManager
{
    List<Tisseventosgrupoorigem> findByNrPeriodo(Tissperiodoradar periodo);

    /** The row of that event group in the period, or null. */
    Tisseventosgrupoorigem findByCdgrupoeventoAndNrPeriodo(String cdgrupoevento, Tissperiodoradar periodo);

    void CreateTisseventosgrupoorigem(Tisseventosgrupoorigem evento);

    void UpdateTisseventosgrupoorigem(Tisseventosgrupoorigem evento);
}

package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisscadastrooperadora;

import java.util.List;

import javax.ejb.Local;

/** The operators (Tisscadastrooperadora). */
@Local
public interface TissCadastroOperadoraManager
{
    /** All operators, by code. */
    List<Tisscadastrooperadora> findAll();

    /** The operator with that code, or null. */
    Tisscadastrooperadora findByCdoperadora(String cdoperadora);

    void CreateTisscadastrooperadora(Tisscadastrooperadora operadora);

    void UpdateTisscadastrooperadora(Tisscadastrooperadora operadora);

    void RemoveTisscadastrooperadora(Tisscadastrooperadora operadora);
}

/*
 * Keeps question 3's counts, one row per eligibility check method in a period; lookups go through
 * rows and row from RadarTissSupport by the nrseqperiodoradar link, and writes flush at once.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.entity.Tissverificacaoelegibilidade;

import java.util.List;

import javax.ejb.Stateless;

@Stateless(name = "TissVerificacaoElegibilidadeManagerEJB")
public class TissVerificacaoElegibilidadeManagerEJB extends RadarTissSupport implements TissVerificacaoElegibilidadeManager
{
    public List<Tissverificacaoelegibilidade> findByNrPeriodo(Tissperiodoradar periodo)
    {
        return rows(Tissverificacaoelegibilidade.class, "nrseqperiodoradar", periodo, "tpmetodoeligibilidade");
    }

    public Tissverificacaoelegibilidade findByTpmetodoeligibilidadeAndNrPeriodo(String tpmetodoeligibilidade, Tissperiodoradar periodo)
    {
        // The key property is spelled tpmetodoeligibilidade, as in the entity and this method's
        // name; a differently spelled string would not match that property.
        return row(Tissverificacaoelegibilidade.class, "nrseqperiodoradar", periodo, "tpmetodoeligibilidade", tpmetodoeligibilidade);
    }

    public void CreateTissverificacaoelegibilidade(Tissverificacaoelegibilidade verificacao)
    {
        // The period is replaced by what managed returns before persist, so the new row is linked
        // through that result.
        verificacao.setNrseqperiodoradar(managed(verificacao.getNrseqperiodoradar()));
        em.persist(verificacao);
        em.flush();
    }

    public void UpdateTissverificacaoelegibilidade(Tissverificacaoelegibilidade verificacao)
    {
        // The managed copy from merge is discarded; later edits to the argument need another
        // Update to be saved.
        em.merge(verificacao);
        em.flush();
    }
}

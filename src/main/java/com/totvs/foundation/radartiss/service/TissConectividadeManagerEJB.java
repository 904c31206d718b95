/*
 * Keeps question 6's rows, several per period and one per access form code; the rows and row
 * helpers from RadarTissSupport query by the nrseqperiodoradar link, and managed resolves the
 * period before an insert.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissconectividade;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import java.util.List;

import javax.ejb.Stateless;

@Stateless(name = "TissConectividadeManagerEJB")
public class TissConectividadeManagerEJB extends RadarTissSupport implements TissConectividadeManager
{
    public List<Tissconectividade> findByNrSeqPeriodoRadar(Tissperiodoradar periodo)
    {
        return rows(Tissconectividade.class, "nrseqperiodoradar", periodo, "cdformaacesso");
    }

    public Tissconectividade findByCdformaacessoAndNrPeriodo(String cdformaacesso, Tissperiodoradar periodo)
    {
        // Both the period and cdformaacesso are passed, so a missing pair gives null rather than
        // some other form's row.
        return row(Tissconectividade.class, "nrseqperiodoradar", periodo, "cdformaacesso", cdformaacesso);
    }

    public void CreateTissconectividade(Tissconectividade conectividade)
    {
        conectividade.setNrseqperiodoradar(managed(conectividade.getNrseqperiodoradar()));
        em.persist(conectividade);
        em.flush();
    }

    /**
     * merge copies the state onto a managed copy; the argument stays detached, so later edits to
     * it are saved only by another Update.
     */
    public void UpdateTissconectividade(Tissconectividade conectividade)
    {
        em.merge(conectividade);
        em.flush();
    }
}

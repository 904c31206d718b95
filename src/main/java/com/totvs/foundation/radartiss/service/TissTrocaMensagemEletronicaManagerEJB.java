/*
 * Keeps question 4's rows, one per message type in a period; rows and row from RadarTissSupport
 * query by the nrseqperiodoradar link, and creation resolves the period through managed before
 * persisting.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.entity.Tisstrocamensagemeletronica;

import java.util.List;

import javax.ejb.Stateless;

@Stateless(name = "TissTrocaMensagemEletronicaManagerEJB")
public class TissTrocaMensagemEletronicaManagerEJB extends RadarTissSupport implements TissTrocaMensagemEletronicaManager
{
    public List<Tisstrocamensagemeletronica> findByNrSeqPeriodoRadar(Tissperiodoradar periodo)
    {
        return rows(Tisstrocamensagemeletronica.class, "nrseqperiodoradar", periodo, "tpmensagem");
    }

    public Tisstrocamensagemeletronica findByTpmensagemAndNrPeriodo(String tpmensagem, Tissperiodoradar periodo)
    {
        // Both the period and tpmensagem must match, so a type with no row in this period gives
        // null even if other periods have one.
        return row(Tisstrocamensagemeletronica.class, "nrseqperiodoradar", periodo, "tpmensagem", tpmensagem);
    }

    public void CreateTisstrocamensagemeletronica(Tisstrocamensagemeletronica mensagem)
    {
        mensagem.setNrseqperiodoradar(managed(mensagem.getNrseqperiodoradar()));
        em.persist(mensagem);
        em.flush();
    }

    public void UpdateTisstrocamensagemeletronica(Tisstrocamensagemeletronica mensagem)
    {
        // merge writes the caller's state into a managed copy and flush sends the update now; the
        // argument itself stays detached.
        em.merge(mensagem);
        em.flush();
    }
}

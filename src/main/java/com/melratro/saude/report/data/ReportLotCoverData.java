/*
 * A plain bean for the cover of one lot: protocol, lot number, guide count and guide numbers,
 * provider number and file type. Each field stays null until its setter is called, and the getters
 * return exactly what was set.
 */
package com.melratro.saude.report.data;

import java.util.List;

/** The cover of a lot of guides sent to the operator: a row of WEB-INF/reports/reportLotCover. */
public class ReportLotCoverData
{
    private Long protocolo;

    private String numeroLote;

    private Integer qtdGuias;

    /**
     * Nothing here keeps qtdGuias equal to this list's size, so the caller must set both
     * consistently.
     */
    private List<String> numeroGuias;

    private Long numeroPrestador;

    private String tipoArquivo;

    public Long getProtocolo()
    {
        return protocolo;
    }

    public void setProtocolo(Long protocolo)
    {
        this.protocolo = protocolo;
    }

    public String getNumeroLote()
    {
        return numeroLote;
    }

    public void setNumeroLote(String numeroLote)
    {
        this.numeroLote = numeroLote;
    }

    public Integer getQtdGuias()
    {
        return qtdGuias;
    }

    public void setQtdGuias(Integer qtdGuias)
    {
        this.qtdGuias = qtdGuias;
    }

    public List<String> getNumeroGuias()
    {
        // Returns the stored list itself, so changes made by a caller show in this bean.
        return numeroGuias;
    }

    public void setNumeroGuias(List<String> numeroGuias)
    {
        this.numeroGuias = numeroGuias;
    }

    public Long getNumeroPrestador()
    {
        return numeroPrestador;
    }

    public void setNumeroPrestador(Long numeroPrestador)
    {
        this.numeroPrestador = numeroPrestador;
    }

    public String getTipoArquivo()
    {
        return tipoArquivo;
    }

    public void setTipoArquivo(String tipoArquivo)
    {
        this.tipoArquivo = tipoArquivo;
    }
}

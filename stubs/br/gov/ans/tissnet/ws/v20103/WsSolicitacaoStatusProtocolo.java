// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20103;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * There is no getCabecalho or getHash here, though the xjc-generated class has both.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsSolicitacaoStatusProtocolo", propOrder = {"cabecalho", "solicitacaoStatusProtocolo", "hash"})
@XmlRootElement(name = "wsSolicitacaoStatusProtocolo")
public class WsSolicitacaoStatusProtocolo {

    @XmlElement(name = "cabecalho")
    protected CabecalhoTransacao cabecalho;

    @XmlElement(name = "solicitacaoStatusProtocolo")
    protected CtSolicitacaoStatusProtocolo solicitacaoStatusProtocolo;

    @XmlElement(name = "hash")
    protected String hash;

    public void setCabecalho(CabecalhoTransacao value) {
        this.cabecalho = value;
    }

    public void setSolicitacaoStatusProtocolo(CtSolicitacaoStatusProtocolo value) {
        this.solicitacaoStatusProtocolo = value;
    }

    public CtSolicitacaoStatusProtocolo getSolicitacaoStatusProtocolo() {
        return solicitacaoStatusProtocolo;
    }

    public void setHash(String value) {
        this.hash = value;
    }
}

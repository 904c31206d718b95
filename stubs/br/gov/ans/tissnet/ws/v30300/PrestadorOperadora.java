// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30300;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Only setters appear here, whereas xjc also generates a getter for each field. Marshalling reads
 * the fields directly under FIELD access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "prestadorOperadora", propOrder = {"verificaElegibilidade", "solicitacaoStatusProtocolo", "solicitacaoDemonstrativoRetorno"})
public class PrestadorOperadora {

    @XmlElement(name = "verificaElegibilidade")
    protected CtElegibilidadeVerifica verificaElegibilidade;

    @XmlElement(name = "solicitacaoStatusProtocolo")
    protected CtProtocoloSolicitacaoStatus solicitacaoStatusProtocolo;

    @XmlElement(name = "solicitacaoDemonstrativoRetorno")
    protected CtDemonstrativoSolicitacao solicitacaoDemonstrativoRetorno;

    public void setVerificaElegibilidade(CtElegibilidadeVerifica value) {
        this.verificaElegibilidade = value;
    }

    public void setSolicitacaoStatusProtocolo(CtProtocoloSolicitacaoStatus value) {
        this.solicitacaoStatusProtocolo = value;
    }

    public void setSolicitacaoDemonstrativoRetorno(CtDemonstrativoSolicitacao value) {
        this.solicitacaoDemonstrativoRetorno = value;
    }
}

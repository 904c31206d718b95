// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctProtocoloSolicitacaoStatus", propOrder = {"dadosPrestador", "numeroProtocolo"})
public class CtProtocoloSolicitacaoStatus {

    @XmlElement(name = "dadosPrestador")
    protected CtContratadoDados dadosPrestador;

    @XmlElement(name = "numeroProtocolo")
    protected String numeroProtocolo;

    public void setDadosPrestador(CtContratadoDados value) {
        this.dadosPrestador = value;
    }

    public void setNumeroProtocolo(String value) {
        this.numeroProtocolo = value;
    }
}

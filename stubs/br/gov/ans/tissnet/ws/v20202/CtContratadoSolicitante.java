// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This stub has setters only, while an xjc-generated JAXB class also gives each property a getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctContratadoSolicitante", propOrder = {"identificacao", "nomeContratado", "numeroCNES"})
public class CtContratadoSolicitante {

    @XmlElement(name = "identificacao")
    protected CtIdentificacaoPrestador identificacao;

    @XmlElement(name = "nomeContratado")
    protected String nomeContratado;

    @XmlElement(name = "numeroCNES")
    protected String numeroCNES;

    public void setIdentificacao(CtIdentificacaoPrestador value) {
        this.identificacao = value;
    }

    public void setNomeContratado(String value) {
        this.nomeContratado = value;
    }

    public void setNumeroCNES(String value) {
        this.numeroCNES = value;
    }
}

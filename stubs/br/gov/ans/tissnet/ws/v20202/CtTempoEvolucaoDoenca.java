// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctTempoEvolucaoDoenca", propOrder = {"valor", "unidadeTempo"})
public class CtTempoEvolucaoDoenca {

    @XmlElement(name = "valor")
    protected BigInteger valor;

    @XmlElement(name = "unidadeTempo")
    protected StUnidadeTempo unidadeTempo;

    public void setValor(BigInteger value) {
        this.valor = value;
    }

    public void setUnidadeTempo(StUnidadeTempo value) {
        this.unidadeTempo = value;
    }
}

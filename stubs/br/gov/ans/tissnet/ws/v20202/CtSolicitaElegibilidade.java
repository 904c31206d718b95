// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctSolicitaElegibilidade", propOrder = {"dadosPrestador", "dadosBeneficiario"})
public class CtSolicitaElegibilidade {

    @XmlElement(name = "dadosPrestador")
    protected CtContratado dadosPrestador;

    @XmlElement(name = "dadosBeneficiario")
    protected CtBeneficiario dadosBeneficiario;

    public void setDadosPrestador(CtContratado value) {
        this.dadosPrestador = value;
    }

    public void setDadosBeneficiario(CtBeneficiario value) {
        this.dadosBeneficiario = value;
    }
}

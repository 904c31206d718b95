// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30302;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctDemonstrativoSolicitacao", propOrder = {"dadosPrestador"})
public class CtDemonstrativoSolicitacao {

    @XmlElement(name = "dadosPrestador")
    protected CtContratadoDados dadosPrestador;

    public void setDadosPrestador(CtContratadoDados value) {
        this.dadosPrestador = value;
    }
}

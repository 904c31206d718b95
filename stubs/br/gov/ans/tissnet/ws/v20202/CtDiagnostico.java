// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctDiagnostico", propOrder = {"nomeTabela", "codigoDiagnostico"})
public class CtDiagnostico {

    @XmlElement(name = "nomeTabela")
    protected StTabelasDiagnostico nomeTabela;

    @XmlElement(name = "codigoDiagnostico")
    protected String codigoDiagnostico;

    public void setNomeTabela(StTabelasDiagnostico value) {
        this.nomeTabela = value;
    }

    public void setCodigoDiagnostico(String value) {
        this.codigoDiagnostico = value;
    }
}

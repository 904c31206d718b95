// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctSolicitante", propOrder = {"contratado", "profissional"})
public class CtSolicitante {

    @XmlElement(name = "contratado")
    protected CtContratadoSolicitante contratado;

    @XmlElement(name = "profissional")
    protected CtIdentificacaoProfissional profissional;

    public void setContratado(CtContratadoSolicitante value) {
        this.contratado = value;
    }

    public void setProfissional(CtIdentificacaoProfissional value) {
        this.profissional = value;
    }
}

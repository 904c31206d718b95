// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctGuiaDadosOdonto", propOrder = {"numeroGuiaOperadora", "glosaGuia"})
public class CtGuiaDadosOdonto {

    @XmlElement(name = "numeroGuiaOperadora")
    protected String numeroGuiaOperadora;

    @XmlElement(name = "glosaGuia")
    protected CtGlosas glosaGuia;

    public String getNumeroGuiaOperadora() {
        return numeroGuiaOperadora;
    }

    public CtGlosas getGlosaGuia() {
        return glosaGuia;
    }
}

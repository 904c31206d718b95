// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctHipoteseDiagnostica", propOrder = {"cidPrincipal", "diagnosticosSecundarios"})
public class CtHipoteseDiagnostica {

    @XmlElement(name = "CIDPrincipal")
    protected CtDiagnosticoGuia cidPrincipal;

    @XmlElementRef(name = "diagnosticosSecundarios", namespace = "http://www.ans.gov.br/padroes/tiss/schemas", type = JAXBElement.class, required = false)
    protected JAXBElement<CtDiagnosticosSecundarios> diagnosticosSecundarios;

    public void setCIDPrincipal(CtDiagnosticoGuia value) {
        this.cidPrincipal = value;
    }

    public void setDiagnosticosSecundarios(JAXBElement<CtDiagnosticosSecundarios> value) {
        this.diagnosticosSecundarios = value;
    }
}

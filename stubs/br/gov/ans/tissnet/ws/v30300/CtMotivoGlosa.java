// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30300;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctMotivoGlosa", propOrder = {"codigoGlosa", "descricaoGlosa"})
public class CtMotivoGlosa {

    @XmlElement(name = "codigoGlosa")
    protected String codigoGlosa;

    @XmlElement(name = "descricaoGlosa")
    protected String descricaoGlosa;

    public String getCodigoGlosa() {
        return codigoGlosa;
    }

    public String getDescricaoGlosa() {
        return descricaoGlosa;
    }
}

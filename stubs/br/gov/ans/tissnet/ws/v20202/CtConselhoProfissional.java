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
@XmlType(name = "ctConselhoProfissional", propOrder = {"siglaConselho", "numeroConselho", "ufConselho"})
public class CtConselhoProfissional {

    @XmlElement(name = "siglaConselho")
    protected StConselhoProfissional siglaConselho;

    @XmlElement(name = "numeroConselho")
    protected String numeroConselho;

    @XmlElement(name = "ufConselho")
    protected StUF ufConselho;

    public void setSiglaConselho(StConselhoProfissional value) {
        this.siglaConselho = value;
    }

    public void setNumeroConselho(String value) {
        this.numeroConselho = value;
    }

    public void setUfConselho(StUF value) {
        this.ufConselho = value;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctIdentificacaoProfissional", propOrder = {"nomeProfissional", "conselhoProfissional", "cbos"})
public class CtIdentificacaoProfissional {

    @XmlElement(name = "nomeProfissional")
    protected String nomeProfissional;

    @XmlElement(name = "conselhoProfissional")
    protected CtConselhoProfissional conselhoProfissional;

    @XmlElement(name = "cbos")
    protected String cbos;

    public void setNomeProfissional(String value) {
        this.nomeProfissional = value;
    }

    public void setConselhoProfissional(CtConselhoProfissional value) {
        this.conselhoProfissional = value;
    }

    public void setCbos(String value) {
        this.cbos = value;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This stub has only setters; a JAXB class generated by xjc also has a getter for each of these
 * three properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctIdentificacaoSoftwareGerador", propOrder = {"fabricanteAplicativo", "nomeAplicativo", "versaoAplicativo"})
public class CtIdentificacaoSoftwareGerador {

    @XmlElement(name = "fabricanteAplicativo")
    protected String fabricanteAplicativo;

    @XmlElement(name = "nomeAplicativo")
    protected String nomeAplicativo;

    @XmlElement(name = "versaoAplicativo")
    protected String versaoAplicativo;

    public void setFabricanteAplicativo(String value) {
        this.fabricanteAplicativo = value;
    }

    public void setNomeAplicativo(String value) {
        this.nomeAplicativo = value;
    }

    public void setVersaoAplicativo(String value) {
        this.versaoAplicativo = value;
    }
}

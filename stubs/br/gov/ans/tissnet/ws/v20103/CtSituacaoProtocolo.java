// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20103;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctSituacaoProtocolo", propOrder = {"statusProtocolo"})
public class CtSituacaoProtocolo {

    @XmlElement(name = "statusProtocolo")
    protected String statusProtocolo;

    public String getStatusProtocolo() {
        return statusProtocolo;
    }

    public void setStatusProtocolo(String value) {
        this.statusProtocolo = value;
    }
}

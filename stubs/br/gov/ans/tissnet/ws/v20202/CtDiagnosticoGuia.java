// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * This stub has setters only, while an xjc-generated JAXB class also gives each property a getter,
 * including the JAXBElement-wrapped ones.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctDiagnosticoGuia", propOrder = {"cid", "tipoDoenca", "tempoReferidoEvolucaoDoenca", "indicadorAcidente"})
public class CtDiagnosticoGuia {

    @XmlElement(name = "CID")
    protected CtDiagnostico cid;

    @XmlElementRef(name = "tipoDoenca", namespace = "http://www.ans.gov.br/padroes/tiss/schemas", type = JAXBElement.class, required = false)
    protected JAXBElement<StTipoDoenca> tipoDoenca;

    @XmlElementRef(name = "tempoReferidoEvolucaoDoenca", namespace = "http://www.ans.gov.br/padroes/tiss/schemas", type = JAXBElement.class, required = false)
    protected JAXBElement<CtTempoEvolucaoDoenca> tempoReferidoEvolucaoDoenca;

    @XmlElement(name = "indicadorAcidente")
    protected String indicadorAcidente;

    public void setCID(CtDiagnostico value) {
        this.cid = value;
    }

    public void setTipoDoenca(JAXBElement<StTipoDoenca> value) {
        this.tipoDoenca = value;
    }

    public void setTempoReferidoEvolucaoDoenca(JAXBElement<CtTempoEvolucaoDoenca> value) {
        this.tempoReferidoEvolucaoDoenca = value;
    }

    public void setIndicadorAcidente(String value) {
        this.indicadorAcidente = value;
    }
}

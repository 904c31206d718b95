// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This stub has getters only, while an xjc-generated JAXB class also gives each of these
 * properties a setter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctCabecalhoGuia", propOrder = {"numeroGuiaPrestador", "numeroGuiaOperadora", "dataEmissaoGuia"})
public class CtCabecalhoGuia {

    @XmlElement(name = "numeroGuiaPrestador")
    protected String numeroGuiaPrestador;

    @XmlElement(name = "numeroGuiaOperadora")
    protected String numeroGuiaOperadora;

    @XmlElement(name = "dataEmissaoGuia")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataEmissaoGuia;

    public String getNumeroGuiaPrestador() {
        return numeroGuiaPrestador;
    }

    public String getNumeroGuiaOperadora() {
        return numeroGuiaOperadora;
    }

    public XMLGregorianCalendar getDataEmissaoGuia() {
        return dataEmissaoGuia;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctBeneficiario", propOrder = {"numeroCarteira", "nomeBeneficiario", "nomePlano", "validadeCarteira", "numeroCNS"})
public class CtBeneficiario {

    @XmlElement(name = "numeroCarteira")
    protected String numeroCarteira;

    @XmlElement(name = "nomeBeneficiario")
    protected String nomeBeneficiario;

    @XmlElement(name = "nomePlano")
    protected String nomePlano;

    @XmlElement(name = "validadeCarteira")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar validadeCarteira;

    @XmlElement(name = "numeroCNS")
    protected String numeroCNS;

    public String getNumeroCarteira() {
        return numeroCarteira;
    }

    public void setNumeroCarteira(String value) {
        this.numeroCarteira = value;
    }

    public String getNomeBeneficiario() {
        return nomeBeneficiario;
    }

    public void setNomeBeneficiario(String value) {
        this.nomeBeneficiario = value;
    }

    public String getNomePlano() {
        return nomePlano;
    }

    public void setNomePlano(String value) {
        this.nomePlano = value;
    }

    public XMLGregorianCalendar getValidadeCarteira() {
        return validadeCarteira;
    }

    public void setValidadeCarteira(XMLGregorianCalendar value) {
        this.validadeCarteira = value;
    }

    public String getNumeroCNS() {
        return numeroCNS;
    }

    public void setNumeroCNS(String value) {
        this.numeroCNS = value;
    }
}

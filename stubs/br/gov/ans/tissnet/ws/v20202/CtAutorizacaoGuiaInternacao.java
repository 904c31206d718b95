// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This stub has getters only, while an xjc-generated JAXB class also gives each of these
 * properties a setter, so code that builds this type by hand will not compile against the stub.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctAutorizacaoGuiaInternacao", propOrder = {"dataAutorizacao", "senhaAutorizacao", "validadeSenha", "dataProvavelAdmisHosp", "diasAutorizado", "tipoAcomodacao"})
public class CtAutorizacaoGuiaInternacao {

    @XmlElement(name = "dataAutorizacao")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataAutorizacao;

    @XmlElement(name = "senhaAutorizacao")
    protected String senhaAutorizacao;

    @XmlElement(name = "validadeSenha")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar validadeSenha;

    @XmlElement(name = "dataProvavelAdmisHosp")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataProvavelAdmisHosp;

    @XmlElement(name = "diasAutorizado")
    protected BigInteger diasAutorizado;

    @XmlElement(name = "tipoAcomodacao")
    protected String tipoAcomodacao;

    public XMLGregorianCalendar getDataAutorizacao() {
        return dataAutorizacao;
    }

    public String getSenhaAutorizacao() {
        return senhaAutorizacao;
    }

    public XMLGregorianCalendar getValidadeSenha() {
        return validadeSenha;
    }

    public XMLGregorianCalendar getDataProvavelAdmisHosp() {
        return dataProvavelAdmisHosp;
    }

    public BigInteger getDiasAutorizado() {
        return diasAutorizado;
    }

    public String getTipoAcomodacao() {
        return tipoAcomodacao;
    }
}

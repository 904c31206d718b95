// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Every property of this class has only a setter, whereas a generated binding would also have a
 * getter for each. With this stub, a request built here can be marshalled but its fields cannot be
 * read back by code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctElegibilidadeVerifica", propOrder = {"dadosPrestador", "numeroCarteira", "validadeCarteira", "nomeBeneficiario", "numeroCNS", "identificadorBeneficiario"})
public class CtElegibilidadeVerifica {

    @XmlElement(name = "dadosPrestador")
    protected CtContratadoDados dadosPrestador;

    @XmlElement(name = "numeroCarteira")
    protected String numeroCarteira;

    @XmlElement(name = "validadeCarteira")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar validadeCarteira;

    @XmlElement(name = "nomeBeneficiario")
    protected String nomeBeneficiario;

    @XmlElement(name = "numeroCNS")
    protected String numeroCNS;

    @XmlElement(name = "identificadorBeneficiario")
    protected byte[] identificadorBeneficiario;

    public void setDadosPrestador(CtContratadoDados value) {
        this.dadosPrestador = value;
    }

    public void setNumeroCarteira(String value) {
        this.numeroCarteira = value;
    }

    public void setValidadeCarteira(XMLGregorianCalendar value) {
        this.validadeCarteira = value;
    }

    public void setNomeBeneficiario(String value) {
        this.nomeBeneficiario = value;
    }

    public void setNumeroCNS(String value) {
        this.numeroCNS = value;
    }

    public void setIdentificadorBeneficiario(byte[] value) {
        this.identificadorBeneficiario = value;
    }
}

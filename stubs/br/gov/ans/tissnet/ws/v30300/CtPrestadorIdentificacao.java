// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30300;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctPrestadorIdentificacao", propOrder = {"codigoPrestadorNaOperadora", "cnpj", "cpf"})
public class CtPrestadorIdentificacao {

    @XmlElement(name = "codigoPrestadorNaOperadora")
    protected String codigoPrestadorNaOperadora;

    @XmlElement(name = "CNPJ")
    protected String cnpj;

    @XmlElement(name = "CPF")
    protected String cpf;

    public String getCodigoPrestadorNaOperadora() {
        return codigoPrestadorNaOperadora;
    }

    public void setCodigoPrestadorNaOperadora(String value) {
        this.codigoPrestadorNaOperadora = value;
    }

    public String getCNPJ() {
        return cnpj;
    }

    public void setCNPJ(String value) {
        this.cnpj = value;
    }

    public String getCPF() {
        return cpf;
    }

    public void setCPF(String value) {
        this.cpf = value;
    }
}

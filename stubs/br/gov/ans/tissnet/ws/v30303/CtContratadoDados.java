// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30303;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctContratadoDados", propOrder = {"codigoPrestadorNaOperadora", "cpfContratado", "cnpjContratado", "nomeContratado"})
public class CtContratadoDados {

    @XmlElement(name = "codigoPrestadorNaOperadora")
    protected String codigoPrestadorNaOperadora;

    @XmlElement(name = "cpfContratado")
    protected String cpfContratado;

    @XmlElement(name = "cnpjContratado")
    protected String cnpjContratado;

    @XmlElement(name = "nomeContratado")
    protected String nomeContratado;

    public String getCodigoPrestadorNaOperadora() {
        return codigoPrestadorNaOperadora;
    }

    public void setCodigoPrestadorNaOperadora(String value) {
        this.codigoPrestadorNaOperadora = value;
    }

    public String getCpfContratado() {
        return cpfContratado;
    }

    public void setCpfContratado(String value) {
        this.cpfContratado = value;
    }

    public String getCnpjContratado() {
        return cnpjContratado;
    }

    public void setCnpjContratado(String value) {
        this.cnpjContratado = value;
    }

    public String getNomeContratado() {
        return nomeContratado;
    }

    public void setNomeContratado(String value) {
        this.nomeContratado = value;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctIdentificacaoPrestador", propOrder = {"codigoPrestadorNaOperadora", "cnpj", "cpf", "conselhoProfissional"})
public class CtIdentificacaoPrestador {

    @XmlElement(name = "codigoPrestadorNaOperadora")
    protected String codigoPrestadorNaOperadora;

    @XmlElement(name = "CNPJ")
    protected String cnpj;

    @XmlElement(name = "cpf")
    protected String cpf;

    @XmlElement(name = "conselhoProfissional")
    protected CtConselhoProfissional conselhoProfissional;

    public void setCodigoPrestadorNaOperadora(String value) {
        this.codigoPrestadorNaOperadora = value;
    }

    public void setCNPJ(String value) {
        this.cnpj = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setConselhoProfissional(CtConselhoProfissional value) {
        this.conselhoProfissional = value;
    }
}

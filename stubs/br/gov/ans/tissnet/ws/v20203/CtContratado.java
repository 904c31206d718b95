// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctContratado", propOrder = {"identificacao", "nomeContratado", "enderecoContratado", "numeroCNES"})
public class CtContratado {

    @XmlElement(name = "identificacao")
    protected CtIdentificacaoPrestadorExecutante identificacao;

    @XmlElement(name = "nomeContratado")
    protected String nomeContratado;

    @XmlElement(name = "enderecoContratado")
    protected CtEndereco enderecoContratado;

    @XmlElement(name = "numeroCNES")
    protected String numeroCNES;

    public CtIdentificacaoPrestadorExecutante getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(CtIdentificacaoPrestadorExecutante value) {
        this.identificacao = value;
    }

    public String getNomeContratado() {
        return nomeContratado;
    }

    public void setNomeContratado(String value) {
        this.nomeContratado = value;
    }

    public CtEndereco getEnderecoContratado() {
        return enderecoContratado;
    }

    public void setEnderecoContratado(CtEndereco value) {
        this.enderecoContratado = value;
    }

    public String getNumeroCNES() {
        return numeroCNES;
    }

    public void setNumeroCNES(String value) {
        this.numeroCNES = value;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Only setters exist here, on the outer class and on IdentificacaoFontePagadora, whereas the
 * public xjc binding also generates getters for these properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctCabecalhoSolicitacao", propOrder = {"identificacaoFontePagadora", "numeroGuiaPrestador"})
public class CtCabecalhoSolicitacao {

    @XmlElement(name = "identificacaoFontePagadora")
    protected CtCabecalhoSolicitacao.IdentificacaoFontePagadora identificacaoFontePagadora;

    @XmlElement(name = "numeroGuiaPrestador")
    protected String numeroGuiaPrestador;

    public void setIdentificacaoFontePagadora(CtCabecalhoSolicitacao.IdentificacaoFontePagadora value) {
        this.identificacaoFontePagadora = value;
    }

    public void setNumeroGuiaPrestador(String value) {
        this.numeroGuiaPrestador = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"registroANS", "cnpjFontePagadora"})
    public static class IdentificacaoFontePagadora {

        @XmlElement(name = "registroANS")
        protected String registroANS;

        @XmlElement(name = "cnpjFontePagadora")
        protected String cnpjFontePagadora;

        public void setRegistroANS(String value) {
            this.registroANS = value;
        }

        public void setCnpjFontePagadora(String value) {
            this.cnpjFontePagadora = value;
        }
    }
}

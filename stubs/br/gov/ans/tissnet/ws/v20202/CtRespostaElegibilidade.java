// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This stub has only getters, as do its nested classes; xjc-generated classes also have a setter
 * for each single-valued property, including nomeOperadora.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctRespostaElegibilidade", propOrder = {"dadosOperadora", "dadosBeneficiario", "motivoNegacao"})
public class CtRespostaElegibilidade {

    @XmlElement(name = "dadosOperadora")
    protected CtRespostaElegibilidade.DadosOperadora dadosOperadora;

    @XmlElement(name = "dadosBeneficiario")
    protected CtBeneficiario dadosBeneficiario;

    @XmlElement(name = "motivoNegacao")
    protected CtMotivoGlosa motivoNegacao;

    public CtRespostaElegibilidade.DadosOperadora getDadosOperadora() {
        return dadosOperadora;
    }

    public CtBeneficiario getDadosBeneficiario() {
        return dadosBeneficiario;
    }

    public CtMotivoGlosa getMotivoNegacao() {
        return motivoNegacao;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"operadoraRegulada"})
    public static class DadosOperadora {

        @XmlElement(name = "operadoraRegulada")
        protected CtRespostaElegibilidade.DadosOperadora.OperadoraRegulada operadoraRegulada;

        public CtRespostaElegibilidade.DadosOperadora.OperadoraRegulada getOperadoraRegulada() {
            return operadoraRegulada;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"nomeOperadora"})
        public static class OperadoraRegulada {

            @XmlElement(name = "nomeOperadora")
            protected String nomeOperadora;

            public String getNomeOperadora() {
                return nomeOperadora;
            }
        }
    }
}

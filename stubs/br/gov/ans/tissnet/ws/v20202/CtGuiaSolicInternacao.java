// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This stub, and its nested PrestadorSolicitado, have setters only, while an xjc-generated JAXB
 * class also gives each property a getter, so code that reads a built request back will not
 * compile against the stub.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctGuiaSolicInternacao", propOrder = {"identificacaoGuiaSolicitacaoInternacao", "dadosBeneficiario", "dadosSolicitante", "prestadorSolicitado", "caraterInternacao", "tipoInternacao", "regimeInternacao", "indicacaoClinica", "hipotesesDiagnosticas", "procedimentosExamesSolicitados", "opMsSolicitadas", "diasSolicitados", "observacao"})
public class CtGuiaSolicInternacao {

    @XmlElement(name = "identificacaoGuiaSolicitacaoInternacao")
    protected CtCabecalhoSolicitacao identificacaoGuiaSolicitacaoInternacao;

    @XmlElement(name = "dadosBeneficiario")
    protected CtBeneficiario dadosBeneficiario;

    @XmlElement(name = "dadosSolicitante")
    protected CtSolicitante dadosSolicitante;

    @XmlElement(name = "prestadorSolicitado")
    protected CtGuiaSolicInternacao.PrestadorSolicitado prestadorSolicitado;

    @XmlElement(name = "caraterInternacao")
    protected StEletivaEmergencia caraterInternacao;

    @XmlElement(name = "tipoInternacao")
    protected String tipoInternacao;

    @XmlElement(name = "regimeInternacao")
    protected String regimeInternacao;

    @XmlElement(name = "indicacaoClinica")
    protected String indicacaoClinica;

    @XmlElement(name = "hipotesesDiagnosticas")
    protected CtHipoteseDiagnostica hipotesesDiagnosticas;

    @XmlElement(name = "procedimentosExamesSolicitados")
    protected CtProcedimentosSolicitados procedimentosExamesSolicitados;

    @XmlElement(name = "OPMsSolicitadas")
    protected CtOPMSolicitadas opMsSolicitadas;

    @XmlElement(name = "diasSolicitados")
    protected BigInteger diasSolicitados;

    @XmlElement(name = "observacao")
    protected String observacao;

    public void setIdentificacaoGuiaSolicitacaoInternacao(CtCabecalhoSolicitacao value) {
        this.identificacaoGuiaSolicitacaoInternacao = value;
    }

    public void setDadosBeneficiario(CtBeneficiario value) {
        this.dadosBeneficiario = value;
    }

    public void setDadosSolicitante(CtSolicitante value) {
        this.dadosSolicitante = value;
    }

    public void setPrestadorSolicitado(CtGuiaSolicInternacao.PrestadorSolicitado value) {
        this.prestadorSolicitado = value;
    }

    public void setCaraterInternacao(StEletivaEmergencia value) {
        this.caraterInternacao = value;
    }

    public void setTipoInternacao(String value) {
        this.tipoInternacao = value;
    }

    public void setRegimeInternacao(String value) {
        this.regimeInternacao = value;
    }

    public void setIndicacaoClinica(String value) {
        this.indicacaoClinica = value;
    }

    public void setHipotesesDiagnosticas(CtHipoteseDiagnostica value) {
        this.hipotesesDiagnosticas = value;
    }

    public void setProcedimentosExamesSolicitados(CtProcedimentosSolicitados value) {
        this.procedimentosExamesSolicitados = value;
    }

    public void setOPMsSolicitadas(CtOPMSolicitadas value) {
        this.opMsSolicitadas = value;
    }

    public void setDiasSolicitados(BigInteger value) {
        this.diasSolicitados = value;
    }

    public void setObservacao(String value) {
        this.observacao = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"codigoPrestadorNaOperadora", "cnpj", "cpf", "conselhoProfissional", "nomePrestador"})
    public static class PrestadorSolicitado {

        @XmlElement(name = "codigoPrestadorNaOperadora")
        protected String codigoPrestadorNaOperadora;

        @XmlElement(name = "CNPJ")
        protected String cnpj;

        @XmlElement(name = "cpf")
        protected String cpf;

        @XmlElement(name = "conselhoProfissional")
        protected CtConselhoProfissional conselhoProfissional;

        @XmlElement(name = "nomePrestador")
        protected String nomePrestador;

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

        public void setNomePrestador(String value) {
            this.nomePrestador = value;
        }
    }
}

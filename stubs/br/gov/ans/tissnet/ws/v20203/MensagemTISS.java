// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root TISS message carrying a header, one of two direction blocks and an epilogue. This stub is
 * one-sided: there are setters for the outgoing parts and getters for the incoming ones. The
 * xjc-generated class gives every single-valued field both a getter and a setter, for example
 * getPrestadorParaOperadora and setOperadoraParaPrestador.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mensagemTISS", propOrder = {"cabecalho", "prestadorParaOperadora", "operadoraParaPrestador", "epilogo"})
@XmlRootElement(name = "mensagemTISS")
public class MensagemTISS {

    @XmlElement(name = "cabecalho")
    protected CabecalhoTransacao cabecalho;

    @XmlElement(name = "prestadorParaOperadora")
    protected MensagemTISS.PrestadorParaOperadora prestadorParaOperadora;

    @XmlElement(name = "operadoraParaPrestador")
    protected MensagemTISS.OperadoraParaPrestador operadoraParaPrestador;

    @XmlElement(name = "epilogo")
    protected MensagemTISS.Epilogo epilogo;

    public CabecalhoTransacao getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(CabecalhoTransacao value) {
        this.cabecalho = value;
    }

    public void setPrestadorParaOperadora(MensagemTISS.PrestadorParaOperadora value) {
        this.prestadorParaOperadora = value;
    }

    public MensagemTISS.OperadoraParaPrestador getOperadoraParaPrestador() {
        return operadoraParaPrestador;
    }

    public MensagemTISS.Epilogo getEpilogo() {
        return epilogo;
    }

    public void setEpilogo(MensagemTISS.Epilogo value) {
        this.epilogo = value;
    }

    // Only setters exist here. The xjc-generated class also has a getter for each of the four
    // request fields.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"verificaElegibilidade", "solicitacaoProcedimento", "solicitacaoStatusProtocolo", "solicitacaoDemonstrativoRetorno"})
    public static class PrestadorParaOperadora {

        @XmlElement(name = "verificaElegibilidade")
        protected CtSolicitaElegibilidade verificaElegibilidade;

        @XmlElement(name = "solicitacaoProcedimento")
        protected MensagemTISS.PrestadorParaOperadora.SolicitacaoProcedimento solicitacaoProcedimento;

        @XmlElement(name = "solicitacaoStatusProtocolo")
        protected CtSolicitacaoStatusProtocolo solicitacaoStatusProtocolo;

        @XmlElement(name = "solicitacaoDemonstrativoRetorno")
        protected CtSolicitacaoDemonstrativoPagamento solicitacaoDemonstrativoRetorno;

        public void setVerificaElegibilidade(CtSolicitaElegibilidade value) {
            this.verificaElegibilidade = value;
        }

        public void setSolicitacaoProcedimento(MensagemTISS.PrestadorParaOperadora.SolicitacaoProcedimento value) {
            this.solicitacaoProcedimento = value;
        }

        public void setSolicitacaoStatusProtocolo(CtSolicitacaoStatusProtocolo value) {
            this.solicitacaoStatusProtocolo = value;
        }

        public void setSolicitacaoDemonstrativoRetorno(CtSolicitacaoDemonstrativoPagamento value) {
            this.solicitacaoDemonstrativoRetorno = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"guiaSolicitacaoSADT", "guiaSolicInternacao"})
        public static class SolicitacaoProcedimento {

            @XmlElement(name = "guiaSolicitacaoSADT")
            protected CtGuiaSolicitacaoSPSADT guiaSolicitacaoSADT;

            @XmlElement(name = "guiaSolicInternacao")
            protected CtGuiaSolicInternacao guiaSolicInternacao;

            public void setGuiaSolicitacaoSADT(CtGuiaSolicitacaoSPSADT value) {
                this.guiaSolicitacaoSADT = value;
            }

            public void setGuiaSolicInternacao(CtGuiaSolicInternacao value) {
                this.guiaSolicInternacao = value;
            }
        }
    }

    // Only getters exist here. The xjc-generated class also has setters for respostaElegibilidade,
    // protocoloRecebimento and situacaoProtocolo.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"respostaElegibilidade", "autorizacaoServico", "protocoloRecebimento", "situacaoProtocolo"})
    public static class OperadoraParaPrestador {

        @XmlElement(name = "respostaElegibilidade")
        protected CtRespostaElegibilidade respostaElegibilidade;

        @XmlElement(name = "autorizacaoServico")
        protected List<MensagemTISS.OperadoraParaPrestador.AutorizacaoServico> autorizacaoServico;

        @XmlElement(name = "protocoloRecebimento")
        protected CtProtocoloRecebimento protocoloRecebimento;

        @XmlElement(name = "situacaoProtocolo")
        protected CtSituacaoProtocolo situacaoProtocolo;

        public CtRespostaElegibilidade getRespostaElegibilidade() {
            return respostaElegibilidade;
        }

        public List<MensagemTISS.OperadoraParaPrestador.AutorizacaoServico> getAutorizacaoServico() {
            if (autorizacaoServico == null) {
                autorizacaoServico = new ArrayList<MensagemTISS.OperadoraParaPrestador.AutorizacaoServico>();
            }
            return autorizacaoServico;
        }

        public CtProtocoloRecebimento getProtocoloRecebimento() {
            return protocoloRecebimento;
        }

        public CtSituacaoProtocolo getSituacaoProtocolo() {
            return situacaoProtocolo;
        }

        // The xjc-generated class also has a setter for each of these single-valued fields. This
        // stub has only the getters.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"identificacaoAutorizacao", "statusSolicitacao", "beneficiario", "prestadorAutorizado", "dadosAutorizacao", "procedimentos"})
        public static class AutorizacaoServico {

            @XmlElement(name = "identificacaoAutorizacao")
            protected CtCabecalhoGuia identificacaoAutorizacao;

            @XmlElement(name = "statusSolicitacao")
            protected String statusSolicitacao;

            @XmlElement(name = "beneficiario")
            protected CtBeneficiario beneficiario;

            @XmlElement(name = "prestadorAutorizado")
            protected CtContratado prestadorAutorizado;

            @XmlElement(name = "dadosAutorizacao")
            protected CtAutorizacaoGuiaInternacao dadosAutorizacao;

            @XmlElement(name = "procedimentos")
            protected MensagemTISS.OperadoraParaPrestador.AutorizacaoServico.Procedimentos procedimentos;

            public CtCabecalhoGuia getIdentificacaoAutorizacao() {
                return identificacaoAutorizacao;
            }

            public String getStatusSolicitacao() {
                return statusSolicitacao;
            }

            public CtBeneficiario getBeneficiario() {
                return beneficiario;
            }

            public CtContratado getPrestadorAutorizado() {
                return prestadorAutorizado;
            }

            public CtAutorizacaoGuiaInternacao getDadosAutorizacao() {
                return dadosAutorizacao;
            }

            public MensagemTISS.OperadoraParaPrestador.AutorizacaoServico.Procedimentos getProcedimentos() {
                return procedimentos;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"procedimento"})
            public static class Procedimentos {

                @XmlElement(name = "procedimento")
                protected List<CtItemSolicitacao> procedimento;

                public List<CtItemSolicitacao> getProcedimento() {
                    if (procedimento == null) {
                        procedimento = new ArrayList<CtItemSolicitacao>();
                    }
                    return procedimento;
                }
            }
        }
    }

    // This stub has setHash only. The xjc-generated class also has getHash.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"hash"})
    public static class Epilogo {

        @XmlElement(name = "hash")
        protected String hash;

        public void setHash(String value) {
            this.hash = value;
        }
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * In this stub prestadorParaOperadora, solicitacaoStatusProtocolo and hash have only setters, and
 * operadoraParaPrestador, protocoloRecebimento and situacaoProtocolo have only getters, whereas a
 * JAXB-generated class gives each single-valued property both a getter and a setter.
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

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"solicitacaoStatusProtocolo"})
    public static class PrestadorParaOperadora {

        @XmlElement(name = "solicitacaoStatusProtocolo")
        protected CtSolicitacaoStatusProtocolo solicitacaoStatusProtocolo;

        public void setSolicitacaoStatusProtocolo(CtSolicitacaoStatusProtocolo value) {
            this.solicitacaoStatusProtocolo = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"protocoloRecebimento", "situacaoProtocolo"})
    public static class OperadoraParaPrestador {

        @XmlElement(name = "protocoloRecebimento")
        protected CtProtocoloRecebimento protocoloRecebimento;

        @XmlElement(name = "situacaoProtocolo")
        protected CtSituacaoProtocolo situacaoProtocolo;

        public CtProtocoloRecebimento getProtocoloRecebimento() {
            return protocoloRecebimento;
        }

        public CtSituacaoProtocolo getSituacaoProtocolo() {
            return situacaoProtocolo;
        }
    }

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

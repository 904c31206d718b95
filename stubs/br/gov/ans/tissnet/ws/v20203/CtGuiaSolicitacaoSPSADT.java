// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctGuiaSolicitacaoSPSADT", propOrder = {"identificacaoGuiaSolicitacaoSADTSP", "numeroGuiaPrincipal", "dadosBeneficiario", "dadosSolicitante", "prestadorExecutante", "caraterSolicitacao", "dataHoraSolicitacao", "diagnostico", "procedimentosSolicitados", "opmSolicitada"})
public class CtGuiaSolicitacaoSPSADT {

    @XmlElement(name = "identificacaoGuiaSolicitacaoSADTSP")
    protected CtCabecalhoSolicitacao identificacaoGuiaSolicitacaoSADTSP;

    @XmlElement(name = "numeroGuiaPrincipal")
    protected String numeroGuiaPrincipal;

    @XmlElement(name = "dadosBeneficiario")
    protected CtBeneficiario dadosBeneficiario;

    @XmlElement(name = "dadosSolicitante")
    protected CtSolicitante dadosSolicitante;

    @XmlElement(name = "prestadorExecutante")
    protected CtGuiaSolicitacaoSPSADT.PrestadorExecutante prestadorExecutante;

    @XmlElement(name = "caraterSolicitacao")
    protected StEletivaEmergencia caraterSolicitacao;

    @XmlElement(name = "dataHoraSolicitacao")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dataHoraSolicitacao;

    @XmlElementRef(name = "Diagnostico", namespace = "http://www.ans.gov.br/padroes/tiss/schemas", type = JAXBElement.class, required = false)
    protected JAXBElement<CtDiagnostico> diagnostico;

    @XmlElement(name = "procedimentosSolicitados")
    protected CtProcedimentosSolicitados procedimentosSolicitados;

    @XmlElement(name = "opmSolicitada")
    protected CtOPMSolicitadas opmSolicitada;

    public void setIdentificacaoGuiaSolicitacaoSADTSP(CtCabecalhoSolicitacao value) {
        this.identificacaoGuiaSolicitacaoSADTSP = value;
    }

    public void setNumeroGuiaPrincipal(String value) {
        this.numeroGuiaPrincipal = value;
    }

    public void setDadosBeneficiario(CtBeneficiario value) {
        this.dadosBeneficiario = value;
    }

    public void setDadosSolicitante(CtSolicitante value) {
        this.dadosSolicitante = value;
    }

    public void setPrestadorExecutante(CtGuiaSolicitacaoSPSADT.PrestadorExecutante value) {
        this.prestadorExecutante = value;
    }

    public void setCaraterSolicitacao(StEletivaEmergencia value) {
        this.caraterSolicitacao = value;
    }

    public void setDataHoraSolicitacao(XMLGregorianCalendar value) {
        this.dataHoraSolicitacao = value;
    }

    public void setDiagnostico(JAXBElement<CtDiagnostico> value) {
        this.diagnostico = value;
    }

    public void setProcedimentosSolicitados(CtProcedimentosSolicitados value) {
        this.procedimentosSolicitados = value;
    }

    public void setOpmSolicitada(CtOPMSolicitadas value) {
        this.opmSolicitada = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"identificacao", "nomeContratado", "numeroCNES"})
    public static class PrestadorExecutante {

        @XmlElement(name = "identificacao")
        protected CtIdentificacaoPrestadorExecutante identificacao;

        @XmlElement(name = "nomeContratado")
        protected String nomeContratado;

        @XmlElement(name = "numeroCNES")
        protected String numeroCNES;

        public void setIdentificacao(CtIdentificacaoPrestadorExecutante value) {
            this.identificacao = value;
        }

        public void setNomeContratado(String value) {
            this.nomeContratado = value;
        }

        public void setNumeroCNES(String value) {
            this.numeroCNES = value;
        }
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30302;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cabecalhoTransacao", propOrder = {"identificacaoTransacao", "falhaNegocio", "origem", "destino", "padrao", "loginSenhaPrestador"})
public class CabecalhoTransacao {

    @XmlElement(name = "identificacaoTransacao")
    protected CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao;

    @XmlElement(name = "falhaNegocio")
    protected String falhaNegocio;

    @XmlElement(name = "origem")
    protected CabecalhoTransacao.Origem origem;

    @XmlElement(name = "destino")
    protected CabecalhoTransacao.Destino destino;

    @XmlElement(name = "Padrao")
    protected String padrao;

    @XmlElement(name = "loginSenhaPrestador")
    protected CtLoginSenha loginSenhaPrestador;

    public void setIdentificacaoTransacao(CabecalhoTransacao.IdentificacaoTransacao value) {
        this.identificacaoTransacao = value;
    }

    public String getFalhaNegocio() {
        return falhaNegocio;
    }

    public void setOrigem(CabecalhoTransacao.Origem value) {
        this.origem = value;
    }

    public void setDestino(CabecalhoTransacao.Destino value) {
        this.destino = value;
    }

    public String getPadrao() {
        return padrao;
    }

    public void setPadrao(String value) {
        this.padrao = value;
    }

    public CtLoginSenha getLoginSenhaPrestador() {
        return loginSenhaPrestador;
    }

    public void setLoginSenhaPrestador(CtLoginSenha value) {
        this.loginSenhaPrestador = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"tipoTransacao", "sequencialTransacao", "dataRegistroTransacao", "horaRegistroTransacao"})
    public static class IdentificacaoTransacao {

        @XmlElement(name = "tipoTransacao")
        protected DmTipoTransacao tipoTransacao;

        @XmlElement(name = "sequencialTransacao")
        protected String sequencialTransacao;

        @XmlElement(name = "dataRegistroTransacao")
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dataRegistroTransacao;

        @XmlElement(name = "horaRegistroTransacao")
        @XmlSchemaType(name = "time")
        protected XMLGregorianCalendar horaRegistroTransacao;

        public void setTipoTransacao(DmTipoTransacao value) {
            this.tipoTransacao = value;
        }

        public void setSequencialTransacao(String value) {
            this.sequencialTransacao = value;
        }

        public void setDataRegistroTransacao(XMLGregorianCalendar value) {
            this.dataRegistroTransacao = value;
        }

        public void setHoraRegistroTransacao(XMLGregorianCalendar value) {
            this.horaRegistroTransacao = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"identificacaoPrestador"})
    public static class Origem {

        @XmlElement(name = "identificacaoPrestador")
        protected CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador;

        public void setIdentificacaoPrestador(CabecalhoTransacao.Origem.IdentificacaoPrestador value) {
            this.identificacaoPrestador = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"codigoPrestadorNaOperadora", "cnpj", "cpf"})
        public static class IdentificacaoPrestador {

            @XmlElement(name = "codigoPrestadorNaOperadora")
            protected String codigoPrestadorNaOperadora;

            @XmlElement(name = "CNPJ")
            protected String cnpj;

            @XmlElement(name = "CPF")
            protected String cpf;

            public void setCodigoPrestadorNaOperadora(String value) {
                this.codigoPrestadorNaOperadora = value;
            }

            public void setCNPJ(String value) {
                this.cnpj = value;
            }

            public void setCPF(String value) {
                this.cpf = value;
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"identificacaoPrestador", "registroANS"})
    public static class Destino {

        @XmlElement(name = "identificacaoPrestador")
        protected CtPrestadorIdentificacao identificacaoPrestador;

        @XmlElement(name = "registroANS")
        protected String registroANS;

        public void setIdentificacaoPrestador(CtPrestadorIdentificacao value) {
            this.identificacaoPrestador = value;
        }

        public void setRegistroANS(String value) {
            this.registroANS = value;
        }
    }
}

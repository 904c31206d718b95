// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Accessors here are one-sided. There is a setter but no getter for identificacaoTransacao,
 * origem, destino, versaoPadrao and identificacaoSoftwareGerador, and a getter but no setter for
 * falhaNegocio. The public xjc binding generates both a getter and a setter for each single-valued
 * property. With FIELD access, JAXB still reads and writes every field either way.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cabecalhoTransacao", propOrder = {"identificacaoTransacao", "falhaNegocio", "origem", "destino", "versaoPadrao", "identificacaoSoftwareGerador"})
public class CabecalhoTransacao {

    @XmlElement(name = "identificacaoTransacao")
    protected CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao;

    @XmlElement(name = "falhaNegocio")
    protected CabecalhoTransacao.FalhaNegocio falhaNegocio;

    @XmlElement(name = "origem")
    protected CabecalhoTransacao.Origem origem;

    @XmlElement(name = "destino")
    protected CabecalhoTransacao.Destino destino;

    @XmlElement(name = "versaoPadrao")
    protected String versaoPadrao;

    @XmlElement(name = "identificacaoSoftwareGerador")
    protected CtIdentificacaoSoftwareGerador identificacaoSoftwareGerador;

    public void setIdentificacaoTransacao(CabecalhoTransacao.IdentificacaoTransacao value) {
        this.identificacaoTransacao = value;
    }

    public CabecalhoTransacao.FalhaNegocio getFalhaNegocio() {
        return falhaNegocio;
    }

    public void setOrigem(CabecalhoTransacao.Origem value) {
        this.origem = value;
    }

    public void setDestino(CabecalhoTransacao.Destino value) {
        this.destino = value;
    }

    public void setVersaoPadrao(String value) {
        this.versaoPadrao = value;
    }

    public void setIdentificacaoSoftwareGerador(CtIdentificacaoSoftwareGerador value) {
        this.identificacaoSoftwareGerador = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"tipoTransacao", "sequencialTransacao", "dataRegistroTransacao", "horaRegistroTransacao"})
    public static class IdentificacaoTransacao {

        @XmlElement(name = "tipoTransacao")
        protected StTipoTransacao tipoTransacao;

        @XmlElement(name = "sequencialTransacao")
        protected BigInteger sequencialTransacao;

        @XmlElement(name = "dataRegistroTransacao")
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dataRegistroTransacao;

        @XmlElement(name = "horaRegistroTransacao")
        @XmlSchemaType(name = "time")
        protected XMLGregorianCalendar horaRegistroTransacao;

        public void setTipoTransacao(StTipoTransacao value) {
            this.tipoTransacao = value;
        }

        public void setSequencialTransacao(BigInteger value) {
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
    @XmlType(name = "", propOrder = {"codigoGlosa", "descricaoGlosa", "observacao"})
    public static class FalhaNegocio {

        @XmlElement(name = "codigoGlosa")
        protected String codigoGlosa;

        @XmlElement(name = "descricaoGlosa")
        protected String descricaoGlosa;

        @XmlElement(name = "observacao")
        protected String observacao;

        public String getCodigoGlosa() {
            return codigoGlosa;
        }

        public String getDescricaoGlosa() {
            return descricaoGlosa;
        }

        public String getObservacao() {
            return observacao;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"codigoPrestadorNaOperadora"})
    public static class Origem {

        @XmlElement(name = "codigoPrestadorNaOperadora")
        protected CtIdentificacaoPrestadorExecutante codigoPrestadorNaOperadora;

        public void setCodigoPrestadorNaOperadora(CtIdentificacaoPrestadorExecutante value) {
            this.codigoPrestadorNaOperadora = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"registroANS", "cnpjPagador"})
    public static class Destino {

        @XmlElement(name = "registroANS")
        protected String registroANS;

        @XmlElement(name = "cnpjPagador")
        protected String cnpjPagador;

        public void setRegistroANS(String value) {
            this.registroANS = value;
        }

        public void setCnpjPagador(String value) {
            this.cnpjPagador = value;
        }
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This stub has no setStatus or setGuias; an xjc-generated class has both.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctStatusLote", propOrder = {"status", "guias"})
public class CtStatusLote {

    @XmlElement(name = "status")
    protected String status;

    @XmlElement(name = "guias")
    protected CtStatusLote.Guias guias;

    public String getStatus() {
        return status;
    }

    public CtStatusLote.Guias getGuias() {
        return guias;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"detalheguiaMedica", "detalheguiaOdonto"})
    public static class Guias {

        @XmlElement(name = "detalheguiaMedica")
        protected List<CtStatusLote.Guias.DetalheguiaMedica> detalheguiaMedica;

        @XmlElement(name = "detalheguiaOdonto")
        protected List<CtStatusLote.Guias.DetalheguiaOdonto> detalheguiaOdonto;

        public List<CtStatusLote.Guias.DetalheguiaMedica> getDetalheguiaMedica() {
            if (detalheguiaMedica == null) {
                detalheguiaMedica = new ArrayList<CtStatusLote.Guias.DetalheguiaMedica>();
            }
            return detalheguiaMedica;
        }

        public List<CtStatusLote.Guias.DetalheguiaOdonto> getDetalheguiaOdonto() {
            if (detalheguiaOdonto == null) {
                detalheguiaOdonto = new ArrayList<CtStatusLote.Guias.DetalheguiaOdonto>();
            }
            return detalheguiaOdonto;
        }

        // This stub has no setters for identificacaoGuia or procedimentosAnalisados; an
        // xjc-generated class has both.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"identificacaoGuia", "procedimentosAnalisados"})
        public static class DetalheguiaMedica {

            @XmlElement(name = "identificacaoGuia")
            protected CtCabecalhoGuia identificacaoGuia;

            @XmlElement(name = "procedimentosAnalisados")
            protected CtStatusLote.Guias.DetalheguiaMedica.ProcedimentosAnalisados procedimentosAnalisados;

            public CtCabecalhoGuia getIdentificacaoGuia() {
                return identificacaoGuia;
            }

            public CtStatusLote.Guias.DetalheguiaMedica.ProcedimentosAnalisados getProcedimentosAnalisados() {
                return procedimentosAnalisados;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"procedimento"})
            public static class ProcedimentosAnalisados {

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

        // This stub has no setters for identificacaoGuia or procedimentosAnalisados; an
        // xjc-generated class has both.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"identificacaoGuia", "procedimentosAnalisados"})
        public static class DetalheguiaOdonto {

            @XmlElement(name = "identificacaoGuia")
            protected CtCabecalhoGuia identificacaoGuia;

            @XmlElement(name = "procedimentosAnalisados")
            protected CtStatusLote.Guias.DetalheguiaOdonto.ProcedimentosAnalisados procedimentosAnalisados;

            public CtCabecalhoGuia getIdentificacaoGuia() {
                return identificacaoGuia;
            }

            public CtStatusLote.Guias.DetalheguiaOdonto.ProcedimentosAnalisados getProcedimentosAnalisados() {
                return procedimentosAnalisados;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"procedimento"})
            public static class ProcedimentosAnalisados {

                @XmlElement(name = "procedimento")
                protected List<CtItemSolicitacaoOdonto> procedimento;

                public List<CtItemSolicitacaoOdonto> getProcedimento() {
                    if (procedimento == null) {
                        procedimento = new ArrayList<CtItemSolicitacaoOdonto>();
                    }
                    return procedimento;
                }
            }
        }
    }
}

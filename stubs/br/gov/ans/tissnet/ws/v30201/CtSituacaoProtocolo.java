// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * situacaoDoProtocolo, lote and detalheLote have only getters in this stub, where a generated
 * binding would also have setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctSituacaoProtocolo", propOrder = {"situacaoDoProtocolo"})
public class CtSituacaoProtocolo {

    @XmlElement(name = "situacaoDoProtocolo")
    protected CtSituacaoProtocolo.SituacaoDoProtocolo situacaoDoProtocolo;

    public CtSituacaoProtocolo.SituacaoDoProtocolo getSituacaoDoProtocolo() {
        return situacaoDoProtocolo;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"lote"})
    public static class SituacaoDoProtocolo {

        @XmlElement(name = "lote")
        protected CtSituacaoProtocolo.SituacaoDoProtocolo.Lote lote;

        public CtSituacaoProtocolo.SituacaoDoProtocolo.Lote getLote() {
            return lote;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"detalheLote"})
        public static class Lote {

            @XmlElement(name = "detalheLote")
            protected CtLoteStatus detalheLote;

            public CtLoteStatus getDetalheLote() {
                return detalheLote;
            }
        }
    }
}

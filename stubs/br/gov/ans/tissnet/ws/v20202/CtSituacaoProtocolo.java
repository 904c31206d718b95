// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This stub has no setStatusProtocolo or setLote; an xjc-generated class has both.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctSituacaoProtocolo", propOrder = {"statusProtocolo", "lote"})
public class CtSituacaoProtocolo {

    @XmlElement(name = "statusProtocolo")
    protected String statusProtocolo;

    @XmlElement(name = "lote")
    protected CtSituacaoProtocolo.Lote lote;

    public String getStatusProtocolo() {
        return statusProtocolo;
    }

    public CtSituacaoProtocolo.Lote getLote() {
        return lote;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"detalheLote"})
    public static class Lote {

        @XmlElement(name = "detalheLote")
        protected List<CtStatusLote> detalheLote;

        public List<CtStatusLote> getDetalheLote() {
            if (detalheLote == null) {
                detalheLote = new ArrayList<CtStatusLote>();
            }
            return detalheLote;
        }
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20103;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Only setters exist here for dadosPrestador and dataSolicitacao, with no getters for them, which
 * the xjc-generated class has.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctSolicitacaoStatusProtocolo", propOrder = {"dadosPrestador", "dataSolicitacao", "detalheProtocolo"})
public class CtSolicitacaoStatusProtocolo {

    @XmlElement(name = "dadosPrestador")
    protected CtContratado dadosPrestador;

    @XmlElement(name = "dataSolicitacao")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataSolicitacao;

    @XmlElement(name = "detalheProtocolo")
    protected CtSolicitacaoStatusProtocolo.DetalheProtocolo detalheProtocolo;

    public void setDadosPrestador(CtContratado value) {
        this.dadosPrestador = value;
    }

    public void setDataSolicitacao(XMLGregorianCalendar value) {
        this.dataSolicitacao = value;
    }

    public void setDetalheProtocolo(CtSolicitacaoStatusProtocolo.DetalheProtocolo value) {
        this.detalheProtocolo = value;
    }

    public CtSolicitacaoStatusProtocolo.DetalheProtocolo getDetalheProtocolo() {
        return detalheProtocolo;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"numeroProtocolo"})
    public static class DetalheProtocolo {

        @XmlElement(name = "numeroProtocolo")
        protected List<String> numeroProtocolo;

        public List<String> getNumeroProtocolo() {
            if (numeroProtocolo == null) {
                numeroProtocolo = new ArrayList<String>();
            }
            return numeroProtocolo;
        }
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30301;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctRecebimentoLote", propOrder = {"protocoloRecebimento"})
public class CtRecebimentoLote {

    @XmlElement(name = "protocoloRecebimento")
    protected CtRecebimentoLote.ProtocoloRecebimento protocoloRecebimento;

    public CtRecebimentoLote.ProtocoloRecebimento getProtocoloRecebimento() {
        return protocoloRecebimento;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"dadosPrestador", "detalheProtocolo"})
    public static class ProtocoloRecebimento {

        @XmlElement(name = "dadosPrestador")
        protected CtContratadoDados dadosPrestador;

        @XmlElement(name = "detalheProtocolo")
        protected CtRecebimentoLote.ProtocoloRecebimento.DetalheProtocolo detalheProtocolo;

        public CtContratadoDados getDadosPrestador() {
            return dadosPrestador;
        }

        public CtRecebimentoLote.ProtocoloRecebimento.DetalheProtocolo getDetalheProtocolo() {
            return detalheProtocolo;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"numeroProtocolo"})
        public static class DetalheProtocolo {

            @XmlElement(name = "numeroProtocolo")
            protected String numeroProtocolo;

            public String getNumeroProtocolo() {
                return numeroProtocolo;
            }
        }
    }
}

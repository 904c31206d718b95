// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Only getters appear in this stub, here and in the nested ProtocoloRecebimento; the generated
 * class also gives each single-valued property a setter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctProtocoloRecebimento", propOrder = {"protocoloRecebimento"})
public class CtProtocoloRecebimento {

    @XmlElement(name = "protocoloRecebimento")
    protected CtProtocoloRecebimento.ProtocoloRecebimento protocoloRecebimento;

    public CtProtocoloRecebimento.ProtocoloRecebimento getProtocoloRecebimento() {
        return protocoloRecebimento;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"dadosPrestador", "numeroProtocoloRecebimento", "dataEnvioLote"})
    public static class ProtocoloRecebimento {

        @XmlElement(name = "dadosPrestador")
        protected CtContratado dadosPrestador;

        @XmlElement(name = "numeroProtocoloRecebimento")
        protected String numeroProtocoloRecebimento;

        @XmlElement(name = "dataEnvioLote")
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dataEnvioLote;

        public CtContratado getDadosPrestador() {
            return dadosPrestador;
        }

        public String getNumeroProtocoloRecebimento() {
            return numeroProtocoloRecebimento;
        }

        public XMLGregorianCalendar getDataEnvioLote() {
            return dataEnvioLote;
        }
    }
}

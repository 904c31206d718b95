// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20103;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This stub has getters only, in the nested classes too, while the xjc-generated classes also have
 * setters for these fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mensagemTISS", propOrder = {"cabecalho", "operadoraParaPrestador", "epilogo"})
@XmlRootElement(name = "mensagemTISS")
public class MensagemTISS {

    @XmlElement(name = "cabecalho")
    protected CabecalhoTransacao cabecalho;

    @XmlElement(name = "operadoraParaPrestador")
    protected MensagemTISS.OperadoraParaPrestador operadoraParaPrestador;

    @XmlElement(name = "epilogo")
    protected MensagemTISS.Epilogo epilogo;

    public CabecalhoTransacao getCabecalho() {
        return cabecalho;
    }

    public MensagemTISS.OperadoraParaPrestador getOperadoraParaPrestador() {
        return operadoraParaPrestador;
    }

    public MensagemTISS.Epilogo getEpilogo() {
        return epilogo;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"protocoloRecebimento"})
    public static class OperadoraParaPrestador {

        @XmlElement(name = "protocoloRecebimento")
        protected CtProtocoloRecebimento protocoloRecebimento;

        public CtProtocoloRecebimento getProtocoloRecebimento() {
            return protocoloRecebimento;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"hash"})
    public static class Epilogo {

        @XmlElement(name = "hash")
        protected String hash;

        public String getHash() {
            return hash;
        }
    }
}

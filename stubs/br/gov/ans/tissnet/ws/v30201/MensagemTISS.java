// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The accessors here are uneven: prestadorParaOperadora has only a setter, and
 * operadoraParaPrestador has only a getter. A generated class would have both a getter and a
 * setter for each of these properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mensagemTISS", propOrder = {"cabecalho", "prestadorParaOperadora", "operadoraParaPrestador", "epilogo"})
@XmlRootElement(name = "mensagemTISS")
public class MensagemTISS {

    @XmlElement(name = "cabecalho")
    protected CabecalhoTransacao cabecalho;

    @XmlElement(name = "prestadorParaOperadora")
    protected PrestadorOperadora prestadorParaOperadora;

    @XmlElement(name = "operadoraParaPrestador")
    protected OperadoraPrestador operadoraParaPrestador;

    @XmlElement(name = "epilogo")
    protected Epilogo epilogo;

    public CabecalhoTransacao getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(CabecalhoTransacao value) {
        this.cabecalho = value;
    }

    public void setPrestadorParaOperadora(PrestadorOperadora value) {
        this.prestadorParaOperadora = value;
    }

    public OperadoraPrestador getOperadoraParaPrestador() {
        return operadoraParaPrestador;
    }

    public Epilogo getEpilogo() {
        return epilogo;
    }

    public void setEpilogo(Epilogo value) {
        this.epilogo = value;
    }
}

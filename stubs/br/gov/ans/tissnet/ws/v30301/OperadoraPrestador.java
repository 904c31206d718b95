// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30301;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "operadoraPrestador", propOrder = {"recebimentoLote", "respostaElegibilidade"})
public class OperadoraPrestador {

    @XmlElement(name = "recebimentoLote")
    protected CtRecebimentoLote recebimentoLote;

    @XmlElement(name = "respostaElegibilidade")
    protected CtElegibilidadeRecibo respostaElegibilidade;

    public CtRecebimentoLote getRecebimentoLote() {
        return recebimentoLote;
    }

    public CtElegibilidadeRecibo getRespostaElegibilidade() {
        return respostaElegibilidade;
    }
}

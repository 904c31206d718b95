// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20201;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctItemSolicitacaoOdonto", propOrder = {"identificacaoProcedimentos", "glosas"})
public class CtItemSolicitacaoOdonto {

    @XmlElement(name = "identificacaoProcedimentos")
    protected CtTabela identificacaoProcedimentos;

    @XmlElement(name = "glosas")
    protected CtGlosas glosas;

    public CtTabela getIdentificacaoProcedimentos() {
        return identificacaoProcedimentos;
    }

    public CtGlosas getGlosas() {
        return glosas;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctItemSolicitacao", propOrder = {"identificacaoProcedimentos", "quantidadeSolicitada", "quantidadeAutorizada", "statusSolicitacaoProcedimento", "glosas", "observacao"})
public class CtItemSolicitacao {

    @XmlElement(name = "identificacaoProcedimentos")
    protected CtTabela identificacaoProcedimentos;

    @XmlElement(name = "quantidadeSolicitada")
    protected BigDecimal quantidadeSolicitada;

    @XmlElement(name = "quantidadeAutorizada")
    protected BigDecimal quantidadeAutorizada;

    @XmlElement(name = "statusSolicitacaoProcedimento")
    protected String statusSolicitacaoProcedimento;

    @XmlElement(name = "glosas")
    protected CtGlosas glosas;

    @XmlElement(name = "observacao")
    protected String observacao;

    public CtTabela getIdentificacaoProcedimentos() {
        return identificacaoProcedimentos;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public BigDecimal getQuantidadeAutorizada() {
        return quantidadeAutorizada;
    }

    public String getStatusSolicitacaoProcedimento() {
        return statusSolicitacaoProcedimento;
    }

    public CtGlosas getGlosas() {
        return glosas;
    }

    public String getObservacao() {
        return observacao;
    }
}

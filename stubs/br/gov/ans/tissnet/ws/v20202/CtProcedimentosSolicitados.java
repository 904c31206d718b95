// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctProcedimentosSolicitados", propOrder = {"procedimentoSolicitado"})
public class CtProcedimentosSolicitados {

    @XmlElement(name = "procedimentoSolicitado")
    protected List<CtProcedimentosSolicitados.ProcedimentoSolicitado> procedimentoSolicitado;

    public List<CtProcedimentosSolicitados.ProcedimentoSolicitado> getProcedimentoSolicitado() {
        if (procedimentoSolicitado == null) {
            procedimentoSolicitado = new ArrayList<CtProcedimentosSolicitados.ProcedimentoSolicitado>();
        }
        return procedimentoSolicitado;
    }

    // This stub has only setters; an xjc-generated class also has getters for procedimento and
    // quantidadeSolicitada.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"procedimento", "quantidadeSolicitada"})
    public static class ProcedimentoSolicitado {

        @XmlElement(name = "procedimento")
        protected CtTabela procedimento;

        @XmlElement(name = "quantidadeSolicitada")
        protected BigDecimal quantidadeSolicitada;

        public void setProcedimento(CtTabela value) {
            this.procedimento = value;
        }

        public void setQuantidadeSolicitada(BigDecimal value) {
            this.quantidadeSolicitada = value;
        }
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctOPMSolicitadas", propOrder = {"opmSolicitada"})
public class CtOPMSolicitadas {

    @XmlElement(name = "OPMSolicitada")
    protected List<CtOPMSolicitadas.OPMSolicitada> opmSolicitada;

    public List<CtOPMSolicitadas.OPMSolicitada> getOPMSolicitada() {
        if (opmSolicitada == null) {
            opmSolicitada = new ArrayList<CtOPMSolicitadas.OPMSolicitada>();
        }
        return opmSolicitada;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"opm", "quantidadeSolicitada", "fabricante", "valor"})
    public static class OPMSolicitada {

        @XmlElement(name = "OPM")
        protected CtTabela opm;

        @XmlElement(name = "quantidadeSolicitada")
        protected BigDecimal quantidadeSolicitada;

        @XmlElement(name = "fabricante")
        protected String fabricante;

        @XmlElement(name = "valor")
        protected BigDecimal valor;

        public void setOPM(CtTabela value) {
            this.opm = value;
        }

        public void setQuantidadeSolicitada(BigDecimal value) {
            this.quantidadeSolicitada = value;
        }

        public void setFabricante(String value) {
            this.fabricante = value;
        }

        public void setValor(BigDecimal value) {
            this.valor = value;
        }
    }
}

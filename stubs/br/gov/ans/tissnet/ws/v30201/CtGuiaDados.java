// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30201;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * numeroGuiaPrestador, glosaGuia and procedimentosRealizados have only getters here. The generated
 * class would also have setters for these single-valued properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctGuiaDados", propOrder = {"numeroGuiaPrestador", "glosaGuia", "procedimentosRealizados"})
public class CtGuiaDados {

    @XmlElement(name = "numeroGuiaPrestador")
    protected String numeroGuiaPrestador;

    @XmlElement(name = "glosaGuia")
    protected CtGlosas glosaGuia;

    @XmlElement(name = "procedimentosRealizados")
    protected CtGuiaDados.ProcedimentosRealizados procedimentosRealizados;

    public String getNumeroGuiaPrestador() {
        return numeroGuiaPrestador;
    }

    public CtGlosas getGlosaGuia() {
        return glosaGuia;
    }

    public CtGuiaDados.ProcedimentosRealizados getProcedimentosRealizados() {
        return procedimentosRealizados;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"procedimentoRealizado"})
    public static class ProcedimentosRealizados {

        @XmlElement(name = "procedimentoRealizado")
        protected List<CtGuiaDados.ProcedimentosRealizados.ProcedimentoRealizado> procedimentoRealizado;

        public List<CtGuiaDados.ProcedimentosRealizados.ProcedimentoRealizado> getProcedimentoRealizado() {
            if (procedimentoRealizado == null) {
                procedimentoRealizado = new ArrayList<CtGuiaDados.ProcedimentosRealizados.ProcedimentoRealizado>();
            }
            return procedimentoRealizado;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"glosasProcedimento"})
        public static class ProcedimentoRealizado {

            @XmlElement(name = "glosasProcedimento")
            protected CtGlosas glosasProcedimento;

            public CtGlosas getGlosasProcedimento() {
                return glosasProcedimento;
            }
        }
    }
}

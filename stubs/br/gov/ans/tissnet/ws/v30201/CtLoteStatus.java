// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30201;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * statusProtocolo and guiasTISS have only getters in this stub, while a generated class would also
 * have setters. Instances therefore get their values only from unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctLoteStatus", propOrder = {"statusProtocolo", "guiasTISS"})
public class CtLoteStatus {

    @XmlElement(name = "statusProtocolo")
    protected String statusProtocolo;

    @XmlElement(name = "guiasTISS")
    protected CtLoteStatus.GuiasTISS guiasTISS;

    public String getStatusProtocolo() {
        return statusProtocolo;
    }

    public CtLoteStatus.GuiasTISS getGuiasTISS() {
        return guiasTISS;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"guiasMedicas", "guiasOdonto"})
    public static class GuiasTISS {

        @XmlElement(name = "guiasMedicas")
        protected List<CtLoteStatus.GuiasTISS.GuiasMedicas> guiasMedicas;

        @XmlElement(name = "guiasOdonto")
        protected List<CtLoteStatus.GuiasTISS.GuiasOdonto> guiasOdonto;

        public List<CtLoteStatus.GuiasTISS.GuiasMedicas> getGuiasMedicas() {
            if (guiasMedicas == null) {
                guiasMedicas = new ArrayList<CtLoteStatus.GuiasTISS.GuiasMedicas>();
            }
            return guiasMedicas;
        }

        public List<CtLoteStatus.GuiasTISS.GuiasOdonto> getGuiasOdonto() {
            if (guiasOdonto == null) {
                guiasOdonto = new ArrayList<CtLoteStatus.GuiasTISS.GuiasOdonto>();
            }
            return guiasOdonto;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"guias"})
        public static class GuiasMedicas {

            @XmlElement(name = "guias")
            protected CtGuiaDados guias;

            public CtGuiaDados getGuias() {
                return guias;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"guias"})
        public static class GuiasOdonto {

            @XmlElement(name = "guias")
            protected CtGuiaDadosOdonto guias;

            public CtGuiaDadosOdonto getGuias() {
                return guias;
            }
        }
    }
}

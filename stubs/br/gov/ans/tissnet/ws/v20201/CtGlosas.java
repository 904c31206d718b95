// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20201;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctGlosas", propOrder = {"motivoGlosa"})
public class CtGlosas {

    @XmlElement(name = "motivoGlosa")
    protected List<CtMotivoGlosa> motivoGlosa;

    public List<CtMotivoGlosa> getMotivoGlosa() {
        if (motivoGlosa == null) {
            motivoGlosa = new ArrayList<CtMotivoGlosa>();
        }
        return motivoGlosa;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20202;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctDiagnosticosSecundarios", propOrder = {"cid"})
public class CtDiagnosticosSecundarios {

    @XmlElement(name = "CID")
    protected List<CtDiagnostico> cid;

    public List<CtDiagnostico> getCID() {
        if (cid == null) {
            cid = new ArrayList<CtDiagnostico>();
        }
        return cid;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "stTabelasDiagnostico")
@XmlEnum
public enum StTabelasDiagnostico {

    @XmlEnumValue("CID-10")
    CID_10;

}

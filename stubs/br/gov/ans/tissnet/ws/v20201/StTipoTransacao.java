// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20201;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "stTipoTransacao")
@XmlEnum
public enum StTipoTransacao {

    SOLIC_STATUS_PROTOCOLO;

}

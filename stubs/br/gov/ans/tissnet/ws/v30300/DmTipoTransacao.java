// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30300;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "dmTipoTransacao")
@XmlEnum
public enum DmTipoTransacao {

    VERIFICA_ELEGIBILIDADE, SOLIC_STATUS_PROTOCOLO, SOLIC_DEMONSTRATIVO_RETORNO;

}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20201;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "stConselhoProfissional")
@XmlEnum
public enum StConselhoProfissional {

    CRAS, COREN, CRF, CRFA, CREFITO, CRM, CRN, CRO, CRP, OUT;

}

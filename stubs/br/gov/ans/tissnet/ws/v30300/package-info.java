// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
@XmlSchema(namespace = "http://www.ans.gov.br/padroes/tiss/schemas", elementFormDefault = XmlNsForm.QUALIFIED,
        xmlns = @XmlNs(prefix = "ans", namespaceURI = "http://www.ans.gov.br/padroes/tiss/schemas"))
package br.gov.ans.tissnet.ws.v30300;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

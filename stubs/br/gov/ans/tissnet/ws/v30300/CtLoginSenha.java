// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30300;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctLoginSenha", propOrder = {"loginPrestador", "senhaPrestador"})
public class CtLoginSenha {

    @XmlElement(name = "loginPrestador")
    protected String loginPrestador;

    @XmlElement(name = "senhaPrestador")
    protected String senhaPrestador;

    public String getLoginPrestador() {
        return loginPrestador;
    }

    public void setLoginPrestador(String value) {
        this.loginPrestador = value;
    }

    public String getSenhaPrestador() {
        return senhaPrestador;
    }

    public void setSenhaPrestador(String value) {
        this.senhaPrestador = value;
    }
}

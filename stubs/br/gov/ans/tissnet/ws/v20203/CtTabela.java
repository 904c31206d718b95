// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctTabela", propOrder = {"codigo", "tipoTabela", "descricao"})
public class CtTabela {

    @XmlElement(name = "codigo")
    protected String codigo;

    @XmlElement(name = "tipoTabela")
    protected String tipoTabela;

    @XmlElementRef(name = "descricao", namespace = "http://www.ans.gov.br/padroes/tiss/schemas", type = JAXBElement.class, required = false)
    protected JAXBElement<String> descricao;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public String getTipoTabela() {
        return tipoTabela;
    }

    public void setTipoTabela(String value) {
        this.tipoTabela = value;
    }

    public JAXBElement<String> getDescricao() {
        return descricao;
    }

    public void setDescricao(JAXBElement<String> value) {
        this.descricao = value;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctSolicitacaoDemonstrativoPagamento", propOrder = {"dadosPrestador", "dataSolicitacao", "tipoDemonstrativo", "numeroProtocolo", "dataInicial", "dataFinal"})
public class CtSolicitacaoDemonstrativoPagamento {

    @XmlElement(name = "dadosPrestador")
    protected CtContratado dadosPrestador;

    @XmlElement(name = "dataSolicitacao")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataSolicitacao;

    @XmlElement(name = "tipoDemonstrativo")
    protected String tipoDemonstrativo;

    @XmlElement(name = "numeroProtocolo")
    protected String numeroProtocolo;

    @XmlElement(name = "dataInicial")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataInicial;

    @XmlElement(name = "dataFinal")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataFinal;

    public void setDadosPrestador(CtContratado value) {
        this.dadosPrestador = value;
    }

    public void setDataSolicitacao(XMLGregorianCalendar value) {
        this.dataSolicitacao = value;
    }

    public void setTipoDemonstrativo(String value) {
        this.tipoDemonstrativo = value;
    }

    public void setNumeroProtocolo(String value) {
        this.numeroProtocolo = value;
    }

    public void setDataInicial(XMLGregorianCalendar value) {
        this.dataInicial = value;
    }

    public void setDataFinal(XMLGregorianCalendar value) {
        this.dataFinal = value;
    }
}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30302;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctElegibilidadeRecibo", propOrder = {"reciboElegibilidade", "mensagemErro"})
public class CtElegibilidadeRecibo {

    @XmlElement(name = "reciboElegibilidade")
    protected CtElegibilidadeRecibo.ReciboElegibilidade reciboElegibilidade;

    @XmlElement(name = "mensagemErro")
    protected CtMotivoGlosa mensagemErro;

    public CtElegibilidadeRecibo.ReciboElegibilidade getReciboElegibilidade() {
        return reciboElegibilidade;
    }

    public CtMotivoGlosa getMensagemErro() {
        return mensagemErro;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"registroANS", "nomeBeneficiario", "numeroCNS", "identificadorBeneficiario", "validadeCarteira", "motivosNegativa"})
    public static class ReciboElegibilidade {

        @XmlElement(name = "registroANS")
        protected String registroANS;

        @XmlElement(name = "nomeBeneficiario")
        protected String nomeBeneficiario;

        @XmlElement(name = "numeroCNS")
        protected String numeroCNS;

        @XmlElement(name = "identificadorBeneficiario")
        protected byte[] identificadorBeneficiario;

        @XmlElement(name = "validadeCarteira")
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar validadeCarteira;

        @XmlElement(name = "motivosNegativa")
        protected CtElegibilidadeRecibo.ReciboElegibilidade.MotivosNegativa motivosNegativa;

        public String getRegistroANS() {
            return registroANS;
        }

        public String getNomeBeneficiario() {
            return nomeBeneficiario;
        }

        public String getNumeroCNS() {
            return numeroCNS;
        }

        public byte[] getIdentificadorBeneficiario() {
            return identificadorBeneficiario;
        }

        public XMLGregorianCalendar getValidadeCarteira() {
            return validadeCarteira;
        }

        public CtElegibilidadeRecibo.ReciboElegibilidade.MotivosNegativa getMotivosNegativa() {
            return motivosNegativa;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"motivoNegativa"})
        public static class MotivosNegativa {

            @XmlElement(name = "motivoNegativa")
            protected List<CtMotivoGlosa> motivoNegativa;

            public List<CtMotivoGlosa> getMotivoNegativa() {
                if (motivoNegativa == null) {
                    motivoNegativa = new ArrayList<CtMotivoGlosa>();
                }
                return motivoNegativa;
            }
        }
    }
}

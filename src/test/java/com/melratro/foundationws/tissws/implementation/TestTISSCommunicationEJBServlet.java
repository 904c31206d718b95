/*
 * Runs inside the servlet container through Cactus. It checks that a sample TISS eligibility-check
 * message, built as XML by getXml, unmarshals to MensagemTISS through JaxbUtil. The result is
 * accepted either as the object itself or wrapped in a JAXBElement. The test then prints the EJB
 * reference and builds a LogContext. It makes no assertions, so it passes unless parsing, casting
 * or LogContext construction throws.
 */
package com.melratro.foundationws.tissws.implementation;

import br.gov.ans.tissnet.ws.v20201.MensagemTISS;

import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.LogContext;
import com.melratro.foundationws.tissws.TISSCommunication;

import java.io.StringReader;

import javax.ejb.EJB;
import javax.xml.bind.JAXBElement;

import org.apache.cactus.ServletTestCase;
import org.junit.Test;

/**
 * Classe de teste JUnit pelo Cactus
 */
public class TestTISSCommunicationEJBServlet extends ServletTestCase {
    /**
     * This is set only by container injection. The test prints it but calls nothing on it, so a
     * null value does not fail the test.
     */
    @EJB(name="htzfoundation/TISSCommunicationEJB/local")
    private TISSCommunication tissCommunication;

    /**
	* Testa o unmarshal de uma mensagem TISS de elegibilidade
	*/
    @Test
    public void testProcessMessage_1() throws Exception {
     	System.out.println("testProcessMessage_1()");
		
    	String strXml = getXml();
		try {
			// JAXB returns a JAXBElement when the root element maps to a type rather than to a
			// class marked as a root element, so both result forms are handled below.
			Object tissObj = JaxbUtil.unmarshal(new StringReader(strXml), MensagemTISS.class);
			MensagemTISS tissMsg = null;
			if (tissObj instanceof MensagemTISS) {
				tissMsg = (MensagemTISS) tissObj;
			} else {
				// Any other result type throws ClassCastException here, and the catch below
				// reports it.
				tissMsg = (MensagemTISS) ((JAXBElement) tissObj).getValue();
			}
			
			System.out.println("TissCommunication: " + this.tissCommunication);
			// The instance is not used afterwards, so this line only shows that construction with
			// these arguments does not throw.
			LogContext logContext = new LogContext(null, LogContext.LogSource.EJB_SERVICE, false, false);

		} catch (Exception e){
			// The exception is printed and rethrown, so parsing or casting failures fail
			// the test.
			e.printStackTrace();
			throw e;
		}
		
		
		
	}
	
	/**
	 * The fragments carry no line breaks, so the only whitespace between elements is the leading
	 * spaces inside each literal.
	 */
	private String getXml() {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		// Element names are bound to the ns2 namespace; the ns3 prefix is declared but no element
		// uses it.
		xml.append("<ns2:mensagemTISS xmlns:ns2=\"http://www.ans.gov.br/padroes/tiss/schemas\"");
		xml.append("      xmlns:ns3=\"http://www.ans.gov.br/tiss/ws/tipos/tissSolicitacaoStatusProtocolo/v20201\">");
		xml.append("   <ns2:cabecalho>");
		xml.append("      <ns2:identificacaoTransacao>");
		// The transaction type matches the verificaElegibilidade body under
		// prestadorParaOperadora, which is what an eligibility message needs to unmarshal
		// consistently.
		xml.append("         <ns2:tipoTransacao>VERIFICA_ELEGIBILIDADE</ns2:tipoTransacao>");
		xml.append("         <ns2:sequencialTransacao>1234</ns2:sequencialTransacao>");
		xml.append("         <ns2:dataRegistroTransacao>2009-06-16</ns2:dataRegistroTransacao>");
		xml.append("         <ns2:horaRegistroTransacao>18:14:43</ns2:horaRegistroTransacao>");
		xml.append("      </ns2:identificacaoTransacao>");
		xml.append("      <ns2:origem>");
		xml.append("         <ns2:codigoPrestadorNaOperadora>");
		xml.append("            <ns2:codigoPrestadorNaOperadora>028000028003</ns2:codigoPrestadorNaOperadora>");
		xml.append("         </ns2:codigoPrestadorNaOperadora>");
		xml.append("      </ns2:origem>");
		xml.append("      <ns2:destino>");
		xml.append("         <ns2:registroANS>0280</ns2:registroANS>");
		xml.append("      </ns2:destino>");
		// Standard version 2.02.01 matches the v20201 package that MensagemTISS is taken from.
		xml.append("      <ns2:versaoPadrao>2.02.01</ns2:versaoPadrao>");
		xml.append("   </ns2:cabecalho>");
		xml.append("   <ns2:prestadorParaOperadora>");
		xml.append("      <ns2:verificaElegibilidade>");
		xml.append("         <ns2:dadosPrestador>");
		xml.append("            <ns2:identificacao>");
		xml.append("               <ns2:codigoPrestadorNaOperadora>028000028004</ns2:codigoPrestadorNaOperadora>");
		xml.append("            </ns2:identificacao>");
		xml.append("            <ns2:nomeContratado>Cor de Rosa</ns2:nomeContratado>");
		xml.append("         </ns2:dadosPrestador>");
		xml.append("         <ns2:dadosBeneficiario>");
		xml.append("            <ns2:numeroCarteira>02801000010000119</ns2:numeroCarteira>");
		xml.append("            <ns2:nomeBeneficiario>Fulano</ns2:nomeBeneficiario>");
		xml.append("            <ns2:nomePlano>Plano Exemplo</ns2:nomePlano>");
		xml.append("            <ns2:validadeCarteira>2011-11-06</ns2:validadeCarteira>");
		xml.append("         </ns2:dadosBeneficiario>");
		xml.append("      </ns2:verificaElegibilidade>");
		xml.append("   </ns2:prestadorParaOperadora>");
		xml.append("   <ns2:epilogo>");
		// The epilogue hash is a fixed literal; nothing in this test checks it against the message
		// content.
		xml.append("      <ns2:hash>9fa516cd0eccde4a22f4d2d6a42ba7af</ns2:hash>");
		xml.append("   </ns2:epilogo>");
		xml.append("</ns2:mensagemTISS>");
		return xml.toString();
	}

}

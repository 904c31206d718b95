/*
 * Builds a TISS request asking the payer for a return statement (solicitação de demonstrativo de
 * retorno) for the provider described by the given configuration, with the header declaring
 * standard version 3.02.00. One call to assembler fills the header, then the provider-to-payer
 * body, then the epilogue. It then serializes the finished message through TISSMessageLoader,
 * computes its hash and writes the hash back into the epilogue. The single provider identifier
 * chosen for the header origin is reused in the contracted-party data. The request's searchDemos
 * bean is looked up before anything is built.
 */
package com.melratro.saude.foundationws.web.assemblers.v30200;

import br.gov.ans.tissnet.ws.v30201.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30201.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30201.CtDemonstrativoSolicitacao;
import br.gov.ans.tissnet.ws.v30201.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30201.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30201.Epilogo;
import br.gov.ans.tissnet.ws.v30201.MensagemTISS;
import br.gov.ans.tissnet.ws.v30201.ObjectFactory;
import br.gov.ans.tissnet.ws.v30201.PrestadorOperadora;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.foundationws.web.tissform.solicitation.SearchDemos;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Map;

import javax.faces.context.FacesContext;

public class ReportAssembler<T, U> extends GenericAssembler<T, U> {

	/**
	 * Every value in the message comes from providerConfiguration, the clock and TissProperties.
	 * The returned object is a MensagemTISS cast to T, so a caller binding T to an incompatible
	 * type gets a ClassCastException where it uses the result.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {
		// This runs first, so outside a JSF request FacesContext.getCurrentInstance() returns null
		// and the call fails with a NullPointerException before any part of the message exists.
		getBean();
	
		ObjectFactory factory = new ObjectFactory();
		MensagemTISS mensagemTISS = factory.createMensagemTISS();
		
		/*
		 * CABECALHO
		 */
		
		// Cabecalho
		CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
		
		// IdentificacaoTransacao
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao =
			factory.createCabecalhoTransacaoIdentificacaoTransacao();
		identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_DEMONSTRATIVO_RETORNO);
		// One Calendar instance feeds the sequence number, the registration date and the
		// registration time, so all three describe the same moment in the default time zone.
		Calendar calendar = Calendar.getInstance();
		// The fields are joined with zero padding as yyyyMMddHHmm. For example, month 3, day 7,
		// hour 9 and minute 5 append "03070905" to the year.
		identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		
		// Destino
		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
		CtPrestadorIdentificacao ident = factory.createCtPrestadorIdentificacao(); 
		
		// The destination is attached before it is filled; the payer code set after the identity
		// switch reaches the header through this same object.
		cabecalhoTransacao.setDestino(destinoTransacao);
		
		ProviderCodeType identityType = providerConfiguration.getIdentityType();
		CtPrestadorIdentificacao identificacaoPrestadorExecutante = factory.createCtPrestadorIdentificacao();
		// The branch depends on the declaration order of ProviderCodeType: ordinal 0 stores the
		// identity as the provider's code at the payer, 1 as a CNPJ, 2 as a CPF. Any other ordinal
		// leaves all three fields unset, and reordering the enum constants changes which field
		// receives the identity.
		if (identityType.ordinal() == 0) {
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
			ident.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
			
		} else if (identityType.ordinal() == 1) {
			identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
			ident.setCNPJ(providerConfiguration.getIdentity());
		} else if (identityType.ordinal() == 2){
			identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
			ident.setCPF(providerConfiguration.getIdentity());
		}
		// The payer's ANS registration comes from the property
		// com.melratro.saude.foundation.payerCode, so the destination depends on TissProperties
		// being configured.
		destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
		
		// Origem
		CabecalhoTransacao.Origem.IdentificacaoPrestador prestador = factory.createCabecalhoTransacaoOrigemIdentificacaoPrestador();
		// All three getters are copied, so the origin carries only the identifier chosen by the
		// switch and the other two stay null.
		prestador.setCNPJ(identificacaoPrestadorExecutante.getCNPJ());
		prestador.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
		prestador.setCPF(identificacaoPrestadorExecutante.getCPF());
		CabecalhoTransacao.Origem transacao = factory.createCabecalhoTransacaoOrigem();
		transacao.setIdentificacaoPrestador(prestador);
		cabecalhoTransacao.setOrigem(transacao);
		
		// Demais dados do Cabecalho
		cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_3_02_00.toString());
		mensagemTISS.setCabecalho(cabecalhoTransacao);
		
		/*
		 * P R E S T A D O R      P A R A     O P E R A D O R A
		 */
		PrestadorOperadora prestadorParaOperadora = factory.createPrestadorOperadora();
		CtDemonstrativoSolicitacao solicitacaoDemonstrativo = factory.createCtDemonstrativoSolicitacao();
		
		
		
		// Contratado
		CtContratadoDados ctContratado = factory.createCtContratadoDados();
		/*
		0	NOME DO CONTRATADO
		1	CNPJ DO CONTRATADO
		2	CÓDIGO DO CONTRATADO NA OPERADORA
		3	CPF DO CONTRATADO
		*/
		
		ctContratado.setNomeContratado(providerConfiguration.getName());
		// These copy the same three fields as the header origin, so the contracted party always
		// names the provider by the same identifier.
		ctContratado.setCnpjContratado(identificacaoPrestadorExecutante.getCNPJ());
		ctContratado.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
		ctContratado.setCpfContratado(identificacaoPrestadorExecutante.getCPF());
		solicitacaoDemonstrativo.setDadosPrestador(ctContratado);
		
		
		prestadorParaOperadora.setSolicitacaoDemonstrativoRetorno(solicitacaoDemonstrativo);
		mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);
		
		/*
		 *  E P I L O G O
		 */
		Epilogo epilogo = factory.createEpilogo();
		// The epilogue is attached with a placeholder hash so that it is present when the message
		// is serialized. The computed hash then replaces it on this same Epilogo object, which
		// stays linked to the message.
		String msgHash = "";
		epilogo.setHash(msgHash);
		
		mensagemTISS.setEpilogo(epilogo);
		TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);

		// The XML from TISSMessageLoader is turned into bytes with the platform default charset
		// and handed to HashCalculator together with the element name ans:hash.
		msgHash = HashCalculator.calculateHash(
						new ByteArrayInputStream(tml.getMessage().getXmlContent().getBytes()), "ans:hash");
				
		epilogo.setHash(msgHash);
		
		return (T) mensagemTISS;
	}
	

		/**
		 * Reads the request-scoped attribute searchDemos from the current FacesContext. A missing
		 * entry yields null, and an object of another type raises a ClassCastException.
		 */
		private SearchDemos getBean() {
		FacesContext context = FacesContext.getCurrentInstance();
		Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
		
		return (SearchDemos) requestMap.get("searchDemos");
	}
}

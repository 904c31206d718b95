/*
 * Assembles a TISS message of type SOLIC_DEMONSTRATIVO_RETORNO that requests a return statement,
 * declaring standard version 3.02.01 in its header. assembler builds the header from the clock,
 * the provider configuration and a configured payer code. It copies the provider's single
 * identifier into the contracted-party data of the body, then closes the message with an epilogue.
 * The hash in that epilogue is computed from the XML that TISSMessageLoader produces for the fully
 * built message. A request-scoped searchDemos bean is fetched through JSF first, so the method
 * needs an active faces request.
 */
package com.melratro.saude.foundationws.web.assemblers.v30201;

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

public class ReturnDemonstrativeAssembler<T, U> extends GenericAssembler<T, U> {

	/**
	 * Builds a complete MensagemTISS from providerConfiguration, the current time and
	 * TissProperties, and returns it under the caller's type T through an unchecked cast.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {
		// Calling this before building anything means a missing FacesContext, a null from
		// getCurrentInstance, aborts with a NullPointerException while no message has been
		// created.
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
		// The calendar is read once and shared by the sequence number, the date and the time.
		// Because the pattern stops at minutes, messages built within the same minute get the same
		// sequential value.
		Calendar calendar = Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		
		// Destino
		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
		CtPrestadorIdentificacao ident = factory.createCtPrestadorIdentificacao(); 
		
		// The Destino is linked to the header before the payer code is set further down; that
		// later setter writes into this already-attached object.
		cabecalhoTransacao.setDestino(destinoTransacao);
		
		ProviderCodeType identityType = providerConfiguration.getIdentityType();
		CtPrestadorIdentificacao identificacaoPrestadorExecutante = factory.createCtPrestadorIdentificacao();
		// The ordinal decides where the identity goes: 0 means the provider's code at the payer, 1
		// a CNPJ and 2 a CPF. Other ordinals set nothing, so origin and contracted-party
		// identifiers would all be null. Changing the order of the ProviderCodeType constants
		// changes this mapping.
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
		// The payer's ANS registration number is read from the property
		// com.melratro.saude.foundation.payerCode; whatever that lookup returns goes straight into
		// the destination.
		destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
		
		// Origem
		CabecalhoTransacao.Origem.IdentificacaoPrestador prestador = factory.createCabecalhoTransacaoOrigemIdentificacaoPrestador();
		// Exactly one of these fields was set above, so the origin carries that single identifier;
		// the destination is the payer's registro ANS.
		prestador.setCNPJ(identificacaoPrestadorExecutante.getCNPJ());
		prestador.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
		prestador.setCPF(identificacaoPrestadorExecutante.getCPF());
		CabecalhoTransacao.Origem transacao = factory.createCabecalhoTransacaoOrigem();
		transacao.setIdentificacaoPrestador(prestador);
		cabecalhoTransacao.setOrigem(transacao);
		
		// Demais dados do Cabecalho
		cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_3_02_01.toString());
		// The header must be complete before serialization below, since the hash covers the whole
		// message including this header.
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
		// The contracted-party identifiers mirror the header origin field by field, with the name
		// taken from the configuration.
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
		// A placeholder hash keeps the epilogue present in the serialized XML. The real hash is
		// written later into this same object, which the message already holds.
		String msgHash = "";
		epilogo.setHash(msgHash);
		
		mensagemTISS.setEpilogo(epilogo);
		TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);

		// The serialized XML is encoded with the platform default charset before hashing, and the
		// element name ans:hash is passed to HashCalculator alongside the bytes.
		msgHash = HashCalculator.calculateHash(
						new ByteArrayInputStream(tml.getMessage().getXmlContent().getBytes()), "ans:hash");
				
		epilogo.setHash(msgHash);
		
		// The cast is unchecked: a T that MensagemTISS cannot be assigned to fails only where the
		// caller uses the value.
		return (T) mensagemTISS;
	}
	

		/**
		 * Returns the searchDemos entry of the current request map. A missing entry gives null,
		 * and a value of another type throws a ClassCastException at the cast.
		 */
		private SearchDemos getBean() {
		FacesContext context = FacesContext.getCurrentInstance();
		Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
		
		return (SearchDemos) requestMap.get("searchDemos");
	}
}

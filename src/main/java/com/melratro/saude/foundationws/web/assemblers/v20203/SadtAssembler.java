/*
 * Builds a TISS 2.02.03 SP/SADT procedure-request message from the SADT form bean held in the
 * current JSF request, then signs it with a hash. assembler first loads the payer type and code
 * into instance fields, then asks private helpers to build the transaction header, the request
 * header, the beneficiary, the requestor and the executant, and fills in the procedure, OPM and
 * diagnosis parts itself. The two header helpers read the payer fields, so they only work after
 * assembler has set them. If the header cannot be built, a JSF error message is queued and null is
 * returned. If hashing fails, a RuntimeException is thrown instead.
 */
package com.melratro.saude.foundationws.web.assemblers.v20203;

import br.gov.ans.tissnet.ws.v20203.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v20203.CtBeneficiario;
import br.gov.ans.tissnet.ws.v20203.CtCabecalhoSolicitacao;
import br.gov.ans.tissnet.ws.v20203.CtConselhoProfissional;
import br.gov.ans.tissnet.ws.v20203.CtContratadoSolicitante;
import br.gov.ans.tissnet.ws.v20203.CtDiagnostico;
import br.gov.ans.tissnet.ws.v20203.CtGuiaSolicitacaoSPSADT;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoPrestador;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoPrestadorExecutante;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoProfissional;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoSoftwareGerador;
import br.gov.ans.tissnet.ws.v20203.CtOPMSolicitadas;
import br.gov.ans.tissnet.ws.v20203.CtProcedimentosSolicitados;
import br.gov.ans.tissnet.ws.v20203.CtSolicitante;
import br.gov.ans.tissnet.ws.v20203.CtTabela;
import br.gov.ans.tissnet.ws.v20203.MensagemTISS;
import br.gov.ans.tissnet.ws.v20203.ObjectFactory;
import br.gov.ans.tissnet.ws.v20203.StConselhoProfissional;
import br.gov.ans.tissnet.ws.v20203.StEletivaEmergencia;
import br.gov.ans.tissnet.ws.v20203.StTabelasDiagnostico;
import br.gov.ans.tissnet.ws.v20203.StTipoTransacao;
import br.gov.ans.tissnet.ws.v20203.StUF;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.common.util.file.FileUtils;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.medical.requiredicd.RequiredIcd;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.foundationws.web.tissform.solicitation.SADT;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class SadtAssembler<U> extends GenericAssembler<MensagemTISS, U>{
	
	/**
	 * Loaded again at the start of every assembler call. payerType decides whether payerCode is
	 * written as an ANS registration or as a payer CNPJ, in both the transaction header and the
	 * request header.
	 */
	private String payerType = null;
	private String payerCode = null;
	
	/**
	 * Takes all content from the request-scoped SADT bean and the TISS properties. The result is
	 * nested as message, provider-to-operator, procedure request and SADT guide, and a guide is
	 * fully populated before it is attached. Every procedure map must contain the keys read below,
	 * because toString is called on most of them without a null check.
	 */
	@Override
	public MensagemTISS assembler(U sourceMessage, ProviderConfiguration provider) throws Exception{
		
		payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
		payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");
		
		SADT bean = getBean();
		ObjectFactory objFactory = new ObjectFactory();
				
		MensagemTISS mensagemTISS = objFactory.createMensagemTISS();
		TissTypeConverterUtils conversor = new TissTypeConverterUtils();
		
		// headerMessage
		CabecalhoTransacao header = setHeaderTissMessage(bean);
		// The header is null only when the software identification properties could not be read.
		// In that case nothing else is built and the caller gets null plus an error message in the
		// FacesContext.
		if(null == header){
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao gerar o cabecalho do XML TISS.", null));
			return null;
		}
				
		mensagemTISS.setCabecalho(header);				
		MensagemTISS.PrestadorParaOperadora prestadorParaOperadora = objFactory.createMensagemTISSPrestadorParaOperadora();
		MensagemTISS.PrestadorParaOperadora.SolicitacaoProcedimento solicitacaoProcedimento = objFactory.createMensagemTISSPrestadorParaOperadoraSolicitacaoProcedimento();
		// Guia Solicitacao
		CtGuiaSolicitacaoSPSADT ctGuiaSolicitacaoSPSADT = objFactory.createCtGuiaSolicitacaoSPSADT();	
		// Cabecalho solicitacao
		ctGuiaSolicitacaoSPSADT.setIdentificacaoGuiaSolicitacaoSADTSP(setHeaderSolicitationTissMessage(bean));
		// Beneficiario
		ctGuiaSolicitacaoSPSADT.setDadosBeneficiario(setUserTissMessage(bean));
		// Numero guia principal
		if(bean.getMainGuideNumber() != null && bean.getMainGuideNumber().isEmpty() == false){
			// The main guide number is optional, so both a null and an empty string leave the
			// element unset.
			ctGuiaSolicitacaoSPSADT.setNumeroGuiaPrincipal(bean.getMainGuideNumber());
		}
		// Solicitante
		ctGuiaSolicitacaoSPSADT.setDadosSolicitante(setRequestorTissMessage(bean));
		// Prestador Executante							
		ctGuiaSolicitacaoSPSADT.setPrestadorExecutante(setProviderExecutantTissMessage(bean));
		// Eletiva emergencia
		ctGuiaSolicitacaoSPSADT.setCaraterSolicitacao(Enum.valueOf(StEletivaEmergencia.class, bean.getSolicitationType()));
		// Data solicitacao
		GregorianCalendar dateConvert = new GregorianCalendar();
		// The solicitation date must be non-null. It is wrapped in a GregorianCalendar so the
		// converter can produce the full date-time value.
		dateConvert.setTime(bean.getSolicitationDate());								 
		ctGuiaSolicitacaoSPSADT.setDataHoraSolicitacao(conversor.getAsFullDate(dateConvert));					
		
		// procedimento solicitado
		CtProcedimentosSolicitados ctProcedimentosSolicitados = objFactory.createCtProcedimentosSolicitados();		
		// The OPM container is always created, but it is attached to the guide only when at least
		// one item lands in it (see the size check below).
		CtOPMSolicitadas ctOPMSolicitadas = objFactory.createCtOPMSolicitadas();	
		// insert each procedure in request
		for(Map<String, Comparable<?>> item : bean.getProcedureList()){
			// First set OPM if exists
			if("true".equals(item.get("opm").toString())){
				// Items whose "opm" value prints exactly as "true" become OPM entries, and
				// everything else becomes an ordinary procedure. For example, a Boolean TRUE goes
				// here, while "TRUE" or "yes" fall through to the procedure branch.
				CtOPMSolicitadas.OPMSolicitada solicitada = objFactory.createCtOPMSolicitadasOPMSolicitada();
				// The quantity is parsed from its string form, so "2" gives 2 and "1.5" gives 1.5.
				// A non-numeric value throws NumberFormatException and aborts the whole assembly.
				solicitada.setQuantidadeSolicitada(new BigDecimal(item.get("procedureQuantity").toString()));
				if(item.get("opmManufacturer") != null){
					solicitada.setFabricante(item.get("opmManufacturer").toString());
				}
				// The value is skipped only when its text is exactly "0.0", which is what a Double
				// zero prints as. A string "0" would pass and be written as zero. Any other value
				// goes through Double, so "12.5" becomes 12.5.
				if(item.get("opmValue").toString() != null && !"0.0".equals(item.get("opmValue").toString())){
					solicitada.setValor(BigDecimal.valueOf(new Double(item.get("opmValue").toString())));
				}
				
						
				// procedure set
				CtTabela ctTabela = objFactory.createCtTabela();
				ctTabela.setCodigo(item.get("procedureCode").toString());
				ctTabela.setTipoTabela(item.get("procedureTable").toString());
				
				if(item.get("procedureDescription").toString().isEmpty() == false){
					// The description is optional in the schema, so it is wrapped in a JAXBElement
					// named "descricao" in the TISS namespace. An empty description leaves it out,
					// but the key must still be present.
					JAXBElement<String> description = new JAXBElement<String>(new QName("http://www.ans.gov.br/padroes/tiss/schemas","descricao"),String.class, item.get("procedureDescription").toString());
					ctTabela.setDescricao(description);
				}	
				solicitada.setOPM(ctTabela);
				ctOPMSolicitadas.getOPMSolicitada().add(solicitada);
			}else{
				// This is the ordinary procedure branch. It fills the same code, table and
				// optional description as the OPM branch and also takes its quantity from
				// "procedureQuantity".
				CtProcedimentosSolicitados.ProcedimentoSolicitado procedimentoSolicitado = objFactory.createCtProcedimentosSolicitadosProcedimentoSolicitado();	
				CtTabela ctTabela = objFactory.createCtTabela();
				ctTabela.setCodigo(item.get("procedureCode").toString());				
				if(item.get("procedureDescription").toString().isEmpty() == false){
					JAXBElement<String> description = new JAXBElement<String>(new QName("http://www.ans.gov.br/padroes/tiss/schemas","descricao"),String.class, item.get("procedureDescription").toString());
					ctTabela.setDescricao(description);
				}		
				ctTabela.setTipoTabela(item.get("procedureTable").toString());
				procedimentoSolicitado.setProcedimento(ctTabela);
				procedimentoSolicitado.setQuantidadeSolicitada(new BigDecimal(item.get("procedureQuantity").toString()));					
				ctProcedimentosSolicitados.getProcedimentoSolicitado().add(procedimentoSolicitado);
			}						
		}	
		
		// This check keeps an empty OPM element out of the message when no item was flagged as
		// OPM.
		if(ctOPMSolicitadas != null && ctOPMSolicitadas.getOPMSolicitada().size() > 0) {
		ctGuiaSolicitacaoSPSADT.setOpmSolicitada(ctOPMSolicitadas);
		}
		
		// Procedures are always attached, even when every item was an OPM and the list is empty.
		ctGuiaSolicitacaoSPSADT.setProcedimentosSolicitados(ctProcedimentosSolicitados);
		
		// diagnostico
		CtDiagnostico diagnostic = objFactory.createCtDiagnostico();
		// The diagnosis table is always CID-10. Only the code varies.
		diagnostic.setNomeTabela(StTabelasDiagnostico.CID_10);
		// getCid10 must return a non-null string. An empty value falls back to the default ICD
		// from RequiredIcd. If that lookup throws, the stack trace is printed and the diagnosis is
		// sent without a code, but the message is still built.
		if(!bean.getCid10().isEmpty()) {
		    diagnostic.setCodigoDiagnostico(bean.getCid10());
		} else {
		    try {
		        diagnostic.setCodigoDiagnostico(RequiredIcd.getInstance().getDefaultIcd());
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}

		// The diagnosis is wrapped as a JAXBElement named "Diagnostico" in the TISS schema
		// namespace, which the guide's setter requires.
		JAXBElement <CtDiagnostico> jaxbDiagnostic = new JAXBElement<CtDiagnostico>(new QName("http://www.ans.gov.br/padroes/tiss/schemas","Diagnostico"),
																					CtDiagnostico.class,
																					diagnostic);
		ctGuiaSolicitacaoSPSADT.setDiagnostico(jaxbDiagnostic);
		
		// Set guiaSadt in message
		solicitacaoProcedimento.setGuiaSolicitacaoSADT(ctGuiaSolicitacaoSPSADT);
		prestadorParaOperadora.setSolicitacaoProcedimento(solicitacaoProcedimento);
		mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);
		mensagemTISS.setEpilogo(objFactory.createMensagemTISSEpilogo());		
					
		// The hash is taken over the finished message, including the empty epilogue. Any field set
		// after this point would not be covered by it. If hashing fails, a RuntimeException is
		// thrown and no message is returned.
		try{
			// HashCalculator supplies a transformer factory class name and is then handed that
			// same name, together with the message, to compute the hash.
			String factoryClassName = HashCalculator.getAlternativeTransformerFactoryName();
			String msgHash = HashCalculator.calculateHash(mensagemTISS, factoryClassName);		
			mensagemTISS.getEpilogo().setHash(msgHash);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		return mensagemTISS;
	}
	
	/**
	 * Builds the transaction header: the transaction type, a sequence number derived from the
	 * current minute, the registration date and time, the origin executant, the payer destination,
	 * the generator software and the standard version. Returns null only if reading
	 * tiss.properties throws.
	 */
	private CabecalhoTransacao setHeaderTissMessage(SADT bean){
		
		ObjectFactory objFactory = new ObjectFactory();	
		Calendar today = Calendar.getInstance();
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objFactory.createCabecalhoTransacaoIdentificacaoTransacao();
		CabecalhoTransacao cabecalhoTransacao = objFactory.createCabecalhoTransacao();
		CabecalhoTransacao.Origem origemtransacao = objFactory.createCabecalhoTransacaoOrigem();
		
		identificacaoTransacao.setTipoTransacao(StTipoTransacao.SOLICITACAO_PROCEDIMENTOS);
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(new BigInteger(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", today)));
				
		TissTypeConverterUtils conversor = new TissTypeConverterUtils();
		// The sequence number, the date and the time all come from the same Calendar instance, so
		// they describe the same moment.
		identificacaoTransacao.setDataRegistroTransacao(conversor.getAsData(today));
		identificacaoTransacao.setHoraRegistroTransacao(conversor.getAsTime(today));
		
		// code of executant in origin		
		CtIdentificacaoPrestadorExecutante identificacaoPrestadorExecutante = objFactory.createCtIdentificacaoPrestadorExecutante();
		// Code type 1 sends the operator-assigned code and 2 sends a CNPJ, while any other value
		// sends the code as a CPF. setProviderExecutantTissMessage instead leaves the
		// identification empty for values outside 1 to 3.
		if(bean.getExecutantCodeType() == 1){
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(bean.getExecutantCode());
		}else if(bean.getExecutantCodeType() == 2){
			identificacaoPrestadorExecutante.setCNPJ(bean.getExecutantCode());
		}else{
			identificacaoPrestadorExecutante.setCPF(bean.getExecutantCode());
		}
		origemtransacao.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante);
		
		// Code of provider in destination instance CNPJ or ANS		
		CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino();
		// The comparison ignores case, so "ans" and "Ans" both select the ANS registration. Any
		// other text, such as "CNPJ", places payerCode in the payer CNPJ field.
		if("ANS".equals(payerType.toUpperCase())){
			destinoTransacao.setRegistroANS(payerCode);
		}else{
			destinoTransacao.setCnpjPagador(payerCode);
		}
		
		// Software identification
		CtIdentificacaoSoftwareGerador generatedSoftware = objFactory.createCtIdentificacaoSoftwareGerador();
		// All three values come from tiss.properties. A failure on any of them discards the whole
		// header, which assembler turns into a user-facing error.
		try{
			generatedSoftware.setFabricanteAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.factory"));
			generatedSoftware.setNomeAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.name"));
			generatedSoftware.setVersaoAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.version"));
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}	
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		cabecalhoTransacao.setOrigem(origemtransacao);
		cabecalhoTransacao.setDestino(destinoTransacao);
		cabecalhoTransacao.setIdentificacaoSoftwareGerador(generatedSoftware);
		// The declared standard version is fixed to 2.02.03, matching the v20203 schema classes
		// used throughout.
		cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_2_02_03.toString());
						
		return cabecalhoTransacao;
	}
	
	/**
	 * Builds the request header. The payer is identified by the same ANS-or-CNPJ rule as the
	 * transaction destination, and the provider's own guide number is copied from the bean.
	 */
	private CtCabecalhoSolicitacao setHeaderSolicitationTissMessage(SADT bean){
		
		ObjectFactory objFactory = new ObjectFactory();
		
		CtCabecalhoSolicitacao ctCabecalhoSolicitacao = objFactory.createCtCabecalhoSolicitacao();		
		CtCabecalhoSolicitacao.IdentificacaoFontePagadora identificacaoFontePagadora = new CtCabecalhoSolicitacao.IdentificacaoFontePagadora();
		if("ANS".equals(payerType.toUpperCase())){
			identificacaoFontePagadora.setRegistroANS(payerCode);
		}else{
			identificacaoFontePagadora.setCnpjFontePagadora(payerCode);
		}		
		ctCabecalhoSolicitacao.setIdentificacaoFontePagadora(identificacaoFontePagadora);
		ctCabecalhoSolicitacao.setNumeroGuiaPrestador(bean.getGuideNumber());
		
		return ctCabecalhoSolicitacao;
	}
	
	/**
	 * Copies the beneficiary's card number, name and plan, and sets the optional card expiry and
	 * national health card number when present.
	 */
	private CtBeneficiario setUserTissMessage(SADT bean){
		
		ObjectFactory objFactory = new ObjectFactory();
		TissTypeConverterUtils conversor = new TissTypeConverterUtils();
		
		CtBeneficiario ctBeneficiario = objFactory.createCtBeneficiario();
		ctBeneficiario.setNumeroCarteira(bean.getRegistrationId());
		ctBeneficiario.setNomeBeneficiario(bean.getName());
		ctBeneficiario.setNomePlano(bean.getInsurancePlan());
		if(bean.getExpirationDate() != null){
	    	GregorianCalendar dateConvert = new GregorianCalendar();
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTime(bean.getExpirationDate());
	    	// Three hours are added to the expiry time before only the date is kept. Calendar is
	    	// lenient, so 00:00 becomes 03:00 on the same day, but 22:00 becomes 01:00 on the
	    	// following day, which moves the date forward.
	    	int hour = calendar.get(Calendar.HOUR_OF_DAY) + 3;
	    	calendar.set(Calendar.HOUR_OF_DAY, hour);
	    	dateConvert.setTime(calendar.getTime());
			ctBeneficiario.setValidadeCarteira(conversor.getAsData(dateConvert));
		}
		// The national health card number is optional, so both a null and an empty value leave it
		// unset.
		if(bean.getNationalHealthCard() != null && bean.getNationalHealthCard().isEmpty() == false){
			ctBeneficiario.setNumeroCNS(bean.getNationalHealthCard());
		}
		
		return ctBeneficiario;
	}
	
	/**
	 * Builds the requestor in two parts: the contracted provider, identified according to its code
	 * type, and the requesting professional, identified by council.
	 */
	private CtSolicitante setRequestorTissMessage(SADT bean){
		
		ObjectFactory objFactory = new ObjectFactory();		
		// Requestor
		CtSolicitante ctSolicitante = objFactory.createCtSolicitante();
		
		// Solicitante/Contratado
		CtContratadoSolicitante ctContratadoSolicitante = objFactory.createCtContratadoSolicitante();
		CtIdentificacaoPrestador ctIdentificacaoPrestador = objFactory.createCtIdentificacaoPrestador();
		// Code types 1 to 4 select operator code, CNPJ, professional council or CPF. Any other
		// value leaves the identification object empty.
		if(bean.getProviderCodeType() == 1){
			ctIdentificacaoPrestador.setCodigoPrestadorNaOperadora(bean.getProviderCode());
		}else if(bean.getProviderCodeType() == 2){
			ctIdentificacaoPrestador.setCNPJ(bean.getProviderCode());
		}else if(bean.getProviderCodeType() == 3){
			CtConselhoProfissional ctConselhoProfissional = objFactory.createCtConselhoProfissional();
			ctConselhoProfissional.setNumeroConselho(bean.getProviderCouncilNumber());
			// Enum.valueOf needs the state and council strings to match constant names exactly,
			// including case. For example, "sp" throws IllegalArgumentException and aborts the
			// assembly.
			ctConselhoProfissional.setUfConselho(Enum.valueOf(StUF.class, bean.getProviderState()));
			ctConselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class, bean.getProviderProfessionalCouncil()));			
			ctIdentificacaoPrestador.setConselhoProfissional(ctConselhoProfissional);
		}else if(bean.getProviderCodeType() == 4){
			ctIdentificacaoPrestador.setCpf(bean.getProviderCode());
		}
		ctContratadoSolicitante.setIdentificacao(ctIdentificacaoPrestador);
		ctContratadoSolicitante.setNomeContratado(bean.getProviderName());
		// getFederalHealthCode must be non-null. Only a non-empty value is written as the CNES
		// number.
		if(bean.getFederalHealthCode().isEmpty() == false){
			ctContratadoSolicitante.setNumeroCNES(bean.getFederalHealthCode());
		}
		ctSolicitante.setContratado(ctContratadoSolicitante);
		
		// Profissional solicitante
		CtIdentificacaoProfissional ctIdentificacaoProfissional = objFactory.createCtIdentificacaoProfissional();
		if(bean.getProfessionalName().isEmpty() == false){
			ctIdentificacaoProfissional.setNomeProfissional(bean.getProfessionalName());
		}			
		// The professional's council is always filled, so the council acronym and the state must
		// each match an enum constant, as in the provider branch.
		CtConselhoProfissional ctConselhoProfissional = objFactory.createCtConselhoProfissional();
		ctConselhoProfissional.setNumeroConselho(bean.getProfessionalCouncilNumber());
		ctConselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class, bean.getProfessionalCouncil()));			
		ctConselhoProfissional.setUfConselho(Enum.valueOf(StUF.class, bean.getState()));
		ctIdentificacaoProfissional.setConselhoProfissional(ctConselhoProfissional);
		// getCbos must be non-null. An empty value leaves the CBO code unset.
		if(bean.getCbos().isEmpty() == false){
			ctIdentificacaoProfissional.setCbos(bean.getCbos());
		}		
		ctSolicitante.setProfissional(ctIdentificacaoProfissional);
		
		return ctSolicitante;
	}
	
	/**
	 * Builds the executing provider from the executant code and name and its optional CNES. It
	 * reads the same executant code type as the transaction header's origin.
	 */
	private CtGuiaSolicitacaoSPSADT.PrestadorExecutante setProviderExecutantTissMessage(SADT bean){
		
		ObjectFactory objFactory = new ObjectFactory();
		CtGuiaSolicitacaoSPSADT.PrestadorExecutante prestadorExecutante = objFactory.createCtGuiaSolicitacaoSPSADTPrestadorExecutante();
		
		CtIdentificacaoPrestadorExecutante ctIdentificacaoPrestadorExecutante = objFactory.createCtIdentificacaoPrestadorExecutante();
		// Only types 1, 2 and 3 fill the identification, so any other type yields an empty
		// identification object.
		if(bean.getExecutantCodeType() == 1){
			ctIdentificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(bean.getExecutantCode());
		}else if(bean.getExecutantCodeType() == 2){
			ctIdentificacaoPrestadorExecutante.setCNPJ(bean.getExecutantCode());
		}else if(bean.getExecutantCodeType() == 3){
			ctIdentificacaoPrestadorExecutante.setCPF(bean.getExecutantCode());
		}
		
		// getExecutantFederalHealthCode must be non-null. An empty value means no CNES is sent.
		if(bean.getExecutantFederalHealthCode().isEmpty() == false){
			prestadorExecutante.setNumeroCNES(bean.getExecutantFederalHealthCode());
		}
		
		prestadorExecutante.setNomeContratado(bean.getExecutantName());
		prestadorExecutante.setIdentificacao(ctIdentificacaoPrestadorExecutante);
		
		return prestadorExecutante;
	}
	
	
	/**
	 * Needs an active JSF request. Returns whatever is stored under "sadtSolicitation" in the
	 * request map, which is null when nothing was stored, and the cast fails if another type was
	 * stored there.
	 */
	private SADT getBean(){
		
		Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
		return (SADT)requestMap.get("sadtSolicitation");
	}
}

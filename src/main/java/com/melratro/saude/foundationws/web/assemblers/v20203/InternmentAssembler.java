/*
 * Builds a TISS internment-request message from the Internment bean stored in the current JSF
 * request, using the JAXB types of the v20203 schema. assembler drives the whole build. It first
 * loads the payer type and code into two fields, which the header helpers later read. It then
 * builds the transaction header, and each private helper fills one section of the request guide.
 * Procedure rows are split into OPM items and ordinary procedures, and last of all a hash of the
 * finished message goes into the epilogue. If the header cannot be built, a JSF error message is
 * queued and null is returned instead of a message.
 */
package com.melratro.saude.foundationws.web.assemblers.v20203;

import br.gov.ans.tissnet.ws.v20203.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v20203.CtBeneficiario;
import br.gov.ans.tissnet.ws.v20203.CtCabecalhoSolicitacao;
import br.gov.ans.tissnet.ws.v20203.CtConselhoProfissional;
import br.gov.ans.tissnet.ws.v20203.CtContratadoSolicitante;
import br.gov.ans.tissnet.ws.v20203.CtDiagnostico;
import br.gov.ans.tissnet.ws.v20203.CtDiagnosticoGuia;
import br.gov.ans.tissnet.ws.v20203.CtDiagnosticosSecundarios;
import br.gov.ans.tissnet.ws.v20203.CtGuiaSolicInternacao;
import br.gov.ans.tissnet.ws.v20203.CtHipoteseDiagnostica;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoPrestador;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoPrestadorExecutante;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoProfissional;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoSoftwareGerador;
import br.gov.ans.tissnet.ws.v20203.CtOPMSolicitadas;
import br.gov.ans.tissnet.ws.v20203.CtProcedimentosSolicitados;
import br.gov.ans.tissnet.ws.v20203.CtSolicitante;
import br.gov.ans.tissnet.ws.v20203.CtTabela;
import br.gov.ans.tissnet.ws.v20203.CtTempoEvolucaoDoenca;
import br.gov.ans.tissnet.ws.v20203.MensagemTISS;
import br.gov.ans.tissnet.ws.v20203.ObjectFactory;
import br.gov.ans.tissnet.ws.v20203.StConselhoProfissional;
import br.gov.ans.tissnet.ws.v20203.StEletivaEmergencia;
import br.gov.ans.tissnet.ws.v20203.StTabelasDiagnostico;
import br.gov.ans.tissnet.ws.v20203.StTipoDoenca;
import br.gov.ans.tissnet.ws.v20203.StTipoTransacao;
import br.gov.ans.tissnet.ws.v20203.StUF;
import br.gov.ans.tissnet.ws.v20203.StUnidadeTempo;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.common.util.file.FileUtils;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.medical.requiredicd.RequiredIcd;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.foundationws.web.tissform.solicitation.Internment;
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

/**
 * Assembler producing MensagemTISS; the type parameter U is only the declared source type, since
 * the content is read from the request-scoped bean.
 */
public class InternmentAssembler<U> extends GenericAssembler<MensagemTISS, U>  {

    /**
     * Payer identification shared by setHeaderTissMessage and setHeaderSolicitationTissMessage;
     * both fields are reloaded on every assembler call before those helpers run, so the helpers
     * must not be called on their own first.
     */
    private String payerType = null;
    private String payerCode = null;

    /**
     * Assembles the full message in schema order: header, guide (identification, beneficiary,
     * requester, optional requested provider, internment data, diagnoses, OPMs, procedures, days,
     * observation), then epilogue. Returns null only when the header helper fails; other bad input
     * surfaces as exceptions from parsing or Enum.valueOf.
     */
    @Override
    public MensagemTISS assembler(U sourceMessage, ProviderConfiguration provider) throws Exception {

        final Internment bean = getBean();
        // These must be set before setHeaderTissMessage is called a few lines below, because it
        // reads them.
        payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
        payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");

        final ObjectFactory objectFactory = new ObjectFactory();

        final MensagemTISS mensagemTISS = objectFactory.createMensagemTISS();

        final CabecalhoTransacao header = this.setHeaderTissMessage(bean);

        // setHeaderTissMessage returns null only when the application properties in
        // tiss.properties cannot be read; the user then sees the error in the JSF page and no
        // message is produced.
        if(null == header) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao gerar o cabecalho do XML TISS.", null));
            return null;
        }

        mensagemTISS.setCabecalho(header);

        final MensagemTISS.PrestadorParaOperadora prestadorParaOperadora = objectFactory.createMensagemTISSPrestadorParaOperadora();
        final MensagemTISS.PrestadorParaOperadora.SolicitacaoProcedimento solicitacaoProcedimento = objectFactory.createMensagemTISSPrestadorParaOperadoraSolicitacaoProcedimento();

        final CtGuiaSolicInternacao guiaSolicInternacao = objectFactory.createCtGuiaSolicInternacao();
        guiaSolicInternacao.setIdentificacaoGuiaSolicitacaoInternacao(this.setHeaderSolicitationTissMessage(bean));
        guiaSolicInternacao.setDadosBeneficiario(this.setUserTissMessage(bean));
        guiaSolicInternacao.setDadosSolicitante(this.setRequestorTissMessage(bean));

         // The requested-provider block is optional and is added only when a code type was chosen
         // for it.
         if(bean.getProviderRequiredCodeType() != null){
            guiaSolicInternacao.setPrestadorSolicitado(this.setProviderRequiredTissMessage(bean));
         }

        // Enum.valueOf needs the exact constant name, so an unknown value throws
        // IllegalArgumentException and a null one throws NullPointerException, aborting the whole
        // assembly.
        guiaSolicInternacao.setCaraterInternacao(Enum.valueOf(StEletivaEmergencia.class, bean.getInternmentCharacter()));
        guiaSolicInternacao.setTipoInternacao(bean.getInternmentType());
        guiaSolicInternacao.setIndicacaoClinica(bean.getClinicIndication());
        guiaSolicInternacao.setRegimeInternacao(bean.getInternmentScheme());
        guiaSolicInternacao.setHipotesesDiagnosticas(this.setDiagnosticTissMessage(bean));

        // Both containers are created up front and filled by the loop. The OPM container is
        // attached only if it ends up non-empty, while the procedure container is always attached,
        // even with no entries.
        final CtProcedimentosSolicitados ctProcedimentosSolicitados = objectFactory.createCtProcedimentosSolicitados();
        final CtOPMSolicitadas ctOPMSolicitadas = objectFactory.createCtOPMSolicitadas();

        // Each row is a map keyed by field name. A row whose "opm" value prints as "true" becomes
        // an OPM item and any other row becomes a procedure, so a null "opm" value throws when
        // toString is called.
        for(final Map<String, Comparable<?>> item: bean.getProcedureList()){

                if("true".equals(item.get("opm").toString())){
                    final CtOPMSolicitadas.OPMSolicitada solicitada = objectFactory.createCtOPMSolicitadasOPMSolicitada();
                    // The quantity text is parsed exactly by the BigDecimal string constructor,
                    // e.g. "2" gives 2; non-numeric text throws NumberFormatException.
                    solicitada.setQuantidadeSolicitada(new BigDecimal(item.get("procedureQuantity").toString()));

                    if(item.get("opmManufacturer") != null) {
                        solicitada.setFabricante(item.get("opmManufacturer").toString());
                    }
                    // Only the literal text "0.0" is treated as "no value"; e.g. "150.5" is set as
                    // 150.5 through Double, while "0" would still be sent as a zero value.
                    if(item.get("opmValue").toString() != null && !"0.0".equals(item.get("opmValue").toString())) {
                        solicitada.setValor(BigDecimal.valueOf(new Double(item.get("opmValue").toString())));
                    }

                    final CtTabela ctTabela = objectFactory.createCtTabela();
                    ctTabela.setCodigo(item.get("procedureCode").toString());
                    ctTabela.setTipoTabela(item.get("procedureTable").toString());

                    // Descriptions are optional elements in the schema, so they are wrapped in a
                    // JAXBElement named descricao in the TISS namespace and left out entirely when
                    // the text is empty.
                    if(!"".equals(item.get("procedureDescription").toString())) {
                        final JAXBElement<String> description = new JAXBElement<String>(new QName(
                                "http://www.ans.gov.br/padroes/tiss/schemas", "descricao"),
                                String.class, item.get("procedureDescription").toString());
                        ctTabela.setDescricao(description);
                    }

                    solicitada.setOPM(ctTabela);

                      ctOPMSolicitadas.getOPMSolicitada().add(solicitada);

                }else{
                    // An ordinary procedure carries the same table code, optional description and
                    // table type as an OPM, but only a quantity and no manufacturer or value.
                    final CtProcedimentosSolicitados.ProcedimentoSolicitado procedimentoSolicitado = objectFactory.createCtProcedimentosSolicitadosProcedimentoSolicitado();
                    final CtTabela ctTabela = objectFactory.createCtTabela();
                    ctTabela.setCodigo(item.get("procedureCode").toString());

                    if(!"".equals(item.get("procedureDescription").toString())) {
                        JAXBElement<String> description = new JAXBElement<String>(new QName(
                                "http://www.ans.gov.br/padroes/tiss/schemas", "descricao"),
                                String.class, item.get("procedureDescription").toString());
                        ctTabela.setDescricao(description);
                    }

                    ctTabela.setTipoTabela(item.get("procedureTable").toString());

                    procedimentoSolicitado.setProcedimento(ctTabela);
                    procedimentoSolicitado.setQuantidadeSolicitada(new BigDecimal((item.get("procedureQuantity").toString())));


                    ctProcedimentosSolicitados.getProcedimentoSolicitado().add(procedimentoSolicitado);
                }
        }


        // Omitting the empty OPM container keeps an empty OPMsSolicitadas element out of the XML.
        if(ctOPMSolicitadas != null && ctOPMSolicitadas.getOPMSolicitada().size() > 0) {
                guiaSolicInternacao.setOPMsSolicitadas(ctOPMSolicitadas);
        }

        guiaSolicInternacao.setProcedimentosExamesSolicitados(ctProcedimentosSolicitados);
        // The requested days pass through Long.valueOf before becoming a BigInteger, so a value
        // that is not a valid long makes the call fail.
        guiaSolicInternacao.setDiasSolicitados(BigInteger.valueOf(Long.valueOf(bean.getRequiredDays())));

        // Blank observations are skipped so that no empty observacao element is written.
        if(!"".equals(bean.getObservation()) && bean.getObservation() != null) {
            guiaSolicInternacao.setObservacao(bean.getObservation());
        }

        // Nesting goes guide, procedure solicitation, provider-to-operator, message; the hash
        // below needs this complete tree.
        solicitacaoProcedimento.setGuiaSolicInternacao(guiaSolicInternacao);

        prestadorParaOperadora.setSolicitacaoProcedimento(solicitacaoProcedimento);

        mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);

        // The epilogue is created here but attached only after hashing, so the hash is computed
        // over the message without its epilogue. Any change to the message after this point would
        // not be reflected in the hash.
        final MensagemTISS.Epilogo epilogo = objectFactory.createMensagemTISSEpilogo();

        try {

            // HashCalculator supplies the transformer factory name that it then uses when
            // computing the hash of the message.
            String calculateHash = HashCalculator.getAlternativeTransformerFactoryName();
            String msgHash = HashCalculator.calculateHash(mensagemTISS, calculateHash);

            epilogo.setHash(msgHash);

        } catch (Exception e) {
            e.printStackTrace();
            // A hashing failure is rethrown unchecked, so unlike a header failure it does not turn
            // into a JSF message and a null return.
            throw new RuntimeException(e);
        }

        mensagemTISS.setEpilogo(epilogo);

        return mensagemTISS;

    }

    /**
     * Builds the transaction header: the sequence number and timestamp, the origin provider, the
     * destination payer, the generating software and the standard version. Returns null if the
     * software properties cannot be read, and assembler treats that as a fatal error.
     */
    private CabecalhoTransacao setHeaderTissMessage(final Internment bean) {

        final ObjectFactory objectFactory = new ObjectFactory();
        final TissTypeConverterUtils conversor = new TissTypeConverterUtils();
        // A single Calendar instance feeds the sequence number, date and time, so all three
        // describe the same moment. The formatted sequence is always a 12-digit number.
        final Calendar today = Calendar.getInstance();

        final CabecalhoTransacao cabecalhoTransacao = objectFactory.createCabecalhoTransacao();
        final CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objectFactory.createCabecalhoTransacaoIdentificacaoTransacao();

        // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
        identificacaoTransacao.setSequencialTransacao(new BigInteger(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", today)));
        // Marks the transaction as a procedure solicitation, which matches the
        // SolicitacaoProcedimento body built by assembler.
        identificacaoTransacao.setTipoTransacao(StTipoTransacao.SOLICITACAO_PROCEDIMENTOS);
        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

        final CabecalhoTransacao.Origem origemtransacao = objectFactory.createCabecalhoTransacaoOrigem();

        identificacaoTransacao.setDataRegistroTransacao(conversor.getAsData(today));
        identificacaoTransacao.setHoraRegistroTransacao(conversor.getAsTime(today));

        final CtIdentificacaoPrestadorExecutante identificacaoPrestadorExecutante = objectFactory.createCtIdentificacaoPrestadorExecutante();

	    // Origin provider identification: type 1 is the code at the operator, type 2 a CNPJ, and
	    // every other value falls through to CPF.
	    if (bean.getProviderCodeType() == 1) {
            identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(bean.getProviderCode());

        } else if (bean.getProviderCodeType() == 2) {
            identificacaoPrestadorExecutante.setCNPJ(bean.getProviderCode());

        }  else{
            identificacaoPrestadorExecutante.setCPF(bean.getProviderCode());
        }

        origemtransacao.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante);

        final CabecalhoTransacao.Destino destinoTransacao = objectFactory.createCabecalhoTransacaoDestino();

	    // The comparison ignores case, so "ans" also selects the ANS registry. Any other value
	    // sends payerCode as the payer CNPJ, and a missing property leaves payerType null, which
	    // throws here.
	    if (this.payerType.toUpperCase().equals("ANS")) {
            destinoTransacao.setRegistroANS(payerCode);
        } else {
            destinoTransacao.setCnpjPagador(payerCode);
        }

        final CtIdentificacaoSoftwareGerador generatedSoftware = objectFactory.createCtIdentificacaoSoftwareGerador();

        // All three values come from tiss.properties. Any exception while reading them makes the
        // whole header null rather than partially filled.
        try {
            generatedSoftware.setFabricanteAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.factory"));
            generatedSoftware.setNomeAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.name"));
            generatedSoftware.setVersaoAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.version"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
        cabecalhoTransacao.setOrigem(origemtransacao);
        cabecalhoTransacao.setDestino(destinoTransacao);

        cabecalhoTransacao.setIdentificacaoSoftwareGerador(generatedSoftware);
        // The version string comes from the same 2.02.03 standard as the v20203 classes used
        // throughout.
        cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_2_02_03.toString());

        return cabecalhoTransacao;
    }

    /**
     * Builds the guide identification: the paying source, chosen by the same ANS-or-CNPJ rule as
     * the header destination, and the provider's guide number from the bean.
     */
    private CtCabecalhoSolicitacao setHeaderSolicitationTissMessage(final Internment bean) {

        final ObjectFactory objectFactory = new ObjectFactory();

        final CtCabecalhoSolicitacao ctCabecalhoSolicitacao = objectFactory.createCtCabecalhoSolicitacao();

        final CtCabecalhoSolicitacao.IdentificacaoFontePagadora identificacaoFontePagadora = objectFactory.createCtCabecalhoSolicitacaoIdentificacaoFontePagadora();

	    if (this.payerType.toUpperCase().equals("ANS")) {
            identificacaoFontePagadora.setRegistroANS(payerCode);
        } else {
            identificacaoFontePagadora.setCnpjFontePagadora(payerCode);
        }
        ctCabecalhoSolicitacao.setIdentificacaoFontePagadora(identificacaoFontePagadora);

        ctCabecalhoSolicitacao.setNumeroGuiaPrestador(bean.getGuideNumber());

        return ctCabecalhoSolicitacao;
    }

    /**
     * Fills the beneficiary block. Card number, name and plan are always copied; expiration date
     * and national health card are optional.
     */
    private CtBeneficiario setUserTissMessage(final Internment bean) {

        final ObjectFactory objectFactory = new ObjectFactory();
        final TissTypeConverterUtils conversor = new TissTypeConverterUtils();

        final CtBeneficiario ctBeneficiario = objectFactory.createCtBeneficiario();

        ctBeneficiario.setNumeroCarteira(bean.getRegistrationId());
        ctBeneficiario.setNomeBeneficiario(bean.getName());
        ctBeneficiario.setNomePlano(bean.getInsurancePlan());

        // The expiration time is moved three hours forward before only its date part is kept, e.g.
        // 00:00 becomes 03:00 the same day, while 22:00 rolls over to 01:00 of the next day
        // because Calendar is lenient.
        if(bean.getExpirationDate() != null){
            GregorianCalendar dateConvert = new GregorianCalendar();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(bean.getExpirationDate());
            int hour = calendar.get(Calendar.HOUR_OF_DAY) + 3;
              calendar.set(Calendar.HOUR_OF_DAY, hour);
              dateConvert.setTime(calendar.getTime());
            ctBeneficiario.setValidadeCarteira(conversor.getAsData(dateConvert));
        }
        // The CNS element is written only for a non-empty card number.
        if(bean.getNationalHealthCard() != null && !bean.getNationalHealthCard().equals("")) {
            ctBeneficiario.setNumeroCNS(bean.getNationalHealthCard());
        }
        return ctBeneficiario;
    }

    /**
     * Builds the requester: the contracted provider, identified by code type, with its name and
     * CNES, plus the requesting professional's council data.
     */
    private CtSolicitante setRequestorTissMessage(final Internment bean) {

        final ObjectFactory objectFactory = new ObjectFactory();

        final CtSolicitante ctSolicitante = objectFactory.createCtSolicitante();

        final CtContratadoSolicitante ctContratadoSolicitante = objectFactory.createCtContratadoSolicitante();

        final CtIdentificacaoPrestador ctIdentificacaoPrestador = objectFactory.createCtIdentificacaoPrestador();

	    // Unlike the header, the types here are mapped one by one: 1 is the operator code, 2 CNPJ,
	    // 3 council number with state and council acronym, 4 CPF. Any other type leaves the
	    // identification empty.
	    if (bean.getProviderCodeType() == 1) {
            ctIdentificacaoPrestador.setCodigoPrestadorNaOperadora(bean.getProviderCode());
        } else if (bean.getProviderCodeType() == 2) {
            ctIdentificacaoPrestador.setCNPJ(bean.getProviderCode());
        } else if (bean.getProviderCodeType() == 3) {
            final CtConselhoProfissional ctConselhoProfissional = objectFactory.createCtConselhoProfissional();
            ctConselhoProfissional.setNumeroConselho(bean.getProviderCouncilNumber());
            // State and council come from enum constant names, so values that do not match throw
            // IllegalArgumentException.
            ctConselhoProfissional.setUfConselho(Enum.valueOf(StUF.class, bean.getProviderState()));
            ctConselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class, bean.getProviderProfessionalCouncil()));
            ctIdentificacaoPrestador.setConselhoProfissional(ctConselhoProfissional);
        } else if(bean.getProviderCodeType() == 4) {
            ctIdentificacaoPrestador.setCpf(bean.getProviderCode());
        }

        ctContratadoSolicitante.setIdentificacao(ctIdentificacaoPrestador);
        ctContratadoSolicitante.setNomeContratado(bean.getProviderName());
        ctContratadoSolicitante.setNumeroCNES(bean.getFederalHealthCode());

        ctSolicitante.setContratado(ctContratadoSolicitante);

        final CtIdentificacaoProfissional ctIdentificacaoProfissional = objectFactory.createCtIdentificacaoProfissional();
        final CtConselhoProfissional ctConselhoProfissional = objectFactory.createCtConselhoProfissional();

        // The professional's council and state are always required here. A null or unknown value
        // throws and aborts the assembly.
        ctConselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class, bean.getProfessionalCouncil()));
        ctConselhoProfissional.setNumeroConselho(bean.getProfessionalCouncilNumber());
        ctConselhoProfissional.setUfConselho(Enum.valueOf(StUF.class, bean.getState()));

        ctIdentificacaoProfissional.setConselhoProfissional(ctConselhoProfissional);

        // Name and CBO are optional, and empty strings are treated the same as null so that no
        // empty elements are written.
        if(bean.getProfessionalName() != null && !bean.getProfessionalName().equals("")) {
            ctIdentificacaoProfissional.setNomeProfissional(bean.getProfessionalName());
        }

        if(bean.getCbos() != null && !bean.getCbos().equals("")) {
            ctIdentificacaoProfissional.setCbos(bean.getCbos());
        }

        ctSolicitante.setProfissional(ctIdentificacaoProfissional);

        return ctSolicitante;
    }

    /**
     * Builds the requested-provider block. It uses the same 1–4 code-type mapping as the
     * requester, but with the bean's ProviderRequired fields, and always sets the provider name.
     */
    private CtGuiaSolicInternacao.PrestadorSolicitado setProviderRequiredTissMessage(final Internment bean) {

        final ObjectFactory objectFactory = new ObjectFactory();

        final CtGuiaSolicInternacao.PrestadorSolicitado prestadorSolicitado = objectFactory.createCtGuiaSolicInternacaoPrestadorSolicitado();

	    if (bean.getProviderRequiredCodeType() == 1) {
            prestadorSolicitado.setCodigoPrestadorNaOperadora(bean.getProviderRequiredCode());

        } else if (bean.getProviderRequiredCodeType() == 2) {
            prestadorSolicitado.setCNPJ(bean.getProviderRequiredCode());

        } else if (bean.getProviderRequiredCodeType() == 3) {
            final CtConselhoProfissional conselhoProfissional = objectFactory.createCtConselhoProfissional();
            conselhoProfissional.setNumeroConselho(bean.getProviderRequiredCouncilNumber());
            conselhoProfissional.setSiglaConselho(Enum.valueOf(StConselhoProfissional.class, bean.getProviderRequiredProfessionalCouncil()));
            conselhoProfissional.setUfConselho(Enum.valueOf(StUF.class, bean.getProviderRequiredState()));
            prestadorSolicitado.setConselhoProfissional(conselhoProfissional);
        } else if (bean.getProviderRequiredCodeType() == 4) {
            prestadorSolicitado.setCpf(bean.getProviderRequiredCode());
        }

        prestadorSolicitado.setNomePrestador(bean.getProviderRequiredName());

        return  prestadorSolicitado;
    }

    /**
     * Builds the diagnosis hypotheses: the primary CID-10 with optional disease type, time of
     * evolution and accident indicator, plus up to three secondary CID-10 codes.
     */
    private CtHipoteseDiagnostica setDiagnosticTissMessage(final Internment bean) {

        final ObjectFactory objectFactory = new ObjectFactory();

        final CtHipoteseDiagnostica ctHipoteseDiagnostica = objectFactory.createCtHipoteseDiagnostica();
        final CtDiagnosticoGuia ctDiagnosticoGuia = objectFactory.createCtDiagnosticoGuia();

        final CtDiagnostico ctDiagnostico = objectFactory.createCtDiagnostico();

        ctDiagnostico.setNomeTabela(StTabelasDiagnostico.CID_10);

	    // When the bean has no code, the default ICD from RequiredIcd is used. If that lookup
	    // throws, the error is only printed and the code is left unset, so assembly continues.
	    if(!bean.getDiagnosticCode().isEmpty() && !bean.getDiagnosticCode().equals("")) {

            ctDiagnostico.setCodigoDiagnostico(bean.getDiagnosticCode());

        }else{
		try {
			ctDiagnostico.setCodigoDiagnostico(RequiredIcd.getInstance().getDefaultIcd());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

        ctDiagnosticoGuia.setCID(ctDiagnostico);

        // The disease type must be a constant name of StTipoDoenca; it is wrapped so the optional
        // tipoDoenca element appears only when a value is given.
        if(bean.getDiseaseType() != null && !bean.getDiseaseType().equals("")) {

            ctDiagnosticoGuia.setTipoDoenca(new JAXBElement<StTipoDoenca>(new QName(
                    "http://www.ans.gov.br/padroes/tiss/schemas", "tipoDoenca"),
                    StTipoDoenca.class, Enum.valueOf(StTipoDoenca.class, bean.getDiseaseType())));

        }

        // Time of evolution is written only when both the unit and the value are filled, e.g. a
        // unit with an empty value produces no element. The value must parse as a long.
        if(bean.getTimeUnity() != null && !bean.getTimeUnity().equals("") && bean.getTimeValue() != null && !bean.getTimeValue().equals("")) {

            final CtTempoEvolucaoDoenca ctTempoEvolucaoDoenca = objectFactory.createCtTempoEvolucaoDoenca();

            ctTempoEvolucaoDoenca.setUnidadeTempo(Enum.valueOf(StUnidadeTempo.class, bean.getTimeUnity()));

            ctTempoEvolucaoDoenca.setValor(BigInteger.valueOf(Long.valueOf(bean.getTimeValue())));

            ctDiagnosticoGuia.setTempoReferidoEvolucaoDoenca(new JAXBElement<CtTempoEvolucaoDoenca>(new QName(
                    "http://www.ans.gov.br/padroes/tiss/schemas", "tempoReferidoEvolucaoDoenca"),
                    CtTempoEvolucaoDoenca.class, ctTempoEvolucaoDoenca));


        }

        if(bean.getAccidentIndication() != null && !bean.getAccidentIndication().equals("")) {

            ctDiagnosticoGuia.setIndicadorAcidente(bean.getAccidentIndication());

        }

        ctHipoteseDiagnostica.setCIDPrincipal(ctDiagnosticoGuia);

        // The secondary codes are collected in fields 2, 3 and 4. The first one reuses the
        // diagnosis object created above, and each later one gets a fresh object so that list
        // entries never share an instance.
        final CtDiagnosticosSecundarios ctDiagnosticosSecundarios = objectFactory.createCtDiagnosticosSecundarios();

        CtDiagnostico diagnosticsSecundary = objectFactory.createCtDiagnostico();

        diagnosticsSecundary.setNomeTabela(StTabelasDiagnostico.CID_10);

        // Records whether any secondary code was added, so the container is attached only when
        // non-empty; e.g. only code 3 filled gives a list with one entry.
        Boolean diagnosticSecundary = false;

	    if(bean.getDiagnosticCode2() != null && !bean.getDiagnosticCode2().equals("")) {
            diagnosticsSecundary.setCodigoDiagnostico(bean.getDiagnosticCode2());
            ctDiagnosticosSecundarios.getCID().add(diagnosticsSecundary);

            diagnosticSecundary = true;
        }

        if(bean.getDiagnosticCode3() != null && !bean.getDiagnosticCode3().equals("")) {
            diagnosticsSecundary = objectFactory.createCtDiagnostico();
            diagnosticsSecundary.setNomeTabela(StTabelasDiagnostico.CID_10);
            diagnosticsSecundary.setCodigoDiagnostico(bean.getDiagnosticCode3());
            ctDiagnosticosSecundarios.getCID().add(diagnosticsSecundary);

            diagnosticSecundary = true;
        }

        if(bean.getDiagnosticCode4() != null && !bean.getDiagnosticCode4().equals("")) {
            diagnosticsSecundary = objectFactory.createCtDiagnostico();
            diagnosticsSecundary.setNomeTabela(StTabelasDiagnostico.CID_10);
            diagnosticsSecundary.setCodigoDiagnostico(bean.getDiagnosticCode4());
            ctDiagnosticosSecundarios.getCID().add(diagnosticsSecundary);

            diagnosticSecundary = true;
        }

        if(diagnosticSecundary) {
            // The secondary diagnoses are wrapped as the optional diagnosticosSecundarios element
            // in the TISS namespace.
            ctHipoteseDiagnostica.setDiagnosticosSecundarios(new JAXBElement<CtDiagnosticosSecundarios>(new QName(
                    "http://www.ans.gov.br/padroes/tiss/schemas", "diagnosticosSecundarios"),
                    CtDiagnosticosSecundarios.class, ctDiagnosticosSecundarios));
        }

        return ctHipoteseDiagnostica;

    }

    //Retorna o bean da requisicao
    private Internment getBean() {
        // Reads the bean from the request attribute "internmentSolicitation". The map's get
        // returns null when that attribute is absent, and assembler then fails on its first use of
        // the bean.
        final Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
        return (Internment) requestMap.get("internmentSolicitation");
    }

}

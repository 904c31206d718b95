package com.melratro.saude.foundationws.web.rps;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.icesoft.faces.component.paneltabset.TabChangeEvent;
import com.icesoft.faces.context.ByteArrayResource;
import com.icesoft.faces.context.Resource;
import com.totvs.foundation.rps.entity.Plano;
import com.totvs.foundation.rps.entity.Prestador;
import com.totvs.foundation.rps.entity.Rpscontrole;
import com.totvs.foundation.rps.entity.Rpsnossonumero;
import com.totvs.foundation.rps.entity.Rpsprestador;
import com.totvs.foundation.rps.entity.Rpssolicitacao;
import com.totvs.foundation.rps.entity.Rpsvinculo;
import com.totvs.foundation.rps.service.PlanoManager;
import com.totvs.foundation.rps.service.PrestadorManager;
import com.totvs.foundation.rps.service.RpsControleManager;
import com.totvs.foundation.rps.service.RpsNossoNumeroManager;
import com.totvs.foundation.rps.service.RpsPrestadorManager;
import com.totvs.foundation.rps.service.RpsSolicitacaoManager;
import com.totvs.foundation.rps.service.RpsVinculoManager;
import com.totvs.foundation.rps.service.RpsXMLServiceLocal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Backing bean for the RPS screen: search, edit and file generation for control records. It holds
 * all form state across the four tabs, and tpArquivo carries the type code I, A, E or V.
 */
public class Rps {

	private boolean modalRendered = false;
	private boolean modalRenderedPrest = false;
    private boolean autoCentre = true;		

	private Date dtInicio;
	private Date dtFim;
	private String tpArquivoPesq;
	private List<RpsControleFileGenerated> informationList;
	private List<Rpsnossonumero> nossoNumeroList;
	private String registroANS;
	private String cnpjOperadora;
	private String nossoNumero;
	private String tpArquivo;
	private String isencaoOnus;
	private List<Rpsprestador> rpsPrestadorList;
	private List<Prestador> prestadorList;
	private Prestador prestadorSelect;
	private String nomeCodigoPrestador;
	private String razaoSocial;
	private String cpf;
	private String uf;
	private String cnes;
	private String municipio;
	private String cpfIdent;
	private String cnesIdent;
	private String municipioIdent;
	private String classificacao;
	private String tipoContratualizacao;
	private String relacaoOperadora;
	private Date dtContratualizacao;
	private Date dtInicioPrestServico;
	private String registroAnsOperInter;
	private String disponibilidadeServico;
	private String urgenciaEmergencia;
	private String captionIncluirNossoNumero = "Incluir nosso número";

	private String descCodigoPlanoSaude;
	private List<Rpsvinculo> numeroRegistroList;
	private List<Rpsvinculo> codigoPlanoList;

	private List<Plano> planoList;
	private Plano planoSelect;

	private String noArquivo = "teste.xml";
	private Resource fileResource;

	/**
	 * Index of the main tab: 0 pesquisa, 1 solicitação, 2 prestador, 3 vínculo.
	 */
	private int selectAba = 0;
	/**
	 * Active vínculo sub-tab: 0 is the NR list, any other value the CD list.
	 */
	private int tabIndex = 0;
	private boolean visibleTabPesq = true;
	private boolean visibleTabSol = true;
	private boolean visibleTabVinculo = true;
	private boolean visibleButtonRegisterAndCancel = false;
	private boolean visibleButtonCleanAndPesq = true;
	private String prestadorSel;

	/**
	 * true means saveData creates a new control record; false means it updates rpsControleEdit.
	 */
	private boolean modoTela = true;
	/**
	 * true means addPrestador adds a new row; false means it updates rpsPrestadorEdit.
	 */
	private boolean modoTelaPrest = true;
	private String infoPesq;
	private boolean modalExpanded = false;
	private boolean modalCadPrest = true;
	private boolean modalCadAlteracao = false;
	private boolean disabledTpArquivo = false;
	private boolean disabledNossoNumero = false;
	private boolean tabIncon = false;
	private String columnNameCpf = "Cnpj/Cpf";
	private String columnNameCnes = "CNES";
	private String columnNameMunicipio = "Município";
	private boolean columnCpf = true;
	private boolean columnCpfIdent = true;
	private boolean columnCnes = true;
	private boolean columnCnesIdent = true;
	private boolean columnMunicipio = true;
	private boolean columnMunicipioIdent = true;
	private boolean visibleCampoGPS = false;

	private Inconsistencia inconsistenciaEdit;
	/**
	 * At most one entry per prestador with errors, each holding its messages.
	 */
	private List<Inconsistencia> inconsistenciaList;
	private List<String> txIncList;

	private String infoPesqPlano;
	private boolean modalExpandedPlano = false;
	private boolean modalRenderedPlano = false;
	private boolean modalCadVinculo = true;
    private boolean modalRenderedXML = false;


	private Rpscontrole rpsControleEdit;
	private RpsControleFileGenerated rpsControleFileGeneratedEdit;
	private Rpssolicitacao rpsSolicitacaoEdit;
	private Rpsnossonumero rpsNossoNumeroEdit;
	private Rpsprestador rpsPrestadorEdit;
	private Rpsvinculo rpsVinculoEdit;

	private String selectedOptionPesqPrest = "codigo";
	private String selectedOptionPesqPlano = "codigo";

	/**
	 * Stored vínculos removed on screen, deleted by the next saveData.
	 */
	private List<Rpsvinculo> rpsVinculoListExc = new ArrayList<Rpsvinculo>();
	
	@EJB(beanInterface = com.totvs.foundation.rps.service.RpsControleManager.class, name = "ejb/RpsControleManager")
	RpsControleManager mnRpsControle;

	@EJB(beanInterface = com.totvs.foundation.rps.service.RpsSolicitacaoManager.class, name = "ejb/RpsSolicitacaoManager")
	RpsSolicitacaoManager mnRpsSolicitacao;

	@EJB(beanInterface = com.totvs.foundation.rps.service.RpsNossoNumeroManager.class, name = "ejb/RpsNossoNumeroManager")
	RpsNossoNumeroManager mnRpsNossoNumero;

	@EJB(beanInterface = com.totvs.foundation.rps.service.RpsPrestadorManager.class, name = "ejb/RpsPrestadorManager")
	RpsPrestadorManager mnRpsPrestador;

	@EJB(beanInterface = com.totvs.foundation.rps.service.RpsVinculoManager.class, name = "ejb/RpsVinculoManager")
	RpsVinculoManager mnRpsVinculo;

	@EJB(beanInterface = com.totvs.foundation.rps.service.PrestadorManager.class, name = "ejb/PrestadorManager")
	PrestadorManager mnPrestador;

	@EJB(beanInterface = com.totvs.foundation.rps.service.PlanoManager.class, name = "ejb/PlanoManager")
	PlanoManager mnPlano;

	@EJB(beanInterface = com.totvs.foundation.rps.service.RpsXMLServiceLocal.class, name = "ejb/RpsXMLInclusaoServiceLocal")
	RpsXMLServiceLocal mnRpsXMLServiceLocal;

	@EJB(beanInterface = com.totvs.foundation.rps.service.RpsXMLServiceLocal.class, name = "ejb/RpsXMLAlteracaoServiceLocal")
	RpsXMLServiceLocal mnRpsXMLAlteracaoServiceLocal;

	@EJB(beanInterface = com.totvs.foundation.rps.service.RpsXMLServiceLocal.class, name = "ejb/RpsXMLExclusaoServiceLocal")
	RpsXMLServiceLocal mnRpsXMLExclusaoServiceLocal;

	@EJB(beanInterface = com.totvs.foundation.rps.service.RpsXMLServiceLocal.class, name = "ejb/RpsXMLVinculoServiceLocal")
	RpsXMLServiceLocal mnRpsXMLVinculoServiceLocal;
	


		
	/**
	 * Validates prestadores for an Inclusão file. With isList true, inconsistenciaList is rebuilt
	 * from scratch over all of rpsPrestadorList. With isList false, only rpsPrestadorInformado is
	 * checked: its old entry is dropped and a new one is added if errors remain, so
	 * inconsistenciaList must already be non-null. The return is true only when no prestador in
	 * the whole list has errors. This method clears tabIncon but never sets it; callers do that.
	 */
	public boolean validateInclusao(boolean isList, Rpsprestador rpsPrestadorInformado) {
		this.columnNameCpf = "Cnpj/Cpf";
		this.columnCpf = true;
		this.columnCpfIdent = false;
		List<Rpsprestador> rpsPrestadorList = new ArrayList<Rpsprestador>();
		if (isList) {
			inconsistenciaList = new ArrayList<Inconsistencia>();
			rpsPrestadorList = this.rpsPrestadorList;
		} else {
			rpsPrestadorList.add(rpsPrestadorInformado);
			txIncList = new ArrayList<String>();
		}

		for (Rpsprestador rpsPrestador : rpsPrestadorList) {

			if (!isList) {
				// Removes only the first entry whose prestador equals this one; each prestador has
				// at most one entry.
				for (Inconsistencia i : inconsistenciaList) {
					if (i.getRpsPrestador().equals(rpsPrestador)) {
						inconsistenciaList.remove(i);
						break;
					}
				}
			}

			Inconsistencia inconsistencia = new Inconsistencia();
			List<String> listInconsistencia = new ArrayList<String>();

			if (rpsPrestador.getClassificacao() == null || (rpsPrestador.getClassificacao() != null && rpsPrestador.getClassificacao().trim().equals(""))) {
				listInconsistencia.add("Campo Classificação não foi informado.");
			}
			if (rpsPrestador.getCnpjcpf() == null || (rpsPrestador.getCnpjcpf() != null && rpsPrestador.getCnpjcpf().trim().equals(""))) {
				listInconsistencia.add("Campo Cnpj/Cpf não foi informado.");
			}
			if (rpsPrestador.getUf() == null || (rpsPrestador.getUf() != null && rpsPrestador.getUf().trim().equals(""))) {
				listInconsistencia.add("Campo UF não foi informado.");
			}
			if (rpsPrestador.getCodigomunicipioibge() == null || (rpsPrestador.getCodigomunicipioibge() != null && rpsPrestador.getCodigomunicipioibge().trim().equals(""))) {
				listInconsistencia.add("Campo Município não foi informado.");
			}
			if (rpsPrestador.getRazaosocial() == null || (rpsPrestador.getRazaosocial() != null && rpsPrestador.getRazaosocial().toString().trim().equals(""))) {
				listInconsistencia.add("Campo Razão Social não foi informado.");
			}
			if (rpsPrestador.getRelacaooperadora() == null || (rpsPrestador.getRelacaooperadora() != null && rpsPrestador.getRelacaooperadora().toString().trim().equals(""))) {
				listInconsistencia.add("Campo Relação Operadora não foi informado.");
			}
			// Relação "P" (Próprio) forbids tipo de contratualização, the intermediary operator's
			// registro ANS and the contract date.
			if (rpsPrestador.getRelacaooperadora() != null && rpsPrestador.getRelacaooperadora().equals("P")) {
				if (rpsPrestador.getTipocontratualizacao() != null && !rpsPrestador.getTipocontratualizacao().trim().equals("")) {
					listInconsistencia.add("Campo Tipo Contratualização não pode ser informado quando o campo Relação Operadora for igual à Próprio.");
				}
				if (rpsPrestador.getRegistroansoperadora() != null && !rpsPrestador.getRegistroansoperadora().trim().equals("")) {
					listInconsistencia.add("Campo Registro ANS Operadora Intermediária não pode ser informado quando o campo Relação Operadora for igual à Próprio.");
				}
				if (rpsPrestador.getDtcontratualizacao() != null) {
					listInconsistencia.add("Campo Data Contratualização não pode ser informado quando o Campo Relação Operadora for igual à Próprio.");
				}
			}
			// Relação "C" (Contratualizado) requires a tipo. Tipo "I" (Indireto) also requires the
			// intermediary registro ANS, and tipo "D" (Direto) forbids it.
			if (rpsPrestador.getRelacaooperadora() != null && rpsPrestador.getRelacaooperadora().equals("C")) {
				if (rpsPrestador.getTipocontratualizacao() == null || (rpsPrestador.getTipocontratualizacao() != null && rpsPrestador.getTipocontratualizacao().trim().equals(""))) {
					listInconsistencia.add("Campo Tipo Contratualização é obrigatório quando o campo Relação Operadora for igual à Contratualizado.");
				}
				if (rpsPrestador.getTipocontratualizacao() != null && rpsPrestador.getTipocontratualizacao().trim().equals("I")) {
					if (rpsPrestador.getRegistroansoperadora() == null || (rpsPrestador.getRegistroansoperadora() != null && rpsPrestador.getRegistroansoperadora().trim().equals(""))) {
						listInconsistencia.add("Campo Registro ANS Operadora Intermediária é obrigatório quando o campo Relação Operadora for igual à Contratualizado e o campo Tipo de Contratualização for igual à Indireto.");
					}
				}
				if (rpsPrestador.getTipocontratualizacao() != null && rpsPrestador.getTipocontratualizacao().trim().equals("D")) {
					if (rpsPrestador.getRegistroansoperadora() != null && !rpsPrestador.getRegistroansoperadora().trim().equals("")) {
						listInconsistencia.add("Campo Registro ANS Operadora Intermediária não pode ser informado quando o campo Tipo de Contratualização for igual à Direto.");
					}
				}
				// The contract date is required and range-checked only when classificação is
				// non-null. Classificação 1 needs a date not before 07/07/2003, and 2 or 3 a date
				// not before 01/12/2003. before() is strict and both boundaries are midnight in
				// the JVM's default zone, so a date on the boundary day passes.
				if (rpsPrestador.getClassificacao() != null) {
					if (rpsPrestador.getDtcontratualizacao() == null) {
						listInconsistencia.add("Campo Data Contratualização é obrigatório quando o campo Relação Operadora for igual à Contratualizado.");
					} else {
						if (rpsPrestador.getClassificacao().equals("1") && rpsPrestador.getDtcontratualizacao() != null) {
							// 07/07/2003 reads the same whether the text is taken month-first or
							// day-first.
							if (rpsPrestador.getDtcontratualizacao().before(new Date("07/07/2003"))) {
								listInconsistencia.add("Campo Data Contratualização tem que ser maior que 07/07/2003 quando o Campo Classificação for igual à Assistência Hospitalar.");
							}
						}
						if (rpsPrestador.getClassificacao().equals("2") || rpsPrestador.getClassificacao().equals("3")) {
							try {
								if (rpsPrestador.getDtcontratualizacao() != null) {
									if (rpsPrestador.getDtcontratualizacao().before((new SimpleDateFormat("dd/MM/yyyy")).parse("01/12/2003"))) {
										listInconsistencia.add("Campo Data Contratualização tem que ser maior que 01/12/2003 quando o Campo Classificação for igual à Serviços de Alta Complexidade ou Demais Estabelecimentos.");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			if (rpsPrestador.getDtinicioprestacaoservico() == null) {
				listInconsistencia.add("Campo Data Início de Prestação de Serviço não foi informado.");
			}
			// Vínculos are rejected when urgência is null or empty, or is "N" with a classificação
			// other than "1". A classificação "1" prestador with urgência "N" may keep vínculos.
			if (rpsPrestador.getUrgenciaemergencia() == null || (rpsPrestador.getUrgenciaemergencia() != null && ((rpsPrestador.getUrgenciaemergencia().equals("N") && !"1".equals(rpsPrestador.getClassificacao())) || rpsPrestador.getUrgenciaemergencia().equals("")))) {
				if (rpsPrestador.getRpsvinculos() != null && !rpsPrestador.getRpsvinculos().isEmpty()) {
					listInconsistencia.add("Vínculo só poderá ser informado quando o Campo Urgência/Emergência for igual à Sim.");
				}
			}
			if (rpsPrestador.getDisponibilidadeservico() == null || (rpsPrestador.getDisponibilidadeservico() != null && rpsPrestador.getDisponibilidadeservico().equals(""))) {
				listInconsistencia.add("Campo Disponibilidade de Serviço não foi informado.");
			}
			if (rpsPrestador.getUrgenciaemergencia() == null || (rpsPrestador.getUrgenciaemergencia() != null && rpsPrestador.getUrgenciaemergencia().equals(""))) {
				listInconsistencia.add("Campo Urgência/Emergência não foi informado.");
			}
			String erroVinculo = "";
			// With urgência "S" the prestador needs at least one "NR" vínculo and at least one
			// "CD" vínculo, and each missing kind gives its own message. An empty or null vínculo
			// list gives one message instead.
			if (rpsPrestador.getUrgenciaemergencia() != null && rpsPrestador.getUrgenciaemergencia().equals("S")) {
				if (rpsPrestador.getRpsvinculos() != null && !rpsPrestador.getRpsvinculos().isEmpty()) {
					erroVinculo = "Vínculo de Número de Registro do Plano de Saúde na ANS é obrigatório quando o Campo Urgência/Emergência for igual à Sim.";
					for (Rpsvinculo r : rpsPrestador.getRpsvinculos()) {
						if (r.getTpinformacao().equals("NR")) {
							erroVinculo = "";
							break;
						}
					}
					if (!erroVinculo.equals("")) {
						listInconsistencia.add(erroVinculo);
					}
					erroVinculo = "Vínculo de Código do Plano de Saúde na Operadora é obrigatório quando o Campo Urgência/Emergência for igual à Sim.";
					for (Rpsvinculo r : rpsPrestador.getRpsvinculos()) {
						if (r.getTpinformacao().equals("CD")) {
							erroVinculo = "";
							break;
						}
					}
					if (!erroVinculo.equals("")) {
						listInconsistencia.add(erroVinculo);
					}
				} else {
					listInconsistencia.add("Vínculo é obrigatório quando o Campo Urgência/Emergência for igual à Sim.");
				}
			}
			erroVinculo = "";

			if (!listInconsistencia.isEmpty()) {
				inconsistencia.setRpsPrestador(rpsPrestador);
				inconsistencia.setTxInconsistencia(listInconsistencia);
				// Inclusão puts each new entry at the head of the list; the other validators
				// append.
				inconsistenciaList.add(0, inconsistencia);
			}
		}
		if (inconsistenciaList.isEmpty()) {
			tabIncon = false;
		}
		return inconsistenciaList.isEmpty();
	}
	
	
	/**
	 * Same list-or-single contract as validateInclusao, with Alteração rules. Only the
	 * identification fields are mandatory here.
	 */
	public boolean validateAlteracao(boolean isList, Rpsprestador rpsPrestadorInformado) {
		this.columnNameCpf = "Cnpj/Cpf Identificação";
		this.columnCpf = false;
		this.columnCpfIdent = true;
		List<Rpsprestador> rpsPrestadorList = new ArrayList<Rpsprestador>();
		if (isList) {
			inconsistenciaList = new ArrayList<Inconsistencia>();
			rpsPrestadorList = this.rpsPrestadorList;
		} else {
			rpsPrestadorList.add(rpsPrestadorInformado);
			txIncList = new ArrayList<String>();
		}

		for (Rpsprestador rpsPrestador : rpsPrestadorList) {

			if (!isList) {
				for (Inconsistencia i : inconsistenciaList) {
					if (i.getRpsPrestador().equals(rpsPrestador)) {
						inconsistenciaList.remove(i);
						break;
					}
				}
			}

			Inconsistencia inconsistencia = new Inconsistencia();
			List<String> listInconsistencia = new ArrayList<String>();

			if (rpsPrestador.getCnpjcpfident() == null || (rpsPrestador.getCnpjcpfident() != null && rpsPrestador.getCnpjcpfident().trim().equals(""))) {
				listInconsistencia.add("Campo Cnpj/Cpf Identificação não foi informado.");
			}
			if (rpsPrestador.getCodigomunicipioibgeident() == null || (rpsPrestador.getCodigomunicipioibgeident() != null && rpsPrestador.getCodigomunicipioibgeident().trim().equals(""))) {
				listInconsistencia.add("Campo Município Identificação não foi informado.");
			}
			if (rpsPrestador.getRelacaooperadora() != null && rpsPrestador.getRelacaooperadora().equals("C")) {
				if (rpsPrestador.getTipocontratualizacao() == null || (rpsPrestador.getTipocontratualizacao() != null && rpsPrestador.getTipocontratualizacao().trim().equals(""))) {
					listInconsistencia.add("Campo Tipo Contratualização é obrigatório quando o campo Relação Operadora for igual à Contratualizado.");
				}
				if (rpsPrestador.getTipocontratualizacao() != null && rpsPrestador.getTipocontratualizacao().trim().equals("I")) {
					if (rpsPrestador.getRegistroansoperadora() == null || (rpsPrestador.getRegistroansoperadora() != null && rpsPrestador.getRegistroansoperadora().trim().equals(""))) {
						listInconsistencia.add("Campo Registro ANS Operadora Intermediária é obrigatório quando o campo Relação Operadora for igual à Contratualizado e o campo Tipo de Contratualização for igual à Indireto.");
					}
				}
				if (rpsPrestador.getTipocontratualizacao() != null && rpsPrestador.getTipocontratualizacao().trim().equals("D")) {
					if (rpsPrestador.getRegistroansoperadora() != null && !rpsPrestador.getRegistroansoperadora().trim().equals("")) {
						listInconsistencia.add("Campo Registro ANS Operadora Intermediária não pode ser informado quando o campo Tipo de Contratualização for igual à Direto.");
					}
				}
				if (rpsPrestador.getClassificacao() != null) {
					if (rpsPrestador.getDtcontratualizacao() == null) {
						listInconsistencia.add("Campo Data Contratualização é obrigatório quando o campo Relação Operadora for igual à Contratualizado.");
					} else {
						if (rpsPrestador.getClassificacao().equals("1") && rpsPrestador.getDtcontratualizacao() != null) {
							if (rpsPrestador.getDtcontratualizacao().before(new Date("07/07/2003"))) {
								listInconsistencia.add("Campo Data Contratualização tem que ser maior que 07/07/2003 quando o Campo Classificação for igual à Assistência Hospitalar.");
							}
						}
						if (rpsPrestador.getClassificacao().equals("2") || rpsPrestador.getClassificacao().equals("3")) {
							try {
								if (rpsPrestador.getDtcontratualizacao() != null) {
									if (rpsPrestador.getDtcontratualizacao().before((new SimpleDateFormat("dd/MM/yyyy")).parse("01/12/2003"))) {
										listInconsistencia.add("Campo Data Contratualização tem que ser maior que 01/12/2003 quando o Campo Classificação for igual à Serviços de Alta Complexidade ou Demais Estabelecimentos");
									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// Unlike Inclusão, a null relação is treated like "P" here, so the contract fields are
			// forbidden rather than reported as missing.
			if (rpsPrestador.getRelacaooperadora() == null || (rpsPrestador.getRelacaooperadora() != null && rpsPrestador.getRelacaooperadora().equals("P"))) {
				if (rpsPrestador.getTipocontratualizacao() != null && !rpsPrestador.getTipocontratualizacao().trim().equals("")) {
					listInconsistencia.add("Campo Tipo Contratualização não pode ser informado quando o campo Relação Operadora for diferente de Contratualizado.");
				}
				if (rpsPrestador.getRegistroansoperadora() != null && !rpsPrestador.getRegistroansoperadora().trim().equals("")) {
					listInconsistencia.add("Campo Registro ANS Operadora Intermediária não pode ser informado quando o campo Relação Operadora for diferente de Contratualizado.");
				}
				if (rpsPrestador.getDtcontratualizacao() != null) {
					listInconsistencia.add("Campo Data Contratualização não pode ser informado quando o campo Relação Operadora for diferente de Contratualizado.");
				}
			}
			// Unlike Inclusão, an empty urgência does not trigger the vínculo rule here.
			if (rpsPrestador.getUrgenciaemergencia() == null || (rpsPrestador.getUrgenciaemergencia() != null && ((rpsPrestador.getUrgenciaemergencia().equals("N") && !"1".equals(rpsPrestador.getClassificacao()))))) {
				if (rpsPrestador.getRpsvinculos() != null && !rpsPrestador.getRpsvinculos().isEmpty()) {
					listInconsistencia.add("Vínculo só poderá ser informado quando o Campo Urgência/Emergência for igual à Sim.");
				}
			}
			if (!listInconsistencia.isEmpty()) {
				inconsistencia.setRpsPrestador(rpsPrestador);
				inconsistencia.setTxInconsistencia(listInconsistencia);
				inconsistenciaList.add(inconsistencia);
			}
		}
		if (inconsistenciaList.isEmpty()) {
			tabIncon = false;
		}
		return inconsistenciaList.isEmpty();
	}
	
	
	/**
	 * Same list-or-single contract as validateInclusao. Exclusão requires only Cnpj/Cpf
	 * Identificação and Município Identificação.
	 */
	public boolean validateExclusao(boolean isList, Rpsprestador rpsPrestadorInformado) {
		this.columnNameCpf = "Cnpj/Cpf Identificação";
		this.columnCpf = false;
		this.columnCpfIdent = true;
		List<Rpsprestador> rpsPrestadorList = new ArrayList<Rpsprestador>();
		if (isList) {
			inconsistenciaList = new ArrayList<Inconsistencia>();
			rpsPrestadorList = this.rpsPrestadorList;
		} else {
			rpsPrestadorList.add(rpsPrestadorInformado);
			txIncList = new ArrayList<String>();
		}

		for (Rpsprestador rpsPrestador : rpsPrestadorList) {

			if (!isList) {
				for (Inconsistencia i : inconsistenciaList) {
					if (i.getRpsPrestador().equals(rpsPrestador)) {
						inconsistenciaList.remove(i);
						break;
					}
				}
			}

			Inconsistencia inconsistencia = new Inconsistencia();
			List<String> listInconsistencia = new ArrayList<String>();

			if (rpsPrestador.getCnpjcpfident() == null || (rpsPrestador.getCnpjcpfident() != null && rpsPrestador.getCnpjcpfident().trim().equals(""))) {
				listInconsistencia.add("Campo Cnpj/Cpf Identificação não foi informado.");
			}
			if (rpsPrestador.getCodigomunicipioibgeident() == null || (rpsPrestador.getCodigomunicipioibgeident() != null && rpsPrestador.getCodigomunicipioibgeident().trim().equals(""))) {
				listInconsistencia.add("Campo Município Identificação não foi informado.");
			}
			if (!listInconsistencia.isEmpty()) {
				inconsistencia.setRpsPrestador(rpsPrestador);
				inconsistencia.setTxInconsistencia(listInconsistencia);
				inconsistenciaList.add(inconsistencia);
			}
		}
		if (inconsistenciaList.isEmpty()) {
			tabIncon = false;
		}
		return inconsistenciaList.isEmpty();
	}


	/**
	 * Same list-or-single contract as validateInclusao. A Vínculo file also requires each
	 * prestador to have at least one vínculo.
	 */
	public boolean validateVinculo(boolean isList, Rpsprestador rpsPrestadorInformado) {
		this.columnNameCpf = "Cnpj/Cpf Identificação";
		this.columnCpf = false;
		this.columnCpfIdent = true;
		List<Rpsprestador> rpsPrestadorList = new ArrayList<Rpsprestador>();
		if (isList) {
			inconsistenciaList = new ArrayList<Inconsistencia>();
			rpsPrestadorList = this.rpsPrestadorList;
		} else {
			rpsPrestadorList.add(rpsPrestadorInformado);
			txIncList = new ArrayList<String>();
		}

		for (Rpsprestador rpsPrestador : rpsPrestadorList) {

			if (!isList) {
				for (Inconsistencia i : inconsistenciaList) {
					if (i.getRpsPrestador().equals(rpsPrestador)) {
						inconsistenciaList.remove(i);
						break;
					}
				}
			}

			Inconsistencia inconsistencia = new Inconsistencia();
			List<String> listInconsistencia = new ArrayList<String>();

			if (rpsPrestador.getCnpjcpfident() == null || (rpsPrestador.getCnpjcpfident() != null && rpsPrestador.getCnpjcpfident().trim().equals(""))) {
				listInconsistencia.add("Campo Cnpj/Cpf Identificação não foi informado.");
			}
			if (rpsPrestador.getCodigomunicipioibgeident() == null || (rpsPrestador.getCodigomunicipioibgeident() != null && rpsPrestador.getCodigomunicipioibgeident().trim().equals(""))) {
				listInconsistencia.add("Campo Município Identificação não foi informado.");
			}
			if (rpsPrestador.getRpsvinculos() == null || (rpsPrestador.getRpsvinculos() != null && rpsPrestador.getRpsvinculos().isEmpty())) {
				listInconsistencia.add("Vínculo não foi informado.");
			}

			if (!listInconsistencia.isEmpty()) {
				inconsistencia.setRpsPrestador(rpsPrestador);
				inconsistencia.setTxInconsistencia(listInconsistencia);
				inconsistenciaList.add(inconsistencia);
			}
		}
		if (inconsistenciaList.isEmpty()) {
			tabIncon = false;
		}
		return inconsistenciaList.isEmpty();
	}

	
	
	public void selectIn() {
		txIncList = new ArrayList<String>();
		for (String texto : inconsistenciaEdit.getTxInconsistencia()) {
			addTxIncList(texto);
		}
	}

	public void addTxIncList(String texto) {
		this.txIncList.add(texto);
	}
	
	
	/**
	 * Opens the prestador tab (2) in edit mode for the inconsistency's prestador. Null CNES and
	 * município show as "".
	 */
	public void editPrestadorIncon() {
		this.modoTelaPrest = false;
		this.rpsPrestadorEdit = inconsistenciaEdit.getRpsPrestador();

		if (inconsistenciaEdit.getRpsPrestador() != null) {
			setClassificacao(inconsistenciaEdit.getRpsPrestador().getClassificacao());
			setCpf(inconsistenciaEdit.getRpsPrestador().getCnpjcpf());

			if (inconsistenciaEdit.getRpsPrestador().getCnes() != null) {
				setCnes(inconsistenciaEdit.getRpsPrestador().getCnes());
			} else {
				setCnes("");
			}

			if (inconsistenciaEdit.getRpsPrestador().getCodigomunicipioibge() != null) {
				setMunicipio(inconsistenciaEdit.getRpsPrestador().getCodigomunicipioibge());
			} else {
				setMunicipio("");
			}
			setRelacaoOperadora(inconsistenciaEdit.getRpsPrestador().getRelacaooperadora());
			setDtContratualizacao(inconsistenciaEdit.getRpsPrestador().getDtcontratualizacao());
			setDtInicioPrestServico(inconsistenciaEdit.getRpsPrestador().getDtinicioprestacaoservico());
			setDisponibilidadeServico(inconsistenciaEdit.getRpsPrestador().getDisponibilidadeservico());
			setUrgenciaEmergencia(inconsistenciaEdit.getRpsPrestador().getUrgenciaemergencia());
			setRegistroAnsOperInter(inconsistenciaEdit.getRpsPrestador().getRegistroansoperadora());
			setRazaoSocial(inconsistenciaEdit.getRpsPrestador().getRazaosocial());
			setUf(inconsistenciaEdit.getRpsPrestador().getUf());
			setTipoContratualizacao(inconsistenciaEdit.getRpsPrestador().getTipocontratualizacao());
			setCpfIdent(inconsistenciaEdit.getRpsPrestador().getCnpjcpfident());
			setCnesIdent(inconsistenciaEdit.getRpsPrestador().getCnesident());
			setMunicipioIdent(inconsistenciaEdit.getRpsPrestador().getCodigomunicipioibgeident());
			
		}
		selectAba = 2;
	}

	public void saveData() {
		if (rpsPrestadorList == null || ((rpsPrestadorList == null || rpsPrestadorList.isEmpty()))) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Nenhuma informação referente ao Prestador foi inserida.", null));
			return;
		}

		if (getRegistroANS() == null || (getRegistroANS() != null && getRegistroANS().trim().equals(""))) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Campo Registro ANS (Aba Solicitação) não foi informado.", null));
			return;
		} else if (!isNumber(getRegistroANS().trim(), "Campo Registro ANS (Aba Solicitação) só permite caracter numérico.")) {
			return;
		}

		if (getCnpjOperadora() == null || (getCnpjOperadora() != null && getCnpjOperadora().trim().equals(""))) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Campo CNPJ Operadora (Aba Solicitação) não foi informado.", null));
			return;
		} else if (!isNumber(getCnpjOperadora().trim(), "Campo CNPJ Operadora (Aba Solicitação) só permite caracter numérico.")) {
			return;
		}

		// A failed validation only sets tabIncon and posts a message; it does not return. The
		// record is still saved below, with aoinconsistencia set to "S". Each validator is reached
		// only for its own type code, and getTpArquivo() must be non-null here.
		if (this.getTpArquivo().equals("I") && !validateInclusao(true, null)) {
			tabIncon = true;
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Foram encontradas inconsistências nos dados informados. \n Verifique a aba Inconsistência.", null));
		}

		if (this.getTpArquivo().equals("A") && !validateAlteracao(true, null)) {
			tabIncon = true;
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Foram encontradas inconsistências nos dados informados. \n Verifique a aba Inconsistência.", null));
		}

		if (this.getTpArquivo().equals("E") && !validateExclusao(true, null)) {
			tabIncon = true;
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Foram encontradas inconsistências nos dados informados. \n Verifique a aba Inconsistência.", null));
		}

		if (this.getTpArquivo().equals("V") && !validateVinculo(true, null)) {
			tabIncon = true;
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Foram encontradas inconsistências nos dados informados. \n Verifique a aba Inconsistência.", null));
		}

		// modoTela true builds a new control → solicitação → nosso números/prestadores graph,
		// links both ways, and hands it to createRpsControle in one call.
		if (this.modoTela) {
			Rpscontrole rpsControle = new Rpscontrole();
			List<Rpssolicitacao> rpsSolList = new ArrayList<Rpssolicitacao>();
			Rpssolicitacao rpsSol = new Rpssolicitacao();
			List<Rpsnossonumero> rpsNossoNumeroList = new ArrayList<Rpsnossonumero>();
			List<Rpsprestador> rpsPrestadorList = new ArrayList<Rpsprestador>();
			try {
				rpsSol.setCnpjoperadora(getCnpjOperadora());
				rpsSol.setIsencaoonus(getIsencaoOnus());
				if (getRegistroANS() != null && !getRegistroANS().trim().equals("")) {
					// isNumber accepts text such as "12.5", but Integer.parseInt rejects it. Here
					// the NumberFormatException is caught just below.
					rpsSol.setNrregistroans(Integer.parseInt(getRegistroANS().trim()));
				}
	
				rpsControle.setDtinclusao(new Date());
				rpsControle.setTparquivo(this.getTpArquivo());
				if (tabIncon) {
					rpsControle.setAoinconsistencia("S");
				} else {
					rpsControle.setAoinconsistencia("N");
				}
				rpsSol.setRpscontrole(rpsControle);
	
				for (Rpsnossonumero rpsNossoNumero : nossoNumeroList) {
					rpsNossoNumero.setRpssolicitacao(rpsSol);
					rpsNossoNumeroList.add(rpsNossoNumero);
				}
				rpsSol.setRpsnossonumeros(rpsNossoNumeroList);
	
				for (Rpsprestador rpsPrestador : this.rpsPrestadorList) {
					rpsPrestador.setRpssolicitacao(rpsSol);
					rpsPrestadorList.add(rpsPrestador);
				}
				rpsSol.setRpsprestadors(rpsPrestadorList);
	
				rpsSolList.add(rpsSol);
				rpsControle.setRpssolicitacaos(rpsSolList);
	
				this.mnRpsControle.createRpsControle(rpsControle);
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro na inclusão dos dados. " + e.getMessage(), null));
				return;
			}

		} else {
			Rpssolicitacao rpsSolEdit = null;
			// The loop keeps only the last solicitação of the control record, so edit mode works
			// on one solicitação. It needs a control record with at least one solicitação.
			for (Rpssolicitacao r : rpsControleEdit.getRpssolicitacaos()) {
				rpsSolEdit = r;
			}
			rpsSolEdit.setCnpjoperadora(getCnpjOperadora());
			rpsSolEdit.setIsencaoonus(getIsencaoOnus());
			if (getRegistroANS() != null && !getRegistroANS().trim().equals("")) {
				rpsSolEdit.setNrregistroans(Integer.parseInt(getRegistroANS()));
			}
			if (tabIncon) {
				rpsControleEdit.setAoinconsistencia("S");
			} else {
				rpsControleEdit.setAoinconsistencia("N");
			}

			// The control record's solicitação collection is set to null before updateRpsControle,
			// so this update carries only the control fields. The solicitação and its nosso
			// números, prestadores and vínculos are written by the separate calls that follow.
			rpsControleEdit.setRpssolicitacaos(null);
			try {
				this.mnRpsControle.updateRpsControle(rpsControleEdit);
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha ao Alterar dados de Controle (Campo Inconsistência).  " + e.getMessage(), null));
			}

			this.mnRpsSolicitacao.updateRpsSolicitacao(rpsSolEdit);
			try {
				// Syncs the in-memory nossoNumeroList with the stored solicitação in both
				// directions. Entries missing from the stored list are created, and stored entries
				// missing from the in-memory list are deleted. Membership uses the entities'
				// equals.
				for (Rpsnossonumero rpsNossoNumero : nossoNumeroList) {
					if (!rpsSolEdit.getRpsnossonumeros().contains(rpsNossoNumero)) {
						rpsNossoNumero.setRpssolicitacao(rpsSolEdit);
						this.mnRpsNossoNumero.createRpsNossoNumero(rpsNossoNumero);
					}
				}
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro Incluindo Nosso Número. \nErro:" + e.getMessage(), null));
			}

			try {
				for (Rpsnossonumero rpsNossoNumero : rpsSolEdit.getRpsnossonumeros()) {
					if (!nossoNumeroList.contains(rpsNossoNumero)) {
						this.mnRpsNossoNumero.deleteRpsNossoNumero(rpsNossoNumero);
					}
				}
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro Excluindo Nosso Número. \nErro:" + e.getMessage(), null));
			}

			// Each sync step has its own catch. A failure posts a message and the remaining steps
			// still run.
			try {
				for (Rpsprestador rpsPrestador : this.rpsPrestadorList) {
					if (!rpsSolEdit.getRpsprestadors().contains(rpsPrestador)) {
						rpsPrestador.setRpssolicitacao(rpsSolEdit);
						this.mnRpsPrestador.createRpsPrestador(rpsPrestador);
					}
				}
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro Incluindo Prestador. \nErro:" + e.getMessage(), null));
			}

			// Deletes stored vínculos that were removed on screen. removeCodigoPlano and
			// removeNumeroRegistro queue only those with nrsequencial > 0.
			for (Rpsvinculo rpsVinculo : rpsVinculoListExc) {
				this.mnRpsVinculo.deleteRpsVinculo(rpsVinculo.getNrsequencial());
			}
			
			try {
				for (Rpsprestador rpsPrestador : rpsSolEdit.getRpsprestadors()) {
					if (!this.rpsPrestadorList.contains(rpsPrestador)) {
							
						// The prestador's vínculos are deleted by prestador id before the
						// prestador itself, so children go first.
						this.mnRpsVinculo.deleteByIdPrest(rpsPrestador.getNrsequencial());
						this.mnRpsPrestador.deleteRpsPrestador(rpsPrestador);
					}
				}
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro Excluindo Prestador. \nErro:" + e.getMessage(), null));
			}
		}
		// Re-runs the search, and loadData begins with cleanData, so the form and edit state are
		// cleared after every save.
		loadData();
	}

	/**
	 * cleanData sets selectAba to 0, so the tab and modoTela are set again after it.
	 */
	public void addData() {
		cleanData();
		// A new request belongs to no stored record: without this, addNossoNumero and addPrestador
		// would link to the record edited before, whose solicitações saveData has set to null.
		rpsControleEdit = null;
		modoInclusao();
		if (getRpsPrestadorList() != null) {
			getRpsPrestadorList().clear();
		}
		modoTela = true;
		selectAba = 1;
	}

	public void cancelData() {
		cleanSolicitacao();
		cleanPrestador();
		if (rpsPrestadorList != null) {
			rpsPrestadorList.clear();
		}
		cleanVinculo();
		cleanInconsistencia();
		cleanVar();
		selectAba = 0;
	}

	public void cleanData() {
		cleanSolicitacao();
		cleanPrestador();
		if (rpsPrestadorList != null) {
			rpsPrestadorList.clear();
		}
		cleanVinculo();
		cleanInconsistencia();
		cleanVar();
		selectAba = 0;
	}

	public void cleanPesquisa() {
		if (informationList != null) {
			informationList.clear();
		}
	}

	/**
	 * Setting "" for registro ANS and CNPJ lets their getters fall back to the system-property
	 * defaults.
	 */
	public void cleanSolicitacao() {
		setRegistroANS("");
		setCnpjOperadora("");
		setIsencaoOnus("");
		setTpArquivo("");
		this.nossoNumeroList = new ArrayList<Rpsnossonumero>();
	}

	public void cleanPrestador() {
		setClassificacao("");
		setCpf("");
		setCnes("");
		setMunicipio("");
		setRelacaoOperadora("");
		setDtContratualizacao(null);
		setDtInicioPrestServico(null);
		setDisponibilidadeServico("");
		setUrgenciaEmergencia("");
		setRegistroAnsOperInter("");
		setRazaoSocial("");
		setUf("");
		setTipoContratualizacao("");
		setCpfIdent("");
		setMunicipioIdent("");
		setCnesIdent("");
		modoTelaPrest = true;
	}
	
	public void cleanVinculo() {
		setDescCodigoPlanoSaude("");
		this.numeroRegistroList = new ArrayList<Rpsvinculo>();
		this.codigoPlanoList = new ArrayList<Rpsvinculo>();
		this.prestadorSel = "";
	}

	public void cleanInconsistencia() {
		tabIncon = false;
		this.inconsistenciaList = new ArrayList<Inconsistencia>();
		this.txIncList = new ArrayList<String>();
	}

	public void cleanVar() {
		visibleTabPesq = true;
		visibleTabSol = true;
		visibleTabVinculo = true;
		visibleButtonRegisterAndCancel = false;
		visibleButtonCleanAndPesq = true;
		prestadorSel = "";
		modoTela = true;
		modoTelaPrest = true;
		infoPesq = "";
		modalExpanded = false;
		modalCadPrest = true;
		modalCadAlteracao = false;
		disabledTpArquivo = false;
		disabledNossoNumero = false;
		tabIncon = false;
		infoPesqPlano = "";
		modalExpandedPlano = false;
		modalRenderedPlano = false;
		modalCadVinculo = true;
		modalRendered = false;
		modalRenderedPrest = false;
		autoCentre = true;
		modalRenderedXML = false;
		rpsVinculoListExc.clear();
	}

	public void modoInclusao() {
		selectAba = 1;
		visibleTabPesq = false;
		visibleTabSol = true;
		visibleButtonRegisterAndCancel = true;
		visibleButtonCleanAndPesq = false;
		disabledTpArquivo = false;
	}

	/**
	 * modoTela false sends the next saveData down the update branch.
	 */
	public void modoAlteracao() {
		selectAba = 1;
		visibleTabPesq = false;
		visibleTabSol = true;
		visibleButtonRegisterAndCancel = true;
		visibleButtonCleanAndPesq = false;
		disabledTpArquivo = true;
		modoTela = false;
	}

	public void modoPesquisa() {
		visibleTabPesq = true;
		visibleButtonRegisterAndCancel = false;
		visibleButtonCleanAndPesq = true;
	}

	/**
	 * Type codes are I Inclusão, A Alteração, E Exclusão and V Vínculo. The empty item comes last.
	 */
	public List<SelectItem> getTpArquivoItems() {
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();
		tpIdentificItems.add(new SelectItem("I", "I - Inclusão"));
		tpIdentificItems.add(new SelectItem("A", "A - Alteração"));
		tpIdentificItems.add(new SelectItem("E", "E - Exclusão"));
		tpIdentificItems.add(new SelectItem("V", "V - Vínculo"));
		tpIdentificItems.add(new SelectItem("", ""));
		return tpIdentificItems;
	}

	public List<SelectItem> getTpArquivoItemsEdit() {
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();
		tpIdentificItems.add(new SelectItem("I", "I - Inclusão"));
		tpIdentificItems.add(new SelectItem("A", "A - Alteração"));
		tpIdentificItems.add(new SelectItem("E", "E - Exclusão"));
		tpIdentificItems.add(new SelectItem("V", "V - Vínculo"));
		tpIdentificItems.add(new SelectItem("", ""));
		return tpIdentificItems;
	}

	public List<SelectItem> getIsencaoOnusItems() {
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();
		tpIdentificItems.add(new SelectItem("S", "Sim"));
		tpIdentificItems.add(new SelectItem("N", "Não"));
		tpIdentificItems.add(new SelectItem("", ""));
		return tpIdentificItems;
	}

	public List<SelectItem> getClassificacaoItems() {
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();
		tpIdentificItems.add(new SelectItem("1", "1 - Assistência Hospitalar"));
		tpIdentificItems.add(new SelectItem("2", "2 - Serviços de Alta Complexidade"));
		tpIdentificItems.add(new SelectItem("3", "3 - Demais Estabelecimentos"));
		tpIdentificItems.add(new SelectItem("", ""));
		return tpIdentificItems;
	}

	public List<SelectItem> getUfItems() {
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();
		tpIdentificItems.add(new SelectItem("AC", "AC - Acre"));
		tpIdentificItems.add(new SelectItem("AL", "AL - Alagoas"));
		tpIdentificItems.add(new SelectItem("AP", "AP - Amapá"));
		tpIdentificItems.add(new SelectItem("AM", "AM - Amazonas"));
		tpIdentificItems.add(new SelectItem("BA", "BA - Bahia"));
		tpIdentificItems.add(new SelectItem("CE", "CE - Ceará"));
		tpIdentificItems.add(new SelectItem("DF", "DF - Distrito Federal"));
		tpIdentificItems.add(new SelectItem("ES", "ES - Espírito Santo"));
		tpIdentificItems.add(new SelectItem("GO", "GO - Goiás"));
		tpIdentificItems.add(new SelectItem("MA", "MA - Maranhão"));
		tpIdentificItems.add(new SelectItem("MT", "MT - Mato Grosso"));
		tpIdentificItems.add(new SelectItem("MS", "MS - Mato Grosso do Sul"));
		tpIdentificItems.add(new SelectItem("MG", "MG - Minas Gerais"));
		tpIdentificItems.add(new SelectItem("PA", "PA - Pará"));
		tpIdentificItems.add(new SelectItem("PB", "PB - Paraíba"));
		tpIdentificItems.add(new SelectItem("PR", "PR - Paraná"));
		tpIdentificItems.add(new SelectItem("PE", "PE - Pernambuco"));
		tpIdentificItems.add(new SelectItem("PI", "PI - Piauí"));
		tpIdentificItems.add(new SelectItem("RJ", "RJ - Rio de Janeiro"));
		tpIdentificItems.add(new SelectItem("RN", "RN - Rio Grande do Norte"));
		tpIdentificItems.add(new SelectItem("RS", "RS - Rio Grande do Sul"));
		tpIdentificItems.add(new SelectItem("RO", "RO - Rondônia"));
		tpIdentificItems.add(new SelectItem("RR", "RR - Roraima"));
		tpIdentificItems.add(new SelectItem("SC", "SC - Santa Catarina"));
		tpIdentificItems.add(new SelectItem("SP", "SP - São Paulo"));
		tpIdentificItems.add(new SelectItem("SE", "SE - Sergipe"));
		tpIdentificItems.add(new SelectItem("TO", "TO - Tocantins"));
		tpIdentificItems.add(new SelectItem("", ""));
		return tpIdentificItems;
	}

	public List<SelectItem> getRelacaoOperadoraItems() {
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();
		tpIdentificItems.add(new SelectItem("C", "C - Contratualizado"));
		tpIdentificItems.add(new SelectItem("P", "P - Próprio"));
		tpIdentificItems.add(new SelectItem("", ""));
		return tpIdentificItems;
	}

	public List<SelectItem> getTipoContratualizacaoItems() {
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();
		tpIdentificItems.add(new SelectItem("I", "I - Indireto"));
		tpIdentificItems.add(new SelectItem("D", "D - Direto"));
		tpIdentificItems.add(new SelectItem("", ""));
		return tpIdentificItems;
	}

	public List<SelectItem> getDisponibilidadeItems() {
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();
		tpIdentificItems.add(new SelectItem("T", "T - Total"));
		tpIdentificItems.add(new SelectItem("P", "P - Parcial"));
		tpIdentificItems.add(new SelectItem("", ""));
		return tpIdentificItems;
	}

	public List<SelectItem> getUrgenciaEmergenciaItems() {
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();
		tpIdentificItems.add(new SelectItem("N", "Não"));
		tpIdentificItems.add(new SelectItem("S", "Sim"));
		tpIdentificItems.add(new SelectItem("", ""));
		return tpIdentificItems;
	}

	/**
	 * Searches control records by date range, and by type when tpArquivoPesq is set. The form is
	 * cleared first. A row gets a download resource only when its file exists under
	 * rps.generated.dir; otherwise its resource stays null.
	 */
	public void loadData() {
		informationList = new ArrayList<RpsControleFileGenerated>();
		List<Rpscontrole> listRpsControle = new ArrayList<Rpscontrole>();
		cleanData();
		if (this.getDtInicio() == null || this.getDtInicio().equals("") || this.getDtFim() == null || this.getDtFim().equals("")) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Os Campos Data Inicial e Data Final são necessários para a pesquisa", null));
			return;
		}
		if (this.getTpArquivoPesq() != null && !this.getTpArquivoPesq().trim().equals("")) {
			listRpsControle = mnRpsControle.findByDateAndTpArquivo(this.getDtInicio(), this.getDtFim(), this.getTpArquivoPesq());
		} else {
			listRpsControle = mnRpsControle.findByDate(this.getDtInicio(), this.getDtFim());
		}

		RpsControleFileGenerated rpsControleFileGenerated = null;
		String dirArquivo = null;
		for (Rpscontrole rps : listRpsControle) {
			dirArquivo = System.getProperty("rps.generated.dir", System.getProperty("user.dir")) + "/" + rps.getNoarquivo();
			rpsControleFileGenerated = new RpsControleFileGenerated();
			rpsControleFileGenerated.setRpsControle(rps);

			if (new File(dirArquivo).exists()) {
				rpsControleFileGenerated.setResource(getFileResource(dirArquivo));
			}

			informationList.add(rpsControleFileGenerated);
		}
		if (informationList == null || (informationList != null && informationList.isEmpty())) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "A pesquisa não retornou dados.", null));
		}
	}

	/**
	 * Deletes the selected control record, clears the form parts and closes the confirmation
	 * modal. A failed delete only posts a message.
	 */
	public void removeInformationControl() {
		try {
			mnRpsControle.deleteRpsControle(rpsControleEdit);
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha ao excluir os dados. " + e.getMessage(), null));
		}
		// The table holds RpsControleFileGenerated rows: the row of the deleted record leaves it.
		for (RpsControleFileGenerated row : this.informationList) {
			if (row.getRpsControle() == rpsControleEdit) {
				this.informationList.remove(row);
				break;
			}
		}
		cleanSolicitacao();
		cleanPrestador();
		cleanVinculo();
		toggleModal(null);
	}

	/**
	 * Loads the selected control record into the form for editing. modoAlteracao sets modoTela to
	 * false, so saveData takes the update branch. The whole list is then revalidated to set
	 * tabIncon. tparquivo must be non-empty; only its first character is used as the type code.
	 */
	public void editInformationControl() {
		this.cleanSolicitacao();
		this.disabledTpArquivo = true;
		this.rpsPrestadorList = new ArrayList<Rpsprestador>();
		if (rpsControleEdit != null) {
			if (rpsControleEdit.getTparquivo().substring(0, 1).equals("A")) {
				this.modalCadAlteracao = true;
			}
			if (rpsControleEdit.getRpssolicitacaos() != null) {
				for (Rpssolicitacao rpsSol : rpsControleEdit.getRpssolicitacaos()) {
					setCnpjOperadora(rpsSol.getCnpjoperadora());
					setRegistroANS(rpsSol.getNrregistroans().toString());
					setIsencaoOnus(rpsSol.getIsencaoonus());
					setTpArquivo(rpsControleEdit.getTparquivo().substring(0, 1));
					// For "E", tipoArquivoChange replaces nossoNumeroList with an empty list. The
					// stored nosso números are added after that, so they survive the reset.
					tipoArquivoChange(rpsControleEdit.getTparquivo().substring(0, 1));

					// cleanSolicitacao at the top assigned a fresh list, so nossoNumeroList is
					// non-null here.
					nossoNumeroList.addAll(rpsSol.getRpsnossonumeros());
					rpsPrestadorList.addAll(rpsSol.getRpsprestadors());

					modoAlteracao();
				}
			}

			if (getTpArquivo().equals("I")) {
				validateInclusao(true, null);
			} else if (getTpArquivo().equals("A")) {
				validateAlteracao(true, null);
			} else if (getTpArquivo().equals("E")) {
				validateExclusao(true, null);
			} else if (getTpArquivo().equals("V")) {
				validateVinculo(true, null);
			}

			if (this.inconsistenciaList != null && !this.inconsistenciaList.isEmpty()) {
				tabIncon = true;
			} else {
				tabIncon = false;
			}
		}

	}

	public String getCaptionIncluirNossoNumero() {
		return "Incluir nosso número";
	}

	public void setCaptionIncluirNossoNumero(String captionIncluirNossoNumero) {
		this.captionIncluirNossoNumero = captionIncluirNossoNumero;
	}

	/**
	 * In edit mode the new nosso número is linked to the last solicitação of the selected record.
	 */
	public void addNossoNumero() {
		if (getNossoNumero() == null || (getNossoNumero() != null && getNossoNumero().trim().equals(""))) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Para adicionar um novo nosso número, é necessário preencher o campo.", null));
		} else {
			Rpsnossonumero rpsNossoNumero = new Rpsnossonumero();
			rpsNossoNumero.setNossonumero(getNossoNumero());

			if (getNossoNumero() == null) {
				nossoNumeroList = new ArrayList<Rpsnossonumero>();
			}

			if (rpsControleEdit != null) {
				for (Rpssolicitacao rpsSol : rpsControleEdit.getRpssolicitacaos()) {
					rpsNossoNumero.setRpssolicitacao(rpsSol);
				}
			}
			nossoNumeroList.add(rpsNossoNumero);
			setNossoNumero("");
		}
	}

	/**
	 * Memory only; the stored nosso número is deleted by the diff in saveData.
	 */
	public void removeNossoNumero() {
		this.nossoNumeroList.remove(this.rpsNossoNumeroEdit);
		toggleModal(null);
	}

	public void addPrestador() {
		if (this.getTpArquivo().equals("I")) {
			if (getRazaoSocial() == null || (getRazaoSocial() != null && getRazaoSocial().trim().equals("")) || getCpf() == null || (getCpf() != null && getCpf().trim().equals(""))) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Necessário preencher os Campos Razão Social e Cnpj/Cpf.", null));
				return;
			}
		}
		if (this.getTpArquivo().equals("A") || this.getTpArquivo().equals("E") || this.getTpArquivo().equals("V")) {
			if (getCpfIdent() == null || (getCpfIdent() != null && getCpfIdent().trim().equals(""))) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Necessário preencher o Campo Cnpj/Cpf Identificação.", null));
				return;
			}
		}
		
		if (getCpf() != null && !getCpf().trim().equals("")) {
			
			if (!isNumber(getCpf().trim(), "Campo Cnpj/Cpf só permite caracter numérico.")) {
				return;
			}
		}

		if (getCnes() != null && !getCnes().trim().equals("")) {
			if (!isNumber(getCnes().trim(), "Campo CNES só permite caracter numérico.")) {
				return;
			}
		}

		if (this.getTpArquivo().equals("I")) {
			if (getMunicipio() != null && getMunicipio().trim().equals("")) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Necessário preencher o Campo Município.", null));
				return;
			}
		}
		if (getMunicipio() != null && !getMunicipio().trim().equals("")) {
			if (!isNumber(getMunicipio().trim(), "Campo Município só permite caracter numérico.")) {
				return;
			}
		}

		if (this.getTpArquivo().equals("A") || this.getTpArquivo().equals("E") || this.getTpArquivo().equals("V")) {
			if (getCnesIdent() != null && !getCnesIdent().trim().equals("")) {
				if (!isNumber(getCnesIdent().trim(), "Campo CNES Identificação só permite caracter numérico.")) {
					return;
				}
			}

			if (getMunicipioIdent() != null && !getMunicipioIdent().trim().equals("")) {
				if (!isNumber(getMunicipioIdent().trim(), "Campo Município Identificação só permite caracter numérico.")) {
					return;
				}
			}

			if (getCpfIdent() != null && !getCpfIdent().trim().equals("")) {
				if (!isNumber(getCpfIdent().trim(), "Campo Cnpj/Cpf Identificação só permite caracter numérico.")) {
					return;
				}
			}
		}
		
		Rpsprestador rpsPrestador = new Rpsprestador();
		if (!modoTelaPrest) {
			// The duplicate key is Cnpj/Cpf for "I" and Cnpj/Cpf Identificação otherwise. The scan
			// runs only when the edited key changed, so re-saving a prestador does not match its
			// own row.
			if (this.getTpArquivo().equals("I") && !getCpf().equals(rpsPrestadorEdit.getCnpjcpf()) || !this.getTpArquivo().equals("I") && !getCpfIdent().equals(rpsPrestadorEdit.getCnpjcpfident())) {
				for (Rpsprestador rpsP : this.rpsPrestadorList) {
					if (this.getTpArquivo().equals("I")) {
						if (getCpf().equals(rpsP.getCnpjcpf())) {
							FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador já foi inserido com o Cnpj/Cpf informado.", null));
							return;
						}
					} else {
						if (getCpfIdent().equals(rpsP.getCnpjcpfident())) {
							FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador já foi inserido com o Cnpj/Cpf Identificação informado.", null));
							return;
						}
					}
				}
			}
			// Edit mode updates rpsPrestadorEdit in place. That object is already in
			// rpsPrestadorList, which is why nothing is added at the end for this path.
			rpsPrestadorEdit.setClassificacao(getClassificacao());
			if (getCpf() != null && !getCpf().trim().equals("")) {
				rpsPrestadorEdit.setCnpjcpf(getCpf().trim().replaceAll("\\.", "").replaceAll("-", ""));
			} else {
				rpsPrestadorEdit.setCnpjcpf("");
			}

			if (getCnes() != null && !getCnes().trim().equals("")) {
				rpsPrestadorEdit.setCnes(getCnes());
			} else {
				rpsPrestadorEdit.setCnes("");
			}

			if (getMunicipio() != null) {
				rpsPrestadorEdit.setCodigomunicipioibge(getMunicipio());
			} else {
				rpsPrestadorEdit.setCodigomunicipioibge("");
			}

			rpsPrestadorEdit.setRelacaooperadora(getRelacaoOperadora());
			rpsPrestadorEdit.setDtcontratualizacao(getDtContratualizacao());
			rpsPrestadorEdit.setDtinicioprestacaoservico(getDtInicioPrestServico());
			rpsPrestadorEdit.setDisponibilidadeservico(getDisponibilidadeServico());
			rpsPrestadorEdit.setUrgenciaemergencia(getUrgenciaEmergencia());
			rpsPrestadorEdit.setRegistroansoperadora(getRegistroAnsOperInter());
			rpsPrestadorEdit.setRazaosocial(getRazaoSocial());
			rpsPrestadorEdit.setUf(getUf());
			rpsPrestadorEdit.setTipocontratualizacao(getTipoContratualizacao());

			if (getCnesIdent() != null && !getCnesIdent().trim().equals("")) {
				rpsPrestadorEdit.setCnesident(getCnesIdent());
			} else {
				rpsPrestadorEdit.setCnesident("");
			}

			rpsPrestadorEdit.setCodigomunicipioibgeident(getMunicipioIdent());
			rpsPrestadorEdit.setCnpjcpfident(getCpfIdent());

			// For "E" and "V" the identification Cnpj/Cpf is also copied into the plain Cnpj/Cpf,
			// with dots removed.
			if (this.getTpArquivo().equals("E") || this.getTpArquivo().equals("V")) {
				if (getCnesIdent() != null && !getCnesIdent().trim().equals("")) {
					rpsPrestadorEdit.setCnesident(getCnesIdent());
				}
				if (getMunicipioIdent() != null && !getMunicipioIdent().trim().equals("")) {
					rpsPrestadorEdit.setCodigomunicipioibgeident(getMunicipioIdent());
				}
				if (getCpfIdent() != null && !getCpfIdent().trim().equals("")) {
					rpsPrestadorEdit.setCnpjcpf(getCpfIdent().trim().replace(".", ""));
				}
			}
		} else {
			if (rpsPrestadorList != null && !rpsPrestadorList.isEmpty()) {
				for (Rpsprestador rpsP : this.rpsPrestadorList) {
					if (this.getTpArquivo().equals("I")) {
						if (getCpf().equals(rpsP.getCnpjcpf())) {
							FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador já foi inserido com o Cnpj/Cpf informado.", null));
							return;
						}
					} else {
						if (getCpfIdent().equals(rpsP.getCnpjcpfident())) {
							FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador já foi inserido com o Cnpj/Cpf Identificação informado.", null));
							return;
						}
					}
				}
			}
			try {
				rpsPrestador.setClassificacao(getClassificacao());
				if (getCpf() != null && !getCpf().trim().equals("")) {
					rpsPrestador.setCnpjcpf(getCpf().trim().replace(".", ""));
				}

				if (getCnes() != null && !getCnes().trim().equals("")) {
					rpsPrestador.setCnes(getCnes());
				} else {
					rpsPrestador.setCnes("");
				}

				rpsPrestador.setCodigomunicipioibge(getMunicipio());
				rpsPrestador.setRelacaooperadora(getRelacaoOperadora());
				rpsPrestador.setDtcontratualizacao(getDtContratualizacao());
				rpsPrestador.setDtinicioprestacaoservico(getDtInicioPrestServico());
				rpsPrestador.setDisponibilidadeservico(getDisponibilidadeServico());
				rpsPrestador.setUrgenciaemergencia(getUrgenciaEmergencia());
				rpsPrestador.setRegistroansoperadora(getRegistroAnsOperInter());
				rpsPrestador.setRazaosocial(getRazaoSocial());
				rpsPrestador.setUf(getUf());
				rpsPrestador.setTipocontratualizacao(getTipoContratualizacao());
				if (getCnesIdent() != null && !getCnesIdent().trim().equals("")) {
					rpsPrestador.setCnesident(getCnesIdent());
				}
				if (getMunicipioIdent() != null && !getMunicipioIdent().trim().equals("")) {
					rpsPrestador.setCodigomunicipioibgeident(getMunicipioIdent());
				}
				rpsPrestador.setCnpjcpfident(getCpfIdent());
				if (this.getTpArquivo().equals("E") || this.getTpArquivo().equals("V")) {
					if (getCnesIdent() != null && !getCnesIdent().trim().equals("")) {
						rpsPrestador.setCnesident(getCnesIdent());
					}
					if (getMunicipioIdent() != null && !getMunicipioIdent().trim().equals("")) {
						rpsPrestador.setCodigomunicipioibgeident(getMunicipioIdent());
					}
					if (getCpfIdent() != null && !getCpfIdent().trim().equals("")) {
						rpsPrestador.setCnpjcpf(getCpfIdent().trim().replace(".", ""));
					}
				}
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro " + e.getMessage(), null));
			}
		}
		if (this.rpsPrestadorList == null) {
			this.rpsPrestadorList = new ArrayList<Rpsprestador>();
		}
		if (modoTelaPrest) {
			this.rpsPrestadorList.add(rpsPrestador);
		}

		if (rpsControleEdit != null) {
			for (Rpssolicitacao rpsSol : rpsControleEdit.getRpssolicitacaos()) {
				rpsPrestador.setRpssolicitacao(rpsSol);
			}
		}
		// Re-checks only this prestador, and only when inconsistencies are already listed.
		// Otherwise validation happens at save time.
		if (inconsistenciaList != null && !inconsistenciaList.isEmpty()) {
			if (this.getTpArquivo().equals("I")) {
				validateInclusao(false, (modoTelaPrest ? rpsPrestador : rpsPrestadorEdit));
			} else if (this.getTpArquivo().equals("A")) {
				validateAlteracao(false, (modoTelaPrest ? rpsPrestador : rpsPrestadorEdit));
			} else if (this.getTpArquivo().equals("E")) {
				validateExclusao(false, (modoTelaPrest ? rpsPrestador : rpsPrestadorEdit));
			} else if (getTpArquivo().equals("V")) {
				validateVinculo(false, (modoTelaPrest ? rpsPrestador : rpsPrestadorEdit));
			}
		}
		// cleanPrestador sets modoTelaPrest back to true, so the next call to addPrestador adds a
		// new row.
		cleanPrestador();
	}

	
	/**
	 * Fills the prestador form from rpsPrestadorEdit and selects its inconsistency, if any.
	 * inconsistenciaList must be non-null. modoTelaPrest false makes addPrestador update this
	 * object.
	 */
	public void editPrestador() {
		cleanPrestador();
		modoTelaPrest = false;
		for (Inconsistencia i : inconsistenciaList) {
			if (this.rpsPrestadorEdit.equals(i.getRpsPrestador())) {
				this.inconsistenciaEdit = i;
				break;
			}
		}
		if (rpsPrestadorEdit != null) {
			setClassificacao(rpsPrestadorEdit.getClassificacao());
			setCpf(rpsPrestadorEdit.getCnpjcpf());
			// CNES must parse as an int here. "0" or any value not above zero shows as blank, so
			// "0000000" shows as empty.
			if (rpsPrestadorEdit.getCnes() != null && !rpsPrestadorEdit.getCnes().equals("") && Integer.parseInt(rpsPrestadorEdit.getCnes()) > 0) {
				setCnes(rpsPrestadorEdit.getCnes().toString());
			} else {
				setCnes("");
			}

			setMunicipio(rpsPrestadorEdit.getCodigomunicipioibge());
			setRelacaoOperadora(rpsPrestadorEdit.getRelacaooperadora());
			setDtContratualizacao(rpsPrestadorEdit.getDtcontratualizacao());
			setDtInicioPrestServico(rpsPrestadorEdit.getDtinicioprestacaoservico());
			setDisponibilidadeServico(rpsPrestadorEdit.getDisponibilidadeservico());
			setUrgenciaEmergencia(rpsPrestadorEdit.getUrgenciaemergencia());
			setRegistroAnsOperInter(rpsPrestadorEdit.getRegistroansoperadora());
			setRazaoSocial(rpsPrestadorEdit.getRazaosocial());
			setUf(rpsPrestadorEdit.getUf());
			setTipoContratualizacao(rpsPrestadorEdit.getTipocontratualizacao());
			setCpfIdent(rpsPrestadorEdit.getCnpjcpfident());

			if (rpsPrestadorEdit.getCnesident() != null && !rpsPrestadorEdit.getCnesident().equals("") && Integer.parseInt(rpsPrestadorEdit.getCnesident()) > 0) {
				setCnesIdent(rpsPrestadorEdit.getCnesident().toString());
			} else {
				setCnesIdent("");
			}
			setMunicipioIdent(rpsPrestadorEdit.getCodigomunicipioibgeident());
		}
	}

	/**
	 * Exclusão files have no vínculo tab. The prestador's vínculos are split by tpinformacao into
	 * the NR and CD tab lists, and prestadorSel is set, which addCodigoPlano requires.
	 */
	public void editVinculo() {
		if (this.getTpArquivo().equals("E")) {
			return;
		}
		this.codigoPlanoList = new ArrayList<Rpsvinculo>();
		this.numeroRegistroList = new ArrayList<Rpsvinculo>();
		if (rpsPrestadorEdit.getRpsvinculos() != null) {
			for (Rpsvinculo rpsVinculo : rpsPrestadorEdit.getRpsvinculos()) {
				if (rpsVinculo.getTpinformacao().equals("NR")) {
					numeroRegistroList.add(rpsVinculo);
				} else if (rpsVinculo.getTpinformacao().equals("CD")) {
					codigoPlanoList.add(rpsVinculo);
				}
			}
		}
		this.prestadorSel = "Prestador selecionado: " + rpsPrestadorEdit.getRazaosocial();
		selectAba = 3;
	}

	/**
	 * The prestador's inconsistency entry is dropped before the prestador itself. The stored row
	 * is deleted only at the next saveData, when it is missing from the list.
	 */
	public void removePrestador() {
		if (inconsistenciaList != null && !inconsistenciaList.isEmpty()) {
			for (Inconsistencia i : inconsistenciaList) {
				if (i.getRpsPrestador().equals(rpsPrestadorEdit)) {
					inconsistenciaList.remove(i);
					break;
				}
			}
		}
		this.rpsPrestadorList.remove(this.rpsPrestadorEdit);
		cleanVinculo();
		toggleModal(null);
	}

	/**
	 * Adds a vínculo from the selected plano. A duplicate is a vínculo with the same txinformacao
	 * and tpinformacao. With isAllPrest, every prestador with urgência "S" gets its own copy.
	 * Otherwise only rpsPrestadorEdit receives it, and that requires a prestador chosen in
	 * editVinculo (prestadorSel set).
	 */
	public void addCodigoPlano(boolean isAllPrest) {
		Rpsvinculo rpsVinculo = null;
		boolean isAdd = true;
		if (getDescCodigoPlanoSaude() == null || (getDescCodigoPlanoSaude() != null && getDescCodigoPlanoSaude().trim().equals(""))) {
			return;
		}
		if (rpsPrestadorList == null || (rpsPrestadorList != null && rpsPrestadorList.isEmpty())) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Nenhuma informação referente ao Prestador foi inserida.", null));
			setDescCodigoPlanoSaude("");
			return;
		}
		if ((prestadorSel == null || prestadorSel.equals("")) && !isAllPrest) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Prestador não foi selecionado.", null));
			setDescCodigoPlanoSaude("");
			return;
		}
		// For "I" and "A", the selected prestador must have urgência "S", or "N" with
		// classificação "1", to receive a vínculo.
		if ((this.prestadorSel != null && !this.prestadorSel.equals("") && (this.getTpArquivo().equals("I") || this.getTpArquivo().equals("A"))) 
		&& (rpsPrestadorEdit.getUrgenciaemergencia() != null && ((rpsPrestadorEdit.getUrgenciaemergencia().equals("N") && !rpsPrestadorEdit.getClassificacao().equals("1")) || (rpsPrestadorEdit.getUrgenciaemergencia().trim().equals("")))) ) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Vinculo só poderá ser informado quando o Campo Urgência/Emergência for igual à Sim", null));
			return;

		}
		// The code may be at most 20 characters; a 21-character value is rejected with the counts
		// in the message.
		if (getDescCodigoPlanoSaude() != null && !getDescCodigoPlanoSaude().trim().equals("") && getDescCodigoPlanoSaude().length() > 20) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Valor informado é maior que o específicado para o campo. \n Quantidade de caracter informado: " + getDescCodigoPlanoSaude().length() + ". Quantidade correta: " + 20, null));
			return;
		}

		if (this.numeroRegistroList == null) {
			this.numeroRegistroList = new ArrayList<Rpsvinculo>();
		}
		if (this.codigoPlanoList == null) {
			this.codigoPlanoList = new ArrayList<Rpsvinculo>();
		}

		rpsVinculo = new Rpsvinculo();
		// Dots and dashes are removed from the stored text, so "123.456-7" is stored as "1234567".
		rpsVinculo.setTxinformacao(getDescCodigoPlanoSaude().replaceAll("\\.", "").replaceAll("-", ""));

		// The plano's tipoRegulamentacao "1" makes a "NR" vínculo shown in numeroRegistroList; any
		// other value makes "CD" in codigoPlanoList. planoSelect must be set before this call.
		if (this.planoSelect.getTipoRegulamentacao().equals("1")) {
			rpsVinculo.setTpinformacao("NR");
			// This row is added to the tab list before the duplicate check. When the check finds a
			// duplicate, the row is taken out again below.
			this.numeroRegistroList.add(rpsVinculo);
		} else {
			rpsVinculo.setTpinformacao("CD");
			this.codigoPlanoList.add(rpsVinculo);
		}

		if (isAllPrest) {
			for (Rpsprestador rpsPrestador : this.rpsPrestadorList) {
				if (rpsPrestador.getUrgenciaemergencia() != null && rpsPrestador.getUrgenciaemergencia().equals("S")) {
					Rpsvinculo rpsV = new Rpsvinculo();
					rpsV.setTxinformacao(getDescCodigoPlanoSaude().replaceAll("\\.", "").replaceAll("-", ""));
					rpsV.setRpsprestador(rpsPrestador);

					if (this.planoSelect.getTipoRegulamentacao().equals("1")) {
						rpsV.setTpinformacao("NR");
					} else {
						rpsV.setTpinformacao("CD");
					}

					if (rpsPrestador.getRpsvinculos() != null && !rpsPrestador.getRpsvinculos().isEmpty()) {
						for (Rpsvinculo r : rpsPrestador.getRpsvinculos()) {
							if (r.getTxinformacao().equals(rpsV.getTxinformacao()) && r.getTpinformacao().equals(rpsV.getTpinformacao())) {
								isAdd = false;
								break;
							}
						}
						if (isAdd) {
							rpsPrestador.getRpsvinculos().add(rpsV);
						} else {
							// On a duplicate for the selected prestador, the row just listed is
							// removed from the list of the active sub-tab. tabIndex 0 is the NR
							// list and any other value the CD list.
							if (!prestadorSel.equals("") && rpsPrestador.equals(rpsPrestadorEdit)) {
								if (tabIndex == 0) {
									for (Rpsvinculo r : numeroRegistroList) {
										if (r.getTxinformacao().equals(rpsVinculo.getTxinformacao()) && r.getTpinformacao().equals(rpsVinculo.getTpinformacao())) {
											numeroRegistroList.remove(r);
											break;
										}
									}
								} else {
									for (Rpsvinculo r : codigoPlanoList) {
										if (r.getTxinformacao().equals(rpsVinculo.getTxinformacao()) && r.getTpinformacao().equals(rpsVinculo.getTpinformacao())) {
											codigoPlanoList.remove(r);
											break;
										}
									}
								}
							}
						}
					} else {
						rpsPrestador.setRpsvinculos(new ArrayList<Rpsvinculo>());
						rpsPrestador.getRpsvinculos().add(rpsV);
					}
				}
				// The flag is reset for each prestador, so one duplicate does not block the
				// others.
				isAdd = true;
			}
		} else {
			// Labeled block so a duplicate found in the loop can leave both the loop and the block
			// at once.
			vinculo: {
				if (this.rpsPrestadorEdit == null || (this.rpsPrestadorEdit.getRpsvinculos() != null && !this.rpsPrestadorEdit.getRpsvinculos().isEmpty())) {
					for (Rpsvinculo r : rpsPrestadorEdit.getRpsvinculos()) {
						if (r.getTxinformacao().equals(rpsVinculo.getTxinformacao()) && r.getTpinformacao().equals(rpsVinculo.getTpinformacao())) {
							isAdd = false;
							break vinculo;
						}
					}
				} else {
					rpsPrestadorEdit.setRpsvinculos(new ArrayList<Rpsvinculo>());
				}
			}
			if (!isAdd) {
				if (this.planoSelect.getTipoRegulamentacao().equals("1")) {
					for (Rpsvinculo r : numeroRegistroList) {
						if (r.getTxinformacao().equals(rpsVinculo.getTxinformacao()) && r.getTpinformacao().equals(rpsVinculo.getTpinformacao())) {
							this.numeroRegistroList.remove(r);
							break;
						}
					}
				} else {
					for (Rpsvinculo r : codigoPlanoList) {
						if (r.getTxinformacao().equals(rpsVinculo.getTxinformacao()) && r.getTpinformacao().equals(rpsVinculo.getTpinformacao())) {
							this.codigoPlanoList.remove(r);
							break;
						}
					}
				}
			} else {
				// The vínculo added to the tab list is the same object attached to the prestador,
				// so the tab row and the prestador's list share it.
				rpsVinculo.setRpsprestador(rpsPrestadorEdit);
				rpsPrestadorEdit.getRpsvinculos().add(rpsVinculo);
			}
		}
		setDescCodigoPlanoSaude("");
	}

	public void removeCodigoPlano() {
		this.codigoPlanoList.remove(this.rpsVinculoEdit);
		// Matches by text and type rather than identity, because the tab list and the prestador's
		// list may hold different objects.
		for (Rpsvinculo r : rpsPrestadorEdit.getRpsvinculos()) {
			if (r.getTxinformacao().equals(rpsVinculoEdit.getTxinformacao()) && r.getTpinformacao().equals(rpsVinculoEdit.getTpinformacao())) {
				rpsPrestadorEdit.getRpsvinculos().remove(r);
				break;
			}
		}

		// Only vínculos with nrsequencial > 0 are queued for deletion at the next saveData; others
		// live only in memory.
		if (rpsVinculoEdit.getNrsequencial() > 0) {
			rpsVinculoListExc.add(rpsVinculoEdit);
		}

		toggleModal(null);
	}

	public void removeNumeroRegistro() {
		this.numeroRegistroList.remove(this.rpsVinculoEdit);

		for (Rpsvinculo r : rpsPrestadorEdit.getRpsvinculos()) {
			if (r.getTxinformacao().equals(rpsVinculoEdit.getTxinformacao()) && r.getTpinformacao().equals(rpsVinculoEdit.getTpinformacao())) {
				rpsPrestadorEdit.getRpsvinculos().remove(r);
				break;
			}
		}
		if (rpsVinculoEdit.getNrsequencial() > 0) {
			rpsVinculoListExc.add(rpsVinculoEdit);
		}

		toggleModal(null);
	}

	/**
	 * The toggle methods flip the flag, so each open needs exactly one matching close.
	 */
	public void toggleModal(ActionEvent event) {
		modalRendered = !modalRendered;
	}

	public void toggleModalPrest(ActionEvent event) {
		modalRenderedPrest = !modalRenderedPrest;
	}

	public void toggleModalPlano(ActionEvent event) {
		modalRenderedPlano = !modalRenderedPlano;
	}

	/**
	 * Inconsistent data opens the confirmation modal; otherwise the file is generated directly.
	 */
	public void toggleModalXML() {
		if (!this.validaSolicitacao()) {
			this.modalRenderedXML = true;
		} else {
			generateXML();
		}
	}
	
	/**
	 * Reloads the stored record into the form, replacing the current form lists, and validates it.
	 * It returns false only when inconsistencies are found. It returns true when no record is
	 * selected.
	 */
	public boolean validaSolicitacao() {
		this.cleanSolicitacao();
		this.rpsPrestadorList = new ArrayList<Rpsprestador>();
		if (rpsControleEdit != null) {
			if (rpsControleEdit.getRpssolicitacaos() != null) {
				for (Rpssolicitacao rpsSol : rpsControleEdit.getRpssolicitacaos()) {
					setCnpjOperadora(rpsSol.getCnpjoperadora());
					setRegistroANS(rpsSol.getNrregistroans().toString());
					setIsencaoOnus(rpsSol.getIsencaoonus());
					setTpArquivo(rpsControleEdit.getTparquivo().substring(0, 1));
					tipoArquivoChange(rpsControleEdit.getTparquivo().substring(0, 1));

					nossoNumeroList.addAll(rpsSol.getRpsnossonumeros());
					rpsPrestadorList.addAll(rpsSol.getRpsprestadors());
				}
			}

			if (getTpArquivo().equals("I")) {
				validateInclusao(true, null);
			} else if (getTpArquivo().equals("A")) {
				validateAlteracao(true, null);
			} else if (getTpArquivo().equals("E")) {
				validateExclusao(true, null);
			} else if (getTpArquivo().equals("V")) {
				validateVinculo(true, null);
			}

			if (this.inconsistenciaList != null && !this.inconsistenciaList.isEmpty()) {
				return false;
			}
		}
		return true;
	}
	
	public void toggleModalXMLCancela(ActionEvent event) {
		this.modalRenderedXML = false;
	}

	/**
	 * Reads modalExpanded as set by the caller. Expanded hides the cadastro panels; collapsed
	 * shows those that suit the current type.
	 */
	public void expandedPesq() {
		if (modalExpanded) {
			infoPesq = "Ocultar Pesquisa";
			modalCadPrest = false;
			modalCadAlteracao = false;
		} else {
			infoPesq = "Visualizar Pesquisa";
			if (this.getTpArquivo() != null && (this.getTpArquivo().equals("I") || this.getTpArquivo().equals("A"))) {
				modalCadPrest = true;
			}
			if (this.getTpArquivo() != null && (this.getTpArquivo().equals("A") || this.getTpArquivo().equals("E") || this.getTpArquivo().equals("V"))) {
				modalCadAlteracao = true;
			}
		}
	}

	public void cancelaPesqPrest() {

		if (this.getTpArquivo().equals("I") || this.getTpArquivo().equals("A")) {
			modalCadPrest = true;
		}
		if (this.getTpArquivo().equals("A") || this.getTpArquivo().equals("E") || this.getTpArquivo().equals("V")) {
			modalCadAlteracao = true;
		}
		toggleModalPrest(null);
	}

	/**
	 * Runs only while the register/cancel buttons are visible, i.e. while a record is being
	 * edited. A search by name needs at least 3 characters and gets a trailing "%" appended. A
	 * search by code needs a non-blank numeric value.
	 */
	public void searchPrestador() {
		if (this.visibleButtonRegisterAndCancel) {
			boolean tpPesquisa = false;
			if (getSelectedOptionPesqPrest().equals("codigo")) {
				tpPesquisa = true;
			}

			if (getNomeCodigoPrestador() == null || (getNomeCodigoPrestador() != null && ((getNomeCodigoPrestador().trim().length() < 3) && !tpPesquisa))) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Necessário informar ao menos 3 (três) caracteres para a pesquisa.", null));
				return;
			}
			if (getNomeCodigoPrestador() != null && (tpPesquisa && !getNomeCodigoPrestador().trim().equals(""))) {
				if (!isNumber(getNomeCodigoPrestador(), "Para pesquisa por código só devem ser informados números de 0 a 9.")) {
					return;
				}
			}
			if (getNomeCodigoPrestador() != null && (getNomeCodigoPrestador().trim().equals("") && tpPesquisa)) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Necessário informar um valor para o campo \"Prestador\" para realizar a pesquisa.", null));
				return;
			}
			this.prestadorList = new ArrayList<Prestador>();
			
			try {
				if(tpPesquisa) {
					this.prestadorList = mnPrestador.findByIdPrest(getNomeCodigoPrestador());	
				}else {
					this.prestadorList = mnPrestador.findByNoPrest(getNomeCodigoPrestador() + "%");
				}
					
			} catch (Exception e) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha ao pesquisar dados do prestador. " + e.getMessage(), null));
				return;
			}

			if (this.prestadorList != null && !this.prestadorList.isEmpty()) {
				modalExpanded = true;
				modalRenderedPrest = true;
				expandedPesq();
			} else {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "A Pesquisa não retornou dados.", null));
				modalExpanded = false;
				modalRenderedPrest = false;
				expandedPesq();
			}
		}
	}

	/**
	 * Copies the chosen search result into the prestador form. "I" fills the plain fields; other
	 * types fill the identification fields and also the plain Cnpj/Cpf and Município.
	 */
	public void selectPrest() {
		try {
			if (this.getTpArquivo().equals("I")) {
				if (prestadorSelect.getCnpjCpf() != null && !prestadorSelect.getCnpjCpf().trim().equals("")) {
					setCpf(prestadorSelect.getCnpjCpf().trim().replace(".", "").replace("-", ""));
				}
				setCnes(prestadorSelect.getCnes());
				if (prestadorSelect.getCodigoMunicipioIBGE() != null && !prestadorSelect.getCodigoMunicipioIBGE().equals("")) {
					// Município keeps at most its first 6 characters, so a 7-character code is cut
					// to 6.
					if (prestadorSelect.getCodigoMunicipioIBGE().length() > 6) {
						setMunicipio(prestadorSelect.getCodigoMunicipioIBGE().substring(0, 6));
					} else {
						setMunicipio(prestadorSelect.getCodigoMunicipioIBGE());
					}
				}
				
			} else {
				if (prestadorSelect.getCnpjCpf() != null && !prestadorSelect.getCnpjCpf().trim().equals("")) {
					setCpfIdent(prestadorSelect.getCnpjCpf().trim().replace(".", "").replace("-", ""));
					setCpf(prestadorSelect.getCnpjCpf().trim().replace(".", "").replace("-", ""));
				}
				setCnesIdent(prestadorSelect.getCnes());
				if (prestadorSelect.getCodigoMunicipioIBGE() != null && !prestadorSelect.getCodigoMunicipioIBGE().trim().equals("")) {
					if (prestadorSelect.getCodigoMunicipioIBGE().length() > 6) {
						setMunicipioIdent(prestadorSelect.getCodigoMunicipioIBGE().substring(0, 6));
					} else {
						setMunicipioIdent(prestadorSelect.getCodigoMunicipioIBGE());
					}
					setMunicipio(this.getMunicipioIdent());
				}
			}
			setRazaoSocial(prestadorSelect.getRazaoSocial());
			setUf(prestadorSelect.getUf());
			setClassificacao(prestadorSelect.getClassificacao());

			if (prestadorSelect.getRelacaoOperadora() != null && !prestadorSelect.getRelacaoOperadora().trim().equals("")) {
				if (!prestadorSelect.getRelacaoOperadora().equals("P")) {
					if (prestadorSelect.getTipoContratualizacao() != null && !prestadorSelect.getTipoContratualizacao().trim().equals("")) {
						// The source tipo "1" maps to "D" (Direto) and any other non-empty value
						// to "I" (Indireto).
						if (prestadorSelect.getTipoContratualizacao().equals("1")) {
							setTipoContratualizacao("D");
						} else {
							setTipoContratualizacao("I");
						}
					} else {
						setTipoContratualizacao("");
					}
					setDtContratualizacao(prestadorSelect.getDataContratualizacao());
				}
			}
			setDtInicioPrestServico(prestadorSelect.getDataInicioPrestacaoServico());
			setRelacaoOperadora(prestadorSelect.getRelacaoOperadora());
			if (prestadorSelect.getDisponibilidadeServico() != null && !prestadorSelect.getDisponibilidadeServico().trim().equals("")) {
				// The source disponibilidade "1" maps to "P" (Parcial) and any other non-empty
				// value to "T" (Total).
				if (prestadorSelect.getDisponibilidadeServico().equals("1")) {
					setDisponibilidadeServico("P");
				} else {
					setDisponibilidadeServico("T");
				}
			} else {
				setDisponibilidadeServico("");
			}

			// Only "S" stays "S"; null, empty or any other value becomes "N".
			if (prestadorSelect.getUrgenciaEmergencia() != null && prestadorSelect.getUrgenciaEmergencia().equals("S")) {
				setUrgenciaEmergencia("S");
			} else {
				setUrgenciaEmergencia("N");
			}
			if (this.getTpArquivo().equals("I") || this.getTpArquivo().equals("A")) {
				modalCadPrest = true;
			}

			if (this.getTpArquivo().equals("A") || this.getTpArquivo().equals("E") || this.getTpArquivo().equals("V")) {
				modalCadAlteracao = true;
			}

			modalExpanded = false;
			infoPesq = "Visualizar Pesquisa";
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha ao incluir dados do prestador. " + e.getMessage(), null));
		}
	}

	/**
	 * Adds every search result not already in the list, compared by Cnpj/Cpf for "I" and Cnpj/Cpf
	 * Identificação otherwise. New rows go to the head of the list, and the form is left in add
	 * mode.
	 */
	public void selectPrestAll() {
		boolean isIncluido = false;
		for (Prestador prestador : prestadorList) {
			if (this.rpsPrestadorList != null && !this.rpsPrestadorList.isEmpty()) {
				for (Rpsprestador rpsPrestador : this.rpsPrestadorList) {
					if (this.getTpArquivo().equals("I")) {
						if (prestador.getCnpjCpf() != null && !prestador.getCnpjCpf().trim().replace(".", "").replace("-", "").equals(rpsPrestador.getCnpjcpf())) {
							continue;
						} else {
							isIncluido = true;
							break;
						}
					} else {
						if (prestador.getCnpjCpf() != null && !prestador.getCnpjCpf().trim().replace(".", "").replace("-", "").equals(rpsPrestador.getCnpjcpfident())) {
							continue;
						} else {
							isIncluido = true;
							break;
						}
					}
				}
			}
			if (!isIncluido) {
				Rpsprestador rpsPrestador = new Rpsprestador();
				rpsPrestador.setClassificacao(prestador.getClassificacao());

				rpsPrestador.setDtinicioprestacaoservico(prestador.getDataInicioPrestacaoServico());
				if (prestador.getDisponibilidadeServico() != null && !prestador.getDisponibilidadeServico().equals("")) {
					if (prestador.getDisponibilidadeServico().equals("1")) {
						rpsPrestador.setDisponibilidadeservico("P");
					} else {
						rpsPrestador.setDisponibilidadeservico("T");
					}
				} else {
					rpsPrestador.setDisponibilidadeservico("");
				}
				if (prestador.getUrgenciaEmergencia() != null) {
					if (!prestador.getUrgenciaEmergencia().equals("")) {
						if (prestador.getUrgenciaEmergencia().equals("S")) {
							rpsPrestador.setUrgenciaemergencia("S");
						} else {
							rpsPrestador.setUrgenciaemergencia("N");
						}
					} else {
						rpsPrestador.setUrgenciaemergencia("");
					}
				}
				rpsPrestador.setRazaosocial(prestador.getRazaoSocial());
				rpsPrestador.setUf(prestador.getUf());
				rpsPrestador.setRelacaooperadora(prestador.getRelacaoOperadora());
				if (prestador.getRelacaoOperadora() != null && !prestador.getRelacaoOperadora().equals("") && !prestador.getRelacaoOperadora().equals("P")) {
					if (prestador.getTipoContratualizacao() != null && !prestador.getTipoContratualizacao().equals("")) {
						if (prestador.getTipoContratualizacao().equals("1")) {
							rpsPrestador.setTipocontratualizacao("D");
						} else {
							rpsPrestador.setTipocontratualizacao("I");
						}
					} else {
						rpsPrestador.setTipocontratualizacao("");
					}
					rpsPrestador.setDtcontratualizacao(prestador.getDataContratualizacao());
				}

				if (this.getTpArquivo().equals("I")) {
					if (prestador.getCnpjCpf() != null && !prestador.getCnpjCpf().trim().equals("")) {
						rpsPrestador.setCnpjcpf(prestador.getCnpjCpf().trim().replace(".", "").replace("-", ""));
					}
					if (prestador.getCnes() != null && !prestador.getCnes().trim().equals("")) {
						rpsPrestador.setCnes(prestador.getCnes());
					}
					if (prestador.getCodigoMunicipioIBGE() != null && !prestador.getCodigoMunicipioIBGE().trim().equals("")) {
						if (prestador.getCodigoMunicipioIBGE().length() > 6) {
							rpsPrestador.setCodigomunicipioibge(prestador.getCodigoMunicipioIBGE().substring(0, 6));
						} else {
							rpsPrestador.setCodigomunicipioibge(prestador.getCodigoMunicipioIBGE());
						}
					}
				} else {
					if (prestador.getCnpjCpf() != null && !prestador.getCnpjCpf().trim().equals("")) {
						rpsPrestador.setCnpjcpfident(prestador.getCnpjCpf().trim().replace(".", "").replace("-", ""));
					}
					if (prestador.getCnes() != null && !prestador.getCnes().trim().equals("")) {
						rpsPrestador.setCnesident(prestador.getCnes());
					}
					if (prestador.getCodigoMunicipioIBGE() != null && !prestador.getCodigoMunicipioIBGE().trim().equals("")) {
						if (prestador.getCodigoMunicipioIBGE().length() > 6) {
							rpsPrestador.setCodigomunicipioibgeident(prestador.getCodigoMunicipioIBGE().substring(0, 6));
						} else {
							rpsPrestador.setCodigomunicipioibgeident(prestador.getCodigoMunicipioIBGE());
						}
					}
				}

				if (this.rpsPrestadorList == null) {
					this.rpsPrestadorList = new ArrayList<Rpsprestador>();
				}

				if (rpsControleEdit != null) {
					for (Rpssolicitacao rpsSol : rpsControleEdit.getRpssolicitacaos()) {
						rpsPrestador.setRpssolicitacao(rpsSol);
					}
				}

				this.rpsPrestadorList.add(0, rpsPrestador);
			}
			// Reset for each search result, so one match does not skip the rest.
			isIncluido = false;
		}

		if (this.getTpArquivo().equals("I") || this.getTpArquivo().equals("A")) {
			modalCadPrest = true;
		}

		if (this.getTpArquivo().equals("A") || this.getTpArquivo().equals("E") || this.getTpArquivo().equals("V")) {
			modalCadAlteracao = true;
		}

		modalExpanded = false;
		modoTelaPrest = true;
		infoPesq = "Visualizar Pesquisa";
	}

	public void selectPlano() {
		setDescCodigoPlanoSaude(planoSelect.getCdRegistroPlanoAns());
		modalCadVinculo = true;
		modalExpandedPlano = false;
		infoPesqPlano = "Visualizar Pesquisa";
		addCodigoPlano(false);
	}

	public void selectPlanoAll() {
		setDescCodigoPlanoSaude(planoSelect.getCdRegistroPlanoAns());
		modalCadVinculo = true;
		modalExpandedPlano = false;
		infoPesqPlano = "Visualizar Pesquisa";
		addCodigoPlano(true);
	}

	public void cancelaPesqPlano() {
		modalCadVinculo = true;
		this.planoList = null;
		toggleModalPlano(null);
	}

	public void expandedPesqPlano() {
		if (modalExpandedPlano) {
			infoPesqPlano = "Ocultar Pesquisa";
			modalCadVinculo = false;
			modalExpandedPlano = true;
		} else {
			infoPesqPlano = "Visualizar Pesquisa";
			modalCadVinculo = true;
			modalExpandedPlano = false;
		}
	}

	/**
	 * Same urgência rule as addCodigoPlano. tabIndex is passed to the search so results follow the
	 * active vínculo sub-tab. The nome search appends "%".
	 */
	public void searchPlano() {
		if (this.rpsPrestadorEdit != null && (this.getTpArquivo().equals("I") || this.getTpArquivo().equals("A")) 
				&& (rpsPrestadorEdit.getUrgenciaemergencia() == null || (rpsPrestadorEdit.getUrgenciaemergencia() != null && ((rpsPrestadorEdit.getUrgenciaemergencia().equals("N") && !rpsPrestadorEdit.getClassificacao().equals("1") && !rpsPrestadorEdit.getClassificacao().equals("1")) || (rpsPrestadorEdit.getUrgenciaemergencia().equals(""))))) ) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Vínculo só poderá ser informado quando o Campo Urgência/Emergência for igual à Sim", null));
			return;
		}
		
		// The GPS field is hidden when the sib.connector system property equals the literal tested
		// here.
		if(System.getProperty("sib.connector", "user.dir").equals("UNICOO")) {
			visibleCampoGPS = false;
		}else {
			visibleCampoGPS = true;
		}
		
		if (this.visibleButtonRegisterAndCancel) {
			if (getDescCodigoPlanoSaude() == null || (getDescCodigoPlanoSaude() != null && getDescCodigoPlanoSaude().trim().equals(""))) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Necessário informar um valor para o campo \"Plano de Saúde\" para realizar a pesquisa.", null));
				return;
			}
			this.planoList = new ArrayList<Plano>();

			if (planoList == null || (planoList != null && planoList.isEmpty())) {
				try {
					if (this.selectedOptionPesqPlano.equals("codigo")) {
						this.planoList = mnPlano.findByCdContrato(getDescCodigoPlanoSaude(), this.tabIndex);
					}else if (this.selectedOptionPesqPlano.equals("nome")) {
						this.planoList = mnPlano.findByNoContrato(getDescCodigoPlanoSaude()+"%", this.tabIndex);
					} else {
						this.planoList = mnPlano.findByCdANS(getDescCodigoPlanoSaude(), this.tabIndex);
					}
				} catch (Exception e) {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha ao pesquisar dados do Plano de Saúde. " + e.getLocalizedMessage(), null));
					return;
				}
			}

			if (this.planoList != null && !this.planoList.isEmpty()) {
				modalExpandedPlano = true;
				modalRenderedPlano = true;
				expandedPesqPlano();
			} else {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "A pesquisa não retornou dados.", null));
				modalExpandedPlano = false;
				modalRenderedPlano = false;
				expandedPesqPlano();
			}
		}
	}

	// ***Events***
	public void processTabChangeVinculo(TabChangeEvent tabChangeEvent) throws AbortProcessingException {
		// Switching between the NR and CD sub-tabs drops plano results from the other tab.
		if (this.tabIndex != tabChangeEvent.getNewTabIndex()) {
			this.planoList = new ArrayList<Plano>();
			modalRenderedPlano = false;
			modalCadVinculo = true;
		}
		this.tabIndex = tabChangeEvent.getNewTabIndex();
	}

	/**
	 * Tabs are 0 pesquisa, 1 solicitação, 2 prestador and 3 vínculo. While editing, leaving tab 1
	 * without a type forces the selection back to tab 1. Leaving tab 2 or 3 collapses that tab's
	 * search panel.
	 */
	public void processTabChange(TabChangeEvent tabChangeEvent) throws AbortProcessingException {
		if (tabChangeEvent.getNewTabIndex() != 1 && visibleButtonRegisterAndCancel) {
			if (getTpArquivo() == null || getTpArquivo().equals("")) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Necessário escolher o tipo do arquivo.", null));
				selectAba = 1;
			}
		}
		if (this.visibleButtonRegisterAndCancel) {
			if (tabChangeEvent.getNewTabIndex() != 2) {
				modalExpanded = false;
				expandedPesq();
			}
			if (tabChangeEvent.getNewTabIndex() != 3) {
				modalExpandedPlano = false;
				expandedPesqPlano();
			}
		}
	}

	public void selectTpArquivoEvent(ValueChangeEvent event) {
		if (event.getNewValue() != null) {
			tipoArquivoChange(event.getNewValue().toString());
		}
	}

	/**
	 * Starts from the identification columns and switches to the plain columns only for "I". "E"
	 * also hides the vínculo tab, disables nosso número, and clears the nosso número and vínculo
	 * lists and isenção ônus.
	 */
	public void tipoArquivoChange(String tipoArquivo) {
		this.columnNameCnes = "CNES Ident.";
		this.columnNameCpf = "Cnpj/Cpf Ident.";
		this.columnNameMunicipio = "Município Ident.";

		this.columnCnes = false;
		this.columnCpf = false;
		this.columnMunicipio = false;
		this.columnCnesIdent = true;
		this.columnCpfIdent = true;
		this.columnMunicipioIdent = true;

		if (tipoArquivo != null && tipoArquivo.equals("I")) {
			this.columnNameCnes = "CNES";
			this.columnNameCpf = "Cnpj/Cpf";
			this.columnNameMunicipio = "Município";

			this.columnCnesIdent = false;
			this.columnCpfIdent = false;
			this.columnMunicipioIdent = false;

			this.columnCnes = true;
			this.columnCpf = true;
			this.columnMunicipio = true;

			modalCadAlteracao = false;
			modalCadPrest = true;
			visibleTabVinculo = true;
			disabledNossoNumero = false;

		} else if (tipoArquivo != null && tipoArquivo.equals("A")) {
			modalCadAlteracao = true;
			modalCadPrest = true;
			visibleTabVinculo = true;
			disabledNossoNumero = false;
		} 
		else if (tipoArquivo != null && tipoArquivo.equals("V")) {
			modalCadAlteracao = true;
			modalCadPrest = false;
			visibleTabVinculo = true;
			disabledNossoNumero = false;
		} else if (tipoArquivo != null && tipoArquivo.equals("E")) {
			modalCadAlteracao = true;
			modalCadPrest = false;
			visibleTabVinculo = false;
			disabledNossoNumero = true;
			nossoNumeroList = new ArrayList<Rpsnossonumero>();
			codigoPlanoList = new ArrayList<Rpsvinculo>();
			numeroRegistroList = new ArrayList<Rpsvinculo>();
			setIsencaoOnus("");
		}
	}

	/**
	 * Generates the file for rpsControleEdit. The first character of tparquivo picks the extension
	 * and the generator service, and any code other than I, A or E gets ".RPV". The old file is
	 * deleted only after generation succeeds.
	 */
	public void generateXML() {
		String tpArquivo = "";
		String fileOld = "";
		this.modalRenderedXML = false;

		if (rpsControleEdit.getTparquivo() == null || (rpsControleEdit.getTparquivo() != null && rpsControleEdit.getTparquivo().trim().equals(""))) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Tipo do Arquivo não foi informado. ", null));
			return;
		}

		if (rpsControleEdit.getTparquivo().substring(0, 1).equals("I")) {
			tpArquivo = ".RPI";
		} else if (rpsControleEdit.getTparquivo().substring(0, 1).equals("A")) {
			tpArquivo = ".RPA";
		} else if (rpsControleEdit.getTparquivo().substring(0, 1).equals("E")) {
			tpArquivo = ".RPE";
		} else {
			tpArquivo = ".RPV";
		}


		try {
			fileOld = rpsControleEdit.getNoarquivo();
			rpsControleEdit.setHrgeracao(new SimpleDateFormat("HH:mm:ss").format(new Date()));
			rpsControleEdit.setDtgeracao(new Date());
			// New name is "prestadores_" + ddMMyyyy + HHmmss + extension, i.e. 8 date digits and 6
			// time digits, as in prestadores_ followed by 14 digits and ".RPI". The name and times
			// are set before generateXML is called, so the generator sees them.
			rpsControleEdit.setNoarquivo("prestadores_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + new SimpleDateFormat("HHmmss").format(new Date()) + tpArquivo);


			if (rpsControleEdit.getTparquivo() != null && !rpsControleEdit.getTparquivo().trim().equals("")) {
				if (rpsControleEdit.getTparquivo().substring(0, 1).equals("I")) {
					mnRpsXMLServiceLocal.generateXML(rpsControleEdit);
				} else if (rpsControleEdit.getTparquivo().substring(0, 1).equals("A")) {
					this.mnRpsXMLAlteracaoServiceLocal.generateXML(rpsControleEdit);
				} else if (rpsControleEdit.getTparquivo().substring(0, 1).equals("E")) {
					mnRpsXMLExclusaoServiceLocal.generateXML(rpsControleEdit);
				} else if (rpsControleEdit.getTparquivo().substring(0, 1).equals("V")) {
					this.mnRpsXMLVinculoServiceLocal.generateXML(rpsControleEdit);
				}
			}
			
			// A file generated again within the same second gets the same name: it is not superseded.
			if (fileOld != null && !fileOld.equals("") && !fileOld.equals(rpsControleEdit.getNoarquivo())) {
				File fileD = new File(System.getProperty("rps.generated.dir", System.getProperty("user.dir")) + "/" + fileOld);
				if (fileD.exists()) {
					fileD.delete();
				}
			}

		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha ao gerar o arquivo XML. " + e.getMessage(), null));
			// On failure the generation fields are blanked rather than restored, so the earlier
			// file name is no longer on the record.
			rpsControleEdit.setHrgeracao("");
			rpsControleEdit.setDtgeracao(null);
			rpsControleEdit.setNoarquivo("");
			return;
		}

		try {
			this.mnRpsControle.updateRpsControle(rpsControleEdit);
			String vDirArquivo = System.getProperty("rps.generated.dir", System.getProperty("user.dir")) + "/" + rpsControleEdit.getNoarquivo();
			// Refreshes the download link of the selected search row with the new file's bytes;
			// rpsControleFileGeneratedEdit must be set.
			rpsControleFileGeneratedEdit.setResource(this.getFileResource(vDirArquivo));
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Falha ao Alterar dados de Controle.  " + e.getMessage(), null));
		}
		// The message shows the path with "/" turned into "\\".
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Arquivo " + System.getProperty("rps.generated.dir", System.getProperty("user.dir")).replace("/", "\\") + "\\" + rpsControleEdit.getNoarquivo() + " gerado com sucesso. ", null));
	}

	// ***Buttons***
	public void cleanButtonListener(ActionEvent e) {
		try {
			cleanPesquisa();
			cleanData();
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), null));
		}
	}

	public void searchButtonListener(ActionEvent e) {
		try {
			loadData();
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), null));
		}
	}

	public void addButtonListener(ActionEvent e) {
		try {
			addData();
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), null));
		}
	}

	public void cancelButtonListener(ActionEvent e) {
		try {
			cancelData();
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), null));
		}
	}

	public void saveButtonListener(ActionEvent e) {
		try {
			saveData();
		} catch (Exception ex) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), null));
		}
	}

	public void xmlButtonListener(ActionEvent e) {
	}

	/**
	 * "Numeric" means accepted by Float.parseFloat. That includes "12.5", "-3", "1e5", "NaN",
	 * "Infinity", a trailing "f" or "d", and surrounding whitespace. On rejection the given
	 * message is posted as a side effect. Callers pass only non-null text.
	 */
	public boolean isNumber(String valor, String mensagem) {
		try {
			Float.parseFloat(valor);
			return true;
		} catch (NumberFormatException n) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, mensagem, null));
			return false;
		}
	}
	// *** GETTERS AND SETTERS *** //

	public boolean isModalRendered() {
		return modalRendered;
	}

	public void setModalRendered(boolean modalRendered) {
		this.modalRendered = modalRendered;
	}

	public boolean isModalRenderedPrest() {
		return modalRenderedPrest;
	}

	public void setModalRenderedPrest(boolean modalRenderedPrest) {
		this.modalRenderedPrest = modalRenderedPrest;
	}

	public boolean isAutoCentre() {
		return autoCentre;
	}

	public void setAutoCentre(boolean autoCentre) {
		this.autoCentre = autoCentre;
	}

	public List<RpsControleFileGenerated> getInformationList() {
		return informationList;
	}

	public void setInformationList(List<RpsControleFileGenerated> informationList) {
		this.informationList = informationList;
	}

	public List<Rpsnossonumero> getNossoNumeroList() {
		return nossoNumeroList;
	}

	public void setNossoNumeroList(List<Rpsnossonumero> nossoNumeroList) {
		this.nossoNumeroList = nossoNumeroList;
	}

	/**
	 * A blank value is replaced by the rps.payerRegAns system property on read. So clearing it
	 * with "" brings back the configured default, and saveData reports it missing only when the
	 * property is also blank.
	 */
	public String getRegistroANS() {
		if (this.registroANS == null || this.registroANS.equals("")) {
			registroANS = System.getProperty("rps.payerRegAns", "");
		}
		return registroANS;
	}

	public void setRegistroANS(String registroANS) {
		this.registroANS = registroANS;
	}

	/**
	 * Same lazy default as getRegistroANS, from rps.payerCnpj.
	 */
	public String getCnpjOperadora() {
		if (this.cnpjOperadora == null || this.cnpjOperadora.equals("")) {
			cnpjOperadora = System.getProperty("rps.payerCnpj", "");
		}
		return cnpjOperadora;
	}

	public void setCnpjOperadora(String cnpjOperadora) {
		this.cnpjOperadora = cnpjOperadora;
	}

	public String getNossoNumero() {
		return nossoNumero;
	}

	public void setNossoNumero(String nossoNumero) {
		this.nossoNumero = nossoNumero;
	}

	public String getTpArquivoPesq() {
		return tpArquivoPesq;
	}

	public void setTpArquivoPesq(String tpArquivoPesq) {
		this.tpArquivoPesq = tpArquivoPesq;
	}

	public String getIsencaoOnus() {
		return isencaoOnus;
	}

	public void setIsencaoOnus(String isencaoOnus) {
		this.isencaoOnus = isencaoOnus;
	}

	public List<Rpsprestador> getRpsPrestadorList() {
		return rpsPrestadorList;
	}

	public void setRpsPrestadorList(List<Rpsprestador> rpsPrestadorList) {
		this.rpsPrestadorList = rpsPrestadorList;
	}

	public List<Prestador> getPrestadorList() {
		return prestadorList;
	}

	public void setPrestadorList(List<Prestador> prestadorList) {
		this.prestadorList = prestadorList;
	}

	public Prestador getPrestadorSelect() {
		return prestadorSelect;
	}

	public void setPrestadorSelect(Prestador prestadorSelect) {
		this.prestadorSelect = prestadorSelect;
	}

	public String getNomeCodigoPrestador() {
		return nomeCodigoPrestador;
	}

	public void setNomeCodigoPrestador(String nomeCodigoPrestador) {
		this.nomeCodigoPrestador = nomeCodigoPrestador;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCnes() {
		return cnes;
	}

	public void setCnes(String cnes) {
		this.cnes = cnes;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getCpfIdent() {
		return cpfIdent;
	}

	public void setCpfIdent(String cpfIdent) {
		this.cpfIdent = cpfIdent;
	}

	public String getCnesIdent() {
		return cnesIdent;
	}

	public void setCnesIdent(String cnesIdent) {
		this.cnesIdent = cnesIdent;
	}

	public String getMunicipioIdent() {
		return municipioIdent;
	}

	public void setMunicipioIdent(String municipioIdent) {
		this.municipioIdent = municipioIdent;
	}

	public String getClassificacao() {
		return classificacao;
	}

	public void setClassificacao(String classificacao) {
		this.classificacao = classificacao;
	}

	public String getTipoContratualizacao() {
		return tipoContratualizacao;
	}

	public void setTipoContratualizacao(String tipoContratualizacao) {
		this.tipoContratualizacao = tipoContratualizacao;
	}

	public String getRelacaoOperadora() {
		return relacaoOperadora;
	}

	public void setRelacaoOperadora(String relacaoOperadora) {
		this.relacaoOperadora = relacaoOperadora;
	}

	public Date getDtContratualizacao() {
		return dtContratualizacao;
	}

	public void setDtContratualizacao(Date dtContratualizacao) {
		this.dtContratualizacao = dtContratualizacao;
	}

	public Date getDtInicioPrestServico() {
		return dtInicioPrestServico;
	}

	public void setDtInicioPrestServico(Date dtInicioPrestServico) {
		this.dtInicioPrestServico = dtInicioPrestServico;
	}

	public String getRegistroAnsOperInter() {
		return registroAnsOperInter;
	}

	public void setRegistroAnsOperInter(String registroAnsOperInter) {
		this.registroAnsOperInter = registroAnsOperInter;
	}

	public String getDisponibilidadeServico() {
		return disponibilidadeServico;
	}

	public void setDisponibilidadeServico(String disponibilidadeServico) {
		this.disponibilidadeServico = disponibilidadeServico;
	}

	public String getUrgenciaEmergencia() {
		return urgenciaEmergencia;
	}

	public void setUrgenciaEmergencia(String urgenciaEmergencia) {
		this.urgenciaEmergencia = urgenciaEmergencia;
	}

	public String getDescCodigoPlanoSaude() {
		return descCodigoPlanoSaude;
	}

	public void setDescCodigoPlanoSaude(String descCodigoPlanoSaude) {
		this.descCodigoPlanoSaude = descCodigoPlanoSaude;
	}

	public List<Rpsvinculo> getNumeroRegistroList() {
		return numeroRegistroList;
	}

	public void setNumeroRegistroList(List<Rpsvinculo> numeroRegistroList) {
		this.numeroRegistroList = numeroRegistroList;
	}

	public List<Rpsvinculo> getCodigoPlanoList() {
		return codigoPlanoList;
	}

	public void setCodigoPlanoList(List<Rpsvinculo> codigoPlanoList) {
		this.codigoPlanoList = codigoPlanoList;
	}

	public List<Plano> getPlanoList() {
		return planoList;
	}

	public void setPlanoList(List<Plano> planoList) {
		this.planoList = planoList;
	}

	public Plano getPlanoSelect() {
		return planoSelect;
	}

	public void setPlanoSelect(Plano planoSelect) {
		this.planoSelect = planoSelect;
	}

	public String getPrestadorSel() {
		return prestadorSel;
	}

	public void setPrestadorSel(String prestadorSel) {
		this.prestadorSel = prestadorSel;
	}

	public String getInfoPesq() {
		return infoPesq;
	}

	public void setInfoPesq(String infoPesq) {
		this.infoPesq = infoPesq;
	}

	public boolean isModalExpanded() {
		return modalExpanded;
	}

	public void setModalExpanded(boolean modalExpanded) {
		this.modalExpanded = modalExpanded;
	}

	public boolean isModalCadPrest() {
		return modalCadPrest;
	}

	public void setModalCadPrest(boolean modalCadPrest) {
		this.modalCadPrest = modalCadPrest;
	}

	public boolean isModalCadAlteracao() {
		return modalCadAlteracao;
	}

	public void setModalCadAlteracao(boolean modalCadAlteracao) {
		this.modalCadAlteracao = modalCadAlteracao;
	}

	public boolean isDisabledTpArquivo() {
		return disabledTpArquivo;
	}

	public void setDisabledTpArquivo(boolean disabledTpArquivo) {
		this.disabledTpArquivo = disabledTpArquivo;
	}

	public boolean isDisabledNossoNumero() {
		return disabledNossoNumero;
	}

	public void setDisabledNossoNumero(boolean disabledNossoNumero) {
		this.disabledNossoNumero = disabledNossoNumero;
	}

	public boolean isTabIncon() {
		return tabIncon;
	}

	public void setTabIncon(boolean tabIncon) {
		this.tabIncon = tabIncon;
	}

	public String getColumnNameCpf() {
		return columnNameCpf;
	}

	public void setColumnNameCpf(String columnNameCpf) {
		this.columnNameCpf = columnNameCpf;
	}

	public String getColumnNameCnes() {
		return columnNameCnes;
	}

	public void setColumnNameCnes(String columnNameCnes) {
		this.columnNameCnes = columnNameCnes;
	}

	public String getColumnNameMunicipio() {
		return columnNameMunicipio;
	}

	public void setColumnNameMunicipio(String columnNameMunicipio) {
		this.columnNameMunicipio = columnNameMunicipio;
	}

	public boolean isColumnCpf() {
		return columnCpf;
	}

	public void setColumnCpf(boolean columnCpf) {
		this.columnCpf = columnCpf;
	}

	public boolean isColumnCpfIdent() {
		return columnCpfIdent;
	}

	public void setColumnCpfIdent(boolean columnCpfIdent) {
		this.columnCpfIdent = columnCpfIdent;
	}

	public boolean isColumnCnes() {
		return columnCnes;
	}

	public void setColumnCnes(boolean columnCnes) {
		this.columnCnes = columnCnes;
	}

	public boolean isColumnCnesIdent() {
		return columnCnesIdent;
	}

	public void setColumnCnesIdent(boolean columnCnesIdent) {
		this.columnCnesIdent = columnCnesIdent;
	}

	public boolean isColumnMunicipio() {
		return columnMunicipio;
	}

	public void setColumnMunicipio(boolean columnMunicipio) {
		this.columnMunicipio = columnMunicipio;
	}

	public boolean isColumnMunicipioIdent() {
		return columnMunicipioIdent;
	}

	public void setColumnMunicipioIdent(boolean columnMunicipioIdent) {
		this.columnMunicipioIdent = columnMunicipioIdent;
	}
	

	public boolean isVisibleCampoGPS() {
		return visibleCampoGPS;
	}

	public void setVisibleCampoGPS(boolean visibleCampoGPS) {
		this.visibleCampoGPS = visibleCampoGPS;
	}

	public Inconsistencia getInconsistenciaEdit() {
		return inconsistenciaEdit;
	}

	public void setInconsistenciaEdit(Inconsistencia inconsistenciaEdit) {
		this.inconsistenciaEdit = inconsistenciaEdit;
	}

	public List<Inconsistencia> getInconsistenciaList() {
		return inconsistenciaList;
	}

	public void setInconsistenciaList(List<Inconsistencia> inconsistenciaList) {
		this.inconsistenciaList = inconsistenciaList;
	}

	public List<String> getTxIncList() {
		return txIncList;
	}

	public void setTxIncList(List<String> txIncList) {
		this.txIncList = txIncList;
	}

	

	public String getInfoPesqPlano() {
		return infoPesqPlano;
	}

	public void setInfoPesqPlano(String infoPesqPlano) {
		this.infoPesqPlano = infoPesqPlano;
	}

	public boolean isModalExpandedPlano() {
		return modalExpandedPlano;
	}

	public void setModalExpandedPlano(boolean modalExpandedPlano) {
		this.modalExpandedPlano = modalExpandedPlano;
	}

	public boolean isModalRenderedPlano() {
		return modalRenderedPlano;
	}

	
	public boolean isModalRenderedXML() {
		return modalRenderedXML;
	}
	
	
	public void setModalRenderedPlano(boolean modalRenderedPlano) {
		this.modalRenderedPlano = modalRenderedPlano;
	}

	public void setModalRenderedXML(boolean modalRenderedXML) {
		this.modalRenderedXML = modalRenderedXML;
	}

	public boolean isModalCadVinculo() {
		return modalCadVinculo;
	}

	public void setModalCadVinculo(boolean modalCadVinculo) {
		this.modalCadVinculo = modalCadVinculo;
	}

	public Rpscontrole getRpsControleEdit() {
		return rpsControleEdit;
	}

	public void setRpsControleEdit(Rpscontrole rpsControleEdit) {
		this.rpsControleEdit = rpsControleEdit;
	}

	public Rpssolicitacao getRpsSolicitacaoEdit() {
		return rpsSolicitacaoEdit;
	}

	public void setRpsSolicitacaoEdit(Rpssolicitacao rpsSolicitacaoEdit) {
		this.rpsSolicitacaoEdit = rpsSolicitacaoEdit;
	}

	public Rpsnossonumero getRpsNossoNumeroEdit() {
		return rpsNossoNumeroEdit;
	}

	public void setRpsNossoNumeroEdit(Rpsnossonumero rpsNossoNumeroEdit) {
		this.rpsNossoNumeroEdit = rpsNossoNumeroEdit;
	}

	public Rpsprestador getRpsPrestadorEdit() {
		return rpsPrestadorEdit;
	}

	public void setRpsPrestadorEdit(Rpsprestador rpsPrestadorEdit) {
		this.rpsPrestadorEdit = rpsPrestadorEdit;
	}

	public Rpsvinculo getRpsVinculoEdit() {
		return rpsVinculoEdit;
	}

	public void setRpsVinculoEdit(Rpsvinculo rpsVinculoEdit) {
		this.rpsVinculoEdit = rpsVinculoEdit;
	}

	public boolean isVisibleTabPesq() {
		return visibleTabPesq;
	}

	public void setVisibleTabPesq(boolean visibleTabPesq) {
		this.visibleTabPesq = visibleTabPesq;
	}

	public boolean isVisibleTabSol() {
		return visibleTabSol;
	}

	public void setVisibleTabSol(boolean visibleTabSol) {
		this.visibleTabSol = visibleTabSol;
	}

	public boolean isVisibleTabVinculo() {
		return visibleTabVinculo;
	}

	public void setVisibleTabVinculo(boolean visibleTabVinculo) {
		this.visibleTabVinculo = visibleTabVinculo;
	}

	public boolean isVisibleButtonRegisterAndCancel() {
		return visibleButtonRegisterAndCancel;
	}

	public void setVisibleButtonRegisterAndCancel(boolean visibleButtonRegisterAndCancel) {
		this.visibleButtonRegisterAndCancel = visibleButtonRegisterAndCancel;
	}

	public boolean isVisibleButtonCleanAndPesq() {
		return visibleButtonCleanAndPesq;
	}

	public void setVisibleButtonCleanAndPesq(boolean visibleButtonCleanAndPesq) {
		this.visibleButtonCleanAndPesq = visibleButtonCleanAndPesq;
	}

	public int getSelectAba() {
		return selectAba;
	}

	public void setSelectAba(int selectAba) {
		this.selectAba = selectAba;
	}

	public Date getDtInicio() {
		return dtInicio;
	}

	public void setDtInicio(Date dtInicio) {
		this.dtInicio = dtInicio;
	}

	public Date getDtFim() {
		return dtFim;
	}

	public void setDtFim(Date dtFim) {
		this.dtFim = dtFim;
	}

	public String getTpArquivo() {
		return tpArquivo;
	}

	public void setTpArquivo(String tpArquivo) {
		this.tpArquivo = tpArquivo;
	}

	public RpsControleFileGenerated getRpsControleFileGeneratedEdit() {
		return rpsControleFileGeneratedEdit;
	}

	public void setRpsControleFileGeneratedEdit(RpsControleFileGenerated rpsControleFileGeneratedEdit) {
		this.rpsControleFileGeneratedEdit = rpsControleFileGeneratedEdit;
	}

	public List<SelectItem> getOptionsPesqPrest() {
		List<SelectItem> optionList = new ArrayList<SelectItem>();
		// The values are the ones searchPrestador tests; the labels are what the user reads.
		optionList.add(new SelectItem("codigo", "Código"));
		optionList.add(new SelectItem("nome", "Nome"));
		return optionList;
	}

	public String getSelectedOptionPesqPrest() {
		return selectedOptionPesqPrest;
	}

	public void setSelectedOptionPesqPrest(String selectedOption) {
		this.selectedOptionPesqPrest = selectedOption;
	}

	public String getSelectedOptionPesqPlano() {
		return selectedOptionPesqPlano;
	}

	public void setSelectedOptionPesqPlano(String selectedOption) {
		this.selectedOptionPesqPlano = selectedOption;
	}

	/**
	 * On a read failure, the method returns null.
	 */
	public Resource getFileResource(String arquivo) {
		((HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false)).getServletContext();
		try {
			fileResource = new ByteArrayResource(toByteArray(new FileInputStream(new File(arquivo))));
		} catch (Exception e) {
			fileResource = null;
			e.printStackTrace();
		}
		return fileResource;
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1, then closes the stream. The whole file is
	 * held in memory.
	 */
	private static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len = 0;
		while ((len = input.read(buf)) > -1) {
			output.write(buf, 0, len);
		}
		input.close();
		return output.toByteArray();
	}

	public void setFileResource(Resource fileResource) {
		this.fileResource = fileResource;
	}

	public String getNoArquivo() {
		return noArquivo;
	}

	public void setNoArquivo(String noArquivo) {
		this.noArquivo = noArquivo;
	}
	
	/**
	 * The session timeout is set here and again in the constructor. If the property cannot be
	 * read, an error message is posted and the timeout is left unchanged.
	 */
	@PostConstruct
    protected void init() {
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest request =  (HttpServletRequest ) context.getExternalContext().getRequest();
 
        try{
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e){
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."+
                    												                                                   "Entre em contato com o administrador do sistema!", null));
            e.printStackTrace();
		}
    }
	
	public Rps() {
		try{
	        FacesContext context = FacesContext.getCurrentInstance();
	        HttpServletRequest request =  (HttpServletRequest ) context.getExternalContext().getRequest();
	        request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		}catch (Exception e){
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."+
                    												                                                   "Entre em contato com o administrador do sistema!", null));
            e.printStackTrace();
		}
	}
}

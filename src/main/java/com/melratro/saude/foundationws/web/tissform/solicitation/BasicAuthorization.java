/*
 * Backs an eligibility-check screen: authorize looks up the logged-in user's provider
 * configuration, picks a TISS version from a configuration property, and hands a matching
 * assembler to one of eight version-specific send methods. Each send method has the assembler fill
 * an empty request message, sends it through the SendMessageTISS collaborator, and reads the
 * reply. Outcomes reach the user only as queued FacesContext messages and as beneficiary fields
 * written back onto this bean for the view to display. sendMessageTiss must be set before
 * authorize runs, and every step assumes a live JSF request on the current thread.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import br.gov.ans.tissnet.ws.v20202.CtBeneficiario;
import br.gov.ans.tissnet.ws.v20202.MensagemTISS;
import br.gov.ans.tissnet.ws.v30201.CtMotivoGlosa;

import com.melratro.common.EnumMessageType;
import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.foundationws.tissws.messages.TISSMessage;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.melratro.foundationws.usermanager.service.ProviderManager;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.tiss.TISSVersion;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.persistence.NoResultException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.datatype.DatatypeConfigurationException;

/**
 * Holds both the injected services and the per-screen state that the send methods overwrite, so
 * one instance serves one user's screen and its fields reflect the last reply that carried
 * beneficiary data.
 */
public class BasicAuthorization {

	/**
	 * Injected by the container through the named EJB reference; authorize uses it to map the
	 * logged-in SystemUser to a ProviderConfiguration.
	 */
	@EJB(beanInterface = ProviderManager.class, name = "ejb3/ProviderManagerEJB")
	private ProviderManager providerManager;

	/**
	 * Injected EJB used only to turn the request principal's name into a SystemUser entity.
	 */
	@EJB(beanInterface = UserManager.class, name = "ejb3/UserManagerEJB")
	private UserManager userManager;

	/**
	 * Only written through its setter; none of the send methods fill it from a reply.
	 */
	private String registrationId = null;
	private String name = null;
	private String insurancePlan = null;
	/**
	 * Primitive int, so it reads 0 until something calls the setter; nothing in this class assigns
	 * it.
	 */
	private int providerCodeType;
	private String providerCode = null;
	/**
	 * Written only on refusal or error paths, from the card validity in the reply; a successful
	 * check leaves the value from any earlier call in place.
	 */
	private Date expirationDate = null;
	private String providerName = null;
	/**
	 * Performs the actual web-service exchange. For 2.02.x it returns the reply message itself;
	 * for 3.03.00 and later it returns a TISSMessage wrapper whose getMessageTISS holds the reply.
	 * It must be set before authorize, because the send methods call it without checking for null.
	 */
	private SendMessageTISS sendMessageTiss;
	/**
	 * Filled only by the 3.x send methods, from the CNS number in the eligibility receipt; the
	 * 2.02.x paths never touch it.
	 */
	private String insuranceCNS = null;
	/**
	 * Holds the supported-version property as read at construction; authorize reads the same
	 * property again itself and does not consult this field, so setVersion does not change which
	 * branch runs.
	 */
	private String version = null;

	/**
	 * Reads the supported TISS version once when the bean is created; a failed read is printed and
	 * leaves version null rather than failing construction.
	 */
	public BasicAuthorization() {
		try {
			version = FoundationProperties
					.getProperty(FoundationPropertiesEnum.COM_TOTVS_SAUDE_TISS_INTERFACE_SUPPORTVERSION);
		} catch (FoundationPropertiesException e) {
			e.printStackTrace();
		}
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Changes only this field; the version used for sending is resolved anew inside authorize.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	String payerType = null;
	String payerCode = null;

	public SendMessageTISS getSendMessageTiss() {
		return sendMessageTiss;
	}

	/**
	 * Lets the owning view or bean inject the sender; without it every send method ends in a
	 * NullPointerException that its catch turns into an error message and a RuntimeException.
	 */
	public void setSendMessageTiss(SendMessageTISS sendMessageTiss) {
		this.sendMessageTiss = sendMessageTiss;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInsurancePlan() {
		return insurancePlan;
	}

	public void setInsurancePlan(String insurancePlan) {
		this.insurancePlan = insurancePlan;
	}

	public int getProviderCodeType() {
		return providerCodeType;
	}

	public void setProviderCodeType(int providerCodeType) {
		this.providerCodeType = providerCodeType;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	/**
	 * Setter and getter for the CNS value that the 3.x replies can supply on refusal.
	 */
	public void setInsuranceCNS(String insuranceCNS) {
		this.insuranceCNS = insuranceCNS;
	}

	public String getInsuranceCNS() {
		return insuranceCNS;
	}

	/**
	 * Always returns null, on every path that returns at all; the generic T only lets the
	 * assembler types line up with the branches. Its real results are the FacesContext messages
	 * and the bean fields the send methods set. Failures in assembling or sending surface as
	 * RuntimeException.
	 */
	public <T, U> T authorize() throws DatatypeConfigurationException {
		// Needs the servlet request behind the current JSF context so the authenticated principal
		// can be read.
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
				.getRequest();
		// The principal name is the lookup key, so this must run in an authenticated request; the
		// returned SystemUser is then passed unchanged to the provider lookup.
		SystemUser systemUser = this.userManager.findSystemUserByName(request.getUserPrincipal().getName());
		// Without a provider (none, or the lookup failed) a message is queued and nothing is sent.
		ProviderConfiguration providerConfiguration = null;
		try {
			providerConfiguration = providerManager.findProviderConfigurationBySystemUser(systemUser);
			// A null result is turned into NoResultException so that "not found" and "empty
			// result" share the same user message below.
			if (providerConfiguration == null) {
				throw new NoResultException();
			}
		} catch (NoResultException e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Prestador não cadastrado"));
		} catch (Exception e) {
			// Any other lookup failure shows its localized message prefixed with "Erro: " and,
			// like the not-found case, leaves providerConfiguration null.
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Erro: " + e.getLocalizedMessage()));
		}
		if (providerConfiguration == null) {
			return null;
		}

		// The version is read here instead of from the version field, so the branch always follows
		// the property as it stands at call time.
		String suportVersion = null;
		try {
			suportVersion = FoundationProperties
					.getProperty(FoundationPropertiesEnum.COM_TOTVS_SAUDE_TISS_INTERFACE_SUPPORTVERSION);
		} catch (FoundationPropertiesException e1) {
			// On a failed read suportVersion stays null and is still passed to getByVersionString
			// below.
			e1.printStackTrace();
		}
		// If this lookup yields null, switching on it throws NullPointerException inside the try,
		// which the last catch wraps in a RuntimeException.
		TISSVersion version = TISSVersion.getByVersionString(suportVersion);

		try {
			// Each case builds the assembler for its version and calls the matching send method.
			// The 2.02.x cases ask for SITUACAO_ELEGIBILIDADE while the 3.x cases ask for
			// VERIFICA_ELEGIBILIDADE. The first three cases use the three-argument
			// getImplementation with null, the rest the two-argument form.
			switch (version) {
			case VERSION_2_02_02: {
				GenericAssembler<T, U> instance = GenericAssembler.getImplementation(
						EnumMessageType.SITUACAO_ELEGIBILIDADE, version, null);
				sendElegibilitySolicitationV20202(instance, providerConfiguration);
				break;
			}
			case VERSION_2_02_03: {
				GenericAssembler<T, U> instanceV20203 = GenericAssembler.getImplementation(
						EnumMessageType.SITUACAO_ELEGIBILIDADE, version, null);
				sendElegibilitySolicitationV20203(instanceV20203, providerConfiguration);
				break;
			}
			// Version 3.02.00 is served by the v30201 message classes inside
			// sendElegibilitySolicitationv30200.
			case VERSION_3_02_00: {
				GenericAssembler<T, U> instancev30200 = GenericAssembler.getImplementation(
						EnumMessageType.VERIFICA_ELEGIBILIDADE, version, null);
				sendElegibilitySolicitationv30200(instancev30200, providerConfiguration);
				break;
			}
			case VERSION_3_03_00: {
				GenericAssembler<T, U> instancev30300 = GenericAssembler.getImplementation(
						EnumMessageType.VERIFICA_ELEGIBILIDADE, version);
				sendElegibilitySolicitationv30300(instancev30300, providerConfiguration);
				break;
			}
			case VERSION_3_03_01: {
				GenericAssembler<T, U> instancev30301 = GenericAssembler.getImplementation(
						EnumMessageType.VERIFICA_ELEGIBILIDADE, version);
				sendElegibilitySolicitationv30301(instancev30301, providerConfiguration);
				break;
			}
			case VERSION_3_03_02: {
				GenericAssembler<T, U> instancev30302 = GenericAssembler.getImplementation(
						EnumMessageType.VERIFICA_ELEGIBILIDADE, version);
				sendElegibilitySolicitationv30302(instancev30302, providerConfiguration);
				break;
			}
			case VERSION_3_03_03: {
				GenericAssembler<T, U> instancev30303 = GenericAssembler.getImplementation(
						EnumMessageType.VERIFICA_ELEGIBILIDADE, version);
				sendElegibilitySolicitationv30303(instancev30303, providerConfiguration);
				break;
			}
			case VERSION_3_04_00: {
				GenericAssembler<T, U> instancev30400 = GenericAssembler.getImplementation(
						EnumMessageType.VERIFICA_ELEGIBILIDADE, version);
				sendElegibilitySolicitationv30400(instancev30400, providerConfiguration);
				break;
			}
			// Any other version queues an error message and sends nothing; authorize still returns
			// null normally.
			default:
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR,
								"Versão não suportada para a tela de Elegibilidade.", null));
				break;
			}

		} catch (InstantiationException e) {
			// Assembler lookup failures (reflection or class loading) are printed and rethrown
			// unchecked, so the caller sees a RuntimeException and no message is queued here.
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			// The send methods themselves throw RuntimeException after queuing their own error
			// message, so such failures arrive here and are wrapped a second time.
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		// Reached after a normal send, an unsupported version or a silent return from a send
		// method; the caller cannot tell these apart by the return value.
		return null;
	}

	// envia a solicitação para versao 2.02.02
	@SuppressWarnings("unchecked")
	private <T, U> void sendElegibilitySolicitationV20202(GenericAssembler<T, U> instance,
			ProviderConfiguration provider) {
		// Sends a 2.02.02 request and reads the reply in three stages: a header business failure,
		// then an eligibility refusal reason with optional beneficiary and operator data, then
		// success. A reply without operator-to-provider eligibility data queues nothing at all.
		// Any exception inside is reported as a request-assembly error and rethrown.
		try {
			// The empty MensagemTISS is cast to U only to satisfy the generic signature; the
			// assembler fills it from the provider configuration and returns the message to send.
			U requestMessage = (U) instance.assembler((U) new MensagemTISS(), provider);
			// Casting back to the concrete 2.02.02 class throws ClassCastException if the
			// assembler returned another version's message, which the catch below reports.
			MensagemTISS mensagemTISS = (MensagemTISS) requestMessage;
			// For 2.02.x the sender returns the reply message directly, unlike 3.03.00 and later
			// where a TISSMessage wrapper comes back.
			MensagemTISS result = (MensagemTISS) getSendMessageTiss().sendMessageTiss(mensagemTISS,
					TISSVersion.VERSION_2_02_02);

			// VALIDAR RESULTADO DA RESPOSTA
			if (result == null) {
				// A null reply ends the call with no message queued, so the screen shows nothing
				// for this case.
				return;
			} else {

				// A header-level business failure is shown as code plus description and stops
				// processing before any eligibility data is read.
				if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_FATAL, "Código Glosa: "
									+ result.getCabecalho().getFalhaNegocio().getCodigoGlosa() + ". Descrição: "
									+ result.getCabecalho().getFalhaNegocio().getDescricaoGlosa(), null));
					return;
				}

				// Both levels must be present; otherwise the method falls through without any
				// message, neither success nor refusal.
				if (result.getOperadoraParaPrestador() != null
						&& result.getOperadoraParaPrestador().getRespostaElegibilidade() != null) {
					// eligibility refused
					if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getMotivoNegacao() != null) {
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_FATAL,
										"Código Glosa: " + result.getOperadoraParaPrestador()
												.getRespostaElegibilidade().getMotivoNegacao().getCodigoGlosa()
												+ ". Descrição: " + result.getOperadoraParaPrestador()
														.getRespostaElegibilidade().getMotivoNegacao().getDescricaoGlosa(),
										null));
						// Beneficiary data is copied onto the bean only on the refusal path, so
						// the view can show who was refused; the name and plan are set even when
						// null.
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getDadosBeneficiario() != null) {
							CtBeneficiario dadosBeneficiario = result.getOperadoraParaPrestador()
									.getRespostaElegibilidade().getDadosBeneficiario();
							setName(dadosBeneficiario.getNomeBeneficiario());
							setInsurancePlan(dadosBeneficiario.getNomePlano());
							if (dadosBeneficiario.getValidadeCarteira() != null) {
								// Converts the card validity into a java.util.Date through
								// toGregorianCalendar().getTime(); a missing validity leaves the
								// previous expirationDate untouched.
								setExpirationDate(dadosBeneficiario.getValidadeCarteira().toGregorianCalendar().getTime());
							}
						}
						// The operator name goes into providerName, read through the
						// regulated-operator element of the operator data.
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getDadosOperadora() != null) {
							setProviderName(result.getOperadoraParaPrestador().getRespostaElegibilidade()
									.getDadosOperadora().getOperadoraRegulada().getNomeOperadora());
						}
						// Returning here keeps the success message below from being queued after a
						// refusal.
						return;
					}
					// Reached only when eligibility data exists and has no refusal reason; the
					// bean fields are not refreshed on this path.
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
							"Verificação da Eligibilidade Realizada com Sucesso", null));
				}
			}
		} catch (Exception e) {
			// Every exception in the try, including send and reply-reading failures, is shown with
			// the same assembly-error text before being rethrown to authorize.
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar a mensagem de requisição.", null));
			throw new RuntimeException(e);
		}
	}

	// envia a solicitação para versao 2.02.03
	@SuppressWarnings("unchecked")
	private <T, U> void sendElegibilitySolicitationV20203(GenericAssembler<T, U> instance,
			ProviderConfiguration provider) {
		try {
			// Same flow as the 2.02.02 method but with the 2.02.03 message classes, written with
			// full package names because the imports point at 2.02.02.
			U requestMessage = (U) instance.assembler((U) new br.gov.ans.tissnet.ws.v20203.MensagemTISS(), provider);
			br.gov.ans.tissnet.ws.v20203.MensagemTISS mensagemTISS = (br.gov.ans.tissnet.ws.v20203.MensagemTISS) requestMessage;
			// The reply comes back as a bare 2.02.03 MensagemTISS and is cast directly.
			br.gov.ans.tissnet.ws.v20203.MensagemTISS result = (br.gov.ans.tissnet.ws.v20203.MensagemTISS) getSendMessageTiss().sendMessageTiss(mensagemTISS,
					TISSVersion.VERSION_2_02_03);

			// VALIDAR RESULTADO DA RESPOSTA
			if (result == null) {
				return;
			} else {

				// The header failure is reported with code and description, exactly as in the
				// 2.02.02 path.
				if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_FATAL, "Código Glosa: "
									+ result.getCabecalho().getFalhaNegocio().getCodigoGlosa() + ". Descrição: "
									+ result.getCabecalho().getFalhaNegocio().getDescricaoGlosa(), null));
					return;
				}

				if (result.getOperadoraParaPrestador() != null
						&& result.getOperadoraParaPrestador().getRespostaElegibilidade() != null) {
					// eligibility refused
					if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getMotivoNegacao() != null) {
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_FATAL,
										"Código Glosa: " + result.getOperadoraParaPrestador()
												.getRespostaElegibilidade().getMotivoNegacao().getCodigoGlosa()
												+ ". Descrição: " + result.getOperadoraParaPrestador()
														.getRespostaElegibilidade().getMotivoNegacao().getDescricaoGlosa(),
										null));
						// On refusal the 2.02.03 beneficiary block fills name, plan and, when
						// present, the card expiry.
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getDadosBeneficiario() != null) {

							br.gov.ans.tissnet.ws.v20203.CtBeneficiario dadosBeneficiario = result
									.getOperadoraParaPrestador().getRespostaElegibilidade().getDadosBeneficiario();

							setName(dadosBeneficiario.getNomeBeneficiario());
							setInsurancePlan(dadosBeneficiario.getNomePlano());
							if (dadosBeneficiario.getValidadeCarteira() != null) {
								setExpirationDate(dadosBeneficiario.getValidadeCarteira().toGregorianCalendar().getTime());
							}
						}
						// The operator name is copied only when operator data is present in the
						// reply.
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getDadosOperadora() != null) {
							setProviderName(result.getOperadoraParaPrestador().getRespostaElegibilidade()
									.getDadosOperadora().getOperadoraRegulada().getNomeOperadora());
						}
						return;
					}
					// The success text is identical to the 2.02.02 path, so the view cannot tell
					// which version answered.
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
							"Verificação da Eligibilidade Realizada com Sucesso", null));
				}
			}
		} catch (Exception e) {
			// Any failure in this method is reported and rethrown the same way as in the other
			// send methods.
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar a mensagem de requisição.", null));
			throw new RuntimeException(e);
		}
	}

	// envia a solicitação para versao 3.02.00
	@SuppressWarnings("unchecked")
	private <T, U> void sendElegibilitySolicitationv30200(GenericAssembler<T, U> instance,
			ProviderConfiguration provider) {
		// Sends a 3.02.00 request using the v30201 message classes. Unlike 2.x, an error is
		// flagged either by an error message in the eligibility reply or by a list of refusal
		// reasons in the eligibility receipt, and in both cases receipt data is copied onto the
		// bean before returning.
		try {
			// Set when either an error message or refusal reasons were queued; it decides between
			// copying receipt data and queuing the success message.
			Boolean bErro = false;
			// The assembler receives an empty v30201 message even though the branch is labelled
			// 3.02.00, matching the imported CtMotivoGlosa type.
			U requestMessage = (U) instance.assembler((U) new br.gov.ans.tissnet.ws.v30201.MensagemTISS(), provider);
			br.gov.ans.tissnet.ws.v30201.MensagemTISS mensagemTISS = (br.gov.ans.tissnet.ws.v30201.MensagemTISS) requestMessage;
			// The sender is called with VERSION_3_02_00, and the reply is read as a bare v30201
			// message rather than a TISSMessage wrapper.
			br.gov.ans.tissnet.ws.v30201.MensagemTISS result = (br.gov.ans.tissnet.ws.v30201.MensagemTISS) getSendMessageTiss().sendMessageTiss(mensagemTISS,
					TISSVersion.VERSION_3_02_00);

			// VALIDAR RESULTADO DA RESPOSTA
			if (result == null) {
				return;
			} else {

				// In the 3.x paths the header failure is shown through the failure object's string
				// form after "Erro: ", not as separate code and description.
				if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_FATAL,
									"Erro: " + result.getCabecalho().getFalhaNegocio(), null));
					return;
				}

				// As in 2.x, a reply without this block queues no message and returns normally.
				if (result.getOperadoraParaPrestador() != null
						&& result.getOperadoraParaPrestador().getRespostaElegibilidade() != null) {
					// error message or refusal reasons
					if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getMensagemErro() != null) {
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_FATAL,
										"Código Glosa: " + result.getOperadoraParaPrestador()
												.getRespostaElegibilidade().getMensagemErro().getCodigoGlosa()
												+ ". Descrição: " + result.getOperadoraParaPrestador()
														.getRespostaElegibilidade().getMensagemErro().getDescricaoGlosa(),
										null));
						// An error message takes precedence: when it is present the refusal-reason
						// list is not read.
						bErro = true;
					} else if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
							.getMotivosNegativa() != null) {

						// One FATAL message is queued per refusal reason, in list order; for
						// example a receipt with two reasons yields two messages, and an empty
						// list yields none while still setting the flag.
						for (CtMotivoGlosa ctMotivoGlosa : result.getOperadoraParaPrestador().getRespostaElegibilidade()
								.getReciboElegibilidade().getMotivosNegativa().getMotivoNegativa()) {
							FacesContext.getCurrentInstance().addMessage(null,
									new FacesMessage(FacesMessage.SEVERITY_FATAL,
											"Código Glosa: " + ctMotivoGlosa.getCodigoGlosa() + ". Descrição: "
													+ ctMotivoGlosa.getDescricaoGlosa(),
											null));
						}

						// The flag is set even if the list was empty, so the success message is
						// withheld whenever a reason list is present.
						bErro = true;
					}

					// On error, each receipt field is copied only when it is non-null, so fields
					// missing from the reply keep their earlier values.
					if (bErro) {
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade()
								.getReciboElegibilidade() != null) {
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNomeBeneficiario() != null) {
								setName(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNomeBeneficiario());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getIdentificadorBeneficiario() != null) {
								// The beneficiary identifier from the receipt is stored in
								// insurancePlan, built with new String from the receipt value.
								setInsurancePlan(
										new String(result.getOperadoraParaPrestador().getRespostaElegibilidade()
												.getReciboElegibilidade().getIdentificadorBeneficiario()));
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getValidadeCarteira() != null) {
								// The card validity is converted to a Date the same way as in the
								// 2.x paths.
								setExpirationDate(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getValidadeCarteira().toGregorianCalendar().getTime());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNumeroCNS() != null) {
								setInsuranceCNS(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNumeroCNS());
							}
							// The receipt's ANS registration goes into providerCode, overwriting
							// whatever the setter put there before.
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getRegistroANS() != null) {
								setProviderCode(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getRegistroANS());
							}
						}

						// Ends processing after copying, so neither the success message nor
						// anything after it runs.
						return;
					} else {
						// Success is reported only when neither an error message nor a
						// refusal-reason list was present; no bean fields are updated on this
						// path.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_INFO,
										"Verificação da elegibilidade realizada com sucesso", null));
					}
				}

			}
		} catch (Exception e) {
			// Failures are reported with the shared assembly-error text and rethrown to authorize.
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar a mensagem de requisição.", null));
			throw new RuntimeException(e);
		}
	}

	// envia a solicitação para versao 3.03.00
	@SuppressWarnings("unchecked")
	private <T, U> void sendElegibilitySolicitationv30300(GenericAssembler<T, U> instance,
			ProviderConfiguration provider) {
		try {
			// Same flag rule as the 3.02.00 path: set by an error message or by the presence of a
			// refusal-reason list.
			Boolean bErro = false;
			U requestMessage = (U) instance.assembler((U) new br.gov.ans.tissnet.ws.v30300.MensagemTISS(), provider);
			br.gov.ans.tissnet.ws.v30300.MensagemTISS mensagemTISS = (br.gov.ans.tissnet.ws.v30300.MensagemTISS) requestMessage;
			// From 3.03.00 on, the sender returns a TISSMessage wrapper typed to this version's
			// message class.
			TISSMessage<br.gov.ans.tissnet.ws.v30300.MensagemTISS> tissMessage = (TISSMessage<br.gov.ans.tissnet.ws.v30300.MensagemTISS>) getSendMessageTiss().sendMessageTiss(mensagemTISS,
					TISSVersion.VERSION_3_03_00);
			// The reply is unwrapped here; a null reply inside the wrapper leads to the silent
			// return below.
			br.gov.ans.tissnet.ws.v30300.MensagemTISS result = tissMessage.getMessageTISS();

			// VALIDAR RESULTADO DA RESPOSTA
			if (result == null) {
				return;
			} else {

				if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
					// Header failures are shown through the failure object's string form and stop
					// processing.
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_FATAL,
									"Erro: " + result.getCabecalho().getFalhaNegocio(), null));
					return;
				}

				if (result.getOperadoraParaPrestador() != null
						&& result.getOperadoraParaPrestador().getRespostaElegibilidade() != null) {
					// error message or refusal reasons
					if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getMensagemErro() != null) {
						// The receipt's error message is shown as code plus description, and the
						// reason list is then skipped.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_FATAL,
										"Código Glosa: " + result.getOperadoraParaPrestador()
												.getRespostaElegibilidade().getMensagemErro().getCodigoGlosa()
												+ ". Descrição: " + result.getOperadoraParaPrestador()
														.getRespostaElegibilidade().getMensagemErro().getDescricaoGlosa(),
										null));
						bErro = true;
					} else if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
							.getMotivosNegativa() != null) {

						// Each 3.03.00 refusal reason becomes its own FATAL message.
						for (br.gov.ans.tissnet.ws.v30300.CtMotivoGlosa ctMotivoGlosa : result
								.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
								.getMotivosNegativa().getMotivoNegativa()) {
							FacesContext.getCurrentInstance().addMessage(null,
									new FacesMessage(FacesMessage.SEVERITY_FATAL,
											"Código Glosa: " + ctMotivoGlosa.getCodigoGlosa() + ". Descrição: "
													+ ctMotivoGlosa.getDescricaoGlosa(),
											null));
						}

						bErro = true;
					}

					// Receipt fields are copied only on the error paths and only when the receipt
					// itself is present.
					if (bErro) {
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade()
								.getReciboElegibilidade() != null) {
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNomeBeneficiario() != null) {
								setName(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNomeBeneficiario());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getIdentificadorBeneficiario() != null) {
								setInsurancePlan(
										new String(result.getOperadoraParaPrestador().getRespostaElegibilidade()
												.getReciboElegibilidade().getIdentificadorBeneficiario()));
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getValidadeCarteira() != null) {
								setExpirationDate(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getValidadeCarteira().toGregorianCalendar().getTime());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNumeroCNS() != null) {
								setInsuranceCNS(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNumeroCNS());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getRegistroANS() != null) {
								setProviderCode(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getRegistroANS());
							}
						}

						// Returning after the copy prevents the success message from being queued.
						return;
					} else {
						// Reached only for an eligibility reply with no error message and no
						// reason list.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_INFO,
										"Verificação da elegibilidade realizada com sucesso", null));
					}
				}

			}
		} catch (Exception e) {
			// Any exception is shown as an assembly error and rethrown.
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar a mensagem de requisição.", null));
			throw new RuntimeException(e);
		}
	}

	// envia a solicitação para versao 3.03.01
	@SuppressWarnings("unchecked")
	private <T, U> void sendElegibilitySolicitationv30301(GenericAssembler<T, U> instance,
			ProviderConfiguration provider) {
		try {
			// Follows the 3.03.00 flow with the 3.03.01 message classes.
			Boolean bErro = false;
			U requestMessage = (U) instance.assembler((U) new br.gov.ans.tissnet.ws.v30301.MensagemTISS(), provider);
			br.gov.ans.tissnet.ws.v30301.MensagemTISS mensagemTISS = (br.gov.ans.tissnet.ws.v30301.MensagemTISS) requestMessage;
			// The sender is told VERSION_3_03_01 and returns the TISSMessage wrapper unwrapped on
			// the next line.
			TISSMessage<br.gov.ans.tissnet.ws.v30301.MensagemTISS> tissMessage = (TISSMessage<br.gov.ans.tissnet.ws.v30301.MensagemTISS>) getSendMessageTiss().sendMessageTiss(mensagemTISS,
					TISSVersion.VERSION_3_03_01);
			br.gov.ans.tissnet.ws.v30301.MensagemTISS result = tissMessage.getMessageTISS();

			// VALIDAR RESULTADO DA RESPOSTA
			if (result == null) {
				return;
			} else {

				if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
					// A header business failure stops the call after one FATAL message.
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_FATAL,
									"Erro: " + result.getCabecalho().getFalhaNegocio(), null));
					return;
				}

				if (result.getOperadoraParaPrestador() != null
						&& result.getOperadoraParaPrestador().getRespostaElegibilidade() != null) {
					// error message or refusal reasons
					if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getMensagemErro() != null) {
						// The error-message branch and the reason-list branch are exclusive; the
						// first one found decides what is shown.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_FATAL,
										"Código Glosa: " + result.getOperadoraParaPrestador()
												.getRespostaElegibilidade().getMensagemErro().getCodigoGlosa()
												+ ". Descrição: " + result.getOperadoraParaPrestador()
														.getRespostaElegibilidade().getMensagemErro().getDescricaoGlosa(),
										null));
						bErro = true;
					} else if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
							.getMotivosNegativa() != null) {

						// Reasons use the 3.03.01 CtMotivoGlosa type; each produces one message.
						for (br.gov.ans.tissnet.ws.v30301.CtMotivoGlosa ctMotivoGlosa : result
								.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
								.getMotivosNegativa().getMotivoNegativa()) {
							FacesContext.getCurrentInstance().addMessage(null,
									new FacesMessage(FacesMessage.SEVERITY_FATAL,
											"Código Glosa: " + ctMotivoGlosa.getCodigoGlosa() + ". Descrição: "
													+ ctMotivoGlosa.getDescricaoGlosa(),
											null));

						}

						bErro = true;
					}

					// Copies name, beneficiary identifier, card expiry, CNS and ANS registration
					// from the receipt when each is present.
					if (bErro) {
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade()
								.getReciboElegibilidade() != null) {
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNomeBeneficiario() != null) {
								setName(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNomeBeneficiario());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getIdentificadorBeneficiario() != null) {
								setInsurancePlan(
										new String(result.getOperadoraParaPrestador().getRespostaElegibilidade()
												.getReciboElegibilidade().getIdentificadorBeneficiario()));
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getValidadeCarteira() != null) {
								setExpirationDate(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getValidadeCarteira().toGregorianCalendar().getTime());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNumeroCNS() != null) {
								setInsuranceCNS(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNumeroCNS());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getRegistroANS() != null) {
								setProviderCode(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getRegistroANS());
							}
						}

						// Stops here so that a refused check never also shows the success text.
						return;
					} else {
						// Success text is the same across the 3.x methods.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_INFO,
										"Verificação da elegibilidade realizada com sucesso", null));
					}
				}

			}
		} catch (Exception e) {
			// Reported and rethrown like the other send methods.
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar a mensagem de requisição.", null));
			throw new RuntimeException(e);
		}
	}

	// envia a solicitação para versao 3.03.02
	@SuppressWarnings("unchecked")
	private <T, U> void sendElegibilitySolicitationv30302(GenericAssembler<T, U> instance,
			ProviderConfiguration provider) {
		try {
			// Same flow again for 3.03.02, with its own message and reason classes.
			Boolean bErro = false;
			U requestMessage = (U) instance.assembler((U) new br.gov.ans.tissnet.ws.v30302.MensagemTISS(), provider);
			br.gov.ans.tissnet.ws.v30302.MensagemTISS mensagemTISS = (br.gov.ans.tissnet.ws.v30302.MensagemTISS) requestMessage;
			// The 3.03.02 reply arrives wrapped in a TISSMessage and is unwrapped below.
			TISSMessage<br.gov.ans.tissnet.ws.v30302.MensagemTISS> tissMessage = (TISSMessage<br.gov.ans.tissnet.ws.v30302.MensagemTISS>) getSendMessageTiss().sendMessageTiss(mensagemTISS,
					TISSVersion.VERSION_3_03_02);
			br.gov.ans.tissnet.ws.v30302.MensagemTISS result = tissMessage.getMessageTISS();

			// VALIDAR RESULTADO DA RESPOSTA
			if (result == null) {
				return;
			} else {

				if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
					// A header failure ends processing with one FATAL message.
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_FATAL,
									"Erro: " + result.getCabecalho().getFalhaNegocio(), null));
					return;
				}

				if (result.getOperadoraParaPrestador() != null
						&& result.getOperadoraParaPrestador().getRespostaElegibilidade() != null) {

					// error message or refusal reasons
					if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getMensagemErro() != null) {
						// An error message in the eligibility reply is reported and suppresses
						// reading the reason list.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_FATAL,
										"Código Glosa: " + result.getOperadoraParaPrestador()
												.getRespostaElegibilidade().getMensagemErro().getCodigoGlosa()
												+ ". Descrição: " + result.getOperadoraParaPrestador()
														.getRespostaElegibilidade().getMensagemErro().getDescricaoGlosa(),
										null));
						bErro = true;
					} else if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
							.getMotivosNegativa() != null) {
						// One FATAL message per 3.03.02 refusal reason.
						for (br.gov.ans.tissnet.ws.v30302.CtMotivoGlosa ctMotivoGlosa : result
								.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
								.getMotivosNegativa().getMotivoNegativa()) {
							FacesContext.getCurrentInstance().addMessage(null,
									new FacesMessage(FacesMessage.SEVERITY_FATAL,
											"Código Glosa: " + ctMotivoGlosa.getCodigoGlosa() + ". Descrição: "
													+ ctMotivoGlosa.getDescricaoGlosa(),
											null));
						}

						bErro = true;
					}

					// Receipt data is copied field by field, skipping null fields, only when an
					// error was flagged.
					if (bErro) {
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade()
								.getReciboElegibilidade() != null) {
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNomeBeneficiario() != null) {
								setName(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNomeBeneficiario());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getIdentificadorBeneficiario() != null) {
								setInsurancePlan(
										new String(result.getOperadoraParaPrestador().getRespostaElegibilidade()
												.getReciboElegibilidade().getIdentificadorBeneficiario()));
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getValidadeCarteira() != null) {
								setExpirationDate(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getValidadeCarteira().toGregorianCalendar().getTime());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNumeroCNS() != null) {
								setInsuranceCNS(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNumeroCNS());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getRegistroANS() != null) {
								setProviderCode(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getRegistroANS());
							}
						}

						// Returns so that no success message follows a refusal.
						return;
					} else {
						// Queued only when the reply carried eligibility data without errors or
						// reasons.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_INFO,
										"Verificação da elegibilidade realizada com sucesso", null));
					}
				}

			}
		} catch (Exception e) {
			// Same reporting and rethrow as the other versions.
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar a mensagem de requisição.", null));
			throw new RuntimeException(e);
		}
	}

	// envia a solicitação para versao 3.03.03
	@SuppressWarnings("unchecked")
	private <T, U> void sendElegibilitySolicitationv30303(GenericAssembler<T, U> instance,
			ProviderConfiguration provider) {
		try {
			// Same flow for 3.03.03; only the message and reason classes differ.
			Boolean bErro = false;
			U requestMessage = (U) instance.assembler((U) new br.gov.ans.tissnet.ws.v30303.MensagemTISS(), provider);
			br.gov.ans.tissnet.ws.v30303.MensagemTISS mensagemTISS = (br.gov.ans.tissnet.ws.v30303.MensagemTISS) requestMessage;
			// The 3.03.03 reply comes back in a TISSMessage wrapper and is unwrapped below.
			TISSMessage<br.gov.ans.tissnet.ws.v30303.MensagemTISS> tissMessage = (TISSMessage<br.gov.ans.tissnet.ws.v30303.MensagemTISS>) getSendMessageTiss().sendMessageTiss(mensagemTISS,
					TISSVersion.VERSION_3_03_03);
			br.gov.ans.tissnet.ws.v30303.MensagemTISS result = tissMessage.getMessageTISS();

			// VALIDAR RESULTADO DA RESPOSTA
			if (result == null) {
				return;
			} else {

				if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
					// Header failures are shown via the failure object's string form and end the
					// call.
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_FATAL,
									"Erro: " + result.getCabecalho().getFalhaNegocio(), null));
					return;
				}

				if (result.getOperadoraParaPrestador() != null
						&& result.getOperadoraParaPrestador().getRespostaElegibilidade() != null) {

					// error message or refusal reasons
					if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getMensagemErro() != null) {
						// Error message first; when present, the reason list is not examined.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_FATAL,
										"Código Glosa: " + result.getOperadoraParaPrestador()
												.getRespostaElegibilidade().getMensagemErro().getCodigoGlosa()
												+ ". Descrição: " + result.getOperadoraParaPrestador()
														.getRespostaElegibilidade().getMensagemErro().getDescricaoGlosa(),
										null));
						bErro = true;
					} else if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
							.getMotivosNegativa() != null) {

						// Each 3.03.03 refusal reason produces one FATAL message.
						for (br.gov.ans.tissnet.ws.v30303.CtMotivoGlosa ctMotivoGlosa : result
								.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
								.getMotivosNegativa().getMotivoNegativa()) {
							FacesContext.getCurrentInstance().addMessage(null,
									new FacesMessage(FacesMessage.SEVERITY_FATAL,
											"Código Glosa: " + ctMotivoGlosa.getCodigoGlosa() + ". Descrição: "
													+ ctMotivoGlosa.getDescricaoGlosa(),
											null));
						}

						bErro = true;
					}

					// Copies receipt data onto the bean only after an error or refusal was
					// flagged.
					if (bErro) {
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade()
								.getReciboElegibilidade() != null) {
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNomeBeneficiario() != null) {
								setName(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNomeBeneficiario());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getIdentificadorBeneficiario() != null) {
								setInsurancePlan(
										new String(result.getOperadoraParaPrestador().getRespostaElegibilidade()
												.getReciboElegibilidade().getIdentificadorBeneficiario()));
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getValidadeCarteira() != null) {
								setExpirationDate(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getValidadeCarteira().toGregorianCalendar().getTime());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNumeroCNS() != null) {
								setInsuranceCNS(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNumeroCNS());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getRegistroANS() != null) {
								setProviderCode(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getRegistroANS());
							}
						}

						// Ends the call so the success branch cannot run after a refusal.
						return;
					} else {
						// Success is queued without refreshing the bean fields, which keep values
						// from any earlier refusal.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_INFO,
										"Verificação da elegibilidade realizada com sucesso", null));
					}
				}

			}
		} catch (Exception e) {
			// Reported with the shared text and rethrown to authorize.
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar a mensagem de requisição.", null));
			throw new RuntimeException(e);
		}
	}

	// envia a solicitação para versao 3.04.00
	@SuppressWarnings("unchecked")
	private <T, U> void sendElegibilitySolicitationv30400(GenericAssembler<T, U> instance,
			ProviderConfiguration provider) {
		try {
			// Same flow for 3.04.00 with the v30400 message and reason classes.
			Boolean bErro = false;
			U requestMessage = (U) instance.assembler((U) new br.gov.ans.tissnet.ws.v30400.MensagemTISS(), provider);
			br.gov.ans.tissnet.ws.v30400.MensagemTISS mensagemTISS = (br.gov.ans.tissnet.ws.v30400.MensagemTISS) requestMessage;
			// The sender is called with VERSION_3_04_00 and returns a TISSMessage wrapper.
			TISSMessage<br.gov.ans.tissnet.ws.v30400.MensagemTISS> tissMessage = (TISSMessage<br.gov.ans.tissnet.ws.v30400.MensagemTISS>) getSendMessageTiss().sendMessageTiss(mensagemTISS,
					TISSVersion.VERSION_3_04_00);
			br.gov.ans.tissnet.ws.v30400.MensagemTISS result = tissMessage.getMessageTISS();

			// VALIDAR RESULTADO DA RESPOSTA
			if (result == null) {
				return;
			} else {

				if (result.getCabecalho() != null && result.getCabecalho().getFalhaNegocio() != null) {
					// A header business failure is shown and stops processing.
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_FATAL,
									"Erro: " + result.getCabecalho().getFalhaNegocio(), null));
					return;
				}

				if (result.getOperadoraParaPrestador() != null
						&& result.getOperadoraParaPrestador().getRespostaElegibilidade() != null) {

					// error message or refusal reasons
					if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getMensagemErro() != null) {
						// The eligibility error message is shown as code plus description and sets
						// the flag.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_FATAL,
										"Código Glosa: " + result.getOperadoraParaPrestador()
												.getRespostaElegibilidade().getMensagemErro().getCodigoGlosa()
												+ ". Descrição: " + result.getOperadoraParaPrestador()
														.getRespostaElegibilidade().getMensagemErro().getDescricaoGlosa(),
										null));
						bErro = true;
					} else if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
							.getMotivosNegativa() != null) {

						// Each 3.04.00 refusal reason becomes a separate FATAL message.
						for (br.gov.ans.tissnet.ws.v30400.CtMotivoGlosa ctMotivoGlosa : result
								.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
								.getMotivosNegativa().getMotivoNegativa()) {
							FacesContext.getCurrentInstance().addMessage(null,
									new FacesMessage(FacesMessage.SEVERITY_FATAL,
											"Código Glosa: " + ctMotivoGlosa.getCodigoGlosa() + ". Descrição: "
													+ ctMotivoGlosa.getDescricaoGlosa(),
											null));
						}

						bErro = true;
					}

					// On error, each receipt field present in the reply overwrites the matching
					// bean field.
					if (bErro) {
						if (result.getOperadoraParaPrestador().getRespostaElegibilidade()
								.getReciboElegibilidade() != null) {
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNomeBeneficiario() != null) {
								setName(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNomeBeneficiario());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getIdentificadorBeneficiario() != null) {
								setInsurancePlan(
										new String(result.getOperadoraParaPrestador().getRespostaElegibilidade()
												.getReciboElegibilidade().getIdentificadorBeneficiario()));
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getValidadeCarteira() != null) {
								setExpirationDate(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getValidadeCarteira().toGregorianCalendar().getTime());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getNumeroCNS() != null) {
								setInsuranceCNS(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getNumeroCNS());
							}
							if (result.getOperadoraParaPrestador().getRespostaElegibilidade().getReciboElegibilidade()
									.getRegistroANS() != null) {
								setProviderCode(result.getOperadoraParaPrestador().getRespostaElegibilidade()
										.getReciboElegibilidade().getRegistroANS());
							}
						}

						// Returns after copying so the success message is skipped.
						return;
					} else {
						// Queued only for an eligibility reply that flagged nothing.
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_INFO,
										"Verificação da elegibilidade realizada com sucesso", null));
					}
				}

			}
		} catch (Exception e) {
			// Any exception is reported as an assembly error and rethrown.
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar a mensagem de requisição.", null));
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs once after injection, before authorize can be called, and sets the HTTP session's idle
	 * timeout for this screen.
	 */
	@PostConstruct
	protected void init() {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
				.getRequest();
		try {
			// getSession() creates a session if none exists; the timeout comes from the configured
			// downtime property.
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {
			// A failed read leaves the session timeout unchanged and shows an error naming the
			// property to the user; construction still succeeds.
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'.Entre em contato com o administrador do sistema!",
							null));
			e.printStackTrace();
		}
	}

}

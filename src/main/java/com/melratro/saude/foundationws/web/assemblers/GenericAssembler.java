/*
 * Abstract base for converters that turn an internal message (U) into a TISS message (T), plus a
 * static factory that picks the concrete converter. The factory builds a string key from the enum
 * and the TISS version, looks up a fully qualified class name in one of two static registries, and
 * instantiates that class by reflection. Message-type keys go to defaultMap and guide-type keys to
 * guideTypeMap. Both registries are filled once in the static initializer and only read
 * afterwards.
 */
package com.melratro.saude.foundationws.web.assemblers;

import com.melratro.common.EnumGuideType;
import com.melratro.common.EnumMessageType;
import com.melratro.foundationws.tissws.messages.TISSMessage;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.tiss.TISSVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * @param <T>
 *            Mensagem tiss
 * @param <U>
 *            Mensagem interna
 */
public abstract class GenericAssembler<T, U> {

	/**
	 * Available to subclasses; nothing in this class assigns it.
	 */
	protected TISSMessage<T> tissMessage;
	/**
	 * Key is EnumMessageType.getStr() followed directly by TISSVersion.versionString(); the value
	 * is a class name loaded with Class.forName.
	 */
	private static Map<String, String> defaultMap = null;
	/**
	 * Keys here use toString() of both enums rather than getStr()/versionString(), so they must be
	 * built by the matching getKey overload.
	 */
	private static Map<String, String> guideTypeMap = null;
	/**
	 * Static and public, so a single value is shared by every assembler and any caller.
	 */
	public static Integer docId;

	static {
		// The registrations run once, when the class is first initialized.
		defaultMap = new HashMap<String, String>();

		// Version 2.02.02 registers only the eligibility-status assembler; every later version
		// below also registers protocol status and report assemblers.
		defaultMap.put(EnumMessageType.SITUACAO_ELEGIBILIDADE.getStr()
				.concat(TISSVersion.VERSION_2_02_02.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v20202.BasicAuthorizationAssembler");
		defaultMap.put(EnumMessageType.SITUACAO_ELEGIBILIDADE.getStr()
				.concat(TISSVersion.VERSION_2_02_03.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v20203.BasicAuthorizationAssembler");

		defaultMap.put(EnumMessageType.SOLIC_STATUS_PROTOCOLO.getStr()
				.concat(TISSVersion.VERSION_2_02_03.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v20203.ProtocolStatusAssembler");

		defaultMap.put(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO.getStr()
				.concat(TISSVersion.VERSION_2_02_03.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v20203.ReportAssembler");
		
		// Guide-type assemblers are registered only for 2.02.03 here and for 3.02.00 further down;
		// other versions have no guide entries.
		guideTypeMap = new HashMap<String, String>();
		guideTypeMap.put(EnumGuideType.INTERNACAO.toString()
				.concat(TISSVersion.VERSION_2_02_03.toString()),
				"com.melratro.saude.foundationws.web.assemblers.v20203.InternmentAssembler");
		guideTypeMap.put(EnumGuideType.SADT.toString()
				.concat(TISSVersion.VERSION_2_02_03.toString()),
				"com.melratro.saude.foundationws.web.assemblers.v20203.SadtAssembler");

		// From 3.02.00 on, eligibility is keyed by VERIFICA_ELEGIBILIDADE instead of
		// SITUACAO_ELEGIBILIDADE, so asking for the old type with a 3.x version finds no entry.
		defaultMap.put(EnumMessageType.VERIFICA_ELEGIBILIDADE.getStr()
				.concat(TISSVersion.VERSION_3_02_00.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30200.BasicAuthorizationAssembler");

		defaultMap.put(EnumMessageType.SOLIC_STATUS_PROTOCOLO.getStr()
				.concat(TISSVersion.VERSION_3_02_00.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30200.ProtocolStatusAssembler");

		defaultMap.put(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO.getStr()
				.concat(TISSVersion.VERSION_3_02_00.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30200.ReportAssembler");
		
		defaultMap.put(EnumMessageType.VERIFICA_ELEGIBILIDADE.getStr()
				.concat(TISSVersion.VERSION_3_03_00.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30300.BasicAuthorizationAssembler");

		defaultMap.put(EnumMessageType.SOLIC_STATUS_PROTOCOLO.getStr()
				.concat(TISSVersion.VERSION_3_03_00.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30300.ProtocolStatusAssembler");

		defaultMap.put(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO.getStr()
				.concat(TISSVersion.VERSION_3_03_00.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30300.ReportAssembler");

		defaultMap.put(EnumMessageType.VERIFICA_ELEGIBILIDADE.getStr()
				.concat(TISSVersion.VERSION_3_03_01.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30301.BasicAuthorizationAssembler");

		defaultMap.put(EnumMessageType.SOLIC_STATUS_PROTOCOLO.getStr()
				.concat(TISSVersion.VERSION_3_03_01.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30301.ProtocolStatusAssembler");

		defaultMap.put(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO.getStr()
				.concat(TISSVersion.VERSION_3_03_01.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30301.ReportAssembler");
		
		defaultMap.put(EnumMessageType.VERIFICA_ELEGIBILIDADE.getStr()
				.concat(TISSVersion.VERSION_3_03_02.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30302.BasicAuthorizationAssembler");

		defaultMap.put(EnumMessageType.SOLIC_STATUS_PROTOCOLO.getStr()
				.concat(TISSVersion.VERSION_3_03_02.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30302.ProtocolStatusAssembler");

		defaultMap.put(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO.getStr()
				.concat(TISSVersion.VERSION_3_03_02.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30302.ReportAssembler");
		
		defaultMap.put(EnumMessageType.VERIFICA_ELEGIBILIDADE.getStr()
				.concat(TISSVersion.VERSION_3_03_03.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30303.BasicAuthorizationAssembler");

		defaultMap.put(EnumMessageType.SOLIC_STATUS_PROTOCOLO.getStr()
				.concat(TISSVersion.VERSION_3_03_03.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30303.ProtocolStatusAssembler");

		defaultMap.put(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO.getStr()
				.concat(TISSVersion.VERSION_3_03_03.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30303.ReportAssembler");
		
		defaultMap.put(EnumMessageType.VERIFICA_ELEGIBILIDADE.getStr()
				.concat(TISSVersion.VERSION_3_04_00.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30400.BasicAuthorizationAssembler");

		defaultMap.put(EnumMessageType.SOLIC_STATUS_PROTOCOLO.getStr()
				.concat(TISSVersion.VERSION_3_04_00.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30400.ProtocolStatusAssembler");

		defaultMap.put(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO.getStr()
				.concat(TISSVersion.VERSION_3_04_00.versionString()),
				"com.melratro.saude.foundationws.web.assemblers.v30400.ReportAssembler");
		
		// A guide lookup for any 3.x version other than 3.02.00 makes getClassName throw
		// IllegalArgumentException.
		guideTypeMap.put(EnumGuideType.INTERNACAO.toString()
				.concat(TISSVersion.VERSION_3_02_00.toString()),
				"com.melratro.saude.foundationws.web.assemblers.v30200.InternmentAssembler");

		guideTypeMap.put(EnumGuideType.SADT.toString()
				.concat(TISSVersion.VERSION_3_02_00.toString()),
				"com.melratro.saude.foundationws.web.assemblers.v30200.SadtAssembler");
	}

	/**
	 * Efetua a conversão da mensagem interna na mensagem padrão do tiss.
	 * 
	 * @param msg
	 *            mensagem interna
	 * @return mensagem tiss
	 * @throws Exception
	 *             em caso de erro de conversão
	 */
	public abstract T assembler(U msg,
			ProviderConfiguration providerConfiguration)
			throws Exception;

	/**
	 * Recupera o implementador do assemblador passando o tipo da mensagem e a
	 * versão TISS
	 * 
	 * @param messageType tipo da mensagem
	 * @param version versão do TISS
	 * @return assemblador da mensagem
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static <T, U> GenericAssembler<T, U> getImplementation(
			EnumMessageType messageType, TISSVersion version, EnumGuideType guideType)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		// A non-null guideType always wins: messageType is then ignored and the guide registry is
		// used.
		if (null == guideType) {
			return getImplementation(messageType, version);
		} else {
			return getImplementation(guideType, version);
		}
	}
	
	public static <T, U> GenericAssembler<T, U> getImplementation(
			EnumMessageType messageType, TISSVersion version)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		// Both values are needed to build the key; the error text also mentions guideType because
		// callers may reach this through the three-argument overload.
		if (null != messageType && null != version) {
			GenericAssembler<T, U> result = null;

			String className = getClassName(
					getKey(messageType, version), defaultMap);
			// Each call creates a new instance, so the registered class needs an accessible
			// no-argument constructor. The cast is unchecked, so a mismatch with the caller's T
			// and U shows up only later as a ClassCastException.
			result = (GenericAssembler<T, U>) Class.forName(className)
					.newInstance();

			return result;
		} else {
			throw new IllegalArgumentException(
					"É obrigatório o preenchimento de 'messageType' e 'version' ou do parametro 'guideType'");
		}
	}
	
	/**
	 * Recupera o implementador do assemblador passando o tipo da guia e a
	 * versão TISS
	 * 
	 * @param guideType
	 * @param version
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static <T, U> GenericAssembler<T, U> getImplementation(
			EnumGuideType guideType, TISSVersion version)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		// A null guideType is rejected here too, even though the message names only the TISS
		// version.
		if (null != guideType && null != version) {
			GenericAssembler<T, U> result = null;
	
			String className = getClassName(
					getKey(guideType, version), guideTypeMap);
			result = (GenericAssembler<T, U>) Class.forName(className)
					.newInstance();

			return result;
		} else {
			throw new IllegalArgumentException(
					"É obrigatório informar a versão TISS");
		}
	}

	/**
	 * Recupera a chave do map de implementações
	 * 
	 * @param type tipo da mensagem
	 * @param version versão do TISS
	 * @return chave
	 */
	private static String getKey(EnumMessageType type, TISSVersion version) {
		// The two parts are concatenated with no separator, so the key must match the registration
		// expressions in the static block exactly.
		return type.getStr().concat(version.versionString());
	}
	
	private static String getKey(EnumGuideType type, TISSVersion version) {
		// Mirrors the guideTypeMap registrations, which concatenate toString() of both enums.
		return type.toString().concat(version.toString());
	}

	/**
	 * Recupera a classe que deverá implementar o assemblador.
	 * 
	 * @param key
	 *            chave do map
	 * @param map
	 *            map de implementações
	 * @return nome da classse
	 * @throws IllegalArgumentException
	 *             caso não haja implementação para a chave
	 */
	private static String getClassName(String key, Map<String, String> map)
			throws IllegalArgumentException {
		String result = null;
		// A missing key fails with IllegalArgumentException naming the key, instead of
		// Class.forName receiving a null name.
		if (!map.containsKey(key)) {
			throw new IllegalArgumentException("Não há implementação para a mensagem [" + key + "]");
		}
		result = map.get(key);

		return result;
	}

}

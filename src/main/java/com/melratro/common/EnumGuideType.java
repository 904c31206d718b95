/*
 * Lists the six guide types, each with an integer code 1 to 6 and a display label, and converts an
 * integer code back to its type.
 */
package com.melratro.common;

/**
 * Enumeracao do Tipo de Guia
 */
public enum EnumGuideType {
	SADT(1, "SADT"),
	CONSULTA(2, "Consulta"),
	INTERNACAO(3, "Internacao"),
	RESUMO_INTERNACAO(4, "Resumo Internacao"),
	OUTRAS_DESPESAS(5, "Outras Despesas"),
	HONORARIO_INDIVIDUAL(6, "Honorario Individual");
	
	private Integer code;
	private String description;
	
	private EnumGuideType(Integer code, String description) {
		this.code = code;
		this.description = description;
	}
	
	/**
	 * For example, 4 returns RESUMO_INTERNACAO, while 0, 7 or a negative value throw
	 * IllegalArgumentException, so callers reading codes from outside must catch it or check
	 * first.
	 */
	public static EnumGuideType getEnumGuideType(int guideType) throws IllegalArgumentException {
		switch(guideType) {
			case 1: return SADT;
			case 2: return CONSULTA;
			case 3: return INTERNACAO;
			case 4: return RESUMO_INTERNACAO;
			case 5: return OUTRAS_DESPESAS;
			case 6: return HONORARIO_INDIVIDUAL;
			default: throw new IllegalArgumentException("Tipo de Guia Inexistente ou não está configurada");
		}
		
	}

	public Integer getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	
	
}

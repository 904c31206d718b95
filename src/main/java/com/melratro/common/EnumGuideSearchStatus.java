/*
 * Maps the integer guide status codes 1 to 6 to enum constants, each holding that code and a
 * Portuguese label. getEnumGuideSearchStatus turns a stored or received code back into a constant
 * and rejects any other number.
 */
package com.melratro.common;

/**
 * Enumeracao do Status da Guia
 */
public enum EnumGuideSearchStatus {
	RECEIVER(1, "Recebido"),
	UNDER_REVIEW(2, "Em análise"),
	RELEASED_PAYMENT(3, "Liberado para Pagamento"),
	CLOSE_PAYMENT(4, "Encerrado sem Pagamento"),
	ANALYZED(5, "Analisado"),
	WAITING_RELEASE_PAYMENT(6, "Aguardando Liberação para o Pagamento");
	
	private Integer code;
	private String description;
	
	private EnumGuideSearchStatus(Integer code, String description) {
		this.code = code;
		this.description = description;
	}
	
	/**
	 * The lookup is a switch, not a search over the code fields, so a new constant stays
	 * unreachable from an int until a case is added here; 0, 7 or a negative value throw
	 * IllegalArgumentException.
	 */
	public static EnumGuideSearchStatus getEnumGuideSearchStatus(int guideStatus) throws IllegalArgumentException {
		switch(guideStatus) {
			case 1: return RECEIVER;
			case 2: return UNDER_REVIEW;
			case 3: return RELEASED_PAYMENT;
			case 4: return CLOSE_PAYMENT;
			case 5: return ANALYZED;
			case 6: return WAITING_RELEASE_PAYMENT;
			default: throw new IllegalArgumentException("Status da Guia Inexistente ou não está configurado.");
		}
	}

	public Integer getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	
	
}

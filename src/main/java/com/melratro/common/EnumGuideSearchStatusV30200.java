/*
 * Maps eight guide status codes, 1 to 8, to constants with Portuguese labels. Here code 5 means
 * analysed and awaiting release, and code 6 means payment made; codes 7 and 8 have no match in the
 * six-status set.
 */
package com.melratro.common;

/**
 * Enumeracao do Status da Guia
 */
public enum EnumGuideSearchStatusV30200 {
	RECEIVER(1, "Recebido"),
	UNDER_REVIEW(2, "Em análise"),
	RELEASED_PAYMENT(3, "Liberado para Pagamento"),
	CLOSE_PAYMENT(4, "Encerrado sem Pagamento"),
	ANALYZED(5, "Analisado e aguardando liberação para pagamento"),
	PAYMENT_EFFECTUATE(6, "Pagamento Efetuado"),
	NOT_LOCALIZED(7, "Não Localizado"),
	WAIT_INFORMATION_COMPLEMENTARY(8, "Aguardando informação complementar ");
	
	private Integer code;
	private String description;
	
	private EnumGuideSearchStatusV30200(Integer code, String description) {
		this.code = code;
		this.description = description;
	}
	
	/**
	 * For example, 6 returns PAYMENT_EFFECTUATE. Any code outside 1 to 8 throws
	 * IllegalArgumentException, and the switch must be kept in step with the constructor codes by
	 * hand.
	 */
	public static EnumGuideSearchStatusV30200 getEnumGuideSearchStatus(int guideStatus) throws IllegalArgumentException {
		switch(guideStatus) {
			case 1: return RECEIVER;
			case 2: return UNDER_REVIEW;
			case 3: return RELEASED_PAYMENT;
			case 4: return CLOSE_PAYMENT;
			case 5: return ANALYZED;
			case 6: return PAYMENT_EFFECTUATE;
			case 7: return NOT_LOCALIZED;
			case 8: return WAIT_INFORMATION_COMPLEMENTARY;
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

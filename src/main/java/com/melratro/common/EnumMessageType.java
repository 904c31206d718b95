/*
 * Names each kind of TISS message and gives it a display label held in a mutable field.
 * prestadorOperadora picks out the kinds sent from provider to operator. Enum constants are single
 * shared instances, so a call to setStr changes that label for every user of the constant in the
 * JVM.
 */
package com.melratro.common;

/**
 * Enumeracao dos Tipos de Mensagens
 */
public enum EnumMessageType {
	ENVIO_LOTE_GUIAS("Lote de Guias"), 
	SOLIC_DEMONSTRATIVO_RETORNO("Retorno do Demonstrativo"), 
	SOLIC_STATUS_PROTOCOLO("Status do Protocolo"),
	SOLICITACAO_PROCEDIMENTOS("Solicitação"), 
	PROTOCOLO_RECEBIMENTO("Protocolo de Recebimento"), 
	SITUACAO_PROTOCOLO("Situação do Protocolo"),
	RESPOSTA_SOLICITACAO("Resposta da Solicitação"), 
	DEMONSTRATIVO_PAGAMENTO("Demonstrativo de Pagamento"),
	DEMONSTRATIVO_ANALISE_CONTA("Dem. de Análise de Contas Médicas"),
	DEMONSTRATIVO_ODONTOLOGIA("Demonstrativo de Odontologia"),
	CANCELAMENTO_GUIA_RECIBO("Recibo de Cancelamento de Guia"), 
	RE_APRESENTACAO_GUIA("Reapresentação da Guia"),
	CANCELA_GUIA("Cancelamento de Guia"),
	VERIFICA_ELEGIBILIDADE("Elegibilidade"),
	SITUACAO_ELEGIBILIDADE("Situação da Elegibilidade"), 
	AUTORIZACAO_ODONTOLOGIA(""),
	SOLICITA_STATUS_AUTORIZACAO("Solicita Status de Autorização"),
	STATUS_AUTORIZACAO("Status de Autorização"),
	ENVIO_ANEXO("Anexo"),
	PROTOCOLO_RECEBIMENTO_ANEXO("Recebimento de Anexo"),
	COMUNICACAO_BENEFICIARIO("Comunicacao Beneficiario"),
	RECURSO_GLOSA("Recurso Glosa"),
	RESPOSTA_RECURSO_GLOSA("Resposta Recurso Glosa"), 
	SOLIC_STATUS_RECURSO_GLOSA("Solicitação Status do Recurso de Glosa");
	
	/**
	 * The field is package-private and not final, so code in the same package can also reassign it
	 * without going through setStr.
	 */
	String str = null;
	
	private EnumMessageType(String str){
		this.str = str;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
	
	/*
	 * O fluxo de Prestador -> Operadora
	 */
	public static EnumMessageType[] prestadorOperadora(){
		// A new array is built on each call, so a caller may change it without affecting later
		// calls. It holds nine constants in a fixed order starting with ENVIO_LOTE_GUIAS.
		EnumMessageType[] list = new EnumMessageType[9];
		list[0] = ENVIO_LOTE_GUIAS;
		list[1] = ENVIO_ANEXO;
		list[2] = SOLIC_DEMONSTRATIVO_RETORNO;
		list[3] = SOLIC_STATUS_PROTOCOLO;
		list[4] = SOLICITACAO_PROCEDIMENTOS;
		list[5] = SOLICITA_STATUS_AUTORIZACAO;
		list[6] = VERIFICA_ELEGIBILIDADE;
		list[7] = CANCELA_GUIA;
		list[8] = RECURSO_GLOSA;
		return list;
	}
	
}

package com.melratro.saude.foundationws.web.util;

import java.util.ResourceBundle;

/**
 * Classe criada para centralizar as descrições individuais da tabela, sua utilização se dá
 * para que internacionalização seja otimizada.
 * 
 * As descrições individuais desse enum serão informadas pela propriedade "localizedNameKey" cujo valor devem ser uma chave do
 * arquivo de propriedades sttable.properties
 * 
 */
public enum StTable {
	/**
	 * Each constant's argument is both its toString value and its key in sttable.properties.
	 * Declaration order is the order shown in ListsForm's select box.
	 */
	OPTION05("05"), OPTION06("06"), OPTION07("07"), OPTION08("08"), OPTION09("09"), OPTION10("10"), OPTION11("11"), OPTION12(
			"12"), OPTION13("13"), OPTION14("14"), OPTION15("15"), OPTION16("16"), OPTION17("17"), OPTION18("18"), OPTION19(
			"19"), OPTION20("20"), OPTION21("21"), OPTION89("89"), OPTION90("90"), OPTION91("91"), OPTION92("92"), OPTION93(
			"93"), OPTION95("95"), OPTION96("96"), OPTION97("97"), OPTION98("98"), OPTION99("99"), OPTION00("00");

	private String localizedNameKey;
	  
	StTable(String localizedNameKey) {
		this.localizedNameKey = localizedNameKey;
	}
	
	public String getLocalizedNameKey() {
		// The bundle is looked up on every call for the default locale. A key missing from the
		// bundle throws MissingResourceException.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("com.melratro.saude.foundationws.web.util.sttable");
		return resourceBundle.getString(localizedNameKey);
	}
	
	@Override
	public String toString() {		
		return localizedNameKey;  // dessa forma para manter o nome real da opção usada para ter no select box
	}
}

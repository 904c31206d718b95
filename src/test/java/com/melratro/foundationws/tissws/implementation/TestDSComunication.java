package com.melratro.foundationws.tissws.implementation;

import org.apache.cactus.ServletTestCase;
import org.junit.Test;

/**
 * Classe de teste JUnit pelo Cactus
 */
public class TestDSComunication extends ServletTestCase {


    /**
	* Testa a obtencao da conexao com o ERP
	*/
    @Test
    public void testConnectionErp() throws Exception {
		// Only prints a message. No connection is made and nothing is asserted.
		try {
			System.out.println("obtendo conexao...");
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
}

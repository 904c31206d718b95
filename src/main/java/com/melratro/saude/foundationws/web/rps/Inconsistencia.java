/*
 * Holds an RPS provider record and a list of inconsistency messages so a page can show them
 * together. Both fields stay null until set.
 */
package com.melratro.saude.foundationws.web.rps;

import com.totvs.foundation.rps.entity.Rpsprestador;

import java.util.List;

public class Inconsistencia {

	private List<String> txInconsistencia; 
	private Rpsprestador rpsPrestador;
	
	public List<String> getTxInconsistencia() {
		return txInconsistencia;
	}
	public void setTxInconsistencia(List<String> txInconsistencia) {
		this.txInconsistencia = txInconsistencia;
	}
	public Rpsprestador getRpsPrestador() {
		return rpsPrestador;
	}
	public void setRpsPrestador(Rpsprestador rpsPrestador) {
		this.rpsPrestador = rpsPrestador;
	}
	
}

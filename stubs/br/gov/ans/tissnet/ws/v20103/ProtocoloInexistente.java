// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20103;

public class ProtocoloInexistente extends Exception {

    private static final long serialVersionUID = 1L;

    public ProtocoloInexistente(String message) {
        super(message);
    }

}

// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20103;

public class RemetenteInvalido extends Exception {

    private static final long serialVersionUID = 1L;

    public RemetenteInvalido(String message) {
        super(message);
    }

}

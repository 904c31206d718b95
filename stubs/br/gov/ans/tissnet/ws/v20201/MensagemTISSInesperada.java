// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20201;

public class MensagemTISSInesperada extends Exception {

    private static final long serialVersionUID = 1L;

    public MensagemTISSInesperada(String message) {
        super(message);
    }

}

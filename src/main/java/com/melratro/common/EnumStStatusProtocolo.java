package com.melratro.common;

/** The status of a protocol (a lot of guides) at the operator, by its TISS code. */
public enum EnumStStatusProtocolo
{
    RECEBIDO(1, "Recebido"),
    EM_ANALISE(2, "Em análise"),
    LIBERADO_PAGAMENTO(3, "Liberado para pagamento"),
    ENCERRADO_SEM_PAGAMENTO(4, "Encerrado sem pagamento"),
    ANALISADO(5, "Analisado e aguardando liberação para pagamento"),
    PAGAMENTO_EFETUADO(6, "Pagamento efetuado"),
    NAO_LOCALIZADO(7, "Protocolo não localizado"),
    AGUARDANDO_INFORMACAO(8, "Aguardando informação complementar");

    private final int code;

    private final String description;

    private EnumStStatusProtocolo(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    /** The text of the status code; a code out of 1 to 8 throws IllegalArgumentException. */
    public static String valueOf(int code)
    {
        for (EnumStStatusProtocolo status : values())
        {
            if (status.code == code)
            {
                return status.description;
            }
        }
        throw new IllegalArgumentException("Status do protocolo inexistente: " + code);
    }
}

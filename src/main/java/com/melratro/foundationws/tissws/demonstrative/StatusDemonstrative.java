/*
 * The three stages of generating a demonstrative: processing, complete or error. Each carries a
 * Portuguese label, returned by getDescription.
 */
package com.melratro.foundationws.tissws.demonstrative;

/** Where the generation of a demonstrative stands. */
public enum StatusDemonstrative
{
    PROCESSING("Em processamento"),
    COMPLETE("Concluído"),
    ERROR("Erro");

    private final String description;

    private StatusDemonstrative(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }
}

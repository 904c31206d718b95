package com.melratro.foundationws.tissws.messages.dto;

/** A restriction (glosa) the operator put on a guide or on one of its items. */
public class Restriction
{
    private final String code;

    private final String description;

    public Restriction(String code, String description)
    {
        this.code = code;
        this.description = description;
    }

    public String getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }
}

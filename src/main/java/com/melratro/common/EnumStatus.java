package com.melratro.common;

/** The situation of a transmission in the log, by the code the log screen's filter posts. */
public enum EnumStatus
{
    RECEIVE_NO_ERROR(1, "Recebido sem erro"),
    WITH_ERROR(2, "Com Erro");

    private final int code;

    private final String description;

    private EnumStatus(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    /** The situation of a code; any other code throws IllegalArgumentException. */
    public static EnumStatus getEnumStatus(int code)
    {
        for (EnumStatus status : values())
        {
            if (status.code == code)
            {
                return status;
            }
        }
        throw new IllegalArgumentException("Situação inexistente: " + code);
    }

    public int getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }
}

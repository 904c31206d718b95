package com.totvs.saude.sib.conference;

/** Whether the last conference file uploaded asked for the ERP's beneficiary register to be updated. */
public final class ConferenceStaticCount
{
    private static volatile Boolean update = Boolean.FALSE;

    private ConferenceStaticCount()
    {
    }

    public static void setUpdate(Boolean value)
    {
        update = value;
    }

    public static Boolean getUpdate()
    {
        return update;
    }
}

package com.melratro.foundationws.tissws.messages.dto;

import java.util.List;

/** One item (procedure or supply) of a guide in a protocol status reply. */
public class InvoiceMovementDetails
{
    private final List<Restriction> restrictions;

    public InvoiceMovementDetails(List<Restriction> restrictions)
    {
        this.restrictions = restrictions;
    }

    public List<Restriction> getRestrictions()
    {
        return restrictions;
    }
}

/*
 * Holds one guide of a status reply, as TISSMessage builds it from the reply's DOM. The lists are
 * stored as passed, not copied, so a change through a getter changes this object.
 */
package com.melratro.foundationws.tissws.messages.dto;

import java.util.List;

/** One guide of a protocol status reply: its number, its restrictions and its items. */
public class InvoiceDetails
{
    /**
     * Null when the guide has neither a provider nor an operator guide number, or it is blank.
     */
    private final String invoiceNumber;

    private final List<InvoiceMovementDetails> movements;

    private final List<Restriction> restrictions;

    public InvoiceDetails(String invoiceNumber, List<InvoiceMovementDetails> movements, List<Restriction> restrictions)
    {
        this.invoiceNumber = invoiceNumber;
        this.movements = movements;
        this.restrictions = restrictions;
    }

    public String getInvoiceNumber()
    {
        return invoiceNumber;
    }

    public List<InvoiceMovementDetails> getMovements()
    {
        return movements;
    }

    public List<Restriction> getRestrictions()
    {
        return restrictions;
    }
}

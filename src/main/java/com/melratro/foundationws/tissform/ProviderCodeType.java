package com.melratro.foundationws.tissform;

/**
 * How a provider is identified. The TISS messages go by ordinal(): 0 code at the operator, 1 CNPJ,
 * 2 CPF; ordinal()+1 is the code the screens show.
 */
public enum ProviderCodeType
{
    INSURANCECOMPANY, COMPANYFEDERALID, PERSONFEDERALID
}

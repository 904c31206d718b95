package com.melratro.foundationws.tissform;

/** How a provider is identified; ordinal()+1 is the code the screens show: 1 CNPJ, 2 CPF, 3 code at the operator. */
public enum ProviderCodeType
{
    COMPANYFEDERALID, PERSONFEDERALID, INSURANCECOMPANY
}

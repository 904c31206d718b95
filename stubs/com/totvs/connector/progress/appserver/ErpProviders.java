// Stand-in for the operator's ERP (GPS or UNICOO, reached over a Progress AppServer): its register of
// providers (prestadores), searched by code and by name as the ERP's provider search does.
package com.totvs.connector.progress.appserver;

import java.util.ArrayList;
import java.util.List;

public final class ErpProviders
{
    /** Code at the operator, name, CNPJ (14 digits) or CPF (11 digits). */
    private static final String[][] REGISTER = {
        {"1001", "Hospital Santa Clara", "12345678000190"},
        {"1002", "Laboratório Vida", "23456789000101"},
        {"1003", "Clínica São Lucas", "34567890000112"},
        {"2001", "Dra. Ana Souza", "12345678909"},
        {"2002", "Dr. Paulo Lima", "98765432100"}};

    private ErpProviders()
    {
    }

    /** The providers whose code is code (when given) and whose name holds name (when given), ignoring case. */
    public static List<String[]> search(String name, String code)
    {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] provider : REGISTER)
        {
            boolean codeMatches = code == null || code.trim().length() == 0 || provider[0].equals(code.trim());
            boolean nameMatches = name == null || name.trim().length() == 0
                || provider[1].toUpperCase().contains(name.trim().toUpperCase());
            if (codeMatches && nameMatches)
            {
                found.add(provider.clone());
            }
        }
        return found;
    }
}

package com.melratro.medical.requiredicd;

/**
 * Whether the guide screens require an ICD-10 diagnosis, and the code a guide that gives none is sent with: the
 * System properties tiss.icd.default, tiss.icd.required.sadt and tiss.icd.required.internment (userprofile.properties).
 */
public final class RequiredIcd
{
    private static final RequiredIcd INSTANCE = new RequiredIcd();

    private RequiredIcd()
    {
    }

    public static RequiredIcd getInstance() throws Exception
    {
        return INSTANCE;
    }

    /** The ICD-10 code of a guide whose diagnosis was left empty. */
    public String getDefaultIcd() throws Exception
    {
        return property("tiss.icd.default");
    }

    /** Whether the SP/SADT request requires its diagnosis. */
    public boolean getSADTIcdRequired() throws Exception
    {
        return Boolean.parseBoolean(property("tiss.icd.required.sadt"));
    }

    /** Whether the internment request requires its principal diagnosis. */
    public boolean getInternIcdRequired() throws Exception
    {
        return Boolean.parseBoolean(property("tiss.icd.required.internment"));
    }

    private static String property(String name) throws Exception
    {
        String value = System.getProperty(name);
        if (value == null || value.trim().length() == 0)
        {
            throw new Exception("A propriedade '" + name + "' não está cadastrada. Entre em contato com o administrador do sistema!");
        }
        return value.trim();
    }
}

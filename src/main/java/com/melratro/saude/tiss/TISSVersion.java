package com.melratro.saude.tiss;

/**
 * The versions of the ANS TISS standard, in ascending order (callers compare them with compareTo).
 * toString() gives the version as the messages carry it, e.g. "2.02.03".
 */
public enum TISSVersion
{
    VERSION_2_01_01("2.01.01", null),
    VERSION_2_01_02("2.01.02", null),
    VERSION_2_01_03("2.01.03", "v20103"),
    VERSION_2_02_01("2.02.01", "v20201"),
    VERSION_2_02_02("2.02.02", "v20202"),
    VERSION_2_02_03("2.02.03", "v20203"),
    VERSION_3_02_00("3.02.00", "v30201"),
    VERSION_3_02_01("3.02.01", "v30201"),
    VERSION_3_02_02("3.02.02", "v30201"),
    VERSION_3_03_00("3.03.00", "v30300"),
    VERSION_3_03_01("3.03.01", "v30301"),
    VERSION_3_03_02("3.03.02", "v30302"),
    VERSION_3_03_03("3.03.03", "v30303"),
    VERSION_3_04_00("3.04.00", "v30400");

    private final String version;

    /** Package of the ANS binding under br.gov.ans.tissnet.ws that reads this version, or null. */
    private final String binding;

    private TISSVersion(String version, String binding)
    {
        this.version = version;
        this.binding = binding;
    }

    public String versionString()
    {
        return version;
    }

    @Override
    public String toString()
    {
        return version;
    }

    /** The constant of a version written as "x.yy.zz", or null when there is none. */
    public static TISSVersion getByVersionString(String version)
    {
        for (TISSVersion value : values())
        {
            if (value.version.equals(version))
            {
                return value;
            }
        }
        return null;
    }

    /** The schema of this version on the classpath, e.g. "/wsdl/tissV2_02_03.xsd". */
    public String schemaPath()
    {
        return "/wsdl/tissV" + version.replace('.', '_') + ".xsd";
    }

    /** The JAXB root class (MensagemTISS) of this version's binding, or null when there is none. */
    public Class<?> messageClass()
    {
        if (binding == null)
        {
            return null;
        }
        try
        {
            return Class.forName("br.gov.ans.tissnet.ws." + binding + ".MensagemTISS");
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }
}

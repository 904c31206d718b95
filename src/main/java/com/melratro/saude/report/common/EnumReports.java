package com.melratro.saude.report.common;

/**
 * The demonstratives a provider can ask the operator for: the id is the TISS tipoDemonstrativo, the name that of
 * the report (WEB-INF/reports/NAME.jrxml).
 */
public enum EnumReports
{
    reportPayment(1, "Demonstrativo de Pagamento"),
    reportAnalysisMedicalBill(2, "Demonstrativo de Análise de Conta Médica");

    private final Integer id;

    private final String description;

    private EnumReports(Integer id, String description)
    {
        this.id = id;
        this.description = description;
    }

    /** The report of that name; an unknown one throws IllegalArgumentException. */
    public static EnumReports getEnumReports(String name)
    {
        return valueOf(name);
    }

    public Integer getId()
    {
        return id;
    }

    public String getDescription()
    {
        return description;
    }
}

// Stand-in for the operator's ERP (GPS, or the connector sib.connector names) answering the SIB programs over the Progress AppServer.
// It answers from what it gets: the movements of the beneficiaries within the filters or of the month asked, refusals of
// filters it can't run, and the records of a return file it takes into its register.
package com.totvs.connector.progress.appserver.progressdata.sib;

import com.totvs.saude.sib.commom.exceptions.SibConnectorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class SibAppServer
{
    private static final String[] MOVEMENTS = {"INC", "RET", "REA", "CAN", "ALT"};

    /** At most this many beneficiaries in an answer. */
    private static final int LIMIT = 5;

    private SibAppServer()
    {
    }

    /** GPS batch: the beneficiaries userIni..userFin (at most LIMIT), each with one of the movement types asked, at the end date. */
    public static List<SibBeneficiaryProgressData> listBatchMovements(SibParametersProgressData filter) throws SibConnectorException
    {
        range("plano na ANS", filter.getBeginANSPlanCode(), filter.getEndANSPlanCode());
        range("modalidade", filter.getModalityIni(), filter.getModalityFin());
        range("contratante", filter.getContractorIni(), filter.getContractorFin());
        range("proposta", filter.getPropostIni(), filter.getPropostFin());
        range("contrato", filter.getContractIni(), filter.getContractFin());
        range("beneficiário", filter.getUserIni(), filter.getUserFin());
        String operatorPlan = filter.getBeginOperatorPlanCode() == null ? "" : filter.getBeginOperatorPlanCode();
        if (operatorPlan.compareTo(filter.getEndOperatorPlanCode()) > 0)
        {
            throw new SibConnectorException("Faixa de plano na operadora inválida: " + operatorPlan + " a " + filter.getEndOperatorPlanCode() + ".");
        }
        if (!filter.isPlanReg() && !filter.isPlanNReg() && !filter.isPlanAll())
        {
            throw new SibConnectorException("Tipo de plano não informado.");
        }
        if (!filter.isPaymentCO() && !filter.isPaymentMix() && !filter.isPaymentPre())
        {
            throw new SibConnectorException("Tipo de pagamento não informado.");
        }
        boolean[] asked = {filter.isMovimentINC(), filter.isMovimentRET(), filter.isMovimentREA(), filter.isMovimentCAN(), filter.isMovimentALT()};
        List<String> movements = new ArrayList<String>();
        for (int i = 0; i < MOVEMENTS.length; i++)
        {
            if (asked[i])
            {
                movements.add(MOVEMENTS[i]);
            }
        }
        if (movements.isEmpty())
        {
            throw new SibConnectorException("Tipo de movimentação não informado.");
        }
        List<SibBeneficiaryProgressData> answer = new ArrayList<SibBeneficiaryProgressData>();
        for (long user = filter.getUserIni(); user <= filter.getUserFin() && answer.size() < LIMIT; user++)
        {
            String code = String.format("%02d%06d%06d", filter.getModalityIni() % 100, filter.getContractIni() % 1000000, user % 1000000);
            answer.add(new SibBeneficiaryProgressData(movements.get(answer.size() % movements.size()), code, "BENEFICIARIO " + code,
                filter.getBeginANSPlanCode(), operatorPlan.length() > 0 ? operatorPlan : filter.getEndOperatorPlanCode(), filter.getEndDate()));
        }
        return answer;
    }

    /** Month's file: 1 + (month % LIMIT) movements on the first days of the month; a month after the current one is refused. */
    public static List<SibBeneficiaryProgressData> listMonthMovements(Date period) throws SibConnectorException
    {
        Calendar month = Calendar.getInstance();
        month.setTime(period);
        Calendar now = Calendar.getInstance();
        int asked = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
        if (asked > now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH))
        {
            throw new SibConnectorException("A competência " + new SimpleDateFormat("MM/yyyy").format(period) + " é posterior à atual.");
        }
        List<SibBeneficiaryProgressData> answer = new ArrayList<SibBeneficiaryProgressData>();
        for (int i = 0; i <= (month.get(Calendar.MONTH) + 1) % LIMIT; i++)
        {
            month.set(Calendar.DAY_OF_MONTH, i + 1);
            String code = new SimpleDateFormat("yyyyMM").format(period) + String.format("%04d", i + 1);
            answer.add(new SibBeneficiaryProgressData(MOVEMENTS[i % MOVEMENTS.length], code, "BENEFICIARIO " + code, null, null, month.getTime()));
        }
        return answer;
    }

    /** Takes the records whose first field is a beneficiary code (digits) into the register; answers how many. */
    public static int updateRegister(List<String> records)
    {
        int updated = 0;
        for (String record : records)
        {
            if (record.split("[;|\\s]")[0].matches("\\d+"))
            {
                updated++;
            }
        }
        return updated;
    }

    private static void range(String name, Integer first, Integer last) throws SibConnectorException
    {
        if (first > last)
        {
            throw new SibConnectorException("Faixa de " + name + " inválida: " + first + " a " + last + ".");
        }
    }
}

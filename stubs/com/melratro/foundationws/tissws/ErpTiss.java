// Stand-in for the operator's ERP (GPS or UNICOO, over the Progress AppServer) as the TISS backend asks it: beneficiaries, procedures, lots and their analysis.
package com.melratro.foundationws.tissws;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A small register of beneficiaries (by card) and procedures (by code, with the price the operator pays and
 * whether it needs an audit), and the lots received, kept while the program runs: each guide of a lot is analysed
 * when it arrives (a card that is not eligible refuses the whole guide, an unknown procedure its whole value, a
 * value over the price the excess).
 */
public final class ErpTiss
{
    /** The name of the operator. */
    public static final String OPERADORA = "OPERADORA DE SAUDE EXEMPLO";

    /** Card, name, plan, validity (year, month, day), CNS. */
    private static final Object[][] BENEFICIARIOS = {
        {"00012345678901", "MARIA DA SILVA", "PLANO BASICO", new GregorianCalendar(2030, 11, 31).getTime(), "898001160000001"},
        {"00012345678902", "JOSE PEREIRA", "PLANO HOSPITALAR", new GregorianCalendar(2030, 11, 31).getTime(), "898001160000002"},
        {"00012345678903", "ANA SOUZA", "PLANO BASICO", new GregorianCalendar(2020, 5, 30).getTime(), "898001160000003"}};

    /** Code, description, price, needs an audit. */
    private static final Object[][] PROCEDIMENTOS = {
        {"10101012", "CONSULTA EM CONSULTORIO", new BigDecimal("100.00"), false},
        {"40301630", "HEMOGRAMA COMPLETO", new BigDecimal("15.00"), false},
        {"40808041", "RESSONANCIA MAGNETICA", new BigDecimal("800.00"), true},
        {"31009166", "APENDICECTOMIA", new BigDecimal("1500.00"), true}};

    private static final Map<String, Lote> LOTES = new ConcurrentHashMap<String, Lote>();

    /** Protocols and operator guide numbers: from the second the program started, so a restart goes on counting. */
    private static final AtomicLong NUMERO = new AtomicLong(System.currentTimeMillis() / 1000 % 1000000000L);

    private ErpTiss()
    {
    }

    /** A guide as the provider sent it; the ERP adds its glosa (the whole guide's) and those of its items. */
    public static class Guia
    {
        public String numero;

        public String carteira;

        public List<Item> itens = new ArrayList<Item>();

        public String[] glosa;

        public BigDecimal processado()
        {
            BigDecimal total = BigDecimal.ZERO;
            for (Item item : itens)
            {
                total = total.add(item.valor);
            }
            return total;
        }

        public BigDecimal glosado()
        {
            BigDecimal total = BigDecimal.ZERO;
            for (Item item : itens)
            {
                total = total.add(glosa != null ? item.valor : item.glosado);
            }
            return total;
        }
    }

    /** A procedure of a guide: code, quantity, value; its glosa (code, description) and the value it takes off. */
    public static class Item
    {
        public String codigo;

        public BigDecimal quantidade;

        public BigDecimal valor;

        public String[] glosa;

        public BigDecimal glosado = BigDecimal.ZERO;
    }

    /** A lot received: its protocol, the provider (its identity at the operator) and the analysed guides. */
    public static class Lote
    {
        public String protocolo;

        public String numero;

        public String prestador;

        public Date recebimento;

        public List<Guia> guias;

        /** The protocol status: 3 released for payment when some value is, else 4 closed without payment. */
        public String status()
        {
            for (Guia guia : guias)
            {
                if (guia.processado().compareTo(guia.glosado()) > 0)
                {
                    return "3";
                }
            }
            return "4";
        }
    }

    /** Card, name, plan, validity, CNS of the beneficiary, or null for a card the operator doesn't know. */
    public static Object[] beneficiario(String carteira)
    {
        for (Object[] beneficiario : BENEFICIARIOS)
        {
            if (beneficiario[0].equals(carteira == null ? null : carteira.trim()))
            {
                return beneficiario;
            }
        }
        return null;
    }

    /** Why the card gives no right to care today (code, description), or null when it does. */
    public static String[] negativa(String carteira)
    {
        Object[] beneficiario = beneficiario(carteira);
        if (beneficiario == null)
        {
            return new String[] {"1001", "NUMERO DA CARTEIRA INVALIDO"};
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        if (((Date) beneficiario[3]).before(today.getTime()))
        {
            return new String[] {"1017", "DATA DE VALIDADE DA CARTEIRA VENCIDA"};
        }
        return null;
    }

    /**
     * The decision on a requested procedure: status (1 authorised, 2 under audit, 3 denied), the authorised
     * quantity, and the glosa code and description of a denial.
     */
    public static String[] autorizacao(String carteira, String codigo, BigDecimal quantidade)
    {
        String[] negativa = negativa(carteira);
        Object[] procedimento = procedimento(codigo);
        if (negativa == null && procedimento == null)
        {
            negativa = new String[] {"1801", "PROCEDIMENTO INVALIDO"};
        }
        if (negativa != null)
        {
            return new String[] {"3", "0", negativa[0], negativa[1]};
        }
        return new String[] {(Boolean) procedimento[3] ? "2" : "1", quantidade.toPlainString(), null, null};
    }

    /** A new number of a guide at the operator (also the password of an authorisation). */
    public static String numeroGuiaOperadora()
    {
        return String.valueOf(NUMERO.incrementAndGet());
    }

    /** Receives the lot of provider prestador: analyses its guides and gives it a protocol. */
    public static Lote receberLote(String prestador, String numero, List<Guia> guias)
    {
        for (Guia guia : guias)
        {
            guia.glosa = negativa(guia.carteira);
            for (Item item : guia.itens)
            {
                Object[] procedimento = procedimento(item.codigo);
                if (procedimento == null)
                {
                    item.glosa = new String[] {"1801", "PROCEDIMENTO INVALIDO"};
                    item.glosado = item.valor;
                }
                else if (item.valor.compareTo(((BigDecimal) procedimento[2]).multiply(item.quantidade)) > 0)
                {
                    item.glosa = new String[] {"1705", "VALOR APRESENTADO A MAIOR"};
                    item.glosado = item.valor.subtract(((BigDecimal) procedimento[2]).multiply(item.quantidade));
                }
            }
        }
        Lote lote = new Lote();
        lote.protocolo = String.valueOf(NUMERO.incrementAndGet());
        lote.numero = numero;
        lote.prestador = prestador;
        lote.recebimento = new Date();
        lote.guias = guias;
        LOTES.put(lote.protocolo, lote);
        return lote;
    }

    /** The lot of a protocol, or null when the operator has none. */
    public static Lote lote(String protocolo)
    {
        return protocolo == null ? null : LOTES.get(protocolo.trim());
    }

    /** The lots of prestador received from de to ate (whole days; either may be missing) or with that protocol. */
    public static List<Lote> lotes(String prestador, Date de, Date ate, String protocolo)
    {
        List<Lote> lotes = new ArrayList<Lote>();
        for (Lote lote : LOTES.values())
        {
            if (lote.prestador.equals(prestador) && (protocolo == null || lote.protocolo.equals(protocolo.trim()))
                && (de == null || !lote.recebimento.before(de)) && (ate == null || lote.recebimento.before(new Date(ate.getTime() + 86400000L))))
            {
                lotes.add(lote);
            }
        }
        return lotes;
    }

    private static Object[] procedimento(String codigo)
    {
        for (Object[] procedimento : PROCEDIMENTOS)
        {
            if (procedimento[0].equals(codigo))
            {
                return procedimento;
            }
        }
        return null;
    }
}

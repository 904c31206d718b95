// Stand-in for the operator's ERP (GPS or UNICOO, over the Progress AppServer): its register of providers and health plans, searched as the RPS and providers screens ask.
package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Plano;
import com.totvs.foundation.rps.entity.Prestador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A small register: providers by code or by name, plans by contract code, by name or by registro ANS, each
 * plan search kept to regulated plans (tipoRegulamentacao 1) or to the others. Names are LIKE patterns (% is
 * any text), compared without regard to case; text the ERP leaves empty is "".
 */
public final class ErpCadastro
{
    private static final List<Prestador> PRESTADORES = Arrays.asList(
        new Prestador("1001", "HOSPITAL SANTA CLARA LTDA", "11222333000181", "2077485", "3550308", "SP", "1", "C", "1",
            data(2005, 3, 10), data(2005, 4, 1), "2", "S"),
        new Prestador("1002", "HOSPITAL SAO LUCAS S/A", "22333444000172", "2078015", "3304557", "RJ", "1", "C", "2",
            data(2008, 6, 1), data(2008, 6, 15), "1", "S"),
        new Prestador("1003", "CLINICA DE IMAGEM VIDA LTDA", "33444555000163", "3012345", "3106200", "MG", "2", "C", "1",
            data(2010, 1, 20), data(2010, 2, 1), "2", "N"),
        new Prestador("1004", "LABORATORIO CENTRAL LTDA", "44555666000154", "4012346", "4106902", "PR", "3", "P", "", null,
            data(2001, 5, 2), "2", "N"),
        new Prestador("1005", "HOSPITAL SANTO ANTONIO", "55666777000145", "5012347", "2927408", "BA", "1", "P", "", null,
            data(1999, 8, 16), "2", "S"),
        new Prestador("1006", "JOAO PEREIRA DA SILVA", "12345678909", "", "4314902", "RS", "3", "C", "1", data(2012, 9, 3),
            data(2012, 9, 10), "1", "N"));

    private static final List<Plano> PLANOS = Arrays.asList(
        new Plano("100", "PLANO AMBULATORIAL EMPRESARIAL", "412345671", "1"),
        new Plano("101", "PLANO HOSPITALAR COM OBSTETRICIA", "412345682", "1"),
        new Plano("102", "PLANO REFERENCIA", "412345693", "1"),
        new Plano("200", "PLANO MASTER ANTIGO", "MST.200", "2"),
        new Plano("201", "PLANO EXECUTIVO ANTIGO", "EXE-201", "2"));

    private ErpCadastro()
    {
    }

    public static List<Prestador> prestadoresPorCodigo(String codigo)
    {
        List<Prestador> found = new ArrayList<Prestador>();
        for (Prestador prestador : PRESTADORES)
        {
            if (prestador.getIdPrest().equals(codigo.trim()))
            {
                found.add(prestador);
            }
        }
        return found;
    }

    public static List<Prestador> prestadoresPorNome(String padrao)
    {
        Pattern like = like(padrao);
        List<Prestador> found = new ArrayList<Prestador>();
        for (Prestador prestador : PRESTADORES)
        {
            if (like.matcher(prestador.getRazaoSocial()).matches())
            {
                found.add(prestador);
            }
        }
        return found;
    }

    static List<Plano> planosPorContrato(String cdContrato, boolean regulamentado)
    {
        List<Plano> found = new ArrayList<Plano>();
        for (Plano plano : planos(regulamentado))
        {
            if (plano.getCdContrato().equals(cdContrato.trim()))
            {
                found.add(plano);
            }
        }
        return found;
    }

    static List<Plano> planosPorNome(String padrao, boolean regulamentado)
    {
        Pattern like = like(padrao);
        List<Plano> found = new ArrayList<Plano>();
        for (Plano plano : planos(regulamentado))
        {
            if (like.matcher(plano.getNoContrato()).matches())
            {
                found.add(plano);
            }
        }
        return found;
    }

    static List<Plano> planosPorRegistroAns(String cdRegistroPlanoAns, boolean regulamentado)
    {
        List<Plano> found = new ArrayList<Plano>();
        for (Plano plano : planos(regulamentado))
        {
            if (plano.getCdRegistroPlanoAns().equalsIgnoreCase(cdRegistroPlanoAns.trim()))
            {
                found.add(plano);
            }
        }
        return found;
    }

    private static List<Plano> planos(boolean regulamentado)
    {
        List<Plano> planos = new ArrayList<Plano>();
        for (Plano plano : PLANOS)
        {
            if (plano.getTipoRegulamentacao().equals("1") == regulamentado)
            {
                planos.add(plano);
            }
        }
        return planos;
    }

    /**
     * Only % is a wildcard here: _ and every other character match only themselves, unlike SQL
     * LIKE, where _ stands for any single character.
     */
    private static Pattern like(String padrao)
    {
        StringBuilder regex = new StringBuilder();
        for (String part : padrao.trim().split("%", -1))
        {
            if (regex.length() > 0)
            {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    private static Date data(int ano, int mes, int dia)
    {
        return new GregorianCalendar(ano, mes - 1, dia).getTime();
    }
}

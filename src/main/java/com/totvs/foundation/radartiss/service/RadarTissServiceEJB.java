/*
 * Imports a semicolon-separated TXT file for question 1, 2 or 3 of an operator's monthly period.
 * Each line is read and turned into an unsaved entity, with its fields checked by the code,
 * amount, count and code-table helpers. Only when all lines pass is the period found or created
 * and the rows written. Question 2 rows replace all of the period's provider rows, while question
 * 1 and 3 rows update the stored row with the same code or are added. Lookups and writes use the
 * entity manager inherited from RadarTissSupport.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisscadastrooperadora;
import com.totvs.foundation.radartiss.entity.Tisseventosgrupoorigem;
import com.totvs.foundation.radartiss.entity.Tisseventosprestador;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.entity.Tissverificacaoelegibilidade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;

/**
 * The Radar TXT layout: one line per row of the question, fields separated by ";", blank lines skipped; amounts
 * as on the screen ("1.234,50"), counts as digits, an empty field for no value.
 * Question 1: event group (1 to 5);rede contratada;serviço próprio;reembolso/outros;TUSS. Question 2: tipo de
 * identificação;identificação do prestador;tipo de guia;versão TISS;valor TISS;valor total das guias (the file
 * replaces the period's events). Question 3: method (1 to 4);consulta;ambulatorial;odontológico;diagnose e
 * terapia;internação. Rows of questions 1 and 3 replace those of the same code.
 */
@Stateless(name = "RadarTissServiceEJB")
public class RadarTissServiceEJB extends RadarTissSupport implements RadarTissServiceLocal
{
    /** The fields of a line of questions 1, 2 and 3. */
    private static final int[] FIELDS = {5, 6, 6};

    /**
     * The question and the operator are checked before the file is touched, so on those errors the
     * uploaded file is not deleted.
     */
    public String processInputFile(String cdOperadora, Integer nrPeriodo, int questao, String fileName) throws Exception
    {
        if (questao < 1 || questao > 3)
        {
            throw new Exception("Questão inválida: " + questao + ". O arquivo TXT é aceito para as questões 1, 2 e 3");
        }
        if (cdOperadora == null || em.find(Tisscadastrooperadora.class, cdOperadora) == null)
        {
            throw new Exception("Operadora não cadastrada: " + cdOperadora);
        }
        // Every line is read and checked before anything is stored: a wrong line leaves the period as it was.
        List<Object> rows = new ArrayList<Object>();
        File file = new File(System.getProperty("java.io.tmpdir"), fileName);
        try
        {
            // FIELDS[questao - 1] picks the expected field count: 5 for question 1 and 6 for
            // questions 2 and 3.
            for (String[] line : read(file, FIELDS[questao - 1]))
            {
                // Each line becomes a detached entity of the question's type. The first invalid
                // field throws and stops the loop.
                rows.add(questao == 1 ? evento(line) : questao == 2 ? prestador(line) : verificacao(line));
            }
        }
        finally
        {
            // The file is deleted whether reading succeeded or not, so a refused file must be sent
            // again.
            file.delete();
        }
        // A file with only blank lines is refused before any period is created.
        if (rows.isEmpty())
        {
            throw new Exception("O arquivo " + fileName + " não tem linhas para a questão " + questao);
        }
        // The period is looked up or created only at this point, so a refused file never creates
        // an empty period.
        Tissperiodoradar periodo = periodo(cdOperadora, nrPeriodo);
        // Question 2 first removes all of the period's provider rows, so the file's rows become
        // the whole set.
        if (questao == 2)
        {
            for (Tisseventosprestador old : rows(Tisseventosprestador.class, "nrseqperiodoradar", periodo, "nrsequencial"))
            {
                em.remove(old);
            }
        }
        for (Object row : rows)
        {
            store(row, periodo);
        }
        // The count includes rows that updated existing codes as well as new ones.
        return "Questão " + questao + ": " + rows.size() + " linha(s) do arquivo " + fileName + " gravada(s) no período " + nrPeriodo
            + " da operadora " + cdOperadora + ".";
    }

    /** The lines of the file, each split into its fields, with the line number first. */
    private static List<String[]> read(File file, int fields) throws Exception
    {
        if (!file.isFile())
        {
            throw new Exception("Arquivo não encontrado: " + file.getName());
        }
        List<String[]> lines = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
        try
        {
            int number = 0;
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                // Blank lines still count, so the number in a message is the line's position in
                // the file.
                number++;
                if (line.trim().length() == 0)
                {
                    continue;
                }
                // The limit -1 keeps trailing empty fields: "1;;;;" gives 5 fields instead of 1,
                // so empty values at the end of a line are accepted.
                String[] split = line.split(";", -1);
                if (split.length != fields)
                {
                    throw new Exception("Linha " + number + ": são esperados " + fields + " campos separados por ';', há " + split.length);
                }
                // Index 0 holds the line number for error messages, so field n of the layout sits
                // at index n.
                String[] numbered = new String[fields + 1];
                numbered[0] = String.valueOf(number);
                for (int i = 0; i < fields; i++)
                {
                    numbered[i + 1] = split[i].trim();
                }
                lines.add(numbered);
            }
        }
        catch (IOException e)
        {
            throw new Exception("Não foi possível ler o arquivo " + file.getName() + ": " + e.getMessage());
        }
        finally
        {
            reader.close();
        }
        return lines;
    }

    /**
     * A question 1 line holds a group code from 1 to 5, then four amounts, each null when empty.
     */
    private static Tisseventosgrupoorigem evento(String[] line) throws Exception
    {
        Tisseventosgrupoorigem evento = new Tisseventosgrupoorigem();
        evento.setCdgrupoevento(code(line, 1, 5, "grupo de evento"));
        evento.setVlredecontrcred(amount(line, 2));
        evento.setVlservicoproprio(amount(line, 3));
        evento.setVlreembolsooutros(amount(line, 4));
        evento.setVltuss(amount(line, 5));
        return evento;
    }

    /**
     * Not static because the three code fields are checked against the code table through the
     * entity manager.
     */
    private Tisseventosprestador prestador(String[] line) throws Exception
    {
        Tisseventosprestador prestador = new Tisseventosprestador();
        prestador.setTpidentificacao(table(line, 1, "TIPOIDENTIFICACAO", "tipo de identificação"));
        // The provider identification is stored without any check, and an empty field becomes
        // null.
        prestador.setNridentificacao(line[2].length() == 0 ? null : line[2]);
        prestador.setTpguia(table(line, 3, "TIPOGUIA", "tipo de guia"));
        prestador.setNrversaotiss(table(line, 4, "NRVERSAOTISS", "versão TISS"));
        prestador.setVltotaltiss(amount(line, 5));
        prestador.setVltotalguias(amount(line, 6));
        return prestador;
    }

    /**
     * A question 3 line holds a method code from 1 to 4, then five counts, each null when empty.
     */
    private static Tissverificacaoelegibilidade verificacao(String[] line) throws Exception
    {
        Tissverificacaoelegibilidade verificacao = new Tissverificacaoelegibilidade();
        verificacao.setTpmetodoeligibilidade(code(line, 1, 4, "método de verificação"));
        verificacao.setQtconsulta(count(line, 2));
        verificacao.setQtambulatorial(count(line, 3));
        verificacao.setQtodontologico(count(line, 4));
        verificacao.setQtdiagnoseterapia(count(line, 5));
        verificacao.setQtinternacao(count(line, 6));
        return verificacao;
    }

    /** A code from 1 to last. */
    private static String code(String[] line, int field, int last, String what) throws Exception
    {
        // The pattern allows exactly one digit from 1 to 9, so "0", "10" and an empty field fail
        // at once. The parse then rejects digits above last, for example "6" when last is 5.
        if (!line[field].matches("[1-9]") || Integer.parseInt(line[field]) > last)
        {
            throw new Exception("Linha " + line[0] + ": " + what + " inválido '" + line[field] + "' (de 1 a " + last + ")");
        }
        return line[field];
    }

    /** An amount as on the screen: dots group thousands, a comma marks the decimals. */
    private static BigDecimal amount(String[] line, int field) throws Exception
    {
        if (line[field].length() == 0)
        {
            return null;
        }
        // Accepts digits and dots, optionally followed by a comma and one or two decimals. An
        // empty field was already returned as null rather than zero.
        if (!line[field].matches("[0-9.]+(,[0-9]{1,2})?"))
        {
            throw new Exception("Linha " + line[0] + ": valor inválido '" + line[field] + "'");
        }
        // Dots are removed and the comma becomes the decimal point, so "1.234,50" becomes
        // "1234.50", a BigDecimal of scale 2. Every dot counts as a thousands mark, so "12.50"
        // reads as 1250.
        return new BigDecimal(line[field].replace(".", "").replace(",", "."));
    }

    private static BigInteger count(String[] line, int field) throws Exception
    {
        if (line[field].length() == 0)
        {
            return null;
        }
        // Accepts digits with optional dots; a minus sign or a comma is refused.
        if (!line[field].matches("[0-9.]+"))
        {
            throw new Exception("Linha " + line[0] + ": quantidade inválida '" + line[field] + "'");
        }
        // Dots only group digits: "1.000" gives 1000.
        return new BigInteger(line[field].replace(".", ""));
    }

    /** A value of that code table, or none. */
    private String table(String[] line, int field, String tabela, String what) throws Exception
    {
        // An empty field is accepted as no value, without querying the table.
        if (line[field].length() == 0)
        {
            return null;
        }
        // Counts the rows of that table with exactly that value, for example in table TIPOGUIA. A
        // count of zero rejects the line.
        long found = em.createQuery("select count(t) from Tisstabelacodigo t where t.tisstabelacodigoPK.cdidentificador = :tabela"
            + " and t.tisstabelacodigoPK.cdvalor = :valor", Long.class).setParameter("tabela", tabela).setParameter("valor", line[field])
            .getSingleResult();
        if (found == 0)
        {
            throw new Exception("Linha " + line[0] + ": " + what + " inválido '" + line[field] + "'");
        }
        return line[field];
    }

    /** The operator's period for that month, created when missing. */
    private Tissperiodoradar periodo(String cdOperadora, Integer nrPeriodo)
    {
        // The unique constraint on operator and month allows at most one match, and the first one
        // found is used.
        List<Tissperiodoradar> found = em.createQuery("select p from Tissperiodoradar p where p.cdoperadora = :operadora and p.nrperiodo = :periodo",
            Tissperiodoradar.class).setParameter("operadora", cdOperadora).setParameter("periodo", nrPeriodo).getResultList();
        if (!found.isEmpty())
        {
            return found.get(0);
        }
        Tissperiodoradar periodo = new Tissperiodoradar();
        periodo.setCdoperadora(cdOperadora);
        periodo.setNrperiodo(nrPeriodo);
        em.persist(periodo);
        // The flush sends the insert now so the generated key is set. Lookups of rows by period
        // key would find nothing while that key is null.
        em.flush();
        return periodo;
    }

    /** Stores a read row in the period: questions 1 and 3 change the row of the same code, if there is one. */
    private void store(Object row, Tissperiodoradar periodo)
    {
        // Rows come only from evento, prestador and verificacao, so the last branch handles
        // provider rows.
        if (row instanceof Tisseventosgrupoorigem)
        {
            Tisseventosgrupoorigem read = (Tisseventosgrupoorigem) row;
            Tisseventosgrupoorigem evento = row(Tisseventosgrupoorigem.class, "nrseqperiodoradar", periodo, "cdgrupoevento", read.getCdgrupoevento());
            // When no row is stored for the code, the read entity itself is persisted. In both
            // cases the setters below copy the read values, which for a new row are its own.
            if (evento == null)
            {
                evento = read;
                evento.setNrseqperiodoradar(periodo);
                em.persist(evento);
            }
            evento.setVlredecontrcred(read.getVlredecontrcred());
            evento.setVlservicoproprio(read.getVlservicoproprio());
            evento.setVlreembolsooutros(read.getVlreembolsooutros());
            evento.setVltuss(read.getVltuss());
        }
        else if (row instanceof Tissverificacaoelegibilidade)
        {
            // Follows the same update-or-add rule as question 1, keyed by the method code.
            Tissverificacaoelegibilidade read = (Tissverificacaoelegibilidade) row;
            Tissverificacaoelegibilidade verificacao = row(Tissverificacaoelegibilidade.class, "nrseqperiodoradar", periodo, "tpmetodoeligibilidade",
                read.getTpmetodoeligibilidade());
            if (verificacao == null)
            {
                verificacao = read;
                verificacao.setNrseqperiodoradar(periodo);
                em.persist(verificacao);
            }
            verificacao.setQtconsulta(read.getQtconsulta());
            verificacao.setQtambulatorial(read.getQtambulatorial());
            verificacao.setQtodontologico(read.getQtodontologico());
            verificacao.setQtdiagnoseterapia(read.getQtdiagnoseterapia());
            verificacao.setQtinternacao(read.getQtinternacao());
        }
        else
        {
            ((Tisseventosprestador) row).setNrseqperiodoradar(periodo);
            // Provider rows are always added, since the old ones were removed before the loop.
            em.persist(row);
        }
    }
}

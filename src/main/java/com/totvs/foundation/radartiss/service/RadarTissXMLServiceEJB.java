/*
 * Exports one stored period to an XML file in a configured folder and returns the file's path.
 * generateXML resolves the caller's period to the stored one and opens the file and a StAX writer.
 * write then emits a header with operator data, followed by questao1 to questao11 in fixed order.
 * Multi-row questions are read through the shared rows lookup with an order field, and single-row
 * questions through row without a code. Every value passes through text, so a missing row or null
 * value produces an empty element instead of being left out.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisscadastrooperadora;
import com.totvs.foundation.radartiss.entity.Tisscertificadodigital;
import com.totvs.foundation.radartiss.entity.Tissconectividade;
import com.totvs.foundation.radartiss.entity.Tissdocstramitadosempapel;
import com.totvs.foundation.radartiss.entity.Tisseventosgrupoorigem;
import com.totvs.foundation.radartiss.entity.Tisseventosprestador;
import com.totvs.foundation.radartiss.entity.Tissinformacoescomplementares;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.entity.Tissresponsavelradar;
import com.totvs.foundation.radartiss.entity.Tisstrocamensagemeletronica;
import com.totvs.foundation.radartiss.entity.Tissverificacaoelegibilidade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.ejb.Stateless;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** Writes RADARTISS_<operator>_<yyyyMM>.xml: a header, then one element per question with the period's stored answers. */
@Stateless(name = "RadarTissXMLServiceEJB")
public class RadarTissXMLServiceEJB extends RadarTissSupport implements RadarTissXMLServiceLocal
{
    /** The setting naming the folder the files go to. */
    public static final String XML_DIR = "radartiss.xml.dir";

    public String generateXML(Tissperiodoradar periodo) throws Exception
    {
        // The period passed in may be a detached copy; only its generated key is used to find the
        // stored row.
        Tissperiodoradar stored = managed(periodo);
        if (stored == null)
        {
            throw new Exception("Período não encontrado para a geração do XML");
        }
        // The folder comes from a JVM system property, read on every call.
        String dir = System.getProperty(XML_DIR);
        if (dir == null)
        {
            throw new Exception("A propriedade '" + XML_DIR + "' não foi definida");
        }
        File folder = new File(dir);
        // Creates any missing folders; an existing folder is left as it is.
        folder.mkdirs();
        // An existing file for the same operator and month is overwritten, since FileOutputStream
        // truncates it.
        File file = new File(folder, "RADARTISS_" + stored.getCdoperadora() + "_" + stored.getNrperiodo() + ".xml");
        OutputStream out = new FileOutputStream(file);
        try
        {
            // The writer encodes in UTF-8, matching the encoding written in the declaration on the
            // next line.
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            xml.writeStartDocument("UTF-8", "1.0");
            xml.writeStartElement("radarTISS");
            write(xml, stored);
            xml.writeEndElement();
            xml.writeEndDocument();
            // Closing the StAX writer does not close the stream it writes to. The stream is
            // therefore closed in the finally block, which also runs when writing fails.
            xml.close();
        }
        finally
        {
            out.close();
        }
        return file.getPath();
    }

    private void write(XMLStreamWriter xml, Tissperiodoradar periodo) throws XMLStreamException
    {
        // A period whose operator is no longer registered still exports, with empty name and CNPJ
        // elements.
        Tisscadastrooperadora operadora = em.find(Tisscadastrooperadora.class, periodo.getCdoperadora());
        xml.writeStartElement("cabecalho");
        text(xml, "codigoOperadora", periodo.getCdoperadora());
        text(xml, "nomeOperadora", operadora == null ? null : operadora.getNooperadora());
        text(xml, "cnpjOperadora", operadora == null ? null : operadora.getNrcnpj());
        text(xml, "periodo", periodo.getNrperiodo());
        xml.writeEndElement();
        xml.writeStartElement("questao1");
        // Rows come ordered by group code. Each becomes a grupoEvento element with the code as its
        // attribute and four amounts as children.
        for (Tisseventosgrupoorigem e : rows(Tisseventosgrupoorigem.class, "nrseqperiodoradar", periodo, "cdgrupoevento"))
        {
            start(xml, "grupoEvento", e.getCdgrupoevento());
            text(xml, "redeContratada", e.getVlredecontrcred());
            text(xml, "servicoProprio", e.getVlservicoproprio());
            text(xml, "reembolsoOutros", e.getVlreembolsooutros());
            text(xml, "tuss", e.getVltuss());
            xml.writeEndElement();
        }
        xml.writeEndElement();
        xml.writeStartElement("questao2");
        // Provider rows have no code, so they are ordered by their generated key and written
        // without an attribute.
        for (Tisseventosprestador e : rows(Tisseventosprestador.class, "nrseqperiodoradar", periodo, "nrsequencial"))
        {
            xml.writeStartElement("prestador");
            text(xml, "tipoIdentificacao", e.getTpidentificacao());
            text(xml, "identificacao", e.getNridentificacao());
            text(xml, "tipoGuia", e.getTpguia());
            text(xml, "versaoTISS", e.getNrversaotiss());
            text(xml, "valorTISS", e.getVltotaltiss());
            text(xml, "valorGuias", e.getVltotalguias());
            xml.writeEndElement();
        }
        xml.writeEndElement();
        xml.writeStartElement("questao3");
        for (Tissverificacaoelegibilidade e : rows(Tissverificacaoelegibilidade.class, "nrseqperiodoradar", periodo, "tpmetodoeligibilidade"))
        {
            start(xml, "metodo", e.getTpmetodoeligibilidade());
            text(xml, "consulta", e.getQtconsulta());
            text(xml, "ambulatorial", e.getQtambulatorial());
            text(xml, "odontologico", e.getQtodontologico());
            text(xml, "diagnoseTerapia", e.getQtdiagnoseterapia());
            text(xml, "internacao", e.getQtinternacao());
            xml.writeEndElement();
        }
        xml.writeEndElement();
        xml.writeStartElement("questao4");
        for (Tisstrocamensagemeletronica e : rows(Tisstrocamensagemeletronica.class, "nrseqperiodoradar", periodo, "tpmensagem"))
        {
            start(xml, "mensagem", e.getTpmensagem());
            text(xml, "proprio", e.getAoproprio());
            text(xml, "terceirizado", e.getAoterceirizado());
            text(xml, "entidadeRepresentativa", e.getAoentidaderepresentativa());
            xml.writeEndElement();
        }
        xml.writeEndElement();
        // Single-row questions pass no code field, so row returns the first row that refers to the
        // period, or null. Their field name differs from the one the multi-row entities use, and
        // each must match its entity's field.
        Tisscertificadodigital certificado = row(Tisscertificadodigital.class, "tissperiodoradar", periodo, null, null);
        xml.writeStartElement("questao5");
        // With no row, questao5 is still written, but empty. Questions 7 and 11 follow the same
        // rule.
        if (certificado != null)
        {
            text(xml, "certificado", certificado.getAocertificado());
            text(xml, "nomeCertificado", certificado.getNocertificado());
            text(xml, "quantidadePrestadores", certificado.getQtprestadores());
        }
        xml.writeEndElement();
        xml.writeStartElement("questao6");
        for (Tissconectividade e : rows(Tissconectividade.class, "nrseqperiodoradar", periodo, "cdformaacesso"))
        {
            start(xml, "formaAcesso", e.getCdformaacesso());
            text(xml, "implantado", e.getAoimplantado());
            text(xml, "quantidadePrestadores", e.getQtprestadores());
            xml.writeEndElement();
        }
        xml.writeEndElement();
        Tissdocstramitadosempapel docs = row(Tissdocstramitadosempapel.class, "tissperiodoradar", periodo, null, null);
        xml.writeStartElement("questao7");
        if (docs != null)
        {
            text(xml, "disponibilizaAcessoBeneficiario", docs.getAodispacessobenef());
            text(xml, "acessoCadastro", docs.getAoacessocad());
            text(xml, "acessoRedePrestadores", docs.getAoacessoredeprest());
            text(xml, "acessoUtilizacaoServicos", docs.getAoacessoutilservico());
            text(xml, "acessoOutrosDados", docs.getAoacessooutrdados());
        }
        xml.writeEndElement();
        Tissinformacoescomplementares informacoes = row(Tissinformacoescomplementares.class, "tissperiodoradar", periodo, null, null);
        // Questions 8 to 10 are plain text elements with no wrapper, each empty when there is no
        // row or no text.
        text(xml, "questao8", informacoes == null ? null : informacoes.getTxdemandas());
        text(xml, "questao9", informacoes == null ? null : informacoes.getTxdificuldades());
        text(xml, "questao10", informacoes == null ? null : informacoes.getTxsugestoes());
        Tissresponsavelradar responsavel = row(Tissresponsavelradar.class, "tissperiodoradar", periodo, null, null);
        xml.writeStartElement("questao11");
        if (responsavel != null)
        {
            text(xml, "responsavel", responsavel.getNoresponsavel());
            text(xml, "cargo", responsavel.getNocargo());
            text(xml, "telefone", responsavel.getNrtelefone());
            text(xml, "email", responsavel.getTxemail());
        }
        xml.writeEndElement();
    }

    /**
     * Writes the attribute right after opening the element, since StAX allows attributes only
     * before any child or text. The caller must close the element.
     */
    private static void start(XMLStreamWriter xml, String name, String codigo) throws XMLStreamException
    {
        xml.writeStartElement(name);
        xml.writeAttribute("codigo", codigo);
    }

    /** An element with the value as its text; empty when there is no value. */
    private static void text(XMLStreamWriter xml, String name, Object value) throws XMLStreamException
    {
        // Null produces a self-closed empty element, so every element of the layout is always
        // present.
        if (value == null)
        {
            xml.writeEmptyElement(name);
            return;
        }
        xml.writeStartElement(name);
        // Numbers are written with toString, so a BigDecimal 1234.50 from the import appears as
        // 1234.50 and a BigInteger 1000 as 1000. The writer escapes special characters in the
        // text.
        xml.writeCharacters(value.toString());
        xml.writeEndElement();
    }
}

/*
 * Builds the whole XML document in memory with StAX, encoded ISO-8859-1, then hands the bytes to
 * FileUtils for saving. generateXML walks the control record, its solicitações, nosso números and
 * prestadores in list order, and calls the subclass's writePrestador for each prestador;
 * subclasses compose that from identificacao, dados and vinculos. element() alone trims values and
 * drops blank ones, so any empty field simply yields no element.
 */
package com.totvs.foundation.rps.service;

import com.melratro.common.util.file.FileUtils;
import com.totvs.foundation.rps.entity.Rpscontrole;
import com.totvs.foundation.rps.entity.Rpsnossonumero;
import com.totvs.foundation.rps.entity.Rpsprestador;
import com.totvs.foundation.rps.entity.Rpssolicitacao;
import com.totvs.foundation.rps.entity.Rpsvinculo;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the RPS file of a control record as ${rps.generated.dir}/${noarquivo}: the solicitação (registro ANS,
 * CNPJ, isenção de ônus, nosso números) and one element per prestador, filled as each file type needs. The ANS
 * RPS schema is not in this tree, so the layout carries the record's own fields in plain XML; empty fields are
 * left out.
 */
public abstract class RpsXMLService implements RpsXMLServiceLocal
{
    private static final String ENCODING = "ISO-8859-1";

    public void generateXML(Rpscontrole rpsControle) throws Exception
    {
        // Building in memory means a failure while writing leaves no partial file, since the save
        // comes only after the document is closed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, ENCODING);
        xml.writeStartDocument(ENCODING, "1.0");
        xml.writeStartElement("rps");
        // The file type letter becomes an attribute of the root, e.g. tipo="E" for an exclusion
        // record.
        xml.writeAttribute("tipo", rpsControle.getTparquivo());
        element(xml, "nomeArquivo", rpsControle.getNoarquivo());
        element(xml, "dataGeracao", date(rpsControle.getDtgeracao()));
        element(xml, "horaGeracao", rpsControle.getHrgeracao());
        // The solicitações, nosso números and prestadores lists must be non-null here; only the
        // vínculos list is checked for null.
        for (Rpssolicitacao solicitacao : rpsControle.getRpssolicitacaos())
        {
            xml.writeStartElement("solicitacao");
            // A null registro ANS becomes null text, which element() then leaves out.
            element(xml, "registroANS", solicitacao.getNrregistroans() == null ? null : solicitacao.getNrregistroans().toString());
            element(xml, "cnpjOperadora", solicitacao.getCnpjoperadora());
            element(xml, "isencaoOnus", solicitacao.getIsencaoonus());
            for (Rpsnossonumero nossoNumero : solicitacao.getRpsnossonumeros())
            {
                element(xml, "nossoNumero", nossoNumero.getNossonumero());
            }
            for (Rpsprestador prestador : solicitacao.getRpsprestadors())
            {
                writePrestador(xml, prestador);
            }
            xml.writeEndElement();
        }
        xml.writeEndElement();
        xml.writeEndDocument();
        xml.close();
        // The directory is the rps.generated.dir system property, else the working directory
        // (user.dir); noarquivo is both the file name and the nomeArquivo element.
        FileUtils.saveFileInHardDisk(out.toByteArray(), System.getProperty("rps.generated.dir", System.getProperty("user.dir")), rpsControle.getNoarquivo());
    }

    /** Writes the prestador's element of this file type. */
    protected abstract void writePrestador(XMLStreamWriter xml, Rpsprestador prestador) throws XMLStreamException;

    /** The prestador as ANS already knows it: Cnpj/Cpf, CNES and município of identificação. */
    protected static void identificacao(XMLStreamWriter xml, Rpsprestador prestador) throws XMLStreamException
    {
        xml.writeStartElement("identificacao");
        element(xml, "cnpjCpf", prestador.getCnpjcpfident());
        element(xml, "cnes", prestador.getCnesident());
        element(xml, "codigoMunicipioIBGE", prestador.getCodigomunicipioibgeident());
        xml.writeEndElement();
    }

    /** The prestador's data. */
    protected static void dados(XMLStreamWriter xml, Rpsprestador prestador) throws XMLStreamException
    {
        element(xml, "classificacao", prestador.getClassificacao());
        element(xml, "cnpjCpf", prestador.getCnpjcpf());
        element(xml, "cnes", prestador.getCnes());
        element(xml, "uf", prestador.getUf());
        element(xml, "codigoMunicipioIBGE", prestador.getCodigomunicipioibge());
        element(xml, "razaoSocial", prestador.getRazaosocial());
        element(xml, "relacaoOperadora", prestador.getRelacaooperadora());
        element(xml, "tipoContratualizacao", prestador.getTipocontratualizacao());
        element(xml, "registroANSOperadoraIntermediaria", prestador.getRegistroansoperadora());
        element(xml, "dataContratualizacao", date(prestador.getDtcontratualizacao()));
        element(xml, "dataInicioPrestacaoServico", date(prestador.getDtinicioprestacaoservico()));
        element(xml, "disponibilidadeServico", prestador.getDisponibilidadeservico());
        element(xml, "urgenciaEmergencia", prestador.getUrgenciaemergencia());
    }

    /** The plans the prestador serves: NR by the plan's registro ANS, CD by its code at the operator. */
    protected static void vinculos(XMLStreamWriter xml, Rpsprestador prestador) throws XMLStreamException
    {
        if (prestador.getRpsvinculos() == null)
        {
            return;
        }
        for (Rpsvinculo vinculo : prestador.getRpsvinculos())
        {
            // Any type other than NR, null included, is written as codigoPlanoOperadora; e.g. NR
            // with "123456" gives <numeroRegistroPlanoANS>123456</numeroRegistroPlanoANS>.
            element(xml, "NR".equals(vinculo.getTpinformacao()) ? "numeroRegistroPlanoANS" : "codigoPlanoOperadora", vinculo.getTxinformacao());
        }
    }

    private static void element(XMLStreamWriter xml, String name, String value) throws XMLStreamException
    {
        // Null, empty and blank values write nothing; others are trimmed, so "  ABC " becomes
        // <name>ABC</name>.
        if (value == null || value.trim().length() == 0)
        {
            return;
        }
        xml.writeStartElement(name);
        xml.writeCharacters(value.trim());
        xml.writeEndElement();
    }

    private static String date(Date date)
    {
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not
        // thread-safe; a null date gives null, which element() drops.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}

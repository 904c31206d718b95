/*
 * Builds the SIB XML in memory with StAX, then writes it as the single entry of a zip in the
 * directory taken from FoundationProperties; error texts take the same route as a text entry.
 * Every output passes through zip, which writes a .part file and renames it only once it is
 * complete.
 */
package com.totvs.saude.sib.mdb;

import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.totvs.connector.progress.appserver.progressdata.sib.SibBeneficiaryProgressData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** Writes a generation's result into sib.generated.dir: name.zip with the SIB file, or name_ERRO.zip with the errors. */
final class SibFile
{
    /**
     * Used for the XML declaration, the writer and the bytes of error texts, so the declared and
     * actual encodings agree.
     */
    private static final String ENCODING = "ISO-8859-1";

    private SibFile()
    {
    }

    /** name.zip holding name.XML: the header (operator, ANS CNPJ, dates) and one element per movement. */
    static void write(String name, Date reference, List<SibBeneficiaryProgressData> movements) throws Exception
    {
        // This yyyy-MM-dd format serves the reference date and every movement date; it is created
        // per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(content, ENCODING);
        xml.writeStartDocument(ENCODING, "1.0");
        xml.writeStartElement("mensagemSIB");
        xml.writeStartElement("cabecalho");
        // A missing system property becomes an empty element through element, rather than a null.
        element(xml, "registroANS", System.getProperty("sib.ans"));
        element(xml, "cnpjDestino", System.getProperty("sib.ans.cnpj"));
        element(xml, "dataHoraGeracao", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        element(xml, "dataReferencia", day.format(reference));
        xml.writeEndElement();
        xml.writeStartElement("beneficiarios");
        // quantidade is the list size, so it matches the number of beneficiario elements written
        // below.
        xml.writeAttribute("quantidade", String.valueOf(movements.size()));
        for (SibBeneficiaryProgressData movement : movements)
        {
            xml.writeEmptyElement("beneficiario");
            xml.writeAttribute("movimentacao", movement.getMovement());
            xml.writeAttribute("codigo", movement.getBeneficiaryCode());
            xml.writeAttribute("nome", movement.getName());
            // Both plan codes are optional, and a null code leaves its attribute out.
            if (movement.getAnsPlanCode() != null)
            {
                xml.writeAttribute("planoANS", String.valueOf(movement.getAnsPlanCode()));
            }
            if (movement.getOperatorPlanCode() != null)
            {
                xml.writeAttribute("planoOperadora", movement.getOperatorPlanCode());
            }
            xml.writeAttribute("data", day.format(movement.getMovementDate()));
        }
        xml.writeEndElement();
        xml.writeEndElement();
        xml.writeEndDocument();
        // close does not close content. The whole document is in memory before any file is
        // touched, so an XML failure leaves no file behind.
        xml.close();
        zip(name + ".zip", name + ".XML", content.toByteArray());
    }

    /** name_ERRO.zip holding name_ERRO.txt with the message. */
    static void writeError(String name, String message) throws IOException, FoundationPropertiesException
    {
        // String.valueOf turns a null message into the text null rather than failing.
        zip(name + "_ERRO.zip", name + "_ERRO.txt", String.valueOf(message).getBytes(ENCODING));
    }

    private static void element(XMLStreamWriter xml, String name, String value) throws XMLStreamException
    {
        xml.writeStartElement(name);
        xml.writeCharacters(value == null ? "" : value);
        xml.writeEndElement();
    }

    /** Written under another name first, so a list never shows a half-written zip. */
    private static void zip(String zipName, String entryName, byte[] content) throws IOException, FoundationPropertiesException
    {
        File dir = new File(FoundationProperties.getProperty(FoundationPropertiesEnum.SIB_GENERATED_DIR));
        dir.mkdirs();
        File part = new File(dir, zipName + ".part");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(part));
        try
        {
            out.putNextEntry(new ZipEntry(entryName));
            out.write(content);
            out.closeEntry();
        }
        finally
        {
            // Closed before the rename, so the zip's central directory is complete and the file
            // handle is released.
            out.close();
        }
        // renameTo signals failure only by returning false, for instance on platforms where the
        // target already exists; the partial file is then deleted and the error thrown.
        if (!part.renameTo(new File(dir, zipName)))
        {
            part.delete();
            throw new IOException("Não foi possível gravar " + zipName + " em " + dir);
        }
    }
}

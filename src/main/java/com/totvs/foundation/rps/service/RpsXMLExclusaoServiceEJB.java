/*
 * Stateless generator for exclusion files: RpsXMLService writes the frame, and for each prestador
 * this class writes only the identificacao block inside an exclusaoPrestador element.
 */
package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpsprestador;

import javax.ejb.Stateless;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** The .RPE file: the prestadores that leave the network, by their identificação. */
@Stateless(name = "RpsXMLExclusaoServiceEJB")
public class RpsXMLExclusaoServiceEJB extends RpsXMLService implements RpsXMLServiceLocal
{
    protected void writePrestador(XMLStreamWriter xml, Rpsprestador prestador) throws XMLStreamException
    {
        xml.writeStartElement("exclusaoPrestador");
        identificacao(xml, prestador);
        xml.writeEndElement();
    }
}

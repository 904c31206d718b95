/*
 * Stateless generator for inclusion files: each prestador becomes an inclusaoPrestador element
 * holding its data and plan links, with no identificacao block.
 */
package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpsprestador;

import javax.ejb.Stateless;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** The .RPI file: new prestadores with their data and vínculos. */
@Stateless(name = "RpsXMLInclusaoServiceEJB")
public class RpsXMLInclusaoServiceEJB extends RpsXMLService implements RpsXMLServiceLocal
{
    protected void writePrestador(XMLStreamWriter xml, Rpsprestador prestador) throws XMLStreamException
    {
        xml.writeStartElement("inclusaoPrestador");
        // The data fields sit directly under the prestador element, ahead of the plan elements.
        dados(xml, prestador);
        vinculos(xml, prestador);
        xml.writeEndElement();
    }
}

package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpsprestador;

import javax.ejb.Stateless;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** The .RPV file: each prestador by its identificação, with the plans it serves. */
@Stateless(name = "RpsXMLVinculoServiceEJB")
public class RpsXMLVinculoServiceEJB extends RpsXMLService implements RpsXMLServiceLocal
{
    protected void writePrestador(XMLStreamWriter xml, Rpsprestador prestador) throws XMLStreamException
    {
        xml.writeStartElement("vinculacaoPrestador");
        identificacao(xml, prestador);
        vinculos(xml, prestador);
        xml.writeEndElement();
    }
}

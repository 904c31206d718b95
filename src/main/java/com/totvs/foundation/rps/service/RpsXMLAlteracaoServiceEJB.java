package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpsprestador;

import javax.ejb.Stateless;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** The .RPA file: each prestador by its identificação, with the data that change and its vínculos. */
@Stateless(name = "RpsXMLAlteracaoServiceEJB")
public class RpsXMLAlteracaoServiceEJB extends RpsXMLService implements RpsXMLServiceLocal
{
    protected void writePrestador(XMLStreamWriter xml, Rpsprestador prestador) throws XMLStreamException
    {
        xml.writeStartElement("alteracaoPrestador");
        identificacao(xml, prestador);
        dados(xml, prestador);
        vinculos(xml, prestador);
        xml.writeEndElement();
    }
}

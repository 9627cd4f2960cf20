package br.com.valdevio.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Validacao de um texto XML contra um dos schemas do MDF-e (recursos em /schemas).
 */
public class ValidarUtil {

    /**
     * Lanca SAXException com o motivo quando o XML nao segue o schema de nome xsd.
     */
    public void validaXml(String xml, String xsd) throws SAXException, IOException {
        SchemaFactory fabrica = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // The schema is compiled on every call. Its includes and imports resolve relative to the
        // resource URL.
        fabrica.newSchema(getClass().getResource("/schemas/" + xsd)).newValidator().validate(new StreamSource(new StringReader(xml)));
    }
}

package br.com.valdevio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.certificado.Certificado;
import java.io.StringReader;
import java.nio.file.Path;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class AssinarUtilTest {

    @Test
    void assinaEValida(@TempDir Path dir) throws Exception {
        Certificado certificado = CertificadoTeste.gerar(dir);

        String xml = "<eventoMDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\" versao=\"3.00\">"
                + "<infEvento Id=\"ID1101122521\"><tpAmb>2</tpAmb></infEvento></eventoMDFe>";
        String assinado = AssinarUtil.assinaDocNFe(certificado, xml, "eventoMDFe");

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(assinado)));
        Element assinatura = (Element) doc.getDocumentElement().getLastChild();
        assertEquals("Signature", assinatura.getNodeName());
        assertEquals("http://www.w3.org/2000/09/xmldsig#", assinatura.getNamespaceURI());
        ((Element) doc.getDocumentElement().getFirstChild()).setIdAttribute("Id", true);

        DOMValidateContext ctx = new DOMValidateContext(certificado.getCertificado().getPublicKey(), assinatura);
        ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
        assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx));
    }
}

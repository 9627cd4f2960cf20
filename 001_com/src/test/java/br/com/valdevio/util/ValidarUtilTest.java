/*
 * Marshals a consultation that has a version, an environment and a service but no chMDFe, and
 * expects schema validation to fail with a message that names the missing element.
 */
package br.com.valdevio.util;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.valdevio.conssitmdfe.TConsSitMDFe;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class ValidarUtilTest {

    @Test
    void rejeitaConsultaSemChave() {
        TConsSitMDFe consSit = new TConsSitMDFe();
        consSit.setVersao("3.00");
        consSit.setTpAmb("2");
        consSit.setXServ("CONSULTAR");
        String xml = TransformXmlUtil.marshal(consSit);

        // assertThrows returns the exception, so its message can be checked below.
        SAXException e = assertThrows(SAXException.class, () -> new ValidarUtil().validaXml(xml, "consSitMDFe_v3.00.xsd"));
        assertTrue(e.getMessage().contains("chMDFe"), e.getMessage());
    }
}

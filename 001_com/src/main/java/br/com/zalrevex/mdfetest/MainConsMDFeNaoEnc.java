/*
 * Queries the web service under the MDFeConsNaoEnc key for one CNPJ. It fills a query object,
 * marshals and reshapes it to text, and validates it against its schema. It then parses the text
 * into an AXIOM element and posts it with a version header, printing the URL, the request and the
 * reply. Unlike the event flows, this request is not signed.
 */
package br.com.zalrevex.mdfetest;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.consmdfenaoenc.TConsMDFeNaoEnc;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.valdevio.util.ValidarUtil;
import br.com.valdevio.ws.mdfeconsnaoenc.MDFeConsNaoEncStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.ini4j.Ini;

public class MainConsMDFeNaoEnc {
    public static void main(String[] args) throws IOException, XMLStreamException, Exception {        
        String caminho = System.getProperty("user.dir") + "\\conf\\certificado_exemplo.pfx";
        String senha = "SENHA_DO_CERTIFICADO";
        
        String cacerts = System.getProperty("user.dir") + "\\conf\\cacerts";
        Ini ini = new Ini(new File(System.getProperty("user.dir") + "\\conf\\ini\\mdfeServidoresHom.ini"));
                
        // The certificate and trust store are set up before the stub is created or called.
        Certificado certificado = CertificadoService.getCertificadoPfx(caminho, senha);
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));
        
        String url = ini.get("PB", "MDFeConsNaoEnc");
        System.out.println("URL: " + url);
        
        String cnpj = "08673675000103";
        TConsMDFeNaoEnc consMDFeNaoEnc = new TConsMDFeNaoEnc();
        consMDFeNaoEnc.setVersao("3.00");
        consMDFeNaoEnc.setTpAmb("2");
        consMDFeNaoEnc.setXServ("CONSULTAR NÃO ENCERRADOS");
        consMDFeNaoEnc.setCNPJ(cnpj);
        
        
        // Same reshaping as the other requests: standalone="yes", the xmldsig ns2 declaration and
        // every "ns2:" text are removed from the marshalled output.
        String xml = TransformXmlUtil.marshal(consMDFeNaoEnc).replace(" standalone=\"yes\"", "").replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replace("ns2:", "");
        System.out.println(xml);
        
        ValidarUtil validaUtil = new ValidarUtil();
        // The schema check runs before anything is sent. Its return value is ignored, so only an
        // exception would stop the run here.
        validaUtil.validaXml(xml, "consMDFeNaoEnc_v3.00.xsd");
        
        
        // stringToOM throws XMLStreamException on malformed text, which main declares.
        OMElement ome = AXIOMUtil.stringToOM(xml);
        
        MDFeConsNaoEncStub.MdfeCabecMsg cabecMsg = new MDFeConsNaoEncStub.MdfeCabecMsg();
        // cUF and versaoDados go in the message header. versaoDados matches the "3.00" set as
        // versao in the body.
        cabecMsg.setCUF("25");
        cabecMsg.setVersaoDados("3.00");

        MDFeConsNaoEncStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeConsNaoEncStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeConsNaoEncStub.MdfeDadosMsg msg = new MDFeConsNaoEncStub.MdfeDadosMsg();
        msg.setExtraElement(ome);
        
        MDFeConsNaoEncStub stub = new MDFeConsNaoEncStub(url);
        
        // The reply element is printed as XML text and not parsed further.
        MDFeConsNaoEncStub.MdfeConsNaoEncResult mdfeConsNaoEnc = stub.mdfeConsNaoEnc(msg, mdfeCabecMsg);
        System.out.println(mdfeConsNaoEnc.getExtraElement().toString());
        
    }
}

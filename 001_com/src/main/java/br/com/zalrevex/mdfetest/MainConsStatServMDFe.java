/*
 * Sends a STATUS query to the web service under the MDFeStatusServico key. The query carries only
 * tpAmb, versao and xServ. It is marshalled, validated and parsed into an AXIOM element, then
 * posted with a version header, and both the request and the reply are printed. The trust store
 * setup comes after the query object is built but still before any request.
 */
package br.com.zalrevex.mdfetest;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.consstatservmdfe.TConsStatServ;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.valdevio.util.ValidarUtil;
import br.com.valdevio.ws.mdfestatusservico.MDFeStatusServicoStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.ini4j.Ini;

public class MainConsStatServMDFe {
    public static void main(String[] args) throws IOException, XMLStreamException, Exception {        
        String caminho = System.getProperty("user.dir") + "\\conf\\certificado_24254079000145.pfx";
        String senha = "SENHA_DO_CERTIFICADO";
        
        String cacerts = System.getProperty("user.dir") + "\\conf\\cacerts";
        Ini ini = new Ini(new File(System.getProperty("user.dir") + "\\conf\\ini\\mdfeServidoresHom.ini"));
                
        // The certificate is only loaded here. initCertificado runs further down, before the stub
        // is created.
        Certificado certificado = CertificadoService.getCertificadoPfx(caminho, senha);
        String url = ini.get("PB", "MDFeStatusServico");
        
        TConsStatServ status = new TConsStatServ();
        status.setTpAmb("2");
        status.setVersao("3.00");
        status.setXServ("STATUS");
        
        // Initialisation happens before the stub call, which is the only point that needs it in
        // this flow.
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));
        
        
        // Only standalone="yes" is removed here. The ns2 declaration and prefixes are kept as
        // marshalled, unlike in the other requests.
        String xml = TransformXmlUtil.marshal(status).replace(" standalone=\"yes\"", "");
        System.out.println(xml);
        
        ValidarUtil validaUtil = new ValidarUtil();
        // The schema check's return value is ignored, so only a thrown exception prevents sending.
        validaUtil.validaXml(xml, "consStatServMDFe_v3.00.xsd");
        
       
        OMElement ome = AXIOMUtil.stringToOM(xml);
        
        MDFeStatusServicoStub.MdfeCabecMsg cabecMsg = new MDFeStatusServicoStub.MdfeCabecMsg();
        cabecMsg.setCUF("25");
        // versaoDados matches the "3.00" versao set on the query body.
        cabecMsg.setVersaoDados("3.00");

        MDFeStatusServicoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeStatusServicoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeStatusServicoStub.MdfeDadosMsg msg = new MDFeStatusServicoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);
        
        MDFeStatusServicoStub stub = new MDFeStatusServicoStub(url);
        
        // The reply element is printed as XML text.
        MDFeStatusServicoStub.MdfeStatusServicoMDFResult mdfeStatusServicoMDF = stub.mdfeStatusServicoMDF(msg, mdfeCabecMsg);
        System.out.println(mdfeStatusServicoMDF.getExtraElement().toString());
        
    }
}

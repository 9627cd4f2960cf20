/*
 * Sends a query about one receipt number (nRec) to the web service under the MDFeRetRecepcao key.
 * The query is marshalled, reshaped, validated against its schema and parsed into an AXIOM
 * element, then sent with a version header, and the reply is printed. It loads certificado.pfx
 * rather than certificado_exemplo.pfx, and it prints neither the URL nor the request.
 */
package br.com.zalrevex.mdfetest;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.consrecimdfe.TConsReciMDFe;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.valdevio.util.ValidarUtil;
import br.com.valdevio.ws.mdferetrecepcao.MDFeRetRecepcaoStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.ini4j.Ini;

public class MainConsReciMDFe {
    public static void main(String[] args) throws IOException, Exception {
        
        String caminho = System.getProperty("user.dir") + "\\conf\\certificado.pfx";
        String senha = "SENHA_DO_CERTIFICADO";
                
        String cacerts = System.getProperty("user.dir") + "\\conf\\cacerts";
        Ini ini = new Ini(new File(System.getProperty("user.dir") + "\\conf\\ini\\mdfeServidoresHom.ini"));
                
        // The certificate and trust store are set up before any request is made.
        Certificado certificado = CertificadoService.getCertificadoPfx(caminho, senha);
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        String url = ini.get("PB", "MDFeRetRecepcao");
        
        TConsReciMDFe consReciMDFe = new TConsReciMDFe();
        consReciMDFe.setVersao("3.00");
        consReciMDFe.setTpAmb("2");
        // Besides versao and tpAmb, nRec is the only field the query carries.
        consReciMDFe.setNRec("259000008702729");

        // The marshalled text loses standalone="yes", the xmldsig ns2 declaration and every "ns2:"
        // text before it is validated.
        String xml = TransformXmlUtil.marshal(consReciMDFe).replace(" standalone=\"yes\"", "").replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replace("ns2:", "");
        
        
        ValidarUtil validaUtil = new ValidarUtil();
        // The return value of the schema check is ignored, so only a thrown exception stops the
        // request.
        validaUtil.validaXml(xml, "consReciMDFe_v3.00.xsd");
        
        
        OMElement ome = AXIOMUtil.stringToOM(xml);
        
        MDFeRetRecepcaoStub.MdfeCabecMsg cabecMsg = new MDFeRetRecepcaoStub.MdfeCabecMsg();
        cabecMsg.setCUF("25");
        // versaoDados in the header matches the "3.00" versao set on the query body.
        cabecMsg.setVersaoDados("3.00");

        MDFeRetRecepcaoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRetRecepcaoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRetRecepcaoStub.MdfeDadosMsg msg = new MDFeRetRecepcaoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);
        
        MDFeRetRecepcaoStub stub = new MDFeRetRecepcaoStub(url);
        
        // The reply element is printed as XML text.
        MDFeRetRecepcaoStub.MdfeRetRecepcaoResult result = stub.mdfeRetRecepcao(msg, mdfeCabecMsg);
        System.out.println(result.getExtraElement().toString());

    }
}

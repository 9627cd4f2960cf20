/*
 * Queries one MDF-e key through the web service under the MDFeConsulta key and reads the reply
 * twice. First the reply is printed as raw XML, then it is unmarshalled into TRetConsSitMDFe so
 * its xMotivo text can be printed. Paths are absolute rather than built from user.dir, and no
 * schema check runs before sending.
 */
package br.com.zalrevex.mdfetest;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.conssitmdfe.TConsSitMDFe;
import br.com.valdevio.conssitmdfe.TRetConsSitMDFe;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.valdevio.ws.mdfeconsulta.MDFeConsultaStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.ini4j.Ini;

public class MainConsSitMDFe {
    public static void main(String[] args) throws IOException, XMLStreamException, Exception {
        
        // The certificate, trust store and ini file come from fixed absolute paths, so the run
        // fails at file opening when that directory is absent.
        String caminho = "D:\\Develop\\AppProjetos\\MODULOS\\ModuloMDFe\\conf\\certificado_exemplo.pfx";
        String senha = "SENHA_DO_CERTIFICADO";
        
        String cacerts = "D:\\Develop\\AppProjetos\\MODULOS\\ModuloMDFe\\conf\\cacerts";
        Ini ini = new Ini(new File("D:\\Develop\\AppProjetos\\MODULOS\\ModuloMDFe\\conf\\ini\\mdfeServidoresHom.ini"));
                
        Certificado certificado = CertificadoService.getCertificadoPfx(caminho, senha);
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));
        
        
        String url = ini.get("PB", "MDFeConsulta");
        String chave = "25210708673675000103580010000000021183501856";

        TConsSitMDFe consSit = new TConsSitMDFe();
        consSit.setVersao("3.00");
        consSit.setTpAmb("2");
        consSit.setXServ("CONSULTAR");
        // chMDFe holds the 44-digit key being queried, and xServ is the fixed text "CONSULTAR".
        consSit.setChMDFe(chave);
        
        
        // Same reshaping as the other requests: standalone="yes", the xmldsig ns2 declaration and
        // every "ns2:" text are removed.
        String xml = TransformXmlUtil.marshal(consSit).replace(" standalone=\"yes\"", "").replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replace("ns2:", "");
        System.out.println(xml);
        
       
        // The query text goes straight to AXIOM parsing, so malformed XML surfaces only as an
        // XMLStreamException here.
        OMElement ome = AXIOMUtil.stringToOM(xml);
        
        MDFeConsultaStub.MdfeCabecMsg cabecMsg = new MDFeConsultaStub.MdfeCabecMsg();
        cabecMsg.setCUF("25");
        // versaoDados in the header matches the body's versao of "3.00".
        cabecMsg.setVersaoDados("3.00");

        MDFeConsultaStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeConsultaStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeConsultaStub.MdfeDadosMsg msg = new MDFeConsultaStub.MdfeDadosMsg();
        msg.setExtraElement(ome);
        
        MDFeConsultaStub stub = new MDFeConsultaStub(url);
        
        // The data and header are sent together, and the reply's extra element holds the returned
        // XML.
        MDFeConsultaStub.MdfeConsultaMDFResult mdfeConsultaMDF = stub.mdfeConsultaMDF(msg, mdfeCabecMsg);
        System.out.println(mdfeConsultaMDF.getExtraElement().toString());
         
        // The response element is converted to text again and unmarshalled into the typed reply.
        TRetConsSitMDFe response = TransformXmlUtil.unmarshal(TRetConsSitMDFe.class, mdfeConsultaMDF.getExtraElement().toString());
        // xMotivo is read from the typed reply built from the same text printed above.
        System.out.println(response.getXMotivo());
    }
}

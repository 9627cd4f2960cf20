/*
 * Builds a cancellation event for one MDF-e key, signs it, checks it against the event schema and
 * posts it to the event web service whose URL comes from an ini file. The detail object is
 * marshalled on its own into a DOM element and nested inside the TEvento envelope. The whole
 * envelope is then marshalled to text, reshaped and signed, then parsed into an AXIOM element and
 * sent with a header that carries the same version as the body. Every value is fixed in main.
 */
package br.com.zalrevex.mdfetest;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.evcancmdfe.EvCancMDFe;
import br.com.valdevio.eventomdfe.TEvento;
import br.com.valdevio.util.AssinarUtil;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.valdevio.util.ValidarUtil;
import br.com.valdevio.ws.mdferecepcaoevento.MDFeRecepcaoEventoStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.ini4j.Ini;
import org.w3c.dom.Document;

public class MainCancMDFe {
    
    /**
     * Formats the clock time at -03:00 and always appends "-03:00", whatever the JVM time zone is.
     * The result has the shape yyyy-MM-ddTHH:mm:ss-03:00.
     */
    private static String getDataAtual() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));
        Calendar data = Calendar.getInstance();
        return sdf.format(data.getTime()) + "-03:00";
    }
    
    public static void main(String[] args) throws IOException, XMLStreamException, Exception {        
        String caminho = System.getProperty("user.dir") + "\\conf\\certificado_exemplo.pfx";
        String senha = "SENHA_DO_CERTIFICADO";
        
        String cacerts = System.getProperty("user.dir") + "\\conf\\cacerts";
        Ini ini = new Ini(new File(System.getProperty("user.dir") + "\\conf\\ini\\mdfeServidoresHom.ini"));
                
        // The certificate is loaded and set up with the trust store before any request object is
        // built or sent.
        Certificado certificado = CertificadoService.getCertificadoPfx(caminho, senha);
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));
        
        // The endpoint comes from the PB section, under the MDFeRecepcaoEvento key of the ini
        // file.
        String url = ini.get("PB", "MDFeRecepcaoEvento");
        System.out.println("URL: " + url);
        
        String chave     = "25210308673675000103580010000000011969673281";
        String prot      = "925210000000467";
        
        EvCancMDFe evCancMDFe = new EvCancMDFe();
        evCancMDFe.setDescEvento("Cancelamento");
        evCancMDFe.setNProt(prot);
        evCancMDFe.setXJust("DADOS DIVERGENTES");

        // The JAXB context covers only the detail class. Marshalling into an empty DOM Document
        // gives a root element that can be set as the any content of detEvento below.
        JAXBContext jc = JAXBContext.newInstance(EvCancMDFe.class);
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();

        Marshaller marshaller = jc.createMarshaller();
        marshaller.marshal(evCancMDFe, document);
        
        
        TEvento.InfEvento.DetEvento detEvento = new TEvento.InfEvento.DetEvento();
        detEvento.setVersaoEvento("3.00");
        // versaoEvento, the envelope's versao and the header's versaoDados all carry the same
        // "3.00".
        detEvento.setAny(document.getDocumentElement());

        TEvento.InfEvento infEvento = new TEvento.InfEvento();        
        // The Id joins "ID", the event type, the 44-digit key and the sequence number: 2 + 6 + 44
        // + 2 = 54 characters. tpEvento and nSeqEvento below repeat the same two parts, so a
        // change to either must also be made here.
        infEvento.setId("ID" + "110111" + chave + "01");
        infEvento.setCOrgao("25");
        infEvento.setTpAmb("2");
        infEvento.setCNPJ("08673675000103");
        infEvento.setChMDFe(chave);
        // dhEvento gets the yyyy-MM-ddTHH:mm:ss-03:00 timestamp from getDataAtual.
        infEvento.setDhEvento(MainCancMDFe.getDataAtual());
        infEvento.setTpEvento("110111");
        infEvento.setNSeqEvento("01");
        infEvento.setDetEvento(detEvento);

        TEvento evento = new TEvento();
        evento.setVersao("3.00");
        evento.setInfEvento(infEvento);

        // The marshalled text loses standalone="yes", the ns2 declaration of the xmldsig namespace
        // and every "ns2:" text, so formerly prefixed elements fall into the default namespace in
        // scope. This reshaping comes before signing, so the text that is signed is the same text
        // that is validated and sent.
        String xml = TransformXmlUtil.marshal(evento).replace(" standalone=\"yes\"", "").replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replace("ns2:", "");
        
        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "eventoMDFe");
        System.out.println(xmlAssinado);

        
        ValidarUtil validaUtil = new ValidarUtil();
        // Validation runs on the signed text, so the added signature must also fit the schema. The
        // return value is ignored, so only a thrown exception stops the run before sending.
        validaUtil.validaXml(xmlAssinado, "eventoMDFe_v3.00.xsd");
        
         
        // The signed string is parsed into an AXIOM element, which becomes the data content of the
        // request.
        OMElement ome = AXIOMUtil.stringToOM(xmlAssinado);
        
        MDFeRecepcaoEventoStub.MdfeCabecMsg cabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsg();
        cabecMsg.setCUF("25");
        cabecMsg.setVersaoDados("3.00");

        MDFeRecepcaoEventoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRecepcaoEventoStub.MdfeDadosMsg msg = new MDFeRecepcaoEventoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);
        
        // The stub targets the URL read from the ini file. The call sends the data and header
        // together, and the reply element is printed as XML text.
        MDFeRecepcaoEventoStub stub = new MDFeRecepcaoEventoStub(url);
        
        MDFeRecepcaoEventoStub.MdfeRecepcaoEventoResult mdfeRecepcaoEvento = stub.mdfeRecepcaoEvento(msg, mdfeCabecMsg);
        System.out.println(mdfeRecepcaoEvento.getExtraElement().toString());
        
    }
}

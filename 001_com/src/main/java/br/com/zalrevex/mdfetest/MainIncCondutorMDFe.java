/*
 * Builds a driver-inclusion event for one fixed MDF-e key, signs it, validates it against the
 * event schema and sends it with a header to the MDFeRecepcaoEvento address from the INI file. The
 * driver payload is marshalled to DOM on its own and inserted into detEvento as free-form content,
 * then wrapped in InfEvento and TEvento. The event Id is put together from the same event type,
 * key and sequence values that are set as separate fields, so all three must change together. The
 * certificate is registered before anything is built, and the signed XML and the reply are
 * printed.
 */
package br.com.zalrevex.mdfetest;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.eventomdfe.TEvento;
import br.com.valdevio.evinccondutormdfe.EvIncCondutorMDFe;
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

public class MainIncCondutorMDFe {

    /**
     * Formats the current instant at a fixed GMT-03:00 offset and appends "-03:00", so 15:30:00
     * UTC yields "...T12:30:00-03:00".
     */
    private static String getDataAtual() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));
        Calendar data = Calendar.getInstance();
        return sdf.format(data.getTime()) + "-03:00";
    }

    public static void main(String[] args) throws IOException, XMLStreamException, Exception {

        String caminho = System.getProperty("user.dir") + "\\conf\\certificado_emitente.pfx";
        String senha = "SENHA_CERTIFICADO";
        String cacerts = System.getProperty("user.dir") + "\\conf\\cacerts";
        Ini ini = new Ini(new File(System.getProperty("user.dir") + "\\conf\\ini\\mdfeServidoresHom.ini"));
        Certificado certificado = CertificadoService.getCertificadoPfx(caminho, senha);

        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        // The address comes from the MDFeRecepcaoEvento key of the "PB" section.
        String url = ini.get("PB", "MDFeRecepcaoEvento");

        // The 44-character key is used both in the Id and as chMDFe.
        String chave = "25210311444777000161580010000000011969673281";

        EvIncCondutorMDFe.Condutor condutor = new EvIncCondutorMDFe.Condutor();
        condutor.setXNome("NARUTO UZUMAKI");
        condutor.setCPF("48561538465");
        EvIncCondutorMDFe evIncCondutorMDFe = new EvIncCondutorMDFe();
        evIncCondutorMDFe.setDescEvento("Inclusao Condutor");
        evIncCondutorMDFe.setCondutor(condutor);

        // The driver payload is marshalled to a separate DOM Document because detEvento takes
        // free-form element content through setAny.
        JAXBContext jc = JAXBContext.newInstance(EvIncCondutorMDFe.class);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();
        Marshaller marshaller = jc.createMarshaller();
        marshaller.marshal(evIncCondutorMDFe, document);

        TEvento.InfEvento.DetEvento detEvento = new TEvento.InfEvento.DetEvento();
        detEvento.setVersaoEvento("3.00");
        detEvento.setAny(document.getDocumentElement());

        TEvento.InfEvento infEvento = new TEvento.InfEvento();
        // Id is "ID" + "110114" + key + "01", 54 characters; the middle and end parts repeat
        // tpEvento and nSeqEvento below, so edit them together.
        infEvento.setId("ID110114" + chave + "01");
        // cOrgao "25" matches the header cUF sent with the request.
        infEvento.setCOrgao("25");
        infEvento.setTpAmb("2");
        infEvento.setCNPJ("11444777000161");
        infEvento.setChMDFe(chave);
        infEvento.setDhEvento(getDataAtual());
        infEvento.setTpEvento("110114");
        infEvento.setNSeqEvento("01");
        infEvento.setDetEvento(detEvento);

        TEvento evento = new TEvento();
        evento.setVersao("3.00");
        evento.setInfEvento(infEvento);

        // Besides dropping standalone and the ns2 namespace declaration, every "ns2:" prefix is
        // removed too, because a prefix left behind without its declaration would make the XML
        // ill-formed; all of this happens before signing.
        String xml = TransformXmlUtil.marshal(evento).replace(" standalone=\"yes\"", "")
            .replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replace("ns2:", "");
        // "eventoMDFe" is passed as the element name for the signer, in place of "MDFe" in the
        // send tools.
        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "eventoMDFe");
        System.out.println(xmlAssinado);

        ValidarUtil validaUtil = new ValidarUtil();
        // The signed text is checked against the event schema before it is parsed and sent.
        validaUtil.validaXml(xmlAssinado, "eventoMDFe_v3.00.xsd");

        // The signed string is parsed into an Axiom element because the stub's body takes an
        // element.
        OMElement ome = AXIOMUtil.stringToOM(xmlAssinado);

        MDFeRecepcaoEventoStub.MdfeCabecMsg cabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsg();
        cabecMsg.setCUF("25");
        cabecMsg.setVersaoDados("3.00");

        MDFeRecepcaoEventoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRecepcaoEventoStub.MdfeDadosMsg msg = new MDFeRecepcaoEventoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeRecepcaoEventoStub stub = new MDFeRecepcaoEventoStub(url);

        // The body and the header wrapper go in one call; the reply element is printed as it is.
        MDFeRecepcaoEventoStub.MdfeRecepcaoEventoResult mdfeRecepcaoEvento = stub.mdfeRecepcaoEvento(msg, mdfeCabecMsg);
        System.out.println(mdfeRecepcaoEvento.getExtraElement().toString());
    }

}

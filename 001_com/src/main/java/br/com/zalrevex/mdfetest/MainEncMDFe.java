/*
 * Builds a closing event for one MDF-e key, signs it, validates it against the event schema and
 * prints the signed XML, without calling any web service. The detail object is marshalled alone
 * into a DOM element and nested in the TEvento envelope. The envelope is then marshalled, reshaped
 * and signed. A single timestamp feeds both the event time and the closing date.
 */
package br.com.zalrevex.mdfetest;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.evencmdfe.EvEncMDFe;
import br.com.valdevio.eventomdfe.TEvento;
import br.com.valdevio.util.AssinarUtil;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.valdevio.util.ValidarUtil;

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

import org.ini4j.Ini;
import org.w3c.dom.Document;

public class MainEncMDFe {

    /**
     * The clock time at -03:00, with "-03:00" appended, whatever the JVM time zone is. Shape:
     * yyyy-MM-ddTHH:mm:ss-03:00.
     */
    private static String getDataAtual() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));
        Calendar data = Calendar.getInstance();
        return sdf.format(data.getTime()) + "-03:00";
    }

    public static void main(String[] args) throws IOException, XMLStreamException, Exception {
        String caminho = System.getProperty("user.dir") + "\\conf\\certificado.pfx";
        String senha = "SENHA_DO_CERTIFICADO";

        String cacerts = System.getProperty("user.dir") + "\\conf\\cacerts";
        Ini ini = new Ini(new File(System.getProperty("user.dir") + "\\conf\\ini\\mdfeServidoresHom.ini"));

        // The certificate is loaded here because it is needed later for signing the event.
        Certificado certificado = CertificadoService.getCertificadoPfx(caminho, senha);
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        ini.get("PB", "MDFeRecepcaoEvento");

        String chave = "25210124743344000159580010000000301299054731";
        String prot = "925210000142789";
        // The timestamp is taken once, so dtEnc and dhEvento describe the same moment. Two
        // separate calls could fall on either side of midnight and give different dates.
        String dataAtual = MainEncMDFe.getDataAtual();

        EvEncMDFe evEncMDFe = new EvEncMDFe();
        evEncMDFe.setDescEvento("Encerramento");
        evEncMDFe.setNProt(prot);
        // substring(0, 10) keeps the yyyy-MM-dd part of the yyyy-MM-ddTHH:mm:ss-03:00 shape.
        evEncMDFe.setDtEnc(dataAtual.substring(0, 10));
        evEncMDFe.setCUF("25");
        evEncMDFe.setCMun("2516904");

        // The JAXB context covers only the detail class. Its marshalled DOM root becomes the any
        // content of detEvento.
        JAXBContext jc = JAXBContext.newInstance(EvEncMDFe.class);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();

        Marshaller marshaller = jc.createMarshaller();
        marshaller.marshal(evEncMDFe, document);

        TEvento.InfEvento.DetEvento detEvento = new TEvento.InfEvento.DetEvento();
        detEvento.setVersaoEvento("3.00");
        // versaoEvento and the envelope's versao are both "3.00".
        detEvento.setAny(document.getDocumentElement());

        TEvento.InfEvento infEvento = new TEvento.InfEvento();
        // The Id is built as "ID" + "110112" + 44-digit key + "01", which gives 2 + 6 + 44 + 2 =
        // 54 characters. tpEvento and nSeqEvento below repeat the same parts and must stay in step
        // with it.
        infEvento.setId("ID" + "110112" + chave + "01");
        infEvento.setCOrgao("25");
        infEvento.setTpAmb("2");
        infEvento.setCNPJ("24254079000145");
        infEvento.setChMDFe(chave);
        infEvento.setDhEvento(dataAtual);
        infEvento.setTpEvento("110112");
        infEvento.setNSeqEvento("01");
        infEvento.setDetEvento(detEvento);

        TEvento evento = new TEvento();
        evento.setVersao("3.00");
        evento.setInfEvento(infEvento);

        // standalone="yes", the xmldsig ns2 declaration and every "ns2:" text are removed before
        // signing, so the signature covers the reshaped text.
        String xml = TransformXmlUtil.marshal(evento).replace(" standalone=\"yes\"", "").replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replace("ns2:", "");

        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "eventoMDFe");
        System.out.println(xmlAssinado);

        ValidarUtil validaUtil = new ValidarUtil();
        // Validation runs on the signed text and its return value is ignored. main ends after this
        // check.
        validaUtil.validaXml(xmlAssinado, "eventoMDFe_v3.00.xsd");

    }
}

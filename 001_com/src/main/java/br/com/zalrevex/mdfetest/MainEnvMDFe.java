/*
 * Builds one MDF-e from fixed test values, signs it, checks it against the MDF-e schema and sends
 * it to the synchronous reception service as gzip-compressed data. Unlike the batch tool, it
 * marshals TMDFe directly with no envelope, registers the certificate before building anything,
 * and sends no header message. ChaveUtil, fed the random eight-digit code, supplies the check
 * digit, the Id and the QR code, so those three and cMDF all come from one set of inputs. The
 * string patches happen before signing so that the signature covers the final text. The signed XML
 * and the service reply are printed.
 */
package br.com.zalrevex.mdfetest;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.mdfe.TEndeEmi;
import br.com.valdevio.mdfe.TMDFe;
import br.com.valdevio.mdfe.TRespTec;
import br.com.valdevio.mdfe.TUf;
import br.com.valdevio.mdfemodalrodoviario.Rodo;
import br.com.valdevio.util.AssinarUtil;
import br.com.valdevio.util.ChaveUtil;
import br.com.valdevio.util.MDFeServiceUtil;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.valdevio.util.ValidarUtil;
import br.com.valdevio.ws.mdferecepcaosinc.MDFeRecepcaoSincStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamException;

import org.ini4j.Ini;
import org.w3c.dom.Document;

public class MainEnvMDFe {

    /**
     * Formats the current instant at a fixed GMT-03:00 offset and appends "-03:00"; at 15:30:00
     * UTC the result ends in "T12:30:00-03:00", whatever the machine's zone.
     */
    private static String getDataAtual() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));
        Calendar data = Calendar.getInstance();
        return sdf.format(data.getTime()) + "-03:00";
    }

    /**
     * Returns an eight-digit string from 0 to 99999999, zero-padded; 7 becomes "00000007".
     */
    private static String getCodigoAleatorio() {
        return String.format("%08d", new Random().nextInt(100000000));
    }

    public static void main(String[] args) throws IOException, XMLStreamException, Exception {

        // Paths are built from the working directory with backslash separators; this tool reads
        // certificado_emitente.pfx, not the batch tool's certificado.pfx.
        String caminho = System.getProperty("user.dir") + "\\conf\\certificado_emitente.pfx";
        String senha = "SENHA_CERTIFICADO";
        String cacerts = System.getProperty("user.dir") + "\\conf\\cacerts";

        Ini ini = new Ini(new File(System.getProperty("user.dir") + "\\conf\\ini\\mdfeServidoresHom.ini"));
        Certificado certificado = CertificadoService.getCertificadoPfx(caminho, senha);

        // The certificate is registered with the cacerts stream first, before any document is
        // built.
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        // The address comes from the MDFeRecepcaoSinc key of the "PB" section.
        String url = ini.get("PB", "MDFeRecepcaoSinc");

        // The one code feeds both ChaveUtil and cMDF, so key and ide carry the same value.
        String cod = getCodigoAleatorio();

        // The issuer number string matches emit CNPJ below; keep them equal.
        ChaveUtil chaveUtil = new ChaveUtil("25", "11444777000161", "58", 1, 1, "1", "2", cod, LocalDateTime.now(), false);

        TMDFe.InfMDFe.Ide ide = new TMDFe.InfMDFe.Ide();
        ide.setCUF("25");
        ide.setTpAmb("2");
        ide.setTpEmit("2");
        ide.setMod("58");
        ide.setSerie("1");
        ide.setNMDF("1");
        ide.setCMDF(cod);
        ide.setCDV(chaveUtil.getDigitoVerificador());
        ide.setModal("1");
        ide.setDhEmi(getDataAtual());
        ide.setTpEmis("1");
        ide.setProcEmi("0");
        ide.setVerProc("1.0");
        ide.setUFIni(TUf.PB);
        // Start and end state are both PB, and no route entries are added.
        ide.setUFFim(TUf.PB);
        TMDFe.InfMDFe.Ide.InfMunCarrega infMunCarrega = new TMDFe.InfMDFe.Ide.InfMunCarrega();
        infMunCarrega.setCMunCarrega("2516904");
        infMunCarrega.setXMunCarrega("UIRAUNA");
        ide.getInfMunCarrega().add(infMunCarrega);
        TEndeEmi ende = new TEndeEmi();
        ende.setXLgr("RUA EXEMPLO");
        ende.setNro("100");
        ende.setXBairro("CENTRO");
        ende.setCMun("2516904");
        ende.setXMun("UIRAUNA");
        ende.setCEP("58915000");
        ende.setUF(TUf.PB);

        TMDFe.InfMDFe.Emit emit = new TMDFe.InfMDFe.Emit();
        emit.setCNPJ("11444777000161");
        emit.setIE("987654321");
        emit.setXNome("EMITENTE EXEMPLO");
        emit.setXFant("EMITENTE EXEMPLO");
        emit.setEnderEmit(ende);
        Rodo rodo = new Rodo();

        Rodo.VeicTracao veicTracao = new Rodo.VeicTracao();
        veicTracao.setPlaca("ABC1234");
        veicTracao.setTara("3880");
        veicTracao.setTpRod("02");
        veicTracao.setTpCar("01");
        // This TUf is the modal package's enum, separate from the one used in ide and the address.
        veicTracao.setUF(br.com.valdevio.mdfemodalrodoviario.TUf.RN);

        Rodo.VeicTracao.Condutor condutor = new Rodo.VeicTracao.Condutor();
        condutor.setXNome("CONDUTOR EXEMPLO");
        condutor.setCPF("11144477735");
        veicTracao.getCondutor().add(condutor);

        rodo.setVeicTracao(veicTracao);

        // The modal data is marshalled to its own DOM Document because infModal holds free-form
        // element content; only the root element is passed on.
        JAXBContext jc = JAXBContext.newInstance(Rodo.class);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();
        Marshaller marshaller = jc.createMarshaller();
        marshaller.marshal(rodo, document);

        TMDFe.InfMDFe.InfModal infModal = new TMDFe.InfMDFe.InfModal();
        infModal.setVersaoModal("3.00");
        infModal.setAny(document.getDocumentElement());

        TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfNFe infNFe = new TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfNFe();
        infNFe.setChNFe("25210311444777000161550010000000011167375008");

        TMDFe.InfMDFe.InfDoc.InfMunDescarga infMunDescarga = new TMDFe.InfMDFe.InfDoc.InfMunDescarga();
        infMunDescarga.setCMunDescarga("2516201");
        infMunDescarga.setXMunDescarga("SOUSA");
        infMunDescarga.getInfNFe().add(infNFe);

        TMDFe.InfMDFe.InfDoc infDoc = new TMDFe.InfMDFe.InfDoc();
        infDoc.getInfMunDescarga().add(infMunDescarga);

        TMDFe.InfMDFe.Tot tot = new TMDFe.InfMDFe.Tot();
        // qNFe "1" counts the single infNFe listed under the one unloading municipality.
        tot.setQNFe("1");
        tot.setVCarga("100.00");
        tot.setCUnid("01");
        tot.setQCarga("10.0000");

        TRespTec infRespTec = new TRespTec();
        infRespTec.setCNPJ("11222333000181");
        infRespTec.setXContato("FULANO DE TAL");
        infRespTec.setEmail("contato@empresa.example");
        infRespTec.setFone("8300000000");

        TMDFe.InfMDFeSupl infMDFeSupl = new TMDFe.InfMDFeSupl();
        // The QR code sits in InfMDFeSupl beside infMDFe, not inside it.
        infMDFeSupl.setQrCodMDFe(chaveUtil.getQRCode());

        TMDFe.InfMDFe inf = new TMDFe.InfMDFe();
        // Id is the access key computed by ChaveUtil from the same inputs as cDV.
        inf.setId(chaveUtil.getChaveNF());
        inf.setVersao("3.00");
        inf.setIde(ide);
        inf.setEmit(emit);
        inf.setInfModal(infModal);
        inf.setInfDoc(infDoc);
        inf.setTot(tot);
        inf.setInfRespTec(infRespTec);

        TMDFe mdfe = new TMDFe();
        mdfe.setInfMDFe(inf);
        mdfe.setInfMDFeSupl(infMDFeSupl);

        // TMDFe is marshalled without an envelope, unlike the batch tool.
        String xml = TransformXmlUtil.marshal(mdfe);
        // These edits run before signing, so the signature covers them: standalone and the ns2
        // namespace declaration are removed, and the QR code is wrapped in a CDATA section.
        xml = xml.replace(" standalone=\"yes\"", "")
            .replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "")
            .replace("<qrCodMDFe>", "<qrCodMDFe><![CDATA[")
            .replace("</qrCodMDFe>", "]]></qrCodMDFe>");
        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "MDFe");

        ValidarUtil validaUtil = new ValidarUtil();
        // Validation uses the bare MDF-e schema because the root is TMDFe; it checks the signed
        // text.
        validaUtil.validaXml(xmlAssinado, "mdfe_v3.00.xsd");

        System.out.println("[XML ASSINADO]: " + xmlAssinado);

        MDFeRecepcaoSincStub.MdfeDadosMsg msg = new MDFeRecepcaoSincStub.MdfeDadosMsg();
        // The signed text is turned into UTF-8 bytes, the encoding it declares, before compression.
        msg.setMdfeDadosMsg(MDFeServiceUtil.encodeXmltoGZip(xmlAssinado.getBytes(StandardCharsets.UTF_8)));

        MDFeRecepcaoSincStub stub = new MDFeRecepcaoSincStub(url);

        // The synchronous call takes only the compressed body, with no header object; the reply
        // element is printed.
        MDFeRecepcaoSincStub.MdfeRecepcaoResult mdfeRecepcao = stub.mdfeRecepcao(msg);
        System.out.println(mdfeRecepcao.getExtraElement().toString());

    }
}

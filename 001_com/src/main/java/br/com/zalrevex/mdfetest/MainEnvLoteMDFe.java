/*
 * Builds one road-transport MDF-e from fixed test values, wraps it in a TEnviMDFe batch envelope,
 * signs and schema-checks it, then posts it to the MDFeRecepcao address read from an INI file.
 * main runs every step in a fixed order: it loads the PFX certificate and the URL, and lets
 * ChaveUtil derive the check digit, Id and QR code from a fresh random code. It fills the ide,
 * emit, modal, document, totals and technical-contact parts, then assembles TMDFe and the
 * envelope. The tree is marshalled to text, patched by string replacement, signed, validated,
 * parsed into an Axiom element and sent with a header message. The signed XML and the reply are
 * printed to standard output.
 */
package br.com.zalrevex.mdfetest;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.mdfe.TEndeEmi;
import br.com.valdevio.mdfe.TEnviMDFe;
import br.com.valdevio.mdfe.TMDFe;
import br.com.valdevio.mdfe.TRespTec;
import br.com.valdevio.mdfe.TUf;
import br.com.valdevio.mdfemodalrodoviario.Rodo;
import br.com.valdevio.util.AssinarUtil;
import br.com.valdevio.util.ChaveUtil;
import br.com.valdevio.util.TransformXmlUtil;
import br.com.valdevio.util.ValidarUtil;
import br.com.valdevio.ws.mdferecepcao.MDFeRecepcaoStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.ini4j.Ini;
import org.w3c.dom.Document;

public class MainEnvLoteMDFe {
    /**
     * The offset is appended as a fixed "-03:00" whatever the machine's zone, and the clock time is
     * read at that offset.
     */
    private static String getDataAtual() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));
        Calendar data = Calendar.getInstance();
        // Example: if main runs at 15:30:00 UTC, the formatter prints 12:30:00 of that day, and
        // the result ends in "T12:30:00-03:00".
        return sdf.format(data.getTime()) + "-03:00";
    }

    /**
     * nextInt(100000000) yields 0 to 99999999, so "%08d" always gives exactly eight digits; for
     * example 4521 becomes "00004521".
     */
    private static String getCodigoAleatorio() {
        return String.format("%08d", new Random().nextInt(100000000));
    }

    public static void main(String[] args) throws IOException, XMLStreamException, Exception {

        // All paths hang off the working directory and use backslash separators, so the conf
        // folder must sit under the directory the program is started from.
        String caminho = System.getProperty("user.dir") + "\\conf\\certificado.pfx";
        String senha = "SENHA_CERTIFICADO";
        String cacerts = System.getProperty("user.dir") + "\\conf\\cacerts";
        Ini ini = new Ini(new File(System.getProperty("user.dir") + "\\conf\\ini\\mdfeServidoresHom.ini"));
        Certificado certificado = CertificadoService.getCertificadoPfx(caminho, senha);

        // Only the "PB" section's MDFeRecepcao entry is read; the other two tools read different
        // keys from the same INI file.
        String url = ini.get("PB", "MDFeRecepcao");

        // The code is drawn once and reused, so the key built by ChaveUtil and the cMDF field
        // carry the same value.
        String cod = getCodigoAleatorio();

        // The issuer number given here is the same string set as emit CNPJ below; change both
        // together so that the key and the issuer block agree.
        ChaveUtil chaveUtil = new ChaveUtil("25", "11222333000181", "58", 1, 1, "1", "2", cod, LocalDateTime.now(), false);

        TMDFe.InfMDFe.Ide ide = new TMDFe.InfMDFe.Ide();
        ide.setCUF("25");
        ide.setTpAmb("2");
        ide.setTpEmit("2");
        ide.setMod("58");
        ide.setSerie("1");
        ide.setNMDF("1");
        ide.setCMDF(cod);
        // The check digit comes from the same ChaveUtil instance whose key becomes the Id, so both
        // derive from identical inputs.
        ide.setCDV(chaveUtil.getDigitoVerificador());
        ide.setModal("1");
        ide.setDhEmi(getDataAtual());
        ide.setTpEmis("1");
        ide.setProcEmi("0");
        ide.setVerProc("1.0");
        ide.setUFIni(TUf.PB);
        ide.setUFFim(TUf.CE);
        TMDFe.InfMDFe.Ide.InfMunCarrega infMunCarrega = new TMDFe.InfMDFe.Ide.InfMunCarrega();
        infMunCarrega.setCMunCarrega("2516904");
        infMunCarrega.setXMunCarrega("UIRAUNA");
        // The route lists both the start state and the end state set on ide, in that order.
        TMDFe.InfMDFe.Ide.InfPercurso infPercurso01 = new TMDFe.InfMDFe.Ide.InfPercurso();
        infPercurso01.setUFPer(TUf.PB);
        TMDFe.InfMDFe.Ide.InfPercurso infPercurso02 = new TMDFe.InfMDFe.Ide.InfPercurso();
        infPercurso02.setUFPer(TUf.CE);
        ide.getInfMunCarrega().add(infMunCarrega);
        ide.getInfPercurso().add(infPercurso01);
        ide.getInfPercurso().add(infPercurso02);
        TEndeEmi ende = new TEndeEmi();
        ende.setXLgr("RUA EXEMPLO");
        ende.setNro("100");
        ende.setXBairro("CENTRO");
        ende.setCMun("2516904");
        ende.setXMun("UIRAUNA");
        ende.setCEP("58915000");
        ende.setUF(TUf.PB);

        TMDFe.InfMDFe.Emit emit = new TMDFe.InfMDFe.Emit();
        emit.setCNPJ("11222333000181");
        emit.setIE("123456789");
        emit.setXNome("EMPRESA EXEMPLO LTDA");
        emit.setXFant("EMPRESA EXEMPLO LTDA");
        emit.setEnderEmit(ende);
        Rodo rodo = new Rodo();

        Rodo.VeicTracao veicTracao = new Rodo.VeicTracao();
        veicTracao.setPlaca("ABC1234");
        veicTracao.setTara("3880");
        veicTracao.setTpRod("02");
        veicTracao.setTpCar("01");
        // This TUf is the modal package's own enum, not the br.com.valdevio.mdfe.TUf used by ide
        // and the address.
        veicTracao.setUF(br.com.valdevio.mdfemodalrodoviario.TUf.RN);

        Rodo.VeicTracao.Condutor condutor = new Rodo.VeicTracao.Condutor();
        condutor.setXNome("CONDUTOR EXEMPLO");
        condutor.setCPF("11144477735");
        veicTracao.getCondutor().add(condutor);

        rodo.setVeicTracao(veicTracao);

        // The modal block is marshalled into a new DOM Document on its own because infModal holds
        // it as free-form element content, set through setAny, rather than as a typed field.
        JAXBContext jc = JAXBContext.newInstance(Rodo.class);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();
        Marshaller marshaller = jc.createMarshaller();
        marshaller.marshal(rodo, document);

        TMDFe.InfMDFe.InfModal infModal = new TMDFe.InfMDFe.InfModal();
        infModal.setVersaoModal("3.00");
        // Only the root element is taken; the Document itself is not attached to the MDF-e tree.
        infModal.setAny(document.getDocumentElement());

        TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfNFe infNFe = new TMDFe.InfMDFe.InfDoc.InfMunDescarga.InfNFe();
        infNFe.setChNFe("25201211222333000181550010000000531862105101");

        TMDFe.InfMDFe.InfDoc.InfMunDescarga infMunDescarga = new TMDFe.InfMDFe.InfDoc.InfMunDescarga();
        infMunDescarga.setCMunDescarga("2300101");
        infMunDescarga.setXMunDescarga("ABAIARA");
        infMunDescarga.getInfNFe().add(infNFe);

        TMDFe.InfMDFe.InfDoc infDoc = new TMDFe.InfMDFe.InfDoc();
        infDoc.getInfMunDescarga().add(infMunDescarga);

        TMDFe.InfMDFe.Tot tot = new TMDFe.InfMDFe.Tot();
        // qNFe "1" matches the single infNFe added to the one unloading municipality above.
        tot.setQNFe("1");
        tot.setVCarga("100.00");
        tot.setCUnid("01");
        tot.setQCarga("10.0000");

        TRespTec infRespTec = new TRespTec();
        infRespTec.setCNPJ("11222333000181");
        infRespTec.setXContato("FULANO DE TAL");
        infRespTec.setEmail("contato@empresa.example");
        infRespTec.setFone("8300000000");

        TMDFe.InfMDFe inf = new TMDFe.InfMDFe();
        inf.setVersao("3.00");
        // Id is the key computed by ChaveUtil.
        inf.setId(chaveUtil.getChaveNF());
        inf.setIde(ide);
        inf.setEmit(emit);
        inf.setInfModal(infModal);
        inf.setInfDoc(infDoc);
        inf.setTot(tot);
        inf.setInfRespTec(infRespTec);

        TMDFe.InfMDFeSupl infMDFeSupl = new TMDFe.InfMDFeSupl();
        // The QR code goes in InfMDFeSupl, a sibling of infMDFe in TMDFe, not inside infMDFe.
        infMDFeSupl.setQrCodMDFe(chaveUtil.getQRCode());

        TMDFe mdfe = new TMDFe();
        mdfe.setInfMDFe(inf);
        mdfe.setInfMDFeSupl(infMDFeSupl);

        TEnviMDFe env = new TEnviMDFe();
        env.setIdLote("1");
        env.setVersao("3.00");
        env.setMDFe(mdfe);

        String xml = TransformXmlUtil.marshal(env);
        // The edits run before signing, so the signature covers the patched text: the standalone
        // attribute and the ns2 namespace declaration are removed, and the QR code content is
        // wrapped in a CDATA section; replace acts on every occurrence.
        xml = xml.replace(" standalone=\"yes\"", "")
                .replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "")
                .replace("<qrCodMDFe>", "<qrCodMDFe><![CDATA[")
                .replace("</qrCodMDFe>", "]]></qrCodMDFe>");
        // The third argument names the element handled by the signer; the event tool passes
        // "eventoMDFe" instead.
        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "MDFe");
        System.out.println(xmlAssinado);

        ValidarUtil validaUtil = new ValidarUtil();
        // The check runs on the signed text and uses the envelope schema because the marshalled
        // root is TEnviMDFe, not a bare TMDFe.
        validaUtil.validaXml(xmlAssinado, "enviMDFe_v3.00.xsd");

        // Here the certificate is registered with the cacerts stream only after signing and
        // validation, but still before the stub is created and called.
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));
        // The signed string is parsed back into an Axiom element because this stub's request body
        // takes an element, not text.
        OMElement ome = AXIOMUtil.stringToOM(xmlAssinado);

        MDFeRecepcaoStub.MdfeCabecMsg cabecMsg = new MDFeRecepcaoStub.MdfeCabecMsg();
        // The header repeats the cUF and the 3.00 version used in ide and the envelope.
        cabecMsg.setCUF("25");
        cabecMsg.setVersaoDados("3.00");

        MDFeRecepcaoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRecepcaoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRecepcaoStub.MdfeDadosMsg msg = new MDFeRecepcaoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeRecepcaoStub stub = new MDFeRecepcaoStub(url);

        // The call sends the body together with the header wrapper; the reply element is printed
        // as it is.
        MDFeRecepcaoStub.MdfeRecepcaoLoteResult result = stub.mdfeRecepcaoLote(msg, mdfeCabecMsg);
        System.out.println(result.getExtraElement().toString());

    }
}

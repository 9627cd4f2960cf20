/*
 * Exercises MDFeServiceUtil end to end against a ServidorMDFe started in the same JVM on a free
 * local port. Setup runs once: it generates a certificate in a temporary folder, finds a port and
 * starts the server, which stops after all tests. All tests share the certificate, the server, the
 * port and numero, which xmlMDFe raises so that each MDF-e built gets a new number and access key.
 * Event tests first authorize a fresh MDF-e through autorizar, then use the key and protocol
 * number from its response.
 */
package br.com.valdevio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.certificado.Certificado;
import br.com.valdevio.consmdfenaoenc.TRetConsMDFeNaoEnc;
import br.com.valdevio.consrecimdfe.TRetConsReciMDFe;
import br.com.valdevio.consstatservmdfe.TRetConsStatServ;
import br.com.valdevio.evcancmdfe.TRetEvento;
import br.com.valdevio.mdfe.TEndeEmi;
import br.com.valdevio.mdfe.TEnviMDFe;
import br.com.valdevio.mdfe.TMDFe;
import br.com.valdevio.mdfe.TProtMDFe;
import br.com.valdevio.mdfe.TRetEnviMDFe;
import br.com.valdevio.mdfe.TUf;
import br.com.valdevio.mdfemodalrodoviario.Rodo;
import br.com.zalrevex.mdfetest.GzipTest;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Map;
import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import standin.mdfe.ServidorMDFe;

/** Montagem, assinatura e validação dos documentos e as chamadas de MDFeServiceUtil contra o stand-in. */
class MDFeServiceUtilTest {

    private static final String CNPJ = "11444777000161";
    /**
     * Fixed access key laid out as UF 25, year-month 2103, the CNPJ above, model 58, series 001,
     * number 000000001, emission type 1, code 96967328 and check digit 1. It is used where no
     * authorized MDF-e is needed.
     */
    private static final String CHAVE = "25210311444777000161580010000000011969673281";
    /**
     * The JDK's default trust store file, passed as the trust store argument of every service
     * call.
     */
    private static final String CACERTS = System.getProperty("java.home") + "/lib/security/cacerts";

    /**
     * JUnit creates this static folder before iniciar runs and deletes it after all tests; the
     * certificate file is written there.
     */
    @TempDir
    static Path dir;
    private static Certificado cert;
    private static ServidorMDFe servidor;
    /**
     * numero starts at 0 and only xmlMDFe changes it, so the first MDF-e built is number 1.
     */
    private static int porta, numero;

    @BeforeAll
    static void iniciar() throws Exception {
        cert = CertificadoTeste.gerar(dir);
        // Port 0 lets the system pick a free port. The socket closes at the end of the try block,
        // so the server can then bind that same port.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        servidor = new ServidorMDFe();
        servidor.start(porta);
    }

    @AfterAll
    static void parar() {
        // Stops the server started in iniciar once every test has run.
        servidor.stop();
    }

    private static String url(String servico) {
        return "http://localhost:" + porta + "/ws/" + servico;
    }

    /**
     * Takes the cStat of the first event response in the map's iteration order. Each test sends
     * one event; an empty map would throw NoSuchElementException.
     */
    private static String cStat(Map<String, TRetEvento> ret) {
        return ret.values().iterator().next().getInfEvento().getCStat();
    }

    /** MDF-e mínimo do CNPJ, montado como em MainEnvMDFe, com número novo a cada chamada; lote: dentro de um enviMDFe. */
    private static String xmlMDFe(boolean lote) throws Exception {
        // The pre-increment makes numbers start at 1. cMDF is the number padded to 8 digits, so 3
        // gives "00000003", and the same values feed the key below.
        String cod = String.format("%08d", ++numero);
        // The key takes its year-month from the current clock, not from dhEmi.
        ChaveUtil chaveUtil = new ChaveUtil("25", CNPJ, "58", 1, numero, "1", "2", cod, LocalDateTime.now(), false);
        TMDFe.InfMDFe.Ide ide = new TMDFe.InfMDFe.Ide();
        ide.setCUF("25");
        ide.setTpAmb("2");
        ide.setTpEmit("2");
        ide.setMod("58");
        ide.setSerie("1");
        ide.setNMDF(String.valueOf(numero));
        ide.setCMDF(cod);
        // The check digit comes from the same ChaveUtil that gives the Id, so ide and Id agree.
        ide.setCDV(chaveUtil.getDigitoVerificador());
        ide.setModal("1");
        ide.setDhEmi("2021-03-01T10:00:00-03:00");
        ide.setTpEmis("1");
        ide.setProcEmi("0");
        ide.setVerProc("1.0");
        ide.setUFIni(TUf.PB);
        ide.setUFFim(TUf.PB);
        TMDFe.InfMDFe.Ide.InfMunCarrega carrega = new TMDFe.InfMDFe.Ide.InfMunCarrega();
        carrega.setCMunCarrega("2516904");
        carrega.setXMunCarrega("UIRAUNA");
        ide.getInfMunCarrega().add(carrega);
        TEndeEmi ende = new TEndeEmi();
        ende.setXLgr("RUA EXEMPLO");
        ende.setNro("100");
        ende.setXBairro("CENTRO");
        ende.setCMun("2516904");
        ende.setXMun("UIRAUNA");
        ende.setUF(TUf.PB);
        TMDFe.InfMDFe.Emit emit = new TMDFe.InfMDFe.Emit();
        emit.setCNPJ(CNPJ);
        emit.setIE("987654321");
        emit.setXNome("EMITENTE SÃO JOÃO");
        emit.setEnderEmit(ende);
        Rodo.VeicTracao veiculo = new Rodo.VeicTracao();
        veiculo.setPlaca("ABC1234");
        veiculo.setTara("3880");
        veiculo.setTpRod("02");
        veiculo.setTpCar("01");
        veiculo.setUF(br.com.valdevio.mdfemodalrodoviario.TUf.PB);
        Rodo.VeicTracao.Condutor condutor = new Rodo.VeicTracao.Condutor();
        condutor.setXNome("CONDUTOR EXEMPLO");
        condutor.setCPF("11144477735");
        veiculo.getCondutor().add(condutor);
        Rodo rodo = new Rodo();
        rodo.setVeicTracao(veiculo);
        // infModal holds free XML rather than a typed Rodo, so the road modal is marshalled into
        // its own DOM document and only its root element is placed in the any slot.
        Document modal = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        JAXBContext.newInstance(Rodo.class).createMarshaller().marshal(rodo, modal);
        TMDFe.InfMDFe.InfModal infModal = new TMDFe.InfMDFe.InfModal();
        infModal.setVersaoModal("3.00");
        infModal.setAny(modal.getDocumentElement());
        TMDFe.InfMDFe.InfDoc.InfMunDescarga descarga = new TMDFe.InfMDFe.InfDoc.InfMunDescarga();
        descarga.setCMunDescarga("2516201");
        descarga.setXMunDescarga("SOUSA");
        TMDFe.InfMDFe.InfDoc infDoc = new TMDFe.InfMDFe.InfDoc();
        infDoc.getInfMunDescarga().add(descarga);
        TMDFe.InfMDFe.Tot tot = new TMDFe.InfMDFe.Tot();
        tot.setVCarga("100.00");
        tot.setCUnid("01");
        tot.setQCarga("10.0000");
        TMDFe.InfMDFe inf = new TMDFe.InfMDFe();
        // Id is "MDFe" followed by the 44-digit key built from the arguments above.
        inf.setId(chaveUtil.getChaveNF());
        inf.setVersao("3.00");
        inf.setIde(ide);
        inf.setEmit(emit);
        inf.setInfModal(infModal);
        inf.setInfDoc(infDoc);
        inf.setTot(tot);
        TMDFe mdfe = new TMDFe();
        mdfe.setInfMDFe(inf);
        TEnviMDFe env = new TEnviMDFe();
        env.setIdLote("1");
        env.setVersao("3.00");
        env.setMDFe(mdfe);
        // With lote the enviMDFe wrapper is marshalled, otherwise the bare MDFe. Both replaces
        // strip the standalone attribute from the declaration and the xmldsig namespace
        // declaration that JAXB puts on the root.
        return TransformXmlUtil.marshal(lote ? env : mdfe).replace(" standalone=\"yes\"", "")
                .replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "");
    }

    /** Envia um MDF-e novo pela recepção síncrona e devolve o protocolo da resposta. */
    private static TProtMDFe.InfProt autorizar() throws Exception {
        // Takes the protocol of the first response in the returned map, and the test fails unless
        // its cStat is "100".
        TProtMDFe.InfProt prot = MDFeServiceUtil.envMDFe(cert, CACERTS, xmlMDFe(false), true, url("MDFeRecepcaoSinc"))
                .values().iterator().next().getProtMDFe().getInfProt();
        assertEquals("100", prot.getCStat());
        return prot;
    }

    @Test
    void consultasValidam() throws Exception {
        // validaXml throws on any schema mismatch, so getting past each line is the assertion.
        ValidarUtil validar = new ValidarUtil();
        validar.validaXml(MDFeServiceUtil.buildXmlStatus("2"), "consStatServMDFe_v3.00.xsd");
        validar.validaXml(MDFeServiceUtil.buildXmlConsSit("2", CHAVE), "consSitMDFe_v3.00.xsd");
        validar.validaXml(MDFeServiceUtil.buildXmlConsMDFeNaoEncerrado("2", CNPJ), "consMDFeNaoEnc_v3.00.xsd");
        validar.validaXml(MDFeServiceUtil.buildXmlConsReciMDFe("2", "259000008702729"), "consReciMDFe_v3.00.xsd");
    }

    @Test
    void gzipIdaEVolta() throws Exception {
        String xml = MDFeServiceUtil.buildXmlConsMDFeNaoEncerrado("2", CNPJ);
        // Compressing and then decoding must give back exactly the same text, with the bytes taken
        // as UTF-8.
        assertEquals(xml, GzipTest.decodeGZiptoXml(MDFeServiceUtil.encodeXmltoGZip(xml.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void cancelamentoComAutorCpf() throws Exception {
        // The author here is a CPF rather than a CNPJ. The text is signed on its eventoMDFe
        // elements before validation, so the event schema must also accept the added Signature.
        String xml = AssinarUtil.assinaDocNFe(cert, MDFeServiceUtil.buildXmlCanc("2", "25", "11144477735", "925210000000468", "DADOS DIVERGENTES", CHAVE), "eventoMDFe");
        assertTrue(xml.contains("<CPF>11144477735</CPF>"), xml);
        new ValidarUtil().validaXml(xml, "eventoMDFe_v3.00.xsd");
    }

    @Test
    void status() throws Exception {
        TRetConsStatServ ret = MDFeServiceUtil.getStatus(cert, "2", "25", url("MDFeStatusServico"), CACERTS);
        assertEquals("107", ret.getCStat());
        assertEquals("25", ret.getCUF());
    }

    @Test
    void envioSincronoEConsultas() throws Exception {
        String chave = autorizar().getChMDFe();
        // The consultation uses the key returned by the authorization, so the server must still
        // hold that MDF-e.
        assertEquals("100", MDFeServiceUtil.consSitMFFe(cert, "2", "25", chave, CACERTS, url("MDFeConsulta")).getCStat());
        TRetConsMDFeNaoEnc naoEnc = MDFeServiceUtil.consMFFeNaoEncerrado(cert, "2", "25", CNPJ, CACERTS, url("MDFeConsNaoEnc"));
        assertEquals("111", naoEnc.getCStat());
        // The list of MDF-e not yet closed must include the one just authorized.
        assertTrue(naoEnc.getInfMDFe().stream().anyMatch(i -> i.getChMDFe().equals(chave)));
    }

    @Test
    void loteERecibo() throws Exception {
        // The batch response carries a receipt number, which the receipt query then uses to fetch
        // the protocol.
        TRetEnviMDFe env = MDFeServiceUtil.envLoteMDFe(cert, "25", CACERTS, xmlMDFe(true), true, url("MDFeRecepcao")).values().iterator().next();
        assertEquals("103", env.getCStat());
        TRetConsReciMDFe reci = MDFeServiceUtil.consReciMDFe(cert, "2", "25", env.getInfRec().getNRec(), CACERTS, url("MDFeRetRecepcao"));
        assertEquals("104", reci.getCStat());
        assertEquals("100", reci.getProtMDFe().getInfProt().getCStat());
    }

    @Test
    void inclusaoCondutor() throws Exception {
        String chave = autorizar().getChMDFe();
        // Each event test authorizes its own MDF-e first, so the tests do not depend on the order
        // they run in.
        assertEquals("135", cStat(MDFeServiceUtil.eventoIncCondutorMDFe(cert, "NOVO CONDUTOR", "48561538465", chave, "25", "2", CNPJ, true, url("MDFeRecepcaoEvento"), CACERTS)));
    }

    @Test
    void inclusaoDFe() throws Exception {
        TProtMDFe.InfProt prot = autorizar();
        // Including a document needs both the key and the protocol number from the authorization.
        assertEquals("135", cStat(MDFeServiceUtil.eventoIncDFeMDFe(cert, "2516201", "SOUSA", "25210311444777000161550010000000011167375008", prot.getNProt(),
                "2516904", "UIRAUNA", prot.getChMDFe(), "25", "2", CNPJ, true, url("MDFeRecepcaoEvento"), CACERTS)));
    }

    @Test
    void cancelamento() throws Exception {
        TProtMDFe.InfProt prot = autorizar();
        assertEquals("135", cStat(MDFeServiceUtil.eventoCanc(cert, "2", "25", CNPJ, prot.getNProt(), "DADOS DIVERGENTES", prot.getChMDFe(), true, url("MDFeRecepcaoEvento"), CACERTS)));
    }

    @Test
    void encerramento() throws Exception {
        TProtMDFe.InfProt prot = autorizar();
        assertEquals("135", cStat(MDFeServiceUtil.encMDFe(cert, prot.getNProt(), "25", "2516904", prot.getChMDFe(), "2", CNPJ, true, CACERTS, url("MDFeRecepcaoEvento"))));
    }
}

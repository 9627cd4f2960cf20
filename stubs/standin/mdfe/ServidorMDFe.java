// Stand-in dos web services MDF-e da SEFAZ (homologação): servidor SOAP 1.2 local que guarda estado e calcula cada resposta.
package standin.mdfe;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.time.OffsetDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serve os sete serviços em /ws/MDFeStatusServico, /ws/MDFeConsulta, /ws/MDFeConsNaoEnc,
 * /ws/MDFeRetRecepcao, /ws/MDFeRecepcao, /ws/MDFeRecepcaoSinc e /ws/MDFeRecepcaoEvento. Guarda os
 * MDF-e autorizados (por chave, com situação, protocolo e eventos) e os recibos de lote.
 * Uso: ServidorMDFe [porta, padrão 8088] [arquivo de estado inicial].
 */
public class ServidorMDFe {

    private static final String NS = "http://www.portalfiscal.inf.br/mdfe";
    private static final String NS_WSDL = "http://www.portalfiscal.inf.br/mdfe/wsdl/";
    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String VER_APLIC = "ServidorMDFe";

    private static final Map<String, String> RESULTADOS = Map.of(
            "MDFeStatusServico", "mdfeStatusServicoMDFResult",
            "MDFeConsulta", "mdfeConsultaMDFResult",
            "MDFeConsNaoEnc", "mdfeConsNaoEncResult",
            "MDFeRetRecepcao", "mdfeRetRecepcaoResult",
            "MDFeRecepcao", "mdfeRecepcaoLoteResult",
            "MDFeRecepcaoSinc", "mdfeRecepcaoResult",
            "MDFeRecepcaoEvento", "mdfeRecepcaoEventoResult");
    private static final Map<String, String> SITUACOES = Map.of(
            "100", "Autorizado o uso do MDF-e",
            "101", "Cancelamento de MDF-e homologado",
            "132", "Encerramento de MDF-e homologado");
    private static final Map<String, String> EVENTOS = Map.of(
            "110111", "Cancelamento",
            "110112", "Encerramento",
            "110114", "Inclusao Condutor",
            "110115", "Inclusao DF-e");

    private static class Manifesto {
        String chave, nProt, cStat = "100";
        Element protMDFe;
        List<Element> eventos = new ArrayList<>();
    }

    private static class Rejeicao extends Exception {
        final String cStat;

        Rejeicao(String cStat, String xMotivo) {
            super(xMotivo);
            this.cStat = cStat;
        }
    }

    /**
     * MDF-e and receipts are kept only in memory and are lost when the process stops, unlike the
     * SEFAZ base. At startup, carregarEstado is the only way to begin with records already
     * present.
     */
    private final Map<String, Manifesto> manifestos = new LinkedHashMap<>();
    private final Map<String, Element> recibos = new HashMap<>();
    private final Document base = novoDocumento();
    private long seqProt, seqRec;
    private HttpServer servidor;

    public static void main(String[] args) throws Exception {
        ServidorMDFe servidor = new ServidorMDFe();
        if (args.length > 1) {
            servidor.carregarEstado(Path.of(args[1]));
        }
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        servidor.start(porta);
        System.out.println("Servidor MDF-e em http://127.0.0.1:" + porta + "/ws/");
    }

    public void start(int porta) throws Exception {
        // The server listens over plain HTTP on the loopback address and asks for no client
        // certificate. The SEFAZ web services are reached over HTTPS and require a client
        // certificate in the TLS handshake.
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext("/ws/", this::atender);
        servidor.start();
    }

    public void stop() {
        servidor.stop(0);
    }

    /**
     * Linhas "chave;nProt;situação" (100, 101 ou 132) viram MDF-e já autorizados; "recibo;n" faz o
     * próximo lote receber o recibo de sequência n + 1. Linhas com # são comentários.
     */
    public void carregarEstado(Path arquivo) throws Exception {
        for (String linha : Files.readAllLines(arquivo)) {
            String[] campos = linha.trim().split(";");
            if (linha.isBlank() || linha.startsWith("#")) {
                continue;
            }
            if (campos[0].equals("recibo")) {
                seqRec = Long.parseLong(campos[1]);
            } else {
                registrar(campos[0], campos[1], "2", null).cStat = campos[2];
            }
        }
    }

    private void atender(HttpExchange troca) {
        byte[] resposta;
        int codigo = HttpURLConnection.HTTP_OK;
        try (InputStream in = troca.getRequestBody()) {
            String servico = troca.getRequestURI().getPath().substring(4);
            Document env = ler(in);
            Node cabec = env.getElementsByTagNameNS(SOAP12, "Header").item(0);
            String cUF = cabec == null ? null : texto((Element) cabec, "cUF");
            Element dados = primeiroFilho((Element) env.getElementsByTagNameNS(SOAP12, "Body").item(0));
            Document d = novoDocumento();
            Element ret = switch (servico) {
                case "MDFeStatusServico" -> status(d, primeiroFilho(dados), cUF);
                case "MDFeConsulta" -> consulta(d, primeiroFilho(dados), cUF);
                case "MDFeConsNaoEnc" -> naoEncerrados(d, primeiroFilho(dados), cUF);
                case "MDFeRetRecepcao" -> retRecepcao(d, primeiroFilho(dados), cUF);
                case "MDFeRecepcao" -> recepcaoLote(d, primeiroFilho(dados), cUF);
                case "MDFeRecepcaoSinc" -> recepcaoSinc(d, dados.getTextContent());
                case "MDFeRecepcaoEvento" -> (Element) d.importNode(evento(primeiroFilho(dados)), true);
                default -> throw new IllegalArgumentException("Serviço desconhecido: " + servico);
            };
            Element envelope = d.createElementNS(SOAP12, "soap:Envelope");
            Element corpo = d.createElementNS(SOAP12, "soap:Body");
            Element resultado = d.createElementNS(NS_WSDL + servico, RESULTADOS.get(servico));
            d.appendChild(envelope).appendChild(corpo).appendChild(resultado).appendChild(ret);
            resposta = escrever(d);
        } catch (Exception e) {
            codigo = HttpURLConnection.HTTP_INTERNAL_ERROR;
            String motivo = String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;");
            resposta = ("<soap:Envelope xmlns:soap=\"" + SOAP12 + "\"><soap:Body><soap:Fault><soap:Code>"
                    + "<soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"pt\">"
                    + motivo + "</soap:Text></soap:Reason></soap:Fault></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        try {
            troca.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            troca.sendResponseHeaders(codigo, resposta.length);
            troca.getResponseBody().write(resposta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        troca.close();
    }

    private Element status(Document d, Element req, String cUF) {
        // This always answers 107 (service in operation). The SEFAZ status service can also answer
        // 108 or 109 when it is paused, which never happens here.
        return xml(d, "retConsStatServMDFe", "@versao", "3.00", "tpAmb", texto(req, "tpAmb"), "verAplic", VER_APLIC,
                "cStat", "107", "xMotivo", "Serviço em Operação", "cUF", cUF, "dhRecbto", agora());
    }

    private Element consulta(Document d, Element req, String cUF) {
        String chave = texto(req, "chMDFe");
        Manifesto m = manifestos.get(chave);
        String[] situacao = chave == null || !chave.matches("\\d{44}")
                ? new String[]{"215", "Rejeição: Falha no schema XML"}
                : m == null ? new String[]{"217", "Rejeição: MDF-e não consta na base de dados da SEFAZ"}
                : new String[]{m.cStat, SITUACOES.get(m.cStat)};
        Element ret = xml(d, "retConsSitMDFe", "@versao", "3.00", "tpAmb", texto(req, "tpAmb"), "verAplic", VER_APLIC,
                "cStat", situacao[0], "xMotivo", situacao[1], "cUF", cUF);
        if (m != null) {
            ret.appendChild(d.importNode(m.protMDFe, true));
            for (Element procEvento : m.eventos) {
                ret.appendChild(d.importNode(procEvento, true));
            }
        }
        return ret;
    }

    private Element naoEncerrados(Document d, Element req, String cUF) {
        String cnpj = texto(req, "CNPJ");
        List<Manifesto> abertos = manifestos.values().stream()
                .filter(m -> m.cStat.equals("100") && m.chave.substring(6, 20).equals(cnpj)).toList();
        Element ret = xml(d, "retConsMDFeNaoEnc", "@versao", "3.00", "tpAmb", texto(req, "tpAmb"), "verAplic", VER_APLIC,
                "cStat", abertos.isEmpty() ? "112" : "111",
                "xMotivo", "Consulta de MDF-e não encerrados " + (abertos.isEmpty() ? "não " : "") + "localizou MDF-e nessa situação",
                "cUF", cUF);
        for (Manifesto m : abertos) {
            ret.appendChild(xml(d, "infMDFe", "chMDFe", m.chave, "nProt", m.nProt));
        }
        return ret;
    }

    private Element retRecepcao(Document d, Element req, String cUF) {
        String nRec = texto(req, "nRec");
        Element prot = recibos.get(nRec);
        Element ret = xml(d, "retConsReciMDFe", "@versao", "3.00", "tpAmb", texto(req, "tpAmb"), "verAplic", VER_APLIC,
                "nRec", nRec, "cStat", prot == null ? "106" : "104",
                "xMotivo", prot == null ? "Lote não localizado" : "Arquivo processado", "cUF", cUF);
        if (prot != null) {
            ret.appendChild(d.importNode(prot, true));
        }
        return ret;
    }

    private Element recepcaoLote(Document d, Element req, String cUF) {
        String tpAmb = texto(req, "tpAmb");
        // Only the number of MDFe elements and the presence of idLote are checked here. The SEFAZ
        // validates the whole message against the published XML schemas before it answers 215.
        if (req.getElementsByTagNameNS(NS, "MDFe").getLength() != 1 || texto(req, "idLote") == null) {
            return xml(d, "retEnviMDFe", "@versao", "3.00", "tpAmb", tpAmb, "cUF", cUF, "verAplic", VER_APLIC,
                    "cStat", "215", "xMotivo", "Rejeição: Falha no schema XML");
        }
        // The lot is authorised at once, and its protMDFe is stored under the new receipt, so the
        // first MDFeRetRecepcao call already gets 104 with the result. The SEFAZ processes lots
        // afterwards and may answer 105 (lot still in processing) in the meantime.
        String nRec = cUF + "9" + String.format("%012d", ++seqRec);
        recibos.put(nRec, receber(req));
        Element ret = xml(d, "retEnviMDFe", "@versao", "3.00", "tpAmb", tpAmb, "cUF", cUF, "verAplic", VER_APLIC,
                "cStat", "103", "xMotivo", "Arquivo recebido com sucesso");
        ret.appendChild(xml(d, "infRec", "nRec", nRec, "dhRecbto", agora(), "tMed", "1"));
        return ret;
    }

    private Element recepcaoSinc(Document d, String base64) throws Exception {
        byte[] xml;
        try (InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64.trim())))) {
            xml = gzip.readAllBytes();
        } catch (Exception e) {
            return xml(d, "retMDFe", "@versao", "3.00", "tpAmb", "2", "cUF", null, "verAplic", VER_APLIC,
                    "cStat", "244", "xMotivo", "Rejeição: Falha na descompactação da área de dados");
        }
        Element mdfe = ler(new ByteArrayInputStream(xml)).getDocumentElement();
        Element prot = receber(mdfe);
        String cStat = texto(prot, "cStat");
        Element ret = xml(d, "retMDFe", "@versao", "3.00", "tpAmb", texto(mdfe, "tpAmb"), "cUF", texto(mdfe, "cUF"),
                "verAplic", VER_APLIC, "cStat", cStat, "xMotivo", texto(prot, "xMotivo"));
        if (cStat.equals("100")) {
            ret.appendChild(d.importNode(prot, true));
        }
        return ret;
    }

    /** Confere e autoriza o MDF-e contido em raiz; devolve o protMDFe com o resultado. */
    private Element receber(Element raiz) {
        Element inf = (Element) raiz.getElementsByTagNameNS(NS, "infMDFe").item(0);
        String id = inf == null ? "" : inf.getAttribute("Id");
        String chave = id.replaceFirst("^MDFe", "");
        String tpAmb = texto(raiz, "tpAmb");
        try {
            assinatura(raiz, "infMDFe");
            // Besides the signature, only the shape of the Id, the check digit and duplication are
            // checked. The SEFAZ also checks the schema and the issuer's data against its
            // registers before it authorises.
            if (!id.matches("MDFe\\d{44}")) {
                throw new Rejeicao("227", "Rejeição: Erro na composição do Campo ID");
            }
            if (digito(chave) != chave.charAt(43) - '0') {
                throw new Rejeicao("236", "Rejeição: Chave de Acesso inválida (Dígito Verificador)");
            }
            Manifesto m = manifestos.get(chave);
            if (m != null) {
                throw new Rejeicao("204", "Rejeição: Duplicidade de MDF-e [nProt:" + m.nProt + "]");
            }
            return registrar(chave, null, tpAmb, texto(raiz, "DigestValue")).protMDFe;
        } catch (Rejeicao r) {
            return protocolo(chave, tpAmb, null, null, r.cStat, r.getMessage());
        }
    }

    private Manifesto registrar(String chave, String nProt, String tpAmb, String digVal) {
        Manifesto m = new Manifesto();
        m.chave = chave;
        m.nProt = nProt != null ? nProt : novoProtocolo(chave);
        m.protMDFe = protocolo(chave, tpAmb, m.nProt, digVal, "100", SITUACOES.get("100"));
        manifestos.put(chave, m);
        return m;
    }

    private Element protocolo(String chave, String tpAmb, String nProt, String digVal, String cStat, String xMotivo) {
        Element prot = xml(base, "protMDFe", "@versao", "3.00");
        prot.appendChild(xml(base, "infProt", "tpAmb", tpAmb, "verAplic", VER_APLIC, "chMDFe", chave, "dhRecbto", agora(),
                "nProt", nProt, "digVal", digVal, "cStat", cStat, "xMotivo", xMotivo));
        return prot;
    }

    /** Confere o evento contra a situação do MDF-e, registra-o e devolve o retEventoMDFe. */
    private Element evento(Element ev) {
        Element inf = (Element) ev.getElementsByTagNameNS(NS, "infEvento").item(0);
        String chave = texto(inf, "chMDFe");
        String tpEvento = texto(inf, "tpEvento");
        String nSeq = texto(inf, "nSeqEvento");
        Manifesto m = manifestos.get(chave);
        String nProt = null, cStat = "135", xMotivo = "Evento registrado e vinculado a MDF-e";
        try {
            assinatura(ev, "infEvento");
            // Every event type goes through the same few checks below. The SEFAZ adds checks for
            // each type, such as the time limit for cancellation and the fields that closing or
            // adding a driver requires.
            if (!EVENTOS.containsKey(tpEvento)) {
                throw new Rejeicao("491", "Rejeição: O tpEvento informado inválido");
            }
            if (m == null) {
                throw new Rejeicao("217", "Rejeição: MDF-e não consta na base de dados da SEFAZ");
            }
            if (m.cStat.equals("101")) {
                throw new Rejeicao("218", "Rejeição: MDF-e já está cancelado na base de dados da SEFAZ");
            }
            if (m.cStat.equals("132")) {
                throw new Rejeicao("609", "Rejeição: MDF-e já está encerrado na base de dados da SEFAZ");
            }
            String protAutorizacao = texto((Element) inf.getElementsByTagNameNS(NS, "detEvento").item(0), "nProt");
            if (protAutorizacao != null && !protAutorizacao.equals(m.nProt)) {
                throw new Rejeicao("222", "Rejeição: Protocolo de Autorização de Uso difere do cadastrado");
            }
            for (Element procEvento : m.eventos) {
                if ((texto(procEvento, "tpEvento") + texto(procEvento, "nSeqEvento")).equals(tpEvento + nSeq)) {
                    throw new Rejeicao("631", "Rejeição: Duplicidade de evento");
                }
            }
            nProt = novoProtocolo(chave);
        } catch (Rejeicao r) {
            cStat = r.cStat;
            xMotivo = r.getMessage();
        }
        Element ret = xml(base, "retEventoMDFe", "@versao", "3.00");
        ret.appendChild(xml(base, "infEvento", "tpAmb", texto(inf, "tpAmb"), "verAplic", VER_APLIC,
                "cOrgao", texto(inf, "cOrgao"), "cStat", cStat, "xMotivo", xMotivo, "chMDFe", chave, "tpEvento", tpEvento,
                "xEvento", EVENTOS.get(tpEvento), "nSeqEvento", nSeq, "dhRegEvento", agora(), "nProt", nProt));
        if (nProt != null) {
            Element procEvento = xml(base, "procEventoMDFe", "@versao", "3.00");
            procEvento.appendChild(base.importNode(ev, true));
            procEvento.appendChild(ret.cloneNode(true));
            m.eventos.add(procEvento);
            m.cStat = tpEvento.equals("110111") ? "101" : tpEvento.equals("110112") ? "132" : m.cStat;
        }
        return ret;
    }

    /**
     * Valida a assinatura enveloped do documento (cópia isolada, como foi assinado): a Reference
     * deve apontar para o Id do elemento nomeado e o digest e o valor RSA devem conferir.
     */
    private static void assinatura(Element raiz, String nomeInf) throws Rejeicao {
        try {
            Document doc = novoDocumento();
            Element copia = (Element) doc.appendChild(doc.importNode(raiz, true));
            Element inf = (Element) copia.getElementsByTagNameNS(NS, nomeInf).item(0);
            Node sig = copia.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
            if (inf == null || sig == null) {
                throw new Rejeicao("215", "Rejeição: Falha no schema XML");
            }
            inf.setIdAttribute("Id", true);
            DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
                @Override
                public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
                        XMLCryptoContext context) throws KeySelectorException {
                    for (Object dado : keyInfo == null ? List.of() : keyInfo.getContent()) {
                        for (Object x : dado instanceof X509Data x509 ? x509.getContent() : List.of()) {
                            if (x instanceof X509Certificate cert) {
                                // The first certificate found in KeyInfo supplies the key, with no
                                // check of its chain, validity dates or holder. The SEFAZ accepts
                                // only ICP-Brasil certificates that are in force and belong to the
                                // issuer.
                                return cert::getPublicKey;
                            }
                        }
                    }
                    throw new KeySelectorException("Certificado ausente na assinatura");
                }
            }, sig);
            ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
            XMLSignature assinatura = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
            Reference ref = (Reference) assinatura.getSignedInfo().getReferences().get(0);
            if (!ref.getURI().equals("#" + inf.getAttribute("Id")) || !assinatura.validate(ctx)) {
                throw new Rejeicao("297", "Rejeição: Assinatura difere do calculado");
            }
        } catch (Rejeicao r) {
            throw r;
        } catch (Exception e) {
            throw new Rejeicao("297", "Rejeição: Assinatura difere do calculado");
        }
    }

    private String novoProtocolo(String chave) {
        return "9" + chave.substring(0, 2) + Year.now().toString().substring(2) + String.format("%010d", ++seqProt);
    }

    /** Dígito verificador módulo 11 dos 43 primeiros dígitos da chave. */
    private static int digito(String chave) {
        int soma = 0;
        for (int i = 42, peso = 2; i >= 0; i--, peso = peso == 9 ? 2 : peso + 1) {
            soma += (chave.charAt(i) - '0') * peso;
        }
        return soma % 11 < 2 ? 0 : 11 - soma % 11;
    }

    /** Elemento no namespace do MDF-e com os filhos (nome, texto) dados; "@nome" vira atributo e texto nulo é omitido. */
    private static Element xml(Document d, String nome, String... campos) {
        Element e = d.createElementNS(NS, nome);
        for (int i = 0; i < campos.length; i += 2) {
            if (campos[i].startsWith("@")) {
                e.setAttribute(campos[i].substring(1), campos[i + 1]);
            } else if (campos[i + 1] != null) {
                e.appendChild(d.createElementNS(NS, campos[i])).setTextContent(campos[i + 1]);
            }
        }
        return e;
    }

    private static String texto(Element e, String nome) {
        NodeList nl = e == null ? null : e.getElementsByTagNameNS("*", nome);
        return nl == null || nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
    }

    private static Element primeiroFilho(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element filho) {
                return filho;
            }
        }
        throw new IllegalArgumentException("Elemento " + e.getLocalName() + " sem conteúdo");
    }

    private static String agora() {
        return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
    }

    private static Document novoDocumento() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Document ler(InputStream in) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(in);
    }

    private static byte[] escrever(Document d) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(out));
        return out.toByteArray();
    }
}

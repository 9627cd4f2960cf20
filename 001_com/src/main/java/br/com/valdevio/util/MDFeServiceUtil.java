/*
 * Builds MDF-e request XML from JAXB types, sends it to SOAP services through Axis2 stubs, and
 * turns each reply back into a JAXB object. Every public service method first loads the
 * certificate and the cacerts file through CertificadoService. It then builds or receives the XML,
 * and signs and optionally schema-checks it for events and documents. Most methods then wrap it as
 * an Axiom element next to a header holding cUF and version 3.00, call a stub created for the
 * given URL and unmarshal the returned element. Event builders marshal a detail object into a DOM
 * and nest its root inside a TEvento before marshalling the whole text. Methods that sign return a
 * one-entry map from the signed XML to the parsed reply, and since the class has no fields, calls
 * share nothing here.
 */
package br.com.valdevio.util;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.valdevio.consmdfenaoenc.TConsMDFeNaoEnc;
import br.com.valdevio.consmdfenaoenc.TRetConsMDFeNaoEnc;
import br.com.valdevio.consrecimdfe.TConsReciMDFe;
import br.com.valdevio.consrecimdfe.TRetConsReciMDFe;
import br.com.valdevio.conssitmdfe.TConsSitMDFe;
import br.com.valdevio.conssitmdfe.TRetConsSitMDFe;
import br.com.valdevio.consstatservmdfe.TConsStatServ;
import br.com.valdevio.consstatservmdfe.TRetConsStatServ;
import br.com.valdevio.evcancmdfe.EvCancMDFe;
import br.com.valdevio.evcancmdfe.TRetEvento;
import br.com.valdevio.evencmdfe.EvEncMDFe;
import br.com.valdevio.eventomdfe.TEvento;
import br.com.valdevio.evinccondutormdfe.EvIncCondutorMDFe;
import br.com.valdevio.evinclusaodfemdfe.EvIncDFeMDFe;
import br.com.valdevio.mdfe.TRetEnviMDFe;
import br.com.valdevio.mdfe.TRetMDFe;
import br.com.valdevio.ws.mdfeconsnaoenc.MDFeConsNaoEncStub;
import br.com.valdevio.ws.mdfeconsulta.MDFeConsultaStub;
import br.com.valdevio.ws.mdferecepcao.MDFeRecepcaoStub;
import br.com.valdevio.ws.mdferecepcaoevento.MDFeRecepcaoEventoStub;
import br.com.valdevio.ws.mdferecepcaosinc.MDFeRecepcaoSincStub;
import br.com.valdevio.ws.mdferetrecepcao.MDFeRetRecepcaoStub;
import br.com.valdevio.ws.mdfestatusservico.MDFeStatusServicoStub;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.apache.axis2.AxisFault;
import org.w3c.dom.Document;

/**
 * Only static methods and no fields; each call opens the cacerts path, initializes the certificate
 * and creates a fresh stub. The status and query methods send unsigned XML, while the event and
 * sending methods sign first and also hand back the signed text.
 */
public class MDFeServiceUtil {

    /**
     *
     * Retorna status do servico
     *
     * @param certificado - Certificado
     * @param tpAmb - "1" Produção | "2" Homologação
     * @param cUF - código da UF
     * @param urlWS - endereço do web service
     * @param cacerts - cacerts
     * @return TRetConsStatServ
     * @throws XMLStreamException
     * @throws RemoteException
     * @throws JAXBException
     * @throws FileNotFoundException
     */
    public static TRetConsStatServ getStatus(Certificado certificado, String tpAmb, String cUF, String urlWS, String cacerts) throws XMLStreamException, RemoteException, FileNotFoundException, JAXBException {

        // Runs before any request is built, as in every service method here; a cacerts path that
        // does not exist makes the FileInputStream constructor throw FileNotFoundException before
        // anything is sent. getStatus takes urlWS before cacerts, the reverse of the query
        // methods, and both are plain Strings, so swapped arguments still compile.
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        // The status body carries only tpAmb; the UF code travels in the SOAP header built below,
        // not in the body.
        String xml = buildXmlStatus(tpAmb);
        // Writes the request XML to standard output on every call.
        System.out.println(xml);

        // Parses the text into an Axiom element so it can be set as the body's extra element; text
        // that is not well-formed XML fails here with XMLStreamException.
        OMElement ome = AXIOMUtil.stringToOM(xml);

        // The header holds the UF code and the data version; versaoDados is the same 3.00 that
        // buildXmlStatus writes into the body, so the two must be changed together.
        MDFeStatusServicoStub.MdfeCabecMsg cabecMsg = new MDFeStatusServicoStub.MdfeCabecMsg();
        cabecMsg.setCUF(cUF);
        cabecMsg.setVersaoDados("3.00");

        // The header object is wrapped once more in the E type, which is what the stub operation
        // takes next to the body message.
        MDFeStatusServicoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeStatusServicoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeStatusServicoStub.MdfeDadosMsg msg = new MDFeStatusServicoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        // A new stub bound to urlWS is made on each call; no stub is kept between calls.
        MDFeStatusServicoStub stub = new MDFeStatusServicoStub(urlWS);

        // Sends body and header together and waits for the reply; network and SOAP faults surface
        // as RemoteException, which AxisFault extends.
        MDFeStatusServicoStub.MdfeStatusServicoMDFResult mdfeStatusServicoMDF = stub.mdfeStatusServicoMDF(msg, mdfeCabecMsg);

        // The reply element is turned back into text and unmarshalled, so the caller gets a
        // TRetConsStatServ rather than raw XML.
        return TransformXmlUtil.unmarshal(TRetConsStatServ.class, mdfeStatusServicoMDF.getExtraElement().toString());
    }

    /**
     * Retorna situação da MDFe
     *
     * @param certificado - Certificado
     * @param tpAmb - "1" Produção | "2" Homologação
     * @param cUF - código da UF
     * @param chMDFe - chave da MDFe
     * @param cacerts - cacerts
     * @param urlWS - endereço do web service
     * @return TRetConsSitMDFe
     * @throws XMLStreamException
     * @throws AxisFault
     * @throws RemoteException
     * @throws JAXBException
     * @throws FileNotFoundException
     */
    public static TRetConsSitMDFe consSitMFFe(Certificado certificado, String tpAmb, String cUF, String chMDFe, String cacerts, String urlWS) throws XMLStreamException, AxisFault, RemoteException, FileNotFoundException, JAXBException {

        // Here cacerts comes before urlWS, the opposite of getStatus; only position tells the two
        // String arguments apart.
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        // The body carries tpAmb and the MDF-e key; this method prints nothing, unlike the status
        // and não encerrados queries.
        String xml = buildXmlConsSit(tpAmb, chMDFe);

        OMElement ome = AXIOMUtil.stringToOM(xml);

        MDFeConsultaStub.MdfeCabecMsg cabecMsg = new MDFeConsultaStub.MdfeCabecMsg();
        cabecMsg.setCUF(cUF);
        cabecMsg.setVersaoDados("3.00");

        MDFeConsultaStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeConsultaStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeConsultaStub.MdfeDadosMsg msg = new MDFeConsultaStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeConsultaStub stub = new MDFeConsultaStub(urlWS);

        // Same call pattern as getStatus, against the consultation stub, with the reply parsed
        // into TRetConsSitMDFe.
        MDFeConsultaStub.MdfeConsultaMDFResult mdfeConsultaMDF = stub.mdfeConsultaMDF(msg, mdfeCabecMsg);

        return TransformXmlUtil.unmarshal(TRetConsSitMDFe.class, mdfeConsultaMDF.getExtraElement().toString());
    }

    /**
     * Retorna MDFes não encerradas
     *
     * @param certificado - Certificado
     * @param tpAmb - "1" Produção | "2" Homologação
     * @param cUF - código da UF
     * @param cnpj - CNPJ do emitente
     * @param cacerts - cacerts
     * @param urlWS - endereço do web service
     * @return TRetConsMDFeNaoEnc
     * @throws XMLStreamException
     * @throws AxisFault
     * @throws RemoteException
     * @throws JAXBException
     * @throws FileNotFoundException
     */
    public static TRetConsMDFeNaoEnc consMFFeNaoEncerrado(Certificado certificado, String tpAmb, String cUF, String cnpj, String cacerts, String urlWS) throws XMLStreamException, AxisFault, RemoteException, FileNotFoundException, JAXBException {
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        // The body holds the emitter CNPJ instead of a key, with the same header and stub steps as
        // the other queries.
        String xml = buildXmlConsMDFeNaoEncerrado(tpAmb, cnpj);
        System.out.println(xml);

        OMElement ome = AXIOMUtil.stringToOM(xml);

        MDFeConsNaoEncStub.MdfeCabecMsg cabecMsg = new MDFeConsNaoEncStub.MdfeCabecMsg();
        cabecMsg.setCUF(cUF);
        cabecMsg.setVersaoDados("3.00");

        MDFeConsNaoEncStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeConsNaoEncStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeConsNaoEncStub.MdfeDadosMsg msg = new MDFeConsNaoEncStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeConsNaoEncStub stub = new MDFeConsNaoEncStub(urlWS);

        MDFeConsNaoEncStub.MdfeConsNaoEncResult mdfeConsNaoEnc = stub.mdfeConsNaoEnc(msg, mdfeCabecMsg);
        // Prints the raw reply before it is parsed, so the text reaches standard output even when
        // unmarshalling fails.
        System.out.println(mdfeConsNaoEnc.getExtraElement().toString());
        return TransformXmlUtil.unmarshal(TRetConsMDFeNaoEnc.class, mdfeConsNaoEnc.getExtraElement().toString());
    }

    /**
     * Queries by receipt number nRec through the RetRecepcao service, using the same unsigned
     * build, wrap, call and unmarshal sequence as the other queries. Both the request and the raw
     * reply are printed to standard output.
     */
    public static TRetConsReciMDFe consReciMDFe(Certificado certificado, String tpAmb, String cUF, String nRec, String cacerts, String urlWS) throws XMLStreamException, AxisFault, RemoteException, FileNotFoundException, JAXBException {
        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        String xml = buildXmlConsReciMDFe(tpAmb, nRec);
        System.out.println(xml);
        OMElement ome = AXIOMUtil.stringToOM(xml);

        MDFeRetRecepcaoStub.MdfeCabecMsg cabecMsg = new MDFeRetRecepcaoStub.MdfeCabecMsg();
        cabecMsg.setCUF(cUF);
        cabecMsg.setVersaoDados("3.00");

        MDFeRetRecepcaoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRetRecepcaoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRetRecepcaoStub.MdfeDadosMsg msg = new MDFeRetRecepcaoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeRetRecepcaoStub stub = new MDFeRetRecepcaoStub(urlWS);

        MDFeRetRecepcaoStub.MdfeRetRecepcaoResult result = stub.mdfeRetRecepcao(msg, mdfeCabecMsg);
        System.out.println(result.getExtraElement().toString());
        // The printed reply is then parsed into TRetConsReciMDFe.
        return TransformXmlUtil.unmarshal(TRetConsReciMDFe.class, result.getExtraElement().toString());
    }

    /**
     * Encerra MDFe
     *
     * @param certificado
     * @param prot Número do protocolo
     * @param cUF código da UF
     * @param cMun
     * @param chave
     * @param tpAmb
     * @param cnpj
     * @param validar
     * @param cacerts - caminho do cacerts
     * @param urlWS
     * @return Map(xml assinado, TRetEvento)
     * @throws XMLStreamException
     * @throws AxisFault
     * @throws RemoteException
     * @throws JAXBException
     * @throws FileNotFoundException
     * @throws ParserConfigurationException
     * @throws Exception
     */
    public static Map<String, TRetEvento> encMDFe(
            Certificado certificado,
            String prot,
            String cUF,
            String cMun,
            String chave,
            String tpAmb,
            String cnpj,
            boolean validar,
            String cacerts,
            String urlWS) throws XMLStreamException, AxisFault, RemoteException, FileNotFoundException, JAXBException, ParserConfigurationException, Exception {

        // Holds exactly one entry: the signed XML as key and the parsed reply as value.
        Map<String, TRetEvento> map = new HashMap<>();

        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        // Builds the unsigned event with the timestamp taken at build time; cUF is used as cOrgao
        // inside the event and again as the header cUF below.
        String xml = buildXmlEncMDFe(prot, cUF, cMun, chave, tpAmb, cnpj);

        // Signing comes before validation so the schema check sees the same signed text that is
        // sent; the last argument is the tag name given to AssinarUtil, eventoMDFe for events and
        // MDFe for documents.
        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "eventoMDFe");
        // When validar is false no local schema check runs before sending.
        if (validar) {
            new ValidarUtil().validaXml(xmlAssinado, "eventoMDFe_v3.00.xsd");
        }

        // The signed text, not the unsigned one, is parsed and sent, so the map key is exactly
        // what went out.
        OMElement ome = AXIOMUtil.stringToOM(xmlAssinado);

        MDFeRecepcaoEventoStub.MdfeCabecMsg cabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsg();
        cabecMsg.setCUF(cUF);
        cabecMsg.setVersaoDados("3.00");

        MDFeRecepcaoEventoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRecepcaoEventoStub.MdfeDadosMsg msg = new MDFeRecepcaoEventoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeRecepcaoEventoStub stub = new MDFeRecepcaoEventoStub(urlWS);

        // All four event methods call this same mdfeRecepcaoEvento operation; only the body and
        // the header cUF differ between them.
        MDFeRecepcaoEventoStub.MdfeRecepcaoEventoResult mdfeRecepcaoEvento = stub.mdfeRecepcaoEvento(msg, mdfeCabecMsg);

        TRetEvento response = TransformXmlUtil.unmarshal(TRetEvento.class, mdfeRecepcaoEvento.getExtraElement().toString());

        // Keyed by the signed XML, so the caller gets the exact text that was sent together with
        // the reply.
        map.put(xmlAssinado, response);

        return map;
    }

    /**
     * Cancellation event: cUFAutor is used both as cOrgao in the event and as the header cUF, and
     * cnpjCpf may hold a CNPJ or a CPF. urlWS comes before cacerts here, as in the other event
     * methods but unlike encMDFe.
     */
    public static Map<String, TRetEvento> eventoCanc(
            Certificado certificado,
            String tpAmb,
            String cUFAutor,
            String cnpjCpf,
            String nProt,
            String xJust,
            String chMDFe,
            boolean validar,
            String urlWS,
            String cacerts) throws Exception {

        Map<String, TRetEvento> map = new HashMap<>();

        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        String xml = buildXmlCanc(tpAmb, cUFAutor, cnpjCpf, nProt, xJust, chMDFe);

        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "eventoMDFe");

        if (validar) {
            new ValidarUtil().validaXml(xmlAssinado, "eventoMDFe_v3.00.xsd");
        }

        OMElement ome = AXIOMUtil.stringToOM(xmlAssinado);

        MDFeRecepcaoEventoStub.MdfeCabecMsg cabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsg();
        // The header UF is the author's UF, the same value written as cOrgao.
        cabecMsg.setCUF(cUFAutor);
        cabecMsg.setVersaoDados("3.00");

        MDFeRecepcaoEventoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRecepcaoEventoStub.MdfeDadosMsg msg = new MDFeRecepcaoEventoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeRecepcaoEventoStub stub = new MDFeRecepcaoEventoStub(urlWS);

        MDFeRecepcaoEventoStub.MdfeRecepcaoEventoResult mdfeRecepcaoEvento = stub.mdfeRecepcaoEvento(msg, mdfeCabecMsg);
        // Prints the raw reply to standard output before parsing it.
        System.out.println(mdfeRecepcaoEvento.getExtraElement().toString());
        TRetEvento response = TransformXmlUtil.unmarshal(TRetEvento.class, mdfeRecepcaoEvento.getExtraElement().toString());

        map.put(xmlAssinado, response);

        return map;
    }

    /**
     * Builds a driver-inclusion event from a name and CPF, signs it, optionally validates it
     * against the event schema, sends it and returns the signed XML with the parsed reply.
     */
    public static Map<String, TRetEvento> eventoIncCondutorMDFe(
            Certificado certificado,
            String xNomeCondutor,
            String cpfCondutor,
            String chave,
            String cUF,
            String tpAmb,
            String cnpj,
            boolean validar,
            String urlWS,
            String cacerts) throws Exception {

        Map<String, TRetEvento> map = new HashMap<>();

        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        String xml = buildXmlIncCondutorMDFe(xNomeCondutor, cpfCondutor, chave, cUF, tpAmb, cnpj);

        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "eventoMDFe");
        // The signed event, including its signature, is printed before it is validated or sent.
        System.out.println(xmlAssinado);
        if (validar) {
            new ValidarUtil().validaXml(xmlAssinado, "eventoMDFe_v3.00.xsd");
        }

        OMElement ome = AXIOMUtil.stringToOM(xmlAssinado);

        MDFeRecepcaoEventoStub.MdfeCabecMsg cabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsg();
        cabecMsg.setCUF(cUF);
        cabecMsg.setVersaoDados("3.00");

        MDFeRecepcaoEventoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRecepcaoEventoStub.MdfeDadosMsg msg = new MDFeRecepcaoEventoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeRecepcaoEventoStub stub = new MDFeRecepcaoEventoStub(urlWS);

        MDFeRecepcaoEventoStub.MdfeRecepcaoEventoResult mdfeRecepcaoEvento = stub.mdfeRecepcaoEvento(msg, mdfeCabecMsg);

        TRetEvento response = TransformXmlUtil.unmarshal(TRetEvento.class, mdfeRecepcaoEvento.getExtraElement().toString());

        map.put(xmlAssinado, response);

        return map;
    }

    /**
     * Same sequence as eventoIncCondutorMDFe, but the event carries one document key chNFe with
     * its unloading municipality, plus the loading municipality and a protocol number. Twelve of
     * its fourteen parameters are Strings, so argument order is the only guard against mix-ups.
     */
    public static Map<String, TRetEvento> eventoIncDFeMDFe(
            Certificado certificado,
            String cMunDescarga,
            String xMunDescarga,
            String chNFe,
            String prot,
            String cMunCarga,
            String xMunCarga,
            String chave,
            String cUF,
            String tpAmb,
            String cnpj,
            boolean validar,
            String urlWS,
            String cacerts) throws Exception {

        Map<String, TRetEvento> map = new HashMap<>();

        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        // Arguments must follow buildXmlIncDFeMDFe's order exactly: unloading fields and document
        // key first, then protocol and loading fields, then key, UF, environment and CNPJ.
        String xml = buildXmlIncDFeMDFe(cMunDescarga, xMunDescarga, chNFe, prot, cMunCarga, xMunCarga, chave, cUF, tpAmb, cnpj);

        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "eventoMDFe");
        System.out.println(xmlAssinado);
        if (validar) {
            new ValidarUtil().validaXml(xmlAssinado, "eventoMDFe_v3.00.xsd");
        }

        OMElement ome = AXIOMUtil.stringToOM(xmlAssinado);

        MDFeRecepcaoEventoStub.MdfeCabecMsg cabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsg();
        cabecMsg.setCUF(cUF);
        cabecMsg.setVersaoDados("3.00");

        MDFeRecepcaoEventoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRecepcaoEventoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRecepcaoEventoStub.MdfeDadosMsg msg = new MDFeRecepcaoEventoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeRecepcaoEventoStub stub = new MDFeRecepcaoEventoStub(urlWS);

        MDFeRecepcaoEventoStub.MdfeRecepcaoEventoResult mdfeRecepcaoEvento = stub.mdfeRecepcaoEvento(msg, mdfeCabecMsg);

        TRetEvento response = TransformXmlUtil.unmarshal(TRetEvento.class, mdfeRecepcaoEvento.getExtraElement().toString());

        map.put(xmlAssinado, response);

        return map;
    }

    /**
     * Sends a single MDF-e to the synchronous reception service. No header object is built here,
     * and the body is the gzip-compressed, Base64-encoded signed XML set as text rather than an
     * Axiom element.
     */
    public static Map<String, TRetMDFe> envMDFe(Certificado certificado, String cacerts, String xml, boolean validar, String urlWS) throws Exception {
        Map<String, TRetMDFe> map = new HashMap<>();

        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        // Signed with the MDFe tag and, when asked, validated against the single-document schema
        // mdfe_v3.00.xsd.
        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "MDFe");
        if (validar) {
            new ValidarUtil().validaXml(xmlAssinado, "mdfe_v3.00.xsd");
        }

        MDFeRecepcaoSincStub.MdfeDadosMsg msg = new MDFeRecepcaoSincStub.MdfeDadosMsg();
        // The compressed bytes are those of the signed text in UTF-8, the encoding it declares.
        msg.setMdfeDadosMsg(encodeXmltoGZip(xmlAssinado.getBytes(StandardCharsets.UTF_8)));

        MDFeRecepcaoSincStub stub = new MDFeRecepcaoSincStub(urlWS);

        // The operation takes only the body message, in line with no header being built above.
        MDFeRecepcaoSincStub.MdfeRecepcaoResult mdfeRecepcao = stub.mdfeRecepcao(msg);

        // Only the reply is parsed from an element; the request went out as encoded text.
        TRetMDFe response = TransformXmlUtil.unmarshal(TRetMDFe.class, mdfeRecepcao.getExtraElement().toString());

        map.put(xmlAssinado, response);

        return map;
    }

    /**
     *
     * @param certificado
     * @param cUF código da UF
     * @param cacerts
     * @param xml
     * @param validar
     * @param urlWS
     * @return Map(xml assinado, TRetEnviMDFe)
     * @throws Exception
     */
    public static Map<String, TRetEnviMDFe> envLoteMDFe(Certificado certificado, String cUF, String cacerts, String xml, boolean validar, String urlWS) throws Exception {
        Map<String, TRetEnviMDFe> map = new HashMap<>();

        CertificadoService.initCertificado(certificado, new FileInputStream(cacerts));

        // Validation uses the batch schema enviMDFe_v3.00.xsd, so with validar on, xml must be a
        // batch envelope rather than a bare MDF-e; signing uses the MDFe tag as in envMDFe.
        String xmlAssinado = AssinarUtil.assinaDocNFe(certificado, xml, "MDFe");
        if (validar) {
            new ValidarUtil().validaXml(xmlAssinado, "enviMDFe_v3.00.xsd");
        }

        // Unlike envMDFe, the batch goes uncompressed as an Axiom element beside a header carrying
        // cUF and version 3.00.
        OMElement ome = AXIOMUtil.stringToOM(xmlAssinado);

        MDFeRecepcaoStub.MdfeCabecMsg cabecMsg = new MDFeRecepcaoStub.MdfeCabecMsg();
        cabecMsg.setCUF(cUF);
        cabecMsg.setVersaoDados("3.00");

        MDFeRecepcaoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeRecepcaoStub.MdfeCabecMsgE();
        mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);

        MDFeRecepcaoStub.MdfeDadosMsg msg = new MDFeRecepcaoStub.MdfeDadosMsg();
        msg.setExtraElement(ome);

        MDFeRecepcaoStub stub = new MDFeRecepcaoStub(urlWS);

        // Batch reception uses mdfeRecepcaoLote and its reply type TRetEnviMDFe, not the
        // single-document TRetMDFe of envMDFe.
        MDFeRecepcaoStub.MdfeRecepcaoLoteResult result = stub.mdfeRecepcaoLote(msg, mdfeCabecMsg);

        TRetEnviMDFe response = TransformXmlUtil.unmarshal(TRetEnviMDFe.class, result.getExtraElement().toString());

        map.put(xmlAssinado, response);

        return map;
    }

    /**
     * Builds the status request from version 3.00, tpAmb and the fixed service text STATUS. Only
     * the standalone attribute is stripped from the marshalled declaration; unlike the other
     * builders, no ns2 clean-up is applied.
     */
    public static String buildXmlStatus(String tpAmb) {
        TConsStatServ status = new TConsStatServ();
        status.setTpAmb(tpAmb);
        status.setVersao("3.00");
        status.setXServ("STATUS");
        return TransformXmlUtil.marshal(status).replace(" standalone=\"yes\"", "");
    }

    /**
     * Marshals the query, then removes the standalone attribute, the ns2 declaration for the XML
     * signature namespace and every ns2: prefix, in that order; replaceAll reads its first
     * argument as a regular expression.
     */
    public static String buildXmlConsSit(String tpAmb, String chMDFe) {
        TConsSitMDFe consSit = new TConsSitMDFe();
        consSit.setVersao("3.00");
        consSit.setTpAmb(tpAmb);
        consSit.setXServ("CONSULTAR");
        consSit.setChMDFe(chMDFe);
        return TransformXmlUtil.marshal(consSit).replace(" standalone=\"yes\"", "").replaceAll(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replaceAll("ns2:", "");
    }

    public static String buildXmlConsMDFeNaoEncerrado(String tpAmb, String cnpj) {
        TConsMDFeNaoEnc consMDFeNaoEnc = new TConsMDFeNaoEnc();
        consMDFeNaoEnc.setVersao("3.00");
        consMDFeNaoEnc.setTpAmb(tpAmb);
        // The Unicode escape puts Ã into the literal regardless of source-file encoding, giving
        // the service text CONSULTAR NÃO ENCERRADOS.
        consMDFeNaoEnc.setXServ("CONSULTAR N\u00c3O ENCERRADOS");
        consMDFeNaoEnc.setCNPJ(cnpj);
        return TransformXmlUtil.marshal(consMDFeNaoEnc).replace(" standalone=\"yes\"", "").replaceAll(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replaceAll("ns2:", "");
    }

    /**
     * Receipt query body holds version, tpAmb and nRec only; no xServ is set here, unlike the
     * other query builders.
     */
    public static String buildXmlConsReciMDFe(String tpAmb, String nRec) {
        TConsReciMDFe consReciMDFe = new TConsReciMDFe();
        consReciMDFe.setVersao("3.00");
        consReciMDFe.setTpAmb(tpAmb);
        consReciMDFe.setNRec(nRec);
        return TransformXmlUtil.marshal(consReciMDFe).replace(" standalone=\"yes\"", "").replaceAll(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replaceAll("ns2:", "");
    }

    /**
     * Builds an unsigned closing event: an EvEncMDFe detail is marshalled into a DOM, its root is
     * nested in TEvento.InfEvento.DetEvento, and the whole TEvento is marshalled and cleaned of
     * standalone and ns2 text like the query builders. The clock is read once, so dhEvento and
     * dtEnc come from the same instant.
     */
    public static String buildXmlEncMDFe(String prot, String cUF, String cMun, String chave, String tpAmb, String cnpj) throws JAXBException, ParserConfigurationException {

        // The offset is the fixed text -03:00 and is not taken from the JVM zone, so the clock
        // time is read at that offset.
        String dhEvento = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'-03:00'").format(LocalDateTime.now(ZoneOffset.ofHours(-3)));

        EvEncMDFe evEncMDFe = new EvEncMDFe();
        evEncMDFe.setDescEvento("Encerramento");
        evEncMDFe.setNProt(prot);
        // The first ten characters of the formatted text are the yyyy-MM-dd part, so dtEnc is the
        // calendar day of dhEvento at the -03:00 offset.
        evEncMDFe.setDtEnc(dhEvento.substring(0, 10));
        evEncMDFe.setCUF(cUF);
        evEncMDFe.setCMun(cMun);

        // A fresh JAXBContext, DocumentBuilder and Document are made on each call; marshalling
        // into a DOM rather than a string yields an element that setAny can hold.
        JAXBContext jc = JAXBContext.newInstance(EvEncMDFe.class);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();
        Marshaller marshaller = jc.createMarshaller();
        marshaller.marshal(evEncMDFe, document);

        TEvento.InfEvento.DetEvento detEvento = new TEvento.InfEvento.DetEvento();
        detEvento.setVersaoEvento("3.00");
        // getDocumentElement is the EvEncMDFe root just marshalled, placed as the any content of
        // detEvento.
        detEvento.setAny(document.getDocumentElement());

        TEvento.InfEvento infEvento = new TEvento.InfEvento();
        // The Id is the literal ID, the same six digits as tpEvento, the key and the two-digit
        // sequence, so it is always ten characters longer than chave; changing tpEvento or
        // nSeqEvento without this line leaves them out of step.
        infEvento.setId("ID110112" + chave + "01");
        infEvento.setCOrgao(cUF);
        infEvento.setTpAmb(tpAmb);
        // Only a CNPJ author is set here; choosing between CNPJ and CPF happens only in
        // buildXmlCanc.
        infEvento.setCNPJ(cnpj);
        infEvento.setChMDFe(chave);
        infEvento.setDhEvento(dhEvento);
        infEvento.setTpEvento("110112");
        // The sequence is fixed at 01, matching the Id suffix; the builder has no input for a
        // later sequence number.
        infEvento.setNSeqEvento("01");
        infEvento.setDetEvento(detEvento);

        TEvento evento = new TEvento();
        evento.setVersao("3.00");
        evento.setInfEvento(infEvento);
        // Same textual clean-up as the query builders, applied to the whole event including the
        // nested detail.
        return TransformXmlUtil.marshal(evento).replace(" standalone=\"yes\"", "").replaceAll(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replaceAll("ns2:", "");
    }

    /**
     * Same structure as buildXmlEncMDFe with a cancellation detail carrying nProt and xJust; the
     * author UF goes to cOrgao and the author document is placed by its length. Its final clean-up
     * uses replace, which matches text literally, where the query builders and buildXmlEncMDFe use
     * replaceAll.
     */
    public static String buildXmlCanc(String tpAmb, String cUFAutor, String cnpjCpf, String nProt, String xJust, String chMDFe) throws JAXBException, ParserConfigurationException {

        String dhEvento = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'-03:00'").format(LocalDateTime.now(ZoneOffset.ofHours(-3)));

        EvCancMDFe evCancMDFe = new EvCancMDFe();
        evCancMDFe.setDescEvento("Cancelamento");
        evCancMDFe.setNProt(nProt);
        evCancMDFe.setXJust(xJust);

        JAXBContext jc = JAXBContext.newInstance(EvCancMDFe.class);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();
        Marshaller marshaller = jc.createMarshaller();
        marshaller.marshal(evCancMDFe, document);

        TEvento.InfEvento.DetEvento detEvento = new TEvento.InfEvento.DetEvento();
        detEvento.setVersaoEvento("3.00");
        detEvento.setAny(document.getDocumentElement());

        TEvento.InfEvento infEvento = new TEvento.InfEvento();
        // ID plus 110111 plus the key plus 01, mirroring the tpEvento and nSeqEvento values set
        // below.
        infEvento.setId("ID110111" + chMDFe + "01");
        infEvento.setCOrgao(cUFAutor);
        infEvento.setTpAmb(tpAmb);

        // cnpjCpf must not be null, because length is called on it directly. A 14-digit value is
        // the CNPJ author; any other (an 11-digit CPF) goes to CPF.
        if (cnpjCpf.length() == 14) {
            infEvento.setCNPJ(cnpjCpf);
        } else {
            infEvento.setCPF(cnpjCpf);
        }

        infEvento.setChMDFe(chMDFe);
        infEvento.setDhEvento(dhEvento);
        infEvento.setTpEvento("110111");
        infEvento.setNSeqEvento("01");
        infEvento.setDetEvento(detEvento);

        TEvento evento = new TEvento();
        evento.setVersao("3.00");
        evento.setInfEvento(infEvento);

        return TransformXmlUtil.marshal(evento).replace(" standalone=\"yes\"", "").replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replace("ns2:", "");
    }

    /**
     * Driver event: a Condutor with name and CPF is nested in EvIncCondutorMDFe, which becomes the
     * detEvento content of a TEvento with tpEvento 110114; cnpj is always set as CNPJ, with no CPF
     * branch.
     */
    public static String buildXmlIncCondutorMDFe(String xNomeCondutor, String cpfCondutor, String chave, String cUF, String tpAmb, String cnpj) throws JAXBException, ParserConfigurationException {

        String dhEvento = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'-03:00'").format(LocalDateTime.now(ZoneOffset.ofHours(-3)));

        // The condutor is filled before it is attached; the detail description is fixed text
        // without accents.
        EvIncCondutorMDFe.Condutor condutor = new EvIncCondutorMDFe.Condutor();
        condutor.setXNome(xNomeCondutor);
        condutor.setCPF(cpfCondutor);

        EvIncCondutorMDFe evIncCondutorMDFe = new EvIncCondutorMDFe();
        evIncCondutorMDFe.setDescEvento("Inclusao Condutor");
        evIncCondutorMDFe.setCondutor(condutor);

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
        infEvento.setId("ID110114" + chave + "01");
        infEvento.setCOrgao(cUF);
        infEvento.setTpAmb(tpAmb);
        infEvento.setCNPJ(cnpj);
        infEvento.setChMDFe(chave);
        infEvento.setDhEvento(dhEvento);
        infEvento.setTpEvento("110114");
        infEvento.setNSeqEvento("01");
        infEvento.setDetEvento(detEvento);

        TEvento evento = new TEvento();
        evento.setVersao("3.00");
        evento.setInfEvento(infEvento);
        return TransformXmlUtil.marshal(evento).replace(" standalone=\"yes\"", "").replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replace("ns2:", "");
    }

    /**
     * Document-inclusion event built like the others, with 110115 used both in the Id and as
     * tpEvento, and cnpj always set as CNPJ.
     */
    public static String buildXmlIncDFeMDFe(String cMunDescarga, String xMunDescarga, String chNFe, String prot, String cMunCarga, String xMunCarga, String chave, String cUF, String tpAmb, String cnpj) throws JAXBException, ParserConfigurationException {

        String dhEvento = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'-03:00'").format(LocalDateTime.now(ZoneOffset.ofHours(-3)));

        // One InfDoc holds the unloading municipality code and name and the chNFe key.
        EvIncDFeMDFe.InfDoc infDoc = new EvIncDFeMDFe.InfDoc();
        infDoc.setCMunDescarga(cMunDescarga);
        infDoc.setXMunDescarga(xMunDescarga);
        infDoc.setChNFe(chNFe);

        EvIncDFeMDFe evIncDFeMDFe = new EvIncDFeMDFe();
        evIncDFeMDFe.setDescEvento("Inclusao DF-e");
        evIncDFeMDFe.setNProt(prot);
        evIncDFeMDFe.setCMunCarrega(cMunCarga);
        evIncDFeMDFe.setXMunCarrega(xMunCarga);
        // Adds to the list returned by getInfDoc, so each event built here carries one InfDoc
        // beside the protocol and loading municipality.
        evIncDFeMDFe.getInfDoc().add(infDoc);

        JAXBContext jc = JAXBContext.newInstance(EvIncDFeMDFe.class);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();
        Marshaller marshaller = jc.createMarshaller();
        marshaller.marshal(evIncDFeMDFe, document);

        TEvento.InfEvento.DetEvento detEvento = new TEvento.InfEvento.DetEvento();
        detEvento.setVersaoEvento("3.00");
        detEvento.setAny(document.getDocumentElement());

        TEvento.InfEvento infEvento = new TEvento.InfEvento();
        infEvento.setId("ID110115" + chave + "01");
        infEvento.setCOrgao(cUF);
        infEvento.setTpAmb(tpAmb);
        infEvento.setCNPJ(cnpj);
        infEvento.setChMDFe(chave);
        infEvento.setDhEvento(dhEvento);
        infEvento.setTpEvento("110115");
        infEvento.setNSeqEvento("01");
        infEvento.setDetEvento(detEvento);

        TEvento evento = new TEvento();
        evento.setVersao("3.00");
        evento.setInfEvento(infEvento);
        return TransformXmlUtil.marshal(evento).replace(" standalone=\"yes\"", "").replace(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "").replace("ns2:", "");
    }

    /**
     * Compresses the bytes with gzip and returns them as standard Base64 text, the form envMDFe
     * puts in its message. An empty array still yields a non-empty result, because the gzip header
     * and trailer are always written.
     */
    public static String encodeXmltoGZip(byte[] conteudoEncode) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // the gzip stream must be closed before reading the buffer so the trailer is written
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(conteudoEncode);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

}

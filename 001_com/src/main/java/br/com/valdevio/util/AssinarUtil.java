/*
 * Parses the XML text, signs every element that has the given tag name, and writes the whole
 * document back out as text. The transform list and the KeyInfo holding the certificate are built
 * once and shared by all signatures in the loop. Each pass builds its own Reference and
 * SignedInfo, aimed at the Id of that element's first child element. The private key and the
 * certificate both come from the same Certificado argument.
 */
package br.com.valdevio.util;

import br.com.certificado.Certificado;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AssinarUtil {

    static {
        // Base64 values (SignatureValue, X509Certificate) on one line, without "&#13;" breaks.
        System.setProperty("com.sun.org.apache.xml.internal.security.ignoreLineBreaks", "true");
    }

    /**
     * Enveloped signature (RSA-SHA1, SHA-1 digest, enveloped + C14N transforms, X509 certificate in
     * KeyInfo) of every element named tag. Each signs its first child (infMDFe, infEvento) through
     * that child's Id; the Signature, in the default xmldsig namespace, is appended as the element's
     * last child. Returns the signed document as text, without the XML declaration.
     */
    public static String assinaDocNFe(Certificado certificado, String xml, String tag) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Canonicalization and the signature API rely on the namespace of every node, so the
        // parser must be namespace-aware.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
        // Enveloped removes any Signature that falls inside the referenced content, then inclusive
        // C14N turns what is left into the bytes that get hashed; every Reference reuses this
        // list.
        List<Transform> transforms = List.of(
                fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                fac.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
        KeyInfoFactory kif = fac.getKeyInfoFactory();
        KeyInfo keyInfo = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(certificado.getCertificado()))));

        // Matches on the tag name as written, prefix included. When nothing matches, the loop
        // never runs and the document comes back unsigned.
        NodeList elementos = doc.getElementsByTagName(tag);
        for (int i = 0; i < elementos.getLength(); i++) {
            Element elemento = (Element) elementos.item(i);
            // The first descendant element in document order, which is the first child element. An
            // element with no child elements gives null here, and the next line then fails with a
            // NullPointerException.
            Element inf = (Element) elemento.getElementsByTagName("*").item(0);
            // A plain parse does not mark Id as an ID attribute, so without this the "#..." URI of
            // the Reference would not resolve to this element. DOM throws a DOMException when the
            // element has no Id attribute.
            inf.setIdAttribute("Id", true);
            // For an Id of "MDFe2521..." the reference URI is "#MDFe2521...", digested with SHA-1
            // after the shared transforms.
            Reference ref = fac.newReference("#" + inf.getAttribute("Id"), fac.newDigestMethod(DigestMethod.SHA1, null), transforms, null, null);
            SignedInfo si = fac.newSignedInfo(
                    fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                    fac.newSignatureMethod(SignatureMethod.RSA_SHA1, null), Collections.singletonList(ref));
            // Signing computes the reference digest, then the signature value over the canonical
            // SignedInfo with the private key, and then inserts the Signature into elemento.
            fac.newXMLSignature(si, keyInfo).sign(new DOMSignContext(certificado.getChavePrivada(), elemento));
        }

        // An identity Transformer copies the signed DOM to text unchanged, apart from leaving out
        // the declaration.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter sw = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(sw));
        return sw.toString();
    }
}

/*
 * Declares the ICMS and IPI elements to JAXB, each scoped to Imposto, so that Imposto's
 * @XmlElementRefs can be filled. Each factory method wraps a value in a JAXBElement that carries
 * the tag name, the value's class and Imposto as its scope.
 */
package br.com.selvitec.envinfe;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Element declarations of the NF-e model: the ICMS and IPI groups that Imposto's content holds.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _TNFeInfNFeDetImpostoICMS_QNAME = new QName("http://www.portalfiscal.inf.br/nfe", "ICMS");
    private final static QName _TNFeInfNFeDetImpostoIPI_QNAME = new QName("http://www.portalfiscal.inf.br/nfe", "IPI");

    @XmlElementDecl(namespace = "http://www.portalfiscal.inf.br/nfe", name = "ICMS", scope = TNFe.InfNFe.Det.Imposto.class)
    public JAXBElement<TNFe.InfNFe.Det.Imposto.ICMS> createTNFeInfNFeDetImpostoICMS(TNFe.InfNFe.Det.Imposto.ICMS value) {
        return new JAXBElement<>(_TNFeInfNFeDetImpostoICMS_QNAME, TNFe.InfNFe.Det.Imposto.ICMS.class, TNFe.InfNFe.Det.Imposto.class, value);
    }

    @XmlElementDecl(namespace = "http://www.portalfiscal.inf.br/nfe", name = "IPI", scope = TNFe.InfNFe.Det.Imposto.class)
    public JAXBElement<TNFe.InfNFe.Det.Imposto.IPI> createTNFeInfNFeDetImpostoIPI(TNFe.InfNFe.Det.Imposto.IPI value) {
        return new JAXBElement<>(_TNFeInfNFeDetImpostoIPI_QNAME, TNFe.InfNFe.Det.Imposto.IPI.class, TNFe.InfNFe.Det.Imposto.class, value);
    }

}

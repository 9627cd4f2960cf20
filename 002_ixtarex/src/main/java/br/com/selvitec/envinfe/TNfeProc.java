package br.com.selvitec.envinfe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Authorised NF-e file (element nfeProc): the note in its NFe element, beside the authorisation
 * protocol, which the program does not read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TNfeProc")
public class TNfeProc {

    /**
     * The import uses this only when reading the file as a bare NFe gave no infNFe.
     */
    @XmlElement(name = "NFe")
    protected TNFe nFe;

    public TNFe getNFe() {
        return nFe;
    }
}

/*
 * Maps a received NF-e XML onto nested static classes that mirror its element nesting: TNFe holds
 * InfNFe, which holds Ide, Emit with its address, and one Det per item with its Prod and Imposto.
 * Every class uses field access, so JAXB fills the protected fields directly and the getters only
 * read them; no setter writes a value back. Tax groups do not sit in plain fields: Imposto keeps
 * them as JAXBElement wrappers, which the ObjectFactory declarations make possible, and
 * ICMS.getGrupo then picks whichever ICMS variant was filled. Every leaf value, amounts included,
 * stays as the text found in the XML.
 */
package br.com.selvitec.envinfe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * NF-e document (element NFe of namespace http://www.portalfiscal.inf.br/nfe), with only the parts
 * the program reads: the note's number, its issuer, each item's product data and values, its ICMS
 * group and its IPI.
 * Other elements of a real NF-e are skipped when it is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TNFe")
public class TNFe {

    /**
     * This stays null when the document has no infNFe child, and the import uses that to decide
     * which reading of a file to keep.
     */
    protected InfNFe infNFe;

    public InfNFe getInfNFe() {
        return infNFe;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class InfNFe {

        protected Ide ide;
        protected Emit emit;
        /**
         * Each det element adds one entry, in document order.
         */
        protected List<Det> det;

        public Ide getIde() {
            return ide;
        }

        public Emit getEmit() {
            return emit;
        }

        public List<Det> getDet() {
            // The list is created on the first call when no det element was read, so callers can
            // loop without a null check; later calls return this same list.
            if (det == null) {
                det = new ArrayList<>();
            }
            return det;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Ide {

            /**
             * This is kept as text. The import parses it with Integer.parseInt, so a value with
             * letters in it, or one beyond the int range, makes that import fail.
             */
            protected String nNF;

            public String getNNF() {
                return nNF;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Emit {

            @XmlElement(name = "CNPJ")
            protected String cnpj;
            protected String xNome;
            @XmlElement(name = "IE")
            protected String ie;
            protected EnderEmit enderEmit;

            public String getCNPJ() {
                return cnpj;
            }

            public String getXNome() {
                return xNome;
            }

            public String getIE() {
                return ie;
            }

            public EnderEmit getEnderEmit() {
                return enderEmit;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class EnderEmit {

                /**
                 * The import copies these into a new supplier record. A missing tag, fone
                 * included, leaves its field null.
                 */
                protected String xLgr;
                protected String nro;
                protected String xBairro;
                protected String xMun;
                @XmlElement(name = "UF")
                protected String uf;
                @XmlElement(name = "CEP")
                protected String cep;
                protected String fone;

                public String getXLgr() {
                    return xLgr;
                }

                public String getNro() {
                    return nro;
                }

                public String getXBairro() {
                    return xBairro;
                }

                public String getXMun() {
                    return xMun;
                }

                public String getUF() {
                    return uf;
                }

                public String getCEP() {
                    return cep;
                }

                public String getFone() {
                    return fone;
                }
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Det {

            protected Prod prod;
            protected Imposto imposto;

            public Prod getProd() {
                return prod;
            }

            public Imposto getImposto() {
                return imposto;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Prod {

                protected String xProd;
                @XmlElement(name = "NCM")
                protected String ncm;
                @XmlElement(name = "CEST")
                protected String cest;
                @XmlElement(name = "CFOP")
                protected String cfop;
                /**
                 * Amounts stay as XML text with a dot decimal. The import turns them into
                 * BigDecimal and treats a missing vDesc or vOutro as zero.
                 */
                protected String vUnCom;
                protected String vProd;
                protected String vDesc;
                protected String vOutro;

                public String getXProd() {
                    return xProd;
                }

                public String getNCM() {
                    return ncm;
                }

                public String getCEST() {
                    return cest;
                }

                public String getCFOP() {
                    return cfop;
                }

                public String getVUnCom() {
                    return vUnCom;
                }

                public String getVProd() {
                    return vProd;
                }

                public String getVDesc() {
                    return vDesc;
                }

                public String getVOutro() {
                    return vOutro;
                }
            }

            /**
             * The tax groups of the item, each kept as the element it came in.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Imposto {

                /**
                 * Collects each ICMS or IPI child, in document order, as a JAXBElement whose value
                 * is the matching nested class; the wrapper also keeps the tag name.
                 */
                @XmlElementRefs({
                    @XmlElementRef(name = "ICMS", namespace = "http://www.portalfiscal.inf.br/nfe", type = JAXBElement.class, required = false),
                    @XmlElementRef(name = "IPI", namespace = "http://www.portalfiscal.inf.br/nfe", type = JAXBElement.class, required = false)
                })
                protected List<JAXBElement<?>> content;

                public List<JAXBElement<?>> getContent() {
                    // Same lazy creation as getDet: an item with neither ICMS nor IPI yields an
                    // empty list, not null.
                    if (content == null) {
                        content = new ArrayList<>();
                    }
                    return content;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class ICMS {

                    /**
                     * Each field holds one named variant. Thirteen of them share Grupo, while
                     * ICMS60 and ICMSSN500 use subclasses of it, so getGrupo can still return any
                     * of them as a Grupo.
                     */
                    @XmlElement(name = "ICMS00")
                    protected Grupo icms00;
                    @XmlElement(name = "ICMS10")
                    protected Grupo icms10;
                    @XmlElement(name = "ICMS20")
                    protected Grupo icms20;
                    @XmlElement(name = "ICMS30")
                    protected Grupo icms30;
                    @XmlElement(name = "ICMS40")
                    protected Grupo icms40;
                    @XmlElement(name = "ICMS51")
                    protected Grupo icms51;
                    @XmlElement(name = "ICMS60")
                    protected ICMS60 icms60;
                    @XmlElement(name = "ICMS70")
                    protected Grupo icms70;
                    @XmlElement(name = "ICMS90")
                    protected Grupo icms90;
                    @XmlElement(name = "ICMSSN101")
                    protected Grupo icmssn101;
                    @XmlElement(name = "ICMSSN102")
                    protected Grupo icmssn102;
                    @XmlElement(name = "ICMSSN201")
                    protected Grupo icmssn201;
                    @XmlElement(name = "ICMSSN202")
                    protected Grupo icmssn202;
                    @XmlElement(name = "ICMSSN500")
                    protected ICMSSN500 icmssn500;
                    @XmlElement(name = "ICMSSN900")
                    protected Grupo icmssn900;

                    public ICMS60 getICMS60() {
                        return icms60;
                    }

                    public ICMSSN500 getICMSSN500() {
                        return icmssn500;
                    }

                    /**
                     * The one group the item carries (ICMS00 to ICMS90, ICMSSN101 to ICMSSN900), or null.
                     */
                    public Grupo getGrupo() {
                        // Walks the fields in the listed order and returns the first one that is
                        // set, so if two variants were present the earlier one wins. Stream.of
                        // accepts the null entries, and the filter drops them before findFirst.
                        // With no variant set the result is null, which the import checks before
                        // use.
                        return Stream.of(icms00, icms10, icms20, icms30, icms40, icms51, icms60, icms70, icms90,
                                icmssn101, icmssn102, icmssn201, icmssn202, icmssn500, icmssn900).filter(Objects::nonNull).findFirst().orElse(null);
                    }

                    /**
                     * The fields the groups share; a group carries CST or, in the Simples Nacional, CSOSN.
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class Grupo {

                        /**
                         * The import joins orig with CST, or with CSOSN when CST is null, into one
                         * code. Any value left null by a missing tag becomes zero there.
                         */
                        protected String orig;
                        @XmlElement(name = "CST")
                        protected String cst;
                        @XmlElement(name = "CSOSN")
                        protected String csosn;
                        protected String vBC;
                        protected String pRedBC;
                        protected String pICMS;
                        protected String vICMS;
                        protected String vBCST;
                        protected String vICMSST;

                        public String getOrig() {
                            return orig;
                        }

                        public String getCST() {
                            return cst;
                        }

                        public String getCSOSN() {
                            return csosn;
                        }

                        public String getVBC() {
                            return vBC;
                        }

                        public String getPRedBC() {
                            return pRedBC;
                        }

                        public String getPICMS() {
                            return pICMS;
                        }

                        public String getVICMS() {
                            return vICMS;
                        }

                        public String getVBCST() {
                            return vBCST;
                        }

                        public String getVICMSST() {
                            return vICMSST;
                        }
                    }

                    /**
                     * Adds nothing to Grupo; it only gives its field a type of its own.
                     */
                    public static class ICMS60 extends Grupo {
                    }

                    public static class ICMSSN500 extends Grupo {
                    }
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class IPI {

                    /**
                     * Only the IPITrib variant is mapped. If the IPI element holds another
                     * variant, this stays null and the import keeps the item's IPI value at zero.
                     */
                    @XmlElement(name = "IPITrib")
                    protected IPITrib ipiTrib;

                    public IPITrib getIPITrib() {
                        return ipiTrib;
                    }

                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class IPITrib {

                        /**
                         * The one IPI amount the import reads for an item.
                         */
                        protected String vIPI;

                        public String getVIPI() {
                            return vIPI;
                        }
                    }
                }
            }
        }
    }
}

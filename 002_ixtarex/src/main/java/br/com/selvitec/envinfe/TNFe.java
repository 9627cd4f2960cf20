package br.com.selvitec.envinfe;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * NF-e document (element NFe of namespace http://www.portalfiscal.inf.br/nfe), with only the parts
 * the program reads: the note's number, its issuer, each item's product data and its ICMS group.
 * Other elements of a real NF-e are skipped when it is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TNFe")
public class TNFe {

    protected InfNFe infNFe;

    public InfNFe getInfNFe() {
        return infNFe;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class InfNFe {

        protected Ide ide;
        protected Emit emit;
        protected List<Det> det;

        public Ide getIde() {
            return ide;
        }

        public Emit getEmit() {
            return emit;
        }

        public List<Det> getDet() {
            if (det == null) {
                det = new ArrayList<>();
            }
            return det;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Ide {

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
                protected String vUnCom;
                protected String vProd;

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
            }

            /**
             * The tax groups of the item, each kept as the element it came in.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Imposto {

                @XmlElementRef(name = "ICMS", namespace = "http://www.portalfiscal.inf.br/nfe", type = JAXBElement.class, required = false)
                protected List<JAXBElement<?>> content;

                public List<JAXBElement<?>> getContent() {
                    if (content == null) {
                        content = new ArrayList<>();
                    }
                    return content;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class ICMS {

                    @XmlElement(name = "ICMS60")
                    protected ICMS60 icms60;
                    @XmlElement(name = "ICMSSN500")
                    protected ICMSSN500 icmssn500;

                    public ICMS60 getICMS60() {
                        return icms60;
                    }

                    public ICMSSN500 getICMSSN500() {
                        return icmssn500;
                    }

                    public static class ICMS60 {
                    }

                    public static class ICMSSN500 {
                    }
                }
            }
        }
    }
}

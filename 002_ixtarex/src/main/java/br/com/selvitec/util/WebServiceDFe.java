package br.com.selvitec.util;

import br.com.certificado.Certificado;

import org.ini4j.Ini;

/**
 * Dados para os servicos de DF-e: certificado, lista de servidores (.ini) e caminho do cacerts
 */
public class WebServiceDFe {

    private final Certificado certificado;
    private final Ini servidores;
    private final String cacerts;

    /**
     * Keeps the references as given; no null check, no copy.
     */
    public WebServiceDFe(Certificado certificado, Ini servidores, String cacerts) {
        this.certificado = certificado;
        this.servidores = servidores;
        this.cacerts = cacerts;
    }

    public Certificado getCertificado() {
        return certificado;
    }
}

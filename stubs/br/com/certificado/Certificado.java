// Stand-in for the outside certificate library (no served package has this API): a loaded PKCS#12 certificate.
package br.com.certificado;

import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class Certificado {

    private final PrivateKey chavePrivada;
    private final X509Certificate certificado;

    Certificado(PrivateKey chavePrivada, X509Certificate certificado) {
        this.chavePrivada = chavePrivada;
        this.certificado = certificado;
    }

    public PrivateKey getChavePrivada() {
        return chavePrivada;
    }

    public X509Certificate getCertificado() {
        return certificado;
    }

    public boolean isValido() {
        try {
            certificado.checkValidity();
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    public LocalDateTime getDataHoraVencimento() {
        return LocalDateTime.ofInstant(certificado.getNotAfter().toInstant(), ZoneId.systemDefault());
    }
}

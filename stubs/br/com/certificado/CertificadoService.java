// Stand-in for the outside certificate library (no served package has this API): loads PKCS#12 files and sets the JVM's SSL context.
package br.com.certificado;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CertificadoService {

    /**
     * Loads the first key entry of the PKCS#12 file. A missing file or a wrong password comes out
     * as a KeyStoreException with the reason (not an IOException, which the ERP's caller reports
     * as a settings-file fault).
     */
    public static Certificado getCertificadoPfx(String caminho, String senha) throws GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(caminho)) {
            ks.load(in, senha.toCharArray());
        } catch (IOException e) {
            throw new KeyStoreException("Certificado " + caminho + " não carregado: " + e.getMessage(), e);
        }
        for (String alias : Collections.list(ks.aliases())) {
            if (ks.isKeyEntry(alias)) {
                return new Certificado((PrivateKey) ks.getKey(alias, senha.toCharArray()), (X509Certificate) ks.getCertificate(alias));
            }
        }
        throw new KeyStoreException("Certificado " + caminho + " sem chave privada");
    }

    /**
     * Sets the JVM's default SSL context (and the HttpsURLConnection socket factory) to the
     * certificate's key and the trust store read from cacerts (JKS or PKCS12, password
     * "changeit"). Faults come out unchecked, as the callers' throws clauses allow no others.
     */
    public static void initCertificado(Certificado certificado, InputStream cacerts) {
        try (cacerts) {
            char[] senha = "changeit".toCharArray();
            KeyStore chaves = KeyStore.getInstance("PKCS12");
            chaves.load(null, null);
            chaves.setKeyEntry("certificado", certificado.getChavePrivada(), senha, new Certificate[]{certificado.getCertificado()});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(chaves, senha);

            KeyStore confiaveis = KeyStore.getInstance(KeyStore.getDefaultType());
            confiaveis.load(cacerts, senha);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(confiaveis);

            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Erro ao iniciar o certificado: " + e.getMessage(), e);
        }
    }
}

/*
 * Creates an RSA 2048 key pair with a self-signed certificate by running keytool, stores them in a
 * PKCS#12 file in the given folder, then loads that file through CertificadoService with the same
 * password.
 */
package br.com.valdevio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import java.nio.file.Path;

/** Certificado PKCS#12 gerado pelo keytool na pasta dada, para os testes. */
class CertificadoTeste {

    static Certificado gerar(Path dir) throws Exception {
        String pfx = dir.resolve("certificado.pfx").toString();
        // Uses the keytool of the running JDK, so the test does not depend on PATH; the
        // certificate is valid for two days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "teste",
                "-keyalg", "RSA", "-keysize", "2048", "-storetype", "PKCS12", "-keystore", pfx, "-storepass", "senha123",
                "-dname", "CN=TESTE:11222333000181", "-validity", "2").inheritIO().start();
        // waitFor blocks until keytool exits, and a nonzero exit fails the test before the file is
        // loaded.
        assertEquals(0, keytool.waitFor());
        return CertificadoService.getCertificadoPfx(pfx, "senha123");
    }
}

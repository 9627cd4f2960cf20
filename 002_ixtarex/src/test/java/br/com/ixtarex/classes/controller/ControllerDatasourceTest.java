package br.com.ixtarex.classes.controller;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.systechbase.domain.errors.ErroDatasource;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.licenca.ServidorLicenca;

class ControllerDatasourceTest {

    @Test
    void servidorDeLicencasRecusaLeituraEAtualizacao() throws Exception {
        // The address comes from licenca.url in 002_ixtarex/conf/config.properties.
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", userDir + "/002_ixtarex");
        HttpServer servidor = ServidorLicenca.iniciar(8091);
        try {
            ControllerDatasource controller = new ControllerDatasource();
            ErroDatasource erro = assertThrows(ErroDatasource.class, () -> controller.findById("LICENCAS", "11222333000181"));
            assertTrue(erro.getMessage().contains("/LICENCAS/11222333000181"), erro.getMessage());
            assertThrows(ErroDatasource.class, () -> controller.update("LICENCAS", Map.of("key", "11222333000181", "versao", "1.0")));
        } finally {
            servidor.stop(0);
            System.setProperty("user.dir", userDir);
        }
    }
}

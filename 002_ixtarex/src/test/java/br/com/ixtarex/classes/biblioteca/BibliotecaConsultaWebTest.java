/*
 * Starts a local HTTP server from ServidorCnpj and points the consulta.cnpj.url property at it. It
 * then checks that the three CNPJ lookups of BibliotecaConsultaWeb fill in the returned objects,
 * and that an unknown number gives null and shows a dialog.
 */
package br.com.ixtarex.classes.biblioteca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ixtarex.classes.FechaDialogos;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

import standin.cnpj.ServidorCnpj;

class BibliotecaConsultaWebTest {

    @Test
    void consultasPreenchemOsDadosEDesconhecidoMostraErro() throws Exception {
        HttpServer servidor = ServidorCnpj.iniciar(0);
        // Port 0 lets the system pick a free port, so the URL is built from the port the server
        // actually bound.
        System.setProperty("consulta.cnpj.url", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/v1/cnpj/");
        try {
            assertEquals("COMERCIAL BOA VISTA LTDA", BibliotecaConsultaWeb.ConsultaCnpj("11222333000181").getRazao_social());
            assertEquals("(83) 3341-2200", BibliotecaConsultaWeb.ConsultaCnpjCliente("44555666000181").getFone1());
            assertEquals("RUA MACIEL PINHEIRO", BibliotecaConsultaWeb.consultaCnpjContabilista("77888999000181").getEndereco());
            // Without durante, the modal dialog for the unknown CNPJ would block the call; the
            // text it returns carries that dialog's message.
            String dialogo = FechaDialogos.durante(() -> assertNull(BibliotecaConsultaWeb.ConsultaCnpj("11222333000100")));
            assertTrue(dialogo.contains("CNPJ não encontrado"), dialogo);
        } finally {
            servidor.stop(0);
        }
    }
}

package br.com.ixtarex.classes.utilitario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.biblioteca.Biblioteca;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DropBoxAPITest {

    @TempDir
    Path temp;

    @Test
    void pastaNaNuvemCriaEnviaListaEBaixa() throws Exception {
        System.setProperty("dropbox.pasta", temp.resolve("nuvem").toString());
        ConexaoDropBox conexao = new ConexaoDropBox("token");
        DropBoxAPI api = new DropBoxAPI();
        assertTrue(conexao.createFolder("/TABELAIBPT"));
        String dialogo = FechaDialogos.durante(() -> assertFalse(conexao.createFolder("/TABELAIBPT")));
        assertTrue(dialogo.contains("O caminho já existe"), dialogo);

        Path csv = Files.writeString(temp.resolve("ibpt.csv"), "codigo;ex;tipo\n01012100;;0\n");
        api.uploadFile(csv.toString(), "/TABELAIBPT/TabelaIBPTaxPB24.2.A.csv");
        assertEquals("TabelaIBPTaxPB24.2.A.csv", api.getVersaoTabelaIBPT());
        assertTrue(api.getTabelaIBPT("/TABELAIBPT/TabelaIBPTaxPB24.2.A.csv", temp + "/IBPT", "PB24.2.A.csv"));
        assertEquals(Files.readString(csv), Files.readString(temp.resolve("IBPT/PB24.2.A.csv")));
        assertEquals(Files.readString(csv), api.getFileToString("/TABELAIBPT", "/TabelaIBPTaxPB24.2.A.csv"));

        api.createFolder("/LICENCAS");
        assertFalse(api.seachFolderLicence("11222333000181"));
        api.createFolder("/LICENCAS/" + Biblioteca.encode("11222333000181"));
        assertTrue(api.seachFolderLicence("11222333000181"));
    }
}

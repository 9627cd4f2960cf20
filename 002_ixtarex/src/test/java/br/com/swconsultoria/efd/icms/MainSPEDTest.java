/*
 * Seeds February and March rows, drives the SPED dialog on the Swing thread, and then checks the
 * file it writes in DominiosDocs: the participant, unit, C190 and 1600 lines, and the 9900, 9999
 * and C990 counts. The second test calls Main's private monthly check twice through reflection and
 * expects one control row and one file for the month. The database setup runs once before both
 * tests and the restore once after them. The folder field is shared by both tests.
 */
package br.com.swconsultoria.efd.icms;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.view.gui.Main;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Properties;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static br.com.ixtarex.classes.FechaDialogos.campo;
import static br.com.ixtarex.classes.FechaDialogos.sql;
import static org.junit.jupiter.api.Assertions.*;

/**
 * SPED Fiscal file through MainSPED.confirmar (rows of February 1914, which no other test uses) and
 * through Main's monthly check, against the Firebird that .ci/firebird.sh starts.
 */
class MainSPEDTest {

    /**
     * Folder under the working directory where both tests look for the written files; set once
     * before any test runs.
     */
    private static Path pasta;

    @BeforeAll
    static void migrar() {
        FechaDialogos.migrar();
        pasta = Paths.get(System.getProperty("user.dir"), "DominiosDocs");
    }

    @AfterAll
    static void restaurar() {
        FechaDialogos.restaurar();
    }

    @Test
    void confirmarEscreveOArquivoDoPeriodo() throws Exception {
        // Clears rows left by an earlier run so the keys can be inserted again; item rows go
        // before the notes they point to.
        sql("DELETE FROM NFCE_ITEM WHERE NUMERO_SERIE = 1914001");
        sql("DELETE FROM NFCE WHERE CODIGO_NOTA_FISCAL IN (1914001, 1914002)");
        sql("DELETE FROM NFE_ITEM_COMPRA WHERE NUMERO_NFE IN (1914001, 1914003)");
        sql("DELETE FROM NFE_COMPRA WHERE NUMERO_NFE IN (1914001, 1914002, 1914003)");
        // UPDATE OR INSERT lets the same unit row be written again on every run without a key
        // clash.
        sql("UPDATE OR INSERT INTO UNIDADES_MEDIDA (CODIGO, SIMBOLO, DESCRICAO) VALUES (1914, 'CX1914', 'CAIXA DE MARCO')");
        // CLIENTE rows are not cleared first, so codes change per run; the assertions use the
        // codes that RETURNING gives back.
        int fornecedor = sql("INSERT INTO CLIENTE (NOME, CNPJ, CODIGO_CIDADE) VALUES ('FORNECEDOR 1914', '19.140.000/0001-91', 2507507) RETURNING CODIGO");
        int pessoa = sql("INSERT INTO CLIENTE (NOME, CPF, CODIGO_CIDADE) VALUES ('PRODUTOR 1914', '123.456.789-09', 2507507) RETURNING CODIGO");
        // One supplier with a CNPJ and one with a CPF, so both forms of the 0150 line are checked.
        sql("INSERT INTO NFE_COMPRA (NUMERO_NFE, CODIGO_CLIENTE_FORNECEDOR, DATA_DIGITACAO) VALUES (1914001, ?, '1914-02-10')", fornecedor);
        sql("INSERT INTO NFE_COMPRA (NUMERO_NFE, CODIGO_CLIENTE_FORNECEDOR, DATA_DIGITACAO) VALUES (1914002, ?, '1914-02-11')", pessoa);
        // A note of March, whose unit must stay out of February's 0190 lines.
        sql("INSERT INTO NFE_COMPRA (NUMERO_NFE, CODIGO_CLIENTE_FORNECEDOR, DATA_DIGITACAO) VALUES (1914003, ?, '1914-03-10')", fornecedor);
        sql("INSERT INTO NFE_ITEM_COMPRA (NUMERO_NFE, CODIGO_UNIDADE, CODIGO_CFOP, VLR_TOTAL) VALUES (1914003, 1914, 1102, 10)");
        // Total 100 less discount 10 gives base 90, and 18% of 90 is 16.2, which the first C190
        // line expects as 90,00 and 16,20.
        sql("INSERT INTO NFE_ITEM_COMPRA (NUMERO_NFE, CODIGO_UNIDADE, CODIGO_CFOP, ICMS_CST, ICMS_PERC, VLR_TOTAL, VLR_DESCONTO, VLR_DESPESA, ICMS_BC, "
                + "ICMS_VLR, ICMS_ST_BC, ICMS_ST_VLR, REDBASE, IPI_VLR) VALUES (1914001, 1, 1102, '000', 18, 100, 10, 0, 90, 16.2, 0, 0, 0, 0)");
        // Credit 50 here and debit 20 in the next note are the two amounts the 1600 line must
        // carry.
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, NUMERO_DOCUMENTO_FISCAL, DATA_EMISSAO, VALOR_TOTAL, VALOR_TOTAL_DESCONTO, VALOR_CREDITO, STATUS) "
                + "VALUES (1914001, 1914001, '1914-02-05', 50, 0, 50, 'A')");
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, NUMERO_DOCUMENTO_FISCAL, DATA_EMISSAO, VALOR_TOTAL, VALOR_TOTAL_DESCONTO, VALOR_DEBITO, STATUS) "
                + "VALUES (1914002, 1914002, '1914-02-06', 20, 0, 20, 'A')");
        // Of the three items, only the two not cancelled count: 30 + 20 = 50 in the second C190
        // line, and the cancelled 45 must be left out.
        String item = "INSERT INTO NFCE_ITEM (NUMERO_SERIE, CODIGO_CFOP, CODIGO_SIT_TRIB_SN, ALIQUOTA_ICMS, VALOR_TOTAL_LIQUIDO, CANCELADO) VALUES (1914001, 5102, '102', 0, ?, ?)";
        sql(item, 30, "N");
        sql(item, 20, "N");
        sql(item, 45, "S");

        // One-slot array so the lambda run on the Swing thread can hand the dialog back.
        MainSPED[] tela = new MainSPED[1];
        SwingUtilities.invokeAndWait(() -> tela[0] = new MainSPED(null, new Properties()));
        JFormattedTextField inicio = campo(tela[0], "dataInicio"), fim = campo(tela[0], "dataFinal");
        SwingUtilities.invokeAndWait(() -> {
            inicio.setText("01/02/1914");
            fim.setText("28/02/1914");
            assertTrue(tela[0].confirmar());
            tela[0].dispose();
        });

        // The file name is built from the period's first and last day as ddMMyyyy.
        List<String> linhas = Files.readAllLines(pasta.resolve("SPED_01021914_28021914.txt"), StandardCharsets.ISO_8859_1);
        assertTrue(linhas.stream().anyMatch(l -> l.startsWith("|0150|" + fornecedor + "|FORNECEDOR 1914|01058|19140000000191||")));
        // The second argument prints the whole file when the line is missing.
        assertTrue(linhas.stream().anyMatch(l -> l.startsWith("|0150|" + pessoa + "|PRODUTOR 1914|01058||12345678909|")), String.join("\n", linhas));
        assertTrue(linhas.contains("|0190|UN|UNIDADE|"));
        assertFalse(linhas.contains("|0190|CX1914|CAIXA DE MARCO|"));
        assertTrue(linhas.contains("|C190|000|1102|18,00|90,00|90,00|16,20|0,00|0,00|0,00|0,00||"));
        assertTrue(linhas.contains("|C190|102|5102|0,00|50,00|0,00|0,00|0,00|0,00|0,00|0,00||"));
        assertTrue(linhas.contains("|1600||50,00|20,00|"));
        int soma = 0;
        // Splitting "|9900|C190|2|" gives "", "9900", "C190", "2", so field 2 is the register and
        // field 3 its count, which must match the lines that start with that register.
        for (String linha : linhas.stream().filter(l -> l.startsWith("|9900|")).toList()) {
            String[] campos = linha.split("\\|");
            assertEquals(Integer.parseInt(campos[3]), linhas.stream().filter(l -> l.startsWith("|" + campos[2] + "|")).count(), linha);
            soma += Integer.parseInt(campos[3]);
        }
        // The counts must add up to every line, so each register in the file has its 9900 line.
        assertEquals(linhas.size(), soma);
        assertEquals("|9999|" + linhas.size() + "|", linhas.get(linhas.size() - 1));
        // C990 counts every block C line, itself included.
        assertEquals("|C990|" + linhas.stream().filter(l -> l.startsWith("|C")).count() + "|", linhas.stream().filter(l -> l.startsWith("|C990|")).findFirst().get());
    }

    @Test
    void verificacaoMensalGeraOArquivoUmaVez() throws Exception {
        // Shared condition for control rows of the current month; they are deleted first so the
        // check finds none.
        String doMes = " FROM CONTROLE_ENVIO_SPED WHERE EXTRACT(YEAR FROM DATA_ENVIO) = EXTRACT(YEAR FROM CURRENT_DATE) "
                + "AND EXTRACT(MONTH FROM DATA_ENVIO) = EXTRACT(MONTH FROM CURRENT_DATE)";
        sql("DELETE" + doMes);
        LocalDate mes = LocalDate.now().minusMonths(1);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("ddMMyyyy");
        // Expected file covers the previous month from its first to its last day.
        Path arquivo = pasta.resolve("SPED_" + mes.withDayOfMonth(1).format(f) + "_" + mes.withDayOfMonth(mes.lengthOfMonth()).format(f) + ".txt");
        Files.deleteIfExists(arquivo);
        Properties prop = Biblioteca.getProp(System.getProperty("user.dir") + "/conf/config.properties");
        prop.setProperty("op.enviar.sped.auto", "S");
        prop.setProperty("op.enviar.sped.dia", "1");
        Main[] main = new Main[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new Main());
        main[0].setProperties(prop);
        // The check is private, so it is reached through reflection.
        Method verificacao = Main.class.getDeclaredMethod("checkEnvioSpedAuto");
        verificacao.setAccessible(true);

        verificacao.invoke(main[0]);
        // Polls up to 600 times at 100 ms, so about 60 s, because the control row is written after
        // invoke returns.
        for (int i = 0; i < 600 && sql("SELECT COUNT(*)" + doMes) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, sql("SELECT COUNT(*)" + doMes));
        assertTrue(Files.exists(arquivo));

        Files.delete(arquivo);
        // Second call in the same month, with the file removed: after 2 s there must still be no
        // file and only one control row.
        verificacao.invoke(main[0]);
        Thread.sleep(2000);
        assertFalse(Files.exists(arquivo));
        assertEquals(1, sql("SELECT COUNT(*)" + doMes));
        SwingUtilities.invokeAndWait(main[0]::dispose);
    }
}

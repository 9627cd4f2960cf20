/*
 * The BeforeAll method points user.dir at the ERP folder and migrates once before any test;
 * AfterAll puts user.dir back. Each test writes its own rows through sql, or a file in a temporary
 * folder, and reads the results back through the DAOs. A failed insert is observed through the
 * ErroGUI window it opens.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.beans.CardModel;
import br.com.ixtarex.classes.beans.Categoria;
import br.com.ixtarex.classes.beans.FaturamentoDashboard;
import br.com.ixtarex.classes.beans.Ibpt;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.view.gui.ErroGUI;

import java.awt.Window;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static br.com.ixtarex.classes.FechaDialogos.sql;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The data-layer rules that no screen test reaches: the dashboard's monthly sums, the IBPT import and
 * the error dialog on a database error, against the Firebird that .ci/firebird.sh starts.
 */
class DadosErpTest {

    @BeforeAll
    static void migrar() {
        FechaDialogos.migrar();
    }

    @AfterAll
    static void restaurar() {
        FechaDialogos.restaurar();
    }

    @Test
    void dashboard() throws Exception {
        // Removes the 2001 rows and the current-date row 2001999 left by an earlier run, so the
        // monthly sums and the sales count start from known rows.
        sql("DELETE FROM NFCE WHERE EXTRACT(YEAR FROM DATA_EMISSAO) = 2001 OR CODIGO_NOTA_FISCAL = 2001999");
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001001, '2001-03-05', 10.50, 'A')");
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001002, '2001-03-20', 20.00, 'A')");
        // The status C row must be left out of the sums: March is 10.50 + 20.00 = 30.5, not 129.5.
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001003, '2001-03-21', 99.00, 'C')");
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001004, '2001-05-02', 5.00, 'A')");
        DashboardDAO dashboardDAO = new DashboardDAO();
        List<FaturamentoDashboard> meses = dashboardDAO.faturamentoPorMes("2001");
        // Only months with rows appear, in month order: March 30.5 and May 5.0.
        assertEquals(List.of(new FaturamentoDashboard(3, 30.5), new FaturamentoDashboard(5, 5.0)), meses);

        CardModel antes = dashboardDAO.getCardTotalVendasMes();
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001999, CURRENT_DATE, 1.00, 'A')");
        // The card is null when the month has no sale, counted here as 0; the one new status A row
        // dated today must raise the count by exactly one.
        int vendas = antes == null ? 0 : Integer.parseInt(antes.getValor());
        assertEquals(String.valueOf(vendas + 1), dashboardDAO.getCardTotalVendasMes().getValor());
    }

    @Test
    void importaTabelaIbpt(@TempDir Path pasta) throws Exception {
        Path arquivo = pasta.resolve("PB24.1.A.csv");
        // A header line, then one row per NCM; the versao column holds 24.1.A, which
        // getVersaoTabelaIBPT must return after the import.
        Files.write(arquivo, List.of(
                "codigo;ex;tipo;descricao;nacionalfederal;importadosfederal;estadual;municipal;vigenciainicio;vigenciafim;chave;versao;fonte",
                "01012100;;0;Cavalos reprodutores;4.20;6.00;18.00;0.00;01/01/2024;31/03/2024;A1B2C3;24.1.A;IBPT",
                "22021000;;0;Águas minerais;13.45;15.45;18.00;0.00;01/01/2024;31/03/2024;A1B2C3;24.1.A;IBPT"));
        UtilsDAO utilsDAO = new UtilsDAO();
        assertTrue(utilsDAO.atualizarTabelaIBPT(arquivo.toString(), "PB"));
        List<Ibpt> tabela = new IbptDAO().listar();
        // Only these two NCMs are expected, so the import must leave none of the table's earlier
        // rows.
        assertEquals(List.of("01012100", "22021000"), tabela.stream().map(Ibpt::getNcm).toList());
        // BigDecimal.equals compares scale too, so the value must come back as 13.45 with two
        // decimals.
        assertEquals(new BigDecimal("13.45"), tabela.get(1).getAliq_nacional_federal());
        assertEquals("24.1.A", utilsDAO.getVersaoTabelaIBPT());
    }

    @Test
    void erroDoBancoMostraErroGUI() throws Exception {
        AtomicBoolean inserido = new AtomicBoolean(true);
        // The description is longer than the column, so the insert fails in the database.
        Thread insercao = new Thread(() -> inserido.set(new CategoriaDAO().inserir(new Categoria(0, "X".repeat(100)))));
        insercao.start();
        ErroGUI erro = null;
        // Polls up to 100 times, 100 ms apart, about ten seconds, for a showing ErroGUI.
        for (int i = 0; i < 100 && erro == null; i++) {
            Thread.sleep(100);
            erro = (ErroGUI) Arrays.stream(Window.getWindows()).filter(w -> w instanceof ErroGUI && w.isShowing()).findFirst().orElse(null);
        }
        assertNotNull(erro);
        assertEquals("Erro", erro.getTitle());
        assertTrue(FechaDialogos.texto(erro).contains(Mensagem.ERRO_INSERIR.toString()));
        ErroGUI dialogo = erro;
        // Hiding the window on the event thread lets the blocked inserir return; join then waits
        // at most ten seconds for it.
        SwingUtilities.invokeAndWait(() -> dialogo.setVisible(false));
        insercao.join(10000);
        // The flag starts true, so false proves inserir itself returned false.
        assertFalse(inserido.get());

        // A date that can't be read fails before the connection opens; the finally still returns false.
        boolean[] alterado = {true};
        // durante closes any modal dialog the failure opens, so the call can't block the test.
        FechaDialogos.durante(() -> alterado[0] = new CrediarioDAO().alterarDataVencimento(1, 1, 1, "amanhã"));
        assertFalse(alterado[0]);
    }
}

/*
 * Imports purchase NF-e XML files through DocumentoView. A click on its first button opens a
 * JFileChooser, the test picks a file it wrote to a temp folder, and the results are then checked
 * in the database, in the view's table and in the SPED file. One DocumentoView is built and shown
 * before all tests and disposed after them, so every test imports through the same window. nota
 * builds an NFe document from item fragments made by item, and one test wraps that document in
 * nfeProc. Note numbers and CNPJs come from nanoTime.
 */
package br.com.selvitec.view.gui;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.dao.UsuarioDAO;
import br.com.ixtarex.view.gui.ErroGUI;
import br.com.ixtarex.view.gui.Main;
import br.com.swconsultoria.efd.icms.MainSPED;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static br.com.ixtarex.classes.FechaDialogos.campo;
import static br.com.ixtarex.classes.FechaDialogos.sql;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The purchase NF-e import driven through DocumentoView's button and file chooser, against the
 * Firebird that .ci/firebird.sh starts.
 */
class DocumentoViewTest {

    /**
     * Shared by all tests; it is set in abrir and disposed in fechar.
     */
    private static DocumentoView tela;

    @BeforeAll
    static void abrir() throws Exception {
        FechaDialogos.migrar();
        SwingUtilities.invokeAndWait(() -> {
            Main main = new Main();
            main.setUsuario(new UsuarioDAO().get("1"));
            tela = new DocumentoView(main);
            tela.setVisible(true);
        });
    }

    @AfterAll
    static void fechar() throws Exception {
        SwingUtilities.invokeAndWait(tela::dispose);
        FechaDialogos.restaurar();
    }

    private static <T> T componente(Container pai, Class<T> tipo) {
        for (Component c : pai.getComponents()) {
            // Returns the first match found depth-first; a container's children are searched only
            // when the container itself does not match.
            T achado = tipo.isInstance(c) ? tipo.cast(c) : c instanceof Container ? componente((Container) c, tipo) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    private static <T extends Window> T janela(Class<T> tipo, Class<?> conteudo) throws InterruptedException {
        // Polls up to 100 times at 100 ms intervals, about 10 s, before failing.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing() && componente(w, conteudo) != null) {
                    return tipo.cast(w);
                }
            }
            Thread.sleep(100);
        }
        // fail has a generic return type, so its call can be returned here; it always throws.
        return fail("janela não apareceu");
    }

    /**
     * Clicks "Importar NF-e", picks the file in the chooser and waits for the import to end (or
     * for a dialog it opens).
     */
    private static void importar(Path arquivo) throws Exception {
        // The first JButton directly in the content pane is the one clicked to import.
        JButton importar = (JButton) Arrays.stream(tela.getContentPane().getComponents()).filter(c -> c instanceof JButton).findFirst().get();
        // invokeLater keeps the test thread free to find the chooser and approve a file while the
        // click is still running on the event thread.
        SwingUtilities.invokeLater(importar::doClick);
        // The showing JDialog that holds a JFileChooser is the chooser's window.
        JFileChooser seletor = componente(janela(JDialog.class, JFileChooser.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            seletor.setSelectedFile(arquivo.toFile());
            seletor.approveSelection();
        });
        // An empty invokeAndWait returns only after the event thread has run the tasks queued
        // before it, which lets the import finish or its dialog open before the checks.
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * A plain name becomes a default item (CFOP 5102, vProd 25.00, ICMS00); a string starting with
     * "<det>" is inserted as it stands. The file is named after the note number.
     */
    private static Path nota(Path pasta, String cnpj, int numero, String... produtos) throws Exception {
        StringBuilder itens = new StringBuilder();
        for (String produto : produtos) {
            itens.append(produto.startsWith("<det>") ? produto : item(produto, "5102", "<vProd>25.00</vProd>", "<ICMS00><orig>0</orig><CST>00</CST></ICMS00>", ""));
        }
        return Files.writeString(pasta.resolve(numero + ".xml"), "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\"><infNFe versao=\"4.00\">"
                + "<ide><nNF>" + numero + "</nNF></ide><emit><CNPJ>" + cnpj + "</CNPJ><xNome>FORNECEDOR " + cnpj + "</xNome>"
                + "<enderEmit><xLgr>RUA A</xLgr><nro>1</nro><xBairro>CENTRO</xBairro><xMun>JOAO PESSOA</xMun><UF>PB</UF>"
                + "<CEP>58000000</CEP><fone>8332221111</fone></enderEmit><IE>161234567</IE></emit>" + itens + "</infNFe></NFe>");
    }

    @Test
    void duasNotasDoMesmoFornecedor(@TempDir Path pasta) throws Exception {
        long unico = System.nanoTime();
        // Zero-padded to 14 digits, e.g. 123456789 becomes "00000123456789".
        String cnpj = String.format("%014d", unico % 100000000000000L);
        // Gives a number from 1 to 400000000, below the range the authorised-note test uses.
        int primeira = (int) (unico % 400000000) + 1;
        String agua = "AGUA " + unico;
        String suco = "SUCO " + unico;
        // A service taxed only by ISSQN carries no ICMS element.
        String servico = "<det><prod><xProd>FRETE " + unico + "</xProd><NCM>22021000</NCM><CFOP>5102</CFOP><vUnCom>40.00</vUnCom><vProd>40.00</vProd></prod>"
                + "<imposto><ISSQN><vBC>40.00</vBC></ISSQN></imposto></det>";

        importar(nota(pasta, cnpj, primeira, agua));
        // The second note, from the same supplier, repeats agua; the checks expect one supplier
        // row and one agua product row, not two.
        importar(nota(pasta, cnpj, primeira + 1, agua, suco, servico));

        assertEquals(1, sql("SELECT COUNT(*) FROM CLIENTE WHERE CNPJ = ? AND EFORNECEDOR = 'S'", cnpj));
        assertEquals(1, sql("SELECT COUNT(*) FROM PRODUTO P JOIN CFOP C ON C.CODIGO = P.CFOP WHERE P.DESCRICAO = ? AND P.NCM = '22021000' AND C.CFOP = '5102'", agua));
        assertEquals(1, sql("SELECT COUNT(*) FROM PRODUTO WHERE DESCRICAO = ?", suco));
        // The second note's three items, the service included, all reach NFE_ITEM_COMPRA.
        assertEquals(3, sql("SELECT COUNT(*) FROM NFE_ITEM_COMPRA WHERE NUMERO_NFE = ?", primeira + 1));
        // The service with no ICMS element is stored with a rate of 0.
        assertEquals(1, sql("SELECT COUNT(*) FROM PRODUTO WHERE DESCRICAO = ? AND ALIQUOTA_PERCENTUAL = 0", "FRETE " + unico));
        JTable notas = componente(tela.getContentPane(), JTable.class);
        List<Object> numeros = new ArrayList<>();
        for (int i = 0; i < notas.getRowCount(); i++) {
            numeros.add(notas.getValueAt(i, 0));
        }
        // containsAll, because the shared table can also list notes from other tests and runs.
        assertTrue(numeros.containsAll(List.of(primeira, primeira + 1)));
    }

    /**
     * An authorised file (nfeProc) with ICMS00, ICMSSN102 and ICMS70 items and IPI: its values reach
     * NFE_ITEM_COMPRA and, with the note moved to a day of its own, the SPED file's C190 and E110.
     */
    @Test
    void notaAutorizadaComImpostosChegaAoSped(@TempDir Path pasta) throws Exception {
        // Gives a number from 400000001 to 800000000, so it never matches a note from the other
        // test.
        int numero = (int) (System.nanoTime() % 400000000) + 400000001;
        String produto = "PRODUTO " + numero;
        // %s takes each item's vIPI value.
        String ipi = "<IPI><cEnq>999</cEnq><IPITrib><CST>50</CST><vIPI>%s</vIPI></IPITrib></IPI>";
        // Item A: 100 − 10 discount + 5 other = base 95, and 95 × 18% = 17.10. Item C: 200 with
        // the base cut by 20% gives 160, and 160 × 18% = 28.80; ST on 240 at 18% is 43.20, less
        // 28.80, which gives 14.40.
        String itens = item(produto + " A", "5102", "<vProd>100.00</vProd><vDesc>10.00</vDesc><vOutro>5.00</vOutro>",
                "<ICMS00><orig>0</orig><CST>00</CST><modBC>3</modBC><vBC>95.00</vBC><pICMS>18.00</pICMS><vICMS>17.10</vICMS></ICMS00>", ipi.formatted("9.50"))
                + item(produto + " B", "5102", "<vProd>50.00</vProd>", "<ICMSSN102><orig>0</orig><CSOSN>102</CSOSN></ICMSSN102>", ipi.formatted("2.00"))
                + item(produto + " C", "5405", "<vProd>200.00</vProd>", "<ICMS70><orig>0</orig><CST>70</CST><pRedBC>20.00</pRedBC><vBC>160.00</vBC>"
                        + "<pICMS>18.00</pICMS><vICMS>28.80</vICMS><vBCST>240.00</vBCST><pICMSST>18.00</pICMSST><vICMSST>14.40</vICMSST></ICMS70>", "");
        Path nota = nota(pasta, "19150000000191", numero, itens);
        // The note is rewritten as nfeProc with a protNFe of cStat 100; the namespace is taken off
        // the inner NFe and declared on nfeProc instead.
        importar(Files.writeString(nota, "<nfeProc versao=\"4.00\" xmlns=\"http://www.portalfiscal.inf.br/nfe\">"
                + Files.readString(nota).replace(" xmlns=\"http://www.portalfiscal.inf.br/nfe\"", "")
                + "<protNFe versao=\"4.00\"><infProt><cStat>100</cStat></infProt></protNFe></nfeProc>"));

        List<String> linhas = new ArrayList<>();
        // ICMS_CST is sorted as text, so "000" < "0102" < "070"; the stored code puts the origin
        // digit before the CST or CSOSN.
        try (Connection c = ConexaoBanco.conexao(); PreparedStatement ps = c.prepareStatement("SELECT ICMS_CST, ICMS_PERC, VLR_TOTAL, VLR_DESCONTO, "
                + "VLR_DESPESA, ICMS_BC, ICMS_VLR, ICMS_ST_BC, ICMS_ST_VLR, REDBASE, IPI_VLR FROM NFE_ITEM_COMPRA WHERE NUMERO_NFE = ? ORDER BY ICMS_CST")) {
            ps.setInt(1, numero);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                StringBuilder linha = new StringBuilder(rs.getString(1));
                // toPlainString keeps the scale, so values print as 18.00 rather than 18.
                for (int i = 2; i <= 11; i++) {
                    linha.append(' ').append(rs.getBigDecimal(i).toPlainString());
                }
                linhas.add(linha.toString());
            }
        }
        // Any other note on this day is removed and this one is moved there, so the one-day SPED
        // below covers only it.
        sql("DELETE FROM NFE_ITEM_COMPRA WHERE NUMERO_NFE IN (SELECT NUMERO_NFE FROM NFE_COMPRA WHERE DATA_DIGITACAO = '1915-03-10')");
        sql("DELETE FROM NFE_COMPRA WHERE DATA_DIGITACAO = '1915-03-10'");
        sql("UPDATE NFE_COMPRA SET DATA_DIGITACAO = '1915-03-10' WHERE NUMERO_NFE = ?", numero);
        assertEquals(List.of("000 18.00 100.00 10.00 5.00 95.00 17.10 0.00 0.00 0.00 9.50",
                "0102 0.00 50.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 2.00",
                "070 18.00 200.00 0.00 0.00 160.00 28.80 240.00 14.40 20.00 0.00"), linhas);

        MainSPED[] sped = new MainSPED[1];
        // MainSPED is built on the event thread with no parent and empty Properties.
        SwingUtilities.invokeAndWait(() -> sped[0] = new MainSPED(null, new Properties()));
        JFormattedTextField inicio = campo(sped[0], "dataInicio"), fim = campo(sped[0], "dataFinal");
        SwingUtilities.invokeAndWait(() -> {
            inicio.setText("10/03/1915");
            fim.setText("10/03/1915");
            // confirmar must return true for the file to be checked below.
            assertTrue(sped[0].confirmar());
            sped[0].dispose();
        });
        // The file is named after the date range, under DominiosDocs in the working directory, and
        // read as ISO-8859-1.
        List<String> arquivo = Files.readAllLines(Paths.get(System.getProperty("user.dir"), "DominiosDocs", "SPED_10031915_10031915.txt"), StandardCharsets.ISO_8859_1);
        // In E110, 45,90 = 17,10 + 28,80, the ICMS of items A and C; the Simples item adds none.
        assertTrue(arquivo.containsAll(List.of("|C190|000|5102|18,00|95,00|95,00|17,10|0,00|0,00|0,00|9,50||",
                "|C190|0102|5102|0,00|50,00|0,00|0,00|0,00|0,00|0,00|2,00||",
                "|C190|070|5405|18,00|200,00|160,00|28,80|240,00|14,40|32,00|0,00||",
                "|E110|0,00|0,00|0,00|0,00|45,90|0,00|0,00|0,00|0,00|0,00|0,00|0,00|45,90|0,00|")), String.join("\n", arquivo));
    }

    private static String item(String produto, String cfop, String valores, String icms, String ipi) {
        // Every item has the same NCM and vUnCom; the icms fragment goes inside <ICMS>, and the
        // ipi fragment follows it.
        return "<det><prod><xProd>" + produto + "</xProd><NCM>22021000</NCM><CFOP>" + cfop + "</CFOP><vUnCom>1.00</vUnCom>" + valores + "</prod>"
                + "<imposto><ICMS>" + icms + "</ICMS>" + ipi + "</imposto></det>";
    }

    @Test
    void arquivoQueNaoENFeMostraErro(@TempDir Path pasta) throws Exception {
        // A well-formed XML file whose root is not an NF-e.
        importar(Files.writeString(pasta.resolve("pedido.xml"), "<pedido><numero>1</numero></pedido>"));
        // Waits for a showing ErroGUI; Component.class makes any content enough to match.
        ErroGUI erro = janela(ErroGUI.class, Component.class);
        assertTrue(FechaDialogos.texto(erro).contains("Erro ao importar a NF-e!"));
        // The error window is hidden rather than disposed.
        SwingUtilities.invokeAndWait(() -> erro.setVisible(false));
    }
}

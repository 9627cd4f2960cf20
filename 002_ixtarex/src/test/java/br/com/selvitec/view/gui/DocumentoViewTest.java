package br.com.selvitec.view.gui;

import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.dao.UsuarioDAO;
import br.com.ixtarex.classes.migration.FlywayMigration;
import br.com.ixtarex.view.gui.ErroGUI;
import br.com.ixtarex.view.gui.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The purchase NF-e import driven through DocumentoView's button and file chooser, against the
 * Firebird that .ci/firebird.sh starts.
 */
class DocumentoViewTest {

    private static String pastaOriginal;
    private static DocumentoView tela;

    @BeforeAll
    static void abrir() throws Exception {
        pastaOriginal = System.getProperty("user.dir");
        System.setProperty("user.dir", Paths.get("002_ixtarex").toAbsolutePath().toString());
        FlywayMigration.migrate();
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
        System.setProperty("user.dir", pastaOriginal);
    }

    private static <T> T componente(Container pai, Class<T> tipo) {
        for (Component c : pai.getComponents()) {
            T achado = tipo.isInstance(c) ? tipo.cast(c) : c instanceof Container ? componente((Container) c, tipo) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    private static <T extends Window> T janela(Class<T> tipo, Class<?> conteudo) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing() && componente(w, conteudo) != null) {
                    return tipo.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return fail("janela não apareceu");
    }

    /**
     * Clicks "Importar NF-e", picks the file in the chooser and waits for the import to end (or
     * for a dialog it opens).
     */
    private static void importar(Path arquivo) throws Exception {
        JButton importar = (JButton) Arrays.stream(tela.getContentPane().getComponents()).filter(c -> c instanceof JButton).findFirst().get();
        SwingUtilities.invokeLater(importar::doClick);
        JFileChooser seletor = componente(janela(JDialog.class, JFileChooser.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            seletor.setSelectedFile(arquivo.toFile());
            seletor.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> {});
    }

    private static Path nota(Path pasta, String cnpj, int numero, String... produtos) throws Exception {
        StringBuilder itens = new StringBuilder();
        for (String produto : produtos) {
            itens.append("<det><prod><xProd>").append(produto).append("</xProd><NCM>22021000</NCM><CFOP>5102</CFOP>")
                    .append("<vUnCom>2.50</vUnCom><vProd>25.00</vProd></prod><imposto><ICMS><ICMS00><CST>00</CST></ICMS00></ICMS></imposto></det>");
        }
        return Files.writeString(pasta.resolve(numero + ".xml"), "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\"><infNFe versao=\"4.00\">"
                + "<ide><nNF>" + numero + "</nNF></ide><emit><CNPJ>" + cnpj + "</CNPJ><xNome>FORNECEDOR " + cnpj + "</xNome>"
                + "<enderEmit><xLgr>RUA A</xLgr><nro>1</nro><xBairro>CENTRO</xBairro><xMun>JOAO PESSOA</xMun><UF>PB</UF>"
                + "<CEP>58000000</CEP><fone>8332221111</fone></enderEmit><IE>161234567</IE></emit>" + itens + "</infNFe></NFe>");
    }

    private static int contar(String sql, Object valor) throws Exception {
        try (Connection c = ConexaoBanco.conexao(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setObject(1, valor);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void duasNotasDoMesmoFornecedor(@TempDir Path pasta) throws Exception {
        long unico = System.nanoTime();
        String cnpj = String.format("%014d", unico % 100000000000000L);
        int primeira = (int) (unico % 400000000) + 1;
        String agua = "AGUA " + unico;
        String suco = "SUCO " + unico;

        importar(nota(pasta, cnpj, primeira, agua));
        importar(nota(pasta, cnpj, primeira + 1, agua, suco));

        assertEquals(1, contar("SELECT COUNT(*) FROM CLIENTE WHERE CNPJ = ? AND EFORNECEDOR = 'S'", cnpj));
        assertEquals(1, contar("SELECT COUNT(*) FROM PRODUTO P JOIN CFOP C ON C.CODIGO = P.CFOP WHERE P.DESCRICAO = ? AND P.NCM = '22021000' AND C.CFOP = '5102'", agua));
        assertEquals(1, contar("SELECT COUNT(*) FROM PRODUTO WHERE DESCRICAO = ?", suco));
        assertEquals(2, contar("SELECT COUNT(*) FROM NFE_ITEM_COMPRA WHERE NUMERO_NFE = ?", primeira + 1));
        JTable notas = componente(tela.getContentPane(), JTable.class);
        List<Object> numeros = new ArrayList<>();
        for (int i = 0; i < notas.getRowCount(); i++) {
            numeros.add(notas.getValueAt(i, 0));
        }
        assertTrue(numeros.containsAll(List.of(primeira, primeira + 1)));
    }

    @Test
    void arquivoQueNaoENFeMostraErro(@TempDir Path pasta) throws Exception {
        importar(Files.writeString(pasta.resolve("pedido.xml"), "<pedido><numero>1</numero></pedido>"));
        ErroGUI erro = janela(ErroGUI.class, Component.class);
        assertEquals("Erro ao importar a NF-e!", erro.getTitle());
        SwingUtilities.invokeAndWait(() -> erro.setVisible(false));
    }
}

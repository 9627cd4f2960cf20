/*
 * Seeds two sales for caixa 1913, whose number is 7: one in January and one in February. It also
 * adds three items of one product, one of them cancelled. On the event thread it then fills
 * PainelOperacoes's two date fields and clicks Pesquisar. A January range must list only the first
 * sale, with its net value, and selecting that sale must list only its uncancelled item. A range
 * with no sales must empty both tables. busca collects components of a type depth-first, and the
 * two tables are told apart by their model.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.dao.UsuarioDAO;
import br.com.ixtarex.classes.tablemodel.NFCeTableModel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static br.com.ixtarex.classes.FechaDialogos.sql;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Movimento do Caixa through PainelOperacoes against the Firebird that .ci/firebird.sh starts, on
 * sales of January 1913 that no other test uses.
 */
class PainelOperacoesTest {

    @BeforeAll
    static void migrar() {
        FechaDialogos.migrar();
    }

    @AfterAll
    static void restaurar() {
        FechaDialogos.restaurar();
    }

    private static <T> List<T> busca(Container c, Class<T> tipo, List<T> achados) {
        for (Component filho : c.getComponents()) {
            // A match is still searched inside, so nested components of the same type are
            // collected too.
            if (tipo.isInstance(filho)) {
                achados.add(tipo.cast(filho));
            }
            if (filho instanceof Container container) {
                busca(container, tipo, achados);
            }
        }
        return achados;
    }

    @Test
    void vendasDoPeriodoEItensDaVendaEscolhida() throws Exception {
        // Rows with these fixed codes from earlier runs are deleted first, items before sales, so
        // the inserts below do not collide with them.
        sql("DELETE FROM NFCE_ITEM WHERE NUMERO_SERIE IN (1913001, 1913002)");
        sql("DELETE FROM NFCE WHERE CODIGO_NOTA_FISCAL IN (1913001, 1913002)");
        // UPDATE OR INSERT leaves caixa 1913 with number 7 whether or not the row already exists.
        sql("UPDATE OR INSERT INTO CAIXA (CODIGO, NUMERO_CAIXA) VALUES (1913, 7)");
        String venda = "INSERT INTO NFCE (CODIGO_NOTA_FISCAL, CODIGO_CAIXA, NUMERO_DOCUMENTO_FISCAL, DATA_EMISSAO, VALOR_TOTAL, VALOR_TOTAL_DESPESA, STATUS) "
                + "VALUES (?, 1913, ?, ?, ?, ?, 'A')";
        // Sale 1913001 has a total of 90 and an expense of 5.
        sql(venda, 1913001, 1913001, "1913-01-05", 90, 5);
        sql(venda, 1913002, 1913002, "1913-02-01", 8, 0);
        // sql returns the code that RETURNING gives back for the new product.
        int arroz = sql("INSERT INTO PRODUTO (DESCRICAO, UNIDADE) VALUES ('ARROZ 1913', 1) RETURNING CODIGO");
        String item = "INSERT INTO NFCE_ITEM (NUMERO_SERIE, CODIGO_PRODUTO, QUANTIDADE, VALOR_UNITARIO, VALOR_TOTAL_LIQUIDO, CANCELADO) VALUES (?, ?, ?, ?, ?, ?)";
        sql(item, 1913001, arroz, 2, 45, 90, "N");
        // This item is marked cancelled ('S'), so the items table should leave it out.
        sql(item, 1913001, arroz, 1, 45, 45, "S");
        sql(item, 1913002, arroz, 1, 8, 8, "N");

        SwingUtilities.invokeAndWait(() -> {
            Main main = new Main();
            main.setUsuario(new UsuarioDAO().get("1"));
            PainelOperacoes tela = new PainelOperacoes(main);
            List<JFormattedTextField> datas = busca(tela, JFormattedTextField.class, new ArrayList<>());
            JButton pesquisar = busca(tela, JButton.class, new ArrayList<>()).stream().filter(b -> "Pesquisar".equals(b.getText())).findFirst().get();
            List<JTable> tabelas = busca(tela, JTable.class, new ArrayList<>());
            // The order of busca's result is not relied on; the table whose model is an
            // NFCeTableModel is the sales table.
            JTable vendas = tabelas.get(0).getModel() instanceof NFCeTableModel ? tabelas.get(0) : tabelas.get(1);
            JTable itens = tabelas.get(0) == vendas ? tabelas.get(1) : tabelas.get(0);

            // The first date field is the start of the range and the second is the end.
            datas.get(0).setText("01/01/1913");
            datas.get(1).setText("31/01/1913");
            pesquisar.doClick();
            assertEquals(1, vendas.getRowCount());
            assertEquals(1913001, vendas.getModel().getValueAt(0, 1));
            assertEquals("05/01/1913", vendas.getModel().getValueAt(0, 2));
            // Column 3 shows the caixa number 7, not its code 1913.
            assertEquals(7, vendas.getModel().getValueAt(0, 3));
            // The test expects the total of 90 less the expense of 5, shown as 85,00.
            assertEquals("85,00", vendas.getModel().getValueAt(0, 6));

            // Selecting the sale loads its items; only the uncancelled item of 2 × 45 remains.
            vendas.setRowSelectionInterval(0, 0);
            assertEquals(1, itens.getRowCount());
            // The quantity is expected with three decimals and the unit price in reais.
            assertEquals("2.000 UNx R$45,00", itens.getModel().getValueAt(0, 2));
            assertTrue(itens.getModel().getValueAt(0, 1).toString().contains("ARROZ 1913"));

            datas.get(0).setText("01/01/1912");
            datas.get(1).setText("31/12/1912");
            pesquisar.doClick();
            // A search with no matches must also clear the items of the sale selected before.
            assertEquals(0, vendas.getRowCount());
            assertEquals(0, itens.getRowCount());
            tela.dispose();
            main.dispose();
        });
    }
}

/*
 * Checks that EmpresaView shows company 1's razão social, and that editing the name, city and
 * ambiente and then clicking save writes them to the database, updates Main's empresaPrincipal and
 * closes the view. migrar runs first and restaurar runs in the finally block, so it is called even
 * when an assertion fails. The company row is written back from original only when every assertion
 * before that call passes.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.FechaDialogos;
import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.dao.EmpresaDAO;


import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static br.com.ixtarex.classes.FechaDialogos.campo;
import static org.junit.jupiter.api.Assertions.*;

/**
 * EmpresaView loads company 1, and a change made in its fields is saved to the database and to
 * Main's empresaPrincipal.
 */
class EmpresaViewTest {

    @Test
    void carregaAlteraESalva() throws Exception {
        FechaDialogos.migrar();
        try {
            EmpresaDAO empresaDAO = new EmpresaDAO();
            Empresa original = empresaDAO.get("1");
            String nome = "EMPRESA " + System.nanoTime();
            // Flips the stored ambiente so the saved value must differ from it: "H" becomes "P",
            // and anything else becomes "H".
            String ambiente = "H".equals(original.getAmbiente()) ? "P" : "H";
            Main main = new Main();
            main.setEmpresaDAO(empresaDAO);
            main.setEmpresaPrincipal(original);
            // A one-element array lets the lambda hand the view back, because locals captured by a
            // lambda must be effectively final.
            EmpresaView[] tela = new EmpresaView[1];
            SwingUtilities.invokeAndWait(() -> tela[0] = new EmpresaView(main));
            EmpresaView view = tela[0];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // The combo index follows the chosen ambiente: "H" selects 1 and "P" selects
                    // 0.
                    assertEquals(original.getRazao_social(), ((JTextField) campo(view, "txtRazaoSocial")).getText());
                    ((JTextField) campo(view, "txtRazaoSocial")).setText(nome);
                    ((JTextField) campo(view, "txtCidade")).setText("Campina Grande");
                    ((JComboBox<?>) campo(view, "cbAmbiente")).setSelectedIndex(ambiente.equals("H") ? 1 : 0);
                    ((JButton) campo(view, "btSalvar")).doClick();
                } catch (Exception e) {
                    // A Runnable cannot throw checked exceptions, so campo's are wrapped here;
                    // invokeAndWait then rethrows them as an InvocationTargetException.
                    throw new RuntimeException(e);
                }
            });
            Empresa salva = empresaDAO.get("1");
            assertEquals(nome, salva.getRazao_social());
            assertEquals(ambiente, salva.getAmbiente());
            // The typed city must resolve to this IBGE code in the saved record.
            assertEquals("2504009", salva.getCidadeIbge().getCodigo_ibge());
            assertEquals(nome, main.getEmpresaPrincipal().getRazao_social());
            assertEquals(ambiente, main.getEmpresaPrincipal().getAmbiente());
            // Saving is expected to dispose the view.
            assertFalse(view.isDisplayable());
            empresaDAO.alterar(original);
        } finally {
            FechaDialogos.restaurar();
        }
    }
}

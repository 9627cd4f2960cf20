/*
 * Dialog that lists a client's installments for a date range and status, or all pending
 * installments, and totals what is owed and paid. The client box is filled once from ClienteDAO
 * when the dialog is built. Pesquisar converts both typed dates from dd/MM/yyyy to yyyy-MM-dd,
 * maps the status choice to a code and queries CrediarioDAO. Vencidos calls
 * listarCrediariosPendentes with no client, date or status filter. Both paths end in listar, which
 * loads the rows into the table model and recomputes the totals label from the same list.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Crediario;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.dao.ClienteDAO;
import br.com.ixtarex.classes.dao.CrediarioDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.tablemodel.ClienteCrediarioTableModel;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class RelatorioGUI extends JDialog {

    private final Main main;
    private final CrediarioDAO crediarioDAO = new CrediarioDAO();
    private final ClienteCrediarioTableModel clienteCrediarioTableModel = new ClienteCrediarioTableModel();
    /**
     * Parses what the user types; sdfdb then reformats the parsed Date into the form passed to the
     * DAO. SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over
     * instead of failing.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private final SimpleDateFormat sdfdb = new SimpleDateFormat("yyyy-MM-dd");

    public RelatorioGUI(Main main, boolean modal) {
        // The owner frame is main; the caller decides whether the dialog blocks it.
        super(main, modal);
        this.main = main;
        initComponents();
        // An array-built DefaultComboBoxModel starts with the first client selected, or with none
        // when the list is empty.
        cbCliente.setModel(new DefaultComboBoxModel<>(new ClienteDAO().listarClientes().toArray(new Cliente[0])));
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lbPeriodo = new JLabel();
        txtDataInicial = new JTextField();
        lbA = new JLabel();
        txtDataFinal = new JTextField();
        lbCliente = new JLabel();
        cbCliente = new JComboBox<>();
        cbSituacao = new JComboBox<>();
        btPesquisar = new JButton();
        btVencidos = new JButton();
        jScrollPane1 = new JScrollPane();
        tbCrediario = new JTable();
        lbTotais = new JLabel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Relatório");

        lbPeriodo.setText("Período (dd/mm/aaaa)");

        lbA.setText("a");

        lbCliente.setText("Cliente");

        // Order matters: the index of this choice picks the code from the quitada array in
        // btPesquisarActionPerformed.
        cbSituacao.setModel(new DefaultComboBoxModel<>(new String[]{"Todos", "Aberto", "Quitado"}));

        btPesquisar.setText("Pesquisar");
        btPesquisar.addActionListener(this::btPesquisarActionPerformed);

        btVencidos.setText("Vencidos");
        btVencidos.addActionListener(this::btVencidosActionPerformed);

        tbCrediario.setModel(clienteCrediarioTableModel);
        jScrollPane1.setViewportView(tbCrediario);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One row of filters and buttons above the table, and a full-width totals label below it.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(lbPeriodo)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(txtDataInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lbA)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(txtDataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(lbCliente)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cbCliente, 0, 250, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cbSituacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btPesquisar)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btVencidos))
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                                        .addComponent(lbTotais, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // The table takes any extra height; the filter row and the totals label keep their
        // preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbPeriodo)
                                        .addComponent(txtDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lbA)
                                        .addComponent(txtDataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lbCliente)
                                        .addComponent(cbCliente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbSituacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btPesquisar)
                                        .addComponent(btVencidos))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lbTotais)
                                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    private void btPesquisarActionPerformed(ActionEvent evt) {
        Cliente cliente = (Cliente) cbCliente.getSelectedItem();
        // With no client selected the search does nothing, and the table keeps its last contents.
        if (cliente == null) {
            return;
        }
        String[] quitada = {"", "N", "S"};
        try {
            // Both dates are parsed before the DAO is called, so a bad start or end date aborts
            // the whole search and the table keeps its last rows.
            listar(crediarioDAO.crediarioPorPeriodo(sdfdb.format(sdf.parse(txtDataInicial.getText())), sdfdb.format(sdf.parse(txtDataFinal.getText())),
                    cliente.getCodigo(), quitada[cbSituacao.getSelectedIndex()]));
        } catch (ParseException ex) {
            ErrorController.getViewError(ex, "Data inválida").setVisible(true);
        }
    }

    private void btVencidosActionPerformed(ActionEvent evt) {
        // Ignores the client, dates and status on screen.
        listar(crediarioDAO.listarCrediariosPendentes());
    }

    /**
     * Sums valor_total as the debt and valor_subtotal as the amount paid over every row, and shows
     * their difference as what is still owed. Example: rows of 100/100 and 50/20 give debt 150,
     * paid 120, remaining 30. An empty list shows all three as zero.
     */
    private void listar(List<Crediario> lista) {
        // The table gets the list first; the totals are then computed from that same list.
        clienteCrediarioTableModel.addList(lista);
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal pago = BigDecimal.ZERO;
        for (Crediario c : lista) {
            total = total.add(c.getValor_total());
            pago = pago.add(c.getValor_subtotal());
        }
        lbTotais.setText("Valor da dívida: " + BibliotecaBigDecimal.bigDecimalToString(total)
                + "     Valor pago: " + BibliotecaBigDecimal.bigDecimalToString(pago)
                + "     Valor faltante: " + BibliotecaBigDecimal.bigDecimalToString(total.subtract(pago)));
    }

    private JButton btPesquisar;
    private JButton btVencidos;
    private JComboBox<Cliente> cbCliente;
    private JComboBox<String> cbSituacao;
    private JScrollPane jScrollPane1;
    private JLabel lbA;
    private JLabel lbCliente;
    private JLabel lbPeriodo;
    private JLabel lbTotais;
    private JTable tbCrediario;
    private JTextField txtDataInicial;
    private JTextField txtDataFinal;
}

/*
 * Records payments against a client's pending installments and shows a receipt. On open, the combo
 * box is filled with every client from ClienteDAO, and the table is filled with the selected
 * client's pending installments; choosing another client reloads the table. Receber parses the
 * typed amount, spreads it over the rows whose status flag is set and writes each row's new paid
 * amount through the shared CrediarioDAO. It then reloads the table and shows what each row
 * received. The table model supplies the rows for a payment and also receives every reload.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Crediario;
import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.dao.ClienteDAO;
import br.com.ixtarex.classes.dao.CrediarioDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.tablemodel.CrediarioTableModel;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class ReciboGUI extends JFrame {

    private final Main main;
    /**
     * One DAO instance serves both the pending-installment query and the per-row payment updates.
     */
    private final CrediarioDAO crediarioDAO = new CrediarioDAO();
    private final CrediarioTableModel crediarioTableModel = new CrediarioTableModel();

    public ReciboGUI(Main main) {
        this.main = main;
        initComponents();
        // A DefaultComboBoxModel built from an array selects its first element, so listarCrediario
        // below loads that client; with no clients the selection is null and nothing is loaded.
        cbCliente.setModel(new DefaultComboBoxModel<>(new ClienteDAO().listarClientes().toArray(new Cliente[0])));
        listarCrediario();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lbCliente = new JLabel();
        cbCliente = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tbCrediario = new JTable();
        lbValor = new JLabel();
        txtValor = new JTextField();
        btReceber = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Recibo");

        lbCliente.setText("Cliente");

        // Reloads the table whenever a client is picked in the box.
        cbCliente.addActionListener(this::cbClienteActionPerformed);

        tbCrediario.setModel(crediarioTableModel);
        jScrollPane1.setViewportView(tbCrediario);

        lbValor.setText("Valor recebido");

        btReceber.setText("Receber");
        btReceber.addActionListener(this::btReceberActionPerformed);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(lbCliente)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cbCliente, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(lbValor)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(txtValor, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btReceber)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbCliente)
                                        .addComponent(cbCliente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbValor)
                                        .addComponent(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btReceber))
                                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    private void cbClienteActionPerformed(ActionEvent evt) {
        listarCrediario();
    }

    /*
     O valor recebido quita as parcelas marcadas na ordem de vencimento; a última
     que ele alcança fica com pagamento parcial.
     */
    private void btReceberActionPerformed(ActionEvent evt) {
        Cliente cliente = (Cliente) cbCliente.getSelectedItem();
        BigDecimal restante;
        try {
            // A decimal comma becomes a point, so 12,50 parses as 12.50. Text with both
            // separators, such as 1.234,50, becomes 1.234.50 and lands in the catch, as blank text
            // does.
            restante = new BigDecimal(txtValor.getText().trim().replace(",", "."));
        } catch (NumberFormatException ex) {
            ErrorController.getViewError(ex, "Valor inválido").setVisible(true);
            return;
        }
        StringBuilder itens = new StringBuilder();
        BigDecimal total = BigDecimal.ZERO;
        for (Crediario c : crediarioTableModel.getList()) {
            // Skips rows whose status flag is off, and skips every row once the amount is used up;
            // a zero or negative amount therefore pays nothing.
            if (!c.isStatus() || restante.signum() <= 0) {
                continue;
            }
            // falta is what the row still owes (total minus already paid), and pago is the smaller
            // of that and what is left. Example: 150 received over rows owing 100 and 80 pays 100
            // on the first (S, quitado), then 50 on the second (N, parcial), leaving 0 for the
            // rest.
            BigDecimal falta = c.getValor_total().subtract(c.getValor_subtotal());
            BigDecimal pago = restante.min(falta);
            String quitada = pago.compareTo(falta) == 0 ? "S" : "N";
            // The new paid amount is the old subtotal plus pago, keyed by client code, sequence,
            // point of sale and series. If the DAO reports failure the loop stops; rows already
            // written stay written, and only they appear on the receipt.
            if (!crediarioDAO.alterarCrediarioDeCliente(cliente.getCodigo(), c.getNumeracao(), c.getPonto_venda(), c.getSerie(), c.getValor_subtotal().add(pago), quitada)) {
                break;
            }
            // restante and total change only after a successful write, so the receipt matches what
            // was stored.
            restante = restante.subtract(pago);
            total = total.add(pago);
            itens.append("Sequencial ").append(c.getNumeracao()).append(" - Série ").append(c.getSerie())
                    .append(": ").append(BibliotecaBigDecimal.bigDecimalToString(pago))
                    .append(quitada.equals("S") ? " (quitado)\n" : " (parcial)\n");
        }
        // A zero total covers three cases: no flagged rows, an amount of zero or below, or a
        // failed first update.
        if (total.signum() == 0) {
            JOptionPane.showMessageDialog(this, "Marque as parcelas e informe o valor recebido!");
            return;
        }
        txtValor.setText("");
        // Reload so the table shows the amounts just written.
        listarCrediario();
        // One line per row touched, then the sum actually applied; this can be less than the
        // amount typed when the flagged rows owed less.
        Biblioteca.buildMensagem("Cliente: " + cliente.getNome() + "\n\n" + itens
                + "\nTotal recebido: " + BibliotecaBigDecimal.bigDecimalToString(total), "Recibo");
    }

    /**
     * Hands the selected client's pending installments to the table model, and does nothing while
     * no client is selected.
     */
    private void listarCrediario() {
        Cliente cliente = (Cliente) cbCliente.getSelectedItem();
        if (cliente != null) {
            crediarioTableModel.addList(crediarioDAO.listarPorClientePendente(cliente.getCodigo()));
        }
    }

    private JButton btReceber;
    private JComboBox<Cliente> cbCliente;
    private JScrollPane jScrollPane1;
    private JLabel lbCliente;
    private JLabel lbValor;
    private JTable tbCrediario;
    private JTextField txtValor;
}

/*
 * Lists the records that NFCeDAO returns for a typed date range, with the items of the selected
 * record in a second table beside it. The constructor fills both masked date fields with today's
 * date. Pesquisar parses the two fields, asks the DAO for that period and replaces the left
 * table's list. Each settled selection in that table asks the DAO for the items of the chosen row,
 * or empties the right table when no row is selected. Each table has its own model, created and
 * held by this frame.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.dao.NFCeDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.tablemodel.ItemNFCeTableModel;
import br.com.ixtarex.classes.tablemodel.NFCeTableModel;

import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class PainelOperacoes extends JFrame {

    private final Main main;
    private final NFCeDAO nfceDAO = new NFCeDAO();
    private final NFCeTableModel nfceTableModel = new NFCeTableModel();
    private final ItemNFCeTableModel itemNFCeTableModel = new ItemNFCeTableModel();
    /**
     * The same pattern is used to show and to parse dates, and it matches the ##/##/#### mask: day
     * 5 of month 3 is shown as 05/03 followed by the four-digit year.
     */
    private final DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    public PainelOperacoes(Main main) {
        this.main = main;
        initComponents();
        // Must follow initComponents, which creates the fields and installs their masks. With
        // today in both fields, a first search covers only the current day.
        dataInicio.setText(LocalDate.now().format(formato));
        dataFinal.setText(LocalDate.now().format(formato));
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        painelPrincipal = new JPanel();
        lbDataInicio = new JLabel();
        dataInicio = new JFormattedTextField();
        lbDataFinal = new JLabel();
        dataFinal = new JFormattedTextField();
        btnPesquisar = new JButton();
        scrollNFCe = new JScrollPane();
        tabelaNFCe = new JTable();
        scrollItens = new JScrollPane();
        tabelaItens = new JTable();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Movimento do Caixa");

        lbDataInicio.setText("Data inicial:");

        // If the mask cannot be built, the error dialog is shown and the field keeps no formatter,
        // so it accepts free text. The parse in btnPesquisarActionPerformed still rejects text
        // that does not fit dd/MM/yyyy.
        try {
            dataInicio.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##/##/####")));
        } catch (ParseException ex) {
            ErrorController.getViewError(ex, "Erro ao criar os campos de data!").setVisible(true);
        }

        lbDataFinal.setText("Data final:");

        try {
            dataFinal.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##/##/####")));
        } catch (ParseException ex) {
            ErrorController.getViewError(ex, "Erro ao criar os campos de data!").setVisible(true);
        }

        btnPesquisar.setText("Pesquisar");
        btnPesquisar.addActionListener(evt -> btnPesquisarActionPerformed(evt));

        tabelaNFCe.setModel(nfceTableModel);
        // The listener is on the selection model, so it runs on every change of selected row,
        // whether by mouse or keyboard.
        tabelaNFCe.getSelectionModel().addListSelectionListener(evt -> tabelaNFCeValueChanged(evt));
        scrollNFCe.setViewportView(tabelaNFCe);

        tabelaItens.setModel(itemNFCeTableModel);
        tabelaItens.setRowHeight(36);
        scrollItens.setViewportView(tabelaItens);

        // The top row holds the two date fields, 90 pixels each, and the button, followed by a gap
        // that absorbs extra width. Below it the two tables sit side by side, preferring 640 and
        // 420 pixels, and both grow with the window.
        GroupLayout painelPrincipalLayout = new GroupLayout(painelPrincipal);
        painelPrincipal.setLayout(painelPrincipalLayout);
        painelPrincipalLayout.setHorizontalGroup(
                painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelPrincipalLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(painelPrincipalLayout.createSequentialGroup()
                                                .addComponent(lbDataInicio)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(dataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(lbDataFinal)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(dataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(btnPesquisar)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addGroup(painelPrincipalLayout.createSequentialGroup()
                                                .addComponent(scrollNFCe, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(scrollItens, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        painelPrincipalLayout.setVerticalGroup(
                painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelPrincipalLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbDataInicio)
                                        .addComponent(dataInicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lbDataFinal)
                                        .addComponent(dataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnPesquisar))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollNFCe, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                                        .addComponent(scrollItens, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE))
                                .addContainerGap())
        );

        // The panel fills the whole frame, which prefers 1100 by 500 pixels.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, 1100, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
        );

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Each field is parsed as dd/MM/yyyy, and the DAO receives the ISO text from
     * LocalDate.toString: 09/04/yyyy becomes yyyy-04-09. A partly typed field, or a day or month
     * out of range such as 32 or 13, throws DateTimeParseException. The error dialog then opens
     * and the table is left as it was.
     */
    private void btnPesquisarActionPerformed(ActionEvent evt) {
        try {
            String inicio = LocalDate.parse(dataInicio.getText(), formato).toString();
            String fim = LocalDate.parse(dataFinal.getText(), formato).toString();
            nfceTableModel.addList(nfceDAO.listarPorPeriodo(inicio, fim));
        } catch (DateTimeParseException ex) {
            ErrorController.getViewError(ex, "Data inválida!").setVisible(true);
        }
    }

    /**
     * Mostra os itens da venda escolhida; sem venda escolhida a lista de itens fica vazia.
     */
    private void tabelaNFCeValueChanged(ListSelectionEvent evt) {
        // Intermediate events raised while a selection is still being dragged are skipped, so the
        // DAO is queried once for each settled selection.
        if (!evt.getValueIsAdjusting()) {
            // The result is -1 when no row is selected, and the item table is then emptied instead
            // of indexing the list. The view row is used directly as the list index, which holds
            // because no sorter is set on this table.
            int linha = tabelaNFCe.getSelectedRow();
            itemNFCeTableModel.addList(linha < 0 ? new ArrayList<>() : nfceDAO.listarItens(nfceTableModel.getList().get(linha).getNumero_nfe()));
        }
    }

    private javax.swing.JPanel painelPrincipal;
    private javax.swing.JLabel lbDataInicio;
    private javax.swing.JFormattedTextField dataInicio;
    private javax.swing.JLabel lbDataFinal;
    private javax.swing.JFormattedTextField dataFinal;
    private javax.swing.JButton btnPesquisar;
    private javax.swing.JScrollPane scrollNFCe;
    private javax.swing.JTable tabelaNFCe;
    private javax.swing.JScrollPane scrollItens;
    private javax.swing.JTable tabelaItens;
}

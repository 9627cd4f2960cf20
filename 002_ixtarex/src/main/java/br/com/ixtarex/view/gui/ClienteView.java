/*
 * A single window for browsing and editing customer records, with a filtered table on top and an
 * edit form below. listar fills the table through ClienteDAO and ClienteTableModel. Selecting a
 * row reloads that record by its code, and preencher copies it into the form; getCliente reads the
 * form back into a new Cliente for saving. The field codigo records which record the form holds,
 * with 0 meaning a new one, and it decides whether Salvar inserts or updates and whether Excluir
 * does anything. After a successful save or delete the form is cleared and the table reloaded,
 * while the CNPJ button fills the form from a web lookup without touching codigo.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.biblioteca.BibliotecaConsultaWeb;
import br.com.ixtarex.classes.dao.CidadeIbgeDAO;
import br.com.ixtarex.classes.dao.ClienteDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.tablemodel.ClienteTableModel;

import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.MaskFormatter;

public class ClienteView extends JFrame {

    private final Main main;
    /**
     * One DAO instance serves every list, lookup, insert, update and delete in this window.
     */
    private final ClienteDAO clienteDAO = new ClienteDAO();
    /**
     * Backs the table; row indexes from tabela are used directly as indexes into this model's
     * list.
     */
    private final ClienteTableModel modelo = new ClienteTableModel();
    /**
     * Code of the record shown in the form. Only preencher sets it, so filling the form with a
     * Cliente of code 0 switches Salvar to insert, and filling it with a loaded record switches
     * Salvar to update.
     */
    private int codigo;

    public ClienteView(Main main) {
        this.main = main;
        // initComponents must run first, because listar reads txtFiltro and chkInativos, which it
        // creates.
        initComponents();
        listar();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        txtFiltro = new JTextField();
        chkInativos = new JCheckBox();
        btnPesquisar = new JButton();
        tabela = new JTable();
        scrollTabela = new JScrollPane();
        cbTipo = new JComboBox<>();
        chkAtivo = new JCheckBox();
        chkCliente = new JCheckBox();
        chkFuncionario = new JCheckBox();
        chkFornecedor = new JCheckBox();
        chkTransportador = new JCheckBox();
        txtNome = new JTextField();
        txtRazao = new JTextField();
        txtCpf = new JTextField();
        txtCnpj = new JTextField();
        btnConsultaCnpj = new JButton();
        txtIe = new JTextField();
        cbSexo = new JComboBox<>();
        txtCep = new JTextField();
        txtEndereco = new JTextField();
        txtNumero = new JTextField();
        txtComplemento = new JTextField();
        txtBairro = new JTextField();
        txtCidade = new JTextField();
        txtUf = new JTextField();
        try {
            // The mask holds two digits per area-code field; getCliente joins them directly in
            // front of the number.
            txtDdd1 = new JFormattedTextField(new MaskFormatter("##"));
            txtDdd2 = new JFormattedTextField(new MaskFormatter("##"));
        } catch (ParseException ex) {
            ErrorController.getViewError(ex, "Erro ao criar os campos de telefone!").setVisible(true);
        }
        txtFone1 = new JTextField();
        txtFone2 = new JTextField();
        txtEmail = new JTextField();
        txtLimite = new JTextField();
        txtSaldo = new JTextField();
        txtObservacao = new JTextField();
        btnNovo = new JButton();
        btnSalvar = new JButton();
        btnExcluir = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Clientes");

        chkInativos.setText("Mostrar inativos");
        btnPesquisar.setText("Pesquisar");
        btnPesquisar.addActionListener((ActionEvent evt) -> btnPesquisarActionPerformed(evt));

        tabela.setModel(modelo);
        tabela.getSelectionModel().addListSelectionListener((ListSelectionEvent evt) -> tabelaValueChanged(evt));
        scrollTabela.setViewportView(tabela);

        // The order of these items is tied to the string SFJ in getCliente and to the index
        // mapping in preencher: index 0 is S, 1 is F and 2 is J. Reordering them would save the
        // wrong type.
        cbTipo.setModel(new DefaultComboBoxModel<>(new String[]{"Simplificado", "Físico", "Jurídico"}));
        chkAtivo.setText("Ativo");
        // Ativo and Cliente start checked, matching the defaults preencher gives a Cliente whose
        // flags are null.
        chkAtivo.setSelected(true);
        chkCliente.setText("Cliente");
        chkCliente.setSelected(true);
        chkFuncionario.setText("Funcionário");
        chkFornecedor.setText("Fornecedor");
        chkTransportador.setText("Transportador");
        btnConsultaCnpj.setText("Consultar CNPJ");
        btnConsultaCnpj.addActionListener((ActionEvent evt) -> btnConsultaCnpjActionPerformed(evt));
        // Only M and F are offered, and preencher selects M when the record has no value.
        cbSexo.setModel(new DefaultComboBoxModel<>(new String[]{"M", "F"}));
        btnNovo.setText("Novo");
        btnNovo.addActionListener((ActionEvent evt) -> btnNovoActionPerformed(evt));
        btnSalvar.setText("Salvar");
        btnSalvar.addActionListener((ActionEvent evt) -> btnSalvarActionPerformed(evt));
        btnExcluir.setText("Excluir");
        btnExcluir.addActionListener((ActionEvent evt) -> btnExcluirActionPerformed(evt));

        JLabel lbFiltro = new JLabel("Filtro (nome ou código):");
        JLabel lbTipo = new JLabel("Tipo:");
        JLabel lbNome = new JLabel("Nome:");
        JLabel lbRazao = new JLabel("Razão social:");
        JLabel lbCpf = new JLabel("CPF:");
        JLabel lbCnpj = new JLabel("CNPJ:");
        JLabel lbIe = new JLabel("IE:");
        JLabel lbSexo = new JLabel("Sexo:");
        JLabel lbCep = new JLabel("CEP:");
        JLabel lbEndereco = new JLabel("Endereço:");
        JLabel lbNumero = new JLabel("Número:");
        JLabel lbComplemento = new JLabel("Complemento:");
        JLabel lbBairro = new JLabel("Bairro:");
        JLabel lbCidade = new JLabel("Cidade:");
        JLabel lbUf = new JLabel("UF:");
        JLabel lbFone1 = new JLabel("Fone 1 (DDD):");
        JLabel lbFone2 = new JLabel("Fone 2 (DDD):");
        JLabel lbEmail = new JLabel("E-mail:");
        JLabel lbLimite = new JLabel("Limite:");
        JLabel lbSaldo = new JLabel("Saldo:");
        JLabel lbObservacao = new JLabel("Observação:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Automatic gaps spare explicit spacing between components and around the window's edge.
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Each form row is a sequential group here and a baseline-aligned parallel group in the
        // vertical layout. A new field must be added to both, or GroupLayout rejects the layout;
        // the button row is aligned to the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lbFiltro)
                                .addComponent(txtFiltro, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(chkInativos)
                                .addComponent(btnPesquisar))
                        .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lbTipo)
                                .addComponent(cbTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(chkAtivo)
                                .addComponent(chkCliente)
                                .addComponent(chkFuncionario)
                                .addComponent(chkFornecedor)
                                .addComponent(chkTransportador))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lbNome)
                                .addComponent(txtNome, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(lbRazao)
                                .addComponent(txtRazao, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lbCpf)
                                .addComponent(txtCpf, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbCnpj)
                                .addComponent(txtCnpj, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnConsultaCnpj)
                                .addComponent(lbIe)
                                .addComponent(txtIe, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                                .addComponent(lbSexo)
                                .addComponent(cbSexo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lbCep)
                                .addComponent(txtCep, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbEndereco)
                                .addComponent(txtEndereco, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                                .addComponent(lbNumero)
                                .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lbComplemento)
                                .addComponent(txtComplemento, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                                .addComponent(lbBairro)
                                .addComponent(txtBairro, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lbCidade)
                                .addComponent(txtCidade, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(lbUf)
                                .addComponent(txtUf, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lbFone1)
                                .addComponent(txtDdd1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtFone1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbFone2)
                                .addComponent(txtDdd2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtFone2, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbEmail)
                                .addComponent(txtEmail, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lbLimite)
                                .addComponent(txtLimite, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbSaldo)
                                .addComponent(txtSaldo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbObservacao)
                                .addComponent(txtObservacao, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(btnNovo)
                                .addComponent(btnSalvar)
                                .addComponent(btnExcluir))
        );
        // Rows stack in the same order as the horizontal groups. Only the table grows vertically,
        // from a preferred height of 200, while every field row keeps its preferred height.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbFiltro)
                                .addComponent(txtFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(chkInativos)
                                .addComponent(btnPesquisar))
                        .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbTipo)
                                .addComponent(cbTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(chkAtivo)
                                .addComponent(chkCliente)
                                .addComponent(chkFuncionario)
                                .addComponent(chkFornecedor)
                                .addComponent(chkTransportador))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbNome)
                                .addComponent(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbRazao)
                                .addComponent(txtRazao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbCpf)
                                .addComponent(txtCpf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbCnpj)
                                .addComponent(txtCnpj, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnConsultaCnpj)
                                .addComponent(lbIe)
                                .addComponent(txtIe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbSexo)
                                .addComponent(cbSexo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbCep)
                                .addComponent(txtCep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbEndereco)
                                .addComponent(txtEndereco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbNumero)
                                .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbComplemento)
                                .addComponent(txtComplemento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbBairro)
                                .addComponent(txtBairro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbCidade)
                                .addComponent(txtCidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbUf)
                                .addComponent(txtUf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbFone1)
                                .addComponent(txtDdd1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtFone1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbFone2)
                                .addComponent(txtDdd2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtFone2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbEmail)
                                .addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbLimite)
                                .addComponent(txtLimite, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbSaldo)
                                .addComponent(txtSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbObservacao)
                                .addComponent(txtObservacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnNovo)
                                .addComponent(btnSalvar)
                                .addComponent(btnExcluir))
        );

        // pack before centring so the window's size is known; a null argument centres it on the
        // screen.
        pack();
        setLocationRelativeTo(null);
    }

    private void btnPesquisarActionPerformed(ActionEvent evt) {
        // Reloads with the current filter text and inactive box, and leaves the form unchanged.
        listar();
    }

    private void tabelaValueChanged(ListSelectionEvent evt) {
        // Skips the intermediate events of a mouse drag, and the -1 row reported when nothing is
        // selected.
        if (!evt.getValueIsAdjusting() && tabela.getSelectedRow() >= 0) {
            // No row sorter is set, so the selected view row is also the index in the model's
            // list. Only the code is taken from that row, and the full record is fetched again
            // from the DAO before filling the form.
            preencher(clienteDAO.getClientePorID(modelo.getList().get(tabela.getSelectedRow()).getCodigo()));
        }
    }

    private void btnNovoActionPerformed(ActionEvent evt) {
        // Clearing the form through preencher also resets codigo, so the next Salvar inserts.
        preencher(new Cliente());
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        // The type letter comes from the combo index, so it is one of S, F or J.
        Cliente c = getCliente();
        boolean salvo;
        // Duplicate checks run only when inserting, so an update can keep the record's own CPF or
        // CNPJ.
        if (codigo == 0) {
            // The CPF check is skipped for type J and the CNPJ check for type F, so a type S
            // record is checked against both. An empty field is never checked: for type F with a
            // CPF filled in, only the CPF is looked up.
            if (!c.getTipo().equals("J") && !c.getCpf().isEmpty() && clienteDAO.existsCPF(c.getCpf())) {
                JOptionPane.showMessageDialog(this, "CPF já cadastrado!", "Alerta", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (!c.getTipo().equals("F") && !c.getCnpj().isEmpty() && clienteDAO.existsCNPJ(c.getCnpj())) {
                JOptionPane.showMessageDialog(this, "CNPJ já cadastrado!", "Alerta", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // S goes to the simplified insert and F to the Físico insert. Anything else, which can
            // only be J here, goes to the Jurídico insert.
            salvo = c.getTipo().equals("S") ? clienteDAO.inserirClienteSimplificado(c)
                    : c.getTipo().equals("F") ? clienteDAO.inserirClienteFisico(c) : clienteDAO.inserirClienteJuridico(c);
        } else {
            // The same type dispatch is used for updates, which identify the record by the code
            // carried in c.
            salvo = c.getTipo().equals("S") ? clienteDAO.alterarClienteSimplificado(c)
                    : c.getTipo().equals("F") ? clienteDAO.alterarClienteFisico(c) : clienteDAO.alterarClienteJuridico(c);
        }
        // On failure the form keeps what the user typed, so it can be corrected and saved again.
        if (salvo) {
            preencher(new Cliente());
            listar();
        }
    }

    private void btnExcluirActionPerformed(ActionEvent evt) {
        // Nothing happens with a new or cleared form (code 0); otherwise the code is passed to the
        // DAO as text.
        if (codigo != 0 && clienteDAO.excluirCliente(String.valueOf(codigo))) {
            preencher(new Cliente());
            listar();
        }
    }

    private void btnConsultaCnpjActionPerformed(ActionEvent evt) {
        // A null result leaves the form exactly as it is.
        Cliente c = BibliotecaConsultaWeb.ConsultaCnpjCliente(txtCnpj.getText());
        if (c != null) {
            // Index 2 is Jurídico, which getCliente turns into J. codigo is not changed, so on
            // Salvar these values become a new record on a cleared form or overwrite the record
            // already loaded.
            cbTipo.setSelectedIndex(2);
            txtRazao.setText(c.getRazao());
            txtNome.setText(c.getNome());
            txtEndereco.setText(c.getEndereco());
            // A result without a city object shows an empty city field.
            txtCidade.setText(c.getCidadeIbge() != null ? c.getCidadeIbge().getNome() : "");
            txtUf.setText(c.getUf());
            txtNumero.setText(c.getNumero());
            txtBairro.setText(c.getBairro());
            txtCep.setText(c.getCep());
            txtFone1.setText(c.getFone1());
            txtComplemento.setText(c.getComplemento());
            txtEmail.setText(c.getEmail());
        }
    }

    private void listar() {
        // The DAO receives S or N for whether inactive records are included.
        String mostrarInativos = chkInativos.isSelected() ? "S" : "N";
        // An empty filter lists every record under that flag; any other text goes to listarFiltro
        // together with the same flag.
        modelo.addList(txtFiltro.getText().isEmpty() ? clienteDAO.listar(mostrarInativos) : clienteDAO.listarFiltro(txtFiltro.getText(), mostrarInativos));
    }

    /**
     * Shows the customer in the form; an empty Cliente (codigo 0) clears it for a new one.
     */
    private void preencher(Cliente c) {
        // Setting codigo here is what switches Salvar and Excluir between the new-record and
        // existing-record paths.
        codigo = c.getCodigo();
        // null or S selects Simplificado, F selects Físico, and any other value selects Jurídico.
        cbTipo.setSelectedIndex(c.getTipo() == null || c.getTipo().equals("S") ? 0 : c.getTipo().equals("F") ? 1 : 2);
        // Null counts as active and as a customer, so a blank Cliente shows both boxes checked;
        // the other three roles are checked only on an exact S.
        chkAtivo.setSelected(c.getAtivo() == null || c.getAtivo().equals("A"));
        chkCliente.setSelected(c.getEcliente() == null || c.getEcliente().equals("S"));
        chkFuncionario.setSelected("S".equals(c.getEfuncionario()));
        chkFornecedor.setSelected("S".equals(c.getEfornecedor()));
        chkTransportador.setSelected("S".equals(c.getEtransportador()));
        txtNome.setText(c.getNome());
        txtRazao.setText(c.getRazao());
        txtCpf.setText(c.getCpf());
        txtCnpj.setText(c.getCnpj());
        txtIe.setText(c.getIe());
        // Without a stored sex the combo falls back to M.
        cbSexo.setSelectedItem(c.getSexo() == null ? "M" : c.getSexo());
        txtCep.setText(c.getCep());
        txtEndereco.setText(c.getEndereco());
        txtNumero.setText(c.getNumero());
        txtComplemento.setText(c.getComplemento());
        txtBairro.setText(c.getBairro());
        txtCidade.setText(c.getCidadeIbge() != null ? c.getCidadeIbge().getNome() : "");
        txtUf.setText(c.getUf());
        txtDdd1.setText(c.getDdd1());
        txtFone1.setText(c.getFone1());
        txtDdd2.setText(c.getDdd2());
        txtFone2.setText(c.getFone2());
        txtEmail.setText(c.getEmail());
        txtLimite.setText(c.getLimite());
        txtSaldo.setText(c.getSaldo());
        txtObservacao.setText(c.getObservacao());
    }

    /**
     * The customer in the form; the DDD fields keep their two places, so each phone is read back
     * as DDD and number.
     */
    private Cliente getCliente() {
        // Built with the form's current codigo, so the DAO update methods know which record to
        // change; 0 marks an insert.
        Cliente c = new Cliente(codigo);
        // Maps the combo index to the type letter: 0 gives S, 1 gives F and 2 gives J.
        c.setTipo(String.valueOf("SFJ".charAt(cbTipo.getSelectedIndex())));
        c.setAtivo(chkAtivo.isSelected() ? "A" : "I");
        c.setEcliente(chkCliente.isSelected() ? "S" : "N");
        c.setEfuncionario(chkFuncionario.isSelected() ? "S" : "N");
        c.setEfornecedor(chkFornecedor.isSelected() ? "S" : "N");
        c.setEtransportador(chkTransportador.isSelected() ? "S" : "N");
        c.setNome(txtNome.getText());
        c.setRazao(txtRazao.getText());
        c.setCpf(txtCpf.getText());
        c.setCnpj(txtCnpj.getText());
        c.setIe(txtIe.getText());
        c.setSexo(cbSexo.getSelectedItem().toString());
        c.setCep(txtCep.getText());
        c.setEndereco(txtEndereco.getText());
        c.setNumero(txtNumero.getText());
        c.setComplemento(txtComplemento.getText());
        c.setBairro(txtBairro.getText());
        // The city is looked up by the typed name through a new CidadeIbgeDAO. Only what that
        // lookup returns is stored, not the typed text itself.
        c.setCidadeIbge(new CidadeIbgeDAO().getPorNome(txtCidade.getText()));
        c.setUf(txtUf.getText());
        // The area code and number are concatenated without a separator: 11 and 33334444 give
        // 1133334444.
        c.setFone1(txtDdd1.getText() + txtFone1.getText());
        c.setFone2(txtDdd2.getText() + txtFone2.getText());
        c.setEmail(txtEmail.getText());
        // Limit and balance are passed on as the raw typed text; nothing here parses them.
        c.setLimite(txtLimite.getText());
        c.setSaldo(txtSaldo.getText());
        c.setObservacao(txtObservacao.getText());
        return c;
    }

    /**
     * Swing components are created in initComponents and are null until it runs.
     */
    private javax.swing.JButton btnConsultaCnpj;
    private javax.swing.JButton btnExcluir;
    private javax.swing.JButton btnNovo;
    private javax.swing.JButton btnPesquisar;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JComboBox<String> cbSexo;
    private javax.swing.JComboBox<String> cbTipo;
    private javax.swing.JCheckBox chkAtivo;
    private javax.swing.JCheckBox chkCliente;
    private javax.swing.JCheckBox chkFornecedor;
    private javax.swing.JCheckBox chkFuncionario;
    private javax.swing.JCheckBox chkInativos;
    private javax.swing.JCheckBox chkTransportador;
    private javax.swing.JScrollPane scrollTabela;
    private javax.swing.JTable tabela;
    private javax.swing.JTextField txtBairro;
    private javax.swing.JTextField txtCep;
    private javax.swing.JTextField txtCidade;
    private javax.swing.JTextField txtCnpj;
    private javax.swing.JTextField txtComplemento;
    private javax.swing.JTextField txtCpf;
    private javax.swing.JFormattedTextField txtDdd1;
    private javax.swing.JFormattedTextField txtDdd2;
    private javax.swing.JTextField txtEmail;
    private javax.swing.JTextField txtEndereco;
    private javax.swing.JTextField txtFiltro;
    private javax.swing.JTextField txtFone1;
    private javax.swing.JTextField txtIe;
    private javax.swing.JTextField txtLimite;
    private javax.swing.JTextField txtNome;
    private javax.swing.JTextField txtNumero;
    private javax.swing.JTextField txtObservacao;
    private javax.swing.JTextField txtRazao;
    private javax.swing.JTextField txtSaldo;
    private javax.swing.JTextField txtUf;
    private javax.swing.JTextField txtFone2;
}

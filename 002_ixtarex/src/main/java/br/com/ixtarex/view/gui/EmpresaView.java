/*
 * Swing frame that loads the company record with key "1" from Main's Empresa DAO, shows it in text
 * fields and a two-entry combo, and writes the edited values back into that same object on save.
 * The constructor must build the components before loading, because the fill method writes into
 * fields that stay null until initComponents creates them. The CNPJ button only refills the form
 * from a web lookup and leaves the held record alone. Saving turns the typed city name back into a
 * CidadeIbge through CidadeIbgeDAO, copies every field into the record, persists it through Main's
 * DAO, and hands it to Main only when that succeeds.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.beans.CidadeIbge;
import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.biblioteca.BibliotecaConsultaWeb;
import br.com.ixtarex.classes.dao.CidadeIbgeDAO;

import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Edits the main company (company 1): its data, the city, the environment (P or H) and the CNPJ
 * look-up that fills the form. On save Main's empresaPrincipal takes the saved data.
 */
public class EmpresaView extends JFrame {

    /**
     * Shared owner for the frame's whole life: it supplies the DAO used both to load and to
     * persist, and it receives the saved company.
     */
    private final Main main;
    /**
     * The single record being edited, loaded once in the constructor and changed in place on save.
     * Lookup results never replace it, so any Empresa property the form does not set keeps its
     * loaded value.
     */
    private final Empresa empresa;

    /**
     * initComponents must run first. Only then can the loaded record be shown, because
     * preencherCampos calls setText on the text fields.
     */
    public EmpresaView(Main main) {
        this.main = main;
        initComponents();
        // The record with key "1" must exist. preencherCampos calls getters on the result straight
        // away without a null check.
        empresa = main.getEmpresaDAO().get("1");
        preencherCampos(empresa);
    }

    /**
     * Copies the displayed values from e into the widgets. It serves both the loaded record and a
     * lookup result, so it depends only on the Empresa it is given, and e.getCidadeIbge() must be
     * non-null.
     */
    private void preencherCampos(Empresa e) {
        txtRazaoSocial.setText(e.getRazao_social());
        txtNomeFantasia.setText(e.getNome_fantasia());
        txtCnpj.setText(e.getCnpj());
        txtRua.setText(e.getRua());
        txtNumero.setText(e.getNumero());
        txtComplemento.setText(e.getComplemento());
        txtBairro.setText(e.getBairro());
        txtCep.setText(e.getCep());
        // Only the city name reaches the form. The IBGE record itself is found again from this
        // text when saving.
        txtCidade.setText(e.getCidadeIbge().getNome());
        txtUf.setText(e.getUf());
        txtFone.setText(e.getFone1());
        txtEmail.setText(e.getEmail());
        // Index 1 is "H - Homologação" and index 0 is "P - Produção". For example, "H" selects 1,
        // while "P", an empty string or null all select 0. Calling equals on the literal means a
        // null ambiente needs no check.
        cbAmbiente.setSelectedIndex("H".equals(e.getAmbiente()) ? 1 : 0);
    }

    /**
     * Creates every widget, wires the two buttons to their handlers, and lays out the form. It
     * must run before any method that touches the fields.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        lbRazaoSocial = new JLabel();
        txtRazaoSocial = new JTextField();
        lbNomeFantasia = new JLabel();
        txtNomeFantasia = new JTextField();
        lbCnpj = new JLabel();
        txtCnpj = new JTextField();
        btConsultar = new JButton();
        lbRua = new JLabel();
        txtRua = new JTextField();
        lbNumero = new JLabel();
        txtNumero = new JTextField();
        lbComplemento = new JLabel();
        txtComplemento = new JTextField();
        lbBairro = new JLabel();
        txtBairro = new JTextField();
        lbCep = new JLabel();
        txtCep = new JTextField();
        lbCidade = new JLabel();
        txtCidade = new JTextField();
        lbUf = new JLabel();
        txtUf = new JTextField();
        lbFone = new JLabel();
        txtFone = new JTextField();
        lbEmail = new JLabel();
        txtEmail = new JTextField();
        lbAmbiente = new JLabel();
        cbAmbiente = new JComboBox<>();
        btSalvar = new JButton();

        // Closing the window disposes only this frame and does not end the application.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Empresa");

        lbRazaoSocial.setText("Razão Social:");
        lbNomeFantasia.setText("Nome Fantasia:");
        lbCnpj.setText("CNPJ:");
        lbRua.setText("Rua:");
        lbNumero.setText("Número:");
        lbComplemento.setText("Complemento:");
        lbBairro.setText("Bairro:");
        lbCep.setText("CEP:");
        lbCidade.setText("Cidade:");
        lbUf.setText("UF:");
        lbFone.setText("Fone:");
        lbEmail.setText("E-mail:");
        lbAmbiente.setText("Ambiente:");

        btConsultar.setText("Consultar CNPJ");
        // Routes clicks on the CNPJ button to btConsultarActionPerformed.
        btConsultar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btConsultarActionPerformed(evt);
            }
        });

        // The order of these entries is the environment mapping. preencherCampos and both handlers
        // treat index 1 as "H" and anything else as "P", so reordering the entries would swap the
        // stored environment.
        cbAmbiente.setModel(new DefaultComboBoxModel<>(new String[] { "P - Produção", "H - Homologação" }));

        btSalvar.setText("Salvar");
        // Routes clicks on the save button to btSalvarActionPerformed.
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });

        // Horizontally, the labels form one right-aligned column and the inputs a second column.
        // txtRazaoSocial prefers 450 and may stretch, which widens the whole input column. CNPJ
        // (180), number (100), CEP (120) and UF (40) are pinned to their preferred widths, and the
        // CNPJ field sits in a row with the look-up button.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(lbRazaoSocial)
                                        .addComponent(lbNomeFantasia)
                                        .addComponent(lbCnpj)
                                        .addComponent(lbRua)
                                        .addComponent(lbNumero)
                                        .addComponent(lbComplemento)
                                        .addComponent(lbBairro)
                                        .addComponent(lbCep)
                                        .addComponent(lbCidade)
                                        .addComponent(lbUf)
                                        .addComponent(lbFone)
                                        .addComponent(lbEmail)
                                        .addComponent(lbAmbiente))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(txtRazaoSocial, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                                        .addComponent(txtNomeFantasia)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(txtCnpj, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btConsultar))
                                        .addComponent(txtRua)
                                        .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtComplemento)
                                        .addComponent(txtBairro)
                                        .addComponent(txtCep, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtCidade)
                                        .addComponent(txtUf, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtFone)
                                        .addComponent(txtEmail)
                                        .addComponent(cbAmbiente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btSalvar, GroupLayout.Alignment.TRAILING))
                                .addContainerGap())
        );
        // Vertically, each label and its input share a baseline row with related spacing between
        // rows. A wider unrelated gap comes before Salvar, and the final gap can grow, so extra
        // window height goes below the button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbRazaoSocial)
                                        .addComponent(txtRazaoSocial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbNomeFantasia)
                                        .addComponent(txtNomeFantasia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbCnpj)
                                        .addComponent(txtCnpj, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btConsultar))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbRua)
                                        .addComponent(txtRua, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbNumero)
                                        .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbComplemento)
                                        .addComponent(txtComplemento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbBairro)
                                        .addComponent(txtBairro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbCep)
                                        .addComponent(txtCep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbCidade)
                                        .addComponent(txtCidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbUf)
                                        .addComponent(txtUf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbFone)
                                        .addComponent(txtFone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbEmail)
                                        .addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbAmbiente)
                                        .addComponent(cbAmbiente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(btSalvar)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the frame from the layout's preferred sizes. Centering on the screen must
        // come after it, because centering uses the frame's current size.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Looks up the typed CNPJ through BibliotecaConsultaWeb.ConsultaCnpj. A null result leaves the
     * form exactly as it was. Only the widgets change here, and the held record is untouched until
     * Salvar.
     */
    private void btConsultarActionPerformed(ActionEvent evt) {
        Empresa consulta = BibliotecaConsultaWeb.ConsultaCnpj(txtCnpj.getText());
        if (consulta != null) {
            // Puts the typed CNPJ into the result, so the field keeps showing what the user
            // entered whatever value the lookup itself carries.
            consulta.setCnpj(txtCnpj.getText());
            // Copies the current combo choice into the result because preencherCampos re-selects
            // the combo from the result's ambiente. Without this line, a result with a null
            // ambiente would reset an "H" choice back to "P".
            consulta.setAmbiente(cbAmbiente.getSelectedIndex() == 1 ? "H" : "P");
            preencherCampos(consulta);
        }
    }

    /**
     * Validates the city before anything else. If the typed name does not resolve, a warning is
     * shown, the record is left unchanged and the window stays open.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        CidadeIbge cidade = new CidadeIbgeDAO().getPorNome(txtCidade.getText());
        // A missing row and a city with code 0 are both treated as not found. For example, a name
        // with no match gives null and triggers the warning.
        if (cidade == null || cidade.getCodigo() == 0) {
            JOptionPane.showMessageDialog(this, "Cidade não encontrada!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Copying starts only after the city check, so a rejected save never leaves the record
        // half-updated.
        empresa.setRazao_social(txtRazaoSocial.getText());
        empresa.setNome_fantasia(txtNomeFantasia.getText());
        empresa.setCnpj(txtCnpj.getText());
        empresa.setRua(txtRua.getText());
        empresa.setNumero(txtNumero.getText());
        empresa.setComplemento(txtComplemento.getText());
        empresa.setBairro(txtBairro.getText());
        empresa.setCep(txtCep.getText());
        // The resolved CidadeIbge object is stored, not the text, so the record carries the city
        // found by name.
        empresa.setCidadeIbge(cidade);
        empresa.setUf(txtUf.getText());
        empresa.setFone1(txtFone.getText());
        empresa.setEmail(txtEmail.getText());
        // Same index-to-letter mapping as the lookup handler: index 1 stores "H", index 0 stores
        // "P".
        empresa.setAmbiente(cbAmbiente.getSelectedIndex() == 1 ? "H" : "P");
        // When alterar returns false, the frame stays open and Main keeps its previous
        // empresaPrincipal. The in-memory record still holds the edits, so clicking Salvar again
        // retries with them.
        if (main.getEmpresaDAO().alterar(empresa)) {
            main.setEmpresaPrincipal(empresa);
            dispose();
        }
    }

    /**
     * The widget fields below are assigned only in initComponents and are null before it runs.
     */
    private javax.swing.JButton btConsultar;
    private javax.swing.JButton btSalvar;
    private javax.swing.JComboBox<String> cbAmbiente;
    private javax.swing.JLabel lbAmbiente;
    private javax.swing.JLabel lbBairro;
    private javax.swing.JLabel lbCep;
    private javax.swing.JLabel lbCidade;
    private javax.swing.JLabel lbCnpj;
    private javax.swing.JLabel lbComplemento;
    private javax.swing.JLabel lbEmail;
    private javax.swing.JLabel lbFone;
    private javax.swing.JLabel lbNumero;
    private javax.swing.JLabel lbNomeFantasia;
    private javax.swing.JLabel lbRazaoSocial;
    private javax.swing.JLabel lbRua;
    private javax.swing.JLabel lbUf;
    private javax.swing.JTextField txtBairro;
    private javax.swing.JTextField txtCep;
    private javax.swing.JTextField txtCidade;
    private javax.swing.JTextField txtCnpj;
    private javax.swing.JTextField txtComplemento;
    private javax.swing.JTextField txtEmail;
    private javax.swing.JTextField txtFone;
    private javax.swing.JTextField txtNumero;
    private javax.swing.JTextField txtNomeFantasia;
    private javax.swing.JTextField txtRazaoSocial;
    private javax.swing.JTextField txtRua;
    private javax.swing.JTextField txtUf;
}

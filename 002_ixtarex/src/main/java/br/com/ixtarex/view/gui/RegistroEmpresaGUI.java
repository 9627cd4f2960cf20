/*
 * Builds a license request from the company record stored under key "1" and this computer's
 * identifier, and stores it through the ControllerDatasource. The constructor prefills editable
 * fields from that record, so the user can correct CNPJ, name, e-mail and phone before sending;
 * the identifier comes from Biblioteca.getComputerIdentifier and is read-only. The button copies
 * the fields into a Solicitacao with the program's version code, converts it to a map and inserts
 * it into SOLICITACOES. Success shows a confirmation and closes the window. An ErroDatasource
 * shows the error view and leaves the form open with its contents for another try.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.beans.enuns.Versao;
import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.controller.ControllerDatasource;
import br.com.ixtarex.classes.dao.EmpresaDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.licenca.Solicitacao;
import br.com.systechbase.domain.errors.ErroDatasource;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Pedido de licença: os dados da empresa 1 e o identificador deste computador, enviados ao
 * servidor de licenças.
 */
public class RegistroEmpresaGUI extends JFrame {

    /**
     * Datasource supplied by the caller; the request leaves this window only through it.
     */
    private final ControllerDatasource controller;

    public RegistroEmpresaGUI(ControllerDatasource controller) {
        this.controller = controller;
        initComponents();

        // Edits made in the form travel only in the request; nothing here writes them back through
        // EmpresaDAO.
        Empresa empresa = new EmpresaDAO().get("1");
        txtCnpj.setText(empresa.getCnpj());
        txtRazaoSocial.setText(empresa.getRazao_social());
        txtEmail.setText(empresa.getEmail());
        txtFone.setText(empresa.getFone1());
        txtIdentificador.setText(Biblioteca.getComputerIdentifier());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lbCnpj = new JLabel();
        txtCnpj = new JTextField();
        lbRazaoSocial = new JLabel();
        txtRazaoSocial = new JTextField();
        lbEmail = new JLabel();
        txtEmail = new JTextField();
        lbFone = new JLabel();
        txtFone = new JTextField();
        lbIdentificador = new JLabel();
        txtIdentificador = new JTextField();
        btEnviar = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Registro da Empresa");

        lbCnpj.setText("CNPJ:");
        lbRazaoSocial.setText("Razão social:");
        lbEmail.setText("E-mail:");
        lbFone.setText("Fone:");
        lbIdentificador.setText("Identificador:");

        // Read-only, so the request carries the identifier computed for this machine rather than
        // typed text.
        txtIdentificador.setEditable(false);

        btEnviar.setText("Enviar solicitação");
        // Anonymous listener that only forwards to btEnviarActionPerformed.
        btEnviar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btEnviarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Two columns, labels on the left and fields on the right. txtCnpj's preferred width of
        // 360 sets the field column, and the button is right-aligned under the fields.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lbCnpj)
                                        .addComponent(lbRazaoSocial)
                                        .addComponent(lbEmail)
                                        .addComponent(lbFone)
                                        .addComponent(lbIdentificador))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(txtCnpj, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                                        .addComponent(txtRazaoSocial)
                                        .addComponent(txtEmail)
                                        .addComponent(txtFone)
                                        .addComponent(txtIdentificador)
                                        .addComponent(btEnviar, GroupLayout.Alignment.TRAILING))
                                .addContainerGap())
        );
        // Each label shares a baseline row with its field; the trailing container gap can grow
        // without limit, so extra height collects below the button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbCnpj)
                                        .addComponent(txtCnpj, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbRazaoSocial)
                                        .addComponent(txtRazaoSocial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbEmail)
                                        .addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbFone)
                                        .addComponent(txtFone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbIdentificador)
                                        .addComponent(txtIdentificador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(btEnviar)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        setLocationRelativeTo(null);
    }

    private void btEnviarActionPerformed(ActionEvent evt) {
        Solicitacao solicitacao = new Solicitacao();
        // The CNPJ is sent as the request's key, not as a field of its own.
        solicitacao.setKey(txtCnpj.getText());
        solicitacao.setRazao_social(txtRazaoSocial.getText());
        solicitacao.setEmail(txtEmail.getText());
        solicitacao.setFone(txtFone.getText());
        solicitacao.setIdentificador(txtIdentificador.getText());
        // The version code comes from the Versao enum, not from anything on screen.
        solicitacao.setVersao(Versao.VERSAO.getCodigo());
        try {
            // Jackson's convertValue turns the bean's properties into a map keyed by their
            // property names, which the controller inserts as one row of SOLICITACOES.
            controller.insert("SOLICITACOES", new ObjectMapper().convertValue(solicitacao, Map.class));
            JOptionPane.showMessageDialog(this, "Solicitação enviada! Aguarde a liberação da licença.");
            // The window closes only after the insert returns, so a failed attempt keeps the typed
            // data.
            dispose();
        } catch (ErroDatasource ex) {
            // Only ErroDatasource is caught here; the form stays open.
            ErrorController.getViewError(ex, "Não foi possível enviar a solicitação de licença!").setVisible(true);
        }
    }

    private javax.swing.JButton btEnviar;
    private javax.swing.JLabel lbCnpj;
    private javax.swing.JLabel lbEmail;
    private javax.swing.JLabel lbFone;
    private javax.swing.JLabel lbIdentificador;
    private javax.swing.JLabel lbRazaoSocial;
    private javax.swing.JTextField txtCnpj;
    private javax.swing.JTextField txtEmail;
    private javax.swing.JTextField txtFone;
    private javax.swing.JTextField txtIdentificador;
    private javax.swing.JTextField txtRazaoSocial;
}

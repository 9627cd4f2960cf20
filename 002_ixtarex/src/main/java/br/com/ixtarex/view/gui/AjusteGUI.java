/*
 * Two-tab settings window. The first tab edits options kept both in the Properties held by Main
 * and in conf/config.properties under the working directory: they are loaded from Main's copy when
 * the window opens and, on Salvar, written to both. The second tab chains three tables: selecting
 * a user selects its profile, selecting a profile loads every permission with its granted flag,
 * and changing a flag in column 0 is written at once through UsuarioDAO. The constructor builds
 * the widgets before filling them, since carregarConfiguracoes and the table models feed
 * components created in initComponents.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.beans.Usuario;
import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.dao.UsuarioDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.tablemodel.PerfilTableModel;
import br.com.ixtarex.classes.tablemodel.PermissoesTableModel;
import br.com.ixtarex.classes.tablemodel.UsuarioTableModel;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

/**
 * Settings of conf/config.properties (op.* keys) and the permissions of the users' profiles.
 */
public class AjusteGUI extends JFrame {

    /**
     * Holds the live Properties that carregarConfiguracoes reads and setOpcao writes through to.
     */
    private final Main main;
    /**
     * One DAO serves the initial loads, the permission reloads and every permission write.
     */
    private final UsuarioDAO usuarioDAO = new UsuarioDAO();
    /**
     * Filled once in the constructor; users or profiles added while the window is open do not
     * appear until it is opened again.
     */
    private final UsuarioTableModel usuarioTableModel = new UsuarioTableModel();
    private final PerfilTableModel perfilTableModel = new PerfilTableModel();
    /**
     * Reloaded from the database each time a profile row is selected.
     */
    private final PermissoesTableModel permissoesTableModel = new PermissoesTableModel();

    /**
     * initComponents must come first: the text fields and check boxes are null until it runs, and
     * carregarConfiguracoes writes into them.
     */
    public AjusteGUI(Main main) {
        this.main = main;
        initComponents();
        carregarConfiguracoes();
        usuarioTableModel.addList(usuarioDAO.listar());
        perfilTableModel.addList(usuarioDAO.listarPerfis());
    }

    /**
     * Reads Main's in-memory Properties, not the file. A check box is ticked only when its key
     * holds exactly "S", so a missing key or "N" leaves it clear; a missing text key gives null,
     * which setText shows as an empty field.
     */
    private void carregarConfiguracoes() {
        Properties prop = main.getProperties();
        txtModuloFiscal.setText(prop.getProperty("op.modulo.fiscal"));
        ckDashboard.setSelected("S".equals(prop.getProperty("op.dashboard")));
        ckBrowser.setSelected("S".equals(prop.getProperty("op.init.browser")));
        txtLogo.setText(prop.getProperty("op.logo.sistema"));
        txtCertificado.setText(prop.getProperty("op.certificado"));
        // The "" default means decode always gets a string, even when op.senha is absent; encode
        // in btSalvarActionPerformed writes the value this reads.
        txtSenha.setText(Biblioteca.decode(prop.getProperty("op.senha", "")));
        txtBackup.setText(prop.getProperty("op.backup"));
        txtLocalDb.setText(prop.getProperty("op.localdb"));
        txtToken.setText(prop.getProperty("op.token.dropbox"));
        ckSpedAuto.setSelected("S".equals(prop.getProperty("op.enviar.sped.auto")));
        txtSpedDia.setText(prop.getProperty("op.enviar.sped.dia"));
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        painelPrincipal = new JTabbedPane();
        painelConfiguracoes = new JPanel();
        painelUsuarios = new JPanel();
        lbModuloFiscal = new JLabel();
        txtModuloFiscal = new JTextField();
        ckDashboard = new JCheckBox();
        ckBrowser = new JCheckBox();
        lbLogo = new JLabel();
        txtLogo = new JTextField();
        lbCertificado = new JLabel();
        txtCertificado = new JTextField();
        lbSenha = new JLabel();
        txtSenha = new JPasswordField();
        lbBackup = new JLabel();
        txtBackup = new JTextField();
        lbLocalDb = new JLabel();
        txtLocalDb = new JTextField();
        lbToken = new JLabel();
        txtToken = new JTextField();
        ckSpedAuto = new JCheckBox();
        lbSpedDia = new JLabel();
        txtSpedDia = new JTextField();
        btSalvar = new JButton();
        lbUsuarios = new JLabel();
        scrollUsuarios = new JScrollPane();
        tabelaUsuarios = new JTable();
        lbPerfis = new JLabel();
        scrollPerfis = new JScrollPane();
        tabelaPerfis = new JTable();
        lbPermissoes = new JLabel();
        scrollPermissoes = new JScrollPane();
        tabelaPermissoes = new JTable();

        // Closing disposes only this window and leaves the rest of the program running.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Ajustes");

        lbModuloFiscal.setText("Módulo fiscal (1 = ativo):");
        ckDashboard.setText("Mostrar dashboard");
        ckBrowser.setText("Abrir ATF e Whatsapp no navegador interno");
        lbLogo.setText("Logo do sistema:");
        lbCertificado.setText("Certificado digital:");
        lbSenha.setText("Senha do certificado:");
        lbBackup.setText("Backup ao sair (L = local):");
        lbLocalDb.setText("Banco de dados local:");
        lbToken.setText("Token do Dropbox:");
        ckSpedAuto.setText("Enviar SPED automaticamente");
        lbSpedDia.setText("Dia do envio do SPED:");

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });

        GroupLayout configuracoesLayout = new GroupLayout(painelConfiguracoes);
        painelConfiguracoes.setLayout(configuracoesLayout);
        // Labels form one column and fields a second, 12 pixels apart. txtLogo grows with the
        // window from 500 pixels, txtSenha stays at 200, and the module, backup and SPED day
        // fields stay at 60; btSalvar sits at the right edge of the field column.
        configuracoesLayout.setHorizontalGroup(
                configuracoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(configuracoesLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lbModuloFiscal)
                                        .addComponent(lbLogo)
                                        .addComponent(lbCertificado)
                                        .addComponent(lbSenha)
                                        .addComponent(lbBackup)
                                        .addComponent(lbLocalDb)
                                        .addComponent(lbToken)
                                        .addComponent(lbSpedDia))
                                .addGap(12, 12, 12)
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(txtModuloFiscal, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(ckDashboard)
                                        .addComponent(ckBrowser)
                                        .addComponent(txtLogo, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                                        .addComponent(txtCertificado)
                                        .addComponent(txtSenha, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtBackup, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtLocalDb)
                                        .addComponent(txtToken)
                                        .addComponent(ckSpedAuto)
                                        .addComponent(txtSpedDia, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btSalvar, GroupLayout.Alignment.TRAILING))
                                .addContainerGap())
        );
        // Each label shares a baseline with its field, the check boxes take rows of their own, and
        // the final open gap absorbs extra height so the rows stay at the top.
        configuracoesLayout.setVerticalGroup(
                configuracoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(configuracoesLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbModuloFiscal)
                                        .addComponent(txtModuloFiscal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(ckDashboard)
                                .addComponent(ckBrowser)
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbLogo)
                                        .addComponent(txtLogo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbCertificado)
                                        .addComponent(txtCertificado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbSenha)
                                        .addComponent(txtSenha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbBackup)
                                        .addComponent(txtBackup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbLocalDb)
                                        .addComponent(txtLocalDb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbToken)
                                        .addComponent(txtToken, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(ckSpedAuto)
                                .addGroup(configuracoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbSpedDia)
                                        .addComponent(txtSpedDia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addComponent(btSalvar)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The first tab holds the settings; the second, added further down, holds users and
        // permissions.
        painelPrincipal.addTab("Configurações", painelConfiguracoes);

        lbUsuarios.setText("Usuários");
        tabelaUsuarios.setModel(usuarioTableModel);
        tabelaUsuarios.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With single selection, getSelectedRow in the handler is the only selected row.
        tabelaUsuarios.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                tabelaUsuariosValueChanged(evt);
            }
        });
        scrollUsuarios.setViewportView(tabelaUsuarios);

        lbPerfis.setText("Perfis");
        tabelaPerfis.setModel(perfilTableModel);
        tabelaPerfis.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Selecting a profile, by hand or from the user handler, reloads the permission table.
        tabelaPerfis.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                tabelaPerfisValueChanged(evt);
            }
        });
        scrollPerfis.setViewportView(tabelaPerfis);

        lbPermissoes.setText("Permissões do perfil");
        tabelaPermissoes.setModel(permissoesTableModel);
        // The listener is on the model, not the table, so it hears every model change, including
        // reloads; permissoesTableChanged filters these events.
        permissoesTableModel.addTableModelListener(new javax.swing.event.TableModelListener() {
            public void tableChanged(TableModelEvent evt) {
                permissoesTableChanged(evt);
            }
        });
        scrollPermissoes.setViewportView(tabelaPermissoes);

        GroupLayout usuariosLayout = new GroupLayout(painelUsuarios);
        painelUsuarios.setLayout(usuariosLayout);
        // Users, profiles and permissions stand side by side, starting at 250, 200 and 300 pixels
        // and all growing with the window.
        usuariosLayout.setHorizontalGroup(
                usuariosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(usuariosLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(usuariosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lbUsuarios)
                                        .addComponent(scrollUsuarios, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                                .addGap(12, 12, 12)
                                .addGroup(usuariosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lbPerfis)
                                        .addComponent(scrollPerfis, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                                .addGap(12, 12, 12)
                                .addGroup(usuariosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lbPermissoes)
                                        .addComponent(scrollPermissoes, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // The three headers share a baseline and the three tables start at 400 pixels tall,
        // stretching with the window.
        usuariosLayout.setVerticalGroup(
                usuariosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(usuariosLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(usuariosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbUsuarios)
                                        .addComponent(lbPerfis)
                                        .addComponent(lbPermissoes))
                                .addGroup(usuariosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollUsuarios, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                        .addComponent(scrollPerfis, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                        .addComponent(scrollPermissoes, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                                .addContainerGap())
        );

        painelPrincipal.addTab("Usuários e permissões", painelUsuarios);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tab pane fills the whole window, starting at 800 by 500 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
        );

        // pack sizes the window from the layout before it is centred on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * The Properties returned by Biblioteca.getProp for this path are changed and stored back to
     * the same path, so any other keys they hold are written back too.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        // The path is relative to the working directory the program was started in, not to the
        // application's install folder.
        String caminho = System.getProperty("user.dir") + "/conf/config.properties";
        Properties arquivo = Biblioteca.getProp(caminho);
        setOpcao(arquivo, "op.modulo.fiscal", txtModuloFiscal.getText());
        // Check boxes are saved as "S" or "N", the values carregarConfiguracoes compares against.
        setOpcao(arquivo, "op.dashboard", ckDashboard.isSelected() ? "S" : "N");
        setOpcao(arquivo, "op.init.browser", ckBrowser.isSelected() ? "S" : "N");
        setOpcao(arquivo, "op.logo.sistema", txtLogo.getText());
        setOpcao(arquivo, "op.certificado", txtCertificado.getText());
        // The password field's characters are turned into a String and encoded before storing; the
        // load path decodes with the matching Biblioteca.decode.
        setOpcao(arquivo, "op.senha", Biblioteca.encode(new String(txtSenha.getPassword())));
        setOpcao(arquivo, "op.backup", txtBackup.getText());
        setOpcao(arquivo, "op.localdb", txtLocalDb.getText());
        setOpcao(arquivo, "op.token.dropbox", txtToken.getText());
        setOpcao(arquivo, "op.enviar.sped.auto", ckSpedAuto.isSelected() ? "S" : "N");
        setOpcao(arquivo, "op.enviar.sped.dia", txtSpedDia.getText());
        // setOpcao has already updated Main's copy by now, so if this write fails the running
        // program holds the new values while the file keeps the old ones.
        try (FileOutputStream saida = new FileOutputStream(caminho)) {
            arquivo.store(saida, "Configuracoes do sistema");
            JOptionPane.showMessageDialog(this, "Configurações salvas!");
        } catch (IOException ex) {
            ErrorController.getViewError(ex, "Erro ao salvar as configurações!").setVisible(true);
        }
    }

    /**
     * Writes the same key and value to the copy about to be stored and to Main's live copy,
     * keeping the two in step.
     */
    private void setOpcao(Properties arquivo, String chave, String valor) {
        arquivo.setProperty(chave, valor);
        main.getProperties().setProperty(chave, valor);
    }

    /**
     * Fires on every selection change; -1 means the selection was cleared, and nothing happens.
     */
    private void tabelaUsuariosValueChanged(ListSelectionEvent evt) {
        int linha = tabelaUsuarios.getSelectedRow();
        if (linha < 0) {
            return;
        }
        // The view row is used directly as the list index because no sorter is set on the table.
        Usuario usuario = usuarioTableModel.getList().get(linha);
        for (int i = 0; i < perfilTableModel.getRowCount(); i++) {
            // Selecting the matching profile row fires tabelaPerfisValueChanged, which loads that
            // profile's permissions. For a user with profile code 2 stored at profile row 1, row 1
            // is selected; with no match, the previous profile stays selected.
            if (perfilTableModel.getList().get(i).getCodigo() == usuario.getPerfilUsuario().getCodigo()) {
                tabelaPerfis.setRowSelectionInterval(i, i);
            }
        }
    }

    private void tabelaPerfisValueChanged(ListSelectionEvent evt) {
        int linha = tabelaPerfis.getSelectedRow();
        // Each selection queries the database again, so the table shows the grants as stored at
        // that moment.
        if (linha >= 0) {
            permissoesTableModel.addList(usuarioDAO.listarPermissoes(perfilTableModel.getList().get(linha).getCodigo()));
        }
    }

    private void permissoesTableChanged(TableModelEvent evt) {
        // Only an UPDATE in column 0 is written; events covering every column report column -1, so
        // a full reload does not reach the database.
        if (evt.getType() == TableModelEvent.UPDATE && evt.getColumn() == 0) {
            // The edited row's Permissao goes to alterarPermissao together with the selected
            // profile's code; the boolean result is not used, and a failed write shows the DAO's
            // error window.
            usuarioDAO.alterarPermissao(perfilTableModel.getList().get(tabelaPerfis.getSelectedRow()).getCodigo(),
                    permissoesTableModel.getList().get(evt.getFirstRow()));
        }
    }

    /**
     * Widgets created in initComponents; all of them are null until it runs.
     */
    private JTabbedPane painelPrincipal;
    private JPanel painelConfiguracoes;
    private JPanel painelUsuarios;
    private JLabel lbModuloFiscal;
    private JTextField txtModuloFiscal;
    private JCheckBox ckDashboard;
    private JCheckBox ckBrowser;
    private JLabel lbLogo;
    private JTextField txtLogo;
    private JLabel lbCertificado;
    private JTextField txtCertificado;
    private JLabel lbSenha;
    private JPasswordField txtSenha;
    private JLabel lbBackup;
    private JTextField txtBackup;
    private JLabel lbLocalDb;
    private JTextField txtLocalDb;
    private JLabel lbToken;
    private JTextField txtToken;
    private JCheckBox ckSpedAuto;
    private JLabel lbSpedDia;
    private JTextField txtSpedDia;
    private JButton btSalvar;
    private JLabel lbUsuarios;
    private JScrollPane scrollUsuarios;
    private JTable tabelaUsuarios;
    private JLabel lbPerfis;
    private JScrollPane scrollPerfis;
    private JTable tabelaPerfis;
    private JLabel lbPermissoes;
    private JScrollPane scrollPermissoes;
    private JTable tabelaPermissoes;
}

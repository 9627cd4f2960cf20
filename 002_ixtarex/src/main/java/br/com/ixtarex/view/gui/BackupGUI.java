/*
 * A dialog with one button that backs up the local database on demand. A click builds a dated
 * folder beside the application directory and asks Biblioteca.realizaBackup to write into it, then
 * shows the result in lbStatus. When the Properties held by Main carry a non-empty cloud token, it
 * then uploads that folder's BACKUP.FBK through ConexaoDropBox, unless a remote folder named for
 * the same day already exists. The constructor runs initComponents, which creates every Swing
 * field before the dialog can be shown.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.utilitario.ConexaoDropBox;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class BackupGUI extends JDialog {

    /**
     * Used only to read the current Properties when the button is clicked, so settings are fetched
     * at click time and not at construction.
     */
    private final Main main;

    public BackupGUI(Main main, boolean modal) {
        super(main, modal);
        this.main = main;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        painelPrincipal = new JPanel();
        lbInformacao = new JLabel();
        btnBackup = new JButton();
        lbStatus = new JLabel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Backup");

        lbInformacao.setText("Realiza agora o backup do banco de dados (e o envio para a nuvem, quando configurado).");

        btnBackup.setText("Realizar backup");
        btnBackup.addActionListener(evt -> btnBackupActionPerformed(evt));

        GroupLayout painelPrincipalLayout = new GroupLayout(painelPrincipal);
        painelPrincipal.setLayout(painelPrincipalLayout);
        painelPrincipalLayout.setHorizontalGroup(
                painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelPrincipalLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lbInformacao)
                                        .addComponent(btnBackup)
                                        .addComponent(lbStatus))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelPrincipalLayout.setVerticalGroup(
                painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelPrincipalLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lbInformacao)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(btnBackup)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lbStatus)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
        );

        // pack runs before centring so the dialog's final size is known; a null argument centres
        // it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * O mesmo backup do fechamento do sistema (op.backup=L): pasta datada, envio para a nuvem uma vez por dia.
     */
    private void btnBackupActionPerformed(ActionEvent evt) {
        Properties prop = main.getProperties();
        // Day, month and four-digit year with no separators. The same string names both the local
        // folder and the remote folder, which is what ties the two together.
        String sufix = new SimpleDateFormat("ddMMyyyy").format(Calendar.getInstance().getTime());
        // Strips the installation subpath from the working directory. A program run from
        // C:\Dominios\app backs up to C:/DominiosBackup/BACKUP plus the suffix. If the working
        // directory lacks that subpath, nothing is removed and the backup folder is created inside
        // it.
        String particao = System.getProperty("user.dir").replace("\\Dominios\\app", "");
        String pasta = particao + "/DominiosBackup/BACKUP" + sufix;
        // mkdirs creates any missing parents and returns false without error when the folder
        // already exists, so a second click on the same day reuses it.
        new File(pasta).mkdirs();
        int status = Biblioteca.realizaBackup(prop.getProperty("op.localdb"), pasta);
        // A status of 0 is shown as success; any other value is shown as a failed local backup.
        lbStatus.setText(status == 0 ? "Backup realizado com sucesso!" : "Backup local não realizado!");

        String token = prop.getProperty("op.token.dropbox");
        // An empty token skips the cloud step entirely, leaving only the local status.
        if (!token.isEmpty()) {
            try {
                ConexaoDropBox conexaoDropBox = new ConexaoDropBox(token);
                // This check for a remote folder named with today's suffix is what limits the
                // upload to one per day; later clicks on the same day only report that the backup
                // is already there.
                if (conexaoDropBox.notContainsFolder(sufix)) {
                    // The remote path mirrors the local folder name, /suffix/BACKUP.FBK, so the
                    // next day's check finds it.
                    conexaoDropBox.uploadFile(pasta + "/BACKUP.FBK", "/" + sufix + "/BACKUP.FBK");
                    // Appended rather than replaced, so the label shows the local and cloud
                    // results together.
                    lbStatus.setText(lbStatus.getText() + " Backup na nuvem realizado com sucesso!");
                } else {
                    lbStatus.setText(lbStatus.getText() + " O backup de hoje já está na nuvem.");
                }
            } catch (Exception ex) {
                // A failure while connecting, checking or uploading is shown in an error window,
                // and the local status text set above stays as it was.
                ErrorController.getViewError(ex, "Erro ao realizar backup!").setVisible(true);
            }
        }
    }

    private javax.swing.JPanel painelPrincipal;
    private javax.swing.JLabel lbInformacao;
    private javax.swing.JButton btnBackup;
    private javax.swing.JLabel lbStatus;
}

package br.com.ixtarex.view.gui;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BackupGUI extends JDialog {

    private final Main main;

    public BackupGUI(Main main, boolean modal) {
        super(main, modal);
        this.main = main;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        painelPrincipal = new JPanel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Backup");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
        );

        pack();
        setLocationRelativeTo(null);
    }

    private javax.swing.JPanel painelPrincipal;
}

package br.com.ixtarex.view.gui;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ProdutoView extends JDialog {

    private final Main main;

    public ProdutoView(Frame parent, boolean modal, Main main) {
        super(parent, modal);
        this.main = main;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        painelPrincipal = new JPanel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Produtos");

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

package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.controller.ControllerDatasource;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class RegistroEmpresaGUI extends JFrame {

    private final ControllerDatasource controller;

    public RegistroEmpresaGUI(ControllerDatasource controller) {
        this.controller = controller;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        painelPrincipal = new JPanel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Registro da Empresa");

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

/*
 * Shows one failure in a dialog: a bold red heading, the exception's toString line and its full
 * stack trace in a read-only, scrolling text area. The constructor builds and packs the widgets
 * but leaves them empty. buildErro must then fill them, and the caller makes the dialog visible.
 * Both the title-bar close and the Fechar button end in dispose.
 */
package br.com.ixtarex.view.gui;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error dialog shared through ErrorController: the title of the failure, the exception's message
 * and its stack trace.
 */
public class ErroGUI extends javax.swing.JDialog {

    public ErroGUI(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * toString gives the exception class name, followed by ": message" only when a message exists,
     * so a null message still fills the label. The trace is printed into an in-memory StringWriter
     * so it can be placed in the text area.
     */
    public void buildErro(Exception erro, String titulo) {
        lbTitulo.setText(titulo);
        lbMensagem.setText(erro.toString());
        StringWriter pilha = new StringWriter();
        erro.printStackTrace(new PrintWriter(pilha));
        txtPilha.setText(pilha.toString());
        // Moves the caret back to the start so the scroll pane shows the top of the trace, where
        // the throwing frame is, instead of following the inserted text.
        txtPilha.setCaretPosition(0);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lbTitulo = new javax.swing.JLabel();
        lbMensagem = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtPilha = new javax.swing.JTextArea();
        btFechar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Erro");

        lbTitulo.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lbTitulo.setForeground(new java.awt.Color(204, 0, 0));

        txtPilha.setEditable(false);
        txtPilha.setColumns(60);
        txtPilha.setRows(15);
        jScrollPane1.setViewportView(txtPilha);

        btFechar.setText("Fechar");
        btFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btFecharActionPerformed(evt);
            }
        });

        // Each row spans the width between the container gaps. The trace pane prefers 600 by 250
        // pixels and takes any extra space. The labels may shrink to zero width, and a gap that
        // can grow without limit pushes the button to the right edge.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lbTitulo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lbMensagem, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btFechar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lbTitulo)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lbMensagem)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btFechar)
                .addContainerGap())
        );

        // pack sizes the dialog while the labels and text area are still empty, before buildErro
        // runs. A null argument to setLocationRelativeTo centres the dialog on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    private void btFecharActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton btFechar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lbMensagem;
    private javax.swing.JLabel lbTitulo;
    private javax.swing.JTextArea txtPilha;
}

/*
 * Builds an undecorated frame whose only content is a centred, bold label reading "Aguarde...",
 * preferring about 400 by 60 pixels and centred on screen. Nothing here shows or closes it, and
 * the close operation does nothing, so the code that opens it must dispose it.
 */
package br.com.ixtarex.view.gui;

import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Loading extends JFrame {

    public Loading() {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        count = new JLabel();

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setUndecorated(true);

        count.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        count.setHorizontalAlignment(SwingConstants.CENTER);
        count.setText("Aguarde...");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(count, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(count, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Public so callers can replace the waiting text directly while the frame is up, without going
     * through an accessor.
     */
    public javax.swing.JLabel count;
}

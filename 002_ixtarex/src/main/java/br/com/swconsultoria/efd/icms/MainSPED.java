package br.com.swconsultoria.efd.icms;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class MainSPED extends JDialog {

    private final Properties prop;

    public MainSPED(Frame parent, Properties prop) {
        super(parent);
        this.prop = prop;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        painelPrincipal = new JPanel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("SPED Fiscal");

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

    /**
     * @return true quando o arquivo do SPED Fiscal foi criado
     */
    public boolean confirmar() {
        return false;
    }

    private javax.swing.JPanel painelPrincipal;
}

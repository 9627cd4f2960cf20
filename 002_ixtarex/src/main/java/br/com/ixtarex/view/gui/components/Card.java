/*
 * Transparent panel that paints its own rounded background as a diagonal gradient and lays three
 * white labels over it: a title, a larger bold value and a plain description. Both colors are set
 * through the setters and read at every repaint, and setData fills the labels from a CardModel.
 */
package br.com.ixtarex.view.gui.components;

import br.com.ixtarex.classes.beans.CardModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Painel arredondado com degradê da cor primária para a secundária, com título, valor e descrição
 */
public class Card extends JPanel {

    /**
     * Gradient start at the top-left corner. Like colorSecundary, it must be set before the first
     * paint, since GradientPaint rejects a null color.
     */
    private Color colorPrimary;
    private Color colorSecundary;

    public Card() {
        initComponents();
        // Non-opaque, so Swing does not fill the full rectangle and the corners outside the
        // rounded shape show the parent behind the card.
        setOpaque(false);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lbTitulo = new JLabel();
        lbValor = new JLabel();
        lbDescricao = new JLabel();

        // Style 1 is bold at size 14; the value below uses bold 24 and the description plain 12.
        lbTitulo.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lbTitulo.setForeground(Color.WHITE);

        lbValor.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        lbValor.setForeground(Color.WHITE);

        lbDescricao.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        lbDescricao.setForeground(Color.WHITE);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lbTitulo)
                                        .addComponent(lbValor)
                                        .addComponent(lbDescricao))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lbTitulo)
                                .addGap(12, 12, 12)
                                .addComponent(lbValor)
                                .addGap(12, 12, 12)
                                .addComponent(lbDescricao)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    @Override
    protected void paintComponent(Graphics grphcs) {
        Graphics2D g2 = (Graphics2D) grphcs;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The gradient runs from the top-left to the bottom-right corner at the current size, so
        // it follows resizes.
        g2.setPaint(new GradientPaint(0, 0, colorPrimary, getWidth(), getHeight(), colorSecundary));
        // Corner arcs are 15 pixels wide and high.
        g2.fillRoundRect(0, 0, getWidth(), getHeight(), 15, 15);
        // Called after the fill. With the panel non-opaque, its UI paints no background over the
        // gradient, and the labels are painted on top afterwards.
        super.paintComponent(grphcs);
    }

    public void setColorPrimary(Color colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public void setColorSecundary(Color colorSecundary) {
        this.colorSecundary = colorSecundary;
    }

    /**
     * Replaces all three label texts from the model at once.
     */
    public void setData(CardModel data) {
        lbTitulo.setText(data.getTitulo());
        lbValor.setText(data.getValor());
        lbDescricao.setText(data.getDescricao());
    }

    private javax.swing.JLabel lbDescricao;
    private javax.swing.JLabel lbTitulo;
    private javax.swing.JLabel lbValor;
}

/*
 * Scales an image to exactly the given size with bilinear interpolation into a new ARGB image,
 * ignoring the original aspect ratio.
 */
package br.com.ixtarex.classes.utilitario;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class ImageUtils {

    /**
     * Redimensiona a imagem para a largura e altura informadas
     */
    public static BufferedImage resizeImage(BufferedImage original, int largura, int altura) {
        // largura and altura must be positive; BufferedImage rejects zero or negative sizes.
        BufferedImage imagem = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = imagem.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(original, 0, 0, largura, altura, null);
        g.dispose();
        return imagem;
    }
}

/*
 * Turns monthly billing totals into a JFreeChart bar chart: each FaturamentoDashboard becomes one
 * bar of a single "Faturamento" series, labelled with the short pt-BR month name, drawn flat
 * without shadow in the given color.
 */
package br.com.ixtarex.classes.graphics;

import br.com.ixtarex.classes.beans.FaturamentoDashboard;

import java.awt.Color;
import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Gráfico de barras do faturamento de cada mês
 */
public class BarChartDemoSimple {

    public static ChartPanel createDemoPanel(List<FaturamentoDashboard> faturamento, Color cor) {
        String[] meses = new DateFormatSymbols(new Locale("pt", "BR")).getShortMonths();
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (FaturamentoDashboard f : faturamento) {
            // getMes is taken as 1 to 12: month 3 reads index 2, the short name of March. Month 0
            // throws ArrayIndexOutOfBoundsException, and two entries for the same month share one
            // bar, the later value replacing the earlier.
            dataset.addValue(f.getValor(), "Faturamento", meses[f.getMes() - 1]);
        }

        JFreeChart chart = ChartFactory.createBarChart("Faturamento Mensal", "Mês", "Valor (R$)", dataset);
        BarRenderer renderer = (BarRenderer) chart.getCategoryPlot().getRenderer();
        renderer.setBarPainter(new StandardBarPainter());
        renderer.setShadowVisible(false);
        renderer.setSeriesPaint(0, cor);
        return new ChartPanel(chart);
    }
}

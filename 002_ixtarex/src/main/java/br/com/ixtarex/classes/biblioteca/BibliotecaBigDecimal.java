/*
 * Static helpers for showing BigDecimal amounts in Brazilian format and for testing whether an
 * amount is whole.
 */
package br.com.ixtarex.classes.biblioteca;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BibliotecaBigDecimal {

    /*
     Valor no formato brasileiro com duas casas: 1234.5 -> "1.234,50".
     */
    public static String bigDecimalToString(BigDecimal valor) {
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(valor);
    }

    public static boolean isFracaoIgualZero(BigDecimal valor) {
        // Remainder by one keeps only the fraction: 2.00 gives 0.00, so true; 2.5 gives 0.5, and
        // -2.5 gives -0.5, so false.
        return valor.remainder(BigDecimal.ONE).signum() == 0;
    }
}

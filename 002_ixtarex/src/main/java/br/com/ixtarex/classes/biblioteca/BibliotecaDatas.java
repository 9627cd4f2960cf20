package br.com.ixtarex.classes.biblioteca;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class BibliotecaDatas {

    public static String format(LocalDateTime data, String padrao) {
        return data.format(DateTimeFormatter.ofPattern(padrao));
    }

    public static LocalDateTime parse(String data, String padrao) {
        // The pattern must include the time fields, since LocalDateTime.parse throws on a
        // date-only pattern such as "dd/MM/yyyy".
        return LocalDateTime.parse(data, DateTimeFormatter.ofPattern(padrao));
    }

    /*
     Data do banco (yyyy-MM-dd) para exibição (dd/MM/yyyy).
     */
    public static String formatDate(String data) {
        return LocalDate.parse(data).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /*
     Verdadeiro quando a data atual já passou da data limite.
     */
    public static boolean verificavencimento(Date dataLimite, Date dataAtual) {
        // Strictly after: when both dates are the same instant this returns false.
        return dataAtual.after(dataLimite);
    }
}

package br.com.ixtarex.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Sales total of one month, for the dashboard chart.
 */
@Data
@AllArgsConstructor
public class FaturamentoDashboard {

    /**
     * There is no no-args constructor. The value is a double, not BigDecimal as elsewhere.
     */
    private int mes;
    private double valor;

}

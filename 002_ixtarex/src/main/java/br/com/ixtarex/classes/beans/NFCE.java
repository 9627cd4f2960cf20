/*
 * Holds one NFC-e row: the cash register as a Caixa object, the series, number and key, the
 * status, and BigDecimal totals for discounts, expenses and each payment kind (cash, credit,
 * debit). It also carries the ICMS base and value, plus a boolean selecionada flag.
 */
package br.com.ixtarex.classes.beans;

import java.math.BigDecimal;

import lombok.Data;

/**
 * NFC-e (consumer invoice) of table NFCE. Dates are text as read from the database.
 */
@Data
public class NFCE {

    private int codigo;
    private Caixa codigo_caixa;
    private String serie_nfe;
    private String numero_nfe;
    private String chave_nfe;
    private String data_emissao;
    private String data_saida;
    private String status;
    private BigDecimal valor_total;
    private BigDecimal valor_descontos;
    private BigDecimal valor_despesas;
    private BigDecimal valor_dinheiro;
    private BigDecimal valor_credito;
    private BigDecimal valor_debito;
    private BigDecimal icms_bc;
    private BigDecimal icms_vlr;
    private boolean selecionada;

}

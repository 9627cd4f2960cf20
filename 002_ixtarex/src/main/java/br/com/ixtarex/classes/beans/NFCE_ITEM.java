/*
 * One item line of an NFC-e: the product and CFOP as objects, the quantity, unit and total value,
 * and the ICMS CST and rate.
 */
package br.com.ixtarex.classes.beans;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class NFCE_ITEM {

    private Produto codigo_produto;
    private CFOP codigo_cfop;
    private BigDecimal quantidade;
    private BigDecimal vlr_unitario;
    private BigDecimal vlr_total;
    private String icms_cst;
    private BigDecimal icms_perc;

}

package br.com.selvitec.classes.beans;

import br.com.ixtarex.classes.beans.CFOP;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Item of a purchase NF-e (table NFE_ITEM_COMPRA).
 */
@Data
public class NFE_ITEM_COMPRA {

    private String icms_cst;
    private CFOP codigo_cfop;
    private BigDecimal icms_perc;
    private BigDecimal vlr_total;
    private BigDecimal icms_bc;
    private BigDecimal icms_vlr;
    private BigDecimal icms_st_bc;
    private BigDecimal icms_st_vlr;
    private BigDecimal redBase;
    private BigDecimal ipi_vlr;

}

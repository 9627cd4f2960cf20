package br.com.selvitec.classes.beans;

import br.com.ixtarex.classes.beans.CFOP;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Item of an issued NF-e (table NFE_ITEM).
 */
@Data
public class NFE_ITEM {

    /**
     * The SPED export writes this unchanged as the CST of a C190 line.
     */
    private String icms_cst;
    private CFOP codigo_cfop;
    private BigDecimal icms_perc;
    private BigDecimal vlr_total;

}

package br.com.selvitec.classes.beans;

import br.com.ixtarex.classes.beans.CFOP;
import br.com.ixtarex.classes.beans.Produto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Item of a purchase NF-e (table NFE_ITEM_COMPRA). The values an import does not read from the
 * note stay zero.
 */
@Data
public class NFE_ITEM_COMPRA {

    private Produto produto;
    /**
     * Origin digit followed by CST or CSOSN, e.g. origin "0" and CST "60" give "060".
     */
    private String icms_cst;
    private CFOP codigo_cfop;
    private BigDecimal icms_perc;
    private BigDecimal vlr_total;
    private BigDecimal vlr_desconto = BigDecimal.ZERO;
    private BigDecimal vlr_despesa = BigDecimal.ZERO;
    /**
     * These stay zero when the note gives the item no ICMS group; ipi_vlr stays zero without an
     * IPITrib.
     */
    private BigDecimal icms_bc = BigDecimal.ZERO;
    private BigDecimal icms_vlr = BigDecimal.ZERO;
    private BigDecimal icms_st_bc = BigDecimal.ZERO;
    private BigDecimal icms_st_vlr = BigDecimal.ZERO;
    private BigDecimal redBase = BigDecimal.ZERO;
    private BigDecimal ipi_vlr = BigDecimal.ZERO;

}

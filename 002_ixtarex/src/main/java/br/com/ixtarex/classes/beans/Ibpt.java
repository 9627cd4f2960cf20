package br.com.ixtarex.classes.beans;

import java.math.BigDecimal;

import lombok.Data;

/**
 * One row of the IBPT table: approximate tax rates of an NCM in one UF.
 */
@Data
public class Ibpt {

    private String uf;
    private String ncm;
    private String tipo;
    private String descricao;
    /**
     * The rates are BigDecimal, while the validity dates stay text.
     */
    private BigDecimal aliq_nacional_federal;
    private BigDecimal aliq_importados_federal;
    private BigDecimal aliq_estadual;
    private BigDecimal aliq_municipal;
    private String vigencia_inicio;
    private String vigencia_fim;
    private String chave;
    private String versao;
    private String fonte;

}

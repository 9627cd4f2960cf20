/*
 * Links a Produto to three percentages and a valor_partida under its own codigo, with no logic
 * beyond field access.
 */
package br.com.ixtarex.classes.beans;

import java.math.BigDecimal;

public class ProdutoDerivado {

    private int codigo;
    /**
     * The product is stored by reference as passed in, so changes made through another holder of
     * the same Produto show up here.
     */
    private Produto produto;
    private BigDecimal percentual_glp;
    private BigDecimal percentual_glpnn;
    private BigDecimal percentual_glpni;
    private BigDecimal valor_partida;

    /**
     * Stores every argument as given, with no null or range checks, so a negative or null
     * percentage passes straight through.
     */
    public ProdutoDerivado(int codigo, Produto produto, BigDecimal percentual_glp, BigDecimal percentual_glpnn, BigDecimal percentual_glpni, BigDecimal valor_partida) {
        this.codigo = codigo;
        this.produto = produto;
        this.percentual_glp = percentual_glp;
        this.percentual_glpnn = percentual_glpnn;
        this.percentual_glpni = percentual_glpni;
        this.valor_partida = valor_partida;
    }

    /**
     * Leaves codigo 0 and every other field null until the setters fill them.
     */
    public ProdutoDerivado() {
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public BigDecimal getPercentual_glp() {
        return percentual_glp;
    }

    public void setPercentual_glp(BigDecimal percentual_glp) {
        this.percentual_glp = percentual_glp;
    }

    public BigDecimal getPercentual_glpnn() {
        return percentual_glpnn;
    }

    public void setPercentual_glpnn(BigDecimal percentual_glpnn) {
        this.percentual_glpnn = percentual_glpnn;
    }

    public BigDecimal getPercentual_glpni() {
        return percentual_glpni;
    }

    public void setPercentual_glpni(BigDecimal percentual_glpni) {
        this.percentual_glpni = percentual_glpni;
    }

    public BigDecimal getValor_partida() {
        return valor_partida;
    }

    public void setValor_partida(BigDecimal valor_partida) {
        this.valor_partida = valor_partida;
    }
}

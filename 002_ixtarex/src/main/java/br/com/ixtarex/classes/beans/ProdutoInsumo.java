/*
 * Links a product to an input product, with a quantity, a percentual_quebra and a date held as
 * text.
 */
package br.com.ixtarex.classes.beans;

import java.math.BigDecimal;

public class ProdutoInsumo {

    private int codigo;
    /**
     * Both ends of the link are Produto references, and nothing here stops them from being the
     * same product.
     */
    private Produto codigo_produto;
    private Produto codigo_produto_insumo;
    private BigDecimal quantidade;
    private BigDecimal percentual_quebra;
    /**
     * data is a plain String, so its format is whatever the caller supplies, and nothing here
     * parses or checks it.
     */
    private String data;

    public ProdutoInsumo() {
    }

    /**
     * Sets every field but codigo, which stays 0 until setCodigo is called.
     */
    public ProdutoInsumo(Produto codigo_produto, Produto codigo_produto_insumo, BigDecimal quantidade, BigDecimal percentual_quebra, String data) {
        this.codigo_produto = codigo_produto;
        this.codigo_produto_insumo = codigo_produto_insumo;
        this.quantidade = quantidade;
        this.percentual_quebra = percentual_quebra;
        this.data = data;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public Produto getCodigo_produto() {
        return codigo_produto;
    }

    public void setCodigo_produto(Produto codigo_produto) {
        this.codigo_produto = codigo_produto;
    }

    public Produto getCodigo_produto_insumo() {
        return codigo_produto_insumo;
    }

    public void setCodigo_produto_insumo(Produto codigo_produto_insumo) {
        this.codigo_produto_insumo = codigo_produto_insumo;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getPercentual_quebra() {
        return percentual_quebra;
    }

    public void setPercentual_quebra(BigDecimal percentual_quebra) {
        this.percentual_quebra = percentual_quebra;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

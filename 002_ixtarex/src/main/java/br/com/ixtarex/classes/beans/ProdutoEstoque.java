/*
 * Holds one product's stock balance for one company, together with the time of its last update.
 */
package br.com.ixtarex.classes.beans;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ProdutoEstoque {

    /**
     * codigo_empresa and codigo_produto hold whole Empresa and Produto objects, not numeric codes.
     */
    private Empresa codigo_empresa;
    private Produto codigo_produto;
    private BigDecimal saldo;
    private LocalDateTime data_ultima_atualizacao;

    public Empresa getCodigo_empresa() {
        return codigo_empresa;
    }

    public Produto getCodigo_produto() {
        return codigo_produto;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public LocalDateTime getData_ultima_atualizacao() {
        return data_ultima_atualizacao;
    }

    public void setCodigo_empresa(Empresa codigo_empresa) {
        this.codigo_empresa = codigo_empresa;
    }

    public void setCodigo_produto(Produto codigo_produto) {
        this.codigo_produto = codigo_produto;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public void setData_ultima_atualizacao(LocalDateTime data_ultima_atualizacao) {
        this.data_ultima_atualizacao = data_ultima_atualizacao;
    }
}

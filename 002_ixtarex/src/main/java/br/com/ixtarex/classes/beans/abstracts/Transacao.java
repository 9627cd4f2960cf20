package br.com.ixtarex.classes.beans.abstracts;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Usuario;

import java.math.BigDecimal;

import lombok.Data;

/**
 * What a sale on credit and an account have in common: who sold, to whom, when, where and the
 * values (valor_subtotal is the amount already paid).
 */
@Data
public abstract class Transacao {

    /**
     * equals and hashCode cover these seven fields. Conta adds its own through callSuper.
     */
    private Usuario usuario;
    private Cliente cliente;
    private int ponto_venda;
    private String data;
    private String hora;
    private BigDecimal valor_total;
    private BigDecimal valor_subtotal;

}

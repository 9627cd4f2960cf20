package br.com.ixtarex.classes.beans;

import br.com.ixtarex.classes.beans.abstracts.Transacao;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An account to receive; finalizado is "N" while it is open.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Conta extends Transacao {

    /**
     * callSuper makes equals and hashCode include every Transacao field.
     */
    private int codigo;
    private String data_vencimento;
    private String finalizado;
    private boolean status;

}

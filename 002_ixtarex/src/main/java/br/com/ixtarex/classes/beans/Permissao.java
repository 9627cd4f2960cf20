/*
 * Permission with a text code, a name and an on/off status.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class Permissao {

    private String codigo;
    private String nome;
    private boolean status;

}

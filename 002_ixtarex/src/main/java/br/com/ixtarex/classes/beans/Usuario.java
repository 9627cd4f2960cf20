/*
 * System user with id, name, situation text and the access profile assigned to it.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class Usuario {

    private int id;
    private String nome;
    private String situacao;
    private Perfil perfilUsuario;

}

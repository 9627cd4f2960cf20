/*
 * Numbering series of a CNPJ and model, with its current sequence.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class Serie {

    private int codigo;
    private String cnpj;
    private int modelo;
    private int serie;
    private int sequencia;

}

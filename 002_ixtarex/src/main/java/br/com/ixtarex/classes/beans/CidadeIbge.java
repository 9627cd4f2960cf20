package br.com.ixtarex.classes.beans;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * City of the IBGE table: codigo is the internal key the other tables point to, codigo_ibge the
 * official 7-digit code.
 */
@Data
@NoArgsConstructor
public class CidadeIbge {

    private int codigo;
    /**
     * Kept as text, apart from the numeric internal key codigo.
     */
    private String codigo_ibge;
    private String nome;
    private String uf;

    /**
     * Leaves codigo at 0 and nome and uf null.
     */
    public CidadeIbge(String codigo_ibge) {
        this.codigo_ibge = codigo_ibge;
    }

}

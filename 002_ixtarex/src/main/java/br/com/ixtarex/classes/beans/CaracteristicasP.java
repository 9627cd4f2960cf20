package br.com.ixtarex.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Code and description shared by the register and tax beans (ANP, CFOP, CEST, Categoria, Marca,
 * Enquadramento...).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CaracteristicasP {

    /**
     * An int, so an instance built without arguments has code 0.
     */
    private int codigo;
    private String descricao;

}

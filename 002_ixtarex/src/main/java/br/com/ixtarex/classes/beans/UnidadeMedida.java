/*
 * Unit of measure with symbol, numeric code and description. The all-args constructor takes
 * simbolo, codigo and descricao in field order.
 */
package br.com.ixtarex.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UnidadeMedida {

    private String simbolo;
    private int codigo;
    private String descricao;

}

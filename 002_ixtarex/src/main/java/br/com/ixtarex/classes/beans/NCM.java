/*
 * NCM code with its description. The one-argument constructor sets only the code and leaves
 * descricao null.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class NCM {

    private String ncm;
    private String descricao;

    public NCM(String ncm) {
        this.ncm = ncm;
    }

}

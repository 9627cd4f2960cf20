/*
 * CEST bean that adds the cest text to the inherited code and description; equality and hashCode
 * also cover the inherited fields.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CEST extends CaracteristicasP {

    private String cest;

    public CEST(String cest) {
        this.cest = cest;
    }

    public CEST() {
    }

}

package br.com.selvitec.classes.beans;

import lombok.Data;

/**
 * Header of an issued NF-e (table NFE) or of a purchase note (NFE_COMPRA), as the SPED C100 needs it.
 */
@Data
public class NFE {

    private String numero;
    private int codigo_participante;
    /**
     * Kept as text; the SPED export cuts it to its first ten characters and parses them as
     * yyyy-MM-dd.
     */
    private String data_emissao;

}

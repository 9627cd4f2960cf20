package br.com.ixtarex.classes.licenca;

import lombok.Data;

/**
 * Licença de um módulo (NFE, NFCE, SPED) dentro da Licenca.
 */
@Data
public class SubLicenca {
    private String tipo;
    private boolean status;
}

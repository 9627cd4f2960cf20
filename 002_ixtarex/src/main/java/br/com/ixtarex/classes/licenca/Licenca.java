/*
 * Extends Solicitacao with a list of SubLicenca; the getter creates an empty list on first access,
 * so it does not return null.
 */
package br.com.ixtarex.classes.licenca;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Licenca extends Solicitacao {
    private List<SubLicenca> subLicencas;
    
    public List<SubLicenca> getSubLicencas() {
    	if (subLicencas == null) {
    		subLicencas = new ArrayList<>();
    	}
    	return subLicencas;
    }
}

/*
 * Address fields for one postal code, with accessors generated by Lombok.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class CEP {

    private String uf;
    private String cidade;
    private String rua;
    private String bairro;

}

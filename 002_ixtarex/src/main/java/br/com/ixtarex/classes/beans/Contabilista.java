/*
 * Accountant data: name, CRC, address with its IBGE city, phone and e-mail. Lombok @Data supplies
 * the getters, setters, equals and toString.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class Contabilista {

    private String nome;
    private String crc;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private CidadeIbge cidadeIbge;
    private String uf;
    private String fone;
    private String email;

}

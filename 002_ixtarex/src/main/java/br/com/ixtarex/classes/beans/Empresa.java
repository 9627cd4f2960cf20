package br.com.ixtarex.classes.beans;

import lombok.Data;

/**
 * The company that uses the system (row 1 of EMPRESA). ambiente is "P" (produção) or "H"
 * (homologação).
 */
@Data
public class Empresa {

    private int codigo;
    private String razao_social;
    private String nome_fantasia;
    private String cnpj;
    private String rua;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    /**
     * cidadeIbge carries its own uf, and nothing here keeps it equal to the uf field below.
     */
    private CidadeIbge cidadeIbge;
    private String uf;
    private String fone1;
    private String email;
    private String ambiente;

}

/*
 * Serializable client bean whose accessors, equals and hashCode are generated by Lombok @Data,
 * while toString is written by hand. Each of the four constructors fills only a few fields.
 */
package br.com.ixtarex.classes.beans;

import java.io.Serializable;
import lombok.Data;

@Data
public class Cliente implements Serializable{

    private String nome;
    private String razao;
    private String cnpj;
    private String cpf;
    private String ie;
    private String cep;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String uf;
    private String fone1;
    private String ddd1;
    private String fone2;
    private String ddd2;
    private String email;
    private String observacao;
    /**
     * Credit limit and balance are kept as strings, so any arithmetic on them needs parsing first.
     */
    private String limite;
    private String saldo;
    private String tipo;
    private String ativo;
    private String ecliente;
    private String efuncionario;
    private String efornecedor;
    private String etransportador;
    private String sexo;
    private int codigo;        
    private CidadeIbge cidadeIbge;
    /**
     * Because this is a primitive boolean, Lombok names its getter isEstado rather than getEstado.
     */
    private boolean estado;
    
    public Cliente(){
        
    }
            
    public Cliente(int codigo){
        this.codigo = codigo;
    }
    
    public Cliente(String nome, String endereco, String sexo){
        this.nome = nome;
        this.endereco = endereco;
        this.sexo = sexo;
    }
    
    public Cliente(String nome){
        this.nome = nome;
    }
    
    /**
     * Lombok keeps this hand-written method and does not generate its own. It returns only the
     * name, which is null when the object is built through the no-argument or codigo constructor.
     */
    @Override
    public String toString(){
        return nome;
    }
    
}

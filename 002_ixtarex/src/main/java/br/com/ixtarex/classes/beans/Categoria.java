/*
 * Category bean whose constructors hand code and description straight to CaracteristicasP.
 */
package br.com.ixtarex.classes.beans;

public class Categoria extends CaracteristicasP{
    
    public Categoria(int codigo, String descricao){
        super(codigo,descricao);
    }
    
    public Categoria(){
    }
    
}

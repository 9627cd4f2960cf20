/*
 * Bean for ANP records that passes code and description to its CaracteristicasP parent.
 */
package br.com.ixtarex.classes.beans;

public class ANP extends CaracteristicasP{
    
    public ANP(int codigo, String descricao){
        super(codigo,descricao);
    }
    
    public ANP(){
    }
    
}

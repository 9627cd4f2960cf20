/*
 * Empty subclass of CaracteristicasP that adds no fields and has only a no-argument constructor.
 */
package br.com.ixtarex.classes.beans;

public class COFINS extends CaracteristicasP{
    
    public COFINS(){
    }
    
}

/*
 * Adds only constructors; the code and description live in CaracteristicasP and are passed to its
 * all-args constructor.
 */
package br.com.ixtarex.classes.beans;

/**
 * IPI framing code (table ENQUADRAMENTO_IPI).
 */
public class Enquadramento extends CaracteristicasP {

    public Enquadramento(int codigo, String descricao) {
        super(codigo, descricao);
    }

    public Enquadramento() {
    }

}

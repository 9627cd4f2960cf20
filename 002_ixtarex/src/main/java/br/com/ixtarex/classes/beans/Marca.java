/*
 * Brand bean; only its constructors are added, and the code and description are inherited from
 * CaracteristicasP.
 */
package br.com.ixtarex.classes.beans;

public class Marca extends CaracteristicasP {

    public Marca(int codigo, String descricao) {
        super(codigo, descricao);
    }

    public Marca() {
    }

}

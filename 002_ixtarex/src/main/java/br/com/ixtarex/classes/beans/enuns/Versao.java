/*
 * Holds the application's version string as a single constant read through getCodigo.
 */
package br.com.ixtarex.classes.beans.enuns;

public enum Versao {

    VERSAO("1.0.0");

    private final String codigo;

    Versao(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}

/*
 * Each letter constant stores its numeric CSOSN; for example, B is 102 and J is 900. getByCodigo
 * walks values() in declaration order and returns the first match, or null for an unlisted number
 * such as 104, so callers must check for null.
 */
package br.com.ixtarex.classes.beans.enuns;

/**
 * ICMS situation code of the Simples Nacional (CSOSN).
 */
public enum CodigoCSTSimplesNacional {

    A(101),
    B(102),
    C(103),
    D(201),
    E(202),
    F(203),
    G(300),
    H(400),
    I(500),
    J(900);

    private final int codigo;

    CodigoCSTSimplesNacional(int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }

    public static CodigoCSTSimplesNacional getByCodigo(int codigo) {
        for (CodigoCSTSimplesNacional valor : values()) {
            if (valor.codigo == codigo) {
                return valor;
            }
        }
        return null;
    }
}

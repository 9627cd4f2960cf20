/*
 * getByCodigo scans values() and returns the constant whose code matches, or null. The codes jump
 * from 5 to 49 and from 55 to 99, so getByCodigo(50) gives H while 6 or 60 give null.
 */
package br.com.ixtarex.classes.beans.enuns;

/**
 * IPI tax situation code (CST IPI).
 */
public enum CodigoSituacaoIpi {

    A(0),
    B(1),
    C(2),
    D(3),
    E(4),
    F(5),
    G(49),
    H(50),
    I(51),
    J(52),
    K(53),
    L(54),
    M(55),
    Z(99);

    private final int codigo;

    CodigoSituacaoIpi(int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }

    public static CodigoSituacaoIpi getByCodigo(int codigo) {
        for (CodigoSituacaoIpi valor : values()) {
            if (valor.codigo == codigo) {
                return valor;
            }
        }
        return null;
    }
}

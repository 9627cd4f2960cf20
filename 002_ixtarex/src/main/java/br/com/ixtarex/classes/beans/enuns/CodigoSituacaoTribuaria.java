/*
 * Codes are multiples of ten from 0 to 90, plus 41 and 51. getByCodigo(41) gives F, while
 * getByCodigo(45) returns null after scanning all of values(). Because the code is an int, turning
 * it back into two-digit text takes padding, as with 0 becoming "00".
 */
package br.com.ixtarex.classes.beans.enuns;

/**
 * ICMS tax situation code (CST, table B); codigo is the number, 0 for "00".
 */
public enum CodigoSituacaoTribuaria {

    A(0),
    B(10),
    C(20),
    D(30),
    E(40),
    F(41),
    G(50),
    H(51),
    I(60),
    J(70),
    K(90);

    private final int codigo;

    CodigoSituacaoTribuaria(int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }

    public static CodigoSituacaoTribuaria getByCodigo(int codigo) {
        for (CodigoSituacaoTribuaria valor : values()) {
            if (valor.codigo == codigo) {
                return valor;
            }
        }
        return null;
    }
}

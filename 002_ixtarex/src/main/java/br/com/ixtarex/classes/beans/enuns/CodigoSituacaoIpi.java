package br.com.ixtarex.classes.beans.enuns;

/**
 * IPI tax situation code (CST IPI).
 */
public enum CodigoSituacaoIpi {

    A(0, "Entrada com recuperação de crédito"),
    B(1, "Entrada tributada com alíquota zero"),
    C(2, "Entrada isenta"),
    D(3, "Entrada não tributada"),
    E(4, "Entrada imune"),
    F(5, "Entrada com suspensão"),
    G(49, "Outras entradas"),
    H(50, "Saída tributada"),
    I(51, "Saída tributada com alíquota zero"),
    J(52, "Saída isenta"),
    K(53, "Saída não tributada"),
    L(54, "Saída imune"),
    M(55, "Saída com suspensão"),
    Z(99, "Outras saídas");

    private final int codigo;
    private final String descricao;

    CodigoSituacaoIpi(int codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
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

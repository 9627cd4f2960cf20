package br.com.ixtarex.classes.beans.enuns;

/**
 * ICMS tax situation code (CST, table B); codigo is the number, 0 for "00".
 */
public enum CodigoSituacaoTribuaria {

    A(0, "Tributada integralmente"),
    B(10, "Tributada e com cobrança do ICMS por substituição tributária"),
    C(20, "Com redução de base de cálculo"),
    D(30, "Isenta ou não tributada e com cobrança do ICMS por substituição tributária"),
    E(40, "Isenta"),
    F(41, "Não tributada"),
    G(50, "Suspensão"),
    H(51, "Diferimento"),
    I(60, "ICMS cobrado anteriormente por substituição tributária"),
    J(70, "Com redução de base de cálculo e cobrança do ICMS por substituição tributária"),
    K(90, "Outras");

    private final int codigo;
    private final String descricao;

    CodigoSituacaoTribuaria(int codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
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

package br.com.ixtarex.classes.beans.enuns;

/**
 * ICMS situation code of the Simples Nacional (CSOSN).
 */
public enum CodigoCSTSimplesNacional {

    A(101, "Tributada com permissão de crédito"),
    B(102, "Tributada sem permissão de crédito"),
    C(103, "Isenção do ICMS para faixa de receita bruta"),
    D(201, "Tributada com permissão de crédito e com cobrança do ICMS por substituição tributária"),
    E(202, "Tributada sem permissão de crédito e com cobrança do ICMS por substituição tributária"),
    F(203, "Isenção do ICMS para faixa de receita bruta e com cobrança do ICMS por substituição tributária"),
    G(300, "Imune"),
    H(400, "Não tributada"),
    I(500, "ICMS cobrado anteriormente por substituição tributária ou por antecipação"),
    J(900, "Outros");

    private final int codigo;
    private final String descricao;

    CodigoCSTSimplesNacional(int codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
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

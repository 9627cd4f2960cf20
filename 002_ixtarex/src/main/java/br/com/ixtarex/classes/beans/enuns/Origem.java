package br.com.ixtarex.classes.beans.enuns;

/**
 * Origin of the goods (NF-e field orig).
 */
public enum Origem {

    NACIONAL(0, "Nacional"),
    ESTRANGEIRA_IMPORTACAO_DIRETA(1, "Estrangeira - importação direta"),
    ESTRANGEIRA_MERCADO_INTERNO(2, "Estrangeira - adquirida no mercado interno"),
    NACIONAL_IMPORTACAO_SUPERIOR_40(3, "Nacional com conteúdo de importação superior a 40%"),
    NACIONAL_PROCESSOS_BASICOS(4, "Nacional - processos produtivos básicos"),
    NACIONAL_IMPORTACAO_INFERIOR_40(5, "Nacional com conteúdo de importação inferior ou igual a 40%"),
    ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR(6, "Estrangeira - importação direta, sem similar nacional"),
    ESTRANGEIRA_MERCADO_INTERNO_SEM_SIMILAR(7, "Estrangeira - mercado interno, sem similar nacional"),
    NACIONAL_IMPORTACAO_SUPERIOR_70(8, "Nacional com conteúdo de importação superior a 70%");

    private final int codigo;
    private final String descricao;

    Origem(int codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public static Origem getByCodigo(int codigo) {
        for (Origem valor : values()) {
            if (valor.codigo == codigo) {
                return valor;
            }
        }
        return null;
    }
}

/*
 * Maps the NF-e orig codes 0 to 8 to named constants. getCodigo gives the number to write, and
 * getByCodigo turns a stored number back into a constant.
 */
package br.com.ixtarex.classes.beans.enuns;

/**
 * Origin of the goods (NF-e field orig).
 */
public enum Origem {

    NACIONAL(0),
    ESTRANGEIRA_IMPORTACAO_DIRETA(1),
    ESTRANGEIRA_MERCADO_INTERNO(2),
    NACIONAL_IMPORTACAO_SUPERIOR_40(3),
    NACIONAL_PROCESSOS_BASICOS(4),
    NACIONAL_IMPORTACAO_INFERIOR_40(5),
    ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR(6),
    ESTRANGEIRA_MERCADO_INTERNO_SEM_SIMILAR(7),
    NACIONAL_IMPORTACAO_SUPERIOR_70(8);

    private final int codigo;

    Origem(int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }

    /**
     * Scans the nine constants in order; a code outside 0–8, such as 9, matches none and yields
     * null, so callers must check before using the result.
     */
    public static Origem getByCodigo(int codigo) {
        for (Origem valor : values()) {
            if (valor.codigo == codigo) {
                return valor;
            }
        }
        return null;
    }
}

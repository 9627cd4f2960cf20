package br.com.ixtarex.classes.beans.enuns;

/**
 * PIS tax situation code (CST PIS).
 */
public enum CodigoSituacaoPis {

    C01(1, "Operação tributável com alíquota básica"),
    C02(2, "Operação tributável com alíquota diferenciada"),
    C03(3, "Operação tributável com alíquota por unidade de medida de produto"),
    C04(4, "Operação tributável monofásica - revenda a alíquota zero"),
    C05(5, "Operação tributável por substituição tributária"),
    C06(6, "Operação tributável a alíquota zero"),
    C07(7, "Operação isenta da contribuição"),
    C08(8, "Operação sem incidência da contribuição"),
    C09(9, "Operação com suspensão da contribuição"),
    C49(49, "Outras operações de saída"),
    C50(50, "Operação com direito a crédito - receita tributada no mercado interno"),
    C51(51, "Operação com direito a crédito - receita não tributada no mercado interno"),
    C52(52, "Operação com direito a crédito - receita de exportação"),
    C53(53, "Operação com direito a crédito - receitas tributadas e não tributadas no mercado interno"),
    C54(54, "Operação com direito a crédito - receitas tributadas no mercado interno e de exportação"),
    C55(55, "Operação com direito a crédito - receitas não tributadas no mercado interno e de exportação"),
    C56(56, "Operação com direito a crédito - receitas tributadas e não tributadas no mercado interno e de exportação"),
    C60(60, "Crédito presumido - receita tributada no mercado interno"),
    C61(61, "Crédito presumido - receita não tributada no mercado interno"),
    C62(62, "Crédito presumido - receita de exportação"),
    C63(63, "Crédito presumido - receitas tributadas e não tributadas no mercado interno"),
    C64(64, "Crédito presumido - receitas tributadas no mercado interno e de exportação"),
    C65(65, "Crédito presumido - receitas não tributadas no mercado interno e de exportação"),
    C66(66, "Crédito presumido - receitas tributadas e não tributadas no mercado interno e de exportação"),
    C67(67, "Crédito presumido - outras operações"),
    C70(70, "Operação de aquisição sem direito a crédito"),
    C71(71, "Operação de aquisição com isenção"),
    C72(72, "Operação de aquisição com suspensão"),
    C73(73, "Operação de aquisição a alíquota zero"),
    C74(74, "Operação de aquisição sem incidência da contribuição"),
    C75(75, "Operação de aquisição por substituição tributária"),
    C98(98, "Outras operações de entrada"),
    C99(99, "Outras operações");

    private final int codigo;
    private final String descricao;

    CodigoSituacaoPis(int codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public static CodigoSituacaoPis getByCodigo(int codigo) {
        for (CodigoSituacaoPis valor : values()) {
            if (valor.codigo == codigo) {
                return valor;
            }
        }
        return null;
    }
}

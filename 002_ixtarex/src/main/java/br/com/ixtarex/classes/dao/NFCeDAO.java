/*
 * Queries sales, and the items of each sale, for display. listarPorPeriodo returns the headers of
 * a period with the till number, and listarItens returns one sale's items with product and unit.
 * Each call opens its own connection, closes it in finally, and on error shows the dialog and
 * returns the rows read so far.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Caixa;
import br.com.ixtarex.classes.beans.NFCE;
import br.com.ixtarex.classes.beans.NFCE_ITEM;
import br.com.ixtarex.classes.beans.Produto;
import br.com.ixtarex.classes.beans.UnidadeMedida;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe para consulta das vendas NFC-e (NFCE) e de seus itens (NFCE_ITEM)
 *
 */
public class NFCeDAO {

    /**
     * Each call replaces both fields, so one instance serves one call at a time.
     */
    private Connection conexao;
    private PreparedStatement statment;

    /**
     * Vendas emitidas entre as datas (yyyy-MM-dd), com o número do caixa. Em caso de erro mostra a
     * mensagem e devolve as lidas até ali.
     */
    public List<NFCE> listarPorPeriodo(String data_inicio, String data_final) {
        List<NFCE> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // BETWEEN includes both ends, so "2024-01-01" to "2024-01-31" covers the whole month
            // when DATA_EMISSAO holds dates only. The LEFT JOIN keeps sales whose till row is
            // missing.
            String sql = "SELECT N.CODIGO_NOTA_FISCAL, N.NUMERO_DOCUMENTO_FISCAL, N.DATA_EMISSAO, N.STATUS, N.VALOR_TOTAL, "
                    + "N.VALOR_TOTAL_DESCONTO, N.VALOR_TOTAL_DESPESA, C.NUMERO_CAIXA FROM NFCE N "
                    + "LEFT JOIN CAIXA C ON C.CODIGO = N.CODIGO_CAIXA "
                    + "WHERE N.DATA_EMISSAO BETWEEN ? AND ? "
                    + "ORDER BY N.DATA_EMISSAO, N.CODIGO_NOTA_FISCAL";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_final);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                NFCE nfce = new NFCE();
                nfce.setCodigo(rs.getInt("CODIGO_NOTA_FISCAL"));
                // The Caixa is built from NUMERO_CAIXA, not from N.CODIGO_CAIXA; with no matching
                // till, the NULL is read as 0, giving Caixa(0).
                nfce.setCodigo_caixa(new Caixa(rs.getInt("NUMERO_CAIXA")));
                nfce.setNumero_nfe(rs.getString("NUMERO_DOCUMENTO_FISCAL"));
                nfce.setData_emissao(rs.getString("DATA_EMISSAO"));
                nfce.setStatus(rs.getString("STATUS"));
                nfce.setValor_total(rs.getBigDecimal("VALOR_TOTAL"));
                nfce.setValor_descontos(rs.getBigDecimal("VALOR_TOTAL_DESCONTO"));
                nfce.setValor_despesas(rs.getBigDecimal("VALOR_TOTAL_DESPESA"));
                lista.add(nfce);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // There is no return here, so the method still returns the list, holding whatever rows
            // were added before the failure.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * Itens não cancelados da venda de número dado (NUMERO_SERIE dos itens), com o produto e sua
     * unidade.
     */
    public List<NFCE_ITEM> listarItens(String numero) {
        List<NFCE_ITEM> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // The inner JOIN drops items whose product no longer exists. The LEFT JOIN on the unit
            // keeps products without one, with SIMBOLO null. Only rows with CANCELADO = 'N' are
            // returned.
            String sql = "SELECT NI.QUANTIDADE, NI.VALOR_UNITARIO, NI.VALOR_TOTAL_LIQUIDO, P.CODIGO, P.DESCRICAO, U.SIMBOLO "
                    + "FROM NFCE_ITEM NI "
                    + "JOIN PRODUTO P ON P.CODIGO = NI.CODIGO_PRODUTO "
                    + "LEFT JOIN UNIDADES_MEDIDA U ON U.CODIGO = P.UNIDADE "
                    + "WHERE NI.NUMERO_SERIE = ? AND NI.CANCELADO = 'N'";
            statment = conexao.prepareStatement(sql);
            // The sale is matched through the items' NUMERO_SERIE column.
            statment.setString(1, numero);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                // The Produto carries only code, description and unit symbol; its other fields
                // stay at their defaults.
                Produto produto = new Produto(rs.getInt("CODIGO"));
                produto.setDescricao(rs.getString("DESCRICAO"));
                UnidadeMedida unidade = new UnidadeMedida();
                unidade.setSimbolo(rs.getString("SIMBOLO"));
                produto.setUnidadeMedida(unidade);
                NFCE_ITEM item = new NFCE_ITEM();
                item.setCodigo_produto(produto);
                item.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
                item.setVlr_unitario(rs.getBigDecimal("VALOR_UNITARIO"));
                // The net item total is read into vlr_total; quantity times unit price need not
                // equal it, for example after a discount.
                item.setVlr_total(rs.getBigDecimal("VALOR_TOTAL_LIQUIDO"));
                lista.add(item);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Reached after success and after an error alike.
        return lista;
    }
}

/*
 * Reads dashboard sales figures from the NFCE table over JDBC, counting only rows whose status is
 * 'A'. faturamentoPorMes returns one total per month for a given year, while the four getCard
 * methods each build a single CardModel for the current month: total billed, number of sales,
 * average sale and distinct customers. Every method opens a new connection through ConexaoBanco
 * into the shared fields, runs one prepared query, and closes the connection and then the
 * statement in its finally block. SQL and driver errors are shown in an ErrorController window
 * instead of being thrown, so callers get an empty list or null.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.CardModel;
import br.com.ixtarex.classes.beans.FaturamentoDashboard;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DashboardDAO {

    /**
     * Reassigned by every method and closed in that method's finally block, so it only holds the
     * connection of the query currently running.
     */
    private Connection conexao;
    private PreparedStatement statment;

    /**
     * RETORNA OS DADOS PARA CONSULTAR
     * Faturamento Mensal
     * do ano informado
     * 
     * @return faturamento agrupado por mes
     */
    public List<FaturamentoDashboard> faturamentoPorMes(String ano) {
        // Created before the try so the method returns a list even after a failure, empty or
        // holding only the rows read so far.
        List<FaturamentoDashboard> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Months without active sales produce no row, so the list can have gaps. For example,
            // sales only in March and May give two entries with MES 3 and 5. Totals are cast to
            // two decimal places.
            final String sql = "SELECT EXTRACT(MONTH FROM NFCE.DATA_EMISSAO) AS MES, "
                    + "EXTRACT(YEAR FROM NFCE.DATA_EMISSAO) AS ANO, "
                    + "CAST(SUM(NFCE.VALOR_TOTAL) AS NUMERIC(15,2)) AS TOTALVENDA "
                    + "FROM NFCE "
                    + "WHERE EXTRACT(YEAR FROM NFCE.DATA_EMISSAO) = ? "
                    + "AND NFCE.status = 'A' "
                    + "GROUP BY MES, ANO "
                    + "ORDER BY ANO, MES";

            statment = conexao.prepareStatement(sql);
            // The year is bound as text, for example "2024", and matched against the year
            // extracted from DATA_EMISSAO.
            statment.setString(1, ano);

            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // Only the month and the total are kept. The NUMERIC(15,2) sum is read as a
                // double.
                lista.add(new FaturamentoDashboard(rs.getInt("MES"), rs.getDouble("TOTALVENDA")));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                // The connection is closed before the statement. A failure closing the connection
                // skips closing the statement and shows the connection error window.
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * RETORNA OS DADOS PARA Card com o Faturamento do mes atual
     *
     * @return card do faturamento, ou null sem dados
     */
    public CardModel getCardFaturamento() {
        try {
            conexao = ConexaoBanco.conexao();
            // Both the year and the month are pinned to CURRENT_DATE, so grouping by MES and ANO
            // yields at most one row.
            final String sql = "SELECT EXTRACT(MONTH FROM NFCE.DATA_EMISSAO) AS MES, "
                    + "EXTRACT(YEAR FROM NFCE.DATA_EMISSAO) AS ANO, "
                    + "CAST(SUM(NFCE.VALOR_TOTAL) AS NUMERIC(15,2)) "
                    + "AS TOTALVENDA "
                    + "FROM NFCE "
                    + "WHERE EXTRACT(YEAR FROM NFCE.DATA_EMISSAO) = EXTRACT(YEAR FROM CURRENT_DATE) "
                    + "AND EXTRACT(MONTH FROM NFCE.DATA_EMISSAO) = EXTRACT(MONTH FROM CURRENT_DATE) "
                    + "AND NFCE.status = 'A' "
                    + "GROUP BY MES, ANO "
                    + "ORDER BY ANO, MES";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            // The loop returns on the first row. With no rows it ends, the finally block still
            // closes the resources, and the method falls through to null.
            while (rs.next()) {
                // The BigDecimal sum is formatted by BibliotecaBigDecimal and prefixed with "R$ ".
                // The third card argument is always empty here.
                return new CardModel("FATURAMENTO DO MÊS",
                        "R$ " + BibliotecaBigDecimal.bigDecimalToString(rs.getBigDecimal("TOTALVENDA")), "");
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Reached when the current month has no active sales or a query error occurred. Callers
        // have to handle null.
        return null;
    }

    /**
     * RETORNA OS DADOS PARA Card com a quantidade de vendas do mes atual
     *
     * @return card da quantidade de vendas, ou null sem dados
     */
    public CardModel getCardTotalVendasMes() {
        try {
            conexao = ConexaoBanco.conexao();
            final String sql = "SELECT EXTRACT(MONTH FROM NFCE.DATA_EMISSAO) AS MES, "
                    + "EXTRACT(YEAR FROM NFCE.DATA_EMISSAO) AS ANO, "
                    + "COUNT(NFCE.codigo_nota_fiscal) AS VENDAS "
                    + "FROM NFCE "
                    + "WHERE EXTRACT(YEAR FROM NFCE.DATA_EMISSAO) = EXTRACT(YEAR FROM CURRENT_DATE) "
                    + "AND EXTRACT(MONTH FROM NFCE.DATA_EMISSAO) = EXTRACT(MONTH FROM CURRENT_DATE) "
                    + "AND NFCE.status = 'A' "
                    + "GROUP BY MES, ANO "
                    + "ORDER BY ANO, MES";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // The count is passed to the card as text, exactly as the driver returns it.
                return new CardModel("QUANTIDADE DE VENDAS", rs.getString("VENDAS"), "");
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return null;
    }

    /**
     * RETORNA OS DADOS PARA Card com o valor medio das vendas do mes atual
     *
     * @return card do valor medio, ou null sem dados
     */
    public CardModel getCardMediaVendasMes() {
        try {
            conexao = ConexaoBanco.conexao();
            // Unlike the totals, AVG is not cast to two decimals, so any rounding shown on the
            // card depends on bigDecimalToString.
            final String sql = "SELECT EXTRACT(MONTH FROM NFCE.DATA_EMISSAO) AS MES, "
                    + "EXTRACT(YEAR FROM NFCE.DATA_EMISSAO) AS ANO, "
                    + "AVG(NFCE.valor_total) AS MEDIA "
                    + "FROM NFCE "
                    + "WHERE EXTRACT(YEAR FROM NFCE.DATA_EMISSAO) = EXTRACT(YEAR FROM CURRENT_DATE) "
                    + "AND EXTRACT(MONTH FROM NFCE.DATA_EMISSAO) = EXTRACT(MONTH FROM CURRENT_DATE) "
                    + "AND NFCE.status = 'A' "
                    + "GROUP BY MES, ANO "
                    + "ORDER BY ANO, MES";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // Same result handling as the billing card: first row only, formatted with the "R$
                // " prefix.
                return new CardModel("VALOR MÉDIO DAS VENDAS",
                        "R$ " + BibliotecaBigDecimal.bigDecimalToString(rs.getBigDecimal("MEDIA")), "");
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return null;
    }

    /**
     * RETORNA OS DADOS PARA Card com a quantidade de clientes atendidos no mes atual
     *
     * @return card da quantidade de clientes, ou null sem dados
     */
    public CardModel getCardQuantidadeClientesVendasMes() {
        try {
            conexao = ConexaoBanco.conexao();
            // With no GROUP BY, this aggregate always returns exactly one row. A month without
            // sales yields a count of 0 rather than no row. COUNT(distinct ...) counts each
            // customer once and ignores null codigo_cliente values.
            final String sql = "SELECT COUNT(distinct NFCE.codigo_cliente) AS CLIENTES "
                    + "FROM NFCE "
                    + "WHERE EXTRACT(YEAR FROM NFCE.DATA_EMISSAO) = EXTRACT(YEAR FROM CURRENT_DATE) "
                    + "AND EXTRACT(MONTH FROM NFCE.DATA_EMISSAO) = EXTRACT(MONTH FROM CURRENT_DATE) "
                    + "AND NFCE.status = 'A'";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // For this card, the loop's first pass always runs when the query succeeds.
                return new CardModel("QUANTIDADE DE CLIENTE ATENDIDOS", rs.getString("CLIENTES"), "");
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Because the count query always returns a row, null here only follows an exception caught
        // above.
        return null;
    }

}

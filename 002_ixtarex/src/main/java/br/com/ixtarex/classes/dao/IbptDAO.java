/*
 * Loads every IBPT row, ordered by NCM, into Ibpt beans on a connection opened for the call and
 * closed in finally.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Ibpt;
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
 * Reads the IBPT table that UtilsDAO.atualizarTabelaIBPT fills.
 */
public class IbptDAO {

    private Connection conexao;
    private PreparedStatement statment;

    /**
     * On failure the error is shown and the rows read so far are returned.
     */
    public List<Ibpt> listar() {
        // The list is created before the try, so a failure partway leaves the rows already read in
        // the returned list, and a failure before the query leaves it empty.
        List<Ibpt> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Ordering by NCM groups the rows of each code together; the order within one NCM,
            // such as across states, is left to the database.
            String sql = "SELECT * FROM IBPT ORDER BY NCM";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                Ibpt ibpt = new Ibpt();
                ibpt.setUf(rs.getString("uf"));
                ibpt.setNcm(rs.getString("ncm"));
                ibpt.setTipo(rs.getString("tipo"));
                ibpt.setDescricao(rs.getString("descricao"));
                // getBigDecimal returns null for a NULL column, so any of the four rates may be
                // null in the bean.
                ibpt.setAliq_nacional_federal(rs.getBigDecimal("aliq_nacional_federal"));
                ibpt.setAliq_importados_federal(rs.getBigDecimal("aliq_importados_federal"));
                ibpt.setAliq_estadual(rs.getBigDecimal("aliq_estadual"));
                ibpt.setAliq_municipal(rs.getBigDecimal("aliq_municipal"));
                ibpt.setVigencia_inicio(rs.getString("vigencia_inicio"));
                ibpt.setVigencia_fim(rs.getString("vigencia_fim"));
                ibpt.setChave(rs.getString("chave"));
                ibpt.setVersao(rs.getString("versao"));
                ibpt.setFonte(rs.getString("fonte"));
                lista.add(ibpt);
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
        // Reached after both success and error, since the catch does not return.
        return lista;
    }

}

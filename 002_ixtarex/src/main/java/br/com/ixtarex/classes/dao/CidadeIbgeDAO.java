package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.CidadeIbge;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DAO for the IBGE cities. Both lookups return an empty CidadeIbge when nothing matches and null
 * only when the query fails.
 */
public class CidadeIbgeDAO {

    private Connection conexao;
    private PreparedStatement statment;

    /**
     * Looks up by the internal codigo, the value the other tables keep in codigo_cidade.
     */
    public CidadeIbge get(String codigo) {
        return buscar("SELECT * FROM CIDADE_IBGE WHERE CODIGO = ?", codigo);
    }

    /**
     * Looks up by the city name, ignoring case, as the CNPJ look-up gives it.
     */
    public CidadeIbge getPorNome(String nome) {
        return buscar("SELECT * FROM CIDADE_IBGE WHERE UPPER(NOME) = UPPER(?)", nome);
    }

    /**
     * Shared by both lookups: sql must hold exactly one placeholder, which is bound as text.
     */
    private CidadeIbge buscar(String sql, String valor) {
        try {
            CidadeIbge cidade = new CidadeIbge();
            conexao = ConexaoBanco.conexao();
            statment = conexao.prepareStatement(sql);
            statment.setString(1, valor);
            ResultSet rs = statment.executeQuery();
            // Only the first row is used. With duplicate names, getPorNome takes whichever row the
            // database returns first, since there is no ORDER BY.
            if (rs.next()) {
                cidade.setCodigo(rs.getInt("codigo"));
                cidade.setCodigo_ibge(rs.getString("codigo_ibge"));
                cidade.setNome(rs.getString("nome"));
                cidade.setUf(rs.getString("uf"));
            }
            return cidade;
        } catch (ClassNotFoundException | SQLException ex) {
            // null here marks a failed query, distinct from the empty CidadeIbge returned when
            // nothing matches.
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            return null;
        } finally {
            try {
                // Runs after both the return and the catch. A close error only adds a second
                // dialog.
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

}

/*
 * Reads one CFOP row into a CFOP bean, opening a fresh connection for each call and closing it in
 * finally. Errors are shown to the user through ErrorController, not thrown.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.CFOP;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CfopDAO {

    /**
     * Each call overwrites both fields, so an instance serves one call at a time.
     */
    private Connection conexao;
    private PreparedStatement statment;

    /**
     * Looks up by the 4-digit CFOP ("5102"). Returns an empty CFOP when nothing matches and null
     * when the query fails.
     */
    public CFOP getCfop(String cfop) {
        try {
            CFOP resultado = new CFOP();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM CFOP WHERE CFOP = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, cfop);
            ResultSet rs = statment.executeQuery();
            // Only the first matching row is read; any further rows are ignored.
            if (rs.next()) {
                resultado.setCodigo(rs.getInt("codigo"));
                resultado.setCfop(rs.getString("cfop"));
                resultado.setDescricao(rs.getString("descricao"));
            }
            return resultado;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            // After the error dialog is shown, null tells the caller that the lookup failed, as
            // distinct from an empty CFOP, which means not found.
            return null;
        } finally {
            // The finally block runs after either return, so both the connection and the statement
            // are released whether the query succeeds or fails.
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

}

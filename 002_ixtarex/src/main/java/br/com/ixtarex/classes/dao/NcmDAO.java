/*
 * Looks up one NCM row by code, opening a new connection for the call and closing it in finally,
 * where a failure to close is shown through ErrorController instead of being thrown.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.NCM;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class NcmDAO {

    private Connection conexao;
    private PreparedStatement statment;

    /**
     * Looks up an NCM by its code with or without dots ("22021000" finds "2202.10.00"). Returns an
     * empty NCM when nothing matches and null when the query fails.
     */
    public NCM getNcm(String ncm) {
        try {
            NCM resultado = new NCM();
            conexao = ConexaoBanco.conexao();
            // Dots are stripped from the stored column too, so a row saved as "22021000" matches
            // the same input as one saved as "2202.10.00".
            String sql = "SELECT * FROM NCM WHERE REPLACE(NCM, '.', '') = ?";
            statment = conexao.prepareStatement(sql);
            // A null code throws NullPointerException here, which the catch does not take; finally
            // still closes the connection.
            statment.setString(1, ncm.replace(".", ""));
            ResultSet rs = statment.executeQuery();
            // Only the first matching row is read; since resultado exists before the query, a miss
            // returns a bean whose fields were never set.
            if (rs.next()) {
                resultado.setNcm(rs.getString("ncm"));
                resultado.setDescricao(rs.getString("descricao"));
            }
            return resultado;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            return null;
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

}

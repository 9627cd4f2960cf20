/*
 * Reads ANP records from the ANP table through JDBC, turning each row's codigo and nome columns
 * into ANP beans. Every query method opens its own connection from ConexaoBanco, runs one prepared
 * statement, builds the result, and closes both in finally, so no connection outlives a call. A
 * failed query shows an error view built by ErrorController with a Mensagem text and returns null
 * instead of a result. A failure while closing shows a separate ERRO_CONEXAO view without changing
 * what is returned.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.ANP;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.interfaces.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AnpDAO implements DAO<ANP> {

    /**
     * Each query method reassigns this and statment to the connection and statement of the call in
     * progress, and its finally block closes whatever they hold when the call ends.
     */
    private Connection conexao;
    private PreparedStatement statment;

    @Override
    public boolean inserir(ANP anp) {
        return false;
    }

    @Override
    public boolean alterar(ANP anp) {
        return false;
    }

    @Override
    public boolean excluir(String codigo) {
        return false;
    }

    @Override
    public List<ANP> listar() {
        List<ANP> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from ANP order by codigo;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while(rs.next()){
                ANP anp = new ANP();
                anp.setCodigo(rs.getInt("codigo"));
                // The nome column is stored in the bean's descricao property.
                anp.setDescricao(rs.getString("nome"));
                
                lista.add(anp);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            // On any ClassNotFoundException or SQLException the caller gets null, not a partial or
            // empty list, so callers must check for null before iterating.
            return null;
        }finally{
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    @Override
    public ANP get(String codigo) {
        try {
            ANP anp = new ANP();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM ANP WHERE codigo = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            // With no matching row the loop never runs and the freshly built ANP is returned
            // untouched. With several matches, the last row's values overwrite the earlier ones.
            while(rs.next()){
                anp.setCodigo(rs.getInt("codigo"));
                anp.setDescricao(rs.getString("nome"));
            }
            return anp;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            return null;
        }finally{
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    @Override
    public List<ANP> listarFiltro(String nome) {
        List<ANP> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from ANP where upper(nome) like upper(?) order by codigo;";
            statment = conexao.prepareStatement(sql);
            // Wrapping the text in % makes this a substring match, and applying upper to both
            // sides makes it case-insensitive, so "gas" becomes "%gas%" and matches "GASOLINA". A
            // null nome concatenates as "%null%".
            statment.setString(1, "%" + nome + "%");
            ResultSet rs = statment.executeQuery();
            
            while(rs.next()){
                ANP anp = new ANP();
                anp.setCodigo(rs.getInt("codigo"));
                anp.setDescricao(rs.getString("nome"));
                
                lista.add(anp);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return null;
        }finally{
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }
}

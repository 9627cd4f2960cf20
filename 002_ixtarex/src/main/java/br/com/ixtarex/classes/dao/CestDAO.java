/*
 * Reads CEST records from the cest table through JDBC, copying the codigo, cest and descricao
 * columns into CEST beans. Records can be fetched by the codigo column or by the cest number
 * itself. They can also be listed in codigo order, either all rows or only those whose descricao
 * contains a given text. Each of these queries opens its own connection from ConexaoBanco and
 * closes it, together with its statement, in finally. Query failures show an error view through
 * ErrorController and make the method return null, while close failures show an ERRO_CONEXAO view.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.CEST;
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

public class CestDAO implements DAO<CEST> {

    /**
     * Each query reassigns this and statment to the connection and statement of the current call,
     * and its finally block closes them.
     */
    private Connection conexao;
    private PreparedStatement statment;

    @Override
    public boolean inserir(CEST cest) {
        return false;
    }

    @Override
    public boolean alterar(CEST cest) {
        return false;
    }

    @Override
    public boolean excluir(String codigo) {
        return false;
    }

    @Override
    public List<CEST> listar() {
        List<CEST> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from cest order by codigo;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                CEST cest = new CEST();
                cest.setCodigo(rs.getInt("codigo"));
                cest.setCest(rs.getString("cest"));
                cest.setDescricao(rs.getString("descricao"));

                lista.add(cest);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            // Returning null here keeps a failed listing distinct from an empty table, which
            // yields an empty list.
            return null;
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

    @Override
    public CEST get(String codigo) {
        try {
            CEST cest = new CEST();
            conexao = ConexaoBanco.conexao();
            // The lookup matches the codigo column, bound as a string, whereas getCest matches the
            // cest column instead.
            String sql = "SELECT * FROM CEST WHERE codigo = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            
            // When nothing matches, the CEST built above comes back with no row copied into it. A
            // missing record therefore yields a non-null bean, and null is returned only after an
            // error.
            while (rs.next()) {
                cest.setCodigo(rs.getInt("codigo"));
                cest.setCest(rs.getString("cest"));
                cest.setDescricao(rs.getString("descricao"));
            }
            return cest;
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
    
    /**
     * Finds a record by its cest number, accepting the number with or without dot separators.
     */
    public CEST getCest(String codigo) {
        try {
            CEST cest = new CEST();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM CEST WHERE cest = ?";
            statment = conexao.prepareStatement(sql);
            // Dots are removed before binding, so "01.001.00" and "0100100" both search for
            // "0100100", and a stored cest matches only if it equals that dot-free form. A null
            // codigo throws NullPointerException here, which is not caught and reaches the caller
            // after finally runs.
            statment.setString(1, codigo.replace(".", ""));
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                cest.setCodigo(rs.getInt("codigo"));
                cest.setCest(rs.getString("cest"));
                cest.setDescricao(rs.getString("descricao"));
            }
            return cest;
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
    public List<CEST> listarFiltro(String nome) {
        List<CEST> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from CEST where upper(descricao) like upper(?) order by codigo;";
            statment = conexao.prepareStatement(sql);
            // This gives a case-insensitive substring match on descricao, so "agua" becomes
            // "%agua%". Any % or _ typed in nome also acts as a LIKE wildcard.
            statment.setString(1, "%" + nome + "%");
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                CEST cest = new CEST();
                cest.setCodigo(rs.getInt("codigo"));
                cest.setCest(rs.getString("cest"));
                cest.setDescricao(rs.getString("descricao"));

                lista.add(cest);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return null;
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
}

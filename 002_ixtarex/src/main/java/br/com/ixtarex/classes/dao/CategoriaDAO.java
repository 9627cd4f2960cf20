/*
 * Stores and reads categories in the categoria table through JDBC, mapping its codigo and
 * descricao columns to Categoria beans. Each method opens a fresh connection from ConexaoBanco,
 * runs one prepared statement, and closes the connection and statement in finally, reporting close
 * failures through an ERRO_CONEXAO error view. Write methods report the outcome as a boolean and
 * show an ERRO_INSERIR, ERRO_ALTERAR or ERRO_EXCLUIR view on failure. Unlike the single-record
 * lookup, the two list methods never return null: after a failure they return the list holding
 * whatever rows were read before the error.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Categoria;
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

public class CategoriaDAO implements DAO<Categoria>{
    
    /**
     * Each method reassigns this and statment to its own connection and statement, and its finally
     * block closes them.
     */
    private Connection conexao;
    private PreparedStatement statment;
    
    @Override
    public boolean inserir(Categoria categoria) {
        try {
            conexao = ConexaoBanco.conexao();
            // Only descricao is sent, and the bean's codigo is not used here.
            String sql = "insert into categoria (descricao)values (?)";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, categoria.getDescricao());
            statment.executeUpdate();
            // True means executeUpdate ran without throwing, not that a row was written, because
            // the affected-row count is discarded.
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
            return false;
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
    public boolean alterar(Categoria categoria) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE categoria "
                    + "SET descricao = ?"
                    + "WHERE codigo = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, categoria.getDescricao());
            // The bean's codigo selects the row to change, so it must already hold a stored
            // category's key. A codigo matching no row still yields true.
            statment.setInt(2, categoria.getCodigo());
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString()).setVisible(true);
            return false;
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
    public boolean excluir(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM categoria WHERE codigo = ?;";
            statment = conexao.prepareStatement(sql);
            // Here codigo is bound as a string with setString, whereas get parses it to an int
            // first.
            statment.setString(1, codigo);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString()).setVisible(true);
        }finally{
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Reached only after an exception was caught, because the try returns true on success.
        return false;
    }

    @Override
    public List<Categoria> listar() {
        List<Categoria> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from categoria order by codigo;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while(rs.next()){
                Categoria c = new Categoria();
                c.setCodigo(rs.getInt("codigo"));
                c.setDescricao(rs.getString("descricao"));
                
                lista.add(c);
            }
            
        } catch (ClassNotFoundException | SQLException ex) {
            // There is no return in this catch, so execution goes on to return lista. A failure
            // partway through yields the rows read so far, and a failure to open the connection
            // yields an empty list.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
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
    public Categoria get(String codigo) {
        try {
            Categoria c = new Categoria();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM categoria WHERE codigo = ?";
            statment = conexao.prepareStatement(sql);
            // Integer.parseInt throws NumberFormatException for text such as "" or "12a". That
            // exception is not among the caught types, so it reaches the caller after finally has
            // closed the connection.
            statment.setInt(1, Integer.parseInt(codigo));
            ResultSet rs = statment.executeQuery();
            // No matching row leaves the Categoria exactly as its constructor built it. If several
            // rows matched, the last one would win.
            while(rs.next()){
                c.setDescricao(rs.getString("descricao"));
                c.setCodigo(rs.getInt("codigo"));
            }
            
            return c;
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
    public List<Categoria> listarFiltro(String nome) {
        List<Categoria> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from categoria where upper(descricao) like upper(?) order by codigo;";
            statment = conexao.prepareStatement(sql);
            // Wrapping in % and applying upper on both sides gives a case-insensitive substring
            // search, so "bebi" becomes "%bebi%" and matches "Bebidas". An empty nome becomes
            // "%%", which matches every row with a non-null descricao.
            statment.setString(1, "%" + nome + "%");
            ResultSet rs = statment.executeQuery();
            
            while(rs.next()){
                Categoria c = new Categoria();
                c.setCodigo(rs.getInt("codigo"));
                c.setDescricao(rs.getString("descricao"));
                
                lista.add(c);
            }
            
        } catch (ClassNotFoundException | SQLException ex) {
            // As in listar, a failure falls through to return the partly filled list instead of
            // null.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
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

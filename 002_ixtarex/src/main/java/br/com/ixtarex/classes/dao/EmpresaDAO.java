/*
 * Reads and updates rows of EMPRESA through JDBC, opening a new connection per call and releasing
 * it in finally. get also fills the company's city by asking CidadeIbgeDAO, which opens its own
 * connection, while this one is still open. Failures show an error dialog and come back as false
 * or null instead of exceptions.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DAO for the company table. The system works for company 1; get reads it and alterar saves it.
 */
public class EmpresaDAO {

    /**
     * Both fields are replaced on each call, so one instance should run one call at a time.
     */
    private Connection conexao;
    private PreparedStatement statment;

    public boolean alterar(Empresa empresa) {
        try {
            conexao = ConexaoBanco.conexao();
            // The placeholders 1–13 follow the SET list, and 14 is the WHERE key; adding a column
            // means renumbering everything after it.
            String sql = "UPDATE EMPRESA SET RAZAO_SOCIAL = ?, NOME_FANTASIA = ?, CNPJ = ?, RUA = ?, NUMERO = ?, "
                    + "COMPLEMENTO = ?, BAIRRO = ?, CEP = ?, CODIGO_CIDADE = ?, UF = ?, FONE1 = ?, EMAIL = ?, AMBIENTE = ? "
                    + "WHERE CODIGO = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, empresa.getRazao_social());
            statment.setString(2, empresa.getNome_fantasia());
            statment.setString(3, empresa.getCnpj());
            statment.setString(4, empresa.getRua());
            statment.setString(5, empresa.getNumero());
            statment.setString(6, empresa.getComplemento());
            statment.setString(7, empresa.getBairro());
            statment.setString(8, empresa.getCep());
            // Stores the city's internal codigo, not its IBGE code. The company must carry a
            // CidadeIbge, or this line throws a NullPointerException that the catch does not
            // cover.
            statment.setInt(9, empresa.getCidadeIbge().getCodigo());
            statment.setString(10, empresa.getUf());
            statment.setString(11, empresa.getFone1());
            statment.setString(12, empresa.getEmail());
            statment.setString(13, empresa.getAmbiente());
            // The affected-row count is not checked, so a codigo matching no row still returns
            // true.
            statment.setInt(14, empresa.getCodigo());
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString()).setVisible(true);
            return false;
        } finally {
            // Runs after either return, so the connection and statement are always closed.
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Returns null when no company has this code or the query fails.
     */
    public Empresa get(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM EMPRESA WHERE CODIGO = ?";
            statment = conexao.prepareStatement(sql);
            // The key is bound as text; the database converts it for the comparison with CODIGO.
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                Empresa empresa = new Empresa();
                empresa.setCodigo(rs.getInt("codigo"));
                empresa.setRazao_social(rs.getString("razao_social"));
                empresa.setNome_fantasia(rs.getString("nome_fantasia"));
                empresa.setCnpj(rs.getString("cnpj"));
                empresa.setRua(rs.getString("rua"));
                empresa.setNumero(rs.getString("numero"));
                empresa.setComplemento(rs.getString("complemento"));
                empresa.setBairro(rs.getString("bairro"));
                empresa.setCep(rs.getString("cep"));
                // A city that is not found comes back as an empty CidadeIbge, and a failed lookup
                // as null, so the company is kept either way.
                empresa.setCidadeIbge(new CidadeIbgeDAO().get(rs.getString("codigo_cidade")));
                empresa.setUf(rs.getString("uf"));
                empresa.setFone1(rs.getString("fone1"));
                empresa.setEmail(rs.getString("email"));
                empresa.setAmbiente(rs.getString("ambiente"));
                return empresa;
            }
            // No matching row gives null, the same value the catch returns, so callers cannot tell
            // a missing company from a query failure.
            return null;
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

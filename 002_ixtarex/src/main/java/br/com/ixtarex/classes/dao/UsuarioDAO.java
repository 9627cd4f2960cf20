package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Perfil;
import br.com.ixtarex.classes.beans.Usuario;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DAO for the users, each read with its profile and the codes of the permissions the profile
 * grants.
 */
public class UsuarioDAO {

    private Connection conexao;
    private PreparedStatement statment;

    /**
     * Returns null when no user has this id or the query fails.
     */
    public Usuario get(String id) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT U.CODIGO, U.NOME, U.SITUACAO, P.CODIGO AS CODIGO_PERFIL, P.NOME AS NOME_PERFIL "
                    + "FROM USUARIO U JOIN PERFIL P ON P.CODIGO = U.CODIGO_PERFIL WHERE U.CODIGO = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, id);
            ResultSet rs = statment.executeQuery();
            if (!rs.next()) {
                return null;
            }
            Usuario usuario = new Usuario();
            usuario.setId(rs.getInt("codigo"));
            usuario.setNome(rs.getString("nome"));
            usuario.setSituacao(rs.getString("situacao"));
            Perfil perfil = new Perfil();
            perfil.setCodigo(rs.getInt("codigo_perfil"));
            perfil.setNome(rs.getString("nome_perfil"));
            usuario.setPerfilUsuario(perfil);

            statment.close();
            statment = conexao.prepareStatement("SELECT CODIGO_PERMISSAO FROM PERFIL_PERMISSAO WHERE CODIGO_PERFIL = ?");
            statment.setInt(1, perfil.getCodigo());
            rs = statment.executeQuery();
            while (rs.next()) {
                perfil.getPermissoes().add(rs.getString("codigo_permissao"));
            }
            return usuario;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            return null;
        } finally {
            try {
                conexao.close();
                statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

}

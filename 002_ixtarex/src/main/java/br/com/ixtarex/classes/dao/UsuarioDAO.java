/*
 * Reads users and profiles and changes which permissions a profile holds. get runs two queries on
 * one connection: the user joined to its profile, then the permission codes of that profile, added
 * to the Perfil. listar and listarPerfis return beans with no permissions filled in, while
 * listarPermissoes and alterarPermissao serve a table where each permission is switched on or off
 * for one profile. Each call opens its own connection, closes it in finally and reports errors
 * through ErrorController instead of throwing them.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Perfil;
import br.com.ixtarex.classes.beans.Permissao;
import br.com.ixtarex.classes.beans.Usuario;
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
 * DAO for the users, each read with its profile and the codes of the permissions the profile
 * grants.
 */
public class UsuarioDAO {

    /**
     * Connection and statement of the call under way, assigned anew by every method.
     */
    private Connection conexao;
    private PreparedStatement statment;

    /**
     * Returns null when no user has this id or the query fails.
     */
    public Usuario get(String id) {
        try {
            conexao = ConexaoBanco.conexao();
            // The inner JOIN means a user whose CODIGO_PERFIL matches no profile is not found here
            // and is also left out of listar.
            String sql = "SELECT U.CODIGO, U.NOME, U.SITUACAO, P.CODIGO AS CODIGO_PERFIL, P.NOME AS NOME_PERFIL "
                    + "FROM USUARIO U JOIN PERFIL P ON P.CODIGO = U.CODIGO_PERFIL WHERE U.CODIGO = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, id);
            ResultSet rs = statment.executeQuery();
            // No matching user returns null before anything else is built; finally still closes
            // the connection.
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

            // The first statement, and with it its result set, is closed before the field is
            // pointed at the second one, because finally closes only the statement the field holds
            // at the end.
            statment.close();
            statment = conexao.prepareStatement("SELECT CODIGO_PERMISSAO FROM PERFIL_PERMISSAO WHERE CODIGO_PERFIL = ?");
            statment.setInt(1, perfil.getCodigo());
            rs = statment.executeQuery();
            while (rs.next()) {
                // One code string is added for each PERFIL_PERMISSAO row of the profile; a profile
                // with no rows keeps an empty permission list.
                perfil.getPermissoes().add(rs.getString("codigo_permissao"));
            }
            return usuario;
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

    /**
     * Every user with its profile (without the profile's permissions).
     */
    public List<Usuario> listar() {
        List<Usuario> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Same join as get but without the second query, so each listed user's profile carries
            // no permission codes.
            statment = conexao.prepareStatement("SELECT U.CODIGO, U.NOME, U.SITUACAO, P.CODIGO AS CODIGO_PERFIL, P.NOME AS NOME_PERFIL "
                    + "FROM USUARIO U JOIN PERFIL P ON P.CODIGO = U.CODIGO_PERFIL ORDER BY U.CODIGO");
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                Usuario usuario = new Usuario();
                usuario.setId(rs.getInt("codigo"));
                usuario.setNome(rs.getString("nome"));
                usuario.setSituacao(rs.getString("situacao"));
                Perfil perfil = new Perfil();
                perfil.setCodigo(rs.getInt("codigo_perfil"));
                perfil.setNome(rs.getString("nome_perfil"));
                usuario.setPerfilUsuario(perfil);
                lista.add(usuario);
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
        return lista;
    }

    /**
     * Every profile in code order, with code and name only.
     */
    public List<Perfil> listarPerfis() {
        List<Perfil> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            statment = conexao.prepareStatement("SELECT CODIGO, NOME FROM PERFIL ORDER BY CODIGO");
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                Perfil perfil = new Perfil();
                perfil.setCodigo(rs.getInt("codigo"));
                perfil.setNome(rs.getString("nome"));
                lista.add(perfil);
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
        return lista;
    }

    /**
     * Every permission, with status true where the profile grants it.
     */
    public List<Permissao> listarPermissoes(int codigoPerfil) {
        List<Permissao> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // The profile test sits in the ON clause, not in WHERE, so every permission appears
            // once and CODIGO_PERMISSAO is null where the profile lacks it. With permissions A and
            // B and a profile holding only B, the rows are (A, null) and (B, B), giving status
            // false and true.
            statment = conexao.prepareStatement("SELECT P.CODIGO, P.NOME, PP.CODIGO_PERMISSAO FROM PERMISSAO P "
                    + "LEFT JOIN PERFIL_PERMISSAO PP ON PP.CODIGO_PERMISSAO = P.CODIGO AND PP.CODIGO_PERFIL = ? ORDER BY P.CODIGO");
            statment.setInt(1, codigoPerfil);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                Permissao permissao = new Permissao();
                permissao.setCodigo(rs.getString("codigo"));
                permissao.setNome(rs.getString("nome"));
                permissao.setStatus(rs.getString("codigo_permissao") != null);
                lista.add(permissao);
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
        return lista;
    }

    /**
     * Grants the permission to the profile when its status is true, takes it away otherwise.
     */
    public boolean alterarPermissao(int codigoPerfil, Permissao permissao) {
        try {
            conexao = ConexaoBanco.conexao();
            // UPDATE OR INSERT updates the row whose key matches instead of adding another, so
            // granting a permission twice leaves a single row.
            String sql = permissao.isStatus()
                    ? "UPDATE OR INSERT INTO PERFIL_PERMISSAO (CODIGO_PERFIL, CODIGO_PERMISSAO) VALUES (?, ?)"
                    : "DELETE FROM PERFIL_PERMISSAO WHERE CODIGO_PERFIL = ? AND CODIGO_PERMISSAO = ?";
            statment = conexao.prepareStatement(sql);
            // Both statements take the profile first and the permission second, so the same two
            // bindings serve either branch.
            statment.setInt(1, codigoPerfil);
            statment.setString(2, permissao.getCodigo());
            // execute works for both branches; removing a permission the profile does not have
            // deletes nothing and still returns true.
            statment.execute();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString()).setVisible(true);
            return false;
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

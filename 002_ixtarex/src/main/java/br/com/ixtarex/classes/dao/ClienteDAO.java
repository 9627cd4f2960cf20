/*
 * Reads and writes rows of the single cliente table, where four S/N flag columns (ecliente,
 * efuncionario, efornecedor, etransportador) mark a row's roles and ativo = 'A' marks an active
 * row. Each method opens its own connection from ConexaoBanco, prepares one statement into the two
 * shared fields, binds values by position, runs it and closes both fields in a finally block, so
 * no call needs another to have run first. A ClassNotFoundException or SQLException is shown
 * through an ErrorController view built from a Mensagem text. After that, writers and the exists
 * checks return false, most single-record readers return null, and list readers return the rows
 * gathered before the failure.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClienteDAO {

    /**
     * Holds the connection of the call in progress. Each method overwrites it at its start and
     * closes it in its finally block, so one instance holds at most one open connection at a time,
     * and that one only during a call.
     */
    private Connection conexao;
    /**
     * Holds the statement of the call in progress. Like conexao, it is replaced by every method
     * and closed in its finally block, and it keeps pointing at the closed statement of the last
     * call between calls.
     */
    private PreparedStatement statment;

    /**
     * Inserts a short-form record that carries both cnpj and cpf plus sexo, but no razao, ie,
     * email, limite or saldo. Those columns are left to whatever the table supplies. Returns true
     * once the insert ran, or false after showing the insert error.
     */
    public boolean inserirClienteSimplificado(Cliente cs) {

        try {
            // A fresh connection is taken on every call. Nothing is held open between calls, so a
            // failure here goes straight to the catch, and the finally block then closes whatever
            // the fields still hold.
            conexao = ConexaoBanco.conexao();
            String sql = "insert into cliente (nome, cnpj, cpf, cep,"
                    + "endereco, numero, complemento, bairro, uf,"
                    + "codigo_cidade, fone1, fone2, tipo, ativo,"
                    + "ecliente, efuncionario, efornecedor, etransportador, sexo, observacao)"
                    + "values (?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?)";

            // The twenty placeholders are bound by position. The setter index must follow the
            // column list in the SQL exactly, so a column added or moved there needs every later
            // index shifted too.
            statment = conexao.prepareStatement(sql);

            statment.setString(1, cs.getNome());
            statment.setString(2, cs.getCnpj());
            statment.setString(3, cs.getCpf());
            statment.setString(4, cs.getCep());

            statment.setString(5, cs.getEndereco());
            statment.setString(6, cs.getNumero());
            statment.setString(7, cs.getComplemento());
            statment.setString(8, cs.getBairro());
            statment.setString(9, cs.getUf());

            // The city is written as its integer code. cidadeIbge must be set: a null one throws a
            // NullPointerException here, and the catch, which only takes ClassNotFoundException
            // and SQLException, does not handle it.
            statment.setInt(10, cs.getCidadeIbge().getCodigo());
            statment.setString(11, cs.getFone1());
            statment.setString(12, cs.getFone2());
            statment.setString(13, cs.getTipo());
            statment.setString(14, cs.getAtivo());

            statment.setString(15, cs.getEcliente());
            statment.setString(16, cs.getEfuncionario());
            statment.setString(17, cs.getEfornecedor());
            statment.setString(18, cs.getEtransportador());
            statment.setString(19, cs.getSexo());
            statment.setString(20, cs.getObservacao());

            // executa um comando sql
            statment.executeUpdate();
            // True only says the insert ran without an SQLException. No generated key is read
            // back, so callers that need the new codigo have to query it separately, for example
            // through getUltimoIdCliente.
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            // The dialog text is the insert error. The false returned next is the only signal the
            // caller gets, because the exception itself is not rethrown.
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
            return false;
        } finally {
            // The finally block runs on both the success and the failure path. The null checks
            // only matter before the first assignment on this instance, since afterwards the
            // fields keep the objects of the last call.
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                // A failure while closing is reported with the connection message. It does not
                // change the value the try or catch block already chose to return.
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Updates the same twenty short-form columns for the row whose codigo equals cs.getCodigo().
     * Columns outside that list, such as razao, email, limite and saldo, keep their stored values.
     */
    public boolean alterarClienteSimplificado(Cliente cs) {
        try {
            conexao = ConexaoBanco.conexao();
            // The SET list mirrors the insert's column order, and the WHERE placeholder comes last
            // as index 21, after all the column values.
            String sql = "UPDATE cliente SET nome = ?, cnpj = ?, cpf = ?, cep = ?,"
                    + "endereco = ?, numero = ?, complemento = ?, bairro = ?, uf = ?,"
                    + "codigo_cidade = ?, fone1 = ?, fone2 = ?, tipo = ?, ativo = ?,"
                    + "ecliente = ?, efuncionario = ?, efornecedor = ?, etransportador = ?, sexo = ?, observacao = ?"
                    + "WHERE codigo = ?";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, cs.getNome());
            statment.setString(2, cs.getCnpj());
            statment.setString(3, cs.getCpf());
            statment.setString(4, cs.getCep());

            statment.setString(5, cs.getEndereco());
            statment.setString(6, cs.getNumero());
            statment.setString(7, cs.getComplemento());
            statment.setString(8, cs.getBairro());
            statment.setString(9, cs.getUf());

            statment.setInt(10, cs.getCidadeIbge().getCodigo());
            statment.setString(11, cs.getFone1());
            statment.setString(12, cs.getFone2());
            statment.setString(13, cs.getTipo());
            statment.setString(14, cs.getAtivo());

            statment.setString(15, cs.getEcliente());
            statment.setString(16, cs.getEfuncionario());
            statment.setString(17, cs.getEfornecedor());
            statment.setString(18, cs.getEtransportador());
            statment.setString(19, cs.getSexo());
            statment.setString(20, cs.getObservacao());

            // The key comes from the bean. A bean whose codigo was never set updates only the row
            // whose codigo equals that int field's value, or no row at all.
            statment.setInt(21, cs.getCodigo());

            // executeUpdate's row count is ignored. An update whose codigo matches no row still
            // returns true.
            statment.executeUpdate();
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

    /**
     * Inserts a person record of 22 columns, including email, observacao, limite, saldo and sexo
     * but no razao, cnpj or ie. Returns true when the insert ran and false after showing the
     * insert error.
     */
    public boolean inserirClienteFisico(Cliente cf) {

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "insert into cliente (nome, cpf, cep, endereco, numero,"
                    + "complemento, bairro, uf, codigo_cidade, fone1,"
                    + "fone2, email, observacao, limite, saldo,"
                    + "tipo, ativo, ecliente, efuncionario, efornecedor,"
                    + "etransportador, sexo)"
                    + "values (?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?)";

            // Here the order differs from the short-form insert: cpf is second and there is no
            // cnpj. The indexes below follow only this statement's column list.
            statment = conexao.prepareStatement(sql);

            statment.setString(1, cf.getNome());
            statment.setString(2, cf.getCpf());
            statment.setString(3, cf.getCep());
            statment.setString(4, cf.getEndereco());

            statment.setString(5, cf.getNumero());
            statment.setString(6, cf.getComplemento());
            statment.setString(7, cf.getBairro());
            statment.setString(8, cf.getUf());

            // As in the other writers, a missing cidadeIbge throws a NullPointerException here,
            // outside the handled exceptions.
            statment.setInt(9, cf.getCidadeIbge().getCodigo());
            statment.setString(10, cf.getFone1());
            statment.setString(11, cf.getFone2());
            statment.setString(12, cf.getEmail());
            statment.setString(13, cf.getObservacao());

            // limite and saldo are bound as text. Any conversion to a numeric column type is left
            // to the database, and a value it cannot convert ends in the SQLException path.
            statment.setString(14, cf.getLimite());
            statment.setString(15, cf.getSaldo());
            statment.setString(16, cf.getTipo());
            statment.setString(17, cf.getAtivo());
            statment.setString(18, cf.getEcliente());

            statment.setString(19, cf.getEfuncionario());
            statment.setString(20, cf.getEfornecedor());
            statment.setString(21, cf.getEtransportador());
            statment.setString(22, cf.getSexo());

            // executa um comando sql
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Rewrites the 22 person columns of the row keyed by cf.getCodigo(). razao, cnpj and ie are
     * not in the SET list and stay as they were.
     */
    public boolean alterarClienteFisico(Cliente cf) {
        try {
            conexao = ConexaoBanco.conexao();
            // The WHERE key is bound last, as index 23, after the 22 column values.
            String sql = "UPDATE cliente SET nome = ?, cpf = ?, cep = ?, endereco = ?, numero = ?,"
                    + "complemento = ?, bairro = ?, uf = ?, codigo_cidade = ?, fone1 = ?,"
                    + "fone2 = ?, email = ?, observacao = ?, limite = ?, saldo = ?,"
                    + "tipo = ?, ativo = ?, ecliente = ?, efuncionario = ?, efornecedor = ?,"
                    + "etransportador = ?, sexo = ?"
                    + "WHERE codigo = ?";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, cf.getNome());
            statment.setString(2, cf.getCpf());
            statment.setString(3, cf.getCep());
            statment.setString(4, cf.getEndereco());

            statment.setString(5, cf.getNumero());
            statment.setString(6, cf.getComplemento());
            statment.setString(7, cf.getBairro());
            statment.setString(8, cf.getUf());

            statment.setInt(9, cf.getCidadeIbge().getCodigo());
            statment.setString(10, cf.getFone1());
            statment.setString(11, cf.getFone2());

            statment.setString(12, cf.getEmail());
            statment.setString(13, cf.getObservacao());
            statment.setString(14, cf.getLimite());
            statment.setString(15, cf.getSaldo());
            statment.setString(16, cf.getTipo());

            statment.setString(17, cf.getAtivo());
            statment.setString(18, cf.getEcliente());
            statment.setString(19, cf.getEfuncionario());
            statment.setString(20, cf.getEfornecedor());
            statment.setString(21, cf.getEtransportador());
            statment.setString(22, cf.getSexo());

            // The codigo bound here selects the row to update. It is the only place the bean's key
            // is read in this method.
            statment.setInt(23, cf.getCodigo());

            // True is returned even when no row has this codigo, because the affected-row count is
            // not checked.
            statment.executeUpdate();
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

    /**
     * Inserts a company record of 23 columns: razao, cnpj and ie, but no cpf or sexo. Returns true
     * when the insert ran and false after showing the insert error.
     */
    public boolean inserirClienteJuridico(Cliente cj) {

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "insert into cliente (nome, razao, cnpj, ie, cep,"
                    + "endereco, numero, complemento, bairro, uf,"
                    + "codigo_cidade, fone1, fone2, email, observacao,"
                    + "limite, saldo, tipo, ativo, ecliente,"
                    + "efuncionario, efornecedor, etransportador)"
                    + "values (?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?, ?)";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, cj.getNome());
            // razao and ie come right after nome, so the indexes here are shifted by one and two
            // compared with the person insert.
            statment.setString(2, cj.getRazao());
            statment.setString(3, cj.getCnpj());
            statment.setString(4, cj.getIe());
            statment.setString(5, cj.getCep());

            statment.setString(6, cj.getEndereco());
            statment.setString(7, cj.getNumero());
            statment.setString(8, cj.getComplemento());
            statment.setString(9, cj.getBairro());
            statment.setString(10, cj.getUf());

            // The integer city code is bound at index 11 in this statement.
            statment.setInt(11, cj.getCidadeIbge().getCodigo());
            statment.setString(12, cj.getFone1());
            statment.setString(13, cj.getFone2());
            statment.setString(14, cj.getEmail());
            statment.setString(15, cj.getObservacao());

            statment.setString(16, cj.getLimite());
            statment.setString(17, cj.getSaldo());
            statment.setString(18, cj.getTipo());
            statment.setString(19, cj.getAtivo());
            statment.setString(20, cj.getEcliente());

            statment.setString(21, cj.getEfuncionario());
            statment.setString(22, cj.getEfornecedor());
            statment.setString(23, cj.getEtransportador());

            // Any constraint the table places on cnpj, for example uniqueness, surfaces as an
            // SQLException and gives false. This method does not call existsCNPJ first.
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Rewrites the 23 company columns of the row keyed by cj.getCodigo(). cpf and sexo are not in
     * the SET list and keep their stored values.
     */
    public boolean alterarClienteJuridico(Cliente cj) {
        try {
            conexao = ConexaoBanco.conexao();
            // There are 23 value placeholders, with codigo as the 24th in the WHERE clause.
            String sql = "UPDATE cliente SET nome = ?, razao = ?, cnpj = ?, ie = ?, cep = ?,"
                    + "endereco = ?, numero = ?, complemento = ?, bairro = ?, uf = ?,"
                    + "codigo_cidade = ?, fone1 = ?, fone2 = ?, email = ?, observacao = ?,"
                    + "limite = ?, saldo = ?, tipo = ?, ativo = ?, ecliente = ?,"
                    + "efuncionario = ?, efornecedor = ?, etransportador = ?"
                    + "WHERE codigo = ?";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, cj.getNome());
            statment.setString(2, cj.getRazao());
            statment.setString(3, cj.getCnpj());
            statment.setString(4, cj.getIe());
            statment.setString(5, cj.getCep());

            statment.setString(6, cj.getEndereco());
            statment.setString(7, cj.getNumero());
            statment.setString(8, cj.getComplemento());
            statment.setString(9, cj.getBairro());
            statment.setString(10, cj.getUf());

            statment.setInt(11, cj.getCidadeIbge().getCodigo());
            statment.setString(12, cj.getFone1());
            statment.setString(13, cj.getFone2());
            statment.setString(14, cj.getEmail());
            statment.setString(15, cj.getObservacao());

            statment.setString(16, cj.getLimite());
            statment.setString(17, cj.getSaldo());
            statment.setString(18, cj.getTipo());
            statment.setString(19, cj.getAtivo());
            statment.setString(20, cj.getEcliente());

            statment.setString(21, cj.getEfuncionario());
            statment.setString(22, cj.getEfornecedor());
            statment.setString(23, cj.getEtransportador());

            // Binds the row key. An unmatched key still leads to true, because the update count is
            // ignored.
            statment.setInt(24, cj.getCodigo());

            statment.executeUpdate();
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

    /**
     * Inserts a supplier built from invoice data. It writes no complemento, email, observacao,
     * limite or saldo, and it stores fone2 as a blank two-character DDD with no number.
     */
    public boolean inserirFornecedorNota(Cliente cj) {

        try {
            conexao = ConexaoBanco.conexao();
            // The column list has 18 entries. complemento, email, observacao, limite and saldo are
            // absent, so the indexes below differ from inserirClienteJuridico after numero.
            String sql = "insert into cliente (nome, razao, cnpj, ie, cep, "
                    + "endereco, numero, bairro, uf, "
                    + "codigo_cidade, fone1, fone2, tipo, ativo, "
                    + "ecliente, efuncionario, efornecedor, etransportador)"
                    + "values (?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?, ?, ?, ?,"
                    + "?, ?, ?)";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, cj.getNome());
            statment.setString(2, cj.getRazao());
            statment.setString(3, cj.getCnpj());
            statment.setString(4, cj.getIe());
            statment.setString(5, cj.getCep());

            statment.setString(6, cj.getEndereco());
            statment.setString(7, cj.getNumero());
            statment.setString(8, cj.getBairro());
            statment.setString(9, cj.getUf());

            // cidadeIbge is dereferenced without a check, so a supplier built without a city
            // throws here, outside the catch.
            statment.setInt(10, cj.getCidadeIbge().getCodigo());
            // Caps fone1 at eleven characters. A null value is stored as an empty string. A value
            // of up to ten characters passes as is; eleven characters also pass whole, since
            // substring(0, 11) takes all of them; a 13-character value such as "5511999998888" is
            // cut to "55119999988".
            statment.setString(11, cj.getFone1() != null ? (cj.getFone1().length() <= 10 ? cj.getFone1() : cj.getFone1().substring(0, 11)) : "");
            // A note has no second phone. The readers below cut the first two characters of
            // fone2 as its DDD, so it is written as two blanks: a blank DDD and an empty number.
            statment.setString(12, "  ");
            // The role flags come from the bean unchanged. The caller must set efornecedor itself
            // if this row is to be found later by getFornecedorPorCNPJ or listarFornecedores.
            statment.setString(13, cj.getTipo());
            statment.setString(14, cj.getAtivo());

            statment.setString(15, cj.getEcliente());
            statment.setString(16, cj.getEfuncionario());
            statment.setString(17, cj.getEfornecedor());
            statment.setString(18, cj.getEtransportador());

            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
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

    /**
     * Deletes by key and returns true if the statement ran. The row count is ignored, so an
     * unknown codigo also gives true.
     */
    public boolean excluirCliente(String codigo) {

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM cliente WHERE codigo = ?;";

            statment = conexao.prepareStatement(sql);

            // The key arrives as a String and is bound with setString. Matching it against the
            // codigo column relies on the database converting the text to the column's type; if it
            // cannot, the method ends in the SQLException path and returns false.
            statment.setString(1, codigo);

            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString()).setVisible(true);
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

    /**
     * Loads every field of one row by codigo. It returns an empty Cliente when no row matches, and
     * null only after a database or driver failure.
     */
    public Cliente getClientePorID(int id) {

        try {
            // The bean is created before the query, so a missing row is not null: the result is a
            // Cliente whose fields are all unset. Callers must test a field, for example codigo,
            // to tell a miss from a hit.
            Cliente cs = new Cliente();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM cliente WHERE codigo = ?";

            statment = conexao.prepareStatement(sql);
            statment.setInt(1, id);

            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                // The city is resolved through a second DAO, using the codigo_cidade value read as
                // a string. That lookup runs while this method's connection is still open.
                cs.setCidadeIbge(new CidadeIbgeDAO().get(rs.getString("codigo_cidade")));
                cs.setNome(rs.getString("nome"));
                cs.setRazao(rs.getString("razao"));
                cs.setCnpj(rs.getString("cnpj"));
                cs.setCpf(rs.getString("cpf"));
                // Spaces are removed from ie, and a null ie becomes an empty string. For example,
                // "12 345 678" is stored in the bean as "12345678".
                cs.setIe(rs.getString("ie") != null ? rs.getString("ie").replace(" ", "") : "");
                cs.setCep(rs.getString("cep"));
                cs.setEndereco(rs.getString("endereco"));
                cs.setNumero(rs.getString("numero"));
                cs.setComplemento(rs.getString("complemento"));
                cs.setBairro(rs.getString("bairro"));
                cs.setUf(rs.getString("uf"));
                // The stored phone is split after two characters: "1133334444" becomes DDD "11"
                // and number "33334444". A null fone1, or one shorter than two characters, throws
                // an unchecked exception that the catch does not take.
                cs.setDdd1(rs.getString("fone1").substring(0, 2));
                cs.setFone1(rs.getString("fone1").substring(2));
                // fone2 is split the same way as fone1.
                cs.setDdd2(rs.getString("fone2").substring(0, 2));
                cs.setFone2(rs.getString("fone2").substring(2));
                cs.setEmail(rs.getString("email"));
                cs.setObservacao(rs.getString("observacao"));
                cs.setLimite(rs.getString("limite"));
                cs.setSaldo(rs.getString("saldo"));
                cs.setTipo(rs.getString("tipo"));
                cs.setAtivo(rs.getString("ativo"));
                cs.setEcliente(rs.getString("ecliente"));
                cs.setEfuncionario(rs.getString("efuncionario"));
                cs.setEfornecedor(rs.getString("efornecedor"));
                cs.setEtransportador(rs.getString("etransportador"));
                cs.setSexo(rs.getString("sexo"));
                cs.setCodigo(rs.getInt("codigo"));
            }
            // Reached both when a row was loaded and when none matched.
            return cs;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            // Null here means the query failed, which is a different case from the empty Cliente
            // returned for a missing row.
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
     * Same load as getClientePorID, but a row only counts when its efuncionario flag is 'S'. A
     * non-employee codigo gives an empty Cliente rather than null.
     */
    public Cliente getFuncionarioPorID(int id) {

        try {
            Cliente cs = new Cliente();
            conexao = ConexaoBanco.conexao();
            // The flag is a literal in the SQL, so only the codigo is bound.
            String sql = "SELECT * FROM cliente WHERE codigo = ? and efuncionario = 'S'";

            statment = conexao.prepareStatement(sql);
            statment.setInt(1, id);

            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                cs.setCidadeIbge(new CidadeIbgeDAO().get(rs.getString("codigo_cidade")));
                cs.setNome(rs.getString("nome"));
                cs.setRazao(rs.getString("razao"));
                cs.setCnpj(rs.getString("cnpj"));
                cs.setCpf(rs.getString("cpf"));
                cs.setIe(rs.getString("ie") != null ? rs.getString("ie").replace(" ", "") : "");
                cs.setCep(rs.getString("cep"));
                cs.setEndereco(rs.getString("endereco"));
                cs.setNumero(rs.getString("numero"));
                cs.setComplemento(rs.getString("complemento"));
                cs.setBairro(rs.getString("bairro"));
                cs.setUf(rs.getString("uf"));
                // Both phones are split with the same two-character DDD rule as in
                // getClientePorID, with the same exception on a null or too-short value.
                cs.setDdd1(rs.getString("fone1").substring(0, 2));
                cs.setFone1(rs.getString("fone1").substring(2));
                cs.setDdd2(rs.getString("fone2").substring(0, 2));
                cs.setFone2(rs.getString("fone2").substring(2));
                cs.setEmail(rs.getString("email"));
                cs.setObservacao(rs.getString("observacao"));
                cs.setLimite(rs.getString("limite"));
                cs.setSaldo(rs.getString("saldo"));
                cs.setTipo(rs.getString("tipo"));
                cs.setAtivo(rs.getString("ativo"));
                cs.setEcliente(rs.getString("ecliente"));
                cs.setEfuncionario(rs.getString("efuncionario"));
                cs.setEfornecedor(rs.getString("efornecedor"));
                cs.setEtransportador(rs.getString("etransportador"));
                cs.setSexo(rs.getString("sexo"));
                cs.setCodigo(rs.getInt("codigo"));
            }
            return cs;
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
     * Looks up a supplier by exact cnpj text. An empty cnpj skips the database and returns null; a
     * null cnpj throws at isEmpty before the try can catch it.
     */
    public Cliente getFornecedorPorCNPJ(String cnpj) {

        try {
            // The empty check decides whether any query runs. When it is false, control skips to
            // the finally block and then to the trailing return null.
            if (!cnpj.isEmpty()) {
                Cliente fornecedor = new Cliente();
                conexao = ConexaoBanco.conexao();
                // The cnpj is compared exactly, so the caller must pass it in the same format as
                // stored, for example with or without punctuation, or no row is found.
                String sql = "SELECT * FROM cliente WHERE cnpj = ? AND efornecedor = 'S'";

                statment = conexao.prepareStatement(sql);
                statment.setString(1, cnpj);

                ResultSet rs = statment.executeQuery();
                // Only the first matching row is read. If several suppliers share a cnpj, the one
                // the database returns first wins.
                if (rs.next()) {
                    fornecedor.setCidadeIbge(new CidadeIbgeDAO().get(rs.getString("codigo_cidade")));
                    fornecedor.setNome(rs.getString("nome"));
                    fornecedor.setRazao(rs.getString("razao"));
                    fornecedor.setCnpj(rs.getString("cnpj"));
                    fornecedor.setCpf(rs.getString("cpf"));
                    // Unlike getClientePorID, ie is copied as stored, with spaces kept and null
                    // left null.
                    fornecedor.setIe(rs.getString("ie"));
                    fornecedor.setCep(rs.getString("cep"));
                    fornecedor.setEndereco(rs.getString("endereco"));
                    fornecedor.setNumero(rs.getString("numero"));
                    fornecedor.setComplemento(rs.getString("complemento"));
                    fornecedor.setBairro(rs.getString("bairro"));
                    fornecedor.setUf(rs.getString("uf"));
                    // Suppliers written by inserirFornecedorNota have fone2 equal to two blanks.
                    // Here that yields DDD "  " and an empty number instead of an exception.
                    fornecedor.setDdd1(rs.getString("fone1").substring(0, 2));
                    fornecedor.setFone1(rs.getString("fone1").substring(2));
                    fornecedor.setDdd2(rs.getString("fone2").substring(0, 2));
                    fornecedor.setFone2(rs.getString("fone2").substring(2));
                    fornecedor.setEmail(rs.getString("email"));
                    fornecedor.setObservacao(rs.getString("observacao"));
                    fornecedor.setLimite(rs.getString("limite"));
                    fornecedor.setSaldo(rs.getString("saldo"));
                    fornecedor.setTipo(rs.getString("tipo"));
                    fornecedor.setAtivo(rs.getString("ativo"));
                    fornecedor.setEcliente(rs.getString("ecliente"));
                    fornecedor.setEfuncionario(rs.getString("efuncionario"));
                    fornecedor.setEfornecedor(rs.getString("efornecedor"));
                    fornecedor.setEtransportador(rs.getString("etransportador"));
                    fornecedor.setSexo(rs.getString("sexo"));
                    fornecedor.setCodigo(rs.getInt("codigo"));
                }
                // With a non-empty cnpj, the method returns a Cliente whether or not a row
                // matched. When none did, the Cliente is empty.
                return fornecedor;
            }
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
        // Reached only for an empty cnpj, because every other path returns inside the try or the
        // catch.
        return null;
    }

    /**
     * With mostrarInativos "S" every record is listed. Any other value lists only rows with
     * ativo = 'A'. A null mostrarInativos throws at equals. Only codigo, tipo, nome and endereco
     * are filled in.
     */
    public List<Cliente> listar(String mostrarInativos) {
        List<Cliente> lista = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();
            String sql = mostrarInativos.equals("S") ? "select * from cliente order by codigo;"
                    : "select * from cliente where ativo = 'A' order by codigo;";

            statment = conexao.prepareStatement(sql);
            // The statement has no placeholders. The choice between the two fixed queries is the
            // only input this method uses.
            ResultSet rs = statment.executeQuery();

            // Each row yields a new summary bean. Reading stops at the end of the result set, or
            // at an SQLException, in which case the rows already added are still returned.
            while (rs.next()) {
                Cliente c = new Cliente();

                c.setCodigo(rs.getInt("codigo"));
                c.setTipo(rs.getString("tipo"));
                c.setNome(rs.getString("nome"));
                c.setEndereco(rs.getString("endereco"));

                lista.add(c);
            }

            // On success the list is returned here; an empty table or no active rows gives an
            // empty list, never null.
            return lista;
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
        // Reached only after a failure was shown, and returns the partial list built up to that
        // point.
        return lista;
    }

    /**
     * Lists rows whose nome contains filtro ignoring case, or whose codigo matches filtro.
     * mostrarInativos "S" includes inactive rows; any other value keeps only active ones. Only
     * codigo, nome, tipo and endereco are filled.
     */
    public List<Cliente> listarFiltro(String filtro, String mostrarInativos) {
        List<Cliente> lista = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();
            // In SQL, AND binds tighter than OR, so in the second form the two matches are
            // grouped and ativo = 'A' limits both of them.
            String sql = mostrarInativos.equals("S") ? "select * from cliente where upper(nome) like upper(?) or codigo like (?) order by codigo;"
                    : "select * from cliente where ativo = 'A' and (upper(nome) like upper(?) or codigo like (?)) order by codigo;";
            statment = conexao.prepareStatement(sql);
            // Only the name match is wrapped in % wildcards. For filtro "ana" the pattern is
            // "%ana%", which finds "Mariana" and "ANA PAULA". A null filtro becomes the pattern
            // "%null%" through string concatenation.
            statment.setString(1, "%" + filtro + "%");
            // The codigo match receives filtro with no wildcards, so it only hits codes that match
            // the whole text. For example, "12" finds code 12 but not 120, unless filtro itself
            // contains % or _.
            statment.setString(2, filtro);
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                Cliente c = new Cliente();

                c.setCodigo(rs.getInt("codigo"));
                c.setNome(rs.getString("nome"));
                c.setTipo(rs.getString("tipo"));
                c.setEndereco(rs.getString("endereco"));

                lista.add(c);
            }

            return lista;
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
     * Lists rows by role. "C" keeps rows that are only customers, with every other flag 'N'. "F"
     * keeps every row with efornecedor = 'S', whatever its other flags. Any other tipo lists the
     * whole table. A null tipo throws when the switch is entered.
     */
    public List<Cliente> listarFiltroTipo(String tipo) {
        List<Cliente> lista = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from cliente";
            // There is no default branch, so an unknown tipo leaves the plain select. This query
            // also has no ORDER BY, so the row order is whatever the database returns.
            switch (tipo) {
                case "C":
                    sql += " where ecliente = 'S' and efornecedor = 'N' and efuncionario = 'N' and etransportador = 'N'";
                    break;
                case "F":
                    sql += " where efornecedor = 'S'";
                    break;
            }
            // The SQL is built only from the fixed strings above, never from tipo itself, so
            // nothing is bound here.
            statment = conexao.prepareStatement(sql);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                Cliente c = new Cliente();

                c.setCodigo(rs.getInt("codigo"));
                c.setNome(rs.getString("nome"));
                c.setTipo(rs.getString("tipo"));
                c.setEndereco(rs.getString("endereco"));

                lista.add(c);
            }

            return lista;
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
     * Loads a supplier by codigo with every field except cidadeIbge, which is never set here,
     * unlike getTransportadorPorID. A miss gives an empty Cliente and a failure gives null.
     */
    public Cliente getClienteFornecedorPorID(int id) {

        try {
            Cliente cFornecedor = new Cliente();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM cliente WHERE codigo = ? AND efornecedor = 'S'";

            statment = conexao.prepareStatement(sql);
            statment.setInt(1, id);

            ResultSet rs = statment.executeQuery();
            // This reads in a loop rather than with a single if. If more than one row matched,
            // each pass overwrites the same bean and the last row's values remain.
            while (rs.next()) {
                cFornecedor.setNome(rs.getString("nome"));
                cFornecedor.setRazao(rs.getString("razao"));
                cFornecedor.setCnpj(rs.getString("cnpj"));
                cFornecedor.setCpf(rs.getString("cpf"));
                cFornecedor.setIe(rs.getString("ie"));
                cFornecedor.setCep(rs.getString("cep"));
                cFornecedor.setEndereco(rs.getString("endereco"));
                cFornecedor.setNumero(rs.getString("numero"));
                cFornecedor.setComplemento(rs.getString("complemento"));
                cFornecedor.setBairro(rs.getString("bairro"));
                cFornecedor.setUf(rs.getString("uf"));
                // The phones are split into DDD and number as in the other full loaders. A null or
                // too-short value throws outside the catch.
                cFornecedor.setDdd1(rs.getString("fone1").substring(0, 2));
                cFornecedor.setFone1(rs.getString("fone1").substring(2));
                cFornecedor.setDdd2(rs.getString("fone2").substring(0, 2));
                cFornecedor.setFone2(rs.getString("fone2").substring(2));
                cFornecedor.setEmail(rs.getString("email"));
                cFornecedor.setObservacao(rs.getString("observacao"));
                cFornecedor.setLimite(rs.getString("limite"));
                cFornecedor.setSaldo(rs.getString("saldo"));
                cFornecedor.setTipo(rs.getString("tipo"));
                cFornecedor.setAtivo(rs.getString("ativo"));
                cFornecedor.setEcliente(rs.getString("ecliente"));
                cFornecedor.setEfuncionario(rs.getString("efuncionario"));
                cFornecedor.setEfornecedor(rs.getString("efornecedor"));
                cFornecedor.setEtransportador(rs.getString("etransportador"));
                cFornecedor.setSexo(rs.getString("sexo"));
                cFornecedor.setCodigo(rs.getInt("codigo"));
            }
            // Returned whether zero, one or more rows matched.
            return cFornecedor;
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
     * Loads a full record, city included, only when the row's etransportador flag is 'S'. A miss
     * gives an empty Cliente and a failure gives null.
     */
    public Cliente getTransportadorPorID(int id) {

        try {
            Cliente cTransportador = new Cliente();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM cliente WHERE codigo = ? AND etransportador = 'S'";

            statment = conexao.prepareStatement(sql);
            statment.setInt(1, id);

            ResultSet rs = statment.executeQuery();
            if (rs.next()) {
                // The city lookup uses a new CidadeIbgeDAO for this single row.
                cTransportador.setCidadeIbge(new CidadeIbgeDAO().get(rs.getString("codigo_cidade")));
                cTransportador.setNome(rs.getString("nome"));
                cTransportador.setRazao(rs.getString("razao"));
                cTransportador.setCnpj(rs.getString("cnpj"));
                cTransportador.setCpf(rs.getString("cpf"));
                cTransportador.setIe(rs.getString("ie"));
                cTransportador.setCep(rs.getString("cep"));
                cTransportador.setEndereco(rs.getString("endereco"));
                cTransportador.setNumero(rs.getString("numero"));
                cTransportador.setComplemento(rs.getString("complemento"));
                cTransportador.setBairro(rs.getString("bairro"));
                cTransportador.setUf(rs.getString("uf"));
                // The same two-character DDD split as in the other loaders applies here, with the
                // same exception on a null or too-short value.
                cTransportador.setDdd1(rs.getString("fone1").substring(0, 2));
                cTransportador.setFone1(rs.getString("fone1").substring(2));
                cTransportador.setDdd2(rs.getString("fone2").substring(0, 2));
                cTransportador.setFone2(rs.getString("fone2").substring(2));
                cTransportador.setEmail(rs.getString("email"));
                cTransportador.setObservacao(rs.getString("observacao"));
                cTransportador.setLimite(rs.getString("limite"));
                cTransportador.setSaldo(rs.getString("saldo"));
                cTransportador.setTipo(rs.getString("tipo"));
                cTransportador.setAtivo(rs.getString("ativo"));
                cTransportador.setEcliente(rs.getString("ecliente"));
                cTransportador.setEfuncionario(rs.getString("efuncionario"));
                cTransportador.setEfornecedor(rs.getString("efornecedor"));
                cTransportador.setEtransportador(rs.getString("etransportador"));
                cTransportador.setSexo(rs.getString("sexo"));
                cTransportador.setCodigo(rs.getInt("codigo"));
            }
            return cTransportador;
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
     * Lists all rows flagged as suppliers, whether active or not, ordered by codigo. Each entry
     * carries only codigo, nome, endereco, tipo, cnpj, cpf and ie.
     */
    public List<Cliente> listarFornecedores() {
        List<Cliente> lista = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from cliente where efornecedor = 'S' order by codigo;";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            // If the reading stops with an SQLException, the entries already added are still
            // returned by the final return after the error is shown.
            while (rs.next()) {
                Cliente c = new Cliente();

                c.setCodigo(rs.getInt("codigo"));
                c.setNome(rs.getString("nome"));
                c.setEndereco(rs.getString("endereco"));
                c.setTipo(rs.getString("tipo"));
                c.setCnpj(rs.getString("cnpj"));
                c.setCpf(rs.getString("cpf"));
                c.setIe(rs.getString("ie"));

                lista.add(c);
            }

            return lista;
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
     * Reads a supplier's summary fields by codigo. Unlike the other single-record readers, it
     * never returns null: a miss or a failure both give the Cliente created up front, empty or
     * partly filled.
     */
    public Cliente getFornecedor(int id) {
        Cliente c = new Cliente();
        try {
            conexao = ConexaoBanco.conexao();
            // ORDER BY has no effect on the outcome here, since the method reads at most the first
            // row.
            String sql = "select * from cliente where efornecedor = 'S' and codigo = ? order by codigo;";

            statment = conexao.prepareStatement(sql);
            statment.setInt(1, id);

            ResultSet rs = statment.executeQuery();

            if (rs.next()) {
                c.setCodigo(rs.getInt("codigo"));
                c.setNome(rs.getString("nome"));
                c.setEndereco(rs.getString("endereco"));
                c.setTipo(rs.getString("tipo"));
                c.setCnpj(rs.getString("cnpj"));
                c.setCpf(rs.getString("cpf"));
                c.setIe(rs.getString("ie"));
            }

            // On success, c holds the row's seven summary fields or, when nothing matched, none of
            // them.
            return c;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Reached after a shown failure. c may already hold values copied before the exception.
        return c;
    }

    /**
     * Lists carriers (etransportador = 'S'), active or not, with code, name, documents, address,
     * city and uf. This is enough to fill a carrier picker without a second query per row.
     */
    public List<Cliente> listarTransportadores() {
        List<Cliente> lista = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from cliente where etransportador = 'S' order by codigo;";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            // One CidadeIbgeDAO instance is shared by all rows, but it still performs one city
            // lookup per carrier inside the loop.
            CidadeIbgeDAO cidadeIbgeDAO = new CidadeIbgeDAO();

            // Rows are read in codigo order. A failed city lookup or column read ends the loop,
            // keeping only the carriers already added.
            while (rs.next()) {
                Cliente transportador = new Cliente();
                transportador.setCodigo(rs.getInt("codigo"));
                transportador.setNome(rs.getString("nome"));
                transportador.setCnpj(rs.getString("cnpj"));
                transportador.setCpf(rs.getString("cpf"));
                transportador.setEndereco(rs.getString("endereco"));
                transportador.setCidadeIbge(cidadeIbgeDAO.get(rs.getString("codigo_cidade")));
                transportador.setUf(rs.getString("uf"));

                lista.add(transportador);
            }

            return lista;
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
     * Returns the highest codigo in the table, 0 for an empty table, or 0 after a failure. An
     * empty table and a failure can only be told apart by the dialog shown in the failure case.
     */
    public int getUltimoIdCliente() {
        int id = 0;
        try {
            conexao = ConexaoBanco.conexao();
            // The aggregate has no alias. The value is then read by the label "max", so the
            // database must name the column that way, or getInt throws and the method returns 0.
            String sql = "Select max(codigo) from cliente;";

            statment = conexao.prepareStatement(sql);

            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // The aggregate yields a single row. On an empty table, max is SQL NULL and JDBC's
                // getInt turns it into 0.
                id = rs.getInt("max");
            }
            return id;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            return id;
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
     * Lists every row flagged as a customer, active or not, ordered by codigo, with the fields
     * used for document checks: tipo, cnpj, cpf, ie and uf.
     */
    public List<Cliente> listarClientes() {
        List<Cliente> lista = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from cliente where ecliente = 'S' order by codigo;";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            // An empty result gives an empty list; failures are handled as in the other list
            // readers.
            while (rs.next()) {
                Cliente c = new Cliente();

                c.setCodigo(rs.getInt("codigo"));
                c.setNome(rs.getString("nome"));
                c.setTipo(rs.getString("tipo"));
                c.setCnpj(rs.getString("cnpj"));
                c.setCpf(rs.getString("cpf"));
                c.setIe(rs.getString("ie"));
                c.setUf(rs.getString("uf"));

                lista.add(c);
            }

            return lista;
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
     * Lists rows that have a cpf, with only codigo, nome and cpf filled.
     */
    public List<Cliente> listarCondutores() {
        List<Cliente> lista = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();
            // Only SQL NULL is excluded. A cpf stored as an empty string still passes, and so does
            // a row of any role or activity.
            String sql = "select * from cliente where cpf is not null order by codigo;";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                Cliente c = new Cliente();

                c.setCodigo(rs.getInt("codigo"));
                c.setNome(rs.getString("nome"));
                c.setCpf(rs.getString("cpf"));

                lista.add(c);
            }

            return lista;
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
     * Tells whether an active row already uses this cpf. Inactive rows are ignored, so a cpf that
     * is only on an inactive record reports false.
     */
    public boolean existsCPF(String documento) {
        try {
            conexao = ConexaoBanco.conexao();
            // The cpf is compared as exact text, so the stored format and the argument must agree
            // for a match.
            String sql = "select * from cliente where cpf = ? and ativo = 'A';";

            statment = conexao.prepareStatement(sql);
            statment.setString(1, documento);

            ResultSet rs = statment.executeQuery();
            // Only the presence of a first row matters. The selected columns are never read.
            if (rs.next()) {
                return true;
            } else {
                return false;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_VERIFICAR.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Reached only after a shown failure. False here does not mean the cpf is free, only that
        // the check could not run.
        return false;
    }
    
     /**
      * Same check as existsCPF but on the CNPJ column, again counting only rows with ativo = 'A'
      * and comparing the text exactly.
      */
     public boolean existsCNPJ(String documento) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from cliente where CNPJ = ? and ativo = 'A';";

            statment = conexao.prepareStatement(sql);
            statment.setString(1, documento);

            ResultSet rs = statment.executeQuery();
            // At least one active row with this CNPJ gives true, and none gives false.
            if (rs.next()) {
                return true;
            } else {
                return false;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_VERIFICAR.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Reached only when the query or connection failed, after the verify error was shown.
        return false;
    }
}

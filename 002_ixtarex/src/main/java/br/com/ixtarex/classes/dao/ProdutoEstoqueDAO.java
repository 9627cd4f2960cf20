/*
 * Wraps the PRODUTO_ESTOQUE table and several related stock tables and stored procedures in JDBC
 * calls that open a connection from ConexaoBanco, run one prepared statement and close both in a
 * finally block. Row-level methods read or write one product's stock per company, keyed by the
 * company and product codes. The other methods work on the PRODUTO, produto_inventario and ESTOQUE
 * tables, or call database procedures for automatic adjustment, inventory loading and
 * synchronisation. Every SQL failure shows an ErrorController window and turns into a fallback
 * return value, so callers see false, null, zero or an empty list instead of an exception.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.ProdutoEstoque;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.biblioteca.BibliotecaDatas;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.interfaces.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProdutoEstoqueDAO implements DAO<ProdutoEstoque> {

    /**
     * Every method assigns its own connection here and closes it in its finally block, so two
     * calls on the same instance must not overlap or the second overwrites the first's handle.
     */
    private Connection conexao;
    /**
     * Shared in the same way as the connection; it is closed after the connection in each finally
     * block.
     */
    private PreparedStatement statment;

    /**
     * Binds the company and product codes taken from the nested beans, so both must be set or a
     * NullPointerException escapes the catch, which only handles SQL and driver-loading errors.
     */
    @Override
    public boolean inserir(ProdutoEstoque produtoestoque) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "INSERT INTO PRODUTO_ESTOQUE "
                    + "(CODIGO_EMPRESA, CODIGO_PRODUTO, SALDO,"
                    + " DATA_ULTIMA_ATUALIZACAO)"
                    + " VALUES (?, ?, ?, ?);";

            statment = conexao.prepareStatement(sql);

            statment.setInt(1, produtoestoque.getCodigo_empresa().getCodigo());
            statment.setInt(2, produtoestoque.getCodigo_produto().getCodigo());
            statment.setBigDecimal(3, produtoestoque.getSaldo());
            // The timestamp is sent as text in the pattern yyyy-MM-dd HH:mm:ss, and the database
            // converts it to its own type.
            statment.setString(4, BibliotecaDatas.format(produtoestoque.getData_ultima_atualizacao(), "yyyy-MM-dd HH:mm:ss"));

            statment.executeUpdate();

            // True only means the statement ran; the update count is not checked.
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
     * Overwrites balance and timestamp of the single row matching the company and product pair; if
     * no row matches, nothing changes and the method still returns true.
     */
    @Override
    public boolean alterar(ProdutoEstoque produtoestoque) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "UPDATE PRODUTO_ESTOQUE SET SALDO = ?, DATA_ULTIMA_ATUALIZACAO = ?"
                    + " WHERE (CODIGO_EMPRESA = ?) AND (CODIGO_PRODUTO = ?);";

            statment = conexao.prepareStatement(sql);

            statment.setBigDecimal(1, produtoestoque.getSaldo());
            statment.setString(2, BibliotecaDatas.format(produtoestoque.getData_ultima_atualizacao(), "yyyy-MM-dd HH:mm:ss"));
            statment.setInt(3, produtoestoque.getCodigo_empresa().getCodigo());
            statment.setInt(4, produtoestoque.getCodigo_produto().getCodigo());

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
     * Removes the stock rows of the product with this code, for every company.
     */
    @Override
    public boolean excluir(String codigo_produto) {
        try {
            conexao = ConexaoBanco.conexao();

            statment = conexao.prepareStatement("DELETE FROM PRODUTO_ESTOQUE WHERE CODIGO_PRODUTO = ?");

            statment.setString(1, codigo_produto);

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
     * Loads every stock row ordered by product code and resolves each row's company and product
     * through their own DAOs, which costs two further lookups per row; on error it returns
     * whatever rows were already added.
     */
    @Override
    public List<ProdutoEstoque> listar() {
        List<ProdutoEstoque> lista = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();

            String sql = "select * from produto_estoque order by codigo_produto";

            statment = conexao.prepareStatement(sql);

            ResultSet rs = statment.executeQuery();

            EmpresaDAO empresaDAO = new EmpresaDAO();
            // The product lookup is given a separate stock DAO, so anything it does with one never
            // touches this instance's connection while the result set is still being read.
            ProdutoDAO produtoDAO = new ProdutoDAO(new ProdutoEstoqueDAO());

            while (rs.next()) {
                ProdutoEstoque produtoestoque = new ProdutoEstoque();

                produtoestoque.setCodigo_empresa(empresaDAO.get(rs.getString("CODIGO_EMPRESA")));
                produtoestoque.setCodigo_produto(produtoDAO.get(rs.getString("CODIGO_PRODUTO")));
                produtoestoque.setSaldo(rs.getBigDecimal("SALDO"));
                // The stored text is cut to its first 19 characters, exactly the length of
                // yyyy-MM-dd HH:mm:ss, so a value like one ending in fractional seconds still
                // parses; it must be at least 19 characters long.
                produtoestoque.setData_ultima_atualizacao((rs.getString("DATA_ULTIMA_ATUALIZACAO") != null) ? BibliotecaDatas.parse(rs.getString("DATA_ULTIMA_ATUALIZACAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);

                lista.add(produtoestoque);
            }

            return lista;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return lista;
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
     * Looks up by product code alone, so when the product has stock rows for several companies
     * only the first one the database returns is mapped.
     */
    @Override
    public ProdutoEstoque get(String codigo_produto) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "SELECT * FROM PRODUTO_ESTOQUE WHERE CODIGO_PRODUTO = ?";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, codigo_produto);

            ResultSet rs = statment.executeQuery();

            if (rs.next()) {
                ProdutoEstoque produtoestoque = new ProdutoEstoque();

                produtoestoque.setCodigo_empresa(new EmpresaDAO().get(rs.getString("CODIGO_EMPRESA")));
                produtoestoque.setCodigo_produto(new ProdutoDAO(this).get(rs.getString("CODIGO_PRODUTO")));
                produtoestoque.setSaldo(rs.getBigDecimal("SALDO"));
                produtoestoque.setData_ultima_atualizacao((rs.getString("DATA_ULTIMA_ATUALIZACAO") != null) ? BibliotecaDatas.parse(rs.getString("DATA_ULTIMA_ATUALIZACAO").substring(0, 19), "yyyy-MM-dd HH:mm:ss") : null);

                return produtoestoque;
            }

            // Null means no row exists for that product; the catch also returns null, so callers
            // cannot tell a missing row from a failed query.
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

    /**
     * Name filtering is not performed; callers get null, not an empty list.
     */
    @Override
    public List<ProdutoEstoque> listarFiltro(String nome) {
        return null;
    }

    /**
     * Reads the aggregate through the column label max; the loop leaves id at the last row's value
     * and at 0 if the query fails.
     */
    public int getUltimoCodigo() {
        int id = 0;

        try {
            conexao = ConexaoBanco.conexao();

            String sql = "Select max(codigo) from produto_estoque;";

            statment = conexao.prepareStatement(sql);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                id = rs.getInt("max");
            }

            return id;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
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
     * Replaces the balance outright and lets the database stamp the update time with
     * current_timestamp, unlike alterar, which takes the time from the bean.
     */
    public boolean inserirNovoSaldoProdutoEstoque(int codigo_empresa, int codigo_produto, BigDecimal saldo) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "UPDATE produto_estoque "
                    + "SET saldo = ?, data_ultima_atualizacao = current_timestamp "
                    + "WHERE codigo_empresa = ? AND codigo_produto = ?";

            statment = conexao.prepareStatement(sql);

            statment.setBigDecimal(1, saldo);
            statment.setInt(2, codigo_empresa);
            statment.setInt(3, codigo_produto);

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
     * Applies a relative change inside the database, so the new balance is computed from the value
     * stored at execution time; for example a stored saldo of 10 with quantidade 3 and operacao
     * "-" becomes 7.
     */
    public boolean alterarSaldoProdutoEstoque(int codigo_empresa, int codigo_produto, BigDecimal quantidade, String operacao) {
        // The operator is concatenated into the SQL, so only plain addition or subtraction is accepted
        if (!"+".equals(operacao) && !"-".equals(operacao)) {
            return false;
        }

        try {
            conexao = ConexaoBanco.conexao();

            String sql = "UPDATE produto_estoque "
                    + "SET saldo = saldo " + operacao + " ?, data_ultima_atualizacao = current_timestamp "
                    + "WHERE codigo_empresa = ? AND codigo_produto = ?";

            statment = conexao.prepareStatement(sql);

            statment.setBigDecimal(1, quantidade);
            statment.setInt(2, codigo_empresa);
            statment.setInt(3, codigo_produto);

            // An unknown company and product pair updates no row but still returns true.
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
     * Sums purchase price times balance over the PRODUTO table, not PRODUTO_ESTOQUE, for one CSOSN
     * code. For instance, two products priced 2.50 with balance 4 and 10.00 with balance 1 give
     * 20.00.
     */
    public BigDecimal totalTrib(String csosn) {
        BigDecimal valor = BigDecimal.ZERO;
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "select sum(preco_compra * saldo) from produto where codigo_cst_simples_nacional = ?;";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, csosn);

            ResultSet rs = statment.executeQuery();

            // When no product has that code, SUM yields SQL NULL, so the zero set above is
            // replaced by null; on error the method returns zero.
            while (rs.next()) {
                valor = rs.getBigDecimal("SUM");
            }

            return valor;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            return valor;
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
     * Works the same way as totalTrib but over the produto_inventario table, so both totals can be
     * compared for the same CSOSN code.
     */
    public BigDecimal totalTribAuto(String csosn) {
        BigDecimal valor = BigDecimal.ZERO;
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "select sum(preco_compra * saldo) from produto_inventario where codigo_cst_simples_nacional = ?;";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, csosn);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                valor = rs.getBigDecimal("SUM");
            }

            return valor;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            return valor;
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    public boolean zerarEstoque() {
        try {
            conexao = ConexaoBanco.conexao();

            // There is no WHERE clause: every row in PRODUTO gets a balance of zero in one
            // statement.
            String sql = "UPDATE PRODUTO SET SALDO = 0;";

            statment = conexao.prepareStatement(sql);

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
     * Runs the AJUSTE_AUTO_ESTOQUE procedure with a single value; what it changes is decided
     * inside the database.
     */
    public boolean ajusteAutoEstoque(BigDecimal valor) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "EXECUTE PROCEDURE AJUSTE_AUTO_ESTOQUE(?) ";

            statment = conexao.prepareStatement(sql);

            statment.setBigDecimal(1, valor);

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
     * This overload passes an extra CST code and calls a different procedure,
     * AJUSTE_AUTO_ESTOQUE_ICMS, so the two overloads are not interchangeable.
     */
    public boolean ajusteAutoEstoque(BigDecimal valor, String cst) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "EXECUTE PROCEDURE AJUSTE_AUTO_ESTOQUE_ICMS(?, ?);";

            statment = conexao.prepareStatement(sql);

            statment.setBigDecimal(1, valor);

            statment.setString(2, cst);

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
     * Calls a parameterless procedure that fills the inventory data on the database side; the
     * result is only whether the call succeeded.
     */
    public boolean insertProdutoEstoqueInventario() {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "EXECUTE PROCEDURE INSERT_PRODUTO_INVENTARIO;";

            statment = conexao.prepareStatement(sql);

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
     * Returns the stored balance for the company and product pair, or null if no row exists, the
     * column is NULL, or the query fails.
     */
    public BigDecimal getSaldoProdutoEstoque(int codigo_empresa, int codigo_produto) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "SELECT SALDO FROM PRODUTO_ESTOQUE WHERE CODIGO_EMPRESA = ? AND CODIGO_PRODUTO = ?";

            statment = conexao.prepareStatement(sql);

            statment.setInt(1, codigo_empresa);
            statment.setInt(2, codigo_produto);

            ResultSet rs = statment.executeQuery();

            if (rs.next()) {
                return rs.getBigDecimal("SALDO");
            }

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

    /**
     * Writes a movement record to ESTOQUE stamped with the database's current time; the operation
     * text is stored unchecked, unlike in alterarSaldoProdutoEstoque.
     */
    public boolean inserirRegistroMovimentacaoEstoque(int codigo_produto, BigDecimal saldo, String operacao) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "INSERT INTO ESTOQUE (CODIGO_PRODUTO, DATA_ENTRADA, QUANTIDADE, OPERACAO) VALUES (?, CURRENT_TIMESTAMP, ?, ?);";

            statment = conexao.prepareStatement(sql);

            statment.setInt(1, codigo_produto);
            statment.setBigDecimal(2, saldo);
            statment.setString(3, operacao);
            
            statment.executeUpdate();

            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
                // Running inside finally, this synchronisation call happens after every attempt,
                // including failed inserts, and it reassigns the shared connection and statement
                // fields after they were closed here.
                inserirSincronizacaoProdutoEstoque("10", codigo_produto);
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Passes an operation code and record number to SYNC_PROCEDURE, the same procedure the
     * movement insert calls with operation "10".
     */
    public boolean inserirSincronizacaoProdutoEstoque(String operacao, int registro) {
        try {
            conexao = ConexaoBanco.conexao();

            String sql = "EXECUTE PROCEDURE SYNC_PROCEDURE(?, ?)";

            statment = conexao.prepareStatement(sql);

            statment.setString(1, operacao);
            statment.setInt(2, registro);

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

}

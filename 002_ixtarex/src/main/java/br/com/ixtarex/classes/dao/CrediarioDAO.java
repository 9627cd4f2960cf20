/*
 * Stores and reads installment-credit records in the CONTROLE_CREDIARIO table through JDBC,
 * implementing the generic DAO contract for Crediario and adding queries by client, number,
 * paid-off status, issue period and due date. Each method that touches the database follows one
 * cycle: get a connection from ConexaoBanco, prepare one statement, run it, then close connection
 * and statement in a finally block. Read methods turn each row into a Crediario and call
 * UsuarioDAO and ClienteDAO to rebuild the linked user and client from their stored codes.
 * ClassNotFoundException and SQLException are not rethrown: they open the error view from
 * ErrorController, and the method falls back to false, an empty list, null or zero.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Crediario;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.interfaces.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Classe para persistência dos crediarios
 *
 */
public class CrediarioDAO implements DAO<Crediario> {

    /**
     * Connection of the call now running; every database method replaces it with a new one from
     * ConexaoBanco and closes it in its finally block, so its value only belongs to the latest
     * call.
     */
    private Connection conexao;
    /**
     * Statement of the latest call, handled like conexao; because both are instance fields rather
     * than locals, every call on one instance reuses the same two slots.
     */
    private PreparedStatement statment;

    /**
     * Adds one row whose twelve placeholders come from the bean in column order; returns true once
     * executeUpdate finishes without an exception and false after the error view is shown for a
     * driver or SQL failure.
     */
    @Override
    public boolean inserir(Crediario crediario) {
        try {
            // ConexaoBanco.conexao() can throw ClassNotFoundException as well as SQLException,
            // which is why both are caught together below.
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO CONTROLE_CREDIARIO ("
                    + "CODIGO_USUARIO, "
                    + "CODIGO_CLIENTE, "
                    + "CODIGO_SERIE, "
                    + "CODIGO_NUMERO, "
                    + "CODIGO_PONTO_VENDA, "
                    + "DATA_EMISSAO, "
                    + "DATA_VENCIMENTO, "
                    + "HORA_EMISSAO, "
                    + "VALOR_CADASTRO, "
                    + "VALOR_PAGO, "
                    + "OBSERVACAO, "
                    + "QUITADA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

            statment = conexao.prepareStatement(sql);
            // Usuario and cliente must be set on the bean, since their ids are read directly; a
            // NullPointerException from a missing one is not among the caught exceptions, though
            // the finally block still runs.
            statment.setInt(1, crediario.getUsuario().getId());
            statment.setInt(2, crediario.getCliente().getCodigo());
            statment.setInt(3, crediario.getSerie());
            statment.setInt(4, crediario.getNumeracao());
            statment.setInt(5, crediario.getPonto_venda());
            // Dates and hour are bound as strings, so the bean's text must already be in a form
            // the database accepts for these columns.
            statment.setString(6, crediario.getData());
            statment.setString(7, crediario.getData_vencimento());
            statment.setString(8, crediario.getHora());
            // The bean's valor_total fills VALOR_CADASTRO and valor_subtotal fills VALOR_PAGO; the
            // read methods map these columns back to the same properties, so the pairing has to
            // stay identical in both directions.
            statment.setBigDecimal(9, crediario.getValor_total());
            statment.setBigDecimal(10, crediario.getValor_subtotal());
            statment.setString(11, crediario.getObservacao());
            statment.setString(12, crediario.getQuitada());

            // The affected-row count is ignored; reaching the next line is what counts as success.
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
            return false;
        } finally {
            // Runs whether the statement succeeded or not; the null checks skip handles that were
            // never assigned, and a close error only shows the connection error view without
            // changing the value already chosen for return.
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Rewrites the seven non-key columns of the row identified by user, client, series, number and
     * sales point; those five codes are never changed here, so a bean carrying a different key
     * updates another row or none. True comes back even when no row matches, because the update
     * count is not checked.
     */
    @Override
    public boolean alterar(Crediario crediario) {
        try {
            conexao = ConexaoBanco.conexao();
            // Parameter order is the SET columns first (1 to 7) and then the five WHERE keys (8 to
            // 12), the reverse of inserir; the setters below must follow this order exactly.
            String sql = "UPDATE CONTROLE_CREDIARIO SET "
                    + "DATA_EMISSAO = ?, "
                    + "DATA_VENCIMENTO = ?, "
                    + "HORA_EMISSAO = ?, "
                    + "VALOR_CADASTRO = ?, "
                    + "VALOR_PAGO = ?, "
                    + "OBSERVACAO = ?, "
                    + "QUITADA = ? "
                    + "WHERE (CODIGO_USUARIO = ?) AND "
                    + "(CODIGO_CLIENTE = ?) AND "
                    + "(CODIGO_SERIE = ?) AND "
                    + "(CODIGO_NUMERO = ?) AND "
                    + "(CODIGO_PONTO_VENDA = ?);";

            statment = conexao.prepareStatement(sql);
            statment.setString(1, crediario.getData());
            statment.setString(2, crediario.getData_vencimento());
            statment.setString(3, crediario.getHora());
            statment.setBigDecimal(4, crediario.getValor_total());
            statment.setBigDecimal(5, crediario.getValor_subtotal());
            statment.setString(6, crediario.getObservacao());
            statment.setString(7, crediario.getQuitada());
            // Key values start at index 8, after all seven SET values.
            statment.setInt(8, crediario.getUsuario().getId());
            statment.setInt(9, crediario.getCliente().getCodigo());
            statment.setInt(10, crediario.getSerie());
            statment.setInt(11, crediario.getNumeracao());
            statment.setInt(12, crediario.getPonto_venda());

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

    @Override
    public boolean excluir(String codigo) {
        return false;
    }

    /**
     * Returns every row ordered by number, each rebuilt into its own Crediario; after a driver or
     * SQL failure the list holds whatever rows were read before the error, possibly none.
     */
    @Override
    public List<Crediario> listar() {
        // Created before the try so the method always returns a list and never null, even when the
        // query fails at once.
        List<Crediario> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from controle_crediario order by codigo_numero;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            
            // A new bean per row; reusing one instance would put the same object into the list
            // repeatedly.
            while (rs.next()) {
                Crediario c = new Crediario();
                // Two extra lookups per row, with new UsuarioDAO and ClienteDAO instances each
                // time; the user code is passed on as the column's string value.
                c.setUsuario(new UsuarioDAO().get(rs.getString("codigo_usuario")));
                c.setCliente(new ClienteDAO().getClientePorID(rs.getInt("codigo_cliente")));
                c.setSerie(rs.getInt("codigo_serie"));
                c.setNumeracao(rs.getInt("codigo_numero"));
                c.setPonto_venda(rs.getInt("codigo_ponto_venda"));
                c.setData(rs.getString("data_emissao"));
                c.setData_vencimento(rs.getString("data_vencimento"));
                c.setHora(rs.getString("hora_emissao"));
                c.setValor_total(rs.getBigDecimal("valor_cadastro"));
                c.setValor_subtotal(rs.getBigDecimal("valor_pago"));
                c.setObservacao(rs.getString("observacao"));
                c.setQuitada(rs.getString("quitada"));
                lista.add(c);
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
        // An empty list means either no rows or a failure already reported through the error view.
        return lista;
    }

    /**
     * Looks up a crediario by number alone. When nothing matches it still returns a Crediario left
     * as the no-argument constructor made it; null comes back only after a driver or SQL failure.
     */
    @Override
    public Crediario get(String seq) {
        Crediario crediario = null;
        try {
            // Built before the query so that an empty result yields this bean instead of null.
            Crediario c = new Crediario();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM controle_crediario WHERE codigo_numero = ?";
            statment = conexao.prepareStatement(sql);
            // The number is bound with setString, while the same column is read back with getInt
            // below.
            statment.setString(1, seq);
            ResultSet rs = statment.executeQuery();
            // if rather than while: only the first matching row is read, even when the number
            // repeats across series or sales points.
            if (rs.next()) {
                c.setUsuario(new UsuarioDAO().get(rs.getString("codigo_usuario")));
                c.setCliente(new ClienteDAO().getClientePorID(rs.getInt("codigo_cliente")));
                c.setSerie(rs.getInt("codigo_serie"));
                c.setNumeracao(rs.getInt("codigo_numero"));
                c.setPonto_venda(rs.getInt("codigo_ponto_venda"));
                c.setData(rs.getString("data_emissao"));
                c.setData_vencimento(rs.getString("data_vencimento"));
                c.setHora(rs.getString("hora_emissao"));
                c.setValor_total(rs.getBigDecimal("valor_cadastro"));
                c.setValor_subtotal(rs.getBigDecimal("valor_pago"));
                c.setObservacao(rs.getString("observacao"));
                c.setQuitada(rs.getString("quitada"));
            }
            // Reached only without an exception, so crediario stays null when the connection or
            // query fails.
            crediario = c;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            //finaliza conexao banco de dados
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return crediario;
    }

    @Override
    public List<Crediario> listarFiltro(String nome) {
        return null;
    }

    /**
     * método para alterar a quitada como também o valor pago
     */
    public boolean alterarCrediarioDeCliente(int idCliente, int numeracao, int ponto_venda, int serie, BigDecimal valorPago, String quitado) {

        // Changes just the amount paid and the paid-off flag, matching the row by client, number,
        // sales point and series; unlike alterar, the user code plays no part in the match.
        try {
            conexao = ConexaoBanco.conexao();

            // Placeholder order is amount paid, flag, then client, number, sales point and series,
            // as bound below.
            String sql = "UPDATE controle_crediario SET valor_pago = ?, quitada = ?"
                    + "WHERE codigo_cliente = ? and codigo_numero = ? and codigo_ponto_venda = ? and codigo_serie = ?";

            statment = conexao.prepareStatement(sql);
            statment.setBigDecimal(1, valorPago);
            statment.setString(2, quitado);
            statment.setInt(3, idCliente);
            statment.setInt(4, numeracao);
            statment.setInt(5, ponto_venda);
            statment.setInt(6, serie);

            // True means the statement ran, not that a row changed.
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
            return false;
        } finally {
            try {
                // fecha a conexão
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * método para alterar data de vencimento de um determinado crediário
     */
    public boolean alterarDataVencimento(int numeracao, int ponto_venda, int serie, String data) {
        // The incoming text must follow dd/MM/yyyy; a ParseException is caught with the SQL errors
        // and ends in false before this call opens a connection.
        try {
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(data);
            conexao = ConexaoBanco.conexao();

            // Matches on number, sales point and series only, so every row sharing those three
            // codes gets the new due date whatever its client or user.
            String sql = "UPDATE controle_crediario SET data_vencimento = ? "
                    + "WHERE codigo_numero = ? and codigo_ponto_venda = ? and codigo_serie = ?";

            statment = conexao.prepareStatement(sql);
            // The parsed date is written back as yyyy-MM-dd text, turning the day-first input into
            // year-first order before binding.
            statment.setString(1, new SimpleDateFormat("yyyy-MM-dd").format(date));
            statment.setInt(2, numeracao);
            statment.setInt(3, ponto_venda);
            statment.setInt(4, serie);

            // The update count is not checked, so true is returned even if no row matched.
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException | ParseException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString()).setVisible(true);
            return false;
        } finally {
            try {
                // fecha a conexão
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * método para obter crediário
     */
    public Crediario get(String seq, int codigo_ponto_venda, int serie) {
        // Same lookup as get(String) narrowed by sales point and series. Rows are read in a loop
        // that overwrites one bean, so when several match, the last one read wins; no match
        // returns an unfilled Crediario, and null only follows a driver or SQL failure.
        Crediario crediario = null;
        try {
            Crediario c = new Crediario();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM controle_crediario WHERE codigo_numero = ? and codigo_ponto_venda = ? and codigo_serie = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, seq);
            statment.setInt(2, codigo_ponto_venda);
            statment.setInt(3, serie);
            ResultSet rs = statment.executeQuery();
            // while here, so each later match replaces the earlier one's values in c.
            while (rs.next()) {
                c.setUsuario(new UsuarioDAO().get(rs.getString("codigo_usuario")));
                c.setCliente(new ClienteDAO().getClientePorID(rs.getInt("codigo_cliente")));
                c.setSerie(rs.getInt("codigo_serie"));
                c.setNumeracao(rs.getInt("codigo_numero"));
                c.setPonto_venda(rs.getInt("codigo_ponto_venda"));
                c.setData(rs.getString("data_emissao"));
                c.setData_vencimento(rs.getString("data_vencimento"));
                c.setHora(rs.getString("hora_emissao"));
                c.setValor_total(rs.getBigDecimal("valor_cadastro"));
                c.setValor_subtotal(rs.getBigDecimal("valor_pago"));
                c.setObservacao(rs.getString("observacao"));
                c.setQuitada(rs.getString("quitada"));
            }
            // Assigned only after the loop ends without an exception.
            crediario = c;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            //finaliza conexao banco de dados
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return crediario;
    }

    /**
     * método para listar todos crediarios dos clientes pendentes
     *
     * @return lista de crediarios dos clientes
     */
    public List<Crediario> listarCrediarioClientes() {
        // Collects every row whose QUITADA is 'N', in number order; 'N' is the value these queries
        // treat as not paid off.
        List<Crediario> lista = new ArrayList<>();

        // One UsuarioDAO and one ClienteDAO serve all rows here, unlike listar, which makes new
        // ones per row.
        UsuarioDAO uDAO = new UsuarioDAO();
        ClienteDAO cDAO = new ClienteDAO();

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from controle_crediario where quitada = 'N' order by codigo_numero ;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                Crediario c = new Crediario();
                c.setUsuario(uDAO.get(rs.getString("codigo_usuario")));
                c.setCliente(cDAO.getClientePorID(rs.getInt("codigo_cliente")));
                c.setSerie(rs.getInt("codigo_serie"));
                c.setNumeracao(rs.getInt("codigo_numero"));
                c.setPonto_venda(rs.getInt("codigo_ponto_venda"));
                c.setData(rs.getString("data_emissao"));
                c.setData_vencimento(rs.getString("data_vencimento"));
                c.setHora(rs.getString("hora_emissao"));
                c.setValor_total(rs.getBigDecimal("valor_cadastro"));
                c.setValor_subtotal(rs.getBigDecimal("valor_pago"));
                c.setObservacao(rs.getString("observacao"));
                c.setQuitada(rs.getString("quitada"));
                lista.add(c);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                //finaliza conexao banco de dados
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * método para listar os crediários de acordo com cliente
     */
    public List<Crediario> listarPorCliente(int idCliente) {
        // All rows of one client, paid off or not, ordered by number; an unknown client id gives
        // an empty list.
        List<Crediario> lista = new ArrayList<>();
        UsuarioDAO uDAO = new UsuarioDAO();
        ClienteDAO cDAO = new ClienteDAO();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from controle_crediario where codigo_cliente = ? order by codigo_numero;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, idCliente);
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                Crediario c = new Crediario();
                c.setUsuario(uDAO.get(rs.getString("codigo_usuario")));
                c.setCliente(cDAO.getClientePorID(rs.getInt("codigo_cliente")));
                c.setSerie(rs.getInt("codigo_serie"));
                c.setNumeracao(rs.getInt("codigo_numero"));
                c.setPonto_venda(rs.getInt("codigo_ponto_venda"));
                c.setData(rs.getString("data_emissao"));
                c.setData_vencimento(rs.getString("data_vencimento"));
                c.setHora(rs.getString("hora_emissao"));
                c.setValor_total(rs.getBigDecimal("valor_cadastro"));
                c.setValor_subtotal(rs.getBigDecimal("valor_pago"));
                c.setObservacao(rs.getString("observacao"));
                c.setQuitada(rs.getString("quitada"));
                lista.add(c);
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
     * método para listar os crediários de acordo com cliente seguindo o
     * parametro do seq
     */
    public List<Crediario> listarPorClienteESeq(int idCliente, int seq) {
        // Narrows listarPorCliente to one number; the result stays a list because the same client
        // and number can appear with different series or sales points.
        List<Crediario> lista = new ArrayList<>();
        UsuarioDAO uDAO = new UsuarioDAO();
        ClienteDAO cDAO = new ClienteDAO();
        try {
            conexao = ConexaoBanco.conexao();
            // Ordering by codigo_numero keeps the same sort as the other lists, though every
            // returned row shares that number.
            String sql = "select * from controle_crediario where codigo_cliente = ? and codigo_numero = ? order by codigo_numero;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, idCliente);
            statment.setInt(2, seq);
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                Crediario c = new Crediario();
                c.setUsuario(uDAO.get(rs.getString("codigo_usuario")));
                c.setCliente(cDAO.getClientePorID(rs.getInt("codigo_cliente")));
                c.setSerie(rs.getInt("codigo_serie"));
                c.setNumeracao(rs.getInt("codigo_numero"));
                c.setPonto_venda(rs.getInt("codigo_ponto_venda"));
                c.setData(rs.getString("data_emissao"));
                c.setData_vencimento(rs.getString("data_vencimento"));
                c.setHora(rs.getString("hora_emissao"));
                c.setValor_total(rs.getBigDecimal("valor_cadastro"));
                c.setValor_subtotal(rs.getBigDecimal("valor_pago"));
                c.setObservacao(rs.getString("observacao"));
                c.setQuitada(rs.getString("quitada"));
                lista.add(c);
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
     * método para listar os crediários de acordo com cliente e pendentes somente
     */
    public List<Crediario> listarPorClientePendente(int idCliente) {
        // Unpaid rows of one client, ordered by due date so the earliest installment to collect
        // comes first.
        UsuarioDAO uDAO = new UsuarioDAO();
        ClienteDAO cDAO = new ClienteDAO();
        List<Crediario> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from controle_crediario where codigo_cliente = ? and quitada = 'N' ORDER BY DATA_VENCIMENTO;";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, idCliente);
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                Crediario c = new Crediario();
                c.setUsuario(uDAO.get(rs.getString("codigo_usuario")));
                c.setCliente(cDAO.getClientePorID(rs.getInt("codigo_cliente")));
                c.setSerie(rs.getInt("codigo_serie"));
                c.setNumeracao(rs.getInt("codigo_numero"));
                c.setPonto_venda(rs.getInt("codigo_ponto_venda"));
                c.setData(rs.getString("data_emissao"));
                c.setData_vencimento(rs.getString("data_vencimento"));
                c.setHora(rs.getString("hora_emissao"));
                c.setValor_total(rs.getBigDecimal("valor_cadastro"));
                c.setValor_subtotal(rs.getBigDecimal("valor_pago"));
                c.setObservacao(rs.getString("observacao"));
                c.setQuitada(rs.getString("quitada"));
                lista.add(c);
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
     * método para listar crediario de cliente seguindo o período informado e
     * o status de quitação
     */
    public List<Crediario> crediarioPorPeriodo(String datainicial, String datafinal, int idCliente, String quitada) {
        // Filters one client's rows by issue date between datainicial and datafinal, both ends
        // included as BETWEEN does, and optionally by the paid-off flag. An empty quitada means
        // both statuses; any other text is compared with QUITADA exactly. A null quitada throws a
        // NullPointerException at equals, which is not caught here.
        List<Crediario> lista = new ArrayList<>();
        UsuarioDAO uDAO = new UsuarioDAO();
        ClienteDAO cDAO = new ClienteDAO();
        try {
            conexao = ConexaoBanco.conexao();
            // The period bounds arrive as text, so they must be in a form the database can compare
            // with DATA_EMISSAO.
            String sql = "select * from controle_crediario where data_emissao between (?) and (?) and codigo_cliente = ?";

            // verifica se é quitado ou não ou ambos
            if (!quitada.equals("")) {
                sql = sql + "AND quitada = ?";
            }

            // prepara a querie de acordo com o filtro
            statment = conexao.prepareStatement(sql);
            statment.setString(1, datainicial);
            statment.setString(2, datafinal);
            statment.setInt(3, idCliente);

            // verifica se é quitado ou não ou ambos
            if (!quitada.equals("")) {
                // The extra condition and this fourth parameter depend on the same test, so the
                // fourth placeholder exists exactly when it is bound; changing one check without
                // the other leaves a parameter unbound or out of range.
                statment.setString(4, quitada);
            }

            // executa a querie
            ResultSet rs = statment.executeQuery();
            // Rows come back in whatever order the database returns, since this query has no ORDER
            // BY.
            while (rs.next()) {
                Crediario c = new Crediario();
                c.setUsuario(uDAO.get(rs.getString("codigo_usuario")));
                c.setCliente(cDAO.getClientePorID(rs.getInt("codigo_cliente")));
                c.setSerie(rs.getInt("codigo_serie"));
                c.setNumeracao(rs.getInt("codigo_numero"));
                c.setPonto_venda(rs.getInt("codigo_ponto_venda"));
                c.setData(rs.getString("data_emissao"));
                c.setData_vencimento(rs.getString("data_vencimento"));
                c.setHora(rs.getString("hora_emissao"));
                c.setValor_total(rs.getBigDecimal("valor_cadastro"));
                c.setValor_subtotal(rs.getBigDecimal("valor_pago"));
                c.setObservacao(rs.getString("observacao"));
                c.setQuitada(rs.getString("quitada"));
                lista.add(c);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                // fecha a conexão
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * método para listar os crediários não quitados com a data de vencimento
     * menor ou igual a data atual
     */
    public List<Crediario> listarCrediariosPendentes() {
        // Returns unpaid rows whose due date is today or earlier by the database's current date,
        // not the client machine's clock, sorted by due date and then by number.
        UsuarioDAO uDAO = new UsuarioDAO();
        ClienteDAO cDAO = new ClienteDAO();
        List<Crediario> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // The subquery reads CURRENT_DATE from RDB$DATABASE, a system table with a single row,
            // so it yields exactly one value for the comparison.
            String sql = "SELECT * FROM CONTROLE_CREDIARIO WHERE QUITADA = 'N' "
                    + "AND DATA_VENCIMENTO <= (SELECT CURRENT_DATE AS DATA FROM RDB$DATABASE) "
                    + "ORDER BY DATA_VENCIMENTO, codigo_numero";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                Crediario c = new Crediario();
                c.setUsuario(uDAO.get(rs.getString("codigo_usuario")));
                c.setCliente(cDAO.getClientePorID(rs.getInt("codigo_cliente")));
                c.setSerie(rs.getInt("codigo_serie"));
                c.setNumeracao(rs.getInt("codigo_numero"));
                c.setPonto_venda(rs.getInt("codigo_ponto_venda"));
                c.setData(rs.getString("data_emissao"));
                c.setData_vencimento(rs.getString("data_vencimento"));
                c.setHora(rs.getString("hora_emissao"));
                c.setValor_total(rs.getBigDecimal("valor_cadastro"));
                c.setValor_subtotal(rs.getBigDecimal("valor_pago"));
                c.setObservacao(rs.getString("observacao"));
                c.setQuitada(rs.getString("quitada"));
                lista.add(c);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString()).setVisible(true);
        } finally {
            try {
                //finaliza conexao banco de dados
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return lista;
    }

    /**
     * método para contar os crediários não quitados com a data de vencimento
     * menor ou igual a data atual
     */
    public int numeroCrediariosPendentes() {
        // Counts the same rows that listarCrediariosPendentes returns, using CURRENT_DATE
        // directly; the count is returned from inside the try, and the finally block still closes
        // both handles before the value reaches the caller.
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT COUNT(*) AS NUMERO FROM CONTROLE_CREDIARIO "
                    + "WHERE QUITADA = 'N' AND DATA_VENCIMENTO <= CURRENT_DATE";

            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            // COUNT(*) without GROUP BY always yields one row, so the fallback below is only
            // reached after a caught failure.
            if (rs.next()) {
                return rs.getInt("NUMERO");
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
        } finally {
            try {
                //finaliza conexao banco de dados
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        // Zero here comes from a driver or SQL failure, which a caller cannot tell apart from
        // having no overdue installments.
        return 0;
    }
}

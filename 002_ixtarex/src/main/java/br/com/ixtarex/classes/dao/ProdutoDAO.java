/*
 * Maps products between the PRODUTO table and the Produto bean. inserir and alterar bind the same
 * forty columns through preencher; get, listar and listarFiltro append a WHERE or ORDER BY to one
 * shared joined SELECT and turn each row into a bean through montar. Each public method opens its
 * own connection from ConexaoBanco, keeps it and its statement in the instance fields for the
 * length of the call and closes both in finally. Failures are shown through ErrorController and
 * become false, null or a partial list instead of being thrown. listarMarcas and listarUnidades
 * read the MARCA and UNIDADES_MEDIDA lookup tables into beans.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.ANP;
import br.com.ixtarex.classes.beans.CEST;
import br.com.ixtarex.classes.beans.CFOP;
import br.com.ixtarex.classes.beans.Categoria;
import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Enquadramento;
import br.com.ixtarex.classes.beans.Marca;
import br.com.ixtarex.classes.beans.NCM;
import br.com.ixtarex.classes.beans.Produto;
import br.com.ixtarex.classes.beans.UnidadeMedida;
import br.com.ixtarex.classes.beans.enuns.CodigoCSTSimplesNacional;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoCofins;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoIpi;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoPis;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoTribuaria;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.beans.enuns.Origem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the produto table. The balance of a product is the one of its stock row for company 1,
 * read through the ProdutoEstoqueDAO it is given; a product without a stock row keeps the saldo
 * column of produto.
 */
public class ProdutoDAO {

    /**
     * Connection and statement of the call under way; every public method assigns both, and
     * preencher binds into whichever statement the calling method has just prepared, so it only
     * works from inside inserir or alterar.
     */
    private Connection conexao;
    private PreparedStatement statment;
    /**
     * Used only by montar, once for every row it turns into a Produto.
     */
    private final ProdutoEstoqueDAO produtoEstoqueDAO;

    /**
     * LEFT JOINs keep a product in the result even when a reference is empty or points at no row;
     * the joined columns then come back null and montar builds beans with null descriptions. The
     * aliases exist because P.* and several joined tables all have a DESCRICAO column, and montar
     * reads the joined values by these aliases. NCM is joined by its exact text, so "22021000" on
     * the product does not match "2202.10.00" in the NCM table. The trailing space lets callers
     * append their clause directly.
     */
    private static final String SELECT = "SELECT P.*, C.DESCRICAO AS DESCRICAO_CATEGORIA, M.DESCRICAO AS DESCRICAO_MARCA, "
            + "U.SIMBOLO AS SIMBOLO_UNIDADE, U.DESCRICAO AS DESCRICAO_UNIDADE, N.DESCRICAO AS DESCRICAO_NCM, "
            + "CE.CEST AS CEST_CEST, CE.DESCRICAO AS DESCRICAO_CEST, CF.CFOP AS CFOP_CFOP, CF.DESCRICAO AS DESCRICAO_CFOP, "
            + "A.NOME AS NOME_ANP, E.DESCRICAO AS DESCRICAO_ENQUADRAMENTO FROM PRODUTO P "
            + "LEFT JOIN CATEGORIA C ON C.CODIGO = P.CATEGORIA "
            + "LEFT JOIN MARCA M ON M.CODIGO = P.MARCA "
            + "LEFT JOIN UNIDADES_MEDIDA U ON U.CODIGO = P.UNIDADE "
            + "LEFT JOIN NCM N ON N.NCM = P.NCM "
            + "LEFT JOIN CEST CE ON CE.CODIGO = P.CEST "
            + "LEFT JOIN CFOP CF ON CF.CODIGO = P.CFOP "
            + "LEFT JOIN ANP A ON A.CODIGO = P.ANP "
            + "LEFT JOIN ENQUADRAMENTO_IPI E ON E.CODIGO_ENQUADRAMENTO_IPI = P.ENQUADRAMENTO_IPI ";

    /**
     * montar calls this DAO for every product read, so it must not be null: a NullPointerException
     * there is not caught by the read methods.
     */
    public ProdutoDAO(ProdutoEstoqueDAO produtoEstoqueDAO) {
        this.produtoEstoqueDAO = produtoEstoqueDAO;
    }

    /**
     * Writes every column of the product and puts the code the database gave it into the bean.
     */
    public boolean inserir(Produto p) {
        try {
            conexao = ConexaoBanco.conexao();
            // The forty placeholders follow the column order that preencher binds. RETURNING
            // CODIGO makes the insert yield one row holding the generated code, which is why the
            // statement is run with executeQuery and not executeUpdate.
            String sql = "INSERT INTO PRODUTO (SITUACAO, DESCRICAO, ALERTASALDO, AUDITORIA, USA_BALANCA, E_SERVICO, E_PROPRIO, "
                    + "PRECO_COMPRA, MARKUP_VENDA, MARKUP_MINIMO, PRECO_VENDA, PRECO_MINIMO_VENDA, PESO, ESTO_IDEAL, ESTO_MINIMO, SALDO, "
                    + "MARCA, CATEGORIA, UNIDADE, CODIGO_FORNECEDOR, ORIGEM, CODIGO_SITUACAO_TRIBUTARIA, CODIGO_CST_SIMPLES_NACIONAL, "
                    + "ALIQUOTA_PERCENTUAL, FCP_PERCENTUAL, MVA_PERCENTUAL, RED_BC, RED_BCST, DIFERIMENTO, CFOP, NCM, CEST, ANP, "
                    + "CODIGO_SITUACAO_PIS, PIS_PERCENTUAL, CODIGO_SITUACAO_COFINS, COFINS_PERCENTUAL, CODIGO_SITUACAO_IPI, IPI_PERCENTUAL, "
                    + "ENQUADRAMENTO_IPI) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING CODIGO";
            statment = conexao.prepareStatement(sql);
            preencher(p);
            ResultSet rs = statment.executeQuery();
            // The single returned row is read before its code is taken.
            rs.next();
            // The bean leaves with its new code; on any failure setCodigo is never reached and the
            // bean keeps the code it came with.
            p.setCodigo(rs.getInt("codigo"));
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
            return false;
        } finally {
            // Runs after both the return and the catch; errors while closing are only shown, so
            // the boolean already chosen still reaches the caller.
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Writes every column of the product with the given code.
     */
    public boolean alterar(Produto p) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE PRODUTO SET SITUACAO = ?, DESCRICAO = ?, ALERTASALDO = ?, AUDITORIA = ?, USA_BALANCA = ?, E_SERVICO = ?, "
                    + "E_PROPRIO = ?, PRECO_COMPRA = ?, MARKUP_VENDA = ?, MARKUP_MINIMO = ?, PRECO_VENDA = ?, PRECO_MINIMO_VENDA = ?, PESO = ?, "
                    + "ESTO_IDEAL = ?, ESTO_MINIMO = ?, SALDO = ?, MARCA = ?, CATEGORIA = ?, UNIDADE = ?, CODIGO_FORNECEDOR = ?, ORIGEM = ?, "
                    + "CODIGO_SITUACAO_TRIBUTARIA = ?, CODIGO_CST_SIMPLES_NACIONAL = ?, ALIQUOTA_PERCENTUAL = ?, FCP_PERCENTUAL = ?, "
                    + "MVA_PERCENTUAL = ?, RED_BC = ?, RED_BCST = ?, DIFERIMENTO = ?, CFOP = ?, NCM = ?, CEST = ?, ANP = ?, "
                    + "CODIGO_SITUACAO_PIS = ?, PIS_PERCENTUAL = ?, CODIGO_SITUACAO_COFINS = ?, COFINS_PERCENTUAL = ?, "
                    + "CODIGO_SITUACAO_IPI = ?, IPI_PERCENTUAL = ?, ENQUADRAMENTO_IPI = ? WHERE CODIGO = ?";
            statment = conexao.prepareStatement(sql);
            preencher(p);
            // CODIGO is placeholder 41, right after the forty filled by preencher; adding a column
            // to both statements moves this index.
            statment.setInt(41, p.getCodigo());
            // The row count is not checked, so a code that matches no product still returns true
            // with nothing changed.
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
     * Returns true whether or not a row had this code; only an SQLException, such as a constraint
     * rejecting the delete, gives false after ERRO_EXCLUIR is shown.
     */
    public boolean excluir(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            statment = conexao.prepareStatement("DELETE FROM PRODUTO WHERE CODIGO = ?");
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
     * Returns null when no product has this code or the query fails.
     */
    public Produto get(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            // The code is bound as a string to the integer CODIGO column, leaving the conversion
            // to the driver, as excluir does.
            statment = conexao.prepareStatement(SELECT + "WHERE P.CODIGO = ?");
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            // montar runs while this connection is still open, and for this single row it also
            // makes the stock-balance lookup.
            return rs.next() ? montar(rs) : null;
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
     * On failure the error is shown and the products read so far are returned.
     */
    public List<Produto> listar() {
        List<Produto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Same joins as get, with no filter, ordered by code so the list is stable between
            // calls.
            statment = conexao.prepareStatement(SELECT + "ORDER BY P.CODIGO");
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // Each row costs one extra stock-balance lookup in montar, so listing N products
                // makes N calls to produtoEstoqueDAO.
                lista.add(montar(rs));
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
     * Products whose description contains the text, case ignored; an empty text lists them all.
     */
    public List<Produto> listarFiltro(String filtro) {
        List<Produto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            statment = conexao.prepareStatement(SELECT + "WHERE UPPER(P.DESCRICAO) LIKE UPPER(?) ORDER BY P.CODIGO");
            // The text is wrapped for a contains match and both sides are upper-cased: "cola"
            // becomes "%cola%" and matches "Coca-Cola 2L". A % or _ typed by the user acts as a
            // LIKE wildcard, and a null filter becomes the literal "%null%".
            statment.setString(1, "%" + filtro + "%");
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                lista.add(montar(rs));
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
     * Every brand in code order, built from the codigo and descricao columns only; an error shows
     * ERRO_LISTAR and returns what was read until then.
     */
    public List<Marca> listarMarcas() {
        List<Marca> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            statment = conexao.prepareStatement("SELECT * FROM MARCA ORDER BY CODIGO");
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                lista.add(new Marca(rs.getInt("codigo"), rs.getString("descricao")));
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

    public List<UnidadeMedida> listarUnidades() {
        List<UnidadeMedida> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            statment = conexao.prepareStatement("SELECT * FROM UNIDADES_MEDIDA ORDER BY CODIGO");
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // UnidadeMedida takes symbol, code and description in that order, the same order
                // montar uses with the joined columns.
                lista.add(new UnidadeMedida(rs.getString("simbolo"), rs.getInt("codigo"), rs.getString("descricao")));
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
     * Sets parameters 1 to 40, the columns of the product in the order inserir and alterar name
     * them.
     */
    private void preencher(Produto p) throws SQLException {
        statment.setString(1, p.getSituacao());
        statment.setString(2, p.getDescricao());
        statment.setString(3, p.getAlertasaldo());
        statment.setString(4, p.getAuditoria());
        statment.setString(5, p.getUsaBalanca());
        statment.setString(6, p.geteServico());
        statment.setString(7, p.geteProprio());
        statment.setBigDecimal(8, p.getPreco_compra());
        statment.setBigDecimal(9, p.getMarkup_venda());
        statment.setBigDecimal(10, p.getMarkup_minimo());
        statment.setBigDecimal(11, p.getPreco_venda());
        statment.setBigDecimal(12, p.getPreco_minimo_venda());
        statment.setBigDecimal(13, p.getPeso());
        statment.setBigDecimal(14, p.getEsto_ideal());
        statment.setBigDecimal(15, p.getEsto_minimo());
        statment.setBigDecimal(16, p.getSaldo());
        // The referenced beans and enums read from here to parameter 40 are dereferenced without
        // checks, so each must be present on the Produto; a missing one throws
        // NullPointerException, which the callers do not catch, though their finally still closes
        // the connection.
        statment.setInt(17, p.getMarca().getCodigo());
        statment.setInt(18, p.getCategoria().getCodigo());
        statment.setInt(19, p.getUnidadeMedida().getCodigo());
        // A product made from an NF-e item has no supplier yet; a supplier code 0 (none read) stays
        // NULL.
        statment.setObject(20, p.getFornecedor() != null && p.getFornecedor().getCodigo() != 0 ? p.getFornecedor().getCodigo() : null);
        statment.setInt(21, p.getOrigem().getCodigo());
        statment.setInt(22, p.getCst().getCodigo());
        statment.setInt(23, p.getCstSimplesNacional().getCodigo());
        statment.setBigDecimal(24, p.getAliquota_percentual());
        statment.setBigDecimal(25, p.getFcp_percentual());
        statment.setBigDecimal(26, p.getMva_percentual());
        statment.setBigDecimal(27, p.getRedBC());
        statment.setBigDecimal(28, p.getRedBCST());
        statment.setBigDecimal(29, p.getDiferimento());
        statment.setInt(30, p.getCfop().getCodigo());
        // NCM is the only reference stored by its text code instead of a numeric code, and the
        // SELECT joins on that same text.
        statment.setString(31, p.getNcm().getNcm());
        // CEST is stored by its numeric codigo, while montar also reads the CEST text from the
        // joined table.
        statment.setInt(32, p.getCest().getCodigo());
        statment.setInt(33, p.getAnp().getCodigo());
        statment.setInt(34, p.getCstPis().getCodigo());
        statment.setBigDecimal(35, p.getPis_percentual());
        statment.setInt(36, p.getCstCofins().getCodigo());
        statment.setBigDecimal(37, p.getCofins_percentual());
        statment.setInt(38, p.getCstIPI().getCodigo());
        statment.setBigDecimal(39, p.getIpi_percentual());
        statment.setInt(40, p.getEnquadramentoIPI().getCodigo());
    }

    /**
     * Builds a Produto from the current row of SELECT; the lower-case labels resolve to the
     * upper-case aliases because JDBC column labels are matched without regard to case.
     */
    private Produto montar(ResultSet rs) throws SQLException {
        Produto p = new Produto(rs.getInt("codigo"));
        p.setSituacao(rs.getString("situacao"));
        p.setDescricao(rs.getString("descricao"));
        p.setAlertasaldo(rs.getString("alertasaldo"));
        p.setAuditoria(rs.getString("auditoria"));
        p.setUsaBalanca(rs.getString("usa_balanca"));
        p.seteServico(rs.getString("e_servico"));
        p.seteProprio(rs.getString("e_proprio"));
        p.setPreco_compra(rs.getBigDecimal("preco_compra"));
        p.setMarkup_venda(rs.getBigDecimal("markup_venda"));
        p.setMarkup_minimo(rs.getBigDecimal("markup_minimo"));
        p.setPreco_venda(rs.getBigDecimal("preco_venda"));
        p.setPreco_minimo_venda(rs.getBigDecimal("preco_minimo_venda"));
        p.setPeso(rs.getBigDecimal("peso"));
        p.setEsto_ideal(rs.getBigDecimal("esto_ideal"));
        p.setEsto_minimo(rs.getBigDecimal("esto_minimo"));
        // getInt gives 0 for a SQL NULL, so a product without a brand gets Marca(0, null); the
        // same holds for category, unit, CFOP, ANP and IPI framework.
        p.setMarca(new Marca(rs.getInt("marca"), rs.getString("descricao_marca")));
        p.setCategoria(new Categoria(rs.getInt("categoria"), rs.getString("descricao_categoria")));
        p.setUnidadeMedida(new UnidadeMedida(rs.getString("simbolo_unidade"), rs.getInt("unidade"), rs.getString("descricao_unidade")));
        // Only the supplier's code is known here; an empty column reads as 0, and preencher turns
        // 0 back into NULL when the product is saved again.
        p.setFornecedor(new Cliente(rs.getInt("codigo_fornecedor")));
        // The tax enums are looked up from their stored integer codes; an empty column reaches
        // getByCodigo as 0.
        p.setOrigem(Origem.getByCodigo(rs.getInt("origem")));
        p.setCst(CodigoSituacaoTribuaria.getByCodigo(rs.getInt("codigo_situacao_tributaria")));
        p.setCstSimplesNacional(CodigoCSTSimplesNacional.getByCodigo(rs.getInt("codigo_cst_simples_nacional")));
        p.setAliquota_percentual(rs.getBigDecimal("aliquota_percentual"));
        p.setFcp_percentual(rs.getBigDecimal("fcp_percentual"));
        p.setMva_percentual(rs.getBigDecimal("mva_percentual"));
        p.setRedBC(rs.getBigDecimal("red_bc"));
        p.setRedBCST(rs.getBigDecimal("red_bcst"));
        p.setDiferimento(rs.getBigDecimal("diferimento"));
        // The CFOP bean carries both the id stored on the product and the CFOP number read from
        // the joined table.
        CFOP cfop = new CFOP(rs.getInt("cfop"), rs.getString("cfop_cfop"));
        cfop.setDescricao(rs.getString("descricao_cfop"));
        p.setCfop(cfop);
        // The NCM bean is built from the product's own text code, with the description from the
        // join, which is null when the text matches no NCM row.
        NCM ncm = new NCM(rs.getString("ncm"));
        ncm.setDescricao(rs.getString("descricao_ncm"));
        p.setNcm(ncm);
        // The constructor takes the CEST text, so the numeric code stored on the product is set
        // separately.
        CEST cest = new CEST(rs.getString("cest_cest"));
        cest.setCodigo(rs.getInt("cest"));
        cest.setDescricao(rs.getString("descricao_cest"));
        p.setCest(cest);
        p.setAnp(new ANP(rs.getInt("anp"), rs.getString("nome_anp")));
        p.setCstPis(CodigoSituacaoPis.getByCodigo(rs.getInt("codigo_situacao_pis")));
        p.setPis_percentual(rs.getBigDecimal("pis_percentual"));
        p.setCstCofins(CodigoSituacaoCofins.getByCodigo(rs.getInt("codigo_situacao_cofins")));
        p.setCofins_percentual(rs.getBigDecimal("cofins_percentual"));
        p.setCstIPI(CodigoSituacaoIpi.getByCodigo(rs.getInt("codigo_situacao_ipi")));
        p.setIpi_percentual(rs.getBigDecimal("ipi_percentual"));
        p.setEnquadramentoIPI(new Enquadramento(rs.getInt("enquadramento_ipi"), rs.getString("descricao_enquadramento")));
        BigDecimal saldo = produtoEstoqueDAO.getSaldoProdutoEstoque(1, p.getCodigo());
        // Only null falls back to the produto column; a stock balance of 0 is kept as 0.
        p.setSaldo(saldo != null ? saldo : rs.getBigDecimal("saldo"));
        return p;
    }

}

/*
 * Writes a purchase note header to NFE_COMPRA and its items to NFE_ITEM_COMPRA, and lists the
 * headers with their supplier. Both methods open a connection per call and close it in finally;
 * failures show an error dialog and come back as false or as the rows read so far.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.selvitec.classes.beans.NFE_COMPRA;
import br.com.selvitec.classes.beans.NFE_ITEM_COMPRA;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the purchase notes (NFE_COMPRA) and their items (NFE_ITEM_COMPRA).
 */
public class NFeCompraDAO {

    /**
     * Both fields are overwritten within and across calls, so an instance runs one call at a time.
     */
    private Connection conexao;
    private PreparedStatement statment;

    /**
     * Writes the note and then its items on the same connection.
     */
    public boolean inserir(NFE_COMPRA nota) {
        // No transaction is opened, so under JDBC's default auto-commit an item that fails leaves
        // the header and the items already written in the tables while the method returns false.
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO NFE_COMPRA (NUMERO_NFE, CODIGO_CLIENTE_FORNECEDOR, DATA_DIGITACAO) VALUES (?, ?, ?)";
            statment = conexao.prepareStatement(sql);
            statment.setInt(1, nota.getNumero_nfe());
            statment.setInt(2, nota.getFornecedor().getCodigo());
            // data_digitacao is a LocalDate; Date.valueOf keeps the day only and throws
            // NullPointerException when it is null.
            statment.setDate(3, Date.valueOf(nota.getData_digitacao()));
            statment.executeUpdate();
            // The header statement is closed here because the field is about to point to the item
            // statement, which finally then closes.
            statment.close();

            sql = "INSERT INTO NFE_ITEM_COMPRA (NUMERO_NFE, CODIGO_PRODUTO, CODIGO_UNIDADE, CODIGO_CFOP, ICMS_CST, ICMS_PERC, "
                    + "VLR_TOTAL, VLR_DESCONTO, VLR_DESPESA, ICMS_BC, ICMS_VLR, ICMS_ST_BC, ICMS_ST_VLR, REDBASE, IPI_VLR) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            statment = conexao.prepareStatement(sql);
            // Items are inserted one executeUpdate at a time, each keyed by the note's number
            // rather than a generated id; an empty item list writes only the header.
            for (NFE_ITEM_COMPRA item : nota.getItens()) {
                statment.setInt(1, nota.getNumero_nfe());
                statment.setInt(2, item.getProduto().getCodigo());
                // The unit is taken from the product, so every item's product must have a
                // UnidadeMedida.
                statment.setInt(3, item.getProduto().getUnidadeMedida().getCodigo());
                statment.setInt(4, item.getCodigo_cfop().getCodigo());
                statment.setString(5, item.getIcms_cst());
                statment.setBigDecimal(6, item.getIcms_perc());
                statment.setBigDecimal(7, item.getVlr_total());
                statment.setBigDecimal(8, item.getVlr_desconto());
                statment.setBigDecimal(9, item.getVlr_despesa());
                statment.setBigDecimal(10, item.getIcms_bc());
                statment.setBigDecimal(11, item.getIcms_vlr());
                statment.setBigDecimal(12, item.getIcms_st_bc());
                statment.setBigDecimal(13, item.getIcms_st_vlr());
                statment.setBigDecimal(14, item.getRedBase());
                statment.setBigDecimal(15, item.getIpi_vlr());
                statment.executeUpdate();
            }
            // The finally block still runs after this return and closes the connection.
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
     * The imported notes, newest first, each with its supplier's codigo, nome and cnpj.
     */
    public List<NFE_COMPRA> listar() {
        List<NFE_COMPRA> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Newest day first, then the higher note number within the same day. The LEFT JOIN
            // keeps notes whose supplier row is gone.
            String sql = "SELECT NC.NUMERO_NFE, NC.DATA_DIGITACAO, C.CODIGO, C.NOME, C.CNPJ FROM NFE_COMPRA NC "
                    + "LEFT JOIN CLIENTE C ON C.CODIGO = NC.CODIGO_CLIENTE_FORNECEDOR "
                    + "ORDER BY NC.DATA_DIGITACAO DESC, NC.NUMERO_NFE DESC";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                NFE_COMPRA nota = new NFE_COMPRA();
                nota.setNumero_nfe(rs.getInt("numero_nfe"));
                // toLocalDate is called directly, so a NULL DATA_DIGITACAO throws a
                // NullPointerException that the catch does not cover.
                nota.setData_digitacao(rs.getDate("data_digitacao").toLocalDate());
                // With no matching supplier, getInt reads the NULL as 0 and name and CNPJ stay
                // null.
                Cliente fornecedor = new Cliente(rs.getInt("codigo"));
                fornecedor.setNome(rs.getString("nome"));
                fornecedor.setCnpj(rs.getString("cnpj"));
                nota.setFornecedor(fornecedor);
                lista.add(nota);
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
        // Holds the rows read before any failure, or all of them on success.
        return lista;
    }
}

/*
 * Runs the application's fiscal lookups and report queries against the database through JDBC. It
 * covers postal code and IPI enquadramento lookups, reloading the IBPT table from a
 * semicolon-separated file, period listings of participants, units, products and notes, per-note
 * ICMS summaries, inventory totals and the base version stamp. Each method opens a connection from
 * ConexaoBanco, prepares one statement into the shared conexao and statment fields, maps the rows
 * into beans and closes both handles in its finally block. Checked failures never reach the
 * caller: each catch shows an ErrorController view, and the method then returns null, false, an
 * empty string or a default. Because every method reuses the two fields, one instance must serve
 * only one call at a time.
 */
package br.com.ixtarex.classes.dao;

import br.com.selvitec.classes.beans.NFE;
import br.com.selvitec.classes.beans.NFE_ITEM;
import br.com.selvitec.classes.beans.NFE_ITEM_COMPRA;
import br.com.ixtarex.classes.beans.CEP;
import br.com.ixtarex.classes.beans.CEST;
import br.com.ixtarex.classes.beans.CFOP;
import br.com.ixtarex.classes.beans.CidadeIbge;
import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Enquadramento;
import br.com.ixtarex.classes.beans.NCM;
import br.com.ixtarex.classes.beans.NFCE;
import br.com.ixtarex.classes.beans.NFCE_ITEM;
import br.com.ixtarex.classes.beans.Produto;
import br.com.ixtarex.classes.beans.UnidadeMedida;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoTribuaria;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state between calls beyond the two JDBC handles below. Every method reassigns them, so
 * calls on one instance must not overlap. While listarProdutosPorNFeItens or
 * listarProdutosPorNFCeItens run the ProdutoDAO lookups, this instance's own connection stays
 * open.
 */
public class UtilsDAO {
    /**
     * Assigned from ConexaoBanco.conexao() at the start of each method and closed in its finally
     * block. The reference is kept afterwards, so the null check only skips it until the first
     * successful open. If a later open fails, the finally closes the previous, already closed
     * connection, which JDBC treats as a no-op.
     */
    private Connection conexao;
    /**
     * Holds the one prepared statement of the running method. It is reassigned on every call and
     * closed in the same finally block as the connection.
     */
    private PreparedStatement statment;
    
     /**
      * Looks up a postal code and copies UF, city, street and district into a new CEP. When no row
      * matches, the empty CEP is returned rather than null; null only comes back after a failure.
      * If several rows match, each overwrites the fields, so the last row read wins.
      */
     public CEP get(String codigo) {
        CEP cep = null;
        try {
            cep = new CEP();

            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM CEP WHERE cep = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);            
            
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                cep.setUf(rs.getString("UF"));
                cep.setCidade(rs.getString("CIDADE"));
                cep.setRua(rs.getString("RUA"));
                cep.setBairro(rs.getString("BAIRRO"));
            }
            return cep;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString()).setVisible(true);
            return null;
        } finally {
            // The connection is closed before its statement; one that was never opened is
            // skipped. The same pattern appears in every method below.
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    } 
     
     /**
      * Lists the enquadramento codes whose possible IPI CST equals codigo, sorted by code. Returns
      * an empty list when none match and null after a failure.
      */
     public List<Enquadramento> listarEnquadramento(String codigo) {
        List<Enquadramento> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "select * from enquadramento_ipi where cst_ipi_possivel = ? order by codigo_enquadramento_ipi;";
            statment = conexao.prepareStatement(sql);    
            statment.setString(1, codigo);            
            
            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                Enquadramento enquadramento = new Enquadramento();
                enquadramento.setCodigo(rs.getInt("codigo_enquadramento_ipi"));
                enquadramento.setDescricao(rs.getString("descricao"));
                lista.add(enquadramento);
            }

            // Returning here still runs the finally block, so the connection is closed before the
            // caller gets the list.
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
        // Reached only after a failure, since the try block returns on success.
        return null;
    }    
     
    /**
     * Fetches one enquadramento by code. Like get, it returns an empty Enquadramento when no row
     * matches and null only on failure. The code is bound as a string, but the column is read back
     * with getInt.
     */
    public Enquadramento getEnquadramento(String codigo_enquadramento_ipi) {
        Enquadramento enquadramento = null;
        try {
            enquadramento = new Enquadramento();

            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM Enquadramento_IPI WHERE codigo_enquadramento_ipi = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo_enquadramento_ipi);
            
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                enquadramento.setCodigo(rs.getInt("codigo_enquadramento_ipi"));
                enquadramento.setDescricao(rs.getString("descricao"));
            }
            return enquadramento;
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
        return null;
    }
    
    /**
     * Copies every row of produto into the produto table under the [DBCAIXA] prefix, in one INSERT
     * ... SELECT *. Both tables must therefore have compatible columns in the same order. Returns
     * true once the statement runs without error, whatever the number of rows copied.
     */
    public boolean transicao(){
        try {
            conexao = ConexaoBanco.conexao();
            String sql         = "INSERT into [DBCAIXA].produto SELECT * from produto;";
            statment = conexao.prepareStatement(sql);                               
            statment.executeUpdate(); 
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, "Falha na SQL").setVisible(true);
        } finally{
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return false;
    }  

    /**
     * Reads the versao column of a single IBPT row, limited by "first 1". It returns an empty
     * string both when the table is empty and after a failure, so callers cannot tell the two
     * apart.
     */
    public String getVersaoTabelaIBPT() {
        String versao = "";
        try {

            conexao = ConexaoBanco.conexao();
            String sql = "select first 1 versao from ibpt;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                versao = rs.getString("versao");                
            }
            return versao;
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
        return versao;
    }

    /**
     * Deletes every IBPT row, with no filter. Returns true when the statement runs, whatever the
     * number of rows removed, and false after a failure.
     */
    public boolean apagarTabelaIBPT() {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM IBPT";
            statment = conexao.prepareStatement(sql);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString()).setVisible(true);
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return false;
    }

    /**
     * Replaces the IBPT rows with the contents of the file at path, tagging each inserted row with
     * uf. The delete runs first on its own connection and its result is ignored, so the inserts
     * proceed even if it failed. A file that then cannot be opened leaves the table as the delete
     * left it.
     */
    public boolean atualizarTabelaIBPT(String path, String uf) {
        apagarTabelaIBPT();

        BufferedReader br = null;
        String linha = "";
        String csvDivisor = ";";

        try {
            conexao = ConexaoBanco.conexao();
            String sql
                    = "INSERT INTO IBPT (UF, NCM, TIPO, DESCRICAO, ALIQ_NACIONAL_FEDERAL, ALIQ_IMPORTADOS_FEDERAL, ALIQ_ESTADUAL, ALIQ_MUNICIPAL, VIGENCIA_INICIO, VIGENCIA_FIM, CHAVE, VERSAO, FONTE) VALUES "
                    + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            // One prepared INSERT serves every line of the file. All 13 parameters are set again
            // on each pass, so no value carries over from the previous line.
            statment = conexao.prepareStatement(sql);

            br = new BufferedReader(new FileReader(path));

            // The header line is read here and discarded, so the loop starts at the first data
            // line.
            linha = br.readLine();

            // File dates are day/month/year. Each is parsed with sdf and re-formatted with sdfdb
            // into year-month-day text for the two VIGENCIA columns. SimpleDateFormat is lenient
            // by default, so an out-of-range day rolls into the next month instead of raising
            // ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdfdb = new SimpleDateFormat("yyyy-MM-dd");

            while ((linha = br.readLine()) != null) {
                // Field 0 goes to NCM and fields 2 to 12 fill TIPO through FONTE in order; field 1
                // is never read. split drops trailing empty fields, so a line whose split yields
                // fewer than 13 elements throws ArrayIndexOutOfBoundsException. None of the
                // catches below handle it, so it propagates after the finally block runs.
                String[] ibpt = linha.split(csvDivisor);
                statment.setString(1, uf);
                statment.setString(2, ibpt[0]);
                statment.setString(3, ibpt[2]);
                statment.setString(4, ibpt[3]);
                // The tax rates are bound as text, exactly as written in the file.
                statment.setString(5, ibpt[4]);
                statment.setString(6, ibpt[5]);
                statment.setString(7, ibpt[6]);
                statment.setString(8, ibpt[7]);
                // A date that cannot be parsed raises ParseException, which stops the loop and is
                // reported by the second catch; the lines before it were already inserted.
                statment.setString(9, sdfdb.format(sdf.parse(ibpt[8])));
                statment.setString(10, sdfdb.format(sdf.parse(ibpt[9])));
                statment.setString(11, ibpt[10]);
                statment.setString(12, ibpt[11]);
                statment.setString(13, ibpt[12]);
                // Each line is inserted by its own execute. Rows inserted before a failure remain,
                // subject to the connection's commit mode.
                statment.execute();
            }
            // Reached only after the last line has been inserted.
            return true;
        } catch (FileNotFoundException ex) {
            // Handles a path that cannot be opened. This catch must precede the IOException one,
            // because FileNotFoundException is its subclass and Java rejects a catch that can
            // never be reached.
            ErrorController.getViewError(ex, "Falha ao localizar arquivo").setVisible(true);
        } catch (IOException | ClassNotFoundException | SQLException | ParseException ex) {
            ErrorController.getViewError(ex, "Falha ao atualizar tabelas").setVisible(true);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException | IOException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return false;
    }

    /**
     * Suppliers with at least one purchase note typed between the two dates. The GROUP BY on every
     * selected column removes a supplier that appears in several notes.
     */
    public List<Cliente> listarFornecedorPorPeriodo(String data_inicio, String data_final) {
        List<Cliente> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // The inner joins leave out a supplier whose city has no CIDADE_IBGE row, even if it
            // has notes in the period.
            String sql = "SELECT C.CODIGO, C.NOME, C.CNPJ, C.CPF, C.IE, CI.CODIGO_IBGE, C.ENDERECO, C.NUMERO, C.COMPLEMENTO, C.BAIRRO FROM NFE_COMPRA NFE, CLIENTE C, CIDADE_IBGE CI "
                    + "WHERE DATA_DIGITACAO BETWEEN (?) AND (?) "
                    + "AND NFE.CODIGO_CLIENTE_FORNECEDOR = C.CODIGO "
                    + "AND C.CODIGO_CIDADE = CI.CODIGO "
                    + "GROUP BY C.CODIGO, C.NOME, C.CNPJ, C.CPF, C.IE, CI.CODIGO_IBGE, C.ENDERECO, C.NUMERO, C.COMPLEMENTO, C.BAIRRO;";            
            statment = conexao.prepareStatement(sql);
            // Both dates are bound as plain strings, so their format must be one the database
            // converts to compare with DATA_DIGITACAO.
            statment.setString(1, data_inicio);
            statment.setString(2, data_final);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {

                Cliente c = new Cliente();
                c.setCodigo(rs.getInt("codigo"));
                c.setNome(rs.getString("nome"));
                c.setCnpj(rs.getString("cnpj"));
                c.setCpf(rs.getString("cpf"));
                // Spaces are removed from the IE, so "12 345 678" becomes "12345678"; a NULL IE
                // becomes an empty string instead of null.
                c.setIe(rs.getString("ie")!=null ? rs.getString("ie").replace(" ", "") : "");

                // Only the IBGE code is set on the city; the other CidadeIbge fields are not
                // filled here.
                CidadeIbge cidade = new CidadeIbge(rs.getString("CODIGO_IBGE"));
                c.setCidadeIbge(cidade);

                c.setEndereco(rs.getString("endereco"));
                c.setNumero(rs.getString("numero"));
                c.setComplemento(rs.getString("complemento"));
                c.setBairro(rs.getString("bairro"));
                lista.add(c);

            }

            // Empty when no purchase note falls in the period; null is returned only after a
            // failure.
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
        return null;
    }    
    
    /**
     * Maps the same columns as listarFornecedorPorPeriodo, but from emitted NF-e. Only notes with
     * STATUS_NFE 'Processada' emitted in the period count, and the GROUP BY lists each customer
     * once. STATUS_NFE is fixed by the filter, so adding it to the grouping does not change the
     * rows. Returns null after a failure.
     */
    public List<Cliente> listarClientePorPeriodo(String data_inicio, String data_final) {
        List<Cliente> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT C.CODIGO, C.NOME, C.CNPJ, C.CPF, C.IE, CI.CODIGO_IBGE, C.ENDERECO, C.NUMERO, C.COMPLEMENTO, C.BAIRRO FROM NFE N, CLIENTE C, CIDADE_IBGE CI "
                    + "WHERE DATA_EMISSAO BETWEEN (?) AND (?) "
                    + "AND N.CODIGO_CLIENTE_FORNECEDOR = C.CODIGO "
                    + "AND C.CODIGO_CIDADE = CI.CODIGO "
                    + "AND STATUS_NFE = 'Processada' "
                    + "GROUP BY C.CODIGO, C.NOME, C.CNPJ, C.CPF, C.IE, CI.CODIGO_IBGE, C.ENDERECO, C.NUMERO, C.COMPLEMENTO, C.BAIRRO, STATUS_NFE;";            
            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_final);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {

                Cliente c = new Cliente();
                c.setCodigo(rs.getInt("codigo"));
                c.setNome(rs.getString("nome"));
                c.setCnpj(rs.getString("cnpj"));
                c.setCpf(rs.getString("cpf"));
                // Applies the same IE normalisation as the supplier listing: spaces are removed
                // and NULL becomes an empty string.
                c.setIe(rs.getString("ie")!=null ? rs.getString("ie").replace(" ", "") : "");
                
                CidadeIbge cidade = new CidadeIbge(rs.getString("CODIGO_IBGE"));
                c.setCidadeIbge(cidade);

                c.setEndereco(rs.getString("endereco"));
                c.setNumero(rs.getString("numero"));
                c.setComplemento(rs.getString("complemento"));
                c.setBairro(rs.getString("bairro"));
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
        return null;
    }
   
    /**
     * Units of measure used by the items of the purchase notes typed in the period.
     */
    public List<UnidadeMedida> listarUnidadePorPeriodo(String data_inicio, String data_final) {
        List<UnidadeMedida> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Grouping by symbol and description returns each unit once, however many items use
            // it. Units that appear only on notes outside the period are not listed.
            String sql = "SELECT U.SIMBOLO AS UNID, U.DESCRICAO AS DESCR FROM NFE_ITEM_COMPRA NIC, UNIDADES_MEDIDA U, NFE_COMPRA NC "
                                        + "WHERE NIC.CODIGO_UNIDADE = U.CODIGO "
                                        + "AND NIC.NUMERO_NFE = NC.NUMERO_NFE "
                                        + "AND NC.DATA_DIGITACAO BETWEEN ? AND ? "
                                        + "GROUP BY UNID, DESCR;";            
            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_final);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {

                // Only description and symbol are filled; the unit's other fields keep the
                // defaults of the no-argument constructor.
                UnidadeMedida um = new UnidadeMedida();
                um.setDescricao(rs.getString("DESCR"));
                um.setSimbolo(rs.getString("UNID"));

                lista.add(um);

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
        return null;
    }
    
    /**
     * Lists products that appear in items of purchase notes typed in the period, once each through
     * the GROUP BY. The inner joins drop items whose product has no matching unit or CEST row.
     * Returns null after a failure.
     */
    public List<Produto> listarProdutoPorPeriodo(String data_inicio, String data_final) {
        List<Produto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // REPLACE strips the dots from the NCM, so 8471.30.12 becomes 84713012. COD_BARRA
            // repeats P.CODIGO, and both it and TIPO_ITEM are selected but not read below.
            String sql = "SELECT P.CODIGO AS COD_ITEM, P.DESCRICAO AS DESCR_ITEM, P.CODIGO AS COD_BARRA, U.SIMBOLO AS UNID_INV, U.DESCRICAO AS UNID_DESCR, '00' AS TIPO_ITEM, REPLACE(P.NCM,'.','') AS COD_NCM, P.ALIQUOTA_PERCENTUAL, C.CEST FROM NFE_ITEM_COMPRA NIC, PRODUTO P, UNIDADES_MEDIDA U, CEST C, NFE_COMPRA NC WHERE NIC.CODIGO_PRODUTO = P.CODIGO AND P.UNIDADE = U.CODIGO AND P.CEST = C.CODIGO AND NIC.NUMERO_NFE = NC.NUMERO_NFE AND NC.DATA_DIGITACAO BETWEEN ? AND ? GROUP BY COD_ITEM, DESCR_ITEM, COD_BARRA, UNID_INV, UNID_DESCR, COD_NCM, P.ALIQUOTA_PERCENTUAL, C.CEST;";            
            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_final);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {

                Produto p = new Produto();
                p.setCodigo(rs.getInt("COD_ITEM"));
                p.setDescricao(rs.getString("DESCR_ITEM"));

                // The unit is built from its symbol and description, with 0 as the middle
                // argument.
                UnidadeMedida un     = new UnidadeMedida(rs.getString("UNID_INV"), 0, rs.getString("UNID_DESCR"));
                p.setUnidadeMedida(un);
                
                NCM ncm = new NCM(rs.getString("COD_NCM"));
                p.setNcm(ncm);
                
                p.setAliquota_percentual(rs.getBigDecimal("ALIQUOTA_PERCENTUAL"));
                
                CEST cest = new CEST(rs.getString("CEST"));
                p.setCest(cest);
                
                lista.add(p);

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
        return null;
    } 

    /**
     * Lists NFC-e rows emitted in the period with STATUS 'A'. Most of the selected columns are
     * literals that the loop never reads. Only series, number, key, both dates, the total and the
     * discount reach the bean. Returns null after a failure.
     */
    public List<NFCE> listarNFCePorPeriodo(String data_inicio, String data_final) {
        List<NFCE> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
                                               //1           2           3                4        5        6                   7         8             9            10           11                12               13                 14         15          16           17
            String sql = "SELECT '1' AS IND_OPER, '0' AS IND_EMIT, '' AS COD_PART, '65' AS COD_MOD, '00' AS COD_SIT, CODIGO_SERIE_DOCUMENTO_FISCAL AS SER, NUMERO_DOCUMENTO_FISCAL AS NUM_DOC, CHAVE AS CHV_NFE, DATA_EMISSAO AS DT_DOC, DATA_ENTRADA_SAIDA AS DT_E_S, VALOR_TOTAL AS VL_DOC, '0' AS IND_PGTO, VALOR_TOTAL_DESCONTO, VALOR_TOTAL AS VL_MERC, '9' AS IND_FRT, '0' AS VL_BC_ICMS, ICMS_VLR AS VL_ICMS FROM NFCE "
                    + "WHERE DATA_EMISSAO BETWEEN ? AND ? AND STATUS = 'A';";            
            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_final);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {

                NFCE nfce = new NFCE();
                nfce.setSerie_nfe(rs.getString("SER"));
                nfce.setNumero_nfe(rs.getString("NUM_DOC"));
                nfce.setChave_nfe(rs.getString("CHV_NFE"));
                nfce.setData_emissao(rs.getString("DT_DOC"));
                nfce.setData_saida(rs.getString("DT_E_S"));
                nfce.setValor_total(rs.getBigDecimal("VL_DOC"));
                nfce.setValor_descontos(rs.getBigDecimal("VALOR_TOTAL_DESCONTO"));
                // VL_MERC is another alias of VALOR_TOTAL, so valor_dinheiro receives the same
                // amount as valor_total.
                nfce.setValor_dinheiro(rs.getBigDecimal("VL_MERC"));
                // The ICMS base and value are set to zero here instead of being read from the row.
                nfce.setIcms_bc(BigDecimal.ZERO);
                nfce.setIcms_vlr(BigDecimal.ZERO);                
                lista.add(nfce);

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
        return null;
    } 
   
    /**
     * Finds the NFC-e with the given access key and maps its series, number, key and emission
     * date. Unlike get, it returns null when no row matches. If the key repeats, only the first
     * row is read.
     */
    public NFCE getNFCePorChave(String chave_acesso) {
        NFCE nfce = null;
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT CODIGO_SERIE_DOCUMENTO_FISCAL AS SER, NUMERO_DOCUMENTO_FISCAL AS NUM_DOC, CHAVE AS CHV_NFE, DATA_EMISSAO AS DT_DOC FROM NFCE WHERE CHAVE = ?;";            
            statment = conexao.prepareStatement(sql);
            statment.setString(1, chave_acesso);

            ResultSet rs = statment.executeQuery();

            if (rs.next()) {

                nfce = new NFCE();
                nfce.setSerie_nfe(rs.getString("SER"));
                nfce.setNumero_nfe(rs.getString("NUM_DOC"));
                nfce.setChave_nfe(rs.getString("CHV_NFE"));
                nfce.setData_emissao(rs.getString("DT_DOC"));

            }

            return nfce;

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
        return null;
    }    
    
    /**
     * Scans the processed NF-e emitted in the period and returns true at the first one whose
     * REFNFE is not null. A false result means either no such note or a failure, since the catch
     * also falls through to false.
     */
    public boolean existeRefNFe(String data_inicio, String data_final) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT REFNFE FROM NFE "
                    + "WHERE DATA_EMISSAO BETWEEN ? AND ? "
                    + "AND STATUS_NFE = 'Processada'"; 
            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_final);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                if(rs.getString("REFNFE")!=null){
                    // Returning from inside the loop still runs the finally block, which closes
                    // the connection and statement.
                    return true;
            }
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
        return false;
    }

    /**
     * Summarises the non-cancelled items of one NFC-e, selected by NUMERO_SERIE, into one row per
     * CST, CFOP and ICMS rate. VL_OPR is the sum of the items' net totals. For example, two items
     * with CST 102, CFOP 5102 and the same rate, with net totals 10.00 and 5.50, come back as one
     * item with total 15.50.
     */
    public List<NFCE_ITEM> listarItensPorNumeroNFCe190(String codigo) {
        List<NFCE_ITEM> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT NI.CODIGO_SIT_TRIB_SN AS CST_ICMS, C.CFOP, NI.ALIQUOTA_ICMS AS ALIQ_ICMS, SUM(NI.VALOR_TOTAL_LIQUIDO) AS VL_OPR, "
                    + "IIF( NI.CODIGO_SIT_TRIB_SN = '102', '0', SUM(NI.VALOR_BASE_CALCULO_ICMS)) AS VL_BC_ICMS, "                    
                    + "'0' AS VL_ICMS, "
                    + "'0' AS VL_BC_ICMS_ST, "
                    + "'0' AS VL_ICMS_ST, "
                    + "'0' AS VL_RED_BC, "
                    + "'0' AS VL_IPI, "
                    + "'' AS COD_OBS, NI.NUMERO_SERIE "
                    + "FROM NFCE_ITEM NI, CFOP C "
                    + "WHERE NI.CODIGO_CFOP = C.CODIGO "
                    + "AND NI.numero_serie = ? "
                    + "AND NI.CANCELADO = 'N' "
                    + "GROUP BY CST_ICMS, C.CFOP, ALIQ_ICMS, VL_ICMS, VL_BC_ICMS_ST, VL_ICMS_ST, VL_RED_BC, VL_IPI, COD_OBS, NUMERO_SERIE;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {

                NFCE_ITEM item = new NFCE_ITEM();
                item.setIcms_cst(rs.getString("CST_ICMS"));
                // The CFOP bean receives 0 as its first argument and the CFOP text taken from the
                // join.
                item.setCodigo_cfop(new CFOP(0,rs.getString("CFOP")));
                item.setIcms_perc(rs.getBigDecimal("ALIQ_ICMS"));
                item.setVlr_total(rs.getBigDecimal("VL_OPR"));
                lista.add(item);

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
        return null;
    }   
    /**
     * Gives the same per-CST, CFOP and rate summary for one NF-e selected by CODIGO_NFE, with no
     * cancellation filter. Each item's discount is subtracted before summing: items of 100.00 with
     * a 10.00 discount and 50.00 with none, in the same group, give 140.00.
     */
    public List<NFE_ITEM> listarItensPorNumeroNFe190(String codigo) {
        List<NFE_ITEM> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT NI.ICMS_CST AS CST_ICMS, C.CFOP, NI.ICMS_PERC AS ALIQ_ICMS, sum(NI.VLR_TOTAL-VLR_DESCONTO) AS VL_OPR, sum(NI.ICMS_BC) AS VL_BC_ICMS, "
                    + "'0' AS VL_ICMS, "
                    + "'0' AS VL_BC_ICMS_ST, "
                    + "'0' AS VL_ICMS_ST, "
                    + "'0' AS VL_RED_BC, "
                    + "'0' AS VL_IPI, "
                    + "'' AS COD_OBS, NI.CODIGO_NFE "
                    + "FROM NFE_ITEM NI, CFOP C "
                    + "WHERE NI.CODIGO_CFOP = C.CODIGO "
                    + "AND NI.CODIGO_NFE = ? "
                    + "GROUP BY CST_ICMS, C.CFOP, ALIQ_ICMS, NI.CODIGO_NFE;";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {

                NFE_ITEM item = new NFE_ITEM();
                item.setIcms_cst(rs.getString("CST_ICMS"));
                item.setCodigo_cfop(new CFOP(0,rs.getString("CFOP")));
                item.setIcms_perc(rs.getBigDecimal("ALIQ_ICMS"));
                item.setVlr_total(rs.getBigDecimal("VL_OPR"));
                lista.add(item);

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
        return null;
    }   
    /**
     * Loads the full Produto for each item line of an NF-e by calling produtoDAO.get once per row.
     * A product that appears on three lines therefore appears three times, in the order the query
     * returns them. Returns null after a failure.
     */
    public List<Produto> listarProdutosPorNFeItens(String codigo, ProdutoDAO produtoDAO){
        List<Produto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT CODIGO_PRODUTO FROM NFE_ITEM WHERE CODIGO_NFE = ?;";
            
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                lista.add(produtoDAO.get(rs.getString("CODIGO_PRODUTO")));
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
        return null;
    }  
    /**
     * Works like listarProdutosPorNFeItens, but for an NFC-e selected by NUMERO_SERIE, and only
     * for items with CANCELADO = 'N'.
     */
    public List<Produto> listarProdutosPorNFCeItens(String codigo, ProdutoDAO produtoDAO){
        List<Produto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT CODIGO_PRODUTO FROM NFCE_ITEM WHERE NUMERO_SERIE = ? AND CANCELADO = 'N';";
            
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                lista.add(produtoDAO.get(rs.getString("CODIGO_PRODUTO")));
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
        return null;
    }  
    /**
     * Summarises the items of one purchase note into one row per CST, CFOP and rate, summing
     * operation value, ICMS, ICMS ST, reduced base and IPI. When isZerarIcms is true, the rate
     * column becomes the literal '0'. Items with different rates under the same CST and CFOP then
     * merge into one row with rate 0.
     */
    public List<NFE_ITEM_COMPRA> listarItensCompraPorNumeroNFe190(String codigo, boolean isZerarIcms) {
        List<NFE_ITEM_COMPRA> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // VL_OPR adds each item's total minus discount plus expenses. VL_RED_BC applies the
            // REDBASE percentage to the ICMS base, so REDBASE 20 on a base of 500.00 adds 100.00.
            // Only the boolean changes the SQL text; the note number stays a bound parameter.
            String sql = "SELECT NIC.ICMS_CST AS CST_ICMS, C.CFOP, "+(isZerarIcms ? "'0' AS ALIQ_ICMS" : "NIC.ICMS_PERC AS ALIQ_ICMS")+", SUM(NIC.VLR_TOTAL-NIC.VLR_DESCONTO+NIC.VLR_DESPESA) AS VL_OPR, "
                                        + "SUM(NIC.ICMS_BC) AS VL_BC_ICMS, "                    
                                        + "SUM(NIC.ICMS_VLR) AS VL_ICMS, "
                                        + "SUM(NIC.ICMS_ST_BC) AS VL_BC_ICMS_ST, "
                                        + "SUM(NIC.ICMS_ST_VLR) AS VL_ICMS_ST, "
                                        + "SUM(NIC.REDBASE * NIC.ICMS_BC / 100) AS VL_RED_BC, "
                                        + "SUM(NIC.IPI_VLR) AS VL_IPI, "
                                        + "'' AS COD_OBS, NIC.NUMERO_NFE "
                                        + "FROM NFE_ITEM_COMPRA NIC, CFOP C "
                                        + "WHERE NIC.CODIGO_CFOP = C.CODIGO "
                                        + "AND NIC.NUMERO_NFE = ? "
                                        + "GROUP BY CST_ICMS, C.CFOP, ALIQ_ICMS, COD_OBS, NIC.NUMERO_NFE;";
            
            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {

                NFE_ITEM_COMPRA item = new NFE_ITEM_COMPRA();
                item.setIcms_cst(    rs.getString("CST_ICMS"));
                item.setCodigo_cfop( new CFOP(0,rs.getString("CFOP")));
                item.setIcms_perc(   rs.getBigDecimal("ALIQ_ICMS"));
                item.setVlr_total(   rs.getBigDecimal("VL_OPR"));
                item.setIcms_bc(     rs.getBigDecimal("VL_BC_ICMS"));
                item.setIcms_vlr(    rs.getBigDecimal("VL_ICMS"));
                item.setIcms_st_bc(  rs.getBigDecimal("VL_BC_ICMS_ST"));
                item.setIcms_st_vlr( rs.getBigDecimal("VL_ICMS_ST"));
                item.setRedBase(     rs.getBigDecimal("VL_RED_BC"));
                item.setIpi_vlr(     rs.getBigDecimal("VL_IPI"));
                lista.add(item);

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
        return null;
    }   
    /**
     * Notes of the period for the SPED C100 records, each with its number, participant and date:
     * the purchase notes typed in the period when compra, else the processed NF-e emitted in it.
     * Null when the query fails.
     */
    public List<NFE> listarNFePorPeriodo(String data_inicio, String data_final, boolean compra) {
        List<NFE> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Purchases take the note number from NUMERO_NFE and sales take it from the CODIGO
            // key. Both branches use the same aliases, so the loop below reads either result
            // unchanged.
            String sql = compra
                    ? "SELECT NUMERO_NFE AS NUM_DOC, CODIGO_CLIENTE_FORNECEDOR AS COD_PART, DATA_DIGITACAO AS DT_DOC FROM NFE_COMPRA WHERE DATA_DIGITACAO BETWEEN ? AND ?"
                    : "SELECT CODIGO AS NUM_DOC, CODIGO_CLIENTE_FORNECEDOR AS COD_PART, DATA_EMISSAO AS DT_DOC FROM NFE WHERE DATA_EMISSAO BETWEEN ? AND ? AND STATUS_NFE = 'Processada'";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_final);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                NFE nfe = new NFE();
                nfe.setNumero(rs.getString("NUM_DOC"));
                // COD_PART is read with getInt, so a NULL participant becomes 0.
                nfe.setCodigo_participante(rs.getInt("COD_PART"));
                nfe.setData_emissao(rs.getString("DT_DOC"));
                lista.add(nfe);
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
        return null;
    }
    /**
     * Values the stock as the sum of purchase price times balance over active products with a
     * positive balance; 3 units at 2.50 and 2 at 10.00 give 27.50. The aggregate always yields one
     * row, so when no product qualifies SUM is NULL and the method returns null. After a failure
     * it returns zero instead.
     */
    public BigDecimal getTotalInventario(){
        BigDecimal total = BigDecimal.ZERO;
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT SUM(PRECO_COMPRA*SALDO) AS VL_INV FROM PRODUTO WHERE SITUACAO = 'A' AND SALDO > 0;";
            
            statment = conexao.prepareStatement(sql);

            ResultSet rs = statment.executeQuery();

            if (rs.next()) {
               total = rs.getBigDecimal("VL_INV");
            }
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
        return total;
    } 
    /**
     * Lists active products with a positive balance together with unit, purchase price, NCM
     * without dots, rate, CEST, balance and tax situation. The inner joins drop products that have
     * no matching unit or CEST row. Returns null after a failure.
     */
    public List<Produto> listarProdutoInventario() {
        List<Produto> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // VL_ITEM, IND_PROP, COD_CTA and VL_ITEM_IR are selected but never read by the loop.
            String sql = "SELECT P.CODIGO AS COD_ITEM, P.DESCRICAO AS DESCR_ITEM, U.SIMBOLO AS UNID, U.DESCRICAO AS UNID_DESCR, SALDO AS QTD, "
                    + "PRECO_COMPRA AS VL_UNIT, REPLACE(P.NCM,'.','') AS COD_NCM, P.ALIQUOTA_PERCENTUAL, C.CEST, (SALDO * PRECO_COMPRA) AS VL_ITEM, '0' AS IND_PROP, '1' AS COD_CTA, '0,00' AS VL_ITEM_IR, codigo_situacao_tributaria as CST_ICMS FROM PRODUTO P, UNIDADES_MEDIDA U, CEST C WHERE P.UNIDADE = U.CODIGO AND P.CEST = C.CODIGO AND SITUACAO = 'A' AND P.SALDO > 0;";            
            statment = conexao.prepareStatement(sql);

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {

                Produto p = new Produto();
                p.setCodigo(rs.getInt("COD_ITEM"));
                p.setDescricao(rs.getString("DESCR_ITEM"));
  
                UnidadeMedida un     = new UnidadeMedida(rs.getString("UNID"), 0, rs.getString("UNID_DESCR"));
                p.setUnidadeMedida(un);
                
                p.setPreco_compra(rs.getBigDecimal("VL_UNIT"));
                
                NCM ncm = new NCM(rs.getString("COD_NCM"));
                p.setNcm(ncm);
                
                p.setAliquota_percentual(rs.getBigDecimal("ALIQUOTA_PERCENTUAL"));
                
                CEST cest = new CEST(rs.getString("CEST"));
                p.setCest(cest);

                // The balance is stored on the bean, so a caller can multiply it by the purchase
                // price to get each product's line value.
                p.setSaldo(rs.getBigDecimal("QTD"));
                
                // The stored CST code is read with getInt, so a NULL column becomes 0 before
                // CodigoSituacaoTribuaria.getByCodigo looks it up.
                p.setCst(CodigoSituacaoTribuaria.getByCodigo(rs.getInt("CST_ICMS")));

                lista.add(p);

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
        return null;
    }
    /**
     * Returns the credit and debit totals of the period's notes, with the code of its first note.
     * It returns null when nothing matches or the query fails.
     */
    public NFCE getTotalCartoes(String data_inicio, String data_final) {
        NFCE nfce = null;
        try {
            conexao = ConexaoBanco.conexao();
            // An aggregate over no rows would still return one row of NULLs; HAVING COUNT(*) > 0
            // removes that row, which is why no match gives null. With two matching notes coded 41
            // and 57, credits 20.00 and 30.00, the result carries code 41 and a credit of 50.00.
            String sql = "SELECT MIN(CODIGO_NOTA_FISCAL) AS CODIGO_NOTA_FISCAL, SUM(NFCE.valor_credito) AS TOT_CREDITO, SUM(NFCE.valor_debito) AS TOT_DEBITO FROM NFCE "
                    + "WHERE DATA_EMISSAO BETWEEN ? AND ? "
                    + "AND STATUS = 'A' "
                    + "HAVING COUNT(*) > 0;"; 
            statment = conexao.prepareStatement(sql);
            statment.setString(1, data_inicio);
            statment.setString(2, data_final);

            ResultSet rs = statment.executeQuery();

            // At most one row comes back, and the return inside the loop leaves at that first row.
            while (rs.next()) {
                nfce = new NFCE();
                nfce.setCodigo(rs.getInt("CODIGO_NOTA_FISCAL"));
                nfce.setValor_credito(rs.getBigDecimal("TOT_CREDITO"));
                nfce.setValor_debito(rs.getBigDecimal("TOT_DEBITO"));
                
                return nfce;
            }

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
        return null;
    } 
    /**
     * Reads base from the versao table; if several rows exist, the last one read wins. Returns an
     * empty string when the table is empty or the query fails.
     */
    public String getVersaoBase() {
        String base = "";
        try {

            conexao = ConexaoBanco.conexao();
            String sql = "select base from versao;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                base = rs.getString("base");                
            }
            return base;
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
        return base;
    }
    
    /**
     * Writes base into every row of versao, since the update has no WHERE clause. Returns true
     * once the statement runs, even when there is no row to update, because the update count is
     * ignored.
     */
    public boolean setVersaoBase(String base){
        try {
            conexao = ConexaoBanco.conexao();
            String sql         = "update versao set base = ?";
            statment = conexao.prepareStatement(sql);
            statment.setString(1, base);
            statment.executeUpdate(); 
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString()).setVisible(true);
        } finally{
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
        return false;
    }
}

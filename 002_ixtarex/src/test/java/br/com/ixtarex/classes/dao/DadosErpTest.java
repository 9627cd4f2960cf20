package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.CardModel;
import br.com.ixtarex.classes.beans.Categoria;
import br.com.ixtarex.classes.beans.CidadeIbge;
import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Crediario;
import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.beans.FaturamentoDashboard;
import br.com.ixtarex.classes.beans.Ibpt;
import br.com.ixtarex.classes.beans.Produto;
import br.com.ixtarex.classes.beans.ProdutoEstoque;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoTribuaria;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.migration.FlywayMigration;
import br.com.ixtarex.view.gui.ErroGUI;
import br.com.selvitec.envinfe.TNFe;

import java.awt.Window;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The ERP's data layer against the Firebird that .ci/firebird.sh starts. The ERP reads conf/ and
 * db/migration under user.dir, so user.dir points at 002_ixtarex while these tests run.
 */
class DadosErpTest {

    private static String pastaOriginal;

    private static final String NFE = """
            <NFe xmlns="http://www.portalfiscal.inf.br/nfe"><infNFe versao="4.00" Id="NFe25240100000000000191550010000000011000000010">
            <ide><nNF>1</nNF></ide>
            <det nItem="1"><prod><cProd>7</cProd><xProd>AGUA MINERAL 500ML</xProd><NCM>22021000</NCM><CEST>0300700</CEST>
            <CFOP>5405</CFOP><uCom>UN</uCom><qCom>12.0000</qCom><vUnCom>2.34567</vUnCom></prod>
            <imposto><vTotTrib>1.00</vTotTrib><ICMS><ICMS60><orig>0</orig><CST>60</CST></ICMS60></ICMS>
            <PIS><PISNT><CST>04</CST></PISNT></PIS></imposto></det></infNFe></NFe>""";

    @BeforeAll
    static void migrar() {
        pastaOriginal = System.getProperty("user.dir");
        System.setProperty("user.dir", Paths.get("002_ixtarex").toAbsolutePath().toString());
        FlywayMigration.migrate();
    }

    @AfterAll
    static void restaurar() {
        System.setProperty("user.dir", pastaOriginal);
    }

    private static void sql(String sql, Object... valores) throws Exception {
        try (Connection c = ConexaoBanco.conexao(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.execute();
        }
    }

    /**
     * The NF-e item, whose NCM, CEST and CFOP the migration seeds.
     */
    private static TNFe.InfNFe.Det item() throws Exception {
        return JAXBContext.newInstance(TNFe.class).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(NFE)), TNFe.class).getValue().getInfNFe().getDet().get(0);
    }

    @Test
    void cadastrosEEmpresa() throws Exception {
        CategoriaDAO categoriaDAO = new CategoriaDAO();
        String nome = "CATEGORIA " + System.nanoTime();
        assertTrue(categoriaDAO.inserir(new Categoria(0, nome)));
        Categoria categoria = categoriaDAO.listarFiltro(nome).get(0);
        categoria.setDescricao(nome + " B");
        assertTrue(categoriaDAO.alterar(categoria));
        assertEquals(nome + " B", categoriaDAO.get(String.valueOf(categoria.getCodigo())).getDescricao());

        sql("UPDATE OR INSERT INTO ANP (CODIGO, NOME) VALUES (210203001, 'GLP')");
        assertEquals("GLP", new AnpDAO().get("210203001").getDescricao());

        EmpresaDAO empresaDAO = new EmpresaDAO();
        Empresa empresa = empresaDAO.get("1");
        empresa.setCidadeIbge(new CidadeIbgeDAO().getPorNome("Joao Pessoa"));
        empresa.setComplemento(nome);
        assertTrue(empresaDAO.alterar(empresa));
        assertEquals(nome, empresaDAO.get("1").getComplemento());
        assertEquals("2507507", empresaDAO.get("1").getCidadeIbge().getCodigo_ibge());
    }

    @Test
    void clienteECrediario() {
        ClienteDAO clienteDAO = new ClienteDAO();
        Cliente cliente = new Cliente("CLIENTE " + System.nanoTime());
        cliente.setCnpj(String.valueOf(System.nanoTime() % 100000000000000L));
        cliente.setCidadeIbge(new CidadeIbge());
        cliente.setFone1("83999990000");
        cliente.setFone2("8332220000");
        cliente.setTipo("J");
        cliente.setAtivo("A");
        cliente.setEcliente("S");
        assertTrue(clienteDAO.inserirClienteJuridico(cliente));
        int codigo = clienteDAO.getUltimoIdCliente();
        assertEquals(cliente.getNome(), clienteDAO.getClientePorID(codigo).getNome());
        assertTrue(clienteDAO.existsCNPJ(cliente.getCnpj()));

        Crediario crediario = new Crediario();
        crediario.setUsuario(new UsuarioDAO().get("1"));
        crediario.setCliente(clienteDAO.getClientePorID(codigo));
        crediario.setSerie(1);
        crediario.setNumeracao(codigo);
        crediario.setPonto_venda(1);
        crediario.setData("2024-01-10");
        crediario.setData_vencimento("2024-02-10");
        crediario.setHora("10:00:00");
        crediario.setValor_total(new BigDecimal("100.00"));
        crediario.setValor_subtotal(BigDecimal.ZERO);
        crediario.setQuitada("N");
        CrediarioDAO crediarioDAO = new CrediarioDAO();
        assertTrue(crediarioDAO.inserir(crediario));
        assertTrue(crediarioDAO.alterarCrediarioDeCliente(codigo, codigo, 1, 1, new BigDecimal("40.00"), "N"));
        List<Crediario> pendentes = crediarioDAO.listarPorClientePendente(codigo);
        assertEquals(1, pendentes.size());
        assertEquals(new BigDecimal("40.00"), pendentes.get(0).getValor_subtotal());
        assertEquals(List.of("1.1", "2.1", "4.22", "6.1"), pendentes.get(0).getUsuario().getPerfilUsuario().getPermissoes());
    }

    @Test
    void itemDaNotaViraProduto() throws Exception {
        Produto p = new Produto().toProduto(item());
        assertEquals("AGUA MINERAL 500ML", p.getDescricao());
        assertEquals("22021000", p.getNcm().getNcm());
        assertEquals(300700, p.getCest().getCodigo());
        assertEquals(5405, p.getCfop().getCodigo());
        assertEquals(CodigoSituacaoTribuaria.I, p.getCst());
        assertEquals(new BigDecimal("2.346"), p.getPreco_compra());
    }

    @Test
    void produtoEstoqueEInventario() throws Exception {
        Produto p = new Produto().toProduto(item());
        p.setSaldo(new BigDecimal("4"));
        ProdutoEstoqueDAO estoqueDAO = new ProdutoEstoqueDAO();
        ProdutoDAO produtoDAO = new ProdutoDAO(estoqueDAO);
        assertTrue(produtoDAO.inserir(p));
        ProdutoEstoque estoque = new ProdutoEstoque();
        estoque.setCodigo_empresa(new EmpresaDAO().get("1"));
        estoque.setCodigo_produto(p);
        estoque.setSaldo(new BigDecimal("10"));
        estoque.setData_ultima_atualizacao(LocalDateTime.now());
        assertTrue(estoqueDAO.inserir(estoque));
        assertTrue(estoqueDAO.alterarSaldoProdutoEstoque(1, p.getCodigo(), new BigDecimal("3"), "-"));
        assertTrue(estoqueDAO.inserirRegistroMovimentacaoEstoque(p.getCodigo(), new BigDecimal("3"), "-"));

        Produto lido = produtoDAO.get(String.valueOf(p.getCodigo()));
        assertEquals("AGUA MINERAL 500ML", lido.getDescricao());
        assertEquals("0300700", lido.getCest().getCest());
        assertEquals(0, new BigDecimal("7").compareTo(lido.getSaldo()));
        assertEquals(p.getCodigo(), estoqueDAO.get(String.valueOf(p.getCodigo())).getCodigo_produto().getCodigo());

        assertTrue(estoqueDAO.insertProdutoEstoqueInventario());
        assertTrue(estoqueDAO.ajusteAutoEstoque(new BigDecimal("500.00"), "500"));
        assertEquals(500.0, estoqueDAO.totalTribAuto("500").doubleValue(), 0.1);
    }

    @Test
    void dashboard() throws Exception {
        sql("DELETE FROM NFCE WHERE EXTRACT(YEAR FROM DATA_EMISSAO) = 2001 OR CODIGO_NOTA_FISCAL = 2001999");
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001001, '2001-03-05', 10.50, 'A')");
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001002, '2001-03-20', 20.00, 'A')");
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001003, '2001-03-21', 99.00, 'C')");
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001004, '2001-05-02', 5.00, 'A')");
        DashboardDAO dashboardDAO = new DashboardDAO();
        List<FaturamentoDashboard> meses = dashboardDAO.faturamentoPorMes("2001");
        assertEquals(List.of(new FaturamentoDashboard(3, 30.5), new FaturamentoDashboard(5, 5.0)), meses);

        CardModel antes = dashboardDAO.getCardTotalVendasMes();
        sql("INSERT INTO NFCE (CODIGO_NOTA_FISCAL, DATA_EMISSAO, VALOR_TOTAL, STATUS) VALUES (2001999, CURRENT_DATE, 1.00, 'A')");
        int vendas = antes == null ? 0 : Integer.parseInt(antes.getValor());
        assertEquals(String.valueOf(vendas + 1), dashboardDAO.getCardTotalVendasMes().getValor());
    }

    @Test
    void importaTabelaIbpt(@TempDir Path pasta) throws Exception {
        Path arquivo = pasta.resolve("PB24.1.A.csv");
        Files.write(arquivo, List.of(
                "codigo;ex;tipo;descricao;nacionalfederal;importadosfederal;estadual;municipal;vigenciainicio;vigenciafim;chave;versao;fonte",
                "01012100;;0;Cavalos reprodutores;4.20;6.00;18.00;0.00;01/01/2024;31/03/2024;A1B2C3;24.1.A;IBPT",
                "22021000;;0;Águas minerais;13.45;15.45;18.00;0.00;01/01/2024;31/03/2024;A1B2C3;24.1.A;IBPT"));
        UtilsDAO utilsDAO = new UtilsDAO();
        assertTrue(utilsDAO.atualizarTabelaIBPT(arquivo.toString(), "PB"));
        List<Ibpt> tabela = new IbptDAO().listar();
        assertEquals(List.of("01012100", "22021000"), tabela.stream().map(Ibpt::getNcm).toList());
        assertEquals(new BigDecimal("13.45"), tabela.get(1).getAliq_nacional_federal());
        assertEquals("24.1.A", utilsDAO.getVersaoTabelaIBPT());
    }

    @Test
    void controleEnvioSped() throws Exception {
        sql("DELETE FROM CONTROLE_ENVIO_SPED");
        ControleEnvioSpedDAO envioSpedDAO = new ControleEnvioSpedDAO();
        assertFalse(envioSpedDAO.checaEnvioMes());
        assertTrue(envioSpedDAO.inserir());
        assertTrue(envioSpedDAO.checaEnvioMes());
    }

    @Test
    void erroDoBancoMostraErroGUI() throws Exception {
        AtomicBoolean inserido = new AtomicBoolean(true);
        // The description is longer than the column, so the insert fails in the database.
        Thread insercao = new Thread(() -> inserido.set(new CategoriaDAO().inserir(new Categoria(0, "X".repeat(100)))));
        insercao.start();
        ErroGUI erro = null;
        for (int i = 0; i < 100 && erro == null; i++) {
            Thread.sleep(100);
            erro = (ErroGUI) Arrays.stream(Window.getWindows()).filter(w -> w instanceof ErroGUI && w.isShowing()).findFirst().orElse(null);
        }
        assertNotNull(erro);
        assertEquals(Mensagem.ERRO_INSERIR.toString(), erro.getTitle());
        ErroGUI dialogo = erro;
        SwingUtilities.invokeAndWait(() -> dialogo.setVisible(false));
        insercao.join(10000);
        assertFalse(inserido.get());
    }
}

/*
 * Builds an EFD ICMS/IPI text file for a date range chosen in a dialog. confirmar empties the two
 * buffers and calls gerar, which reads everything through UtilsDAO and EmpresaDAO and emits blocks
 * 0, B, C, D, E, G, H, K, 1 and 9 in that order. Each line goes through registro, which appends a
 * pipe-delimited line to linhas and counts its type in contagem. abrirBloco and fecharBloco count
 * each block from line indexes, and block 9 turns contagem into its totals. verifica turns a null
 * DAO result into an exception, so confirmar writes linhas to disk only after gerar completes.
 */
package br.com.swconsultoria.efd.icms;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.beans.NFCE;
import br.com.ixtarex.classes.beans.NFCE_ITEM;
import br.com.ixtarex.classes.beans.Produto;
import br.com.ixtarex.classes.dao.EmpresaDAO;
import br.com.ixtarex.classes.dao.UtilsDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.selvitec.classes.beans.NFE;
import br.com.selvitec.classes.beans.NFE_ITEM;
import br.com.selvitec.classes.beans.NFE_ITEM_COMPRA;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Function;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class MainSPED extends JDialog {

    private final Properties prop;
    private final DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final DateTimeFormatter formatoSped = DateTimeFormatter.ofPattern("ddMMyyyy");
    /**
     * The output lines in file order, without line ends. confirmar empties the list before each
     * run, because gerar only appends.
     */
    private final List<String> linhas = new ArrayList<>();
    /**
     * Counts lines per record type, in the order each type first appears. Block 9 is built from
     * it, so the LinkedHashMap keeps those totals in record order.
     */
    private final Map<String, Integer> contagem = new LinkedHashMap<>();
    /**
     * Set by a successful confirmar and read by the button handler for its message.
     */
    private File arquivo;

    public MainSPED(Frame parent, Properties prop) {
        super(parent);
        this.prop = prop;
        initComponents();
        // Prefills the previous month: minusMonths moves a January run into December of the year
        // before, and lengthOfMonth gives 28, 29, 30 or 31 as the last day.
        LocalDate mesAnterior = LocalDate.now().minusMonths(1);
        dataInicio.setText(mesAnterior.withDayOfMonth(1).format(formato));
        dataFinal.setText(mesAnterior.withDayOfMonth(mesAnterior.lengthOfMonth()).format(formato));
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        painelPrincipal = new JPanel();
        lbDataInicio = new JLabel();
        dataInicio = new JFormattedTextField();
        lbDataFinal = new JLabel();
        dataFinal = new JFormattedTextField();
        btnConfirmar = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("SPED Fiscal");

        lbDataInicio.setText("Data inicial:");

        try {
            // The mask admits digits only. A partly filled field keeps its placeholder characters,
            // so LocalDate.parse in confirmar throws and the error dialog appears.
            dataInicio.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##/##/####")));
        } catch (ParseException ex) {
            ErrorController.getViewError(ex, "Erro ao criar os campos de data!").setVisible(true);
        }

        lbDataFinal.setText("Data final:");

        try {
            dataFinal.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##/##/####")));
        } catch (ParseException ex) {
            ErrorController.getViewError(ex, "Erro ao criar os campos de data!").setVisible(true);
        }

        btnConfirmar.setText("Confirmar");
        btnConfirmar.addActionListener(evt -> btnConfirmarActionPerformed(evt));

        GroupLayout painelPrincipalLayout = new GroupLayout(painelPrincipal);
        painelPrincipal.setLayout(painelPrincipalLayout);
        painelPrincipalLayout.setHorizontalGroup(
                painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelPrincipalLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lbDataInicio)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(dataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lbDataFinal)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(dataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(btnConfirmar)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelPrincipalLayout.setVerticalGroup(
                painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelPrincipalLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbDataInicio)
                                        .addComponent(dataInicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lbDataFinal)
                                        .addComponent(dataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnConfirmar))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
        setLocationRelativeTo(null);
    }

    private void btnConfirmarActionPerformed(ActionEvent evt) {
        if (confirmar()) {
            JOptionPane.showMessageDialog(this, "Arquivo do SPED Fiscal gerado:\n" + arquivo.getPath());
        }
    }

    /**
     * Escreve o arquivo da EFD ICMS/IPI do período em DominiosDocs, com o nome que a verificação
     * mensal do Main procura.
     *
     * @return true quando o arquivo do SPED Fiscal foi criado
     */
    public boolean confirmar() {
        try {
            LocalDate inicio = LocalDate.parse(dataInicio.getText(), formato);
            LocalDate fim = LocalDate.parse(dataFinal.getText(), formato);
            // Both buffers are emptied here; otherwise a second run in the same dialog would
            // append its lines and counts to those of the first run.
            linhas.clear();
            contagem.clear();
            gerar(inicio, fim);
            // Removes a backslash-separated Dominios\app part from the working directory. When the
            // path has no such part, the folder is made under the working directory itself.
            String particao = System.getProperty("user.dir").replace("\\Dominios\\app", "");
            arquivo = new File(particao + "/DominiosDocs/SPED_" + inicio.format(formatoSped) + "_" + fim.format(formatoSped) + ".txt");
            // mkdirs also creates any missing parent folders; a folder that cannot be made shows
            // up as the IOException from the write below.
            arquivo.getParentFile().mkdirs();
            // Lines are joined with CR LF, and the last line ends with it too. The bytes are
            // written as ISO-8859-1, so a character outside that set becomes a question mark.
            Files.write(arquivo.toPath(), (String.join("\r\n", linhas) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            return true;
        } catch (DateTimeParseException | IllegalStateException | IOException ex) {
            ErrorController.getViewError(ex, "Erro ao gerar o arquivo do SPED Fiscal!").setVisible(true);
            return false;
        }
    }

    private void gerar(LocalDate inicio, LocalDate fim) {
        UtilsDAO dao = new UtilsDAO();
        String ini = inicio.toString();
        String fin = fim.toString();
        Empresa empresa = verifica(new EmpresaDAO().get("1"));

        // Keyed by participant code, with suppliers added first and then clients. A participant
        // that is both keeps its first position, while the client object replaces the value.
        Map<Integer, Cliente> participantes = new LinkedHashMap<>();
        verifica(dao.listarFornecedorPorPeriodo(ini, fin)).forEach(c -> participantes.put(c.getCodigo(), c));
        verifica(dao.listarClientePorPeriodo(ini, fin)).forEach(c -> participantes.put(c.getCodigo(), c));
        List<Produto> inventario = verifica(dao.listarProdutoInventario());
        // Products moved in the period come first, then inventory products. A code found in both
        // keeps its first position and ends up holding the inventory object.
        Map<Integer, Produto> itens = new LinkedHashMap<>();
        verifica(dao.listarProdutoPorPeriodo(ini, fin)).forEach(p -> itens.put(p.getCodigo(), p));
        inventario.forEach(p -> itens.put(p.getCodigo(), p));
        // Unit descriptions keyed by symbol, taken from the period's units and then from each
        // listed product's unit, so every unit a 0200 or H010 line names also gets a 0190 line.
        Map<String, String> unidades = new LinkedHashMap<>();
        verifica(dao.listarUnidadePorPeriodo(ini, fin)).forEach(u -> unidades.put(u.getSimbolo(), u.getDescricao()));
        itens.values().forEach(p -> unidades.put(p.getUnidadeMedida().getSimbolo(), p.getUnidadeMedida().getDescricao()));

        // digitos strips the CNPJ punctuation, and verifica throws when the company has no city.
        registro("0000", "019", "0", inicio.format(formatoSped), fim.format(formatoSped), empresa.getRazao_social(), digitos(empresa.getCnpj()), "",
                empresa.getUf(), "", verifica(empresa.getCidadeIbge()).getCodigo_ibge(), "", "", "A", "1");
        registro("0001", "0");
        registro("0005", empresa.getNome_fantasia(), digitos(empresa.getCep()), empresa.getRua(), empresa.getNumero(), empresa.getComplemento(),
                empresa.getBairro(), digitos(empresa.getFone1()), "", empresa.getEmail());
        for (Cliente c : participantes.values()) {
            // The CPF is filled only when the CNPJ has no digits, so a participant carries at most
            // one document number.
            String cnpj = digitos(c.getCnpj());
            registro("0150", c.getCodigo(), c.getNome(), "01058", cnpj, cnpj.isEmpty() ? digitos(c.getCpf()) : "", c.getIe(), c.getCidadeIbge().getCodigo_ibge(),
                    "", c.getEndereco(), c.getNumero(), c.getComplemento(), c.getBairro());
        }
        unidades.forEach((unid, descr) -> registro("0190", unid, descr));
        for (Produto p : itens.values()) {
            registro("0200", p.getCodigo(), p.getDescricao(), "", "", p.getUnidadeMedida().getSimbolo(), "00", p.getNcm().getNcm(), "", "", "",
                    valor(p.getAliquota_percentual()), p.getCest().getCest());
        }
        // inicio 0 is the index of the 0000 line, since linhas was empty when gerar began, so the
        // count covers the whole block.
        fecharBloco("0", 0);

        vazio("B");

        List<NFE> compras = verifica(dao.listarNFePorPeriodo(ini, fin, true));
        List<NFE> nfes = verifica(dao.listarNFePorPeriodo(ini, fin, false));
        List<NFCE> nfces = verifica(dao.listarNFCePorPeriodo(ini, fin));
        // The C001 flag is 0 when any of the three lists holds a note, and 1 when all three are
        // empty.
        int blocoC = abrirBloco("C", !(compras.isEmpty() && nfes.isEmpty() && nfces.isEmpty()));
        BigDecimal creditos = BigDecimal.ZERO;
        for (NFE nfe : compras) {
            // The item lines for each note come from the DAO. The note's C100 amounts are sums of
            // these lines, with null values counted as zero.
            List<NFE_ITEM_COMPRA> c190 = verifica(dao.listarItensCompraPorNumeroNFe190(nfe.getNumero(), false));
            BigDecimal total = soma(c190, NFE_ITEM_COMPRA::getVlr_total);
            registro("C100", "0", "1", nfe.getCodigo_participante(), "55", "00", "", nfe.getNumero(), "", data(nfe.getData_emissao()), data(nfe.getData_emissao()),
                    valor(total), "0", valor(null), "", valor(total), "9", "", "", "", valor(soma(c190, NFE_ITEM_COMPRA::getIcms_bc)),
                    valor(soma(c190, NFE_ITEM_COMPRA::getIcms_vlr)), valor(soma(c190, NFE_ITEM_COMPRA::getIcms_st_bc)),
                    valor(soma(c190, NFE_ITEM_COMPRA::getIcms_st_vlr)), valor(soma(c190, NFE_ITEM_COMPRA::getIpi_vlr)), "", "", "", "");
            for (NFE_ITEM_COMPRA i : c190) {
                registro("C190", i.getIcms_cst(), i.getCodigo_cfop().getCfop(), valor(i.getIcms_perc()), valor(i.getVlr_total()), valor(i.getIcms_bc()),
                        valor(i.getIcms_vlr()), valor(i.getIcms_st_bc()), valor(i.getIcms_st_vlr()), valor(i.getRedBase()), valor(i.getIpi_vlr()), "");
            }
            // Only purchase ICMS adds to the credits that block E uses.
            creditos = creditos.add(soma(c190, NFE_ITEM_COMPRA::getIcms_vlr));
        }
        for (NFE nfe : nfes) {
            List<NFE_ITEM> c190 = verifica(dao.listarItensPorNumeroNFe190(nfe.getNumero()));
            BigDecimal total = soma(c190, NFE_ITEM::getVlr_total);
            // Issued notes report their totals but zero for every tax amount, in both C100 and
            // C190.
            registro("C100", "1", "0", nfe.getCodigo_participante(), "55", "00", "", nfe.getNumero(), "", data(nfe.getData_emissao()), data(nfe.getData_emissao()),
                    valor(total), "0", valor(null), "", valor(total), "9", "", "", "", valor(null), valor(null), valor(null), valor(null), valor(null), "", "", "", "");
            for (NFE_ITEM i : c190) {
                registro("C190", i.getIcms_cst(), i.getCodigo_cfop().getCfop(), valor(i.getIcms_perc()), valor(i.getVlr_total()), valor(null), valor(null),
                        valor(null), valor(null), valor(null), valor(null), "");
            }
        }
        for (NFCE nfce : nfces) {
            // NFC-e lines leave the participant empty and take their amounts from the NFCE record
            // itself rather than from sums of its items.
            registro("C100", "1", "0", "", "65", "00", nfce.getSerie_nfe(), nfce.getNumero_nfe(), nfce.getChave_nfe(), data(nfce.getData_emissao()),
                    data(nfce.getData_saida()), valor(nfce.getValor_total()), "0", valor(nfce.getValor_descontos()), "", valor(nfce.getValor_dinheiro()), "9",
                    "", "", "", valor(nfce.getIcms_bc()), valor(nfce.getIcms_vlr()), "", "", "", "", "", "", "");
            for (NFCE_ITEM i : verifica(dao.listarItensPorNumeroNFCe190(nfce.getNumero_nfe()))) {
                registro("C190", i.getIcms_cst(), i.getCodigo_cfop().getCfop(), valor(i.getIcms_perc()), valor(i.getVlr_total()), valor(null), valor(null),
                        valor(null), valor(null), valor(null), valor(null), "");
            }
        }
        fecharBloco("C", blocoC);

        vazio("D");

        // Debits here are the NFC-e ICMS only. Example: debits of 100,00 against credits of 130,00
        // give a saldo of -30,00, so both fields taking saldo.max(0) read 0,00 and the field
        // taking its negation reads 30,00. With credits of 70,00 those become 30,00, 30,00 and
        // 0,00.
        BigDecimal saldo = soma(nfces, NFCE::getIcms_vlr).subtract(creditos);
        int blocoE = abrirBloco("E", true);
        registro("E100", inicio.format(formatoSped), fim.format(formatoSped));
        registro("E110", valor(soma(nfces, NFCE::getIcms_vlr)), valor(null), valor(null), valor(null), valor(creditos), valor(null), valor(null), valor(null),
                valor(null), valor(saldo.max(BigDecimal.ZERO)), valor(null), valor(saldo.max(BigDecimal.ZERO)), valor(saldo.negate().max(BigDecimal.ZERO)), valor(null));
        fecharBloco("E", blocoE);

        vazio("G");

        // Block H is flagged and filled only when there is inventory; otherwise it holds just H001
        // and H990.
        int blocoH = abrirBloco("H", !inventario.isEmpty());
        if (!inventario.isEmpty()) {
            registro("H005", fim.format(formatoSped), valor(dao.getTotalInventario()), "01");
            for (Produto p : inventario) {
                // A product with no purchase price is valued at zero.
                BigDecimal preco = p.getPreco_compra() == null ? BigDecimal.ZERO : p.getPreco_compra();
                // Quantity keeps three decimals and the amounts keep two. Example: saldo 2.5 at
                // price 3.333 gives 2,500 and 3,33, and the total of 8.3325 is written as 8,33.
                registro("H010", p.getCodigo(), p.getUnidadeMedida().getSimbolo(), p.getSaldo().setScale(3, RoundingMode.HALF_UP).toPlainString().replace('.', ','),
                        valor(preco), valor(p.getSaldo().multiply(preco)), "0", "", "", "1", valor(null));
            }
        }
        fecharBloco("H", blocoH);

        vazio("K");

        NFCE cartoes = dao.getTotalCartoes(ini, fin);
        // Null credit or debit totals count as zero, so cards are reported only when credit plus
        // debit is positive.
        boolean comCartao = cartoes != null && soma(List.of(cartoes), NFCE::getValor_credito).add(soma(List.of(cartoes), NFCE::getValor_debito)).signum() > 0;
        int bloco1 = abrirBloco("1", true);
        // The seventh flag follows comCartao, which also decides whether a 1600 line comes next.
        registro("1010", "N", "N", "N", "N", "N", "N", comCartao ? "S" : "N", "N", "N", "N", "N", "N", "N");
        if (comCartao) {
            registro("1600", "", valor(cartoes.getValor_credito()), valor(cartoes.getValor_debito()));
        }
        fecharBloco("1", bloco1);

        int bloco9 = abrirBloco("9", true);
        // Iterates over a copy because each registro call below merges into contagem, and changing
        // that map while iterating it would throw ConcurrentModificationException.
        Map<String, Integer> tipos = new LinkedHashMap<>(contagem);
        // One 9900 line is written per entry: the n types counted so far, plus the 9900, 9990 and
        // 9999 entries added here, so the count is the size before adding plus 3. Example: 20
        // types give 23.
        tipos.put("9900", tipos.size() + 3);
        tipos.put("9990", 1);
        tipos.put("9999", 1);
        tipos.forEach((reg, qtd) -> registro("9900", reg, qtd));
        // bloco9 is the index of the 9001 line. Example: 9001 at index 100 followed by 23 lines of
        // 9900 makes the size 124, and 124 - 100 + 2 = 26 counts 9001, the 9900 lines, 9990 and
        // 9999.
        registro("9990", linhas.size() - bloco9 + 2);
        // Adds 1 for this 9999 line itself, so the value equals the file's total line count.
        registro("9999", linhas.size() + 1);
    }

    /**
     * Example: registro("0190", "UN", null) gives |0190|UN||. A pipe inside a value becomes a
     * space so it cannot split a field, and values are trimmed. The first argument must be the
     * record type, since it is the key counted in contagem.
     */
    private void registro(Object... campos) {
        StringBuilder linha = new StringBuilder("|");
        for (Object campo : campos) {
            linha.append(campo == null ? "" : campo.toString().replace('|', ' ').trim()).append('|');
        }
        linhas.add(linha.toString());
        contagem.merge(campos[0].toString(), 1, Integer::sum);
    }

    private int abrirBloco(String bloco, boolean comDados) {
        // Returns the index of the X001 line just written, which fecharBloco needs.
        registro(bloco + "001", comDados ? "0" : "1");
        return linhas.size() - 1;
    }

    private void fecharBloco(String bloco, int inicio) {
        // Counts from the X001 line to this X990 line inclusive: size - inicio lines already
        // exist, and the +1 is this line. Example: X001 at index 10 with 5 lines after it gives a
        // size of 16, so 16 - 10 + 1 = 7.
        registro(bloco + "990", linhas.size() - inicio + 1);
    }

    private void vazio(String bloco) {
        // An empty block is still written, as X001 with 1 and then X990 with 2.
        fecharBloco(bloco, abrirBloco(bloco, false));
    }

    private <T> T verifica(T dado) {
        // Turns a null DAO result into IllegalStateException, which confirmar catches, so the run
        // stops before the file is written.
        if (dado == null) {
            throw new IllegalStateException("Falha ao consultar os dados do SPED Fiscal");
        }
        return dado;
    }

    private <T> BigDecimal soma(List<T> lista, Function<T, BigDecimal> campo) {
        // Null values are skipped, and an empty list sums to zero.
        return lista.stream().map(campo).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private String valor(BigDecimal valor) {
        // Null counts as zero. Values are rounded HALF_UP to two places with a comma decimal, so
        // 1234.565 becomes 1234,57 and null becomes 0,00.
        return (valor == null ? BigDecimal.ZERO : valor).setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    private String data(String data) {
        // Takes the first ten characters as an ISO date, so a date-time text works too. Null gives
        // an empty field, and a shorter or differently ordered text throws.
        return data == null ? "" : LocalDate.parse(data.substring(0, 10)).format(formatoSped);
    }

    private String digitos(String texto) {
        // Keeps digits only, so 12.345-678 becomes 12345678; null gives an empty string.
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    private javax.swing.JPanel painelPrincipal;
    private javax.swing.JLabel lbDataInicio;
    private javax.swing.JFormattedTextField dataInicio;
    private javax.swing.JLabel lbDataFinal;
    private javax.swing.JFormattedTextField dataFinal;
    private javax.swing.JButton btnConfirmar;
}

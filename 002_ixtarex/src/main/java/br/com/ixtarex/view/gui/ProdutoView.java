/*
 * Maintains the product register: a table filtered by description sits above a grid of fields for
 * description, classification, prices, stock levels and tax codes, with Novo, Salvar and Excluir
 * buttons. The field produto is the shared state. Selecting a row loads that product and sets
 * produto, Novo clears produto and the form, and Salvar updates produto when it is set or inserts
 * a new bean when it is null. After a successful save or delete, the main company's stock row is
 * written or removed, the list is reloaded and the form is reset.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.beans.ANP;
import br.com.ixtarex.classes.beans.CEST;
import br.com.ixtarex.classes.beans.CFOP;
import br.com.ixtarex.classes.beans.CaracteristicasP;
import br.com.ixtarex.classes.beans.Categoria;
import br.com.ixtarex.classes.beans.Enquadramento;
import br.com.ixtarex.classes.beans.Marca;
import br.com.ixtarex.classes.beans.NCM;
import br.com.ixtarex.classes.beans.Produto;
import br.com.ixtarex.classes.beans.ProdutoEstoque;
import br.com.ixtarex.classes.beans.UnidadeMedida;
import br.com.ixtarex.classes.beans.enuns.CodigoCSTSimplesNacional;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoCofins;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoIpi;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoPis;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoTribuaria;
import br.com.ixtarex.classes.beans.enuns.Origem;
import br.com.ixtarex.classes.dao.AnpDAO;
import br.com.ixtarex.classes.dao.CategoriaDAO;
import br.com.ixtarex.classes.dao.CestDAO;
import br.com.ixtarex.classes.dao.CfopDAO;
import br.com.ixtarex.classes.dao.NcmDAO;
import br.com.ixtarex.classes.dao.ProdutoDAO;
import br.com.ixtarex.classes.dao.ProdutoEstoqueDAO;
import br.com.ixtarex.classes.dao.UtilsDAO;
import br.com.ixtarex.classes.tablemodel.ProdutoTableModel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;

public class ProdutoView extends JDialog {

    private final Main main;
    private final ProdutoEstoqueDAO produtoEstoqueDAO = new ProdutoEstoqueDAO();
    /**
     * ProdutoDAO is given the same ProdutoEstoqueDAO instance that this dialog uses for stock
     * rows.
     */
    private final ProdutoDAO produtoDAO = new ProdutoDAO(produtoEstoqueDAO);
    private final ProdutoTableModel tableModel = new ProdutoTableModel();
    /**
     * The product chosen in the list; null while a new one is being typed.
     */
    private Produto produto;

    /**
     * The combos are filled inside initComponents, before novo runs, so novo can select their
     * first items. listar runs while the filter field is still empty.
     */
    public ProdutoView(Frame parent, boolean modal, Main main) {
        super(parent, modal);
        this.main = main;
        initComponents();
        listar();
        novo();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lbFiltro = new JLabel();
        txtFiltro = new JTextField();
        btnFiltrar = new JButton();
        jScrollPane1 = new JScrollPane();
        tabela = new JTable();
        painelDados = new JPanel();
        txtDescricao = new JTextField();
        cbCategoria = new JComboBox<>();
        cbMarca = new JComboBox<>();
        cbUnidade = new JComboBox<>();
        txtPrecoCompra = new JTextField();
        txtMarkupVenda = new JTextField();
        txtMarkupMinimo = new JTextField();
        txtPrecoVenda = new JTextField();
        txtPrecoMinimoVenda = new JTextField();
        txtPeso = new JTextField();
        txtEstoIdeal = new JTextField();
        txtEstoMinimo = new JTextField();
        txtSaldo = new JTextField();
        txtNcm = new JTextField();
        txtCest = new JTextField();
        txtCfop = new JTextField();
        cbAnp = new JComboBox<>();
        cbOrigem = new JComboBox<>();
        cbCst = new JComboBox<>();
        cbCsosn = new JComboBox<>();
        txtAliquota = new JTextField();
        txtFcp = new JTextField();
        txtMva = new JTextField();
        txtRedBC = new JTextField();
        txtRedBCST = new JTextField();
        txtDiferimento = new JTextField();
        cbCstPis = new JComboBox<>();
        txtPis = new JTextField();
        cbCstCofins = new JComboBox<>();
        txtCofins = new JTextField();
        cbCstIpi = new JComboBox<>();
        txtIpi = new JTextField();
        cbEnquadramento = new JComboBox<>();
        ckAtivo = new JCheckBox();
        ckAlertaSaldo = new JCheckBox();
        ckAuditoria = new JCheckBox();
        ckUsaBalanca = new JCheckBox();
        ckServico = new JCheckBox();
        ckProprio = new JCheckBox();
        btnNovo = new JButton();
        btnSalvar = new JButton();
        btnExcluir = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Produtos");

        lbFiltro.setText("Descrição:");

        btnFiltrar.setText("Filtrar");
        btnFiltrar.addActionListener(this::btnFiltrarActionPerformed);

        tabela.setModel(tableModel);
        tabela.getSelectionModel().addListSelectionListener(this::tabelaValueChanged);
        jScrollPane1.setViewportView(tabela);

        // Combo contents are read once, while the dialog is built. Records created later appear
        // only in a dialog built after that.
        cbCategoria.setModel(new DefaultComboBoxModel<>(new CategoriaDAO().listar().toArray(new Categoria[0])));
        cbMarca.setModel(new DefaultComboBoxModel<>(produtoDAO.listarMarcas().toArray(new Marca[0])));
        cbUnidade.setModel(new DefaultComboBoxModel<>(produtoDAO.listarUnidades().toArray(new UnidadeMedida[0])));
        List<ANP> anps = new AnpDAO().listar();
        // Puts a blank ANP entry at index 0. novo selects index 0, so a new product starts with
        // that blank entry instead of a real ANP.
        anps.add(0, new ANP());
        cbAnp.setModel(new DefaultComboBoxModel<>(anps.toArray(new ANP[0])));
        // The tax combos hold the enums' Integer codes, not the constants. btnSalvar maps a code
        // back with getByCodigo and carregar selects it with getCodigo, so both directions depend
        // on the same codes.
        cbOrigem.setModel(new DefaultComboBoxModel<>(Arrays.stream(Origem.values()).map(Origem::getCodigo).toArray(Integer[]::new)));
        cbCst.setModel(new DefaultComboBoxModel<>(Arrays.stream(CodigoSituacaoTribuaria.values()).map(CodigoSituacaoTribuaria::getCodigo).toArray(Integer[]::new)));
        cbCsosn.setModel(new DefaultComboBoxModel<>(Arrays.stream(CodigoCSTSimplesNacional.values()).map(CodigoCSTSimplesNacional::getCodigo).toArray(Integer[]::new)));
        cbCstPis.setModel(new DefaultComboBoxModel<>(Arrays.stream(CodigoSituacaoPis.values()).map(CodigoSituacaoPis::getCodigo).toArray(Integer[]::new)));
        cbCstCofins.setModel(new DefaultComboBoxModel<>(Arrays.stream(CodigoSituacaoCofins.values()).map(CodigoSituacaoCofins::getCodigo).toArray(Integer[]::new)));
        cbCstIpi.setModel(new DefaultComboBoxModel<>(Arrays.stream(CodigoSituacaoIpi.values()).map(CodigoSituacaoIpi::getCodigo).toArray(Integer[]::new)));

        // Names of the register and tax beans (category, brand, ANP, IPI framing) and unit symbols.
        DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
            // A CaracteristicasP shows its description and a UnidadeMedida shows its symbol. Any
            // other value, including null, is passed unchanged to the default rendering.
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Object texto = value instanceof CaracteristicasP c ? c.getDescricao() : value instanceof UnidadeMedida u ? u.getSimbolo() : value;
                return super.getListCellRendererComponent(list, texto, index, isSelected, cellHasFocus);
            }
        };
        cbCategoria.setRenderer(renderer);
        cbMarca.setRenderer(renderer);
        cbUnidade.setRenderer(renderer);
        cbAnp.setRenderer(renderer);
        cbEnquadramento.setRenderer(renderer);

        // Selecting a CST IPI replaces the list in cbEnquadramento. JComboBox fires this action
        // even when the selected item does not change, so novo's setSelectedIndex(0) also reloads
        // the list.
        cbCstIpi.addActionListener(this::cbCstIpiActionPerformed);

        ckAtivo.setText("Ativo");
        ckAlertaSaldo.setText("Alerta de saldo");
        ckAuditoria.setText("Auditoria");
        ckUsaBalanca.setText("Usa balança");
        ckServico.setText("Serviço");
        ckProprio.setText("Próprio");

        // Zero rows with eight columns makes the grid add rows as needed, four label-field pairs
        // per row. The add order below fixes each widget's cell, and novo walks the components in
        // this same order.
        painelDados.setLayout(new GridLayout(0, 8, 6, 4));
        painelDados.add(new JLabel("Descrição"));
        painelDados.add(txtDescricao);
        painelDados.add(new JLabel("Categoria"));
        painelDados.add(cbCategoria);
        painelDados.add(new JLabel("Marca"));
        painelDados.add(cbMarca);
        painelDados.add(new JLabel("Unidade"));
        painelDados.add(cbUnidade);
        painelDados.add(new JLabel("Preço de compra"));
        painelDados.add(txtPrecoCompra);
        painelDados.add(new JLabel("Markup de venda %"));
        painelDados.add(txtMarkupVenda);
        painelDados.add(new JLabel("Markup mínimo %"));
        painelDados.add(txtMarkupMinimo);
        painelDados.add(new JLabel("Preço de venda"));
        painelDados.add(txtPrecoVenda);
        painelDados.add(new JLabel("Preço mínimo"));
        painelDados.add(txtPrecoMinimoVenda);
        painelDados.add(new JLabel("Peso"));
        painelDados.add(txtPeso);
        painelDados.add(new JLabel("Estoque ideal"));
        painelDados.add(txtEstoIdeal);
        painelDados.add(new JLabel("Estoque mínimo"));
        painelDados.add(txtEstoMinimo);
        painelDados.add(new JLabel("Saldo"));
        painelDados.add(txtSaldo);
        painelDados.add(new JLabel("NCM"));
        painelDados.add(txtNcm);
        painelDados.add(new JLabel("CEST"));
        painelDados.add(txtCest);
        painelDados.add(new JLabel("CFOP"));
        painelDados.add(txtCfop);
        painelDados.add(new JLabel("ANP"));
        painelDados.add(cbAnp);
        painelDados.add(new JLabel("Origem"));
        painelDados.add(cbOrigem);
        painelDados.add(new JLabel("CST ICMS"));
        painelDados.add(cbCst);
        painelDados.add(new JLabel("CSOSN"));
        painelDados.add(cbCsosn);
        painelDados.add(new JLabel("Alíquota ICMS %"));
        painelDados.add(txtAliquota);
        painelDados.add(new JLabel("FCP %"));
        painelDados.add(txtFcp);
        painelDados.add(new JLabel("MVA %"));
        painelDados.add(txtMva);
        painelDados.add(new JLabel("Redução BC %"));
        painelDados.add(txtRedBC);
        painelDados.add(new JLabel("Redução BC ST %"));
        painelDados.add(txtRedBCST);
        painelDados.add(new JLabel("Diferimento %"));
        painelDados.add(txtDiferimento);
        painelDados.add(new JLabel("CST PIS"));
        painelDados.add(cbCstPis);
        painelDados.add(new JLabel("PIS %"));
        painelDados.add(txtPis);
        painelDados.add(new JLabel("CST COFINS"));
        painelDados.add(cbCstCofins);
        painelDados.add(new JLabel("COFINS %"));
        painelDados.add(txtCofins);
        painelDados.add(new JLabel("CST IPI"));
        painelDados.add(cbCstIpi);
        painelDados.add(new JLabel("IPI %"));
        painelDados.add(txtIpi);
        painelDados.add(new JLabel("Enquadramento IPI"));
        painelDados.add(cbEnquadramento);
        painelDados.add(ckAtivo);
        painelDados.add(ckAlertaSaldo);
        painelDados.add(ckAuditoria);
        painelDados.add(ckUsaBalanca);
        painelDados.add(ckServico);
        painelDados.add(ckProprio);

        btnNovo.setText("Novo");
        btnNovo.addActionListener(this::btnNovoActionPerformed);

        btnSalvar.setText("Salvar");
        btnSalvar.addActionListener(this::btnSalvarActionPerformed);

        btnExcluir.setText("Excluir");
        btnExcluir.addActionListener(this::btnExcluirActionPerformed);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(lbFiltro)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(txtFiltro)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnFiltrar))
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 1250, Short.MAX_VALUE)
                                        .addComponent(painelDados, 0, 1250, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(btnNovo)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnSalvar)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnExcluir)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lbFiltro)
                                        .addComponent(txtFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnFiltrar))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(painelDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btnNovo)
                                        .addComponent(btnSalvar)
                                        .addComponent(btnExcluir))
                                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    private void btnFiltrarActionPerformed(ActionEvent evt) {
        listar();
    }

    private void tabelaValueChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting() && tabela.getSelectedRow() >= 0) {
            carregar(tableModel.getList().get(tabela.getSelectedRow()));
        }
    }

    /**
     * The IPI framings offered are those the database allows for the chosen CST IPI.
     */
    private void cbCstIpiActionPerformed(ActionEvent evt) {
        // %02d pads the code to two digits before the lookup: 0 becomes "00" and 50 stays "50".
        List<Enquadramento> lista = new UtilsDAO().listarEnquadramento(String.format("%02d", (Integer) cbCstIpi.getSelectedItem()));
        cbEnquadramento.setModel(new DefaultComboBoxModel<>(lista.toArray(new Enquadramento[0])));
    }

    private void btnNovoActionPerformed(ActionEvent evt) {
        novo();
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        // The typed codes are looked up first. The check below reads fields of the returned beans,
        // so it relies on each lookup returning a bean even when the code is not found, marked by
        // a null NCM or a zero code.
        NCM ncm = new NcmDAO().getNcm(txtNcm.getText().trim());
        CEST cest = new CestDAO().getCest(txtCest.getText().trim());
        CFOP cfop = new CfopDAO().getCfop(txtCfop.getText().trim());
        // Nothing is written unless the description has text other than blanks and all three codes
        // were found. The user is told what is missing and the form is kept as typed.
        if (txtDescricao.getText().isBlank() || ncm.getNcm() == null || cest.getCodigo() == 0 || cfop.getCodigo() == 0) {
            JOptionPane.showMessageDialog(this, "Informe a descrição e NCM, CEST e CFOP cadastrados.");
            return;
        }
        // Editing reuses the loaded bean, so its codigo is kept for alterar. A new bean is created
        // only when produto is null.
        Produto p = produto != null ? produto : new Produto();
        // All numbers are parsed before the description, the combos and the flags are set. The
        // first bad field stops the save, but the setters that already ran keep their new values
        // on the bean.
        try {
            p.setPreco_compra(valor(txtPrecoCompra));
            p.setMarkup_venda(valor(txtMarkupVenda));
            p.setMarkup_minimo(valor(txtMarkupMinimo));
            p.setPreco_venda(valor(txtPrecoVenda));
            p.setPreco_minimo_venda(valor(txtPrecoMinimoVenda));
            p.setPeso(valor(txtPeso));
            p.setEsto_ideal(valor(txtEstoIdeal));
            p.setEsto_minimo(valor(txtEstoMinimo));
            p.setSaldo(valor(txtSaldo));
            p.setAliquota_percentual(valor(txtAliquota));
            p.setFcp_percentual(valor(txtFcp));
            p.setMva_percentual(valor(txtMva));
            p.setRedBC(valor(txtRedBC));
            p.setRedBCST(valor(txtRedBCST));
            p.setDiferimento(valor(txtDiferimento));
            p.setPis_percentual(valor(txtPis));
            p.setCofins_percentual(valor(txtCofins));
            p.setIpi_percentual(valor(txtIpi));
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Valor numérico inválido.");
            return;
        }
        p.setDescricao(txtDescricao.getText().trim());
        p.setCategoria((Categoria) cbCategoria.getSelectedItem());
        p.setMarca((Marca) cbMarca.getSelectedItem());
        p.setUnidadeMedida((UnidadeMedida) cbUnidade.getSelectedItem());
        p.setNcm(ncm);
        p.setCest(cest);
        p.setCfop(cfop);
        p.setAnp((ANP) cbAnp.getSelectedItem());
        p.setOrigem(Origem.getByCodigo((Integer) cbOrigem.getSelectedItem()));
        p.setCst(CodigoSituacaoTribuaria.getByCodigo((Integer) cbCst.getSelectedItem()));
        p.setCstSimplesNacional(CodigoCSTSimplesNacional.getByCodigo((Integer) cbCsosn.getSelectedItem()));
        p.setCstPis(CodigoSituacaoPis.getByCodigo((Integer) cbCstPis.getSelectedItem()));
        p.setCstCofins(CodigoSituacaoCofins.getByCodigo((Integer) cbCstCofins.getSelectedItem()));
        p.setCstIPI(CodigoSituacaoIpi.getByCodigo((Integer) cbCstIpi.getSelectedItem()));
        // No framing is stored as code 0 when the database holds none for the CST IPI.
        p.setEnquadramentoIPI(cbEnquadramento.getSelectedItem() != null ? (Enquadramento) cbEnquadramento.getSelectedItem() : new Enquadramento());
        p.setSituacao(ckAtivo.isSelected() ? "A" : "I");
        p.setAlertasaldo(ckAlertaSaldo.isSelected() ? "S" : "N");
        p.setAuditoria(ckAuditoria.isSelected() ? "S" : "N");
        p.setUsaBalanca(ckUsaBalanca.isSelected() ? "S" : "N");
        p.seteServico(ckServico.isSelected() ? "S" : "N");
        p.seteProprio(ckProprio.isSelected() ? "S" : "N");
        // Stock is written only when alterar or inserir returns true. The stock lookup below uses
        // p.getCodigo right after inserir, so a new product needs its code set on p by then.
        if (produto != null ? produtoDAO.alterar(p) : produtoDAO.inserir(p)) {
            ProdutoEstoque estoque = new ProdutoEstoque();
            estoque.setCodigo_empresa(main.getEmpresaPrincipal());
            estoque.setCodigo_produto(p);
            estoque.setSaldo(p.getSaldo());
            estoque.setData_ultima_atualizacao(LocalDateTime.now());
            // A null saldo means the main company has no stock row for this product yet, so one is
            // inserted. Otherwise the existing row is updated with the form's saldo and the
            // current time.
            if (produtoEstoqueDAO.getSaldoProdutoEstoque(main.getEmpresaPrincipal().getCodigo(), p.getCodigo()) == null) {
                produtoEstoqueDAO.inserir(estoque);
            } else {
                produtoEstoqueDAO.alterar(estoque);
            }
            // listar keeps the current filter text. novo clears produto, so the next Salvar
            // inserts a new product.
            listar();
            novo();
        }
    }

    private void btnExcluirActionPerformed(ActionEvent evt) {
        // The conditions short-circuit in order. Without a loaded product no question is asked,
        // the product is deleted only after a Yes, and the stock row is deleted only when the
        // product delete returns true. Both deletes take the code as text.
        if (produto != null && JOptionPane.showConfirmDialog(this, "Excluir o produto " + produto.getDescricao() + "?", "Produtos",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION && produtoDAO.excluir(String.valueOf(produto.getCodigo()))) {
            produtoEstoqueDAO.excluir(String.valueOf(produto.getCodigo()));
            listar();
            novo();
        }
    }

    /**
     * Replaces the table contents with the products matching the trimmed filter text. It runs at
     * construction, from the Filtrar button, and after each successful save or delete.
     */
    private void listar() {
        tableModel.addList(produtoDAO.listarFiltro(txtFiltro.getText().trim()));
    }

    private void novo() {
        produto = null;
        // Walks painelDados in add order, so cbCstIpi is selected, reloading cbEnquadramento
        // through its listener, before cbEnquadramento is reached. Combos with no items, such as
        // an empty framing list, are skipped because setSelectedIndex(0) would throw. txtFiltro is
        // outside the panel and keeps its text. The table selection is not cleared, so clicking
        // the row that is still selected raises no event.
        for (Component c : painelDados.getComponents()) {
            if (c instanceof JTextField campo) {
                campo.setText("");
            } else if (c instanceof JComboBox<?> combo && combo.getItemCount() > 0) {
                combo.setSelectedIndex(0);
            } else if (c instanceof JCheckBox check) {
                // Only Ativo starts checked, so a new product is saved with situation A unless the
                // user unchecks it.
                check.setSelected(check == ckAtivo);
            }
        }
    }

    /**
     * Sets produto first, so a later Salvar updates this same bean. The product must carry its
     * NCM, CEST, CFOP and every tax enum, since each is dereferenced below and a null one throws.
     */
    private void carregar(Produto p) {
        produto = p;
        txtDescricao.setText(p.getDescricao());
        // A non-editable JComboBox selects an item only when it equals an entry in its list. A
        // bean that matches none leaves the previous selection in place.
        cbCategoria.setSelectedItem(p.getCategoria());
        cbMarca.setSelectedItem(p.getMarca());
        cbUnidade.setSelectedItem(p.getUnidadeMedida());
        txtPrecoCompra.setText(texto(p.getPreco_compra()));
        txtMarkupVenda.setText(texto(p.getMarkup_venda()));
        txtMarkupMinimo.setText(texto(p.getMarkup_minimo()));
        txtPrecoVenda.setText(texto(p.getPreco_venda()));
        txtPrecoMinimoVenda.setText(texto(p.getPreco_minimo_venda()));
        txtPeso.setText(texto(p.getPeso()));
        txtEstoIdeal.setText(texto(p.getEsto_ideal()));
        txtEstoMinimo.setText(texto(p.getEsto_minimo()));
        txtSaldo.setText(texto(p.getSaldo()));
        txtNcm.setText(p.getNcm().getNcm());
        txtCest.setText(p.getCest().getCest());
        txtCfop.setText(p.getCfop().getCfop());
        cbAnp.setSelectedItem(p.getAnp());
        // The tax combos hold Integers, so the enum's code is selected and matched through
        // Integer.equals.
        cbOrigem.setSelectedItem(p.getOrigem().getCodigo());
        cbCst.setSelectedItem(p.getCst().getCodigo());
        cbCsosn.setSelectedItem(p.getCstSimplesNacional().getCodigo());
        txtAliquota.setText(texto(p.getAliquota_percentual()));
        txtFcp.setText(texto(p.getFcp_percentual()));
        txtMva.setText(texto(p.getMva_percentual()));
        txtRedBC.setText(texto(p.getRedBC()));
        txtRedBCST.setText(texto(p.getRedBCST()));
        txtDiferimento.setText(texto(p.getDiferimento()));
        cbCstPis.setSelectedItem(p.getCstPis().getCodigo());
        txtPis.setText(texto(p.getPis_percentual()));
        cbCstCofins.setSelectedItem(p.getCstCofins().getCodigo());
        txtCofins.setText(texto(p.getCofins_percentual()));
        // Must come before cbEnquadramento. Selecting the CST IPI reloads the framing list, and in
        // the reverse order the stored framing would be selected in the old list and then
        // replaced.
        cbCstIpi.setSelectedItem(p.getCstIPI().getCodigo());
        txtIpi.setText(texto(p.getIpi_percentual()));
        cbEnquadramento.setSelectedItem(p.getEnquadramentoIPI());
        ckAtivo.setSelected("A".equals(p.getSituacao()));
        ckAlertaSaldo.setSelected("S".equals(p.getAlertasaldo()));
        ckAuditoria.setSelected("S".equals(p.getAuditoria()));
        ckUsaBalanca.setSelected("S".equals(p.getUsaBalanca()));
        ckServico.setSelected("S".equals(p.geteServico()));
        ckProprio.setSelected("S".equals(p.geteProprio()));
    }

    /**
     * A blank field is zero; a decimal comma is accepted.
     */
    private BigDecimal valor(JTextField campo) {
        // Only commas are replaced. "12,5" gives 12.5, but "1.234,50" becomes "1.234.50", which
        // throws NumberFormatException, and btnSalvarActionPerformed catches it and reports an
        // invalid number.
        return campo.getText().isBlank() ? BigDecimal.ZERO : new BigDecimal(campo.getText().trim().replace(",", "."));
    }

    private String texto(BigDecimal valor) {
        // toPlainString avoids exponent notation, so 1E+3 is shown as 1000. A null value shows an
        // empty field, which valor reads back as zero.
        return valor != null ? valor.toPlainString() : "";
    }

    private javax.swing.JButton btnExcluir;
    private javax.swing.JButton btnFiltrar;
    private javax.swing.JButton btnNovo;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JComboBox<ANP> cbAnp;
    private javax.swing.JComboBox<Categoria> cbCategoria;
    private javax.swing.JComboBox<Integer> cbCsosn;
    private javax.swing.JComboBox<Integer> cbCst;
    private javax.swing.JComboBox<Integer> cbCstCofins;
    private javax.swing.JComboBox<Integer> cbCstIpi;
    private javax.swing.JComboBox<Integer> cbCstPis;
    private javax.swing.JComboBox<Enquadramento> cbEnquadramento;
    private javax.swing.JComboBox<Marca> cbMarca;
    private javax.swing.JComboBox<Integer> cbOrigem;
    private javax.swing.JComboBox<UnidadeMedida> cbUnidade;
    private javax.swing.JCheckBox ckAlertaSaldo;
    private javax.swing.JCheckBox ckAtivo;
    private javax.swing.JCheckBox ckAuditoria;
    private javax.swing.JCheckBox ckProprio;
    private javax.swing.JCheckBox ckServico;
    private javax.swing.JCheckBox ckUsaBalanca;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lbFiltro;
    private javax.swing.JPanel painelDados;
    private javax.swing.JTable tabela;
    private javax.swing.JTextField txtAliquota;
    private javax.swing.JTextField txtCest;
    private javax.swing.JTextField txtCfop;
    private javax.swing.JTextField txtCofins;
    private javax.swing.JTextField txtDescricao;
    private javax.swing.JTextField txtDiferimento;
    private javax.swing.JTextField txtEstoIdeal;
    private javax.swing.JTextField txtEstoMinimo;
    private javax.swing.JTextField txtFcp;
    private javax.swing.JTextField txtFiltro;
    private javax.swing.JTextField txtIpi;
    private javax.swing.JTextField txtMarkupVenda;
    private javax.swing.JTextField txtMarkupMinimo;
    private javax.swing.JTextField txtMva;
    private javax.swing.JTextField txtNcm;
    private javax.swing.JTextField txtPeso;
    private javax.swing.JTextField txtPis;
    private javax.swing.JTextField txtPrecoCompra;
    private javax.swing.JTextField txtPrecoMinimoVenda;
    private javax.swing.JTextField txtPrecoVenda;
    private javax.swing.JTextField txtRedBC;
    private javax.swing.JTextField txtRedBCST;
    private javax.swing.JTextField txtSaldo;
}

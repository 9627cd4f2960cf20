/*
 * Lists the saved purchase notes in a read-only table and imports new notes from XML files. The
 * import button opens a file chooser. importarNFe then reads the file through the envinfe classes,
 * finds or registers the supplier and each product, builds an NFE_COMPRA with one NFE_ITEM_COMPRA
 * per item and hands it to NFeCompraDAO. listarNotas then rebuilds the table. The constructor
 * fills the table once, and closing the window hands null to Main's setDocumentoView.
 */
package br.com.selvitec.view.gui;

import br.com.ixtarex.classes.beans.CidadeIbge;
import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.Produto;
import br.com.ixtarex.classes.dao.CidadeIbgeDAO;
import br.com.ixtarex.classes.dao.ClienteDAO;
import br.com.ixtarex.classes.dao.NFeCompraDAO;
import br.com.ixtarex.classes.dao.ProdutoDAO;
import br.com.ixtarex.classes.dao.ProdutoEstoqueDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.view.gui.Main;
import br.com.selvitec.classes.beans.NFE_COMPRA;
import br.com.selvitec.classes.beans.NFE_ITEM_COMPRA;
import br.com.selvitec.envinfe.TNFe;
import br.com.selvitec.envinfe.TNfeProc;
import br.com.valdevio.util.TransformXmlUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

/**
 * Documentos Fiscais: imports purchase NF-e files (supplier, products, note and items) and lists
 * the imported notes.
 */
public class DocumentoView extends JFrame {

    /**
     * The owner window; closing this view passes null to its setDocumentoView.
     */
    private final Main main;

    public DocumentoView(Main main) {
        this.main = main;
        initComponents();
        // Fills the table at once, so the window opens already showing the saved notes.
        listarNotas();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lbTitulo = new javax.swing.JLabel();
        btImportar = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tbNotas = new javax.swing.JTable();

        // DISPOSE_ON_CLOSE is what makes windowClosed fire, and formWindowClosed runs through it;
        // a window that is only hidden never sends that event.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Documentos Fiscais");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        lbTitulo.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lbTitulo.setText("Notas de compra importadas");

        btImportar.setText("Importar NF-e");
        btImportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btImportarActionPerformed(evt);
            }
        });

        tbNotas.setModel(new DefaultTableModel(
            new Object [][] {},
            new String [] {"Número", "Fornecedor", "CNPJ", "Digitação"}
        ) {
            // The table is for display only, so no cell can be edited.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        jScrollPane1.setViewportView(tbNotas);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lbTitulo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btImportar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbTitulo)
                    .addComponent(btImportar))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    private void formWindowClosed(WindowEvent evt) {
        main.setDocumentoView(null);
    }

    private void btImportarActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser seletor = new JFileChooser();
        seletor.setFileFilter(new FileNameExtensionFilter("NF-e (*.xml)", "xml"));
        // Only an approved choice starts an import. importarNFe catches its own errors, so the
        // table is reloaded after every import attempt.
        if (seletor.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            importarNFe(seletor.getSelectedFile());
            listarNotas();
        }
    }

    /**
     * Reads a bare NFe file or the authorised nfeProc one. Registers the issuer as a supplier unless
     * its CNPJ is already one, registers each item as a product unless one with the same description
     * exists, then records the note and its items with the values and taxes the note gives them.
     * The DAOs show their own errors; anything else goes to the error dialog here.
     */
    private void importarNFe(File arquivo) {
        try {
            // Files.readString decodes the file as UTF-8. The same text is then read both as a
            // bare NFe and as nfeProc, and the reading whose infNFe is set is kept, with the bare
            // reading checked first.
            String xml = Files.readString(arquivo.toPath());
            TNFe nfe = TransformXmlUtil.unmarshal(TNFe.class, xml);
            TNFe autorizada = TransformXmlUtil.unmarshal(TNfeProc.class, xml).getNFe();
            if (nfe.getInfNFe() == null && autorizada != null) {
                nfe = autorizada;
            }
            // Neither reading found infNFe, so the JAXBException carries the file name to the
            // error dialog through the catch below.
            if (nfe.getInfNFe() == null) {
                throw new JAXBException("O arquivo não é uma NF-e: " + arquivo.getName());
            }
            TNFe.InfNFe.Emit emit = nfe.getInfNFe().getEmit();
            ClienteDAO clienteDAO = new ClienteDAO();
            Cliente fornecedor = clienteDAO.getFornecedorPorCNPJ(emit.getCNPJ());
            // Three results are handled: null ends the import, a supplier with codigo 0 is filled
            // from the issuer data and inserted, and any other codigo is reused as it is.
            if (fornecedor != null && fornecedor.getCodigo() == 0) {
                TNFe.InfNFe.Emit.EnderEmit ender = emit.getEnderEmit();
                CidadeIbge cidade = new CidadeIbgeDAO().getPorNome(ender.getXMun());
                Cliente novo = new Cliente(emit.getXNome());
                novo.setRazao(emit.getXNome());
                novo.setCnpj(emit.getCNPJ());
                novo.setIe(emit.getIE());
                novo.setCep(ender.getCEP());
                novo.setEndereco(ender.getXLgr());
                novo.setNumero(ender.getNro());
                novo.setBairro(ender.getXBairro());
                novo.setUf(ender.getUF());
                // A city that is not found by that name still gets an empty CidadeIbge, so the new
                // supplier never has a null city.
                novo.setCidadeIbge(cidade != null ? cidade : new CidadeIbge());
                // Like fone2, a note without a phone gets a blank DDD, which the readers can cut.
                novo.setFone1(ender.getFone() != null ? ender.getFone() : "  ");
                novo.setTipo("J");
                novo.setAtivo("A");
                // Of the four role flags, only efornecedor is S.
                novo.setEcliente("N");
                novo.setEfuncionario("N");
                novo.setEfornecedor("S");
                novo.setEtransportador("N");
                // After a successful insert the supplier is read back by CNPJ, so the note points
                // at the stored record rather than at novo. A failed insert gives null and ends
                // the import below.
                fornecedor = clienteDAO.inserirFornecedorNota(novo) ? clienteDAO.getFornecedorPorCNPJ(emit.getCNPJ()) : null;
            }
            if (fornecedor == null) {
                return;
            }

            ProdutoDAO produtoDAO = new ProdutoDAO(new ProdutoEstoqueDAO());
            // The product list is read once and extended with each product inserted here, so two
            // items of one note with the same description create only one product.
            List<Produto> produtos = produtoDAO.listar();
            NFE_COMPRA nota = new NFE_COMPRA();
            // nNF is parsed before any product or the note is saved, so a non-numeric value stops
            // the import here through the catch; a supplier created above stays saved.
            nota.setNumero_nfe(Integer.parseInt(nfe.getInfNFe().getIde().getNNF()));
            nota.setFornecedor(fornecedor);
            // The entry date is the day of the import, not the note's issue date.
            nota.setData_digitacao(LocalDate.now());
            for (TNFe.InfNFe.Det det : nfe.getInfNFe().getDet()) {
                Produto p = new Produto().toProduto(det);
                Produto produto = produtos.stream().filter(e -> p.getDescricao().equals(e.getDescricao())).findFirst().orElse(p);
                // orElse(p) returns p itself when no product has the same description, so the
                // identity test tells a new product apart from an existing one.
                if (produto == p) {
                    p.setFornecedor(fornecedor);
                    // When a product insert fails, the import stops here. Products inserted for
                    // earlier items stay saved, and no note is recorded.
                    if (!produtoDAO.inserir(p)) {
                        return;
                    }
                    produtos.add(p);
                }
                NFE_ITEM_COMPRA item = new NFE_ITEM_COMPRA();
                item.setProduto(produto);
                // CFOP, CST and rate start from the candidate product built from this item, even
                // when an existing product is reused, and the ICMS group below overrides CST and
                // rate when one is present. Example: origin code 0 with CST code 60 gives 060, and
                // CST 5 is padded to 005.
                item.setCodigo_cfop(p.getCfop());
                item.setIcms_cst(p.getOrigem().getCodigo() + String.format("%02d", p.getCst().getCodigo()));
                item.setIcms_perc(p.getAliquota_percentual());
                // vProd is parsed directly, while vDesc and vOutro go through valor, so a missing
                // one becomes zero.
                item.setVlr_total(new BigDecimal(det.getProd().getVProd()));
                item.setVlr_desconto(valor(det.getProd().getVDesc()));
                item.setVlr_despesa(valor(det.getProd().getVOutro()));
                // Tax elements are visited in document order, so if one item had two ICMS
                // elements, the later one's values would stand.
                for (JAXBElement<?> imposto : det.getImposto().getContent()) {
                    if (imposto.getValue() instanceof TNFe.InfNFe.Det.Imposto.ICMS icms && icms.getGrupo() != null) {
                        TNFe.InfNFe.Det.Imposto.ICMS.Grupo grupo = icms.getGrupo();
                        // Example: orig 0 with CST 00 gives 000, and a group with only CSOSN 102
                        // gives 0102.
                        item.setIcms_cst(grupo.getOrig() + (grupo.getCST() != null ? grupo.getCST() : grupo.getCSOSN()));
                        item.setIcms_perc(valor(grupo.getPICMS()));
                        item.setIcms_bc(valor(grupo.getVBC()));
                        item.setIcms_vlr(valor(grupo.getVICMS()));
                        item.setRedBase(valor(grupo.getPRedBC()));
                        item.setIcms_st_bc(valor(grupo.getVBCST()));
                        item.setIcms_st_vlr(valor(grupo.getVICMSST()));
                    } else if (imposto.getValue() instanceof TNFe.InfNFe.Det.Imposto.IPI ipi && ipi.getIPITrib() != null) {
                        item.setIpi_vlr(valor(ipi.getIPITrib().getVIPI()));
                    }
                }
                nota.getItens().add(item);
            }
            new NFeCompraDAO().inserir(nota);
        } catch (Exception e) {
            ErrorController.getViewError(e, "Erro ao importar a NF-e!").setVisible(true);
        }
    }

    /**
     * A value of the note, 0 when the note does not carry it.
     */
    private static BigDecimal valor(String valor) {
        // Expects XML decimal text such as 12.50. Text that is not a number throws
        // NumberFormatException, which importarNFe reports in its catch.
        return valor != null ? new BigDecimal(valor) : BigDecimal.ZERO;
    }

    private void listarNotas() {
        DefaultTableModel modelo = (DefaultTableModel) tbNotas.getModel();
        // The rows are cleared first, so a reload after an import shows each note once instead of
        // appending them again.
        modelo.setRowCount(0);
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        for (NFE_COMPRA nota : new NFeCompraDAO().listar()) {
            modelo.addRow(new Object[]{nota.getNumero_nfe(), nota.getFornecedor().getNome(), nota.getFornecedor().getCnpj(), nota.getData_digitacao().format(formato)});
        }
    }

    private javax.swing.JButton btImportar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lbTitulo;
    private javax.swing.JTable tbNotas;
}

/*
 * Produto is a serializable product record that carries stock, pricing and tax data, and its
 * identity rests on codigo alone through equals and hashCode. Most members are plain accessors.
 * The one piece of logic, toProduto, turns an NF-e item (TNFe.InfNFe.Det) into a new Produto. It
 * fills that product with fixed catalogue defaults, the item's description and unit price, and
 * ICMS codes picked from the item's tax elements. It then adds NCM, CEST and CFOP objects fetched
 * through DAO lookups. toProduto never reads the receiver's own fields, so any instance can serve
 * as the converter, including one from the no-arg constructor.
 */
package br.com.ixtarex.classes.beans;

import br.com.selvitec.envinfe.TNFe;
import br.com.ixtarex.classes.beans.enuns.CodigoCSTSimplesNacional;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoCofins;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoIpi;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoPis;
import br.com.ixtarex.classes.beans.enuns.CodigoSituacaoTribuaria;
import br.com.ixtarex.classes.beans.enuns.Origem;
import br.com.ixtarex.classes.dao.CestDAO;
import br.com.ixtarex.classes.dao.CfopDAO;
import br.com.ixtarex.classes.dao.NcmDAO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class Produto implements Serializable {

    /**
     * toProduto writes "A" here, and nothing else in this class reads or checks the value.
     */
    private String situacao;
    private String descricao;
    /**
     * These yes/no flags are held as strings, and toProduto stores "N" in alertasaldo, auditoria,
     * usaBalanca, eServico and eProprio.
     */
    private String alertasaldo;
    private String auditoria;
    private String usaBalanca;
    private String eServico;
    private String eProprio;
    /**
     * codigo is the only field that equals and hashCode look at. Changing it on an object already
     * used as a HashMap key or HashSet member strands that entry under its old hash.
     */
    private int codigo;
    /**
     * status is a boolean kept apart from the situacao string, and toProduto never sets it, so
     * converted products keep false.
     */
    private boolean status;
    /**
     * Price, markup, weight, stock and balance fields start null. toProduto sets every one of
     * them, most to BigDecimal.ZERO, and scales preco_compra to 3 decimals.
     */
    private BigDecimal preco_compra;
    private BigDecimal markup_venda;
    private BigDecimal markup_minimo;
    private BigDecimal preco_venda;
    private BigDecimal preco_minimo_venda;
    private BigDecimal peso;
    private BigDecimal esto_ideal;
    private BigDecimal esto_minimo;
    private BigDecimal saldo;
    private Marca marca;
    private Categoria categoria;
    private UnidadeMedida unidadeMedida;
    /**
     * The supplier is typed as Cliente, and toProduto leaves it null.
     */
    private Cliente fornecedor;

    // Dados fiscais
    private Origem origem;
    /**
     * cst and cstSimplesNacional are kept side by side. toProduto always fills both, but the
     * aliquota it derives depends on cst alone.
     */
    private CodigoSituacaoTribuaria cst;
    private CodigoCSTSimplesNacional cstSimplesNacional;
    private BigDecimal aliquota_percentual;
    private BigDecimal fcp_percentual;
    private BigDecimal mva_percentual;
    private BigDecimal redBC;
    private BigDecimal redBCST;
    private BigDecimal diferimento;
    /**
     * cfop, ncm and cest hold objects resolved by DAOs in toProduto, not bare codes, so whatever
     * those DAOs return for an unknown code is stored here as is.
     */
    private CFOP cfop;
    private NCM ncm;
    private CEST cest;
    private ANP anp;
    private CodigoSituacaoPis cstPis;
    private BigDecimal pis_percentual;
    private CodigoSituacaoCofins cstCofins;
    private BigDecimal cofins_percentual;
    private CodigoSituacaoIpi cstIPI;
    private BigDecimal ipi_percentual;
    private Enquadramento enquadramentoIPI;

    /**
     * Leaves codigo 0, status false and every reference field null.
     */
    public Produto() {
    }

    /**
     * Builds a product that carries only its key, which is all that equals and hashCode need.
     */
    public Produto(int codigo) {
        this.codigo = codigo;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getEsto_ideal() {
        return esto_ideal;
    }

    public void setEsto_ideal(BigDecimal esto_ideal) {
        this.esto_ideal = esto_ideal;
    }

    public BigDecimal getEsto_minimo() {
        return esto_minimo;
    }

    public void setEsto_minimo(BigDecimal esto_minimo) {
        this.esto_minimo = esto_minimo;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public String getAlertasaldo() {
        return alertasaldo;
    }

    public void setAlertasaldo(String alertasaldo) {
        this.alertasaldo = alertasaldo;
    }

    public String getAuditoria() {
        return auditoria;
    }

    public void setAuditoria(String auditoria) {
        this.auditoria = auditoria;
    }

    public String getUsaBalanca() {
        return usaBalanca;
    }

    public void setUsaBalanca(String usaBalanca) {
        this.usaBalanca = usaBalanca;
    }

    public String geteServico() {
        return eServico;
    }

    public void seteServico(String eServico) {
        this.eServico = eServico;
    }

    public String geteProprio() {
        return eProprio;
    }

    public void seteProprio(String eProprio) {
        this.eProprio = eProprio;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public BigDecimal getPreco_compra() {
        return preco_compra;
    }

    public void setPreco_compra(BigDecimal preco_compra) {
        this.preco_compra = preco_compra;
    }

    public BigDecimal getMarkup_venda() {
        return markup_venda;
    }

    public void setMarkup_venda(BigDecimal markup_venda) {
        this.markup_venda = markup_venda;
    }

    public BigDecimal getMarkup_minimo() {
        return markup_minimo;
    }

    public void setMarkup_minimo(BigDecimal markup_minimo) {
        this.markup_minimo = markup_minimo;
    }

    public BigDecimal getPreco_venda() {
        return preco_venda;
    }

    public void setPreco_venda(BigDecimal preco_venda) {
        this.preco_venda = preco_venda;
    }

    public BigDecimal getPreco_minimo_venda() {
        return preco_minimo_venda;
    }

    public void setPreco_minimo_venda(BigDecimal preco_minimo_venda) {
        this.preco_minimo_venda = preco_minimo_venda;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }

    public Marca getMarca() {
        return marca;
    }

    public void setMarca(Marca marca) {
        this.marca = marca;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    public UnidadeMedida getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(UnidadeMedida unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public Cliente getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Cliente fornecedor) {
        this.fornecedor = fornecedor;
    }

    public Origem getOrigem() {
        return origem;
    }

    public void setOrigem(Origem origem) {
        this.origem = origem;
    }

    public CodigoSituacaoTribuaria getCst() {
        return cst;
    }

    public void setCst(CodigoSituacaoTribuaria cst) {
        this.cst = cst;
    }

    public CodigoCSTSimplesNacional getCstSimplesNacional() {
        return cstSimplesNacional;
    }

    public void setCstSimplesNacional(CodigoCSTSimplesNacional cstSimplesNacional) {
        this.cstSimplesNacional = cstSimplesNacional;
    }

    public BigDecimal getAliquota_percentual() {
        return aliquota_percentual;
    }

    public void setAliquota_percentual(BigDecimal aliquota_percentual) {
        this.aliquota_percentual = aliquota_percentual;
    }

    public BigDecimal getFcp_percentual() {
        return fcp_percentual;
    }

    public void setFcp_percentual(BigDecimal fcp_percentual) {
        this.fcp_percentual = fcp_percentual;
    }

    public BigDecimal getMva_percentual() {
        return mva_percentual;
    }

    public void setMva_percentual(BigDecimal mva_percentual) {
        this.mva_percentual = mva_percentual;
    }

    public BigDecimal getRedBC() {
        return redBC;
    }

    public void setRedBC(BigDecimal redBC) {
        this.redBC = redBC;
    }

    public BigDecimal getRedBCST() {
        return redBCST;
    }

    public void setRedBCST(BigDecimal redBCST) {
        this.redBCST = redBCST;
    }

    public BigDecimal getDiferimento() {
        return diferimento;
    }

    public void setDiferimento(BigDecimal diferimento) {
        this.diferimento = diferimento;
    }

    public CFOP getCfop() {
        return cfop;
    }

    public void setCfop(CFOP cfop) {
        this.cfop = cfop;
    }

    public NCM getNcm() {
        return ncm;
    }

    public void setNcm(NCM ncm) {
        this.ncm = ncm;
    }

    public CEST getCest() {
        return cest;
    }

    public void setCest(CEST cest) {
        this.cest = cest;
    }

    public ANP getAnp() {
        return anp;
    }

    public void setAnp(ANP anp) {
        this.anp = anp;
    }

    public CodigoSituacaoIpi getCstIPI() {
        return cstIPI;
    }

    public void setCstIPI(CodigoSituacaoIpi cstIPI) {
        this.cstIPI = cstIPI;
    }

    public Enquadramento getEnquadramentoIPI() {
        return enquadramentoIPI;
    }

    public void setEnquadramentoIPI(Enquadramento enquadramentoIPI) {
        this.enquadramentoIPI = enquadramentoIPI;
    }

    public CodigoSituacaoPis getCstPis() {
        return cstPis;
    }

    public void setCstPis(CodigoSituacaoPis cstPis) {
        this.cstPis = cstPis;
    }

    public CodigoSituacaoCofins getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(CodigoSituacaoCofins cstCofins) {
        this.cstCofins = cstCofins;
    }

    public BigDecimal getIpi_percentual() {
        return ipi_percentual;
    }

    public void setIpi_percentual(BigDecimal ipi_percentual) {
        this.ipi_percentual = ipi_percentual;
    }

    public BigDecimal getPis_percentual() {
        return pis_percentual;
    }

    public void setPis_percentual(BigDecimal pis_percentual) {
        this.pis_percentual = pis_percentual;
    }

    public BigDecimal getCofins_percentual() {
        return cofins_percentual;
    }

    public void setCofins_percentual(BigDecimal cofins_percentual) {
        this.cofins_percentual = cofins_percentual;
    }

    /**
     * Returns descricao unchanged, so a product with no description yields null rather than a
     * text.
     */
    @Override
    public String toString() {
        return this.descricao;
    }

    /**
     * The hash is derived from codigo only as 5 * 83 + codigo, so codigo 10 gives 425. A very
     * large codigo just wraps around in int arithmetic.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 83 * hash + this.codigo;
        return hash;
    }

    /**
     * Two products are equal when they share codigo and have exactly the same class, and
     * descriptions, prices and tax data are ignored. Objects still at codigo 0, such as those from
     * toProduto, all match each other.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain Produto, even with the same codigo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Produto other = (Produto) obj;
        if (this.codigo != other.codigo) {
            return false;
        }
        return true;
    }

    /**
     * Builds and returns a new product from one NF-e item without touching this. Each call creates
     * new NcmDAO, CestDAO and CfopDAO objects for its three lookups. The result keeps codigo 0.
     */
    public Produto toProduto(TNFe.InfNFe.Det det) {
        Produto p = new Produto();
        // Every converted product gets the same fixed category 1, unit "UN" with code 1 and brand
        // 1, built here rather than looked up.
        Categoria categoriaProd = new Categoria(1, "CATEGORIA DIVERSOS");
        UnidadeMedida unidadeMedidaProd = new UnidadeMedida("UN", 1, "UNIDADE");
        Marca marcaProd = new Marca(1, "MARCA DIVERSOS");
        p.setSituacao("A");
        p.setDescricao(det.getProd().getXProd());
        p.setCategoria(categoriaProd);
        p.setUnidadeMedida(unidadeMedidaProd);
        p.setMarca(marcaProd);
        // The item's unit value is rounded to 3 decimals half-up, so 12.34567 becomes 12.346.
        p.setPreco_compra(new BigDecimal(det.getProd().getVUnCom()).setScale(3, RoundingMode.HALF_UP));
        // Sale prices, markups, balance, weight and stock levels all start at zero, so an imported
        // product has no selling price until one is set.
        p.setPreco_venda(BigDecimal.ZERO);
        p.setPreco_minimo_venda(BigDecimal.ZERO);
        p.setMarkup_venda(BigDecimal.ZERO);
        p.setMarkup_minimo(BigDecimal.ZERO);
        p.setSaldo(BigDecimal.ZERO);
        p.setPeso(BigDecimal.ZERO);
        p.setEsto_minimo(BigDecimal.ZERO);
        p.setEsto_ideal(BigDecimal.ZERO);
        p.setUsaBalanca("N");
        p.setAlertasaldo("N");
        p.setAuditoria("N");
        // Dados fiscais
        p.setOrigem(Origem.NACIONAL);
        // An item without an ICMS element, such as a service taxed only by ISSQN, is not taxed by
        // ICMS: CST 41 and CSOSN 400 unless the loop below finds one.
        p.setCst(CodigoSituacaoTribuaria.F);
        p.setCstSimplesNacional(CodigoCSTSimplesNacional.H);
        // Entries are matched by the simple name of their declared type, so only entries declared
        // as ICMS are read and every other entry passes through untouched. If several ICMS entries
        // appear, the last one decides both codes.
        det.getImposto().getContent().forEach(imposto -> {
            if (imposto.getDeclaredType().getSimpleName().equals("ICMS")) {
                TNFe.InfNFe.Det.Imposto.ICMS icms = (TNFe.InfNFe.Det.Imposto.ICMS) imposto.getValue();
                p.setCst((icms.getICMS60() == null && icms.getICMSSN500() == null) ? CodigoSituacaoTribuaria.A : CodigoSituacaoTribuaria.I);
                p.setCstSimplesNacional((icms.getICMS60() == null && icms.getICMSSN500() == null) ? CodigoCSTSimplesNacional.B : CodigoCSTSimplesNacional.I);
            }
        });
        // The 18.000 rate is applied only when the CST code is 0, and every other CST gets a zero
        // rate.
        p.setAliquota_percentual(p.getCst().getCodigo() == 0 ? new BigDecimal("18.000") : BigDecimal.ZERO);
        // FCP, MVA, both base reductions and deferral start at zero, whatever the item declares.
        p.setFcp_percentual(BigDecimal.ZERO);
        p.setMva_percentual(BigDecimal.ZERO);
        p.setRedBC(BigDecimal.ZERO);
        p.setRedBCST(BigDecimal.ZERO);
        p.setDiferimento(BigDecimal.ZERO);
        // NCM is looked up from the item's own code with no fallback, unlike CEST on the next
        // line.
        p.setNcm(new NcmDAO().getNcm(det.getProd().getNCM()));
        // A null or empty CEST on the item falls back to the fixed code 2899900 before the CestDAO
        // lookup.
        p.setCest(new CestDAO().getCest((det.getProd().getCEST() != null && !det.getProd().getCEST().isEmpty()) ? det.getProd().getCEST() : "2899900"));
        // ANP is set to code 0 with an empty description rather than left null.
        p.setAnp(new ANP(0, ""));
        // PIS and COFINS both take C49 at 0.000 percent. IPI takes Z at 0.000 with enquadramento
        // 999. None of these depend on the item's own tax groups.
        p.setCstPis(CodigoSituacaoPis.C49);
        p.setPis_percentual(new BigDecimal("0.000"));
        p.setCstCofins(CodigoSituacaoCofins.C49);
        p.setCofins_percentual(new BigDecimal("0.000"));
        p.setCstIPI(CodigoSituacaoIpi.Z);
        p.setIpi_percentual(new BigDecimal("0.000"));
        p.setEnquadramentoIPI(new Enquadramento(999, "Tributacao normal IPI; Outros;"));
        p.seteServico("N");
        p.seteProprio("N");
        // CFOP is resolved from the item's own CFOP code through CfopDAO, with no fallback value.
        p.setCfop(new CfopDAO().getCfop(det.getProd().getCFOP()));

        return p;
    }
}

/*
 * Holds the values of one PontoVenda as a mutable bean. Each private field has a getter that
 * returns the stored value and a setter that overwrites it, with no checks or side effects. No
 * method reads or changes any field but its own, so the object can be filled partly and in any
 * order. Related objects (one Empresa and several CFOP values) are held by reference. The
 * remaining settings are kept as int, BigDecimal and String.
 */
package br.com.ixtarex.classes.beans;

import java.math.BigDecimal;

/**
 * No constructor is declared, so only the implicit no-argument one exists. A new instance starts
 * with every int field at 0 and every String, BigDecimal, Empresa and CFOP field at null, and
 * stays so until the matching setter runs. equals and hashCode are not overridden, so two
 * instances holding the same values are unequal unless they are the same object.
 */
public class PontoVenda {

    /**
     * Starts at 0. Nothing in the class stops two instances from carrying the same value, and no
     * method synchronizes, so an instance shared between threads needs outside coordination.
     */
    private int codigo_ponto_venda;
    /**
     * Holds the Empresa object itself rather than a key. The setter keeps the caller's reference,
     * not a copy, so getCodigo_empresa returns that same object.
     */
    private Empresa codigo_empresa;
    /**
     * These and the other String settings accept any text, including null or empty. The class does
     * not limit which values they take, so any check belongs to the code that reads them.
     */
    private String horario_verao_ativado,
            mensagem_cupom_fiscal;
    /**
     * Like every int field here, 0 after construction cannot be told apart from an explicit 0,
     * since a primitive int has no null state.
     */
    private int tipo_tef;
    private int codigo_perfil_sped;
    private int tipo_atividade;
    private CFOP codigo_cfop_venda;
    private String forcar_ident_cliente_pdv;
    /**
     * BigDecimal keeps its scale, so stored values compare with equals only when the scale also
     * matches. For example, 10.0 and 10.00 are unequal under equals but give 0 from compareTo.
     */
    private BigDecimal valor_venda_indent_cliente;
    private String exibir_vendedor_operador,
            solicitar_suprimento_inicio_dia,
            exibir_valor_aprox_tributos;
    /**
     * Any int, including 0 or a negative number, is stored as given. The class applies no lower or
     * upper bound to this or the other counts.
     */
    private int num_vias_comprovante_receb;
    private String exibir_ext_comprovante_receb,
            imprimir_confissao_divida_cred;
    private int numero_vias_comprovante_tef;
    private String imprimir_itens_danfe_nfce,
            url_consulta_nfce;
    private int codigo_situacao_tributario,
            situacao_tributaria_pis;
    /**
     * Stored exactly as passed, with no rounding or rescaling. A value set as new
     * BigDecimal("1.65") reads back with scale 2, and one set from "1.650" reads back with scale
     * 3.
     */
    private BigDecimal aliquota_pis;
    private int situacao_tributaria_cofins;
    private BigDecimal aliquota_cofins;
    private int codigo_sit_trib_sn;
    private BigDecimal aliquota_icms_simples_nacional;
    /**
     * Both start at 0 and accept any int. Reading 0 from either does not show whether a setter
     * ever ran.
     */
    private int quantidade_maxima_venda,
            tipo_ambiente_nfce;
    private String imp_via_estab_nfce_cont;
    private CFOP codigo_cfop_venda_st;
    private String host_servidor_tef,
            mensagem_pinpad;
    private CFOP codigo_cfop_combustivel,
            codigo_cfop_servicos;
    private String url_qrcode_nfce,
            exibir_cest_ncm,
            emissao_produto_servico,
            permite_contingencia_automatica;
    /**
     * All nine fields here are typed as CFOP, including those whose names mention pis and cofins.
     * Each setter stores the reference it receives, and each getter returns that same reference.
     */
    private CFOP cod_cfop_producao_propria,
            cod_trib_pis_cfop_venda,
            cod_trib_cofins_cfop_venda,
            cod_trib_pis_cfop_venda_st,
            cod_trib_cofins_cfop_venda_st,
            cod_trib_pis_cfop_combustivel,
            cod_trib_cofins_cfop_comb,
            cod_trib_pis_cfop_prod_prop,
            cod_trib_cofins_cfop_prod_prop;
    /**
     * Like the other String fields, these are stored and returned unchanged, with no trimming,
     * format check or length limit.
     */
    private String path_logo_principal,
            permitir_venda_prod_sem_estoque,
            codigo_identificacao,
            token_identificacao;

    /**
     * Accessor names copy the field names with the first letter capitalized, so JavaBeans
     * introspection reports properties such as codigo_ponto_venda. Renaming a field's accessor
     * pair changes the property name seen by any lookup by name.
     */
    public int getCodigo_ponto_venda() {
        return codigo_ponto_venda;
    }

    /**
     * Setters only assign: they return nothing, fire no events and touch no other field, so the
     * order of setter calls never changes the final state.
     */
    public void setCodigo_ponto_venda(int codigo_ponto_venda) {
        this.codigo_ponto_venda = codigo_ponto_venda;
    }

    /**
     * Returns null until setCodigo_empresa stores an object, so callers must handle null before
     * dereferencing.
     */
    public Empresa getCodigo_empresa() {
        return codigo_empresa;
    }

    /**
     * Accepts null, which clears any previously stored reference.
     */
    public void setCodigo_empresa(Empresa codigo_empresa) {
        this.codigo_empresa = codigo_empresa;
    }

    public String getHorario_verao_ativado() {
        return horario_verao_ativado;
    }

    public void setHorario_verao_ativado(String horario_verao_ativado) {
        this.horario_verao_ativado = horario_verao_ativado;
    }

    public String getMensagem_cupom_fiscal() {
        return mensagem_cupom_fiscal;
    }

    public void setMensagem_cupom_fiscal(String mensagem_cupom_fiscal) {
        this.mensagem_cupom_fiscal = mensagem_cupom_fiscal;
    }

    public int getTipo_tef() {
        return tipo_tef;
    }

    public void setTipo_tef(int tipo_tef) {
        this.tipo_tef = tipo_tef;
    }

    public int getCodigo_perfil_sped() {
        return codigo_perfil_sped;
    }

    public void setCodigo_perfil_sped(int codigo_perfil_sped) {
        this.codigo_perfil_sped = codigo_perfil_sped;
    }

    public int getTipo_atividade() {
        return tipo_atividade;
    }

    public void setTipo_atividade(int tipo_atividade) {
        this.tipo_atividade = tipo_atividade;
    }

    /**
     * Returns the same object last passed to setCodigo_cfop_venda, or null if none was set.
     */
    public CFOP getCodigo_cfop_venda() {
        return codigo_cfop_venda;
    }

    public void setCodigo_cfop_venda(CFOP codigo_cfop_venda) {
        this.codigo_cfop_venda = codigo_cfop_venda;
    }

    public String getForcar_ident_cliente_pdv() {
        return forcar_ident_cliente_pdv;
    }

    public void setForcar_ident_cliente_pdv(String forcar_ident_cliente_pdv) {
        this.forcar_ident_cliente_pdv = forcar_ident_cliente_pdv;
    }

    /**
     * BigDecimal instances cannot be modified, so the value read here changes only when the setter
     * stores a different object.
     */
    public BigDecimal getValor_venda_indent_cliente() {
        return valor_venda_indent_cliente;
    }

    public void setValor_venda_indent_cliente(BigDecimal valor_venda_indent_cliente) {
        this.valor_venda_indent_cliente = valor_venda_indent_cliente;
    }

    public String getExibir_vendedor_operador() {
        return exibir_vendedor_operador;
    }

    public void setExibir_vendedor_operador(String exibir_vendedor_operador) {
        this.exibir_vendedor_operador = exibir_vendedor_operador;
    }

    public String getSolicitar_suprimento_inicio_dia() {
        return solicitar_suprimento_inicio_dia;
    }

    public void setSolicitar_suprimento_inicio_dia(String solicitar_suprimento_inicio_dia) {
        this.solicitar_suprimento_inicio_dia = solicitar_suprimento_inicio_dia;
    }

    public String getExibir_valor_aprox_tributos() {
        return exibir_valor_aprox_tributos;
    }

    public void setExibir_valor_aprox_tributos(String exibir_valor_aprox_tributos) {
        this.exibir_valor_aprox_tributos = exibir_valor_aprox_tributos;
    }

    /**
     * Returns whatever int was last set, with no minimum applied. A value of 0 comes back as 0.
     */
    public int getNum_vias_comprovante_receb() {
        return num_vias_comprovante_receb;
    }

    public void setNum_vias_comprovante_receb(int num_vias_comprovante_receb) {
        this.num_vias_comprovante_receb = num_vias_comprovante_receb;
    }

    public String getExibir_ext_comprovante_receb() {
        return exibir_ext_comprovante_receb;
    }

    public void setExibir_ext_comprovante_receb(String exibir_ext_comprovante_receb) {
        this.exibir_ext_comprovante_receb = exibir_ext_comprovante_receb;
    }

    public String getImprimir_confissao_divida_cred() {
        return imprimir_confissao_divida_cred;
    }

    public void setImprimir_confissao_divida_cred(String imprimir_confissao_divida_cred) {
        this.imprimir_confissao_divida_cred = imprimir_confissao_divida_cred;
    }

    /**
     * Independent of num_vias_comprovante_receb. Setting one count never updates the other.
     */
    public int getNumero_vias_comprovante_tef() {
        return numero_vias_comprovante_tef;
    }

    public void setNumero_vias_comprovante_tef(int numero_vias_comprovante_tef) {
        this.numero_vias_comprovante_tef = numero_vias_comprovante_tef;
    }

    public String getImprimir_itens_danfe_nfce() {
        return imprimir_itens_danfe_nfce;
    }

    public void setImprimir_itens_danfe_nfce(String imprimir_itens_danfe_nfce) {
        this.imprimir_itens_danfe_nfce = imprimir_itens_danfe_nfce;
    }

    public String getUrl_consulta_nfce() {
        return url_consulta_nfce;
    }

    public void setUrl_consulta_nfce(String url_consulta_nfce) {
        this.url_consulta_nfce = url_consulta_nfce;
    }

    public int getCodigo_situacao_tributario() {
        return codigo_situacao_tributario;
    }

    public void setCodigo_situacao_tributario(int codigo_situacao_tributario) {
        this.codigo_situacao_tributario = codigo_situacao_tributario;
    }

    public int getSituacao_tributaria_pis() {
        return situacao_tributaria_pis;
    }

    public void setSituacao_tributaria_pis(int situacao_tributaria_pis) {
        this.situacao_tributaria_pis = situacao_tributaria_pis;
    }

    /**
     * Returns null until a value is set. Arithmetic on the result without a null check throws
     * NullPointerException.
     */
    public BigDecimal getAliquota_pis() {
        return aliquota_pis;
    }

    public void setAliquota_pis(BigDecimal aliquota_pis) {
        this.aliquota_pis = aliquota_pis;
    }

    public int getSituacao_tributaria_cofins() {
        return situacao_tributaria_cofins;
    }

    public void setSituacao_tributaria_cofins(int situacao_tributaria_cofins) {
        this.situacao_tributaria_cofins = situacao_tributaria_cofins;
    }

    public BigDecimal getAliquota_cofins() {
        return aliquota_cofins;
    }

    public void setAliquota_cofins(BigDecimal aliquota_cofins) {
        this.aliquota_cofins = aliquota_cofins;
    }

    public int getCodigo_sit_trib_sn() {
        return codigo_sit_trib_sn;
    }

    public void setCodigo_sit_trib_sn(int codigo_sit_trib_sn) {
        this.codigo_sit_trib_sn = codigo_sit_trib_sn;
    }

    /**
     * Same rule as the other BigDecimal getters: the stored object is returned with its original
     * scale.
     */
    public BigDecimal getAliquota_icms_simples_nacional() {
        return aliquota_icms_simples_nacional;
    }

    public void setAliquota_icms_simples_nacional(BigDecimal aliquota_icms_simples_nacional) {
        this.aliquota_icms_simples_nacional = aliquota_icms_simples_nacional;
    }

    public int getQuantidade_maxima_venda() {
        return quantidade_maxima_venda;
    }

    public void setQuantidade_maxima_venda(int quantidade_maxima_venda) {
        this.quantidade_maxima_venda = quantidade_maxima_venda;
    }

    /**
     * Returns the raw int. The class defines no constants or mapping for which numbers are
     * meaningful.
     */
    public int getTipo_ambiente_nfce() {
        return tipo_ambiente_nfce;
    }

    public void setTipo_ambiente_nfce(int tipo_ambiente_nfce) {
        this.tipo_ambiente_nfce = tipo_ambiente_nfce;
    }

    public String getImp_via_estab_nfce_cont() {
        return imp_via_estab_nfce_cont;
    }

    public void setImp_via_estab_nfce_cont(String imp_via_estab_nfce_cont) {
        this.imp_via_estab_nfce_cont = imp_via_estab_nfce_cont;
    }

    public CFOP getCodigo_cfop_venda_st() {
        return codigo_cfop_venda_st;
    }

    public void setCodigo_cfop_venda_st(CFOP codigo_cfop_venda_st) {
        this.codigo_cfop_venda_st = codigo_cfop_venda_st;
    }

    /**
     * Returned exactly as stored. No parsing, resolution or connection happens in this class.
     */
    public String getHost_servidor_tef() {
        return host_servidor_tef;
    }

    public void setHost_servidor_tef(String host_servidor_tef) {
        this.host_servidor_tef = host_servidor_tef;
    }

    public String getMensagem_pinpad() {
        return mensagem_pinpad;
    }

    public void setMensagem_pinpad(String mensagem_pinpad) {
        this.mensagem_pinpad = mensagem_pinpad;
    }

    public CFOP getCodigo_cfop_combustivel() {
        return codigo_cfop_combustivel;
    }

    public void setCodigo_cfop_combustivel(CFOP codigo_cfop_combustivel) {
        this.codigo_cfop_combustivel = codigo_cfop_combustivel;
    }

    /**
     * Holds its own reference, separate from codigo_cfop_venda and the other CFOP fields. Setting
     * one never sets another, even if callers pass the same object to several setters.
     */
    public CFOP getCodigo_cfop_servicos() {
        return codigo_cfop_servicos;
    }

    public void setCodigo_cfop_servicos(CFOP codigo_cfop_servicos) {
        this.codigo_cfop_servicos = codigo_cfop_servicos;
    }

    public String getUrl_qrcode_nfce() {
        return url_qrcode_nfce;
    }

    public void setUrl_qrcode_nfce(String url_qrcode_nfce) {
        this.url_qrcode_nfce = url_qrcode_nfce;
    }

    public String getExibir_cest_ncm() {
        return exibir_cest_ncm;
    }

    public void setExibir_cest_ncm(String exibir_cest_ncm) {
        this.exibir_cest_ncm = exibir_cest_ncm;
    }

    public String getEmissao_produto_servico() {
        return emissao_produto_servico;
    }

    public void setEmissao_produto_servico(String emissao_produto_servico) {
        this.emissao_produto_servico = emissao_produto_servico;
    }

    public String getPermite_contingencia_automatica() {
        return permite_contingencia_automatica;
    }

    public void setPermite_contingencia_automatica(String permite_contingencia_automatica) {
        this.permite_contingencia_automatica = permite_contingencia_automatica;
    }

    /**
     * If the same CFOP instance was passed to several setters, several getters return that one
     * shared object.
     */
    public CFOP getCod_cfop_producao_propria() {
        return cod_cfop_producao_propria;
    }

    public void setCod_cfop_producao_propria(CFOP cod_cfop_producao_propria) {
        this.cod_cfop_producao_propria = cod_cfop_producao_propria;
    }

    public CFOP getCod_trib_pis_cfop_venda() {
        return cod_trib_pis_cfop_venda;
    }

    public void setCod_trib_pis_cfop_venda(CFOP cod_trib_pis_cfop_venda) {
        this.cod_trib_pis_cfop_venda = cod_trib_pis_cfop_venda;
    }

    public CFOP getCod_trib_cofins_cfop_venda() {
        return cod_trib_cofins_cfop_venda;
    }

    public void setCod_trib_cofins_cfop_venda(CFOP cod_trib_cofins_cfop_venda) {
        this.cod_trib_cofins_cfop_venda = cod_trib_cofins_cfop_venda;
    }

    public CFOP getCod_trib_pis_cfop_venda_st() {
        return cod_trib_pis_cfop_venda_st;
    }

    public void setCod_trib_pis_cfop_venda_st(CFOP cod_trib_pis_cfop_venda_st) {
        this.cod_trib_pis_cfop_venda_st = cod_trib_pis_cfop_venda_st;
    }

    public CFOP getCod_trib_cofins_cfop_venda_st() {
        return cod_trib_cofins_cfop_venda_st;
    }

    public void setCod_trib_cofins_cfop_venda_st(CFOP cod_trib_cofins_cfop_venda_st) {
        this.cod_trib_cofins_cfop_venda_st = cod_trib_cofins_cfop_venda_st;
    }

    public CFOP getCod_trib_pis_cfop_combustivel() {
        return cod_trib_pis_cfop_combustivel;
    }

    public void setCod_trib_pis_cfop_combustivel(CFOP cod_trib_pis_cfop_combustivel) {
        this.cod_trib_pis_cfop_combustivel = cod_trib_pis_cfop_combustivel;
    }

    /**
     * The field name is shortened to comb, unlike cod_trib_pis_cfop_combustivel. Any code looking
     * this property up by name must use cod_trib_cofins_cfop_comb.
     */
    public CFOP getCod_trib_cofins_cfop_comb() {
        return cod_trib_cofins_cfop_comb;
    }

    public void setCod_trib_cofins_cfop_comb(CFOP cod_trib_cofins_cfop_comb) {
        this.cod_trib_cofins_cfop_comb = cod_trib_cofins_cfop_comb;
    }

    public CFOP getCod_trib_pis_cfop_prod_prop() {
        return cod_trib_pis_cfop_prod_prop;
    }

    public void setCod_trib_pis_cfop_prod_prop(CFOP cod_trib_pis_cfop_prod_prop) {
        this.cod_trib_pis_cfop_prod_prop = cod_trib_pis_cfop_prod_prop;
    }

    public CFOP getCod_trib_cofins_cfop_prod_prop() {
        return cod_trib_cofins_cfop_prod_prop;
    }

    public void setCod_trib_cofins_cfop_prod_prop(CFOP cod_trib_cofins_cfop_prod_prop) {
        this.cod_trib_cofins_cfop_prod_prop = cod_trib_cofins_cfop_prod_prop;
    }

    /**
     * Returns the stored text only. Nothing here checks that it names an existing file.
     */
    public String getPath_logo_principal() {
        return path_logo_principal;
    }

    public void setPath_logo_principal(String path_logo_principal) {
        this.path_logo_principal = path_logo_principal;
    }

    public String getPermitir_venda_prod_sem_estoque() {
        return permitir_venda_prod_sem_estoque;
    }

    public void setPermitir_venda_prod_sem_estoque(String permitir_venda_prod_sem_estoque) {
        this.permitir_venda_prod_sem_estoque = permitir_venda_prod_sem_estoque;
    }

    /**
     * Plain String storage: null, empty and duplicate values across instances are all accepted.
     */
    public String getCodigo_identificacao() {
        return codigo_identificacao;
    }

    public void setCodigo_identificacao(String codigo_identificacao) {
        this.codigo_identificacao = codigo_identificacao;
    }

    /**
     * Returns the stored String as is. Like every getter in the class, it does no lookup or
     * computation.
     */
    public String getToken_identificacao() {
        return token_identificacao;
    }

    /**
     * A second call replaces the earlier value, as with every setter here. No method resets all
     * fields at once, so reusing an instance means setting each field again or creating a new one.
     */
    public void setToken_identificacao(String token_identificacao) {
        this.token_identificacao = token_identificacao;
    }
    
}

/*
 * Mutable bean for a cash register, exposed through getters and setters. It holds an int code and
 * number and a PDV identifier. It also holds references to its PontoVenda and Serie objects rather
 * than their numeric keys.
 */
package br.com.ixtarex.classes.beans;

public class Caixa {
    private int codigo;
    /**
     * Despite the codigo_ prefix, this field and codigo_serie_documento_fiscal hold whole objects,
     * and both stay null until their setters are called.
     */
    private PontoVenda codigo_ponto_venda;
    private int numero_caixa;
    private Serie codigo_serie_documento_fiscal;
    private int identificacao_pdv;

    public Caixa(){}
    /**
     * Only the register number is set here, so codigo and identificacao_pdv stay 0.
     */
    public Caixa(int numero_caixa){
        this.numero_caixa = numero_caixa;        
    }
    
    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public PontoVenda getCodigo_ponto_venda() {
        return codigo_ponto_venda;
    }

    public void setCodigo_ponto_venda(PontoVenda codigo_ponto_venda) {
        this.codigo_ponto_venda = codigo_ponto_venda;
    }

    public int getNumero_caixa() {
        return numero_caixa;
    }

    public void setNumero_caixa(int numero_caixa) {
        this.numero_caixa = numero_caixa;
    }

    public Serie getCodigo_serie_documento_fiscal() {
        return codigo_serie_documento_fiscal;
    }

    public void setCodigo_serie_documento_fiscal(Serie codigo_serie_documento_fiscal) {
        this.codigo_serie_documento_fiscal = codigo_serie_documento_fiscal;
    }

    public int getIdentificacao_pdv() {
        return identificacao_pdv;
    }

    public void setIdentificacao_pdv(int identificacao_pdv) {
        this.identificacao_pdv = identificacao_pdv;
    }
       
}

/*
 * Credit-sale bean that extends Transacao with a number, series, due date, note, settled flag and
 * status boolean, each reached through plain getters and setters.
 */
package br.com.ixtarex.classes.beans;

import br.com.ixtarex.classes.beans.abstracts.Transacao;

public class Crediario extends Transacao{
    
    private int numeracao;
    private int serie;
    /**
     * The due date is a plain string, so no date format is checked here.
     */
    private String data_vencimento;
    private String observacao;
    /**
     * quitada is text while status is a boolean, and the two are set independently, so nothing
     * here keeps them consistent.
     */
    private String quitada;
    private boolean status;

    public int getNumeracao() {
        return numeracao;
    }

    public void setNumeracao(int numeracao) {
        this.numeracao = numeracao;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public String getData_vencimento() {
        return data_vencimento;
    }

    public void setData_vencimento(String data_vencimento) {
        this.data_vencimento = data_vencimento;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getQuitada() {
        return quitada;
    }

    public void setQuitada(String quitada) {
        this.quitada = quitada;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
    
    
}

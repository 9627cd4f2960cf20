/*
 * Bean holding a CFOP string, a sequence number and an operation text, on top of the code
 * inherited from CaracteristicasP.
 */
package br.com.ixtarex.classes.beans;

public class CFOP extends CaracteristicasP{

    private String cfop;       
    private int seqCfop;
    private String operacao;    
    
    
    /**
     * Sets only the inherited code through the parent setter, so cfop and operacao stay null and
     * seqCfop stays 0.
     */
    public CFOP(int codigo){
        super.setCodigo(codigo);
    }    
    
    public CFOP(int codigo, String cfop) {
        super.setCodigo(codigo);
        this.cfop = cfop;
    }    
    
    public CFOP(){
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public int getSeqCfop() {
        return seqCfop;
    }

    public void setSeqCfop(int seqCfop) {
        this.seqCfop = seqCfop;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }
        
    
    
}

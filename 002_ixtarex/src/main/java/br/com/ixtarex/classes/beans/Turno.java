/*
 * Holds one shift for a point of sale and a user: its day, start and end times as strings, a
 * status string and a sequence number, keyed by codigo_turno. The two constructors differ only in
 * whether that key is given, and toString prints every field except the key. Without an equals or
 * hashCode override, two Turno objects are equal only when they are the same instance.
 */
package br.com.ixtarex.classes.beans;

/**
 * There is no no-arg constructor, so every instance is built through one of the two constructors
 * with all seven non-key values supplied.
 */
public class Turno {

    /**
     * codigo_turno is the key, and toString leaves it out.
     */
    private int codigo_turno;
    private PontoVenda codigo_ponto_venda;
    private Usuario codigo_usuario;
    /**
     * data, data_hora_inicio and data_hora_termino are free text. Nothing here parses or validates
     * them, so null or any format is accepted.
     */
    private String data;
    private String data_hora_inicio;
    private String data_hora_termino;
    /**
     * status is free text too, and no fixed set of values is enforced here.
     */
    private String status;
    /**
     * sequencial is set by the caller and is not derived from codigo_turno or data.
     */
    private int sequencial;

    /**
     * For a new shift, codigo_turno stays 0.
     */
    public Turno(PontoVenda codigo_ponto_venda, Usuario codigo_usuario, String data, String data_hora_inicio, String data_hora_termino, String status, int sequencial) {
        this.codigo_ponto_venda = codigo_ponto_venda;
        this.codigo_usuario = codigo_usuario;
        this.data = data;
        this.data_hora_inicio = data_hora_inicio;
        this.data_hora_termino = data_hora_termino;
        this.status = status;
        this.sequencial = sequencial;
    }

    /**
     * Also sets codigo_turno, and otherwise assigns the same seven fields in the same way as the
     * shorter constructor.
     */
    public Turno(int codigo_turno, PontoVenda codigo_ponto_venda, Usuario codigo_usuario, String data, String data_hora_inicio, String data_hora_termino, String status, int sequencial) {
        this.codigo_turno = codigo_turno;
        this.codigo_ponto_venda = codigo_ponto_venda;
        this.codigo_usuario = codigo_usuario;
        this.data = data;
        this.data_hora_inicio = data_hora_inicio;
        this.data_hora_termino = data_hora_termino;
        this.status = status;
        this.sequencial = sequencial;
    }

    public int getCodigo_turno() {
        return codigo_turno;
    }

    public void setCodigo_turno(int codigo_turno) {
        this.codigo_turno = codigo_turno;
    }

    public PontoVenda getCodigo_ponto_venda() {
        return codigo_ponto_venda;
    }

    public void setCodigo_ponto_venda(PontoVenda codigo_ponto_venda) {
        this.codigo_ponto_venda = codigo_ponto_venda;
    }

    public Usuario getCodigo_usuario() {
        return codigo_usuario;
    }

    public void setCodigo_usuario(Usuario codigo_usuario) {
        this.codigo_usuario = codigo_usuario;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData_hora_inicio() {
        return data_hora_inicio;
    }

    public void setData_hora_inicio(String data_hora_inicio) {
        this.data_hora_inicio = data_hora_inicio;
    }

    public String getData_hora_termino() {
        return data_hora_termino;
    }

    public void setData_hora_termino(String data_hora_termino) {
        this.data_hora_termino = data_hora_termino;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSequencial() {
        return sequencial;
    }

    public void setSequencial(int sequencial) {
        this.sequencial = sequencial;
    }

    /**
     * Nested objects print through their own toString, so the text for codigo_ponto_venda and
     * codigo_usuario depends on PontoVenda and Usuario, and null fields appear as "null".
     */
    @Override
    public String toString() {
        return "Turno{"
                + "codigo_ponto_venda=" + codigo_ponto_venda
                + ", codigo_usuario=" + codigo_usuario
                + ", data=" + data + ", data_hora_inicio="
                + data_hora_inicio + ", data_hora_termino="
                + data_hora_termino + ", status="
                + status + ", sequencial=" + sequencial + '}';
    }
}

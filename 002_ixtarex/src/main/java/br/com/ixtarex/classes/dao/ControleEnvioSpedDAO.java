package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Records the monthly automatic SPED file, so that it is made once a month.
 */
public class ControleEnvioSpedDAO {

    private Connection conexao;
    private PreparedStatement statment;

    /**
     * True when a SPED file was already recorded in the current month (database clock). False
     * also after an error.
     */
    public boolean checaEnvioMes() {
        try {
            conexao = ConexaoBanco.conexao();
            // Year and month are compared separately so that the same month of another year does
            // not count. CURRENT_DATE is the database server's date, not the client's.
            String sql = "SELECT COUNT(*) AS ENVIOS FROM CONTROLE_ENVIO_SPED "
                    + "WHERE EXTRACT(YEAR FROM DATA_ENVIO) = EXTRACT(YEAR FROM CURRENT_DATE) "
                    + "AND EXTRACT(MONTH FROM DATA_ENVIO) = EXTRACT(MONTH FROM CURRENT_DATE)";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();
            // COUNT always yields one row. Any record this month counts, including duplicates.
            return rs.next() && rs.getInt("ENVIOS") > 0;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_VERIFICAR.toString()).setVisible(true);
            // After an error, the result reads as "not made yet", and the dialog is the only sign
            // of the failure.
            return false;
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

    /**
     * Records that the SPED file of this month was made, with the database's current date.
     */
    public boolean inserir() {
        try {
            conexao = ConexaoBanco.conexao();
            // There is no check for an existing row: two calls in one month store two rows, and
            // checaEnvioMes still treats them as one.
            String sql = "INSERT INTO CONTROLE_ENVIO_SPED (DATA_ENVIO) VALUES (CURRENT_DATE)";
            statment = conexao.prepareStatement(sql);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString()).setVisible(true);
            return false;
        } finally {
            try {
                if (conexao != null) conexao.close();
                if (statment != null) statment.close();
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString()).setVisible(true);
            }
        }
    }

}

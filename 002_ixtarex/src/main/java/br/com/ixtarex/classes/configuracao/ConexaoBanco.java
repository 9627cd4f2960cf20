package br.com.ixtarex.classes.configuracao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens a new Firebird connection (Jaybird) on every call, to the same URL FlywayMigration builds.
 * The settings are read once.
 */
public class ConexaoBanco {

    private static ConfiguracaoUtil configuracao;

    public static Connection conexao() throws ClassNotFoundException, SQLException {
        // The settings are loaded on the first call only, so edits to the properties file take
        // effect only after a restart.
        if (configuracao == null) {
            ConfiguracaoController controller = new ConfiguracaoController();
            controller.loadProperties();
            configuracao = controller.getConfiguracaoUtil();
        }
        // Registers the Jaybird driver. Throws ClassNotFoundException when its jar is not on the
        // classpath.
        Class.forName("org.firebirdsql.jdbc.FBDriver");
        // Each call opens a new connection, and the caller must close it.
        return DriverManager.getConnection("jdbc:firebirdsql://" + configuracao.getHostBD() + ":" + configuracao.getPortBD() + "/"
                + configuracao.getUrlBD() + "?encoding=UNICODE_FSS", configuracao.getUserNameBD(), configuracao.getPasswordBD());
    }

}

/*
 * Brings the Firebird database schema up to date: it loads the saved connection settings, builds a
 * Flyway instance from them and runs its pending migrations. A FlywayException is not rethrown; it
 * is shown in the shared error dialog and logged, so the caller carries on whether or not the
 * migration succeeded.
 */
package br.com.ixtarex.classes.migration;

import br.com.ixtarex.classes.configuracao.ConfiguracaoController;
import br.com.ixtarex.classes.configuracao.ConfiguracaoUtil;
import br.com.ixtarex.classes.error.ErrorController;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.FlywayException;

public class FlywayMigration {

    private static final Logger LOGGER = LogManager.getLogger(FlywayMigration.class.getCanonicalName());

    public static void migrate() {

        ConfiguracaoController configController = new ConfiguracaoController();
        configController.loadProperties();

        ConfiguracaoUtil configBanco = configController.getConfiguracaoUtil();

        // The JDBC URL is assembled as host:port/path from the settings, scripts are read from
        // db/migration under the working directory, and baselineOnMigrate lets a schema with no
        // Flyway history table be baselined before migrating.
        Flyway flyway = Flyway.configure().dataSource("jdbc:firebirdsql://" + configBanco.getHostBD() + ":" + configBanco.getPortBD() + "/" + configBanco.getUrlBD() + "?encoding=UNICODE_FSS", configBanco.getUserNameBD(), configBanco.getPasswordBD()).baselineOnMigrate(true).locations("filesystem:" + System.getProperty("user.dir") + "/db/migration").load();

        try {
            flyway.migrate();
        } catch (FlywayException error) {
            ErrorController.getViewError(error, "Erro ao executar a atualização do banco de dados!").setVisible(true);

            LOGGER.error("[Erro SQL] " + error);
        }
    }

}

package br.com.ixtarex.classes.configuracao;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Database settings read from conf/config.properties (keys bd.*).
 */
@Data
@AllArgsConstructor
public class ConfiguracaoUtil {

    private String hostBD;
    /**
     * The port is kept as text because it is only concatenated into the JDBC URL.
     */
    private String portBD;
    private String urlBD;
    private String userNameBD;
    private String passwordBD;

}

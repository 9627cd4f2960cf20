/*
 * Builds a ConfiguracaoUtil from the bd.* keys of the properties file. loadProperties must run
 * before getConfiguracaoUtil, which otherwise returns null.
 */
package br.com.ixtarex.classes.configuracao;

import br.com.ixtarex.classes.biblioteca.Biblioteca;

import java.util.Properties;

/**
 * Reads the database settings from conf/config.properties under the working directory.
 */
public class ConfiguracaoController {

    private ConfiguracaoUtil configuracaoUtil;

    public void loadProperties() {
        Properties prop = Biblioteca.getProp(System.getProperty("user.dir") + "/conf/config.properties");
        // A key absent from the file leaves the matching field null rather than failing here.
        configuracaoUtil = new ConfiguracaoUtil(prop.getProperty("bd.host"), prop.getProperty("bd.port"),
                prop.getProperty("bd.url"), prop.getProperty("bd.user"), prop.getProperty("bd.password"));
    }

    public ConfiguracaoUtil getConfiguracaoUtil() {
        return configuracaoUtil;
    }

}

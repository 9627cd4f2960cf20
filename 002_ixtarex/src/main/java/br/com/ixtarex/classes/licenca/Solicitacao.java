package br.com.ixtarex.classes.licenca;

import lombok.Data;

/**
 * Pedido de licença enviado ao servidor de licenças (RegistroEmpresaGUI); a Licenca devolvida
 * traz os mesmos dados com o status.
 */
@Data
public class Solicitacao {
    private String key;
    private String razao_social;
    private String email;
    private String fone;
    private String identificador;
    private String versao;
    private String status;
}

/*
 * Fixed Portuguese error texts, one per kind of data operation plus closing the connection; the
 * DAOs pass the toString value to ErrorController.getViewError when a query or close fails.
 */
package br.com.ixtarex.classes.beans.enuns;

/**
 * Titles of the error dialog the DAOs show; toString gives the text.
 */
public enum Mensagem {

    ERRO_LISTAR("Erro ao listar os registros!"),
    ERRO_OBTER("Erro ao obter o registro!"),
    ERRO_INSERIR("Erro ao inserir o registro!"),
    ERRO_ALTERAR("Erro ao alterar o registro!"),
    ERRO_EXCLUIR("Erro ao excluir o registro!"),
    ERRO_VERIFICAR("Erro ao verificar o registro!"),
    ERRO_CONEXAO("Erro ao fechar a conexão com o banco de dados!");

    private final String mensagem;

    Mensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    @Override
    public String toString() {
        return mensagem;
    }
}

// stand-in for the licence datasource's error: a refusal or a failure talking to the licence server.
package br.com.systechbase.domain.errors;

public class ErroDatasource extends Exception {

    public ErroDatasource(String message) {
        super(message);
    }

    public ErroDatasource(String message, Throwable cause) {
        super(message, cause);
    }
}

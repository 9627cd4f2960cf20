package br.com.valdevio.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * MDF-e access key: cUF(2) + AAMM(4) + CNPJ(14) + mod(2) + serie(3) + nMDF(9) + tpEmis(1) +
 * cMDF(8) + cDV(1), the check digit by modulo 11.
 */
public class ChaveUtil {

    private static final String URL_QRCODE = "https://dfe-portal.svrs.rs.gov.br/mdfe/qrCode";

    private final String chave;
    private final String tpAmb;

    /**
     * The last argument is not read: both callers pass false and nothing in them shows what it
     * would change.
     */
    public ChaveUtil(String cUF, String cnpj, String modelo, int serie, int numero, String tpEmis, String tpAmb, String codigo, LocalDateTime dataEmissao, boolean opcao) {
        // With the usual widths this gives 43 digits. String.format pads but never cuts, so a
        // serie above 999 or a wider numero makes the key longer.
        String semDigito = cUF + DateTimeFormatter.ofPattern("yyMM").format(dataEmissao) + cnpj + modelo
                + String.format("%03d", serie) + String.format("%09d", numero) + tpEmis + codigo;
        this.chave = semDigito + digito(semDigito);
        this.tpAmb = tpAmb;
    }

    /** Weights 2..9 from the right; remainder 0 or 1 gives 0, else 11 - remainder. */
    private static int digito(String semDigito) {
        int soma = 0;
        int peso = 2;
        for (int i = semDigito.length() - 1; i >= 0; i--) {
            // Assumes every character is a digit. Any other character adds an unrelated value to
            // the sum.
            soma += (semDigito.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    public String getChaveNF() {
        return "MDFe" + chave;
    }

    public String getDigitoVerificador() {
        // Index 43 is the last character only while the key is exactly 44 digits long.
        return chave.substring(43);
    }

    public String getQRCode() {
        return URL_QRCODE + "?chMDFe=" + chave + "&tpAmb=" + tpAmb;
    }
}

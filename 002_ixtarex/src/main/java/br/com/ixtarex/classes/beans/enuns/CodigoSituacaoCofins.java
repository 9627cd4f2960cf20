/*
 * getCodigo returns the code as a plain int, so C01 yields 1, and showing it in two-digit form
 * needs padding: String.format("%02d", 1) gives "01". getByCodigo scans values() one by one and
 * returns null for numbers that have no constant, such as 10 through 48 or 76 through 97, so
 * callers must handle null.
 */
package br.com.ixtarex.classes.beans.enuns;

/**
 * COFINS tax situation code (CST COFINS): C01 is code 01, C49 code 49 and so on.
 */
public enum CodigoSituacaoCofins {

    C01(1),
    C02(2),
    C03(3),
    C04(4),
    C05(5),
    C06(6),
    C07(7),
    C08(8),
    C09(9),
    C49(49),
    C50(50),
    C51(51),
    C52(52),
    C53(53),
    C54(54),
    C55(55),
    C56(56),
    C60(60),
    C61(61),
    C62(62),
    C63(63),
    C64(64),
    C65(65),
    C66(66),
    C67(67),
    C70(70),
    C71(71),
    C72(72),
    C73(73),
    C74(74),
    C75(75),
    C98(98),
    C99(99);

    private final int codigo;

    CodigoSituacaoCofins(int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }

    public static CodigoSituacaoCofins getByCodigo(int codigo) {
        for (CodigoSituacaoCofins valor : values()) {
            if (valor.codigo == codigo) {
                return valor;
            }
        }
        return null;
    }
}

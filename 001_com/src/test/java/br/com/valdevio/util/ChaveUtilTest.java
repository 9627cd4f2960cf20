package br.com.valdevio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import org.junit.jupiter.api.Test;

class ChaveUtilTest {

    /**
     * The key MainEncMDFe closes: 25 2101 24743344000159 58 001 000000030 1 29905473, check digit
     * by hand: weights 2..9 from the right over those 43 digits sum to 637; 637 mod 11 = 10, so
     * the digit is 11 - 10 = 1.
     */
    @Test
    void chaveEDigitoVerificador() {
        // serie 1 becomes "001", numero 30 becomes "000000030", and January 2021 becomes "2101" in
        // the key.
        ChaveUtil chaveUtil = new ChaveUtil("25", "24743344000159", "58", 1, 30, "1", "2", "29905473", LocalDateTime.of(2021, 1, 15, 10, 0), false);
        assertEquals("MDFe25210124743344000159580010000000301299054731", chaveUtil.getChaveNF());
        // The check digit is the 44th character, the one after the 43 digits summed above.
        assertEquals("1", chaveUtil.getDigitoVerificador());
    }
}

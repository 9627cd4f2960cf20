/*
 * Converts between XML text and a Base64 string of its gzip bytes. encodeXmltoGZip gzips raw bytes
 * and then Base64-encodes them, and decodeGZiptoXml undoes both steps and reads the result as
 * UTF-8 text. The two methods reverse each other only up to line breaks, which decoding drops.
 */
package br.com.zalrevex.mdfetest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipTest {

    public static void main(String[] args) throws Exception {
        
    }
    
    
    public static String decodeGZiptoXml(String conteudoEncode) throws Exception {
        // Null or empty input returns an empty string before any Base64 decoding is tried.
        if ((conteudoEncode == null) || (conteudoEncode.length() == 0)) {
            return "";
        }
        byte[] conteudo = Base64.getDecoder().decode(conteudoEncode);
        try(GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(conteudo))) {
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(gis, StandardCharsets.UTF_8))) {
                StringBuilder outStr = new StringBuilder();
                String line;
                // readLine strips line terminators, so "<a>\n<b/>" comes back as "<a><b/>".
                while ((line = bf.readLine()) != null) {
                    outStr.append(line);
                }
                return outStr.toString();
            }
        }
    }
    
    public static String encodeXmltoGZip(byte[] conteudoEncode) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(conteudoEncode);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}

/*
 * Static helpers for a Swing desktop application: blank-value checks, message dialogs, a database
 * backup through an external executable, zip extraction, permission checks, HMAC and Base64 text,
 * properties loading, a machine identifier taken from a network card, a random numeric code and
 * salted PBKDF2 password hashing. The methods share no state and can be called in any order. Most
 * failures are reported by showing the window from getViewError and then returning null, an empty
 * string or a status code rather than throwing, so callers must check the result.
 */
package br.com.ixtarex.classes.biblioteca;

import br.com.ixtarex.classes.beans.Perfil;

import static br.com.ixtarex.classes.error.ErrorController.getViewError;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Optional;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class Biblioteca {

    /*
     * Verifica se conteúdo da variaveis é nullo
     */
    public static <T> Optional<T> verifica(T obj) {
        // The result is empty for null, for an empty Collection, and for any other value whose
        // string form, trimmed, is blank or equals "null" ignoring case. For example, " NULL " and
        // an empty list both give Optional.empty(), while the number 0 gives Optional.of(0).
        if (obj == null) {
            return Optional.empty();
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty() ? Optional.empty() : Optional.of(obj);
        }
        String s = String.valueOf(obj).trim();
        return (s.length() == 0 || s.equalsIgnoreCase("null")) ? Optional.empty() : Optional.of(obj);
    }

    /**
     * Shows msg in a read-only, line-wrapping text area of 10 rows by 30 columns inside an
     * OK/Cancel error dialog. The button the user picks is discarded, so the call only waits until
     * the dialog closes.
     */
    public static void buildMensagem(String msg, String title) {
        JTextArea jta = new JTextArea(msg);
        jta.setRows(10);
        jta.setColumns(30);
        jta.setAutoscrolls(true);
        jta.setLineWrap(true);
        jta.setEditable(false);
        JOptionPane.showConfirmDialog(null, new Object[]{jta}, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
    }

    /*
     Realiza o backup do sistema.
     */
    public static int realizaBackup(String local, String backup) {
        // Starts at 1 so that the result is non-zero when neither process can be run; only exit
        // code 0 is treated as success.
        int statusBackup = 1;
        try {
            // Runs the backup executable from the 64-bit Program Files folder and writes
            // BACKUP.FBK inside the backup folder. waitFor blocks until the process ends and
            // returns its exit code.
            String[] comando = {"C:\\Program Files\\Firebird\\Firebird_3_0\\gbak.exe", "-user", "SYSDBA", "-pas", "masterkey", local, backup + "\\BACKUP.FBK"};

            statusBackup = Runtime.getRuntime().exec(comando).waitFor();

        } catch (IOException | InterruptedException ex) {
            // This branch runs only when starting or waiting on the first process throws, for
            // example when the executable is not at that path; it retries from the Program Files
            // (x86) folder. A non-zero exit code from the first run does not lead here.
            try {
                String[] comando = {"C:\\Program Files (x86)\\Firebird\\Firebird_3_0\\gbak.exe", "-user", "SYSDBA", "-pas", "masterkey", local, backup + "\\BACKUP.FBK"};

                statusBackup = Runtime.getRuntime().exec(comando).waitFor();
                System.out.println("[STATUS BACKUP] : " + statusBackup);
            } catch (IOException | InterruptedException ex1) {
                // When both attempts fail, the window reports the first exception and statusBackup
                // stays 1.
                getViewError(ex, "Local " + local).setVisible(true);
            }
        }
        System.out.println("[STATUS BACKUP] : " + statusBackup);

        if (statusBackup == 0) {
            System.out.println("Backup realizado com sucesso!");
        }
        return statusBackup;
    }

    /**
     * Extracts every entry under destination and creates folders as needed. Any IOException is
     * shown in an error window and then rethrown unchecked, so files written before the failure
     * stay on disk.
     */
    public static void unzip(final Path zipFile, final Path destination) {
        try (
                ZipInputStream zis = new ZipInputStream(Files.newInputStream(zipFile));) {

            for (ZipEntry zipElement = zis.getNextEntry(); zipElement != null; zipElement = zis.getNextEntry()) {

                // Each entry name is resolved against the normalized absolute destination. After
                // normalize, a name such as ../x.txt falls outside basePath, and the startsWith
                // check then stops the whole extraction.
                final Path basePath = destination.toAbsolutePath().normalize();
                final Path newFilePath = basePath.resolve(zipElement.getName()).normalize();

                if (!newFilePath.startsWith(basePath)) {
                    throw new IOException("Entrada fora do diretório de destino: " + zipElement.getName());
                }

                if (zipElement.isDirectory()) {
                    Files.createDirectories(newFilePath);
                } else {
                    if (!Files.exists(newFilePath.getParent())) {
                        Files.createDirectories(newFilePath.getParent());
                    }
                    // newFilePath is already absolute, so resolve returns it unchanged; an
                    // existing file with the same path is truncated and overwritten.
                    try ( OutputStream bos = Files.newOutputStream(destination.resolve(newFilePath));) {

                        byte[] buffer = new byte[8192];

                        int lidos;
                        // zis.read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one entry.
                        while ((lidos = zis.read(buffer)) != -1) {
                            bos.write(buffer, 0, lidos);
                        }
                    }

                }
            }
        } catch (final IOException e) {
            getViewError(e, "unzip()").setVisible(true);
            throw new RuntimeException(e);
        }
    }

    /**
     * Tests membership with contains on the profile's permission collection. When the permission
     * is missing, a notice dialog is shown before false is returned, so callers get the user
     * message without extra code.
     */
    public static boolean verificaPermissao(Perfil p, String permissao) {
        if (p.getPermissoes().contains(permissao)) {
            return true;
        } else {
            JOptionPane.showMessageDialog(null, "Usuário sem permissão");
            return false;
        }
    }

    /**
     * Returns the MAC of msg as lowercase hex with two digits per byte, or null when the encoding,
     * key or algorithm name is rejected. The key is taken as UTF-8 bytes and the message as ASCII
     * bytes.
     */
    public static String hmacDigest(String msg, String keyString, String algoritmo) {
        String digest = null;
        try {
            SecretKeySpec key = new SecretKeySpec((keyString).getBytes("UTF-8"), algoritmo);
            Mac mac = Mac.getInstance(algoritmo);
            mac.init(key);

            byte[] bytes = mac.doFinal(msg.getBytes("ASCII"));

            StringBuilder hash = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps a negative byte into 0..255. toHexString gives a single
                // digit for values below 16, so a '0' is added first; for example, byte 0x0A gives
                // "a" and is written as "0a".
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1) {
                    hash.append('0');
                }
                hash.append(hex);
            }
            digest = hash.toString();
        } catch (UnsupportedEncodingException | InvalidKeyException | NoSuchAlgorithmException e) {
        }
        return digest;
    }

    public static String encode(String texto) {
        // Uses the platform default charset, and decode does the same, so the two round-trip only
        // under the same charset setting.
        return Base64.getEncoder().encodeToString(texto.getBytes());
    }

    public static String decode(String texto) {
        return new String(Base64.getDecoder().decode(texto));
    }

    /**
     * Returns the loaded properties, or null after an error window when the file is missing or
     * unreadable. The finally block closes the stream on every path, including after the
     * successful return.
     */
    public static Properties getProp(String path) {

        FileInputStream file = null;
        try {
            Properties props = new Properties();
            file = new FileInputStream(path);
            props.load(file);
            return props;
        } catch (FileNotFoundException ex) {
            getViewError(ex, "Local " + path).setVisible(true);
        } catch (IOException ex) {
            getViewError(ex, "Impossível ler arquivo! " + path).setVisible(true);
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ex) {
                getViewError(ex, "falha ao fechar arquivo! " + path).setVisible(true);
            }
        }
        return null;
    }

    /**
     * Returns the hardware address of one physical network interface as uppercase hex, or null
     * when the interface list itself cannot be read.
     */
    public static String getComputerIdentifier() {

        try {
            String macAddress = "";

            NetworkInterface bestInterface = null;

            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            Field indexField = null;

            try {
                // Reads the non-public index field by reflection. If that is refused, an error
                // window appears and indexField stays null, which makes the loop take the first
                // candidate.
                indexField = NetworkInterface.class.getDeclaredField("index");
                indexField.setAccessible(true);
            } catch (NoSuchFieldException | SecurityException ex) {
                getViewError(ex, "getComputerIdentifier()").setVisible(true);
            }

            // Com acesso ao índice, prefere a interface de menor índice; sem ele, usa a primeira válida
            loop:
            while (interfaces.hasMoreElements()) {

                NetworkInterface atualInterface = interfaces.nextElement();

                // Skips loopback, virtual and point-to-point interfaces and those without a
                // hardware address, so only cards with a hardware address are candidates.
                if (atualInterface.isLoopback() || atualInterface.isVirtual() || atualInterface.isPointToPoint() || atualInterface.getHardwareAddress() == null) {
                    continue;
                }

                try {

                    // With indexField, the lowest index wins; for example, candidates with index 3
                    // and then 2 leave the one with index 2. Without it, the first candidate is
                    // kept and the loop ends.
                    if (bestInterface == null || indexField == null || indexField.getInt(bestInterface) > indexField.getInt(atualInterface)) {

                        bestInterface = atualInterface;

                        InetAddress address = InetAddress.getLocalHost();

                        NetworkInterface.getByInetAddress(address);

                        if (indexField == null) {
                            break loop;
                        }

                    }

                } catch (IllegalAccessException | IllegalArgumentException | SocketException | UnknownHostException ex) {
                    getViewError(ex, "getComputerIdentifier()").setVisible(true);
                }

            }

            // Finding no candidate is an unchecked exception, unlike the null returned for a
            // SocketException.
            if (bestInterface == null) {
                throw new RuntimeException("Nenhuma interface de rede habilitada para identificação do computador encontrada.");
            }

            for (int i = 0; i < bestInterface.getHardwareAddress().length; i++) {
                // %02X pads each byte to two uppercase digits and prints a negative byte in its
                // unsigned form; for example, bytes 0x00, 0x1A and -1 give "001AFF".
                macAddress += String.format("%02X", bestInterface.getHardwareAddress()[i]);
            }

            return macAddress;

        } catch (SocketException e) {
            return null;
        }
    }

    public static StringBuilder codigoAleatorio() {
        // Returns 13 digits: the fixed prefix 789 followed by ten digits, each from 0 to 9. The
        // second Random is seeded with an int taken from the first.
        StringBuilder codigo = new StringBuilder("789");
        Random semente = new Random();
        Random gerador = new Random(semente.nextInt());
        for (int j = 0; j < 10; j++) {
            codigo.append(gerador.nextInt(10));
        }
        return codigo;
    }

    public static String criptSenha(String senhaOriginal) {
        try {
            // Salted PBKDF2: the text is the salt and the hash in hex, joined by ":", so equal
            // passwords give different texts.
            byte[] sal = new byte[16];
            new SecureRandom().nextBytes(sal);
            SecretKeyFactory algorithm = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            // Uses 210000 iterations and a 256-bit key. The text is therefore 32 hex digits of
            // salt, a colon and 64 hex digits of hash, 97 characters in all; checking a password
            // requires the same salt, iteration count and key length.
            byte hash[] = algorithm.generateSecret(new PBEKeySpec(senhaOriginal.toCharArray(), sal, 210000, 256)).getEncoded();

            StringBuilder hexString = new StringBuilder();

            for (byte b : sal) {
                hexString.append(String.format("%02X", 0xFF & b));
            }
            hexString.append(':');
            for (byte b : hash) {
                hexString.append(String.format("%02X", 0xFF & b));
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
            // On failure an error window is shown and an empty string is returned instead of a
            // hash.
            getViewError(ex, "Senha inválida!").setVisible(true);
            return "";
        }

    }
}

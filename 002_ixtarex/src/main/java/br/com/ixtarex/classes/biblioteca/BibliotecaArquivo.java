/*
 * Static helpers over java.nio for writing, reading and deleting text files by path string.
 * Reading goes through leitor, which read wraps.
 */
package br.com.ixtarex.classes.biblioteca;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BibliotecaArquivo {

    /*
     Grava o conteúdo no arquivo nome dentro da pasta (criada se não existir).
     */
    public static void createFile(String pasta, String conteudo, String nome) throws IOException {
        // Creating the folder first lets the write succeed on a fresh install; it does nothing
        // when the folder already exists.
        Files.createDirectories(Paths.get(pasta));
        Files.writeString(Paths.get(pasta, nome), conteudo);
    }

    public static String leitor(String caminho) throws IOException {
        return Files.readString(Paths.get(caminho));
    }

    public static String read(String pasta, String nome) throws IOException {
        // Joins pasta and nome with no separator, so pasta must end with one: read("dados/",
        // "a.txt") reads dados/a.txt.
        return leitor(pasta + nome);
    }

    public static boolean delete(String caminho) {
        // Reports failure, such as a missing file, as false rather than as an exception.
        return new File(caminho).delete();
    }
}

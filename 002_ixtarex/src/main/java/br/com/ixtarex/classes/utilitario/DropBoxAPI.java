/*
 * Wraps a Dropbox API v2 client to create, list, upload, download and delete remote files, and to
 * look up names in fixed remote folders. The constructor builds one client that every method then
 * shares. Most methods catch DbxException (and IOException for local files), show an error window
 * through ErrorController and return false, an empty string, null or nothing. uploadFile lets its
 * exceptions reach the caller. Several helpers download into a local file, read it back and delete
 * it in a finally block.
 */
package br.com.ixtarex.classes.utilitario;

import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.biblioteca.BibliotecaArquivo;
import br.com.ixtarex.classes.error.ErrorController;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.users.FullAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class DropBoxAPI {

    /**
     * Bearer token that the constructor passes to DbxClientV2, so it authenticates every request
     * this object makes.
     */
    private static final String ACCESS_TOKEN = "YOUR_DROPBOX_ACCESS_TOKEN";
    private DbxRequestConfig config = null;
    DbxClientV2 client = null;
    FullAccount account = null;

    /**
     * Builds the config and client, then fetches the current account only to print its display
     * name. If that call fails, the error window is shown but the object is still built with its
     * client set, so later calls make their own requests and report their own errors.
     */
    public DropBoxAPI() {
        config = new DbxRequestConfig("dropbox/system");
        client = new DbxClientV2(config, ACCESS_TOKEN);
        try {
            FullAccount accountLocal = client.users().getCurrentAccount();
            System.out.println(accountLocal.getName().getDisplayName());
        } catch (DbxException dbxe) {
            ErrorController.getViewError(dbxe, "Erro").setVisible(true);
        }
    }

    /**
     * Returns true only when the folder is created. A CreateFolderErrorException, including the
     * path-conflict case raised when the folder already exists, or any other DbxException shows an
     * error and returns false, so the declared DbxException is never thrown from here.
     */
    public boolean createFolder(String folderName) throws DbxException {
        try {
            FolderMetadata folder = client.files().createFolder(folderName);
            System.out.println(folder.getName());
            return true;
        } catch (CreateFolderErrorException err) {
            if (err.errorValue.isPath() && err.errorValue.getPathValue().isConflict()) {
                ErrorController.getViewError(err, "Erro").setVisible(true);
            } else {
                ErrorController.getViewError(err, "Erro").setVisible(true);
            }
        } catch (DbxException err) {
            ErrorController.getViewError(err, "Erro").setVisible(true);
        }
        return false;
    }

    /**
     * Prints the lower-cased path of every entry in the root folder (""), page by page.
     */
    public void listFolder() {
        try {
            ListFolderResult result = client.files().listFolder("");
            while (true) {
                for (Metadata metadata : result.getEntries()) {
                    System.out.println(metadata.getPathLower());
                }

                if (!result.getHasMore()) {
                    break;
                }

                // Fetches the next page with the cursor of the current one. The loop ends once
                // getHasMore is false.
                result = client.files().listFolderContinue(result.getCursor());
            }
        } catch (DbxException dbxe) {
            ErrorController.getViewError(dbxe, "Erro ao listar").setVisible(true);
        }
    }

    /**
     * Streams the local file at path to the remote path foldername. The stream is closed by
     * try-with-resources, and any failure propagates to the caller instead of opening an error
     * window.
     */
    public void uploadFile(String path, String foldername) throws FileNotFoundException, DbxException, UploadErrorException, IOException {
        try (InputStream in = new FileInputStream(path)) {
            client.files().uploadBuilder(foldername).uploadAndFinish(in);
        }
    }

    /**
     * Downloads the remote path foldername into the local file pathfilename. On failure the local
     * file already opened by FileOutputStream is left in place, unlike in readLicence and
     * downloadFile.
     */
    public void readFile(String foldername, String pathfilename) {
        try (FileOutputStream downloadFile = new FileOutputStream(pathfilename)) {
            client.files().downloadBuilder(foldername).download(downloadFile);
        } catch (DbxException | IOException e) {
            ErrorController.getViewError(e, "Erro no upload").setVisible(true);
        }
    }

    /**
     * Same download as readFile, but a failure deletes the local file before showing the error, so
     * a licence that cannot be fetched leaves no file at pathfilename.
     */
    public void readLicence(String foldername, String pathfilename) {
        String x = pathfilename;
        try (FileOutputStream downloadFile = new FileOutputStream(pathfilename)) {
            client.files().downloadBuilder(foldername).download(downloadFile);
        } catch (DbxException | IOException e) {
            BibliotecaArquivo.delete(x);
            ErrorController.getViewError(e, "Erro: Licenca não liberada ou não encontrada").setVisible(true);
        }
    }

    /**
     * Returns true once the download has finished writing into pathfilename.
     */
    public boolean downloadFile(String foldername, String pathfilename) {
        try (FileOutputStream downloadFile = new FileOutputStream(pathfilename)) {
            client.files().downloadBuilder(foldername).download(downloadFile);
            return true;
        } catch (DbxException | IOException e) {
            // Same cleanup as readLicence, so a false return means nothing is left at pathfilename.
            BibliotecaArquivo.delete(pathfilename);
            ErrorController.getViewError(e, "Erro: Arquivo não baixado").setVisible(true);
            return false;
        }
    }

    /**
     * Downloads the remote file to diretorio + pathfilename, reads it back with
     * BibliotecaArquivo.read and returns the text, or "" on failure. The finally block runs after
     * the read has produced the value, so the local copy is deleted on both success and failure.
     */
    public String getFileToTxt(String diretorio, String foldername, String pathfilename) {
        // Takes the parent folder under diretorio by removing the literal "/config.json". For
        // example, diretorio "app/" and "tmp/config.json" give "app/tmp". Any other file name
        // leaves the string unchanged.
        String dir = (diretorio + pathfilename).replace("/config.json", "");
        // Cria o diretório se não existir
        if (new File(dir).exists()) {
            System.out.println("diretório temporário existe!");
        } else {
            // mkdir creates only the last level. If a parent is missing it returns false, and
            // opening the output stream then fails with an IOException, which gives "".
            if (new File(dir).mkdir()) {
                System.out.println("diretório (re)criado com sucesso!");
            }
        }
        // Download p/ leitura
        try (FileOutputStream downloadFile = new FileOutputStream(diretorio + pathfilename)) {
            client.files().downloadBuilder(foldername).download(downloadFile);
            // Ler o arquivo e retornar o string
            return BibliotecaArquivo.read(diretorio, pathfilename);
        } catch (DbxException | IOException e) {
            ErrorController.getViewError(e, "Erro ao obter arquivo").setVisible(true);
            return "";
        } finally {
            // Apaga o arquivo
            BibliotecaArquivo.delete(diretorio + pathfilename);
        }
    }

    public String getFileToString(String dir, String name) {
        // The remote path is dir + name, so dir must end with "/": dir "/CONF/" and name "a.txt"
        // give "/CONF/a.txt". The local copy is written to the JVM temp directory under the same
        // name.
        try (FileOutputStream downloadFile = new FileOutputStream(System.getProperty("java.io.tmpdir") + name)) {
            client.files().downloadBuilder(dir + name).download(downloadFile);
            Path path = Paths.get(System.getProperty("java.io.tmpdir") + name);
            // new String(byte[]) decodes with the platform default charset.
            return new String(Files.readAllBytes(path));
        } catch (DbxException | IOException e) {
            ErrorController.getViewError(e, "Erro ao converter arquivo para texto").setVisible(true);
            return "";
        } finally {
            BibliotecaArquivo.delete(System.getProperty("java.io.tmpdir") + name);
        }
    }

    /**
     * Same download flow as getFileToString, but parses the temporary copy with
     * Biblioteca.getProp. Returns null on failure, and the copy is deleted in both cases before
     * prop is returned.
     */
    public Properties getFileToProperties(String dir, String name) {
        Properties prop;
        try (FileOutputStream downloadFile = new FileOutputStream(System.getProperty("java.io.tmpdir") + name)) {
            client.files().downloadBuilder(dir + name).download(downloadFile);
            prop = Biblioteca.getProp(System.getProperty("java.io.tmpdir") + name);
        } catch (DbxException | IOException e) {
            ErrorController.getViewError(e, "Erro ao converter arquivo para propriedades").setVisible(true);
            return null;
        } finally {
            BibliotecaArquivo.delete(System.getProperty("java.io.tmpdir") + name);
        }
        return prop;
    }

    /**
     * Makes sure folderDestino exists (one level only) and downloads folderOrigem to
     * folderDestino/nome. The file is kept, and the result is true on success or false after
     * showing the error.
     */
    public boolean getTabelaIBPT(String folderOrigem, String folderDestino, String nome) {
        if (new File(folderDestino).exists()) {
            System.out.println("diretório existe!");
        } else if (new File(folderDestino).mkdir()) {
            System.out.println("diretório (re)criado com sucesso!");
        }
        try (FileOutputStream downloadFile = new FileOutputStream(folderDestino + "/" + nome)) {
            client.files().downloadBuilder(folderOrigem).download(downloadFile);
            return true;
        } catch (DbxException | IOException e) {
            ErrorController.getViewError(e, "Erro ao obter tabela IBPT").setVisible(true);
            return false;
        }
    }

    /**
     * Deletes the remote path. A failure is only shown, never reported to the caller.
     */
    public void deleteFile(String path) {
        try {
            client.files().delete(path);
        } catch (DbxException dbxe) {
            ErrorController.getViewError(dbxe, "Erro").setVisible(true);
        }
    }

    /**
     * Lists /LICENCAS and returns true if any entry name equals Biblioteca.encode(cnpj), which is
     * recomputed for each entry. Only the first result page is checked, since listFolderContinue
     * is not called. No match or an error gives false.
     */
    public boolean seachFolderLicence(String cnpj) {
        try {
            Boolean achou = false;
            ListFolderResult result = client.files().listFolder("/LICENCAS");
            achou = (result.getEntries().stream()
                    .anyMatch((entry) -> (entry.getName().equals(Biblioteca.encode(cnpj)))));
            if (achou) {
                return true;
            }
        } catch (DbxException dbxe) {
            ErrorController.getViewError(dbxe, "Erro").setVisible(true);
        }
        return false;
    }

    /**
     * Same check as seachFolderLicence, against /SOLICITACOES.
     */
    public boolean seachFolderSolicitation(String cnpj) {
        try {
            Boolean achou = false;
            ListFolderResult result = client.files().listFolder("/SOLICITACOES");
            achou = (result.getEntries().stream()
                    .anyMatch((entry) -> (entry.getName().equals(Biblioteca.encode(cnpj)))));
            if (achou) {
                return true;
            }
        } catch (DbxException dbxe) {
            ErrorController.getViewError(dbxe, "Erro").setVisible(true);
        }
        return false;
    }

    public String getVersaoTabelaIBPT() {
        try {
            ListFolderResult result = client.files().listFolder("/TABELAIBPT");
            // The name of the first entry is used as the version. An empty folder gives null.
            return result.getEntries().isEmpty() ? null : result.getEntries()
                    .get(0)
                    .getName();
        } catch (DbxException dbxe) {
            // On an API error the window is shown and null is returned, the same value as for an
            // empty folder.
            ErrorController.getViewError(dbxe, "Erro").setVisible(true);
        }
        return null;
    }

    public String getVersaoBase() {
        try {
            ListFolderResult result = client.files().listFolder("/DOMINIOS_UPDATE/BASE_SILENT/VERSAO");
            // Same rule as getVersaoTabelaIBPT: the first entry's name is the version, and an
            // empty folder gives null.
            return result.getEntries().isEmpty() ? null : result.getEntries()
                    .get(0)
                    .getName();
        } catch (DbxException dbxe) {
            // As in getVersaoTabelaIBPT, an error and an empty folder both give null.
            ErrorController.getViewError(dbxe, "Erro").setVisible(true);
        }
        return null;
    }
}

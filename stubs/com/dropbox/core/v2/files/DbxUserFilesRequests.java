// stand-in for the Dropbox client: works on a local folder (system property dropbox.pasta).
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Dropbox paths ("" or "/a/b") are resolved under the local folder. A listing comes in pages of
 * LIMITE entries sorted by name; the cursor holds the next position and the folder's path.
 */
public class DbxUserFilesRequests {

    private static final int LIMITE = 100;
    private final Path pasta;

    public DbxUserFilesRequests(Path pasta) {
        this.pasta = pasta;
    }

    private Path caminho(String path) throws DbxException {
        Path local = pasta.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!local.startsWith(pasta)) {
            throw new DbxException("path/malformed_path: " + path);
        }
        return local;
    }

    private Metadata metadata(Path local) {
        String nome = local.equals(pasta) ? "" : local.getFileName().toString();
        String pathLower = "/" + pasta.relativize(local).toString().replace('\\', '/').toLowerCase();
        return Files.isDirectory(local) ? new FolderMetadata(nome, pathLower) : new FileMetadata(nome, pathLower);
    }

    public FolderMetadata createFolder(String path) throws DbxException {
        Path local = caminho(path);
        if (Files.exists(local)) {
            throw new CreateFolderErrorException(path, WriteError.CONFLICT);
        }
        try {
            Files.createDirectories(local);
        } catch (IOException e) {
            throw new CreateFolderErrorException(path, WriteError.NO_WRITE_PERMISSION);
        }
        return (FolderMetadata) metadata(local);
    }

    public ListFolderResult listFolder(String path) throws DbxException {
        return listFolderContinue("0:" + path);
    }

    public ListFolderResult listFolderContinue(String cursor) throws DbxException {
        // The cursor is "position:path" as plain text, unlike the opaque cursor of the Dropbox
        // SDK; a cursor without a number throws NumberFormatException, not a DbxException.
        String[] partes = cursor.split(":", 2);
        int inicio = Integer.parseInt(partes[0]);
        Path local = caminho(partes[1]);
        if (!Files.isDirectory(local)) {
            throw new DbxException("path/not_found: " + partes[1]);
        }
        try (Stream<Path> itens = Files.list(local)) {
            // Entries are sorted by path here, so pages come in a fixed order; the Dropbox API
            // does not promise any order.
            List<Metadata> todos = itens.sorted().map(this::metadata).collect(Collectors.toList());
            int fim = Math.min(inicio + LIMITE, todos.size());
            return new ListFolderResult(todos.subList(inicio, fim), fim < todos.size(), fim + ":" + partes[1]);
        } catch (IOException e) {
            throw new DbxException(e.toString());
        }
    }

    public Metadata delete(String path) throws DbxException {
        Path local = caminho(path);
        if (local.equals(pasta) || !Files.exists(local)) {
            throw new DbxException("path_lookup/not_found: " + path);
        }
        Metadata metadata = metadata(local);
        try (Stream<Path> itens = Files.walk(local)) {
            for (Path item : itens.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(item);
            }
        } catch (IOException e) {
            throw new DbxException(e.toString());
        }
        return metadata;
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(path);
    }

    public DownloadBuilder downloadBuilder(String path) {
        return new DownloadBuilder(path);
    }

    public class UploadBuilder {

        private final String path;

        UploadBuilder(String path) {
            this.path = path;
        }

        /** Writes a new file; an existing one is a conflict, as in the "add" write mode. */
        public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
            Path local = caminho(path);
            if (Files.exists(local)) {
                throw new UploadErrorException("path/conflict: " + path);
            }
            Files.createDirectories(local.getParent());
            Files.copy(in, local);
            return (FileMetadata) metadata(local);
        }
    }

    public class DownloadBuilder {

        private final String path;

        DownloadBuilder(String path) {
            this.path = path;
        }

        public FileMetadata download(OutputStream out) throws DbxException, IOException {
            Path local = caminho(path);
            // A folder path gives path/not_found here, where the Dropbox API answers
            // path/not_file.
            if (!Files.isRegularFile(local)) {
                throw new DbxException("path/not_found: " + path);
            }
            Files.copy(local, out);
            return (FileMetadata) metadata(local);
        }
    }
}

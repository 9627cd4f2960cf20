/*
 * Wraps a Dropbox API v2 client built from an access token and offers three operations: create a
 * folder, check whether a name is absent from a folder listing, and upload a local file. The
 * constructor makes one account request to exercise the token. createFolder and notContainsFolder
 * report errors through ErrorController dialogs instead of rethrowing them, while uploadFile lets
 * its exceptions reach the caller.
 */
package br.com.ixtarex.classes.utilitario;

import br.com.ixtarex.classes.error.ErrorController;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.users.FullAccount;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ConexaoDropBox {

    private String  ACCESS_TOKEN;
    private DbxRequestConfig config = null;
    DbxClientV2 client = null;
    FullAccount account = null;

    
    public ConexaoDropBox(String token) {
        ACCESS_TOKEN  =token;
        config = new DbxRequestConfig("dropbox/system");
        client = new DbxClientV2(config, ACCESS_TOKEN);
        try {
            // A failing account call only opens an error dialog, so the object is still built and
            // later calls use the same client.
            client.users().getCurrentAccount();
        } catch (DbxException dbxe) {
            
            ErrorController.getViewError(dbxe, "Erro").setVisible(true);
        }
    }

    public boolean createFolder(String folderName) throws DbxException {
        try {
            // Aqui eu Criei a Pasta
            FolderMetadata folder = client.files().createFolder(folderName);

            System.out.println(folder.getName());

            return true;
        } catch (CreateFolderErrorException err) {
            // A path conflict gets its own message, and every other failure falls through to
            // return false.
            if (err.errorValue.isPath() && err.errorValue.getPathValue().isConflict()) {
                ErrorController.getViewError(err, "O caminho já existe").setVisible(true);
            } else {
                ErrorController.getViewError(err,"Erro").setVisible(true);
                
            }
        } catch (DbxException err) {
            ErrorController.getViewError(err,"Erro").setVisible(true);
        }
        return false;
    }

    public boolean notContainsFolder(String folderName) {
        try {
            // Get files and folder metadata from Dropbox root directory
            ListFolderResult result = client.files().listFolder("");
            // Matching is by exact, case-sensitive name over the entries in this single listing
            // result.
            if (!result.getEntries().stream().anyMatch(metadata -> metadata.getName().equals(folderName))) {
                return true;
            } else {
                return false;
            }
        } catch (DbxException dbxe) {
            ErrorController.getViewError(dbxe,"Erro").setVisible(true);
        }
        // Reached only after a listing error, which is then also reported as the name being
        // absent.
        return true;
    }

    public void uploadFile(String from, String to) throws FileNotFoundException, DbxException, UploadErrorException, IOException {
        // Try-with-resources closes the local stream even when the upload throws.
        try (InputStream in = new FileInputStream(from)) {
            client.files().uploadBuilder(to).uploadAndFinish(in);
        }
    }

}

/*
 * Builds one embedded Chromium browser view on first request and hands the same view to every
 * later caller. The first call sets the browser version and profile folder, creates the context
 * and browser, wraps it in a Swing BrowserView, and installs handlers. The print, context-menu,
 * popup and download handlers only log and delegate to the library defaults. The dialog handler
 * turns page dialogs into JOptionPane OK/Cancel boxes, and asks the user to pick a client
 * certificate from a list sorted by subject name.
 */
package br.com.ixtarex.classes.singleton;

import com.kingaspx.util.BrowserUtil;
import com.kingaspx.version.Version;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.Certificate;
import com.teamdev.jxbrowser.chromium.CertificatesDialogParams;
import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.ContextMenuParams;
import com.teamdev.jxbrowser.chromium.DialogParams;
import com.teamdev.jxbrowser.chromium.DownloadItem;
import com.teamdev.jxbrowser.chromium.FileChooserParams;
import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupParams;
import com.teamdev.jxbrowser.chromium.PrintJob;
import com.teamdev.jxbrowser.chromium.PrintStatus;
import com.teamdev.jxbrowser.chromium.PromptDialogParams;
import com.teamdev.jxbrowser.chromium.ReloadPostDataParams;
import com.teamdev.jxbrowser.chromium.UnloadDialogParams;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.teamdev.jxbrowser.chromium.swing.DefaultContextMenuHandler;
import com.teamdev.jxbrowser.chromium.swing.DefaultDialogHandler;
import com.teamdev.jxbrowser.chromium.swing.DefaultDownloadHandler;
import com.teamdev.jxbrowser.chromium.swing.DefaultPopupHandler;
import com.teamdev.jxbrowser.chromium.swing.DefaultPrintHandler;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * O browser define como um objeto Singleton para evitar que várias instancias
 * de browsers seja disparados na memoria.
 */
public class BrowserViewSingleton {
    
    /**
     * Holds the single view; it stays null until the first getInstance call, and everything below
     * is built only once.
     */
    private static BrowserView instance;
    
    private BrowserViewSingleton() {
    }
    
    /**
     * Later calls skip the whole setup and return the stored view, so the handlers and switches
     * set here are never applied again.
     */
    public static BrowserView getInstance() {
        if (instance == null) {
            
            // Nesta pasta que será mantido o armazenamento do perfil
            String perfil = "C:\\Dominios\\historic\\";

            BrowserUtil.setVersion(Version.V6_22);

            BrowserContextParams params = new BrowserContextParams(perfil);
            // The switches are set before the context and browser are created in the next steps;
            // they turn off GPU and software rasterizing for this browser.
            BrowserPreferences.setChromiumSwitches(
                    "--user-data-dir=" + perfil,
                     "--disable-gpu",
                     "--disable-software-rasterizer");
            BrowserContext context = new BrowserContext(params);

            Browser browser = new Browser(context);
            // The view is stored before the handlers are built because they take it as their
            // parent component and the dialogs are centred on it.
            instance = new BrowserView(browser);
            
            //Setta um handler para print
            browser.setPrintHandler(new DefaultPrintHandler(instance){
            
                @Override
                public PrintStatus onPrint(final PrintJob printJob) {
                    
                    System.out.println("Disparou DefaultPrintHandler");
                    
                    return super.onPrint(printJob);
                }
            });
           
            // Seta um handler para o menu de contexto
            browser.setContextMenuHandler(new DefaultContextMenuHandler(instance) {
                
                @Override
                public void showContextMenu(final ContextMenuParams params) {
                    
                    System.out.println("Disparou DefaultContextMenuHandler");
                    
                    super.showContextMenu(params);
                }
            });
            
            // Seta um handler para popup
            browser.setPopupHandler(new DefaultPopupHandler() {
                
                @Override
                public PopupContainer handlePopup(final PopupParams params) {
                    
                    System.out.println("Disparou popup!");
                   
                    return super.handlePopup(params);
                }
            });
             
            //Seta um handler para download
            browser.setDownloadHandler(new DefaultDownloadHandler(instance) {
                
                @Override
                public boolean allowDownload(final DownloadItem download) {
                    
                    System.out.println("Disparou download!");
                    
                    return super.allowDownload(download);
                }
            });
            
            //Seta um handler para os dialogs, confirmados via JOptionPane
            browser.setDialogHandler(new DefaultDialogHandler(instance) {
                
                // The box's answer is read by no code here; the method returns once the user
                // closes it.
                public void onAlert(final DialogParams params) {
                    
                    final String title = "Confirmar";
                    final String message = params.getMessage();
                    
                    JOptionPane.showConfirmDialog(
                            instance, message, title, JOptionPane.OK_CANCEL_OPTION);
                    
                }
                
                // OK returns CloseStatus.OK; Cancel or closing the box gives any other value and
                // so returns CANCEL.
                public CloseStatus onConfirmation(final DialogParams params) {
                    
                    final String title= "Confirmar";
                    final String message = params.getMessage();
                    
                    final int returnValue = JOptionPane.showConfirmDialog(
                            instance, message, title, JOptionPane.OK_CANCEL_OPTION);
                    
                    if (returnValue == JOptionPane.OK_OPTION) {
                        
                        return CloseStatus.OK;
                    }
                    
                    return CloseStatus.CANCEL;
                }
                
                // Shows a fixed message instead of text from params, then maps OK to OK and
                // anything else to CANCEL.
                public CloseStatus onReloadPostData(final ReloadPostDataParams params) {
                    
                    final String title= "Confirmar";
                    final String message = "Recarregar!";
                    
                    final int returnValue = JOptionPane.showConfirmDialog(
                            instance, message, title, JOptionPane.OK_CANCEL_OPTION);
                    
                    if (returnValue == JOptionPane.OK_OPTION) {
                        
                        return CloseStatus.OK;
                    }
                    
                    return CloseStatus.CANCEL;
                }
                
                // Only an OK/Cancel box is shown, with no input field, so no prompt text is set on
                // params; the answer maps to OK or CANCEL.
                public CloseStatus onPrompt(final PromptDialogParams params) {
                    
                    
                    final String title = "Confirmar";
                    final String message = params.getMessage();
                    
                    final int returnValue = JOptionPane.showConfirmDialog(
                            instance, message, title, JOptionPane.OK_CANCEL_OPTION);
                    
                    if (returnValue == JOptionPane.OK_OPTION) {
                        
                        return CloseStatus.OK;
                    }
                    
                    return CloseStatus.CANCEL;
                }
                
                // With no certificate to offer, nothing is selected and the request is cancelled.
                public CloseStatus onSelectCertificate(final CertificatesDialogParams params) {
                    if (params.getCertificates().isEmpty()) {
                        return CloseStatus.CANCEL;
                    }

                    // Falls back to the first certificate when no list entry matches the chosen
                    // value.
                    int index = 0;
                    
                    // Sorting by subject name fixes the order that both the choice list and the
                    // index lookup below depend on.
                    List<Certificate> listaCertificadosOrdenada = params.getCertificates()
                            .stream()
                            .sorted((a, b) -> a.getSubjectName().compareTo(b.getSubjectName()))
                            .collect(Collectors.toList());
                    
                    // Built from the sorted list, so position i here names the certificate at
                    // position i in listaCertificadosOrdenada.
                    Object[] itens = listaCertificadosOrdenada
                            .stream()
                            .map(item -> item.getSubjectName())
                            .toArray();
                        
                    // Parent is null, so this box is not tied to the browser view; itens[0] is
                    // preselected, which cannot fail because an empty list returned above.
                    Object selectedValue = JOptionPane.showInputDialog(null,       
                            "Escolha um certificado",
                            "Entrar",
                            JOptionPane.INFORMATION_MESSAGE, null,
                            itens, 
                            itens[0]);
                    
                    // Finds the chosen name's position by equals; with two equal subject names the
                    // first in sorted order wins. Example: subjects B, A, C sort to A, B, C, and
                    // picking C gives index 2. If the box is dismissed, selectedValue is null,
                    // nothing matches and index stays 0.
                    for (int i = 0; i < itens.length; i++) {
                        if (itens[i].equals(selectedValue)) {
                            index = i;
                            break;
                        }
                    }
                    
                    params.setSelectedCertificate(listaCertificadosOrdenada.get(index));
                    return CloseStatus.OK;
                }
                
                // OK lets the page unload and CANCEL keeps it, using the page's own message.
                public CloseStatus onBeforeUnload(final UnloadDialogParams params) {
                   
                    final String title= "Confirmar";
                    final String message = params.getMessage();
                    
                    final int returnValue = JOptionPane.showConfirmDialog(
                            instance, message, title, JOptionPane.OK_CANCEL_OPTION);
                    
                    if (returnValue == JOptionPane.OK_OPTION) {
                        
                        return CloseStatus.OK;
                    }
                    
                    return CloseStatus.CANCEL;
                }
                
                // Shows a fixed message and maps the answer to OK or CANCEL; no files are set on
                // params here.
                public CloseStatus onFileChooser(final FileChooserParams params) {
                  
                    final String title = "Confirmar";
                    final String message = "Recarregar!";
                    
                    final int returnValue = JOptionPane.showConfirmDialog(
                            instance, message, title, JOptionPane.OK_CANCEL_OPTION);
                    
                    if (returnValue == JOptionPane.OK_OPTION) {
                        
                        return CloseStatus.OK;
                    }
                    
                    return CloseStatus.CANCEL;
                }
            });
            
            
        }
        
        // Same object on every call after the first.
        return instance;
    }
}

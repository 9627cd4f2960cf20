/*
 * Builds and runs the application's main window: a row of clickable menu icons over an optional
 * sales dashboard, with a certificate status line and a company logo at the bottom. Startup runs
 * in a fixed order: main loads company "1" and user "1" into the frame, then init reads
 * conf/config.properties and validates the license, first online and then through the local
 * licence.json copy. The license check also loads the digital certificate into wsDFe, which later
 * steps read. setResources then runs background checks, wires close and Escape handling, and fills
 * in the dashboard. Closing the window goes through a confirmation that can start a local backup
 * and an online license update before the process exits.
 */
package br.com.ixtarex.view.gui;

import br.com.certificado.Certificado;
import br.com.certificado.CertificadoService;
import br.com.selvitec.util.WebServiceDFe;
import br.com.selvitec.view.gui.DocumentoView;
import br.com.swconsultoria.efd.icms.MainSPED;
import br.com.ixtarex.classes.beans.CardModel;
import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.beans.Ibpt;
import br.com.ixtarex.classes.beans.Usuario;
import br.com.ixtarex.classes.beans.enuns.Versao;
import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.biblioteca.BibliotecaArquivo;
import br.com.ixtarex.classes.biblioteca.BibliotecaBrowser;
import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;
import br.com.ixtarex.classes.biblioteca.BibliotecaDatas;
import br.com.ixtarex.classes.biblioteca.BibliotecaJson;
import br.com.ixtarex.classes.controller.ControllerDatasource;
import br.com.ixtarex.classes.dao.ControleEnvioSpedDAO;
import br.com.ixtarex.classes.dao.DashboardDAO;
import br.com.ixtarex.classes.dao.EmpresaDAO;
import br.com.ixtarex.classes.dao.IbptDAO;
import br.com.ixtarex.classes.dao.UsuarioDAO;
import br.com.ixtarex.classes.dao.UtilsDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.graphics.BarChartDemoSimple;
import br.com.ixtarex.classes.licenca.Licenca;
import br.com.ixtarex.classes.licenca.SubLicenca;
import br.com.ixtarex.classes.migration.FlywayMigration;
import br.com.ixtarex.classes.singleton.BrowserViewSingleton;
import br.com.ixtarex.classes.utilitario.ConexaoDropBox;
import br.com.ixtarex.classes.utilitario.DropBoxAPI;
import br.com.ixtarex.classes.utilitario.ImageUtils;
import br.com.ixtarex.view.gui.components.Card;
import br.com.systechbase.domain.errors.ErroDatasource;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.ini4j.Ini;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main application frame that other screens receive as their parent; it holds the session state
 * they read through the getters at the end of the class (user, company, properties, certificate
 * web service, IBPT list, license).
 */
public class Main extends JFrame {

    /**
     * Logged-in user whose profile is checked by Biblioteca.verificaPermissao before most menu
     * screens open; main always loads user "1", and a null user would fail on the first gated
     * click.
     */
    private Usuario usuario;
    private EmpresaDAO empresaDAO;
    /**
     * Company record "1"; its CNPJ keys the online license record, its ambiente selects the
     * production or homologation servers and colors, and its UF selects the IBPT table file.
     */
    private Empresa empresaPrincipal;
    /**
     * Configuration loaded in init from conf/config.properties; every op.* flag read in this class
     * is compared with equals on the returned value, so init must run before any menu or close
     * handling.
     */
    private Properties prop;
    private JSONObject configJson;
    private WebServiceDFe wsDFe;
    private SimpleDateFormat sdf;
    /**
     * Volatile because checkTabelaIBPT's background thread can replace the list while the event
     * thread reads it through getListaIbpt.
     */
    private volatile List<Ibpt> listaIbpt;
    /**
     * Single-instance guard for the fiscal documents screen opened from the fiscal menu; it is
     * reset only through setDocumentoView.
     */
    private DocumentoView documentoView;
    /**
     * Shared embedded browser view, set only when op.init.browser is "S"; otherwise it stays null.
     */
    private BrowserView view;
    private ControllerDatasource controller;
    /**
     * Set only by a successful online lookup in validaLicenca; the fiscal menu reads its
     * sub-licenses to decide which screens may open.
     */
    private Licenca licenca;
    /**
     * True when op.monitor.fiscal equals "1" (read in init); it adds the MDFe and SPED items to
     * the fiscal menu and switches the menu bar away from the gray color.
     */
    private boolean enableModuloFiscal;

    static Logger logger = LogManager.getLogger(Main.class);

    /**
     * Construtor
     */
    public Main() {
        // The layout is built with the frame disabled and the dashboard cards hidden; main enables
        // the frame only after init, and initGraficos reveals the cards only when the dashboard is
        // switched on.
        initComponents();
        painelCards.setVisible(false);
        setTitle("Dominios " + Versao.VERSAO.getCodigo());
        BibliotecaComponents.setIcon(this);
        // Starts maximized; main later sets NORMAL after the frame becomes visible.
        setExtendedState(MAXIMIZED_BOTH);
    }

    public static void main(String args[]) {
        try {
            try {
                // The Windows look and feel is optional: on other platforms the exception is
                // logged and Swing keeps its default look.
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(Main.class.getName()).log(Level.WARNING, null, ex);
            }

            // All startup work runs on the event thread in a set order: logging config, database
            // migration, frame creation, loading company and user, init, and then showing the
            // frame. init needs the company already set because the license lookup uses its CNPJ.
            EventQueue.invokeLater(() -> {
                Configurator.initialize(null, "conf/log4j2.xml");
                FlywayMigration.migrate();
                Main main = new Main();
                main.setEmpresaDAO(new EmpresaDAO());
                main.setEmpresaPrincipal(main.getEmpresaDAO().get("1"));
                main.setUsuario(new UsuarioDAO().get("1"));
                main.init();
                main.setEnabled(true);
                main.setVisible(true);
                main.setExtendedState(NORMAL);
                // This DocumentoView instance is not stored in the documentoView field, so the
                // fiscal menu's single-instance check does not count it.
                new DocumentoView(main).setVisible(true);
            });
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        painelMenu = new JPanel();
        empresa = new JLabel();
        cliente = new JLabel();
        produtos = new JLabel();
        documentos = new JLabel();
        recibo = new JLabel();
        relatorio = new JLabel();
        ajuste = new JLabel();
        backup = new JLabel();
        painelGrid = new JPanel();
        painelFaturamento = new JPanel();
        painelCards = new JPanel();
        logoSistema = new JLabel();
        lbCertificado = new JLabel();

        // Closing the window does nothing on its own; eventClose routes the close request through
        // the verificar confirmation.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setBackground(new Color(246, 246, 246));
        setEnabled(false);

        painelMenu.setBackground(new Color(45, 105, 145));
        painelMenu.setMinimumSize(new Dimension(1360, 100));
        painelMenu.setPreferredSize(new Dimension(1360, 100));
        // GridLayout with one row and zero columns gives each of the eight menu icons an
        // equal-width cell across the bar.
        painelMenu.setLayout(new GridLayout(1, 0));

        empresa.setHorizontalAlignment(SwingConstants.CENTER);
        empresa.setIcon(new ImageIcon(getClass().getResource("/icons/menu/EMPRESA.png"))); // NOI18N
        empresa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                empresaMouseClicked(evt);
            }
        });

        painelMenu.add(empresa);

        cliente.setHorizontalAlignment(SwingConstants.CENTER);
        cliente.setIcon(new ImageIcon(getClass().getResource("/icons/menu/CADASTRO.png"))); // NOI18N
        cliente.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clienteMouseClicked(evt);
            }
        });

        painelMenu.add(cliente);

        produtos.setHorizontalAlignment(SwingConstants.CENTER);
        produtos.setIcon(new ImageIcon(getClass().getResource("/icons/menu/PRODUTOS.png"))); // NOI18N
        produtos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                produtosMouseClicked(evt);
            }
        });

        painelMenu.add(produtos);

        documentos.setHorizontalAlignment(SwingConstants.CENTER);
        documentos.setIcon(new ImageIcon(getClass().getResource("/icons/menu/FISCAL.png"))); // NOI18N
        documentos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                documentosMouseClicked(evt);
            }
        });

        painelMenu.add(documentos);

        recibo.setHorizontalAlignment(SwingConstants.CENTER);
        recibo.setIcon(new ImageIcon(getClass().getResource("/icons/menu/RECIBO.png"))); // NOI18N
        recibo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reciboMouseClicked(evt);
            }
        });

        painelMenu.add(recibo);

        relatorio.setHorizontalAlignment(SwingConstants.CENTER);
        relatorio.setIcon(new ImageIcon(getClass().getResource("/icons/menu/RELATORIO.png"))); // NOI18N
        relatorio.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                relatorioMouseClicked(evt);
            }
        });

        painelMenu.add(relatorio);

        ajuste.setHorizontalAlignment(SwingConstants.CENTER);
        ajuste.setIcon(new ImageIcon(getClass().getResource("/icons/menu/AJUSTES.png"))); // NOI18N
        ajuste.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ajusteMouseClicked(evt);
            }
        });

        painelMenu.add(ajuste);

        backup.setHorizontalAlignment(SwingConstants.CENTER);
        backup.setIcon(new ImageIcon(getClass().getResource("/icons/menu/BACKUP.png"))); // NOI18N
        backup.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                backupMouseClicked(evt);
            }
        });

        painelMenu.add(backup);

        painelGrid.setMaximumSize(new Dimension(2147483647, 2147483647));
        painelGrid.setMinimumSize(new Dimension(0, 0));
        painelGrid.setPreferredSize(new Dimension(0, 0));
        painelGrid.setLayout(new GridLayout(1, 0));

        painelFaturamento.setMinimumSize(new Dimension(0, 0));
        // CardLayout shows one child at a time; initGraficos adds the yearly billing chart here.
        painelFaturamento.setLayout(new CardLayout());
        painelGrid.add(painelFaturamento);

        painelCards.setMinimumSize(new Dimension(0, 0));
        painelCards.setPreferredSize(new Dimension(300, 100));
        // With one fixed row, GridLayout ignores the column count: the four cards added in
        // initGraficos give 4 / 1 = 4 columns, not 2, separated by 12-pixel gaps.
        painelCards.setLayout(new GridLayout(1, 2, 12, 12));

        logoSistema.setHorizontalAlignment(SwingConstants.RIGHT);

        lbCertificado.setFont(new Font("Tahoma", 1, 12)); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(painelMenu, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(lbCertificado)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 351, Short.MAX_VALUE)
                                                .addComponent(logoSistema, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(painelCards, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(painelGrid, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(painelMenu, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                .addGap(9, 9, 9)
                                .addComponent(painelGrid, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(painelCards, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(logoSistema, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lbCertificado))
                                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    private void empresaMouseClicked(MouseEvent evt) {
        new EmpresaView(this).setVisible(true);
    }

    private void clienteMouseClicked(MouseEvent evt) {
        // Screens are opened only when the user's profile holds the permission code passed here;
        // on failure nothing opens from this handler.
        if (Biblioteca.verificaPermissao(usuario.getPerfilUsuario(), "1.1")) {
            new ClienteView(this).setVisible(true);
        }
    }

    private void produtosMouseClicked(MouseEvent evt) {
        if (Biblioteca.verificaPermissao(usuario.getPerfilUsuario(), "2.1")) {
            new ProdutoView(this, true, this).setVisible(true);
        }
    }

    private void documentosMouseClicked(MouseEvent evt) {
        if (Biblioteca.verificaPermissao(usuario.getPerfilUsuario(), "6.1")) {
            menuFiscal();
        }
    }

    private void reciboMouseClicked(MouseEvent evt) {
        if (Biblioteca.verificaPermissao(usuario.getPerfilUsuario(), "4.22")) {
            new ReciboGUI(this).setVisible(true);
        }
    }

    private void relatorioMouseClicked(MouseEvent evt) {
        // Reports are gated by the same permission code as receipts, so one permission grants both
        // screens.
        if (Biblioteca.verificaPermissao(usuario.getPerfilUsuario(), "4.22")) {
            new RelatorioGUI(this, false).setVisible(true);
        }
    }

    /**
     * Neither the settings icon nor the backup icon checks user permissions; the settings dialog
     * is gated by the date-derived password in config instead.
     */
    private void ajusteMouseClicked(MouseEvent evt) {
        menuAjuste();
    }

    private void backupMouseClicked(MouseEvent evt) {
        new BackupGUI(this, true).setVisible(true);
    }

    private javax.swing.JLabel ajuste;
    private javax.swing.JLabel backup;
    private javax.swing.JLabel cliente;
    private javax.swing.JLabel documentos;
    private javax.swing.JLabel empresa;
    private javax.swing.JLabel lbCertificado;
    private javax.swing.JLabel logoSistema;
    private javax.swing.JPanel painelCards;
    private javax.swing.JPanel painelFaturamento;
    private javax.swing.JPanel painelGrid;
    private javax.swing.JPanel painelMenu;
    private javax.swing.JLabel produtos;
    private javax.swing.JLabel recibo;
    private javax.swing.JLabel relatorio;

    /**
     * Looks up the LICENCAS record keyed by the company CNPJ; an empty result throws so that init
     * falls back to the local license file. The record map is written to JSON with Jackson and
     * read back with Gson into Licenca. Only an "ATIVO" status (any letter case) loads the
     * certificate and refreshes the local file; any other status returns quietly with licenca set
     * and no file written.
     */
    private void validaLicenca() throws Exception {
        logger.warn("Validando licença...");

        Map<String, Object> licencaMap = controller.findById("LICENCAS", empresaPrincipal.getCnpj());
        if (!licencaMap.isEmpty()) {
            String json = new ObjectMapper().writeValueAsString(licencaMap);
            licenca = (Licenca) new Gson().fromJson(json, Licenca.class);
            if (licenca.getStatus().equalsIgnoreCase("ATIVO")) {

                Calendar c = Calendar.getInstance();
                // The local copy is given a limit three days after this successful online check,
                // so validaLicencaLocal keeps accepting offline launches for up to three days
                // after the last online check.
                c.add(Calendar.DAY_OF_MONTH, 3);

                // The limit is stored encoded through Biblioteca.encode, and validaLicencaLocal
                // reverses it with Biblioteca.decode, so the two must stay paired. The sdf pattern
                // is the one set in init.
                licencaMap.put("data_limite", Biblioteca.encode(sdf.format(c.getTime())));

                validaCertificado();
                // The whole online record plus the encoded data_limite is saved as
                // conf/licence.json, the file that validaLicencaLocal reads.
                BibliotecaArquivo.createFile(System.getProperty("user.dir") + "/conf/", BibliotecaJson.mapToJson(licencaMap), "licence.json");
            }
        } else {
            throw new Exception("Licença online não encontrada");
        }
    }

    /**
     * Offline fallback. It reads conf/licence.json, decodes data_limite and compares it with the
     * current time; an expired limit shows the due date and exits the process. A missing file, bad
     * JSON or an unparseable date leads to licencaNaoEncontrada. The licenca field is not set on
     * this path.
     */
    private void validaLicencaLocal() {
        try {
            String licence = BibliotecaArquivo.leitor(System.getProperty("user.dir") + "/conf/licence.json");
            JSONObject configJsonLocal = new JSONObject(licence);
            Date data_limite = sdf.parse(Biblioteca.decode(configJsonLocal.get("data_limite").toString()));
            // Formatting the current time through sdf and parsing it back drops milliseconds, so
            // both dates compared have the same second-level precision.
            boolean verificavencimento = BibliotecaDatas.verificavencimento(data_limite, sdf.parse(sdf.format(Calendar.getInstance().getTime())));
            if (verificavencimento) {
                JOptionPane.showMessageDialog(null, "Sistema com licença vencida!\nData do vencimento: " + sdf.format(data_limite), "Erro", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }

            validaCertificado();
            JOptionPane.showMessageDialog(null, "Licença local validada com sucesso!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } catch (IOException | JSONException | ParseException ex) {
            licencaNaoEncontrada();
        }
    }

    /**
     * Loads the PFX certificate named by op.certificado, using the decoded op.senha, and builds
     * wsDFe from it. The ini file chosen depends on ambiente: "P" selects the production servers
     * and any other value the homologation ones. Failures are only logged, so wsDFe keeps its
     * previous value, null at startup, and initInformacaoCertificado then reports the error.
     */
    private void validaCertificado() {
        try {
            Certificado certificado;
            certificado = CertificadoService.getCertificadoPfx(prop.getProperty("op.certificado"), Biblioteca.decode(prop.getProperty("op.senha")));
            String caminhoIni = System.getProperty("user.dir") + "/conf/ini/" + (empresaPrincipal.getAmbiente().equals("P") ? "nfeServidoresProd.ini" : "nfeServidoresHom.ini");
            Ini ini = new Ini(new File(caminhoIni));
            wsDFe = new WebServiceDFe(certificado, ini, System.getProperty("user.dir") + "/conf/cacerts");
        } catch (IOException ex) {
            logger.error("Erro ao carregar arquivo .ini\n" + ex);
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * Must run once after setEmpresaPrincipal and before the frame is used. It sets sdf and prop
     * first because both license paths rely on them. Any exception from creating the datasource,
     * reading the fiscal flag or the online check leads to validaLicencaLocal, and setResources
     * runs after either path.
     */
    public void init() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        prop = Biblioteca.getProp(System.getProperty("user.dir") + "/conf/config.properties");

        try {
            controller = new ControllerDatasource();

            String modulo = prop.getProperty("op.modulo.fiscal");
            enableModuloFiscal = modulo.equals("1");
            validaLicenca();
        } catch (Exception ex) {
            logger.warn("Validando licença local: " + ex);
            validaLicencaLocal();
        }

        setResources();
    }

    /**
     * Anything but Yes ends the process; after Yes, startup continues and the registration screen
     * is opened with the current datasource controller.
     */
    private void licencaNaoEncontrada() {
        int resposta = JOptionPane.showConfirmDialog(null, "Licença não encontrada! Deseja gerar uma licença agora?");
        if (resposta == JOptionPane.YES_OPTION) {
            new RegistroEmpresaGUI(controller).setVisible(true);
        } else {
            System.exit(0);
        }
    }

    private void initComponentsDAO() {

    }

    /**
     * Builds a fresh popup each time the fiscal icon is clicked. The NFE, NFCE and SPED entries
     * each search licenca's sub-licenses for the first entry of their type: none shows a message,
     * an inactive one shows another, and an active one opens the screen.
     */
    public void menuFiscal() {

        JMenuItem itemATF = new JMenuItem("ATF");
        itemATF.addActionListener(e -> {
            // ATF requires the browser option because view is created only when op.init.browser is
            // "S".
            if (prop.getProperty("op.init.browser").equals("S")) {
                BibliotecaBrowser.getBuilderBrowser(view, this, "https://www4.sefaz.pb.gov.br/atf/");
            } else {
                JOptionPane.showMessageDialog(this, "O Browser não está configurado!");
            }

        });

        JMenuItem itemDocsFiscais = new JMenuItem("Documentos Fiscais");
        itemDocsFiscais.addActionListener(e -> {
            SubLicenca sublicenca = licenca.getSubLicencas().stream().filter(subLicenca -> subLicenca.getTipo().equals("NFE")).findFirst().orElse(null);
            if (sublicenca == null) {
                JOptionPane.showMessageDialog(this, "Não possui licença NFe!\nPor favor entre em contato com suporte!", "Alerta", JOptionPane.WARNING_MESSAGE);
            } else {
                if (sublicenca.isStatus()) {
                    // Only one documents screen is opened from this menu; later clicks show a
                    // warning until setDocumentoView clears the field.
                    if (documentoView == null) {
                        documentoView = new DocumentoView(this);
                        documentoView.setVisible(true);
                    } else {
                        JOptionPane.showMessageDialog(this, "Já existe uma tela de documentos fiscais aberta!");
                    }
                } else {
                    JOptionPane.showMessageDialog(this, "Lincença " + sublicenca.getTipo() + " Inativa\nPor favor entre em contato com suporte!", "Alerta", JOptionPane.WARNING_MESSAGE);
                }
            }
        });

        JMenuItem itemMovimentoCaixa = new JMenuItem("Movimento do Caixa");
        itemMovimentoCaixa.addActionListener(e -> {

            SubLicenca sublicenca = licenca.getSubLicencas().stream().filter(subLicenca -> subLicenca.getTipo().equals("NFCE")).findFirst().orElse(null);
            if (sublicenca == null) {
                JOptionPane.showMessageDialog(this, "Não possui licença NFCe!\nPor favor entre em contato com suporte!", "Alerta", JOptionPane.WARNING_MESSAGE);
            } else {
                if (sublicenca.isStatus()) {
                    new PainelOperacoes(this).setVisible(true);
                } else {
                    JOptionPane.showMessageDialog(this, "Lincença " + sublicenca.getTipo() + " Inativa\nPor favor entre em contato com suporte!", "Alerta", JOptionPane.WARNING_MESSAGE);
                }
            }
        });

        JMenuItem itemSpedFiscal = new JMenuItem("SPED Fiscal");
        itemSpedFiscal.addActionListener(e -> {
            SubLicenca sublicenca = licenca.getSubLicencas().stream().filter(subLicenca -> subLicenca.getTipo().equals("SPED")).findFirst().orElse(null);
            if (sublicenca == null) {
                JOptionPane.showMessageDialog(this, "Não possui licença SPED!\nPor favor entre em contato com suporte!", "Alerta", JOptionPane.WARNING_MESSAGE);
            } else {
                if (sublicenca.isStatus()) {
                    new MainSPED(this, prop).setVisible(true);
                } else {
                    JOptionPane.showMessageDialog(this, "Lincença " + sublicenca.getTipo() + " Inativa\nPor favor entre em contato com suporte!", "Alerta", JOptionPane.WARNING_MESSAGE);
                }
            }
        });

        JMenuItem itemMDFe = new JMenuItem("MDFe");
        itemMDFe.addActionListener((ActionEvent e) -> {

        });

        JMenuItem itemWhatsapp = new JMenuItem("Whatsapp");
        itemWhatsapp.addActionListener(e -> {
            // Unlike ATF, this item does not check op.init.browser before passing view.
            BibliotecaBrowser.getBuilderBrowser(view, this, "https://web.whatsapp.com/");
        });

        JPopupMenu popup = new JPopupMenu();
        popup.add(itemATF);
        popup.add(itemDocsFiscais);
        popup.add(itemMovimentoCaixa);
        // MDFe and SPED appear only when the fiscal module is enabled; ATF, fiscal documents and
        // cash movement are always listed.
        if (enableModuloFiscal) {
            popup.add(itemMDFe);
            popup.add(itemSpedFiscal);
        }
        popup.show(documentos, 0, 114);
    }

    public void menuAjuste() {
        JMenuItem itemAcessoRemoto = new JMenuItem("Acesso Remoto");
        itemAcessoRemoto.addActionListener(e -> {
            try {
                String particao = System.getProperty("user.dir");
                // Launches the remote access program from the remoto folder under the working
                // directory; a launch failure is shown in an error dialog.
                Runtime.getRuntime().exec(new String[]{particao + "/remoto/AnyDesk.exe"});
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "Erro: " + ex, "Erro", JOptionPane.ERROR_MESSAGE);
            }
        });

        JMenuItem itemAjustes = new JMenuItem("Ajustes");
        itemAjustes.addActionListener(e -> {
            config();
        });

        JPopupMenu popup = new JPopupMenu();
        popup.add(itemAcessoRemoto);
        popup.add(itemAjustes);
        popup.show(ajuste, 0, 114);
    }

    /**
     * Runs after license validation, in this order: migration, IBPT version check, automatic SPED
     * check, Escape and close handlers, logo, IBPT list load, browser, dashboard, and certificate
     * status. initInformacaoCertificado reads the wsDFe built during license validation. The menu
     * color is applied last because it depends on both the fiscal flag and the company
     * environment.
     */
    private void setResources() {
        checkUpdateDatabase();
        checkTabelaIBPT();
        checkEnvioSpedAuto();
        setEsc(this);
        eventClose();
        setLogo();

        // Loads the list from the database now; if checkTabelaIBPT started a download, its thread
        // replaces this list again when the import finishes.
        listaIbpt = new IbptDAO().listar();

        initBrowser();
        initGraficos();
        initInformacaoCertificado();

        Color cor = getCorPrincipal();

        painelMenu.setBackground(cor);
        lbCertificado.setForeground(cor);

    }

    private void checkUpdateDatabase() {
        FlywayMigration.migrate();
    }

    /**
     * Gray when the fiscal module is off, whatever the environment. Otherwise ambiente "H"
     * (homologation) gets RGB 0,55,51 and every other value gets the default blue 45,105,145 that
     * initComponents also uses.
     */
    private Color getCorPrincipal() {
        if (!enableModuloFiscal) {
            return new Color(140, 153, 153);
        }

        if (empresaPrincipal.getAmbiente().equals("H")) {
            return new Color(0, 55, 51);
        }
        return new Color(45, 105, 145);
    }

    /**
     * Runs only when op.dashboard is "S". It charts billing per month for the current year and
     * fills four cards in the shared color. A card receives data only when Biblioteca.verifica
     * reports its model present; otherwise it keeps its default content.
     */
    private void initGraficos() {

        if (prop.getProperty("op.dashboard").equals("S")) {
            Color color = getCorPrincipal();

            painelCards.setVisible(true);
            DashboardDAO dashboardDAO = new DashboardDAO();
            JPanel faturamento = BarChartDemoSimple.createDemoPanel(dashboardDAO.faturamentoPorMes(Year.now().toString()), color);

            // Sized from the frame's size at the moment init runs: the full width minus 20 pixels
            // and one third of the height.
            painelFaturamento.setMinimumSize(new Dimension(getWidth() - 20, getHeight() / 3));
            painelFaturamento.add(faturamento);

            Card card1 = new Card();
            card1.setColorPrimary(color);
            card1.setColorSecundary(color);

            Card card2 = new Card();
            card2.setColorPrimary(color);
            card2.setColorSecundary(color);

            Card card3 = new Card();
            card3.setColorPrimary(color);
            card3.setColorSecundary(color);

            Card card4 = new Card();
            card4.setColorPrimary(color);
            card4.setColorSecundary(color);

            painelCards.add(card1);
            painelCards.add(card2);
            painelCards.add(card3);
            painelCards.add(card4);

            CardModel cardFaturamento = dashboardDAO.getCardFaturamento();
            if (Biblioteca.verifica(cardFaturamento).isPresent()) {
                card1.setData(cardFaturamento);
            }

            CardModel cardTotalVendasMes = dashboardDAO.getCardTotalVendasMes();
            if (Biblioteca.verifica(cardTotalVendasMes).isPresent()) {
                card2.setData(cardTotalVendasMes);
            }

            CardModel cardMediaVendasMes = dashboardDAO.getCardMediaVendasMes();
            if (Biblioteca.verifica(cardMediaVendasMes).isPresent()) {
                card3.setData(cardMediaVendasMes);
            }

            CardModel cardQuantidadeClientesVendasMes = dashboardDAO.getCardQuantidadeClientesVendasMes();
            if (Biblioteca.verifica(cardQuantidadeClientesVendasMes).isPresent()) {
                card4.setData(cardQuantidadeClientesVendasMes);
            }
        }
    }

    private void initBrowser() {

        if (prop.getProperty("op.init.browser").equals("S")) {
            view = BrowserViewSingleton.getInstance();
        }
    }

    /**
     * Shows a green or red status icon with the certificate's expiry time, adds a homologation
     * notice when ambiente is "H", and warns when the certificate has expired. Any exception,
     * including the case where no certificate was loaded into wsDFe, opens the error view.
     */
    private void initInformacaoCertificado() {
        try {
            Certificado certificado = wsDFe.getCertificado();
            String status = certificado.isValido() ? "válido até " : "vencido desde ";
            lbCertificado.setIcon(new ImageIcon(getClass().getResource(certificado.isValido() ? "/icons/status/on.png" : "/icons/status/off.png")));
            lbCertificado.setText("Certificado está " + status + DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").format(certificado.getDataHoraVencimento())
                    + (empresaPrincipal.getAmbiente().equals("H") ? " AMBIENTE DE HOMOLOGAÇÃO ATIVO" : ""));

            if (!certificado.isValido()) {
                JOptionPane.showMessageDialog(null, "Seu certificado esta vencido!\nPor gentileza entre em contato com o suporte do sistema\nou com sua contabilidade :)",
                        "Atenção", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            ErrorController.getViewError(e, "Erro ao carregar informações do certificado digital!").setVisible(true);
        }
    }

    /**
     * Generates last month's SPED file in the background when auto-sending is on, no send has been
     * recorded for this month, and today's day is at or past op.enviar.sped.dia. For example, with
     * the setting at 10, day 12 proceeds and day 9 waits. A control record is inserted only when
     * generation reports success, and that record stops later runs in the same month.
     */
    private void checkEnvioSpedAuto() {
        if (prop.getProperty("op.enviar.sped.auto").equals("S")) {
            ControleEnvioSpedDAO envioSpedDAO = new ControleEnvioSpedDAO();
            if (!envioSpedDAO.checaEnvioMes()) {
                Calendar c = Calendar.getInstance();
                int diaEnvio = Integer.parseInt(prop.getProperty("op.enviar.sped.dia"));
                if (c.get(Calendar.DAY_OF_MONTH) >= diaEnvio) {
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("ddMMyyyy");

                    // Stepping back one month first and then setting the day avoids month-length
                    // problems. Day 31 in a month that follows a 30-day month becomes day 30, then
                    // the minimum day 1 and the maximum day 30 bound that month.
                    c.add(Calendar.MONTH, -1);
                    c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
                    String data_inicio_format = simpleFormat.format(c.getTime());

                    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    String data_final_format = simpleFormat.format(c.getTime());
                    // Removes the "\Dominios\app" part of the working directory so the documents
                    // folder is located beside the installation folder, using Windows path
                    // separators.
                    String particao = System.getProperty("user.dir").replace("\\Dominios\\app", "");
                    File arquivoSped = new File(particao + "/DominiosDocs/SPED_" + data_inicio_format + "_" + data_final_format + ".txt");
                    // An existing file for the same period skips generation even if no send was
                    // recorded.
                    if (!arquivoSped.exists()) {
                        new Thread() {
                            @Override
                            public void run() {
                                MainSPED mainSPED = new MainSPED(null, prop);
                                boolean verificaArquivoCriadoComSucesso = mainSPED.confirmar();
                                if (verificaArquivoCriadoComSucesso) envioSpedDAO.inserir();
                            }
                        }.start();
                    }
                }
            }
        }
    }

    /**
     * An empty op.logo.sistema leaves the logo slot blank; a file that cannot be read is only
     * logged.
     */
    private void setLogo() {
        if (!prop.getProperty("op.logo.sistema").isEmpty()) {
            BufferedImage logo;
            try {
                logo = ImageIO.read(new File(prop.getProperty("op.logo.sistema")));
                BufferedImage logoReduzido = ImageUtils.resizeImage(logo, 300, 100);
                logoSistema.setIcon(new ImageIcon(logoReduzido));
            } catch (IOException ex) {
                logger.warn("Erro ao carregar logo: " + ex);
            }
        }
    }

    /**
     * Compares the IBPT version stored in the database with the latest file name reported by
     * DropBoxAPI. The download path uses TabelaIBPTax plus a two-letter UF, the version and .csv,
     * so dropping the first 12 + 2 = 14 characters and the extension leaves just the version. When
     * the versions differ, a background thread downloads the UF's file, imports it, notifies the
     * user and reloads listaIbpt.
     */
    private void checkTabelaIBPT() {
        try {
            DropBoxAPI dropBox = new DropBoxAPI();
            UtilsDAO utilsDAO = new UtilsDAO();

            String versao = utilsDAO.getVersaoTabelaIBPT();
            String versaoTabelaIBPT = dropBox.getVersaoTabelaIBPT().substring(14).replace(".csv", "");
            String particao = System.getProperty("user.dir");

            if (!versao.equals(versaoTabelaIBPT)) {
                // The work inside this thread runs after this method returns, so its failures are
                // not handled by the catch below.
                new Thread() {
                    public void run() {
                        System.out.println("Baixando...");
                        System.out.println("TabelaIBPTax" + empresaPrincipal.getUf() + versaoTabelaIBPT + ".csv");
                        dropBox.getTabelaIBPT("/TABELAIBPT/TabelaIBPTax" + empresaPrincipal.getUf() + versaoTabelaIBPT + ".csv", particao + "/nfe/documentos/IBPT", empresaPrincipal.getUf() + versaoTabelaIBPT + ".csv");
                        utilsDAO.atualizarTabelaIBPT(particao + "/nfe/documentos/IBPT/" + empresaPrincipal.getUf() + versaoTabelaIBPT + ".csv", empresaPrincipal.getUf());
                        JOptionPane.showMessageDialog(null, "A tabela IBPT foi atualizada!");
                        listaIbpt = new IbptDAO().listar();
                    }
                }.start();
            } else {
                System.out.println("Tabela atualizada!");
            }

        } catch (Exception e) {
            logger.warn("Não foi possível atualizar tabela ibpt... " + e);
        }
    }

    /**
     * Metodo que abre a tela de configurações do sistema
     */
    private void config() {
        Calendar c = Calendar.getInstance();
        String diames = c.get(Calendar.DAY_OF_MONTH) + "" + (c.get(Calendar.MONTH) + 1);
        int ano = c.get(Calendar.YEAR);
        double resultado = Double.parseDouble(diames) / ano;
        String senha = String.valueOf(resultado).split("\\.")[1].substring(0, 4);

        try {
            JLabel label = new JLabel("Digite a senha:");
            JPasswordField jpf = new JPasswordField();
            // Moves focus to the password field once the dialog has added it to the screen, so the
            // user can type immediately; invokeLater waits until the dialog has finished showing.
            jpf.addAncestorListener(new AncestorListener() {
                @Override
                public void ancestorRemoved(AncestorEvent event) {

                }

                @Override
                public void ancestorMoved(AncestorEvent event) {

                }

                @Override
                public void ancestorAdded(AncestorEvent event) {
                    SwingUtilities.invokeLater(() -> {
                        event.getComponent().requestFocusInWindow();
                    });
                }
            });
            JOptionPane.showConfirmDialog(null, new Object[]{label, jpf},
                    "Acesso Restríto!", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            // The answer is read whatever button was pressed, so Cancel with a correct password
            // still opens the settings.
            String resposta = new String(jpf.getPassword());
            if (resposta.equals(senha)) {
                new AjusteGUI(this).setVisible(true);
            } else {
                JOptionPane.showMessageDialog(null, "Acesso negado!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        } catch (HeadlessException | NumberFormatException ex) {
            JOptionPane.showMessageDialog(null, "Acesso negado!", "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Metodo para escutar o evento de close do sistema
     */
    private void eventClose() {
        // Needed because initComponents set DO_NOTHING_ON_CLOSE; without this listener the
        // window's close button would do nothing.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                verificar();
            }
        });
    }

    /**
     * Metodo para verificar se o usuario realmente queria fechar o sistema
     */
    private void verificar() {
        int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente sair do sistema?", "Sair", JOptionPane.YES_NO_OPTION);
        if (resposta == JOptionPane.YES_OPTION) {
            if (prop.getProperty("op.backup").equals("L")) {
                verificaBackup();
            } else {
                System.exit(0);
            }
        }
    }

    /**
     * Runs at most one local backup per day: the folder name carries the current date as ddMMyyyy,
     * and an existing folder means exit right away. Otherwise a Loading window stays up while a
     * thread performs the backup, updates the online license version and then exits, so the exit
     * waits for both steps.
     */
    private void verificaBackup() {
        String sufix = new SimpleDateFormat("ddMMyyyy").format(Calendar.getInstance().getTime());
        String pathBanco = prop.getProperty("op.localdb");
        String particao = System.getProperty("user.dir").replace("\\Dominios\\app", "");
        File file = new File(particao + "/DominiosBackup/BACKUP" + sufix);
        if (!file.exists()) {
            Loading loading = new Loading();
            loading.setVisible(true);
            new Thread() {
                public void run() {
                    loading.count.setText("Iniciando backup do banco de dados...");
                    initBackup(file, sufix, pathBanco, particao);

                    loading.count.setText("Atualizando licença online...");
                    initAtualizaVersaoLicenca();

                    System.exit(0);
                }
            }.start();
        } else {
            System.exit(0);
        }
    }

    /**
     * Writes the running application version into the company's LICENCAS record, keyed by CNPJ; a
     * datasource failure opens an error view but does not stop the exit that follows.
     */
    private void initAtualizaVersaoLicenca() {
        try {
            logger.info("Atualizando a versão da licença...");
            Map<String, Object> licencaMap = new HashMap<>();
            licencaMap.put("key", empresaPrincipal.getCnpj());
            licencaMap.put("versao", Versao.VERSAO.getCodigo());
            controller.update("LICENCAS", licencaMap);
        } catch (ErroDatasource ex) {
            ErrorController.getViewError(ex, "Não foi possível atualizar a versão da licença online!").setVisible(true);
        }
    }

    /**
     * Metodo usado para realizar o backup
     *
     * @param file      - file
     * @param sufix     - data
     * @param pathBanco - caminho do banco
     * @param particao  - caminho da partição do disco
     */
    private void initBackup(File file, String sufix, String pathBanco, String particao) {
        // Creates the dated folder first, since it marks today's backup as done for verificaBackup
        // even if a later step fails.
        file.mkdirs();
        Biblioteca.realizaBackup(pathBanco, particao + "/DominiosBackup/BACKUP" + sufix);

        String token = prop.getProperty("op.token.dropbox");
        // Cloud upload runs only when op.token.dropbox is non-empty, and it is skipped when a
        // remote folder for today's date already exists, so at most one upload is made per date.
        if (!token.isEmpty()) {
            try {
                ConexaoDropBox conexaoDropBox = new ConexaoDropBox(token);
                if (conexaoDropBox.notContainsFolder(sufix)) {
                    conexaoDropBox.uploadFile(particao + "/DominiosBackup/BACKUP" + sufix + "/BACKUP.FBK", "/" + sufix + "/BACKUP.FBK");
                    logger.warn("Backup na nuvem realizado com sucesso!");
                }
            } catch (Exception ex) {
                ErrorController.getViewError(ex, "Erro ao realizar backup!").setVisible(true);
            }
        }
    }

    /**
     * metodo para setar o tecla esc para fechar o jframe
     *
     * @param main - this
     */
    private void setEsc(Main main) {
        JRootPane meurootpane = main.getRootPane();
        meurootpane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
        meurootpane.getRootPane().getActionMap().put("ESCAPE", new AbstractAction("ESCAPE") {
            @Override
            public void actionPerformed(ActionEvent e) {
                verificar();
            }
        });
    }

    public void setUsuario(Usuario u) {
        this.usuario = u;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public Properties getProperties() {
        return prop;
    }

    public void setProperties(Properties prop) {
        this.prop = prop;
    }

    public EmpresaDAO getEmpresaDAO() {
        return empresaDAO;
    }

    public void setEmpresaDAO(EmpresaDAO empresaDAO) {
        this.empresaDAO = empresaDAO;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    /**
     * Null until validaCertificado succeeds; screens that send documents depend on it.
     */
    public WebServiceDFe getWsDFe() {
        return wsDFe;
    }

    public Empresa getEmpresaPrincipal() {
        return empresaPrincipal;
    }

    public void setEmpresaPrincipal(Empresa empresaPrincipal) {
        this.empresaPrincipal = empresaPrincipal;
    }

    public List<Ibpt> getListaIbpt() {
        return listaIbpt;
    }

    /**
     * Shared date format with the pattern "yyyy-MM-dd HH:mm:ss", null until init runs;
     * SimpleDateFormat is not thread-safe, so it should only be used from one thread at a time.
     */
    public SimpleDateFormat getSdf() {
        return sdf;
    }

    /**
     * The fiscal menu opens a new documents screen only while this field is null, so clearing it
     * here allows another one to open.
     */
    public void setDocumentoView(DocumentoView documentoView) {
        this.documentoView = documentoView;
    }

    public Licenca getLicenca() {
        return licenca;
    }

    public boolean isEnableModuloFiscal() {
        return enableModuloFiscal;
    }
}

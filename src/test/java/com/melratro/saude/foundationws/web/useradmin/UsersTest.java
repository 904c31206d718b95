/*
 * Drives the menu, own-profile, security and user-administration beans request by request, for the
 * admin or an inserted user. Each step opens a request with Backend.faces, wires the bean with
 * Backend.managed, calls its action and checks the navigation outcome and the queued message
 * summaries. Effects are confirmed by authenticating through the AccessControl service or by
 * reading the bean's lists again. Users are inserted with Backend.sql and providers through
 * newProvider, each test with its own names and identities, since all share one database. System
 * properties a test changes are set back in a finally block.
 */
package com.melratro.saude.foundationws.web.useradmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melratro.common.util.ServletRequestUtil;
import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.melratro.foundationws.usermanager.service.ProviderManager;
import com.melratro.saude.foundationws.web.application.Profile;
import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.foundationws.web.menu.MenuMB;
import com.melratro.saude.foundationws.web.util.SecurityUtil;
import com.totvs.saude.mbean.util.ServiceLocator;
import com.totvs.security.business.ejb.AccessControlLocal;
import com.totvs.security.utils.PasswordUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlForm;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menu, own profile and the providers' and their users' administration, through the beans as faces-config joins them. */
public class UsersTest
{
    /**
     * Milliseconds in a day. A password aged 100 * DAY counts as expired for the main menu.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    private static List<String> messages()
    {
        List<String> texts = new ArrayList<String>();
        for (Iterator<?> i = FacesContext.getCurrentInstance().getMessages(); i.hasNext();)
        {
            texts.add(((FacesMessage) i.next()).getSummary());
        }
        return texts;
    }

    /**
     * Inserts an unlocked user with the hashed password, PASSWORD_CHANGED 1 and no failed
     * attempts. SINCE lies passwordAge milliseconds in the past, which is how the menu test ages a
     * password.
     */
    private static void user(String name, String password, long passwordAge) throws Exception
    {
        Backend.sql("INSERT INTO SYSTEMUSER (NAME, PASSWORD, PASSWORD_CHANGED, LOCKED, SINCE, FAILED_ATTEMPTS) VALUES (?, ?, 1, FALSE, ?, 0)",
                    name, PasswordUtils.encrypt(password), new Timestamp(System.currentTimeMillis() - passwordAge));
    }

    /**
     * True when the AccessControl bean accepts the name and password. Used to prove what was
     * really stored.
     */
    private static boolean logsIn(String name, String password) throws Exception
    {
        return ((AccessControlLocal) ServiceLocator.getInstance().getService("htzfoundation/AccessControlBean/local")).authenticate(name, password);
    }

    /**
     * Returns the listed provider with exactly that name, or null.
     */
    private static UserAdmin.Provider row(UserAdmin admin, String name)
    {
        for (UserAdmin.Provider provider : admin.getProviderList())
        {
            if (name.equals(provider.getName()))
            {
                return provider;
            }
        }
        return null;
    }

    /**
     * Identity type 2 is the one the screen later shows as "CNPJ". The bean is returned so callers
     * continue in the same request.
     */
    private static UserAdmin newProvider(String name, String identity) throws Exception
    {
        Backend.faces("admin");
        UserAdmin admin = Backend.managed(new UserAdmin());
        admin.blankProvider();
        admin.getEditedProvider().setName(name);
        admin.getEditedProvider().setIdentity(identity);
        admin.getEditedProvider().setIdentityType(2);
        admin.saveProvider();
        return admin;
    }

    @Test
    public void mainMenuSendsAUserWhosePasswordExpiredToTheProfile() throws Exception
    {
        user("antigo", "antigo@123", 100 * DAY);
        Backend.faces("admin");
        // The admin goes to the main index, while the user whose password is 100 days old is sent
        // to the profile.
        assertEquals("mainIndex", new MenuMB().mainIndex());
        Backend.faces("antigo");
        assertEquals("profile", new MenuMB().mainIndex());
    }

    @Test
    public void ownProfileLoadsAndSavesWithItsRules() throws Exception
    {
        user("carla", "carla@123", 0);
        // Each row holds the password, confirmation, e-mail and the message the profile must show
        // for them.
        String[][] refused = {{"nova@1234", "outra@1234", "x@y.com", "A confirmação da senha não confere com a senha"},
            {"curta1", "curta1", "x@y.com", "A senha deve possuir 8 caracteres, dos quais, no mínimo 1 caractere não deve ser alfabético"},
            {"nova@1234", "nova@1234", "sem-arroba", "Erro: O e-mail informado é inválido"}};
        for (String[] attempt : refused)
        {
            // Each attempt gets its own request, so messages().get(0) is that attempt's own
            // refusal.
            Backend.faces("carla");
            Profile profile = Backend.managed(new Profile());
            assertEquals("myProfile", profile.loadProfile());
            assertEquals("carla", profile.getLogin());
            profile.setPassword(attempt[0]);
            profile.setConfirmPassword(attempt[1]);
            profile.setUserName("Carla");
            profile.setEmail(attempt[2]);
            assertNull(profile.send());
            assertEquals(attempt[3], messages().get(0));
        }
        // None of the refused attempts changed the stored password.
        assertTrue(logsIn("carla", "carla@123"));

        Backend.faces("carla");
        Profile profile = Backend.managed(new Profile());
        profile.setUserName("Carla Dias");
        profile.setEmail("carla@clinica.com.br");
        profile.setPassword("nova@1234");
        profile.setConfirmPassword("nova@1234");
        // A valid profile is saved with an empty outcome and a redirect to the welcome page. The
        // new password authenticates and a fresh bean loads the new name and e-mail.
        assertEquals("", profile.send());
        assertEquals("/htz/pages/welcome/welcome.jsf", Backend.redirect());
        assertTrue(logsIn("carla", "nova@1234"));
        Profile reloaded = Backend.managed(new Profile());
        reloaded.loadProfile();
        assertEquals("carla@clinica.com.br", reloaded.getEmail());
        assertEquals("Carla Dias", reloaded.getUserName());
    }

    @Test
    public void rolesDecideWhatTheMenuRendersAndLogoutEndsTheSession() throws Exception
    {
        FacesContext faces = Backend.faces("admin");
        Map<String, Boolean> render = new SecurityUtil().getRenderRoleStatus();
        assertEquals(Boolean.TRUE, render.get("SystemAdministrator"));
        assertEquals(Boolean.FALSE, render.get("Provider"));
        // The admin sees five role flags: SystemAdministrator on, Provider off.
        assertEquals(5, render.size());

        assertNull(new SecurityUtil().logout());
        // Logout returns null, marks the test session invalidated and redirects to the welcome
        // page.
        assertTrue(((Backend.Session) ((javax.servlet.http.HttpServletRequest) faces.getExternalContext().getRequest()).getSession()).invalidated);
        assertEquals("/htz/pages/welcome/welcome.jsf", Backend.redirect());
    }

    @Test
    public void providersAreCreatedEditedLockedAndADuplicateIsRefused() throws Exception
    {
        UserAdmin admin = newProvider("Clínica Alfa", "99888777000166");
        admin.blankProvider();
        admin.getEditedProvider().setName("Clínica Beta");
        admin.getEditedProvider().setIdentity("99888777000166");
        // Same identity under another name is refused with the duplicate message, and no row is
        // added.
        admin.saveProvider();
        assertEquals("Prestador com o mesmo nome ou Identificação já existe. ", messages().get(0));
        assertNull(row(admin, "Clínica Beta"));
        admin.blankProvider();
        admin.getEditedProvider().setName("");
        admin.getEditedProvider().setIdentity("11000222000133");
        // An empty name keeps the form in edit mode with the typed identity, so nothing is lost.
        admin.saveProvider();
        assertTrue(admin.isEditMode() && "11000222000133".equals(admin.getEditedProvider().getIdentity()));

        admin.setEditedProvider(row(admin, "Clínica Alfa"));
        admin.editProvider();
        admin.getEditedProvider().setName("Clínica Alfa Ltda");
        admin.saveProvider();
        // The rename keeps identity type 2, shown as "CNPJ".
        assertEquals("CNPJ", admin.getAsString(null, null, row(admin, "Clínica Alfa Ltda").getIdentityType()));

        admin.setEditedProvider(row(admin, "Clínica Alfa Ltda"));
        // Locking returns to the provider list. Unlocking clears the flag again.
        assertEquals("providerList", admin.lockProvider());
        assertTrue(row(admin, "Clínica Alfa Ltda").isLocked());
        admin.setEditedProvider(row(admin, "Clínica Alfa Ltda"));
        admin.unlockProvider();
        assertFalse(row(admin, "Clínica Alfa Ltda").isLocked());
    }

    @Test
    public void cancelledProviderFormLeavesNoTypedValueInItsFields() throws Exception
    {
        FacesContext faces = Backend.faces("admin");
        UserAdmin admin = Backend.managed(new UserAdmin());
        // Builds a view with the form "htzForm" holding the panel "edit", matching the ids the
        // bean's cancel clears.
        faces.setViewRoot(new UIViewRoot());
        UIComponent form = new HtmlForm(), edit = new HtmlPanelGrid();
        form.setId("htzForm");
        edit.setId("edit");
        faces.getViewRoot().getChildren().add(form);
        form.getChildren().add(edit);
        String view = new String(Files.readAllBytes(Paths.get("src/main/webapp/useradmin/providerList.jspx")), "UTF-8");
        // One input per field of providerList.jspx bound to userAdmin.editedProvider, found by an
        // ice tag whose id comes right before such a value. The page yields four.
        for (Matcher id = Pattern.compile("<ice:\\w+ id=\"(\\w+)\" value=\"#\\{userAdmin.editedProvider").matcher(view); id.find();)
        {
            HtmlInputText field = new HtmlInputText();
            field.setId(id.group(1));
            field.setSubmittedValue("Cancelado");
            edit.getChildren().add(field);
        }
        admin.blankProvider();
        // Cancelling must clear every submitted "Cancelado", or those values would be shown again
        // the next time the form opens.
        assertNull(admin.cancelEdition());
        assertEquals(4, edit.getChildCount());
        for (UIComponent field : edit.getChildren())
        {
            assertNull(field.getId(), ((HtmlInputText) field).getSubmittedValue());
        }
    }

    @Test
    public void providersAreSearchedInThePortalAndInTheErpAndImported() throws Exception
    {
        UserAdmin admin = newProvider("Clínica Gama", "33444555000166");
        admin.setCdProvider("");
        admin.setNameProvider("gama");
        // A portal search by part of the name returns the one provider created above. An unknown
        // name yields the not-found message.
        assertEquals("", admin.searchProvider());
        assertEquals(1, admin.getProviderList().size());
        admin.setNameProvider("inexistente");
        admin.searchProvider();
        assertEquals("Prestador não encontrado !", messages().get(0));

        admin.setSelectSystem("ERP");
        admin.setIdentificationTypeSelected("FederalId");
        admin.setNameProvider("");
        // The ERP search by FederalId with an empty name lists six providers; "clara" narrows it
        // to the hospital imported next.
        admin.searchProvider();
        assertEquals(6, admin.getProviderList().size());
        admin.setNameProvider("clara");
        admin.searchProvider();
        UserAdmin.Provider hospital = admin.getProviderList().get(0);
        assertEquals("11222333000181", hospital.getIdentity());
        admin.setEditedProvider(hospital);
        admin.saveImportProvider();
        // The second import of the same provider is refused. No new request was opened, so earlier
        // messages stay queued and the refusal is the third.
        admin.saveImportProvider();
        assertEquals("Prestador já cadastrado !", messages().get(2));
        admin.searchProvider();
        // Searching again marks the row "Importado" and no longer renders it.
        assertEquals("Importado", admin.getProviderList().get(0).getImported());
        assertFalse(admin.getProviderList().get(0).isRendered());

        // An unsupported ERP name is refused with a message. The property is set back to "GPS" so
        // other tests see a valid ERP.
        System.setProperty("system.erp", "SAP");
        try
        {
            Backend.faces("admin");
            admin.searchProvider();
            assertEquals("A propriedade system.erp aceita somente os valores GPS ou UNICOO", messages().get(0));
        }
        finally
        {
            System.setProperty("system.erp", "GPS");
        }
    }

    @Test
    public void importOfAllErpProvidersRunsInTheBackground() throws Exception
    {
        Backend.faces("admin");
        UserAdmin admin = Backend.managed(new UserAdmin());
        admin.setSelectSystem("ERP");
        admin.setIdentificationTypeSelected("InsuranceCompanyCode");
        admin.setNameProvider("");
        admin.setCdProvider("");
        admin.searchProvider();
        // Starts the import of every ERP provider found and returns before it finishes.
        admin.saveAllImportProvider(null);
        assertEquals("A importação está sendo realizada em segundo plano!", messages().get(0));
        ProviderManager providers = (ProviderManager) ServiceLocator.getInstance().getService("ejb3/ProviderManagerEJB");
        // Polls at 100 ms up to 100 times until the last code, 1006, exists, then checks all six
        // codes.
        for (int wait = 0; wait < 100 && !providers.searchProviderFoundation("1006"); wait++)
        {
            Thread.sleep(100);
        }
        for (String code : new String[] {"1001", "1002", "1003", "1004", "1005", "1006"})
        {
            assertTrue(code, providers.searchProviderFoundation(code));
        }
    }

    @Test
    public void providerUsersAreCreatedEditedLockedAndTheirRulesHold() throws Exception
    {
        UserAdmin admin = newProvider("Clínica Delta", "44555666000177");
        admin.setEditedProvider(row(admin, "Clínica Delta"));
        // Opening the chosen provider's user list, then a blank user, lead to the list and profile
        // views.
        assertEquals("providerUserList", admin.showProviderUserList());
        assertEquals("userProfile", admin.blankUser());
        SystemUser joao = admin.getEditedProfile();
        joao.setName("joao");
        joao.setMail("joao@delta.com.br");
        admin.setRoleType("2");
        admin.setPassword("joao@1234");
        admin.setPasswordCheck("joao@1234");
        // Role type "2" with matching passwords saves the user, who can then authenticate.
        assertEquals("providerUserList", admin.saveUser());
        assertEquals(1, admin.getProviderUserList().size());
        assertTrue(logsIn("joao", "joao@1234"));

        // Each row holds login, password, confirmation and the expected refusal. "JOAO" differs
        // from the saved login only in case.
        String[][] refused = {{"JOAO", "joao@1234", "joao@1234", "Informe um Login diferente!"},
            {"joao", "joao@1234", "joao@1234", "Login informado já existe!"},
            {"pedro", "pedro@1234", "pedro@9999", "As senhas informadas devem ser iguais"},
            {"pedro", "", "", "É obrigatório informar a senha"}};
        for (String[] attempt : refused)
        {
            Backend.faces("admin");
            admin.blankUser();
            admin.getEditedProfile().setName(attempt[0]);
            admin.setRoleType("2");
            admin.setPassword(attempt[1]);
            admin.setPasswordCheck(attempt[2]);
            assertNull(admin.saveUser());
            assertEquals(attempt[3], messages().get(0));
        }
        Backend.faces("admin");
        admin.blankUser();
        admin.setAddChat(true);
        // A nine-character code is refused, since the field takes at most 8 characters.
        admin.getChatUser().setCdUnimed("123456789");
        assertNull(admin.saveUser());
        assertEquals("Campo Código da Unimed aceita somente 8 caracteres.", messages().get(0));

        admin.setEditedProfile(admin.getProviderUserList().get(0));
        admin.editUserProfile();
        admin.getEditedProfile().setUserName("João Silva");
        admin.setRoleType("4");
        admin.setPassword("outra@1234");
        admin.setPasswordCheck("diferente@1");
        // A mismatched password pair on edit saves nothing, so the listed user name stays null.
        assertNull(admin.saveUser());
        assertEquals(null, admin.getProviderUserList().get(0).getUserName());

        admin.setEditedProfile(admin.getProviderUserList().get(0));
        admin.editUserProfile();
        admin.getEditedProfile().setUserName("João Silva");
        admin.setRoleType("4");
        // Editing again without new passwords saves the name and role type "4", stored as
        // ProviderBasic. The old password still works.
        assertEquals("providerUserList", admin.saveUser());
        SystemUser saved = admin.getProviderUserList().get(0);
        assertEquals("João Silva", saved.getUserName());
        assertEquals("ProviderBasic", saved.getRoles().get(0).getName());
        assertTrue(logsIn("joao", "joao@1234"));

        admin.setEditedProfile(saved);
        // Removing a user locks it instead of deleting it. It stays listed, cannot authenticate,
        // and can be unlocked.
        admin.removeUser();
        assertTrue(admin.getProviderUserList().get(0).isLocked());
        assertFalse(logsIn("joao", "joao@1234"));
        admin.setEditedProfile(admin.getProviderUserList().get(0));
        admin.unlockUser();
        assertFalse(admin.getProviderUserList().get(0).isLocked());
    }

    @Test
    public void userFormShowsItsOwnMessageForABadMailAndAnEmptyLoginAndSavesNothing() throws Exception
    {
        UserAdmin admin = newProvider("Clínica Épsilon", "55666777000188");
        admin.setEditedProvider(row(admin, "Clínica Épsilon"));
        admin.showProviderUserList();
        String[][] refused = {{"maria", "maria.epsilon.com.br", "Email invalido!"}, {"", "maria@epsilon.com.br", "Erro: O login do usuário deve ser informado."}};
        for (String[] attempt : refused)
        {
            // The bean is put in the session as "userAdmin" so the view's expressions resolve to
            // it when Backend.submit posts the login and mail fields.
            Backend.faces("admin").getExternalContext().getSessionMap().put("userAdmin", admin);
            admin.blankUser();
            Backend.submit("useradmin/userProfile.jspx", "login", attempt[0]);
            Backend.submit("useradmin/userProfile.jspx", "mail", attempt[1]);
            admin.setRoleType("2");
            admin.setPassword("maria@1234");
            admin.setPasswordCheck("maria@1234");
            // Both rows fail before saving, each with its own message, and the provider still has
            // no user.
            assertFalse("providerUserList".equals(admin.saveUser()));
            assertEquals(attempt[2], messages().get(0));
        }
        assertEquals(0, admin.getProviderUserList().size());
    }

    @Test
    public void passwordsKeptInPlainTextAreHashedOnce() throws Exception
    {
        // A legacy row whose password is stored as plain text, with PASSWORD_CHANGED 0.
        Backend.sql("INSERT INTO SYSTEMUSER (NAME, PASSWORD, PASSWORD_CHANGED, LOCKED, SINCE, FAILED_ATTEMPTS) VALUES (?, ?, 0, FALSE, ?, 0)",
                    "legado", "legado@123", new Timestamp(System.currentTimeMillis()));
        Backend.faces("admin");
        // After hashing everything, the legacy user and the admin, whose password was already
        // hashed, both still authenticate. So a hashed password is not hashed a second time.
        assertEquals("OK", Backend.managed(new UserAdmin()).encryptAllPassword());
        assertTrue(logsIn("legado", "legado@123"));
        assertTrue(logsIn("admin", "admin@123"));
    }

    @Test
    public void portalAddressIsBuiltFromTheRequest()
    {
        FacesContext faces = Backend.faces("admin");
        ServletRequestUtil bean = new ServletRequestUtil();
        // The context path is set before the bean goes into the request map under
        // "ServletRequestUtil". The URL is then built from the request's scheme, host and port
        // plus that path.
        bean.setVar("/HTZFoundationWEB");
        faces.getExternalContext().getRequestMap().put("ServletRequestUtil", bean);
        assertEquals("newMain", bean.getHttpServletRequest());
        assertEquals("http://localhost:8080/HTZFoundationWEB", bean.getUrl());
        assertNotNull(bean.getVar());
    }
}

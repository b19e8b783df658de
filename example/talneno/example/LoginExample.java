/*
 * README's example: what a calling program does with the library, and no more. It implements
 * DBFacadeFactory over a LocalDBFacade, stores one login on first run, opens a window with an
 * ApplicationGrid and logs in through an AuthenticationDialog. Compiled with the tests only.
 */
package talneno.example;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

import talneno.database.DBFacadeFactory;
import talneno.database.LocalDBFacade;
import talneno.database.RemoteDBFacade;
import talneno.database.SecurityProfileDAO;
import talneno.model.person.PersonNatural;
import talneno.model.person.Sex;
import talneno.view.applicationgrid.ApplicationGrid;
import talneno.view.control.button.FlatButton;
import talneno.view.control.calendar.annual.YearCalendarD;
import talneno.view.control.dialog.AuthenticationDialog;
import talneno.view.control.dialog.AuthenticationDialog.AuthenticationResult;
import talneno.view.control.treeview.TreeItem;
import talneno.view.control.treeview.TreeView;

/**
 * JavaFX entry point whose start seeds one login, builds the window and shows the login dialog
 * over it. The dialog field is package-visible, and LoginExampleTest reaches into it to fill in
 * and submit the fields.
 */
public class LoginExample extends Application {

    static final String USER = "admin";
    static final String PASSWORD = "secret1";

    /** The caller's part: the facades the library asks for. */
    static class Factory implements DBFacadeFactory {
        /**
         * Each facade is made on its first request and reused after that, and the synchronized
         * getters keep two threads from making two of them. Each Factory holds its own pair, and
         * every call to start makes a new Factory, so each start opens its own LocalDBFacade.
         */
        private LocalDBFacade local;
        private RemoteDBFacade remote;

        public synchronized LocalDBFacade getLocal() {
            if (local == null) local = new LocalDBFacade(this);
            return local;
        }

        public synchronized RemoteDBFacade getRemote() {
            if (remote == null) remote = new RemoteDBFacade(this);
            return remote;
        }
    }

    AuthenticationDialog dialog = new AuthenticationDialog();

    @Override
    public void start(Stage stage) {
        final LocalDBFacade db = new Factory().getLocal();
        // The login is seeded only when no profile with that username is found, so a second run on
        // the same database does not store a second person with the same username.
        if (SecurityProfileDAO.get(USER, db) == null) {
            PersonNatural person = new PersonNatural("Administrator", Sex.FEMALE);
            person.getSecurityProfile().setUsername(USER);
            person.getSecurityProfile().setPassword(PASSWORD);
            db.store(person);
        }
        System.out.println("Log in with user '" + USER + "' and password '" + PASSWORD + "'");

        TreeItem<String> root = new TreeItem<String>("Clinic");
        root.getChildren().addAll(new TreeItem<String>("Patients"), new TreeItem<String>("Calendar"));
        root.setExpanded(true);
        TreeView tree = new TreeView();
        tree.setRoot(root);
        ApplicationGrid grid = new ApplicationGrid();
        grid.getSidebarStackPane().getChildren().add(tree);
        FlatButton lock = new FlatButton("Lock");
        lock.setOnAction(event -> dialog.show(grid));
        grid.getToolbarStackPane().getChildren().add(lock);
        grid.setCentral(new YearCalendarD());

        // exist answers with a Boolean, and a null answer is reported as ERROR before the value is
        // unboxed, which would throw on null. Because && short-circuits, get and matchPassword are
        // reached only after exist returned true.
        dialog.setAuthenticator((user, password) -> {
            Boolean exists = SecurityProfileDAO.exist(user, db);
            if (exists == null) return AuthenticationResult.ERROR;
            return exists && SecurityProfileDAO.get(user, db).matchPassword(password)
                    ? AuthenticationResult.USER_PASSWORD_OK : AuthenticationResult.USER_PASSWORD_INVALID;
        });
        dialog.setOnClosed(event -> System.out.println("Logged in as " + USER));

        stage.setTitle("talneno example");
        stage.setScene(new Scene(grid, 1000, 650));
        stage.show();
        // The dialog is shown after stage.show, so it covers the grid that is already on screen.
        // LoginExampleTest checks that the dialog's pane is a child of the grid right after start,
        // and the Lock button shows this same dialog again.
        dialog.show(grid);
    }

    public static void main(String[] args) {
        launch(args);
    }
}

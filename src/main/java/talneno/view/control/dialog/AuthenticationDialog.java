/*
 * Runs a login dialog with user and password fields, a message label and a connect button. The
 * actual credential check is delegated to a pluggable Authenticator. Pressing Enter in the user
 * field moves focus to the password field, and Enter there fires the connect button. Connect
 * passes both texts to the authenticator and stores the outcome. On success the dialog closes. On
 * invalid credentials it shows a message and shakes. On error it shows a connection message.
 * Callers read the stored outcome through getResult after the dialog closes.
 */
package talneno.view.control.dialog;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class AuthenticationDialog extends TitledDialog {

    /**
     * Null by default, in which case the connect button does nothing and result stays null.
     */
    protected Authenticator authenticator = null;
    /**
     * Package-private; holds the outcome of the latest connect attempt, or null if none was made.
     */
    AuthenticationResult result = null;
    protected TextField userTxt = new TextField();
    protected PasswordField passwordTxt = new PasswordField();
    protected Label messageLabel = new Label();
    /**
     * All texts come from the Commons resource bundle; getBundle or getString throws
     * MissingResourceException if the bundle or key is absent.
     */
    protected Button connectButton = new Button(ResourceBundle.getBundle("talneno/resource/Commons").getString("connect"));
    protected GridPane grid = new GridPane();

    public static interface Authenticator {

        /**
         * Must return one of the three results; a null return leaves the dialog open with its
         * message unchanged.
         */
        public AuthenticationResult check(String username, String password);
    }

    public static enum AuthenticationResult {
        USER_PASSWORD_OK, USER_PASSWORD_INVALID, ERROR
    }

    // Constructor
    public AuthenticationDialog() {
        super(ResourceBundle.getBundle("talneno/resource/Commons").getString("userAuthentication"));
        // Configure contents
        getDecorationStackPane().setPrefSize(500, 150);
        /* Layout */
        grid.setPadding(new Insets(3));
        grid.setHgap(3);
        grid.setVgap(3);
        grid.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        grid.setAlignment(Pos.CENTER);
        /* User TextField */
        userTxt.setAlignment(Pos.CENTER);
        userTxt.setPromptText(ResourceBundle.getBundle("talneno/resource/Commons").getString("userPrompt"));
        userTxt.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        GridPane.setHgrow(userTxt, Priority.ALWAYS);
        // Enter in the user field only moves focus, so the user can type both fields without the
        // mouse.
        userTxt.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                passwordTxt.requestFocus();
            }
        });
        /* Password TextField */
        passwordTxt.setAlignment(Pos.CENTER);
        passwordTxt.setPromptText(ResourceBundle.getBundle("talneno/resource/Commons").getString("passwordPrompt"));
        passwordTxt.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        GridPane.setHgrow(passwordTxt, Priority.ALWAYS);
        passwordTxt.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // fire() runs the connect button's handler, so Enter in the password field submits
                // the form.
                connectButton.fire();
            }
        });
        /* Message Label */
        messageLabel.setStyle("-fx-font-size:0.9em");
        messageLabel.setAlignment(Pos.CENTER);
        messageLabel.setText(ResourceBundle.getBundle("talneno/resource/Commons").getString("typeUserPassword"));
        messageLabel.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        GridPane.setHgrow(messageLabel, Priority.ALWAYS);
        /* ConnectButton */
        connectButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (authenticator != null) {
                    // Called synchronously on the JavaFX application thread, so a slow check
                    // blocks the UI until it returns.
                    result = authenticator.check(userTxt.getText(), passwordTxt.getText());
                    // Comparing from the constant side means a null result simply matches no
                    // branch instead of throwing.
                    if (AuthenticationResult.USER_PASSWORD_OK.equals(result)) {
                        close();
                    } else if (AuthenticationResult.USER_PASSWORD_INVALID.equals(result)) {
                        messageLabel.setText(ResourceBundle.getBundle("talneno/resource/Commons").getString("userPasswordInvalid"));
                        // Only invalid credentials shake the dialog; an ERROR result just changes
                        // the message.
                        shake();
                    } else if (AuthenticationResult.ERROR.equals(result)) {
                        messageLabel.setText(ResourceBundle.getBundle("talneno/resource/Commons").getString("connectionError"));
                    }
                }
            }
        });
        connectButton.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        GridPane.setHgrow(connectButton, Priority.ALWAYS);
        /* Add elements on GRID */
        grid.add(userTxt, 0, 0);
        grid.add(passwordTxt, 1, 0);
        grid.add(messageLabel, 0, 1);
        grid.add(connectButton, 1, 1);
        contentPane.setCenter(grid);
    }

    // Assigns focus to username textfield
    @Override
    public void requestFocus() {
        // Focuses the user field so typing can start at the first input.
        userTxt.requestFocus();
    }

    // result getter
    public AuthenticationResult getResult() {
        return result;
    }

    // authenticator getter
    public Authenticator getAuthenticator() {
        return authenticator;
    }

    // authenticator setter
    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

}

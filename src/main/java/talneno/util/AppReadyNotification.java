/*
 * Memberless JavaFX preloader notification; its type alone carries the message.
 */
package talneno.util;

import javafx.application.Preloader;

public class AppReadyNotification implements Preloader.PreloaderNotification {
    
}

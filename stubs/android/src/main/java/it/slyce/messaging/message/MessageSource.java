// Stand-in for slyce-messaging's it.slyce.messaging.message.MessageSource (slyce-messaging is not served here).
package it.slyce.messaging.message;

public enum MessageSource {
    LOCAL_USER,
    EXTERNAL_USER
}

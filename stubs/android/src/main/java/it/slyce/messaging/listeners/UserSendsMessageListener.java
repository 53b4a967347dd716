// Stand-in for slyce-messaging's it.slyce.messaging.listeners.UserSendsMessageListener (slyce-messaging is not
// served here).
package it.slyce.messaging.listeners;

public interface UserSendsMessageListener {
    void onUserSendsTextMessage(String text);

    void onUserSendsMediaMessage();
}

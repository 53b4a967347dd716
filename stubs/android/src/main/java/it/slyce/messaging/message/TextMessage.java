// Stand-in for slyce-messaging's it.slyce.messaging.message.TextMessage (slyce-messaging is not served here).
package it.slyce.messaging.message;

public class TextMessage extends Message {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

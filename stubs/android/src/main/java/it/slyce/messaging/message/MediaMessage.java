// Stand-in for slyce-messaging's it.slyce.messaging.message.MediaMessage (slyce-messaging is not served here).
package it.slyce.messaging.message;

public class MediaMessage extends Message {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

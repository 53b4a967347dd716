// Stand-in for slyce-messaging's it.slyce.messaging.message.Message (slyce-messaging is not served here).
package it.slyce.messaging.message;

/**
 * Holds no display name, unlike slyce-messaging's Message, which also offers setDisplayName.
 */
public abstract class Message {
    long date;
    String avatarUrl;
    String userId;
    MessageSource source;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public MessageSource getSource() {
        return source;
    }

    public void setSource(MessageSource source) {
        this.source = source;
    }
}

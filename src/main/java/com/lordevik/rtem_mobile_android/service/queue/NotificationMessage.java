package com.lordevik.rtem_mobile_android.service.queue;

/**
 * Fluent holder for a notification's title and optional longer text; each setter returns this so
 * calls chain.
 */
public class NotificationMessage {

    private String title;
    private String text;
    private boolean textPresent;

    public NotificationMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationMessage setText(String text) {
        this.text = text;
        // False for null or empty text, so setText("") leaves it false and the notification then
        // skips the big-text style and takes its id from the title.
        this.textPresent = text != null && !text.isEmpty();
        return this;
    }

    public String getText() {
        return text;
    }

    public boolean isTextPresent() {
        return textPresent;
    }
}

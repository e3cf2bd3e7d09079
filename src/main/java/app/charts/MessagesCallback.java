/*
 * Keeps a reference to the messages activity as a time-saving card suggestion listener; it adds no
 * methods.
 */
package app.charts;

import com.app.floatingapptimer.com.MessagesActivity;

import app.cards.TimeSavingCard;

public final class MessagesCallback implements TimeSavingCard.SuggestionListener {
    public final MessagesActivity activity;

    public MessagesCallback(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

}

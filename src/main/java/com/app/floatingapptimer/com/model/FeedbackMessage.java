package com.app.floatingapptimer.com.model;

import com.google.firebase.database.FirebaseDatabase;

/**
 * A feedback message the user wrote and the day key it was sent on. Building one sends it: it is
 * pushed as a new child of "feedback" in Firebase's database, which stores the public fields.
 */
public class FeedbackMessage {
    private static String FEEDBACK_REFERENCE = "feedback";

    public String message;
    public String date;

    public FeedbackMessage(String message, String date) {
        this.message = message;
        this.date = date;
        FirebaseDatabase.getInstance().getReference(FEEDBACK_REFERENCE).push().setValue(this);
    }
}

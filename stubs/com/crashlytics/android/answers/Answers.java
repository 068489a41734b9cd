// Stand-in for the Answers kit (com.crashlytics.android.answers.Answers), which is not served: events are only
// written to the log.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        timber.log.Timber.d("Event not sent (analytics not available): %s", event);
    }
}

package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's NotificationCompat (obfuscated as ag): the builder d and the
 * big-picture style b hand every call on to the framework's Notification.Builder.
 */
public class ag {

    /**
     * Builder: a(CharSequence) title, b(CharSequence) text, c(CharSequence) ticker, a(int) small
     * icon, a(Bitmap) large icon, a(PendingIntent) content intent, b(int) priority, a(boolean)
     * ongoing, b(boolean) auto-cancel, a(int, CharSequence, PendingIntent) action, a(b) style,
     * a() build.
     */
    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d c(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public d a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public d a(Bitmap largeIcon) {
            builder.setLargeIcon(largeIcon);
            return this;
        }

        public d a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public d b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public d a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public d b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d a(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        public d a(b style) {
            builder.setStyle(style.style);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }

    /**
     * Big-picture style: a(Bitmap) sets the picture.
     */
    public static class b {
        private final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public b a(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }
    }
}

package happy;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user taps a button of the page a web view shows, as the server served it: the button's onclick calls
 * bridge.method(arguments) with literal arguments (strings in single quotes, whole numbers), handed here to the bridge
 * the app added to the web view, off the main thread as a page's script calls arrive (AppDriver.tapPageButton does
 * the same for calls without arguments).
 */
public final class PageButton {
    private static final Pattern BUTTON = Pattern.compile("<button onclick=\"(\\w+)\\.(\\w+)\\(([^)]*)\\)\">([^<]*)</button>");
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'|(-?\\d+)");

    private PageButton() {
    }

    /** The page the web view loaded, fetched from its server with the headers the app loaded it with. */
    public static String page(WebView webView) throws Exception {
        URLConnection c = new URL(webView.getUrl()).openConnection();
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        if (headers != null) headers.forEach(c::setRequestProperty);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void tap(WebView webView, String label) throws Exception {
        Matcher button = BUTTON.matcher(page(webView));
        while (button.find()) {
            if (!button.group(4).equals(label)) continue;
            Object bridge = shadowOf(webView).getJavascriptInterface(button.group(1));
            if (bridge == null) throw new IllegalStateException("no JS bridge " + button.group(1));
            List<String> args = new ArrayList<>();
            Matcher a = ARGUMENT.matcher(button.group(3));
            while (a.find()) args.add(a.group(1) != null ? a.group(1) : a.group(2));
            for (Method m : bridge.getClass().getMethods()) {
                if (!m.getName().equals(button.group(2)) || m.getParameterCount() != args.size()) continue;
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args.get(i)) : args.get(i);
                }
                Throwable[] failure = new Throwable[1];
                Thread t = new Thread(() -> {
                    try {
                        m.setAccessible(true);
                        m.invoke(bridge, values);
                    } catch (Throwable e) {
                        failure[0] = e;
                    }
                });
                t.start();
                t.join();
                if (failure[0] != null) throw new IllegalStateException(failure[0]);
                return;
            }
            throw new IllegalStateException("no method " + button.group(2) + " on " + button.group(1));
        }
        throw new IllegalStateException("no button " + label + " on " + webView.getUrl());
    }
}

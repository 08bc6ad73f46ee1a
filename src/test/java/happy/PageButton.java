package happy;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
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
    private static final Pattern FORM = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">(.*?)</form>");
    private static final Pattern INPUT = Pattern.compile("<input (?:type=\"\\w+\" )?name=\"(\\w+)\"(?: value=\"([^\"]*)\")?>");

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

    /**
     * The user fills in the post form of the page the web view loaded (typed: the fields by name; the others keep
     * their values) and sends it, as the web view would; returns the page the server answers.
     */
    public static String submit(WebView webView, Map<String, String> typed) throws Exception {
        Matcher form = FORM.matcher(page(webView));
        if (!form.find()) throw new IllegalStateException("no form on " + webView.getUrl());
        StringBuilder body = new StringBuilder();
        Matcher input = INPUT.matcher(form.group(2));
        while (input.find()) {
            String value = typed.getOrDefault(input.group(1), input.group(2) == null ? "" : input.group(2));
            body.append(body.length() == 0 ? "" : "&").append(input.group(1)).append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(webView.getUrl()), form.group(1)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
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

/*
 * Stand-in for the help-desk server (https://support.example/, named by the app's resource
 * mobihelp_domain): registers devices, serves its own small FAQ, counts article votes, and stores
 * tickets and their notes as they come. Every path needs the app's id and secret, or a device's
 * API key, as basic authentication (else 401); appStatus, when set to 403 or 410, answers every
 * request as a suspended or deleted app.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HelpDeskHandler implements HttpHandler {
    public static final String APP_ID = "norvotix-base-app";
    public static final String APP_SECRET = "local-help-desk-secret";
    /** 200 serves normally; 403 or 410 refuses every request with that status. */
    public static volatile int appStatus = 200;

    /** API key -> device uuid. */
    static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    /** display id -> ticket. */
    public static final Map<Integer, Ticket> TICKETS = new ConcurrentHashMap<>();
    /** article id -> {thumbs up, thumbs down}. */
    public static final Map<String, int[]> VOTES = new ConcurrentHashMap<>();
    private static final OffsetDateTime FAQ_UPDATED = OffsetDateTime.now(ZoneOffset.UTC);
    private static int lastTicketId = 0;
    private static int lastNoteId = 0;

    /** The FAQ: category (id, name) -> folders (id, name) -> articles (id, title, html, tags). */
    private static final String[][][] FAQ = {
        { { "1", "Getting started" },
          { "11", "Lessons" },
          { "101", "How do lessons work?", "<p>Each lesson shows pictured words in three levels. Finish a level to unlock the next.</p>", "lessons,levels" },
          { "102", "How do I change the language?", "<p>Open the menu and pick a language under <b>Settings</b>.</p>", "language,settings" },
          { "12", "Games" },
          { "103", "Which games can I play?", "<p>Seven word games: find the image, listen and choose, listen and write, choose the word, match words, vocabulary and write the word.</p>", "games" } },
        { { "2", "Purchases" },
          { "21", "Premium" },
          { "104", "How do I restore my purchase?", "<p>Open the store and sign in with the account you bought with.</p>", "premium,purchase" } },
    };

    /** A ticket as stored. */
    public static final class Ticket {
        public final int displayId;
        public final String description;
        final String subject, externalId, createdAt;
        public volatile int status = 2;
        volatile String updatedAt;
        public final List<String[]> notes = new ArrayList<>();

        Ticket(int displayId, String subject, String description, String externalId) {
            this.displayId = displayId;
            this.subject = subject;
            this.description = description;
            this.externalId = externalId;
            this.createdAt = now();
            this.updatedAt = createdAt;
        }
    }

    /** An agent's reply, as the help desk's staff would add it. */
    public static synchronized void addAgentNote(int displayId, String body) {
        Ticket t = TICKETS.get(displayId);
        t.notes.add(new String[] { String.valueOf(++lastNoteId), body, "false", "2", now() });
        t.updatedAt = now();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (appStatus != 200) {
            LocalServer.send(ex, appStatus, "application/json", "{\"success\":false}");
            return;
        }
        if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
            LocalServer.send(ex, 401, "application/json", "{\"success\":false}");
            return;
        }
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> form = readBody(ex);
        String method = ex.getRequestMethod();
        Matcher m;
        String answer;
        if (path.equals("/mobihelp/devices/register") || path.equals("/mobihelp/devices/register_user")) {
            answer = register(form.get("device_info[device_uuid]"));
        } else if (path.equals("/mobihelp/devices/app_config")) {
            answer = "{\"status_code\":0,\"status\":\"ok\",\"config\":{\"acc_status\":true}}";
        } else if (path.equals("/mobihelp/solutions/articles")) {
            answer = solutions(q.get("updated_since"));
        } else if ((m = Pattern.compile("/mobihelp/articles/(\\d+)/thumbs_(up|down)").matcher(path)).matches()
                && method.equals("PUT")) {
            answer = vote(m.group(1), m.group(2).equals("up"));
        } else if (path.equals("/support/mobihelp/tickets") && method.equals("POST")) {
            answer = createTicket(form);
        } else if (path.equals("/support/mobihelp/tickets")) {
            StringBuilder sb = new StringBuilder("[");
            for (Ticket t : TICKETS.values()) {
                if (t.externalId.equals(q.get("device_uuid"))) {
                    sb.append(sb.length() > 1 ? "," : "").append(ticketJson(t));
                }
            }
            answer = sb.append(']').toString();
        } else if ((m = Pattern.compile("/support/mobihelp/tickets/(\\d+)(/notes|/close)?").matcher(path)).matches()
                && TICKETS.containsKey(Integer.valueOf(m.group(1)))) {
            Ticket t = TICKETS.get(Integer.valueOf(m.group(1)));
            if (m.group(2) == null) {
                answer = ticketJson(t);
            } else if (m.group(2).equals("/notes")) {
                answer = addNote(t, form);
            } else {
                t.status = 5;
                t.updatedAt = now();
                answer = "{\"success\":true}";
            }
        } else {
            LocalServer.send(ex, 404, "application/json", "{\"success\":false}");
            return;
        }
        LocalServer.send(ex, 200, "application/json", answer);
    }

    private static boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String[] cred = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return (cred[0].equals(APP_ID) && cred.length == 2 && cred[1].equals(APP_SECRET)) || DEVICES.containsKey(cred[0]);
    }

    /** A device without a uuid gets status 40, which makes the client make a new uuid and retry. */
    private static String register(String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return "{\"status_code\":40,\"status\":\"invalid device\"}";
        }
        String key = UUID.randomUUID().toString();
        DEVICES.put(key, uuid);
        return "{\"status_code\":0,\"status\":\"ok\",\"api_key\":" + q(key) + ",\"config\":{\"acc_status\":true}}";
    }

    private static String solutions(String updatedSince) {
        try {
            if (updatedSince != null && !OffsetDateTime.parse(updatedSince).isBefore(FAQ_UPDATED)) {
                return "{\"no_update\":true}";
            }
        } catch (RuntimeException e) {
            // Not a time: answer with everything.
        }
        StringBuilder sb = new StringBuilder("[");
        for (String[][] cat : FAQ) {
            sb.append(sb.length() > 1 ? "," : "").append("{\"category\":{\"id\":").append(q(cat[0][0]))
                    .append(",\"name\":").append(q(cat[0][1])).append(",\"public_folders\":[");
            String folderId = null;
            int position = 0;
            for (int i = 1; i < cat.length; i++) {
                if (cat[i].length == 2) {
                    sb.append(folderId == null ? "" : "]},").append("{\"id\":").append(q(cat[i][0])).append(",\"name\":")
                            .append(q(cat[i][1])).append(",\"position\":").append(q(String.valueOf(i)))
                            .append(",\"published_articles\":[");
                    folderId = cat[i][0];
                    position = 0;
                } else {
                    StringBuilder tags = new StringBuilder();
                    for (String tag : cat[i][3].split(",")) {
                        tags.append(tags.length() > 0 ? "," : "").append("{\"name\":").append(q(tag)).append('}');
                    }
                    sb.append(position > 0 ? "," : "").append("{\"id\":").append(q(cat[i][0])).append(",\"title\":")
                            .append(q(cat[i][1])).append(",\"description\":").append(q(cat[i][2]))
                            .append(",\"position\":").append(++position).append(",\"folder_id\":").append(q(folderId))
                            .append(",\"tags\":[").append(tags).append("]}");
                }
            }
            sb.append("]}]}}");
        }
        return sb.append(']').toString();
    }

    private static String vote(String articleId, boolean up) {
        int[] counts = VOTES.computeIfAbsent(articleId, k -> new int[2]);
        synchronized (counts) {
            counts[up ? 0 : 1]++;
        }
        return "{\"success\":true}";
    }

    private static synchronized String createTicket(Map<String, String> form) {
        Ticket t = new Ticket(++lastTicketId, form.getOrDefault("helpdesk_ticket[subject]", ""),
                form.getOrDefault("helpdesk_ticket[ticket_body_attributes[description]]", ""),
                form.getOrDefault("helpdesk_ticket[external_id]", ""));
        TICKETS.put(t.displayId, t);
        return "{\"success\":true,\"ticket\":" + ticketJson(t) + "}";
    }

    private static synchronized String addNote(Ticket t, Map<String, String> form) {
        String[] note = { String.valueOf(++lastNoteId), form.getOrDefault("helpdesk_note[note_body_attributes][body]", ""),
                form.getOrDefault("helpdesk_note[incoming]", "true"), form.getOrDefault("helpdesk_note[source]", "10"), now() };
        t.notes.add(note);
        t.updatedAt = note[4];
        return "{\"success\":true,\"item\":{\"note\":{\"id\":" + note[0] + ",\"created_at\":" + q(note[4])
                + ",\"source\":" + q(note[3]) + "}}}";
    }

    private static synchronized String ticketJson(Ticket t) {
        StringBuilder notes = new StringBuilder();
        for (String[] n : t.notes) {
            notes.append(notes.length() > 0 ? "," : "").append("{\"note\":{\"id\":").append(n[0]).append(",\"body\":")
                    .append(q(n[1])).append(",\"incoming\":").append(n[2]).append(",\"private\":false,\"source\":")
                    .append(q(n[3])).append(",\"created_at\":").append(q(n[4])).append("}}");
        }
        return "{\"helpdesk_ticket\":{\"display_id\":" + t.displayId + ",\"subject\":" + q(t.subject)
                + ",\"description\":" + q(t.description) + ",\"status\":" + t.status + ",\"created_at\":"
                + q(t.createdAt) + ",\"updated_at\":" + q(t.updatedAt) + ",\"notes\":[" + notes + "]}}";
    }

    private static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** URL-encoded or multipart form fields (a file part's value is its content). */
    private static Map<String, String> readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                bytes.write(buf, 0, n);
            }
        }
        String body = bytes.toString("ISO-8859-1");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            return parseForm(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            Matcher m = Pattern.compile("(?s)Content-Disposition: form-data; name=\"([^\"]*)\"[^\r]*\r\n(?:[^\r]+\r\n)*\r\n(.*)\r\n")
                    .matcher(part);
            if (m.find()) {
                map.put(m.group(1), new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}

/*
 * Stand-in for the media server (part of LocalServer): answers
 * /download/download-4.php?media=jpg|mp3&diff=D&version=V&lang=L&type=data|patch[&checksum=true]
 * with a media pack in the format the app's PackReader reads, or with the pack's MD5 (32 lowercase
 * hex digits) when checksum=true; and /download/check_download.php with the test file whose first
 * line is "FEL". A data pack holds one page per word of difficulty D in FELData.db: a small PNG of
 * one solid circle (jpg), or a short WAV tone (mp3), both made here from the word's media id.
 * Patch packs are empty.
 */
package localserver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class MediaHandler implements HttpHandler {
    /** The words database the app ships; its Media table lists the media ids of each difficulty. */
    static final File DATABASE = new File("src/main/assets/FELData.db");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();

        if (path.endsWith("/check_download.php")) {
            LocalServer.send(ex, 200, "text/plain", "FEL\n");
            return;
        }

        if (!path.endsWith("/download-4.php")) {
            LocalServer.send(ex, 404, "text/plain", "unknown path " + path);
            return;
        }

        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String media = q.get("media");

        if (!"jpg".equals(media) && !"mp3".equals(media)) {
            LocalServer.send(ex, 400, "text/plain", "bad media");
            return;
        }

        byte[] pack = "data".equals(q.get("type"))
                ? buildPack(mediaIds(Integer.parseInt(q.get("diff"))), "jpg".equals(media))
                : buildPack(new ArrayList<Integer>(), false);

        if ("true".equals(q.get("checksum"))) {
            LocalServer.send(ex, 200, "text/plain", md5(pack));
        } else {
            LocalServer.send(ex, 200, "application/octet-stream", pack);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();

        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    result.put(part.substring(0, eq), part.substring(eq + 1));
                }
            }
        }

        return result;
    }

    /** Media ids of the words of one difficulty, ascending. */
    public static List<Integer> mediaIds(int difficulty) {
        List<Integer> ids = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);

        try {
            Cursor c = db.rawQuery("SELECT DISTINCT Media.MediaID FROM Media JOIN Words ON Words.MediaID = Media.MediaID"
                    + " WHERE Media.LevelDifficulty = ? ORDER BY Media.MediaID", new String[]{String.valueOf(difficulty)});
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
            c.close();
        } finally {
            db.close();
        }

        return ids;
    }

    /**
     * An 8-digit hex page count, then per page its id as 3 base-26 letters and its 8-digit hex
     * offset from the file's start, then the pages.
     */
    public static byte[] buildPack(List<Integer> ids, boolean images) throws IOException {
        List<byte[]> pages = new ArrayList<>();

        for (int id : ids) {
            pages.add(images ? picture(id) : sound(id));
        }

        StringBuilder header = new StringBuilder(String.format(Locale.US, "%08x", ids.size()));
        int offset = 8 + ids.size() * 11;

        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            header.append((char) ('a' + id / 676 % 26)).append((char) ('a' + id / 26 % 26)).append((char) ('a' + id % 26));
            header.append(String.format(Locale.US, "%08x", offset));
            offset += pages.get(i).length;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.toString().getBytes("US-ASCII"));

        for (byte[] page : pages) {
            out.write(page);
        }

        return out.toByteArray();
    }

    /** A 48x48 PNG of one solid circle, its hue taken from the id. */
    public static byte[] picture(int id) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 48, 48);
        g.setColor(Color.getHSBColor((id * 0.137f) % 1f, 0.7f, 0.85f));
        g.fillOval(4, 4, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A quarter second WAV tone (8 kHz, 8-bit mono), its pitch taken from the id. */
    public static byte[] sound(int id) {
        int samples = 2000;
        byte[] wav = new byte[44 + samples];
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] tagAt = {0, 8, 12, 36};

        for (int t = 0; t < tags.length; t++) {
            for (int i = 0; i < 4; i++) {
                wav[tagAt[t] + i] = (byte) tags[t].charAt(i);
            }
        }

        putInt(wav, 4, 36 + samples);
        putInt(wav, 16, 16);
        putInt(wav, 20, 1 | (1 << 16));
        putInt(wav, 24, 8000);
        putInt(wav, 28, 8000);
        putInt(wav, 32, 1 | (8 << 16));
        putInt(wav, 40, samples);
        double freq = 300 + (id % 20) * 40;

        for (int i = 0; i < samples; i++) {
            wav[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / 8000));
        }

        return wav;
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/* Stand-in for the help-desk SDK's missing part (written from its callers): sends ApiRequests over HTTPS to the
 * help-desk domain. Requests without an Authorization header carry the device's API key, or the
 * app's credentials before registration. HTTP 401, 403 and 410 throw InvalidAppException. */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public enum ApiClient {
    INSTANCE;

    String domain = "", appId = "", appSecret = "", apiKey = "";

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public ApiResponse send(ApiRequest request) {
        return send(request, HttpMethod.GET);
    }

    public ApiResponse send(ApiRequest request, HttpMethod method) {
        HttpURLConnection conn = null;
        try {
            String form = formBody(request);
            String url = (domain.startsWith("http") ? domain : "https://" + domain) + "/" + request.path;
            if (method == HttpMethod.GET && !form.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            if (!request.headers.containsKey("Authorization")) {
                conn.setRequestProperty("Authorization", apiKey.isEmpty()
                        ? ApiRequest.basic(appId + ":" + appSecret) : ApiRequest.basic(apiKey + ":X"));
            }
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (method != HttpMethod.GET) {
                writeBody(conn, request, form);
            }
            int status = conn.getResponseCode();
            if (status == 401) {
                throw new InvalidAppException(ErrorCode.INVALID_APP_CREDENTIALS);
            } else if (status == 403) {
                throw new InvalidAppException(ErrorCode.ACCOUNT_SUSPENDED);
            } else if (status == 410) {
                throw new InvalidAppException(ErrorCode.APP_DELETED);
            }
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new ApiResponse(status, in == null ? null : read(in));
        } catch (IOException e) {
            Log.w("MOBIHELP", "Request failed: " + request.path, e);
            return new ApiResponse(-1, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String formBody(ApiRequest request) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : request.params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        return sb.toString();
    }

    /** Form fields go URL-encoded, or as multipart/form-data when files are attached. */
    private static void writeBody(HttpURLConnection conn, ApiRequest request, String form) throws IOException {
        conn.setDoOutput(true);
        if (request.files.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = "mobihelp" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (String[] p : request.params) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
                    + p[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] f : request.files) {
            File file = (File) f[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}

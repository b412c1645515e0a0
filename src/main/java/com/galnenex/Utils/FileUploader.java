/*
 * Builds a multipart/form-data body by hand and writes it into an HttpURLConnection. The
 * constructor opens the connection with the stored token in the Authorization header, addFormField
 * and addFilePart each write one boundary-delimited part, and finish writes the closing boundary,
 * reads the reply and disconnects. Calls must come in that order: each part is written to the
 * connection's stream as it is added, and finish closes the writer, so nothing can follow it.
 */
package com.galnenex.Utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST with the stored bearer token. It blocks, so it runs off the main
 * thread.
 */
public class FileUploader {
    private static final String LINE_FEED = "\r\n";
    /**
     * Fixed once per instance; the header, every part and the closing line must all use this same
     * value.
     */
    private final String boundary = "----" + System.currentTimeMillis();
    private final HttpURLConnection httpConn;
    private final String charset;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public FileUploader(String requestURL, String charset, Context context) throws IOException {
        this.charset = charset;
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        httpConn.setRequestProperty("Authorization", "Bearer " + SharedPref.getVal(context, SharedPref.Token));
        // Taking the output stream opens the connection, so the request properties above must
        // already be set; setting them afterwards throws.
        outputStream = httpConn.getOutputStream();
        // autoFlush acts on println only, and append does not trigger it, hence the explicit flush
        // calls below.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        // A blank line separates a part's headers from its value, and the CRLF after the value
        // lets the next boundary start on its own line.
        writer.append(LINE_FEED).append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(uploadFile.getName()).append("\"").append(LINE_FEED);
        writer.append("Content-Type: image/png").append(LINE_FEED);
        // The headers must be flushed through writer before raw bytes go straight to outputStream,
        // which bypasses writer's buffer; otherwise the file bytes would land ahead of them.
        writer.append(LINE_FEED).flush();
        try (InputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        outputStream.flush();
        // The CRLF closes the file part so the next boundary or the closing line starts a fresh
        // line.
        writer.append(LINE_FEED).flush();
    }

    /**
     * Ends the body and returns the reply's lines; a status other than 200 is an IOException.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        // The closing boundary has two trailing dashes; closing writer also closes outputStream.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();
        // getResponseCode sends the buffered body and waits for the reply, so the status is known
        // before any reading.
        int status = httpConn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned non-OK status: " + status);
        }
        // Lines are decoded with the charset given to the constructor and returned without their
        // line endings.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        }
        httpConn.disconnect();
        return response;
    }
}
